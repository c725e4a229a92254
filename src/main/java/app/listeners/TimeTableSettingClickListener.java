package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.timeTableSettingActivity;

/**
 * Click handler that switches the timetable settings screen to tab index 5 whenever the view it is
 * attached to is clicked.
 */
public class TimeTableSettingClickListener implements View.OnClickListener {
    public final timeTableSettingActivity activity;

    public TimeTableSettingClickListener(timeTableSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectTab(5);
    }
}
