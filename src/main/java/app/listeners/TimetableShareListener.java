/*
 * Handles the export dialog on the timetable settings screen. Either choice first sets a new
 * timestamped JPEG path and renders the timetable view to it through AppUtils.exportImage,
 * treating a null return as failure. Choice 0 only saves the image and reports the result in a
 * toast. Choice 1 also shares the saved file through a chooser.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.timeTableSettingActivity;

import java.io.File;

public class TimetableShareListener implements MaterialDialog.ListCallback {
    public final timeTableSettingActivity activity;

    public TimetableShareListener(timeTableSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        // Each selection gets a fresh timestamped file under picturesDir. The share step
        // reads this path back, so it must be set before exporting.
        timeTableSettingActivity.setImagePath(activity, app.picturesDir + "ClassUp_" + AppUtils.getTimestamp() + ".jpeg");

        // Indices other than 0 and 1 set the path and do nothing else.
        if (which == 0) {
            // A non-null result from exportImage counts as success; null shows the failure toast.
            if (AppUtils.exportImage(activity, timeTableSettingActivity.getTimetableView(activity), false, timeTableSettingActivity.getImagePath(activity)) != null) {
                AppUtils.showToast(activity, activity.getString(R.string.Success), Toast.LENGTH_SHORT);
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.Failure), Toast.LENGTH_SHORT);
            }
        } else if (which == 1) {
            if (AppUtils.exportImage(activity, timeTableSettingActivity.getTimetableView(activity), false, timeTableSettingActivity.getImagePath(activity)) != null) {
                AppUtils.showToast(activity, activity.getString(R.string.Success), Toast.LENGTH_SHORT);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, "제목");
                Uri uri;
                // From API 22 the file is shared as a content URI through FileProvider. Older
                // versions get a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // The authority string must equal the one declared for the FileProvider in the
                    // manifest, or getUriForFile throws IllegalArgumentException.
                    uri = FileProvider.getUriForFile(activity, "com.evvevan.android.fileprovider", new File(timeTableSettingActivity.getImagePath(activity)));
                } else {
                    uri = Uri.fromFile(new File(timeTableSettingActivity.getImagePath(activity)));
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The wildcard image type lets any image-handling app appear in the chooser.
                intent.setType("image/*");
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.timeTableSetting_ShareTimetable)));
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.Failure), Toast.LENGTH_SHORT);
            }
        }
    }
}
