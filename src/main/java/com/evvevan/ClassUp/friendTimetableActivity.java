/*
 * Shows another user's timetables, chosen by the user_id intent extra, on two TimetableView pages
 * inside a ViewSwitcher. The header text and icons are tinted in the current timetable's color,
 * and the background image comes from a per-timetable folder or is downloaded into it. onCreate
 * wires the ClassUpController, a TaskQueue and the header views, then asks the controller's
 * timetable loader to fill a TimetableEntry list; onResume re-registers the handler, resumes the
 * three loaders and queues a POST sync request. TimetableSyncTask parses timetable (mode 1) or
 * subject JSON into ordered string rows for TimetableDatabase.insertRecord, and
 * TimetableResponseHandler does the same for messages posted by HttpFetchThread. These paths share
 * currentTimetable, timetables, selectedIndex, selectedDay and a preference key named
 * isNeedReloadFriendTable, while onEvent turns controller events into date moves, the add-subject
 * dialog, saving the timetable image, or closing the screen.
 */
package com.evvevan.ClassUp;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.ClassUpController;
import app.listeners.DismissClickListener2;
import app.listeners.ExternalStoragePermissionClickListener;
import app.listeners.FriendWallpaperClickListener;
import app.listeners.FriendTimetableEmptyClickListener;
import app.listeners.FriendTimetableItemListener;
import app.listeners.FriendTimetableLoadListener;
import app.listeners.FriendTimetableLoader;
import app.listeners.FriendTimetableRefresher;
import app.listeners.FriendTimetableSelectListener;
import app.listeners.FriendTimetableUpdateTask;
import app.listeners.HideFriendInfoDialogListener;
import app.listeners.ImageDownloadHandler;
import app.listeners.ImageDownloadHandler2;
import app.listeners.LoadingDialog;
import app.listeners.NetworkRequestTask;
import app.listeners.OpenAppSettingsListener;
import app.listeners.PermissionDialogListener;
import app.listeners.ScheduleNote;
import app.listeners.StoragePermissions;
import app.listeners.TaskQueue;
import app.listeners.TimetableBackgroundCallback;
import app.listeners.TimetableDatabase;
import app.listeners.TimetableEntry;
import app.listeners.TimetableSetupTask;
import app.listeners.TimetableView;
import app.listeners.TodayButtonListener2;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 친구의 시간표를 화면에 보여주는 액티비티
 */
public class friendTimetableActivity extends BaseActivity implements ViewSwitcher.ViewFactory, ClassUpController.EventHandler {

    /**
     * Id of the user whose timetables are shown, read once in onCreate from the user_id extra
     * (Bundle.getInt yields 0 when the key is absent). It is copied into every sync request and
     * stored as the last column of every timetable row written here.
     */
    public int userId;
    /**
     * Position in timetables of the entry picked from the menu dialog. onCreate sets it to -1;
     * other classes change it through setSelectedIndex, and menuBtnPressed passes it as the
     * checked item.
     */
    public int selectedIndex;
    /**
     * Day string passed to the most recent showAddSubjectDialog call, or null before the first
     * one; other classes read it through getSelectedDay.
     */
    public String selectedDay;

    /**
     * The loaded TimetableEntry list, replaced through setTimetables. menuBtnPressed builds its
     * titles from it in order, and TimetableSyncTask scans it from the end to pick a fallback when
     * the shown timetable is deleted.
     */
    public LinkedList<TimetableEntry> timetables;
    /**
     * Timetable currently on screen, set through setCurrentTimetable. postTimetable, postSubjects
     * and loadBackground return early while it is null, but applyTheme and the mode-1 branch of
     * TimetableSyncTask read its fields directly.
     */
    public TimetableEntry currentTimetable;

    /**
     * Kept so onPause can dismiss the timetable chooser if it is still showing.
     */
    public AlertDialog menuDialog;
    /**
     * Worker set and read through setFetchThread and getFetchThread; when run it posts its result
     * to responseHandler.
     */
    public HttpFetchThread fetchThread;

    /**
     * Header buttons; applyTheme tints the menu, wallpaper and back icons in the current timetable
     * color, and todayButton is shown or hidden by onEvent and refreshTimetableViews.
     */
    public ImageButton wallpaperButton;
    public ImageButton menuButton;
    public ImageButton todayButton;
    public ImageButton backButton;

    /**
     * Header texts: showDate writes the month into dateTitle, applyTheme writes the timetable
     * title into nameTitle and recolors both.
     */
    public TextView dateTitle;
    public TextView nameTitle;

    /**
     * Holds two TimetableView pages from makeView; one is shown, the other is prepared off screen
     * and swapped in by onEvent when moving to another page.
     */
    public ViewSwitcher switcher;
    /**
     * Fresco view behind the timetable; onCreate gives it a placeholder and loadBackground
     * replaces its controller.
     */
    public SimpleDraweeView backgroundView;

    /**
     * Slide-left pair is used when onEvent moves forward (offset above zero), slide-right pair
     * when it moves back.
     */
    public Animation slideLeftIn;
    public Animation slideLeftOut;
    public Animation slideRightIn;
    public Animation slideRightOut;

    /**
     * Progress dialog set through setLoadingDialog; TimetableResponseHandler dismisses it on every
     * message and onDestroy dismisses it if still showing.
     */
    public LoadingDialog loadingDialog;

    /**
     * Day slots as maps with the keys day, startTime and endTime in "H:MM" form; onCreate creates
     * it empty and hasTimeConflict tests subjects against every entry.
     */
    public LinkedList<HashMap<String, String>> timeSlots;

    // category = 1 timetable sync
    // category = 2 subjects sync
    public TimetableResponseHandler responseHandler = new TimetableResponseHandler(this);

    /**
     * Receives the item chosen in the single-choice dialog built by menuBtnPressed.
     */
    public DialogInterface.OnClickListener dialogClickListener = new FriendTimetableSelectListener(this);

    /**
     * Passed as the last argument of the loader call in onCreate.
     */
    public final Runnable reloadRunnable = new FriendTimetableRefresher(this);

    /**
     * Controller obtained with getInstance(this, 4); onResume fetches it again if it is null, and
     * every loader call here goes through it.
     */
    public ClassUpController dataManager;

    /**
     * Queue for NetworkRequestTask sync requests; onCreate attaches requestListener before
     * postTimetable or postSubjects can enqueue.
     */
    public TaskQueue taskQueue;

    /**
     * Listener attached to taskQueue in onCreate, so queued request results reach this activity.
     */
    public TaskQueue.TaskCallback requestListener = new FriendTimetableLoadListener(this);

    /**
     * 헤드 메뉴 좌측 백버튼 리스너
     *
     * @param view
     */
    public void backBtnPressed(View view) {
        // Closing goes through the normal lifecycle, so onPause cancels the loader tasks and
        // onDestroy dismisses the loading dialog.
        finish();
    }

    /**
     * ViewSwitcher factory callback: each page is a TimetableView bound to the controller, the
     * switcher, the local loader and whatever currentTimetable is at build time.
     * refreshTimetableViews later calls setTimetable on both pages, so a page built while
     * currentTimetable was null still gets the right timetable.
     */
    @Override
    public View makeView() {
        View view = new TimetableView(this, dataManager, switcher, dataManager.getLocalLoader(), currentTimetable);
        // A generated id gives the two pages distinct ids; onEvent logs the id of the page it
        // moves to.
        view.setId(AppUtils.generateViewId());
        // Each page fills the whole switcher frame.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        return view;
    }

    /**
     * 헤드 메뉴 우측 설정 버튼, 시간표 변경 목록을 표시한다.
     *
     * @param view
     */
    public void menuBtnPressed(View view) {

        // Dialog item i is timetables.get(i), so the position reported to dialogClickListener can
        // be used directly as an index into timetables; an empty list gives an empty dialog.
        AlertDialog.Builder alert_box = new AlertDialog.Builder(this);

        //추가된 시간표 제목을 읽어서 목록을 만든다.
        CharSequence[] titles = new CharSequence[timetables.size()];

        for (int i = 0; i < timetables.size(); i++) {
            titles[i] = timetables.get(i).title;
        }

        // The current selectedIndex is passed as the initially checked entry. It is -1 before any
        // selection.
        // 단일 선택 목록으로 설정
        alert_box.setSingleChoiceItems(titles, selectedIndex, dialogClickListener);
        // Stored in the field so onPause can dismiss it when the activity goes to the background.
        menuDialog = alert_box.create();
        menuDialog.show();
    }

    /**
     * 현재 시간표의 색상으로 헤드메뉴 영역을 업데이트한다.
     */
    public void applyTheme() {

        // Requires currentTimetable to be set, since its title and color are read without a null
        // check.
        TimetableEntry item = currentTimetable;
        String title = item.title;

        int color;
        // Color codes above 35 are turned into a color by AppUtils.getBackgroundColor, and codes 0
        // to 35 index colorPalette directly; for example code 5 gives colorPalette[5] and code 40
        // gives getBackgroundColor(40).
        if (item.color > 35)
            color = AppUtils.getBackgroundColor(item.color);
        else
            color = ClassUpApplication.colorPalette[item.color];

        nameTitle.setText(title);
        nameTitle.setTextColor(color);
        dateTitle.setTextColor(color);

        // 아이콘 테마
        menuButton.setImageResource(R.drawable.ic_menu);
        // Icons are reset to their base images before tinting so a color from an earlier timetable
        // does not linger.
        wallpaperButton.setImageResource(R.drawable.wallpaper);

        // From Lollipop on, a SRC_IN color filter paints every visible icon pixel in the theme
        // color while keeping its alpha; older versions take the DrawableCompat branch instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            menuButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            wallpaperButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            backButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            // Below Lollipop each drawable is wrapped, tinted and unwrapped, then set as the
            // button image, replacing the resource set above.
            Drawable d = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_menu));
            DrawableCompat.setTint(d, color);
            menuButton.setImageDrawable(DrawableCompat.unwrap(d));

            // This branch tints the ic_change_wallpaper drawable, while the Lollipop branch tints
            // the wallpaper resource set a few lines up.
            d = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_change_wallpaper));
            DrawableCompat.setTint(d, color);
            wallpaperButton.setImageDrawable(DrawableCompat.unwrap(d));

            d = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_back));
            DrawableCompat.setTint(d, color);
            backButton.setImageDrawable(DrawableCompat.unwrap(d));
        }

        // refreshTimetableViews first hands currentTimetable to both pages and reloads the visible
        // one; the refresh calls then redraw both pages so the new color also shows on the page
        // that slides in next.
        refreshTimetableViews();
        TimetableView view = (TimetableView) switcher.getCurrentView();
        view.refresh();

        view = (TimetableView) switcher.getNextView();
        view.refresh();
    }

    /**
     * 현재 시간표 범위에서 일정체크
     */
    public int hasTimeConflict() {
        // 요일별로 경우를 나누어서 시간이 꼬이는 부분이 있는지 확인한다
        HashMap<String, LinkedList<ScheduleNote>> itemDictionary = new HashMap<String, LinkedList<ScheduleNote>>();

        // Returns 1 when any of the controller's subjects for this week overlaps a time slot in
        // timeSlots on the same day, else 0. It first creates one empty list per day found in
        // timeSlots, keyed by normalizeDay so that "Mon", "월" and the localized name share one
        // key; a repeated day only replaces an empty list, because nothing is added until the next
        // loop.
        for (int i = 0; i < timeSlots.size(); i++) {

            String day = timeSlots.get(i).get("day");
            LinkedList<ScheduleNote> array = new LinkedList<ScheduleNote>();
            itemDictionary.put(normalizeDay(day), array);
        }

        // Each subject's path field is treated as its day and filed under the normalized key;
        // strings normalizeDay does not recognise become "일", so they only join a list when
        // timeSlots has a Sunday entry.
        for (int i = 0; i < dataManager.getThisWeekSubjectCount(); i++) {

            ScheduleNote note = dataManager.getThisWeekSubjects().get(i);
            LinkedList<ScheduleNote> noteList = itemDictionary.get(normalizeDay(note.path));
            // 과목의 요일이 시간표에 없으면 무시한다
            if (noteList != null)
                noteList.add(note);
        }

        LinkedList<ScheduleNote> affectedNotes = new LinkedList<ScheduleNote>();

        // Every slot's day was put in the map by the first loop, so the lookup below always finds
        // a list, possibly empty.
        for (int i = 0; i < timeSlots.size(); i++) {

            HashMap<String, String> timeInfo = timeSlots.get(i);
            LinkedList<ScheduleNote> items = itemDictionary.get(normalizeDay(timeInfo.get("day")));
            String startTime = timeInfo.get("startTime");
            String endTime = timeInfo.get("endTime");

            for (int j = 0; j < items.size(); j++) {

                ScheduleNote item = items.get(j);
                // 과목의 실제 적용시간 (분 단위)

                String[] itemStartToken = item.startTime.split(":");
                String itemStartHour = itemStartToken[0];
                String itemStartMinute = itemStartToken[1];

                String[] itemEndToken = item.endTime.split(":");
                String itemEndHour = itemEndToken[0];
                String itemEndMinute = itemEndToken[1];

                int itemStartTime = Integer.parseInt(itemStartHour) * 60 + Integer.parseInt(itemStartMinute);
                int itemEndTime = Integer.parseInt(itemEndHour) * 60 + Integer.parseInt(itemEndMinute);

                // 시간표가 적용되는 시간 (분 단위)
                String[] tokens = startTime.split(":");

                String hour = tokens[0];
                String minute = tokens[1];

                // The slot's end is split on ":" here and checked below for the plain-hour case.
                String[] tokens2 = endTime.split(":");
                int slotStartHour;
                int slotEndHour;
                int slotStartMinute;
                int slotEndMinute;
                // Example: startTime "13:20" with endTime "14" takes this branch and gives the
                // slot 13:20 to 14:20, that is 800 to 860 minutes.
                if (tokens2.length < 2) { // 종료 시간이 "시:분" 형식이 아니면 시작 시간부터 한 시간으로 계산한다.

                    slotStartHour = Integer.parseInt(hour);
                    slotEndHour = slotStartHour + 1;
                    slotEndMinute = Integer.parseInt(minute);
                    slotStartMinute = slotEndMinute;

                } else {

                    // Normal case: "13:20" to "14:50" gives 800 to 890 minutes.
                    slotStartHour = Integer.parseInt(hour);
                    slotEndHour = Integer.parseInt(tokens2[0]);
                    slotStartMinute = Integer.parseInt(minute);
                    slotEndMinute = Integer.parseInt(tokens2[1]);
                }

                int startTime2 = slotStartHour * 60 + slotStartMinute;
                int endTime2 = slotEndHour * 60 + slotEndMinute;

                // Half-open overlap test, so touching ends do not count: slot 600-660 against
                // subject 660-720 gives 600 < 720 true but 660 > 660 false, no conflict, while
                // subject 630-700 conflicts.
                if (startTime2 < itemEndTime && endTime2 > itemStartTime)
                    affectedNotes.add(item);

            }

        }

        // Only whether any overlap was found matters; the collected notes are not returned.
        if (affectedNotes.size() != 0) {

            return 1;
        }

        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_timetable);

        // Controller handler slot 1 is registered here; onPause removes it and onResume adds it
        // back, so events only arrive while the activity is in front.
        dataManager = ClassUpController.getInstance(this, 4);
        dataManager.addHandler(1, this);
        // Queue and listener are set up before any request can be enqueued by onResume.
        taskQueue = new TaskQueue();
        taskQueue.listener = requestListener;

        // Loaded once and reused by onEvent for every page change.
        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);

        Bundle extras = getIntent().getExtras();
        userId = extras.getInt("user_id");

        // -1 leaves no item checked the first time the chooser opens; null marks that no day was
        // chosen yet.
        selectedIndex = -1;
        selectedDay = null;

        ClassUpApplication application = ClassUpApplication.getInstance();

        // Starts empty; hasTimeConflict then finds no slots and returns 0.
        timeSlots = new LinkedList<HashMap<String, String>>();

        backButton = (ImageButton) findViewById(R.id.backBtn);

        menuButton = (ImageButton) findViewById(R.id.menuBtn);
        menuButton.setImageResource(R.drawable.ic_menu);

        todayButton = (ImageButton) findViewById(R.id.todayBtn);
        // Hidden at start because the view opens on the current date; onEvent shows it after
        // moving inside the page to another date.
        todayButton.setVisibility(View.GONE);
        todayButton.setOnClickListener(new TodayButtonListener2(this));

        nameTitle = (TextView) findViewById(R.id.nameTitle);
        dateTitle = (TextView) findViewById(R.id.dateTitle);

        // Header starts on the current month, passed as a millisecond string because showDate
        // parses one.
        showDate(Long.toString(Calendar.getInstance().getTimeInMillis()));

        wallpaperButton = (ImageButton) findViewById(R.id.changeWallpaperBtn);
        wallpaperButton.setOnClickListener(new FriendWallpaperClickListener(this));

        backgroundView = (SimpleDraweeView) findViewById(R.id.backView);
        // Placeholder shown until loadBackground installs a real image controller.
        backgroundView.getHierarchy().setPlaceholderImage(R.drawable.bg_timetable_12);

        switcher = (ViewSwitcher) findViewById(R.id.switcher);

        //친구시간표 정보
        boolean isShowFriendTimetableInfo = application.prefs.getBoolean("isShowFriendTimetableInfo", true);

        // The flag is written false and committed before the dialog is shown, so the info message
        // appears once even if the user leaves without tapping OK.
        if (isShowFriendTimetableInfo == true) {

            application.prefsEditor.putBoolean("isShowFriendTimetableInfo", false);
            application.prefsEditor.commit();

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            String message = getString(R.string.friendTimetable_TimetableInfo); //친구시간표 정보메시지

            dialog.setMessage(message);

            dialog.setPositiveButton(getString(R.string.Ok), new HideFriendInfoDialogListener(this));
            dialog.create().show();
        }

        LinkedList<TimetableEntry> items = new LinkedList<TimetableEntry>();
        // The load is asynchronous: FriendTimetableLoader gets the same items list the loader
        // fills, and reloadRunnable is passed as the extra callback; nothing below depends on the
        // result.
        dataManager.getTimetableLoader().loadEventsWithReadType(items, userId, 4, new FriendTimetableLoader(this, items), reloadRunnable);
    }

    @Override
    public void onDestroy() {

        // A dialog still attached when the activity is destroyed would leak its window, so it is
        // closed before super.onDestroy.
        if (loadingDialog != null) {

            if (loadingDialog.isShowing()) {

                loadingDialog.dismiss();
            }
        }

        super.onDestroy();
        // Drops this activity from the controller's static instance list after the platform
        // teardown.
        ClassUpController.instances.remove(this);
    }

    @Override
    public void onPause() {

        super.onPause();
        // Removing handler 1 and cancelling the three loader tasks keeps background results from
        // reaching a paused screen; onResume resumes the loaders.
        dataManager.removeHandler(Integer.valueOf(1));
        dataManager.getTimetableLoader().task.cancel();
        dataManager.getLocalLoader().task.cancel();
        dataManager.getRemoteLoader().task.cancel();

        // The chooser is closed so it is not left over a screen that is no longer in front.
        if (menuDialog != null) {

            if (menuDialog.isShowing() == true) {

                menuDialog.dismiss();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for the storage request made in onEvent with code 13 are passed to
        // StoragePermissions along with this activity.
        StoragePermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Guards the case where the controller reference is gone when the activity comes back; it
        // is fetched again and handler 1 re-registered.
        if (dataManager == null) {

            dataManager = ClassUpController.getInstance(this, 4);
            dataManager.addHandler(1, this);
        }

        // Marks this activity as the active receiver for slot 1 and restarts the loaders that
        // onPause cancelled.
        dataManager.setActiveHandler(1, this);
        dataManager.getTimetableLoader().resume();
        dataManager.getLocalLoader().resume();
        dataManager.getRemoteLoader().resume();

        // Queues a timetable sync on each resume; it does nothing while currentTimetable is still
        // null.
        postTimetable();
    }

    /**
     * 시간표 변경 내용을 반영하고 화면을 새로고침한다.
     */
    public void refreshTimetableViews() {

        // Called from applyTheme and TimetableSyncTask; before onCreate has found the switcher
        // there are no pages to update.
        if (switcher == null) {

            return;
        }

        Log.d("friendTimetableActivity", "reload Sub evnetsChaged");

        // The isNeedReloadFriendTable key is read from the UserPref file; TimetableSyncTask writes
        // a key of that name through the application's editor when the shown timetable's day range
        // changes or it is deleted. The flag is not cleared here.
        SharedPreferences pref = getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        final boolean isNeedReload = pref.getBoolean("isNeedReloadFriendTable", false);

        if (isNeedReload == true) {

            if (currentTimetable != null) {

                // When a reload is flagged the controller recomputes the range of the current
                // timetable, and the today button is hidden.
                dataManager.updateTimetableRange(currentTimetable);
                todayButton.setVisibility(View.GONE);
            }
        }

        // The visible page gets the timetable and reloads now; the hidden page only gets the
        // timetable, because onEvent reloads it just before it slides in.
        TimetableView view = (TimetableView) switcher.getCurrentView();
        view.setTimetable(currentTimetable);
        view.reload();

        view = (TimetableView) switcher.getNextView();
        view.setTimetable(currentTimetable);
    }

    /**
     * 서버로 현재 시간표에 등록된 과목 데이터들을 전송한다.
     */
    public void postSubjects() {

        // Subject sync needs a table id, so nothing is queued without a current timetable.
        if (currentTimetable == null) { //현재 시간표 정보가 없는 경우

            return;
        }

        Log.d("friendTimetableActivity", "post Subject");

        // The last constructor argument 2 becomes the task mode; TimetableSyncTask treats any mode
        // other than 1 as subject data, and onPostExecute calls applyTheme for category 2.
        NetworkRequestTask request = new NetworkRequestTask(this, dataManager, dataManager.getLocalLoader(),
                "https://www.timetable.example/subjects/post_subjects", "POST", 2);
        request.filterByUser = true;
        request.userId = userId;
        // Limits the request to this user and the shown timetable's code.
        request.tableId = currentTimetable.code;
        taskQueue.enqueue(request);
    }

    /**
     * 서버로 현재 사용자의 시간표 정보를 전송한다.
     */
    public void postTimetable() {

        if (currentTimetable == null) { //현재 시간표 정보가 없는 경우

            return;
        }

        Log.d("friendTimetableActivity", "postTimetable!!");

        // Mode 1 marks timetable data; TimetableSyncTask then builds timetable rows, and
        // onPostExecute reloads the timetable list on success.
        NetworkRequestTask request = new NetworkRequestTask(this, dataManager, dataManager.getLocalLoader(), "https://www.timetable.example/time_tables/post_timetables", "POST", 1);
        request.filterByUser = true;
        request.userId = userId;
        // The request runs through the queue; its outcome comes back through requestListener.
        taskQueue.enqueue(request);
    }

    /**
     * 헤더와 시간표가 출력될 배경화면을 최신 상태로 교체한다.
     */
    public void loadBackground() {

        // Without a current timetable there is no code to name the background folder.
        if (currentTimetable == null) { //현재 시간표 정보가 없는 경우

            return;
        }

        ClassUpApplication application = ClassUpApplication.getInstance();

        TimetableEntry item = currentTimetable;
        String code = item.code;
        String extra = item.backgroundTimestamp;
        int wallpaperType = item.backgroundType;
        int wallpaperNumber = item.backgroundNumber;
        int wallpaperExtension = item.backgroundExtensionType;

        // The download checks run only when the timetable has a background timestamp; without one
        // the code skips to looking up an existing local file.
        if (extra != null) {

            // Each friend timetable keeps its background images in its own folder, friendUploadDir
            // + code + "/".
            File folder = new File(application.friendUploadDir + code + "/");
            String[] list = folder.list();

            // list() returns null when the folder does not exist, so both a missing and an empty
            // folder lead to a download.
            if ((list == null) || (list.length == 0)) {

                String url;
                int extensionType;
                // Only the two low bits of the background type choose the source: 1 picks the
                // first default set and 3 the second, each using wallpaperNumber + 1, so number 0
                // fetches image 1. Any other value, such as 2 or 0, fetches the timetable's own
                // upload, named from its code and timestamp; the default type 3 from the parsers
                // picks the second set.
                int type = wallpaperType & 0x03;

                if (type == 1) {

                    url = "https://files.timetable.example/timetable_background/default_wallpaper/bg_timetable_" + (wallpaperNumber + 1) + ".jpg";
                    extensionType = 2;

                } else if (type == 3) {

                    url = "https://files.timetable.example/timetable_background/default_wallpaper/v2/bg_timetable_" + (wallpaperNumber + 1) + ".jpg";
                    extensionType = 2;

                } else if (wallpaperExtension != 0) {

                    url = "https://files.timetable.example/timetable_background/" + code + "/" + code + "_" + extra + "_background_timetable.gif";
                    extensionType = 3;
                } else {

                    url = "https://files.timetable.example/timetable_background/" + code + "/" + code + "_" + extra + "_background_timetable.jpeg";
                    extensionType = 2;
                }

                // First download for an empty folder; ImageDownloadHandler receives the result.
                ImageDownloadHandler2 handler = new ImageDownloadHandler2(this, url, extensionType, code, extra);
                handler.callback = new ImageDownloadHandler(this);
                handler.load();
            } else {

                // Folder already has files: look for one at least as new as the server's
                // background timestamp before downloading again.
                boolean matchFound = false;
                File[] files0 = folder.listFiles();

                if (files0 != null && files0.length > 0) {

                    for (File itemFile : files0) {

                        // Names follow code_timestamp_background_timetable.ext, so splitting on
                        // "_" gives four parts with the timestamp second, for example
                        // "T1_200_background_timetable.jpeg" gives "200". A file whose name does
                        // not split into exactly four parts is ignored.
                        String[] tokens = itemFile.getName().split("_");

                        if (tokens.length == 4) {

                            String current = tokens[1]; //배경화면의 현재 타임스탬프를 읽음
                            Log.d("friendTimetableActivity", "uploaded_background_timestamp : " + current);

                            // Equal strings match without parsing; otherwise both are parsed as
                            // long, so a stored 150 against a server 200 is older and does not
                            // match. A non-numeric part throws NumberFormatException, which this
                            // method does not catch.
                            if (current.equals(extra) || (Long.valueOf(Long.parseLong(current)).compareTo(Long.valueOf(Long.parseLong(extra))) > 0)) {

                                matchFound = true;
                                break;
                            }
                        }
                    }
                }

                // No stored file is as new as the server timestamp, so the same URL choice as
                // above is repeated and the result goes to TimetableBackgroundCallback.
                if (matchFound == false) {

                    Log.d("friendTimetableActivity", "here is just donwload");
                    String url;
                    int extensionType;
                    int type = wallpaperType & 0x03;

                    if (type == 1) {

                        url = "https://files.timetable.example/timetable_background/default_wallpaper/bg_timetable_" + (wallpaperNumber + 1) + ".jpg";
                        extensionType = 2;

                    } else if (type == 3) {

                        url = "https://files.timetable.example/timetable_background/default_wallpaper/v2/bg_timetable_" + (wallpaperNumber + 1) + ".jpg";
                        extensionType = 2;
                    } else if (wallpaperExtension != 0) {

                        url = "https://files.timetable.example/timetable_background/" + code + "/" + code + "_" + extra + "_background_timetable.gif";
                        extensionType = 3;
                    } else {

                        url = "https://files.timetable.example/timetable_background/" + code + "/" + code + "_" + extra + "_background_timetable.jpeg";
                        extensionType = 2;
                    }

                    ImageDownloadHandler2 handler = new ImageDownloadHandler2(this, url, extensionType, code, extra);
                    handler.callback = new TimetableBackgroundCallback(this);
                    handler.load();
                }
            }
        }

        // The expected local path is built from the same code, timestamp and extension as the
        // download name, whether or not a download was started above.
        String path;

        if (wallpaperExtension == 0) {

            path = application.friendUploadDir + code + "/" + code + "_" + extra + "_background_timetable.jpeg";
        } else {

            path = application.friendUploadDir + code + "/" + code + "_" + extra + "_background_timetable.gif";
        }

        Uri uri = null;

        if (new File(path).exists()) {
            uri = Uri.parse("file://" + path);
        }

        // If that exact file is absent, the first entry of the folder listing is used;
        // File.listFiles gives no ordering guarantee, so with several files which one appears is
        // not fixed.
        if (uri == null) {

            File folder = new File(application.friendUploadDir + code + "/");
            File[] files1 = folder.listFiles();

            if ((files1 != null) && (files1.length > 0)) {

                path = files1[0].getAbsolutePath();

                if (new File(path).exists()) {
                    uri = Uri.parse("file://" + path);
                }
            }
        }

        // Auto-play lets a GIF background animate; the controller replaces whatever image the view
        // had before.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(ImageRequest.fromUri(uri));
        builder.setAutoPlayAnimations(true);
        AbstractDraweeController controller = builder.build();
        backgroundView.setController(controller);
    }

    /**
     * 외부 저장소 쓰기 권한 상태를 확인한다.
     */
    public void checkWritePermission() {

        // Reached from onStorageNeverAskAgain. shouldShowRequestPermissionRationale is false both
        // before the first request and after "never ask again", so a preference separates the two
        // cases.
        ClassUpApplication application = ClassUpApplication.getInstance();

        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {

            //처음 시작한 경우에 허가를 요청하지 않는다.
            boolean firstRequest = application.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);

            // First time through only records that it happened; a later call shows a dialog
            // pointing to the app settings.
            if (firstRequest == true) {

                application.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", false);
                application.prefsEditor.commit();

            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String title = getString(R.string.WriteExternalStoragePermissionTitle);

                builder.setTitle(title);

                String message = getString(R.string.WriteExternalStoragePermissionMessage) + "\n\n" + getString(R.string.WriteExternalStoragePermissionDenyNeverAskMessage);

                builder.setMessage(message);

                builder.setPositiveButton(getString(R.string.PermissionAppSettings), new OpenAppSettingsListener(this));
                builder.setNegativeButton(getString(R.string.PermissionNotNow), new FriendTimetableEmptyClickListener(this));
                // Not cancelable, so the user has to choose settings or not now.
                builder.setCancelable(false);
                builder.show();
            }
        } else {
            // Rationale is available, so the permission can still be requested normally; only a
            // log line is written.
            Log.d("TAG", "here~!!");
        }
    }

    /**
     * 시간표 이미지를 저장하고 결과를 보여준다.
     */
    public void showSaveResult() {

        // A non-null result from AppUtils.saveTimetable counts as a saved image; either way a
        // short toast reports the outcome.
        if (AppUtils.saveTimetable(this, currentTimetable, true) != null) {

            AppUtils.showToast(this, new StringBuilder().append(getString(R.string.Success)), Toast.LENGTH_SHORT);
        } else {

            AppUtils.showToast(this, new StringBuilder().append(getString(R.string.Failure)), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Background parser for one NetworkRequestTask result. The result holds two ints, exitCode (0
     * on success, 1 when any item or the whole body failed) and the task mode; onPostExecute uses
     * them to choose the refresh.
     */
    public class TimetableSyncTask extends AsyncTask<NetworkRequestTask, Void, int[]> {
        /**
         * Reference to the enclosing activity, exposed on the task.
         */
        public final friendTimetableActivity owner = friendTimetableActivity.this;

        @Override
        public void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        public int[] doInBackground(NetworkRequestTask... tasks) {

            // Only the first task passed to execute is processed.
            NetworkRequestTask task = tasks[0];

            ClassUpApplication application = ClassUpApplication.getInstance();
            // This local TimetableDatabase hides the activity's ClassUpController field of the
            // same name inside doInBackground; onPostExecute uses the activity field.
            TimetableDatabase dataManager = TimetableDatabase.getInstance(friendTimetableActivity.this);
            int exitCode = 0;

            try {

                JSONArray values;
                JSONObject timestampDict;

                // A body starting with "[" is read as an empty list with no timestamps, so the
                // loops do nothing and the exit code stays 0; any other body must be an object
                // with an items array and an optional timestamp_dict.
                if (task.result.startsWith("[")) {

                    values = new JSONArray();
                    timestampDict = null;
                } else {

                    JSONObject json = new JSONObject(task.result);

                    if (json.has("timestamp_dict") && json.get("timestamp_dict") != JSONObject.NULL) {

                        timestampDict = (JSONObject) json.get("timestamp_dict");
                    } else {

                        timestampDict = null;
                    }

                    // items must be a JSONArray; anything else throws ClassCastException, caught
                    // below as exit code 1.
                    values = (JSONArray) json.get("items");
                }

                Log.d("friendTimetableActivity", "values : " + values);
                Log.d("friendTimetableActivity", "timestamp_dict : " + timestampDict);

                for (int i = 0; i < values.length(); i++) {

                    JSONObject subject = (JSONObject) values.get(i);
                    Log.d("friendTimetableActivity", "data : " + subject);

                    // An item without unique_id only sets exitCode to 1; the loop carries on with
                    // the next item.
                    if (subject.has("unique_id") && subject.get("unique_id") != JSONObject.NULL) {

                        // Mode 1 items are timetables, any other mode means subjects.
                        if (task.mode == 1) {

                            String uniqueId = (String) subject.get("unique_id");

                            // When timestamp_dict has a value for this timetable id, only that
                            // timestamp is saved through saveEntry and the row is not rebuilt; a
                            // NullPointerException from saveEntry is ignored.
                            if ((timestampDict != null) && timestampDict.has(uniqueId) && (timestampDict.get(uniqueId) != JSONObject.NULL)) {

                                try {

                                    dataManager.saveEntry(uniqueId, timestampDict.get(uniqueId).toString(), true);
                                } catch (NullPointerException e) {

                                }
                            } else {

                                // These casts require JSON strings; a numeric value throws
                                // ClassCastException, which ends the whole parse with exit code 1
                                // while rows already inserted stay.
                                String serverTimestamp = (String) subject.get("server_timestamp");
                                String deviceTimestamp = (String) subject.get("device_timestamp");
                                String updateTimestamp = (String) subject.get("update_timestamp");
                                String title = getString(R.string.MyTimetable);

                                if (subject.has("tableName") && subject.get("tableName") != JSONObject.NULL) {

                                    title = (String) subject.get("tableName");
                                }

                                // Numbers arrive as strings and pass through Float.parseFloat
                                // before the int cast, so "3" and "3.0" both give 3 and "2.7"
                                // gives 2. A value that is not a number throws
                                // NumberFormatException, which neither catch clause below handles.
                                int startDay = (int) Float.parseFloat((String) subject.get("startDay"));
                                int endDay = (int) Float.parseFloat((String) subject.get("endDay"));
                                int startHour = (int) Float.parseFloat((String) subject.get("startHour"));
                                int endHour = (int) Float.parseFloat((String) subject.get("endHour"));
                                int startMinute = (int) Float.parseFloat((String) subject.get("startMinute"));
                                int endMinute = (int) Float.parseFloat((String) subject.get("endMinute"));
                                int type = (int) Float.parseFloat((String) subject.get("table_type"));
                                int isLineOn = (int) Float.parseFloat((String) subject.get("isLine"));
                                int alpha = (int) Float.parseFloat((String) subject.get("color"));
                                int lessonPeriod = (int) Float.parseFloat((String) subject.get("lesson_period"));
                                int pausePeriod = (int) Float.parseFloat((String) subject.get("pause_period"));
                                int isSunday = (int) Float.parseFloat((String) subject.get("isZero"));
                                int lineColor = (int) Float.parseFloat((String) subject.get("lineAlpha"));
                                int viewType = (int) Float.parseFloat((String) subject.get("viewType"));

                                int alphaBackground;

                                // Optional fields get defaults when missing or JSON null:
                                // isBackground 1 here, then background_timestamp null,
                                // background_type 3, background_number 0 and
                                // background_extension_type 0.
                                if (subject.has("isBackground") && subject.get("isBackground") != JSONObject.NULL) {

                                    alphaBackground = (int) Float.parseFloat((String) subject.get("isBackground"));
                                } else {

                                    alphaBackground = 1;
                                }

                                int fontColor = (int) Float.parseFloat((String) subject.get("subjectTextColor"));
                                int fontSize = (int) Float.parseFloat((String) subject.get("textSize"));
                                int isLunch = (int) Float.parseFloat((String) subject.get("isLunch"));
                                int lunchAfter = (int) Float.parseFloat((String) subject.get("lunch_after"));
                                int lunchDuration = (int) Float.parseFloat((String) subject.get("lunch_period"));
                                int isDinner = (int) Float.parseFloat((String) subject.get("isDinner"));
                                int dinnerAfter = (int) Float.parseFloat((String) subject.get("dinner_after"));
                                int dinnerDuration = (int) Float.parseFloat((String) subject.get("dinner_period"));
                                int isShowStart = (int) Float.parseFloat((String) subject.get("isShowStartTime"));
                                int isShowEnd = (int) Float.parseFloat((String) subject.get("isShowEndTime"));
                                int background = (int) Float.parseFloat((String) subject.get("subjectAlpha"));
                                int displayFontSize = (int) Float.parseFloat((String) subject.get("dtTextSize"));

                                String backgroundTimestamp;

                                if (subject.has("background_timestamp") && subject.get("background_timestamp") != JSONObject.NULL) {

                                    backgroundTimestamp = (String) subject.get("background_timestamp");
                                } else {

                                    backgroundTimestamp = null;
                                }

                                int backgroundType;

                                if (subject.has("background_type") && subject.get("background_type") != JSONObject.NULL) {

                                    backgroundType = (int) Float.parseFloat((String) subject.get("background_type"));
                                } else {

                                    backgroundType = 3;
                                }

                                int backgroundNumber;

                                if (subject.has("background_number") && subject.get("background_number") != JSONObject.NULL) {

                                    backgroundNumber = (int) Float.parseFloat((String) subject.get("background_number"));
                                } else {

                                    backgroundNumber = 0;
                                }

                                int backgroundExtension;

                                if (subject.has("background_extension_type") && subject.get("background_extension_type") != JSONObject.NULL) {

                                    backgroundExtension = (int) Float.parseFloat((String) subject.get("background_extension_type"));
                                } else {

                                    backgroundExtension = 0;
                                }

                                int status = (int) Float.parseFloat((String) subject.get("status"));

                                // A zero alphaBackground is stored as 1, so that column never
                                // holds 0 from this path.
                                if (alphaBackground == 0) {

                                    alphaBackground = 1;
                                }

                                // The server item is compared with the timetable on screen; this
                                // reads currentTimetable without a null check.
                                String currentKey = currentTimetable.code;
                                int currentStartTime = currentTimetable.startDay;
                                int currentEndTime = currentTimetable.endDay;
                                int isCurrentTable;

                                // For the shown timetable, a changed start or end day raises
                                // isNeedReloadFriendTable so refreshTimetableViews recomputes the
                                // range; the editor is committed either way.
                                if (currentKey.equals(uniqueId) == true) {

                                    // The stored startDay and endDay are compared against the
                                    // incoming ones.
                                    if ((currentStartTime != startDay) || (currentEndTime != endDay)) { //범위에 변이 생겼다면

                                        application.prefsEditor.putBoolean("isNeedReloadFriendTable", true);
                                    }

                                    application.prefsEditor.commit();
                                    isCurrentTable = 1;
                                } else {

                                    isCurrentTable = 0;
                                }

                                // 현재 보고 있는 시간표가 삭제된 경우
                                if ((isCurrentTable == 1) && (status == 2)) {

                                    // When the shown timetable comes back with status 2, the list
                                    // is scanned from the end and the first other timetable gets
                                    // status 1. For [A, B, C] with C deleted that is B, and with A
                                    // deleted it is C; the deleted timetable's background files
                                    // are then removed.
                                    for (int j = (timetables.size() - 1); j >= 0; j--) {

                                        TimetableEntry table = timetables.get(j);
                                        String code = table.code;

                                        if (code.equals(uniqueId) == false) {

                                            dataManager.setStatus(code, 1, true);
                                            break;
                                        }
                                    }

                                    String folderName = application.friendUploadDir + uniqueId + "/";
                                    // Only files are deleted; the folder itself stays.
                                    File folder = new File(folderName);

                                    if (folder.exists()) {

                                        File[] files = folder.listFiles();

                                        if ((files != null) && (files.length != 0)) {

                                            for (File targetFile : files)
                                                targetFile.delete(); //해당 폴더안에 모든 배경화면 파일들을 삭제한다.
                                        }
                                    }

                                    // Forces refreshTimetableViews to recompute the range after
                                    // the switch, and the row below is stored as not current.
                                    application.prefsEditor.putBoolean("isNeedReloadFriendTable", true);
                                    application.prefsEditor.commit();

                                    isCurrentTable = 0;
                                }

                                Log.d("friendTimetableActivity", "here in main : " + isCurrentTable + ", color : " + alpha + ", endDay : " + endDay);

                                // The column order must match the timetable rows built in
                                // TimetableResponseHandler.
                                ArrayList<String> values0 = new ArrayList<String>();
                                // 41 values in table column order: id, the server, update and
                                // device timestamps, title, day and hour range, layout and color
                                // fields, a fixed "0" at index 14, alphaBackground at 20,
                                // isCurrentTable at 21, background fields at 34 to 38, null at 39
                                // and userId last.
                                values0.add(uniqueId);
                                values0.add(serverTimestamp);
                                values0.add(updateTimestamp);
                                values0.add(deviceTimestamp);
                                values0.add(title);
                                values0.add("" + startDay);
                                values0.add("" + endDay);
                                values0.add("" + startHour);
                                values0.add("" + endHour);
                                values0.add("" + startMinute);
                                values0.add("" + endMinute);
                                values0.add("" + type);
                                values0.add("" + isLineOn);
                                values0.add("" + alpha);
                                values0.add("0");
                                values0.add("" + lessonPeriod);
                                values0.add("" + pausePeriod);
                                values0.add("" + isSunday);
                                values0.add("" + lineColor);
                                values0.add("" + viewType);
                                values0.add("" + alphaBackground);
                                values0.add("" + isCurrentTable);
                                values0.add("" + fontColor);
                                values0.add("" + fontSize);
                                values0.add("" + isLunch);
                                values0.add("" + lunchAfter);
                                values0.add("" + lunchDuration);
                                values0.add("" + isDinner);
                                values0.add("" + dinnerAfter);
                                values0.add("" + dinnerDuration);
                                values0.add("" + isShowStart);
                                values0.add("" + isShowEnd);
                                values0.add("" + background);
                                values0.add("" + displayFontSize);
                                values0.add(backgroundTimestamp);
                                values0.add("" + backgroundType);
                                values0.add("" + backgroundNumber);
                                values0.add("" + status);
                                values0.add("" + backgroundExtension);
                                values0.add(null);
                                values0.add("" + userId);

                                try {

                                    // Every timetable row in this file is inserted with 15 as the
                                    // second argument and every subject row with 14; a
                                    // NullPointerException from the insert is ignored so the next
                                    // item is still handled.
                                    dataManager.insertRecord(values0, 15);

                                } catch (NullPointerException e) {

                                }
                            }
                        } else {

                            // Subject ids go through toString, so string and numeric JSON values
                            // are both accepted.
                            String uniqueId = subject.get("unique_id").toString();
                            String tableId = subject.get("table_id").toString();

                            // With a timestamp entry for this subject only the link and per-table
                            // stamp are saved. The entry must be an object keyed by table id:
                            // {"s1": {"t9": "123"}} leads to saveStamp("s1", "t9", "123"), and a
                            // non-object value throws ClassCastException and ends the parse with
                            // exit code 1.
                            if ((timestampDict != null) && timestampDict.has(uniqueId) && (timestampDict.get(uniqueId) != JSONObject.NULL)) {

                                String shared = (subject.has("uuid") && (subject.get("uuid") != JSONObject.NULL) ? subject.get("uuid").toString() : null);
                                // When notice_subject_id is missing the subject's own id is linked
                                // instead.
                                String noticeSubjectId = (subject.has("notice_subject_id") && (subject.get("notice_subject_id") != JSONObject.NULL) ? subject.get("notice_subject_id").toString() : uniqueId);

                                dataManager.saveLink(shared, noticeSubjectId, uniqueId);
                                JSONObject subDict = (JSONObject) timestampDict.get(uniqueId);

                                if ((subDict != null) && subDict.has(tableId) && (subDict.get(tableId) != JSONObject.NULL)) {

                                    try {

                                        Log.d("friendTimetableActivity", "here unique_id : " + uniqueId + ", stamp : " + subDict.get(tableId).toString());
                                        dataManager.saveStamp(uniqueId, tableId, subDict.get(tableId).toString());
                                    } catch (NullPointerException e) {
                                    }
                                }
                            } else {

                                // These timestamps are required; a missing key throws
                                // JSONException, which ends the parse with exit code 1.
                                String createdTimestamp = subject.get("created_timestamp").toString();
                                String updatedTimestamp = subject.get("updated_timestamp").toString();
                                String deviceTimestamp = subject.get("device_timestamp").toString();
                                String subjectName = "No name";

                                if (subject.has("subjectName") && subject.get("subjectName") != JSONObject.NULL) {

                                    subjectName = subject.get("subjectName").toString();
                                }

                                String firstDay;

                                if (subject.has("firstDay") && subject.get("firstDay") != JSONObject.NULL) {

                                    firstDay = subject.get("firstDay").toString();
                                } else {

                                    // The first slot always exists: day defaults to "Mon", start
                                    // to "08:00" and classroom to "".
                                    firstDay = "Mon";
                                }

                                String firstStartTime;

                                if (subject.has("firstStartTime") && subject.get("firstStartTime") != JSONObject.NULL) {

                                    firstStartTime = subject.get("firstStartTime").toString();
                                } else {

                                    firstStartTime = "08:00";
                                }

                                String firstEndTime;

                                if (subject.has("firstEndTime") && subject.get("firstEndTime") != JSONObject.NULL) {

                                    firstEndTime = subject.get("firstEndTime").toString();
                                } else {

                                    // A missing end is one hour after the start with the same
                                    // minutes: "08:30" gives 8 + 1 = 9 and "9:30", without a
                                    // leading zero. A start that does not split into exactly two
                                    // parts gives "09:00".
                                    String[] tokens = firstStartTime.split(":");
                                    firstEndTime = tokens.length == 2 ? (Integer.parseInt(tokens[0]) + 1) + ":" + tokens[1] : "09:00";
                                }

                                String firstClassRoom;

                                if (subject.has("firstClassRoom") && subject.get("firstClassRoom") != JSONObject.NULL) {

                                    firstClassRoom = subject.get("firstClassRoom").toString();
                                } else {

                                    firstClassRoom = "";
                                }

                                // Slots two to ten follow one rule: if the day is absent, start,
                                // end and classroom stay null; if present, start defaults to
                                // "08:00", end to one hour after start, and classroom to "".
                                String secondDay;

                                if (subject.has("secondDay") && subject.get("secondDay") != JSONObject.NULL) {

                                    secondDay = subject.get("secondDay").toString();
                                } else {

                                    secondDay = null;
                                }

                                String secondStartTime;
                                String secondEndTime;
                                String secondClassRoom;

                                if (secondDay != null) {

                                    if (subject.has("secondStartTime") && subject.get("secondStartTime") != JSONObject.NULL) {

                                        secondStartTime = subject.get("secondStartTime").toString();
                                    } else {

                                        secondStartTime = "08:00";
                                    }

                                    if (subject.has("secondEndTime") && subject.get("secondEndTime") != JSONObject.NULL) {

                                        secondEndTime = subject.get("secondEndTime").toString();
                                    } else {

                                        String[] tokens = secondStartTime.split(":");
                                        secondEndTime = tokens.length == 2 ? (Integer.parseInt(tokens[0]) + 1) + ":" + tokens[1] : "09:00";
                                    }

                                    if (subject.has("secondClassRoom") && subject.get("secondClassRoom") != JSONObject.NULL) {

                                        secondClassRoom = subject.get("secondClassRoom").toString();
                                    } else {

                                        secondClassRoom = "";
                                    }

                                } else {

                                    secondStartTime = null;
                                    secondEndTime = null;
                                    secondClassRoom = null;
                                }

                                // Third slot, same defaults as the second.
                                String thirdDay;

                                if (subject.has("thirdDay") && subject.get("thirdDay") != JSONObject.NULL) {

                                    thirdDay = subject.get("thirdDay").toString();
                                } else {

                                    thirdDay = null;
                                }

                                String thirdStartTime;
                                String thirdEndTime;
                                String thirdClassRoom;

                                if (thirdDay != null) {

                                    if (subject.has("thirdStartTime") && subject.get("thirdStartTime") != JSONObject.NULL) {

                                        thirdStartTime = subject.get("thirdStartTime").toString();
                                    } else {

                                        thirdStartTime = "08:00";
                                    }

                                    if (subject.has("thirdEndTime") && subject.get("thirdEndTime") != JSONObject.NULL) {

                                        thirdEndTime = subject.get("thirdEndTime").toString();
                                    } else {

                                        String[] tokens = thirdStartTime.split(":");
                                        thirdEndTime = tokens.length == 2 ? (Integer.parseInt(tokens[0]) + 1) + ":" + tokens[1] : "09:00";
                                    }

                                    if (subject.has("thirdClassRoom") && subject.get("thirdClassRoom") != JSONObject.NULL) {

                                        thirdClassRoom = subject.get("thirdClassRoom").toString();
                                    } else {

                                        thirdClassRoom = "";
                                    }
                                } else {

                                    thirdStartTime = null;
                                    thirdEndTime = null;
                                    thirdClassRoom = null;
                                }

                                // Fourth slot, same defaults.
                                String fourthDay;

                                if (subject.has("fourthDay") && subject.get("fourthDay") != JSONObject.NULL) {

                                    fourthDay = subject.get("fourthDay").toString();
                                } else {

                                    fourthDay = null;
                                }

                                String fourthStartTime;
                                String fourthEndTime;
                                String fourthClassRoom;

                                if (fourthDay != null) {

                                    if (subject.has("fourthStartTime") && subject.get("fourthStartTime") != JSONObject.NULL) {

                                        fourthStartTime = subject.get("fourthStartTime").toString();
                                    } else {

                                        fourthStartTime = "08:00";
                                    }

                                    if (subject.has("fourthEndTime") && subject.get("fourthEndTime") != JSONObject.NULL) {

                                        fourthEndTime = subject.get("fourthEndTime").toString();
                                    } else {

                                        String[] tokens = fourthStartTime.split(":");
                                        fourthEndTime = tokens.length == 2 ? (Integer.parseInt(tokens[0]) + 1) + ":" + tokens[1] : "09:00";
                                    }

                                    if (subject.has("fourthClassRoom") && subject.get("fourthClassRoom") != JSONObject.NULL) {

                                        fourthClassRoom = subject.get("fourthClassRoom").toString();
                                    } else {

                                        fourthClassRoom = "";
                                    }
                                } else {

                                    fourthStartTime = null;
                                    fourthEndTime = null;
                                    fourthClassRoom = null;
                                }

                                // Fifth slot; together with the first four it fills the columns
                                // ahead of the professor field.
                                String fifthDay;

                                if (subject.has("fifthDay") && subject.get("fifthDay") != JSONObject.NULL) {

                                    fifthDay = subject.get("fifthDay").toString();
                                } else {

                                    fifthDay = null;
                                }

                                String fifthStartTime;
                                String fifthEndTime;
                                String fifthClassRoom;

                                if (fifthDay != null) {

                                    if (subject.has("fifthStartTime") && subject.get("fifthStartTime") != JSONObject.NULL) {

                                        fifthStartTime = subject.get("fifthStartTime").toString();
                                    } else {

                                        fifthStartTime = "08:00";
                                    }

                                    if (subject.has("fifthEndTime") && subject.get("fifthEndTime") != JSONObject.NULL) {

                                        fifthEndTime = subject.get("fifthEndTime").toString();
                                    } else {

                                        String[] tokens = fifthStartTime.split(":");
                                        fifthEndTime = tokens.length == 2 ? (Integer.parseInt(tokens[0]) + 1) + ":" + tokens[1] : "09:00";
                                    }

                                    if (subject.has("fifthClassRoom") && subject.get("fifthClassRoom") != JSONObject.NULL) {

                                        fifthClassRoom = subject.get("fifthClassRoom").toString();
                                    } else {

                                        fifthClassRoom = "";
                                    }
                                } else {

                                    fifthStartTime = null;
                                    fifthEndTime = null;
                                    fifthClassRoom = null;
                                }

                                // Sixth to tenth slots go into columns after the online flag.
                                String sixthDay;

                                if (subject.has("sixthDay") && subject.get("sixthDay") != JSONObject.NULL) {

                                    sixthDay = subject.get("sixthDay").toString();
                                } else {

                                    sixthDay = null;
                                }

                                String sixthStartTime;
                                String sixthEndTime;
                                String sixthClassRoom;

                                if (sixthDay != null) {

                                    if (subject.has("sixthStartTime") && subject.get("sixthStartTime") != JSONObject.NULL) {

                                        sixthStartTime = subject.get("sixthStartTime").toString();
                                    } else {

                                        sixthStartTime = "08:00";
                                    }

                                    if (subject.has("sixthEndTime") && subject.get("sixthEndTime") != JSONObject.NULL) {

                                        sixthEndTime = subject.get("sixthEndTime").toString();
                                    } else {

                                        String[] tokens = sixthStartTime.split(":");
                                        sixthEndTime = tokens.length == 2 ? (Integer.parseInt(tokens[0]) + 1) + ":" + tokens[1] : "09:00";
                                    }

                                    if (subject.has("sixthClassRoom") && subject.get("sixthClassRoom") != JSONObject.NULL) {

                                        sixthClassRoom = subject.get("sixthClassRoom").toString();
                                    } else {

                                        sixthClassRoom = "";
                                    }
                                } else {

                                    sixthStartTime = null;
                                    sixthEndTime = null;
                                    sixthClassRoom = null;
                                }

                                String seventhDay;

                                if (subject.has("seventhDay") && subject.get("seventhDay") != JSONObject.NULL) {

                                    seventhDay = subject.get("seventhDay").toString();
                                } else {

                                    seventhDay = null;
                                }

                                String seventhStartTime;
                                String seventhEndTime;
                                String seventhClassRoom;

                                if (seventhDay != null) {

                                    if (subject.has("seventhStartTime") && subject.get("seventhStartTime") != JSONObject.NULL) {

                                        seventhStartTime = subject.get("seventhStartTime").toString();
                                    } else {

                                        seventhStartTime = "08:00";
                                    }

                                    if (subject.has("seventhEndTime") && subject.get("seventhEndTime") != JSONObject.NULL) {

                                        seventhEndTime = subject.get("seventhEndTime").toString();
                                    } else {

                                        String[] tokens = seventhStartTime.split(":");
                                        seventhEndTime = tokens.length == 2 ? (Integer.parseInt(tokens[0]) + 1) + ":" + tokens[1] : "09:00";
                                    }

                                    if (subject.has("seventhClassRoom") && subject.get("seventhClassRoom") != JSONObject.NULL) {

                                        seventhClassRoom = subject.get("seventhClassRoom").toString();
                                    } else {

                                        seventhClassRoom = "";
                                    }
                                } else {

                                    seventhStartTime = null;
                                    seventhEndTime = null;
                                    seventhClassRoom = null;
                                }

                                String eighthDay;

                                if (subject.has("eighthDay") && subject.get("eighthDay") != JSONObject.NULL) {

                                    eighthDay = subject.get("eighthDay").toString();
                                } else {

                                    eighthDay = null;
                                }

                                String eighthStartTime;
                                String eighthEndTime;
                                String eighthClassRoom;

                                if (eighthDay != null) {

                                    if (subject.has("eighthStartTime") && subject.get("eighthStartTime") != JSONObject.NULL) {

                                        eighthStartTime = subject.get("eighthStartTime").toString();
                                    } else {

                                        eighthStartTime = "08:00";
                                    }

                                    if (subject.has("eighthEndTime") && subject.get("eighthEndTime") != JSONObject.NULL) {

                                        eighthEndTime = subject.get("eighthEndTime").toString();
                                    } else {

                                        String[] tokens = eighthStartTime.split(":");
                                        eighthEndTime = tokens.length == 2 ? (Integer.parseInt(tokens[0]) + 1) + ":" + tokens[1] : "09:00";
                                    }

                                    if (subject.has("eighthClassRoom") && subject.get("eighthClassRoom") != JSONObject.NULL) {

                                        eighthClassRoom = subject.get("eighthClassRoom").toString();
                                    } else {

                                        eighthClassRoom = "";
                                    }
                                } else {

                                    eighthStartTime = null;
                                    eighthEndTime = null;
                                    eighthClassRoom = null;
                                }

                                String ninthDay;

                                if (subject.has("ninthDay") && subject.get("ninthDay") != JSONObject.NULL) {

                                    ninthDay = subject.get("ninthDay").toString();
                                } else {

                                    ninthDay = null;
                                }

                                String ninthStartTime;
                                String ninthEndTime;
                                String ninthClassRoom;

                                if (ninthDay != null) {

                                    if (subject.has("ninthStartTime") && subject.get("ninthStartTime") != JSONObject.NULL) {

                                        ninthStartTime = subject.get("ninthStartTime").toString();
                                    } else {

                                        ninthStartTime = "08:00";
                                    }

                                    if (subject.has("ninthEndTime") && subject.get("ninthEndTime") != JSONObject.NULL) {

                                        ninthEndTime = subject.get("ninthEndTime").toString();
                                    } else {

                                        String[] tokens = ninthStartTime.split(":");
                                        ninthEndTime = tokens.length == 2 ? (Integer.parseInt(tokens[0]) + 1) + ":" + tokens[1] : "09:00";
                                    }

                                    if (subject.has("ninthClassRoom") && subject.get("ninthClassRoom") != JSONObject.NULL) {

                                        ninthClassRoom = subject.get("ninthClassRoom").toString();
                                    } else {

                                        ninthClassRoom = "";
                                    }
                                } else {

                                    ninthStartTime = null;
                                    ninthEndTime = null;
                                    ninthClassRoom = null;
                                }

                                String tenthDay;

                                if (subject.has("tenthDay") && subject.get("tenthDay") != JSONObject.NULL) {

                                    tenthDay = subject.get("tenthDay").toString();
                                } else {

                                    tenthDay = null;
                                }

                                String tenthStartTime;
                                String tenthEndTime;
                                String tenthClassRoom;

                                if (tenthDay != null) {

                                    if (subject.has("tenthStartTime") && subject.get("tenthStartTime") != JSONObject.NULL) {

                                        tenthStartTime = subject.get("tenthStartTime").toString();
                                    } else {

                                        tenthStartTime = "08:00";
                                    }

                                    if (subject.has("tenthEndTime") && subject.get("tenthEndTime") != JSONObject.NULL) {

                                        tenthEndTime = subject.get("tenthEndTime").toString();
                                    } else {

                                        String[] tokens = tenthStartTime.split(":");
                                        tenthEndTime = tokens.length == 2 ? (Integer.parseInt(tokens[0]) + 1) + ":" + tokens[1] : "09:00";
                                    }

                                    if (subject.has("tenthClassRoom") && subject.get("tenthClassRoom") != JSONObject.NULL) {

                                        tenthClassRoom = subject.get("tenthClassRoom").toString();
                                    } else {

                                        tenthClassRoom = "";
                                    }


                                } else {

                                    tenthStartTime = null;
                                    tenthEndTime = null;
                                    tenthClassRoom = null;
                                }

                                // An empty string, not null, is stored when the professor is
                                // absent.
                                String professorName;

                                if (subject.has("classProf") && subject.get("classProf") != JSONObject.NULL) {

                                    professorName = subject.get("classProf").toString();
                                } else {

                                    professorName = "";
                                }

                                // Year, semester, color and emoticon id are required keys; a
                                // missing one throws JSONException and ends the parse.
                                String subjectYear = subject.get("subjectYear").toString();
                                String semester = subject.get("semester").toString();
                                String alpha = subject.get("color").toString();
                                String emoticonId = subject.get("emoticon_id").toString();
                                // Notification defaults to "1", both when the key is missing and
                                // when it holds an empty string.
                                String isNotice = "1";

                                if (subject.has("is_notification") && subject.get("is_notification") != JSONObject.NULL) {

                                    isNotice = subject.get("is_notification").toString();
                                }

                                if (isNotice.length() == 0) {

                                    isNotice = "1";
                                }

                                String status = subject.get("status").toString();
                                String shared;

                                if (subject.has("uuid") && subject.get("uuid") != JSONObject.NULL) {

                                    shared = subject.get("uuid").toString();
                                } else {

                                    shared = null;
                                }

                                // Online defaults to "0", the start and end timestamps to null,
                                // repeat type to "0" and notice subject id to null.
                                String online;

                                if (subject.has("isOnline") && subject.get("isOnline") != JSONObject.NULL) {

                                    online = subject.get("isOnline").toString();
                                } else {

                                    online = "0";
                                }

                                String startTimestamp;

                                if (subject.has("start_timestamp") && subject.get("start_timestamp") != JSONObject.NULL) {

                                    startTimestamp = subject.get("start_timestamp").toString();
                                } else {

                                    startTimestamp = null;
                                }

                                String endTimestamp;

                                if (subject.has("end_timestamp") && subject.get("end_timestamp") != JSONObject.NULL) {

                                    endTimestamp = subject.get("end_timestamp").toString();
                                } else {

                                    endTimestamp = null;
                                }

                                String repeatType;

                                if (subject.has("repeat_type") && subject.get("repeat_type") != JSONObject.NULL) {

                                    repeatType = subject.get("repeat_type").toString();
                                } else {

                                    repeatType = "0";
                                }

                                String noticeSubjectId;

                                if (subject.has("notice_subject_id") && subject.get("notice_subject_id") != JSONObject.NULL) {

                                    noticeSubjectId = subject.get("notice_subject_id").toString();
                                } else {

                                    noticeSubjectId = null;
                                }

                                Log.d("friendTimetableActivity", "status : " + status);

                                // 62 values: the key, three timestamps, name, slots one to five as
                                // day/start/end/room, professor, year, semester, color, subject id
                                // at 29, table id at 30, emoticon, a fixed "0", notification,
                                // status, uuid, online, slots six to ten, start and end
                                // timestamps, repeat type, null, notice subject id.
                                ArrayList<String> values0 = new ArrayList<String>();
                                // Row key is tableId_subjectId, for example table "7" and subject
                                // "42" give "7_42".
                                values0.add(tableId + "_" + uniqueId);
                                values0.add(createdTimestamp);
                                values0.add(updatedTimestamp);
                                values0.add(deviceTimestamp);
                                values0.add(subjectName);
                                values0.add(firstDay);
                                values0.add(firstStartTime);
                                values0.add(firstEndTime);
                                values0.add(firstClassRoom);
                                values0.add(secondDay);
                                values0.add(secondStartTime);
                                values0.add(secondEndTime);
                                values0.add(secondClassRoom);
                                values0.add(thirdDay);
                                values0.add(thirdStartTime);
                                values0.add(thirdEndTime);
                                values0.add(thirdClassRoom);
                                values0.add(fourthDay);
                                values0.add(fourthStartTime);
                                values0.add(fourthEndTime);
                                values0.add(fourthClassRoom);
                                values0.add(fifthDay);
                                values0.add(fifthStartTime);
                                values0.add(fifthEndTime);
                                values0.add(fifthClassRoom);
                                values0.add(professorName);
                                values0.add(subjectYear);
                                values0.add(semester);
                                values0.add(alpha);
                                values0.add(uniqueId);
                                values0.add(tableId);
                                values0.add(emoticonId);
                                values0.add("0");
                                values0.add(isNotice);
                                values0.add(status);
                                values0.add(shared);
                                values0.add(online);
                                values0.add(sixthDay);
                                values0.add(sixthStartTime);
                                values0.add(sixthEndTime);
                                values0.add(sixthClassRoom);
                                values0.add(seventhDay);
                                values0.add(seventhStartTime);
                                values0.add(seventhEndTime);
                                values0.add(seventhClassRoom);
                                values0.add(eighthDay);
                                values0.add(eighthStartTime);
                                values0.add(eighthEndTime);
                                values0.add(eighthClassRoom);
                                values0.add(ninthDay);
                                values0.add(ninthStartTime);
                                values0.add(ninthEndTime);
                                values0.add(ninthClassRoom);
                                values0.add(tenthDay);
                                values0.add(tenthStartTime);
                                values0.add(tenthEndTime);
                                values0.add(tenthClassRoom);
                                values0.add(startTimestamp);
                                values0.add(endTimestamp);
                                values0.add(repeatType);
                                values0.add(null);
                                values0.add(noticeSubjectId);

                                try {

                                    dataManager.insertRecord(values0, 14);

                                } catch (NullPointerException e) {

                                }
                            }
                        }
                    } else {

                        // The item lacked unique_id; exitCode becomes 1 while later items are
                        // still processed.
                        exitCode = 1;
                    }
                }

                // 서버에서 받은 타임스탬프를 저장한다.
                if (task.mode == 1) {

                    // After the item loop every timestamp entry is saved; for timetables this also
                    // saves again those already stored in the loop.
                    if (timestampDict != null) {

                        Iterator<String> keys = timestampDict.keys();

                        while (keys.hasNext()) {

                            String key = keys.next();
                            dataManager.saveEntry(key, timestampDict.getString(key), true);
                        }
                    }
                } else {

                    if (timestampDict != null) {

                        Iterator<String> keys = timestampDict.keys();

                        while (keys.hasNext()) {

                            String key = keys.next();
                            // For subjects each value must be an object of table id to stamp; a
                            // non-object throws ClassCastException and gives exit code 1 after
                            // earlier rows were written.
                            JSONObject subDict = (JSONObject) timestampDict.get(key);

                            if (subDict != null) {

                                Iterator<String> tableKeys = subDict.keys();

                                while (tableKeys.hasNext()) {

                                    String tableKey = tableKeys.next();
                                    dataManager.saveStamp(key, tableKey, subDict.get(tableKey).toString());
                                }
                            }
                        }
                    }
                }
            } catch (ClassCastException e) {

                // Failures here mark the result 1; rows inserted before the failure are kept.
                exitCode = 1;
            } catch (JSONException e) {

                e.printStackTrace();
                exitCode = 1;
            }

            // Index 0 is the exit code and index 1 the task mode.
            int[] result = new int[2];
            result[0] = exitCode;
            result[1] = task.mode;
            return result;
        }

        @Override
        public void onPostExecute(int[] result) {

            // Runs on the main thread after doInBackground, so views can be touched here.
            ClassUpApplication application = ClassUpApplication.getInstance();
            int errorCode = result[0];
            int category = result[1];

            Log.d("friendTimetableActivity", "onPostExecute!! : " + errorCode + ", category : " + category);

            if (errorCode == 0) {

                // After a successful timetable sync the timetable list is loaded again, with
                // FriendTimetableUpdateTask given this task and the items list and no extra
                // runnable.
                if (category == 1) {

                    LinkedList<TimetableEntry> items = new LinkedList<TimetableEntry>();
                    dataManager.getTimetableLoader().loadEventsWithReadType(items, userId, 4, new FriendTimetableUpdateTask(this, items), null);

                } else {

                    // After a successful subject sync only the visible page is reloaded.
                    TimetableView view = (TimetableView) switcher.getCurrentView();
                    view.reload();
                }
            }

            // The ChangedDay preference triggers a refresh whether or not the parse succeeded.
            if (application.prefs.getBoolean("ChangedDay", false) == true) {

                refreshTimetableViews();
            }

            // Category 2 re-themes the header even after a failed parse; applyTheme needs
            // currentTimetable to be set.
            if (category == 2) {

                applyTheme();

            }

            super.onPostExecute(result);
        }
    }

    /**
     * 서버 응답을 받아 친구 시간표와 과목을 저장한다.
     */
    public static class TimetableResponseHandler extends Handler {

        /**
         * A static nested class cannot reach the activity implicitly, so the activity is held in
         * this field.
         */
        public final friendTimetableActivity activity;
        /**
         * Raw body of the last message; null when the fetch failed.
         */
        public String lastResponse;

        public TimetableResponseHandler(friendTimetableActivity activity) {

            // The no-argument Handler constructor uses the Looper of the creating thread; the
            // field initializer runs on the main thread, so messages sent from HttpFetchThread are
            // handled there.
            super();
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {

            ClassUpApplication.getInstance();
            TimetableDatabase dataManager = TimetableDatabase.getInstance(activity);

            lastResponse = (String) msg.obj;
            JSONArray values = null;

            // The loading dialog is closed first for every message, success or failure.
            if (activity.loadingDialog != null) {

                if (activity.loadingDialog.isShowing() == true) {

                    activity.loadingDialog.dismiss();
                }
            }

            // arg1 is HttpFetchThread's error flag, 1 after an exception or without a body; the
            // user gets a service error toast and nothing is parsed.
            if (msg.arg1 == 1) {

                AppUtils.showToast(activity, new StringBuilder().append(activity.getString(R.string.serviceerr)), Toast.LENGTH_SHORT);
                return;
            }

            try {

                // Only requestType 0 is parsed; other values are ignored after the dialog is
                // closed.
                if (msg.what == 0) { // timetable category

                    // Body is a JSON array; each element holds a time_table object whose
                    // json_string carries an embedded array of custom subjects.
                    values = new JSONArray(lastResponse);

                    for (int i = 0; i < values.length(); i++) {

                        JSONObject subject = (JSONObject) values.get(i);
                        JSONObject timetable = (JSONObject) subject.get("time_table");
                        String customSubjectStr;

                        // get is used without has, so a missing json_string throws JSONException
                        // and stops the loop; JSON null means no custom subjects.
                        if (timetable.get("json_string") != JSONObject.NULL) { // timetable table 부분

                            customSubjectStr = timetable.get("json_string").toString();
                        } else {

                            customSubjectStr = "";
                        }

                        if (timetable.has("unique_id") && timetable.get("unique_id") != JSONObject.NULL) {

                            String serverTimestamp = (String) timetable.get("server_timestamp");
                            String deviceTimestamp = (String) timetable.get("device_timestamp");
                            String updateTimestamp = (String) timetable.get("update_timestamp");
                            String title = activity.getString(R.string.MyTimetable);

                            if (timetable.get("tableName") != JSONObject.NULL) {

                                title = timetable.get("tableName").toString();
                            }

                            // Unlike the sync task, these fields must be JSON numbers cast to
                            // Integer; a string value throws ClassCastException, which this method
                            // does not catch.
                            int startDay = (Integer) timetable.get("startDay");
                            int endDay = (Integer) timetable.get("endDay");
                            int startHour = (Integer) timetable.get("startHour");
                            int endHour = (Integer) timetable.get("endHour");
                            int startMinute = (Integer) timetable.get("startMinute");
                            int endMinute = (Integer) timetable.get("endMinute");
                            int type = (Integer) timetable.get("table_type");
                            int isLineOn = (Integer) timetable.get("isLine");
                            int alpha = (Integer) timetable.get("color");
                            String uniqueId = timetable.get("unique_id").toString();
                            int lessonPeriod = (Integer) timetable.get("lesson_period");
                            int pausePeriod = (Integer) timetable.get("pause_period");
                            int isSunday = (Integer) timetable.get("isZero");
                            // Line alpha is always 4 on this path, while the sync task takes it
                            // from lineAlpha.
                            int lineAlpha = 4;
                            int viewType = (Integer) timetable.get("viewType");
                            int fontColor = (Integer) timetable.get("subjectTextColor");
                            int fontSize = (Integer) timetable.get("textSize");

                            // Defaults used when the meal and display fields below are not
                            // integers: no lunch, lunch after 4 for 60, no dinner, dinner after 8
                            // for 60, start and end times shown.
                            int lunchOn = 0;
                            int lunchStart = 4;
                            int lunchPeriod = 60;
                            int dinnerOn = 0;
                            int dinnerStart = 8;
                            int dinnerPeriod = 60;
                            int showStartTime = 1;
                            int showEndTime = 1;

                            // 값의 형식이 맞지 않으면 나머지는 기본값을 사용한다.
                            try {

                                // Assignments before a failing cast keep their new values: if
                                // isLunch is a number but lunch_after is a string, lunchOn comes
                                // from the server and the rest keep their defaults.
                                lunchOn = (Integer) timetable.get("isLunch");
                                lunchStart = (Integer) timetable.get("lunch_after");
                                lunchPeriod = (Integer) timetable.get("lunch_period");
                                dinnerOn = (Integer) timetable.get("isDinner");
                                dinnerStart = (Integer) timetable.get("dinner_after");
                                dinnerPeriod = (Integer) timetable.get("dinner_period");
                                showStartTime = (Integer) timetable.get("isShowStartTime");
                                showEndTime = (Integer) timetable.get("isShowEndTime");
                            } catch (ClassCastException e) {

                            }

                            int background = (Integer) timetable.get("subjectAlpha");
                            int displayFontSize = (Integer) timetable.get("dtTextSize");
                            // Background defaults match the sync task: timestamp null, type 3,
                            // number 0, extension 0.
                            String backgroundTimestamp = null;

                            if (timetable.has("background_timestamp") && timetable.get("background_timestamp") != JSONObject.NULL) {

                                backgroundTimestamp = (String) timetable.get("background_timestamp");
                            }

                            int backgroundType = 3;

                            if (timetable.has("background_type") && timetable.get("background_type") != JSONObject.NULL) {

                                backgroundType = (Integer) timetable.get("background_type");
                            }

                            int backgroundNumber = 0;
                            int backgroundExtension = 0;

                            if (timetable.has("background_number") && timetable.get("background_number") != JSONObject.NULL) {

                                backgroundNumber = (Integer) timetable.get("background_number");
                            }

                            if (timetable.has("background_extension_type") && timetable.get("background_extension_type") != JSONObject.NULL) {

                                Log.d("friendTimetableActivity", "extension : " + timetable.get("background_extension_type"));

                                // The extension may be a string such as "1" or "1.0", parsed
                                // through Float, or a number; when the string cast fails the
                                // Integer cast is tried instead.
                                try {

                                    backgroundExtension = (int) Float.parseFloat((String) timetable.get("background_extension_type"));
                                } catch (ClassCastException e) {

                                    backgroundExtension = (Integer) timetable.get("background_extension_type");
                                }
                            }

                            int status = (Integer) timetable.get("status");

                            // Only the last timetable in the array gets 1, for example the third
                            // of three. The value goes to index 21, the column the sync task fills
                            // with isCurrentTable.
                            int visible = i == values.length() - 1 ? 1 : 0;
                            // Same 41-column order as the timetable rows in TimetableSyncTask,
                            // with alphaBackground fixed at "1" in index 20.
                            ArrayList<String> values0 = new ArrayList<String>();
                            values0.add(uniqueId);
                            values0.add(serverTimestamp);
                            values0.add(updateTimestamp);
                            values0.add(deviceTimestamp);
                            values0.add(title);
                            values0.add("" + startDay);
                            values0.add("" + endDay);
                            values0.add("" + startHour);
                            values0.add("" + endHour);
                            values0.add("" + startMinute);
                            values0.add("" + endMinute);
                            values0.add("" + type);
                            values0.add("" + isLineOn);
                            values0.add("" + alpha);
                            values0.add("0");
                            values0.add("" + lessonPeriod);
                            values0.add("" + pausePeriod);
                            values0.add("" + isSunday);
                            values0.add("" + lineAlpha);
                            values0.add("" + viewType);
                            values0.add("1");
                            values0.add("" + visible);
                            values0.add("" + fontColor);
                            values0.add("" + fontSize);
                            values0.add("" + lunchOn);
                            values0.add("" + lunchStart);
                            values0.add("" + lunchPeriod);
                            values0.add("" + dinnerOn);
                            values0.add("" + dinnerStart);
                            values0.add("" + dinnerPeriod);
                            values0.add("" + showStartTime);
                            values0.add("" + showEndTime);
                            values0.add("" + background);
                            values0.add("" + displayFontSize);
                            values0.add(backgroundTimestamp);
                            values0.add("" + backgroundType);
                            values0.add("" + backgroundNumber);
                            values0.add("" + status);
                            values0.add("" + backgroundExtension);
                            values0.add(null);
                            values0.add("" + activity.userId);

                            try {

                                dataManager.insertRecord(values0, 15);

                            } catch (NullPointerException e) { }

                            // Custom subjects are parsed only when json_string held something.
                            if (customSubjectStr.length() > 0) {

                                JSONArray customSubjectEntry = new JSONArray(customSubjectStr);

                                for (int p = 0; p < customSubjectEntry.length(); p++) {

                                    JSONObject item = (JSONObject) customSubjectEntry.get(p);
                                    // Each entry wraps its fields under "subject". Name,
                                    // first-slot times, id, year, semester, emoticon,
                                    // notification, status, isOnline and repeat_type are required,
                                    // and absent optional fields become null rather than the
                                    // defaults used by the sync task.
                                    JSONObject subject_object = (JSONObject) item.get("subject");
                                    String subjectName = subject_object.get("subjectName").toString();
                                    String firstDay = subject_object.get("firstDay").toString();
                                    String firstStartTime = subject_object.get("firstStartTime").toString();
                                    String firstEndTime = subject_object.get("firstEndTime").toString();
                                    String firstClassRoom;

                                    if (subject_object.has("firstClassRoom") && (subject_object.get("firstClassRoom") != JSONObject.NULL)) {

                                        firstClassRoom = subject_object.get("firstClassRoom").toString();
                                    } else {

                                        firstClassRoom = null;
                                    }

                                    String secondDay;

                                    if (subject_object.has("secondDay") && (subject_object.get("secondDay") != JSONObject.NULL)) {

                                        secondDay = subject_object.get("secondDay").toString();
                                    } else {

                                        secondDay = null;
                                    }

                                    String secondStartTime;

                                    if (subject_object.has("secondStartTime") && (subject_object.get("secondStartTime") != JSONObject.NULL)) {

                                        secondStartTime = subject_object.get("secondStartTime").toString();
                                    } else {

                                        secondStartTime = null;
                                    }

                                    String secondEndTime;

                                    if (subject_object.has("secondEndTime") && (subject_object.get("secondEndTime") != JSONObject.NULL)) {

                                        secondEndTime = subject_object.get("secondEndTime").toString();
                                    } else {

                                        secondEndTime = null;
                                    }

                                    String secondClassRoom;

                                    if (subject_object.has("secondClassRoom") && (subject_object.get("secondClassRoom") != JSONObject.NULL)) {

                                        secondClassRoom = subject_object.get("secondClassRoom").toString();
                                    } else {

                                        secondClassRoom = null;
                                    }

                                    String thirdDay;

                                    if (subject_object.has("thirdDay") && (subject_object.get("thirdDay") != JSONObject.NULL)) {

                                        thirdDay = subject_object.get("thirdDay").toString();
                                    } else {

                                        thirdDay = null;
                                    }

                                    String thirdStartTime;

                                    if (subject_object.has("thirdStartTime") && (subject_object.get("thirdStartTime") != JSONObject.NULL)) {

                                        thirdStartTime = subject_object.get("thirdStartTime").toString();
                                    } else {

                                        thirdStartTime = null;
                                    }

                                    String thirdEndTime;

                                    if (subject_object.has("thirdEndTime") && (subject_object.get("thirdEndTime") != JSONObject.NULL)) {

                                        thirdEndTime = subject_object.get("thirdEndTime").toString();
                                    } else {

                                        thirdEndTime = null;
                                    }

                                    String thirdClassRoom;

                                    if (subject_object.has("thirdClassRoom") && (subject_object.get("thirdClassRoom") != JSONObject.NULL)) {

                                        thirdClassRoom = subject_object.get("thirdClassRoom").toString();
                                    } else {

                                        thirdClassRoom = null;
                                    }

                                    String fourthDay;

                                    if (subject_object.has("fourthDay") && (subject_object.get("fourthDay") != JSONObject.NULL)) {

                                        fourthDay = subject_object.get("fourthDay").toString();
                                    } else {

                                        fourthDay = null;
                                    }

                                    String fourthStartTime;

                                    if (subject_object.has("fourthStartTime") && (subject_object.get("fourthStartTime") != JSONObject.NULL)) {

                                        fourthStartTime = subject_object.get("fourthStartTime").toString();
                                    } else {

                                        fourthStartTime = null;
                                    }

                                    String fourthEndTime;

                                    if (subject_object.has("fourthEndTime") && (subject_object.get("fourthEndTime") != JSONObject.NULL)) {

                                        fourthEndTime = subject_object.get("fourthEndTime").toString();
                                    } else {

                                        fourthEndTime = null;
                                    }

                                    String fourthClassRoom;

                                    if (subject_object.has("fourthClassRoom") && (subject_object.get("fourthClassRoom") != JSONObject.NULL)) {

                                        fourthClassRoom = subject_object.get("fourthClassRoom").toString();
                                    } else {

                                        fourthClassRoom = null;
                                    }

                                    String fifthDay;

                                    if (subject_object.has("fifthDay") && (subject_object.get("fifthDay") != JSONObject.NULL)) {

                                        fifthDay = subject_object.get("fifthDay").toString();
                                    } else {

                                        fifthDay = null;
                                    }

                                    String fifthStartTime;

                                    if (subject_object.has("fifthStartTime") && (subject_object.get("fifthStartTime") != JSONObject.NULL)) {

                                        fifthStartTime = subject_object.get("fifthStartTime").toString();
                                    } else {

                                        fifthStartTime = null;
                                    }

                                    String fifthEndTime;

                                    if (subject_object.has("fifthEndTime") && (subject_object.get("fifthEndTime") != JSONObject.NULL)) {

                                        fifthEndTime = subject_object.get("fifthEndTime").toString();
                                    } else {

                                        fifthEndTime = null;
                                    }

                                    String fifthClassRoom;

                                    if (subject_object.has("fifthClassRoom") && (subject_object.get("fifthClassRoom") != JSONObject.NULL)) {

                                        fifthClassRoom = subject_object.get("fifthClassRoom").toString();
                                    } else {

                                        fifthClassRoom = null;
                                    }

                                    String professorName;

                                    if (subject_object.has("classProf") && (subject_object.get("classProf") != JSONObject.NULL)) {

                                        professorName = subject_object.get("classProf").toString();
                                    } else {

                                        professorName = null;
                                    }

                                    // Year, semester and the other Integer casts require JSON
                                    // numbers, like the timetable fields above.
                                    String subjectId = subject_object.get("id").toString();
                                    int subjectYear = (Integer) subject_object.get("subjectYear");
                                    int semester = (Integer) subject_object.get("semester");
                                    // Math.random() is in [0, 1), so an absent color gets a random
                                    // code from 0 to 109; a server value replaces it.
                                    int subjectColor = (int) (Math.random() * 110.0);

                                    if (subject_object.has("color") && (subject_object.get("color") != JSONObject.NULL)) {

                                        subjectColor = (Integer) subject_object.get("color");
                                    }

                                    int emoticonId = (Integer) subject_object.get("emoticon_id");
                                    int isNotice = (Integer) subject_object.get("is_notification");
                                    int subjectStatus = (Integer) subject_object.get("status");
                                    String shared;

                                    if (subject_object.has("uuid") && (subject_object.get("uuid") != JSONObject.NULL)) {

                                        shared = subject_object.get("uuid").toString();
                                    } else {

                                        shared = null;
                                    }

                                    int online = (Integer) subject_object.get("isOnline");
                                    String sixthDay;

                                    if (subject_object.has("sixthDay") && (subject_object.get("sixthDay") != JSONObject.NULL)) {

                                        sixthDay = subject_object.get("sixthDay").toString();
                                    } else {

                                        sixthDay = null;
                                    }

                                    String sixthStartTime;

                                    if (subject_object.has("sixthStartTime") && (subject_object.get("sixthStartTime") != JSONObject.NULL)) {

                                        sixthStartTime = subject_object.get("sixthStartTime").toString();
                                    } else {

                                        sixthStartTime = null;
                                    }

                                    String sixthEndTime;

                                    if (subject_object.has("sixthEndTime") && (subject_object.get("sixthEndTime") != JSONObject.NULL)) {

                                        sixthEndTime = subject_object.get("sixthEndTime").toString();
                                    } else {

                                        sixthEndTime = null;
                                    }

                                    String sixthClassRoom;

                                    if (subject_object.has("sixthClassRoom") && (subject_object.get("sixthClassRoom") != JSONObject.NULL)) {

                                        sixthClassRoom = subject_object.get("sixthClassRoom").toString();
                                    } else {

                                        sixthClassRoom = null;
                                    }

                                    String seventhDay;

                                    if (subject_object.has("seventhDay") && (subject_object.get("seventhDay") != JSONObject.NULL)) {

                                        seventhDay = subject_object.get("seventhDay").toString();
                                    } else {

                                        seventhDay = null;
                                    }

                                    String seventhStartTime;

                                    if (subject_object.has("seventhStartTime") && (subject_object.get("seventhStartTime") != JSONObject.NULL)) {

                                        seventhStartTime = subject_object.get("seventhStartTime").toString();
                                    } else {

                                        seventhStartTime = null;
                                    }

                                    String seventhEndTime;

                                    if (subject_object.has("seventhEndTime") && (subject_object.get("seventhEndTime") != JSONObject.NULL)) {

                                        seventhEndTime = subject_object.get("seventhEndTime").toString();
                                    } else {

                                        seventhEndTime = null;
                                    }

                                    String seventhClassRoom;

                                    if (subject_object.has("seventhClassRoom") && (subject_object.get("seventhClassRoom") != JSONObject.NULL)) {

                                        seventhClassRoom = subject_object.get("seventhClassRoom").toString();
                                    } else {

                                        seventhClassRoom = null;
                                    }

                                    String eighthDay;

                                    if (subject_object.has("eighthDay") && (subject_object.get("eighthDay") != JSONObject.NULL)) {

                                        eighthDay = subject_object.get("eighthDay").toString();
                                    } else {

                                        eighthDay = null;
                                    }

                                    String eighthStartTime;

                                    if (subject_object.has("eighthStartTime") && (subject_object.get("eighthStartTime") != JSONObject.NULL)) {

                                        eighthStartTime = subject_object.get("eighthStartTime").toString();
                                    } else {

                                        eighthStartTime = null;
                                    }

                                    String eighthEndTime;

                                    if (subject_object.has("eighthEndTime") && (subject_object.get("eighthEndTime") != JSONObject.NULL)) {

                                        eighthEndTime = subject_object.get("eighthEndTime").toString();
                                    } else {

                                        eighthEndTime = null;
                                    }

                                    String eighthClassRoom;

                                    if (subject_object.has("eighthClassRoom") && (subject_object.get("eighthClassRoom") != JSONObject.NULL)) {

                                        eighthClassRoom = subject_object.get("eighthClassRoom").toString();
                                    } else {

                                        eighthClassRoom = null;
                                    }

                                    String ninthDay;

                                    if (subject_object.has("ninthDay") && (subject_object.get("ninthDay") != JSONObject.NULL)) {

                                        ninthDay = subject_object.get("ninthDay").toString();
                                    } else {

                                        ninthDay = null;
                                    }

                                    String ninthStartTime;

                                    if (subject_object.has("ninthStartTime") && (subject_object.get("ninthStartTime") != JSONObject.NULL)) {

                                        ninthStartTime = subject_object.get("ninthStartTime").toString();
                                    } else {

                                        ninthStartTime = null;
                                    }

                                    String ninthEndTime;

                                    if (subject_object.has("ninthEndTime") && (subject_object.get("ninthEndTime") != JSONObject.NULL)) {

                                        ninthEndTime = subject_object.get("ninthEndTime").toString();
                                    } else {

                                        ninthEndTime = null;
                                    }

                                    String ninthClassRoom;

                                    if (subject_object.has("ninthClassRoom") && (subject_object.get("ninthClassRoom") != JSONObject.NULL)) {

                                        ninthClassRoom = subject_object.get("ninthClassRoom").toString();
                                    } else {

                                        ninthClassRoom = null;
                                    }

                                    String tenthDay;

                                    if (subject_object.has("tenthDay") && (subject_object.get("tenthDay") != JSONObject.NULL)) {

                                        tenthDay = subject_object.get("tenthDay").toString();
                                    } else {

                                        tenthDay = null;
                                    }

                                    String tenthStartTime;

                                    if (subject_object.has("tenthStartTime") && (subject_object.get("tenthStartTime") != JSONObject.NULL)) {

                                        tenthStartTime = subject_object.get("tenthStartTime").toString();
                                    } else {

                                        tenthStartTime = null;
                                    }

                                    String tenthEndTime;

                                    if (subject_object.has("tenthEndTime") && (subject_object.get("tenthEndTime") != JSONObject.NULL)) {

                                        tenthEndTime = subject_object.get("tenthEndTime").toString();
                                    } else {

                                        tenthEndTime = null;
                                    }

                                    String tenthClassRoom;

                                    if (subject_object.has("tenthClassRoom") && (subject_object.get("tenthClassRoom") != JSONObject.NULL)) {

                                        tenthClassRoom = subject_object.get("tenthClassRoom").toString();
                                    } else {

                                        tenthClassRoom = null;
                                    }

                                    String startTimestamp;

                                    if (subject_object.has("start_timestamp") && (subject_object.get("start_timestamp") != JSONObject.NULL)) {

                                        startTimestamp = subject_object.get("start_timestamp").toString();
                                    } else {

                                        startTimestamp = null;
                                    }

                                    String endTimestamp;

                                    if (subject_object.has("end_timestamp") && (subject_object.get("end_timestamp") != JSONObject.NULL)) {

                                        endTimestamp = subject_object.get("end_timestamp").toString();
                                    } else {

                                        endTimestamp = null;
                                    }

                                    int repeatType = (Integer) subject_object.get("repeat_type");
                                    String noticeSubjectId;

                                    if (subject_object.has("notice_subject_id") && (subject_object.get("notice_subject_id") != JSONObject.NULL)) {

                                        noticeSubjectId = subject_object.get("notice_subject_id").toString();
                                    } else {

                                        noticeSubjectId = null;
                                    }

                                    // Same 62-column order as subject rows in TimetableSyncTask;
                                    // the key and column 30 use this timetable's id and column 29
                                    // the subject id, and the three timestamps are the timetable's
                                    // own.
                                    ArrayList<String> subjectValues = new ArrayList<String>();
                                    subjectValues.add(uniqueId + "_" + subjectId);
                                    subjectValues.add(serverTimestamp);
                                    subjectValues.add(updateTimestamp);
                                    subjectValues.add(deviceTimestamp);
                                    subjectValues.add(subjectName);
                                    subjectValues.add(firstDay);
                                    subjectValues.add(firstStartTime);
                                    subjectValues.add(firstEndTime);
                                    subjectValues.add(firstClassRoom);
                                    subjectValues.add(secondDay);
                                    subjectValues.add(secondStartTime);
                                    subjectValues.add(secondEndTime);
                                    subjectValues.add(secondClassRoom);
                                    subjectValues.add(thirdDay);
                                    subjectValues.add(thirdStartTime);
                                    subjectValues.add(thirdEndTime);
                                    subjectValues.add(thirdClassRoom);
                                    subjectValues.add(fourthDay);
                                    subjectValues.add(fourthStartTime);
                                    subjectValues.add(fourthEndTime);
                                    subjectValues.add(fourthClassRoom);
                                    subjectValues.add(fifthDay);
                                    subjectValues.add(fifthStartTime);
                                    subjectValues.add(fifthEndTime);
                                    subjectValues.add(fifthClassRoom);
                                    subjectValues.add(professorName);
                                    subjectValues.add("" + subjectYear);
                                    subjectValues.add("" + semester);
                                    subjectValues.add("" + subjectColor);
                                    subjectValues.add(subjectId);
                                    subjectValues.add(uniqueId);
                                    subjectValues.add("" + emoticonId);
                                    subjectValues.add("0");
                                    subjectValues.add("" + isNotice);
                                    subjectValues.add("" + subjectStatus);
                                    subjectValues.add(shared);
                                    subjectValues.add("" + online);
                                    subjectValues.add(sixthDay);
                                    subjectValues.add(sixthStartTime);
                                    subjectValues.add(sixthEndTime);
                                    subjectValues.add(sixthClassRoom);
                                    subjectValues.add(seventhDay);
                                    subjectValues.add(seventhStartTime);
                                    subjectValues.add(seventhEndTime);
                                    subjectValues.add(seventhClassRoom);
                                    subjectValues.add(eighthDay);
                                    subjectValues.add(eighthStartTime);
                                    subjectValues.add(eighthEndTime);
                                    subjectValues.add(eighthClassRoom);
                                    subjectValues.add(ninthDay);
                                    subjectValues.add(ninthStartTime);
                                    subjectValues.add(ninthEndTime);
                                    subjectValues.add(ninthClassRoom);
                                    subjectValues.add(tenthDay);
                                    subjectValues.add(tenthStartTime);
                                    subjectValues.add(tenthEndTime);
                                    subjectValues.add(tenthClassRoom);
                                    subjectValues.add(startTimestamp);
                                    subjectValues.add(endTimestamp);
                                    subjectValues.add("" + repeatType);
                                    subjectValues.add(null);
                                    subjectValues.add(noticeSubjectId);

                                    try {

                                        dataManager.insertRecord(subjectValues, 14);

                                    } catch (NullPointerException e) { }
                                }
                            }
                        }
                    }

                    // Runs only after every row was written; TimetableSetupTask gets this handler
                    // and the list the loader fills.
                    LinkedList<TimetableEntry> items = new LinkedList<TimetableEntry>();
                    activity.dataManager.getTimetableLoader().loadEventsWithReadType(items, activity.userId, 4, new TimetableSetupTask(this, items), null);
                }

            } catch (JSONException e) {

                // A JSON error leaves rows already inserted and skips the loader reload above.
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles controller events; a go-to event moves the timetable to the selected date.
     * @param event : event type and its data
     */
    @Override
    public void onEvent(ClassUpController.EventData event) {

        String goToTimestamp;
        long type;

        // Event types are compared as plain values; getEventMask lists the same four.
        type = event.type;

        if (type == 32L) {

            // Type 32 moves the view to a date: currentTime and selectedMillis give the target.
            Time currentTime = event.currentTime;
            goToTimestamp = event.selectedMillis;

            // Flags come from bits of timeMillis: bit 0 sets ignoreTime and bit 3 sets
            // animateToday, so 9 sets both and 8 sets only animateToday.
            boolean ignoreTime = (event.timeMillis & 1L) != 0L;
            boolean animateToday = (event.timeMillis & 8L) != 0L;

            if (switcher != null) {

                Log.d("friendTimetableActivity", "goToTime : " + currentTime + ", goToTimestamp : " + goToTimestamp
                        + ", ignoreTime : " + Boolean.toString(ignoreTime) + ", animateToday : " + Boolean.toString(animateToday));

                TimetableView next;
                TimetableView view = (TimetableView) switcher.getCurrentView();
                // The visible page reports how far the target lies from what it shows: 0 stays on
                // this page, a positive value moves forward, a negative one moves back.
                int diff = view.computeOffset(currentTime, goToTimestamp);

                if (diff == 0) { // current or 목표 날짜와 같을경우

                    // Same page: the view moves in place and the today button appears, unless the
                    // target is the controller's default start timestamp.
                    view.moveTo(currentTime, goToTimestamp, animateToday);
                    todayButton.setVisibility(View.VISIBLE);

                    if (goToTimestamp.equals(dataManager.getDefaultStartTimestamp()) == true) {

                        todayButton.setVisibility(View.GONE);
                    }
                } else { // previous or next

                    // Switching pages hides the today button; slide-left animations are used going
                    // forward and slide-right going back.
                    todayButton.setVisibility(View.GONE);

                    if (diff > 0) { // next

                        switcher.setInAnimation(slideLeftIn);
                        switcher.setOutAnimation(slideLeftOut);
                    } else { // previous

                        switcher.setInAnimation(slideRightIn);
                        switcher.setOutAnimation(slideRightOut);
                    }

                    // The hidden page is moved and reloaded before showNext so its content is
                    // ready when the slide starts; it then takes focus.
                    next = (TimetableView) switcher.getNextView();
                    next.moveTo(currentTime, goToTimestamp, animateToday);
                    Log.d("friendTimetableActivity", "goTo next? : " + next.getId());
                    next.reload();
                    switcher.showNext();
                    next.requestFocus();
                }

                // Header month follows the target timestamp in both cases.
                showDate(goToTimestamp);
            }
        } else if (type == 65536L) {

            // Type 65536 opens the add-subject dialog, with the event's uniqueId used as the day.
            showAddSubjectDialog(event.uniqueId);
        } else if (type == 32768L) {

            // Type 32768 saves the timetable image: directly with the storage permission;
            // otherwise a rationale dialog when the platform says one is due, or a plain request
            // with code 13.
            if (PermissionUtils.hasSelfPermissions(this, StoragePermissions.permissions)) {

                showSaveResult();
            } else {//저장 권한이 없을 경우

                if (PermissionUtils.shouldShowRequestPermissionRationale(this, StoragePermissions.permissions)) {

                    showPermissionRationale(new StoragePermissions.StoragePermissionRequest(this, null));
                } else {

                    ActivityCompat.requestPermissions(this, StoragePermissions.permissions, 13);
                }
            }
        } else if (type == 131072L) {

            // Type 131072 closes the screen.
            finish();
        }
    }

    /**
     * 229408 equals 32 + 32768 + 65536 + 131072, the four event types handled in onEvent.
     */
    @Override
    public long getEventMask() {

        return 229408L;
    }

    /**
     * Empty callback; it does nothing when called.
     */
    public void onNoOp() {

    }

    // Storage permission results routed by StoragePermissions (request code 13).
    public void onStoragePermissionGranted() {
        // Permission just granted, so the save is carried out now.
        showSaveResult();
    }

    /**
     * After a permanent denial the settings dialog logic in checkWritePermission decides what to
     * show.
     */
    public void onStorageNeverAskAgain() {
        checkWritePermission();
    }

    /**
     * Denial leaves the image unsaved and shows nothing.
     */
    public void onStoragePermissionDenied() {
        // saving the image was given up
    }

    /**
     * Rationale dialog: Allow hands the pending request to ExternalStoragePermissionClickListener,
     * Deny to PermissionDialogListener, and the dialog cannot be dismissed without a choice.
     */
    public void showPermissionRationale(PermissionRequest request) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getString(R.string.WriteExternalStoragePermissionTitle);
        builder.setTitle(title);

        String message = getString(R.string.WriteExternalStoragePermissionMessage);
        builder.setMessage(message);

        builder.setPositiveButton(getString(R.string.PermissionAllow), new ExternalStoragePermissionClickListener(this, request));
        builder.setNegativeButton(getString(R.string.PermissionDeny), new PermissionDialogListener(this, request));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 선택한 요일에 과목을 추가하는 목록 다이얼로그를 보여준다.
     * @param day : targeted day
     */
    public void showAddSubjectDialog(String day) {

        // The day is stored before the conflict check so listeners can read it through
        // getSelectedDay.
        selectedDay = day;

        // A conflict only shows a toast; otherwise a two-item dialog offers adding the subject or
        // cancelling, and FriendTimetableItemListener receives the day.
        if (hasTimeConflict() == 1) {

            AppUtils.showToast(this, new StringBuilder().append(getString(R.string.friendTimetable_CheckAlert)), Toast.LENGTH_SHORT);
        } else {

            MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
            CharSequence chars[] = new CharSequence[2];
            chars[0] = getString(R.string.friendTimetable_AddSelectSubject);
            chars[1] = getString(R.string.Cancel);

            dialog.items(chars);
            dialog.itemsCallback(new FriendTimetableItemListener(this, day));
            dialog.show();
        }
    }

    /**
     * 요일 문자(공통요일)를 한국어 요일 값으로 바꿔준다.
     *
     * @param day0 영어나 한국어의 공통요일 값 ex) "Mon", "월"
     * @return 한국어 요일 값 ex) "월"
     */
    public String normalizeDay(String day0) {

        // Korean, English abbreviations and the app's localized day names all map to one Korean
        // day character, for example "Tue" or the localized Tuesday give "화". Anything unmatched,
        // including "Sun" or an empty string, falls through to "일", so the initial "월" is always
        // replaced.
        String result = "월";
        String day1 = getString(R.string.Mon);
        String day2 = getString(R.string.Tue);
        String day3 = getString(R.string.Wed);
        String day4 = getString(R.string.Thu);
        String day5 = getString(R.string.Fri);
        String day6 = getString(R.string.Sat);

        if ((day0.equals("월") == true) || (day0.equals("Mon") == true) || (day0.equals(day1) == true)) {

            result = "월";
        } else if ((day0.equals("화") == true) || (day0.equals("Tue") == true) || (day0.equals(day2) == true)) {

            result = "화";
        } else if ((day0.equals("수") == true) || (day0.equals("Wed") == true) || (day0.equals(day3) == true)) {

            result = "수";
        } else if ((day0.equals("목") == true) || (day0.equals("Thu") == true) || (day0.equals(day4) == true)) {

            result = "목";
        } else if ((day0.equals("금") == true) || (day0.equals("Fri") == true) || (day0.equals(day5) == true)) {

            result = "금";
        } else if ((day0.equals("토") == true) || (day0.equals("Sat") == true) || (day0.equals(day6) == true)) {

            result = "토";
        } else {

            result = "일";
        }

        return result;
    }

    /**
     * 메시지와 확인 버튼만 있는 다이얼로그를 보여준다.
     * @param message : 보여줄 메시지
     */
    public void showMessageDialog(String message) {

        // Message dialog with one OK button handled by DismissClickListener2.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setPositiveButton(getString(R.string.Ok), new DismissClickListener2(this));
        dialog.create().show();
    }

    /**
     * 넘어온 string인자를 가지고 year month를 바로 setText해준다.
     * @param currentTimestamp : 보여지는 타임스탬프
     */
    public void showDate(String currentTimestamp) {

        // The argument is epoch milliseconds as text; a non-numeric string throws
        // NumberFormatException. The "MMM yyyy" pattern uses the device's default locale, giving
        // an abbreviated month name and a four-digit year.
        final Date date = new Date();
        final SimpleDateFormat format = new SimpleDateFormat("MMM yyyy");

        date.setTime(Long.parseLong(currentTimestamp));
        String formatAsMonth = format.format(date);
        dateTitle.setText(formatAsMonth);
    }

    /**
     * 서버에 요청을 보내고 응답을 responseHandler로 전달하는 스레드
     */
    public class HttpFetchThread extends Thread {

        /**
         * Request state: url and optional postBody go in; response, set only on HTTP 200, and
         * errorFlag come out.
         */
        public String url;
        public String response;
        public int errorFlag;
        public int requestType;
        public String postBody;

        /**
         * A null postBody makes the request a GET, anything else a POST with that body.
         */
        public HttpFetchThread(String url, String postBody, int requestType) {

            this.url = url;
            response = null;
            errorFlag = 0;
            this.requestType = requestType;
            this.postBody = postBody;
        }

        @Override
        public void run() {

            StringBuilder output = new StringBuilder();
            HttpURLConnection conn = null;
            BufferedReader reader = null;

            try {

                // This sets the keep-alive property for the whole process, not just this
                // connection.
                System.setProperty("http.keepAlive", "false");
                URL url = new URL(this.url);
                conn = (HttpURLConnection) url.openConnection();

                if (conn != null) {

                    if (postBody == null) {

                        conn.setRequestMethod("GET");
                        // Connect timeout is 1000 ms for both GET and POST; caches are bypassed.
                        conn.setConnectTimeout(1000);
                        conn.setUseCaches(false);

                    } else {

                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setConnectTimeout(1000);
                        conn.setUseCaches(false);
                        // Body bytes use the platform default charset from String.getBytes().
                        OutputStream output0 = conn.getOutputStream();
                        output0.write(postBody.getBytes());
                        output0.flush();
                        output0.close();
                    }

                    // Only status 200 is read; any other status leaves response null, which sets
                    // the error flag below.
                    if (conn.getResponseCode() == 200) {

                        reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;

                        while ((line = reader.readLine()) != null) {

                            // A newline is appended after every line, including the last one.
                            output.append(line + "\n");
                        }
                        reader.close();

                        response = output.toString();
                    }
                    conn.disconnect();
                }

            } catch (Exception e) {

                // Any exception, including timeouts and bad URLs, sets the error flag; the message
                // is still sent.
                errorFlag = 1;
            } finally {

                // The finally block closes the reader and connection on both the success and
                // failure paths.
                if (reader != null) {

                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }

                if (conn != null) {

                    conn.disconnect();
                }
            }

            // A missing body counts as an error even when no exception occurred, so the handler
            // sees arg1 = 1.
            if (response == null) { //응답이 없는 상태

                errorFlag = 1;
            }

            // what carries requestType (the handler only parses 0), arg1 the error flag, obj the
            // body or null.
            Message msg = new Message();
            msg.what = requestType;
            msg.arg1 = errorFlag;
            msg.obj = response;

            // Handled on the main thread by responseHandler, which closes the loading dialog
            // before parsing.
            responseHandler.sendMessage(msg);
        }
    }

    /**
     * Static accessors for activity state; each setter assigns the field and returns the value
     * just assigned.
     */
    public static SimpleDraweeView getBackgroundView(friendTimetableActivity activity) {
        return activity.backgroundView;
    }

    public static TimetableEntry getCurrentTimetable(friendTimetableActivity activity) {
        return activity.currentTimetable;
    }

    /**
     * Only assigns; the header and pages change when applyTheme or refreshTimetableViews runs, and
     * the background when loadBackground runs.
     */
    public static TimetableEntry setCurrentTimetable(friendTimetableActivity activity, TimetableEntry timetable) {
        return activity.currentTimetable = timetable;
    }

    public static ClassUpController getDataManager(friendTimetableActivity activity) {
        return activity.dataManager;
    }

    public static HttpFetchThread getFetchThread(friendTimetableActivity activity) {
        return activity.fetchThread;
    }

    /**
     * Stores the worker; running it is up to the caller.
     */
    public static HttpFetchThread setFetchThread(friendTimetableActivity activity, HttpFetchThread thread) {
        return activity.fetchThread = thread;
    }

    public static TextView getNameTitle(friendTimetableActivity activity) {
        return activity.nameTitle;
    }

    public static String getSelectedDay(friendTimetableActivity activity) {
        return activity.selectedDay;
    }

    public static int getSelectedIndex(friendTimetableActivity activity) {
        return activity.selectedIndex;
    }

    /**
     * The next menuBtnPressed dialog opens with this item checked.
     */
    public static int setSelectedIndex(friendTimetableActivity activity, int index) {
        return activity.selectedIndex = index;
    }

    public static ViewSwitcher getSwitcher(friendTimetableActivity activity) {
        return activity.switcher;
    }

    public static LinkedList<TimetableEntry> getTimetables(friendTimetableActivity activity) {
        return activity.timetables;
    }

    /**
     * Replaces the list read by menuBtnPressed and by the deletion fallback in TimetableSyncTask.
     */
    public static LinkedList<TimetableEntry> setTimetables(friendTimetableActivity activity, LinkedList<TimetableEntry> timetables) {
        return activity.timetables = timetables;
    }

    public static int getUserId(friendTimetableActivity activity) {
        return activity.userId;
    }

    /**
     * The stored dialog is closed by TimetableResponseHandler on its next message or by onDestroy.
     */
    public static LoadingDialog setLoadingDialog(friendTimetableActivity activity, LoadingDialog dialog) {
        return activity.loadingDialog = dialog;
    }
}
