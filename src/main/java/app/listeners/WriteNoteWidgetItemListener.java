/*
 * Handles the image source dialog of the write-note widget. The first option opens the camera once
 * camera permission is held. Otherwise it shows a rationale when the platform asks for one, or
 * else requests the permission directly. Any other option opens a multiple image picker for a
 * result.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.writeNoteWidgetActivity;

import androidx.core.app.ActivityCompat;
import com.afollestad.materialdialogs.MaterialDialog;
import permissions.dispatcher.PermissionUtils;

/**
 * Opens the camera (after the permission check) or the multiple image picker.
 */
public class WriteNoteWidgetItemListener implements MaterialDialog.ListCallback {

    public final writeNoteWidgetActivity activity;

    public WriteNoteWidgetItemListener(writeNoteWidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        if (which == 0) {
            // The camera starts at once only when every permission in CAMERA_PERMISSIONS is
            // already granted.
            if (PermissionUtils.hasSelfPermissions(activity, WriteNotePermissions.CAMERA_PERMISSIONS)) {
                activity.launchCamera();
            }
            else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, WriteNotePermissions.CAMERA_PERMISSIONS)) {
                WriteNotePermissions.WriteNoteCameraPermissionRequest cameraRequest = new WriteNotePermissions.WriteNoteCameraPermissionRequest(activity);
                // The request object is handed to the rationale dialog, so the user's answer there
                // can go on to the permission request.
                activity.showCameraRationale(cameraRequest);
            }
            else {
                // Request code 19 identifies this camera permission request when the result comes
                // back.
                ActivityCompat.requestPermissions(activity, WriteNotePermissions.CAMERA_PERMISSIONS, 19);
            }
        }
        else {
            // Code 1 is stored on the activity and used for the picker, so the returned images can
            // be matched to this request.
            writeNoteWidgetActivity.setRequestCode(activity, 1);
            Intent intent = new Intent("classup.ACTION_MULTIPLE_PICK");
            // The current image count is passed as "pic_cnt" to the picker.
            intent.putExtra("pic_cnt", writeNoteWidgetActivity.getImageCount(activity));
            activity.startActivityForResult(intent, 1);
        }
    }
}
