/*
 * Handles runtime camera and storage permissions for the note-writing widget activity. The nested
 * request classes ask the system with code 19 for camera or 20 for storage, and handleResult turns
 * the result for those codes into activity calls. A grant calls launchCamera or
 * showPhotoSourceDialog, and a denial after which the system will not prompt again shows a
 * never-ask dialog. Any other denial calls the denied callback.
 */
package app.listeners;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import com.evvevan.ClassUp.writeNoteWidgetActivity;

import java.lang.ref.WeakReference;

public final class WriteNotePermissions {

    /**
     * These single-permission arrays are used both to request and to check the rationale, so both
     * refer to the same permission.
     */
    public static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private WriteNotePermissions() {
    }

    /**
     * Codes other than 19 and 20 fall through with no effect.
     */
    public static void handleResult(writeNoteWidgetActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 19: // camera permission request
                // verifyPermissions passes only if every entry in grantResults is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.launchCamera();
                } else {
                    // After a denial, false from the rationale check means no further prompt will
                    // appear, and that selects the never-ask dialog.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                        target.showCameraNeverAskDialog();
                    } else {
                        target.onCameraDenied();
                    }
                }
                return;
            case 20: // storage permission request
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showPhotoSourceDialog();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
                        target.showStorageNeverAskDialog();
                    } else {
                        target.onStorageDenied();
                    }
                }
                return;
        }
    }

    /**
     * Holds the activity weakly so a pending request does not keep it alive. Once it is collected,
     * both proceed() and cancel() do nothing.
     */
    static final class WriteNoteCameraPermissionRequest implements permissions.dispatcher.PermissionRequest {

        public final WeakReference<writeNoteWidgetActivity> weakTarget;

        public WriteNoteCameraPermissionRequest(writeNoteWidgetActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            writeNoteWidgetActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            // Code 19 is the code that handleResult matches for the camera.
            androidx.core.app.ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, 19);
        }

        @Override
        public void cancel() {
            writeNoteWidgetActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            // Cancelling counts as a camera denial.
            target.onCameraDenied();
        }
    }

    /**
     * This is the storage counterpart of the camera request. It also holds the activity weakly,
     * and its proceed asks with code 20.
     */
    public static final class WriteNoteStoragePermissionRequest implements permissions.dispatcher.PermissionRequest {

        public final WeakReference<writeNoteWidgetActivity> weakTarget;

        public WriteNoteStoragePermissionRequest(writeNoteWidgetActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            writeNoteWidgetActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            androidx.core.app.ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, 20);
        }

        @Override
        public void cancel() {
            writeNoteWidgetActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            // Cancelling counts as a storage denial.
            target.onStorageDenied();
        }
    }
}
