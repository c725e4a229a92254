/*
 * Runs the storage permission request for the timetable settings screen. When a rationale is
 * shown, PermissionRequestCallback either asks again for write access under code 18 or reports a
 * denial. handlePermissionResult turns the result for code 18 into a granted, denied or
 * permanently denied call on the activity.
 */
package app.listeners;

import permissions.dispatcher.PermissionRequest;
import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.evvevan.ClassUp.timeTableSettingActivity;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

public final class TimeTablePermissions {
	
	public static final String[] storagePermissions = new String[]{
		Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	
	static final class PermissionRequestCallback implements PermissionRequest {
		/**
		 * Held weakly so a pending callback does not keep a finished activity alive; proceed and
		 * cancel do nothing once it has been collected.
		 */
		public final WeakReference<timeTableSettingActivity> activityRef;

		public PermissionRequestCallback(timeTableSettingActivity activity) {
			activityRef = new WeakReference<timeTableSettingActivity>(activity);
		}

		@Override
		public void proceed() {
			timeTableSettingActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			ActivityCompat.requestPermissions(activity, storagePermissions, 18);
		}

		@Override
		public void cancel() {
			timeTableSettingActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			activity.onStoragePermissionDenied();
		}
	}
	
	public static void handlePermissionResult(timeTableSettingActivity activity, int requestCode,
			int[] grantResults) {
		// Results for any other request code are ignored.
		if (requestCode == 18) {
			if (PermissionUtils.verifyPermissions(grantResults)) {
				activity.onStoragePermissionGranted();
			} else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
				activity.onStoragePermissionDenied();
			} else {
				activity.onStoragePermissionPermanentlyDenied();
			}
		}
	}
}
