/*
 * Note subtype with a comment count, exposed as Parcelable through CREATOR. Reading, writing and
 * the Parcel constructor all delegate to Note, so the parcel layout is exactly Note's.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable Note
 */
public class ParcelableNote extends Note {

    /**
     * Android looks up this field by the name CREATOR when it unparcels the class.
     */
    public static final Parcelable.Creator<ParcelableNote> CREATOR = new NoteParcelCreator2();

    public int commentCount = 0;

    public ParcelableNote(String uniqueId, String serverTimestamp, String deviceTimestamp, String updateTimestamp, String subjectId, String userId, String userName, String profileId, int isFacebook, int useOwnProfile, String content, String imageKey, int picCount, int status, int noteType, int visibility, int commentCount) {
        super(uniqueId, serverTimestamp, deviceTimestamp, updateTimestamp, subjectId, userId, userName, profileId, isFacebook, useOwnProfile, content, imageKey, picCount, status, noteType, visibility);

        // commentCount is not written by writeToParcel, which only delegates to Note. A note
        // rebuilt from a parcel has commentCount = 0.
        this.commentCount = commentCount;
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public ParcelableNote(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }
}
