/*
 * Handles a picked date for the event screen. The date goes into the start or end fields according
 * to pickerTarget, and picking a start also moves the end to the same day. Events that are not
 * all-day continue to a time picker that reports to timeSetListener. All-day events are applied at
 * once through applyDateTime.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.ContextThemeWrapper;
import android.widget.DatePicker;

import com.evvevan.ClassUp.EventInputActivity;
import com.evvevan.ClassUp.R;

import java.util.Calendar;

public class EventDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final EventInputActivity activity;

    public EventDateSetListener(EventInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Callbacks that arrive while the picker view is not shown are ignored.
        if(view.isShown()) {
            int mHour;
            int mMinute;

            if(activity.pickerTarget == 0) {
                activity.startYear = year;
                activity.startMonth = month;
                activity.startDay = day;

                // Resetting the end to the new start keeps the end from falling before the start.
                // The user can then change the end separately.
                activity.endYear = activity.startYear;
                activity.endMonth = activity.startMonth;
                activity.endDay = activity.startDay;
            } else {
                activity.endYear = year;
                activity.endMonth = month;
                activity.endDay = day;
            }

            if(activity.pickerTarget == 0) {
                mHour = activity.startHour;
                mMinute = activity.startMinute;
            } else {
                mHour = activity.endHour;
                mMinute = activity.endMinute;
            }

            if(!activity.allDaySwitch.isChecked()) {
                ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.AppTheme);
                // The hour and minute come from the same side that was just edited. The false
                // argument selects a 12-hour display.
                TimePickerDialog picker = new TimePickerDialog(wrapper, activity.timeSetListener, mHour, mMinute, false);

                picker.show();
            } else {
                Calendar sc = Calendar.getInstance();

                // Calendar.set with year, month and day leaves the current hour and minute from
                // getInstance in place; only seconds and milliseconds are zeroed next. Months are
                // zero-based in both DatePicker and Calendar.
                sc.set(activity.startYear, activity.startMonth, activity.startDay);
                sc.set(Calendar.SECOND, 0);
                sc.set(Calendar.MILLISECOND, 0);

                Calendar ec = Calendar.getInstance();

                ec.set(activity.endYear, activity.endMonth, activity.endDay);
                ec.set(Calendar.SECOND, 0);
                ec.set(Calendar.MILLISECOND, 0);

                activity.applyDateTime(sc, ec);
            }
        }
    }

}
