/*
 * Shows a copy, delete and cancel menu when an event row is long-pressed, after marking the owning
 * activity as editing. The selection goes to EventActionMenuListener and dismissal to
 * EventDismissListener. Both receive this listener, so they can reach the event and its group and
 * child positions.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.eventListActivity;
import com.afollestad.materialdialogs.MaterialDialog;

public class EventLongClickListener2 implements View.OnLongClickListener {
    public final com.evvevan.ClassUp.NoteSectionAdapter parent;
    public final Note event;
    public final int groupIndex;
    public final int childIndex;

    public EventLongClickListener2(com.evvevan.ClassUp.NoteSectionAdapter parent, Note event, int groupIndex, int childIndex) {
        this.parent = parent;
        this.event = event;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    @Override
    public boolean onLongClick(View v) {
        // Text shorter than 15 characters is used whole. Longer text keeps its first 14 characters
        // plus "...", so 20 characters give 14 and the ellipsis. A null plainContent throws, is
        // caught and leaves the None title.
        String title = parent.activity.getString(R.string.None);
        try{
            if (event.plainContent.length() < 15)
                title = event.plainContent;
            else
                title = event.plainContent.substring(0, 14) + "...";
        }catch (Exception e){

        }
        // The editing flag is set before the dialog opens.
        eventListActivity.setEditing(parent.activity, true);


        MaterialDialog.Builder listDialog = new MaterialDialog.Builder(parent.activity);
        listDialog.a(title);
        listDialog.a(parent.activity.getString(android.R.string.copy), parent.activity.getString(R.string.Delete),parent.activity.getString(R.string.Cancel));

        listDialog.itemsCallback(new EventActionMenuListener(this));

        listDialog.dismissListener(new EventDismissListener(this));

        listDialog.show();

        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
