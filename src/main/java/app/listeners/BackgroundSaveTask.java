/*
 * Saves the preview activity's chosen background bitmap as a JPEG in a per-server folder. It then
 * records the background and table style in shared preferences and in the timetable database, and
 * finally sends message 0 to the activity's handler. The background preferences are committed
 * before the database calls. A NullPointerException from those calls is swallowed, so the
 * remaining preference writes and the handler message still happen.
 */
package app.listeners;

import android.graphics.Bitmap;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.PreviewSettingActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BackgroundSaveTask implements Runnable {
    public final PreviewSettingActivity activity;

    public BackgroundSaveTask(PreviewSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ClassUpApplication classUpApplication = ClassUpApplication.getInstance();
        TimetableDatabase db = TimetableDatabase.getInstance(activity);

        String backgroundDirectoryPath = classUpApplication.timetableFailedDir
                + PreviewSettingActivity.getServerId(activity) + "/";

        File backgroundDirectory = new File(backgroundDirectoryPath);
        // mkdirs also creates any missing parent folders, so the per-server folder exists before
        // the file stream is opened.
        if(!backgroundDirectory.exists())
            backgroundDirectory.mkdirs();
        String strTimestamp = AppUtils.timestamp();
        // The file name uses the timestamp plus one, while preferences and the database store the
        // unadjusted value; for server id 7 and timestamp 1000 the file is
        // 7_1001_background_timetable.jpeg. The timestamp string must parse as a long, or
        // parseLong throws NumberFormatException.
        String backgroundPath = classUpApplication.timetableFailedDir
                + PreviewSettingActivity.getServerId(activity) + "/"
                + PreviewSettingActivity.getServerId(activity) + "_"
                + (Long.parseLong(strTimestamp) + 1)
                + "_background_timetable.jpeg";
        File backgroundFile = new File(backgroundPath);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(backgroundFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Quality 100 is the highest JPEG quality, so the image loses as little detail as the
        // format allows.
        PreviewSettingActivity.getBackground(activity).compress(Bitmap.CompressFormat.JPEG, 100, fOut);

        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        classUpApplication.prefsEditor.putString("main_background_timestamp", strTimestamp);
        classUpApplication.prefsEditor.putInt("main_background_type", PreviewSettingActivity.getBackgroundType(activity));
        classUpApplication.prefsEditor.putInt("main_background_number", PreviewSettingActivity.getWallpaperIndex(activity));
        classUpApplication.prefsEditor.putInt("main_background_extension_type", PreviewSettingActivity.getAnimType(activity));
        // commit writes synchronously, so the background keys are stored before the database is
        // touched.
        classUpApplication.prefsEditor.commit();

        try {
            // When no update timestamp is stored yet, the new background timestamp is used as the
            // table style's date.
            String strDate2 = classUpApplication.prefs.getString("main_update_timestamp", strTimestamp);
            db.updateBackground(PreviewSettingActivity.getServerId(activity), strTimestamp, PreviewSettingActivity.getBackgroundType(activity), PreviewSettingActivity.getWallpaperIndex(activity), PreviewSettingActivity.getAnimType(activity));
            db.updateTableStyle(PreviewSettingActivity.getServerId(activity), strDate2, PreviewSettingActivity.getMainColor(activity), 1, 35, 70, 0);
        } catch (NullPointerException e) {

        }
        // 1, 35 and 70 match the values passed to updateTableStyle, keeping prefs and database in
        // step.
        classUpApplication.prefsEditor.putInt("main_color", PreviewSettingActivity.getMainColor(activity));
        classUpApplication.prefsEditor.putInt("main_isBackground", 1);
        classUpApplication.prefsEditor.putInt("main_subjectTextColor", 35);
        classUpApplication.prefsEditor.putInt("main_subjectAlpha", 70);
        classUpApplication.prefsEditor.commit();

        // Message 0 is sent only after both commits and the database calls, so the handler runs
        // against the saved state.
        activity.handler.sendEmptyMessage(0);
    }
}
