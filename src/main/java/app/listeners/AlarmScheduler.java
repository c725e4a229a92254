/*
 * Schedules a PendingIntent through the wrapped AlarmManager, using the most exact alarm call that
 * the running Android version offers.
 */
package app.listeners;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

public final class AlarmScheduler implements AlarmSetter {
    public final AlarmManager alarmManager;
    public AlarmScheduler(AlarmManager alarmManager) {
        this.alarmManager = alarmManager;
    }

    @Override
    public void setAlarm(int type, long timeMillis, PendingIntent intent) {
        // API 23 and later use the call that also fires during Doze idle, API 19 to 22 get an
        // exact alarm, and older versions fall back to set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(type, timeMillis, intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(type, timeMillis, intent);
        } else {
            alarmManager.set(type, timeMillis, intent);
        }
    }
}
