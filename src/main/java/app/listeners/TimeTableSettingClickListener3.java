/*
 * Calls showSetting(0) on the time-table settings activity whenever the attached view is clicked.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimeTableSettingClickListener3 implements View.OnClickListener {
    public final timeTableSettingActivity activity;

    public TimeTableSettingClickListener3(timeTableSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSetting(0);
    }
}
