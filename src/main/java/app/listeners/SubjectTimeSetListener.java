/*
 * Stores the hour and minute chosen in a time picker dialog on the subject input activity, then
 * refreshes its time text after both values are set.
 */
package app.listeners;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.evvevan.ClassUp.subjectInputActivity;

public class SubjectTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	public final subjectInputActivity activity;
	public SubjectTimeSetListener(subjectInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		subjectInputActivity.setPickerHour(activity, hourOfDay);
		subjectInputActivity.setPickerMinute(activity, minute);
		subjectInputActivity.refreshTimeText(activity);
	}
}
