package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Note with a text and a subjectName. The Note's third constructor argument is always null here.
 */
public class FanLetter extends Note {

    public static final Parcelable.Creator<FanLetter> CREATOR = new FanLetterCreator();
    public String text;
    public String subjectName;

    public FanLetter(String uniqueId, String serverTimestamp,
                     String userId, String userName, String profileId, int isFacebook,
                     int useOwnProfile, int noteType, int visibility, String text, String subjectName) {
        super(uniqueId, serverTimestamp, null, userId, userName, profileId, isFacebook, useOwnProfile, noteType, visibility);

        this.text = text;
        this.subjectName = subjectName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order must match readFromParcel: Note fields, then text, then subjectName.
        super.writeToParcel(parcel, i);

        parcel.writeString(text);
        parcel.writeString(subjectName);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);

        text = in.readString();
        subjectName = in.readString();
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Strings are immutable, so sharing text and subjectName with the clone is enough.
        FanLetter ret = ((FanLetter) super.clone());

        ret.text = this.text;
        ret.subjectName = this.subjectName;
        return ret;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public FanLetter(Parcel in) {
        super(in);
    }
}
