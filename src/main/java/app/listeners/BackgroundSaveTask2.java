/*
 * Saves the timetable and background chosen on the preview screen. It first works out the subject
 * alpha, subject text color, status and server timestamp. These come from preferences, are
 * replaced by the timetable being edited when there is one, and alpha and text color are reset for
 * a from-scratch build. When the background changed, it replaces the image files in the failed
 * directory for the server id, clears the upload directory and records the background in the
 * database and preferences. It then saves the timetable row and preferences, and only after all of
 * that sends message 0 to the activity's handler.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.PreviewSettingActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BackgroundSaveTask2 implements Runnable {
    public final PreviewSettingActivity activity;

    public BackgroundSaveTask2(PreviewSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ClassUpApplication app = ClassUpApplication.getInstance();
        TimetableDatabase database = TimetableDatabase.getInstance(activity);

        // A null timetable counts as registered (1), so a new timetable always writes its settings
        // to the shared preferences below.
        int registered;
        if (PreviewSettingActivity.getTimetable(activity) != null)
            registered = PreviewSettingActivity.getTimetable(activity).isRegistered;
        else registered = 1;

        // These preference defaults (70, 35, 0, null) stay in effect only when there is no
        // timetable to copy from.
        int savedAlpha = app.prefs.getInt("main_subjectAlpha", 70);
        int savedTextColor = app.prefs.getInt("main_subjectTextColor", 35);
        int savedIsBackground = app.prefs.getInt("main_status", 0);
        String savedServerTimestamp = app.prefs.getString("main_server_timestamp", null);

        if (PreviewSettingActivity.getTimetable(activity) != null) {
            savedAlpha = PreviewSettingActivity.getTimetable(activity).subjectAlpha;
            savedTextColor = PreviewSettingActivity.getTimetable(activity).subjectTextColor;
            savedIsBackground = PreviewSettingActivity.getTimetable(activity).status;
            savedServerTimestamp = PreviewSettingActivity.getTimetable(activity).serverTimestamp;
        }

        // From scratch resets alpha and text color only; status and server timestamp keep whatever
        // the timetable or preferences gave.
        if (PreviewSettingActivity.isFromScratch(activity)) {
            savedAlpha = 70;
            savedTextColor = 35;
        }

        // The work inside runs only when the background changed, so a from-scratch build with an
        // unchanged background goes straight to the timetable save.
        if (PreviewSettingActivity.isBackgroundChanged(activity) || PreviewSettingActivity.isFromScratch(activity)) {
            if (PreviewSettingActivity.isBackgroundChanged(activity)) {
                // if background changes, clear failed file and upload folder
                File theDir2 = new File(app.timetableFailedDir + PreviewSettingActivity.getServerId(activity) + "/");
                // Creating the directory first lets the new image be written into it even on a
                // first save.
                if (!theDir2.exists()) theDir2.mkdirs();

                File storePath = new File(app.timetableFailedDir + PreviewSettingActivity.getServerId(activity) + "/");

                // listFiles returns null when the path is not a readable directory, and the loop
                // is then skipped.
                File[] files = storePath.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }

                // This one timestamp names the image file and is stored in preferences and the
                // database, so all three refer to the same file.
                String timestamp = AppUtils.getTimestamp();

                String fileExtention = null;
                try {
                    // The substring starts at the last dot and keeps it, so "/a/b.GIF" gives
                    // ".GIF". A null loader or path throws NullPointerException, which leaves the
                    // extension null.
                    fileExtention = app.imageCropLoader.filePath.substring(app.imageCropLoader.filePath.lastIndexOf("."));
                } catch (NullPointerException e) {
                }

                // equalsIgnoreCase returns false for a null argument, so a missing extension takes
                // the JPEG branch.
                if (".gif".equalsIgnoreCase(fileExtention)) {
                    // The anim type set here (1 for GIF, 0 for JPEG) is what gets saved as the
                    // background extension type further down.
                    PreviewSettingActivity.setAnimType(activity, 1);
                    // The two path forms differ only in passing the timestamp through
                    // Long.parseLong, which drops leading zeros and throws NumberFormatException
                    // on a non-numeric string.
                    File file = new File((PreviewSettingActivity.getTimetable(activity) == null) && PreviewSettingActivity.isFromScratch(activity) ? (app.timetableFailedDir + PreviewSettingActivity.getServerId(activity) + "/" + PreviewSettingActivity.getServerId(activity) + "_" + Long.parseLong(timestamp) + "_background_timetable.gif") : (app.timetableFailedDir + PreviewSettingActivity.getServerId(activity) + "/" + PreviewSettingActivity.getServerId(activity) + "_" + timestamp + "_background_timetable.gif"));
                    AppUtils.copyFile(app.imageCropLoader.filePath, file.getAbsolutePath());
                } else {
                    //save new background image
                    PreviewSettingActivity.setAnimType(activity, 0);
                    File file = ((PreviewSettingActivity.getTimetable(activity) == null) && PreviewSettingActivity.isFromScratch(activity)) ?
                            new File(app.timetableFailedDir + PreviewSettingActivity.getServerId(activity)
                                    + "/" + PreviewSettingActivity.getServerId(activity) + "_" + Long.parseLong(timestamp) + "_background_timetable.jpeg") :
                            new File(app.timetableFailedDir + PreviewSettingActivity.getServerId(activity)
                                    + "/" + PreviewSettingActivity.getServerId(activity) + "_" + timestamp + "_background_timetable.jpeg");

                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The background bitmap is encoded at JPEG quality 100, the highest setting.
                    PreviewSettingActivity.getBackground(activity).compress(Bitmap.CompressFormat.JPEG, 100, out);
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // The cropped source file is deleted once its content has been copied or
                    // encoded. A missing loader or path is ignored.
                    File downloadFile = new File(app.imageCropLoader.filePath);
                    downloadFile.delete();
                } catch (NullPointerException e) {
                }

                //delete upload folder
                File deleteDir = new File(app.timetableUploadDir + PreviewSettingActivity.getServerId(activity) + "/");
                File[] deleteFiles = deleteDir.listFiles();
                if (deleteFiles != null) {
                    for (File file : deleteFiles) {
                        if (file.exists()) {
                            // The name is captured before the delete so the task posted for it
                            // still has it after the file is gone.
                            final String deleteFileName = file.getName();
                            Handler handler = new Handler(Looper.getMainLooper());
                            // Each deleted file name is handed to an UploadFileNameTask on the
                            // main looper 500 ms later, one post per file.
                            handler.postDelayed(new UploadFileNameTask(this, deleteFileName), 500);

                            file.delete();
                        }
                    }
                }

                // Only a registered timetable mirrors its background into preferences. The
                // database record below is written either way.
                if (registered == 1) {
                    app.prefsEditor.putString("main_background_timestamp", timestamp);
                    app.prefsEditor.putInt("main_background_type", PreviewSettingActivity.getBackgroundType(activity));
                    app.prefsEditor.putInt("main_background_number", PreviewSettingActivity.getWallpaperIndex(activity));
                    app.prefsEditor.putInt("main_background_extension_type", PreviewSettingActivity.getAnimType(activity));
                    app.prefsEditor.commit();
                }

                Log.d("PreviewSettingActivity", "background_extension_type : " + PreviewSettingActivity.getAnimType(activity));

                database.saveBackground(PreviewSettingActivity.getServerId(activity), timestamp, PreviewSettingActivity.getBackgroundType(activity), PreviewSettingActivity.getWallpaperIndex(activity), PreviewSettingActivity.getAnimType(activity));
            }
        }

        // This is a second timestamp, taken after any image work, so it can differ from the
        // background timestamp.
        String timestamp = AppUtils.getTimestamp();
        // The last argument is 0 only when status is 0 and there is no server timestamp. For
        // example, a brand-new timetable with default preferences saves 0, while one already
        // holding a server timestamp saves 1.
        if (savedIsBackground == 0 && savedServerTimestamp == null)
            database.saveTimetable(PreviewSettingActivity.getServerId(activity), timestamp, PreviewSettingActivity.getMainColor(activity), 1, savedTextColor, savedAlpha, 0);
        else
            database.saveTimetable(PreviewSettingActivity.getServerId(activity), timestamp, PreviewSettingActivity.getMainColor(activity), 1, savedTextColor, savedAlpha, 1);

        if (registered == 1) {
            app.prefsEditor.putInt("main_color", PreviewSettingActivity.getMainColor(activity));
            // isBackground is stored as 1, matching the 1 always passed to saveTimetable above.
            app.prefsEditor.putInt("main_isBackground", 1);
            app.prefsEditor.putInt("main_subjectTextColor", savedTextColor);
            app.prefsEditor.putInt("main_subjectAlpha", savedAlpha);
            app.prefsEditor.commit();
        }

        // The message goes out last, so its receiver sees every file, database row and preference
        // already written.
        activity.handler.sendEmptyMessage(0);
    }
}
