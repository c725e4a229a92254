/*
 * Routes two permission-gated actions of writeNoteWidgetActivity, camera and external storage
 * writing, through PermissionsDispatcher helpers. Each WithPermissionCheck method runs the action
 * at once when the permission is held. If the system says a rationale should be shown, it hands
 * the activity a request object, and otherwise it asks for the permission with its own request
 * code. The activity must pass the system's results to onRequestPermissionsResult, which matches
 * the code and then runs the action or reports the denial.
 */
package com.evvevan.ClassUp;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class writeNoteWidgetActivityPermissionsDispatcher {

  /**
   * Request code 18 ties camera results to their case in onRequestPermissionsResult, so it must
   * differ from the storage code 19.
   */
  private static final int REQUEST_SHOWCAMERA = 18;

  private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};

  /**
   * Private, since only the static methods are used.
   */
  private writeNoteWidgetActivityPermissionsDispatcher() {
  }

  static void showCameraWithPermissionCheck(writeNoteWidgetActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
      target.showRationaleForCamera(new writeNoteWidgetActivityShowCameraPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }
  }

  private static final class writeNoteWidgetActivityShowCameraPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep a closed activity alive; proceed and cancel
     * do nothing once the activity has been collected.
     */
    private final WeakReference<writeNoteWidgetActivity> weakTarget;

    private writeNoteWidgetActivityShowCameraPermissionRequest(writeNoteWidgetActivity target) {
      this.weakTarget = new WeakReference<writeNoteWidgetActivity>(target);
    }

    @Override
    public void proceed() {
      writeNoteWidgetActivity target = weakTarget.get();
      if (target == null) return;
      // Re-issues the same request with code 18, so the outcome still arrives in
      // onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }

    @Override
    public void cancel() {
      writeNoteWidgetActivity target = weakTarget.get();
      if (target == null) return;
      // Declining the rationale is reported as a plain denial, not as never-ask.
      target.showDeniedForCamera();
    }
  }
  private static final int REQUEST_SHOWWRITEEXTERNALSTORAGE = 19;

  private static final String[] PERMISSION_SHOWWRITEEXTERNALSTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

  static void showWriteExternalStorageWithPermissionCheck(writeNoteWidgetActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
      target.showWriteExternalStorage();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
      target.showRationaleForWriteExternalStorage(new writeNoteWidgetActivityShowWriteExternalStoragePermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
    }
  }

  private static final class writeNoteWidgetActivityShowWriteExternalStoragePermissionRequest implements PermissionRequest {
    private final WeakReference<writeNoteWidgetActivity> weakTarget;

    private writeNoteWidgetActivityShowWriteExternalStoragePermissionRequest(writeNoteWidgetActivity target) {
      this.weakTarget = new WeakReference<writeNoteWidgetActivity>(target);
    }

    @Override
    public void proceed() {
      writeNoteWidgetActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
    }

    @Override
    public void cancel() {
      writeNoteWidgetActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForWriteExternalStorage();
    }
  }

  /**
   * Codes other than 18 and 19 fall to default and are ignored.
   */
  static void onRequestPermissionsResult(writeNoteWidgetActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showCamera();
      } else {
        // A denial with no rationale to show is treated as permanent, for example when the user
        // chose not to be asked again.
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
        // Same never-ask versus denied split as for the camera, using the storage permission.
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
}
