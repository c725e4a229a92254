/*
 * Dialog button handler on the timetable settings screen that opens the system app-details page
 * for this app's package. Every button index leads to the same screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimeTableSettingsAppInfoListener implements DialogInterface.OnClickListener {

    public final timeTableSettingActivity activity;

    public TimeTableSettingsAppInfoListener(timeTableSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", this.activity.getPackageName(), (String)null));
        // NEW_TASK makes the settings screen start in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
    }
}
