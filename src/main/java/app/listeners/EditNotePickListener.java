/*
 * Acts on the image-source choice in the note editor: item 0 takes the camera path through a
 * permission check, and any other item opens a multi-image picker.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import com.evvevan.ClassUp.EditNoteActivity;
import com.afollestad.materialdialogs.MaterialDialog;
import permissions.dispatcher.PermissionUtils;

public class EditNotePickListener implements MaterialDialog.ListCallback {

	public final EditNoteActivity activity;
	
	public EditNotePickListener(EditNoteActivity context) {
		this.activity = context;
	}
	
	@Override
	public void onSelection(MaterialDialog dialog, View itemView,
			int which, CharSequence text) {
		if(which == 0) {
			// camera
			if (PermissionUtils.hasSelfPermissions(activity, EditNotePermissions.CAMERA_PERMISSIONS)) {
				activity.launchCamera();
			} else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, EditNotePermissions.CAMERA_PERMISSIONS)) {
				activity.showCameraRationale(new EditNotePermissions.EditNoteCameraPermissionRequest(activity));	
			} else {
				ActivityCompat.requestPermissions(activity, EditNotePermissions.CAMERA_PERMISSIONS, 2);
			}
		} else {
			// image gallery
			EditNoteActivity.setPendingRequestCode(activity, 1);
			Intent intentTemp = new Intent("classup.ACTION_MULTIPLE_PICK");
			intentTemp.putExtra("pic_cnt", EditNoteActivity.getImageCount(activity));
			activity.startActivityForResult(intentTemp, 1);
		}
	}
}
