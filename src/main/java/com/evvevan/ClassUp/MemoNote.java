/*
 * Adds no state of its own to Note: each constructor forwards to a Note constructor, and parceling
 * writes and reads only what Note does. The static CREATOR rebuilds a MemoNote from a Parcel, so
 * an object passed through an Intent or saved state comes back as this type rather than as a plain
 * Note.
 */
package com.evvevan.ClassUp;

import android.os.Parcel;
import android.os.Parcelable;

import app.listeners.Note;

/**
 * A plain note (no schedule): Note's fields only, with the subject's name kept as plain content.
 */
public class MemoNote extends Note {

    MemoNote(String local_id, String unique_id,
             String server_timestamp, String device_timestamp, String update_timestamp, String sort_timestamp,
             String subject_id, String user_id, String user_name, String profile_id,
             int is_facebook, int is_use_own_profile, int is_emoticon, int emoticon_id, int status,
             int note_type, int category,
             String content, String image_key, int pic_cnt, String subject_content) {
        // Note's constructor takes the arguments in a different order from this one: content,
        // image_key, pic_cnt and subject_content come before is_emoticon, and a fixed 0 goes in
        // last.
        super(local_id, unique_id,
              server_timestamp, device_timestamp, update_timestamp, sort_timestamp,
              subject_id, user_id, user_name, profile_id,
              is_facebook, is_use_own_profile,
              content,
              image_key, pic_cnt,
              subject_content,
              is_emoticon, emoticon_id, status,
              note_type, category, 0);
    }

    /** A section row of the note lists: only its note_type (98 and up). */
    MemoNote(int note_type) {
        // Only note_type comes from the argument; every other field given to Note is null or 0.
        super(null, null, null, null, null, null, 0, 0, note_type, 0);
    }

    MemoNote(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds nothing after Note's fields, which keeps the write in step with MemoNote(Parcel),
        // which reads only through super(in).
        super.writeToParcel(dest, flags);
    }

    /**
     * Android looks this field up by the name CREATOR when unparceling; it reads through
     * MemoNote(Parcel).
     */
    public static final Parcelable.Creator<MemoNote> CREATOR = new Parcelable.Creator<MemoNote>() {
        @Override
        public MemoNote createFromParcel(Parcel in) {
            return new MemoNote(in);
        }

        @Override
        public MemoNote[] newArray(int size) {
            return new MemoNote[size];
        }
    };
}
