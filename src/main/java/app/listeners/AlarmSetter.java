package app.listeners;

import android.app.PendingIntent;

/** Sets one alarm of the given AlarmManager type at the given time. */
public interface AlarmSetter {
    void setAlarm(int type, long timeMillis, PendingIntent intent);
}
