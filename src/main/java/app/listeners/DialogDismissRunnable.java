/*
 * Dismisses the event list activity's progress dialog if it is showing and clears the stored
 * reference, so a later check finds no dialog.
 */
package app.listeners;

import com.afollestad.materialdialogs.MaterialDialog;

import android.os.Build;

import com.evvevan.ClassUp.eventListActivity;

public class DialogDismissRunnable implements Runnable {
    public final eventListActivity activity;

    public DialogDismissRunnable(com.evvevan.ClassUp.newNoteFragment.NoteSyncTask host, eventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Activity.isDestroyed exists from API 17 on, so only those versions skip a dialog whose
        // activity is destroyed. Older versions check just the dialog.
        if (Build.VERSION.SDK_INT >= 17) {
            if (!this.activity.isDestroyed() && eventListActivity.getProgressDialog(this.activity) != null && eventListActivity.getProgressDialog(this.activity).isShowing()) {
                eventListActivity.getProgressDialog(this.activity).dismiss();
                eventListActivity.setProgressDialog(this.activity, (MaterialDialog) null);
            }
        } else if (eventListActivity.getProgressDialog(this.activity) != null && eventListActivity.getProgressDialog(this.activity).isShowing()) {
            eventListActivity.getProgressDialog(this.activity).dismiss();
            eventListActivity.setProgressDialog(this.activity, (MaterialDialog) null);
        }
    }
}
