/*
 * Handles the image source menu on the event list. Item 0 takes a photo, asking for camera
 * permission first when it is not yet granted. Any other item opens a multiple-image picker.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.eventListActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import permissions.dispatcher.PermissionUtils;

public class PickerMenuListener implements MaterialDialog.ListCallback {

    public final eventListActivity activity;

    public PickerMenuListener(eventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog arg0, View arg1, int which, CharSequence arg3) {
        if(which == 0){
            if (PermissionUtils.hasSelfPermissions((Context) activity, EventListPermissionHelper.cameraPermissions))
                activity.takePhoto();
            else {
                // When a rationale is due, it is shown with a callback built with null as its
                // second argument; otherwise the system permission request starts with request
                // code 11.
                if (PermissionUtils.shouldShowRequestPermissionRationale(activity, EventListPermissionHelper.cameraPermissions)) {
                    EventListPermissionHelper.CameraPermissionCallback permissionCallback = new EventListPermissionHelper.CameraPermissionCallback(activity, null);
                    activity.showCameraPermissionRationale(permissionCallback);
                } else {
                    androidx.core.app.ActivityCompat.requestPermissions(activity, EventListPermissionHelper.cameraPermissions, 11);
                }
            }
        }
        else {
            Intent intent2 = new Intent("classup.ACTION_MULTIPLE_PICK");
            intent2.putExtra("pic_cnt", 0);
            // The pending request code is stored before the picker starts, and the same value 1 is
            // used as the result request code.
            eventListActivity.setPendingRequestCode(activity, 1);
            activity.startActivityForResult(intent2, 1);
        }
    }
}
