/*
 * Handles the deny button of the get-accounts permission prompt by cancelling the pending
 * permission request. The activity passed to the constructor is not kept.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.LoginActivity;

import permissions.dispatcher.PermissionRequest;

public class GetAccountsDenyListener implements DialogInterface.OnClickListener {
    public final PermissionRequest callback;

    public GetAccountsDenyListener(LoginActivity activity, PermissionRequest callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        boolean isFirst = application.prefs.getBoolean("isFirstGetAccountsPermissionNeverAsk", true);
        // The flag is written only when it is stored as false, which resets it to true before the
        // request is cancelled. If it is unset or already true, nothing is written.
        if (!isFirst) {
            application.prefsEditor.putBoolean("isFirstGetAccountsPermissionNeverAsk", true);
            application.prefsEditor.commit();

        }

        callback.cancel();
    }
}
