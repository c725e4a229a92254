/*
 * Puts the preview screen's image-source dialog behind a storage-permission check.
 */
package app.listeners;

import androidx.core.app.ActivityCompat;

import android.view.View;

import androidx.core.app.ActivityCompat;
import com.evvevan.ClassUp.PreviewSettingActivity;
import permissions.dispatcher.PermissionUtils;

public class PreviewSettingClickListener implements View.OnClickListener {

	public final PreviewSettingActivity activity;
	
	public PreviewSettingClickListener(PreviewSettingActivity context) {
		this.activity = context;
	}
	
	@Override
	public void onClick(View v) {
		// If permission is held, the source dialog opens. If a rationale is due, the activity
		// shows it with a write-storage request object. Otherwise permission is requested directly
		// with request code 6.
		if (PermissionUtils.hasSelfPermissions(activity, PreviewPermissions.STORAGE_PERMISSIONS)) {
			activity.showImageSourceDialog();
		} else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PreviewPermissions.STORAGE_PERMISSIONS)) {
			activity.showStoragePermissionRationale(new PreviewPermissions.WriteStoragePermissionRequest(activity));	
		} else {
			ActivityCompat.requestPermissions(activity, PreviewPermissions.STORAGE_PERMISSIONS, 6);
		}
	}

}
