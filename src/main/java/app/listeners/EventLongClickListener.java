/*
 * Handles a long press on an event list entry by opening a MaterialDialog menu whose title
 * previews the note's text. The activity is switched into editing mode before the dialog is built.
 * Menu choices go to a NoteMenuListener and dismissal goes to an EventListDismissListener, and
 * both are given this listener rather than single values.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.eventListActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public class EventLongClickListener implements View.OnLongClickListener {
    private final eventListActivity.EventListItemHolder holder;
    private final Note item;
    private final int column;
    private final int row;

    public EventLongClickListener(eventListActivity.EventListItemHolder holder, Note item, int column, int row) {
        this.holder = holder;
        this.item = item;
        this.column = column;
        this.row = row;
    }

    @Override
    public boolean onLongClick(View view) {
        // This default title is kept if the preview below throws, for example when the note text
        // is null and length() fails.
        String title = holder.activity.getString(R.string.None);
        try {
            // Text under 15 characters is shown whole. Longer text keeps its first 14 characters
            // plus an ellipsis, so a 20-character note yields a 17-character title.
            if (item.plainContent.length() < 15) {
                title = item.plainContent;
            } else {
                title = item.plainContent.substring(0, 14);
                title = title + "...";
            }
        } catch (Exception ignored) {
        }

        eventListActivity.setEditing(holder.activity, true);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(holder.activity);
        builder.title(title);
        builder.items(holder.activity.getString(android.R.string.copy),
                holder.activity.getString(R.string.Delete),
                holder.activity.getString(R.string.Cancel));

        builder.itemsCallback(new NoteMenuListener(this));
        builder.dismissListener(new EventListDismissListener(this));
        builder.show();

        // Returning true tells Android the long press was consumed.
        return true;
    }
}
