/*
 * Applies a freshly loaded note map to the event list screen. It stores the map in the activity,
 * rebuilds the section keys, gives the keys and notes to the sectioned adapter and notifies it,
 * and passes the same map to the note manager. It then shows or hides the empty-state layout. When
 * notes exist, it posts a ScrollToEventRunnable after 100 ms, which reads this object's activity
 * and target fields.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.eventListActivity;

import java.util.HashMap;

public class EventListUpdateRunnable implements Runnable {
    public final eventListActivity activity;
    /**
     * The raw map is passed unchanged to both setNotesByDate and applyNotes.
     */
    public final HashMap itemMap;
    /**
     * Section and row pair that ScrollToEventRunnable turns into a list index.
     */
    public final IntPair target;

    public EventListUpdateRunnable(eventListActivity activity, HashMap itemMap, IntPair target) {
        this.activity = activity;
        this.itemMap = itemMap;
        this.target = target;
    }

    @Override
    public void run() {
        eventListActivity.setNotesByDate(activity, itemMap);

        // Section keys are rebuilt before setData so that the adapter receives keys matching the
        // new notes map.
        activity.fillSectionKeys(eventListActivity.getSectionKeys(activity));
        eventListActivity.getSectionedAdapter(activity).setData(eventListActivity.getSectionKeys(activity), eventListActivity.getNotesByDate(activity));
        eventListActivity.getSectionedAdapter(activity).notifier.notifyChanged();
        eventListActivity.getSectionedAdapter(activity).notifyDataChanged();

        eventListActivity.getNoteManager(activity).applyNotes(itemMap);

        // Scrolling is skipped when notesByDate is empty, since there is no row to target.
        if (eventListActivity.getNotesByDate(activity).size() != 0)
            eventListActivity.getNoteList(activity).postDelayed(new ScrollToEventRunnable(this), 100);

        // In MyNoteType mode, emptiness follows notesByDate. Any other kind follows the notice
        // notes instead, so an empty notice list shows the empty layout even when notesByDate has
        // entries.
        if (activity.getCurrentKind() == NoteKind.MyNoteType) {
            if (eventListActivity.getNotesByDate(activity).size() != 0) {
                eventListActivity.getEmptyLayout(activity).setVisibility(View.GONE);
            }
            else {
                eventListActivity.getEmptyLayout(activity).setVisibility(View.VISIBLE);
            }
        }
        else {  //notice mode
            if (eventListActivity.getNoticeNotes(activity).size() != 0) {
                eventListActivity.getEmptyLayout(activity).setVisibility(View.GONE);
            }
            else {
                eventListActivity.getEmptyLayout(activity).setVisibility(View.VISIBLE);
            }
        }
    }
}
