package com.evvevan.ClassUp;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import app.listeners.TimetableDatabase;

import app.alarm.AlarmUtils;

import java.util.Calendar;

public class AlertJobService extends JobService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The query and rescheduling run on a background thread because JobService callbacks run on
     * the main thread. The job's parameters are passed to execute(), so the task can report the
     * job finished when its work ends.
     */
    private class AlertTask extends AsyncTask<JobParameters, Void, Void> {
        /** The system calls this to perform work in a worker thread and
         * delivers it the parameters given to AsyncTask.execute() */
        @Override
        public Void doInBackground(JobParameters... params) {

            Context context = AlertJobService.this;

            // update alarm
            fireDueAlerts(context);
            // Rescheduling follows the firing step, so the next alarm is set after this minute's
            // alerts are marked fired.
            AlarmUtils.rescheduleAlarms(context);
            // The job's work is done: the wake lock AlertReceiver took is let go, as
            // finishStartService does for AlertService.
            synchronized (AlertReceiver.LOCK) {
                if (AlertReceiver.wakeLock != null) {
                    AlertReceiver.wakeLock.release();
                }
            }
            jobFinished(params[0], false);

            return null;
        }
    }


    /**
     * Returning false asks the scheduler not to retry the job if it is stopped.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    /** called to indicate that the job has started */
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("AlertJobService", "here onStartJob");
        AlertTask alertTask = new AlertTask();
        alertTask.execute(params);
        // return true: the work goes on in AlertTask, which calls jobFinished when it ends
        return true;
    }

    /**
     * Shows a notification for every alert that queryAlerts returns for the current whole minute.
     */
    public static void fireDueAlerts(Context context) {
        Calendar alarmTime = Calendar.getInstance();
        // Truncating to the minute gives every call in the same minute the same key, e.g.
        // 10:30:42.517 becomes 10:30:00.000.
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
        long lAlarmTime = alarmTime.getTimeInMillis();

        final SharedPreferences prefs = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        String main_server_id = prefs.getString("main_server_id", "0");

        TimetableDatabase DB = TimetableDatabase.getInstance(context);
        // Falls back to a new database opened here; an open failure is ignored and the query still
        // runs.
        if (DB == null) {
            DB = new TimetableDatabase(context);

            try {
                DB.open();
            } catch (android.database.SQLException e) {
            }
        }

        Cursor alertCursor = DB.queryAlerts(lAlarmTime);
        Log.d("AlertJobService", "alarmTime : " + lAlarmTime + ", cursor count : " + alertCursor.getCount());
        // Rows are marked fired after the cursor is obtained, and the loop below still walks that
        // cursor.
        DB.markAlertsFired(lAlarmTime);
        // Notification ids restart at 1 on every call and advance only when a notification is
        // shown.
        int alertid = 1;

        Log.d("AlertJobService", "alertCursor count : " + alertCursor.getCount());

        while (alertCursor.moveToNext()) {
            String unique_id = alertCursor.getString(0);
            String alert_content = alertCursor.getString(1);

            Log.d("AlertJobService", "unique_id : " + unique_id + ", content : " + alert_content);

            long timestamp = Long.parseLong(alertCursor.getString(3));
            int alert_type = Integer.parseInt(alertCursor.getString(4));
            // A type 0 alert is shown only if its subject has a non-zero alarm time and the saved
            // hash equals the row's timestamp.
            if (alert_type == 0) {
                if (prefs.getInt("SubjectAlarmTime_" + unique_id, 0) == 0) {
                    continue;
                }

                long alarm_hash = prefs.getLong("SubjectAlarmHash_" + main_server_id + "_" + unique_id, 0);
                if (timestamp != alarm_hash) {
                    continue;
                }

                AlertReceiver.showAlertNotification(context,
                        alert_content, // message
                        alertid, // noti ID
                        alert_type + 1
                );
                alertid++;
            } else {
                AlertReceiver.showAlertNotification(context,
                        alert_content, // message
                        alertid, // noti ID
                        alert_type + 1
                );
                alertid++;
            }
        }
    }
}
