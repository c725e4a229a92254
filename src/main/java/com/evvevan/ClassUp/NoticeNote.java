/*
 * Extends Note with a count of comments and carries that count through Parcel writes and reads,
 * placed after all of Note's own fields.
 */
package com.evvevan.ClassUp;

import android.os.Parcel;
import android.os.Parcelable;

import app.listeners.Note;

public class NoticeNote extends Note {
    NoticeNote(String unique_id, String server_timestamp, String device_timestamp, String update_timestamp, String subject_id, String user_id, String user_name, String profile_id, int is_facebook, int is_use_own_profile, String content, String image_key, int pic_cnt, int status, int note_type, int category, int comments) {
        super(unique_id, server_timestamp, device_timestamp, update_timestamp, subject_id, user_id, user_name, profile_id, is_facebook, is_use_own_profile, content, image_key, pic_cnt, status, note_type, category);
        // The Parcel constructor restores comments through readFromParcel.
        this.comments = comments;
    }

    NoticeNote(Parcel in) {
        super(in);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Must read from the same position writeToParcel wrote to, right after Note's fields,
        // because subclasses read their own fields after this one.
        comments = in.readInt();
    }

    /**
     * Keep this field without an initializer: an initializer would run after super(in) returns and
     * overwrite the count restored during readFromParcel.
     */
    public int comments;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last here, so the fields a subclass writes after super.writeToParcel follow it
        // in the same order they are read.
        dest.writeInt(comments);
    }

    public static final Parcelable.Creator<NoticeNote> CREATOR = new Parcelable.Creator<NoticeNote>() {
        @Override
        public NoticeNote createFromParcel(Parcel in) {
            return new NoticeNote(in);
        }

        @Override
        public NoticeNote[] newArray(int size) {
            return new NoticeNote[size];
        }
    };
}
