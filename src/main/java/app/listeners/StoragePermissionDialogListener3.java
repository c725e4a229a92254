/*
 * Dialog button handler that sets the stored never-ask flag for write storage back to true when it
 * is false, then cancels the pending permission request.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;

import permissions.dispatcher.PermissionRequest;

public class StoragePermissionDialogListener3 implements DialogInterface.OnClickListener {
	public final PermissionRequest dialog;

	public StoragePermissionDialogListener3(EditNoteActivity editNoteActivity, PermissionRequest dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		ClassUpApplication app = ClassUpApplication.getInstance();
		// reset the never-ask flag
		if (!app.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)) {
			app.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
			// commit writes synchronously, so the flag is saved before the request is cancelled.
			app.prefsEditor.commit();
		}
		// Tells the permissions library that this request will not go ahead.
		dialog.cancel();
	}
}
