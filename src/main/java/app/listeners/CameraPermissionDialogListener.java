/*
 * Handles a dialog button by resetting a preference flag to true if it was stored as false, and
 * then lets a pending permission request go ahead.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.UploadImageActivity;

import permissions.dispatcher.PermissionRequest;

public class CameraPermissionDialogListener implements DialogInterface.OnClickListener {
    public final PermissionRequest callback;

    /**
     * Only the permission request is stored; the activity argument is not kept.
     */
    public CameraPermissionDialogListener(UploadImageActivity activity, PermissionRequest callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication application = ClassUpApplication.getInstance();

        // With a default of true, a missing key leaves the preference alone, so only a stored
        // false is rewritten and committed.
        if (!application.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true)) {
            application.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk", true);
            application.prefsEditor.commit();
        }

        // proceed runs on every click, whatever the button and whatever the flag held.
        callback.proceed();
    }
}
