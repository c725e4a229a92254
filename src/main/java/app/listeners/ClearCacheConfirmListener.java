/*
 * When the dialog is confirmed, makes sure a stored permission preference is true and then lets
 * the pending permission request continue.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.eventListActivity;

import permissions.dispatcher.PermissionRequest;

public class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    public final PermissionRequest callback;

    public ClearCacheConfirmListener(eventListActivity eventListActivity, PermissionRequest callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        // The preference reads as true when absent, so it is written only when stored as false.
        // commit writes synchronously, so the value is saved before proceed runs.
        if (!app.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)) {
            app.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
            app.prefsEditor.commit();
        }

        this.callback.proceed();
    }
}
