/*
 * Turns off the event list's editing mode whenever the dialog closes, reaching the activity
 * through the long-click listener's holder.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.eventListActivity;

public class EventListDismissListener implements DialogInterface.OnDismissListener {
    public final EventLongClickListener holder;

    public EventListDismissListener(EventLongClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        eventListActivity.setEditing(holder.holder.activity, false);
    }

}
