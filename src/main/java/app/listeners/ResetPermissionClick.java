/*
 * Dialog button listener that resets a stored storage-permission flag and then tells the pending
 * PermissionsDispatcher request to proceed.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.profileUpdateActivity;

import permissions.dispatcher.PermissionRequest;

public class ResetPermissionClick implements DialogInterface.OnClickListener {
  public final PermissionRequest callback;

  public ResetPermissionClick(profileUpdateActivity host, PermissionRequest callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ClassUpApplication application = ClassUpApplication.getInstance();
    // The flag reads true when absent and is written only when it is false, so after any click it
    // reads true.
    boolean permissionState = application.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
    if (!permissionState) {
      application.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
      application.prefsEditor.commit();
    }
    callback.proceed();
  }
}
