/*
 * Confirms the period and minutes wheels for a lunch or dinner slot, closes the picker and
 * refreshes the labels. It also marks the app's settings as changed.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.createNewTimeTableActivity;

public class TimeTableSetClickListener implements View.OnClickListener {

    public final createNewTimeTableActivity activity;

    public TimeTableSetClickListener(createNewTimeTableActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        ClassUpApplication.getInstance().settingsChanged = true;
        createNewTimeTableActivity.getBackView(activity).setVisibility(View.GONE);
        createNewTimeTableActivity.setPickerShown(activity, false);
        int period = createNewTimeTableActivity.getPeriodWheel(activity).getCurrentItem();
        // The minutes wheel steps by 5 starting from 5, so item 0 is 5 minutes and item 2 is 15.
        // The period wheel is zero-based, so period + 1 is stored.
        int minutes = (createNewTimeTableActivity.getMinsWheel(activity).getCurrentItem() + 1) * 5;

        // The dayChanged flag selects lunch and saveReady selects dinner. If both are set, both
        // get the same values, and both flags are cleared afterwards.
        if(createNewTimeTableActivity.isDayChanged(activity)) {
            createNewTimeTableActivity.setLunchPeriod(activity, period + 1);
            createNewTimeTableActivity.setLunchMinutes(activity, minutes);
        }
        if(createNewTimeTableActivity.isSaveReady(activity)) {
            createNewTimeTableActivity.setDinnerPeriod(activity, period + 1);
            createNewTimeTableActivity.setDinnerMinutes(activity, minutes);
        }
        createNewTimeTableActivity.setSaveReady(activity, false);
        createNewTimeTableActivity.setDayChanged(activity, false);
        activity.updateLunchDinnerLabels();
    }
}
