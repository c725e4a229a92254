/*
 * Click handler that saves a subject's sync state and returns to the main screen. It marks the
 * subject in the timetable database according to its server flag, server timestamp and subject
 * code. It then clears the sync flag and resets that subject's first-sync and alarm-time
 * preferences. Last, it restarts the main activity with CLEAR_TOP.
 */
package app.listeners;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.evvevan.ClassUp.ClassUpActivity;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.subjectEditActivity;

public class SubjectSaveClickListener implements View.OnClickListener {
    public final subjectEditActivity.ScheduleAdapter host;

    public SubjectSaveClickListener(subjectEditActivity.ScheduleAdapter host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        TimetableDatabase database = TimetableDatabase.getInstance(this.host.activity);
        // "0" is used when no main server id has been stored.
        String serverId = app.prefs.getString("main_server_id", "0");
        // The value logged under the device_timestamp label is the subject code.
        Log.d("subjectEditActivity", "device_timestamp : " + subjectEditActivity.getSubjectCode(host.activity));
        // Only a subject with server flag 0, no server timestamp and a non-null subject code goes
        // through updateServerId. Every other case sets sync flag 2 with the server id.
        if (subjectEditActivity.getServerFlag(this.host.activity) == 0 && subjectEditActivity.getServerTimestamp(this.host.activity) == null) {
            if (subjectEditActivity.getSubjectCode(this.host.activity) == null) {
                database.setSyncFlag(subjectEditActivity.getSubjectId(this.host.activity), serverId, 2);
            } else {
                database.updateServerId(subjectEditActivity.getSubjectId(this.host.activity), serverId);
            }
        } else {
            database.setSyncFlag(subjectEditActivity.getSubjectId(this.host.activity), serverId, 2);
        }

        database.clearSyncFlag(subjectEditActivity.getSubjectId(this.host.activity), null);
        // The keys are suffixed with the subject id, so each subject has its own entries; for
        // example, id 7 writes "SubjectAlarmTime_7" as 0.
        app.prefsEditor.putBoolean("isFirstSNSyncFinished_" + subjectEditActivity.getSubjectId(this.host.activity), false);
        app.prefsEditor.putInt("SubjectAlarmTime_" + subjectEditActivity.getSubjectId(this.host.activity), 0);
        app.prefsEditor.commit();
        Intent intent = new Intent(this.host.activity, ClassUpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.host.activity.startActivity(intent);
    }
}
