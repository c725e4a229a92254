/*
 * Handles the timetable sync menu: item 0 resets sync for the subjects of the current table, and
 * any other item dismisses the dialog. Without a logged-in user or a saved main server id, it
 * redirects to SyncAppActivity with a flag that says which one is missing. Otherwise each matching
 * subject has its alarms rescheduled, its sync cleared and its per-subject preferences reset, and
 * its sync state is then set again from its own fields before the activity finishes.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.SyncAppActivity;
import com.evvevan.ClassUp.timeTableSettingActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import app.alarm.AlarmUtils;

public class TimeTableSyncMenuListener implements MaterialDialog.ListCallback {
    
    public final timeTableSettingActivity activity;
    
    public TimeTableSyncMenuListener(timeTableSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        NoteDatabase timetableDB = NoteDatabase.getInstance(activity);
        if (which == 0) {
            // The "0" default makes an absent key behave the same as an unset id.
            String main_server_id = application.prefs.getString("main_server_id", "0");
            // A userId of 0 or below takes precedence, so such a user gets only isInvalidUser even
            // when the server id is also "0".
            if (application.userId <= 0 || main_server_id == null || "0".equals(main_server_id)) {
                Bundle b = new Bundle();
                if (application.userId <= 0) {
                    b.putBoolean("isInvalidUser", true);
                } else {
                    b.putBoolean("isInvalidTimetable", true);
                }
                Intent intent = new Intent(activity, SyncAppActivity.class);
                // CLEAR_TOP brings back an existing SyncAppActivity in the task and closes the
                // activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(b);
                activity.startActivity(intent);
                return;
            }
            
            for (ScheduleNote item : timeTableSettingActivity.getController(activity).getSubjects()) {
                // Only subjects whose text24 equals the table id are reset.
                if (item.text24.equals(timeTableSettingActivity.getTableId(activity))) {
                    AlarmUtils.rescheduleAlarms(activity);
                    timetableDB.clearSync(item.noteId, null);
                    // Preference keys are suffixed with the subject's noteId, e.g.
                    // "isFirstSNSyncFinished_" followed by 12, and they are committed once per
                    // matching subject.
                    application.prefsEditor.putBoolean("isFirstSNSyncFinished_" + item.noteId, false);
                    application.prefsEditor.putInt("SubjectAlarmTime_" + item.noteId, 0);
                    application.prefsEditor.commit();

                    // Sync state 2 is set when num7 is nonzero, when text1 exists, or when text3
                    // is null. Only a subject with num7 of 0, no text1 and a text3 value is marked
                    // synced.
                    if (item.num7 != 0 || item.text1 != null)
                        timetableDB.setSync(item.noteId, timeTableSettingActivity.getTableId(activity), 2);
                    else if (item.text3 == null) {
                        Log.d("TTSActivity", "device_timestamp : null");
                        timetableDB.setSync(item.noteId, timeTableSettingActivity.getTableId(activity), 2);
                        continue;
                    } else {
                        Log.d("TTSActivity", "device_timestamp : " + item.text3);
                        timetableDB.markSynced(item.noteId, timeTableSettingActivity.getTableId(activity));
                    }
                }
            }
            activity.finish();
        } else {
            dialog.dismiss();
        }
    }
}
