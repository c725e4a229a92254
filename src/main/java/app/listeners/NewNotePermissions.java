/*
 * Handles the camera and storage permission requests for the new-note fragment. Each request
 * method has three steps: if the permission is already held it runs the action at once; if a
 * rationale should be shown it opens a dialog that cannot be cancelled, whose buttons get a
 * PermissionRequest callback; otherwise it asks the system directly. The fragment has to pass its
 * permission results to handlePermissionResult, using code 14 for camera and 15 for storage. That
 * method either runs the action or shows the fragment's explanation dialog. The callbacks hold the
 * fragment weakly and do nothing once it is gone.
 */
package app.listeners;

import permissions.dispatcher.PermissionRequest;
import android.Manifest;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.newNoteFragment;

import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

public final class NewNotePermissions {
    /**
     * Single-permission arrays, used both for the checks and for the requests.
     */
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void requestCameraPermission(newNoteFragment fragment) {
        // The permission is checked against the activity, but the rationale check and the request
        // go through the fragment, so the result comes back to the fragment.
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), CAMERA_PERMISSIONS)) {
            fragment.launchCameraIntent();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, CAMERA_PERMISSIONS)) {
            final CameraCallback callback = new CameraCallback(fragment, null);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.classUpActivity);
            builder.setTitle(fragment.classUpActivity.getString(R.string.CameraPermissionTitle));
            builder.setMessage(fragment.classUpActivity.getString(R.string.CameraPermissionMessage));
            // Both buttons get the same callback: its proceed asks again with code 14, and its
            // cancel shows the camera dialog.
            builder.setPositiveButton(fragment.classUpActivity.getString(R.string.PermissionAllow), new CameraPermissionDialogListener3(fragment, callback));
            builder.setNegativeButton(fragment.classUpActivity.getString(R.string.PermissionDeny), new CameraPermissionCancelListener(fragment, callback));
            // Cannot be cancelled, so the dialog closes only through one of its buttons.
            builder.setCancelable(false);
            builder.show();
        } else {
            // Code 14 must match the camera case in handlePermissionResult.
            fragment.requestPermissions(CAMERA_PERMISSIONS, 14);
        }
    }

    public static void requestStoragePermission(newNoteFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), STORAGE_PERMISSIONS)) {
            fragment.showImagePickerDialog();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, STORAGE_PERMISSIONS)) {
            final WriteStorageCallback callback = new WriteStorageCallback(fragment, null);
            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.classUpActivity);
            builder.setTitle(fragment.classUpActivity.getString(R.string.WriteExternalStoragePermissionTitle));
            builder.setMessage(fragment.classUpActivity.getString(R.string.WriteExternalStoragePermissionMessage));
            builder.setPositiveButton(fragment.classUpActivity.getString(R.string.PermissionAllow), new StoragePermissionDialogListener2(fragment, callback));
            builder.setNegativeButton(fragment.classUpActivity.getString(R.string.PermissionDeny), new NewNoteStoragePermissionListener(fragment, callback));
            builder.setCancelable(false);
            builder.show();
        } else {
            // Code 15 must match the storage case in handlePermissionResult.
            fragment.requestPermissions(STORAGE_PERMISSIONS, 15);
        }
    }

    /**
     * Codes other than 14 and 15 are ignored.
     */
    public static void handlePermissionResult(final newNoteFragment fragment, final int requestCode, final int[] results) {
        switch (requestCode) {
            case 14:
                if (PermissionUtils.verifyPermissions(results)) {
                    fragment.launchCameraIntent();
                } else {
                    // Both answers of the rationale check lead to the same dialog, so a denial
                    // always ends at showCameraPermissionDialog.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, CAMERA_PERMISSIONS)) {
                        fragment.showCameraPermissionDialog();
                    } else {
                        fragment.showCameraPermissionDialog();
                    }
                }
                break;
            case 15:
                if (PermissionUtils.verifyPermissions(results)) {
                    fragment.showImagePickerDialog();
                } else {
                    // As with the camera case, both branches show the storage dialog.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, STORAGE_PERMISSIONS)) {

                        fragment.showStoragePermissionDialog();

                    } else {
                        fragment.showStoragePermissionDialog();
                    }
                }
                break;
        }
    }

    private static final class CameraCallback implements permissions.dispatcher.PermissionRequest {
        /**
         * A weak reference, so a dialog still open does not keep a destroyed fragment alive;
         * proceed and cancel simply return once it is gone.
         */
        public final WeakReference<newNoteFragment> fragmentRef;

        /**
         * The second argument is ignored.
         */
        public CameraCallback(newNoteFragment fragment, Placeholder3 placeholder) {
            fragmentRef = new WeakReference<newNoteFragment>(fragment);
        }

        @Override
        public void proceed() {
            final newNoteFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.requestPermissions(CAMERA_PERMISSIONS, 14);
        }

        @Override
        public void cancel() {
            final newNoteFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.showCameraPermissionDialog();
        }
    }

    private static final class WriteStorageCallback implements permissions.dispatcher.PermissionRequest {
        public final WeakReference<newNoteFragment> fragmentRef;

        public WriteStorageCallback(newNoteFragment fragment, Placeholder3 placeholder) {
            fragmentRef = new WeakReference<newNoteFragment>(fragment);
        }

        @Override
        public void proceed() {
            final newNoteFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.requestPermissions(STORAGE_PERMISSIONS, 15);
        }

        @Override
        public void cancel() {
            final newNoteFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.showStoragePermissionDialog();
        }
    }

}
