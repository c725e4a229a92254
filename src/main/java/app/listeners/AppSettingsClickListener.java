/*
 * Click handler that opens the system app-details settings screen for this app's package, where
 * the user can change its permissions by hand.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evvevan.ClassUp.UploadImageActivity;

public class AppSettingsClickListener implements DialogInterface.OnClickListener {

    public final UploadImageActivity activity;

    public AppSettingsClickListener(UploadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // NEW_TASK lets the settings screen start in its own task rather than inside the
        // activity's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

}
