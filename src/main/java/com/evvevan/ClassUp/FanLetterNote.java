/*
 * Defines a note carrying a content text and a subject name on top of the fields kept by Note, and
 * lets it travel through an Android Parcel. writeToParcel writes the Note fields first and then
 * the two strings, and readFromParcel reads them back in that same order. CREATOR rebuilds
 * instances from a parcel, and clone carries both strings over to the copy.
 */
package com.evvevan.ClassUp;

import android.os.Parcel;
import android.os.Parcelable;

import app.listeners.Note;

public class FanLetterNote extends Note {
	String content;
	String subject_name;
	
    FanLetterNote(String unique_id, String server_timestamp, String user_id,
			String user_name, String profile_id, int is_facebook,
			int is_use_own_profile, int note_type, int category, String content, String subject_name) {
		// The third Note argument is always passed as null for this note kind.
		super(unique_id, server_timestamp, null, user_id, user_name, profile_id, is_facebook,
				is_use_own_profile, note_type, category);
		this.content = content;
		this.subject_name = subject_name;
	}

    FanLetterNote(Parcel src) {
		super(src);
	}
    
    @Override
    public void readFromParcel(Parcel src){
    	super.readFromParcel(src);
    	// Reads must stay in the same order as the writes in writeToParcel: the Note fields first,
    	// then content, then subject_name.
    	this.content = src.readString();
    	this.subject_name = src.readString();
    }
    
    @Override
	public int describeContents() {
		// Zero declares that the parcel holds no file descriptors.
		return 0;
	}
	
    @Override    
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(content);
		dest.writeString(subject_name);
	}

    public static final Parcelable.Creator<FanLetterNote> CREATOR = new Parcelable.Creator<FanLetterNote>() {
		@Override
		public FanLetterNote createFromParcel(Parcel source) {
            return new FanLetterNote(source);
		}

		@Override
		public FanLetterNote[] newArray(int size) {
			return new FanLetterNote[size];
		}
	};
	
    @Override
    public Object clone() throws CloneNotSupportedException
    {
    	FanLetterNote copy = (FanLetterNote) super.clone();
    	// Copies both fields onto the object returned by Note's clone.
    	copy.content = this.content;
    	copy.subject_name = this.subject_name;
    	return copy;
    }
}
