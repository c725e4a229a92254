/*
 * Extends Note with the schedule fields of a dated note: actual and default start and end
 * timestamps, a deprecate timestamp, repeat data and an all-day flag, all kept as strings or ints.
 * One constructor passes everything, alert included, to the Note constructor; the other takes no
 * alert and sets several Note fields directly. writeToParcel appends the schedule fields after the
 * Note fields and readFromParcel reads them back in that order after the superclass. clone copies
 * the same field values onto the superclass clone.
 */
package com.evvevan.ClassUp;

import android.os.Parcel;
import android.os.Parcelable;

import app.listeners.Note;

public class ScheduleNote extends Note{

    /**
     * Epoch-millisecond strings; the default pair is what Schedule.makeCommandStrWithNote formats
     * into its command string.
     */
    String start_schedule_timestamp;
    String end_schedule_timestamp;
    String default_start_schedule_timestamp;
    String default_end_schedule_timestamp;
    String deprecate_timestamp;
    String repeat_timestamp;
    
    /**
     * 1 means all-day; makeCommandStrWithNote then formats dates as yyyyMMdd instead of
     * yyyyMMddHHmm.
     */
    int is_all_day;
    int repeat_type;
    
    /**
     * Not set by either constructor; it is only carried through parcels and clones.
     */
    String schedule_str;
        
    /**
     * Passes alert and the emoticon fields to the Note constructor along with the shared note
     * data.
     */
    ScheduleNote(String local_id, String unique_id,
				 String server_timestamp, String device_timestamp, String update_timestamp, String sort_timestamp,
				 String subject_id, String user_id, String user_name, String profile_id, 
				 int is_facebook, int is_use_own_profile, int is_emoticon, int emoticon_id, int status, 
				 int note_type, int category, 
				 String content, String start_schedule_timestamp, String end_schedule_timestamp,
				 String default_start_schedule_timestamp, String default_end_schedule_timestamp,
				 String deprecate_timestamp, int is_all_day, int repeat_type, String repeat_timestamp,
				 String image_key, int pic_cnt, String subject_content,
                 int alert)
	{
		super(local_id, unique_id, 
              server_timestamp, device_timestamp, update_timestamp, sort_timestamp,
              subject_id, user_id, user_name, profile_id, 
              is_facebook, is_use_own_profile,  
              content,
              image_key, pic_cnt,
              subject_content,
              is_emoticon,emoticon_id, status, 
              note_type, category, alert);
        
		this.start_schedule_timestamp = start_schedule_timestamp;
		this.end_schedule_timestamp = end_schedule_timestamp;
		this.default_start_schedule_timestamp = default_start_schedule_timestamp;
		this.default_end_schedule_timestamp = default_end_schedule_timestamp;
		this.deprecate_timestamp = deprecate_timestamp;
		this.is_all_day = is_all_day;
		this.repeat_type = repeat_type;
		this.repeat_timestamp = repeat_timestamp;
	}

	/**
	 * Takes no alert argument; emoticon, content, image and plain-text fields are assigned here
	 * after the shorter Note constructor.
	 */
	ScheduleNote(String unique_id,
            String server_timestamp, String device_timestamp, String update_timestamp, 
            String subject_id, String user_id, String user_name, String profile_id,
            int is_facebook, int is_use_own_profile,
            int is_emoticon, int emoticon_id, int status, int note_type, int category,
            String content, 
            String start_schedule_timestamp, String end_schedule_timestamp,
            String default_start_schedule_timestamp, String default_end_schedule_timestamp,
            String deprecate_timestamp, int is_all_day, int repeat_type,
            String repeat_timestamp, String image_key, int pic_cnt, String subject_content)
	{
		super(unique_id,
              server_timestamp, device_timestamp, update_timestamp, 
              subject_id, user_id, user_name, profile_id, 
              is_facebook, is_use_own_profile,  
              content, image_key, pic_cnt, status, 
              note_type, category);
		this.extraFlag = is_emoticon;
		this.emoticonId = emoticon_id;
		
		this.content = content;
		this.start_schedule_timestamp = start_schedule_timestamp;
		this.end_schedule_timestamp = end_schedule_timestamp;
		this.default_start_schedule_timestamp = default_start_schedule_timestamp;
		this.default_end_schedule_timestamp = default_end_schedule_timestamp;
		this.deprecate_timestamp = deprecate_timestamp;
		this.is_all_day = is_all_day;
		this.repeat_type = repeat_type;
		this.repeat_timestamp = repeat_timestamp;
		this.imageKey = image_key;
		this.picCount = pic_cnt;
		
		// hasPics is 0 only when there are no pictures; any other count, even negative, gives 1.
		if (pic_cnt ==0)
		    this.hasPics  = 0;
		else
		    this.hasPics  = 1;
		this.plainContent = subject_content;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Note fields come first; readFromParcel must read the same nine values in the same
        // order after super.readFromParcel.
        super.writeToParcel(dest, flags);
        dest.writeString(start_schedule_timestamp);
        dest.writeString(end_schedule_timestamp);
        dest.writeString(default_start_schedule_timestamp);
        dest.writeString(default_end_schedule_timestamp);
        dest.writeString(deprecate_timestamp);
        dest.writeInt(is_all_day);
        dest.writeInt(repeat_type);
        dest.writeString(repeat_timestamp);
        dest.writeString(schedule_str);
    }
    
    ScheduleNote (Parcel in) {		
		super(in);
	}
	
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		start_schedule_timestamp = in.readString();
		end_schedule_timestamp = in.readString();
		default_start_schedule_timestamp = in.readString();
		default_end_schedule_timestamp = in.readString();
		deprecate_timestamp = in.readString();
		is_all_day = in.readInt();
		repeat_type  = in.readInt();
		repeat_timestamp = in.readString();
		schedule_str = in.readString();
	}

    public static final Parcelable.Creator<ScheduleNote> CREATOR
            = new Parcelable.Creator<ScheduleNote>() {
        @Override
        public ScheduleNote createFromParcel(Parcel in) {
            return new ScheduleNote(in);
        }

        @Override
        public ScheduleNote[] newArray(int size) {
            return new ScheduleNote[size];
        }
    };

	/**
	 * Field values are copied onto the object returned by the superclass clone, so both share the
	 * same String references.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		ScheduleNote sNotes = (ScheduleNote) super.clone();
		sNotes.start_schedule_timestamp = start_schedule_timestamp;
    	sNotes.end_schedule_timestamp = end_schedule_timestamp;
    	sNotes.default_start_schedule_timestamp = default_start_schedule_timestamp;
    	sNotes.default_end_schedule_timestamp = default_end_schedule_timestamp;
    	sNotes.deprecate_timestamp = deprecate_timestamp;
    	sNotes.is_all_day = is_all_day;
    	sNotes.repeat_type = repeat_type;
    	sNotes.repeat_timestamp = repeat_timestamp;
    	sNotes.schedule_str = schedule_str;
    	return sNotes;
	}

	/**
	 * Orders by start timestamp compared as text, so order follows time only while the millisecond
	 * strings have the same number of digits.
	 */
	@Override
	public int compareTo(Object another) {
		return start_schedule_timestamp.compareTo(((ScheduleNote)another).start_schedule_timestamp);
	}
}
