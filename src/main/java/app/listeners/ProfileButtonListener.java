/*
 * Click listener that asks the bound userProfileActivity to show its friend action menu, whichever
 * view was clicked.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.userProfileActivity;

public class ProfileButtonListener implements View.OnClickListener{

	public final userProfileActivity activity;
	
	public ProfileButtonListener(userProfileActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.showFriendActionMenu();
	}

}
