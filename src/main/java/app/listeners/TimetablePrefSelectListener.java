/*
 * Single-choice callback for the timetable settings picker. Depending on the activity's picker
 * mode, it stores the chosen index as the start or end value and shows the matching label. It then
 * flags the table for reload in the user preferences.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.timeTableSettingActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import app.alarm.AlarmUtils;

public class TimetablePrefSelectListener implements MaterialDialog.ListCallbackSingleChoice {
    public final timeTableSettingActivity activity;

    public TimetablePrefSelectListener(timeTableSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        ClassUpApplication.getInstance();
        // Mode 0 sets the start; any other mode sets the end. For example, mode 1 with which 3
        // stores 3 as the end index and shows values[3] in the end view.
        if (timeTableSettingActivity.getPickerMode(activity) == 0) {
            timeTableSettingActivity.setStartIndex(activity, which);
            timeTableSettingActivity.getStartView(activity).setText(timeTableSettingActivity.getValues(activity)[timeTableSettingActivity.getStartIndex(activity)]);
        } else {
            timeTableSettingActivity.setEndIndex(activity, which);
            timeTableSettingActivity.getEndView(activity).setText(timeTableSettingActivity.getValues(activity)[timeTableSettingActivity.getEndIndex(activity)]);
        }
        // The reload flag is set after either kind of choice.
        AlarmUtils.saveBoolean(AlarmUtils.getUserPreferences(activity), "isNeedReloadTable", true);
        // Returning true tells MaterialDialog to accept the selection.
        return true;
    }
}
