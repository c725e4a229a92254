package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.profileUpdateActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import permissions.dispatcher.PermissionUtils;

import androidx.core.app.ActivityCompat;

/**
 * Handles the profile photo menu. Position 0 resets to the default picture, both locally and on
 * the server. Position 1 takes a photo after the camera permission check. Any other position opens
 * the system image chooser with request code 1.
 */
public class ProfilePhotoPickListener implements MaterialDialog.ListCallback {
    public final profileUpdateActivity activity;

    public ProfilePhotoPickListener(profileUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        if (position == 0) {
            ClassUpApplication application = ClassUpApplication.getInstance();
            // The profile id "0" is set on the application, stored in preferences and sent to the
            // server, so all three hold the same value.
            application.profileId = "0";
            // A res: URI whose path is the drawable's resource id shows the built-in no-picture
            // image with no network load.
            Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_profile_no_pic)).build();
            activity.getProfileImageView().setImageURI(uri);
            application.prefsEditor.putString("profileId", "0");
            application.prefsEditor.commit();
            String url = "https://api.service.example/users/" + application.userId + "/set_default_profile";
            // The server update runs on the activity's UploadThread, stored on the activity and
            // then started.
            activity.setRequestThread(activity.new UploadThread(url, "user[profile_id]=0", 2));
            activity.getRequestThread().start();
        } else if (position == 1) {

            // The camera opens at once if permission is already held; otherwise a rationale is
            // shown when the system asks for one, or else permission is requested directly with
            // request code 16, and the result arrives in the activity's permission callback.
            if (PermissionUtils.hasSelfPermissions(activity, PermissionHelper4.CAMERA_PERMISSIONS)) {
                activity.launchCamera();
            } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PermissionHelper4.CAMERA_PERMISSIONS)) {
                activity.showCameraPermissionRationale(new PermissionHelper4.CameraPermissionRequest(activity, null));
            } else {
                ActivityCompat.requestPermissions(activity, PermissionHelper4.CAMERA_PERMISSIONS, 16);
            }
        } else {
            // setRequestCode(1) matches the request code passed along with the chooser below.
            activity.setRequestCode(1);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, "Select Photo"), 1);
        }
    }
}
