/*
 * Saves the reminder lead time picked in a list dialog for the subject being edited, then closes
 * the dialog. The selected index becomes a number of minutes, stored in user preferences under a
 * key built from the controller's static editingSubjectId. That id must therefore be set before
 * the dialog is shown.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import app.alarm.AlarmUtils;

public class AlarmTimeDialogListener implements DialogInterface.OnClickListener {
    /**
     * Used only to get a Context for the preferences.
     */
    public final ClassUpController controller;

    public AlarmTimeDialogListener(ClassUpController parent) {
        controller = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("ClassUpController", "alarm_id : " + ClassUpController.editingSubjectId);
        SharedPreferences userPrefs = AlarmUtils.getUserPreferences(ClassUpController.getContext(controller));
        // Indices 0 to 5 map to 0, 5, 10, 15, 30 and 60 minutes. For example, which 3 stores 15
        // under "SubjectAlarmTime_" plus the id. Any other index stores nothing.
        switch (which) {
            case 0:
                AlarmUtils.saveInt(userPrefs, "SubjectAlarmTime_" + ClassUpController.editingSubjectId, 0);
                break;
            case 1:
                AlarmUtils.saveInt(userPrefs, "SubjectAlarmTime_" + ClassUpController.editingSubjectId, 5);
                break;
            case 2:
                AlarmUtils.saveInt(userPrefs, "SubjectAlarmTime_" + ClassUpController.editingSubjectId, 10);
                break;
            case 3:
                AlarmUtils.saveInt(userPrefs, "SubjectAlarmTime_" + ClassUpController.editingSubjectId, 15);
                break;
            case 4:
                AlarmUtils.saveInt(userPrefs, "SubjectAlarmTime_" + ClassUpController.editingSubjectId, 30);
                break;
            case 5:
                AlarmUtils.saveInt(userPrefs, "SubjectAlarmTime_" + ClassUpController.editingSubjectId, 60);
                break;
            default:
                break;
        }
        // Reads the value back with a default of 0, so a key that was never written also logs 0.
        Log.d("ClassUpController", "alarm time : " + userPrefs.getInt("SubjectAlarmTime_" + ClassUpController.editingSubjectId, 0));
        // The 'which' argument contains the index position of the selected item
        dialog.dismiss();
    }
}
