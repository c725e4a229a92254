/*
 * Handles a choice in the image source dialog: index 0 takes a photo, and every other index opens
 * a multiple-image picker that returns a result under request code 1.
 */
package app.listeners;

import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.UploadImageActivity;

import permissions.dispatcher.PermissionUtils;

public class UploadImageChoiceListener implements MaterialDialog.ListCallback{
	public final UploadImageActivity activity;
	public UploadImageChoiceListener(UploadImageActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onSelection(MaterialDialog materialDialogs, View view, int index,
			CharSequence charSequence) {
		switch(index) {
			case 0:
				// The camera opens at once when permission is already granted; otherwise a
				// rationale is shown if the system advises one, else permission is requested with
				// code 9.
				if(PermissionUtils.hasSelfPermissions(activity, PermissionHelper.cameraPermissions)) {
					activity.launchCamera();
				}
				else if(PermissionUtils.shouldShowRequestPermissionRationale(activity, PermissionHelper.cameraPermissions)) {
					activity.showCameraPermissionRationale(new PermissionHelper.CameraPermissionRequest(activity, null));
				}
				else {
					androidx.core.app.ActivityCompat.requestPermissions(activity, PermissionHelper.cameraPermissions, 9);
				}
				return;
			default:
				// Pending code 1 is set before launching and matches the startActivityForResult
				// code; pic_cnt passes the activity's current image count to the picker.
				UploadImageActivity.setPendingRequestCode(activity, 1);
				Intent intent = new Intent("classup.ACTION_MULTIPLE_PICK");
				intent.putExtra("pic_cnt", UploadImageActivity.getImageCount(activity));
				activity.startActivityForResult(intent, 1);

				return;
		}

	}
}
