/*
 * Routes runtime permission results for the profile update screen and wraps its camera and storage
 * requests. The request classes ask with code 16 for camera or 17 for storage.
 * onRequestPermissionsResult maps each code's outcome to the activity's granted, never-ask-again
 * or denied callback. Any other request code is ignored.
 */
package app.listeners;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import com.evvevan.ClassUp.profileUpdateActivity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

public final class PermissionHelper4 {
    public static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};
    public static final String[] STORAGE_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * These codes must stay equal to the ones passed to requestPermissions in the nested classes,
     * or the results fall through the switch with nothing called.
     */
    public static void onRequestPermissionsResult(profileUpdateActivity activity, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 16:
                // A refusal with no rationale to show is treated as never ask again; a refusal
                // where a rationale would be shown counts as a plain denial.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onCameraPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                    activity.onCameraNeverAskAgain();
                } else{
                    activity.onCameraPermissionDenied();
                }
                break;
            case 17:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onStoragePermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
                    activity.onStorageNeverAskAgain();
                } else {
                    activity.onStoragePermissionDenied();
                }
        }
    }

    /**
     * Asks for write access to external storage with code 17 on proceed() and reports a denial on
     * cancel().
     */
    static final class StoragePermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending request does not keep the activity alive. Once the activity is
         * collected, both proceed() and cancel() do nothing.
         */
        public final WeakReference<profileUpdateActivity> activityRef;
        @Override
        public void proceed() {
            profileUpdateActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 17);
            }
        }

        @Override
        public void cancel() {
            profileUpdateActivity activity = activityRef.get();
            if (activity != null) {
                activity.onStoragePermissionDenied();
            }
        }

        public StoragePermissionRequest(profileUpdateActivity activity, Placeholder placeholder) {
            this.activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Camera counterpart of StoragePermissionRequest: proceed() asks with code 16 and cancel()
     * calls onCameraPermissionDenied, with the same weak hold on the activity.
     */
    static final class CameraPermissionRequest implements PermissionRequest {
        public final WeakReference<profileUpdateActivity> activityRef;
        @Override
        public void proceed() {
            profileUpdateActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 16);
            }
        }

        @Override
        public void cancel() {
            profileUpdateActivity activity = activityRef.get();
            if (activity != null) {
                activity.onCameraPermissionDenied();
            }
        }

        public CameraPermissionRequest(profileUpdateActivity activity, Placeholder placeholder) {
            this.activityRef = new WeakReference<>(activity);
        }
    }
}
