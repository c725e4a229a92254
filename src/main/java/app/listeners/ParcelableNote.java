package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable Note
 */
public class ParcelableNote extends Note {

    /**
     * Parcelable requires this public static CREATOR field.
     */
    public static final Parcelable.Creator<ParcelableNote> CREATOR = new NoteParcelCreator2();

    public int comments = 0;

    public ParcelableNote(String uniqueNoteId, String serverId, String noticeTable, String updateTable, String serverTimetableId, String userId, String userName, String profileId, int datetime, int profilePicture, String content, String socialIds, int isFacebook, int imageCount, int emoticon, int isComplex, int readCount) {
        super(uniqueNoteId, serverId, noticeTable, updateTable, serverTimetableId, userId, userName, profileId, datetime, profilePicture, content, socialIds, isFacebook, imageCount, emoticon, isComplex);

        // comments is not written by writeToParcel, which only delegates to Note. A note rebuilt from a
        // parcel has comments = 0.
        this.comments = readCount;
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
        // 0 means the parcel holds no file descriptors.
        return 0;
    }
}
