/*
 * Holds a start and end position and lets them travel through a Parcel, as when an EventDraft's
 * link range is passed in an Intent.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

public class TextSelection implements Parcelable {

    public Integer start;
    public Integer end;
    public TextSelection(Integer start,Integer end) {
        this.start = start;
        this.end = end;
    }

    public static final Parcelable.Creator<TextSelection> CREATOR = new NoteParcelCreator3();

        @Override
    public int describeContents() {
            return 0;
        }

        @Override
    public void writeToParcel(Parcel out, int flags) {
            // Both fields must be non-null here, because writeInt unboxes them. The Parcel
            // constructor reads them back in the same order, start then end.
            out.writeInt(this.start);
            out.writeInt(this.end);
        }

    public TextSelection(Parcel source){
            this.start = source.readInt();
            this.end = source.readInt();
        }
}
