/*
 * Opens the color editor for a timetable subject: it marks R.id.tableSubjectText as the pending
 * color target, passes the current subject color, and starts timeTableColorEditActivity for result
 * with request code 0.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.manageSelectedTimeTableActivity;
import com.evvevan.ClassUp.timeTableColorEditActivity;

public class TimeTableColorClickListener2 implements View.OnClickListener{
	public final manageSelectedTimeTableActivity activity;


	public TimeTableColorClickListener2(manageSelectedTimeTableActivity context) {
		activity = context;
	}

	@Override
	public void onClick(View v) {
		// Recorded before the launch, so the target is already set when the result comes back.
		manageSelectedTimeTableActivity.setPendingColorTarget(activity, R.id.tableSubjectText);

		Intent intent = new Intent(activity, timeTableColorEditActivity.class);
		intent.putExtra("color", manageSelectedTimeTableActivity.getSubjectColor(activity));
		activity.startActivityForResult(intent, 0);
	}
}
