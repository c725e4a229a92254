/*
 * Positive button of the storage permission dialog on the image upload screen. After the
 * preference reset, proceed() continues the pending permission request instead of dropping it. The
 * upload activity given to the constructor is not kept.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.UploadImageActivity;

import permissions.dispatcher.PermissionRequest;

/**
 * Sets the storage "never ask" preference back to true when it reads false, then calls proceed() on the
 * dialog.
 */
public class UploadPermissionRetryListener implements DialogInterface.OnClickListener {
    public final PermissionRequest dialog;

    public UploadPermissionRetryListener(UploadImageActivity activity, PermissionRequest dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // Because the default is true, an absent key triggers no write; only a stored false is
        // flipped and committed synchronously before the request continues.
        if (!application.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)) {
            application.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
            application.prefsEditor.commit();
        }
        this.dialog.proceed();
    }
}
