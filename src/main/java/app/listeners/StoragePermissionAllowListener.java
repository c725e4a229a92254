/*
 * Handles the allow button of the storage permission prompt by letting the pending permission
 * request proceed. The activity passed to the constructor is not kept.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.timeTableSettingActivity;

import permissions.dispatcher.PermissionRequest;

public class StoragePermissionAllowListener implements DialogInterface.OnClickListener {
    public final PermissionRequest callback;

    public StoragePermissionAllowListener(timeTableSettingActivity activity, PermissionRequest callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        boolean isFirst = application.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
        // The flag is written only when stored as false, resetting it to true. An unset flag reads
        // as true, so nothing is written.
        if (!isFirst) {
            application.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
            application.prefsEditor.commit();

        }

        // Goes on with the request through callback.proceed() after any flag write is committed.
        callback.proceed();
    }
}
