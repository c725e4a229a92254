/*
 * Click listener that hides the settings screen's action panel and clears its visible, editing and
 * selected flags.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimetableHideListener implements View.OnClickListener {

    public final timeTableSettingActivity activity;

    public TimetableHideListener(timeTableSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // hide the action panel and reset its state

        timeTableSettingActivity.getActionPanel(activity).setVisibility(View.GONE);

        // All three flags are reset together so the activity's state matches the hidden panel.
        timeTableSettingActivity.setActionPanelVisible(activity, false);
        timeTableSettingActivity.setActionEditing(activity, false);
        timeTableSettingActivity.setActionSelected(activity, false);
    }
}
