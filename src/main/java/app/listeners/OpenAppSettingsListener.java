/*
 * Dialog button handler that opens this app's system details settings page, using the friend
 * timetable activity both for the package name and for the launch.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evvevan.ClassUp.friendTimetableActivity;

public class OpenAppSettingsListener implements DialogInterface.OnClickListener {

	public final friendTimetableActivity activity;

	public OpenAppSettingsListener(friendTimetableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
		// Marks the launch so the settings screen starts in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
