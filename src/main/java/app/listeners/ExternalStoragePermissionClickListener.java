/*
 * Positive button of the storage-permission rationale dialog: it resets the stored "never ask"
 * preference to true, then lets the PermissionsDispatcher request go ahead. The activity argument
 * is accepted but not kept.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.friendTimetableActivity;

import permissions.dispatcher.PermissionRequest;

public class ExternalStoragePermissionClickListener implements DialogInterface.OnClickListener {
    public final PermissionRequest callback;

    public ExternalStoragePermissionClickListener(friendTimetableActivity activity,
                                                  PermissionRequest callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        // The default of true means a missing key is treated as already true, so a write happens
        // only when false was stored.
        if (!app.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)) {
            app.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
            app.prefsEditor.commit();
        }
        // proceed continues the pending permission request that this dialog interrupted.
        callback.proceed();
    }
}
