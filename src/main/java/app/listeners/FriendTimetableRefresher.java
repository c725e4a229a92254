/*
 * Runnable that sets the activity as the view switcher's factory again and focuses the switcher's
 * current view, the same two steps the loader takes after choosing a timetable.
 */
package app.listeners;

import com.evvevan.ClassUp.friendTimetableActivity;

public class FriendTimetableRefresher implements Runnable {

    public final friendTimetableActivity activity;

    public FriendTimetableRefresher(friendTimetableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        friendTimetableActivity.getSwitcher(activity).setFactory(activity);
        friendTimetableActivity.getSwitcher(activity).getCurrentView().requestFocus();
    }
}
