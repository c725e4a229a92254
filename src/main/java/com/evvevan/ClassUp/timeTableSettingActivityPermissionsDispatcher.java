/*
 * Guards timeTableSettingActivity's storage-write action behind the WRITE_EXTERNAL_STORAGE
 * permission. If the permission is held, it calls showWriteExternalStorage at once. Otherwise it
 * either shows the activity's rationale or asks the system with request code 17. The activity must
 * forward its permission result to onRequestPermissionsResult, which grants the action, reports a
 * denial, or reports "never ask again". The rationale path hands the activity a request object
 * whose proceed or cancel continues the same flow.
 */
package com.evvevan.ClassUp;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class timeTableSettingActivityPermissionsDispatcher {
  /**
   * Ties the system's answer back to this request; onRequestPermissionsResult ignores any other
   * code.
   */
  private static final  int REQUEST_SHOWWRITEEXTERNALSTORAGE = 17;

  private static final  String[] PERMISSION_SHOWWRITEEXTERNALSTORAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private timeTableSettingActivityPermissionsDispatcher() {
  }

  static void showWriteExternalStorageWithPermissionCheck(timeTableSettingActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
      target.showWriteExternalStorage();
    } else {
      // When a rationale is due, the activity decides by calling proceed or cancel on the returned
      // request.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
        target.showRationaleForWriteExternalStorage(new timeTableSettingActivityShowWriteExternalStoragePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
      }
    }
  }

  static void onRequestPermissionsResult(timeTableSettingActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWWRITEEXTERNALSTORAGE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showWriteExternalStorage();
      } else {
          // After a denial, a false rationale flag means the user chose not to be asked again. A
          // plain denial still allows a rationale.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
            target.showNeverAskForWriteExternalStorage();
          } else {
            target.showDeniedForWriteExternalStorage();
          }
      }
        break;
      default:
        break;
    }
  }

  private static final class timeTableSettingActivityShowWriteExternalStoragePermissionRequest implements PermissionRequest {
    /**
     * Weakly held so that a pending rationale does not keep a destroyed activity alive. Both
     * callbacks do nothing once it has been collected.
     */
    private final WeakReference<timeTableSettingActivity> weakTarget;

    private timeTableSettingActivityShowWriteExternalStoragePermissionRequest(timeTableSettingActivity target) {
      this.weakTarget = new WeakReference<timeTableSettingActivity>(target);
    }

    @Override
    public void proceed() {
      timeTableSettingActivity target = weakTarget.get();
      if (target == null) return;
      // Uses the same request code, so the answer goes through onRequestPermissionsResult like a
      // direct request.
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
    }

    @Override
    public void cancel() {
      timeTableSettingActivity target = weakTarget.get();
      if (target == null) return;
      // Cancelling the rationale is reported the same way as a plain denial.
      target.showDeniedForWriteExternalStorage();
    }
  }
}
