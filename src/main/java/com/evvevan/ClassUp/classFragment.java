/*
 * Draws the main timetable as a grid and keeps it in sync with the server. baseSetting reads the
 * main table's settings from the "main_*" preferences, groups the singleton's subjects by weekday,
 * turns each day into spans of five-minute rows and inflates cells into class_grid beside a time
 * column. onResume reloads the database, picks a local wallpaper and posts unsynced timetables.
 * The reply reaches SaveDataTask, which writes server rows on a worker thread, then chains
 * postSubject after a timetable sync and refreshes the wallpaper and grid after a subject sync.
 * Cell clicks set mode flags that modySubjectProcess reads to choose which screen or dialog to
 * open.
 */
package com.evvevan.ClassUp;

import app.listeners.LoadingDialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayout;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class classFragment  extends Fragment {
    private static final String TAG = "classFragment";

    /**
     * Queue for the sync POSTs. It is built once in onCreate with httpContainerListener attached,
     * so every reply comes back through that listener with the category the request was queued
     * with.
     */
    private HttpContainer httpContainer;

    /**
     * Host activity, cast in onAttach. It is the Context for database reads, dialogs and intents,
     * and SaveDataTask also uses it from its worker thread.
     */
    private ClassUpActivity mActivity;

    /**
     * Root layout. Its own background is the fallback wallpaper when no image file can be found or
     * Fresco fails.
     */
    private RelativeLayout class_root;
    /**
     * Container of the drawn grid. onCreateView stores it in singleton.matrix, and editBtn stores
     * it again before opening the settings screen.
     */
    private RelativeLayout matrixView;
    /**
     * Fresco drawee that shows the wallpaper file. Both onResume and setBackgroundImage pick a
     * file URI for it, or null to clear it.
     */
    private SimpleDraweeView backView;
    /**
     * Single-column grid of separator rows, one per time-column row. baseSetting fills it only
     * when isLine is above zero.
     */
    private GridLayout line_grid;
    /**
     * Subject grid with one column per visible day and heightSize/5 rows, so each grid row is five
     * minutes of the day.
     */
    private GridLayout class_grid;

    private ImageButton menuBtn;
    private TextView nameTitle;
    private ImageButton editBtn;
    private ImageButton changeWallpaperBtn;

    /**
     * Sync-pending indicator. It is shown whenever the unprocessed timetable or subject lists are
     * non-empty, and tapping it offers a manual sync. It is declared as ImageView but looked up as
     * an ImageButton.
     */
    private ImageView notiImage1;
    /**
     * Shown when singleton.isFriend is set. Tapping it opens RequestsActivity.
     */
    private ImageView notiImage2;
    /**
     * Shown when singleton.isLetter is set. Tapping it opens fanLetterActivity.
     */
    private ImageView notiImage3;


    /**
     * Loading dialog shown while LinkFactory builds a share link. It is dismissed in the factory
     * callback and again in onDestroyView, so it is not left attached to a view that is gone.
     */
    private LoadingDialog mProgress;
    private LinkFactory lf;

    /**
     * Inflated root view. baseSetting looks up firstLine, timeLayout and the day headers through
     * it on every rebuild, so baseSetting must not run before onCreateView.
     */
    private View v;
    /**
     * Cell last chosen from the long-press menu or from the lunch/dinner click menu. Its tag is
     * the subject unique_id that modySubjectProcess and delSubjectProcess act on.
     */
    private RelativeLayout selected;
    /**
     * Pixel height for the grid: screen height minus 88dp minus the status bar. For example 1920
     * px at density 3 with a 72 px status bar gives 1920 - 264 - 72 = 1584.
     */
    private int view_height;

    /**
     * First hour shown in the time column. It is set by setStartEndHourAndMinute, or in
     * baseSetting from the stored start hour when table_type is 2.
     */
    private int startHour;
    /**
     * Last hour shown. setStartEndHourAndMinute computes it for table_type 0; for table_type 2
     * baseSetting uses the stored end hour.
     */
    private int endHour;
    /**
     * Number of time-column rows before lunch and dinner rows are added: hours for table types 0
     * and 2, periods for type 1. baseSetting resets it to 0 at the start of every rebuild.
     */
    private int delta_period;

    /**
     * Header TextView ids in column order, starting at tDay_2 and ending at tDay_1. baseSetting
     * fills them left to right from startDay, so a header's position follows its column, not a
     * fixed weekday.
     */
    private int[] days = {R.id.tDay_2, R.id.tDay_3, R.id.tDay_4, R.id.tDay_5, R.id.tDay_6, R.id.tDay_7, R.id.tDay_1};

    /**
     * Row layouts for a day column. baseSetting inflates only entry 0.
     */
    private int[] dayLayoutIds = {R.layout.day_view9, R.layout.day_view10, R.layout.day_view11, R.layout.day_view12, R.layout.day_view13, R.layout.day_view14, R.layout.day_view15, R.layout.day_view16, R.layout.day_view17, R.layout.day_view18};

    /**
     * Separator colours. The row is picked by isLine - 1 (0 for grey 0x666666, 1 for white) and
     * the column by lineAlpha, which runs from an alpha of 0xff down to 0x11. For example isLine 2
     * with lineAlpha 1 gives 0xddffffff.
     */
    private int[][] lineColors = {{0xff666666, 0xdd666666, 0xbb666666, 0x99666666, 0x77666666, 0x55666666, 0x33666666, 0x11666666}, {0xffffffff, 0xddffffff, 0xbbffffff, 0x99ffffff, 0x77ffffff, 0x55ffffff, 0x33ffffff, 0x11ffffff}};

    /**
     * Twelve-hour labels indexed by hour of day 0 to 23, so index 13 gives "01". baseSetting uses
     * them when the device is not set to 24-hour time.
     */
    private String[] timeStrings = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11"};
    /**
     * Twenty-four-hour labels indexed by hour of day 0 to 23.
     */
    private String[] timeStrings24 = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
    /**
     * Period labels "00" to "48", 49 entries. baseSetting checks each index is below 49 and, if
     * not, resets the table and restarts the activity.
     */
    private String[] periodStrings = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
            "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26",
            "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40", "41", "42", "43", "44", "45", "46", "47", "48"};


    /**
     * Every subject cell in the current grid. It is cleared at the start of each baseSetting pass,
     * and updateTableView and onBackPressed walk it to toggle each cell's "alarm"-tagged badge.
     */
    private ArrayList<RelativeLayout> saveButton;

    /**
     * Back-press mode. The long-press menu sets it to 0, onResume and onBackPressed reset it to
     * -1, and onBackPressed reports the press as handled only when it is 0 or 1.
     */
    private int flag;
    /**
     * Mode flags set by the cell menus. modySubjectProcess checks isUUID first, then
     * isColorChange, isEditBtnPressed and isAddSticker; if none is set it falls through to the
     * alarm dialog.
     */
    private boolean isDelBtnPressed;
    private boolean isEditBtnPressed;
    private boolean isColorChange;
    private boolean isAddSticker;
    private boolean isAlarm;

    /**
     * Share-link mode. It is set by menu entry 5 and cleared by modySubjectProcess once the link
     * request has been started.
     */
    private boolean isUUID;

    /**
     * Subject id saved by makeAlarmDialog. alarmListener gets only the chosen index, so it reads
     * this field to know which "SubjectAlarmTime_" key to write.
     */
    private String alarm_id;

    /**
     * Takes no arguments. All state comes from the application singleton and the database once the
     * fragment is attached.
     */
    static classFragment newInstance() {
        classFragment cFragment = new classFragment();
        return cFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (ClassUpActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ClassUpApplication singleton = ClassUpApplication.getInstance();

        httpContainer = new HttpContainer();
        httpContainer.setHttpContainerListener(httpContainerListener);

        saveButton = new ArrayList<RelativeLayout>();

        // 시간표 정보 DB에서 받아오기
        ClassUpDbUtil.readTimeTableFromDatabase(mActivity);

        // Falls back to "0" when no main table id has been stored yet. The same default is used
        // everywhere this key is read.
        String server_id = singleton.prefs.getString("main_server_id", "0");
        ClassUpDbUtil.readSubjectFromDatabase(mActivity, server_id);

        // This height is divided into five-minute units later in baseSetting to get minimumSize,
        // the pixel height of one grid row.
        view_height = singleton.displayMetrics.heightPixels - (int)(88*singleton.density) - singleton.statusBarHeight;

        Log.d("classFragment", "user_id : " + singleton.userId);

    }

    @Override
    public void onResume() {
        super.onResume();

        ClassUpApplication singleton = ClassUpApplication.getInstance();

        // Hides all three indicators first, so the sync indicator reflects only what postTimetable
        // finds below.
        updateNotiImage(); // 친구요청, 편지 받았는지 확인

        // postTimetable reads the unprocessed subjects itself but relies on this call for the
        // unprocessed timetables.
        ClassUpDbUtil.readUnprocessedTimetableFromDatabase(mActivity);
        postTimetable();

        ClassUpDbUtil.readAllSubjectFromDatabase(mActivity);

        String tableName = singleton.prefs.getString("main_tableName", "Timetable");

        nameTitle.setText(tableName);

        // A value of 1 means an image wallpaper. Any other value uses the bundled default drawable
        // and clears the drawee.
        int isBackground = singleton.prefs.getInt("main_isBackground", 0);

        ClassUpDbUtil.readTimeTableFromDatabase(mActivity);

        if(isBackground == 1) {
            Log.d("classFragment", "onResume in background");
            String server_id = singleton.prefs.getString("main_server_id", "0");
            // Each table has two wallpaper directories: one for uploaded images and one for images
            // whose upload failed. listFiles returns null for a directory that does not exist, so
            // both results are null-checked.
            File uf = new File(singleton.timetable_background_dir+server_id+"/");
            File[] directoryFiles = uf.listFiles();
            File ff = new File(singleton.failed_timetable_background_dir+server_id+"/");
            File[] failedDirectoryFiles = ff.listFiles();

            String filePath = "";
            Uri uri = null;

            // The failed copy is taken first and an uploaded copy replaces it, so the uploaded
            // file wins when both exist. Only the first entry is looked at, and File.listFiles
            // gives no ordering guarantee.
            if(failedDirectoryFiles != null && failedDirectoryFiles.length > 0) {
                filePath = failedDirectoryFiles[0].getAbsolutePath();
                File f = new File(filePath);
                if (f.exists()) {
                    Log.d("classFragment", "onresume failed : " + filePath);
                    uri = Uri.parse("file://" + filePath);
                }
            }

            if(directoryFiles != null && directoryFiles.length > 0) {
                filePath = directoryFiles[0].getAbsolutePath();
                File f = new File(filePath);
                if (f.exists()) {
                    Log.d("classFragment", "onresume uploaded : " + filePath);
                    uri = Uri.parse("file://" + filePath);
                }
            }

            // With no file in either directory and no wallpaper timestamp stored, the older layout
            // is scanned: files named "background_<id>.jpeg" directly in singleton.directory. For
            // example "background_42.jpeg" splits on "_" into "background" and "42.jpeg", whose id
            // part "42" is compared with server_id.
            if(uri == null) {
                String background_timestamp = singleton.prefs.getString("main_background_timestamp", null);
                if (background_timestamp == null) {
                    Log.d("classFragment", "here!!");
                    String path = singleton.directory + "/";
                    File directory = new File(path);
                    String[] list = directory.list();
                    if (list != null && list.length > 0) {
                        Log.d("classFragment", "here!!2");

                        for (String str : list) {
                            Log.d("classFragment", "here!!3 " + str);
                            if (str.contains("background_")) {
                                String[] arr = str.split("_");
                                if (arr.length == 2) {
                                    String unique_id = arr[1].split(".jpeg")[0];
                                    if (server_id.equals(unique_id)) {
                                        uri = Uri.parse("file://" + singleton.directory + "/" + str);
                                        Log.d("classFragment", "here!!4 " + uri);
                                    }
                                }
                            }
                        }
                    }

                }
                else{
                    // A wallpaper timestamp exists but no local file was found. The failure image
                    // becomes the default drawable, uri stays null, and the root background is set
                    // just below.
                    backView.getHierarchy().setFailureImage(R.drawable.bg_timetable_1);
                }
            } else {
                // 파일 uri 있는 경우
                try {
                    // Uses the same file as the failure image, so the picture still appears if
                    // Fresco fails to load the URI. OutOfMemoryError while decoding drops the
                    // failure image instead of crashing.
                    backView.getHierarchy().setFailureImage(Drawable.createFromPath(uri.getPath()));
                }catch (OutOfMemoryError e) {
                    backView.getHierarchy().setFailureImage(null);
                }
            }

            // Passing null clears the drawee, which leaves the class_root background set below
            // visible.
            backView.setImageURI(uri);

            if(uri == null) {
                try {
                    // The OutOfMemoryError catch falls back to plain white when the large drawable
                    // cannot be decoded.
                    class_root.setBackgroundResource(R.drawable.bg_timetable_1);
                } catch(OutOfMemoryError e){
                    class_root.setBackgroundColor(Color.WHITE);
                }
            }
        }
        else{
            // Clears any image left from an earlier wallpaper before the default drawable is
            // applied.
            backView.setImageBitmap(null);
            try { class_root.setBackgroundResource(R.drawable.bg_timetable_1); }
            catch(OutOfMemoryError e){ class_root.setBackgroundColor(Color.WHITE);}
        }

        // Rebuilds the whole grid from the freshly loaded data. updateTableView then applies the
        // new-note badges again to the new cells.
        baseSetting();
        updateTableView();

        isDelBtnPressed = false;
        isEditBtnPressed = false;
        isColorChange = false;
        isAddSticker = false;
        // Clears the back-press mode, so a menu left open before pausing does not make
        // onBackPressed report the press as handled.
        flag = -1;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evvevan.ClassUp.GET_UPLOAD_IMAGE_SUCCESS");
        // Must stay paired with the unregister in onPause. Registering here and unregistering
        // there keeps exactly one registration while the screen is resumed.
        mActivity.registerReceiver(mGetNotifBR, filter);

        singleton.backCount = 0;
    }

    /**
     * Queues a POST of the timetable JSON with category 1. SaveDataTask reads that category to
     * parse the reply as timetables, and a successful reply then triggers postSubject. The request
     * is queued even when nothing is pending.
     */
    public void postTimetable(){
        Log.d("classFragment", "postTimetable!!");
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        // Refreshes the unprocessed subject list so the indicator check below counts both kinds of
        // pending data.
        ClassUpDbUtil.readUnprocessedSubjectFromDatabase(mActivity);

        if(singleton.unProcessedTimetables.size() != 0 || singleton.unProcessedSubjects.size() != 0) {
            Log.d("classFragment", "here unprocess tt size not zero postTime : " + singleton.unProcessedTimetables.size());
            Log.d("classFragment", "here unprocess sj size not zero postTime : " + singleton.unProcessedSubjects.size());
            notiImage1.setVisibility(View.VISIBLE);
        }

        String addr = "https://www.timetable-sync.example/time_tables/post_timetables";
        JSONObject dict = ClassUpUtil.makeTimetableJSONString();

        HttpData httpData = new HttpData(addr, dict, "POST", 1);
        httpContainer.addHttpData(httpData);
    }

    /**
     * Queues a POST of the subject JSON with category 2. It does not reload the unprocessed
     * subjects itself, so callers read them from the database first, as delSubjectProcess,
     * onPostExecute and the sync dialog do.
     */
    public void postSubject(){
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        if(singleton.unProcessedSubjects.size() != 0) {
            // Logs the timetable count too, although only the subject list decides whether the
            // indicator is shown here.
            Log.d("classFragment", "here unprocess tt size not zero postSub : " + singleton.unProcessedTimetables.size());
            Log.d("classFragment", "here unprocess sj size not zero postSub : " + singleton.unProcessedSubjects.size());
            notiImage1.setVisibility(View.VISIBLE);
        }

        String addr = "https://www.timetable-sync.example/subjects/post_subjects";
        JSONObject dict = ClassUpUtil.makeSubjectJSONString();

        HttpData httpData = new HttpData(addr, dict, "POST", 2);
        httpContainer.addHttpData(httpData);
    }

    /**
     * Sets the three indicators from the singleton's friend and letter flags, always starting from
     * hidden, then refreshes the badges on the existing cells.
     */
    public void updateNotiImage(){
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        notiImage1.setVisibility(View.GONE);
        notiImage2.setVisibility(View.GONE);
        notiImage3.setVisibility(View.GONE);

        if(singleton.isFriend){
            notiImage2.setVisibility(View.VISIBLE);
        }
        if(singleton.isLetter){
            notiImage3.setVisibility(View.VISIBLE);
        }
        updateTableView();
    }

    /**
     * Sets each cell's new-note badge. For every subject id it compares the "SA:" timestamp
     * preference with the "Last:" one; both default to thirteen zeros, so a subject with neither
     * stored shows no badge. A subject drawn on several days has several cells with the same tag,
     * and each of them is updated.
     */
    public void updateTableView(){
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        if(saveButton != null && saveButton.size() != 0 && singleton.subjectIds.size() != 0){
            for(int subjectIdx=0;subjectIdx<singleton.subjectIds.size();subjectIdx++) {
                String subject_id = singleton.subjectIds.get(subjectIdx).toString();
                // Both values are parsed with Long.parseLong, so a stored value that is not a
                // number throws NumberFormatException.
                String timestamp = singleton.prefs.getString("SA:"+subject_id, "0000000000000");
                String last_timestamp = singleton.prefs.getString("Last:"+subject_id, "0000000000000");

                for(RelativeLayout button : saveButton){
                    // A cell's tag is the subject unique_id set in baseSetting, so this matches
                    // every cell drawn for the subject.
                    if(button.getTag().equals(subject_id)){
                        for(int i=0;i<button.getChildCount();i++){
                            if (ImageView.class.isInstance(button.getChildAt(i))){
                                ImageView iv=(ImageView)button.getChildAt(i);
                                if(iv.getTag() != null && "alarm".equals(iv.getTag().toString())){
                                    // For example SA "1500000000001" against Last "1500000000000"
                                    // makes the badge visible; equal values hide it.
                                    if(Long.parseLong(timestamp) > Long.parseLong(last_timestamp)) {
                                        iv.setImageResource(R.drawable.ic_class_new_note);
                                        iv.setVisibility(View.VISIBLE);
                                    } else {
                                        iv.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mProgress != null && mProgress.isShowing()){
            mProgress.dismiss();
        }

        Log.d("TAG", "onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay paired.
        mActivity.unregisterReceiver(mGetNotifBR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TAG", "onCreateView");

        ClassUpApplication singleton = ClassUpApplication.getInstance();

        v = inflater.inflate(R.layout.class_fragment, container, false);

        class_root = (RelativeLayout) v.findViewById(R.id.class_root);

        menuBtn = (ImageButton) v.findViewById(R.id.menuBtn);
        menuBtn.setImageResource(R.drawable.ic_menu);
        menuBtn.setOnClickListener(menuBtnPressed);

        nameTitle = (TextView) v.findViewById(R.id.nameTitle);

        editBtn = (ImageButton) v.findViewById(R.id.editBtn);
        editBtn.setOnClickListener(editBtnPressed);

        // The field is declared as ImageView but the view is cast to ImageButton. baseSetting
        // later replaces this red tint with the table colour.
        notiImage1 = (ImageButton) v.findViewById(R.id.notiImage1);
        notiImage1.setColorFilter(getContext().getResources().getColor(R.color.cu_red));
        notiImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Manual sync. Pending timetables are posted first, and their successful reply
                // chains postSubject; pending subjects alone are posted directly. With nothing
                // pending the indicator is hidden.
                new MaterialDialog.Builder(mActivity)
                        .content(getString(R.string.SyncNow))
                        .positiveText(getString(R.string.Ok))
                        .negativeText(getString(R.string.Cancel))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                ClassUpApplication singleton = ClassUpApplication.getInstance();
                                ClassUpDbUtil.readUnprocessedTimetableFromDatabase(mActivity);
                                if(singleton.unProcessedTimetables.size() != 0) {
                                    postTimetable();
                                } else {
                                    ClassUpDbUtil.readUnprocessedSubjectFromDatabase(mActivity);
                                    if(singleton.unProcessedSubjects.size() != 0) {
                                        postSubject();
                                    } else {
                                        notiImage1.setVisibility(View.GONE);
                                    }
                                }
                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        notiImage2 = (ImageButton) v.findViewById(R.id.notiImage2);
        notiImage2.setColorFilter(getContext().getResources().getColor(R.color.cu_red));
        notiImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, RequestsActivity.class);
                mActivity.startActivity(intent);
            }
        });

        notiImage3 = (ImageButton) v.findViewById(R.id.notiImage3);
        notiImage3.setColorFilter(getContext().getResources().getColor(R.color.cu_red));
        notiImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, fanLetterActivity.class);
                mActivity.startActivity(intent);
            }
        });

        changeWallpaperBtn = (ImageButton) v.findViewById(R.id.changeWallpaperBtn);
        changeWallpaperBtn.setOnClickListener(changeWallpaperBtnPressed);

        matrixView = (RelativeLayout) v.findViewById(R.id.matrixView);
        // Enables the drawing cache before the view is stored on the singleton for other screens
        // to use.
        matrixView.setDrawingCacheEnabled(true);
        singleton.matrix = matrixView;

        backView = (SimpleDraweeView) v.findViewById(R.id.backView);

        line_grid = (GridLayout) v.findViewById(R.id.line_grid);
        class_grid = (GridLayout) v.findViewById(R.id.class_grid);

        ImageButton addBtn = (ImageButton) v.findViewById(R.id.addBtn);
        addBtn.setOnClickListener(addBtnPressed);

        ImageButton noteBtn = (ImageButton) v.findViewById(R.id.noteBtn);
        // Opens the note screen. An existing newNoteFragment is reused so a second copy is never
        // added, then this fragment is hidden and RecentRootView is stored as 1.
        noteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassUpApplication singleton = ClassUpApplication.getInstance();

                if(singleton.prefs.getBoolean("isSoundEffectOn", true)) {
                    playSound();
                }

                newNoteFragment nnFragment = (newNoteFragment) mActivity.getSupportFragmentManager().findFragmentByTag("newNoteFragment");
                if(nnFragment == null) {
                    Log.d("TAG", "nnFragment is null");
                    nnFragment = newNoteFragment.newInstance();
                    // commitAllowingStateLoss lets the click work even after the activity has
                    // saved its state, where commit would throw.
                    mActivity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, nnFragment, "newNoteFragment").commitAllowingStateLoss();
                } else {
                    Log.d("TAG", "nnFragment is not null");
                    mActivity.getSupportFragmentManager().beginTransaction().show(nnFragment).commit();
                    // Calls onResume by hand because showing a fragment that was hidden does not
                    // run that lifecycle method.
                    nnFragment.onResume();
                }
                mActivity.getSupportFragmentManager().beginTransaction().hide(classFragment.this).commitAllowingStateLoss();

                singleton.recent_space = 1;
                singleton.prefsEditor.putInt("RecentRootView", 1);
                singleton.prefsEditor.commit();
            }
        });

        return v;
    }

    /**
     * Plays the click sound. MediaPlayer.create returns null on failure, which is checked, and the
     * completion listener stops and releases each player so repeated taps do not pile up players.
     */
    public void playSound() {
        MediaPlayer mp = MediaPlayer.create(mActivity, R.raw.pop01);
        if(mp != null) {
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.stop();
                    player.release();
                }
            });
        }
    }

    /**
     * Receives each finished HTTP request. A status of 3 or 4 leaves the body unparsed and only
     * sets the indicator from the unprocessed lists; any other status hides the indicator and
     * hands the body to SaveDataTask.
     */
    HttpContainer.HttpContainerListener httpContainerListener = new HttpContainer.HttpContainerListener() {
        @Override
        public void HttpContainerRecentResultHttpData(HttpData httpData) {
            ClassUpApplication singleton = ClassUpApplication.getInstance();

            if(httpData.status == 4 || httpData.status == 3) {
                Log.d("classFragment", "here unprocess tt size not zero result : " + singleton.unProcessedTimetables.size());
                Log.d("classFragment", "here unprocess sj size not zero result : " + singleton.unProcessedSubjects.size());
                if(singleton.unProcessedTimetables.size() == 0 && singleton.unProcessedSubjects.size() == 0) {
                    notiImage1.setVisibility(View.GONE);
                } else {
                    notiImage1.setVisibility(View.VISIBLE);
                }
            } else {
                notiImage1.setVisibility(View.GONE);
                SaveDataTask sdt = new SaveDataTask();
                sdt.execute(httpData);
            }
        }
    };

    /**
     * Parses a sync reply on a worker thread and writes it into the local database. It returns
     * {isFailed, category}, and onPostExecute uses these on the UI thread to reload data, chain
     * the subject sync or refresh the wallpaper.
     */
    private class SaveDataTask extends AsyncTask<HttpData, Void, int[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected int[] doInBackground(HttpData... params) {
            int isFailed = 0;

            HttpData httpData = params[0];

            ClassUpApplication singleton = ClassUpApplication.getInstance();
            classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(mActivity);

            if ("GET".equals(httpData.method)) {
                try {
                    // The parsed array is thrown away; only a JSONException matters, and it marks
                    // the request failed.
                    new JSONArray(httpData.receiveString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    isFailed = 1;
                }
            }
            else{
                JSONArray values = null;
                JSONObject timestamp_dict = null;
                try {
                    // A POST response is read as an object holding "items", plus optional resync
                    // flags and timestamp_dict, or as a bare array of items.
                    if (!httpData.receiveString.startsWith("["))
                    {
                        JSONObject dict = new JSONObject(httpData.receiveString);
                        // Resync flags may arrive as "1" or "1.0", so they are parsed as a float
                        // and cast to int. deleteData(1) clears the timetable table and
                        // deleteData(0) the subject table, matching the category numbers
                        // createData uses below, so the rows that follow replace them.
                        if(dict.has("is_time_table_need_resync") && dict.get("is_time_table_need_resync")!=JSONObject.NULL &&
                                (int)Float.parseFloat(dict.getString("is_time_table_need_resync")) == 1 ) {
                            dbAdapter.deleteData(1);
                        }
                        if(dict.has("is_subject_need_resync") && dict.get("is_subject_need_resync")!=JSONObject.NULL &&
                                (int)Float.parseFloat(dict.getString("is_subject_need_resync")) == 1 ) {
                            dbAdapter.deleteData(0);
                        }
                        // Maps a unique_id to the server timestamp for rows the server accepted.
                        // For subjects the value is itself an object keyed by table_id.
                        if(dict.has("timestamp_dict") && dict.get("timestamp_dict")!=JSONObject.NULL){
                            timestamp_dict = (JSONObject)dict.get("timestamp_dict");
                        }

                        // The cast throws ClassCastException if "items" is not an array, which is
                        // caught at the end and marks the request failed.
                        values = (JSONArray)dict.get("items");
                    }
                    else {
                        values = new JSONArray(httpData.receiveString);
                    }

                    Log.d("classFragment", "values : " + values);
                    Log.d("classFragment", "timestamp_dict : " + timestamp_dict);
                    // An item without a unique_id marks the request failed but does not stop the
                    // loop. A JSON or cast error stops it, and rows already written stay in the
                    // database.
                    for(int i=0;i<values.length();i++) {
                        JSONObject data  = (JSONObject)values.get(i);
                        Log.d("classFragment", "data : " + data);

                        if (data.has("unique_id") && data.get("unique_id") != JSONObject.NULL) {
                            if (httpData.category == 1) {
                                String unique_id = (String)data.get("unique_id");
                                // An acknowledged row only gets its server timestamp stored. A
                                // NullPointerException from the adapter is swallowed, so that row
                                // is skipped.
                                if (timestamp_dict != null && timestamp_dict.has(unique_id) && timestamp_dict.get(unique_id) != JSONObject.NULL) {

                                    try {
                                        dbAdapter.updateTimetableServerTimestampToDatabaseWithTimestamp(unique_id, timestamp_dict.get(unique_id).toString());
                                    }catch(NullPointerException e){
                                    }

                                }
                                else{
                                    // These casts expect string values. A JSON number here raises
                                    // ClassCastException, which ends the whole loop through the
                                    // outer catch.
                                    String server_timestamp =(String) data.get("server_timestamp");
                                    String device_timestamp =(String) data.get("device_timestamp");
                                    String update_timestamp =(String) data.get("update_timestamp");

                                    //String tableName
                                    String tableName = mActivity.getString(R.string.MyTimetable);
                                    // Falls back to the localised "My timetable" name when the
                                    // server sends no name.
                                    if(data.has("tableName") && data.get("tableName")!=JSONObject.NULL){
                                        tableName = (String)data.get("tableName");
                                    }

                                    //int startDay
                                    int startDay = (int) Float.parseFloat((String)data.get("startDay"));
                                    //int endDay
                                    int endDay = (int)Float.parseFloat((String)data.get("endDay"));
                                    //int startHour
                                    int startHour = (int)Float.parseFloat((String)data.get("startHour"));
                                    //int endHour
                                    int endHour = (int)Float.parseFloat((String)data.get("endHour"));
                                    //int startMinute
                                    int startMinute = (int)Float.parseFloat((String)data.get("startMinute"));
                                    //int endMinute
                                    int endMinute = (int)Float.parseFloat((String)data.get("endMinute"));
                                    //int table_type
                                    int table_type = (int)Float.parseFloat((String)data.get("table_type"));
                                    //int isLine
                                    int isLine = (int)Float.parseFloat((String)data.get("isLine"));
                                    //int color
                                    int color = (int)Float.parseFloat((String)data.get("color"));
                                    //int lesson_period
                                    int lesson_period = (int)Float.parseFloat((String)data.get("lesson_period"));
                                    //int pause_period
                                    int pause_period = (int)Float.parseFloat((String)data.get("pause_period"));
                                    //int isZero
                                    int isZero = (int)Float.parseFloat((String)data.get("isZero"));
                                    //int lineAlpha
                                    int lineAlpha = (int)Float.parseFloat((String)data.get("lineAlpha"));
                                    //int viewType
                                    int viewType = (int)Float.parseFloat((String)data.get("viewType"));
                                    //int isBackground
                                    int isBackground = 1;
                                    // Defaults to 1 when absent, and the check further down also
                                    // turns a 0 into 1, so this path never stores 0.
                                    if(data.has("isBackground") && data.get("isBackground")!=JSONObject.NULL){
                                        isBackground = (int)Float.parseFloat((String)data.get("isBackground"));
                                    }


                                    //int subjectTextColor
                                    int subjectTextColor = (int)Float.parseFloat((String)data.get("subjectTextColor"));
                                    //int textSize
                                    int textSize = (int)Float.parseFloat((String)data.get("textSize"));
                                    //int isLunch
                                    int isLunch = (int)Float.parseFloat((String)data.get("isLunch"));
                                    //int lunch_after
                                    int lunch_after = (int)Float.parseFloat((String)data.get("lunch_after"));
                                    //int lunch_period
                                    int lunch_period = (int)Float.parseFloat((String)data.get("lunch_period"));
                                    //int isDinner
                                    int isDinner = (int)Float.parseFloat((String)data.get("isDinner"));
                                    //int dinner_after
                                    int dinner_after = (int)Float.parseFloat((String)data.get("dinner_after"));
                                    //int dinner_period
                                    int dinner_period = (int)Float.parseFloat((String)data.get("dinner_period"));

                                    //int isShowStartTime
                                    int isShowStartTime = (int)Float.parseFloat((String)data.get("isShowStartTime"));
                                    //int isShowEndTime
                                    int isShowEndTime = (int)Float.parseFloat((String)data.get("isShowEndTime"));
                                    //int subjectAlpha
                                    int subjectAlpha = (int)Float.parseFloat((String)data.get("subjectAlpha"));
                                    //int dtTextSize
                                    int dtTextSize = (int)Float.parseFloat((String)data.get("dtTextSize"));

                                    // The wallpaper fields are optional. A missing timestamp stays
                                    // null, a missing type becomes 1 and a missing number becomes
                                    // 0.
                                    String background_timestamp = null;
                                    if(data.has("background_timestamp") && data.get("background_timestamp")!=JSONObject.NULL)
                                        background_timestamp = (String)data.get("background_timestamp");
                                    int background_type = 1;
                                    if(data.has("background_type") && data.get("background_type")!=JSONObject.NULL)
                                        background_type = (int)Float.parseFloat((String)data.get("background_type"));
                                    int background_number = 0;
                                    if(data.has("background_number") && data.get("background_number")!=JSONObject.NULL)
                                        background_number = (int)Float.parseFloat((String)data.get("background_number"));
                                    // Status 2 marks a deleted row, as the check for a deleted
                                    // main table below shows.
                                    int status = (int)Float.parseFloat((String)data.get("status"));

                                    if(isBackground == 0) isBackground = 1;

                                    int isMain = 0;

                                    // Only the current main table is copied into the "main_*"
                                    // preferences, because baseSetting reads its settings from
                                    // there rather than from the database.
                                    String main_server_id = singleton.prefs.getString("main_server_id", "0");
                                    if(main_server_id.equals(unique_id)){
                                        isMain = 1;
                                        singleton.prefsEditor.putString("main_server_timestamp", server_timestamp);
                                        singleton.prefsEditor.putString("main_update_timestamp", update_timestamp);
                                        singleton.prefsEditor.putString("main_device_timestamp", device_timestamp);

                                        // main table information edit
                                        singleton.prefsEditor.putString("main_tableName", tableName);
                                        singleton.prefsEditor.putInt("main_startDay", startDay);
                                        singleton.prefsEditor.putInt("main_endDay", endDay);
                                        singleton.prefsEditor.putInt("main_startHour", startHour);
                                        singleton.prefsEditor.putInt("main_endHour", endHour);
                                        singleton.prefsEditor.putInt("main_startMinute", startMinute);
                                        singleton.prefsEditor.putInt("main_endMinute", endMinute);
                                        singleton.prefsEditor.putInt("main_table_type", table_type);
                                        singleton.prefsEditor.putInt("main_isLine", isLine);
                                        singleton.prefsEditor.putInt("main_color", color);
                                        singleton.prefsEditor.putString("main_server_id", unique_id);
                                        // main_isScroll is reset to 0 on every sync of the main
                                        // table.
                                        singleton.prefsEditor.putInt("main_isScroll", 0);
                                        singleton.prefsEditor.putInt("main_lesson_period", lesson_period);
                                        singleton.prefsEditor.putInt("main_pause_period", pause_period);
                                        singleton.prefsEditor.putInt("main_isZero", isZero );
                                        singleton.prefsEditor.putInt("main_lineAlpha", lineAlpha);
                                        singleton.prefsEditor.putInt("main_viewType", viewType);
                                        singleton.prefsEditor.putInt("main_isBackground", isBackground);
                                        singleton.prefsEditor.putInt("main_subjectTextColor", subjectTextColor);
                                        singleton.prefsEditor.putInt("main_textSize", textSize);
                                        singleton.prefsEditor.putInt("main_isLunch", isLunch);
                                        singleton.prefsEditor.putInt("main_lunch_after", lunch_after );
                                        singleton.prefsEditor.putInt("main_lunch_period", lunch_period );
                                        singleton.prefsEditor.putInt("main_isDinner", isDinner);
                                        singleton.prefsEditor.putInt("main_dinner_after", dinner_after);
                                        singleton.prefsEditor.putInt("main_dinner_period", dinner_period);
                                        singleton.prefsEditor.putInt("main_isShowStartTime", isShowStartTime);
                                        singleton.prefsEditor.putInt("main_isShowEndTime", isShowEndTime);
                                        singleton.prefsEditor.putInt("main_subjectAlpha", subjectAlpha);
                                        singleton.prefsEditor.putInt("main_dtTextSize", dtTextSize);
                                        singleton.prefsEditor.putString("main_background_timestamp", background_timestamp);
                                        singleton.prefsEditor.putInt("main_background_type", background_type);
                                        singleton.prefsEditor.putInt("main_background_number", background_number);
                                        singleton.prefsEditor.putInt("main_status", status);
                                        // commit writes synchronously, so the preferences are
                                        // already updated when onPostExecute reads main_tableName.
                                        singleton.prefsEditor.commit();
                                    }
                                    // The main table was deleted on the server. The first table
                                    // from the end of myTimeTables whose id differs is marked main
                                    // in the database, and the deleted table's wallpaper files are
                                    // removed. If myTimeTables is still empty after the reload,
                                    // nothing is promoted.
                                    if(isMain == 1 && status == 2){ // maintimetable이면서 delete된 경우
                                        isMain = 0;
                                        if(singleton.myTimeTables==null || singleton.myTimeTables.size()==0)
                                            ClassUpDbUtil.readTimeTableFromDatabase(mActivity);

                                        for(int x=singleton.myTimeTables.size()-1;x>=0;x--) {
                                            TimeTable tt = singleton.myTimeTables.get(x);
                                            if (!tt.unique_id.equals(unique_id)) {
                                                dbAdapter.updateTimetableIsMain(tt.unique_id, 1);
                                                break;
                                            }
                                        }


                                        // Only the files are deleted; the two per-table
                                        // directories are left behind empty.
                                        String failedIntermediatePath = singleton.failed_timetable_background_dir + unique_id +"/";
                                        String uploadedIntermediatePath = singleton.timetable_background_dir + unique_id +"/";

                                        File failedIntermediateFile = new File(failedIntermediatePath);
                                        File uploadedIntermediateFile = new File(uploadedIntermediatePath);
                                        if (failedIntermediateFile.exists()) {
                                            File[] failedListFiles = failedIntermediateFile.listFiles();
                                            if (failedListFiles != null && failedListFiles.length != 0) {
                                                for (File file : failedListFiles) {
                                                    file.delete();
                                                }
                                            }
                                        }
                                        if (uploadedIntermediateFile.exists()) {
                                            File[] uploadedListFiles = uploadedIntermediateFile.listFiles();
                                            if (uploadedListFiles != null && uploadedListFiles.length != 0) {
                                                for (File file : uploadedListFiles) {
                                                    file.delete();
                                                }
                                            }
                                        }
                                    }

                                    Log.d("classFragment", "here in main : " + isMain + ", color : " + color + ", endDay : " + endDay);

                                    // The order is positional and must match what createData
                                    // expects for category 1. Index 14 is a fixed "0" and index 21
                                    // is isMain, the same positions updateTable writes, so a
                                    // change in one list must be made in the other.
                                    ArrayList<CharSequence> lists = new ArrayList<CharSequence>();
                                    lists.add(unique_id);
                                    lists.add(server_timestamp);
                                    lists.add(update_timestamp);
                                    lists.add(device_timestamp);
                                    lists.add(tableName);
                                    lists.add("" + startDay);
                                    lists.add("" + endDay);
                                    lists.add("" + startHour);
                                    lists.add("" + endHour);
                                    lists.add("" + startMinute);
                                    lists.add("" + endMinute);
                                    lists.add("" + table_type);
                                    lists.add("" + isLine);
                                    lists.add(""+color);
                                    lists.add("0");
                                    lists.add("" + lesson_period);
                                    lists.add("" + pause_period);
                                    lists.add("" + isZero);
                                    lists.add("" + lineAlpha);
                                    lists.add("" + viewType);
                                    lists.add("" + isBackground);
                                    lists.add(""+isMain);
                                    lists.add("" + subjectTextColor);
                                    lists.add("" + textSize);
                                    lists.add("" + isLunch);
                                    lists.add("" + lunch_after);
                                    lists.add("" + lunch_period);
                                    lists.add("" + isDinner);
                                    lists.add("" + dinner_after);
                                    lists.add("" + dinner_period);
                                    lists.add("" + isShowStartTime);
                                    lists.add("" + isShowEndTime);
                                    lists.add("" + subjectAlpha);
                                    lists.add("" + dtTextSize);
                                    lists.add(background_timestamp);
                                    lists.add(""+background_type);
                                    lists.add(""+background_number);
                                    lists.add(""+status);

                                    try {
                                        // A NullPointerException inside the adapter is swallowed,
                                        // so that row is silently not written.
                                        dbAdapter.createData(lists, 1);
                                    }catch (NullPointerException e){
                                    }

                                    Log.d("classFragment", "background postExecute-2!! : " + singleton.prefs.getString("main_background_timestamp", null));
                                }
                            } else {
                                // subject
                                String unique_id = data.get("unique_id").toString();
                                // table_id is read without a has() check. A reply without it
                                // throws JSONException, and the whole batch counts as failed.
                                String table_id = data.get("table_id").toString();
                                // An acknowledged subject gets its uuid (which may be null) and,
                                // when the nested map has its table_id, the server timestamp for
                                // that table.
                                if (timestamp_dict != null && timestamp_dict.has(unique_id) && timestamp_dict.get(unique_id) != JSONObject.NULL) {
                                    String uuid = null;
                                    if(data.has("uuid") && data.get("uuid")!=JSONObject.NULL){
                                        uuid = data.get("uuid").toString();
                                    }
                                    dbAdapter.updateSubjectToDatabaseWithUUIDAndUniqueId(uuid, unique_id);
                                    JSONObject sub_dict = (JSONObject)timestamp_dict.get(unique_id);
                                    if(sub_dict != null && sub_dict.has(table_id) && sub_dict.get(table_id) != JSONObject.NULL){

                                        try{
                                            dbAdapter.updateSubjectToDatabaseWithUniqueIdAndServerTimestamp(unique_id, table_id, sub_dict.get(table_id).toString());
                                        }catch(NullPointerException e){
                                        }
                                    }
                                }
                                else {
                                    // A new subject needs all three timestamps; if any is missing,
                                    // JSONException ends the batch.
                                    String server_timestamp = data.get("created_timestamp").toString();
                                    String update_timestamp = data.get("updated_timestamp").toString();
                                    String device_timestamp = data.get("device_timestamp").toString();
                                    String subjectName = "No name";
                                    if (data.has("subjectName") && data.get("subjectName") != JSONObject.NULL)
                                        subjectName = data.get("subjectName").toString();
                                    String firstDay = "Mon";
                                    if (data.has("firstDay") && data.get("firstDay") != JSONObject.NULL)
                                        firstDay = data.get("firstDay").toString();
                                    String firstStartTime = "08:00";
                                    if (data.has("firstStartTime") && data.get("firstStartTime") != JSONObject.NULL)
                                        firstStartTime = data.get("firstStartTime").toString();
                                    String firstEndTime = "09:00";
                                    if (data.has("firstEndTime") && data.get("firstEndTime") != JSONObject.NULL)
                                        firstEndTime = data.get("firstEndTime").toString();
                                    else {
                                        // A missing end time becomes the start hour plus one, with
                                        // the minutes kept and no zero-padding: "08:30" gives
                                        // "9:30" and "23:00" gives "24:00". A start time without
                                        // exactly one colon gives "09:00".
                                        String[] stArr = firstStartTime.split(":");
                                        if (stArr.length == 2) {
                                            firstEndTime = (Integer.parseInt(stArr[0]) + 1) + ":" + stArr[1];
                                        } else {
                                            firstEndTime = "09:00";
                                        }
                                    }
                                    String firstClassRoom = "";
                                    if (data.has("firstClassRoom") && data.get("firstClassRoom") != JSONObject.NULL)
                                        firstClassRoom = data.get("firstClassRoom").toString();

                                    // Slots two to five are optional. When a slot has no day, all
                                    // four of its fields stay null; when it has one, missing
                                    // fields get the same defaults as slot one.
                                    String secondDay = null;
                                    String secondStartTime = null;
                                    String secondEndTime = null;
                                    String secondClassRoom = null;
                                    if (data.has("secondDay") && data.get("secondDay") != JSONObject.NULL)
                                        secondDay = data.get("secondDay").toString();

                                    if (secondDay != null) {
                                        secondStartTime = "08:00";
                                        if (data.has("secondStartTime") && data.get("secondStartTime") != JSONObject.NULL)
                                            secondStartTime = data.get("secondStartTime").toString();
                                        if (data.has("secondEndTime") && data.get("secondEndTime") != JSONObject.NULL)
                                            secondEndTime = data.get("secondEndTime").toString();
                                        else {
                                            String[] stArr = secondStartTime.split(":");
                                            if (stArr.length == 2) {
                                                secondEndTime = (Integer.parseInt(stArr[0]) + 1) + ":" + stArr[1];
                                            } else {
                                                secondEndTime = "09:00";
                                            }
                                        }
                                        secondClassRoom = "";
                                        if (data.has("secondClassRoom") && data.get("secondClassRoom") != JSONObject.NULL)
                                            secondClassRoom = data.get("secondClassRoom").toString();
                                    }

                                    String thirdDay = null;
                                    String thirdStartTime = null;
                                    String thirdEndTime = null;
                                    String thirdClassRoom = null;
                                    if (data.has("thirdDay") && data.get("thirdDay") != JSONObject.NULL)
                                        thirdDay = data.get("thirdDay").toString();

                                    if (thirdDay != null) {
                                        thirdStartTime = "08:00";
                                        if (data.has("thirdStartTime") && data.get("thirdStartTime") != JSONObject.NULL)
                                            thirdStartTime = data.get("thirdStartTime").toString();
                                        if (data.has("thirdEndTime") && data.get("thirdEndTime") != JSONObject.NULL)
                                            thirdEndTime = data.get("thirdEndTime").toString();
                                        else {
                                            String[] stArr = thirdStartTime.split(":");
                                            if (stArr.length == 2) {
                                                thirdEndTime = (Integer.parseInt(stArr[0]) + 1) + ":" + stArr[1];
                                            } else {
                                                thirdEndTime = "09:00";
                                            }
                                        }
                                        thirdClassRoom = "";
                                        if (data.has("thirdClassRoom") && data.get("thirdClassRoom") != JSONObject.NULL)
                                            thirdClassRoom = data.get("thirdClassRoom").toString();
                                    }

                                    String fourthDay = null;
                                    String fourthStartTime = null;
                                    String fourthEndTime = null;
                                    String fourthClassRoom = null;
                                    if (data.has("fourthDay") && data.get("fourthDay") != JSONObject.NULL)
                                        fourthDay = data.get("fourthDay").toString();

                                    if (fourthDay != null) {
                                        fourthStartTime = "08:00";
                                        if (data.has("fourthStartTime") && data.get("fourthStartTime") != JSONObject.NULL)
                                            fourthStartTime = data.get("fourthStartTime").toString();
                                        if (data.has("fourthEndTime") && data.get("fourthEndTime") != JSONObject.NULL)
                                            fourthEndTime = data.get("fourthEndTime").toString();
                                        else {
                                            String[] stArr = fourthStartTime.split(":");
                                            if (stArr.length == 2) {
                                                fourthEndTime = (Integer.parseInt(stArr[0]) + 1) + ":" + stArr[1];
                                            } else {
                                                fourthEndTime = "09:00";
                                            }
                                        }
                                        fourthClassRoom = "";
                                        if (data.has("fourthClassRoom") && data.get("fourthClassRoom") != JSONObject.NULL)
                                            fourthClassRoom = data.get("fourthClassRoom").toString();
                                    }

                                    String fifthDay = null;
                                    String fifthStartTime = null;
                                    String fifthEndTime = null;
                                    String fifthClassRoom = null;
                                    if (data.has("fifthDay") && data.get("fifthDay") != JSONObject.NULL)
                                        fifthDay = data.get("fifthDay").toString();

                                    if (fifthDay != null) {
                                        fifthStartTime = "08:00";
                                        if (data.has("fifthStartTime") && data.get("fifthStartTime") != JSONObject.NULL)
                                            fifthStartTime = data.get("fifthStartTime").toString();
                                        if (data.has("fifthEndTime") && data.get("fifthEndTime") != JSONObject.NULL)
                                            fifthEndTime = data.get("fifthEndTime").toString();
                                        else {
                                            String[] stArr = fifthStartTime.split(":");
                                            if (stArr.length == 2) {
                                                fifthEndTime = (Integer.parseInt(stArr[0]) + 1) + ":" + stArr[1];
                                            } else {
                                                fifthEndTime = "09:00";
                                            }
                                        }
                                        fifthClassRoom = "";
                                        if (data.has("fifthClassRoom") && data.get("fifthClassRoom") != JSONObject.NULL)
                                            fifthClassRoom = data.get("fifthClassRoom").toString();
                                    }

                                    String classProf = "";
                                    if (data.has("classProf") && data.get("classProf") != JSONObject.NULL)
                                        classProf = data.get("classProf").toString();

                                    String subjectYear = data.get("subjectYear").toString();

                                    String semester = data.get("semester").toString();

                                    String color = data.get("color").toString();

                                    String emoticon_id = data.get("emoticon_id").toString();

                                    String is_notification = "1";
                                    if(data.has("is_notification") && data.get("is_notification") != JSONObject.NULL)
                                        is_notification = data.get("is_notification").toString();

                                    // An empty is_notification string is treated like a missing
                                    // one and becomes "1".
                                    if(is_notification.length() == 0) is_notification = "1";
                                    String status = data.get("status").toString();

                                    String uuid = null;
                                    if(data.has("uuid") && data.get("uuid") != JSONObject.NULL)
                                        uuid = data.get("uuid").toString();

                                    Log.d("classFragment", "status : " + status);

                                    ArrayList<CharSequence> lists = new ArrayList<CharSequence>();
                                    // The first column joins table id and subject id, for example
                                    // table "7" and subject "15" give "7_15". Both ids are also
                                    // stored on their own at indexes 29 and 30, and index 32 is a
                                    // fixed "0".
                                    lists.add("" + table_id + "_" + unique_id);
                                    lists.add(server_timestamp);
                                    lists.add(update_timestamp);
                                    lists.add(device_timestamp);
                                    lists.add(subjectName);
                                    lists.add(firstDay);
                                    lists.add(firstStartTime);
                                    lists.add(firstEndTime);
                                    lists.add(firstClassRoom);
                                    lists.add(secondDay);
                                    lists.add(secondStartTime);
                                    lists.add(secondEndTime);
                                    lists.add(secondClassRoom);
                                    lists.add(thirdDay);
                                    lists.add(thirdStartTime);
                                    lists.add(thirdEndTime);
                                    lists.add(thirdClassRoom);
                                    lists.add(fourthDay);
                                    lists.add(fourthStartTime);
                                    lists.add(fourthEndTime);
                                    lists.add(fourthClassRoom);
                                    lists.add(fifthDay);
                                    lists.add(fifthStartTime);
                                    lists.add(fifthEndTime);
                                    lists.add(fifthClassRoom);
                                    lists.add(classProf);
                                    lists.add(subjectYear);
                                    lists.add(semester);
                                    lists.add(color);
                                    lists.add(unique_id);
                                    lists.add(table_id);
                                    lists.add(emoticon_id);
                                    lists.add("0");
                                    lists.add(is_notification);
                                    lists.add(status);
                                    lists.add(uuid);
                                    try {
                                        dbAdapter.createData(lists, 0);
                                    }catch(NullPointerException e){
                                    }
                                }
                            }
                        }
                        else{
                            // The item has no usable unique_id. The request is marked failed, but
                            // the remaining items are still processed.
                            isFailed = 1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isFailed = 1;
                } catch(ClassCastException e){
                    isFailed = 1;
                }
            }

            // The category is returned with the result because onPostExecute runs separately and
            // has no access to the HttpData.
            return new int[] {isFailed, httpData.category};
        }

        @Override
        protected void onPostExecute(int[] result) {
            ClassUpApplication singleton = ClassUpApplication.getInstance();

            int isFailed = result[0];
            int category = result[1];

            Log.d("classFragment", "background postExecute-1!! : " + singleton.prefs.getString("main_background_timestamp", null));

            Log.d("classFragment","onPostExecute!! : " + isFailed + ", category : " + category);
            if(isFailed == 0) {

                if(category == 1 ) {

                    Log.d("classFragment", "background postExecute0!! : " + singleton.prefs.getString("main_background_timestamp", null));

                    ClassUpDbUtil.readTimeTableFromDatabase(mActivity);
                    ClassUpDbUtil.readUnprocessedSubjectFromDatabase(mActivity);
                    // Cleared before postSubject; the database is read again at the end of this
                    // branch to see whether anything is still pending.
                    singleton.unProcessedTimetables.clear();

                    String tableName = singleton.prefs.getString("main_tableName", "Timetable");

                    nameTitle.setText(tableName);
                    Log.d("classFragment", "background postExecute!! : " + singleton.prefs.getString("main_background_timestamp", null));
                    // The subject POST starts only after a timetable reply has been stored, so the
                    // server has the tables before it receives their subjects.
                    postSubject();

                    Log.d("classFragment", "background postExecute2!! : " + singleton.prefs.getString("main_background_timestamp", null));
                    /* 정상적으로 sync했을 때만 바꿔야 할 정보들 */
                    singleton.prefsEditor.putString("timetableLastConnectionTime", ClassUpUtil.getTimestamp());
                    // Opens the gate in setBackgroundImage. Wallpaper reconciliation only runs
                    // after at least one successful timetable sync.
                    singleton.prefsEditor.putBoolean("IsCanBackgroundSync", true);
                    singleton.prefsEditor.commit();

                    ClassUpDbUtil.readUnprocessedTimetableFromDatabase(mActivity);

                    if (singleton.unProcessedTimetables.size() != 0 || singleton.unProcessedSubjects.size() != 0) {
                        Log.d("classFragment", "here unprocess tt size not zero : " + singleton.unProcessedTimetables.size());
                        Log.d("classFragment", "here unprocess sj size not zero : " + singleton.unProcessedSubjects.size());
                        notiImage1.setVisibility(View.VISIBLE);
                    }
                }
                else{
                    Log.d("classFragment", "background postExecute3!! : " + singleton.prefs.getString("main_background_timestamp", null));
                    singleton.prefsEditor.putString("subjectLastConnectionTime", ClassUpUtil.getTimestamp());
                    singleton.prefsEditor.commit();

                    Log.d("classFragment", "background postExecute4!! : " + singleton.prefs.getString("main_background_timestamp", null));

                    ClassUpDbUtil.readAllSubjectFromDatabase(mActivity);
                    // Loads the timetables when no main table is cached, because the next call
                    // needs mainTable.unique_id.
                    if(singleton.mainTable == null)
                        ClassUpDbUtil.readTimeTableFromDatabase(mActivity);

                    ClassUpDbUtil.readSubjectFromDatabase(mActivity, singleton.mainTable.unique_id);
                    singleton.unProcessedSubjects.clear();

                    Log.d("classFragment", "background postExecute!!5 : " + singleton.prefs.getString("main_background_timestamp", null));

                    ClassUpDbUtil.readUnprocessedSubjectFromDatabase(mActivity);

                    if (singleton.unProcessedSubjects.size() != 0) {
                        Log.d("classFragment", "here unprocess subject size not zero2 : " + singleton.unProcessedSubjects.size());
                        notiImage1.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Runs whether or not parsing succeeded, so the wallpaper and grid are refreshed after
            // every subject reply.
            if(category == 2) {

                Log.d("classFragment", "background postExecute!!6 : " + singleton.prefs.getString("main_background_timestamp", null));

                setBackgroundImage();
                baseSetting();

            }

            super.onPostExecute(result);
        }
    }

    View.OnClickListener menuBtnPressed=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ClassUpActivity)getActivity()).openDrawer();
        }
    };

    View.OnClickListener changeWallpaperBtnPressed = new View.OnClickListener() {
        // Passes the table colour, the table id and the parcelled main table to
        // PreviewSettingActivity. Colour 35 is the default when none is stored.
        @Override
        public void onClick(View v) {
            ClassUpApplication singleton = ClassUpApplication.getInstance();
            int highlightColor = singleton.prefs.getInt("main_color", 35);
            String unique_id = singleton.prefs.getString("main_server_id", "0");

            Bundle bundle = new Bundle();
            bundle.putInt("highlightColor", highlightColor);
            bundle.putString("unique_id", unique_id);
            bundle.putParcelable("timeTable", singleton.mainTable);

            Intent intent = new Intent(mActivity, PreviewSettingActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    View.OnLongClickListener subjectLongBtnPressed = new View.OnLongClickListener(){
        // Shows the action menu for a real subject cell. Tags "0", "-1" and "-2" return false, so
        // the press is not consumed; lunch and dinner cells are handled by subjectBtnPressed
        // instead. Each menu index sets exactly one mode flag.
        @Override
        public boolean onLongClick(View v){
            if(v.getTag().equals("0") || v.getTag().equals("-1") || v.getTag().equals("-2")) {
                return false;
            }

            // Sets flag to 0 so onBackPressed treats the next back press as closing this mode.
            flag = 0;
            selected = (RelativeLayout) v;
            final CharSequence[] addList = {getString(R.string.shareClass_ActionColor), getString(R.string.shareClass_ActionSticker), getString(R.string.shareClass_ActionAlarm), getString(R.string.shareClass_ActionEdit), getString(R.string.shareClass_ActionDelete), getString(R.string.InviteViaLink)};

            new MaterialDialog.Builder(mActivity).items(addList).itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    switch (which) {
                        case 0:
                            isDelBtnPressed=false;
                            isEditBtnPressed = false;
                            isColorChange=true;
                            isAddSticker = false;
                            isAlarm = false;
                            isUUID = false;
                            break;
                        case 1:
                            isDelBtnPressed=false;
                            isEditBtnPressed = false;
                            isColorChange=false;
                            isAddSticker = true;
                            isAlarm = false;
                            isUUID = false;
                            break;
                        case 2:
                            isDelBtnPressed=false;
                            isEditBtnPressed = false;
                            isColorChange=false;
                            isAddSticker = false;
                            isUUID = false;
                            isAlarm = true;
                            break;
                        case 3:
                            isDelBtnPressed=false;
                            isEditBtnPressed = true;
                            isColorChange=false;
                            isAddSticker = false;
                            isAlarm = false;
                            isUUID = false;
                            break;
                        case 4:
                            isDelBtnPressed=true;
                            isEditBtnPressed = false;
                            isColorChange=false;
                            isAddSticker = false;
                            isAlarm = false;
                            isUUID = false;
                            break;
                        case 5:
                            isDelBtnPressed=false;
                            isEditBtnPressed = false;
                            isColorChange=false;
                            isAddSticker = false;
                            isAlarm = false;
                            isUUID = true;
                            break;
                    }

                    if(selected != null) {
                        // Index 4 deletes right away. Every other choice goes through
                        // modySubjectProcess, which reads the flag set above; index 2 sets only
                        // isAlarm and therefore reaches the alarm dialog.
                        if(which == 4){ // delete
                            delSubjectProcess((String)selected.getTag());
                        } else{
                            modySubjectProcess(selected);
                        }
                    }
                }
            }).show();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    };
    View.OnClickListener addBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent= new Intent(mActivity, subjectInputActivity.class);
            startActivity(intent);

        }
    };
    View.OnClickListener editBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClassUpApplication singleton = ClassUpApplication.getInstance();

            // isAdded guards startActivity, which throws when the fragment is not attached. The
            // matrix view is stored again so the settings screen gets the current view.
            if(isAdded()) {
                singleton.matrix = matrixView;
                Intent intent = new Intent(mActivity, timeTableSettingActivity.class);
                startActivity(intent);
            }

        }
    };

    /**
     * Rebuilds the grid in three passes. The first groups the subjects by day key, adding lunch
     * and dinner entries for period tables. The second builds the time column. The third turns
     * each day into paired layout and margin spans of five-minute units, then inflates a
     * "clock_view"+units layout for each span into class_grid.
     */
    public void baseSetting(){

        // Every step below needs getString, getResources or the views, which do not work once the
        // fragment is detached, and this method is also reached from callbacks.
        if(!isAdded())
            return;

        ClassUpApplication singleton = ClassUpApplication.getInstance();
        // The timetables are reloaded only when a main table is already cached; otherwise the id
        // comes from the preferences in the catch below.
        if(singleton.mainTable!=null)
            ClassUpDbUtil.readTimeTableFromDatabase(mActivity);

        // main table null exception
        try{
            // A null mainTable throws NullPointerException here, and the catch then loads the
            // subjects by the stored main_server_id.
            if(singleton.mainTable.unique_id != null)
                ClassUpDbUtil.readSubjectFromDatabase(mActivity, singleton.mainTable.unique_id);
            else
                ClassUpDbUtil.readSubjectFromDatabase(mActivity, singleton.prefs.getString("main_server_id", "0"));
        }
        catch(NullPointerException e){
            ClassUpDbUtil.readSubjectFromDatabase(mActivity, singleton.prefs.getString("main_server_id", "0"));
        }

        // A subject's day may be stored in Korean, in English or in the localised name, so
        // grouping below tries all three forms. smallDays holds the short header labels.
        String[] kDays = {"월", "화", "수", "목", "금", "토", "일"};
        String[] eDays = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        String[] allDays = {getString(R.string.Mon), getString(R.string.Tue), getString(R.string.Wed), getString(R.string.Thu), getString(R.string.Fri), getString(R.string.Sat), getString(R.string.Sun)};
        String[] smallDays = {getString(R.string.Mo), getString(R.string.Tu), getString(R.string.We), getString(R.string.Th), getString(R.string.Fr), getString(R.string.Sa), getString(R.string.Su)};

        int startDay, endDay, startH, startM, endH, endM, table_type, isLine, c, lesson_period, pause_period, isZero, lineAlpha, viewType, isBackground, subjectTextColor, textSize, isLunch, lunch_after, lunch_period, isDinner, dinner_after, dinner_period, isShowStartTime, isShowEndTime, subjectAlpha, dtTextSize;

        // A lesson shorter than 30 minutes together with a pause where pause % 5 == 1 (for example
        // 25 and 11) resets the table to 50/10 with lunch and dinner off, then reloads the
        // timetables.
        if(singleton.prefs.getInt("main_lesson_period", 50) < 30 && singleton.prefs.getInt("main_pause_period", 10) % 5 == 1 )
        {
            updateTable();
            ClassUpDbUtil.readTimeTableFromDatabase(mActivity);
        }

        String tableName = singleton.prefs.getString("main_tableName", "Timetable");
        String table_id = singleton.prefs.getString("main_server_id", "0");

        // The defaults are Monday (0) to Friday (4) and 8 to 23 o'clock, matching updateTable and
        // setStartEndHourAndMinute.
        startDay = singleton.prefs.getInt("main_startDay", 0);
        endDay = singleton.prefs.getInt("main_endDay", 4);
        startH = singleton.prefs.getInt("main_startHour", 8);
        endH = singleton.prefs.getInt("main_endHour", 23);
        startM = singleton.prefs.getInt("main_startMinute", 0);
        endM = singleton.prefs.getInt("main_endMinute", 0);
        table_type = singleton.prefs.getInt("main_table_type", 0);
        isLine = singleton.prefs.getInt("main_isLine", 0);

        c = singleton.prefs.getInt("main_color", 35);

        delta_period = 0;
        lesson_period = singleton.prefs.getInt("main_lesson_period", 50);
        pause_period = singleton.prefs.getInt("main_pause_period", 10);
        // One period is a lesson plus its pause, for example 50 + 10 = 60 minutes.
        int one_period = lesson_period + pause_period;

        isZero = singleton.prefs.getInt("main_isZero", 0);
        lineAlpha = singleton.prefs.getInt("main_lineAlpha", 1);
        viewType = singleton.prefs.getInt("main_viewType", 0);
        isBackground = singleton.prefs.getInt("main_isBackground", 0);

        subjectTextColor = singleton.prefs.getInt("main_subjectTextColor", 35);
        textSize = singleton.prefs.getInt("main_textSize", 12);

        isLunch = singleton.prefs.getInt("main_isLunch", 0);
        lunch_after = singleton.prefs.getInt("main_lunch_after", 3);
        lunch_period = singleton.prefs.getInt("main_lunch_period", 60);
        isDinner = singleton.prefs.getInt("main_isDinner", 0);
        dinner_after = singleton.prefs.getInt("main_dinner_after", 7);
        dinner_period = singleton.prefs.getInt("main_dinner_period", 60);

        isShowStartTime = singleton.prefs.getInt("main_isShowStartTime", 1);
        isShowEndTime = singleton.prefs.getInt("main_isShowEndTime", 1);

        subjectAlpha = singleton.prefs.getInt("main_subjectAlpha", 100);
        dtTextSize = singleton.prefs.getInt("main_dtTextSize", 12);

        // Only when the end day is still the default Friday: checkEndDay may store a later day
        // that a subject uses, and the value is read again here.
        if(singleton.mySubjects.size() != 0 && endDay == 4) {
            checkEndDay(endDay);
            endDay = singleton.prefs.getInt("main_endDay", 4);
        }

        // Views are removed and the counts set to zero before the new counts, so the old
        // children's positions cannot clash with smaller row or column counts.
        line_grid.removeAllViews();
        class_grid.removeAllViews();
        line_grid.setRowCount(0);
        line_grid.setColumnCount(0);
        class_grid.setRowCount(0);
        class_grid.setColumnCount(0);
        line_grid.setColumnCount(1);
        // Handles weeks that wrap past Sunday. For example startDay 5 (Saturday) to endDay 1
        // (Tuesday) gives 7 - (5 - 1) + 1 = 4 columns: Saturday, Sunday, Monday, Tuesday.
        int delta_day = endDay - startDay + 1;
        if(startDay > endDay){
            delta_day = 7-(startDay-endDay) + 1;
        }
        class_grid.setColumnCount(delta_day);

        // Period tables get lunch and dinner pseudo-subjects with unique_id "-1" and "-2", one for
        // each of the seven days. mySubjects persists between rebuilds, so the checks below stop
        // them from being added twice.
        if(table_type == 1){

            if(isLunch == 1){
                boolean isAlreadyLunch = false;
                for (int dayIdx = singleton.mySubjects.size() - 1; dayIdx >= 0; dayIdx--) {
                    Subject lunch = singleton.mySubjects.get(dayIdx);
                    if(lunch.unique_id.equals("-1")) {
                        isAlreadyLunch = true;
                        break;
                    }
                }

                if(isAlreadyLunch == false) {

                    // For example a 9:00 start, a 60-minute period and lunch after 3 periods give
                    // 540 + 180 = 720, so lunch runs from 12:00 to 13:00 for a 60-minute lunch.
                    int stM = startH*60+startM+one_period*lunch_after;
                    int etM = stM+lunch_period;

                    for (int dayIdx = 0; dayIdx < kDays.length; dayIdx++) {
                        String day = kDays[dayIdx];
                        // The day string is Korean for the KR country code and English otherwise,
                        // and the grouping below matches both forms.
                        if (!singleton.countryCode.equals("KR"))
                            day = eDays[dayIdx];

                        // The lunch colour is stored per table under "<table_id>_lunchColor", with
                        // 33 as the default.
                        int lunch_color = singleton.prefs.getInt(table_id + "_lunchColor", 33);
                        singleton.mySubjects.add(new Subject("-1", 0, 0, getString(R.string.LunchTime), day, ClassUpUtil.makeMinuteToTime(stM), ClassUpUtil.makeMinuteToTime(etM), "", "", lunch_color, 0, 0));
                    }
                }
            }

            if(isDinner == 1){
                boolean isAlreadyDinner = false;
                for (int dayIdx = singleton.mySubjects.size() - 1; dayIdx >= 0; dayIdx--) {
                    Subject lunch = singleton.mySubjects.get(dayIdx);
                    if(lunch.unique_id.equals("-2")) {
                        isAlreadyDinner = true;
                        break;
                    }
                }

                if(isAlreadyDinner == false) {

                    // Dinner moves later by the lunch length when lunch is on. For example 540 +
                    // 60 × 7 + 60 = 1020, so dinner runs from 17:00 to 18:00.
                    int stM = startH*60+startM+one_period*dinner_after;
                    if(isLunch == 1)
                        stM += lunch_period;
                    int etM = stM+dinner_period;

                    for (int dayIdx = 0; dayIdx < kDays.length; dayIdx++) {
                        String day = kDays[dayIdx];
                        if (!singleton.countryCode.equals("KR"))
                            day = eDays[dayIdx];

                        int dinner_color = singleton.prefs.getInt(table_id + "_dinnerColor", 33);
                        singleton.mySubjects.add(new Subject("-2", 0, 0, getString(R.string.DinnerTime), day, ClassUpUtil.makeMinuteToTime(stM), ClassUpUtil.makeMinuteToTime(etM), "", "", dinner_color, 0, 0));
                    }
                }
            }
        }

        // Emptied before new cells are made, so updateTableView never touches cells from an
        // earlier grid.
        saveButton.clear();

        LayoutInflater mInflater;
        mInflater = LayoutInflater.from(mActivity);

        // All three maps are keyed by the Korean day name. The later passes look them up with
        // kDays only, whatever form the subject stored.
        HashMap<String, LinkedList<Subject>> subjectDict  = new HashMap<String, LinkedList<Subject>>();
        HashMap<String, LinkedList<Integer>> layoutDict  = new HashMap<String, LinkedList<Integer>>();
        HashMap<String, LinkedList<Integer>> marginDict = new HashMap<String, LinkedList<Integer>>();

        // 월, 화, 수, 목, 금, 토, 일 중 무엇이 있는지를 찾아내야 함.
        for(int dayIdx = startDay; dayIdx < startDay+7; dayIdx++){
            // dayIdx runs over seven days from startDay, and values of 7 or more wrap back with
            // -7. For startDay 5 and endDay 1, indexes 5 to 8 are kept (Saturday to Tuesday) and
            // the rest get null keys and are skipped.
            LinkedList<Subject> sDatas = new LinkedList<Subject>();
            String key = null;
            String key2 = null;
            String key3 = null;
            if(startDay > endDay){
                if(dayIdx >= startDay && dayIdx <= endDay+7) { // 스케줄에 들어갈 것만
                    if(dayIdx >= 7) {
                        key = kDays[dayIdx-7];
                        key2 = eDays[dayIdx-7];
                        key3 = allDays[dayIdx-7];
                    }
                    else{
                        key = kDays[dayIdx];
                        key2 = eDays[dayIdx];
                        key3 = allDays[dayIdx];
                    }
                }
            }else{
                if(dayIdx >= startDay && dayIdx <= endDay) { // 스케줄에 들어갈 것만
                    key = kDays[dayIdx];
                    key2 = eDays[dayIdx];
                    key3 = allDays[dayIdx];
                }
            }
            // isAdded keeps a subject from being added a second time when the localised day name
            // equals the Korean or English one.
            if(key != null && key2 != null && key3 != null) {
                for (int j = 0; j < singleton.mySubjects.size(); j++) {
                    boolean isAdded = false;
                    Subject sd = singleton.mySubjects.get(j);
                    if (key.equals(sd.subjectDay)) {
                        isAdded = true;
                        sDatas.add(sd);
                    }

                    if (key2.equals(sd.subjectDay)) {
                        isAdded = true;
                        sDatas.add(sd);
                    }

                    if (!isAdded) {
                        if (key3.equals(sd.subjectDay)) {
                            sDatas.add(sd);
                        }
                    }
                }
                subjectDict.put(key, sDatas);
            }
        }
        // Each day's list is sorted by Subject's natural order. The span pass below measures the
        // gap from each entry to the next one in this order.
        for(LinkedList<Subject> sds : subjectDict.values()){
            Collections.sort(sds);
        }

        final View firstLine = (View)v.findViewById(R.id.firstLine);
        firstLine.setVisibility(View.GONE);
        LinearLayout timeLayout = (LinearLayout)v.findViewById(R.id.timeLayout);
        timeLayout.removeAllViews();

        LinkedList<View> vLists = new  LinkedList<View>();
        for(int dayIdx = 0; dayIdx < 7; dayIdx++) {
            View dv = mInflater.inflate(dayLayoutIds[0], null);
            vLists.add(dv);
        }

        // Colour indexes above 35 are turned into a colour by ClassUpUtil.intColorWithInt; 35 and
        // below index the tt_colors palette. Subject text colours follow the same rule further
        // down.
        int color;
        if(c > 35) {
            color = ClassUpUtil.intColorWithInt(c);
        }
        else {
            color = ClassUpApplication.tt_colors[c];
        }
        nameTitle.setText(tableName);
        nameTitle.setTextColor(color);

        editBtn.setImageResource(R.drawable.ic_nb_setting);
        menuBtn.setImageResource(R.drawable.ic_menu);
        changeWallpaperBtn.setImageResource(R.drawable.ic_change_wallpaper);

        // Lollipop and later tint the icons with a colour filter. Older versions wrap each
        // drawable with DrawableCompat and tint the wrapped copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            menuBtn.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            changeWallpaperBtn.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            editBtn.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            notiImage1.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            notiImage2.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            notiImage3.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            Drawable wrapDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_menu));
            DrawableCompat.setTint(wrapDrawable, color);
            menuBtn.setImageDrawable(DrawableCompat.unwrap(wrapDrawable));

            wrapDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_change_wallpaper));
            DrawableCompat.setTint(wrapDrawable, color);
            changeWallpaperBtn.setImageDrawable(DrawableCompat.unwrap(wrapDrawable));

            wrapDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_nb_setting));
            DrawableCompat.setTint(wrapDrawable, color);
            editBtn.setImageDrawable(DrawableCompat.unwrap(wrapDrawable));

            wrapDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_nb_noti_sync));
            DrawableCompat.setTint(wrapDrawable, color);
            notiImage1.setImageDrawable(DrawableCompat.unwrap(wrapDrawable));

            wrapDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_nb_noti_request));
            DrawableCompat.setTint(wrapDrawable, color);
            notiImage2.setImageDrawable(DrawableCompat.unwrap(wrapDrawable));

            wrapDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_nb_noti_letter));
            DrawableCompat.setTint(wrapDrawable, color);
            notiImage3.setImageDrawable(DrawableCompat.unwrap(wrapDrawable));
        }

        // The top separator appears only when lines are on, in the same colour as the row
        // separators.
        if (isLine>0) {
            firstLine.setVisibility(View.VISIBLE);
            firstLine.setBackgroundColor(lineColors[isLine - 1][lineAlpha]);
        }
        // Colours all seven headers, hides them all, and then shows only the first delta_day, so
        // headers beyond the visible columns stay hidden.
        for (int dayIdx = 0; dayIdx < 7; dayIdx++) {
            TextView tv = (TextView) v.findViewById(days[dayIdx]);
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(color);
        }
        for (int dayIdx = 0; dayIdx < 7; dayIdx++) {
            TextView tv = (TextView) v.findViewById(days[dayIdx]);
            tv.setVisibility(View.GONE);
        }

        for (int dayIdx = 0; dayIdx < delta_day; dayIdx++) {
            TextView tDay = (TextView) v.findViewById(days[dayIdx]);
            tDay.setVisibility(View.VISIBLE);
            tDay.setTextSize(dtTextSize);
        }
        // tempDayIdx walks all seven headers in column order. Headers past the visible range get
        // null text but are hidden.
        int tempDayIdx = 0;
        for(int dayIdx = startDay; dayIdx < startDay+7; dayIdx++) {
            String key = null;
            if(startDay > endDay) {
                if(dayIdx >= startDay && dayIdx <= endDay+7) {
                    if(dayIdx >= 7)
                        key = smallDays[dayIdx-7];
                    else
                        key = smallDays[dayIdx];
                }
            }
            else{
                if(dayIdx >= startDay && dayIdx <= endDay)
                    key = smallDays[dayIdx];
            }

            TextView tDay = (TextView) v.findViewById(days[tempDayIdx]);
            tDay.setText(key);

            tempDayIdx++;
        }

        // Sets startHour, endHour and delta_period from the subjects. With no subjects,
        // delta_period keeps the 0 set earlier unless table_type is 2.
        if(singleton.mySubjects.size() != 0)
            setStartEndHourAndMinute();
        // Table type 2 uses the stored hours directly; for example 8 to 23 gives 16 hour rows.
        if(table_type == 2) {
            startHour = startH;
            endHour = endH;
            delta_period = endHour - startHour + 1;

        }


        // Total grid height in minutes. Period tables add one full period for a lunch row and one
        // for a dinner row; for example 6 periods of 60 minutes with lunch on give 420.
        int heightSize = delta_period*60;
        if(table_type == 1) {
            heightSize = delta_period * one_period;
            if(isLunch == 1)
                heightSize+=one_period;
            if(isDinner == 1)
                heightSize+=one_period;
        }

        // Running start and end of the period shown in the current row. They move forward in the
        // label loop below.
        int startTotalMinute = startHour*60 + startM;
        int endTotalMinute = startTotalMinute + lesson_period;

        // Row count for the time column and line_grid, including the lunch and dinner rows of
        // period tables.
        int dp = delta_period;

        if(table_type == 1){
            if(isLunch == 1)
                dp++;
            if(isDinner == 1)
                dp++;
        }

        // Pixels per five-minute unit. For example 1584 px over 420 / 5 = 84 units is about 18.86
        // px, and class_grid gets 84 rows.
        float minimumSize = (float)view_height / (float)(heightSize / 5);
        int changed_height = view_height;
        int rows = heightSize/5;

        Log.d("TAG", "startDay : "+startDay+", endDay : "+endDay+", startH : "+startH+", endH : "+endH+", startM : "+startM+
                ", table_type : "+table_type + ", isLine : "+isLine + ", c : " + c+", lesson_period : "+ lesson_period + ", pause_period : " + pause_period+
                ", one_period : "+one_period+", isZero : "+isZero+", lineAlpha : "+lineAlpha+", viewType : "+viewType+
                ", isBackground : "+isBackground+", subjectTextColor : "+subjectTextColor+", textSize : "+textSize+
                ", isLunch : "+isLunch+", lunch_after : "+lunch_after+", lunch_period : " + lunch_period+
                ", isDinner : "+isDinner+", dinner_after : "+dinner_after+", dinner_period : " + dinner_period +
                ", isShowStartTime : "+isShowStartTime+", isShowEndTime : "+isShowEndTime+", subjectAlpha : " + subjectAlpha+
                ", dtTextSize : "+dtTextSize);
        Log.d("TAG", "subjectDict count : "+subjectDict.size());


        try {
            // If the new counts clash with children still present, the views are removed and the
            // counts set again.
            line_grid.setRowCount(dp);
            class_grid.setRowCount(rows);
        }catch (IllegalArgumentException e ) {
            e.printStackTrace();

            line_grid.removeAllViews();
            class_grid.removeAllViews();

            line_grid.setRowCount(dp);
            class_grid.setRowCount(rows);
        }

        // The time column is 40dp wide and as tall as the grid. ALIGN_PARENT_START is added on API
        // 17+ for right-to-left layouts.
        RelativeLayout.LayoutParams tparams = new RelativeLayout.LayoutParams((int)(40 * singleton.density), changed_height);
        tparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if(Build.VERSION.SDK_INT >= 17) tparams.addRule(RelativeLayout.ALIGN_PARENT_START);
        timeLayout.setLayoutParams(tparams);

        // From here on, non-period tables treat each row as 60 minutes. heightSize was already
        // computed above.
        if(table_type != 1) one_period = 60;

        if (isLine>0) {
            for(int j = 0; j < dp; j++){ // 시간별 row 생성
                RelativeLayout nv=(RelativeLayout) mInflater.inflate(getResources().getIdentifier("line_view", "layout", mActivity.getPackageName()), null);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                // one_period/5 is integer division done first: 60 gives 12 units, so about 12 ×
                // 18.86 = 226 px per line row.
                params.height = (int)(one_period/5*minimumSize);
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.columnSpec=GridLayout.spec(0);
                params.rowSpec=GridLayout.spec(j);
                nv.setLayoutParams(params);
                View lv = (View) nv.findViewById(R.id.line);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) lv.getLayoutParams();
                params2.height = 1;
                lv.setBackgroundColor(lineColors[isLine - 1][lineAlpha]);
                lv.setLayoutParams(params2);
                line_grid.addView(nv);
            }

        }

        int ss = 0;
        // Maps the header text size to a smaller size for the start and end labels. For example 12
        // is index 3, which gives 8. A size not in the table also falls back to index 3.
        int[] dt_sizes = {6, 8, 10, 12, 14};
        int[] st_sizes = {5, 6, 7, 8, 9};
        for(ss = 0; ss < dt_sizes.length; ss++){
            if(dtTextSize == dt_sizes[ss])
                break;
        }

        Log.d("TAG", "dtTextSize : "+dtTextSize);

        if(dt_sizes.length <= ss) ss = 3;

        int k = 0;
        // Records the layout values as Crashlytics keys, so a crash in the loop below reports
        // them.
        Crashlytics.setInt("table_type", table_type);
        Crashlytics.setInt("one_period", one_period);
        Crashlytics.setInt("delta_period", dp);
        boolean isNeedUpdate = false;
        for (int j = 0; j < dp; j++) { // 시간별 row 생성
            // When lines are shown, one pixel is taken from each row for the separator added after
            // it, so rows plus lines still add up to the grid height.
            int tv_h = (int)((one_period)*minimumSize/5);

            if(isLine > 0) tv_h = (int)((one_period)*minimumSize/5) - 1;

            LinearLayout tv = (LinearLayout)mInflater.inflate(R.layout.time_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tv_h);
            tv.setLayoutParams(params);

            TextView time = (TextView)tv.findViewById(R.id.time);
            time.setTextColor(color);
            time.setTextSize(dtTextSize);

            TextView psTime = (TextView)tv.findViewById(R.id.startTime);
            psTime.setTextColor(color);
            psTime.setTextSize(st_sizes[ss]);

            TextView peTime = (TextView)tv.findViewById(R.id.endTime);
            peTime.setTextColor(color);
            peTime.setTextSize(st_sizes[ss]);

            // 시작 시간 error caused using mysubjet일 경우
            if(startHour < 0) {
                // A negative start hour falls back to a full 0 to 23 day.
                startHour = 0;
                endHour = 23;
                delta_period = 24;
            }
            // Hour rows are labelled startHour + j. An hour past 23 sets isNeedUpdate and stops
            // the loop, which later resets the table and restarts the activity.
            if(table_type == 0 || table_type == 2) {
                Crashlytics.setInt("j value", j);
                Crashlytics.setInt("q value", k);
                if(startHour+j < 24) {
                    if(DateFormat.is24HourFormat(mActivity)){ // 24시간 표시면
                        time.setText(ClassUpUtil.convertToLocale(timeStrings24[startHour+j]));
                    }
                    else { // 12시간 표시면
                        time.setText(ClassUpUtil.convertToLocale(timeStrings[startHour+j]));
                    }
                    timeLayout.addView(tv);
                }else {
                    isNeedUpdate = true;
                    break;
                }
            }
            else{
                String tt = "";

                Crashlytics.setInt("j value", j);
                Crashlytics.setInt("q value", k);

                // 시간
                String start_mm = ClassUpUtil.makeMinuteToTime(startTotalMinute);
                String end_mm = ClassUpUtil.makeMinuteToTime(endTotalMinute);

                // Shows this period's start and end, then the clock moves forward for the next
                // row.
                psTime.setText(ClassUpUtil.dateLocalization(mActivity, start_mm, "HH:mm", -1,3)); // hour:min
                peTime.setText(ClassUpUtil.dateLocalization(mActivity, end_mm, "HH:mm", -1,3));

                // k counts lunch and dinner rows already passed, so period numbers skip them.
                // isZero 1 starts at "00", otherwise at "01". An index of 49 or more stops with a
                // reset.
                if(isZero == 1) {
                    if(j-k < 49) {
                        tt = periodStrings[j - k];
                    }else{
                        isNeedUpdate = true;
                        break;
                    }
                }
                else{
                    if(j+1-k < 49) {
                        tt = periodStrings[j + 1 - k];
                    }else{
                        isNeedUpdate = true;
                        break;
                    }
                }

                // Moves the clock on. With a 9:00 start, 50/10 periods, lunch after 3 and a
                // 60-minute lunch: row 2 shows 11:00–11:50 and sets 12:00–13:00; row 3 is lunch (k
                // = 1) and sets 13:00–13:50; row 4 is then numbered 4.
                if(isLunch == 1 || isDinner == 1){
                    if(isLunch == 1 && isDinner != 1){ // only lunch
                        if (lunch_after == j) {
                            tt = mActivity.getString(R.string.LunchTime);
                            time.setVisibility(View.GONE);
                            k++;
                        }

                        if(lunch_after == j+1) {
                            startTotalMinute += one_period;
                            endTotalMinute = startTotalMinute+lunch_period;
                        } else {

                            if (lunch_after == j) {
                                startTotalMinute += lunch_period;
                                endTotalMinute = startTotalMinute+lesson_period;
                            }
                            else{
                                startTotalMinute += one_period;
                                endTotalMinute = startTotalMinute+lesson_period;
                            }
                        }
                    }
                    else if(isLunch != 1 && isDinner == 1){ // only dinner
                        if (dinner_after == j) {
                            tt = mActivity.getString(R.string.DinnerTime);
                            time.setVisibility(View.GONE);
                            k++;
                        }

                        if(dinner_after == j+1) {
                            startTotalMinute += one_period;
                            endTotalMinute = startTotalMinute+dinner_period;
                        } else {
                            if (dinner_after == j) {
                                startTotalMinute += dinner_period;
                                endTotalMinute = startTotalMinute+lesson_period;
                            }
                            else{
                                startTotalMinute += one_period;
                                endTotalMinute = startTotalMinute+lesson_period;
                            }
                        }
                    }
                    else{
                        // With both meals on, the dinner row comes at dinner_after + 1, because
                        // the lunch row already took one row above it.
                        if (lunch_after == j) {
                            tt = mActivity.getString(R.string.LunchTime);
                            time.setVisibility(View.GONE);
                            k++;
                        }
                        else if (dinner_after == j-1) {
                            tt = mActivity.getString(R.string.DinnerTime);
                            time.setVisibility(View.GONE);
                            k++;
                        }

                        if(lunch_after == j+1) {
                            startTotalMinute += one_period;
                            endTotalMinute = startTotalMinute+lunch_period;
                        } else if(dinner_after == j) {
                            startTotalMinute += one_period;
                            endTotalMinute = startTotalMinute+dinner_period;
                        } else {
                            if (lunch_after == j) {
                                startTotalMinute += lunch_period;
                                endTotalMinute = startTotalMinute+lesson_period;
                            }
                            else if(dinner_after == j-1){
                                startTotalMinute += dinner_period;
                                endTotalMinute = startTotalMinute+lesson_period;
                            }
                            else{
                                startTotalMinute += one_period;
                                endTotalMinute = startTotalMinute+lesson_period;
                            }
                        }
                    }
                }
                else {
                    startTotalMinute += one_period;
                    endTotalMinute = startTotalMinute+lesson_period;
                }

                time.setText(ClassUpUtil.convertToLocale(tt));
                timeLayout.addView(tv);
            }


            // Adds a one-pixel separator after each row, indented 8dp from the start edge.
            if(isLine>0) {
                View lv = mInflater.inflate(R.layout.line_view, null);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1));
                params2.setMargins((int) (8 * singleton.density), 0, 0, 0);
                if (Build.VERSION.SDK_INT >= 17)
                    params2.setMarginStart((int) (8 * singleton.density));
                lv.setLayoutParams(params2);
                lv.setBackgroundColor(lineColors[isLine - 1][lineAlpha]);
                timeLayout.addView(lv);
            }
        }

        // The hour or period labels ran out. The table is reset to defaults and ClassUpActivity is
        // restarted with CLEAR_TOP, and no cells are built.
        if(isNeedUpdate){
            updateTable();
            Intent intent = new Intent(mActivity, ClassUpActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
            return;
        }
        else{
            // Second pass. For each visible day it builds two parallel lists of five-minute units.
            // Each index holds either a subject span with margin 0 or a gap with layout 0; an
            // empty 0/0 pair stands for a subject that gets no cell.
            for (int dayIdx = startDay; dayIdx < startDay+7; dayIdx++) {
                String key = null;
                if(startDay > endDay) {
                    if(dayIdx >= startDay && dayIdx <= endDay+7) { // 스케줄에 들어갈 것만
                        if(dayIdx >= 7)
                            key = kDays[dayIdx-7];
                        else
                            key = kDays[dayIdx];
                    }
                }else{
                    if(dayIdx >= startDay && dayIdx <= endDay)
                        key = kDays[dayIdx];
                }

                boolean isWLunch = false;
                boolean isWDinner = false;

                if(key != null) {

                    LinkedList<Subject> sDatas = subjectDict.get(key);
                    LinkedList<Integer> layoutLists = new LinkedList<Integer>();
                    LinkedList<Integer> marginLists = new LinkedList<Integer>();

                    // Recomputed for every subject. After the loop it holds the minutes between
                    // the day's last subject and the bottom of the grid.
                    int weightSum = heightSize;

                    for (int j = 0; j < sDatas.size(); j++) {
                        boolean isL = false;
                        boolean isD = false;
                        boolean isLastDinner = false;

                        weightSum = heightSize;

                        Subject sd = sDatas.get(j);

                        // Times must be "H:mm" strings. A missing colon or a part that is not a
                        // number throws.
                        String[] startList = sd.subStartTime.split(":");
                        String sH = startList[0];
                        String sM = startList[1];
                        String[] endList = sd.subEndTime.split(":");
                        String eH = endList[0];
                        String eM = endList[1];

                        int startHourToInt = Integer.parseInt(sH);
                        int endHourToInt = Integer.parseInt(eH);
                        int startMinuteToInt = Integer.parseInt(sM);
                        int endMinuteToInt = Integer.parseInt(eM);

                        int start = 0;
                        int end = 0;

                        // Both branches give hours relative to startHour. The minute offsets
                        // differ between the table types below.
                        if(table_type == 0 || table_type == 2) {
                            start = startHourToInt-startHour;
                            end = endHourToInt-startHour;
                        } else {
                            start = startHourToInt-startHour;
                            end = endHourToInt-startHour;
                        }

                        int size = 0;

                        if(table_type != 0 && table_type != 2) {
                            // The subject starts at or before the first row, so its size is
                            // counted from the table start. For example with startHour 9 and
                            // startM 0, a subject from 9:10 to 10:00 has end 1 and size 60 - 10 =
                            // 50 minutes.
                            if (start <= 0) {
                                if (start == 0) {
                                    if (startMinuteToInt - startM >= 0)
                                        size = end * 60 + endMinuteToInt - startMinuteToInt;
                                    else
                                        size = end * 60 + endMinuteToInt - startM;
                                } else {
                                    size = end * 60 + endMinuteToInt - startM;
                                }
                                if (end == 0) { //end -> minute
                                    if (size > 0) {
                                        if(size >= heightSize)
                                            size = heightSize;
                                        layoutLists.add(size / 5);
                                        marginLists.add(0);

                                        if (j + 1 < sDatas.size()) {
                                            Subject sd2 = sDatas.get(j + 1);
                                            String[] startList2 = sd2.subStartTime.split(":");
                                            String startHour2 = startList2[0];
                                            String startMinute2 = startList2[1];
                                            int startHourToInt2 = Integer.parseInt(startHour2);
                                            int startMinuteToInt2 = Integer.parseInt(startMinute2);

                                            // The gap to the next subject in minutes, stored as
                                            // remain / 5 units; any remainder under five minutes
                                            // is dropped.
                                            int remain = (startHourToInt2 - startHour)*60 + startMinuteToInt2 - startM - size;
                                            if(remain > 0) {
                                                marginLists.add(remain / 5);
                                                layoutLists.add(0);
                                            }

                                        }
                                    } else {
                                        layoutLists.add(0);
                                        marginLists.add(0);
                                    }
                                }else if (end > 0) {
                                    if(size >= heightSize)
                                        size = heightSize;
                                    // A leading gap is added for the first subject, or for the
                                    // second when the first produced an empty 0/0 pair.
                                    if(j == 0) {
                                        if((start * 60 + startMinuteToInt - startM)/5 > 0){
                                            marginLists.add((start * 60 + startMinuteToInt - startM)/5);
                                            layoutLists.add(0);
                                        }
                                    }
                                    else if(j == 1){
                                        int layoutId = layoutLists.get(j-1);
                                        int marginId = marginLists.get(j-1);
                                        if(layoutId == 0 && marginId == 0){
                                            int remain = start * 60 + startMinuteToInt - startM;
                                            if(remain > 0) {
                                                marginLists.add(remain/5);
                                                layoutLists.add(0);
                                            }
                                        }
                                    }

                                    layoutLists.add(size / 5);
                                    marginLists.add(0);

                                    if (j + 1 < sDatas.size()) {
                                        Subject sd2 = sDatas.get(j + 1);
                                        String[] startList2 = sd2.subStartTime.split(":");
                                        String startHour2 = startList2[0];
                                        String startMinute2 = startList2[1];
                                        int startHourToInt2 = Integer.parseInt(startHour2);
                                        int startMinuteToInt2 = Integer.parseInt(startMinute2);

                                        int remain = (startHourToInt2 - startHour)*60 + startMinuteToInt2 - startM - (start * 60 + startMinuteToInt - startM + size);
                                        if(remain > 0) {
                                            marginLists.add(remain / 5);
                                            layoutLists.add(0);
                                        }
                                    }
                                } else {
                                    layoutLists.add(0);
                                    marginLists.add(0);
                                }
                            } else {
                                size = (endHourToInt - startHourToInt) * 60 + (endMinuteToInt - startMinuteToInt);
                                // A lunch or dinner cell always fills one period of rows. The gap
                                // to the next subject is then corrected by one_period minus the
                                // meal length: a 40-minute lunch at 12:00 with a 60-minute period
                                // gives remain = -20 + 20 = 0 for a subject at 12:40.
                                if(sd.unique_id.equals("-1") || sd.unique_id.equals("-2")){
                                    size = one_period;
                                    if(sd.unique_id.equals("-1")) {
                                        isWLunch = true;
                                        isL = true;
                                    }
                                    if(sd.unique_id.equals("-2")) {
                                        isWDinner = true;
                                        isD = true;
                                    }
                                }

                                if(size >= heightSize)
                                    size = heightSize;

                                if(j == 0){
                                    if((start * 60 + startMinuteToInt - startM)/5 != 0){
                                        marginLists.add((start * 60 + startMinuteToInt - startM)/5);
                                        layoutLists.add(0);
                                    }
                                }
                                else if(j == 1){
                                    int layoutId = layoutLists.get(j-1);
                                    int marginId = marginLists.get(j-1);
                                    if(layoutId == 0 && marginId == 0){
                                        int remain = start * 60 + startMinuteToInt - startM;
                                        if(remain > 0) {
                                            marginLists.add(remain/5);
                                            layoutLists.add(0);
                                        }
                                    }
                                }

                                marginLists.add(0);
                                layoutLists.add(size / 5);

                                if (j + 1 < sDatas.size()) {
                                    Subject sd2 = sDatas.get(j + 1);
                                    String[] startList2 = sd2.subStartTime.split(":");
                                    String startHour2 = startList2[0];
                                    String startMinute2 = startList2[1];
                                    int startHourToInt2 = Integer.parseInt(startHour2);
                                    int startMinuteToInt2 = Integer.parseInt(startMinute2);

                                    int remain = (startHourToInt2 - startHour)*60 + startMinuteToInt2 - startM - (start * 60 + startMinuteToInt - startM + size);
                                    if(isL || isD){
                                        if(isL && !isD)
                                            remain += one_period-lunch_period;
                                        else if(!isL && isD)
                                            remain += one_period-dinner_period ;
                                        else{
                                            remain += one_period-lunch_period;
                                            remain += one_period-dinner_period ;
                                        }
                                    }
                                    if(remain > 0) {
                                        marginLists.add(remain / 5);
                                        layoutLists.add(0);
                                    }
                                }
                                else{
                                    // Marks dinner as the day's last entry, so the trailing gap
                                    // below is corrected for dinner only once.
                                    if(sd.unique_id.equals("-2")){
                                        isLastDinner = true;
                                    }
                                }
                            }
                        }
                        else {
                            // Hour tables measure offsets from startHour:00, without the stored
                            // start minute. A negative start means the subject began before the
                            // first hour.
                            if (start < 0) {
                                size = end * 60 + endMinuteToInt - startM;
                                if (end == 0) {
                                    if (size != 0) {
                                        if(size >= heightSize)
                                            size = heightSize;
                                        layoutLists.add(size / 5);
                                        marginLists.add(0);

                                        if (j + 1 < sDatas.size()) {
                                            Subject sd2 = sDatas.get(j + 1);
                                            String[] startList2 = sd2.subStartTime.split(":");
                                            String startHour2 = startList2[0];
                                            String startMinute2 = startList2[1];
                                            int startHourToInt2 = Integer.parseInt(startHour2);
                                            int startMinuteToInt2 = Integer.parseInt(startMinute2);

                                            int remain = (startHourToInt2 - startHour)*60 + startMinuteToInt2 - size;
                                            if(remain > 0) {
                                                marginLists.add(remain / 5);
                                                layoutLists.add(0);
                                            }
                                        }
                                    } else {
                                        layoutLists.add(0);
                                        marginLists.add(0);
                                    }
                                } else if (end > 0) {
                                    if(size >= heightSize)
                                        size = heightSize;
                                    layoutLists.add(size / 5);
                                    marginLists.add(0);

                                    if (j + 1 < sDatas.size()) {
                                        Subject sd2 = sDatas.get(j + 1);
                                        String[] startList2 = sd2.subStartTime.split(":");
                                        String startHour2 = startList2[0];
                                        String startMinute2 = startList2[1];
                                        int startHourToInt2 = Integer.parseInt(startHour2);
                                        int startMinuteToInt2 = Integer.parseInt(startMinute2);

                                        int remain = (startHourToInt2 - startHour)*60 + startMinuteToInt2 - size;
                                        if(remain > 0) {
                                            marginLists.add(remain / 5);
                                            layoutLists.add(0);
                                        }
                                    }
                                } else {
                                    layoutLists.add(0);
                                    marginLists.add(0);
                                }
                            } else {
                                size = (endHourToInt - startHourToInt) * 60 + (endMinuteToInt - startMinuteToInt);
                                if(size >= heightSize)
                                    size = heightSize;

                                if(j == 0){
                                    // For example startHour 9 and a subject at 10:30 give start 1
                                    // and a leading gap of 90 / 5 = 18 units.
                                    if(startMinuteToInt/5 + start != 0){
                                        marginLists.add((start * 60 + startMinuteToInt)/5);
                                        layoutLists.add(0);
                                    }
                                }
                                else if(j == 1){
                                    int layoutId = layoutLists.get(j-1);
                                    int marginId = marginLists.get(j-1);
                                    if(layoutId == 0 && marginId == 0){
                                        int remain = start * 60 + startMinuteToInt;
                                        if(remain > 0) {
                                            marginLists.add(remain/5);
                                            layoutLists.add(0);
                                        }
                                    }
                                }

                                marginLists.add(0);
                                layoutLists.add(size / 5);

                                if (j + 1 < sDatas.size()) {
                                    Subject sd2 = sDatas.get(j + 1);
                                    String[] startList2 = sd2.subStartTime.split(":");
                                    String startHour2 = startList2[0];
                                    String startMinute2 = startList2[1];
                                    int startHourToInt2 = Integer.parseInt(startHour2);
                                    int startMinuteToInt2 = Integer.parseInt(startMinute2);

                                    // For example a 10:30–11:20 subject (size 50) followed by one
                                    // at 12:00 with startHour 9 gives 180 - 140 = 40 minutes, so 8
                                    // units.
                                    int remain = (startHourToInt2 - startHour)*60 + startMinuteToInt2 - (start * 60 + startMinuteToInt + size);
                                    if(remain > 0) {
                                        marginLists.add(remain / 5);
                                        layoutLists.add(0);
                                    }
                                }
                            }
                        }

                        if(table_type == 0 || table_type == 2) {
                            // For example a 480-minute day whose subject ends at 14:00 with
                            // startHour 9 leaves 480 - 300 = 180 minutes, so a trailing gap of 36
                            // units.
                            weightSum -= end*60+endMinuteToInt;
                        }
                        else{
                            // Period tables subtract the subject's start offset plus its size,
                            // then the same meal correction used for the gaps.
                            weightSum -= start * 60 + startMinuteToInt - startM + size;
                            if(isWLunch || isWDinner){
                                if(isWLunch && !isWDinner) {
                                    weightSum -= one_period -lunch_period;
                                }
                                else if(!isWLunch && isWDinner){
                                    weightSum -= one_period -dinner_period;
                                }
                                else{
                                    weightSum -= one_period -lunch_period;
                                    if(!isLastDinner)
                                        weightSum -= one_period -dinner_period;
                                }
                            }
                        }
                    }

                    // The remaining time under the last subject becomes a trailing margin, so the
                    // column fills the whole grid height.
                    if (weightSum > 0) {
                        marginLists.add(weightSum / 5);
                        layoutLists.add(0);
                    }

                    layoutDict.put(key, layoutLists);
                    marginDict.put(key, marginLists);
                }
            }

            // -- view 생성 -- //
            Log.d("TAG", "rows : "+rows);
            // Third pass, one column per visible day. temp_height and temp_row track the pixels
            // and rows still free, and k is the next subject in the day's sorted list.
            for (int dayIdx = startDay; dayIdx < startDay+7; dayIdx++) {
                int temp_height = changed_height;
                int temp_row = rows;
                LinkedList<Subject> sDatas  = null;
                LinkedList<Integer> layoutLists  = null;
                LinkedList<Integer> marginLists = null;

                if(startDay > endDay) {
                    if(dayIdx >= startDay && dayIdx <= endDay+7) {
                        if(dayIdx >= 7) {
                            sDatas = subjectDict.get(kDays[dayIdx-7]);
                            layoutLists = layoutDict.get(kDays[dayIdx-7]);
                            marginLists = marginDict.get(kDays[dayIdx-7]);
                        }
                        else{
                            sDatas = subjectDict.get(kDays[dayIdx]);
                            layoutLists = layoutDict.get(kDays[dayIdx]);
                            marginLists = marginDict.get(kDays[dayIdx]);
                        }
                    }
                }
                else{
                    if(dayIdx >= startDay && dayIdx <= endDay) {
                        sDatas = subjectDict.get(kDays[dayIdx]);
                        layoutLists = layoutDict.get(kDays[dayIdx]);
                        marginLists = marginDict.get(kDays[dayIdx]);
                    }
                }

                k = 0;
                int checkWeight = 0;

                if(layoutLists != null){
                    for (int j = 0; j < layoutLists.size(); j++) {
                        int lw = layoutLists.get(j);
                        int mw = marginLists.get(j);
                        // If the running total goes past the grid's row count, the overflowing
                        // span is trimmed. For example 84 rows, a total of 80 and a 10-unit span
                        // give delta -6, so the span becomes 4.
                        int weight = lw + mw;

                        checkWeight += weight;
                        int delta = heightSize/5-checkWeight;

                        if(delta < 0){
                            if(lw != 0 || mw != 0){
                                if(lw == 0)
                                    mw += delta;
                                else if(mw == 0)
                                    lw += delta;
                            }
                            checkWeight += delta;
                        }

                        if(lw < 0) lw = 0;
                        if(mw < 0) mw = 0;

                        // Cells use layouts named "clock_view" plus the unit count. getIdentifier
                        // returns 0 when no such layout exists, and a 0/0 pair only moves k on, so
                        // it stays aligned with the subject list.
                        int lId = 0;
                        if(lw != 0)
                            lId = getResources().getIdentifier("clock_view" + lw, "layout", mActivity.getPackageName());
                        int mId = 0;
                        if(mw != 0)
                            mId = getResources().getIdentifier("clock_view" + mw, "layout", mActivity.getPackageName());

                        if(lId == 0 && mId == 0) { // 생성할 게 없는 경우.
                            k++;
                            continue;
                        }

                        int hp=0;

                        if(lId == 0){ // 이경우는 margin만

                            // Height is summed one whole period at a time, then the remainder, so
                            // rounding matches the time-column rows. For example 30 units with
                            // 60-minute periods: 2 × 226 + (int)(6 × 18.86) = 452 + 113 = 565 px.
                            int t =  mw/(one_period/5);
                            int s = mw%(one_period/5);

                            for(int b = 0; b< t; b++){
                                hp += (int)((one_period/5)*minimumSize);
                            }

                            hp += (int)((s)*minimumSize);

                            // Clamps a span that would go past the bottom to the height and rows
                            // still free.
                            if(temp_height<hp){
                                hp = temp_height;
                                mw = temp_row;
                            }

                            RelativeLayout mv=(RelativeLayout) mInflater.inflate(mId, null);

                            GridLayout.LayoutParams marginP = new GridLayout.LayoutParams();
                            marginP.height = hp;
                            // Screen width minus the 40dp time column, split evenly. For example
                            // (1080 - 120) / 5 days gives 192 px.
                            marginP.width = (int)((singleton.displayMetrics.widthPixels - 40*singleton.density)/delta_day);
                            marginP.columnSpec=GridLayout.spec(dayIdx-startDay);
                            // The row span starts at the rows already used in this column.
                            marginP.rowSpec=GridLayout.spec((rows-temp_row),mw);
                            mv.setLayoutParams(marginP);

                            class_grid.addView(mv);
                            temp_row = temp_row-mw;
                            temp_height = temp_height-hp;

                            continue;
                        }

                        // Stops once every subject of the day has a cell.
                        if(sDatas.size() == k ){
                            break;
                        }

                        int t =  lw/(one_period/5);
                        int s = lw%(one_period/5);

                        for(int b = 0; b< t; b++){
                            hp += (int)((one_period/5)*minimumSize);
                        }
                        hp += (int)((s)*minimumSize);

                        if(temp_height<hp){
                            hp = temp_height;
                            lw = temp_row;
                        }

                        Subject sd = sDatas.get(k);

                        RelativeLayout lv = (RelativeLayout) mInflater.inflate(lId, null);
                        GridLayout.LayoutParams layoutP = new GridLayout.LayoutParams();
                        layoutP.height = hp;
                        layoutP.width = (int)((singleton.displayMetrics.widthPixels - 40*singleton.density)/delta_day);

                        layoutP.columnSpec= GridLayout.spec(dayIdx-startDay);
                        layoutP.rowSpec= GridLayout.spec((rows-temp_row),lw);

                        lv.setLayoutParams(layoutP);

                        // An 8dp badge in the top-right corner with 3dp margins. The end rules on
                        // API 17+ mirror it for right-to-left layouts.
                        RelativeLayout.LayoutParams nnp = new RelativeLayout.LayoutParams((int)(8*singleton.density), (int)(8*singleton.density));
                        nnp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        nnp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        nnp.setMargins(0, (int)(3*singleton.density), (int)(3*singleton.density), 0);
                        if(Build.VERSION.SDK_INT >= 17) {
                            nnp.addRule(RelativeLayout.ALIGN_PARENT_END);
                            nnp.setMarginEnd((int) (3 * singleton.density));
                        }
                        ImageView new_note = new ImageView(mActivity);
                        new_note.setLayoutParams(nnp);
                        new_note.setImageResource(R.drawable.ic_class_new_note);
                        new_note.setTag("alarm");
                        lv.addView(new_note);
                        new_note.setVisibility(View.GONE);

                        TextView startTime = (TextView)lv.findViewById(R.id.startTime);
                        TextView subjectName=(TextView)lv.findViewById(R.id.subjectName);
                        TextView classRoom=(TextView)lv.findViewById(R.id.classRoom);
                        TextView profName = (TextView)lv.findViewById(R.id.profName);
                        TextView endTime=(TextView)lv.findViewById(R.id.endTime);
                        final ImageView icon=(ImageView)lv.findViewById(R.id.icon);

                        // The sticker drawable is named "sti_" plus emoticon_id. getIdentifier
                        // gives 0 when no such drawable exists.
                        icon.setImageResource(getResources().getIdentifier("sti_"+sd.emoticon_id, "drawable", mActivity.getPackageName()));

                        if(viewType == 0){ // 과목 + 강의실
                            subjectName.setVisibility(View.VISIBLE);
                            classRoom.setVisibility(View.VISIBLE);
                            profName.setVisibility(View.GONE);
                        }
                        else if(viewType == 1){ // 과목 이름만
                            subjectName.setVisibility(View.VISIBLE);
                            classRoom.setVisibility(View.GONE);
                            profName.setVisibility(View.GONE);
                        }
                        else if(viewType == 2){ // 과목 + 교수님 성함
                            subjectName.setVisibility(View.VISIBLE);
                            classRoom.setVisibility(View.GONE);
                            profName.setVisibility(View.VISIBLE);
                        }else{
                            subjectName.setVisibility(View.VISIBLE);
                            classRoom.setVisibility(View.VISIBLE);
                            profName.setVisibility(View.VISIBLE);
                        }

                        if(isShowStartTime == 1) {
                            startTime.setVisibility(View.VISIBLE);
                        }
                        else{
                            startTime.setVisibility(View.GONE);
                        }

                        if(isShowEndTime == 1) {
                            endTime.setVisibility(View.VISIBLE);
                        }
                        else{
                            endTime.setVisibility(View.GONE);
                        }

                        String time = ClassUpUtil.dateLocalization(mActivity, sd.subStartTime, "HH:mm", -1,3);
                        String time2 = ClassUpUtil.dateLocalization(mActivity, sd.subEndTime, "HH:mm", -1,3);

                        startTime.setText(time);
                        endTime.setText(time2);
                        // Lunch and dinner cells show only their name, whatever the view type.
                        if("-1".equals(sd.unique_id) || "-2".equals(sd.unique_id)){
                            subjectName.setVisibility(View.VISIBLE);
                            classRoom.setVisibility(View.GONE);
                            profName.setVisibility(View.GONE);
                            subjectName.setText(sd.subjectName);
                        }else{
                            subjectName.setText(sd.subjectName);
                            classRoom.setText(sd.classRoom);
                            profName.setText(sd.classProf);
                        }


                        int defaultColor = ClassUpApplication.tt_colors[35];
                        int stc;

                        if(subjectTextColor > 35) {
                            stc = ClassUpUtil.intColorWithInt(subjectTextColor);
                        }
                        else {
                            stc = ClassUpApplication.tt_colors[subjectTextColor];
                        }

                        startTime.setTextColor(stc);
                        endTime.setTextColor(stc);
                        subjectName.setTextColor(stc);
                        classRoom.setTextColor(stc);
                        profName.setTextColor(stc);

                        startTime.setTextSize(8);
                        endTime.setTextSize(8);

                        subjectName.setTextSize(textSize);
                        classRoom.setTextSize(textSize);
                        profName.setTextSize(textSize);

                        RelativeLayout cv = (RelativeLayout)lv.findViewById(R.id.clockView);
                        GradientDrawable gd;
                        // Colour indexes above 110 are turned into a drawable by
                        // ClassUpUtil.colorWithInt. Smaller ones make a bottom-to-top gradient
                        // from the colors and end_colors palettes.
                        if(sd.color > 110) {
                            gd = ClassUpUtil.colorWithInt(sd.color);
                        }
                        else {
                            gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                                    new int[]{ClassUpApplication.colors[sd.color], ClassUpApplication.end_colors[sd.color]});
                        }

                        gd.setCornerRadius(0f);
                        cv.setBackgroundDrawable(gd);

                        Drawable d4=cv.getBackground();

                        // A percentage times 2.55 gives the 0–255 alpha, so 60 becomes 153. With a
                        // wallpaper, 100 percent becomes 204 so the wallpaper still shows through.
                        if(isBackground == 1) {
                            if(subjectAlpha == 100)
                                d4.setAlpha(204);
                            else
                                d4.setAlpha((int) (subjectAlpha*2.55));
                        }
                        else{
                            d4.setAlpha((int) (subjectAlpha*2.55));
                        }

                        lv.setOnClickListener(subjectBtnPressed);
                        lv.setOnLongClickListener(subjectLongBtnPressed);

                        // The tag is the key that the click handlers, updateTableView and
                        // removeSubjectButton all use to find a subject.
                        lv.setTag(sd.unique_id);

                        String timestamp = singleton.prefs.getString("SA:"+sd.unique_id, "0000000000000");
                        String last_timestamp = singleton.prefs.getString("Last:"+sd.unique_id, "0000000000000");

                        // The same badge rule as updateTableView: shown only when the "SA:"
                        // timestamp is greater than the "Last:" one.
                        if(Long.parseLong(timestamp) > Long.parseLong(last_timestamp)) {
                            new_note.setVisibility(View.VISIBLE);
                        }
                        else{
                            new_note.setVisibility(View.GONE);
                        }

                        class_grid.addView(lv);
                        saveButton.add(lv);

                        // Moves the free rows and height down so the next span starts directly
                        // below this cell.
                        temp_row = temp_row-lw;
                        k++;
                        temp_height = temp_height-hp;
                    }
                }
            }

        }
    }
    /**
     * Finds the latest weekday used by any real subject and stores it as the end day when it is
     * later. Days matching neither the Korean nor the English Monday to Saturday names count as 6.
     * maxDay starts at 4, so Saturday gives 5 and Friday changes nothing.
     */
    public void checkEndDay(int endDay){
        String[] kDays = {"월", "화", "수", "목", "금", "토", "일"};
        String[] eDays = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

        ClassUpApplication singleton = ClassUpApplication.getInstance();

        classUpDbAdapter dbAdapter;
        int maxDay = 4;
        for(Subject sd : singleton.mySubjects){
            if(!"-1".equals(sd.unique_id) && !"-2".equals(sd.unique_id)) {
                int subjectEndDay;
                if (kDays[0].equals(sd.subjectDay) || eDays[0].equals(sd.subjectDay)) {
                    subjectEndDay = 0;
                } else if (kDays[1].equals(sd.subjectDay) || eDays[1].equals(sd.subjectDay)) {
                    subjectEndDay = 1;
                } else if (kDays[2].equals(sd.subjectDay) || eDays[2].equals(sd.subjectDay)) {
                    subjectEndDay = 2;
                } else if (kDays[3].equals(sd.subjectDay) || eDays[3].equals(sd.subjectDay)) {
                    subjectEndDay = 3;
                } else if (kDays[4].equals(sd.subjectDay) || eDays[4].equals(sd.subjectDay)) {
                    subjectEndDay = 4;
                } else if (kDays[5].equals(sd.subjectDay) || eDays[5].equals(sd.subjectDay)) {
                    subjectEndDay = 5;
                } else {
                    subjectEndDay = 6;
                }

                if (maxDay < subjectEndDay)
                    maxDay = subjectEndDay;
            }
        }

        if(endDay < maxDay){
            dbAdapter = classUpDbAdapter.getInstance(mActivity);
            dbAdapter.updateTimetableEndDay(singleton.prefs.getString("main_server_id", "0"), maxDay);

            singleton.prefsEditor.putInt("main_endDay", maxDay);
            singleton.prefsEditor.commit();
        }
    }
    /**
     * Finds the earliest start and latest end over mySubjects, including lunch and dinner entries,
     * and sets the row range from them. It reads mySubjects.get(0) without a check, so callers
     * first make sure the list is not empty.
     */
    public void setStartEndHourAndMinute(){

        ClassUpApplication singleton = ClassUpApplication.getInstance();

        int startH = singleton.prefs.getInt("main_startHour", 8);
        int startM = singleton.prefs.getInt("main_startMinute", 0);
        int table_type = singleton.prefs.getInt("main_table_type", 0);
        int lesson_period =  singleton.prefs.getInt("main_lesson_period", 50);
        int pause_period =  singleton.prefs.getInt("main_pause_period", 10);
        int one_period =lesson_period+pause_period;

        int isLunch = singleton.prefs.getInt("main_isLunch", 0);
        int lunch_period = singleton.prefs.getInt("main_lunch_period", 60);
        int isDinner = singleton.prefs.getInt("main_isDinner", 0);
        int dinner_period = singleton.prefs.getInt("main_dinner_period", 60);

        Subject first = singleton.mySubjects.get(0);

        String[] f_s = first.subStartTime.split(":");
        String[] f_e = first.subEndTime.split(":");

        int f_sH = Integer.parseInt(f_s[0]);
        int f_sM = Integer.parseInt(f_s[1]);
        int f_eH = Integer.parseInt(f_e[0]);
        int f_eM = Integer.parseInt(f_e[1]);

        int min = f_sH*60+f_sM;
        int max = f_eH*60+f_eM;

        for(int i=1;i<singleton.mySubjects.size();i++) {
            Subject sd = singleton.mySubjects.get(i);

            String[] sArr = sd.subStartTime.split(":");
            String[] eArr = sd.subEndTime.split(":");

            int sH = Integer.parseInt(sArr[0]);
            int sM = Integer.parseInt(sArr[1]);

            int eH = Integer.parseInt(eArr[0]);
            int eM = Integer.parseInt(eArr[1]);

            int toMin = sH*60+sM;
            int toMax = eH*60+eM;

            if(min > toMin) min = toMin;
            if(max < toMax) max = toMax;
        }

        // For example 9:10 to 15:00 gives startHour 9 and endHour 15. An end exactly on the hour
        // drops to 14, so delta_period is 6.
        if(table_type == 0) {
            startHour = min / 60;
            endHour = max / 60;
            if(max%60 == 0){
                endHour = endHour -1;
            }
            delta_period = endHour - startHour + 1;
        }
        else{
            startHour = startH;

            int total_minute = max - (startH*60+startM);

            // A subject earlier than the stored start sets the start hour to 0 in the database,
            // resets main_server_id to "0" and restarts the activity.
            if(min < (startH*60+startM)) {
                classUpDbAdapter dbAdapter;
                dbAdapter = classUpDbAdapter.getInstance(mActivity);
                dbAdapter.updateTimetableStartHour(singleton.prefs.getString("main_server_id", "0"), 0);
                singleton.prefsEditor.putString("main_server_id", "0");
                singleton.prefsEditor.commit();

                Intent intent = new Intent(mActivity, ClassUpActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(intent);
            }
            else {

                // For example a 9:00 start, a latest end of 15:50 and a 60-minute lunch: 410 - 60
                // = 350 minutes, 350 / 60 is 5 with 50 left over, so 6 periods.
                if(isLunch == 1)
                    total_minute -= lunch_period;
                if(isDinner == 1)
                    total_minute -= dinner_period;

                delta_period = total_minute / one_period;

                if (total_minute%one_period != 0) {
                    delta_period = delta_period+1;
                }
            }
        }
    }

    /**
     * Reconciles the main table's wallpaper with the stored timestamp, but only after a successful
     * timetable sync. Without a timestamp it creates a file, records it and uploads it. With one,
     * it compares local failed and uploaded files with the timestamp and keeps, re-uploads or
     * downloads. Finally it shows the best local file in backView.
     */
    public void setBackgroundImage()
    {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(mActivity);
        String server_id = singleton.prefs.getString("main_server_id", "0");
        String background_timestamp = singleton.prefs.getString("main_background_timestamp", null);
        int table_status = singleton.prefs.getInt("main_status", 0);
        String table_server_timestamp = singleton.prefs.getString("main_server_timestamp", null);
        String table_update_timestamp = singleton.prefs.getString("main_update_timestamp", null);

        Log.d("classFragment", "background_timestamp : " + background_timestamp);
        if(singleton.prefs.getBoolean("IsCanBackgroundSync", false)) {
            int background_type = singleton.prefs.getInt("main_background_type", 1);
            int background_number = singleton.prefs.getInt("main_background_number", 0);
            if(background_timestamp == null){
                int isBackground = singleton.prefs.getInt("main_isBackground", 0);
                int color = singleton.prefs.getInt("main_color", 35);
                int subjectTextColor = singleton.prefs.getInt("main_subjectTextColor", 35);
                int subjectAlpha = singleton.prefs.getInt("main_subjectAlpha", 100);

                // A table without an image wallpaper gets a generated default file. The last
                // database argument is 0 only when status is 0 and no server timestamp is stored.
                if(isBackground != 1){
                    String failedIntermediatePath = singleton.failed_timetable_background_dir + server_id +"/";
                    File failedIntermediateFile = new File(failedIntermediatePath);
                    if (!failedIntermediateFile.exists()) {
                        failedIntermediateFile.mkdirs();
                    }
                    background_timestamp = ClassUpUtil.getTimestamp();

                    // Files are named <id>_<timestamp>_background_timetable.jpeg, which splits on
                    // "_" into the four parts that the arr.length == 4 checks below expect.
                    String filePath = singleton.failed_timetable_background_dir + server_id + "/" + server_id + "_" + background_timestamp + "_background_timetable.jpeg";

                    ClassUpUtil.createDefaultBackground(mActivity, filePath);

                    if(table_status == 0 && table_server_timestamp == null)
                        dbAdapter.updateTimetableBackground(server_id, table_update_timestamp, color, 1, subjectTextColor, subjectAlpha, 0);
                    else
                        dbAdapter.updateTimetableBackground(server_id, table_update_timestamp, color, 1, subjectTextColor, subjectAlpha, 1);

                    Log.d("TAG", "here!!1111");
                    singleton.prefsEditor.putString("main_background_timestamp", background_timestamp);
                    dbAdapter.updateTimetableBackgroundToDatabaseWithTimestamp(server_id, background_timestamp, background_type, background_number);

                }else{
                    // no background_timestamp but isBackground == 1
                    String failedIntermediatePath = singleton.failed_timetable_background_dir + server_id +"/";
                    File failedIntermediateFile = new File(failedIntermediatePath);
                    // Only when the failed directory is missing: the older layout is searched,
                    // then the bundled drawables are used. If the directory exists, only a log
                    // line is written.
                    if(!failedIntermediateFile.exists()){
                        Log.d("TAG", "here!!222222");
                        String path = singleton.directory+"/";
                        File directory = new File(path);
                        String[] list = directory.list();
                        if(list != null && list.length > 0){
                            Log.d("TAG", "here!!333333");
                            boolean isExist = false;
                            for(String str : list){
                                if(str.contains("background_")){
                                    String arr[] = str.split("_");
                                    if(arr.length == 2){
                                        String unique_id = arr[1].split(".jpeg")[0];
                                        if(server_id.equals(unique_id)){
                                            if(!failedIntermediateFile.exists()) {
                                                failedIntermediateFile.mkdirs();
                                            }
                                            isExist = true;
                                            background_timestamp = ClassUpUtil.getTimestamp();
                                            String filePath = singleton.failed_timetable_background_dir + unique_id +"/" + unique_id + "_"+background_timestamp+"_background_timetable.jpeg";
                                            // The older file is copied into the failed directory
                                            // with background type 2, so it gets uploaded below.
                                            ClassUpUtil.copyImageFiles(singleton.directory + "/" + str, filePath);
                                            Log.d("TAG", "here!!444444");
                                            singleton.prefsEditor.putString("main_background_timestamp", background_timestamp);
                                            dbAdapter.updateTimetableBackgroundToDatabaseWithTimestamp(server_id, background_timestamp, 2, 0);
                                        }
                                    }
                                }
                            }
                            if(!isExist){
                                String intermediatePath = singleton.timetable_background_dir + server_id +"/";
                                File intermediateFile = new File(intermediatePath);
                                if (!intermediateFile.exists()) {
                                    intermediateFile.mkdirs();
                                }

                                // Entry 0 is a placeholder, so background_number + 1 picks the
                                // drawable. Number 10 gives bg_timetable_11, and 11 or more resets
                                // to 0, which gives bg_timetable_1.
                                int[] backImgs = {0, R.drawable.bg_timetable_1, R.drawable.bg_timetable_2, R.drawable.bg_timetable_3, R.drawable.bg_timetable_4, R.drawable.bg_timetable_5, R.drawable.bg_timetable_6, R.drawable.bg_timetable_7, R.drawable.bg_timetable_8, R.drawable.bg_timetable_9, R.drawable.bg_timetable_10, R.drawable.bg_timetable_11};
                                if(background_number+1 >= backImgs.length)
                                    background_number = 0;

                                Bitmap bitmap = null;
                                try {
                                    // getResources needs the fragment attached. If decoding does
                                    // not happen, the bitmap stays null and the file is created
                                    // empty.
                                    if (isAdded()) {
                                        bitmap = BitmapFactory.decodeResource(getResources(), backImgs[background_number+1]);
                                    }
                                }catch(IllegalStateException e){ }
                                background_timestamp = ClassUpUtil.getTimestamp();
                                String filePath = singleton.timetable_background_dir + server_id +"/" + server_id + "_"+background_timestamp+"_background_timetable.jpeg";
                                File rFile = new File(filePath);
                                OutputStream rOut=null;
                                try { rOut = new FileOutputStream(rFile); } catch (FileNotFoundException e1) { e1.printStackTrace(); }
                                if(bitmap != null) {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, rOut);
                                }
                                try { rOut.close(); } catch (IOException e1) { e1.printStackTrace(); }

                                singleton.prefsEditor.putString("main_background_timestamp", background_timestamp);
                                dbAdapter.updateTimetableBackgroundToDatabaseWithTimestamp(server_id, background_timestamp, 1, background_number);
                            }
                        } else { // 아무것도 없는 경우
                            Log.d("TAG", "here!!5555555");
                            String intermediatePath = singleton.timetable_background_dir + server_id +"/";
                            File intermediateFile = new File(intermediatePath);
                            if (!intermediateFile.exists()) {
                                intermediateFile.mkdirs();
                            }
                            int[] backImgs = {0, R.drawable.bg_timetable_1, R.drawable.bg_timetable_2, R.drawable.bg_timetable_3, R.drawable.bg_timetable_4, R.drawable.bg_timetable_5, R.drawable.bg_timetable_6, R.drawable.bg_timetable_7, R.drawable.bg_timetable_8, R.drawable.bg_timetable_9, R.drawable.bg_timetable_10, R.drawable.bg_timetable_11};
                            if(background_number+1 >= backImgs.length)
                                background_number = 0;

                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), backImgs[background_number+1]);

                            background_timestamp = ClassUpUtil.getTimestamp();
                            String filePath = singleton.timetable_background_dir + server_id +"/" + server_id + "_"+background_timestamp+"_background_timetable.jpeg";
                            File rFile = new File(filePath);
                            OutputStream rOut=null;
                            try { rOut = new FileOutputStream(rFile); } catch (FileNotFoundException e1) { e1.printStackTrace(); }
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, rOut);

                            try { rOut.close(); } catch (IOException e1) { e1.printStackTrace(); }

                            singleton.prefsEditor.putString("main_background_timestamp", background_timestamp);
                            dbAdapter.updateTimetableBackgroundToDatabaseWithTimestamp(server_id, background_timestamp, 1, background_number);
                        }
                    }
                    else {
                        Log.d("TAG", "here!!666666");
                    }
                }
                // Every branch without a timestamp ends here: type and number are saved, the
                // pending upload is queued and started, and the timetable is posted.
                singleton.prefsEditor.putInt("main_background_type", background_type);
                singleton.prefsEditor.putInt("main_background_number", background_number);
                singleton.prefsEditor.commit();
                UploadImageProcess.makeFailedTimetableBackgroundDatas();
                UploadImageProcess.uploadTimetableBackground(mActivity);

                ClassUpDbUtil.readUnprocessedTimetableFromDatabase(mActivity);
                postTimetable();
            }
            else {// background_timestamp가 있는 경우
                File uf = new File(singleton.timetable_background_dir+server_id+"/");
                String[] directoryContents = uf.list();
                File ff = new File(singleton.failed_timetable_background_dir+server_id+"/");
                String[] failedDirectoryContents = ff.list();
                // At least one local file exists in the uploaded or the failed directory.
                if((directoryContents != null && directoryContents.length != 0) || (failedDirectoryContents != null && failedDirectoryContents.length != 0)) {
                    if(failedDirectoryContents != null && failedDirectoryContents.length > 0) {
                        String fileName = failedDirectoryContents[0];
                        String[] arr = fileName.split("_");
                        Log.d("classFragment", "arr : " + fileName);
                        if(arr.length == 4) {
                            Log.d("classFragment", "background_type : " + background_type);
                            Log.d("classFragment", "background_timestamp : " + background_timestamp + ", failed_background_timestamp : " + arr[1]);
                            String failed_background_timestamp = arr[1];

                            Long long_background_timestamp =  Long.parseLong(background_timestamp);
                            Long long_failed_background_timestamp = Long.parseLong(failed_background_timestamp);
                            // The failed file is as new as or newer than the stored timestamp, so
                            // its timestamp is adopted. Type 1 copies it to the uploaded directory
                            // and empties the failed one; any other type retries the upload.
                            if(long_background_timestamp.compareTo(long_failed_background_timestamp) <= 0) {

                                background_timestamp = failed_background_timestamp;
                                if(background_type == 1) {
                                    String intermediatePath = singleton.timetable_background_dir + server_id + "/";
                                    File intermediateFile = new File(intermediatePath);
                                    if (!intermediateFile.exists()) {
                                        intermediateFile.mkdirs();
                                    }

                                    String srcPath = singleton.failed_timetable_background_dir + server_id + "/" + server_id + "_" + background_timestamp + "_background_timetable.jpeg";
                                    String objPath = singleton.timetable_background_dir + server_id + "/" + server_id + "_" + background_timestamp + "_background_timetable.jpeg";
                                    ClassUpUtil.copyImageFiles(srcPath, objPath);

                                    if(ff.listFiles() != null){
                                        for (File failedFile : ff.listFiles()) {
                                            if (failedFile.exists())
                                                failedFile.delete();
                                        }
                                    }
                                }
                                else{
                                    // background type 2번인 경우
                                    Log.d("classFragment", "UploadFailed");
                                    UploadImageProcess.makeFailedTimetableBackgroundDatas();
                                    UploadImageProcess.uploadTimetableBackground(mActivity);
                                }
                            }
                            else{
                                // The stored timestamp is newer than the failed file, so the image
                                // is downloaded: a default wallpaper numbered background_number +
                                // 1 for type 1, or the table's own file.
                                String url;
                                // 서버에서 받아오기.
                                if (background_type == 1)
                                    url = "https://s3-us-west-2.amazonaws.com/timetable-assets/timetable_background/default_wallpaper/bg_timetable_" + (background_number + 1) + ".jpg";
                                else
                                    url = "https://s3-us-west-2.amazonaws.com/timetable-assets/timetable_background/" + server_id + "/" + server_id + "_" + background_timestamp + "_background_timetable.jpeg";

                                FrescoImageGetter imageGetter = new FrescoImageGetter(mActivity, url, 2, server_id, background_timestamp);
                                imageGetter.setDownloadImageListener(new FrescoImageGetter.DownloadImageListener() {
                                    @Override
                                    public void finishDownloadImage(Bitmap bitmap, String server_id, int type, int pos, SimpleDraweeView view) {
                                    }

                                    @Override
                                    public void finishDownloadImage(Bitmap bitmap, String server_id, String background_timestamp) {
                                        ClassUpApplication singleton = ClassUpApplication.getInstance();
                                        String intermediatePath = singleton.timetable_background_dir + server_id + "/";
                                        File intermediateFile = new File(intermediatePath);
                                        if (!intermediateFile.exists()) {
                                            intermediateFile.mkdirs();
                                        }

                                        String filePath = singleton.timetable_background_dir + server_id + "/" + server_id + "_" + background_timestamp + "_background_timetable.jpeg";

                                        if (bitmap != null) {
                                            FrescoImageGetter.saveImage(bitmap, filePath);
                                            Log.d("classFragment", "here in down success! " + server_id);
                                        }

                                        File ff = new File(singleton.failed_timetable_background_dir+server_id+"/");
                                        File[] failedFiles = ff.listFiles();
                                        if(failedFiles != null) {
                                            for (File failedFile : failedFiles) {
                                                String failedName = failedFile.getName();
                                                String[] arr = failedName.split("_");
                                                if (arr.length == 4) {
                                                    String failed_background_timestamp = arr[1];
                                                    Long long_background_timestamp =  Long.parseLong(background_timestamp);
                                                    Long long_failed_background_timestamp = Long.parseLong(failed_background_timestamp);
                                                    if(long_background_timestamp.compareTo(long_failed_background_timestamp) > 0) {
                                                        if(failedFile.exists()) {
                                                            failedFile.delete();
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        backView.setImageURI(Uri.parse("file://" + filePath));
                                    }

                                    @Override
                                    public void errorDownloadImage() {
                                        backView.getHierarchy().setFailureImage(R.drawable.bg_timetable_1);
                                        class_root.setBackgroundResource(R.drawable.bg_timetable_1);
                                    }
                                });
                                imageGetter.get();
                            }
                        }
                    }
                    else{
                        // Only uploaded files exist. A file with the stored timestamp means
                        // nothing is done. A newer local file is written to the database with a
                        // fresh update timestamp and posted to the server. Otherwise the image is
                        // downloaded.
                        boolean isDownload = true;
                        File[] uploadedFiles = uf.listFiles();
                        if(uploadedFiles != null && uploadedFiles.length > 0){
                            for (File file : uploadedFiles) {
                                String uploadedName = file.getName();
                                String[] arr = uploadedName.split("_");
                                if(arr.length == 4) {
                                    String unique_id = arr[0];
                                    String uploaded_background_timestamp = arr[1];
                                    Log.d("classFragment", "uploaded_background_timestamp : " + uploaded_background_timestamp);
                                    if(uploaded_background_timestamp.equals(background_timestamp)){
                                        isDownload = false;
                                        break;
                                    } else {
                                        Log.d("classFragment", "here uploaded_background_timestamp : " + uploaded_background_timestamp);
                                        Long long_uploaded_background_timestamp = Long.parseLong(uploaded_background_timestamp);
                                        Long long_background_timestamp = Long.parseLong(background_timestamp);
                                        if (long_uploaded_background_timestamp.compareTo(long_background_timestamp) > 0) {
                                            dbAdapter.updateTimetableBackgroundToDatabaseWithTimestamp(unique_id, uploaded_background_timestamp, -1, -1);
                                            dbAdapter.updateTimetableUpdateTimestampToDatabaseWithTimestamp(unique_id, ClassUpUtil.getTimestamp());

                                            ClassUpDbUtil.readUnprocessedTimetableFromDatabase(mActivity);
                                            postTimetable();

                                            isDownload = false;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        if(isDownload){
                            Log.d("classFragment", "here is just donwload");
                            String url;
                            // 서버에서 받아오기.
                            if (background_type == 1)
                                url = "https://s3-us-west-2.amazonaws.com/timetable-assets/timetable_background/default_wallpaper/bg_timetable_" + (background_number + 1) + ".jpg";
                            else
                                url = "https://s3-us-west-2.amazonaws.com/timetable-assets/timetable_background/" + server_id + "/" + server_id + "_" + background_timestamp + "_background_timetable.jpeg";

                            FrescoImageGetter imageGetter = new FrescoImageGetter(mActivity, url, 2, server_id, background_timestamp);
                            imageGetter.setDownloadImageListener(new FrescoImageGetter.DownloadImageListener() {
                                @Override
                                public void finishDownloadImage(Bitmap bitmap, String server_id, int type, int pos, SimpleDraweeView view) {
                                }

                                @Override
                                public void finishDownloadImage(Bitmap bitmap, String server_id, String background_timestamp) {
                                    ClassUpApplication singleton = ClassUpApplication.getInstance();
                                    String intermediatePath = singleton.timetable_background_dir + server_id + "/";
                                    File intermediateFile = new File(intermediatePath);
                                    if (!intermediateFile.exists()) {
                                        intermediateFile.mkdirs();
                                    }
                                    File uf = new File(singleton.timetable_background_dir+server_id+"/");
                                    File[] uploadedFiles = uf.listFiles();
                                    if(uploadedFiles != null) {
                                        for (File uploadedFile : uploadedFiles) {
                                            String uploadedName = uploadedFile.getName();
                                            String[] arr = uploadedName.split("_");
                                            if (arr.length == 4) {
                                                String uploaded_background_timestamp = arr[1];
                                                Long long_background_timestamp =  Long.parseLong(background_timestamp);
                                                Long long_uploaded_background_timestamp = Long.parseLong(uploaded_background_timestamp);
                                                if(long_background_timestamp.compareTo(long_uploaded_background_timestamp) > 0) {
                                                    if(uploadedFile.exists()) {
                                                        uploadedFile.delete();
                                                        UploadImageProcess.deleteImageWithUniqueIdAndBackgroundTimestampOrKey(mActivity, server_id, uploaded_background_timestamp, null);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    String filePath = singleton.timetable_background_dir + server_id + "/" + server_id + "_" + background_timestamp + "_background_timetable.jpeg";

                                    if (bitmap != null) {
                                        FrescoImageGetter.saveImage(bitmap, filePath);
                                        Log.d("classFragment", "here in down success! " + server_id);
                                    }

                                    backView.setImageURI(Uri.parse("file://" + filePath));
                                }

                                @Override
                                public void errorDownloadImage() {
                                    backView.getHierarchy().setFailureImage(R.drawable.bg_timetable_1);
                                    class_root.setBackgroundResource(R.drawable.bg_timetable_1);
                                }
                            });
                            imageGetter.get();
                        }
                    }
                }
                else{
                    // No local files at all, so the image described by the stored timestamp is
                    // downloaded.
                    String url;
                    if (background_type == 1)
                        url = "https://s3-us-west-2.amazonaws.com/timetable-assets/timetable_background/default_wallpaper/bg_timetable_" + (background_number + 1) + ".jpg";
                    else
                        url = "https://s3-us-west-2.amazonaws.com/timetable-assets/timetable_background/" + server_id + "/" + server_id + "_" + background_timestamp + "_background_timetable.jpeg";

                    FrescoImageGetter imageGetter = new FrescoImageGetter(mActivity, url, 2, server_id, background_timestamp);
                    imageGetter.setDownloadImageListener(new FrescoImageGetter.DownloadImageListener() {
                        @Override
                        public void finishDownloadImage(Bitmap bitmap, String server_id, int type, int pos, SimpleDraweeView view) {
                        }

                        @Override
                        public void finishDownloadImage(Bitmap bitmap, String server_id, String background_timestamp) {
                            ClassUpApplication singleton = ClassUpApplication.getInstance();
                            String intermediatePath = singleton.timetable_background_dir + server_id + "/";
                            File intermediateFile = new File(intermediatePath);
                            if (!intermediateFile.exists()) {
                                intermediateFile.mkdirs();
                            }

                            String filePath = singleton.timetable_background_dir + server_id + "/" + server_id + "_" + background_timestamp + "_background_timetable.jpeg";

                            if (bitmap != null) {
                                FrescoImageGetter.saveImage(bitmap, filePath);
                                Log.d("classFragment", "here in down success! " + server_id);
                            }

                            backView.setImageURI(Uri.parse("file://" + filePath));
                        }

                        @Override
                        public void errorDownloadImage() {
                            backView.getHierarchy().setFailureImage(R.drawable.bg_timetable_1);
                            class_root.setBackgroundResource(R.drawable.bg_timetable_1);
                        }
                    });
                    imageGetter.get();
                }
            }
        }

        // Final display. The exact files for the timestamp are checked, failed first and uploaded
        // second, so the uploaded copy wins when both exist.
        String filePath1 = singleton.failed_timetable_background_dir + server_id +"/" + server_id + "_"+background_timestamp+"_background_timetable.jpeg";
        String filePath2 = singleton.timetable_background_dir + server_id +"/" + server_id + "_"+background_timestamp+"_background_timetable.jpeg";
        Log.d("classFragment", "setBackgroundImage called : " + background_timestamp);

        if(new File(filePath1).exists()){
            Log.d("classFragment", "setBackgroundImage called failed exist");
        }

        if(new File(filePath2).exists()){
            Log.d("classFragment", "setBackgroundImage called uploaded exist");
        }


        Uri uri = null;

        if(new File(filePath1).exists()){
            Log.d("classFragment", "setBackgroundImage called when failed");
            Log.d("classFragment", "here in filepath1 exist");
            uri = Uri.parse("file://" + filePath1);
        }

        if(new File(filePath2).exists()) {
            Log.d("classFragment", "setBackgroundImage called when upload");
            Log.d("classFragment", "here in filepath2 exist");
            uri = Uri.parse("file://" + filePath2);
        }

        Log.d("classFragment", "here in last uri : " + uri);

        Log.d("classFragment", "width : " + singleton.displayMetrics.widthPixels + ", height : " + singleton.displayMetrics.heightPixels );
        // Neither exact file exists, so the first file listed in either directory is used, again
        // preferring the uploaded one.
        if(uri == null) {
            File uf = new File(singleton.timetable_background_dir+server_id+"/");
            File[] directoryFiles = uf.listFiles();
            File ff = new File(singleton.failed_timetable_background_dir+server_id+"/");
            File[] failedDirectoryFiles = ff.listFiles();

            if(failedDirectoryFiles != null && failedDirectoryFiles.length > 0) {
                filePath1 = failedDirectoryFiles[0].getAbsolutePath();
                File f = new File(filePath1);
                if (f.exists()) {
                    uri = Uri.parse("file://" + filePath1);
                }
            }

            if(directoryFiles != null && directoryFiles.length > 0) {
                filePath2 = directoryFiles[0].getAbsolutePath();
                File f = new File(filePath2);
                if (f.exists()) {
                    uri = Uri.parse("file://" + filePath2);
                }
            }
        }

        // A null URI clears the drawee.
        backView.setImageURI(uri);
    }



    View.OnClickListener subjectBtnPressed = new View.OnClickListener() {
        // Tag "0" does nothing. Lunch and dinner cells offer only a colour change. Any other
        // subject opens its event list.
        @Override
        public void onClick(View v) {
            if(v.getTag().equals("0")) return;

            if(v.getTag().equals("-1") || v.getTag().equals("-2")){
                selected = (RelativeLayout)v;
                final CharSequence[] addList = {getString(R.string.shareClass_ActionColor)};

                new MaterialDialog.Builder(mActivity).items(addList).itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                isDelBtnPressed=false;
                                isEditBtnPressed = false;
                                isColorChange=true;
                                isAddSticker = false;
                                isUUID = false;
                                isAlarm = false;
                                break;
                        }

                        if(selected != null) {
                            modySubjectProcess(selected);
                        }

                    }
                }).show();
                return;
            }

            eventSubjectProcess(v);

        }
    };

    /**
     * Runs the action picked from a cell menu. It checks isUUID first, then colour, edit and
     * sticker, and opens the matching screen with the cell's tag. With none of these set it opens
     * the alarm dialog.
     */
    public void modySubjectProcess(View v){
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        String uuid;
        if(isColorChange || isEditBtnPressed || isAddSticker || isUUID) {

            // Share link. A uuid already cached on the subject is used directly. Otherwise
            // LinkFactory creates one; status 0 shows the link, status 3 shows the service-error
            // toast, and anything else shows "Failed".
            if(isUUID){
                uuid = null;
                for(Subject sd : singleton.mySubjects){
                    if(sd.unique_id.equals(v.getTag())){
                        uuid = sd.uuid;
                        break;
                    }
                }

                if(uuid != null){
                    ClassUpUtil.makeLinkDialogWithUrl(mActivity, "https://www.timetable-sync.example/e/a/"+uuid);
                }
                else {
                    mProgress = LoadingDialog.showLoadingDialog(mActivity, null, true, null);
                    lf = new LinkFactory(mActivity, (String) v.getTag());
                    lf.setmLinkFactoryListener(new LinkFactory.LinkFactoryListener() {
                        @Override
                        public void finishLinkFactory(String uuid, int status) {
                            if(mProgress != null && mProgress.isShowing()){
                                mProgress.dismiss();
                            }
                            if(status == 0) {
                                ClassUpUtil.makeLinkDialogWithUrl(mActivity, "https://www.timetable-sync.example/e/a/"+uuid);
                            } else if(status == 3){
                                Toast.makeText(mActivity, mActivity.getString(R.string.serviceerr), Toast.LENGTH_SHORT).show();
                            } else{
                                Toast.makeText(mActivity, "Failed", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    lf.makeOpenLink(0);
                }

                isUUID = false;
                return;
            }

            Intent intent = null;
            Bundle bundle = new Bundle();
            if(isColorChange){
                // Colour 72 is used when no subject with this tag is found in mySubjects.
                int color = 72;

                for(Subject sd : singleton.mySubjects){
                    if(sd.unique_id.equals((String)v.getTag())){
                        color = sd.color;
                        break;
                    }
                }

                Log.d("classFragment", "color : " + color);

                bundle.putString("server_id", (String)v.getTag());
                bundle.putInt("color", color);
                intent = new Intent(mActivity, colorEditActivity.class);
            }
            else if(isEditBtnPressed){
                // A subject is held once for each day slot, so every entry with this id is passed
                // to the editor.
                ArrayList<Subject> editedList  = new ArrayList<Subject>();

                for(int i=0;i<singleton.mySubjects.size();i++){
                    Subject sData  = singleton.mySubjects.get(i);
                    if(sData.unique_id.equals(v.getTag())) {
                        editedList.add(sData);
                    }
                }

                bundle.putParcelableArrayList("editedList", editedList);

                intent = new Intent(mActivity, subjectEditActivity.class);
            }
            else if(isAddSticker){
                bundle.putString("server_id", (String)v.getTag());
                intent = new Intent(mActivity, stickerListActivity.class);
            }

            // intent is set here, because reaching this line needs one of isColorChange,
            // isEditBtnPressed or isAddSticker to be true.
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        }
        else{
            // 알람 등록할 수 있도록...
            makeAlarmDialog((String)v.getTag());
        }
    }

    /**
     * Opens a single-choice dialog pre-selected from the stored minutes: 0, 5, 10 and 15 map to
     * indexes 0 to 3, and any other value selects Off.
     */
    public void makeAlarmDialog(String subject_id) {

        ClassUpApplication singleton = ClassUpApplication.getInstance();

        AlertDialog.Builder aDialog = new AlertDialog.Builder(mActivity);

        alarm_id = subject_id;
        int flag = 0;

        int alarm_time = singleton.prefs.getInt("SubjectAlarmTime_"+subject_id, 0);
        if(alarm_time == 5){
            flag = 1;
        } else if(alarm_time == 10){
            flag = 2;
        } else if(alarm_time == 15){
            flag = 3;
        }

        CharSequence[] settingList;
        // For these languages the localised "Ago" string is split on spaces and the number is
        // placed after its first word. Other languages put the number in front.
        if("vi".equals(singleton.language) || "ru".equals(singleton.language) || "th".equals(singleton.language) || "ar".equals(singleton.language)) {
            String[] agoArr = getString(R.string.Ago).split(" ");
            settingList = new CharSequence[]{getString(R.string.Off), ClassUpUtil.convertToLocale(agoArr[0]+" 5 "+agoArr[1]), ClassUpUtil.convertToLocale(agoArr[0]+" 10 "+agoArr[1]), ClassUpUtil.convertToLocale(agoArr[0]+" 15 "+agoArr[1])};
        }else{
            settingList = new CharSequence[]{getString(R.string.Off), ClassUpUtil.convertToLocale("5 "+ getString(R.string.Ago)), ClassUpUtil.convertToLocale("10 "+ getString(R.string.Ago)), ClassUpUtil.convertToLocale("15 "+getString(R.string.Ago))};
        }

        aDialog.setSingleChoiceItems(settingList, flag, alarmListener);

        AlertDialog ad = aDialog.create();
        ad.show();
    }

    /**
     * Turns the chosen index back into minutes (0, 5, 10 or 15), stores them under the subject
     * saved in alarm_id, clears the mode flags and closes the dialog at once.
     */
    DialogInterface.OnClickListener alarmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int flag) {
            ClassUpApplication singleton = ClassUpApplication.getInstance();
            switch(flag){
                case 0:
                    singleton.prefsEditor.putInt("SubjectAlarmTime_"+alarm_id, 0);
                    break;
                case 1:
                    singleton.prefsEditor.putInt("SubjectAlarmTime_"+alarm_id, 5);
                    break;
                case 2:
                    singleton.prefsEditor.putInt("SubjectAlarmTime_"+alarm_id, 10);
                    break;
                case 3:
                    singleton.prefsEditor.putInt("SubjectAlarmTime_"+alarm_id, 15);
                    break;
            }
            singleton.prefsEditor.commit();

            isDelBtnPressed=false;
            isEditBtnPressed = false;
            isColorChange=false;
            isAddSticker = false;
            isAlarm = false;

            dialog.dismiss();

        }
    };


    /**
     * Deletes a subject from the current table. It looks the subject up in allSubjects to choose
     * between a database delete and setting status 2, then detaches its notes, redraws the grid,
     * resets its preferences and posts the change.
     */
    public void delSubjectProcess(String unique_id){
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter;
        dbAdapter = classUpDbAdapter.getInstance(mActivity);

        String table_id = singleton.prefs.getString("main_server_id", "0");
        int status=1;
        String server_timestamp=null;
        String device_timestamp=null;

        for(Subject sd : singleton.allSubjects){
            if(sd.unique_id.equals(unique_id) && sd.table_id.equals(table_id)){
                status = sd.status;
                server_timestamp = sd.server_timestamp;
                device_timestamp = sd.device_timestamp;
                break;
            }
        }

        Log.d("classFragment", "server_timestamp : " + server_timestamp);

        // Status 0 with no server timestamp: the row is deleted outright when a device timestamp
        // exists, and otherwise gets status 2. Every other case gets status 2, so the next subject
        // sync carries the deletion.
        if(status == 0 && server_timestamp == null){
            if(device_timestamp == null) {
                Log.d("classFragment", "device_timestamp : null");
                dbAdapter.updateSubjectToDatabaseWithUniqueIdAndTableIdAndStatus(unique_id, table_id, 2);
            } else{
                Log.d("classFragment", "device_timestamp : " + device_timestamp);
                // 실제 삭제
                dbAdapter.deleteDataWithSubjectAndTable(unique_id, table_id);
            }
        } else{
            dbAdapter.updateSubjectToDatabaseWithUniqueIdAndTableIdAndStatus(unique_id, table_id, 2);
        }
        // Notes linked to the subject keep existing, with their subject id set to null.
        dbAdapter.updateAllNoteToDatabaseWithSubjectId(unique_id, null);

        removeSubjectButton(unique_id);

        singleton.prefsEditor.putBoolean("isFirstSNSyncFinished_"+unique_id, false);
        singleton.prefsEditor.putInt("SubjectAlarmTime_"+unique_id,0);
        singleton.prefsEditor.commit();

        isDelBtnPressed=false;
        isEditBtnPressed = false;
        isColorChange=false;
        isAlarm = false;

        // postSubject does not reload the pending subjects, so they are read here first to include
        // this deletion.
        ClassUpDbUtil.readUnprocessedSubjectFromDatabase(mActivity);
        postSubject();
    }

    public void eventSubjectProcess(View v){
        // Opens eventListActivity for the tapped subject, passing its unique_id as "server_id".
        String unique_id = (String)v.getTag();

        Bundle bundle=new Bundle();
        bundle.putString("server_id", unique_id);

        Intent intent= new Intent(mActivity, eventListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Removes up to five mySubjects entries with this id, one per day slot, then redraws. Indexes
     * are removed from the highest down, so for positions 2 and 7, removing 7 first leaves 2 still
     * valid.
     */
    public void removeSubjectButton(String unique_id){

        ClassUpApplication singleton = ClassUpApplication.getInstance();

        int[] pos = new int[5];

        int cnt = 0;
        int i;

        for(i=0;i<singleton.mySubjects.size();i++){
            Subject sd = singleton.mySubjects.get(i);
            if(sd.unique_id.equals(unique_id)){
                if(cnt > 4) break;
                pos[cnt] = i;
                cnt++;
            }
        }

        for(i=cnt-1;i>=0;i--){
            singleton.mySubjects.remove(pos[i]);
        }

        baseSetting();
    }

    /**
     * Returns 0 when the back press closed a cell mode and -1 otherwise, which leaves the press to
     * the caller. Flag 1 also hides every new-note badge.
     */
    public int onBackPressed(){

        int returnValue = -1;

        if(flag == 0 || flag == 1) {
            if(flag == 1) {
                for(RelativeLayout button : saveButton){
                    for(int i=0;i<button.getChildCount();i++){
                        if (ImageView.class.isInstance(button.getChildAt(i))){
                            ImageView iv=(ImageView)button.getChildAt(i);
                            if(iv.getTag() != null && "alarm".equals(iv.getTag().toString())){
                                iv.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            isDelBtnPressed = false;
            isEditBtnPressed = false;
            isColorChange = false;
            isAddSticker = false;
            isAlarm = false;

            flag = -1;
            returnValue = 0;
        }

        return returnValue;
    }

    /**
     * Resets the main table's layout preferences and writes the whole row back to the database.
     * Lunch, dinner, label and alpha settings go back to their defaults, and lesson/pause become
     * 50/10 under the same condition baseSetting checks.
     */
    public void updateTable(){

        ClassUpApplication singleton = ClassUpApplication.getInstance();

        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(mActivity);
        String tableName;
        int startDay, endDay, startH, endH, startM, endM, table_type, isLine, c;

        tableName = singleton.prefs.getString("main_tableName", "Timetable");

        startDay = singleton.prefs.getInt("main_startDay", 0);
        endDay = singleton.prefs.getInt("main_endDay", 4);
        startH = singleton.prefs.getInt("main_startHour", 8);
        endH = singleton.prefs.getInt("main_endHour", 23);
        startM = singleton.prefs.getInt("main_startMinute", 0);
        endM = singleton.prefs.getInt("main_endMinute", 0);
        table_type = singleton.prefs.getInt("main_table_type", 0);
        isLine = singleton.prefs.getInt("main_isLine", 0);
        c = singleton.prefs.getInt("main_color", 34);

        String table_id = singleton.prefs.getString("main_server_id", "0");

        int lesson_period = singleton.prefs.getInt("main_lesson_period", 50);
        int pause_period = singleton.prefs.getInt("main_pause_period", 10);
        int isZero = singleton.prefs.getInt("main_isZero", 0);
        int lineAlpha = singleton.prefs.getInt("main_lineAlpha", 1);
        int viewType = singleton.prefs.getInt("main_viewType", 0);
        int isBackground = singleton.prefs.getInt("main_isBackground", 0);
        int subjectTextColor = singleton.prefs.getInt("main_subjectTextColor", 35);
        int textSize = singleton.prefs.getInt("main_textSize", 12);

        if(lesson_period < 30 && pause_period % 5 == 1 )
        {
            lesson_period = 50;
            pause_period = 10;

            singleton.prefsEditor.putInt("main_lesson_period", lesson_period);
            singleton.prefsEditor.putInt("main_pause_period", pause_period);
        }

        singleton.prefsEditor.putInt("main_isLunch", 0);
        singleton.prefsEditor.putInt("main_lunch_after", 3);
        singleton.prefsEditor.putInt("main_lunch_period", 60);
        singleton.prefsEditor.putInt("main_isDinner", 0);
        singleton.prefsEditor.putInt("main_dinner_after", 7);
        singleton.prefsEditor.putInt("main_dinner_period", 60);
        singleton.prefsEditor.putInt("main_isShowStartTime", 1);
        singleton.prefsEditor.putInt("main_isShowEndTime", 1);
        singleton.prefsEditor.putInt("main_subjectAlpha", 100);
        singleton.prefsEditor.putInt("main_dtTextSize", 12);

        singleton.prefsEditor.commit();

        // make timestamp
        String timestamp = ClassUpUtil.getTimestamp();

        ArrayList<CharSequence> tableData = new ArrayList<CharSequence>();

        tableData.add(table_id);
        // The server timestamp is stored as null, and both device timestamps get the new time.
        tableData.add((String)null);
        tableData.add(timestamp);
        tableData.add(timestamp);
        tableData.add(tableName);
        tableData.add(Integer.toString(startDay));
        tableData.add(Integer.toString(endDay));
        tableData.add(Integer.toString(startH));
        tableData.add(Integer.toString(endH));
        tableData.add(Integer.toString(startM));
        tableData.add(Integer.toString(endM));
        tableData.add(Integer.toString(table_type));
        tableData.add(Integer.toString(isLine));
        tableData.add(Integer.toString(c));
        tableData.add(Integer.toString(0));
        tableData.add(Integer.toString(lesson_period));
        tableData.add(Integer.toString(pause_period));
        tableData.add(Integer.toString(isZero));
        tableData.add(Integer.toString(lineAlpha));
        tableData.add(Integer.toString(viewType));
        tableData.add(Integer.toString(isBackground));
        // Index 21 is isMain, the same position SaveDataTask fills, so this row stays marked as
        // the main table.
        tableData.add(Integer.toString(1));
        tableData.add(Integer.toString(subjectTextColor));
        tableData.add(Integer.toString(textSize));
        tableData.add(Integer.toString(0));
        tableData.add(Integer.toString(3));
        tableData.add(Integer.toString(60));
        tableData.add(Integer.toString(0));
        tableData.add(Integer.toString(7));
        tableData.add(Integer.toString(60));
        tableData.add(Integer.toString(1));
        tableData.add(Integer.toString(1));
        tableData.add(Integer.toString(100));
        tableData.add(Integer.toString(12));
        tableData.add(Integer.toString(0));


        dbAdapter.updateData(table_id, tableData, 1);
    }

    /**
     * Registered in onResume for the image-upload success broadcast. onReceive only writes a log
     * line.
     */
    BroadcastReceiver mGetNotifBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("classFragment", "here finish upload received!! postTimetable!!");
        }
    };
}
