/*
 * Dialog button handler that opens the system app-details settings screen for the hosting
 * activity's own package.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evvevan.ClassUp.eventListActivity;

public class AppSettingsClickListener3 implements DialogInterface.OnClickListener {
    public final eventListActivity activity;

    public AppSettingsClickListener3(eventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The "package" scheme URI built from the app's package name tells the settings screen
        // which app's details to show.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
