/*
 * Click handler on the timetable settings screen that only opens the activity's settings dialog
 * through showSettingsDialog.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.timeTableSettingActivity;

public class SettingsClickListener implements View.OnClickListener {
    public final timeTableSettingActivity activity;
    public SettingsClickListener(timeTableSettingActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.showSettingsDialog();
    }
}
