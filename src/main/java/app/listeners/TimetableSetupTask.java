package app.listeners;

import com.evvevan.ClassUp.friendTimetableActivity;

import java.util.LinkedList;

/**
 * Installs the fetched timetables on the activity and picks the current one. Then it loads it and
 * sets up the switcher.
 */
public class TimetableSetupTask implements Runnable {
    public final com.evvevan.ClassUp.TimetableResponseHandler host;
    public final LinkedList<TimetableEntry> list;

    public TimetableSetupTask(com.evvevan.ClassUp.TimetableResponseHandler host, LinkedList<TimetableEntry> list) {
        this.host = host;
        this.list = list;
    }

    @Override
    public void run() {
        friendTimetableActivity.setTimetables(com.evvevan.ClassUp.TimetableResponseHandler.getActivity(host), list);
        // Counts the entries passed over, so the selected index equals the registered entry's list
        // position.
        int mainIndex = 0;
        // select the registered timetable, else the last one
        for (TimetableEntry entry : list) {
            // Only the first registered entry is taken.
            if (entry.isRegistered == 1) {
                friendTimetableActivity.setSelectedIndex(com.evvevan.ClassUp.TimetableResponseHandler.getActivity(host), mainIndex);
                friendTimetableActivity.setCurrentTimetable(com.evvevan.ClassUp.TimetableResponseHandler.getActivity(host), entry);
                break;
            }
            mainIndex++;
        }

        // Read back from the activity, so a current timetable left from an earlier run also skips
        // this fallback to the last entry.
        if (friendTimetableActivity.getCurrentTimetable(com.evvevan.ClassUp.TimetableResponseHandler.getActivity(host)) == null
                && list.size() != 0) {
            friendTimetableActivity.setCurrentTimetable(com.evvevan.ClassUp.TimetableResponseHandler.getActivity(host), list.getLast());
            friendTimetableActivity.setSelectedIndex(com.evvevan.ClassUp.TimetableResponseHandler.getActivity(host), list.size()-1);
        }

        if (friendTimetableActivity.getCurrentTimetable(com.evvevan.ClassUp.TimetableResponseHandler.getActivity(host)) != null) {
            friendTimetableActivity.getDataManager(com.evvevan.ClassUp.TimetableResponseHandler.getActivity(host))
                    .loadTimetable(friendTimetableActivity.getCurrentTimetable(com.evvevan.ClassUp.TimetableResponseHandler.getActivity(host)));
        }

        // The activity itself serves as the switcher's factory.
        friendTimetableActivity.getSwitcher(com.evvevan.ClassUp.TimetableResponseHandler.getActivity(host)).setFactory(com.evvevan.ClassUp.TimetableResponseHandler.getActivity(host));
        friendTimetableActivity.getSwitcher(com.evvevan.ClassUp.TimetableResponseHandler.getActivity(host)).getCurrentView().requestFocus();
        // An empty list skips theme and background and marks the selection -1. The switcher is
        // still set up above.
        if(list.size() != 0) {
            com.evvevan.ClassUp.TimetableResponseHandler.getActivity(host).applyTheme();
            com.evvevan.ClassUp.TimetableResponseHandler.getActivity(host).loadBackground();
        }
        else
            friendTimetableActivity.setSelectedIndex(com.evvevan.ClassUp.TimetableResponseHandler.getActivity(host), -1);
    }

}
