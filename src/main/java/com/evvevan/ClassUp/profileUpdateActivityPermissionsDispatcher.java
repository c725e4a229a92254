/*
 * Gates the profile screen's camera and external-storage actions behind Android runtime
 * permissions. Each check method runs the action at once when the permission is already held.
 * Otherwise it either passes the activity a PermissionRequest so it can show a rationale, or asks
 * the system directly with a request code. The system's answer must be passed to
 * onRequestPermissionsResult, which uses that code to choose the action, the never-ask handler or
 * the denied handler. The two nested request classes hold the activity only weakly.
 */
package com.evvevan.ClassUp;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class profileUpdateActivityPermissionsDispatcher {

    /**
     * Request code that onRequestPermissionsResult matches to route the camera answer; it must
     * differ from the storage code 16.
     */
    private static final int REQUEST_SHOWCAMERA = 15;

    private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};

    private static final int REQUEST_SHOWWRITEEXTERNALSTORAGE = 16;

    private static final String[] PERMISSION_SHOWWRITEEXTERNALSTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private profileUpdateActivityPermissionsDispatcher() {
    }

    /**
     * Three outcomes: if granted, showCamera runs synchronously; if a rationale is wanted, the
     * activity decides through the request object; otherwise the system dialog opens and its
     * answer arrives later through onRequestPermissionsResult with code 15.
     */
    static void showCameraWithPermissionCheck(profileUpdateActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                target.showRationaleForCamera(new profileUpdateActivityShowCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
            }
        }
    }

    static void showWriteExternalStorageWithPermissionCheck(profileUpdateActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
            target.showWriteExternalStorage();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
                target.showRationaleForWriteExternalStorage(new profileUpdateActivityShowWriteExternalStoragePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
            }
        }
    }

    /**
     * After a denial, a false rationale check is the usual sign of a permanent refusal, so it goes
     * to the never-ask handler; a true check is a plain denial.
     */
    static void onRequestPermissionsResult(profileUpdateActivity target, int requestCode, int[] grantResults) {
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
            // Codes other than 15 and 16 are ignored, so other permission requests in the activity
            // do not trigger these handlers.
            default:
                break;
        }
    }

    /**
     * Handed to the activity's camera rationale handler, which calls proceed to open the system
     * dialog or cancel to treat the request as denied.
     */
    private static final class profileUpdateActivityShowCameraPermissionRequest implements PermissionRequest {
        /**
         * A weak reference keeps a pending request from holding the activity in memory; once it is
         * collected, proceed and cancel return without doing anything.
         */
        private final WeakReference<profileUpdateActivity> weakTarget;

        private profileUpdateActivityShowCameraPermissionRequest(profileUpdateActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            profileUpdateActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }

        @Override
        public void cancel() {
            profileUpdateActivity target = weakTarget.get();
            if (target == null) return;
            // Cancelling counts as an ordinary denial, never as never-ask.
            target.showDeniedForCamera();
        }
    }

    /**
     * Storage counterpart of the camera request, with the same weak-reference behaviour and
     * request code 16.
     */
    private static final class profileUpdateActivityShowWriteExternalStoragePermissionRequest implements PermissionRequest {
        private final WeakReference<profileUpdateActivity> weakTarget;

        private profileUpdateActivityShowWriteExternalStoragePermissionRequest(profileUpdateActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            profileUpdateActivity target = weakTarget.get();
            if (target == null) return;
            // Uses the same code as the direct request, so the answer is routed by the same case
            // in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
        }

        @Override
        public void cancel() {
            profileUpdateActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForWriteExternalStorage();
        }
    }
}
