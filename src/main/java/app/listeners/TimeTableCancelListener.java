/*
 * Sets the selected picker to -1 and cancels the dialog. The value -1 matches neither the start
 * (0) nor the end (1) branch of the confirm listener.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimeTableCancelListener implements View.OnClickListener {
    public final timeTableSettingActivity activity;
    public final Dialog dialog;

    public TimeTableCancelListener(timeTableSettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        timeTableSettingActivity.setSelectedPicker(this.activity, -1);
        this.dialog.cancel();
    }
}
