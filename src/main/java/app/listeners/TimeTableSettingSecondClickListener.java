/*
 * Click listener that opens setting number 2 on the timetable settings screen, using the same
 * openSetting call as the first listener.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimeTableSettingSecondClickListener implements View.OnClickListener
{
    public final timeTableSettingActivity activity;

    public TimeTableSettingSecondClickListener(timeTableSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.openSetting(2);
    }
}
