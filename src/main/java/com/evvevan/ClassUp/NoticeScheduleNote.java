/*
 * A schedule notice note that holds start and end timestamps, their default values, an all-day
 * flag and a display string. The constructor fills in the timestamps and the flag, and
 * schedule_str stays null until it is set elsewhere. writeToParcel appends these values after
 * NoticeNote's fields, and readFromParcel reads them back in the same order.
 */
package com.evvevan.ClassUp;

import android.os.Parcel;
import android.os.Parcelable;

import app.listeners.Note;

public class NoticeScheduleNote extends NoticeNote {
    NoticeScheduleNote(String unique_id, String server_timestamp, String device_timestamp, String update_timestamp, String subject_id, String user_id, String user_name, String profile_id, int is_facebook, int is_use_own_profile, int status, int note_type, int category, int comments, String content, String start_schedule_timestamp, String end_schedule_timestamp, String default_start_schedule_timestamp, String default_end_schedule_timestamp, String deprecate_timestamp, int is_all_day, int repeat_type, String repeat_timestamp, String image_key, int pic_cnt) {
        super(unique_id, server_timestamp, device_timestamp, update_timestamp, subject_id, user_id, user_name, profile_id, is_facebook, is_use_own_profile, content, image_key, pic_cnt, status, note_type, category, comments);
        this.start_schedule_timestamp = start_schedule_timestamp;
        this.end_schedule_timestamp = end_schedule_timestamp;
        this.default_start_schedule_timestamp = default_start_schedule_timestamp;
        this.default_end_schedule_timestamp = default_end_schedule_timestamp;
        this.is_all_day = is_all_day;
    }

    /**
     * Relies on the superclass Parcel path to call readFromParcel, which this class overrides to
     * restore its schedule fields after the shared ones.
     */
    NoticeScheduleNote(Parcel in) {
        super(in);
    }

    /**
     * Not set by the constructor, so it is null until assigned. writeString and readString carry a
     * null through the Parcel unchanged.
     */
    public String schedule_str;

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // The read order must match writeToParcel exactly: four timestamp strings, the all-day
        // int, then schedule_str. Any mismatch shifts every later value.
        start_schedule_timestamp = in.readString();
        end_schedule_timestamp = in.readString();
        default_start_schedule_timestamp = in.readString();
        default_end_schedule_timestamp = in.readString();
        is_all_day = in.readInt();
        schedule_str = in.readString();
    }

    /**
     * These have no initializers, so values restored during super(in) are not overwritten when
     * field initialization runs.
     */
    public String start_schedule_timestamp;
    public String end_schedule_timestamp;
    public String default_start_schedule_timestamp;
    public String default_end_schedule_timestamp;
    public int is_all_day;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(start_schedule_timestamp);
        dest.writeString(end_schedule_timestamp);
        dest.writeString(default_start_schedule_timestamp);
        dest.writeString(default_end_schedule_timestamp);
        dest.writeInt(is_all_day);
        dest.writeString(schedule_str);
    }

    public static final Parcelable.Creator<NoticeScheduleNote> CREATOR = new Parcelable.Creator<NoticeScheduleNote>() {
        @Override
        public NoticeScheduleNote createFromParcel(Parcel in) {
            return new NoticeScheduleNote(in);
        }

        @Override
        public NoticeScheduleNote[] newArray(int size) {
            return new NoticeScheduleNote[size];
        }
    };
}
