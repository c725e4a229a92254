/*
 * Handles a tap on the background picker. With storage permissions already granted it opens the
 * photo source dialog. Otherwise it shows an explanation dialog when Android asks for a rationale,
 * or requests the permissions directly.
 */
package app.listeners;

import android.view.View;

import androidx.core.app.ActivityCompat;

import com.evvevan.ClassUp.SelectBackgroundActivity;

import permissions.dispatcher.PermissionUtils;

public class SelectBackgroundClickListener implements View.OnClickListener {
    public final SelectBackgroundActivity activity;

    public SelectBackgroundClickListener(SelectBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (PermissionUtils.hasSelfPermissions(activity, SelectBackgroundPermissionHelper.storagePermissions)) {
            activity.showPhotoSourceDialog();
            return;
        }

        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, SelectBackgroundPermissionHelper.storagePermissions)) {
            // The explanation dialog gets a request object for the same activity, so the
            // permission request can be made after the user reads it.
            activity.showWriteStoragePermissionDialog(new SelectBackgroundPermissionHelper.StoragePermissionRequest(activity));
        } else {
            // 8 is the request code Android passes back to the activity's permission result
            // callback.
            ActivityCompat.requestPermissions(activity, SelectBackgroundPermissionHelper.storagePermissions, 8);
        }
    }
}
