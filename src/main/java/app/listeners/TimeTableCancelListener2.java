/*
 * Handles the discard choice of the timetable settings dialog: it clears the application's
 * settingsChanged flag, cancels the dialog and finishes the activity without saving.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimeTableCancelListener2 implements DialogInterface.OnClickListener {
    public final timeTableSettingActivity activity;
    public TimeTableCancelListener2(timeTableSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication.getInstance().settingsChanged = false;
        dialog.cancel();
        activity.finish();
    }
}
