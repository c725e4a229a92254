/*
 * Shows the main timetable screen as a fragment whose ViewSwitcher holds two TimetableView pages,
 * and keeps the locally stored timetable, its subjects and its background image in step with a
 * server. postTimetable and postSubjects put NetworkRequestTask objects on networkQueue. The
 * nested TimetableSyncTask parses a request's JSON in doInBackground into NoteDatabase and the
 * shared preferences of ClassUpApplication. Its onPostExecute then runs on the main thread: it
 * reloads the pages, queues a subject post after a successful timetable post, and after a subject
 * post decides which background file to show, download, promote or upload. The "main_*" preference
 * keys carry the main table's settings from the parser to onResume, applyTableStyle and the
 * background logic, while "isNeedReloadTable", "IsCanBackgroundSync" and backgroundPending pass
 * pending work between them. onEvent handles the controller events selected by getEventMask.
 */
package app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;


import app.alarm.AlarmUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evvevan.ClassUp.ClassUpActivity;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimetableFragment extends Fragment
        implements ViewSwitcher.ViewFactory, ClassUpController.EventHandler {
    /**
     * Set in onAttach by casting the host. onCreate already needs it to load animations, and every
     * controller lookup, dialog and network request in this class goes through it.
     */
    public ClassUpActivity activity;
    /**
     * Created in onCreate with requestCallback as its listener; postTimetable and postSubjects
     * only enqueue onto it and return at once.
     */
    public TaskQueue networkQueue;

    /**
     * Fresco view for the background file chosen in onResume or after a subject sync. When no file
     * is found, the bundled image set on rootLayout is what remains visible.
     */
    public SimpleDraweeView backgroundView;
    public RelativeLayout rootLayout;
    /**
     * The three indicator buttons start with a red filter in onCreateView, are shown or hidden by
     * the type 512 event in onEvent, and take the table colour in applyTableStyle.
     */
    public ImageButton syncIndicatorButton;
    public ImageButton requestIndicatorButton;
    public ImageButton letterIndicatorButton;
    /**
     * Both titles take the table colour. nameTitle shows "main_tableName", falling back to
     * "Timetable"; dateTitle shows the month of the last date the pages moved to.
     */
    public TextView dateTitle;
    public TextView nameTitle;
    public ImageButton menuButton;
    public ImageButton wallpaperButton;
    public ImageButton settingsButton;
    public ImageButton todayButton;
    /**
     * Loaded once in onCreate and reused by the date branch of onEvent: the left pair when the
     * target page lies ahead, the right pair when it lies behind.
     */
    public Animation slideRightIn;
    public Animation slideLeftIn;
    public Animation slideRightOut;
    public Animation slideLeftOut;
    /**
     * Both back images are looked up again in applyTableStyle, and their opacity follows the
     * "YellowAlpha" preference each time the style is applied.
     */
    public ImageView noteBackImage;
    public ImageView addBackImage;
    /**
     * Holds the two TimetableView children made by makeView. One is shown while the other,
     * getNextView, is prepared and then swapped in with showNext, so both must always be
     * TimetableView instances for the casts below.
     */
    public ViewSwitcher pageSwitcher;
    /**
     * Shown while a note id is fetched in the type 128 event, and dismissed in onDestroyView if it
     * is still showing.
     */
    public LoadingDialog loadingDialog;
    /**
     * True after onCreate, and set again by onResume when "IsCanBackgroundSync" is on. It tells
     * onResume to repaint the background, and onResume clears it once that is done, so later
     * resumes skip the repaint.
     */
    public boolean backgroundPending;

    /**
     * Registered in onResume for the upload-success action and unregistered in onPause, so it only
     * receives while the fragment is resumed.
     */
    public BroadcastReceiver uploadReceiver = new UploadFinishReceiver(this);
    /**
     * Assigned to networkQueue.listener in onCreate, before any request can be queued.
     */
    public TaskQueue.TaskCallback requestCallback = new TaskResultListener(this);
    /**
     * Each click handler is created with the fragment instance and attached to its view in
     * onCreateView. Field initializers run before onAttach, so the handlers must read the
     * fragment's fields only when clicked, not when constructed.
     */
    public View.OnClickListener menuClickListener = new OpenDrawerClickListener(this);
    public View.OnClickListener addClickListener = new SubjectInputClickListener(this);
    public View.OnClickListener editClickListener = new TimetableOpenClickListener(this);
    /**
     * Inflated in onCreateView. applyTableStyle looks up the back images in it without a null
     * check, so styling may only run after the view exists.
     */
    public View rootView;

    /**
     * These static accessors let the static nested TimetableSyncTask reach fragment fields through
     * the instance taken from its weak reference. None of them checks its argument for null.
     */
    public static ClassUpActivity getClassUpActivity(TimetableFragment classFragment) {
        return classFragment.activity;
    }

    public static TextView getNameTitle(TimetableFragment classFragment) {
        return classFragment.nameTitle;
    }

    public static ViewSwitcher getPageSwitcher(TimetableFragment classFragment) {
        return classFragment.pageSwitcher;
    }

    public static SimpleDraweeView getBackgroundView(TimetableFragment classFragment) {
        return classFragment.backgroundView;
    }

    public static RelativeLayout getRootLayout(TimetableFragment classFragment) {
        return classFragment.rootLayout;
    }

    /**
     * The timetable is ready once its view has been built and the fragment is attached.
     */
    public boolean isTimetableReady() {
        return rootView != null && pageSwitcher != null && isAdded();
    }

    /**
     * The sync-now prompt confirmed: posts the timetable, and after it the subjects.
     */
    public void setSyncing(boolean syncing) {
        // A false argument does nothing. A true one queues a timetable post, and the subject post
        // follows only from onPostExecute after that post succeeds.
        if (syncing) {
            postTimetable();
        }
    }

    public static LoadingDialog getLoadingDialog(TimetableFragment classFragment) {
        return classFragment.loadingDialog;
    }

    /**
     * Takes one finished NetworkRequestTask whose result string holds the server response.
     * doInBackground writes the response into NoteDatabase and preferences and returns {errorCode,
     * mode}, with errorCode 0 on success and 1 on any caught parse failure. The fragment is held
     * weakly so a running task does not keep it in memory, and onPostExecute stops when it has
     * been collected.
     */
    static class TimetableSyncTask extends AsyncTask<NetworkRequestTask, Void, int[]> {
        public WeakReference<TimetableFragment> activityRef;

        public TimetableSyncTask(TimetableFragment classFragment) {
            activityRef = new WeakReference<TimetableFragment>(classFragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected int[] doInBackground(NetworkRequestTask... params) {
            // Precondition: the fragment must still be reachable while this runs, since
            // getClassUpActivity below reads its activity field directly.
            TimetableFragment classFragment = activityRef.get();
            // Only the first parameter is used. Extra tasks are ignored, and a call with none
            // throws ArrayIndexOutOfBoundsException.
            NetworkRequestTask request = params[0];
            ClassUpApplication app = ClassUpApplication.getInstance();
            NoteDatabase ndb = NoteDatabase.getInstance(TimetableFragment.getClassUpActivity(classFragment));
            // Stays 0 unless a step fails. A failure on one item never undoes writes already made
            // for earlier items.
            int errorCode = 0;

            // A GET response is only checked to be a JSON array and nothing is stored. A response
            // that is not an array returns errorCode 1 together with the request's mode.
            if ("GET".equals(request.httpMethod)) {
                try {
                    new JSONArray(request.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorCode = 1;
                }
                return new int[] { errorCode, request.mode };
            }

            try {
                JSONArray values;
                JSONObject timestampDict;
                // Two response shapes are accepted. One is a bare JSON array of items, which
                // carries no resync flags and no timestamp_dict. The other is an object with a
                // required "items" array and optional "is_time_table_need_resync",
                // "is_subject_need_resync" and "timestamp_dict" fields.
                if (request.result.startsWith("[")) {
                    values = new JSONArray(request.result);
                    timestampDict = null;
                } else {
                    JSONObject response = new JSONObject(request.result);

                    if (response.has("is_time_table_need_resync") &&
                            response.get("is_time_table_need_resync") != JSONObject.NULL) {
                        // The flag is parsed as a float and truncated, so "1", "1.0" and "1.9" all
                        // count as 1. Any other value leaves the stored resync state unchanged.
                        int v = (int) Float.parseFloat(response.getString("is_time_table_need_resync"));
                        if (v == 1) {
                            ndb.setNeedResync(1);
                        }
                    }
                    if (response.has("is_subject_need_resync") &&
                            response.get("is_subject_need_resync") != JSONObject.NULL) {
                        int v = (int) Float.parseFloat(response.getString("is_subject_need_resync"));
                        if (v == 1) {
                            ndb.setNeedResync(0);
                        }
                    }

                    timestampDict = null;
                    if (response.has("timestamp_dict") &&
                            response.get("timestamp_dict") != JSONObject.NULL) {
                        // A timestamp_dict that is not a JSON object throws ClassCastException
                        // here, and the outer catch turns that into errorCode 1.
                        timestampDict = (JSONObject) response.get("timestamp_dict");
                    }
                    // A missing "items" key throws JSONException, which fails the whole response
                    // before any item is processed.
                    values = (JSONArray) response.get("items");
                }
                Log.d("classFragment", "values : " + values);
                Log.d("classFragment", "timestamp_dict : " + timestampDict);

                // Items are written to the database and preferences as they are read. An exception
                // midway therefore leaves the earlier items saved and the later ones unprocessed.
                for (int i = 0; i < values.length(); i++) {
                    JSONObject data = (JSONObject) values.get(i);
                    String unique_code;
                    String serverTimestamp;
                    String deviceTimestamp;
                    String updateTimestamp;

                    Log.d("classFragment", "data : " + data);
                    if (!data.has("unique_id") || data.get("unique_id") == JSONObject.NULL) {
                        // an item without an id marks the sync as failed but the rest is still processed
                        errorCode = 1;
                        continue;
                    }

                    // Mode 1 items are timetables. Every other mode, including the 2 used by
                    // postSubjects, takes the subject branch.
                    if (request.mode == 1) {
                        // The cast requires unique_id to be a JSON string. A numeric id throws
                        // ClassCastException and ends the whole loop with errorCode 1, unlike the
                        // subject branch, which uses toString.
                        unique_code = (String) data.get("unique_id");

                        // An id listed in timestamp_dict is handled as a timestamp update only:
                        // the stored timetable timestamp is replaced and none of the item's other
                        // fields are read.
                        if (timestampDict != null && timestampDict.has(unique_code) &&
                                timestampDict.get(unique_code) != JSONObject.NULL) {
                            try {
                                Object deletedTimestamp = timestampDict.get(unique_code);
                                ndb.updateTimetableTimestamp(unique_code, deletedTimestamp.toString(), false);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }

                        // All three timestamps are required strings. A missing one throws
                        // JSONException and a non-string throws ClassCastException, and either
                        // ends processing of the response.
                        serverTimestamp = (String) data.get("server_timestamp");
                        deviceTimestamp = (String) data.get("device_timestamp");
                        updateTimestamp = (String) data.get("update_timestamp");

                        // The table name falls back to the localized default when the item has no
                        // name or has JSON null.
                        String tableName = TimetableFragment.getClassUpActivity(classFragment).getString(R.string.MyTimetable);
                        if (data.has("tableName") && data.get("tableName") != JSONObject.NULL) {
                            tableName = (String) data.get("tableName");
                        }
                        // Numeric fields arrive as strings and are parsed as floats and then
                        // truncated, so "5" and "5.0" both give 5. A missing key throws
                        // JSONException and a non-string value throws ClassCastException, both
                        // caught below. A non-numeric string throws NumberFormatException, which
                        // neither catch block handles, so it propagates out of doInBackground.
                        int startDay = (int) Float.parseFloat((String) data.get("startDay"));
                        int endDay = (int) Float.parseFloat((String) data.get("endDay"));
                        int startHour = (int) Float.parseFloat((String) data.get("startHour"));
                        int endHour = (int) Float.parseFloat((String) data.get("endHour"));
                        int startMinute = (int) Float.parseFloat((String) data.get("startMinute"));
                        int endMinute = (int) Float.parseFloat((String) data.get("endMinute"));
                        int table_type = (int) Float.parseFloat((String) data.get("table_type"));
                        int isLine = (int) Float.parseFloat((String) data.get("isLine"));
                        int color = (int) Float.parseFloat((String) data.get("color"));
                        int lesson_period = (int) Float.parseFloat((String) data.get("lesson_period"));
                        int pause_period = (int) Float.parseFloat((String) data.get("pause_period"));
                        int isZero = (int) Float.parseFloat((String) data.get("isZero"));
                        int lineAlpha = (int) Float.parseFloat((String) data.get("lineAlpha"));
                        int viewType = (int) Float.parseFloat((String) data.get("viewType"));
                        // isBackground defaults to 1 when absent or null. A received 0 is also
                        // turned into 1 a few lines below, while any other value is kept as sent.
                        int isBackground = 1;
                        if (data.has("isBackground") && data.get("isBackground") != JSONObject.NULL) {
                            isBackground = (int) Float.parseFloat((String) data.get("isBackground"));
                        }
                        int subjectTextColor = (int) Float.parseFloat((String) data.get("subjectTextColor"));
                        int textSize = (int) Float.parseFloat((String) data.get("textSize"));
                        int isLunch = (int) Float.parseFloat((String) data.get("isLunch"));
                        int lunch_after = (int) Float.parseFloat((String) data.get("lunch_after"));
                        int lunch_period = (int) Float.parseFloat((String) data.get("lunch_period"));
                        int isDinner = (int) Float.parseFloat((String) data.get("isDinner"));
                        int dinner_after = (int) Float.parseFloat((String) data.get("dinner_after"));
                        int dinner_period = (int) Float.parseFloat((String) data.get("dinner_period"));
                        int isShowStartTime = (int) Float.parseFloat((String) data.get("isShowStartTime"));
                        int isShowEndTime = (int) Float.parseFloat((String) data.get("isShowEndTime"));
                        int subjectAlpha = (int) Float.parseFloat((String) data.get("subjectAlpha"));
                        int dt_text_size = (int) Float.parseFloat((String) data.get("dtTextSize"));

                        // Stays null when absent. The null is then written both to
                        // "main_background_timestamp" and to the saved row, which later makes
                        // onPostExecute create a local background.
                        String background_timestamp = null;
                        if (data.has("background_timestamp") && data.get("background_timestamp") != JSONObject.NULL) {
                            background_timestamp = (String) data.get("background_timestamp");
                        }

                        // Defaults apply when a field is absent or JSON null: background type 3,
                        // number 0 and extension type 0. onPostExecute reads the same defaults
                        // back from preferences.
                        int background_type = 3;
                        if (data.has("background_type") && data.get("background_type") != JSONObject.NULL) {
                            background_type = (int) Float.parseFloat((String) data.get("background_type"));
                        }
                        int background_number = 0;
                        if (data.has("background_number") && data.get("background_number") != JSONObject.NULL) {
                            background_number = (int) Float.parseFloat((String) data.get("background_number"));
                        }
                        int background_extension_type = 0;
                        if (data.has("background_extension_type") && data.get("background_extension_type") != JSONObject.NULL) {
                            background_extension_type = (int) Float.parseFloat((String) data.get("background_extension_type"));
                        }
                        // status has no default, so an item without it fails the response with
                        // JSONException.
                        int status = (int) Float.parseFloat((String) data.get("status"));

                        if (isBackground == 0) {
                            isBackground = 1;
                        }

                        // The main table is the one whose id matches "main_server_id". "0" is used
                        // when none is stored, and the day defaults 0 and 4 apply when no main
                        // table has been saved yet.
                        String main_server_id = app.prefs.getString("main_server_id", "0");
                        int main_startDay = app.prefs.getInt("main_startDay", 0);
                        int main_endDay = app.prefs.getInt("main_endDay", 4);

                        // The stored start and end days are compared before the block below
                        // overwrites them, so this order must be kept. A changed day range sets
                        // "isNeedReloadTable", which refreshPages reads to rebuild the table.
                        if (main_server_id.equals(unique_code)) {
                            if (main_startDay != startDay || main_endDay != endDay) {
                                app.prefsEditor.putBoolean("isNeedReloadTable", true);
                            }
                            app.prefsEditor.commit();
                        }

                        // result stays 0 for every table other than the main one and is saved as a
                        // column of the row below.
                        int result = 0;
                        // Only the main table's values are mirrored into the "main_*" keys that
                        // onResume, applyTableStyle and onPostExecute read. result becomes 1 and
                        // is saved with the row.
                        if (main_server_id.equals(unique_code)) {
                            app.prefsEditor.putString("main_server_timestamp", serverTimestamp);
                            app.prefsEditor.putString("main_update_timestamp", updateTimestamp);
                            app.prefsEditor.putString("main_device_timestamp", deviceTimestamp);
                            app.prefsEditor.putString("main_tableName", tableName);
                            app.prefsEditor.putInt("main_startDay", startDay);
                            app.prefsEditor.putInt("main_endDay", endDay);
                            app.prefsEditor.putInt("main_startHour", startHour);
                            app.prefsEditor.putInt("main_endHour", endHour);
                            app.prefsEditor.putInt("main_startMinute", startMinute);
                            app.prefsEditor.putInt("main_endMinute", endMinute);
                            app.prefsEditor.putInt("main_table_type", table_type);
                            app.prefsEditor.putInt("main_isLine", isLine);
                            app.prefsEditor.putInt("main_color", color);
                            app.prefsEditor.putString("main_server_id", unique_code);
                            // main_isScroll is always reset to 0, matching the literal "0" saved
                            // in the row below.
                            app.prefsEditor.putInt("main_isScroll", 0);
                            app.prefsEditor.putInt("main_lesson_period", lesson_period);
                            app.prefsEditor.putInt("main_pause_period", pause_period);
                            app.prefsEditor.putInt("main_isZero", isZero);
                            app.prefsEditor.putInt("main_lineAlpha", lineAlpha);

                            app.prefsEditor.putInt("main_viewType", viewType);
                            app.prefsEditor.putInt("main_isBackground", isBackground);
                            app.prefsEditor.putInt("main_subjectTextColor", subjectTextColor);
                            app.prefsEditor.putInt("main_textSize", textSize);
                            app.prefsEditor.putInt("main_isLunch", isLunch);
                            app.prefsEditor.putInt("main_lunch_after", lunch_after);
                            app.prefsEditor.putInt("main_lunch_period", lunch_period);
                            app.prefsEditor.putInt("main_isDinner", isDinner);
                            app.prefsEditor.putInt("main_dinner_after", dinner_after);
                            app.prefsEditor.putInt("main_dinner_period", dinner_period);
                            app.prefsEditor.putInt("main_isShowStartTime", isShowStartTime);
                            app.prefsEditor.putInt("main_isShowEndTime", isShowEndTime);
                            app.prefsEditor.putInt("main_subjectAlpha", subjectAlpha);
                            app.prefsEditor.putInt("main_dtTextSize", dt_text_size);
                            app.prefsEditor.putString("main_background_timestamp", background_timestamp);
                            app.prefsEditor.putInt("main_background_type", background_type);
                            app.prefsEditor.putInt("main_background_number", background_number);
                            app.prefsEditor.putInt("main_background_extension_type", background_extension_type);
                            app.prefsEditor.putInt("main_status", status);
                            app.prefsEditor.commit();
                            result = 1;
                        }

                        // When the main table arrives with status 2, the controller's timetables
                        // are searched from the last one back, and the first one with a different
                        // code gets status 1. The local background folders for this id are then
                        // emptied, the background-sync and reload flags are set, and result
                        // returns to 0 so the row is saved with 0.
                        if (result == 1 && status == 2) {
                            ClassUpController controller = ClassUpController.getInstance(TimetableFragment.getClassUpActivity(classFragment), 0);

                            // For example, with codes A, B and C in that order and unique_code C,
                            // j starts at 2, skips C, sets B to status 1 at j = 1 and stops. If
                            // every entry has this code, no status is changed.
                            for (int j = controller.getTimetableCount() - 1; j >= 0; j--) {
                                TimetableEntry item = (TimetableEntry) controller.getTimetables().get(j);
                                if (!item.code.equals(unique_code)) {
                                    ndb.setTimetableStatus(item.code, 1, false);
                                    break;
                                }
                            }

                            // Only the files directly inside each folder are deleted; the folders
                            // themselves stay in place for later downloads and uploads.
                            String deleteTimatableFailedDir = app.timetableFailedDir + unique_code + "/";
                            String deleteTimetableUploadedDir = app.timetableUploadDir + unique_code + "/";
                            File deleteFailedDirectory = new File(deleteTimatableFailedDir);
                            File deleteUploadedFiles = new File(deleteTimetableUploadedDir);
                            // exists is checked first because listFiles returns null for a missing
                            // folder. The null check still covers a folder that cannot be read.
                            if (deleteFailedDirectory.exists()) {
                                File[] deleteFiles = deleteFailedDirectory.listFiles();
                                if (deleteFiles != null && deleteFiles.length != 0) {
                                    for (File ref : deleteFiles) {
                                        ref.delete();
                                    }
                                }
                            }

                            if (deleteUploadedFiles.exists()) {
                                File[] deleteFiles = deleteUploadedFiles.listFiles();
                                if (deleteFiles != null && deleteFiles.length != 0) {
                                    for (File ref : deleteFiles) {
                                        ref.delete();
                                    }
                                }
                            }

                            app.prefsEditor.putBoolean("IsCanBackgroundSync", true);
                            app.prefsEditor.putBoolean("isNeedReloadTable", true);
                            app.prefsEditor.commit();

                            result = 0;
                        }

                        Log.d("classFragment", "here in main : " + result + ", name : " + tableName
                                + ", background_extension_type : " + background_extension_type);
                        // The row is a positional list of strings with no keys, so inserting or
                        // moving an entry shifts every later column. The literal "0" follows
                        // color, and result follows isBackground.
                        ArrayList<String> valuesList = new ArrayList<>();
                        valuesList.add(unique_code);
                        valuesList.add(serverTimestamp);
                        valuesList.add(updateTimestamp);
                        valuesList.add(deviceTimestamp);
                        valuesList.add(tableName);
                        valuesList.add(startDay + "");
                        valuesList.add(endDay + "");
                        valuesList.add(startHour + "");
                        valuesList.add(endHour + "");
                        valuesList.add(startMinute + "");
                        valuesList.add(endMinute + "");
                        valuesList.add(table_type + "");
                        valuesList.add(isLine + "");
                        valuesList.add(color + "");
                        valuesList.add("0");
                        valuesList.add(lesson_period + "");
                        valuesList.add(pause_period + "");
                        valuesList.add(isZero + "");
                        valuesList.add(lineAlpha + "");
                        valuesList.add(viewType + "");
                        valuesList.add(isBackground + "");
                        valuesList.add(result + "");
                        valuesList.add(subjectTextColor + "");
                        valuesList.add(textSize + "");
                        valuesList.add(isLunch + "");
                        valuesList.add(lunch_after + "");
                        valuesList.add(lunch_period + "");
                        valuesList.add(isDinner + "");
                        valuesList.add(dinner_after + "");
                        valuesList.add(dinner_period + "");
                        valuesList.add(isShowStartTime + "");
                        valuesList.add(isShowEndTime + "");
                        valuesList.add(subjectAlpha + "");
                        valuesList.add(dt_text_size + "");
                        valuesList.add(background_timestamp);
                        valuesList.add(background_type + "");
                        valuesList.add(background_number + "");
                        valuesList.add(status + "");
                        valuesList.add(background_extension_type + "");
                        try {
                            // saveSyncedItem receives 1 for a timetable row here and 0 for a
                            // subject row further down. A NullPointerException inside it is
                            // logged, and the loop continues with the next item.
                            ndb.saveSyncedItem(valuesList, 1);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        Log.d("classFragment", "background postExecute-2!! : " + app.prefs.getString("main_background_timestamp", null));

                    } else {
                        // Subject and table ids are read with toString, so both numbers and
                        // strings are accepted, unlike the timetable branch's cast.
                        unique_code = data.get("unique_id").toString();
                        String table_id = data.get("table_id").toString();

                        // A subject listed in timestamp_dict is marked deleted. If the nested
                        // object for this id has an entry for the item's table_id, that timestamp
                        // is stored as well, and the item's remaining fields are skipped.
                        if (timestampDict != null && timestampDict.has(unique_code) &&
                                timestampDict.get(unique_code) != JSONObject.NULL) {
                            {
                                // unique_id comes from "uuid" and stays null when absent, and
                                // markSubjectDeleted receives it as is.
                                String unique_id = null;
                                if (data.has("uuid") && data.get("uuid") != JSONObject.NULL) {
                                    unique_id = data.get("uuid").toString();
                                }

                                // The notice subject id falls back to the item's own unique_id
                                // when absent or JSON null.
                                String noticeSubjectId = unique_code;
                                if (data.has("notice_subject_id") && data.get("notice_subject_id") != JSONObject.NULL) {
                                    noticeSubjectId = data.get("notice_subject_id").toString();
                                }
                                ndb.markSubjectDeleted(unique_id, noticeSubjectId, unique_code);
                            }
                            {
                                // The dictionary value must be a JSON object keyed by table id.
                                // Anything else throws ClassCastException, which ends the sync
                                // with errorCode 1.
                                JSONObject subObject = (JSONObject) timestampDict.get(unique_code);
                                if (subObject != null && subObject.has(table_id) && subObject.get(table_id) != JSONObject.NULL) {
                                    try {
                                        Log.d("classFragment", "here unique_id : " + unique_code + ", stamp : " + subObject.get(table_id).toString());
                                        ndb.updateSubjectTimestamp(unique_code, table_id, subObject.get(table_id).toString());
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            continue;
                        }

                        // Created, updated and device timestamps are required. toString accepts
                        // numbers as well as strings, but a missing key throws JSONException.
                        serverTimestamp = data.get("created_timestamp").toString();
                        updateTimestamp = data.get("updated_timestamp").toString();
                        deviceTimestamp = data.get("device_timestamp").toString();

                        // Absent first-slot fields get defaults: "No name", "Mon", start "08:00"
                        // and an empty room, so every subject has at least one complete slot.
                        String subjectName = "No name";
                        if (data.has("subjectName") && data.get("subjectName") != JSONObject.NULL) {
                            subjectName = data.get("subjectName").toString();
                        }

                        String firstDay = "Mon";
                        if (data.has("firstDay") && data.get("firstDay") != JSONObject.NULL) {
                            firstDay = data.get("firstDay").toString();
                        }
                        String firstStartTime = "08:00";
                        if (data.has("firstStartTime") && data.get("firstStartTime") != JSONObject.NULL) {
                            firstStartTime = data.get("firstStartTime").toString();
                        }
                        // A missing end time is set one hour after the start. For example, "08:30"
                        // splits into "08" and "30", and 8 + 1 gives "9:30" without a leading
                        // zero. A start without exactly one colon keeps the "09:00" default.
                        String firstEndTime = "09:00";
                        if (data.has("firstEndTime") && data.get("firstEndTime") != JSONObject.NULL) {
                            firstEndTime = data.get("firstEndTime").toString();
                        } else {
                            String[] fST = firstStartTime.split(":");
                            if (fST.length == 2) {
                                int firstEndHour = Integer.parseInt(fST[0]) + 1;
                                firstEndTime = firstEndHour + ":" + fST[1];
                            }
                        }
                        String firstClassRoom = "";
                        if (data.has("firstClassRoom") && data.get("firstClassRoom") != JSONObject.NULL) {
                            firstClassRoom = data.get("firstClassRoom").toString();
                        }

                        // Slots two to ten are built only when their day is present. Without a
                        // day, all four values of the slot stay null; with one, the same defaults
                        // and one-hour end rule as the first slot apply.
                        String secondDay = null;
                        if (data.has("secondDay") && data.get("secondDay") != JSONObject.NULL) {
                            secondDay = data.get("secondDay").toString();
                        }
                        String secondStartTime = null;
                        String secondEndTime = null;
                        String secondClassRoom = null;
                        if (secondDay != null) {
                            secondStartTime = "08:00";
                            if (data.has("secondStartTime") && data.get("secondStartTime") != JSONObject.NULL) {
                                secondStartTime = data.get("secondStartTime").toString();
                            }
                            secondEndTime = "09:00";
                            if (data.has("secondEndTime") && data.get("secondEndTime") != JSONObject.NULL) {
                                secondEndTime = data.get("secondEndTime").toString();
                            } else {
                                // 만약 비어있다면 강제로 1 시간 추가
                                String[] sST = secondStartTime.split(":");
                                if (sST.length == 2) {
                                    int firstEndHour = Integer.parseInt(sST[0]) + 1;
                                    secondEndTime = firstEndHour + ":" + sST[1];
                                }
                            }
                            secondClassRoom = "";
                            if (data.has("secondClassRoom") && data.get("secondClassRoom") != JSONObject.NULL) {
                                secondClassRoom = data.get("secondClassRoom").toString();
                            }
                        }

                        String thirdDay = null;
                        if (data.has("thirdDay") && data.get("thirdDay") != JSONObject.NULL) {
                            thirdDay = data.get("thirdDay").toString();
                        }
                        String thirdStartTime = null;
                        String thirdEndTime = null;
                        String thirdClassRoom = null;
                        if (thirdDay != null) {
                            thirdStartTime = "08:00";
                            if (data.has("thirdStartTime") && data.get("thirdStartTime") != JSONObject.NULL) {
                                thirdStartTime = data.get("thirdStartTime").toString();
                            }
                            thirdEndTime = "09:00";
                            if (data.has("thirdEndTime") && data.get("thirdEndTime") != JSONObject.NULL) {
                                thirdEndTime = data.get("thirdEndTime").toString();
                            } else {
                                // 만약 비어있다면 강제로 1 시간 추가
                                String[] tST = thirdStartTime.split(":");
                                if (tST.length == 2) {
                                    int firstEndHour = Integer.parseInt(tST[0]) + 1;
                                    thirdEndTime = firstEndHour + ":" + tST[1];
                                }
                            }
                            thirdClassRoom = "";
                            if (data.has("thirdClassRoom") && data.get("thirdClassRoom") != JSONObject.NULL) {
                                thirdClassRoom = data.get("thirdClassRoom").toString();
                            }
                        }

                        String fourthDay = null;
                        if (data.has("fourthDay") && data.get("fourthDay") != JSONObject.NULL) {
                            fourthDay = data.get("fourthDay").toString();
                        }
                        String fourthStartTime = null;
                        String fourthEndTime = null;
                        String fourthClassRoom = null;
                        if (fourthDay != null) {
                            fourthStartTime = "08:00";
                            if (data.has("fourthStartTime") && data.get("fourthStartTime") != JSONObject.NULL) {
                                fourthStartTime = data.get("fourthStartTime").toString();
                            }
                            fourthEndTime = "09:00";
                            if (data.has("fourthEndTime") && data.get("fourthEndTime") != JSONObject.NULL) {
                                fourthEndTime = data.get("fourthEndTime").toString();
                            } else {
                                // 만약 비어있다면 강제로 1 시간 추가
                                String[] fST = fourthStartTime.split(":");
                                if (fST.length == 2) {
                                    int firstEndHour = Integer.parseInt(fST[0]) + 1;
                                    fourthEndTime = firstEndHour + ":" + fST[1];
                                }
                            }
                            fourthClassRoom = "";
                            if (data.has("fourthClassRoom") && data.get("fourthClassRoom") != JSONObject.NULL) {
                                fourthClassRoom = data.get("fourthClassRoom").toString();
                            }
                        }

                        String fifthDay = null;
                        if (data.has("fifthDay") && data.get("fifthDay") != JSONObject.NULL) {
                            fifthDay = data.get("fifthDay").toString();
                        }
                        String fifthStartTime = null;
                        String fifthEndTime = null;
                        String fifthClassRoom = null;
                        if (fifthDay != null) {
                            fifthStartTime = "08:00";
                            if (data.has("fifthStartTime") && data.get("fifthStartTime") != JSONObject.NULL) {
                                fifthStartTime = data.get("fifthStartTime").toString();
                            }
                            fifthEndTime = "09:00";
                            if (data.has("fifthEndTime") && data.get("fifthEndTime") != JSONObject.NULL) {
                                fifthEndTime = data.get("fifthEndTime").toString();
                            } else {
                                // 만약 비어있다면 강제로 1 시간 추가
                                String[] fST = fifthStartTime.split(":");
                                if (fST.length == 2) {
                                    int firstEndHour = Integer.parseInt(fST[0]) + 1;
                                    fifthEndTime = firstEndHour + ":" + fST[1];
                                }
                            }
                            fifthClassRoom = "";
                            if (data.has("fifthClassRoom") && data.get("fifthClassRoom") != JSONObject.NULL) {
                                fifthClassRoom = data.get("fifthClassRoom").toString();
                            }
                        }

                        String sixthDay = null;
                        if (data.has("sixthDay") && data.get("sixthDay") != JSONObject.NULL) {
                            sixthDay = data.get("sixthDay").toString();
                        }
                        String sixthStartTime = null;
                        String sixthEndTime = null;
                        String sixthClassRoom = null;
                        if (sixthDay != null) {
                            sixthStartTime = "08:00";
                            if (data.has("sixthStartTime") && data.get("sixthStartTime") != JSONObject.NULL) {
                                sixthStartTime = data.get("sixthStartTime").toString();
                            }
                            sixthEndTime = "09:00";
                            if (data.has("sixthEndTime") && data.get("sixthEndTime") != JSONObject.NULL) {
                                sixthEndTime = data.get("sixthEndTime").toString();
                            } else {
                                // 만약 비어있다면 강제로 1 시간 추가
                                String[] sST = sixthStartTime.split(":");
                                if (sST.length == 2) {
                                    int firstEndHour = Integer.parseInt(sST[0]) + 1;
                                    sixthEndTime = firstEndHour + ":" + sST[1];
                                }
                            }
                            sixthClassRoom = "";
                            if (data.has("sixthClassRoom") && data.get("sixthClassRoom") != JSONObject.NULL) {
                                sixthClassRoom = data.get("sixthClassRoom").toString();
                            }
                        }

                        String seventhDay = null;
                        if (data.has("seventhDay") && data.get("seventhDay") != JSONObject.NULL) {
                            seventhDay = data.get("seventhDay").toString();
                        }
                        String seventhStartTime = null;
                        String seventhEndTime = null;
                        String seventhClassRoom = null;
                        if (seventhDay != null) {
                            seventhStartTime = "08:00";
                            if (data.has("seventhStartTime") && data.get("seventhStartTime") != JSONObject.NULL) {
                                seventhStartTime = data.get("seventhStartTime").toString();
                            }
                            seventhEndTime = "09:00";
                            if (data.has("seventhEndTime") && data.get("seventhEndTime") != JSONObject.NULL) {
                                seventhEndTime = data.get("seventhEndTime").toString();
                            } else {
                                // 만약 비어있다면 강제로 1 시간 추가
                                String[] sST = seventhStartTime.split(":");
                                if (sST.length == 2) {
                                    int firstEndHour = Integer.parseInt(sST[0]) + 1;
                                    seventhEndTime = firstEndHour + ":" + sST[1];
                                }
                            }
                            seventhClassRoom = "";
                            if (data.has("seventhClassRoom") && data.get("seventhClassRoom") != JSONObject.NULL) {
                                seventhClassRoom = data.get("seventhClassRoom").toString();
                            }
                        }

                        String eighthDay = null;
                        if (data.has("eighthDay") && data.get("eighthDay") != JSONObject.NULL) {
                            eighthDay = data.get("eighthDay").toString();
                        }
                        String eighthStartTime = null;
                        String eighthEndTime = null;
                        String eighthClassRoom = null;
                        if (eighthDay != null) {
                            eighthStartTime = "08:00";
                            if (data.has("eighthStartTime") && data.get("eighthStartTime") != JSONObject.NULL) {
                                eighthStartTime = data.get("eighthStartTime").toString();
                            }
                            eighthEndTime = "09:00";
                            if (data.has("eighthEndTime") && data.get("eighthEndTime") != JSONObject.NULL) {
                                eighthEndTime = data.get("eighthEndTime").toString();
                            } else {
                                // 만약 비어있다면 강제로 1 시간 추가
                                String[] eST = eighthStartTime.split(":");
                                if (eST.length == 2) {
                                    int firstEndHour = Integer.parseInt(eST[0]) + 1;
                                    eighthEndTime = firstEndHour + ":" + eST[1];
                                }
                            }
                            eighthClassRoom = "";
                            if (data.has("eighthClassRoom") && data.get("eighthClassRoom") != JSONObject.NULL) {
                                eighthClassRoom = data.get("eighthClassRoom").toString();
                            }
                        }

                        String ninthDay = null;
                        if (data.has("ninthDay") && data.get("ninthDay") != JSONObject.NULL) {
                            ninthDay = data.get("ninthDay").toString();
                        }
                        String ninthStartTime = null;
                        String ninthEndTime = null;
                        String ninthClassRoom = null;
                        if (ninthDay != null) {
                            ninthStartTime = "08:00";
                            if (data.has("ninthStartTime") && data.get("ninthStartTime") != JSONObject.NULL) {
                                ninthStartTime = data.get("ninthStartTime").toString();
                            }
                            ninthEndTime = "09:00";
                            if (data.has("ninthEndTime") && data.get("ninthEndTime") != JSONObject.NULL) {
                                ninthEndTime = data.get("ninthEndTime").toString();
                            } else {
                                // 만약 비어있다면 강제로 1 시간 추가
                                String[] nST = ninthStartTime.split(":");
                                if (nST.length == 2) {
                                    int firstEndHour = Integer.parseInt(nST[0]) + 1;
                                    ninthEndTime = firstEndHour + ":" + nST[1];
                                }
                            }
                            ninthClassRoom = "";
                            if (data.has("ninthClassRoom") && data.get("ninthClassRoom") != JSONObject.NULL) {
                                ninthClassRoom = data.get("ninthClassRoom").toString();
                            }
                        }

                        String tenthDay = null;
                        if (data.has("tenthDay") && data.get("tenthDay") != JSONObject.NULL) {
                            tenthDay = data.get("tenthDay").toString();
                        }
                        String tenthStartTime = null;
                        String tenthEndTime = null;
                        String tenthClassRoom = null;
                        if (tenthDay != null) {
                            tenthStartTime = "08:00";
                            if (data.has("tenthStartTime") && data.get("tenthStartTime") != JSONObject.NULL) {
                                tenthStartTime = data.get("tenthStartTime").toString();
                            }
                            tenthEndTime = "09:00";
                            if (data.has("tenthEndTime") && data.get("tenthEndTime") != JSONObject.NULL) {
                                tenthEndTime = data.get("tenthEndTime").toString();
                            } else {
                                // 만약 비어있다면 강제로 1 시간 추가
                                String[] tST = tenthStartTime.split(":");
                                if (tST.length == 2) {
                                    int firstEndHour = Integer.parseInt(tST[0]) + 1;
                                    tenthEndTime = firstEndHour + ":" + tST[1];
                                }
                            }
                            tenthClassRoom = "";
                            if (data.has("tenthClassRoom") && data.get("tenthClassRoom") != JSONObject.NULL) {
                                tenthClassRoom = data.get("tenthClassRoom").toString();
                            }
                        }

                        // classProf defaults to an empty string, not null, so the row always has a
                        // value in that column.
                        String classProf = "";
                        if (data.has("classProf") && data.get("classProf") != JSONObject.NULL) {
                            classProf = data.get("classProf").toString();
                        }

                        // Year, semester, color and emoticon_id are required. A missing one throws
                        // JSONException and stops processing of the remaining items.
                        String subjectYear = data.get("subjectYear").toString();
                        String subjectSemester = data.get("semester").toString();
                        String subjectColor = data.get("color").toString();
                        String emoticon_id = data.get("emoticon_id").toString();
                        String is_notification = "1";
                        if (data.has("is_notification") && data.get("is_notification") != JSONObject.NULL) {
                            is_notification = data.get("is_notification").toString();
                        }
                        // An empty is_notification string is treated as "1", the same as an absent
                        // or null one.
                        if (is_notification.length() == 0) is_notification = "1";

                        String status = data.get("status").toString();

                        // uuid stays null when absent; the type 64 and 128 branches of onEvent
                        // later read a value of that name from the note.
                        String uuid = null;
                        if (data.has("uuid") && data.get("uuid") != JSONObject.NULL) {
                            uuid = data.get("uuid").toString();
                        }

                        // Defaults for the optional fields: isOnline "0", start and end timestamps
                        // null, repeat_type "0".
                        String isOnline = "0";
                        if (data.has("isOnline") && data.get("isOnline") != JSONObject.NULL) {
                            isOnline = data.get("isOnline").toString();
                        }

                        String start_timestamp = null;
                        if (data.has("start_timestamp") && data.get("start_timestamp") != JSONObject.NULL) {
                            start_timestamp = data.get("start_timestamp").toString();
                        }

                        String end_timestamp = null;
                        if (data.has("end_timestamp") && data.get("end_timestamp") != JSONObject.NULL) {
                            end_timestamp = data.get("end_timestamp").toString();
                        }

                        String repeat_type = "0";
                        if (data.has("repeat_type") && data.get("repeat_type") != JSONObject.NULL) {
                            repeat_type = data.get("repeat_type").toString();
                        }

                        // notice_subject_id stays null here, unlike the deletion branch, where it
                        // falls back to the item's own id.
                        String notice_subject_id = null;
                        if (data.has("notice_subject_id") && data.get("notice_subject_id") != JSONObject.NULL) {
                            notice_subject_id = data.get("notice_subject_id").toString();
                        }

                        Log.d("classFragment", "fourthDay : " + fourthDay);
                        ArrayList<String> valuesList = new ArrayList<>();
                        // The first column joins table and subject ids. For example, table_id "7"
                        // and unique_id "42" give "7_42", and both ids are also stored separately
                        // further down.
                        valuesList.add(table_id + "_" + unique_code);
                        valuesList.add(serverTimestamp);
                        valuesList.add(updateTimestamp);

                        valuesList.add(deviceTimestamp);
                        valuesList.add(subjectName);
                        valuesList.add(firstDay);
                        valuesList.add(firstStartTime);
                        valuesList.add(firstEndTime);
                        valuesList.add(firstClassRoom);

                        // Slots two to five follow the first slot directly, while slots six to ten
                        // come after isOnline. Null entries are added as they are, so every later
                        // position stays fixed.
                        valuesList.add(secondDay);
                        valuesList.add(secondStartTime);
                        valuesList.add(secondEndTime);
                        valuesList.add(secondClassRoom);

                        valuesList.add(thirdDay);
                        valuesList.add(thirdStartTime);
                        valuesList.add(thirdEndTime);
                        valuesList.add(thirdClassRoom);

                        valuesList.add(fourthDay);
                        valuesList.add(fourthStartTime);
                        valuesList.add(fourthEndTime);
                        valuesList.add(fourthClassRoom);

                        valuesList.add(fifthDay);
                        valuesList.add(fifthStartTime);
                        valuesList.add(fifthEndTime);
                        valuesList.add(fifthClassRoom);

                        valuesList.add(classProf);
                        valuesList.add(subjectYear);
                        valuesList.add(subjectSemester);
                        valuesList.add(subjectColor);
                        valuesList.add(unique_code);
                        valuesList.add(table_id);
                        valuesList.add(emoticon_id);

                        // A literal "0" precedes is_notification; like the rest of the list, its
                        // position must not move.
                        valuesList.add("0");
                        valuesList.add(is_notification);
                        valuesList.add(status);
                        valuesList.add(uuid);
                        valuesList.add(isOnline);

                        valuesList.add(sixthDay);
                        valuesList.add(sixthStartTime);
                        valuesList.add(sixthEndTime);
                        valuesList.add(sixthClassRoom);

                        valuesList.add(seventhDay);
                        valuesList.add(seventhStartTime);
                        valuesList.add(seventhEndTime);
                        valuesList.add(seventhClassRoom);

                        valuesList.add(eighthDay);
                        valuesList.add(eighthStartTime);
                        valuesList.add(eighthEndTime);
                        valuesList.add(eighthClassRoom);

                        valuesList.add(ninthDay);
                        valuesList.add(ninthStartTime);
                        valuesList.add(ninthEndTime);
                        valuesList.add(ninthClassRoom);

                        valuesList.add(tenthDay);
                        valuesList.add(tenthStartTime);
                        valuesList.add(tenthEndTime);
                        valuesList.add(tenthClassRoom);

                        valuesList.add(start_timestamp);
                        valuesList.add(end_timestamp);
                        valuesList.add(repeat_type);
                        valuesList.add(notice_subject_id);

                        try {
                            ndb.saveSyncedItem(valuesList, 0);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // After the items, every timestamp_dict entry is applied. This includes ids that
                // had no item in this response and ids already updated inside the loop.
                if (request.mode == 1) {
                    if (timestampDict != null) {
                        Iterator<String> iteratorTable = timestampDict.keys();
                        while (iteratorTable.hasNext()) {
                            String unique_code = iteratorTable.next();
                            ndb.updateTimetableTimestamp(unique_code, timestampDict.getString(unique_code), false);
                        }
                    }
                } else {
                    // For subjects, timestamp_dict is two levels deep, mapping subject id to table
                    // id to timestamp. For example, {"42": {"7": "1000"}} updates subject 42 in
                    // table 7 to "1000".
                    if (timestampDict != null) {
                        Iterator<String> iteratorSubject = timestampDict.keys();
                        while (iteratorSubject.hasNext()) {
                            String unique_code = iteratorSubject.next();
                            // A value that is not a JSON object throws ClassCastException and ends
                            // with errorCode 1.
                            JSONObject unique_code_dict = (JSONObject) timestampDict.get(unique_code);
                            if (unique_code_dict != null) {
                                Iterator<String> iteratorSubjectBody = unique_code_dict.keys();
                                while (iteratorSubjectBody.hasNext()) {
                                    String table_id = iteratorSubjectBody.next();
                                    ndb.updateSubjectTimestamp(unique_code, table_id, unique_code_dict.get(table_id).toString());
                                }
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                // Any JSON failure, such as a missing required key or a wrong getString, marks the
                // response failed. Writes made before this point are not rolled back.
                e.printStackTrace();
                errorCode = 1;
            } catch (ClassCastException e) {
                // A field with the wrong JSON type ends up here; unlike the JSON case, nothing is
                // logged.
                errorCode = 1;
            }
            // The mode is returned along with the error code so onPostExecute can tell whether
            // timetables or subjects were processed.
            return new int[] { errorCode, request.mode };
        }

        @Override
        protected void onPostExecute(int[] results) {
            // Runs on the main thread. If the fragment has been collected, no UI or preference
            // follow-up happens at all, including the background handling below.
            TimetableFragment classFragment = activityRef.get();
            if (classFragment == null) {
                return;
            }
            ClassUpApplication app = ClassUpApplication.getInstance();

            int result = results[0];
            int mode = results[1];

            Log.d("classFragment", "background postExecute-1!! : " + app.prefs.getString("main_background_timestamp", null));
            Log.d("classFragment", "background postExecute-77!! : " + app.prefs.getInt("main_background_extension_type", 0));
            Log.d("classFragment", "onPostExecute!! : " + result + ", category : " + mode);
            // A successful timetable post updates controller state, reloads timetables without
            // conversion, sets the title from "main_tableName", queues the subject post and
            // records the connection time. A successful subject post records its own time, lays
            // out the visible page again and reloads event days into a new list for
            // RefreshRunnable.
            if (result == 0) {
                if (mode == 1) {
                    Log.d("classFragment", "background postExecute0!! : " + app.prefs.getString("main_background_timestamp", null));
                    Log.d("classFragment", "background postExecute-78!! : " + app.prefs.getInt("main_background_extension_type", 0));
                    ClassUpController.getInstance(TimetableFragment.getClassUpActivity(classFragment), 0).updateTimetableSync(false);
                    Log.d("classFragment", "background postExecute-79!! : " + app.prefs.getInt("main_background_extension_type", 0));
                    classFragment.loadSubjects(false);

                    // Falls back to "Timetable" when no main table name is stored.
                    String tableName = app.prefs.getString("main_tableName", "Timetable");
                    TimetableFragment.getNameTitle(classFragment).setText(tableName);

                    // Subjects are posted only after a timetable post succeeds, so a failed
                    // timetable post stops the chain here. Timetables and subjects therefore
                    // always sync in that order.
                    classFragment.postSubjects();

                    // The last successful contact time is kept per kind: this key for timetables,
                    // "subjectLastConnectionTime" for subjects.
                    app.prefsEditor.putString("timetableLastConnectionTime", FileUtils.currentTimestamp());
                    app.prefsEditor.commit();
                } else {
                    Log.d("classFragment", "background postExecute3!! : " + app.prefs.getString("main_background_timestamp", null));

                    app.prefsEditor.putString("subjectLastConnectionTime", FileUtils.currentTimestamp());
                    app.prefsEditor.commit();

                    // The cast relies on makeView, which only creates TimetableView pages.
                    TimetableView currentTable = (TimetableView) TimetableFragment.getPageSwitcher(classFragment).getCurrentView();
                    currentTable.refreshLayout();

                    Log.d("classFragment", "background postExecute!!5 : " + app.prefs.getString("main_background_timestamp", null));

                    ArrayList<ScheduleNote> currentSubjectList;
                    currentSubjectList = new ArrayList<>();
                    ClassUpController classUpController = ClassUpController.getInstance(classFragment.activity, 0);
                    // The list starts empty and is handed to the loader. RefreshRunnable receives
                    // the same list and the controller.
                    classUpController.getLocalLoader().loadEventDaysInBackground2(currentSubjectList, 1, new RefreshRunnable(classFragment, classUpController, currentSubjectList), null);
                }
            }
            // The "ChangedDay" check runs for both modes and regardless of whether parsing failed.
            if (app.prefs.getBoolean("ChangedDay", false)) {
                classFragment.refreshPages();
            }

            // Background handling runs after every subject response, including failed ones, and
            // always ends with applyTableStyle.
            if (mode == 2) {
                Log.d("classFragment", "background postExecute!!6 : " + app.prefs.getString("main_background_timestamp", null));
                ClassUpController.getInstance(TimetableFragment.getClassUpActivity(classFragment), 0).updateSubjectSync(false);

                ClassUpApplication app1 = ClassUpApplication.getInstance();
                NoteDatabase ndb = NoteDatabase.getInstance(classFragment.activity);

                // Everything below works from the main table's preferences written by
                // doInBackground; background_timestamp is null when the server sent none.
                String main_server_id = app1.prefs.getString("main_server_id", "0");
                String background_timestamp = app1.prefs.getString("main_background_timestamp", null);

                // backgroundStatus, serverTimestamp and updateTimestamp are only used when a new
                // background is saved, near the end of this block.
                int backgroundStatus = app1.prefs.getInt("main_status", 0);
                String serverTimestamp = app1.prefs.getString("main_server_timestamp", null);
                String updateTimestamp = app1.prefs.getString("main_update_timestamp", null);
                // isOverdue stays true unless some uploaded file already carries the stored
                // background timestamp.
                boolean isOverdue = true;

                // Upload folder files are named "<id>_<timestamp>_background_timetable.<ext>".
                // Splitting "5_1000_background_timetable.jpeg" on "_" gives four parts, with
                // "1000" second. Names that split into another number of parts, such as those with
                // an id containing an underscore, are ignored.
                File uploadDir = new File(app1.timetableUploadDir + main_server_id + "/");
                File[] files = uploadDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        String fileName = file.getName();
                        String[] arr = fileName.split("_");

                        if (arr.length == 4) {
                            String fileBackgroundTimestamp = arr[1];
                            if (fileBackgroundTimestamp.equals(background_timestamp)) {
                                Log.d("classFragment", "false!!");
                                isOverdue = false;
                                break;
                            }
                        }
                    }
                }

                // an already uploaded background is only synced again when a resync was requested
                if (isOverdue || app1.prefs.getBoolean("IsCanBackgroundSync", false)) {
                    // The sync request is consumed only when the file is already up to date. When
                    // the file is missing, the flag is left as it is.
                    if (!isOverdue) {
                        app1.prefsEditor.putBoolean("IsCanBackgroundSync", false);
                        app1.prefsEditor.commit();
                    }

                    Log.d("classFragment", "background_timestamp : " + background_timestamp);
                    // Defaults match those the parser writes: type 3, number 0, extension type 0.
                    int background_type = app1.prefs.getInt("main_background_type", 3);
                    int background_number = app1.prefs.getInt("main_background_number", 0);
                    int background_extension_type = app1.prefs.getInt("main_background_extension_type", 0);

                    String url = null;
                    int extension_type = 0;
                    String saveName = null;

                    // With a known timestamp, the code either downloads, promotes a failed file,
                    // retries an upload or adopts a newer uploaded file. Without one, it first
                    // creates a local background file.
                    if (background_timestamp != null) {
                        File uploadFolder = new File(app1.timetableUploadDir + main_server_id + "/");
                        String[] uploadFiles = uploadFolder.list();
                        File failedFolder = new File(app1.timetableFailedDir + main_server_id + "/");
                        String[] failedFiles = failedFolder.list();

                        // Neither folder holds a file, so the image is fetched. (background_type &
                        // 3) picks the source: 1 gives the default set, 3 the second default set,
                        // and 0 or 2 the per-table file, which is JPEG when
                        // background_extension_type is 0 and GIF otherwise. For example, type 5
                        // masks to 1.
                        if ((uploadFiles == null || uploadFiles.length == 0) && (failedFiles == null || failedFiles.length == 0)) {
                            String server = "https://s3-us-west-2.amazonaws.com/app-assets/timetable_background/";
                            // min holds the "_" separator, so a per-table saveName has the same
                            // "<id>_<timestamp>_background_timetable.<ext>" shape that the folder
                            // scans parse.
                            String min = "_";

                            if ((background_type & 3) == 1) {
                                url = server + "default_wallpaper/";
                                extension_type = 2;
                                // background_number is zero-based while file names start at 1, so
                                // number 4 names bg_timetable_5.jpg.
                                saveName = "bg_timetable_" + (background_number + 1) + ".jpg";
                                url += saveName;
                            } else if ((background_type & 3) == 3) {
                                url = server + "default_wallpaper/v2/";
                                extension_type = 2;
                                saveName = "bg_timetable_" + (background_number + 1) + ".jpg";
                                url += saveName;
                            } else {
                                if (background_extension_type == 0) {
                                    url = server + main_server_id + "/";
                                    extension_type = 2;
                                    saveName = main_server_id + min + background_timestamp + "_background_timetable.jpeg";
                                    url += saveName;
                                } else {
                                    url = server + main_server_id + "/";
                                    extension_type = 3;
                                    saveName = main_server_id + min + background_timestamp + "_background_timetable.gif";
                                    url += saveName;
                                }
                            }

                            // The download is handed to ImageDownloadHandler2 and reported to
                            // BackgroundImageCallback. This method does not wait for it and goes
                            // on to pick a path from whatever files already exist.
                            ImageDownloadHandler2 task = new ImageDownloadHandler2(classFragment.activity,
                                    url, extension_type, main_server_id, background_timestamp);
                            task.callback = new BackgroundImageCallback(classFragment);
                            task.load();
                        } else {
                            // A failed-upload file takes priority over uploaded ones. Only the
                            // first name returned by File.list is examined, and that order is not
                            // specified.
                            if (failedFiles != null && failedFiles.length > 0) {

                                String fileName = failedFiles[0];
                                String[] arr = fileName.split("_");
                                Log.d("classFragment", "arr : " + fileName);
                                if (arr.length == 4) {
                                    Log.d("classFragment", "background_type : " + background_type);

                                    String appBackgroundTimestamp = background_timestamp;
                                    Log.d("classFragment", "background_timestamp : " + appBackgroundTimestamp + ", failed_background_timestamp : " + arr[1]);
                                    // background_timestamp now holds the failed file's timestamp.
                                    // The path selection after this block uses it, unless the else
                                    // branch restores the stored one.
                                    background_timestamp = arr[1];
                                    // If the stored timestamp is not newer than the failed file's,
                                    // the local file wins. For example, stored 1000 and failed
                                    // 1500 compare to -1, so the failed file is kept. A
                                    // non-numeric timestamp throws NumberFormatException.
                                    if (Long.valueOf(Long.parseLong(appBackgroundTimestamp))
                                            .compareTo(Long.valueOf(Long.parseLong(background_timestamp))) <= 0) {

                                        // For types exactly 1 or 3, not masked, the JPEG is copied
                                        // into the upload folder and every file in the failed
                                        // folder is then removed.
                                        if (background_type == 1 || background_type == 3) {
                                            File dir = new File(app1.timetableUploadDir + main_server_id + "/");
                                            if (!dir.exists()) {
                                                dir.mkdirs();
                                            }

                                            String srcPath = app1.timetableFailedDir + main_server_id + "/" + main_server_id + "_" + background_timestamp + "_background_timetable.jpeg";
                                            String destinationPath = app1.timetableUploadDir + main_server_id + "/" + main_server_id + "_" + background_timestamp + "_background_timetable.jpeg";
                                            FileUtils.copyFile(srcPath, destinationPath);

                                            if (failedFolder.listFiles() != null) {
                                                for (File file : failedFolder.listFiles()) {
                                                    if (file.exists()) {
                                                        file.delete();
                                                    }
                                                }
                                            }
                                        } else {
                                            Log.d("classFragment", "UploadFailed");
                                            // Other types leave the failed file in place and ask
                                            // ImageUploader to sync the main table and upload
                                            // pending backgrounds.
                                            ImageUploader.syncMainServerTimetable();
                                            ImageUploader.uploadTimetableBackgrounds(classFragment.activity);
                                        }

                                    } else {
                                        // The stored timestamp is newer, so the server copy is
                                        // downloaded under that timestamp, using the same source
                                        // selection as the empty-folder case.
                                        String server = "https://s3-us-west-2.amazonaws.com/app-assets/timetable_background/";
                                        String min = "_";

                                        if ((background_type & 3) == 1) {
                                            url = server + "default_wallpaper/";
                                            extension_type = 2;
                                            saveName = "bg_timetable_" + (background_number + 1) + ".jpg";
                                            url += saveName;
                                        } else if ((background_type & 3) == 3) {
                                            url = server + "default_wallpaper/v2/";
                                            extension_type = 2;
                                            saveName = "bg_timetable_" + (background_number + 1) + ".jpg";
                                            url += saveName;
                                        } else {
                                            if (background_extension_type == 0) {
                                                url = server + main_server_id + "/";
                                                extension_type = 2;
                                                saveName = main_server_id + min + appBackgroundTimestamp + "_background_timetable.jpeg";
                                                url += saveName;
                                            } else {
                                                url = server + main_server_id + "/";
                                                extension_type = 3;
                                                saveName = main_server_id + min + appBackgroundTimestamp + "_background_timetable.gif";
                                                url += saveName;
                                            }
                                        }
                                        ImageDownloadHandler2 task = new ImageDownloadHandler2(classFragment.activity,
                                                url, extension_type, main_server_id, appBackgroundTimestamp);
                                        task.callback = new BackgroundDownloadCallback(classFragment);
                                        task.load();
                                        // Restores the stored timestamp so the path selection
                                        // below looks for the file being downloaded, not the older
                                        // failed one.
                                        background_timestamp = appBackgroundTimestamp;
                                    }
                                }
                            } else {

                                // Only uploaded files are present, and the first four-part name
                                // decides. A timestamp equal to the stored one means nothing to
                                // do. A newer one is written to the database as the table's
                                // background, and timetables are reloaded with conversion. An
                                // older one is skipped so the next file is checked. For example,
                                // with stored 2000, a file at 2500 is adopted and one at 1500
                                // skipped.
                                boolean isEmpty = true;
                                File[] uploadedFiles = uploadFolder.listFiles();
                                if (uploadedFiles != null && uploadedFiles.length > 0) {
                                    for (File file : uploadedFiles) {
                                        String fileName = file.getName();
                                        String[] arr = fileName.split("_");

                                        if (arr.length == 4) {
                                            String server_id = arr[0];
                                            String uploaded_background_timestamp = arr[1];

                                            Log.d("classFragment", "uploaded_background_timestamp : " + uploaded_background_timestamp);
                                            if (!uploaded_background_timestamp.equals(background_timestamp)) {
                                                Log.d("classFragment", "here uploaded_background_timestamp : "
                                                        + uploaded_background_timestamp);
                                                Long uploadedBackgroundTimestamp = Long.parseLong(uploaded_background_timestamp);
                                                Long appBackgroundTimestamp = Long.parseLong(background_timestamp);

                                                boolean isGif = false;
                                                // The extension includes the dot, and the comparison
                                                // ignores case, so ".GIF" also counts as a GIF.
                                                String extension = fileName.substring(fileName.lastIndexOf("."));

                                                if (".gif".equalsIgnoreCase(extension)) {
                                                    isGif = true;
                                                }

                                                if (uploadedBackgroundTimestamp.compareTo(appBackgroundTimestamp) <= 0) {
                                                    continue;
                                                }
                                                // The two -1 arguments fill the type and number
                                                // positions that other updateBackground calls here
                                                // fill with real values; the last argument is 1 for
                                                // a GIF and 0 otherwise. The table's update time is
                                                // then set to now.
                                                ndb.updateBackground(server_id, uploaded_background_timestamp, -1, -1, isGif ? 1 : 0);
                                                ndb.setTimetableUpdateTime(server_id, FileUtils.currentTimestamp());

                                                classFragment.loadSubjects(true);
                                            }

                                            isEmpty = false;
                                            break;
                                        }
                                    }
                                }

                                // isEmpty stays true when no file had four parts or every file was
                                // older, and then the stored timestamp's file is downloaded
                                // instead.
                                if (isEmpty) {
                                    Log.d("classFragment", "here is just donwload");
                                    String server = "https://s3-us-west-2.amazonaws.com/app-assets/timetable_background/";
                                    String min = "_";

                                    if ((background_type & 3) == 1) {
                                        url = server + "default_wallpaper/";
                                        extension_type = 2;
                                        saveName = "bg_timetable_" + (background_number + 1) + ".jpg";
                                        url += saveName;
                                    } else if ((background_type & 3) == 3) {
                                        url = server + "default_wallpaper/v2/";
                                        extension_type = 2;
                                        saveName = "bg_timetable_" + (background_number + 1) + ".jpg";
                                        url += saveName;
                                    } else {
                                        if (background_extension_type == 0) {

                                            url = server + main_server_id + "/";
                                            extension_type = 2;
                                            saveName = main_server_id + min + background_timestamp + "_background_timetable.jpeg";
                                            url += saveName;
                                        } else {
                                            url = server + main_server_id + "/";
                                            extension_type = 3;
                                            saveName = main_server_id + min + background_timestamp + "_background_timetable.gif";
                                            url += saveName;
                                        }
                                    }

                                    ImageDownloadHandler2 task = new ImageDownloadHandler2(classFragment.activity,
                                            url, extension_type, main_server_id, background_timestamp);
                                    // The callback receives the extension type, unlike the two
                                    // other download callbacks created above.
                                    task.callback = new BackgroundDownloadCallback2(classFragment, background_extension_type);
                                    task.load();
                                }
                            }
                        }
                    } else {
                        // No stored background timestamp. main_isBackground 1 turns an existing or
                        // bundled image into a new file; any other value saves the current
                        // background instead. Both branches store a fresh timestamp and start an
                        // upload.
                        int background_type1 = app1.prefs.getInt("main_isBackground", 0);
                        int main_color = app1.prefs.getInt("main_color", 35);
                        int main_subjectTextColor = app1.prefs.getInt("main_subjectTextColor", 35);
                        int main_subjectAlpha = app1.prefs.getInt("main_subjectAlpha", 100);

                        if (background_type1 == 1) {
                            // When the failed folder for this table already exists, nothing is
                            // created, and only the path lookup below runs.
                            File timetableFailedDir = new File(app.timetableFailedDir + main_server_id + "/");
                            if (!timetableFailedDir.exists()) {
                                Log.d("TAG", "here!!222222");
                                String parentFirstPath = app.filesDir + "/";
                                File filesDir = new File(parentFirstPath);
                                String[] fileNameList = filesDir.list();
                                if (fileNameList != null && fileNameList.length > 0) {
                                    Log.d("TAG", "here!!333333");
                                    boolean sameIDBackground = false;

                                    for (String fileName : fileNameList) {
                                        // Names in filesDir such as "background_5.jpeg" split into
                                        // two parts, and split(".jpeg") then yields the id "5".
                                        // split takes a regular expression, so the dot there
                                        // matches any character.
                                        if (fileName.contains("background_")) {
                                            String[] arr = fileName.split("_");

                                            if (arr.length == 2) {
                                                String[] arr2 = arr[1].split(".jpeg");
                                                String server_id = arr2[0];

                                                // A matching file is copied into the failed folder
                                                // under a fresh timestamp and recorded with type 2,
                                                // number 0 and extension 0. ImageUploader is invoked
                                                // at the end of this branch.
                                                if (main_server_id.equals(server_id)) {
                                                    if (!timetableFailedDir.exists()) {
                                                        timetableFailedDir.mkdirs();
                                                    }

                                                    String originSrcPath = app.filesDir + "/" + fileName;

                                                    // The copy takes the current time as its timestamp,
                                                    // which produces a name in the
                                                    // "<id>_<timestamp>_background_timetable.jpeg" shape
                                                    // the scans above parse.
                                                    background_timestamp = FileUtils.currentTimestamp();
                                                    String destPath = app.timetableFailedDir + server_id + "/" + server_id + "_" + background_timestamp + "_background_timetable.jpeg";

                                                    FileUtils.copyFile(originSrcPath, destPath);

                                                    Log.d("TAG", "here!!444444");
                                                    app.prefsEditor.putString("main_background_timestamp", background_timestamp);
                                                    ndb.updateBackground(main_server_id, background_timestamp, 2, 0, 0);

                                                    sameIDBackground = true;
                                                }
                                            }
                                        }
                                    }

                                    // Without such a file, a bundled drawable is written as the
                                    // background. The index is background_number + 1, and a number
                                    // that would run past the array is reset to 0. With 12
                                    // entries, number 10 uses index 11 and number 11 falls back to
                                    // index 1.
                                    if (!sameIDBackground) {
                                        File timetableUploadDir = new File(app.timetableUploadDir + main_server_id + "/");
                                        if (!timetableUploadDir.exists()) {
                                            timetableUploadDir.mkdirs();
                                        }
                                        int[] drawable = new int[]{0, R.drawable.bg_timetable_12, R.drawable.bg_timetable_13, R.drawable.bg_timetable_14, R.drawable.bg_timetable_15,
                                                R.drawable.bg_timetable_16, R.drawable.bg_timetable_17,
                                                R.drawable.bg_timetable_7, R.drawable.bg_timetable_8, R.drawable.bg_timetable_9, R.drawable.bg_timetable_10, R.drawable.bg_timetable_11};

                                        if (background_number + 1 >= drawable.length) {
                                            background_number = 0;
                                        }
                                        int drawableResID = drawable[background_number + 1];


                                        Bitmap bitmap = null;
                                        try {
                                            // Resources are only read while the fragment is
                                            // attached. Otherwise the bitmap stays null, and the
                                            // file is created but left empty.
                                            if (classFragment.isAdded()) {
                                                bitmap = BitmapFactory.decodeResource(classFragment.getResources(), drawableResID);
                                            }
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        }
                                        background_timestamp = FileUtils.currentTimestamp();
                                        String fileName = app.timetableUploadDir + main_server_id + "/" + main_server_id + "_" + background_timestamp + "_background_timetable.jpeg";
                                        File file = new File(fileName);
                                        FileOutputStream fileOutputStream = null;
                                        try {
                                            fileOutputStream = new FileOutputStream(file);
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        if (bitmap != null) {
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                        }
                                        try {
                                            fileOutputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                        // The timestamp is put now and committed together with
                                        // type and number after this branch. It is also used by
                                        // the path selection below.
                                        app.prefsEditor.putString("main_background_timestamp", background_timestamp);
                                        ndb.updateBackground(main_server_id, background_timestamp, 3, background_number, 0);
                                    }
                                } else {
                                    // filesDir has no entries or cannot be listed. The same
                                    // bundled-drawable write happens with a list whose later
                                    // entries differ from the one above.
                                    Log.d("TAG", "here!!5555555");
                                    File timetableUploadDir = new File(app.timetableUploadDir + main_server_id + "/");
                                    if (!timetableUploadDir.exists()) {
                                        timetableUploadDir.mkdirs();
                                    }
                                    int[] drawable = new int[]{0, R.drawable.bg_timetable_12, R.drawable.bg_timetable_13, R.drawable.bg_timetable_14, R.drawable.bg_timetable_15,
                                            R.drawable.bg_timetable_16,
                                            R.drawable.bg_timetable_6, R.drawable.bg_timetable_7, R.drawable.bg_timetable_8, R.drawable.bg_timetable_9, R.drawable.bg_timetable_10, R.drawable.bg_timetable_11};

                                    if (background_number + 1 >= drawable.length) {
                                        background_number = 0;
                                    }
                                    int drawableResID = drawable[background_number + 1];
                                    Bitmap bitmap = classFragment.isAdded() ? BitmapFactory.decodeResource(classFragment.getResources(), drawableResID) : null;
                                    background_timestamp = FileUtils.currentTimestamp();
                                    String fileName = app.timetableUploadDir + main_server_id + "/" + main_server_id + "_" + background_timestamp + "_background_timetable.jpeg";
                                    File file = new File(fileName);
                                    FileOutputStream fileOutputStream = null;
                                    try {
                                        fileOutputStream = new FileOutputStream(file);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    if (bitmap != null) {
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                    }
                                    try {
                                        fileOutputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    app.prefsEditor.putString("main_background_timestamp", background_timestamp);
                                    ndb.updateBackground(main_server_id, background_timestamp, 3, background_number, 0);
                                }
                            } else {
                                Log.d("TAG", "here!!666666");
                            }

                        } else {
                            // Any other main_isBackground value: the current background is saved
                            // into the failed folder under a fresh timestamp, so it is uploaded by
                            // the calls at the end of this branch.
                            File timetableFailedDir = new File(app.timetableFailedDir + main_server_id + "/");

                            if (!timetableFailedDir.exists()) {
                                timetableFailedDir.mkdirs();
                            }

                            background_timestamp = FileUtils.currentTimestamp();
                            String destinationPath = app.timetableFailedDir + main_server_id + "/" + main_server_id + "_" + background_timestamp + "_background_timetable.jpeg";
                            FileUtils.saveCurrentBackground(classFragment.activity, destinationPath);

                            // The last updateTableStyle argument is 0 only for a table with status
                            // 0 and no server timestamp yet; otherwise it is 1.
                            if (backgroundStatus == 0 && serverTimestamp == null) {
                                ndb.updateTableStyle(main_server_id, updateTimestamp,
                                        main_color, 1, main_subjectTextColor, main_subjectAlpha, 0);
                            } else {
                                ndb.updateTableStyle(main_server_id, updateTimestamp,
                                        main_color, 1, main_subjectTextColor, main_subjectAlpha, 1);
                            }
                            Log.d("TAG", "here!!1111");
                            app.prefsEditor.putString("main_background_timestamp", background_timestamp);
                            ndb.updateBackground(main_server_id, background_timestamp, background_type,
                                    background_number,
                                    background_extension_type);
                        }

                        // background_number may have been reset above, so the stored value is
                        // corrected here. This commit also persists the timestamp put in the
                        // branches above.
                        app.prefsEditor.putInt("main_background_type", background_type);
                        app.prefsEditor.putInt("main_background_number", background_number);
                        app.prefsEditor.commit();

                        // The sync and upload are started for the newly created file, then
                        // timetables reload with conversion so the pages pick up the new
                        // background.
                        ImageUploader.syncMainServerTimetable();
                        ImageUploader.uploadTimetableBackgrounds(classFragment.activity);
                        classFragment.loadSubjects(true);
                    }

                    String failedPath;
                    String uploadedPath;
                    // The extension comes from background_extension_type. A file in the upload
                    // folder overrides a file with the same name in the failed folder.
                    if (background_extension_type == 0) {
                        failedPath = app.timetableFailedDir + main_server_id + "/" + main_server_id + "_" + background_timestamp + "_background_timetable.jpeg";
                        uploadedPath = app.timetableUploadDir + main_server_id + "/" + main_server_id + "_" + background_timestamp + "_background_timetable.jpeg";
                    } else {
                        failedPath = app.timetableFailedDir + main_server_id + "/" + main_server_id + "_" + background_timestamp + "_background_timetable.gif";
                        uploadedPath = app.timetableUploadDir + main_server_id + "/" + main_server_id + "_" + background_timestamp + "_background_timetable.gif";
                    }
                    Uri uri = null;
                    if (new File(failedPath).exists()) {
                        uri = Uri.parse("file://" + failedPath);
                    }
                    if (new File(uploadedPath).exists()) {
                        uri = Uri.parse("file://" + uploadedPath);
                    }

                    // If neither exact name exists, the first file of each folder is taken, again
                    // preferring the upload folder. uri stays null when both folders are empty or
                    // missing.
                    if (uri == null) {
                        File directory = new File(app.timetableUploadDir + main_server_id + "/");
                        File directory2 = new File(app.timetableFailedDir + main_server_id + "/");
                        File[] fileList1 = directory.listFiles();
                        File[] fileList2 = directory2.listFiles();

                        if (fileList2 != null && fileList2.length > 0) {
                            String absolutePath = fileList2[0].getAbsolutePath();

                            if (new File(absolutePath).exists()) {
                                uri = Uri.parse("file://" + absolutePath);
                            }
                        }

                        if (fileList1 != null && fileList1.length > 0) {
                            String absolutePath = fileList1[0].getAbsolutePath();

                            if (new File(absolutePath).exists()) {
                                uri = Uri.parse("file://" + absolutePath);
                            }
                        }
                    }

                    // Fresco shows the chosen file, and autoplay lets an animated GIF background
                    // run.
                    PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
                    controller.setImageRequest(ImageRequest.fromUri(uri));
                    controller.setAutoPlayAnimations(true);
                    AbstractDraweeController newController = controller.build();
                    classFragment.backgroundView.setController(newController);
                }
                classFragment.applyTableStyle();
            }
            super.onPostExecute(results);
        }
    }

    @Override
    public void onPause() {
        // Both switcher pages are paused before the receiver is removed.
        super.onPause();
        ((TimetableView) pageSwitcher.getCurrentView()).pause();
        ((TimetableView) pageSwitcher.getNextView()).pause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on onResume having registered it, which the fragment
        // lifecycle guarantees.
        activity.unregisterReceiver(uploadReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("classFragment", "onResume in fragment");
        ClassUpApplication app = ClassUpApplication.getInstance();

        // The day alert is one-shot: the flag is cleared and committed before the dialog is shown,
        // so it appears only once even if this method runs again.
        if (app.prefs.getBoolean("isTableDayAlert", false)) {
            app.prefsEditor.putBoolean("isTableDayAlert", false);
            app.prefsEditor.commit();
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

            String alertMessage = activity.getString(R.string.TableDayAlert);
            dialog.setMessage(alertMessage);
            dialog.setPositiveButton(activity.getString(R.string.Ok), new TimeTableSettingOpenListener(this));
            dialog.setNegativeButton(activity.getString(R.string.Cancel), new DialogCancelListener2(this));

            Dialog dialogInstance = dialog.create();
            dialogInstance.show();
        }

        {
            // A pending controller event, if any, is dispatched now, so its handler sees a resumed
            // fragment with its views in place.
            ClassUpController controller = ClassUpController.getInstance(activity, 0);
            ClassUpController.EventData pendingEvent = controller.pendingEvent;
            if (pendingEvent != null) {
                controller.dispatchEvent(controller, pendingEvent);
            }
        }

        ClassUpApplication.getInstance();
        // Local midnight of today is compared with the value stored at the last resume. On a new
        // day, or on the first run when nothing is stored, "isNeedReloadTable" is set, so the
        // applyTableStyle call below rebuilds the table through refreshPages.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long calendarTimeInMillis = calendar.getTimeInMillis();
        long prevDayCalendarTimeInMillis = app.prefs.getLong("CalendarToday", 0);
        if (prevDayCalendarTimeInMillis == 0 || calendarTimeInMillis != prevDayCalendarTimeInMillis) {
            app.prefsEditor.putLong("CalendarToday", calendarTimeInMillis);
            app.prefsEditor.putBoolean("isNeedReloadTable", true);
            app.prefsEditor.commit();
        }

        // Styling runs before the timetable post. A successful post then also posts subjects and
        // settles the background in onPostExecute.
        applyTableStyle();
        postTimetable();

        String tableName = app.prefs.getString("main_tableName", "Timetable");
        nameTitle.setText(tableName);

        // bg_type reads "main_isBackground"; only 1 selects the file-based branch below.
        int bg_type = app.prefs.getInt("main_isBackground", 0);

        // 여기가 background image를 가져오는 부분
        String tableServerID;
        // A pending background sync forces the background to be redrawn on this resume, even after
        // an earlier resume has done so.
        if (app.prefs.getBoolean("IsCanBackgroundSync", false)) {
            backgroundPending = true;
        }

        // A file in the upload folder is preferred over one in the failed folder. If neither
        // folder has one and no timestamp is stored, a file in filesDir named for this table is
        // used. If a timestamp is stored but no file exists, the bundled image becomes the
        // placeholder.
        if (bg_type == 1 && backgroundPending) {
            Log.d("classFragment", "onResume in background");
            Uri uri = null;
            String path = null;
            tableServerID = app.prefs.getString("main_server_id", "0");

            File uploadedDir = new File(app.timetableUploadDir + tableServerID + "/");
            File failedDir = new File(app.timetableFailedDir + tableServerID + "/");
            File[] uploadedFiles = uploadedDir.listFiles();
            File[] failedFiles = failedDir.listFiles();

            // FAILED DIR
            if (failedFiles != null && failedFiles.length > 0) {
                path = failedFiles[0].getAbsolutePath();

                if (new File(path).exists()) {
                    Log.d("classFragment", "onresume failed : " + path);
                    uri = Uri.parse("file://" + path);
                }
            }
            // UPLOADED DIR
            if (uploadedFiles != null && uploadedFiles.length > 0) {
                path = uploadedFiles[0].getAbsolutePath();

                if (new File(path).exists()) {
                    Log.d("classFragment", "onresume uploaded : " + path);
                    uri = Uri.parse("file://" + path);
                }
            }

            if (uri == null) {
                if (app.prefs.getString("main_background_timestamp", null) == null) {
                    Log.d("classFragment", "here!!");
                    String parentFirstPath = app.filesDir + "/";
                    File filesDir = new File(parentFirstPath);
                    String[] fileNameList = filesDir.list();

                    if (fileNameList != null && fileNameList.length > 0) {
                        Log.d("classFragment", "here!!2");
                        for (String fn : fileNameList) {
                            Log.d("classFragment", "here!!3 " + fn);
                            if (fn.contains("background_")) {
                                // Same parsing as in onPostExecute: "background_5.jpeg" gives the
                                // id "5", which must equal the main table's id.
                                String[] arr = fn.split("_");

                                if (arr.length == 2) {
                                    String[] arr2 = arr[1].split(".jpeg");
                                    String server_id = arr2[0];

                                    if (tableServerID.equals(server_id)) {
                                        path = app.filesDir + "/" + fn;
                                        uri = Uri.parse("file://" + path);
                                        Log.d("classFragment", "here!!4 " + uri);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    backgroundView.getHierarchy().setPlaceholderImage(R.drawable.bg_timetable_12);
                }
            } else {
                // A file was found. It is decoded once as a placeholder so something shows while
                // Fresco loads it; if that decode runs out of memory, no placeholder is used.
                try {
                    Drawable d = Drawable.createFromPath(uri.getPath());
                    backgroundView.getHierarchy().setPlaceholderImage(d);
                } catch (OutOfMemoryError ex) {
                    backgroundView.getHierarchy().setPlaceholderImage(null);
                }
            }

            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            controller.setImageRequest(ImageRequest.fromUri(uri));
            controller.setAutoPlayAnimations(true);
            AbstractDraweeController newController = controller.build();
            backgroundView.setController(newController);

            // Without any file, the root layout shows the bundled image, or plain white if
            // decoding it runs out of memory.
            if (uri == null) {
                try {
                    rootLayout.setBackgroundResource(R.drawable.bg_timetable_12);
                } catch (OutOfMemoryError ex) {
                    rootLayout.setBackgroundColor(Color.WHITE);
                }
            }

            // Cleared so later resumes skip this work until a new sync request or a recreated
            // fragment sets it again.
            backgroundPending = false;
        } else {
            // The file-based branch does not apply: while a repaint is pending, the image is
            // cleared and the bundled image is shown behind it, once per pending request.
            if (backgroundPending) {
                Bitmap whiteBitmap = null;
                backgroundView.setImageBitmap(whiteBitmap);

                try {
                    rootLayout.setBackgroundResource(R.drawable.bg_timetable_12);
                } catch (OutOfMemoryError ex) {
                    rootLayout.setBackgroundColor(Color.WHITE);
                }

                backgroundPending = false;
            }
        }
        // The receiver is registered as not exported, so broadcasts from other apps are not
        // delivered to it. onPause removes it again.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evvevan.ClassUp.GET_UPLOAD_IMAGE_SUCCESS");
        androidx.core.content.ContextCompat.registerReceiver(activity, uploadReceiver, intentFilter, androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);

        // The back-press counter starts from zero on every resume.
        app.backPressCount = 0;
    }

    /**
     * Colours the title, date label and header buttons from "main_color", sets the opacity of the
     * back images, reloads both pages and reapplies their style. It needs onCreateView to have
     * run, since rootView and the switcher's pages are used without checks.
     */
    public void applyTableStyle() {
        ClassUpApplication app = ClassUpApplication.getInstance();

        String tableName = app.prefs.getString("main_tableName", "Timetable");
        int main_color = app.prefs.getInt("main_color", 35);

        int font_color;
        // Colour indices above 35 are resolved by FileUtils.colorForIndex, while 0 to 35 index
        // colorPalette directly; 35 is also the default when nothing is stored.
        if (main_color > 35) {
            font_color = FileUtils.colorForIndex(main_color);
        } else {
            font_color = ClassUpApplication.colorPalette[main_color];
        }

        nameTitle.setText(tableName);
        nameTitle.setTextColor(font_color);
        dateTitle.setTextColor(font_color);

        settingsButton.setImageResource(R.drawable.ic_nb_setting);
        menuButton.setImageResource(R.drawable.ic_menu);
        wallpaperButton.setImageResource(R.drawable.ic_change_wallpaper);

        // From Lollipop on, a colour filter tints each button and replaces the red filter set in
        // onCreateView. Older versions tint wrapped drawables instead, and only while attached,
        // because getResources needs a host.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            menuButton.setColorFilter(font_color, PorterDuff.Mode.SRC_IN);
            wallpaperButton.setColorFilter(font_color, PorterDuff.Mode.SRC_IN);
            settingsButton.setColorFilter(font_color, PorterDuff.Mode.SRC_IN);
            syncIndicatorButton.setColorFilter(font_color, PorterDuff.Mode.SRC_IN);
            requestIndicatorButton.setColorFilter(font_color, PorterDuff.Mode.SRC_IN);
            letterIndicatorButton.setColorFilter(font_color, PorterDuff.Mode.SRC_IN);
        } else {
            if (isAdded()) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
                Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(wrappedDrawable, font_color);
                Drawable unwrappedDrawable = DrawableCompat.unwrap(wrappedDrawable);
                menuButton.setImageDrawable(unwrappedDrawable);

                Drawable drawable2 = getResources().getDrawable(R.drawable.ic_change_wallpaper);
                Drawable wrappedDrawable2 = DrawableCompat.wrap(drawable2);
                DrawableCompat.setTint(wrappedDrawable2, font_color);

                Drawable unwrappedDrawable2 = DrawableCompat.unwrap(wrappedDrawable2);
                wallpaperButton.setImageDrawable(unwrappedDrawable2);

                Drawable drawable5 = getResources().getDrawable(R.drawable.ic_nb_setting);
                Drawable wrappedDrawable5 = DrawableCompat.wrap(drawable5);
                DrawableCompat.setTint(wrappedDrawable5, font_color);

                Drawable unwrappedDrawable5 = DrawableCompat.unwrap(wrappedDrawable5);
                settingsButton.setImageDrawable(unwrappedDrawable5);

                Drawable drawable3 = getResources().getDrawable(R.drawable.ic_nb_noti_sync);
                Drawable wrappedDrawable3 = DrawableCompat.wrap(drawable3);
                DrawableCompat.setTint(wrappedDrawable3, font_color);

                Drawable unwrappedDrawable3 = DrawableCompat.unwrap(wrappedDrawable3);
                syncIndicatorButton.setImageDrawable(unwrappedDrawable3);

                Drawable drawable6 = getResources().getDrawable(R.drawable.ic_nb_noti_request);
                Drawable wrappedDrawable6 = DrawableCompat.wrap(drawable6);
                DrawableCompat.setTint(wrappedDrawable6, font_color);

                Drawable unwrappedDrawable6 = DrawableCompat.unwrap(wrappedDrawable6);
                requestIndicatorButton.setImageDrawable(unwrappedDrawable6);

                Drawable drawable4 = getResources().getDrawable(R.drawable.ic_nb_noti_letter);
                Drawable wrappedDrawable4 = DrawableCompat.wrap(drawable4);
                DrawableCompat.setTint(wrappedDrawable4, font_color);

                Drawable unwrappedDrawable4 = DrawableCompat.unwrap(wrappedDrawable4);
                letterIndicatorButton.setImageDrawable(unwrappedDrawable4);
            }
        }

        int main_yellow_alpha = app.prefs.getInt("YellowAlpha", 100);

        addBackImage = (ImageView) rootView.findViewById(R.id.addBackImage);
        // "YellowAlpha" is a percentage scaled to the 0–255 alpha range, so 50 gives (int) 127.5,
        // which is 127.
        addBackImage.setAlpha((int) (main_yellow_alpha * 2.55));
        noteBackImage = (ImageView) rootView.findViewById(R.id.noteBackImage);
        noteBackImage.setAlpha((int) (main_yellow_alpha * 2.55));

        refreshPages();

        TimetableView table1 = ((TimetableView) pageSwitcher.getCurrentView());
        table1.applyStyle();

        TimetableView table2 = ((TimetableView) pageSwitcher.getNextView());
        table2.applyStyle();
    }

    /**
     * Reloads both pages from the controller. Only the visible page is laid out here; the hidden
     * page is laid out in onEvent just before it is shown.
     */
    public void refreshPages() {
        if (pageSwitcher == null) {
            return;
        }

        Log.d("classFragment", "reload Sub evnetsChaged");

        SharedPreferences prefs = AlarmUtils.getUserPreferences(activity);

        // A set "isNeedReloadTable" first makes the controller rebuild the table and hides the
        // today button, before either page reloads its data.
        if (prefs.getBoolean("isNeedReloadTable", false)) {
            ClassUpController.getInstance(activity, 0).reloadTable();
            todayButton.setVisibility(View.GONE);
        }

        TimetableView currentTable = (TimetableView) pageSwitcher.getCurrentView();
        currentTable.reloadData();
        currentTable.refreshLayout();

        TimetableView nextTable = (TimetableView) pageSwitcher.getNextView();
        nextTable.reloadData();
    }

    /**
     * Queues a subject POST with mode 2, which TimetableSyncTask handles in its subject branch. It
     * is called after a timetable post succeeds and after a subject is deleted in onEvent.
     */
    public void postSubjects() {
        Log.d("classFragment", "post Subject");

        ClassUpController controller = ClassUpController.getInstance(activity, 0);
        networkQueue.enqueue(
                new NetworkRequestTask(activity,
                        controller,
                        controller.getLocalLoader(),
                        "https://www.app-server.example/subjects/post_subjects",
                        "POST",
                        2
                )
        );
    }


    /**
     * Queues a timetable POST with mode 1. Callers are onResume, setSyncing(true) and the type
     * 8192 event. On success the task goes on to post subjects.
     */
    public void postTimetable() {
        Log.d("classFragment", "postTimetable!!");

        ClassUpController controller = ClassUpController.getInstance(activity, 0);
        networkQueue.enqueue(
                new NetworkRequestTask(activity,
                        controller,
                        controller.getLocalLoader(),
                        "https://www.app-server.example/time_tables/post_timetables",
                        "POST",
                        1
                )
        );
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ClassUpActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue and its listener must exist before any post, since onResume posts right away.
        networkQueue = new TaskQueue();
        networkQueue.listener = requestCallback;

        Context context = activity;
        slideLeftIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
        slideRightIn = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
        // Starts true so the first onResume paints the background.
        backgroundPending = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        Log.d("TAG", "onCreateView");
        ClassUpApplication app = ClassUpApplication.getInstance();

        // Inflated without attaching; the view is returned to the fragment framework, which adds
        // it to the container.
        rootView = inflater.inflate(R.layout.pager_class_fragment, root, false);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.class_root);

        menuButton = (ImageButton) rootView.findViewById(R.id.menuBtn);
        menuButton.setImageResource(R.drawable.ic_menu);
        menuButton.setOnClickListener(menuClickListener);

        nameTitle = (TextView) rootView.findViewById(R.id.nameTitle);
        dateTitle = (TextView) rootView.findViewById(R.id.dateTitle);
        // The date label starts at the current month. Later date moves in onEvent replace it.
        setMonthLabel(Long.toString(Calendar.getInstance().getTimeInMillis()));

        settingsButton = (ImageButton) rootView.findViewById(R.id.editBtn);
        settingsButton.setOnClickListener(editClickListener);

        syncIndicatorButton = (ImageButton) rootView.findViewById(R.id.notiImage1);
        // The indicator buttons start red. From Lollipop on, applyTableStyle replaces that filter
        // with the table colour.
        syncIndicatorButton.setColorFilter(getActivity().getResources().getColor(R.color.cu_red));
        syncIndicatorButton.setOnClickListener(new SyncNowClickListener(this));

        requestIndicatorButton = (ImageButton) rootView.findViewById(R.id.notiImage2);
        requestIndicatorButton.setColorFilter(getActivity().getResources().getColor(R.color.cu_red));
        requestIndicatorButton.setOnClickListener(new RequestsClickListener(this));

        letterIndicatorButton = (ImageButton) rootView.findViewById(R.id.notiImage3);
        letterIndicatorButton.setColorFilter(getActivity().getResources().getColor(R.color.cu_red));
        letterIndicatorButton.setOnClickListener(new FanLetterClickListener(this));

        wallpaperButton = (ImageButton) rootView.findViewById(R.id.changeWallpaperBtn);
        wallpaperButton.setOnClickListener(new WallpaperClickListener(this));
        backgroundView = (SimpleDraweeView) rootView.findViewById(R.id.backView);
        int main_yellow_alpha = app.prefs.getInt("YellowAlpha", 100);
        addBackImage = (ImageView) rootView.findViewById(R.id.addBackImage);
        addBackImage.setAlpha((int) (main_yellow_alpha * 2.55));
        noteBackImage = (ImageView) rootView.findViewById(R.id.noteBackImage);
        noteBackImage.setAlpha((int) (main_yellow_alpha * 2.55));

        RelativeLayout addBtn = (RelativeLayout) rootView.findViewById(R.id.addBtn);
        addBtn.setOnClickListener(addClickListener);

        RelativeLayout noteBtn = (RelativeLayout) rootView.findViewById(R.id.noteBtn);
        noteBtn.setOnClickListener(new NoteClickListener(this));

        todayButton = (ImageButton) rootView.findViewById(R.id.todayBtn);
        // Hidden at first. onEvent shows it only after a move within the visible page to a
        // timestamp other than ClassUpController.mRecentStartTimestamp.
        todayButton.setVisibility(View.GONE);
        todayButton.setOnClickListener(new TodayClickListener2(this));

        pageSwitcher = (ViewSwitcher) rootView.findViewById(R.id.switcher);
        // setFactory calls makeView twice, so both pages exist before this returns and
        // getCurrentView is non-null.
        pageSwitcher.setFactory(this);
        pageSwitcher.getCurrentView().requestFocus();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a loading dialog left open by a note-id fetch when the view goes away.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        Log.d("TAG", "onDestroyView");
    }

    /**
     * Loads timetables into a new list through the controller's timetable loader.
     * ReloadTimetablesTask is given the fragment, the controller, the list and shouldConvert.
     */
    public void loadSubjects(boolean shouldConvert) {
        LinkedList<TimetableEntry> currentTimetableList = new LinkedList<TimetableEntry>();
        ClassUpController controller = ClassUpController.getInstance(activity, 0);
        controller.getTimetableLoader()
                .loadEvents(currentTimetableList, 1, new ReloadTimetablesTask(this, controller, currentTimetableList, shouldConvert), null);
    }

    /**
     * The timestamp is epoch milliseconds as a decimal string, and a non-numeric value throws
     * NumberFormatException. The label uses the default locale and time zone, with a short month
     * name and a four-digit year.
     */
    public void setMonthLabel(String timestamp) {
        Date date = new Date();
        date.setTime(Long.parseLong(timestamp));
        String label = new SimpleDateFormat("MMM yyyy").format(date);
        dateTitle.setText(label);
    }

    @Override
    public void onEvent(ClassUpController.EventData event) {
        long type = event.type;
        int checkAlarm;
        if (type == 64L) {
            ScheduleNote item = (ScheduleNote) event.values;
            SharedPreferences prefs = AlarmUtils.getUserPreferences(activity);
            NoteDatabase instance = NoteDatabase.getInstance(activity);
            String tableID = prefs.getString("main_server_id", "0");
            String syncID = item.noteId;
            String uuid = item.text25;
            String noteIDWithDate = item.text1;
            checkAlarm = item.num7;

            // If num7 is set or text25 is non-null, or if text1 is null, only the subject is
            // deleted. deleteSubjectWithNotes is used only when text1 is present and the other two
            // are unset.
            if (checkAlarm != 0 || uuid != null) {
                instance.deleteSubject(syncID, tableID, 2);
            } else {
                if (noteIDWithDate == null) {
                    instance.deleteSubject(syncID, tableID, 2);
                } else {
                    instance.deleteSubjectWithNotes(syncID, tableID);
                }
            }

            // Whichever delete was used, the alarms and the per-subject preference keys are reset
            // for this syncID. The pages are then reloaded and the change is posted to the server.
            instance.updateSubjectAlarms(syncID, null);

            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("isFirstSNSyncFinished_" + syncID, false);
            prefsEditor.putInt("SubjectAlarmTime_" + syncID, 0);
            prefsEditor.commit();


            refreshPages();

            postSubjects();
        } else if (type == 128L) {
            ScheduleNote item = (ScheduleNote) event.values;
            String unique_id = item.text25;
            String syncID = item.text48;

            // When text25 and a non-empty text48 are both present, the link is built locally.
            // text48 is encoded as UTF-8, then as Base64 without line breaks, then URL-encoded:
            // for example, "ab" becomes "YWI=" and then "YWI%3D" in the nsi parameter.
            if (unique_id != null && syncID != null) {
                if (!"".equals(syncID)) {
                    final String encoding = "UTF-8";
                    byte[] dataAsBytesForEncoding = new byte[0];
                    try {
                        dataAsBytesForEncoding = syncID.getBytes(encoding);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The byte array can only be empty if the UTF-8 conversion throws, and then
                    // nsi is sent empty.
                    String noteSyncID = dataAsBytesForEncoding.length == 0 ? "" : Base64.encodeToString(dataAsBytesForEncoding, Base64.NO_WRAP);
                    String url = "https://www.app-server.example/e/a/" + unique_id + "?nsi=" + Uri.encode(noteSyncID);
                    FileUtils.openUrl(activity, url);
                    return;
                }
            }

            // Otherwise the note's id is fetched first, with the loading dialog kept in the field
            // so onDestroyView can dismiss it. ShareUrlCallback receives the result.
            loadingDialog = LoadingDialog.showLoadingDialog(activity, null, true, null);
            UuidFetchTask uuidfetchTask = new UuidFetchTask(activity, item.noteId);
            uuidfetchTask.setListener(new ShareUrlCallback(this));
            uuidfetchTask.startFetch(0);

        } else if (type == 512L) {
            // A null payload concerns the sync button. Whatever visibility the event carries, the
            // button ends up visible exactly when the controller's recent timetables or upcoming
            // subjects are non-empty.
            if (event.values == null) {
                ImageButton syncButton = this.syncIndicatorButton;
                if (syncButton != null) {
                    syncButton.setVisibility(View.GONE);
                    this.syncIndicatorButton.setVisibility(event.visibility);
                    ClassUpController.getInstance(activity, 0);
                    Log.d("classFragment", "updateNotiImage table size : " + ClassUpController.mRecentTimetables.size());
                    Log.d("classFragment", "updateNotiImage subject size : " + ClassUpController.mUpcomingSubjects.size());
                    if (ClassUpController.mRecentTimetables.size() == 0 && ClassUpController.mUpcomingSubjects.size() == 0) {
                        this.syncIndicatorButton.setVisibility(View.GONE);
                    } else {
                        this.syncIndicatorButton.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Otherwise the payload is two int flags, and both buttons are hidden first. A 1
                // at index 0 shows the letter button and a 1 at index 1 shows the request button;
                // both buttons must exist or nothing changes.
                ImageButton requestButton = this.requestIndicatorButton;
                if (requestButton != null && letterIndicatorButton != null) {
                    requestButton.setVisibility(View.GONE);
                    letterIndicatorButton.setVisibility(View.GONE);
                    int[] flags = (int[]) event.values;
                    if (flags[0] == 1) {
                        letterIndicatorButton.setVisibility(View.VISIBLE);
                    }
                    if (flags[1] == 1) {
                        this.requestIndicatorButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (type == 32L) {
            // Bit 8 of timeMillis selects animateToday, which goTo receives; bit 1 is read into
            // flag and appears in the log.
            Time time = event.currentTime;
            String timestamp = event.selectedMillis;
            boolean flag = (event.timeMillis & 1L) != 0L;
            boolean animateToday = (event.timeMillis & 8L) != 0L;

            if (pageSwitcher == null) {
                return;
            }

            Log.d("classFragment", "goToTime : " + time + ", goToTimestamp : " + timestamp + ", ignoreTime : " + Boolean.toString(flag) + ", animateToday : " + Boolean.toString(animateToday));
            TimetableView table = (TimetableView) pageSwitcher.getCurrentView();
            // The sign of getPageDiff picks the path: 0 moves within the visible page, a positive
            // value uses the left animations and a negative one the right animations.
            int pageDiff = table.getPageDiff(time, timestamp);
            if (pageDiff == 0) {
                table.goTo(time, timestamp, animateToday);
                ClassUpController.getInstance(activity, 0);
                todayButton.setVisibility(View.VISIBLE);
                // The today button stays hidden when the target equals mRecentStartTimestamp; any
                // other target on the same page shows it.
                if (timestamp.equals(ClassUpController.mRecentStartTimestamp)) {
                    todayButton.setVisibility(View.GONE);
                }
            } else {
                todayButton.setVisibility(View.GONE);
                if (pageDiff > 0) {
                    pageSwitcher.setInAnimation(slideLeftIn);
                    pageSwitcher.setOutAnimation(slideLeftOut);
                } else {
                    pageSwitcher.setInAnimation(slideRightIn);
                    pageSwitcher.setOutAnimation(slideRightOut);
                }

                // The hidden page is positioned and laid out before showNext, which makes it the
                // current view; the page shown before becomes the next view.
                TimetableView nextTable = (TimetableView) pageSwitcher.getNextView();
                nextTable.goTo(time, timestamp, animateToday);
                Log.d("classFragment", "goTo next? : " + nextTable.getId());

                nextTable.refreshLayout();
                pageSwitcher.showNext();
                nextTable.requestFocus();
            }
            // The month label follows the target timestamp in both cases.
            setMonthLabel(timestamp);
        } else if (type == 8192L) {
            postTimetable();
        }
    }

    // bit mask of the event types delivered to onEvent
    @Override
    public long getEventMask() {
        // 25312 is the sum of 32, 64, 128, 512, 8192 and 16384; the first five are the types that
        // onEvent tests.
        return 25312L;
    }

    @Override
    public View makeView() {
        ClassUpController controller = ClassUpController.getInstance(activity, 0);

        TimetableView timetable = new TimetableView(getContext(),
                controller, pageSwitcher, controller.getLocalLoader());
        timetable.setId(FileUtils.generateViewId());
        timetable.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return timetable;
    }
}
