/*
 * Opens the timetable screen's time input dialog with argument 0 whenever the view is clicked.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.createNewTimeTableActivity;

public class TimeTableClickListener implements View.OnClickListener {
	public void onClick(@SuppressWarnings("unused") View v) {
		timeTableActivity.showTimeInputDialog(0);
	}

	public final createNewTimeTableActivity timeTableActivity;

	public TimeTableClickListener(createNewTimeTableActivity owningActivity) {
		timeTableActivity = owningActivity;
	}
}
