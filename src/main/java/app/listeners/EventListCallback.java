/*
 * Receives finished network request tasks for the event list screen. A task with any status other
 * than 3 or 4 is passed on to a NoteSyncTask run against the activity. Status 3 or 4 ends the
 * flow: the stored edit ids are cleared, JustDone is reset to false, the preferences are
 * committed, and the activity's progress dialog is dismissed if it is showing.
 */
package app.listeners;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.eventListActivity;

public class EventListCallback implements TaskQueue.TaskCallback {

    public final eventListActivity activity;

    public EventListCallback(eventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskDone(NetworkRequestTask requestTask) {
        int status = requestTask.status;
        if (status != 4 && status != 3) {
            new com.evvevan.ClassUp.newNoteFragment.NoteSyncTask(activity).execute(requestTask);
        } else {
            ClassUpApplication app = ClassUpApplication.getInstance();
            app.prefsEditor.putString("editPrevUniqueId", null);
            app.prefsEditor.putString("editUniqueId", null);
            app.prefsEditor.putBoolean("JustDone", false);
            app.prefsEditor.commit();
            if (eventListActivity.getProgressDialog(activity) != null
                    && eventListActivity.getProgressDialog(activity).isShowing()) {
                eventListActivity.getProgressDialog(activity).dismiss();
            }
        }
    }
}
