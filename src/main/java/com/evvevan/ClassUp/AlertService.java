/*
 * Handles alarm broadcasts one at a time on a background HandlerThread. onStartCommand queues each
 * intent's extras as a message tagged with its start ID; the handler runs handleEvent and then
 * AlertReceiver.finishStartService, which stops the service and releases the wake lock once the
 * newest start ID is done. Every event ends with alarms rescheduled.
 */
package com.evvevan.ClassUp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import app.listeners.TimetableDatabase;

import app.alarm.AlarmUtils;

import java.util.Calendar;

public class AlertService extends Service {
    public volatile Looper serviceLooper;
    public volatile ServiceHandler serviceHandler;

    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The work comes first so the wake lock is held until it ends.
            handleEvent(msg);
            AlertReceiver.finishStartService(AlertService.this, msg.arg1);
        }
    }

    @Override
    public void onCreate() {
        HandlerThread thread = new HandlerThread("AlertService", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        serviceLooper = thread.getLooper();
        serviceHandler = new ServiceHandler(serviceLooper);
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the HandlerThread and drops any messages still queued.
        serviceLooper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Message message = serviceHandler.obtainMessage();
            message.arg1 = startId;
            message.obj = intent.getExtras();
            serviceHandler.sendMessage(message);
        }
        // If the process dies before the service stops, the system restarts it and redelivers the
        // last intent.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void handleEvent(Message msg) {
        final Bundle bundle = (Bundle) msg.obj;
        final String action = bundle.getString("action");

        if (action.equals("com.evvevan.ClassUp.EVENT")) {
            Calendar alarmTime = Calendar.getInstance();
            // Zeroing seconds and milliseconds keys the query to the start of the minute, e.g.
            // 10:15:42.318 becomes 10:15:00.000.
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.MILLISECOND, 0);
            long lAlarmTime = alarmTime.getTimeInMillis();

            final SharedPreferences prefs = getSharedPreferences("UserPref", Context.MODE_PRIVATE);
            String main_server_id = prefs.getString("main_server_id", "0");

            // Reuses the shared instance; otherwise a new one is opened and an open failure is
            // ignored.
            TimetableDatabase DB = TimetableDatabase.getInstance(this);
            if (DB == null) {
                DB = new TimetableDatabase(this);

                try {
                    DB.open();
                } catch (android.database.SQLException e) {
                }
            }

            Cursor alertCursor = DB.queryAlerts(lAlarmTime);
            Log.d("AlertService", "alarmTime : " + lAlarmTime + ", cursor count : " + alertCursor.getCount());
            DB.markAlertsFired(lAlarmTime);
            // IDs start at 1 for each event and rise only when a notification is posted, so three
            // shown alerts get 1, 2 and 3 even with skipped rows between them.
            int alertid = 1;

            Log.d("AlertService", "alertCursor count : " + alertCursor.getCount());

            while (alertCursor.moveToNext()) {
                String unique_id = alertCursor.getString(0);
                String alert_content = alertCursor.getString(1);

                Log.d("AlertService", "unique_id : " + unique_id + ", content : " + alert_content);

                long timestamp = Long.parseLong(alertCursor.getString(3));
                int alert_type = Integer.parseInt(alertCursor.getString(4));
                // Type 0 rows are shown only if a SubjectAlarmTime is set for the subject and the
                // stored hash, keyed like SubjectAlarmHash_5_12 for server 5 and subject 12,
                // equals the row's timestamp; other types always show.
                if (alert_type == 0) {
                    if (prefs.getInt("SubjectAlarmTime_" + unique_id, 0) == 0) {
                        continue;
                    }

                    long alarm_hash = prefs.getLong("SubjectAlarmHash_" + main_server_id + "_" + unique_id, 0);
                    if (timestamp != alarm_hash) {
                        continue;
                    }

                    // The type is sent one higher, so type 0 becomes pType 1.
                    AlertReceiver.showAlertNotification(AlertService.this,
                            alert_content, // message
                            alertid, // noti ID
                            alert_type + 1
                    );
                    alertid++;
                } else {
                    AlertReceiver.showAlertNotification(AlertService.this,
                            alert_content, // message
                            alertid, // noti ID
                            alert_type + 1
                    );
                    alertid++;
                }
            }
            alertCursor.close();
        } else if (!action.equals("android.intent.action.BOOT_COMPLETED")) {
            if (action.equals("android.intent.action.TIME_SET")) {
            }
        }

        AlarmUtils.rescheduleAlarms(AlertService.this);
    }
}
