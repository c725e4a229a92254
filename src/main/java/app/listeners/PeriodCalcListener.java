/*
 * Applies a dialog choice on the timetable settings screen. For modes other than 4, 5 and 6, it
 * works out how many sessions fit between the start and end times, updates the lunch and dinner
 * slots from that count, and refreshes the table. Every mode marks the settings as changed and
 * closes the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.timeTableSettingActivity;

public class PeriodCalcListener implements DialogInterface.OnClickListener {
    public final timeTableSettingActivity activity;
    public final int mode;

    public PeriodCalcListener(timeTableSettingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, final int i) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        if(mode == 4 || mode == 5 || mode == 6){

        }
        else {

            // Example: periods 9 to 12 with minutes 0 and 30 give 3 × 60 + 30 = 210. Units of 50
            // with 10-minute breaks make a 60 stride, so 210 / 60 = 3 sessions after integer
            // division.
            int durationTotal = (timeTableSettingActivity.getEndHour(activity) - timeTableSettingActivity.getStartHour(activity)) * 60;
            durationTotal += timeTableSettingActivity.getEndMinute(activity) - timeTableSettingActivity.getStartMinute(activity);
            int sessionLength = timeTableSettingActivity.getMinutesPerUnit(activity);
            int sessionStride = sessionLength + timeTableSettingActivity.getBreakMinutes(activity);
            // The stride must be nonzero, or the division throws; minutes per unit set through
            // DurationInputListener's mode 2 are always at least 30.
            int numberSessions = durationTotal / sessionStride;
            // With a single session, each checked lunch or dinner box is passed to its press
            // handler.
            if (numberSessions == 1) {
                if (timeTableSettingActivity.getLunchBox(activity).isChecked())
                    activity.lunchBtnPressed(timeTableSettingActivity.getLunchBox(activity));
                if (timeTableSettingActivity.getDinnerBox(activity).isChecked())
                    activity.dinnerBtnPressed(timeTableSettingActivity.getDinnerBox(activity));
            }

            // When the count is within the lunch limit it becomes the lunch slot, and a checked
            // dinner box is passed to its handler.
            if (numberSessions <= timeTableSettingActivity.getMaxLunchSlot(activity)) {
                timeTableSettingActivity.setLunchSlot(activity, numberSessions);

                if (timeTableSettingActivity.getDinnerBox(activity).isChecked())
                    activity.dinnerBtnPressed(timeTableSettingActivity.getDinnerBox(activity));
            }

            if (numberSessions <= timeTableSettingActivity.getMaxDinnerSlot(activity)) {
                timeTableSettingActivity.setDinnerSlot(activity, numberSessions);
            }

            activity.refreshTable();
        }
        // This is set for every mode, including the ones that skip the calculation.
        application.settingsChanged = true;
        dialog.cancel();
    }
}
