/*
 * Positive button of the storage permission dialog on the background picker screen. proceed() lets
 * the pending permission request go on instead of being dropped. The activity passed to the
 * constructor is not stored; only the permission request is kept.
 */
package app.listeners;

import permissions.dispatcher.PermissionRequest;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.SelectBackgroundActivity;


/**
 * Same preference reset as the cancel listener, but then calls proceed() on the dialog rather than
 * cancelling it.
 */
public class StoragePermissionRetryListener implements DialogInterface.OnClickListener {
    public final PermissionRequest dialog;

    public StoragePermissionRetryListener(SelectBackgroundActivity activity, PermissionRequest dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // Because the default is true, an absent key triggers no write; only a stored false is
        // flipped to true and committed at once.
        if (!application.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)) {
            application.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
            application.prefsEditor.commit();
        }
        this.dialog.proceed();
    }
}
