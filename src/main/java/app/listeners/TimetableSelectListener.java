/*
 * Single-choice callback that stores the picked index on the timetable settings activity, shows
 * the matching label from its selection values, and flags the application's settings as changed.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.timeTableSettingActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public class TimetableSelectListener implements MaterialDialog.ListCallbackSingleChoice {
    public final timeTableSettingActivity activity;

    public TimetableSelectListener(timeTableSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        timeTableSettingActivity.setSelectedIndex(activity, which);
        // which indexes the selection values directly, so the dialog's items must follow that
        // array's order.
        timeTableSettingActivity.getSelectedView(activity).setText(timeTableSettingActivity.getSelectionValues(activity)[timeTableSettingActivity
                .getSelectedIndex(activity)]);
        // Marks the table settings as changed after every choice.
        app.settingsChanged = true;
        // Returning true tells MaterialDialog to accept the choice.
        return true;
    }
}
