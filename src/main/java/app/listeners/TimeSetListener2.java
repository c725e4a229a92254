/*
 * Copies the time picked in the dialog into the activity's hour and minute, then refreshes the
 * time button so that it shows the new value.
 */
package app.listeners;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.evvevan.ClassUp.subjectEditActivity;

public class TimeSetListener2 implements TimePickerDialog.OnTimeSetListener {
    public final subjectEditActivity activity;
    public TimeSetListener2(subjectEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        subjectEditActivity.setHour(activity,hourOfDay);
        subjectEditActivity.setMinute(activity,minute);
        subjectEditActivity.refreshTimeButton(activity);
    }
}
