package app.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Note that adds no fields. Parcel reading and writing is left entirely to Note, so the field
 * order is Note's.
 */
public class ParcelableNote2 extends Note
{

	public static class ParcelableNoteType extends NoteBuilder
	{
		/**
		 * Builder whose visibility starts at 1.
		 */
		public ParcelableNoteType( )
		{
			this.visibility = 1;
		}
		
	}
	public ParcelableNote2(String uniqueId, String serverTimestamp, String deviceTimestamp, String updateTimestamp, String subjectId,
			String userId, String userName, String profileId, String dateMillis, String imagePath,
			int extraFlag, int emoticonId, int type, int alert, int picCount,
			int sharedId, int visibility, String content, String noteId,
			int status, String historyKey )
	{
		// Argument order differs from this constructor's: content, noteId, status and historyKey
		// come before type, and the last argument is always 0.
		super(uniqueId, serverTimestamp, deviceTimestamp, updateTimestamp, subjectId, userId, userName, profileId,
				dateMillis, imagePath, extraFlag, emoticonId, content, noteId, status,
				historyKey, type, alert, picCount, sharedId, visibility, 0);
	}
	public ParcelableNote2( Parcel in ) {
		super(in);
    }
	
	 @Override
	 public void readFromParcel(Parcel in){
		 super.readFromParcel(in);
	 }
	 
	  @Override
	  public int describeContents(){ return 0; }

	  /**
	   * Parcelable requires this static CREATOR field for unparceling.
	   */
	  public static final Parcelable.Creator<ParcelableNote2> CREATOR = new ParcelableItemCreator();
	  
	 
	  @Override
	public Object clone() throws CloneNotSupportedException
	{
		  return (ParcelableNote2) super.clone();
	}
	  
	  @Override
	  public void writeToParcel(Parcel dest, int flags){
		 super.writeToParcel( dest, flags );
	  }	 
}
