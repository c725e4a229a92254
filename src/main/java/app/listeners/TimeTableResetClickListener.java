/*
 * Dialog button handler on the new timetable screen. It sets the activity's picker mode to -1 and
 * then cancels the dialog, without recomputing any periods or labels.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.evvevan.ClassUp.createNewTimeTableActivity;

public class TimeTableResetClickListener implements View.OnClickListener {
    public final createNewTimeTableActivity activity;
    public final Dialog dialog;

    public TimeTableResetClickListener(createNewTimeTableActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        createNewTimeTableActivity.setPickerMode(this.activity, -1);
        this.dialog.cancel();
    }
}
