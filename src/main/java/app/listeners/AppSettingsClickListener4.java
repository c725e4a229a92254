/*
 * Dialog button handler that opens the system app-details settings screen for this app's own
 * package, launched from the edit-note activity given at construction.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evvevan.ClassUp.EditNoteActivity;

public class AppSettingsClickListener4 implements DialogInterface.OnClickListener {
    public final EditNoteActivity activity;
    public AppSettingsClickListener4(EditNoteActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // open the system settings page of this app
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        // The new-task flag starts the settings screen in its own task rather than on top of the
        // note editor's stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
