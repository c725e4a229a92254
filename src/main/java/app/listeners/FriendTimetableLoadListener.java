package app.listeners;

import com.evvevan.ClassUp.friendTimetableActivity;

public class FriendTimetableLoadListener implements TaskQueue.TaskCallback {
    public final friendTimetableActivity activity;

    public FriendTimetableLoadListener(friendTimetableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskDone(NetworkRequestTask task) {
        // Status 3 or 4 only refreshes the views. Any other status passes the task on to a new
        // TimetableSyncTask.
        if (task.status != 4 && task.status != 3) {
            (this.activity.new TimetableSyncTask()).execute(new NetworkRequestTask[]{task});
        } else {
            this.activity.refreshTimetableViews();
        }

    }
}
