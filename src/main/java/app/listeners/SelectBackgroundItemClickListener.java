/*
 * Routes a choice in the background selection menu to the color editor, the default wallpaper
 * list, the camera or an image picker. Results come back to the activity under request codes 1, 2
 * and 4. Each code is stored with setRequestCode just before the matching startActivityForResult,
 * so the two agree. The camera entry is gated on the camera permission, which is requested with
 * code 7 when it is missing.
 */
package app.listeners;

import androidx.core.app.ActivityCompat;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.DefaultWallpaperActivity;
import com.evvevan.ClassUp.SelectBackgroundActivity;
import com.evvevan.ClassUp.timeTableColorEditActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import permissions.dispatcher.PermissionUtils;

public class SelectBackgroundItemClickListener implements MaterialDialog.ListCallback {
    private final SelectBackgroundActivity activity;

    public SelectBackgroundItemClickListener(SelectBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // which is the item's zero-based position; any value other than 0 to 3 is ignored.
        switch (which) {
            case 0:
                SelectBackgroundActivity.setRequestCode(activity, 1);
                Intent colorIntent = new Intent(activity, timeTableColorEditActivity.class);
                // The activity's current result value is sent to the color editor under the
                // "color" extra.
                colorIntent.putExtra("color", SelectBackgroundActivity.getResultValue(activity));
                activity.startActivityForResult(colorIntent, 1);
                break;
            case 1:
                SelectBackgroundActivity.setRequestCode(activity, 2);
                Intent defaultIntent = new Intent(activity, DefaultWallpaperActivity.class);
                activity.startActivityForResult(defaultIntent, 2);
                break;
            case 2:
                // When the permission is missing, the activity shows its rationale dialog if the
                // system asks for one; otherwise the permission request opens directly.
                // launchCamera is called only when the permission is already held.
                if (!PermissionUtils.hasSelfPermissions(activity, SelectBackgroundPermissionHelper.cameraPermissions)) {
                    if (PermissionUtils.shouldShowRequestPermissionRationale(activity, SelectBackgroundPermissionHelper.cameraPermissions))
                        activity.showCameraPermissionDialog(new SelectBackgroundPermissionHelper.CameraPermissionRequest(activity));
                    else
                        ActivityCompat.requestPermissions(activity, SelectBackgroundPermissionHelper.cameraPermissions, 7);
                } else {
                    activity.launchCamera();
                }
                break;
            case 3:
                SelectBackgroundActivity.setRequestCode(activity, 4);
                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.setType("image/*");
                activity.startActivityForResult(galleryIntent, 4);
                break;
            default:
                break;
        }
    }
}
