/*
 * Opens the period and minutes wheels for the lunch or dinner break. The period wheel is filled
 * with one name per lesson unit that fits from the start time to the end of the day. Both wheels
 * are then set to the stored values for the clicked layout, and the backdrop is shown.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.createNewTimeTableActivity;

import com.evvevan.ClassUp.wheel.AbstractWheelTextAdapter;
import com.evvevan.ClassUp.wheel.ArrayWheelAdapter;

public class TimeWheelClickListener implements View.OnClickListener {
    public final createNewTimeTableActivity activity;

    public TimeWheelClickListener(createNewTimeTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Counts the hours from the start hour through 23 inclusive; start hour 8 gives 16. With
        // start and end minute 0, that is 960 minutes. Lesson 50 plus pause 10 gives 960 / 60 = 16
        // units, and integer division drops any remainder.
        int hour = 23 - createNewTimeTableActivity.getStartHour(activity) + 1;
        int totalMinutes = hour * 60 + createNewTimeTableActivity.getEndMinute(activity) - createNewTimeTableActivity.getStartMinute(activity);
        int lessonUnit = totalMinutes / (createNewTimeTableActivity.getLessonLength(activity) + createNewTimeTableActivity.getPauseLength(activity));

        AbstractWheelTextAdapter adapter = new ArrayWheelAdapter<>(activity, activity.buildPeriodNames(lessonUnit));

        adapter.itemResourceId = R.layout.wheel_text_item;
        adapter.itemTextResourceId = R.id.text;

        createNewTimeTableActivity.getPeriodWheel(activity).setViewAdapter(adapter);
        createNewTimeTableActivity.getBackView(activity).setVisibility(View.VISIBLE);
        createNewTimeTableActivity.setPickerShown(activity, true);

        if (v.getId() == R.id.lunchLayout) {
            // Periods and minutes are one-based counts on zero-based wheels. Minutes step by 5
            // from 5, so 15 minutes selects item 2. The lunch layout sets the day-changed flag.
            createNewTimeTableActivity.getPeriodWheel(activity).setCurrentItem(createNewTimeTableActivity.getLunchPeriod(activity) - 1);
            createNewTimeTableActivity.getMinsWheel(activity).setCurrentItem(createNewTimeTableActivity.getLunchMinutes(activity) / 5 - 1);
            createNewTimeTableActivity.setDayChanged(activity, true);
        } else {
            // Any view other than the lunch layout is treated as the dinner break and sets the
            // save-ready flag.
            createNewTimeTableActivity.getPeriodWheel(activity).setCurrentItem(createNewTimeTableActivity.getDinnerPeriod(activity) - 1);
            createNewTimeTableActivity.getMinsWheel(activity).setCurrentItem(createNewTimeTableActivity.getDinnerMinutes(activity) / 5 - 1);
            createNewTimeTableActivity.setSaveReady(activity, true);
        }
    }
}
