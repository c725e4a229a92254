/*
 * Cancel handler for the camera-permission rationale dialog on the new-note screen: it sets a
 * stored preference flag back to true when it is false, then cancels the pending permission
 * request.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.newNoteFragment;

import permissions.dispatcher.PermissionRequest;

public class CameraPermissionCancelListener implements DialogInterface.OnClickListener {
    public final PermissionRequest dialog;

    /**
     * The fragment argument is not kept.
     */
    public CameraPermissionCancelListener(newNoteFragment newNoteFragment, PermissionRequest dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // Reading with default true means a missing key causes no write; only a stored false is
        // flipped.
        if (!application.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true)) {
            application.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk", true);
            application.prefsEditor.commit();
        }
        this.dialog.cancel();
    }
}
