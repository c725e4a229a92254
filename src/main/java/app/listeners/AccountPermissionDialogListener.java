/*
 * Dialog button handler that declines a pending PermissionsDispatcher request after resetting the
 * "isFirstGetAccountsPermissionNeverAsk" flag to true when the application's shared prefs hold
 * false.
 */
package app.listeners;

import app.alarm.AlarmUtils;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evvevan.ClassUp.ClassUpActivity;
import com.evvevan.ClassUp.ClassUpApplication;

import permissions.dispatcher.PermissionRequest;

public class AccountPermissionDialogListener implements DialogInterface.OnClickListener {

    public final SharedPreferences preferences;
    public final PermissionRequest dialog;

    public AccountPermissionDialogListener(ClassUpActivity activity,
                                           SharedPreferences preferences, PermissionRequest dialog) {
        this.preferences = preferences;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        // The flag is read from the application's prefs but written to the preferences given to
        // the constructor. If it already reads true, nothing is written and the request is simply
        // cancelled.
        if (!app.prefs.getBoolean("isFirstGetAccountsPermissionNeverAsk", true)) {
            AlarmUtils.putBooleanPref(preferences, "isFirstGetAccountsPermissionNeverAsk", true);
        }
        dialog.cancel();
    }

}
