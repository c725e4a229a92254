/*
 * Runs SelectBackgroundActivity's camera and external-storage actions behind Android runtime
 * permission checks. Each WithPermissionCheck method runs the action at once if the permission is
 * already held. If the system says an explanation is due, it hands a PermissionRequest to the
 * activity's rationale method. Otherwise it asks the system, tagged with a request code. The
 * activity passes the system's answer to onRequestPermissionsResult, which uses that code to run
 * the action or report a denial. The two nested request classes let the rationale UI later resume
 * or abandon the request.
 */
package com.evvevan.ClassUp;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SelectBackgroundActivityPermissionsDispatcher {
  private static final String[] PERMISSION_SHOWCAMERA = new String[] {
    "android.permission.CAMERA"
  };
  /**
   * Request code 7 links a camera request to its answer in onRequestPermissionsResult, so it must
   * stay distinct from REQUEST_SHOWWRITEEXTERNALSTORAGE.
   */
  private static final int REQUEST_SHOWCAMERA = 7;
  private static final String[] PERMISSION_SHOWWRITEEXTERNALSTORAGE = new String[] {
    "android.permission.WRITE_EXTERNAL_STORAGE"
  };
  private static final int REQUEST_SHOWWRITEEXTERNALSTORAGE = 8;

  private SelectBackgroundActivityPermissionsDispatcher() {
  }

  static void showCameraWithPermissionCheck(SelectBackgroundActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
      target.showRationaleForCamera(new SelectBackgroundActivityShowCameraPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }
  }

  static void showWriteExternalStorageWithPermissionCheck(SelectBackgroundActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
      target.showWriteExternalStorage();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
      target.showRationaleForWriteExternalStorage(new SelectBackgroundActivityShowWriteExternalStoragePermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
    }
  }

  /**
   * After a denial, a false rationale answer means the user chose not to be asked again, so the
   * never-ask callback runs. A true answer counts as a plain denial. Request codes other than 7
   * and 8 reach default and are ignored.
   */
  static void onRequestPermissionsResult(SelectBackgroundActivity target, int requestCode,
                          int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showCamera();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
        target.showNeverAskForCamera();
      } else {
        target.showDeniedForCamera();
      }
      break;
      case REQUEST_SHOWWRITEEXTERNALSTORAGE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showWriteExternalStorage();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
        target.showNeverAskForWriteExternalStorage();
      } else {
        target.showDeniedForWriteExternalStorage();
      }
      break;
      default:
      break;
    }
  }

  private static final class SelectBackgroundActivityShowCameraPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a rationale dialog that outlives the activity does not keep it alive. Once
     * the activity has been collected, proceed and cancel return without doing anything.
     */
    private final WeakReference<SelectBackgroundActivity> weakTarget;

    private SelectBackgroundActivityShowCameraPermissionRequest(SelectBackgroundActivity target) {
      this.weakTarget = new WeakReference<SelectBackgroundActivity>(target);
    }

    @Override
    public void proceed() {
      SelectBackgroundActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }

    @Override
    public void cancel() {
      SelectBackgroundActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }
  }

  /**
   * Mirrors the camera request: proceed asks again for storage permission, and cancel reports a
   * plain storage denial.
   */
  private static final class SelectBackgroundActivityShowWriteExternalStoragePermissionRequest implements PermissionRequest {
    private final WeakReference<SelectBackgroundActivity> weakTarget;

    private SelectBackgroundActivityShowWriteExternalStoragePermissionRequest(SelectBackgroundActivity target) {
      this.weakTarget = new WeakReference<SelectBackgroundActivity>(target);
    }

    @Override
    public void proceed() {
      SelectBackgroundActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
    }

    @Override
    public void cancel() {
      SelectBackgroundActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForWriteExternalStorage();
    }
  }
}
