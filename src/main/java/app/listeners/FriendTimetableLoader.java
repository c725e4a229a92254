/*
 * Shows a friend's timetables on the activity if the given list is non-empty; otherwise it shows a
 * loading dialog and starts a background HTTP fetch of that user's timetables. With entries, it
 * stores the list and picks the first entry whose isRegistered is 1, or the last entry if none is.
 * It records that entry's index and updates the data manager's range for it. It then rebuilds the
 * view switcher and applies the theme, background and timetable, in that order.
 */
package app.listeners;

import com.evvevan.ClassUp.friendTimetableActivity;

import java.util.Iterator;
import java.util.LinkedList;

public class FriendTimetableLoader implements Runnable {
    public final LinkedList items;
    public final friendTimetableActivity activity;

    public FriendTimetableLoader(friendTimetableActivity activity, LinkedList items) {
        this.activity = activity;
        this.items = items;
    }


    @Override
    public void run() {
        if (items.size() != 0) {
            int index = 0;

            friendTimetableActivity.setTimetables(activity, items);

            Iterator tableIter = items.iterator();
            while (tableIter.hasNext()) {
                // index counts the entries before the match, so a registered entry in third place
                // gives index 2.
                TimetableEntry entry = (TimetableEntry) tableIter.next();
                if (entry.isRegistered == 1) {
                    friendTimetableActivity.setSelectedIndex(activity, index);
                    friendTimetableActivity.setCurrentTimetable(activity, entry);
                    break;
                }
                index++;
            }

            // The fallback runs only when no current timetable is set; for example, with three
            // entries and none registered, the last entry and index 2 are chosen.
            if (friendTimetableActivity.getCurrentTimetable(activity) ==
                    null) {
                friendTimetableActivity.setCurrentTimetable(activity, (TimetableEntry) items.getLast());
                friendTimetableActivity.setSelectedIndex(activity, items.size() - 1);
            }

            friendTimetableActivity.getDataManager(activity).updateTimetableRange(friendTimetableActivity.getCurrentTimetable(activity));

            // Setting the activity as factory lets the switcher build its views; the current view
            // is then focused before the theme and timetable are applied.
            friendTimetableActivity.getSwitcher(activity).setFactory(activity);
            friendTimetableActivity.getSwitcher(activity).getCurrentView().requestFocus();
            activity.applyTheme();
            activity.loadBackground();
            activity.postTimetable();
        } else {
            friendTimetableActivity.setLoadingDialog(activity, LoadingDialog.showLoadingDialog(activity,
                    null, true, null));

            String query = "https://www.timetable-app.example/users/" + friendTimetableActivity.getUserId(activity) +
                    "/get_timetables?version=1";
            // The new thread is stored on the activity before start() is called, so the activity
            // holds the reference while the fetch runs.
            friendTimetableActivity.setFetchThread(activity, activity.new HttpFetchThread(query, null, 0));
            friendTimetableActivity.getFetchThread(activity).start();
        }
    }
}
