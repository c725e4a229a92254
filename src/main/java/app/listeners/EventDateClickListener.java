/*
 * Opens a date picker for either the start or the end date of an event, seeded with the date
 * currently held by the activity. It records in pickerTarget which date is being edited, so the
 * activity's dateSetListener knows where to store the result.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.evvevan.ClassUp.EventInputActivity;
import com.evvevan.ClassUp.R;

public class EventDateClickListener implements View.OnClickListener {
    public final EventInputActivity activity;

    public EventDateClickListener(EventInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int year;
        int month;
        int day;
        // Any view other than startLayout is treated as the end date.
        if (v.getId() == R.id.startLayout) {
            activity.pickerTarget = 0;
            year = activity.startYear;
            month = activity.startMonth;
            day = activity.startDay;
        } else {
            activity.pickerTarget = 1;
            year = activity.endYear;
            month = activity.endMonth;
            day = activity.endDay;
        }

        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.AppTheme);
        DatePickerDialog picker = new DatePickerDialog(wrapper, activity.dateSetListener, year, month, day);

        picker.getDatePicker().setMinDate(0L);
        // The second setMinDate call replaces the first, so only the later value limits the
        // picker.
        picker.getDatePicker().setMinDate(1924991999L);

        picker.show();
    }

}
