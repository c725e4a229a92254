/*
 * Runnable that reloads an event list's section keys through the activity, then pushes the new
 * keys and notes into its sectioned adapter and clears the pending-sync flag. It counts rows
 * before and after the reload as loaded notes plus one header per section key. The difference is
 * reported as a range inserted at position 0.
 */
package app.listeners;

import com.evvevan.ClassUp.eventListActivity;

import java.util.LinkedList;

public class EventListRefresher implements Runnable {
    public final EventListScrollListener loader;
    public EventListRefresher(EventListScrollListener loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        int totalNoticesBefore = 0, loadedNoticesBefore = 0;
        LinkedList<Note> listBefore;
        for(String dateKey: eventListActivity.getSectionKeys(loader.activity)) {
            listBefore = eventListActivity.getNotesByDate(loader.activity).get(dateKey);
            if (listBefore != null) {
                loadedNoticesBefore += listBefore.size();
            }
        }
        // Each section key adds one header row; for example 2 dates holding 3 and 4 notes give 7 +
        // 2 = 9 rows.
        totalNoticesBefore = loadedNoticesBefore + eventListActivity.getSectionKeys(loader.activity).
                size();

        loader.activity.fillSectionKeys(eventListActivity.getSectionKeys(loader.activity));

        int totalNoticesAfter = 0, loadedNoticesAfter = 0;
        LinkedList<Note> listAfter;
        for(String dateKey: eventListActivity.getSectionKeys(loader.activity)) {
            listAfter = eventListActivity.getNotesByDate(loader.activity).get(dateKey);
            if(listAfter != null) {
                loadedNoticesAfter += listAfter.size();
            }
        }
        totalNoticesAfter = loadedNoticesAfter + eventListActivity.getSectionKeys(loader.activity).
                size();

        // The adapter receives the new keys and notes before the insertion notice, so the inserted
        // rows already exist when the list asks the adapter for them.
        eventListActivity.getSectionedAdapter(loader.activity).update(
                eventListActivity.getSectionKeys(loader.activity),
                eventListActivity.getNotesByDate(loader.activity));

        eventListActivity.getSectionedAdapter(loader.activity).notifier.notifyItemRangeInserted(
                0, totalNoticesAfter - totalNoticesBefore
        );
        eventListActivity.setHasPendingSync(loader.activity, false);

    }
}
