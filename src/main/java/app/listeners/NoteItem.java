/*
 * Parcelable, sortable record holding a message, user name, profile id, several int ids and
 * counters, a memo and a sort order. Instances come from the public constructor, from the builder,
 * or from a Parcel through CREATOR. Sorting compares user names.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

public class NoteItem implements Parcelable, Comparable<Object> {
    /**
     * Android looks up this static CREATOR field to rebuild NoteItem objects from a Parcel.
     */
    public static final Parcelable.Creator<NoteItem> CREATOR = new ItemParcelCreator();
    public String message;
    public String userName;
    public String profileId;
    public int receiverId;
    public int userId;
    public int replyCount;
    public int status;
    public String memo;
    public int sortOrder;

    /**
     * The parameters take userId before receiverId, the reverse of the field order, and each is
     * assigned to its matching field.
     */
    public NoteItem(String message, String userName, String profileId, int userId, int receiverId, int replyCount, int status, int sortOrder) {
        this.message = message;
        this.userName = userName;
        this.profileId = profileId;
        this.receiverId = receiverId;
        this.userId = userId;
        this.replyCount = replyCount;
        this.status = status;
        // memo is not a parameter; this constructor always starts it as an empty string.
        this.memo = "";
        this.sortOrder = sortOrder;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int compareTo(Object obj) {
        // Plain String.compareTo on userName, so ordering is case-sensitive; a non-NoteItem
        // argument throws ClassCastException and a null name throws NullPointerException.
        return userName.compareTo(((NoteItem) obj).userName);
    }

    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Write order is message, userName, profileId, receiverId, userId, replyCount, status, memo;
     * NoteItem(Parcel) must read in the same order or values land in the wrong fields.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.message);
        out.writeString(this.userName);
        out.writeString(this.profileId);
        out.writeInt(this.receiverId);
        out.writeInt(this.userId);
        out.writeInt(this.replyCount);
        out.writeInt(this.status);
        out.writeString(this.memo);
    }

    private NoteItem(NoteItemBuilder builder) {
        this.message = builder.message;
        this.userName = builder.userName;
        this.profileId = builder.profileId;
        this.receiverId = builder.userId;
        this.userId = builder.sortOrder;
        this.replyCount = builder.extra;
        this.status = builder.replyCount;
        this.memo = builder.memo;
        this.sortOrder = builder.status;
    }

    /**
     * Reads three strings, four ints, then memo, mirroring writeToParcel.
     */
    public NoteItem(Parcel source) {
        this.message = source.readString();
        this.userName = source.readString();
        this.profileId = source.readString();
        this.receiverId = source.readInt();
        this.userId = source.readInt();
        this.replyCount = source.readInt();
        this.status = source.readInt();
        this.memo = source.readString();
    }

    /**
     * Fluent builder: each setter returns the builder so calls can chain, and build() hands it to
     * the private constructor; extra starts at 0 and, like memo, has no setter.
     */
    public static class NoteItemBuilder {
        public String message;
        public String userName;
        public String profileId;
        public String memo;
        public int userId;
        public int extra = 0;
        public int replyCount;
        public int status;
        public int sortOrder;

        public NoteItemBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public NoteItemBuilder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public NoteItemBuilder setProfileId(String profileId) {
            this.profileId = profileId;
            return this;
        }

        public NoteItemBuilder setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        public NoteItemBuilder setReplyCount(int replyCount) {
            this.replyCount = replyCount;
            return this;
        }

        public NoteItemBuilder setStatus(int status) {
            this.status = status;
            return this;
        }

        public NoteItemBuilder setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public NoteItem build() {
            return new NoteItem(this);
        }
    }
}
