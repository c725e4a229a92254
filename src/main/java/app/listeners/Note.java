/*
 * Holds one note or notice record as flat public fields. It can be filled by several positional
 * constructors, by a NoteBuilder, or by reading it back from a Parcel. NoteBuilder can parse a
 * server JSON object, where numeric values arrive as strings, and build() copies its fields into a
 * Note. writeToParcel and readFromParcel must walk the fields in the same order to round-trip a
 * Note between Android components. getImagePaths finds the attached image files on disk, in the
 * upload folder or else the failed-upload folder for the note's imageKey.
 */
package app.listeners;

import android.content.res.Resources;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvevan.ClassUp.ClassUpApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Note implements Parcelable, Cloneable, Comparable<Object>, ReadyCallback {

    public String uniqueId;
    public String profileId;
    public String dateMillis;
    public String userId;
    public String updateTimestamp;
    public String deviceTimestamp;
    public String serverTimestamp;
    public String subjectId;
    public String userName;
    public String imageKey;
    /**
     * These int flags are stored as 0 or 1 values rather than booleans, matching the JSON and
     * Parcel forms used below.
     */
    public int isFacebook;
    public String plainContent;
    public int alert;
    public int useOwnProfile;
    public String content;
    public int status;
    public int noteType;
    public int visibility;
    public int picCount;
    /**
     * hasPics is derived from picCount (nonzero gives 1) in the constructors that take a count;
     * elsewhere it stays 0 unless set directly.
     */
    public int hasPics;
    public int extraFlag;
    public int emoticonId;
    public String noteId;
    // the older note layer's rows: a space note's space, and a shared note's sharer
    public String spaceId;
    public int isShare;
    public int isGetShare;
    public String shareUserId;

    /**
     * This constructor leaves content, imageKey, dateMillis and the counts at their defaults, null
     * or 0.
     */
    public Note(String uniqueId, String serverTimestamp, String subject_id, String user_id,
                String user_name, String profile_id, int isFacebook,
                int useOwnProfile, int noteType, int visibility) {
        super();

        this.uniqueId = uniqueId;
        this.serverTimestamp = serverTimestamp;
        this.subjectId = subject_id;
        this.userId = user_id;
        this.userName = user_name;
        this.profileId = profile_id;
        this.isFacebook = isFacebook;
        this.useOwnProfile = useOwnProfile;
        this.noteType = noteType;
        this.visibility = visibility;
    }

    public String formatDate(int i) {
        // dateMillis must hold a decimal epoch-millisecond count, because a null or non-numeric
        // value makes Long.parseLong throw NumberFormatException.
        Date noteDate = new Date(Long.parseLong(dateMillis));
        Locale locale;
        // API 24 (N) and later expose a list of locales, and the first is the user's primary one;
        // older versions only have the single deprecated locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        else
            locale = Resources.getSystem().getConfiguration().locale;

        // The result is eight digits, year then month then day, with no separators, in the system
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", locale);
        return sdf.format(noteDate);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy; every field is a String or an int, so the copy shares
        // only immutable strings.
        return super.clone();
    }

    public String[] getImagePaths() {
        ClassUpApplication application = ClassUpApplication.getInstance();
        File[] files;
        // Five fixed slots, one per expected image name plus one catch-all; a slot with no
        // matching file stays an empty string.
        String[] urls = new String[] {"", "", "", "", ""};
        boolean found = false;
        String path = "";
        String path2 = "";
        String path3 = "";
        // Type 0 uses the note folders and the noteImage base name; any other type uses the notice
        // folders and noticeImage.
        if (noteType == 0) {
            path = application.noteUploadDir + imageKey + "/";
            path2 = application.noteFailedDir + imageKey + "/";
            path3 = "noteImage";
        } else {
            path = application.noticeUploadDir + imageKey + "/";
            path2 = application.noticeFailedDir + imageKey + "/";
            path3 = "noticeImage";
        }

        // listFiles returns null when the path is missing or not a directory. The failed-upload
        // folder is tried only when the upload folder is missing or empty, so images are never
        // mixed from both.
        if ((files = new File(path).listFiles()) != null && files.length != 0) {
            // directory is not empty
            found = true;
        } else {
            // failed
            if ((files = new File(path2).listFiles()) != null && files.length != 0) {
                // directory is not empty
                found = true;
            }
        }

        if (found && files != null) {
            for (int i = 0; i < files.length; i++) {
                // Example: a folder holding noteImage.jpeg and noteImage_3.jpeg fills urls[0] and
                // urls[2] and leaves the rest empty. noteImage_2.jpeg does not contain
                // noteImage.jpeg, so it falls to the second test and cannot match the first.
                if (files[i].getAbsolutePath().contains(path3 + ".jpeg")) {
                    urls[0] = files[i].getAbsolutePath();
                } else if (files[i].getAbsolutePath().contains(path3 + "_2.jpeg")) {
                    urls[1] = files[i].getAbsolutePath();
                } else if (files[i].getAbsolutePath().contains(path3 + "_3.jpeg")) {
                    urls[2] = files[i].getAbsolutePath();
                } else if (files[i].getAbsolutePath().contains(path3 + "_4.jpeg")) {
                    urls[3] = files[i].getAbsolutePath();
                } else {
                    // Every file matching none of the four names goes to the last slot, so with
                    // several such files the one listed last wins, and listFiles gives no ordering
                    // guarantee.
                    urls[4] = files[i].getAbsolutePath();
                }
            }
        }
        return urls;
    }

    public Note(String uniqueId, String serverTimestamp, String deviceTimestamp, String updateTimestamp,
                String subject_id, String user_id,
                String user_name, String profile_id, int isFacebook,
                int useOwnProfile, String content, String imageKey, int picCount,
                int status, int noteType, int visibility) {
        super();

        this.uniqueId = uniqueId;
        this.serverTimestamp = serverTimestamp;
        this.deviceTimestamp = deviceTimestamp;
        this.updateTimestamp = updateTimestamp;
        this.subjectId = subject_id;
        this.userId = user_id;
        this.userName = user_name;
        this.profileId = profile_id;
        this.isFacebook = isFacebook;
        this.useOwnProfile = useOwnProfile;
        this.content = content;
        this.imageKey = imageKey;
        this.picCount = picCount;
        // Example: picCount 3 gives hasPics 1, and picCount 0 gives 0.
        this.hasPics = (picCount != 0) ? 1 : 0;

        this.status = status;
        this.noteType = noteType;
        this.visibility = visibility;
    }

    /**
     * Unlike the longer constructors, this one sets no picture fields, so hasPics and picCount
     * stay 0.
     */
    public Note(String uniqueId, String serverTimestamp, String subject_id, String user_id,
                String user_name, String profile_id, int isFacebook,
                int useOwnProfile, String content, int status, int noteType, int visibility) {
        this.uniqueId = uniqueId;
        this.serverTimestamp = serverTimestamp;
        this.subjectId = subject_id;
        this.userId = user_id;
        this.userName = user_name;
        this.profileId = profile_id;
        this.isFacebook = isFacebook;
        this.useOwnProfile = useOwnProfile;
        this.content = content;
        this.status = status;
        this.noteType = noteType;
        this.visibility = visibility;
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }

    /**
     * Fields are filled in the exact order writeToParcel wrote them.
     */
    public Note(Parcel in){
        readFromParcel(in);
    }
    public Note(String noteId, String uniqueId, String serverTimestamp, String deviceTimestamp, String updateTimestamp,
                String dateString, String subject_id, String user_id,
                String user_name, String profile_id, int isFacebook,
                int useOwnProfile, String content, String imageKey, int picCount,
                String plainContent, int extraFlag, int emoticonId, int status, int noteType, int visibility, int alert) {

        this.noteId = noteId;
        this.uniqueId = uniqueId;
        this.serverTimestamp = serverTimestamp;
        this.deviceTimestamp = deviceTimestamp;
        this.updateTimestamp = updateTimestamp;
        // The dateString argument is stored as dateMillis, so it must be the millisecond string
        // formatDate expects.
        this.dateMillis = dateString;
        this.subjectId = subject_id;
        this.userId = user_id;
        this.userName = user_name;
        this.profileId = profile_id;
        this.isFacebook = isFacebook;
        this.useOwnProfile = useOwnProfile;
        this.content = content;
        this.imageKey = imageKey;
        this.picCount = picCount;
        this.hasPics = (picCount != 0) ? 1 : 0;

        this.plainContent = plainContent;
        this.extraFlag = extraFlag;
        this.emoticonId = emoticonId;
        this.status = status;
        this.noteType = noteType;
        this.visibility = visibility;
        this.alert = alert;
    }

    /**
     * hasPics is copied from the builder as is rather than derived, so a builder filled by hand
     * must set it to agree with picCount.
     */
    public Note(NoteBuilder builder) {
        this.uniqueId = builder.uniqueId;
        this.serverTimestamp = builder.serverTimestamp;
        this.deviceTimestamp = builder.deviceTimestamp;
        this.updateTimestamp = builder.updateTimestamp;
        this.subjectId = builder.subjectId;
        this.userId = builder.userId;
        this.userName = builder.userName;
        this.profileId = builder.profileId;
        this.dateMillis = builder.dateMillis;
        this.imageKey = builder.imageKey;
        this.plainContent = builder.plainContent;
        this.content = builder.content;
        this.noteId = builder.noteId;

        this.isFacebook = builder.isFacebook;
        this.useOwnProfile = builder.useOwnProfile;
        this.extraFlag = builder.extraFlag;
        this.emoticonId = builder.emoticonId;
        this.status = builder.status;
        this.noteType = builder.noteType;
        this.visibility = builder.visibility;
        this.picCount = builder.picCount;
        this.hasPics = builder.hasPics;
        this.alert = builder.alert;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here and the read order in readFromParcel must stay identical, including
        // noteId at both the start and the end; a field added to only one side shifts every later
        // value.
        parcel.writeString(noteId);
        parcel.writeString(uniqueId);
        parcel.writeString(serverTimestamp);
        parcel.writeString(deviceTimestamp);
        parcel.writeString(updateTimestamp);
        parcel.writeString(dateMillis);
        parcel.writeString(subjectId);
        parcel.writeString(userId);
        parcel.writeString(userName);
        parcel.writeString(profileId);
        parcel.writeInt(isFacebook);
        parcel.writeInt(useOwnProfile);
        parcel.writeString(content);
        parcel.writeString(imageKey);
        parcel.writeInt(picCount);
        parcel.writeInt(hasPics);
        parcel.writeString(plainContent);
        parcel.writeInt(extraFlag);
        parcel.writeInt(emoticonId);
        parcel.writeInt(status);
        parcel.writeInt(noteType);
        parcel.writeInt(visibility);
        parcel.writeInt(alert);
        parcel.writeString(noteId);
    }

    /**
     * Reads must mirror writeToParcel one for one; a string read where an int was written returns
     * a wrong value instead of failing.
     */
    public void readFromParcel(Parcel in) {
        noteId = in.readString();
        uniqueId = in.readString();
        serverTimestamp = in.readString();
        deviceTimestamp = in.readString();
        updateTimestamp = in.readString();
        dateMillis = in.readString();
        subjectId = in.readString();
        userId = in.readString();
        userName = in.readString();
        profileId = in.readString();
        isFacebook = in.readInt();
        useOwnProfile = in.readInt();
        content = in.readString();
        imageKey = in.readString();
        picCount = in.readInt();
        hasPics = in.readInt();
        plainContent = in.readString();
        extraFlag = in.readInt();
        emoticonId = in.readInt();
        status = in.readInt();
        noteType = in.readInt();
        visibility = in.readInt();
        alert = in.readInt();
        noteId = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Note objects from a Parcel.
     */
    public static final Parcelable.Creator<Note> CREATOR = new NoteParcelableCreator();

    /**
     * A mutable holder whose fields can be set one by one or parsed from JSON; build() wraps it in
     * a new Note through the Note(NoteBuilder) constructor.
     */
    public static class NoteBuilder {
        public String uniqueId;

        public String serverTimestamp = null;
        public String deviceTimestamp;
        public String updateTimestamp;
        public String subjectId; // subject ID of this post
        public String userId; // Id of the writer
        public String userName; // Name of the writer
        public String profileId; // Profile ID of writer
        public String dateMillis; // post date
        public String content; // post content
        public String plainContent; // post content
        public String noteId; // note ID
        public String imageKey; // key of the attached images

        public LinkedList<String> tags;
        public int isFacebook; // is_facebook flag
        public int useOwnProfile; // 1 if own profile picture is to be used.
        public int picCount; // 0 if (no pic included in post), 1 if there is
        // one, 2 if two and so on
        public int hasPics; // 1 if pic included in post, else 0
        public int extraFlag = 0;
        public int emoticonId = 0; // emoticon of this note
        public int status;
        public int noteType;
        public int visibility;
        public int alert = 0;
        public String sharedId;

        public NoteBuilder() {

        }

        public Note build() {

            return new Note(this);
        }

        public NoteBuilder(JSONObject pairs) {
            try {
                ClassUpApplication application = ClassUpApplication.getInstance();

                // get throws JSONException for a missing key, and the String cast throws
                // ClassCastException if the server sends a non-string value. Only the first is
                // caught below.
                String noteId = (String) pairs.get("unique_id");
                String serverTimestamp = (String) pairs.get("server_timestamp");
                String deviceTimestamp = (String) pairs.get("device_timestamp");
                String updateTimestamp = (String) pairs.get("update_timestamp");

                // Optional keys are read only when present and not JSON null, keeping null as
                // their default.
                String subject_id = null;
                if (pairs.has("subject_id") && pairs.get("subject_id") != JSONObject.NULL)
                    subject_id = (String) pairs.get("subject_id");

                String user_id = (String) pairs.get("user_id");
                // The signed-in user's name from the application is the fallback when the record
                // carries no name.
                String user_name = application.userName;
                if (pairs.has("user_name") && pairs.get("user_name") != JSONObject.NULL)
                    user_name = (String) pairs.get("user_name");

                String profile_id = (String) pairs.get("profile_id");
                // Numbers arrive as strings and go through Float.parseFloat before truncating to
                // int, so "1.0" gives 1 and "2.9" gives 2. A non-numeric string throws
                // NumberFormatException, which is not caught here.
                int isFacebook = (int) Float.parseFloat((String) pairs.get("is_facebook"));
                int useOwnProfile = (int) Float.parseFloat((String) pairs.get("is_use_own_profile"));

                int emoticonId = (int) Float.parseFloat((String) pairs.get("emoticon_id"));
                int status = (int) Float.parseFloat((String) pairs.get("status"));
                int noteType = (int) Float.parseFloat((String) pairs.get("note_type"));

                String content = null;
                if (pairs.has("content") && pairs.get("content") != JSONObject.NULL) {
                    content = (String) pairs.get("content");
                }

                String imageKey = null;
                if (pairs.has("image_key") && pairs.get("image_key") != JSONObject.NULL) {
                    imageKey = (String) pairs.get("image_key");
                }

                int picCount = (int) Float.parseFloat((String) pairs.get("pic_cnt"));

                int alert = 0;
                if (pairs.has("alert") && pairs.get("alert") != JSONObject.NULL)
                    alert = (int) Float.parseFloat((String) pairs.get("alert"));

                // Records of type 1 get no date; every other type uses the update timestamp as its
                // date.
                String dateMillis = noteType == 1 ? null : updateTimestamp;


                // Fields are assigned only after every value has parsed, so a JSONException part
                // way through leaves the builder at its defaults rather than half filled.
                this.noteId = noteId;
                // The server's unique_id feeds both noteId and uniqueId.
                this.uniqueId = noteId;
                this.serverTimestamp = serverTimestamp;
                this.deviceTimestamp = deviceTimestamp;
                this.updateTimestamp = updateTimestamp;
                this.subjectId = subject_id;
                this.userId = user_id;
                this.userName = user_name;
                this.profileId = profile_id;
                this.isFacebook = isFacebook;
                this.useOwnProfile = useOwnProfile;
                this.emoticonId = emoticonId;
                this.status = status;
                this.noteType = noteType;
                this.content = content;
                this.imageKey = imageKey;
                this.picCount = picCount;
                this.hasPics = (picCount != 0) ? 1 : 0;
                this.alert = alert;
                // The JSON carries a single content value, so plainContent starts as the same
                // string.
                this.plainContent = content;
                this.dateMillis = dateMillis;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
