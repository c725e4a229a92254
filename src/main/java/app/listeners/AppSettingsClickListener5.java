/*
 * Opens the system app-details settings page for this app's own package when a dialog button is
 * pressed.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evvevan.ClassUp.SelectBackgroundActivity;

public class AppSettingsClickListener5 implements DialogInterface.OnClickListener {
    public final SelectBackgroundActivity activity;

    public AppSettingsClickListener5(SelectBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The "package" scheme URI points the settings screen at this package.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // Starts the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
};
