/*
 * Handles a button press on the accounts-permission dialog. It resets a stored first-time flag
 * when that flag is false, then lets the pending permission request continue.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evvevan.ClassUp.ClassUpActivity;

import permissions.dispatcher.PermissionRequest;

/**
 * Dialog listener that continues the accounts permission request
 */
public class AccountsPermissionDialogListener implements DialogInterface.OnClickListener {

    public final SharedPreferences preferences;
    public final PermissionRequest callback;

    public AccountsPermissionDialogListener(ClassUpActivity activity, SharedPreferences preferences, PermissionRequest callback) {
        this.preferences = preferences;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag defaults to true when it is absent, so it is written only when it was saved as
        // false. apply() persists it asynchronously.
        if (!preferences.getBoolean("isFirstGetAccountsPermissionNeverAsk", true)) {
            preferences.edit().putBoolean("isFirstGetAccountsPermissionNeverAsk", true).apply();
        }
        callback.proceed();
    }
}
