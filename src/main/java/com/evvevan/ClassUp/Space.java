/*
 * Models a space that can be passed between activities inside a Parcel and sorted by name. The
 * full constructor builds a regular space (main_type 0) from stored column values and sets
 * default_id from the ids. The two-argument constructor builds a default space that carries only a
 * name and a type. readFromParcel and writeToParcel must keep the same field order, and CREATOR
 * rebuilds instances through readFromParcel.
 */
package com.evvevan.ClassUp;

import android.os.Parcel;
import android.os.Parcelable;

public class Space implements Parcelable, Comparable<Object> {

    /**
     * default_id holds unique_id when it is set and otherwise local_id; invite_timestamp is not
     * written to the parcel, so it comes back null after a round trip.
     */
    String local_id, unique_id, name, server_timestamp, update_timestamp, device_timestamp, user_id, image_key, invite_timestamp, recent_space_note_timestamp, default_id;
    int is_pic, color,  is_noti, status, main_type;

    Space(Parcel in){
        readFromParcel(in);
    }

    /**
     * Every field except name and main_type keeps its default value, null or 0.
     */
    Space(String name, int mainType){ //defaultSpace
        this.name = name;
        main_type = mainType;
    }

    Space(String localId, String uniqueId, String name, String serverTimestamp, String updateTimestamp, String deviceTimestamp, String userId, int isPic, int color, String imageKey, int isNoti, int status, String recentSpaceNoteTimestamp)
    {
        local_id               = localId;
        unique_id              = uniqueId;
        this.name              = name;
        server_timestamp       = serverTimestamp;
        update_timestamp       = updateTimestamp;
        device_timestamp       = deviceTimestamp;
        user_id                = userId;
        is_pic                 = isPic;
        this.color             = color;
        image_key              = imageKey;
        is_noti                = isNoti;
        this.status            = status;
        recent_space_note_timestamp = recentSpaceNoteTimestamp;

        // Falls back to the local id when there is no server id; for example, unique_id null and
        // local_id "42_X" give default_id "42_X".
        default_id = uniqueId;
        if(uniqueId == null || uniqueId.length() == 0)
            default_id = localId;

        main_type = 0;
    }

    /**
     * Reads 15 values in exactly the order writeToParcel writes them; any change to one method
     * must be made in the other too.
     */
    public void readFromParcel(Parcel in) {
        local_id               = in.readString();
        unique_id              = in.readString();
        name                   = in.readString();
        server_timestamp       = in.readString();
        update_timestamp       = in.readString();
        device_timestamp       = in.readString();
        user_id                = in.readString();
        is_pic                 = in.readInt();
        color                  = in.readInt();
        image_key              = in.readString();
        is_noti                = in.readInt();
        status                 = in.readInt();
        recent_space_note_timestamp = in.readString();
        default_id = in.readString();
        main_type = in.readInt();
    }
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Space> CREATOR = new Creator<Space>() {
        @Override
        public Space createFromParcel(Parcel in) {
            return new Space(in);
        }
        @Override
        public Space[] newArray(int size) {
            return new Space[size];
        }
    };



    /* (non-Javadoc)
         * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
         */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(local_id);
        dest.writeString(unique_id);
        dest.writeString(name);
        dest.writeString(server_timestamp);
        dest.writeString(update_timestamp);
        dest.writeString(device_timestamp);
        dest.writeString(user_id);

        dest.writeInt(is_pic);
        dest.writeInt(color);
        dest.writeString(image_key);
        dest.writeInt(is_noti);
        dest.writeInt(status);
        dest.writeString(recent_space_note_timestamp);
        dest.writeString(default_id);
        dest.writeInt(main_type);
    }

    @Override
    public int compareTo(Object o) {

        // Sorts by name using String.compareTo, which is case-sensitive, so "Zeta" sorts before
        // "alpha"; passing an object that is not a Space throws ClassCastException.
        return this.name.compareTo(((Space)o).name);
    }
}
