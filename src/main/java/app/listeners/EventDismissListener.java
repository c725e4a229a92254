/*
 * Clears the editing flag of the owning event list activity whenever the long-press dialog is
 * dismissed, however it closes.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.eventListActivity;

public class EventDismissListener implements DialogInterface.OnDismissListener {
    public final EventLongClickListener2 owner;

    public EventDismissListener(EventLongClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        eventListActivity.setEditing(owner.parent.activity, false);
    }
}
