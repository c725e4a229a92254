/*
 * Gates newNoteFragment's camera and external-storage actions behind runtime permission checks.
 * Each ...WithPermissionCheck call runs the action at once if the permission is already granted.
 * Otherwise it either gives the fragment a rationale PermissionRequest or asks the system
 * directly. The fragment must forward its onRequestPermissionsResult here, so that the answer for
 * request code 13 or 14 reaches the granted, denied or never-ask callback.
 */
package com.evvevan.ClassUp;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class newNoteFragmentPermissionsDispatcher {
  /**
   * Each request code ties a system prompt to its permission in onRequestPermissionsResult, so the
   * codes must stay distinct.
   */
  private static final int REQUEST_SHOWCAMERA = 13;

  private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

  private static final int REQUEST_SHOWWRITEEXTERNALSTORAGE = 14;

  private static final String[] PERMISSION_SHOWWRITEEXTERNALSTORAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private newNoteFragmentPermissionsDispatcher() {
  }

  static void showCameraWithPermissionCheck(newNoteFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else {
      // When Android advises showing a rationale, the fragment explains first and resumes through
      // the PermissionRequest; otherwise the system dialog opens immediately.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
        target.showRationaleForCamera(new newNoteFragmentShowCameraPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
      }
    }
  }

  static void showWriteExternalStorageWithPermissionCheck(newNoteFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
      target.showWriteExternalStorage();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
        target.showRationaleForWriteExternalStorage(new newNoteFragmentShowWriteExternalStoragePermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
      }
    }
  }

  /**
   * After a denial, if no rationale is advised, the user chose not to be asked again, so the
   * never-ask callback runs instead of the plain denied one. Request codes not listed here are
   * ignored.
   */
  static void onRequestPermissionsResult(newNoteFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showCamera();
      } else {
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
      default:
      break;
    }
  }

  /**
   * Holds the fragment weakly so that a pending rationale does not keep it alive, and both methods
   * do nothing once it has been collected. proceed re-issues the camera request with the same
   * code, and cancel reports a denial.
   */
  private static final class newNoteFragmentShowCameraPermissionRequest implements PermissionRequest {
    private final WeakReference<newNoteFragment> weakTarget;

    private newNoteFragmentShowCameraPermissionRequest(newNoteFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      newNoteFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(newNoteFragmentPermissionsDispatcher.PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }

    @Override
    public void cancel() {
      newNoteFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }
  }

  /**
   * Follows the camera request's pattern for external storage, using request code 14.
   */
  private static final class newNoteFragmentShowWriteExternalStoragePermissionRequest implements PermissionRequest {
    private final WeakReference<newNoteFragment> weakTarget;

    private newNoteFragmentShowWriteExternalStoragePermissionRequest(newNoteFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      newNoteFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(newNoteFragmentPermissionsDispatcher.PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
    }

    @Override
    public void cancel() {
      newNoteFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForWriteExternalStorage();
    }
  }
}
