package app.listeners;

import permissions.dispatcher.PermissionRequest;
import android.Manifest;
import android.content.Context;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.newNoteFragment;

import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * Camera uses request code 14 and storage uses 15; handlePermissionResult must use the same codes.
 */
public final class NewNotePermissions {
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void requestCameraPermission(newNoteFragment fragment) {
        // The first branch proceeds at once, the second shows an Allow/Deny dialog before
        // requesting, and the third requests right away.
        if (PermissionUtils.hasSelfPermissions((Context) fragment.G(), CAMERA_PERMISSIONS)) {
            fragment.onCameraPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, CAMERA_PERMISSIONS)) {
            final CameraCallback callback = new CameraCallback(fragment, null);
            b.a.a.l.a_2 builder = new b.a.a.l.a_2(fragment.classUpActivity);
            builder.a.f = fragment.classUpActivity.getString(R.string.CameraPermissionTitle);
            builder.a.h = fragment.classUpActivity.getString(R.string.CameraPermissionMessage);
            // Allow and Deny both get the same callback, so either button ends in a request or a
            // denial.
            builder.b(fragment.classUpActivity.getString(R.string.PermissionAllow), new CameraPermissionDialogListener3(fragment, callback));
            builder.a(fragment.classUpActivity.getString(R.string.PermissionDeny), new CameraPermissionCancelListener(fragment, callback));
            builder.a.r = false;
            builder.b();
        } else {
            // Code 14 routes the answer to the camera case in handlePermissionResult.
            fragment.a(CAMERA_PERMISSIONS, 14);
        }
    }

    public static void requestStoragePermission(newNoteFragment fragment) {
        if (PermissionUtils.hasSelfPermissions((Context) fragment.G(), STORAGE_PERMISSIONS)) {
            fragment.onStoragePermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, STORAGE_PERMISSIONS)) {
            final WriteStorageCallback callback = new WriteStorageCallback(fragment, null);
            final b.a.a.l.a_2 builder = new b.a.a.l.a_2(fragment.classUpActivity);
            builder.a.f = fragment.classUpActivity.getString(R.string.WriteExternalStoragePermissionTitle);
            builder.a.h = fragment.classUpActivity.getString(R.string.WriteExternalStoragePermissionMessage);
            builder.b(fragment.classUpActivity.getString(R.string.PermissionAllow), new StoragePermissionDialogListener2(fragment, callback));
            builder.a(fragment.classUpActivity.getString(R.string.PermissionDeny), new NewNoteStoragePermissionListener(fragment, callback));
            builder.a.r = false;
            builder.b();
        } else {
            // Code 15 routes the answer to the storage case in handlePermissionResult.
            fragment.a(STORAGE_PERMISSIONS, 15);
        }
    }

    /**
     * Request codes other than 14 and 15 are ignored.
     */
    public static void handlePermissionResult(final newNoteFragment fragment, final int requestCode, final int[] results) {
        switch (requestCode) {
            case 14:
                if (PermissionUtils.verifyPermissions(results)) {
                    fragment.onCameraPermissionGranted();
                } else {
                    // After a refusal, this check decides between the never-ask handler and the
                    // plain denial handler.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, CAMERA_PERMISSIONS)) {
                        fragment.onCameraNeverAskAgain();
                    } else {
                        fragment.onCameraPermissionDenied();
                    }
                }
                break;
            case 15:
                if (PermissionUtils.verifyPermissions(results)) {
                    fragment.onStoragePermissionGranted();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, STORAGE_PERMISSIONS)) {

                        fragment.onStorageNeverAskAgain();

                    } else {
                        fragment.onStoragePermissionDenied();
                    }
                }
                break;
        }
    }

    /**
     * The fragment is held weakly so a pending dialog does not keep it alive; once it is gone,
     * both actions do nothing.
     */
    private static final class CameraCallback implements PermissionRequest {
        public final WeakReference<newNoteFragment> fragmentRef;

        /**
         * Only the fragment is kept from the arguments.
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
            // Requests again with code 14 so the answer lands in the camera case.
            fragment.a(CAMERA_PERMISSIONS, 14);
        }

        @Override
        public void cancel() {
            final newNoteFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Declining in the dialog always ends as a plain denial, never as never-ask.
            fragment.onCameraPermissionDenied();
        }
    }

    private static final class WriteStorageCallback implements PermissionRequest {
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
            // Requests again with code 15 so the answer lands in the storage case.
            fragment.a(STORAGE_PERMISSIONS, 15);
        }

        @Override
        public void cancel() {
            final newNoteFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.onStoragePermissionDenied();
        }
    }

}
