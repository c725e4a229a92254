/*
 * Routes a choice in the preview settings menu to one of four background sources: the color
 * editor, the default wallpaper list, the camera or an image from a content picker. For screens
 * opened for a result, the request code is first saved on the activity through setRequestCode and
 * then passed to startActivityForResult, so both hold the same number. The camera choice checks
 * the camera permission and then either asks for it or takes the photo.
 */
package app.listeners;

import androidx.core.app.ActivityCompat;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.DefaultWallpaperActivity;
import com.evvevan.ClassUp.PreviewSettingActivity;
import com.evvevan.ClassUp.timeTableColorEditActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import permissions.dispatcher.PermissionUtils;

public class PreviewSettingItemClickListener implements MaterialDialog.ListCallback {
    private final PreviewSettingActivity activity;

    public PreviewSettingItemClickListener(PreviewSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // which is the zero-based position of the tapped item; positions outside 0 to 3 do
        // nothing.
        switch (which) {
            case 0:
                PreviewSettingActivity.setRequestCode(activity, 1);
                Intent colorIntent = new Intent(activity, timeTableColorEditActivity.class);
                // The activity's current wallpaper index is handed to the editor under the "color"
                // extra.
                colorIntent.putExtra("color", PreviewSettingActivity.getWallpaperIndex(activity));
                activity.startActivityForResult(colorIntent, 1);
                break;
            case 1:
                PreviewSettingActivity.setRequestCode(activity, 2);
                Intent defaultIntent = new Intent(activity, DefaultWallpaperActivity.class);
                activity.startActivityForResult(defaultIntent, 2);
                break;
            case 2:
                // Without the permission, a rationale is shown when the system says one is due;
                // otherwise the permission is requested directly with code 5. takePhoto runs only
                // when the permission is already held.
                if (!PermissionUtils.hasSelfPermissions(activity, PreviewPermissions.CAMERA_PERMISSIONS)) {
                    if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PreviewPermissions.CAMERA_PERMISSIONS))
                        activity.showCameraPermissionRationale(new PreviewPermissions.CameraPermissionRequest(activity));
                    else
                        ActivityCompat.requestPermissions(activity, PreviewPermissions.CAMERA_PERMISSIONS, 5);
                } else {
                    activity.takePhoto();
                }
                break;
            case 3:
                PreviewSettingActivity.setRequestCode(activity, 4);
                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.setType("image/*");
                activity.startActivityForResult(galleryIntent, 4);
                break;
            default:
                break;
        }
    }
}
