/*
 * Opens the system settings screen that shows this app's details, naming the package through a
 * "package" URI, and starts it as a new task when a dialog button is clicked.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evvevan.ClassUp.ClassUpActivity;

public class AppSettingsClickListener6 implements DialogInterface.OnClickListener {
    public final ClassUpActivity activity;

    public AppSettingsClickListener6(ClassUpActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
