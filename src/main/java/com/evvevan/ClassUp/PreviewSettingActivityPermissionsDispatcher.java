/*
 * Gates two actions of PreviewSettingActivity, opening the camera and writing external storage,
 * behind runtime permission checks. Each WithPermissionCheck method runs the action when the
 * permission is held. When a rationale should be shown, it hands the activity a PermissionRequest;
 * otherwise it asks the system using that action's request code. The activity must forward its
 * permission result callback to onRequestPermissionsResult, which uses the code to pick either the
 * action or a denial handler.
 */
package com.evvevan.ClassUp;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PreviewSettingActivityPermissionsDispatcher {
    /**
     * Request codes 5 and 6 tie system results back to their action, so they must differ from any
     * other request code the activity uses.
     */
    private static final int REQUEST_SHOWCAMERA = 5;
    private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};
    private static final int REQUEST_SHOWWRITEEXTERNALSTORAGE = 6;
    private static final String[] PERMISSION_SHOWWRITEEXTERNALSTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private PreviewSettingActivityPermissionsDispatcher() {
    }

    static void showCameraWithPermissionCheck(PreviewSettingActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
            target.showRationaleForCamera(new PreviewSettingActivityShowCameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }
    }

    static void showWriteExternalStorageWithPermissionCheck(PreviewSettingActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
            target.showWriteExternalStorage();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
            target.showRationaleForWriteExternalStorage(new PreviewSettingActivityShowWriteExternalStoragePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
        }
    }

    /**
     * grantResults must come from the same system callback. Codes this class did not issue fall
     * through to default and are ignored.
     */
    static void onRequestPermissionsResult(PreviewSettingActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_SHOWCAMERA:
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                    target.showNeverAskForCamera();
                } else {
                    target.showDeniedForCamera();
                }
                break;
            case REQUEST_SHOWWRITEEXTERNALSTORAGE:
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.showWriteExternalStorage();
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
                    target.showNeverAskForWriteExternalStorage();
                } else {
                    target.showDeniedForWriteExternalStorage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so that a request kept by a dialog does not keep a finished
     * activity alive. Once the activity has been collected, proceed and cancel do nothing.
     */
    private static final class PreviewSettingActivityShowCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<PreviewSettingActivity> weakTarget;

        private PreviewSettingActivityShowCameraPermissionRequest(PreviewSettingActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PreviewSettingActivity target = this.weakTarget.get();
            if(target != null) {
                // Issues the same request code as the direct path, so the result comes back
                // through onRequestPermissionsResult.
                ActivityCompat.requestPermissions(target, PreviewSettingActivityPermissionsDispatcher.PERMISSION_SHOWCAMERA, PreviewSettingActivityPermissionsDispatcher.REQUEST_SHOWCAMERA);
            }
        }

        @Override
        public void cancel() {
            PreviewSettingActivity target = this.weakTarget.get();
            if(target != null) {
                // Cancelling goes to the plain denial handler, never to the never-ask handler.
                target.showDeniedForCamera();
            }
        }
    }

    private static final class PreviewSettingActivityShowWriteExternalStoragePermissionRequest implements PermissionRequest {
        private final WeakReference<PreviewSettingActivity> weakTarget;

        private PreviewSettingActivityShowWriteExternalStoragePermissionRequest(PreviewSettingActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PreviewSettingActivity target = this.weakTarget.get();
            if(target != null) {
                ActivityCompat.requestPermissions(target, PreviewSettingActivityPermissionsDispatcher.PERMISSION_SHOWWRITEEXTERNALSTORAGE, PreviewSettingActivityPermissionsDispatcher.REQUEST_SHOWWRITEEXTERNALSTORAGE);
            }
        }

        @Override
        public void cancel() {
            PreviewSettingActivity target = this.weakTarget.get();
            if(target != null) {
                target.showDeniedForWriteExternalStorage();
            }
        }
    }
}
