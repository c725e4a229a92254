/*
 * Negative-button handler for the storage permission explanation dialog that aborts the pending
 * permission request.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evvevan.ClassUp.ClassUpActivity;

import app.alarm.AlarmUtils;

import permissions.dispatcher.PermissionRequest;

public class PermissionDialogCancelListener implements DialogInterface.OnClickListener
{
    public final SharedPreferences preferences;
    public final PermissionRequest callback;

    public PermissionDialogCancelListener(ClassUpActivity activity, SharedPreferences pref, PermissionRequest onCancelCallback)
    {
        this.preferences = pref;
        this.callback = onCancelCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Sets the flag to true when it is stored as false; a missing or true value is left as it
        // is.
        if (!preferences.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true))
            AlarmUtils.putBooleanPref(preferences, "isFirstWriteExternalStoragePermissionNeverAsk", true);

        // Cancelling the PermissionRequest sends the flow to that request's denial path.
        callback.cancel();
    }
}
