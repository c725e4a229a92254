/*
 * Stores the chosen alarm option: the list index becomes the schedule's alert type, and the
 * matching alarmOptions label is shown in alarmInfo.
 */
package app.listeners;

import com.afollestad.materialdialogs.MaterialDialog;

import android.view.View;

public class ItemSelectListener implements MaterialDialog.ListCallbackSingleChoice {
    public final EventInputClickListener owner;
    public ItemSelectListener(EventInputClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSelection(MaterialDialog listDialog, View itemView, int index, CharSequence cs) {
        owner.activity.schedule.setAlertType(index);
        owner.activity.alarmInfo.setText(owner.activity.alarmOptions[index]);
        // Returning true accepts the selection in the dialog.
        return true;
    }
}
