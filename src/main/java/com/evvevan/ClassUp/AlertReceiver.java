/*
 * Turns an alarm broadcast into alert work while a partial wake lock keeps the device awake.
 * onReceive copies the broadcast's extras and action into an intent for AlertService;
 * beginStartService starts that service, or on Android O and later schedules AlertJobService
 * instead. Every wake lock step in this class is done under LOCK.
 */
package com.evvevan.ClassUp;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import app.listeners.NotificationHelper;

public class AlertReceiver extends BroadcastReceiver {
    public static final Object LOCK = new Object();

    /**
     * Created on first use and not reference counted, so one release undoes any number of
     * acquires.
     */
    public static PowerManager.WakeLock wakeLock;

    public static void showAlertNotification(
            Context context, String message, int noti_id, int noti_type) {
        Intent notificationIntent = new Intent(context, ClassUpActivity.class);
        notificationIntent.putExtra("pType", noti_type);

        NotificationHelper.showNotification(context, notificationIntent, noti_id,
                R.drawable.ic_status_noti, context.getString(R.string.app_name), message);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, AlertService.class);
        serviceIntent.putExtras(intent);
        // handleEvent reads the action from the extras bundle, so it is copied in as an extra.
        serviceIntent.putExtra("action", intent.getAction());
        AlertReceiver.beginStartService(context, serviceIntent);
    }

    public static void beginStartService(Context context, Intent intent) {
        synchronized (LOCK) {
            Log.d("AlertReceiver", "here in beginStartService");
            if (wakeLock == null) {
                PowerManager pm =
                        (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StartingAlertService");
                wakeLock.setReferenceCounted(false);
            }
            wakeLock.acquire();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("AlertReceiver", "here in beginStartService Job!!");
                JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // Cancelling every pending job of the app first leaves only job 1 queued, and its
                // zero override deadline lets it run at once.
                scheduler.cancelAll();

                JobInfo.Builder builder = new JobInfo.Builder(
                        1, // JOB ID
                        new ComponentName(context, AlertJobService.class));
                builder.setOverrideDeadline(0);
                JobInfo myJobInfo = builder.build();
                scheduler.schedule(myJobInfo);
            } else {
                context.startService(intent);
            }
        }
    }

    public static void finishStartService(Service service, int startId) {
        synchronized (LOCK) {
            // stopSelfResult is true only for the newest start ID, so the lock is released once
            // the last queued event is handled.
            if (wakeLock != null && service.stopSelfResult(startId)) {
                wakeLock.release();
            }
        }
    }
}
