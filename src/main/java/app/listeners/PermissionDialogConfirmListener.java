/*
 * Positive-button handler for the storage permission explanation dialog that lets the pending
 * permission request continue.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evvevan.ClassUp.ClassUpActivity;

import app.alarm.AlarmUtils;

import permissions.dispatcher.PermissionRequest;

public class PermissionDialogConfirmListener implements DialogInterface.OnClickListener
{
    public final SharedPreferences preferences;
    public final PermissionRequest callback;
    public PermissionDialogConfirmListener(ClassUpActivity activity, SharedPreferences pref, PermissionRequest onConfirmCallback)
    {
        this.preferences = pref;
        this.callback = onConfirmCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Sets the flag to true when it is stored as false; a missing or true value is left as it
        // is.
        if (!preferences.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true))
            AlarmUtils.putBooleanPref(preferences, "isFirstWriteExternalStoragePermissionNeverAsk", true);

        // requestPermission
        callback.proceed();
    }
}
