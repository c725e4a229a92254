/*
 * Click listener that opens setting number 1 on the timetable settings screen, using the same
 * openSetting call as the second listener.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimeTableSettingFirstClickListener implements View.OnClickListener
{
    public final timeTableSettingActivity activity;

    public TimeTableSettingFirstClickListener(timeTableSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.openSetting(1);
    }
}
