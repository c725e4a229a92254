package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import android.database.Cursor;

import app.listeners.AlarmScheduler;
import app.listeners.AppUtils;
import app.listeners.TimetableDatabase;

import com.evvevan.ClassUp.ClassUpDbUtil;
import com.evvevan.ClassUp.NoteAlarmModel;

import org.json.JSONArray;
import org.json.JSONException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The user's preference file ("UserPref") and the class reminder alarm. rescheduleAlarms fills the alert
 * table and arms the alarm for its earliest row: the alarm sends com.evvevan.ClassUp.EVENT to
 * AlertReceiver, whose service shows the alerts due in that minute, marks them fired and calls
 * rescheduleAlarms again.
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

    /** Slot columns of the subject table: a class meets on up to ten days. */
    private static final String[] SLOTS = {"first", "second", "third", "fourth", "fifth", "sixth", "seventh",
            "eighth", "ninth", "tenth"};

    /** Minutes before a schedule note's time, by its alert value (AlertType: none, now, 5 min ... 7 days). */
    private static final int[] NOTE_ALERT_MINUTES = {0, 0, 5, 15, 30, 60, 120, 1440, 2880, 10080};

    /**
     * Writes the alert table again and arms the next reminder. Each subject of the main timetable with
     * a reminder ("SubjectAlarmTime_" minutes) gets one row (type 0) at its next class start less those
     * minutes, reading "name, professor, room"; its time is kept as "SubjectAlarmHash_" so that only
     * the current row is shown. Each coming schedule note with an alert gets a row of type 1. The
     * alarm (com.evvevan.ClassUp.EVENT to AlertReceiver) is set for the earliest row; AlertService
     * shows the rows of that minute, marks them fired and calls this again.
     */
    public static void rescheduleAlarms(Context context) {
        SharedPreferences prefs = getUserPreferences(context);
        String tableId = prefs.getString("main_server_id", "0");
        long now = System.currentTimeMillis();
        long earliest = Long.MAX_VALUE;

        TimetableDatabase db = TimetableDatabase.getInstance(context);
        db.clearTable(13);
        SharedPreferences.Editor editor = prefs.edit();
        Cursor subjects = db.queryRows(tableId, 0);
        while (subjects.moveToNext()) {
            String subjectId = subjects.getString(subjects.getColumnIndex("unique_id"));
            int minutes = prefs.getInt("SubjectAlarmTime_" + subjectId, 0);
            if (minutes == 0) {
                continue;
            }
            long next = Long.MAX_VALUE;
            String room = null;
            for (String slot : SLOTS) {
                int day = AppUtils.dayIndex(subjects.getString(subjects.getColumnIndex(slot + "Day")));
                String start = subjects.getString(subjects.getColumnIndex(slot + "StartTime"));
                if (day < 0 || start == null || start.split(":").length < 2) {
                    continue;
                }
                String[] hourMinute = start.split(":");
                Calendar alarm = Calendar.getInstance();
                alarm.setTimeInMillis(now);
                // Calendar weeks start on Sunday (1); the subject's days start on Monday (0).
                alarm.set(Calendar.DAY_OF_WEEK, (day + 1) % 7 + 1);
                alarm.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0].trim()));
                alarm.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1].trim()));
                alarm.set(Calendar.SECOND, 0);
                alarm.set(Calendar.MILLISECOND, 0);
                alarm.add(Calendar.MINUTE, -minutes);
                while (alarm.getTimeInMillis() <= now) {
                    alarm.add(Calendar.WEEK_OF_YEAR, 1);
                }
                while (alarm.getTimeInMillis() - now > 7L * 24 * 60 * 60 * 1000) {
                    alarm.add(Calendar.WEEK_OF_YEAR, -1);
                }
                if (alarm.getTimeInMillis() < next) {
                    next = alarm.getTimeInMillis();
                    room = subjects.getString(subjects.getColumnIndex(slot + "ClassRoom"));
                }
            }
            if (next == Long.MAX_VALUE) {
                continue;
            }
            String message = subjects.getString(subjects.getColumnIndex("subjectName"));
            String professor = subjects.getString(subjects.getColumnIndex("classProf"));
            if (professor != null && professor.length() != 0)
                message += ", " + professor;
            if (room != null && room.length() != 0)
                message += ", " + room;
            db.insert(Arrays.asList(subjectId, message, String.valueOf(next), String.valueOf(next), "0"), 13);
            editor.putLong("SubjectAlarmHash_" + tableId + "_" + subjectId, next);
            earliest = Math.min(earliest, next);
        }
        subjects.close();
        editor.commit();

        for (NoteAlarmModel note : ClassUpDbUtil.readAlertScheduleAllNoteFromDatabase(context)) {
            if (note.alert <= 0 || note.alert >= NOTE_ALERT_MINUTES.length) {
                continue;
            }
            long time = Long.parseLong(note.alertTime) / 60000 * 60000 - NOTE_ALERT_MINUTES[note.alert] * 60000L;
            if (time <= now) {
                continue;
            }
            db.insert(Arrays.asList(note.uniqueId, note.content, String.valueOf(time), String.valueOf(time), "1"), 13);
            earliest = Math.min(earliest, time);
        }

        Intent intent = new Intent("com.evvevan.ClassUp.EVENT");
        intent.setComponent(new ComponentName(context.getPackageName(), "com.evvevan.ClassUp.AlertReceiver"));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (earliest == Long.MAX_VALUE) {
            alarmManager.cancel(pendingIntent);
            return;
        }
        new AlarmScheduler(alarmManager).setAlarm(AlarmManager.RTC_WAKEUP, earliest, pendingIntent);
    }
}
