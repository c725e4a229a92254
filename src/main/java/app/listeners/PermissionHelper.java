/*
 * Routes runtime permission results for the image upload screen. It also supplies request objects
 * that either ask the system for camera or storage access or report that the user declined. Code 9
 * is used for the camera and 10 for storage, both when asking and when handling the result, so
 * each result reaches the matching case.
 */
package app.listeners;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import android.Manifest;

import com.evvevan.ClassUp.UploadImageActivity;

import java.lang.ref.WeakReference;

/**
 * Permission request handling for UploadImageActivity
 */
public final class PermissionHelper {

    public static final String[] cameraPermissions = new String[] {
            Manifest.permission.CAMERA
    };

    public static final String[] storagePermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * A granted result continues to the camera or to the image source dialog. A denial with no
     * rationale to show asks again through the activity, and a denial where a rationale is due
     * ends in onUploadStarted or onUploadFinished. Other request codes are ignored.
     */
    public static void handlePermissionResult(UploadImageActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 9: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.launchCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraPermissions)) {
                    activity.requestCameraPermission();
                } else {
                    activity.onUploadStarted();
                }
                break;
            }
            case 10: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.showImageSourceDialog();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
                    activity.requestStoragePermission();
                } else {
                    activity.onUploadFinished();
                }
                break;
            }
        }
    }

    /**
     * Holds the activity weakly so a pending request does not keep a destroyed activity in memory;
     * both methods do nothing once it has been collected.
     */
    static final class CameraPermissionRequest implements permissions.dispatcher.PermissionRequest {

        public final WeakReference<UploadImageActivity> activityRef;

        public CameraPermissionRequest(UploadImageActivity activity,UnusedMarker dummy) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            final UploadImageActivity activity = activityRef.get();
            if(activity == null) return;
            // Code 9 makes the system result arrive in the camera case of handlePermissionResult.
            androidx.core.app.ActivityCompat.requestPermissions(activity, cameraPermissions, 9);
        }

        @Override
        public void cancel() {
            final UploadImageActivity activity = activityRef.get();
            if(activity == null) return;
            // Declining reports through onUploadStarted, the same call the camera denial case
            // makes.
            activity.onUploadStarted();
        }
    }

    /**
     * Storage counterpart of the camera request, using code 10 and onUploadFinished.
     */
    public static final class StoragePermissionRequest implements permissions.dispatcher.PermissionRequest {

        public final WeakReference<UploadImageActivity> activityRef;

        public StoragePermissionRequest(UploadImageActivity activity,UnusedMarker dummy) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            final UploadImageActivity activity = activityRef.get();
            if(activity == null) return;
            androidx.core.app.ActivityCompat.requestPermissions(activity, storagePermissions, 10);
        }

        @Override
        public void cancel() {
            final UploadImageActivity activity = activityRef.get();
            if(activity == null) return;
            activity.onUploadFinished();
        }
    }
}
