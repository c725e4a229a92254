package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import app.listeners.AlarmScheduler;

import org.json.JSONArray;
import org.json.JSONException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The user's preference file ("UserPref") and the class reminder alarm. The reminder works one minute at
 * a time: the alarm sends com.evvevan.ClassUp.EVENT to AlertReceiver, whose service shows the alerts due
 * in that minute, marks them fired and calls rescheduleAlarms again.
 */
public final class AlarmUtils {

    /** Key of the recent start/end ranges ("start_end_savedAt") of the subject time picker. */
    public static final String RECENT_TIMES_KEY = "SubjectRecentStartEndTime";

    private AlarmUtils() {
    }

    public static SharedPreferences getUserPreferences(Context context) {
        return context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
    }

    /** The language the user picked in the app ("language"); empty when none was picked. */
    public static String getSystemLanguage(Context context) {
        return getUserPreferences(context).getString("language", "");
    }

    public static void putBooleanPref(SharedPreferences.Editor editor, String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public static void putBooleanPref(SharedPreferences prefs, String key, boolean value) {
        saveBoolean(prefs, key, value);
    }

    public static void putIntPref(SharedPreferences.Editor editor, String key, int value) {
        editor.putInt(key, value);
    }

    public static void putStringPref(SharedPreferences.Editor editor, String key, String value) {
        editor.putString(key, value);
    }

    public static void commitEditor(SharedPreferences.Editor editor) {
        editor.commit();
    }

    public static void saveBoolean(SharedPreferences prefs, String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void saveInt(SharedPreferences prefs, String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /** Stores the list as one JSON array string under the key. */
    public static void saveStringList(SharedPreferences prefs, String key, List<String> values) {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, array.toString());
        editor.commit();
    }

    /** Adds the stored recent start/end ranges to the list, oldest first. */
    public static void loadRecentTimes(SharedPreferences prefs, List<String> values) {
        loadStringList(prefs, RECENT_TIMES_KEY, values);
    }

    public static void loadStringList(SharedPreferences prefs, String key, List<String> values) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                values.add(array.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The day key of an epoch-millisecond timestamp: "yyyyMMdd", the key Note.formatDate(0) groups
     * notes under (so keys sort, and compare as integers, in date order).
     */
    public static String formatTimestamp(String timestamp) {
        Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        return new SimpleDateFormat("yyyyMMdd", locale).format(new Date(Long.parseLong(timestamp)));
    }

    public static String formatDate(Locale locale, long millis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(new Date(millis));
    }

    /**
     * Arms the next reminder check at the start of the next minute: an exact alarm that sends
     * com.evvevan.ClassUp.EVENT to AlertReceiver. The same PendingIntent replaces an earlier alarm.
     */
    public static void rescheduleAlarms(Context context) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        next.add(Calendar.MINUTE, 1);

        Intent intent = new Intent("com.evvevan.ClassUp.EVENT");
        intent.setComponent(new ComponentName(context.getPackageName(), "com.evvevan.ClassUp.AlertReceiver"));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        new AlarmScheduler(alarmManager).setAlarm(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent);
    }
}
