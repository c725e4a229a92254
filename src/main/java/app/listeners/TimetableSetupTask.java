/*
 * Installs a loaded list of timetables on the friend timetable activity and picks the current one:
 * the first entry marked as registered, or else the last entry. It then updates the data manager's
 * range for that timetable and sets up the view switcher. When the list is not empty it applies
 * the theme and background; when it is empty it sets the selected index to -1.
 */
package app.listeners;

import com.evvevan.ClassUp.friendTimetableActivity;

import java.util.LinkedList;

public class TimetableSetupTask implements Runnable {
    public final friendTimetableActivity.TimetableResponseHandler host;
    public final LinkedList<TimetableEntry> list;

    public TimetableSetupTask(friendTimetableActivity.TimetableResponseHandler host, LinkedList<TimetableEntry> list) {
        this.host = host;
        this.list = list;
    }

    @Override
    public void run() {
        friendTimetableActivity.setTimetables(host.activity, list);
        int mainIndex = 0;
        // select the registered timetable, else the last one
        for (TimetableEntry entry : list) {
            if (entry.isRegistered == 1) {
                friendTimetableActivity.setSelectedIndex(host.activity, mainIndex);
                friendTimetableActivity.setCurrentTimetable(host.activity, entry);
                break;
            }
            mainIndex++;
        }

        // This fallback runs only while the activity has no current timetable, so a timetable
        // already set before this task is kept.
        if (friendTimetableActivity.getCurrentTimetable(host.activity) == null
                && list.size() != 0) {
            friendTimetableActivity.setCurrentTimetable(host.activity, list.getLast());
            friendTimetableActivity.setSelectedIndex(host.activity, list.size()-1);
        }

        if (friendTimetableActivity.getCurrentTimetable(host.activity) != null) {
            friendTimetableActivity.getDataManager(host.activity)
                    .updateTimetableRange(friendTimetableActivity.getCurrentTimetable(host.activity));
        }

        // setFactory must come first, because the switcher's views are created by the factory and
        // getCurrentView needs one to exist.
        friendTimetableActivity.getSwitcher(host.activity).setFactory(host.activity);
        friendTimetableActivity.getSwitcher(host.activity).getCurrentView().requestFocus();
        if(list.size() != 0) {
            host.activity.applyTheme();
            host.activity.loadBackground();
        }
        else
            friendTimetableActivity.setSelectedIndex(host.activity, -1);
    }

}
