/*
 * Gates the camera and external-storage-write actions of UploadImageActivity behind runtime
 * permission checks. Each WithPermissionCheck method runs the action at once if permission is
 * already granted. Otherwise it shows the activity's rationale with a PermissionRequest, or asks
 * the system directly. The activity must forward its permission results to
 * onRequestPermissionsResult, which uses request codes 9 and 10 to route each outcome to the
 * granted, denied or never-ask callback. Rationale requests hold the activity only weakly.
 */
package com.evvevan.ClassUp;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UploadImageActivityPermissionsDispatcher {

    /**
     * Identifies the camera result in onRequestPermissionsResult; it must differ from the storage
     * code 10.
     */
    private static final int REQUEST_SHOWCAMERA = 9;

    private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

    /**
     * Private constructor, since only the static helpers are used.
     */
    private UploadImageActivityPermissionsDispatcher() {
    }

    static void showCameraWithPermissionCheck(UploadImageActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else {
            // When the system suggests a rationale, the activity shows it and then calls proceed
            // or cancel on the request object. Otherwise the permission dialog is requested
            // directly.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                target.showRationaleForCamera(new UploadImageActivityShowCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
            }
        }
    }

    /**
     * Request codes other than 9 and 10 are ignored.
     */
    static void onRequestPermissionsResult(UploadImageActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else {
                    // After a denial, if no rationale is suggested any more, the user chose not to
                    // be asked again, so the never-ask callback runs. Otherwise it is an ordinary
                    // denial.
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
     * Given to the activity's camera rationale. proceed asks again with code 9, and cancel reports
     * a denial.
     */
    private static final class UploadImageActivityShowCameraPermissionRequest implements PermissionRequest {
        /**
         * A weak reference, so a pending rationale does not keep a finished activity in memory.
         */
        private final WeakReference<UploadImageActivity> weakTarget;

        private UploadImageActivityShowCameraPermissionRequest(UploadImageActivity target) {
            this.weakTarget = new WeakReference<UploadImageActivity>(target);
        }

        @Override
        public void proceed() {
            UploadImageActivity target = weakTarget.get();
            // If the activity has already been collected, there is nothing left to ask or notify.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }

        @Override
        public void cancel() {
            UploadImageActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForCamera();
        }
    }

    /**
     * Identifies the storage result in onRequestPermissionsResult.
     */
    private static final int REQUEST_SHOWWRITEEXTERNALSTORAGE = 10;

    private static final String[] PERMISSION_SHOWWRITEEXTERNALSTORAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Same three-way flow as the camera check: run the action if granted, show the rationale if
     * suggested, otherwise request permission with code 10.
     */
    static void showWriteExternalStorageWithPermissionCheck(UploadImageActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
            target.showWriteExternalStorage();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
                target.showRationaleForWriteExternalStorage(new UploadImageActivityShowWriteExternalStoragePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
            }
        }
    }

    /**
     * Given to the storage rationale. proceed asks again with code 10, and cancel reports a
     * denial.
     */
    private static final class UploadImageActivityShowWriteExternalStoragePermissionRequest implements PermissionRequest {
        private final WeakReference<UploadImageActivity> weakTarget;

        private UploadImageActivityShowWriteExternalStoragePermissionRequest(UploadImageActivity target) {
            this.weakTarget = new WeakReference<UploadImageActivity>(target);
        }

        @Override
        public void proceed() {
            UploadImageActivity target = weakTarget.get();
            // Re-requests permission only while the activity is still reachable.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
        }

        @Override
        public void cancel() {
            UploadImageActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForWriteExternalStorage();
        }
    }
}
