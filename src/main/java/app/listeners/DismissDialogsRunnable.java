/*
 * Runs after a note sync task finishes: it dismisses the fragment's progress and loading dialogs
 * if they are showing and, when the task set resyncRequested, starts another sync from the server.
 * On API 18 and later it first checks whether the hosting activity is destroyed and returns
 * without doing anything if it is.
 */
package app.listeners;

import android.os.Build;

import com.evvevan.ClassUp.newNoteFragment;

public class DismissDialogsRunnable implements Runnable{
    public final com.evvevan.ClassUp.newNoteFragment.NoteSyncTask task;
    public final newNoteFragment fragment;

    public DismissDialogsRunnable(com.evvevan.ClassUp.newNoteFragment.NoteSyncTask task,newNoteFragment fragment) {
        this.task = task;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Activity.isDestroyed exists only from API 17, and this branch starts at API 18; older
        // versions skip the check and run the same steps below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!newNoteFragment.getClassUpActivity(fragment).isDestroyed()) {

                // Each dialog is checked for null and for being shown before dismiss, because
                // either one may never have been created or may already be closed.
                if (newNoteFragment.getProgressDialog(fragment) != null && newNoteFragment.getProgressDialog(fragment).isShowing()) {
                    newNoteFragment.getProgressDialog(fragment).dismiss();
                }

                if (newNoteFragment.getLoadingDialog(fragment) != null && newNoteFragment.getLoadingDialog(fragment).isShowing()) {
                    newNoteFragment.getLoadingDialog(fragment).dismiss();
                }
                if (task.resyncRequested)
                {
                    fragment.syncNotesFromServer();
                }
            } else {
                return;
            }
        } else {
            if (newNoteFragment.getProgressDialog(fragment) != null && newNoteFragment.getProgressDialog(fragment).isShowing()) {
                newNoteFragment.getProgressDialog(fragment).dismiss();
            }

            if (newNoteFragment.getLoadingDialog(fragment) != null && newNoteFragment.getLoadingDialog(fragment).isShowing()) {
                newNoteFragment.getLoadingDialog(fragment).dismiss();
            }
            if (task.resyncRequested)
            {
                fragment.syncNotesFromServer();
            }
        }
    }
}
