/*
 * Handles a click on the event list's camera-permission rationale dialog. It resets the
 * isFirstCameraPermissionNeverAsk preference to true if it is false, then cancels the pending
 * permission request.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.eventListActivity;

import permissions.dispatcher.PermissionRequest;

public class EventListCameraPermissionListener implements DialogInterface.OnClickListener {
	
	public final PermissionRequest dialog;
	
	public EventListCameraPermissionListener(eventListActivity context, PermissionRequest dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		ClassUpApplication app = ClassUpApplication.getInstance();
		boolean isFirstCamera = app.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true);
		if(!isFirstCamera) {
			app.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk", true);
			// commit writes synchronously, so the flag is stored before the request is cancelled.
			app.prefsEditor.commit();
		}
		dialog.cancel();
	}

}
