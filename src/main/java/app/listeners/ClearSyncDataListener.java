/*
 * Handles the choice from a timetable delete dialog. Position 0 resets the sync state of the
 * current timetable and of each subject linked to it through text24, deletes the timetable's
 * failed and upload files, and drops it from the controller's in-memory list. It then reassigns
 * the main timetable if needed and finishes the activity. Any other position only dismisses the
 * dialog. The table id read from timeTableSettingActivity ties together subjects, database rows,
 * file directories and the main-timetable preference.
 */
package app.listeners;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.timeTableSettingActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.Iterator;

public class ClearSyncDataListener implements MaterialDialog.ListCallback {
    public final TimeTableDeleteClickListener listener;

    public ClearSyncDataListener(TimeTableDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // This branch returns after finishing the activity, so dismiss below runs only for other
        // positions.
        if (position == 0) {
            NoteDatabase noteDb = NoteDatabase.getInstance(listener.activity);
            Iterator iterator = timeTableSettingActivity.getController(listener.activity).getSubjects().iterator();
            while (iterator.hasNext()) {
                ScheduleNote note = (ScheduleNote) iterator.next();
                if (note.text24.equals(timeTableSettingActivity.getTableId(listener.activity))) {
                    noteDb.clearSync(note.noteId, null);
                    // Per-subject keys carry the note id as a suffix, e.g. "SubjectAlarmTime_42"
                    // for noteId 42; each is reset to false or 0 and committed at once.
                    application.prefsEditor.putBoolean("isFirstSNSyncFinished_" + note.noteId, false);
                    application.prefsEditor.putInt("SubjectAlarmTime_" + note.noteId, 0);
                    application.prefsEditor.commit();
                    // A subject with num7 == 0 and no text1 is marked synced only if it has a
                    // text3 device timestamp; every other matching subject gets sync state 2.
                    if (note.num7 == 0 && note.text1 == null) {
                        if (note.text3 == null) {
                            Log.d("TTSActivity", "device_timestamp : null");
                            noteDb.setSync(note.noteId, timeTableSettingActivity.getTableId(listener.activity), 2);
                        } else {
                            Log.d("TTSActivity", "device_timestamp : " + note.text3);
                            noteDb.markSynced(note.noteId, timeTableSettingActivity.getTableId(listener.activity));
                        }
                    } else {
                        noteDb.setSync(note.noteId, timeTableSettingActivity.getTableId(listener.activity), 2);
                    }
                }
            }
            // The timetable itself follows the same rule, except that the presence of a device
            // timestamp picks markStatus instead of setStatus.
            if (timeTableSettingActivity.getSyncMode(listener.activity) == 0 && timeTableSettingActivity.getServerTimestamp(listener.activity) == null) {
                if (timeTableSettingActivity.getDeviceTimestamp(listener.activity) == null) {
                    noteDb.setStatus(timeTableSettingActivity.getTableId(listener.activity), 2);
                } else {
                    noteDb.markStatus(timeTableSettingActivity.getTableId(listener.activity), 1);
                }
            } else {
                noteDb.setStatus(timeTableSettingActivity.getTableId(listener.activity), 2);
            }
            Iterator iterator2 = timeTableSettingActivity.getController(listener.activity).getTimetables().iterator();
            // count ends as the index of the first timetable whose code matches the table id, or
            // as the list size if none matches. E.g. codes [a, b, c] with id b: a fails, count
            // becomes 1, b matches and the loop stops.
            int count = 0;
            while (iterator2.hasNext() && !((TimetableEntry) iterator2.next()).code.equals(timeTableSettingActivity.getTableId(listener.activity))) {
                count += 1;
            }
            // This runs only when a match was found, so count is a valid index for the remove
            // below.
            if (timeTableSettingActivity.getController(listener.activity).getTimetableCount() > count) {
                File[] listFiles;
                String failedDirPath = application.timetableFailedDir + timeTableSettingActivity.getTableId(listener.activity) + "/";
                String uploadDirPath = application.timetableUploadDir + timeTableSettingActivity.getTableId(listener.activity) + "/";
                File failedDir = new File(failedDirPath);
                File uploadDir = new File(uploadDirPath);
                if (failedDir.exists()) {
                    listFiles = failedDir.listFiles();
                    // listFiles returns null when the directory can't be read, so both null and
                    // empty arrays are skipped.
                    if (!(listFiles == null || listFiles.length == 0)) {
                        for (File file : listFiles) {
                            AppUtils.deleteUri(Uri.parse("file://" + file.getAbsolutePath()));
                            file.delete();
                        }
                    }
                }
                if (uploadDir.exists()) {
                    listFiles = uploadDir.listFiles();
                    if (!(listFiles == null || listFiles.length == 0)) {
                        for (File file2 : listFiles) {
                            AppUtils.deleteUri(Uri.parse("file://" + file2.getAbsolutePath()));
                            file2.delete();
                        }
                    }
                }
                timeTableSettingActivity.getController(listener.activity).getTimetables().remove(count);
            }
            // If the deleted timetable was the main one (the default "0" is used when the key is
            // unset), the last timetable left in the list becomes the main one.
            if (application.prefs.getString("main_server_id", "0").equals(timeTableSettingActivity.getTableId(listener.activity))) {
                noteDb.setMainStatus(timeTableSettingActivity.getController(listener.activity).getTimetables().getLast().code, 1, false);
            }
            // Re-enables background sync and tells the controller the timetables changed before
            // the screen closes.
            application.prefsEditor.putBoolean("IsCanBackgroundSync", true);
            application.prefsEditor.commit();
            timeTableSettingActivity.getController(listener.activity).updateTimetableSync(true);
            listener.activity.finish();
            return;
        }
        dialog.dismiss();
    }
}
