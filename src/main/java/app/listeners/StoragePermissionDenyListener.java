/*
 * Handles the deny button of the storage permission prompt by cancelling the pending permission
 * request. The activity passed to the constructor is not kept.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.timeTableSettingActivity;

import permissions.dispatcher.PermissionRequest;

public class StoragePermissionDenyListener implements DialogInterface.OnClickListener {
    public final PermissionRequest callback;

    public StoragePermissionDenyListener(timeTableSettingActivity activity, PermissionRequest callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        boolean isFirst = application.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
        // The flag is written only when stored as false, resetting it to true. An unset or true
        // flag leaves preferences unchanged.
        if (!isFirst) {
            application.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
            application.prefsEditor.commit();

        }

        callback.cancel();
    }
}
