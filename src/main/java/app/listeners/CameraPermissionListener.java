/*
 * Dialog click handler that sets the "isFirstCameraPermissionNeverAsk" preference to true when it
 * is stored as false, then cancels the pending permission request.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.UploadImageActivity;

import permissions.dispatcher.PermissionRequest;

public class CameraPermissionListener implements DialogInterface.OnClickListener {
    public final PermissionRequest dialog;

    public CameraPermissionListener(UploadImageActivity activity, PermissionRequest dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // An absent key reads as true, so the write happens only when false is stored; commit
        // writes synchronously before the request is cancelled.
        if(!application.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true)) {
            application.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk", true);
            application.prefsEditor.commit();
        }

        this.dialog.cancel();
    }
}
