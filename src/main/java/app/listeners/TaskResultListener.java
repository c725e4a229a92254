/*
 * TaskQueue callback for the timetable fragment. A task with status 3 or 4 sends event 512 to the
 * controller with value 8 when both recent timetables and upcoming subjects are empty, or 0
 * otherwise, and then refreshes the pages. Any other status starts a TimetableSyncTask with the
 * task.
 */
package app.listeners;

import android.util.Log;

/**
 * Task 결과 처리리스너
 */
public class TaskResultListener implements TaskQueue.TaskCallback {

    public final TimetableFragment fragment;

    public TaskResultListener(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaskDone(NetworkRequestTask task) {

        // The controller is obtained with the fragment's activity and 0.
        ClassUpController controller = ClassUpController.getInstance(TimetableFragment.getClassUpActivity(fragment),0);

        if (task.status == 4 || task.status == 3) {
            Log.d("classFragment", "Cancel or failed");

            if (ClassUpController.mRecentTimetables.size() == 0 &&
                    ClassUpController.mUpcomingSubjects.size() == 0) {
                controller.sendEventWithValue(this, 512L, null, 8);
            }
            else {
                controller.sendEventWithValue(this, 512L, null, 0);
            }

            fragment.refreshPages();

        }
        else {

            new TimetableFragment.TimetableSyncTask(fragment).execute(task);
        }

    }
}
