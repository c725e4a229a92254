/*
 * Handles a click on the camera-permission dialog shown from SelectBackgroundActivity: it sets the
 * never-ask preference flag to true and lets the permission request go ahead.
 */
package app.listeners;

import permissions.dispatcher.PermissionRequest;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.SelectBackgroundActivity;


// 카메라 권한이 없는 경우
public class CameraPermissionDialogListener8 implements DialogInterface.OnClickListener {
    public final PermissionRequest dialog;
    public CameraPermissionDialogListener8(SelectBackgroundActivity owner, PermissionRequest dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        // The flag defaults to true when absent, so it is written only when it is already stored
        // as false; commit writes it synchronously before the request proceeds.
        if (!app.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true)) {
            app.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk", true);
            app.prefsEditor.commit();
        }
        // Unlike the two cancelling listeners of this kind, proceed continues on to the system
        // permission prompt.
        dialog.proceed();
    }
}
