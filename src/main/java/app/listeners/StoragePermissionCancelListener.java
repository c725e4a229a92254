/*
 * Negative button of the storage permission dialog on the background picker screen. It sets the
 * stored "never ask" first-time preference back to true when it reads false, then cancels the
 * pending permission request. The activity argument is not kept.
 */
package app.listeners;

import permissions.dispatcher.PermissionRequest;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.SelectBackgroundActivity;


public class StoragePermissionCancelListener implements DialogInterface.OnClickListener {
    public final PermissionRequest dialog;

    public StoragePermissionCancelListener(SelectBackgroundActivity activity, PermissionRequest dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // A missing key reads as true, so nothing is written unless false was stored explicitly;
        // writing only in that case avoids a needless commit.
        if (!application.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)) {
            application.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
            application.prefsEditor.commit();
        }
        this.dialog.cancel();
    }
}
