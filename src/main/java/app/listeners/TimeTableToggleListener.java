/*
 * Click handler on the timetable settings screen that flips the toggle view. A checked view
 * becomes unchecked with toggle state 0; an unchecked one becomes checked with state 1. Each click
 * also sets the application's settingsChanged flag.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimeTableToggleListener implements View.OnClickListener {
    public final timeTableSettingActivity activity;

    public TimeTableToggleListener(timeTableSettingActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        final ClassUpApplication application = ClassUpApplication.getInstance();
        // The branch is chosen from isChecked before the view changes, so state 1 always pairs
        // with a checked view.
        if(timeTableSettingActivity.getToggleView(activity).isChecked()){
            timeTableSettingActivity.setToggleState(activity, 0);
            timeTableSettingActivity.getToggleView(activity).setChecked(false);
        }else{
            timeTableSettingActivity.setToggleState(activity, 1);
            timeTableSettingActivity.getToggleView(activity).setChecked(true);
        }

        application.settingsChanged = true;

    }
}
