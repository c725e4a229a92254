package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Note with one extra string, which is parcelled after the superclass fields.
 */
public class ParcelableEntry extends Note {

    public String extraText;

    public ParcelableEntry(String noteId, String tag, String extraText,
                           String titleText, String dateText, String startTime,
                           String endTime, int startPeriod, int endPeriod, int color, int id, int noteType,
                           String isRead) {
        super(noteId, tag, titleText, dateText, startTime, endTime, startPeriod, endPeriod, isRead, color, id,
                noteType);
        this.extraText = extraText;
    }

    /**
     * The read order must match writeToParcel: superclass fields first, then extraText.
     */
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        extraText = parcel.readString();
    }

    // Parcelable
    public int describeContents() {
        return 0;
    }

    // Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(extraText);
    }

    public ParcelableEntry(Parcel parcel) {
        super(parcel);
    }

    /**
     * Parcelable requires this public static CREATOR field.
     */
    public static final Parcelable.Creator<ParcelableEntry> CREATOR =
            new ParcelableCreator();
}
