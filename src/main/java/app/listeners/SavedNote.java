/*
 * Parcelable note that adds nothing to ParcelableNote: reading, writing and the parcel constructor
 * all delegate to the parent, so the parcel layout is the parent's.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

public class SavedNote extends ParcelableNote {

    public static final Parcelable.Creator<SavedNote> CREATOR = new ItemParcelCreator2();

    public SavedNote(String s, String s2, String s3, String s4, String s5, String s6, String s7, String s8, int i, int j, int k, int l, int i1, int j1, String s9, String s10, int k1) {
        // The parent receives s9, s10 and k1 before k, l, i1 and j1, unlike the order of this
        // constructor's parameters.
        super(s, s2, s3, s4, s5, s6, s7, s8, i, j, s9, s10, k1, k, l, i1, j1);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    public SavedNote(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
