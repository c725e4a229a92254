/*
 * Dialog button handler on the login screen that opens the system app-details settings page for
 * this app's own package. Which button was pressed is ignored, and every click runs the same
 * steps.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evvevan.ClassUp.LoginActivity;

public class AppSettingsDialogListener2 implements DialogInterface.OnClickListener {
    public final LoginActivity activity;

    public AppSettingsDialogListener2(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", this.activity.getPackageName(), null));
        // The settings screen is started with the NEW_TASK flag, so it opens in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
    }
}
