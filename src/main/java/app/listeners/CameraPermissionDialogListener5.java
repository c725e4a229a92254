/*
 * Dialog button handler for the camera permission rationale on the preview settings screen. Any
 * button press checks the stored camera never-ask preference, rewrites it to true if it was false,
 * and then continues the held permission request with proceed().
 */
package app.listeners;

import permissions.dispatcher.PermissionRequest;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.PreviewSettingActivity;


/**
 * Updates the camera never-ask flag, then lets the request proceed().
 */
public class CameraPermissionDialogListener5 implements DialogInterface.OnClickListener {
    /**
     * Only the permission request is kept; the activity passed to the constructor is not stored.
     */
    public final PermissionRequest dialog;

    public CameraPermissionDialogListener5(PreviewSettingActivity activity, PermissionRequest cancelableDialog){
        this.dialog = cancelableDialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // An absent key reads as true, so only an explicitly stored false is rewritten. commit()
        // writes the value synchronously before proceed() runs.
        if(!application.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true)){
            application.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk", true); application.prefsEditor.commit();
        }
        this.dialog.proceed();

    }
}
