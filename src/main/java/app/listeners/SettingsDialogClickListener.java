/*
 * Dialog button handler that opens the system app-details settings screen for this app, whichever
 * button was pressed.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evvevan.ClassUp.writeNoteWidgetActivity;

public class SettingsDialogClickListener implements DialogInterface.OnClickListener {

    public final writeNoteWidgetActivity activity;

	public SettingsDialogClickListener(writeNoteWidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// ACTION_APPLICATION_DETAILS_SETTINGS is given a package: URI naming this app, so the
		// screen opens on this app's details.
		Intent intent =
			new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		// NEW_TASK starts the settings screen in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
