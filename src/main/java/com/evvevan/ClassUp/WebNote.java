/*
 * A Note that also carries a linked web page's URL, image URL, title and content. It serialises
 * the parent's data first and then these four strings, in the same order on write and read.
 */
package com.evvevan.ClassUp;

import android.os.Parcel;
import android.os.Parcelable;

import app.listeners.Note;

public class WebNote extends Note{
	String web_url;
	String web_image_url;
	String web_title;
	String content;
	
	WebNote(String unique_id, String server_timestamp, String device_timestamp,
			 String update_timestamp,  String subject_id,  String user_id,
			 String user_name,  String profile_id,  int is_facebook,  int is_use_own_profile,
			 int is_share,  int is_get_share,  String share_user_id,  String share_user_name,
			 String share_profile_id,  int share_is_facebook,  int share_is_use_own_profile,
			 String selected_friends,  int is_emoticon, int emoticon_id, int status,
			 int note_type, int category, String web_url, String web_image_url, String web_title){
		// unique_id is passed for both of the first two parameters, and the fields a web note
		// lacks get null or 0. The share flags and shareUserId are assigned directly after the
		// super call, and content starts out null.
		super(unique_id, unique_id, server_timestamp, device_timestamp,
			 update_timestamp, null, subject_id, user_id,
			 user_name, profile_id, is_facebook, is_use_own_profile,
			 null, null, 0, null, is_emoticon, emoticon_id, status,
			 note_type, category, 0);
		this.isShare = is_share;
		this.isGetShare = is_get_share;
		this.shareUserId = share_user_id;
		
		this.web_url = web_url;
		this.web_image_url = web_image_url;
		this.web_title = web_title;
	}
	
	WebNote(Parcel in) {
		super(in);
	}
 
	@Override
	public void readFromParcel(Parcel in) {  
		super.readFromParcel(in);
		this.web_url = in.readString();
		this.web_image_url = in.readString();
		this.web_title = in.readString();
		this.content = in.readString();
    }
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<WebNote> CREATOR = new Parcelable.Creator<WebNote>() {
        public WebNote createFromParcel(Parcel in) {
            return new WebNote(in);
        }
 
        public WebNote[] newArray(int size) {
            return new WebNote[size];
        }
    };
    
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Mirrors readFromParcel: parent data first, then web_url, web_image_url, web_title and
		// content.
		super.writeToParcel(dest, flags);
		dest.writeString(this.web_url);
		dest.writeString(this.web_image_url);
		dest.writeString(this.web_title);
		dest.writeString(this.content);
	}
	
	@Override
    public Object clone() throws CloneNotSupportedException {
		WebNote obj = (WebNote) super.clone();
		obj.web_title = this.web_title;
		obj.web_image_url = this.web_image_url;
		obj.web_title = this.web_title;
		obj.content = this.content;
        return obj;
    }
}
