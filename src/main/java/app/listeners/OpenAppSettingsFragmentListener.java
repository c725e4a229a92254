/*
 * Dialog button handler that opens the system app-details settings page for this app's package,
 * reaching the activity through the given note fragment.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evvevan.ClassUp.newNoteFragment;

public class OpenAppSettingsFragmentListener implements DialogInterface.OnClickListener {

	public final newNoteFragment fragment;

	public OpenAppSettingsFragmentListener(newNoteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// The package: URI selects this app's own details page, and NEW_TASK starts the settings
		// screen in a task of its own.
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", newNoteFragment.getClassUpActivity(fragment).getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newNoteFragment.getClassUpActivity(fragment).startActivity(intent);
	}
}
