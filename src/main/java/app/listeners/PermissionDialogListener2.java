/*
 * Continues a pending PermissionsDispatcher request when the dialog button is pressed. First it
 * sets the stored isFirstGetAccountsPermissionNeverAsk flag back to true if it was false.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.LoginActivity;

import permissions.dispatcher.PermissionRequest;

public class PermissionDialogListener2 implements DialogInterface.OnClickListener {
    public final PermissionRequest callback;

    public PermissionDialogListener2(LoginActivity activity, PermissionRequest callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication application = ClassUpApplication.getInstance();

        // The default of true means a missing key causes no write.
        if(!application.prefs.getBoolean("isFirstGetAccountsPermissionNeverAsk", true)) {
            application.prefsEditor.putBoolean("isFirstGetAccountsPermissionNeverAsk", true);
            // commit writes the preference synchronously.
            application.prefsEditor.commit();
        }

        // Resumes the permission request that this dialog interrupted.
        callback.proceed();
    }
}
