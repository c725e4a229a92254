/*
 * Completion callback for a queued note network task in the new-note fragment. Any status other
 * than 3 or 4 hands the same task to a new NoteSyncTask and returns. Statuses 3 and 4 end the
 * sync: they clear the fragment's initial-load and sync-started flags, remove the stored edit ids,
 * reset JustDone, and dismiss the progress dialog if it is showing.
 */
package app.listeners;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.newNoteFragment;

public class NoteSaveCallback implements TaskQueue.TaskCallback {
    public final newNoteFragment fragment;
    public NoteSaveCallback(newNoteFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onTaskDone(NetworkRequestTask task) {
        int status = task.status;
        if (status != 4 && status != 3) {
            new newNoteFragment.NoteSyncTask(fragment).execute(new NetworkRequestTask[]{task});
            return;
        }
        ClassUpApplication application = ClassUpApplication.getInstance();
        newNoteFragment.setInitialLoad(fragment, false);
        newNoteFragment.setSyncStarted(fragment, false);
        // In SharedPreferences, putting a null string removes the key, so both edit ids are
        // deleted in the single commit below.
        application.prefsEditor.putString("editPrevUniqueId", null);
        application.prefsEditor.putString("editUniqueId", null);
        application.prefsEditor.putBoolean("JustDone", false);
        application.prefsEditor.commit();

        // The null and isShowing checks let this run safely when no dialog was created or it is
        // already gone.
        if ( newNoteFragment.getProgressDialog(fragment) != null && newNoteFragment.getProgressDialog(fragment).isShowing())
            newNoteFragment.getProgressDialog(fragment).dismiss();
    }
}
