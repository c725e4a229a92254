package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Note with a location and a memo. The Note's third constructor argument is always null here.
 */
public class ClassSession extends Note {

    public static final Parcelable.Creator<ClassSession> CREATOR = new ClassSessionCreator();
    public String location;
    public String memo;

    public ClassSession(String uniqueId, String serverTimestamp,
                        String userId, String userName, String profileId, int isFacebook,
                        int useOwnProfile, int noteType, int visibility, String location, String memo) {
        super(uniqueId, serverTimestamp, null, userId, userName, profileId, isFacebook, useOwnProfile, noteType, visibility);

        this.location = location;
        this.memo = memo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order must match readFromParcel: Note fields, then location, then memo.
        super.writeToParcel(parcel, i);

        parcel.writeString(location);
        parcel.writeString(memo);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);

        location = in.readString();
        memo = in.readString();
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Strings are immutable, so sharing location and memo with the clone is enough.
        ClassSession ret = ((ClassSession) super.clone());

        ret.location = this.location;
        ret.memo = this.memo;
        return ret;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public ClassSession(Parcel in) {
        super(in);
    }
}
