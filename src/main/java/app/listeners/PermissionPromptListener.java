/*
 * Dialog button handler that marks the storage-permission preference and then lets the pending
 * runtime permission request continue.
 */
package app.listeners;

import permissions.dispatcher.PermissionRequest;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.PreviewSettingActivity;


public class PermissionPromptListener implements DialogInterface.OnClickListener {
	public final PermissionRequest callback;
	
	
	public PermissionPromptListener(PreviewSettingActivity activity,
			PermissionRequest callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ClassUpApplication app = ClassUpApplication.getInstance();
		// The flag is written only when it is stored as false; a missing key reads as true and is
		// left alone. commit writes synchronously, before proceed runs.
		if (!app.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk",
				true)) {
			app.prefsEditor
					.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk",
							true);
			app.prefsEditor.commit();
		}
		this.callback.proceed();
	}
}
