/*
 * Gates EditNoteActivity's camera and storage actions behind runtime permission checks. Each
 * WithPermissionCheck method runs the action at once when the permission is held. Otherwise it
 * either hands the activity a request object for a rationale or asks the system directly. The
 * activity must pass the system's answer to onRequestPermissionsResult, which uses the request
 * code to call the action, the never-ask handler or the denied handler.
 */
package com.evvevan.ClassUp;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class EditNoteActivityPermissionsDispatcher {
    /**
     * Codes 2 and 3 tell the two flows apart in onRequestPermissionsResult, so the activity's
     * other permission requests must use different codes.
     */
    private static final int REQUEST_SHOWCAMERA = 2;

    private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};

    private static final int REQUEST_SHOWWRITEEXTERNALSTORAGE = 3;

    private static final String[] PERMISSION_SHOWWRITEEXTERNALSTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private EditNoteActivityPermissionsDispatcher() {
    }

    static void showCameraWithPermissionCheck(EditNoteActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else {
            // True after an earlier denial without don't-ask-again; the activity then shows its
            // rationale and calls proceed or cancel on the request object.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                target.showRationaleForCamera(new EditNoteActivityShowCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
            }
        }
    }

    static void showWriteExternalStorageWithPermissionCheck(EditNoteActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
            target.showWriteExternalStorage();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
                target.showRationaleForWriteExternalStorage(new EditNoteActivityShowWriteExternalStoragePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
            }
        }
    }

    static void onRequestPermissionsResult(EditNoteActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_SHOWCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else {
                    // After a denial, a false rationale check means the user chose not to be asked
                    // again, so the never-ask handler runs; true means a plain denial.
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
            // Codes other than 2 and 3 are ignored, so the activity can forward every permission
            // result here.
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so a pending rationale does not keep it alive; proceed and cancel
     * do nothing once it has been collected.
     */
    private static final class EditNoteActivityShowCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<EditNoteActivity> weakTarget;

        private EditNoteActivityShowCameraPermissionRequest(EditNoteActivity target) {
            this.weakTarget = new WeakReference<EditNoteActivity>(target);
        }

        /**
         * Asks again with the same code, so the answer returns through onRequestPermissionsResult.
         */
        public void proceed() {
            EditNoteActivity target = this.weakTarget.get();
            if(target != null) {
                ActivityCompat.requestPermissions(target, EditNoteActivityPermissionsDispatcher.PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
            }

        }

        /**
         * Declining the rationale counts as a plain denial, not never-ask.
         */
        public void cancel() {
            EditNoteActivity target = this.weakTarget.get();
            if(target != null) {
                target.showDeniedForCamera();
            }

        }
    }

    /**
     * Same rationale handling as the camera request, for write-external-storage under code 3.
     */
    private static final class EditNoteActivityShowWriteExternalStoragePermissionRequest implements PermissionRequest {
        private final WeakReference<EditNoteActivity> weakTarget;

        private EditNoteActivityShowWriteExternalStoragePermissionRequest(EditNoteActivity target) {
            this.weakTarget = new WeakReference<EditNoteActivity>(target);
        }


        public void proceed() {
            EditNoteActivity target = this.weakTarget.get();
            if(target != null) {
                ActivityCompat.requestPermissions(target, EditNoteActivityPermissionsDispatcher.PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
            }

        }


        public void cancel() {
            EditNoteActivity target = this.weakTarget.get();
            if(target != null) {
                target.showDeniedForWriteExternalStorage();
            }

        }
    }
}
