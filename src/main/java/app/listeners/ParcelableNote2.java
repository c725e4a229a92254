/*
 * A Note subtype that can be written to and rebuilt from an Android Parcel. All parcel reading and
 * writing is delegated to Note, so the field order is Note's. The nested ParcelableNoteType is a
 * NoteBuilder whose instances start with visibility 1.
 */
package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableNote2 extends Note
{

	public static class ParcelableNoteType extends NoteBuilder
	{
		public ParcelableNoteType( )
		{
			this.visibility = 1;
		}
		
	}
	public ParcelableNote2(String noteId, String uniqueId, String serverTimestamp, String deviceTimestamp, String updateTimestamp,
			String dateMillis, String subjectId, String userId, String userName, String profileId,
			int isFacebook, int useOwnProfile, int extraFlag, int emoticonId, int status,
			int noteType, int visibility, String content, String imageKey,
			int picCount, String plainContent )
	{
		// Argument order differs from this constructor's: content, imageKey, picCount and
		// plainContent come before extraFlag, and the last argument, the alert, is always 0.
		super(noteId, uniqueId, serverTimestamp, deviceTimestamp, updateTimestamp, dateMillis, subjectId, userId,
				userName, profileId, isFacebook, useOwnProfile, content, imageKey, picCount,
				plainContent, extraFlag, emoticonId, status, noteType, visibility, 0);
	}
	public ParcelableNote2( Parcel in ) {
		super(in);
    }
	
	 @Override
	 public void readFromParcel(Parcel in){
		 super.readFromParcel(in);
	 }
	 
	  /**
	   * 0 means no file descriptors are among the flattened contents.
	   */
	  @Override
	  public int describeContents(){ return 0; }

	  /**
	   * Android finds this field by name when it rebuilds instances of this class from a Parcel.
	   */
	  public static final Parcelable.Creator<ParcelableNote2> CREATOR = new ParcelableItemCreator();
	  
	 
	  @Override
	public Object clone() throws CloneNotSupportedException
	{
		  return super.clone();
	}
	  
	  @Override
	  public void writeToParcel(Parcel dest, int flags){
		 super.writeToParcel( dest, flags );
	  }	 
}
