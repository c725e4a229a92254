/*
 * Dialog button handler that opens the system app-details settings screen for the activity's own
 * package, whichever button was pressed, since the which argument is not read.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evvevan.ClassUp.ClassUpActivity;

public class AppSettingsClickListener2 implements DialogInterface.OnClickListener {

    public final ClassUpActivity activity;

    public AppSettingsClickListener2(ClassUpActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The details screen takes the app to show from a package: scheme URI holding the package
        // name.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
