/*
 * A Note with one extra string, extraText, that travels through a Parcel with the rest of the
 * note. writeToParcel writes Note's fields first and extraText last, and readFromParcel reads in
 * that same order, so a field added on one side must be added on the other at the same place.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableEntry extends Note {

    public String extraText;

    public ParcelableEntry(String uniqueId, String serverTimestamp, String extraText,
                           String subjectId, String userId, String userName,
                           String profileId, int isFacebook, int useOwnProfile, int status, int noteType, int visibility,
                           String content) {
        // Note's constructor takes content in the slot ahead of status, so the arguments are
        // reordered here, and extraText stays out of it.
        super(uniqueId, serverTimestamp, subjectId, userId, userName, profileId, isFacebook, useOwnProfile, content, status, noteType,
                visibility);
        this.extraText = extraText;
    }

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

    public static final Parcelable.Creator<ParcelableEntry> CREATOR =
            new ParcelableCreator();
}
