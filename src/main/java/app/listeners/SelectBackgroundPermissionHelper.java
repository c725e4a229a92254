/*
 * Runs the camera and storage permission steps for choosing a background image. It uses two
 * PermissionRequest classes and one result handler, with request code 7 for camera and 8 for
 * storage. Each request holds the activity weakly, and proceed and cancel do nothing once it is
 * gone. handlePermissionResult sends the outcome to the activity: launch the camera, show the
 * photo source dialog, ask again, or fall back to the ready callbacks.
 */
package app.listeners;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.evvevan.ClassUp.SelectBackgroundActivity;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

public final class SelectBackgroundPermissionHelper
{
    public static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA
    };

    /**
     * Proceeding asks for CAMERA under code 7; cancelling calls onStorageReady.
     */
    static final class CameraPermissionRequest implements PermissionRequest {
        public final WeakReference<SelectBackgroundActivity> activityRef;

        public CameraPermissionRequest(SelectBackgroundActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            SelectBackgroundActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }

            // Code 7 must match the camera branch in handlePermissionResult.
            ActivityCompat.requestPermissions(activity, cameraPermissions, 7);
        }

        @Override
        public void cancel() {
            SelectBackgroundActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }

            activity.onStorageReady();
        }
    }

    /**
     * Proceeding asks for WRITE_EXTERNAL_STORAGE under code 8; cancelling calls onCameraReady.
     */
    static final class StoragePermissionRequest implements PermissionRequest {
        public final WeakReference<SelectBackgroundActivity> activityRef;

        public StoragePermissionRequest(SelectBackgroundActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            SelectBackgroundActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }

            // Code 8 must match the storage branch in handlePermissionResult.
            ActivityCompat.requestPermissions(activity, storagePermissions, 8);
        }

        @Override
        public void cancel() {
            SelectBackgroundActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }

            activity.onCameraReady();
        }
    }

    /**
     * For each code, a grant runs that code's action. A denial where no rationale should be shown
     * asks again through the matching check method. Any other denial calls the fallback callback.
     * Codes other than 7 and 8 are ignored.
     */
    public static void handlePermissionResult(SelectBackgroundActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 7) {
            // camera permission
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.launchCamera();
            }
            else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraPermissions)) {
                activity.checkCameraPermission();
            }
            else {
                activity.onStorageReady();
            }
        }
        else {
            if (requestCode == 8) {
                // storage permission
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.showPhotoSourceDialog();
                }
                else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
                    activity.checkWriteStoragePermission();
                }
                else {
                    activity.onCameraReady();
                }
            }
        }
    }
}
