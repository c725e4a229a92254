package app.listeners;

import androidx.core.app.ActivityCompat;
import permissions.dispatcher.PermissionRequest;

import com.evvevan.ClassUp.PreviewSettingActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;

/**
 * Routes permission results for PreviewSettingActivity. Codes 5 and 6 must match the codes sent by
 * the request classes below.
 */
public final class PreviewPermissions {
    public static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    // request code 5: camera, request code 6: external storage
    public static void onRequestPermissionsResult(PreviewSettingActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 5:
                // Granted goes on to the photo. Otherwise a false result from the second check
                // (never ask again) shows the app-settings dialog, and a true one ends in the
                // denied hook.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.takePhoto();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                    target.requestCameraPermission();
                } else {
                    target.onCameraPermissionDenied();
                }
                break;
            case 6:
                // Same pattern for storage: granted shows the image source dialog, else the
                // app-settings dialog or the denied hook.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showImageSourceDialog();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
                    target.requestStoragePermission();
                } else {
                    target.onStoragePermissionDenied();
                }
                break;
        }

    }

    /**
     * Holds the activity weakly, so a pending request does not keep it alive; both methods do
     * nothing once it is gone.
     */
    static final class CameraPermissionRequest implements PermissionRequest {
        public final WeakReference<PreviewSettingActivity> activityRef;

        public CameraPermissionRequest(PreviewSettingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            PreviewSettingActivity activity = activityRef.get();
            if (activity == null) return;

            // Code 5 brings the result back to case 5 above.
            ActivityCompat.requestPermissions(activity, PreviewPermissions.CAMERA_PERMISSIONS, 5);
        }

        @Override
        public void cancel() {
            PreviewSettingActivity activity = activityRef.get();
            if (activity == null) return;

            // Cancelling ends in the same denied hook as a refused camera request.
            activity.onCameraPermissionDenied();
        }
    }

    static final class WriteStoragePermissionRequest implements PermissionRequest {
        public final WeakReference<PreviewSettingActivity> activityRef;

        public WriteStoragePermissionRequest(PreviewSettingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            PreviewSettingActivity activity = activityRef.get();
            if (activity == null) return;

            // Code 6 brings the result back to case 6 above.
            ActivityCompat.requestPermissions(activity, PreviewPermissions.STORAGE_PERMISSIONS, 6);
        }

        @Override
        public void cancel() {
            PreviewSettingActivity activity = activityRef.get();
            if (activity == null) return;

            activity.onStoragePermissionDenied();
        }
    }
}
