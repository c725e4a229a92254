/*
 * Runtime write-storage permission flow for friendTimetableActivity built on PermissionsDispatcher
 * types. StoragePermissionRequest.proceed asks the system for the permission under request code
 * 13, and cancel reports a denial. The activity passes its permission result to
 * handlePermissionResult, which calls back granted, denied or never-ask-again.
 */
package app.listeners;

import permissions.dispatcher.PermissionRequest;
import android.Manifest;

import com.evvevan.ClassUp.friendTimetableActivity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

public final class StoragePermissions {

    /**
     * handlePermissionResult ignores any result whose request code is not this one.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 13;

    /**
     * The permissions asked for before writing to external storage.
     */
    public static final String[] permissions =
        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * Requests the storage permission for the activity, or reports a cancelled request to it.
     */
    public static final class StoragePermissionRequest implements PermissionRequest {

        /**
         * Held weakly so the request does not keep the activity alive; proceed and cancel return
         * silently once it is gone.
         */
        public final WeakReference<friendTimetableActivity> activity;

        public StoragePermissionRequest(friendTimetableActivity activity, ReservedStubOne stub) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
        	friendTimetableActivity target = activity.get();
        	if (target == null) {
        		return;
		}
            ActivityCompat.requestPermissions(target, permissions,
                REQUEST_STORAGE_PERMISSION);
        }

        @Override
        public void cancel() {
        	friendTimetableActivity target = activity.get();
        	if (target == null) {
        		return;
		}
            target.onStoragePermissionDenied();
        }
    }

    public static void handlePermissionResult(friendTimetableActivity activity,
        int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.onStoragePermissionGranted();
            } else {
                // Permission request was denied.

                if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {

                    // After a denial, no rationale means the user chose not to be asked again, so
                    // the system will not show the request again.
                    activity.onStorageNeverAskAgain();
                } else {
                	activity.onStoragePermissionDenied();
                }
            }
        }
    }
}
