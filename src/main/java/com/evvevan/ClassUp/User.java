/*
 * A user profile that can be sent between Android components as a Parcelable, sorted by name and
 * shallow-copied by clone. writeToParcel and readFromParcel handle the nine fields in the same
 * fixed order, so any new field has to be added to both at the same position.
 */
package com.evvevan.ClassUp;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable, Comparable<Object>, Cloneable{
	String introduce;
	String name;
	String profile_id;
	int user_id;
	int isFacebook;
	int hidden;
	int university_id;
	String uniName;
	int isUseOwnProfile;
	
	/**
	 * Without a university name argument, uniName is set to "" rather than left null.
	 */
	User(String intro, String name, String profileId, int isFb, int userId, int hidden, int universityId, int isUOP){
		this.introduce = intro;
		this.name = name;
		this.profile_id = profileId;
		this.user_id = userId;
		this.isFacebook = isFb;
		this.hidden = hidden;
		this.university_id = universityId;
		this.uniName = "";
		this.isUseOwnProfile = isUOP;
	}
	
	User(String intro, String name, String profileId, int isFb, int userId, int hidden, int universityId, String uName, int isUOP){
		this.introduce = intro;
		this.name = name;
		this.profile_id = profileId;
		this.user_id = userId;
		this.isFacebook = isFb;
		this.hidden = hidden;
		this.university_id = universityId;
		this.uniName = uName;
		this.isUseOwnProfile = isUOP;
	}
	
	User(Parcel in) {
        readFromParcel(in);
    }
 
	/**
	 * Must read in exactly the order writeToParcel writes: three strings, four ints, one string,
	 * one int; any mismatch shifts every later value.
	 */
	public void readFromParcel(Parcel in) {  
		this.introduce = in.readString();
		this.name = in.readString();
		this.profile_id = in.readString();
		this.user_id = in.readInt();
		this.isFacebook = in.readInt();	   
		this.hidden = in.readInt();	   
		this.university_id = in.readInt();	
		this.uniName = in.readString();
		this.isUseOwnProfile = in.readInt();
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }
 
        public User[] newArray(int size) {
            return new User[size];
        }
    };
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.introduce);
		dest.writeString(this.name);
		dest.writeString(this.profile_id);
		dest.writeInt(this.user_id);
		dest.writeInt(this.isFacebook);		
		dest.writeInt(this.hidden);		
		dest.writeInt(this.university_id);		
		dest.writeString(this.uniName);
		dest.writeInt(this.isUseOwnProfile);
	}
	
	@Override
    public Object clone() throws CloneNotSupportedException {
        // This is Object's field-by-field copy; the String fields are shared, which is harmless
        // because strings are immutable.
        return super.clone();
    }
	
	@Override
	public int compareTo(Object other) {
		// Case-sensitive String ordering, so uppercase names sort before lowercase ones; the
		// argument is cast to User, so any other type throws ClassCastException.
		return name.compareTo(((User) other).name); // Ascending
	}
	
}
