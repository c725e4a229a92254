package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.profileUpdateActivity;

import app.util.StringUtils;
import e.a.a.h_2;

import permissions.dispatcher.PermissionUtils;

public class ProfilePhotoPickListener implements h_2.e_2 {
    public final profileUpdateActivity activity;

    public ProfilePhotoPickListener(profileUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(h_2 dialog, View itemView, int position, CharSequence text) {
        // Position 0 resets to the default picture: the image view, the stored preference and the
        // server are all updated.
        if (position == 0) {
            ClassUpApplication application = ClassUpApplication.getInstance();
            application.profileId = "0";
            Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_profile_no_pic)).build();
            profileUpdateActivity.getProfileImageView(activity).setImageURI(uri);
            // Profile id "0" is written to memory, to preferences and to the request body, so all
            // three agree.
            application.prefsEditor.putString("profileId", "0");
            application.prefsEditor.commit();
            String url = StringUtils.join(new StringBuilder().append("https://api.service.example/users/"), application.userId, "/set_default_profile");
            profileUpdateActivity.setRequestThread(activity, activity.new RequestThread(url, "user[profile_id]=0", 2));
            profileUpdateActivity.getRequestThread(activity).start();
        } else if (position == 1) {

            // Position 1 has three outcomes: launch the camera, show the rationale dialog, or
            // request the camera permissions with code 16.
            if (PermissionUtils.hasSelfPermissions((Context) activity, ProfileUpdatePermissions.CAMERA_PERMISSIONS)) {
                activity.launchCamera();
            } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, ProfileUpdatePermissions.CAMERA_PERMISSIONS)) {
                activity.showCameraPermissionRationale(new ProfileUpdatePermissions.CameraPermissionRequest(activity, null));
            } else {
                b.g.a.b_2.a(activity, ProfileUpdatePermissions.CAMERA_PERMISSIONS, 16);
            }
        } else {
            // Any other position picks an image; request code 1 is recorded before the chooser
            // starts so the result can be matched to it.
            profileUpdateActivity.setRequestCode(activity, 1);
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, "Select Photo"), 1);
        }
    }
}
