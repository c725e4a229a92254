/*
 * Dialog button handler that cancels a pending runtime permission request and makes sure a
 * first-prompt preference ends up stored as true.
 */
package app.listeners;

import permissions.dispatcher.PermissionRequest;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.PreviewSettingActivity;


public class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final PermissionRequest dialog;

    public PermissionDialogClickListener(PreviewSettingActivity activity, PermissionRequest dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        // Writes only when the stored value is false; a missing key reads as true and is left
        // unwritten.
        if (!app.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)) {
            app.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
            // commit() writes synchronously and blocks until the value is saved.
            app.prefsEditor.commit();
        }
        // cancel() ends the pending request without showing the system permission prompt.
        dialog.cancel();
    }
}
