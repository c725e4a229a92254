/*
 * Decides whether the event list's empty placeholder shows whenever the input bar is shown or
 * hidden. While the bar is hidden the placeholder follows the list that matches the activity's
 * bulletin type: the notes by date for the personal type, the notice notes otherwise. While the
 * bar is shown the placeholder is always hidden.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.TextInputBar;
import com.evvevan.ClassUp.eventListActivity;

/**
 * Shows the empty layout while the input bar is hidden and the current list has no entries.
 */
public class EventListVisibilityListener implements TextInputBar.OnInputBarShowListener {

    public final eventListActivity activity;

    public EventListVisibilityListener(eventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowChanged(boolean show) {
        if (!show) {
            if ((activity.getBulletinType() == NoteKind.MyNoteType)) {
                // For the personal type, a null list counts as empty, the same as a list of size
                // zero.
                if ((eventListActivity.getNotesByDate(activity) == null) || (eventListActivity.getNotesByDate(activity).size() == 0)) {
                    eventListActivity.getEmptyLayout(activity).setVisibility(View.VISIBLE);
                }
                else {
                    eventListActivity.getEmptyLayout(activity).setVisibility(View.GONE);
                }
            } else {
                if ((eventListActivity.getNoticeNotes(activity).size() == 0)) {
                    eventListActivity.getEmptyLayout(activity).setVisibility(View.VISIBLE);
                } else {
                    eventListActivity.getEmptyLayout(activity).setVisibility(View.GONE);
                }
            }
        } else {
            // The open input bar covers the list area, so the placeholder is hidden whatever the
            // list holds.
            eventListActivity.getEmptyLayout(activity).setVisibility(View.GONE);
        }
    }
}
