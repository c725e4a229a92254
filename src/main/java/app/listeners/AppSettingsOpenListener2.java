/*
 * Dialog button handler that opens the system app-details settings screen for the owning
 * activity's own package, which it addresses as a "package:" URI built from getPackageName().
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evvevan.ClassUp.PreviewSettingActivity;

public class AppSettingsOpenListener2 implements DialogInterface.OnClickListener {
    
    public final PreviewSettingActivity activity;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        // The new-task flag starts the settings screen in a task of its own.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i); 
    }
    
    public AppSettingsOpenListener2(PreviewSettingActivity owner) {
        activity = owner;
    }
}
