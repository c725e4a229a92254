/*
 * Saves the timetable settings from a dialog button by calling the activity's saveBtnPressed with
 * a null view, because no button view is involved here.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimeTableSaveClickListener implements DialogInterface.OnClickListener {
    public final timeTableSettingActivity activity;
    public TimeTableSaveClickListener(timeTableSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveBtnPressed(null);
    }
}
