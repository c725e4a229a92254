/*
 * Opens the system application details screen for this app when the dialog button is pressed. That
 * screen is where the user can change the app's permissions.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evvevan.ClassUp.profileUpdateActivity;

/**
 * Opens the application details settings
 */
public class OpenSettingsClickListener implements DialogInterface.OnClickListener {

    public final profileUpdateActivity activity;

    public OpenSettingsClickListener(profileUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
