/*
 * Handles runtime camera and storage permissions for the note editor activity. The nested request
 * classes issue the system request with code 2 for camera or 3 for storage, and handleResult maps
 * the result for those codes to activity calls. A grant continues the action, and a denial after
 * which the system will not prompt again opens a settings dialog. Any other denial calls the
 * denied callback.
 */
package app.listeners;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import com.evvevan.ClassUp.EditNoteActivity;

import java.lang.ref.WeakReference;

public final class EditNotePermissions {

    /**
     * These single-permission arrays are shared by the system request and the rationale check, so
     * both refer to the same permission.
     */
    public static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private EditNotePermissions() {
    }

    /**
     * Request codes other than 2 and 3 are ignored.
     */
    public static void handleResult(EditNoteActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 3: // storage permission request
                // verifyPermissions is true only when every entry in grantResults is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showImageSourceDialog();
                } else {
                    // After a denial, false here means the system will not show its prompt again,
                    // and only then is the settings dialog method called.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
                        target.showStorageSettingsDialog();
                    } else {
                        target.onStorageDenied();
                    }
                }
                break;
            case 2: // camera permission request
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.launchCamera();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                        target.showCameraSettingsDialog();
                    } else {
                        target.onCameraDenied();
                    }
                }
                break;
        }
    }

    /**
     * Holds the activity weakly so a pending request does not keep it alive. Once it is collected,
     * both proceed() and cancel() do nothing.
     */
    static final class EditNoteCameraPermissionRequest implements permissions.dispatcher.PermissionRequest {

        public final WeakReference<EditNoteActivity> weakTarget;

        public EditNoteCameraPermissionRequest(EditNoteActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            EditNoteActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Code 2 is the code that handleResult matches for the camera.
            androidx.core.app.ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, 2);
        }

        @Override
        public void cancel() {
            EditNoteActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Cancelling leads to onCameraDenied(), the same call as one branch of a camera denial.
            target.onCameraDenied();
        }
    }

    /**
     * This is the storage counterpart of the camera request, holding the activity weakly in the
     * same way. Its proceed asks with code 3.
     */
    public static final class EditNoteStoragePermissionRequest implements permissions.dispatcher.PermissionRequest {

        public final WeakReference<EditNoteActivity> weakTarget;

        public EditNoteStoragePermissionRequest(EditNoteActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            EditNoteActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            androidx.core.app.ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, 3);
        }

        @Override
        public void cancel() {
            EditNoteActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Cancelling leads to onStorageDenied(), the same call as one branch of a storage denial.
            target.onStorageDenied();
        }
    }
}
