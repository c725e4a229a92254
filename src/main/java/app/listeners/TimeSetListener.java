/*
 * Receives the time chosen in a picker dialog and writes it into the event input screen's start or
 * end fields. It then builds start and end Calendars from those fields and hands both to
 * applyDateTime.
 */
package app.listeners;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.evvevan.ClassUp.EventInputActivity;

import java.util.Calendar;

public class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    private final EventInputActivity activity;

    public TimeSetListener(EventInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // A callback from a picker that is no longer on screen is dropped without changing any
        // field.
        if (!view.isShown())
            return;

        // 0: the start time is being picked; the end moves along with it
        if (activity.pickerTarget == 0) {
            activity.startHour = hourOfDay;
            activity.startMinute = minute;
            // The full start date and time is copied into the end, so picking 09:30 as the start
            // also sets the end to 09:30 on the same day.
            activity.endYear = activity.startYear;
            activity.endMonth = activity.startMonth;
            activity.endDay = activity.startDay;
            activity.endHour = activity.startHour;
            activity.endMinute = activity.startMinute;
        } else {
            activity.endHour = hourOfDay;
            activity.endMinute = minute;
        }

        Calendar start = Calendar.getInstance();
        start.set(activity.startYear, activity.startMonth, activity.startDay, activity.startHour, activity.startMinute);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        // Cloning start gives end the same time zone and settings before every date field is
        // overwritten. Seconds and milliseconds are zeroed on both, so the two compare at minute
        // precision.
        Calendar end = (Calendar) start.clone();
        end.set(activity.endYear, activity.endMonth, activity.endDay, activity.endHour, activity.endMinute);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        activity.applyDateTime(start, end);
    }
}
