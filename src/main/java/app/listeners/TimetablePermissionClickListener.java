/*
 * Handles a tap that needs storage access for the timetable settings. It continues at once if the
 * permissions are already granted, shows the rationale if the system asks for it, and otherwise
 * requests the permissions.
 */
package app.listeners;

import android.view.View;

import androidx.core.app.ActivityCompat;

import com.evvevan.ClassUp.timeTableSettingActivity;

import permissions.dispatcher.PermissionUtils;

public class TimetablePermissionClickListener implements View.OnClickListener {
    public final timeTableSettingActivity activity;


    public TimetablePermissionClickListener(timeTableSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The rationale branch is reached only when the permissions are missing and the system
        // says to explain them first; its callback gets the activity to act on the user's answer.
        if (PermissionUtils.hasSelfPermissions(activity, TimeTablePermissions.storagePermissions)) {
            activity.onPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, TimeTablePermissions.storagePermissions)) {
            activity.showPermissionRationale(new TimeTablePermissions.PermissionRequestCallback(activity));
        } else {
            // The grant result returns to the activity's onRequestPermissionsResult with request
            // code 18, which that handler must match.
            ActivityCompat.requestPermissions(activity, TimeTablePermissions.storagePermissions, 18);
        }
    }
}
