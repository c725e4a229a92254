/*
 * Re-synchronises the local timetable store with the server account, or runs a one-off local
 * database upgrade, while a progress dialog is shown. The launching intent's boolean extras pick
 * the mode. onResume calls startSync, which either starts a SyncThread, queues a
 * NetworkRequestTask answered by syncCallback, signs out of Google, or wipes local data.
 * SyncThread works off the main thread and posts one Message to SyncHandler, which does the
 * database writes, preference updates and navigation. The flags, mainTableId and progressDialog
 * are the state shared by these pieces, and the nested classes read them through the static
 * getters.
 */
package com.evvevan.ClassUp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.NetworkRequestTask;
import app.listeners.ScheduleLoader;
import app.listeners.SyncCompleteListener;
import app.listeners.SyncDialogConfirmListener;
import app.listeners.TaskQueue;
import app.listeners.TimetableDatabase;
import app.listeners.TimetableEntry;
import app.listeners.TimetableSyncHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncAppActivity extends BaseActivity {

    /**
     * Set from the intent extras in onCreate. Together with the three flags below it decides
     * whether startSync logs in again and which progress message onResume shows.
     */
    public boolean isInvalidDb;
    /**
     * Server unique_id of the table to flag as main when timetables are rebuilt. It stays null
     * when the extra is absent, and the value "0" turns the match off.
     */
    public String mainTableId;

    /**
     * Static accessors that SyncThread and SyncHandler use to read the mode flags from the
     * activity they were created with.
     */
    public static boolean getDbUpdate(SyncAppActivity a) {
        return a.isDbUpdate;
    }
    public boolean isDbUpdate;

    public static boolean getInvalidUser(SyncAppActivity a) {
        return a.isInvalidUser;
    }
    public boolean isInvalidUser;

    public static boolean getInvalidSubject(SyncAppActivity a) {
        return a.isInvalidSubject;
    }
    public boolean isInvalidSubject;

    public static boolean getInvalidTimetable(SyncAppActivity a) {
        return a.isInvalidTimetable;
    }
    public boolean isInvalidTimetable;

    public static String getMainTableId(SyncAppActivity a) {
        return a.mainTableId;
    }

    /**
     * Receives the result of the subject-only request that startSync queues. It is built with this
     * activity during field initialisation.
     */
    public TaskQueue.TaskCallback syncCallback = new TimetableSyncHandler(this);
    /**
     * Created during field initialisation with the plain Handler constructor, so it is bound to
     * the Looper of the thread constructing the activity, normally the main thread. That is why
     * handleMessage may touch dialogs and start activities.
     */
    public SyncHandler syncHandler = new SyncHandler(this);
    /**
     * Shown by startSync. The handler dismisses it when the thread's message arrives, and
     * onDestroy dismisses it as well.
     */
    public ProgressDialog progressDialog;

    public SyncThread syncThread;

    /**
     * One-shot worker. run performs at most one fetch and posts a single Message to syncHandler
     * carrying failed, response and what.
     */
    class SyncThread extends Thread {
        public String url;
        public String response;
        /**
         * Becomes 1 once every attempt has failed. It is copied into msg.arg1, where the handler
         * treats 1 as a connection error.
         */
        public int failed;
        /**
         * Copied into msg.what. This class does not assign it, so it keeps 0 unless it is set
         * before start, and the handler only applies the login response when it is 0.
         */
        public int what;

        public SyncThread(String url) {
            this.url = url;
            response = null;
            failed = 0;
        }

        /**
         * Retries by recursion: each failure, whether an exception or an empty body, calls itself
         * with retryCount + 1 until retryCount exceeds 5. Starting at 0 that gives up to seven
         * attempts (0 through 6). After the seventh fails, failed becomes 1 and the empty string
         * is returned.
         */
        public String fetchWithRetry(int retryCount) {
            ClassUpApplication app = ClassUpApplication.getInstance();

            String response = "";
            StringBuilder jsonHtml = new StringBuilder();
            HttpURLConnection httpURLConnection = null;
            BufferedReader br = null;
            try {
                // Turns off HTTP keep-alive for the whole process, so the setting affects every
                // later HttpURLConnection, not just this one.
                System.setProperty("http.keepAlive", "false");
                URL localURL = new URL(url);
                URLConnection connection = localURL.openConnection();
                httpURLConnection = (HttpURLConnection) connection;
                if (httpURLConnection != null) {
                    httpURLConnection.setRequestMethod("GET");
                    // Limits only the connect phase, to 1000 ms, so an unreachable host quickly
                    // throws into the catch and counts as one attempt.
                    httpURLConnection.setConnectTimeout(1000);
                    httpURLConnection.setUseCaches(false);
                    // Any status other than 200 leaves response as the empty string, and the check
                    // below turns that into a retry.
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                        while (true) {
                            String line = br.readLine();
                            if (line == null) {
                                break;
                            }
                            // Adds back the newline that readLine strips; the JSON parser ignores
                            // it.
                            jsonHtml.append(line + "\n");
                        }
                        br.close();
                        response = jsonHtml.toString();
                    }
                    httpURLConnection.disconnect();
                }
            } catch (Exception e) {
                // Releases the reader and the connection before retrying, so each recursive
                // attempt opens its own connection.
                if (br != null) {
                    try { br.close(); } catch (Exception ignored) { }
                }
                if (httpURLConnection != null) httpURLConnection.disconnect();
                // At the limit the method falls through to the empty-response check with response
                // still empty. That check sets failed again and returns the empty string.
                if (retryCount > 5) failed = 1;
                else return fetchWithRetry(retryCount + 1);
            }

            // Also reached after a read that succeeded but produced no text.
            if(response == null || response.length() == 0) {
                if (retryCount > 5) failed = 1;
                else return fetchWithRetry(retryCount + 1);
            }

            return response;
        }

        @Override
        public void run() {
            // For a DB update only the database is opened
            if(getDbUpdate(SyncAppActivity.this)) {
                TimetableDatabase db = TimetableDatabase.getInstance(SyncAppActivity.this);
            }
            else {
                // The blocking network fetch runs on this worker thread. A null or empty result is
                // marked failed even if fetchWithRetry did not set the flag.
                response = fetchWithRetry(0);
                if(response == null || response.length() == 0) {
                    failed = 1;
                }
            }
            // For a database update, response stays null and failed stays 0, so the handler goes
            // straight to the upgrade branch.
            Message msg = new Message();
            msg.arg1 = failed;
            msg.obj = response;
            msg.what = what;
            syncHandler.sendMessage(msg);
        }
    }

    /**
     * Static nested class that holds an explicit activity reference instead of an implicit outer
     * one. All UI and database work for the sync result happens here.
     */
    static class SyncHandler extends Handler {
        public String response;
        public final SyncAppActivity activity;

        public SyncHandler(SyncAppActivity aActivity) {
            activity = aActivity;
        }

        /**
         * The activity's isDbUpdate flag selects one of two branches. One is a local version and
         * background upgrade followed by navigation. The other parses the login JSON into tables
         * 0, 1 and 5 and the user preferences. A failed fetch or a JSONException ends in
         * showConnectionError.
         */
        @Override
        public void handleMessage(Message msg) {
            ClassUpApplication app = ClassUpApplication.getInstance();
            TimetableDatabase db = TimetableDatabase.getInstance(activity);

            // Dismissed first, so neither the error dialog nor the next activity appears over the
            // spinner.
            if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            if(getDbUpdate(activity)) {
                Log.d("SyncAppActivity", "here in isDbUpdate");
                // Clears the stored failure marker, which onBackPressed reads to decide whether
                // back may leave this screen.
                app.prefsEditor.putInt("SyncAppFailType", 0).putString("SyncAppFailTableId", "0");

                // A missing dbVersion counts as 13. Below 20 the backgrounds are migrated and the
                // version is set to 20; otherwise it is set to 22. For example, a stored 13
                // becomes 20 and a stored 20 becomes 22.
                int dbVersion = app.prefs.getInt("dbVersion", 13);
                if (dbVersion < 20) {
                    app.prefsEditor.putInt("dbVersion", 20);

                    LinkedList<TimetableEntry> entries = new LinkedList<TimetableEntry>();
                    ScheduleLoader.loadTableSettings(activity, entries);
                    String filename = null;
                    boolean bFirst = false;
                    // Tables that are registered or already have a background are skipped. The
                    // first remaining table gets a freshly saved default image, and every later
                    // one gets a copy of that file under its own code, so the image is generated
                    // only once.
                    for(TimetableEntry entry : entries) {
                        if (entry.isRegistered == 1 || entry.isBackground == 1) {
                            continue;
                        }
                        if (!bFirst) {
                            filename = app.filesDir + "/background_" + entry.code + ".jpeg";
                            AppUtils.saveDefaultBackground(activity, filename);
                            bFirst = true;
                        } else if (filename != null) {
                            String copyFile = app.filesDir + "/background_" + entry.code + ".jpeg";
                            AppUtils.copyFile(filename, copyFile);
                        }
                        // Records the background for this table in the database, using the entry's
                        // own colour and fixed values for the other settings.
                        db.updateBackground(entry.code, null, entry.color, 1, 35, 70, 0);
                    }
                } else {
                    app.prefsEditor.putInt("dbVersion", 22);
                }
                // Persists the version and the cleared failure marker before this screen is left.
                app.prefsEditor.commit();

                // A positive stored user_id means an account is signed in. A value of 0, or a
                // missing key, takes the logged-out path.
                int userId = app.prefs.getInt("user_id", 0);
                // Logged-in users
                if (userId > 0) {
                    ScheduleLoader.loadTableSettings(activity, new LinkedList<TimetableEntry>());

                    int mainIsBackground = app.prefs.getInt("main_isBackground", 0);
                    // Any main_isBackground value other than 1 sends the user to
                    // PreviewSettingActivity first; 1 goes straight to ClassUpActivity. CLEAR_TOP
                    // removes every activity above an existing instance of the target from the
                    // back stack.
                    if (mainIsBackground != 1) {
                        Intent intent = new Intent(activity, PreviewSettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, ClassUpActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                } else {
                    // With no user id, the login flag is forced to NO before the main screen
                    // opens.
                    app.prefsEditor.putString("login", "NO");
                    app.prefsEditor.commit();
                    Intent intent = new Intent(activity, ClassUpActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            }
            else {
                response = (String) msg.obj;
                // arg1 mirrors SyncThread.failed. A value of 1 means every fetch attempt threw or
                // came back empty, so nothing is parsed and the retry dialog is shown.
                if(msg.arg1 == 1) {
                    activity.showConnectionError();
                    return;
                }

                // Subject columns in insert order. Each is copied as text right after the subject
                // id, or as null when it is absent or JSON null. Five day/time/room groups come
                // here, and five more come in extraSubjectKeys further down.
                String[] subjectKeys = new String[]{"created_at", "updated_at", "device_timestamp", "subjectName","firstDay",
                        "firstStartTime","firstEndTime","firstClassRoom","secondDay",
                        "secondStartTime","secondEndTime","secondClassRoom","thirdDay",
                        "thirdStartTime","thirdEndTime","thirdClassRoom","fourthDay",
                        "fourthStartTime","fourthEndTime","fourthClassRoom","fifthDay",
                        "fifthStartTime","fifthEndTime","fifthClassRoom","classProf","subjectYear","semester"};

                // Timetable columns in insert order. Index 0 is inserted separately. When missing,
                // indices 1 to 3 become null and the rest take the fixed strings below.
                String[] timetableKeys = new String[]{"unique_id", "server_timestamp","update_timestamp",
                        "device_timestamp","tableName","startDay","endDay","startHour","endHour",
                        "startMinute","endMinute","table_type","isLine",
                        "color","isScroll","lesson_period","pause_period", "isZero" ,"lineAlpha","viewType"};

                // With isInvalidSubject set, the response is not parsed at all; after dismissing
                // the dialog the handler just returns.
                if (!getInvalidSubject(activity)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a response with a non-zero is_user is applied; when it is 0 the
                        // handler ends without navigating. A missing is_user makes get throw
                        // JSONException, which shows the connection error.
                        if(msg.what == 0 && (Integer) (jsonObject.get("is_user")) != 0) {
                            // An invalid timetable wipes tables 0, 1 and 5, so the rows inserted
                            // below replace the local copies instead of being added to them.
                            if(getInvalidTimetable(activity)) {
                                for(int i=0;i<2;i++)
                                    db.clearTable(i);
                                db.clearTable(5);
                            }
                            JSONObject user = (JSONObject) jsonObject.get("user");
                            // Read before the isInvalidUser check because the name is stored in
                            // prefs on both paths.
                            String userName = (String) user.get("userName");

                            // With isInvalidUser set, the subject and timetable rows are left as
                            // they are, and only the account preferences below are refreshed.
                            if(!getInvalidUser(activity)) {
                                JSONArray subjects = (JSONArray) jsonObject.get("subject");
                                JSONArray timetables = (JSONArray) jsonObject.get("time_table");

                                boolean hasMainTable = false;
                                // Searches the downloaded timetables for the stored main table.
                                // The search runs only when the timetable data was invalid and a
                                // main table id other than "0" is stored.
                                if(getInvalidTimetable(activity) && !getMainTableId(activity).equals("0")) {
                                    for(int j = 0; j < timetables.length() ; j++) {
                                        JSONObject timetable = (JSONObject) timetables.get(j);
                                        if (timetable.get("unique_id").toString().equals(getMainTableId(activity))) {
                                            hasMainTable = true;
                                            break;
                                        }
                                    }
                                }

                                // Each downloaded timetable becomes one row of values appended in
                                // a fixed sequence. The row is a plain list with no column names,
                                // so its order is what places each value.
                                for (int j = 0; j < timetables.length(); j++) {
                                    JSONObject timetable = (JSONObject) timetables.get(j);
                                    ArrayList<CharSequence> timetableInsert = new ArrayList<CharSequence>();

                                    JSONObject tableObject = (JSONObject) timetable.get("time_table");
                                    // unique_id goes first and is required; if the key is missing,
                                    // get throws JSONException.
                                    timetableInsert.add(tableObject.get("unique_id").toString());
                                    // Starts at 1 because unique_id was added above. Example: a
                                    // timetable without startHour (k = 7) gets "8", and one
                                    // without server_timestamp (k = 1) gets null.
                                    for(int k = 1; k < timetableKeys.length ; k++) {
                                        if( !tableObject.has(timetableKeys[k]) || tableObject.get(timetableKeys[k]) == JSONObject.NULL) {
                                            // Indices 1 to 3 are the timestamp keys and take null;
                                            // every other index takes its fixed default.
                                            if(k < 1 || k > 3) {
                                                if(k == 4) { timetableInsert.add(activity.getString(R.string.MyTimetable));}
                                                else if(k == 5) timetableInsert.add("0");
                                                else if(k == 6) timetableInsert.add("4");
                                                else if(k == 7) timetableInsert.add("8");
                                                else if(k == 8) timetableInsert.add("23");
                                                else if(k == 9) timetableInsert.add("0");
                                                else if(k == 10) timetableInsert.add("0");
                                                else if(k == 11) timetableInsert.add("0");
                                                else if(k == 12) timetableInsert.add("0");
                                                else if(k == 13) timetableInsert.add("35");
                                                else if(k == 14) timetableInsert.add("0");
                                                else if(k == 15) timetableInsert.add("50");
                                                else if(k == 16) timetableInsert.add("10");
                                                else if(k == 17) timetableInsert.add("0");
                                                else if(k == 18) timetableInsert.add("6");
                                                else if(k == 19) timetableInsert.add("0");
                                            } else
                                                timetableInsert.add(null);
                                            // Skips the generic copy below, which would call get
                                            // on the missing key and throw.
                                            continue;
                                        }
                                        timetableInsert.add(tableObject.get(timetableKeys[k]).toString());
                                    }
                                    timetableInsert.add("1");
                                    // If the stored main table was found, only that table is
                                    // flagged "1". Otherwise the last timetable in the array is
                                    // flagged. With three timetables and no match, only index 2
                                    // gets "1".
                                    if(hasMainTable) {
                                        if(tableObject.get("unique_id").toString().equals(getMainTableId(activity))) {
                                            timetableInsert.add("1");
                                        } else {
                                            timetableInsert.add("0");
                                        }
                                    } else {
                                        if(j == timetables.length() - 1) timetableInsert.add("1");
                                        else timetableInsert.add("0");
                                    }

                                    // A text colour of 34 is stored as 35; any other value is
                                    // copied as the server sent it. parseFloat treats "34" and
                                    // "34.0" alike.
                                    float tmpsubjectTextColor = Float.parseFloat(tableObject.get("subjectTextColor").toString());
                                    if(tmpsubjectTextColor == 34) timetableInsert.add("35");
                                    else timetableInsert.add(tableObject.get("subjectTextColor").toString());

                                    timetableInsert.add(tableObject.get("textSize").toString());

                                    // These fields are read with get, so the keys must exist. A
                                    // JSON null prints as "null" and is replaced by a default:
                                    // lunch after 4, dinner after 8, and 60 for both periods.
                                    if("null".equals(tableObject.get("isLunch").toString())) timetableInsert.add("0");
                                    else timetableInsert.add(tableObject.get("isLunch").toString());

                                    if("null".equals(tableObject.get("lunch_after").toString())) timetableInsert.add("4");
                                    else timetableInsert.add(tableObject.get("lunch_after")
                                            .toString());

                                    if("null".equals(tableObject.get("lunch_period").toString())) timetableInsert.add("60");
                                    else timetableInsert.add(tableObject.get("lunch_period").toString());

                                    if("null".equals(tableObject.get("isDinner").toString())) timetableInsert.add("0");
                                    else timetableInsert.add(tableObject.get("isDinner").toString());

                                    if("null".equals(tableObject.get("dinner_after").toString())) timetableInsert.add("8");
                                    else timetableInsert.add(tableObject.get("dinner_after").toString());

                                    if("null".equals(tableObject.get("dinner_period").toString())) timetableInsert.add("60");
                                    else timetableInsert.add(tableObject.get("dinner_period").toString());

                                    timetableInsert.add("1");
                                    timetableInsert.add("1");

                                    timetableInsert.add(tableObject.get("subjectAlpha").toString());

                                    timetableInsert.add(tableObject.get("dtTextSize").toString());

                                    // Unlike the lunch fields, the background fields may be
                                    // absent. Missing or null values give a null timestamp, type
                                    // "1" and number "0".
                                    if(tableObject.has("background_timestamp") && tableObject.get("background_timestamp") != JSONObject.NULL)
                                        timetableInsert.add(tableObject.get("background_timestamp").toString());
                                    else
                                        timetableInsert.add(null);

                                    if(tableObject.has("background_type") && tableObject.get("background_type") != JSONObject.NULL)
                                        timetableInsert.add(tableObject.get("background_type").toString());
                                    else
                                        timetableInsert.add("1");

                                    if(tableObject.has("background_number") && tableObject.get("background_number") != JSONObject.NULL)
                                        timetableInsert.add(tableObject.get("background_number").toString());
                                    else
                                        timetableInsert.add("0");

                                    timetableInsert.add(tableObject.get("status").toString());

                                    // The second argument selects the destination table: 1 for
                                    // timetables, 5 for the schedule rows below, and 0 for
                                    // subjects.
                                    db.insertRow(timetableInsert, 1);
                                }
                                // Schedule Loader
                                LinkedList<TimetableEntry> entries = new LinkedList<TimetableEntry>();
                                // Fills entries through loadTableSettings after the timetable
                                // inserts; one table-5 row is then written for each entry.
                                ScheduleLoader.loadTableSettings(activity, entries);

                                for(int j = 0; j < entries.size(); j++) {
                                    TimetableEntry entry = entries.get(j);

                                    // The row repeats the entry's day range, hour range, period
                                    // count and line flag in several groups between fixed
                                    // literals, with the entry code near the end. No other entry
                                    // fields are used.
                                    db.insertRow(
                                            AppUtils.toList("35", "35", "35", "70", "35", "35", "1", Integer.toString(entry.startDay), Integer.toString(entry.endDay), "70", "35", "35", "1", Integer.toString(entry.startDay), Integer.toString(entry.endDay), Integer.toString(entry.startDay), Integer.toString(entry.endDay), Integer.toString(entry.startHour), Integer.toString(entry.endHour), "0", Integer.toString(entry.periodCount), Integer.toString(entry.isLine), "0", "70", "6", "35", "35", "2", Integer.toString(entry.startDay), Integer.toString(entry.endDay), Integer.toString(entry.startHour), Integer.toString(entry.endHour), "0", Integer.toString(entry.periodCount), Integer.toString(entry.isLine), "0", "70", "6", "35", "35", "2", Integer.toString(entry.startDay), Integer.toString(entry.endDay), Integer.toString(entry.startHour), Integer.toString(entry.endHour), "0", Integer.toString(entry.periodCount), Integer.toString(entry.isLine), "0", "70", "6", "35", "35", "2", entry.code, "35", Integer.toString(entry.startDay), Integer.toString(entry.endDay), Integer.toString(entry.startHour), Integer.toString(entry.endHour), "0", Integer.toString(entry.periodCount), Integer.toString(entry.isLine), "0", "70", "6", "35", "35", "2", "1", "1", "1", "2", "3", "2", "3"),
                                            5
                                    );
                                }

                                // Each subject becomes one table-0 row in this order: id, the
                                // subjectKeys values, colour, id again, table_id, emoticon, a "0",
                                // the notification flag, status, uuid, isOnline, the extra keys,
                                // repeat_type and notice_subject_id.
                                for (int j = 0; j < subjects.length(); j++) {
                                    JSONObject subjectFormat = (JSONObject) subjects.get(j);
                                    JSONObject subject = (JSONObject) subjectFormat.get("subject");
                                    String subjectId = subject.get("id").toString();

                                    ArrayList<CharSequence> subjectInsert = new ArrayList<CharSequence>();
                                    subjectInsert.add(subjectId);
                                    for (int k = 0; k < subjectKeys.length; k++) {
                                        if (!subject.has(subjectKeys[k]) || subject.get(subjectKeys[k]) == JSONObject.NULL)
                                            subjectInsert.add(null);
                                        else
                                            subjectInsert.add(subject.get(subjectKeys[k]).toString());
                                    }

                                    // emoticon_id, is_notification and table_id are read with get.
                                    // A subject missing any of them throws JSONException, which
                                    // ends the parse with the connection error.
                                    String emoticonId = subject.get("emoticon_id").toString();
                                    String checkAlarmOn = subject.get("is_notification").toString();

                                    // Without a server colour, a random value from 0 to 109 is
                                    // chosen. A server value is truncated, so "12.7" becomes 12.
                                    int color = (int) (Math.random() * 110);
                                    if(subject.has("color") && subject.get("color") != JSONObject.NULL) color = (int) Float.parseFloat(subject.get("color").toString());

                                    subjectInsert.add(Integer.toString(color));

                                    String subjectTableIndex = subject.get("table_id").toString();
                                    subjectInsert.add(subjectId);
                                    subjectInsert.add(subjectTableIndex);
                                    subjectInsert.add(emoticonId);

                                    subjectInsert.add("0");
                                    subjectInsert.add(checkAlarmOn);
                                    if (subject.has("status") && subject.get("status") != JSONObject.NULL)
                                        subjectInsert.add(subject.get("status").toString());
                                    else
                                        subjectInsert.add("0");
                                    if (subject.has("uuid") && subject.get("uuid") != JSONObject.NULL)
                                        subjectInsert.add(subject.get("uuid").toString());
                                    else
                                        subjectInsert.add(null);
                                    if (subject.has("isOnline") && subject.get("isOnline") != JSONObject.NULL)
                                        subjectInsert.add(subject.get("isOnline").toString());
                                    else
                                        subjectInsert.add("0");

                                    // Days six to ten plus the start and end timestamps. They are
                                    // copied like subjectKeys, with null for missing values.
                                    String[] extraSubjectKeys = new String[]{"sixthDay","sixthStartTime",
                                            "sixthEndTime","sixthClassRoom","seventhDay",
                                            "seventhStartTime","seventhEndTime","seventhClassRoom",
                                            "eighthDay","eighthStartTime","eighthEndTime",
                                            "eighthClassRoom","ninthDay","ninthStartTime",
                                            "ninthEndTime","ninthClassRoom","tenthDay","tenthStartTime",
                                            "tenthEndTime","tenthClassRoom","start_timestamp","end_timestamp"};
                                    for(int k = 0; k < extraSubjectKeys.length; k++) {
                                        if( !subject.has(extraSubjectKeys[k]) || subject.get(extraSubjectKeys[k]) == JSONObject.NULL)
                                            subjectInsert.add(null);
                                        else
                                            subjectInsert.add(subject.get(extraSubjectKeys[k]).toString());
                                    }

                                    if( !subject.has("repeat_type") || subject.get("repeat_type") == JSONObject.NULL)
                                        subjectInsert.add("0");
                                    else
                                        subjectInsert.add(subject.get("repeat_type").toString());

                                    if( !subject.has("notice_subject_id") || subject.get("notice_subject_id") == JSONObject.NULL)
                                        subjectInsert.add(null);
                                    else
                                        subjectInsert.add(subject.get("notice_subject_id").toString());

                                    db.insertRow(subjectInsert, 0);
                                    // Clears this subject's first-sync marker. The removal is
                                    // persisted only by the commit further down.
                                    app.prefsEditor.remove("isFirstSyncFinished_" + subject.get("id").toString());
                                }
                                // Does the same for the global marker, which is removed only when
                                // the subject rows were rewritten.
                                app.prefsEditor.remove("isFirstSyncFinished");
                            }

                            // These casts expect JSON integers and strings. university_id and the
                            // alarm flags are parsed from their text, so they may arrive as
                            // either.
                            int userId = (Integer) (user.get("server_id"));
                            String email = (String) user.get("userEmail");
                            String profileId = (String) (user.get("profile_id"));
                            int universityId = Integer.parseInt(user.get("university_id").toString());
                            int useOwnProfile = (Integer) user.get("isUseOwnProfile");
                            String uniName = (String) user.get("uniName");
                            String countryCode = (String) user.get("countryCode");
                            int isFacebook = (Integer) user.get("isFacebook");
                            // 0 maps to false and any other integer to true, so "2" gives true.
                            boolean isFanAlarmOn = Integer.parseInt(user.get("isFanAlarmOn").toString()) == 0 ? false : true;
                            app.prefsEditor.putBoolean("isFanAlarmOn", isFanAlarmOn);
                            boolean isFriendAlarmOn = Integer.parseInt(user.get("isFriendAlarmOn").toString()) == 0 ? false : true;
                            app.prefsEditor.putBoolean("isFriendAlarmOn", isFriendAlarmOn);
                            boolean isTagAlarmOn = Integer.parseInt(user.get("isTagAlarmOn").toString()) == 0 ? false : true;
                            app.prefsEditor.putBoolean("isTagAlarmOn", isTagAlarmOn);
                            boolean isConnectAlarmOn = Integer.parseInt(user.get("isConnectAlarmOn").toString()) == 0 ? false : true;
                            app.prefsEditor.putBoolean("isConnectAlarmOn", isConnectAlarmOn);
                            boolean isSpaceAlarmOn = Integer.parseInt(user.get("isSpaceAlarmOn").toString()) == 0 ? false : true;
                            app.prefsEditor.putBoolean("isSpaceAlarmOn", isSpaceAlarmOn);

                            app.prefsEditor.putBoolean("isShowOnlyMyNote", false);
                            app.prefsEditor.putInt("isUseOwnProfile", useOwnProfile);

                            app.prefsEditor.putString("login", "YES");
                            app.prefsEditor.putInt("user_id", userId);
                            app.prefsEditor.putString("email", email);
                            app.prefsEditor.putString("name", userName);
                            app.prefsEditor.putInt("uniNum", universityId);
                            app.prefsEditor.putString("facebook", "NO");
                            app.isFacebookLogin = false;
                            // facebook and isFacebookLogin default to NO and false, and change
                            // only when isFacebook is 1.
                            if (isFacebook == 1) {
                                app.prefsEditor.putString("facebook", "YES");
                                app.isFacebookLogin = true;
                            }
                            app.prefsEditor.putString("profileId", profileId);
                            app.prefsEditor.putString("uniName", uniName);
                            app.prefsEditor.putString("countryCode", countryCode);
                            // Setting dbVersion to 22 here means a later database-update run finds
                            // it at 20 or above and skips the background migration.
                            app.prefsEditor.putInt("dbVersion", 22);
                            app.prefsEditor.commit();

                            // Copies the committed values into the application object's in-memory
                            // fields. profileId and userName are read back from prefs with
                            // fallbacks.
                            app.isFanAlarmOn = isFanAlarmOn;
                            app.isFriendAlarmOn = isFriendAlarmOn;
                            app.useOwnProfile = useOwnProfile;
                            app.userId = userId;
                            app.profileId = app.prefs.getString("profileId", "0");
                            app.userName = app.prefs.getString("name", "__none");
                            app.prefs.getString("uniName", "__none");
                            app.universityId = universityId;
                            app.countryCode = countryCode;

                            // The failure marker is cleared only after the whole response has been
                            // applied.
                            app.prefsEditor.putInt("SyncAppFailType", 0).putString("SyncAppFailTableId", "0");
                            app.prefsEditor.commit();

                            Intent intent = new Intent(activity, ClassUpActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        // Ends here on a missing key or a wrong JSON shape. Rows inserted before
                        // the exception stay in the database.
                        e.printStackTrace();
                        activity.showConnectionError();
                    }
                }
            }
        }
    }

    /**
     * Dismisses the dialog while its window still exists, before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sync_app);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // Removed first, so an intent carrying only this key counts as empty and leaves every
            // flag false.
            extras.remove("_fbSourceApplicationHasBeenSet");
            if(extras.keySet().size() != 0) {
                isDbUpdate = extras.getBoolean("isDbUpdate");
                isInvalidUser = extras.getBoolean("isInvalidUser");
                isInvalidSubject = extras.getBoolean("isInvalidSubject");
                isInvalidTimetable = extras.getBoolean("isInvalidTimetable");
                isInvalidDb = extras.getBoolean("isInvalidDB");
                mainTableId = extras.getString("main_table_id");
            }
        }

        // Only created here; startSync shows it and sets nothing else on it.
        progressDialog = new ProgressDialog(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        progressDialog.setTitle(getString(R.string.SyncApp_ResyncApp));
        progressDialog.setMessage(getString(R.string.SyncApp_ResyncAppInfo));
        // Any invalid flag replaces the info message with the error wording. isDbUpdate on its own
        // keeps the info text.
        if(isInvalidUser || isInvalidTimetable || isInvalidSubject || isInvalidDb) {
            progressDialog.setMessage(getString(R.string.SyncApp_ResyncAppError));
        }
        // Runs on every resume, so returning to this screen starts another sync.
        startSync();
    }

    /**
     * Back closes the screen only when no failure type is stored. Otherwise the press has no
     * effect, because super is not called.
     */
    @Override
    public void onBackPressed() {
        ClassUpApplication app = ClassUpApplication.getInstance();

        int failType = app.prefs.getInt("SyncAppFailType", 0);
        if(failType == 0) finish();
    }

    /**
     * The handler shows this after a failed fetch or bad JSON. The Retry button is handled by a
     * SyncDialogConfirmListener created with this activity.
     */
    public void showConnectionError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = getString(R.string.SyncApp_CheckConnection);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.SyncApp_Retry), new SyncDialogConfirmListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Used when no user id is stored and the google flag is not set. It wipes tables 0, 1, 5 and 9
     * to 12, drops the cached settings store, sets login to NO and opens the main screen.
     */
    public void clearLoginAndOpenMain() {
        final ClassUpApplication app = ClassUpApplication.getInstance();

        app.resetUserData();
        TimetableDatabase.getInstance(this).clearTable(0);
        TimetableDatabase.getInstance(this).clearTable(1);
        TimetableDatabase.getInstance(this).clearTable(5);
        app.settingsStore = null;
        TimetableDatabase.getInstance(this).clearTable(12);

        TimetableDatabase db = TimetableDatabase.getInstance(this);
        db.clearTable(9);
        db.clearTable(10);
        db.clearTable(11);
        app.resetUserData();
        app.prefsEditor.putString("login", "NO");
        app.prefsEditor.commit();

        Intent intent = new Intent(this, ClassUpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    /**
     * Picks one path from the flags, checked in this order: database update, no stored user,
     * invalid user/timetable/db, then invalid subject. When a user is stored and no flag is set,
     * nothing is started after the dialog is shown.
     */
    public void startSync() {
        progressDialog.show();
        if(isDbUpdate == true) {
            // No URL is needed because run skips the fetch when isDbUpdate is set.
            syncThread = new SyncThread(null);
            syncThread.start();
        } else {
            ClassUpApplication app = ClassUpApplication.getInstance();
            int lastUserId = app.prefs.getInt("user_id", 0);

            // With the google flag stored, this goes to a Google sign-out; otherwise local data is
            // cleared directly.
            if(lastUserId <= 0) {
                if(app.prefs.getBoolean("google", false)) {
                    observeGoogleLogin();
                } else {
                    clearLoginAndOpenMain();
                }
            } else if(isInvalidUser || isInvalidTimetable || isInvalidDb) {
                // Full re-login by the stored user id. SyncHandler parses the JSON this request
                // returns.
                StringBuilder sb = new StringBuilder().append("https://www.schedule-app.example/sessions/admin_login")
                        .append("?isMobile=1&user_id=").append(lastUserId).append("&version=2");
                String url = sb.toString();

                syncThread = new SyncThread(url);
                syncThread.start();
            } else if(isInvalidSubject) {
                // Subject-only refresh keyed by main_server_id, which defaults to "0". The result
                // reaches syncCallback through the TaskQueue, not through SyncHandler.
                StringBuilder sb = new StringBuilder().append("https://www.schedule-app.example/subjects/get_subjects?table_id=")
                        .append(app.prefs.getString("main_server_id", "0"));

                NetworkRequestTask task = new NetworkRequestTask(sb.toString(), "GET", 2);
                TaskQueue queue = new TaskQueue();
                queue.listener = syncCallback;
                queue.enqueue(task);
            }
        }
    }

    /**
     * Signs the Google client out. Completion is delivered to a SyncCompleteListener tied to this
     * activity's lifecycle.
     */
    public void observeGoogleLogin() {
        ClassUpApplication app = ClassUpApplication.getInstance();

        app.googleSignInClient.signOut()
                .addOnCompleteListener(this, new SyncCompleteListener(this));
    }
}
