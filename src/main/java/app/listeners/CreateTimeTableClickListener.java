/*
 * Forwards every click on the view it is attached to into the given activity's
 * showTimeInputDialog, always passing 3.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.createNewTimeTableActivity;

public class CreateTimeTableClickListener implements View.OnClickListener {
	public final createNewTimeTableActivity activity;
	public CreateTimeTableClickListener(createNewTimeTableActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View ignore) {
		activity.showTimeInputDialog(3);
		
	}
}
