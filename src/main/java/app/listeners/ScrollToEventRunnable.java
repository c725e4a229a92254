/*
 * Delayed step posted by EventListUpdateRunnable. It refreshes the sectioned adapter, converts
 * that runnable's target section and row into a list index, scrolls the note list so the index
 * sits at the top, and collapses the app bar.
 */
package app.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evvevan.ClassUp.eventListActivity;

public class ScrollToEventRunnable implements Runnable {
    public final EventListUpdateRunnable task;
    public ScrollToEventRunnable(EventListUpdateRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        eventListActivity.getSectionedAdapter(task.activity).notifyDataChanged();
        // The target comes from the parent task, so it is the position known when that task was
        // created.
        int pp = eventListActivity.getSectionedAdapter(task.activity).indexOf(task.target.first, task.target.second);
        if (task.target.second==0 && pp>=1) pp--; // first item of a section: scroll to the row before it

        ((LinearLayoutManager)eventListActivity.getNoteList(task.activity).getLayoutManager()).scrollToPositionWithOffset(pp, 0);
        task.activity.appbar.setExpanded(false);
    }
}
