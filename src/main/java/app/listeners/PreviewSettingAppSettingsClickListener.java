/*
 * Dialog button handler for the preview settings screen that sends the user to the system's
 * app-details page for this package.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evvevan.ClassUp.PreviewSettingActivity;

public class PreviewSettingAppSettingsClickListener implements DialogInterface.OnClickListener {
    public final PreviewSettingActivity activity;

    public PreviewSettingAppSettingsClickListener(PreviewSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Uri.fromParts builds a "package:" URI from the activity's package name, so the details
        // page is this app's own.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // The new-task flag starts the settings page in a separate task from the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
