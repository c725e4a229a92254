/*
 * Opens a user's profile screen when a row in the filtered member list is tapped, passing the
 * member's ids and name as extras.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.evvevan.ClassUp.getSubjectPeopleActivity;
import com.evvevan.ClassUp.userProfileActivity;

public class OpenProfileItemClickListener implements AdapterView.OnItemClickListener
{

	public final getSubjectPeopleActivity activity;
	
	public OpenProfileItemClickListener( getSubjectPeopleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
    	Log.d("TAG","here~!");
    	
    	// A position at or past the filtered list's size ends the click without opening anything.
    	if( getSubjectPeopleActivity.getFilteredMembers(activity).size() <= position )
    		return;
    	
    	NoteItem friend = (NoteItem)getSubjectPeopleActivity.getFilteredMembers(activity).get(position);	
	    Bundle bundle = new Bundle();
	    
	    // The extras use names that differ from the item's fields: receiverId is sent as user_id,
	    // and userId goes under the flag key beside it.
	    bundle.putInt("user_id", friend.receiverId );
	    bundle.putInt("isFacebook", friend.userId );
	    bundle.putString("profile_id", friend.profileId );
	    bundle.putString("userName", friend.userName );
	    
	    Intent intent = new Intent(activity, userProfileActivity.class);
	    intent.putExtras(bundle);
	    activity.startActivity(intent);

	}

}
