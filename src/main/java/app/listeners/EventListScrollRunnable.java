/*
 * Runnable that scrolls the activity's note list vertically by the activity's stored scroll
 * offset, truncated to an int.
 */
package app.listeners;

import com.evvevan.ClassUp.eventListActivity;

public class EventListScrollRunnable implements Runnable {

    public final eventListActivity activity;

    @Override
    public void run() {
        eventListActivity.getNoteList(activity).scrollBy(0, (int) eventListActivity.getScrollOffset(activity));
    }

    public EventListScrollRunnable(eventListActivity p) {
        activity = p;
    }

}
