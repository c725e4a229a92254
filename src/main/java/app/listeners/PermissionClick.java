package app.listeners;

import android.content.Context;
import android.view.View;

import com.evvevan.ClassUp.profileUpdateActivity;

import permissions.dispatcher.PermissionUtils;

public class PermissionClick implements View.OnClickListener {

    public final profileUpdateActivity activity;

    public PermissionClick(profileUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // There are three outcomes: show the photo source dialog, show a rationale, or request
        // with code 17. The permission result for code 17 must be handled by the activity.
        if (PermissionUtils.hasSelfPermissions((Context) activity, ProfilePermissionsDispatcher.STORAGE_PERMISSIONS)) {
            this.activity.showPhotoSourceDialog();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, ProfilePermissionsDispatcher.STORAGE_PERMISSIONS)) {
            this.activity.showStoragePermissionRationale(new ProfilePermissionsDispatcher.StoragePermissionRequest(activity, null));
        } else {
            b.g.a.b_2.a(activity, ProfilePermissionsDispatcher.STORAGE_PERMISSIONS, 17);
        }
    }

}
