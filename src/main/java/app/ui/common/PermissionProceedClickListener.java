/*
 * Dialog button handler that forwards to the wrapped PermissionRequest's proceed. Before that, it
 * resets the stored isFirstCameraPermissionNeverAsk flag to true when it reads false; an absent
 * key reads as true and is not written.
 */
package app.ui.common;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.eventListActivity;

import permissions.dispatcher.PermissionRequest;

public class PermissionProceedClickListener implements DialogInterface.OnClickListener {
    public final PermissionRequest callback;

    public PermissionProceedClickListener(eventListActivity activity, PermissionRequest callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        if(!app.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true)) {
            app.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk", true);
            // commit writes synchronously, so the flag is saved before proceed runs.
            app.prefsEditor.commit();
        }
        this.callback.proceed();
    }
}
