/*
 * Gates the event list screen's camera and external-storage actions behind Android runtime
 * permissions. Each WithPermissionCheck method runs the action at once if the permission is held.
 * If the system says an explanation is due, it hands a request object to the activity's rationale
 * method; otherwise it asks the system directly with a fixed request code. The activity's
 * permission result must be passed to onRequestPermissionsResult, which matches that code and
 * calls the action, denied or never-ask method.
 */
package com.evvevan.ClassUp;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class eventListActivityPermissionsDispatcher {
  /**
   * Request codes tell the result handler which action a reply belongs to, so they must differ
   * from each other and from other codes the activity uses.
   */
  private static final int REQUEST_SHOWCAMERA = 11;
  private static final int REQUEST_SHOWWRITEEXTERNALSTORAGE = 12;

  private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};
  private static final String[] PERMISSION_SHOWWRITEEXTERNALSTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

  private eventListActivityPermissionsDispatcher() {
  }

  static void showCameraWithPermissionCheck(eventListActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
      target.showRationaleForCamera(new eventListActivityShowCameraPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }
  }

  public static void showWriteExternalStorageWithPermissionCheck(eventListActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
      target.showWriteExternalStorage();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
      target.showRationaleForWriteExternalStorage(new eventListActivityShowWriteExternalStoragePermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
    }
  }

  /**
   * Expects the codes and grant results the activity received for a request made here.
   */
  static void onRequestPermissionsResult(eventListActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showCamera();
        } else {
          // After a denial, a false rationale flag means the user blocked further prompts, so the
          // never-ask method runs; true means a plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
            target.showNeverAskForCamera();
          } else {
            target.showDeniedForCamera();
          }
        }
        break;
      case REQUEST_SHOWWRITEEXTERNALSTORAGE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showWriteExternalStorage();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
            target.showNeverAskForWriteExternalStorage();
          } else {
            target.showDeniedForWriteExternalStorage();
          }
        }
        break;
      // Codes not issued by this class are ignored, leaving other requests' results untouched.
      default:
        break;
    }
  }

  private static final class eventListActivityShowCameraPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale prompt does not keep a destroyed activity alive.
     */
    private final WeakReference<eventListActivity> weakTarget;

    private eventListActivityShowCameraPermissionRequest(eventListActivity target) {
      this.weakTarget = new WeakReference<eventListActivity>(target);
    }

    @Override
    public void proceed() {
      eventListActivity target = weakTarget.get();
      // If the activity was collected meanwhile, proceeding would have no screen to ask from, so
      // it quietly stops.
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }

    @Override
    public void cancel() {
      eventListActivity target = weakTarget.get();
      if (target == null) return;
      // Declining the rationale is reported the same way as a denial from the system dialog.
      target.showDeniedForCamera();
    }
  }

  private static final class eventListActivityShowWriteExternalStoragePermissionRequest implements PermissionRequest {
    private final WeakReference<eventListActivity> weakTarget;

    private eventListActivityShowWriteExternalStoragePermissionRequest(eventListActivity target) {
      this.weakTarget = new WeakReference<eventListActivity>(target);
    }

    @Override
    public void proceed() {
      eventListActivity target = weakTarget.get();
      if (target == null) return;
      // Reuses the same request code as the direct request, so the reply lands in the same branch
      // of the result switch.
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
    }

    @Override
    public void cancel() {
      eventListActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForWriteExternalStorage();
    }
  }
}
