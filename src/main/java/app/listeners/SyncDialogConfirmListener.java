package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.SyncAppActivity;

/**
 * Dialog button handler that starts the sync activity's sync process on click, whichever button
 * index is passed.
 */
public class SyncDialogConfirmListener implements DialogInterface.OnClickListener {
    public final SyncAppActivity activity;

    public SyncDialogConfirmListener(SyncAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.startSync();
    }
}
