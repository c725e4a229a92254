/*
 * Opens this app's page in the system app-details settings when a dialog button is pressed. The
 * host activity is reached through the new-note fragment's static accessor.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evvevan.ClassUp.newNoteFragment;

public class AppSettingsDialogListener implements DialogInterface.OnClickListener {
    public final newNoteFragment fragment;

    public AppSettingsDialogListener(newNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package: URI built from the activity's own package name selects this app's entry on
        // that settings screen.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", newNoteFragment.getClassUpActivity(this.fragment).getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newNoteFragment.getClassUpActivity(this.fragment).startActivity(intent);
    }
}
