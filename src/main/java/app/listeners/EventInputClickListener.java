/*
 * Shows a single-choice list of the activity's alarmOptions and hands the chosen index to
 * ItemSelectListener, which stores it on the schedule.
 */
package app.listeners;

import com.afollestad.materialdialogs.MaterialDialog;

import android.view.View;

import com.evvevan.ClassUp.EventInputActivity;
import com.evvevan.ClassUp.R;

public class EventInputClickListener implements View.OnClickListener {
    public final EventInputActivity activity;
    public EventInputClickListener(EventInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MaterialDialog.Builder listDialogBuilder = new MaterialDialog.Builder(activity);
        listDialogBuilder.items(activity.alarmOptions);
        // The preselected row is the current alertType's value, so alarmOptions must be ordered
        // like the AlertType values 0 to 9.
        listDialogBuilder.itemsCallbackSingleChoice(activity.schedule.alertType.value, new ItemSelectListener(this));
        listDialogBuilder.title(R.string.Choose);
        listDialogBuilder.show();
    }
}
