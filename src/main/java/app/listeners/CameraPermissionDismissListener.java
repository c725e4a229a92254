/*
 * Shares its preference step with CameraPermissionCancelListener2 and differs only in the final
 * call, which lets the permission request go ahead instead of cancelling it. The activity argument
 * is accepted but not kept.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.writeNoteWidgetActivity;

import permissions.dispatcher.PermissionRequest;

/**
 * Camera permission dialog button. It ensures the never-ask preference ends up true, then calls
 * the request's proceed().
 */
public class CameraPermissionDismissListener implements DialogInterface.OnClickListener {
    public final PermissionRequest dialog;

    public CameraPermissionDismissListener(writeNoteWidgetActivity activity, PermissionRequest dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ClassUpApplication classUpApplication = ClassUpApplication.getInstance();
        // A missing key reads as true, so storage is written only when false was saved earlier.
        if(!classUpApplication.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true)) {
            classUpApplication.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk", true);
            classUpApplication.prefsEditor.commit();
        }
        dialog.proceed();
    }
}
