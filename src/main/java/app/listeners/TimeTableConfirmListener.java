/*
 * Applies the time picked on the wheels to the timetable settings. A click flags the settings as
 * changed and hides the picker. It writes the wheel time into the start slot, the end slot or
 * both, according to the activity's flags. It then clears both flags and refreshes the timetable.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimeTableConfirmListener implements View.OnClickListener {
    public final timeTableSettingActivity activity;

    public TimeTableConfirmListener(timeTableSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ClassUpApplication.getInstance().settingsChanged = true;
        timeTableSettingActivity.getPickerLayout(this.activity).setVisibility(View.GONE);
        timeTableSettingActivity.setPickerShown(this.activity, false);
        int startHour = timeTableSettingActivity.getHourWheel(this.activity).getCurrentItem();
        int startMinute = timeTableSettingActivity.getMinuteWheel(this.activity).getCurrentItem();
        // Wheels are zero-based; minutes step by five.
        if (timeTableSettingActivity.isSettingStart(this.activity)) {
            // Example: hour index 8 becomes 9, minute index 2 becomes 15, and minute index 11
            // gives 60 % 60 = 0.
            timeTableSettingActivity.setStartHour(
                this.activity, startHour + 1);
            timeTableSettingActivity.setStartMinute(
                this.activity, (startMinute + 1) * 5 % 60);
        }

        // Checked separately from the start flag, so with both flags set the same time goes to
        // start and end.
        if (timeTableSettingActivity.isSettingEnd(this.activity)) {
            timeTableSettingActivity.setEndHour(
                this.activity, startHour + 1);
            timeTableSettingActivity.setEndMinute(
                this.activity, (startMinute + 1) * 5 % 60);
        }

        // Both flags are cleared before the refresh, so a later confirm writes nothing unless a
        // flag is set again.
        timeTableSettingActivity.setSettingStart(this.activity, false);
        timeTableSettingActivity.setSettingEnd(this.activity, false);
        this.activity.updateTimeTable();
    }
}
