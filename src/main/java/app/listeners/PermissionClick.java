/*
 * Gates the profile photo picker behind storage permission. With permission granted, the photo
 * source dialog opens. When a rationale should be shown, the activity shows it with a
 * StoragePermissionRequest for that activity. Otherwise the permission is requested directly.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.profileUpdateActivity;

import permissions.dispatcher.PermissionUtils;

import androidx.core.app.ActivityCompat;

public class PermissionClick implements View.OnClickListener {

    public final profileUpdateActivity activity;

    public PermissionClick(profileUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (PermissionUtils.hasSelfPermissions(activity, PermissionHelper4.STORAGE_PERMISSIONS)) {
            this.activity.showPhotoSourceDialog();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PermissionHelper4.STORAGE_PERMISSIONS)) {
            this.activity.showStoragePermissionRationale(new PermissionHelper4.StoragePermissionRequest(activity, null));
        } else {
            // Request code 17 is what the activity's permission result callback has to match to
            // handle this request.
            ActivityCompat.requestPermissions(activity, PermissionHelper4.STORAGE_PERMISSIONS, 17);
        }
    }

}
