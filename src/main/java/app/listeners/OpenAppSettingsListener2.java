/*
 * Dialog button that opens the system's app details settings page for this app's package. From
 * that page the user can change permissions by hand.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evvevan.ClassUp.UploadImageActivity;

public class OpenAppSettingsListener2 implements DialogInterface.OnClickListener
{
    public final UploadImageActivity activity;

    public OpenAppSettingsListener2(UploadImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:<name>" URI, which the details settings action uses to pick the app.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // NEW_TASK starts the settings screen as its own task rather than on top of this
        // activity's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
