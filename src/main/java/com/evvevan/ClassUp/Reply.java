/*
 * Holds one reply as package-visible fields set once by the constructor, whose argument order puts
 * profile_id before name, unlike the field order.
 */
package com.evvevan.ClassUp;

public class Reply {
	int reply_id;
	int user_id;
	int isFacebook;
	String name;
	String profile_id;
	String content;
	int isUseOwnProfile;
	
	public Reply( int reply_id, int user_id, int isFacebook, String profile_id, String name, String content, int isUseOwnProfile ) {
		this.profile_id = profile_id;
		this.isFacebook = isFacebook;
		this.user_id = user_id;
		this.name = name;
		this.content = content;
		this.reply_id = reply_id;
		this.isUseOwnProfile = isUseOwnProfile;
	}
}
