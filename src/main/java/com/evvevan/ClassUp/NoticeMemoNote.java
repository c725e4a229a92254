/*
 * A memo notice note that adds no fields of its own, so it parcels exactly like NoticeNote. Its
 * own CREATOR makes unparcelled objects come back as NoticeMemoNote.
 */
package com.evvevan.ClassUp;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeMemoNote extends NoticeNote {
    /**
     * Takes status, note_type, category and comments before content, image_key and pic_cnt, and
     * reorders them into the sequence the NoticeNote constructor expects.
     */
    NoticeMemoNote(String unique_id, String server_timestamp, String device_timestamp, String update_timestamp, String subject_id, String user_id, String user_name, String profile_id, int is_facebook, int is_use_own_profile, int status, int note_type, int category, int comments, String content, String image_key, int pic_cnt) {
        super(unique_id, server_timestamp, device_timestamp, update_timestamp, subject_id, user_id, user_name, profile_id, is_facebook, is_use_own_profile, content, image_key, pic_cnt, status, note_type, category, comments);
    }

    NoticeMemoNote(Parcel in) {
        super(in);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Needed so that a Parcel holding a memo note is rebuilt as this subclass through its Parcel
     * constructor.
     */
    public static final Parcelable.Creator<NoticeMemoNote> CREATOR = new Parcelable.Creator<NoticeMemoNote>() {
        @Override
        public NoticeMemoNote createFromParcel(Parcel in) {
            return new NoticeMemoNote(in);
        }

        @Override
        public NoticeMemoNote[] newArray(int size) {
            return new NoticeMemoNote[size];
        }
    };
}
