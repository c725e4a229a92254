/*
 * On click, sets the note widget activity's request code to 2. It then opens the event input
 * screen with the current schedule and a fromActivity flag, expecting a result under request code
 * 3.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.EventInputActivity;
import com.evvevan.ClassUp.writeNoteWidgetActivity;

public class OpenEventInputListener implements View.OnClickListener {
	public final writeNoteWidgetActivity activity;
	
	public OpenEventInputListener(writeNoteWidgetActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View arg0) {
		writeNoteWidgetActivity.setRequestCode(activity, 2);
		Intent intent = new Intent(activity, EventInputActivity.class);
		intent.putExtra("schedule", writeNoteWidgetActivity.getSchedule(activity));
		intent.putExtra("fromActivity", true);
		activity.startActivityForResult(intent, 3);
		
	}

}
