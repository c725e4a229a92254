/*
 * Button handler for the storage-permission rationale on the profile update screen. It sets
 * isFirstWriteExternalStoragePermissionNeverAsk back to true when it is false, then cancels the
 * pending PermissionRequest held in the field.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.profileUpdateActivity;

import permissions.dispatcher.PermissionRequest;

public class ProfileStoragePermissionListener implements DialogInterface.OnClickListener {

    public final PermissionRequest dialog;

    public ProfileStoragePermissionListener(profileUpdateActivity profileUpdateActivity, PermissionRequest dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication app = ClassUpApplication.getInstance();

        if(!app.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)) {
            app.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
            app.prefsEditor.commit();
        }

        // The field is cancelled, not the DialogInterface argument.
        this.dialog.cancel();
    }
}
