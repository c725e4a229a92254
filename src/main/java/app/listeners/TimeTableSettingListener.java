/*
 * Opens the timetable settings screen's settings dialog with argument 4 on each click.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimeTableSettingListener implements View.OnClickListener {
	public void onClick(@SuppressWarnings("unused") View v) {
		activity.showSettingDialog(4);
	}

	public final timeTableSettingActivity activity;

	public TimeTableSettingListener(timeTableSettingActivity owningActivity) {
		activity = owningActivity;
	}
}
