/*
 * Dialog button listener that sends the user from the profile update screen to this app's page in
 * the system settings.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evvevan.ClassUp.profileUpdateActivity;

public class AppSettingsOpenListener implements DialogInterface.OnClickListener {
    public final profileUpdateActivity activity;

    public AppSettingsOpenListener(profileUpdateActivity profileUpdateActivity) {
        this.activity = profileUpdateActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity it was given supplies both the package name for the URI and the context
        // that launches the screen.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", this.activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
    }
}
