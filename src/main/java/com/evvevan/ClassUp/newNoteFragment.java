/*
 * Shows the user's notes grouped into day sections in a sectioned RecyclerView, lets the user
 * write memo or schedule notes from an input bar, and keeps them in local table 12 in step with a
 * server. The lifecycle callbacks build the view and register broadcast receivers. onResume() then
 * chooses between a first full download (GET) and an incremental upload (POST), and both requests
 * are queued on requestQueue. NoteSyncTask parses a finished request on a worker thread and writes
 * table rows. Its onPostExecute then reloads notesByDate around a timestamp, rebuilds sectionKeys,
 * hands both to NoteAdapter and scrolls. notesByDate, sectionKeys, the isInitialLoad and
 * isSyncStarted flags, the app-wide preferences and pendingNotes are the shared state, and the
 * static accessors let the nested task and helper listeners reach it.
 */
package com.evvevan.ClassUp;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import app.listeners.NoteUtils;
import app.listeners.AppSettingsDialogListener;
import app.listeners.AppUtils;
import app.listeners.ClassUpController;
import app.listeners.ClickRunnable;
import app.listeners.DismissDialogsRunnable;
import app.listeners.EditNoteClickListener2;
import app.listeners.EventType;
import app.listeners.ImageUploader;
import app.listeners.IntPair;
import app.listeners.KeyboardHeightListener;
import app.listeners.LinkOpenListener2;
import app.listeners.LoadingDialog;
import app.core.common.MenuClickListener;
import app.listeners.NetworkRequestTask;
import app.listeners.NewNoteDialogEmptyClickListener;
import app.listeners.NewNoteDialogListener;
import app.listeners.NewNotePermissions;
import app.listeners.Note;
import app.listeners.NoteImageClickListener2;
import app.listeners.NoteImagePickListener;
import app.listeners.NoteItemClickListener2;
import app.listeners.NoteItemClickListener3;
import app.listeners.NoteItemEditClickListener;
import app.listeners.NoteLinkSpan;
import app.listeners.NoteLongClickListener;
import app.listeners.NoteLongClickListener2;
import app.listeners.NoteMarkClickListener;
import app.listeners.NoteReceiver;
import app.listeners.NoteSaveCallback;
import app.listeners.NoteSaveRunnable;
import app.listeners.NoteScrollListener;
import app.listeners.NoteUpdateRunnable;
import app.listeners.NoteUploadRunnable;
import app.listeners.NoteVisibilityListener;
import app.listeners.OpenAppSettingsFragmentListener;
import app.listeners.ParcelableNote2;
import app.listeners.RepeatType;
import app.listeners.EventDraft;
import app.listeners.ScheduleLoader;
import app.listeners.ScheduleNote;
import app.listeners.ScheduleReceiver;
import app.listeners.ScrollToTodayTask;
import app.ui.common.SearchMyNoteClickListener;
import app.listeners.SearchTagClickListener2;
import app.listeners.TaskQueue;
import app.listeners.TimeTableNote;
import app.listeners.TimetableDatabase;
import app.listeners.TodayButtonListener;
import app.listeners.ToolbarClick;
import app.listeners.NoteReceiver;
import app.listeners.UploadLauncherReceiver;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ClassUpController.EventHandler methods do no work here: onEvent has an empty body and
 * getEventMask returns 0L. The nested types carry most of the logic. ViewHolder and NoteAdapter
 * render the day sections, and the static NoteSyncTask turns server responses into table rows and
 * then refreshes this fragment.
 */
public class newNoteFragment extends Fragment implements ClassUpController.EventHandler {

    public ImageButton menuButton;
    /**
     * todayBtn and mListView are never assigned by findViewById in onCreateView, yet both are
     * dereferenced there. They must already be set once ButterKnife.bind has returned.
     */
    public ImageButton todayBtn;

    public RecyclerView mListView;
    public RelativeLayout rootLayout;
    public RelativeLayout emptyLayout;
    public TextInputBar inputBar;

    /**
     * progressDialog is built lazily, either by syncNotesFromServer or by
     * NoteSyncTask.onPreExecute, and the same instance is reused with new content on later syncs.
     * onDestroyView dismisses it but keeps the reference. loadingDialog is shown only on the
     * initial-load path of onResume().
     */
    public MaterialDialog progressDialog;
    public LoadingDialog loadingDialog;

    public ClassUpActivity classUpActivity;
    /**
     * Created once per fragment instance in onCreate, with requestListener attached before any
     * request can be queued. syncNotesFromServer queues the full GET on it and postNotesToServer
     * queues the incremental POST.
     */
    public TaskQueue requestQueue;

    /**
     * isInitialLoad stays true from onCreate(Bundle) until the first successful sync result.
     * isSyncStarted keeps resumes from starting overlapping syncs.
     */
    public boolean isInitialLoad;
    public boolean isSyncStarted;
    /**
     * The next three flags are changed only through the static setters below. Within this class
     * only isDetached is read, by onResume(); the others are read only through their static
     * getters.
     */
    public boolean isUpdatingList;
    public boolean isSavePending;
    /**
     * When true, onResume() stops right after noteManager is fetched again and
     * inputBar.refreshState() runs. No state restore, list reload, note sync or image upload
     * happens on that resume.
     */
    public boolean isDetached;
    public boolean isNoteSaved;
    public Uri photoUri;

    /**
     * Maps a note's uniqueId to the image Uris built for it while binding. onBindViewHolder adds
     * an entry only when none exists, so the first bind's list stays even if the note's files
     * later move between the upload dir, the failed dir and the server. Created in onCreate, so it
     * exists before any bind.
     */
    public HashMap<String, LinkedList<Uri>> pendingImages;

    // 날짜별로 묶은 note들
    public HashMap<String, LinkedList<Note>> notesByDate;
    /**
     * notesByDate is keyed by the day string from Note.formatDate(0). Each reload replaces the
     * whole map instead of editing it. sectionKeys holds the same keys sorted by fillSectionKeys.
     * The adapter copies both in setData, so a change here reaches the list only after setData and
     * notifyDataSetChanged run again.
     */
    public LinkedList<String> sectionKeys;

    // UI에서 받는 Broadcast Receiver들
    public BroadcastReceiver sendScheduleReceiver = new ScheduleReceiver(this);
    /**
     * Registered in onViewCreated(View, Bundle) and unregistered in onDestroy(); the two must stay paired.
     */
    public BroadcastReceiver imageDataReceiver = new UploadLauncherReceiver(this);
    /**
     * Each of the four receivers is its own object, registered in onViewCreated under one action
     * and unregistered by reference in onDestroy. The same objects must be used in both places.
     */
    public BroadcastReceiver uploadImageReceiver = new NoteReceiver(this);
    public BroadcastReceiver updateNoteReceiver = new NoteReceiver(this);

    // NoteManager
    public ClassUpController noteManager;

    // Scroll 위치 유지를 위한 정보
    public IntPair scrollPosition;

    // 화면을 구성하는 RecyclerView의 어댑터
    public NoteAdapter noteAdapter;

    /**
     * The listener objects are built when the fragment is constructed, each holding this fragment,
     * and are attached to views in onCreateView and to the input bar. One instance serves every
     * view it is set on. imageClickListener, for example, is set by onBindViewHolder on all five
     * image views of every row.
     */
    public View.OnClickListener menuClickListener = new MenuClickListener(this);

    public TextInputBar.OnInputBarShowListener inputShowListener = new NoteVisibilityListener(this);

    // 입력창 클릭 리스너
    public TextInputBar.OnInputBarButtonClickListener inputButtonListener = new ToolbarClick(this);

    // Today 버튼 클릭
    public View.OnClickListener todayClickListener = new TodayButtonListener(this);

    public View.OnClickListener searchClickListener = new SearchMyNoteClickListener(this);

    // 서버 요청 결과를 받는 리스너
    public TaskQueue.TaskCallback requestListener = new NoteSaveCallback(this);

    // 쪽지 이미지 클릭
    public View.OnClickListener imageClickListener = new NoteImageClickListener2(this);

    /**
     * The static accessors and setters reach the fragment's state through an explicit argument.
     * They are used by NoteSyncTask, which holds the fragment only through a WeakReference, and by
     * the helper listener classes. None of them checks the argument, so passing null throws
     * NullPointerException.
     */
    public static RelativeLayout getRootLayout(newNoteFragment fragment) {
        return fragment.rootLayout;
    }

    public static ClassUpActivity getClassUpActivity(newNoteFragment fragment) {
        return fragment.classUpActivity;
    }

    public static RelativeLayout getEmptyLayout(newNoteFragment fragment) {
        return fragment.emptyLayout;
    }

    public static ClassUpController getNoteManager(newNoteFragment fragment) {
        return fragment.noteManager;
    }

    public static MaterialDialog getProgressDialog(newNoteFragment fragment) {
        return fragment.progressDialog;
    }

    public static boolean isInitialLoad(newNoteFragment fragment) {
        return fragment.isInitialLoad;
    }

    public static LoadingDialog getLoadingDialog(newNoteFragment fragment) {
        return fragment.loadingDialog;
    }

    public static boolean isNoteSaved(newNoteFragment fragment) {
        return fragment.isNoteSaved;
    }

    public static HashMap<String, LinkedList<Uri>> getPendingImages(newNoteFragment fragment) {
        return fragment.pendingImages;
    }

    public static TextInputBar getInputBar(newNoteFragment fragment) {
        return fragment.inputBar;
    }

    public static boolean isSavePending(newNoteFragment fragment) {
        return fragment.isSavePending;
    }

    public static boolean isUpdatingList(newNoteFragment fragment) {
        return fragment.isUpdatingList;
    }

    public static NoteAdapter getAdapter(newNoteFragment fragment) {
        return fragment.noteAdapter;
    }

    public static IntPair getScrollPosition(newNoteFragment fragment) {
        return fragment.scrollPosition;
    }

    public static HashMap<String, LinkedList<Note>> getNotesByDate(newNoteFragment fragment) {
        return fragment.notesByDate;
    }

    public static LinkedList<String> getSectionKeys(newNoteFragment fragment) {
        return fragment.sectionKeys;
    }

    /**
     * Each setter stores the value and returns it unchanged, so a call can sit inside an
     * expression. For example, setSyncStarted(f, false) both clears the flag and yields false.
     */
    public static MaterialDialog setProgressDialog(newNoteFragment fragment, MaterialDialog progressDialog) {
        fragment.progressDialog = progressDialog;
        return progressDialog;
    }

    public static boolean setSyncStarted(newNoteFragment fragment, boolean isSyncStarted) {
        fragment.isSyncStarted = isSyncStarted;
        return isSyncStarted;
    }

    public static boolean setNoteSaved(newNoteFragment fragment, boolean isNoteSaved) {
        fragment.isNoteSaved = isNoteSaved;
        return isNoteSaved;
    }

    public static boolean setSavePending(newNoteFragment fragment, boolean isSavePending) {
        fragment.isSavePending = isSavePending;
        return isSavePending;
    }

    public static boolean setUpdatingList(newNoteFragment fragment, boolean isUpdatingList) {
        fragment.isUpdatingList = isUpdatingList;
        return isUpdatingList;
    }

    public static boolean setDetached(newNoteFragment fragment, boolean isDetached) {
        fragment.isDetached = isDetached;
        return isDetached;
    }

    public static boolean setInitialLoad(newNoteFragment fragment, boolean isInitialLoad) {
        fragment.isInitialLoad = isInitialLoad;
        return isInitialLoad;
    }

    /**
     * The pair is read as (section, row): NoteSyncTask passes first and second to
     * getAbsolutePosition(section, row) when it scrolls to a loader's position.
     */
    public static IntPair setScrollPosition(newNoteFragment fragment, IntPair scrollPosition) {
        fragment.scrollPosition = scrollPosition;
        return scrollPosition;
    }

    public static HashMap<String, LinkedList<Note>> setNotesByDate(newNoteFragment fragment, HashMap<String, LinkedList<Note>> notesByDate) {
        fragment.notesByDate = notesByDate;
        return notesByDate;
    }

    /**
     * Only the request code and the grant results go to NewNotePermissions. The permission name
     * array is not passed on, so the handler can tell requests apart by code only.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NewNotePermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * The host must be a ClassUpActivity, or the cast throws ClassCastException. Every later step,
     * from onCreate through NoteSyncTask, reaches the activity through this field. The fragment
     * lifecycle runs onAttach before onCreate, so the field is set in time.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        classUpActivity = (ClassUpActivity) activity;
    }

    /**
     * The queue gets its listener before any request can be added. classUpActivity comes from
     * onAttach(Activity), which must have run first.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        isInitialLoad = true;
        requestQueue = new TaskQueue();
        requestQueue.listener = requestListener;
        // pendingImages is created here rather than in onCreateView, so it survives view
        // recreation and onBindViewHolder can read and add entries without a null check.
        pendingImages = new HashMap<>();
        // The controller is fetched again in every onResume(). This first fetch makes
        // updateDefaultRange run once, when the fragment is created.
        noteManager = ClassUpController.getInstance(classUpActivity, 1);
        noteManager.updateDefaultRange();
    }

    /**
     * Inflates the layout, wires the buttons and the input bar, and installs NoteAdapter with the
     * current or empty data. The view fields set here are replaced each time the view is rebuilt,
     * while the listeners attached to them are the same long-lived field instances.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_note_fragment, container, false);

        ButterKnife.bind(this, view);

        menuButton = (ImageButton) view.findViewById(R.id.menuBtn);
        menuButton.setOnClickListener(menuClickListener);

        // On API 21 and above the menu icon is tinted white with a color filter. On older versions
        // the drawable is wrapped and tinted through DrawableCompat. That path needs
        // getResources(), which throws IllegalStateException when the fragment is not attached, so
        // it is guarded by isAdded().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            menuButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        } else if (isAdded()) {
            Drawable tintedMenuBtn = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_menu));
            DrawableCompat.setTint(tintedMenuBtn, Color.WHITE);
            menuButton.setImageDrawable(DrawableCompat.unwrap(tintedMenuBtn));
        }

        inputBar = (TextInputBar) view.findViewById(R.id.inputLayout);
        // The input bar gets the activity before its listeners are set. The show and button
        // listeners are the fragment's field instances, so input bar callbacks reach this
        // fragment.
        inputBar.setActivity(classUpActivity);
        inputBar.setOnInputBarButtonClickListener(inputButtonListener);
        inputBar.setOnInputBarShowListener(inputShowListener);

        rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
        // A new KeyboardHeightListener is added to the fresh root view each time the view is
        // built. Global layout callbacks fire on every layout pass of that view tree, including
        // keyboard-driven resizes.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardHeightListener(this));

        todayBtn.setOnClickListener(todayClickListener);
        ImageButton searchBtn = (ImageButton) view.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(searchClickListener);

        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty);
        ((TextView)emptyLayout.findViewById(R.id.emptyTitle)).setText(getString(R.string.NewNote_EmptyTitle));
        ((TextView)emptyLayout.findViewById(R.id.emptyInfo)).setText(getString(R.string.NewNote_EmptyInfo));
        // The empty state starts hidden. NoteSyncTask.onPostExecute shows it when notesByDate is
        // null or has no days and hides it otherwise.
        emptyLayout.setVisibility(View.GONE);

        // 어댑터 초기화
        sectionKeys = new LinkedList<>();

        // sectionKeys starts as a fresh empty list each time the view is built. The layout is
        // vertical and not reversed, so section 0, the lowest sorted day key, is at the top of the
        // list.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(mLayoutManager);

        noteAdapter = new NoteAdapter();
        // notesByDate is still null the first time the view is built. setData treats null as an
        // empty map, so the list starts with zero sections and fills in when a load finishes.
        // Headers are turned off for empty sections; onBindHeaderViewHolder reads a section's
        // first note, which an empty list could not supply.
        noteAdapter.setData(sectionKeys, notesByDate);
        noteAdapter.shouldShowHeadersForEmptySections(false);
        noteAdapter.notifyDataSetChanged();

        mListView.setAdapter(noteAdapter);
        // The scroll listener is added to the RecyclerView of each new view, so it is not stacked
        // on an earlier list.
        mListView.addOnScrollListener(new NoteScrollListener(this));
        return view;
    }

    /**
     * Receivers are not exported, so only broadcasts from this app reach them. They are registered
     * on the activity because onDestroy() unregisters them there.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        IntentFilter sendScheduleIntentFilter = new IntentFilter();
        sendScheduleIntentFilter.addAction("com.evvevan.ClassUp.SEND_SCHEDULE_DATA");

        IntentFilter imageDataFilter = new IntentFilter();
        imageDataFilter.addAction("com.evvevan.ClassUp.SEND_FRAGMENT_IMAGE_DATA");

        IntentFilter uploadImageFilter = new IntentFilter();
        uploadImageFilter.addAction("com.evvevan.ClassUp.SEND_FRAGMENT_UPLOAD_IMAGE");

        IntentFilter updateNoteFilter = new IntentFilter();
        updateNoteFilter.addAction("com.evvevan.ClassUp.SEND_FRAGMENT_UPDATE_NOTE");

        // The action strings in these filters must equal the actions of the broadcasts sent for
        // them; a broadcast whose action differs reaches none of these receivers.
        ContextCompat.registerReceiver(classUpActivity, sendScheduleReceiver, sendScheduleIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(classUpActivity, imageDataReceiver, imageDataFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(classUpActivity, uploadImageReceiver, uploadImageFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(classUpActivity, updateNoteReceiver, updateNoteFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The progress dialog is dismissed before the view goes, so it does not outlive its window.
     * The reference stays, so later syncs reuse the dismissed instance. Clearing isSyncStarted
     * lets the next onResume() start a sync after the view is rebuilt.
     */
    @Override
    public void onDestroyView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        isSyncStarted = false;
        super.onDestroyView();
    }

    /**
     * Unregisters, on the same activity, the same four receiver objects that onViewCreated
     * registered. unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so the two steps must stay paired.
     */
    @Override
    public void onDestroy() {
        classUpActivity.unregisterReceiver(sendScheduleReceiver);
        classUpActivity.unregisterReceiver(imageDataReceiver);
        classUpActivity.unregisterReceiver(uploadImageReceiver);
        classUpActivity.unregisterReceiver(updateNoteReceiver);
        super.onDestroy();
    }

    /**
     * Pending image uploads are cancelled and isSyncStarted is cleared, so the next onResume() may
     * start a new sync. onResume() also starts the image sync and upload steps again each time.
     */
    @Override
    public void onPause() {
        super.onPause();
        ImageUploader.cancelUploads();
        isSyncStarted = false;
    }

    /**
     * Reapplies the menu tint and refreshes the input bar, then takes one of two list paths. The
     * initial-load path shows a loading dialog and loads event days in the background. The normal
     * path reloads around now only when the WriteInSubject flag is set. Afterwards it starts a
     * note sync unless one is running, and then starts image sync and upload.
     */
    @Override
    public void onResume() {
        super.onResume();

        // On API 21 and above the white color filter is reapplied on every resume, so the menu
        // icon stays white.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                menuButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            } else if (isAdded()) {
                Drawable tintedMenuBtn = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_menu));
                DrawableCompat.setTint(tintedMenuBtn, Color.WHITE);
                menuButton.setImageDrawable(DrawableCompat.unwrap(tintedMenuBtn));
            }
        }

        // The controller is fetched again on every resume, so this field follows the instance
        // getInstance currently returns for this activity.
        noteManager = ClassUpController.getInstance(classUpActivity, 1);
        inputBar.refreshState();

        if (isDetached) {
            return;
        }

        ClassUpApplication app = ClassUpApplication.getInstance();

        // restoreState runs only when the fragment is not detached, after refreshState, which runs
        // on every resume.
        inputBar.restoreState();

        if (isInitialLoad) {
            // The loading dialog and the background event-day load start only when no sync is
            // running, so a resume during an initial sync opens no second dialog.
            // showLoadingDialog may return null, and the dialog is shown only when one came back.
            // NoteUploadRunnable gets the same subNamesList object that the loader fills.
            if (!isSyncStarted) {

                loadingDialog = LoadingDialog.showLoadingDialog(classUpActivity, null, true, null);
                if (loadingDialog != null) {
                    loadingDialog.show();
                }

                final ArrayList<ScheduleNote> subNamesList = new ArrayList<>();
                noteManager.getLocalLoader().loadEventDaysInBackground2(subNamesList, 0, new NoteUploadRunnable(this, subNamesList), null);
            }
        } else {
            // WriteInSubject works as a one-time flag. When it is set, the list is rebuilt around
            // the current time, the controller gets the same grouped map, and the flag is cleared
            // with commit() so the next resume skips this reload.
            boolean isJustWritten = app.prefs.getBoolean("WriteInSubject", false);
            if (isJustWritten) {
                HashMap<String, LinkedList<Note>> newNotesByDate = new HashMap<>();
                IntPair scrollPosition = ScheduleLoader.loadNotesAround(classUpActivity, AppUtils.getCurrentTimestamp(), 1, newNotesByDate);
                this.notesByDate = newNotesByDate;
                fillSectionKeys(sectionKeys);

                noteAdapter.setData(sectionKeys, notesByDate);
                noteAdapter.notifyDataSetChanged();
                noteAdapter.getItemCount();

                noteManager.setGroupedSessions(newNotesByDate);

                // The scroll to the loader's position is posted 100 ms after notifyDataSetChanged.
                // It is posted only when at least one day section exists; with no days there is
                // nothing to scroll to.
                if (notesByDate.keySet().size() != 0) {
                    mListView.postDelayed(new ScrollToTodayTask(this,
                                    scrollPosition),
                            100L);
                }

                app.prefsEditor.putBoolean("WriteInSubject", false);
                app.prefsEditor.commit();
            }
            // notifyDataSetChanged runs on every non-initial resume, even when nothing was
            // reloaded. Rows then rebind and pick up edits to shared note lists or cached spans.
            noteAdapter.notifyDataSetChanged();
        }

        // The flag is set before the request, so a second resume cannot queue a duplicate. It is
        // reset in onPostExecute, onDestroyView() and onPause().
        if (!isSyncStarted) {

            // The first sync is a full GET of every note. Once isFirstSyncFinishedNewNote is
            // stored as true, each later resume instead refreshes the local note state, reloads
            // all notes and POSTs local changes. NoteSyncTask.onPostExecute sets that preference
            // after the first successful result.
            isSyncStarted = true;
            boolean isFirstSyncFinished = app.prefs.getBoolean("isFirstSyncFinishedNewNote", false);

            if (!isFirstSyncFinished) { // 최초 동기화 안되었을때
                syncNotesFromServer();
            } else { // 최초 동기화 끝났을 때
                NoteUtils.refreshNoteState(classUpActivity);
                ScheduleLoader.loadAllNotes(classUpActivity, 0);

                // 최신의 데이터를 동기화한다.
                postNotesToServer();
            }
        }

        // Note Image 변경점을 업로드한다.
        ImageUploader.syncNoteImages();
        // Image sync and upload run on every resume that is not detached, whether or not a note
        // sync was started.
        ImageUploader.uploadNoteImages(classUpActivity);
    }

    /**
     * Turns the input bar text and the activity's EventDraft into a note, adds it to pendingNotes,
     * writes it to table 12 and reloads the list so the new note appears. A schedule draft becomes
     * a TimeTableNote with note type 1, and a memo draft becomes a ParcelableNote2 with type 0.
     * For any other event type, note stays null, null is added to pendingNotes and a memo-shaped
     * row with a null sort value is still written.
     */
    public void saveNewNote() {

        // 입력창에 있는 글을 기반으로 쪽지를 만든다
        ClassUpApplication app = ClassUpApplication.getInstance();
        EventDraft schedule = classUpActivity.getHelper();

        String currentTimestamp = AppUtils.getCurrentTimestamp();
        // The id joins the user id and the current timestamp with an underscore. For example, user
        // 42 saving at timestamp 1700000000000 gives 42_1700000000000. The same string fills both
        // id slots of the note and of its row.
        String uniqueId = "" + app.userId + "_" + currentTimestamp;

        String contentStr = inputBar.getInputText().getText().toString();

        // isFacebook is stored as 1 or 0 because it goes both into the note object and, as a
        // string, into its column.
        int isFacebook = app.isFacebookLogin ? 1 : 0;
        String subjectId = schedule.subjectId;
        EventType eventType = schedule.eventType;

        String scheduleStartMillis;
        int isAllDay;
        String scheduleTagName;
        String scheduleEndMillis;
        String sortMillis;
        int alertType;
        int detNoteType;
        Note note;

        if (eventType == EventType.ScheduleEventType) {

            // For schedules sortMillis is the draft's start time, which is also used as the start
            // whenever an end time exists.
            sortMillis = schedule.startMillis;
            scheduleEndMillis = schedule.endMillis;

            // 하루종일(All day)인지 확인하고
            isAllDay = schedule.allDay ? 1 : 0;

            scheduleTagName = schedule.tag;

            // With an end time, the draft's own start millis are kept. Without one,
            // Calendar.getInstance() uses the device's default time zone, so the start becomes
            // local midnight: a startDate at 15:30 gives that same day at 00:00:00.000.
            if (scheduleEndMillis != null && scheduleEndMillis.length() != 0) {
                scheduleStartMillis = sortMillis;
            } else {
                // 마감일이 없으면 시작일 0시를 시작 시간으로 쓴다.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(schedule.startDate);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                scheduleStartMillis = Long.toString(calendar.getTimeInMillis());
            }

            // Alert Type을 기록한다.
            alertType = schedule.alertType.value;

            // 컨텐츠에서 링크 부분을 제외한 나머지가 스케쥴 내용이다
            String scheduleContentStr;
            // The cut offset is end + start of the chosen link. firstLink is used when there is no
            // secondLink, when secondLink starts before firstLink, or when secondLink.end is 0;
            // otherwise secondLink is used. For example, firstLink start 0 end 5 with secondLink
            // start 6 end 8 gives substring(14). An offset past the text length throws
            // StringIndexOutOfBoundsException.
            if (schedule.secondLink != null) {
                if (schedule.firstLink.start > schedule.secondLink.start) {
                    scheduleContentStr = contentStr.substring(schedule.firstLink.end + schedule.firstLink.start);
                } else if (schedule.secondLink.end == 0) {
                    scheduleContentStr = contentStr.substring(schedule.firstLink.end + schedule.firstLink.start);
                } else {
                    scheduleContentStr = contentStr.substring(schedule.secondLink.end + schedule.secondLink.start);
                }
            } else {
                scheduleContentStr = contentStr.substring(schedule.firstLink.end + schedule.firstLink.start);
            }

            // Trimming removes the spaces left after the cut. The trimmed text is both the stored
            // content and the tail of msgContent.
            contentStr = scheduleContentStr.trim();

            // "@과목명   컨텐츠" 형식으로 메시지를 구성한다
            String msgContent = subjectId != null
                    ? "@" + schedule.subjectTitle.replace(" ", "_") + "   " + contentStr
                    : contentStr;

            // Until the server has seen the note, its server timestamp is null and currentTimestamp
            // serves as both the device and update timestamp.
            note = new TimeTableNote(uniqueId, uniqueId, null, currentTimestamp, currentTimestamp, scheduleStartMillis,
                    subjectId, "" + app.userId, app.userName, app.profileId, isFacebook, app.useOwnProfile, 0, 0, 0, 1, 1,
                    contentStr, scheduleStartMillis, scheduleEndMillis,
                    scheduleStartMillis, scheduleEndMillis, null, isAllDay, 0, scheduleTagName, null, 0,
                    msgContent, alertType);

            // detNoteType is written as the note-type column and, further down, chooses how the
            // row is stored: 1 takes the schedule branch and 0 takes the single memo-shaped row.
            detNoteType = 1;

        } else if (eventType == EventType.MemoEventType) {

            if (subjectId != null) {
                // When a subject is attached, the subject link plus one separator character is
                // dropped. For example, a link length of 5 gives substring(6). secondLink must be
                // non-null whenever subjectId is.
                contentStr = contentStr.substring(schedule.secondLink.end + 1);
            }

            // Spaces in the subject become underscores and three spaces follow the tag. For
            // example, subjectTitle "Data Structures" and text "read ch.3" give "@Data_Structures   read
            // ch.3".
            String msgContent = subjectId != null
                    ? "@" + schedule.subjectTitle.replace(" ", "_") + "   " + contentStr
                    : contentStr;

            // A memo's date field is its creation timestamp, so memos sort by when they were
            // written. Its schedule-only fields are null, and its row later gets currentTimestamp
            // as its sort value.
            note = new ParcelableNote2(uniqueId, uniqueId, null, currentTimestamp, currentTimestamp, currentTimestamp,
                    subjectId, "" + app.userId, app.userName, app.profileId, isFacebook, app.useOwnProfile, 0, 0, 0,
                    0, 1, contentStr, null, 0, msgContent);

            isAllDay = 0;
            alertType = 0;
            scheduleEndMillis = null;
            scheduleTagName = null;
            scheduleStartMillis = null;
            sortMillis = currentTimestamp;
            detNoteType = 0;

        } else {
            // Neither a schedule nor a memo: every derived value stays empty and note stays null.
            detNoteType = 0;
            isAllDay = 0;
            sortMillis = null;
            alertType = 0;
            scheduleEndMillis = null;
            note = null;
            scheduleTagName = null;
            scheduleStartMillis = null;
        }

        // Content is cached under the new uniqueId with the local timestamp. The cached text is
        // the trimmed content, without the @subject prefix that msgContent carries.
        NoteUtils.cacheNoteContent(classUpActivity, contentStr, uniqueId, currentTimestamp);

        // 로컬 DB에 삽입한 요소들은 업데이트도 해야 한다.
        synchronized (app.pendingNotes) {
            // The add happens under the pendingNotes lock because NoteSyncTask checks and clears
            // the same list on a worker thread, inside a block synchronized on the same object.
            app.pendingNotes.add(note);
        }

        // A schedule with an end date is stored through insertScheduleRange using a clone. The
        // instance put in pendingNotes above and the list is then not the one handed to the range
        // insert. If cloning fails, no schedule rows are written, but the note is still listed.
        if (detNoteType == 1) {
            // Only a schedule with a non-empty end time takes the range path. A schedule without
            // one is written as a single row whose start and sort values are the midnight start
            // computed above.
            if (scheduleEndMillis != null && scheduleEndMillis.length() != 0) {
                TimeTableNote scheduleNote = (TimeTableNote) note;
                try {
                    NoteUtils.insertScheduleRange(classUpActivity, scheduleNote.startDate, scheduleNote.endDate,
                            (Note) scheduleNote.clone(), AppUtils.getCurrentTimestamp(), 1);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            } else {
                // 쪽지 내역에 집어 넣는다.
                TimetableDatabase database = TimetableDatabase.getInstance(classUpActivity);
                // The 32 values follow the column order of the rows NoteSyncTask writes. They are:
                // the id twice, a null server timestamp because the server has not seen the note
                // yet, the device and update timestamps, subject, user fields, content, the start
                // and end pair twice, all-day, fixed zeros and nulls with the tag name among them,
                // the note type, "1", the sort value and the alert type. Adding or dropping one
                // value shifts every later column.
                ArrayList<String> column = new ArrayList<>();
                column.add(uniqueId); column.add(uniqueId); column.add(null); column.add(currentTimestamp); column.add(currentTimestamp); column.add(subjectId);
                column.add("" + app.userId); column.add(app.userName); column.add(app.profileId); column.add("" + isFacebook); column.add("" + app.useOwnProfile); column.add(contentStr);
                column.add(scheduleStartMillis); column.add(scheduleEndMillis); column.add(scheduleStartMillis); column.add(scheduleEndMillis); column.add(null);
                column.add("" + isAllDay); column.add("0"); column.add(scheduleTagName); column.add(null);
                column.add("0"); column.add(null); column.add(null); column.add(null);
                column.add("0"); column.add("0"); column.add("0"); column.add("" + detNoteType); column.add("1");
                column.add(scheduleStartMillis); column.add("" + alertType);
                // The row goes into table 12, the same table that NoteSyncTask fills during a sync
                // and clears on a server-ordered reset.
                database.insertRow(column, 12);
            }
        } else {
            // Memos carry null in all four start and end slots and in the tag slot. Their sort
            // value is currentTimestamp, so they are ordered by creation time.
            TimetableDatabase database = TimetableDatabase.getInstance(classUpActivity);
            ArrayList<String> column = new ArrayList<>();
            column.add(uniqueId); column.add(uniqueId); column.add(null); column.add(currentTimestamp); column.add(currentTimestamp); column.add(subjectId);
            column.add("" + app.userId); column.add(app.userName); column.add(app.profileId); column.add("" + isFacebook); column.add("" + app.useOwnProfile); column.add(contentStr);
            column.add(null); column.add(null); column.add(null); column.add(null); column.add(null);
            column.add("" + isAllDay); column.add("0"); column.add(null); column.add(null);
            column.add("0"); column.add(null); column.add(null); column.add(null);
            column.add("0"); column.add("0"); column.add("0"); column.add("" + detNoteType); column.add("1");
            column.add(sortMillis); column.add("" + alertType);
            database.insertRow(column, 12);
        }

        if (RepeatType.NoneRepeatType.code != 0 && note != null) {
            try {
                Note repeatNote = (Note) note.clone();
                NoteUtils.updateRepeatNotes();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        // pendingNotes, filled before the rows are written, keeps a server-requested reset in NoteSyncTask from
        // clearing the table while this note is unsent. It is emptied after each successful sync.
        // insertNote then reloads the list around now so the new note appears.
        insertNote(0, uniqueId, note);
    }

    // 카메라에서 찍은 사진을 넣을 파일을 세팅한다
    public void launchCameraIntent() {
        // The camera writes into a new empty file in the app's external pictures directory, named
        // from the current timestamp plus _noteImage.jpeg. getExternalFilesDir returns null when
        // shared storage is unavailable; then nothing is launched and photoUri keeps its previous
        // value.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File mediaStorageDir = classUpActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (mediaStorageDir != null) {
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }

            File imgFile = new File(mediaStorageDir.getAbsolutePath() + "/" + AppUtils.getCurrentTimestamp() + "_noteImage.jpeg");

            try {
                // A failed createNewFile is only printed. The intent is still sent with the same
                // target Uri.
                imgFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            photoUri = Uri.fromFile(imgFile);

            // From API 22 the camera gets a content Uri from FileProvider instead of a file Uri.
            // The authority string must match a provider declared in the app manifest, or
            // getUriForFile throws IllegalArgumentException.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Uri photoURI = FileProvider.getUriForFile(classUpActivity, "com.evvevan.android.fileprovider", imgFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
            }

            // The request code is stored on the activity before the camera starts. The activity,
            // not this fragment, starts it, so the result arrives in the activity's
            // onActivityResult with request code 0.
            classUpActivity.pendingRequestCode = 0;
            classUpActivity.startActivityForResult(intent, 0);
        }

    }

    /**
     * shouldShowRequestPermissionRationale returns false both before the first request and after
     * the user has chosen not to be asked again. The first false only records the flag, with no
     * dialog. Later falses show a non-cancelable dialog that offers the app settings screen or
     * "not now". When a rationale should be shown, this method does nothing.
     */
    public void showCameraPermissionDialog() {

        ClassUpApplication app = ClassUpApplication.getInstance();

        if (!ActivityCompat.shouldShowRequestPermissionRationale(classUpActivity, Manifest.permission.CAMERA)) {

            // 처음에는 플래그만 기록하고 다이얼로그는 띄우지 않는다
            if (app.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true)) {

                app.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk", false);
                app.prefsEditor.commit();

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(classUpActivity);
                builder.setTitle(classUpActivity.getString(R.string.CameraPermissionTitle));

                StringBuilder sb = new StringBuilder();
                sb.append(classUpActivity.getString(R.string.CameraPermissionMessage)).append("\n\n");
                sb.append(classUpActivity.getString(R.string.CameraPermissionDenyNeverAskMessage));
                builder.setMessage(sb.toString());

                builder.setPositiveButton(classUpActivity.getString(R.string.PermissionAppSettings), new AppSettingsDialogListener(this));
                builder.setNegativeButton(classUpActivity.getString(R.string.PermissionNotNow), new NewNoteDialogListener(this));

                builder.setCancelable(false);
                builder.show();
            }
        }

    }

    /**
     * Same scheme as the camera dialog, but for write-external-storage, with its own first-time
     * flag and different listener classes on the two buttons.
     */
    public void showStoragePermissionDialog() {

        ClassUpApplication app = ClassUpApplication.getInstance();

        if (!ActivityCompat.shouldShowRequestPermissionRationale(classUpActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // 처음에는 플래그만 기록하고 다이얼로그는 띄우지 않는다
            if (app.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)) {

                app.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", false);
                app.prefsEditor.commit();

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(classUpActivity);
                builder.setTitle(classUpActivity.getString(R.string.WriteExternalStoragePermissionTitle));

                StringBuilder sb = new StringBuilder();
                sb.append(classUpActivity.getString(R.string.WriteExternalStoragePermissionMessage)).append("\n\n");
                sb.append(classUpActivity.getString(R.string.WriteExternalStoragePermissionDenyNeverAskMessage));
                builder.setMessage(sb.toString());

                builder.setPositiveButton(classUpActivity.getString(R.string.PermissionAppSettings), new OpenAppSettingsFragmentListener(this));
                builder.setNegativeButton(classUpActivity.getString(R.string.PermissionNotNow), new NewNoteDialogEmptyClickListener(this));

                builder.setCancelable(false);
                builder.show();
            }

        }

    }

    public void showImagePickerDialog() {
        // The take-photo item comes first and the get-photo item second, so NoteImagePickListener
        // receives index 0 for the first and 1 for the second.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(classUpActivity);
        builder.items(new CharSequence[] {getString(R.string.TakePhoto),
                getString(R.string.GetPhoto)});
        builder.itemsCallback(new NoteImagePickListener(this));
        builder.show();
    }

    /**
     * Shows the progress dialog when possible and queues a GET for every note of the current user.
     * Building the dialog needs getString, which throws IllegalStateException when the fragment is
     * not attached. That exception is caught, so the request is still queued even when no dialog
     * can be shown.
     */
    public void syncNotesFromServer() {

        ClassUpApplication app = ClassUpApplication.getInstance();

        try {
            if (isAdded()) {
                if (progressDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(classUpActivity);
                    builder.content(getString(R.string.Progress_SyncNoteForUpdate));
                    builder.progress(true, 0);
                    builder.progressIndeterminateStyle(true);
                    progressDialog = builder.build();
                } else {
                    progressDialog.setContent(getString(R.string.Progress_SyncNoteForUpdate));
                }
            }

            // A dialog built in an earlier call is reused, and show() runs only when it is not
            // already showing, so repeated calls do not stack dialogs.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // The address is built from the base path, the user id and the get_notes path with
        // version=2. NoteSyncTask expects the response to a GET to be a JSON array of notes.
        String urlString = "https://api.example/all_notes/";
        urlString += app.userId;
        urlString += "/get_notes?version=2";

        NetworkRequestTask request = new NetworkRequestTask(urlString, "GET");
        requestQueue.enqueue(request);
    }

    /**
     * Queues a POST of the body built by NoteUtils.buildNoteSyncRequest to the user's post_notes
     * path. NoteSyncTask.onPostExecute calls this again while a check timestamp from the server is
     * still stored.
     */
    public void postNotesToServer() {

        ClassUpApplication app = ClassUpApplication.getInstance();

        String urlString = "https://api.example/all_notes/";
        urlString += app.userId;
        urlString += "/post_notes";

        JSONObject jsonObject = NoteUtils.buildNoteSyncRequest();
        NetworkRequestTask request = new NetworkRequestTask(urlString, jsonObject, "POST");
        requestQueue.enqueue(request);
    }

    /**
     * Loads the notes around the current time into a fresh map through the remote loader. The map
     * is final, so NoteSaveRunnable and the loader share the same object. timeGap, note and
     * uniqueId pass to the runnable unchanged; saveNewNote calls this with a timeGap of 0.
     */
    public void insertNote(final int timeGap, final String uniqueId, final Note note) {
        IntPair newPosition = new IntPair(0, 0);
        final HashMap<String, LinkedList<Note>> list = new HashMap<>();
        noteManager.getRemoteLoader().loadEvents(newPosition, AppUtils.getCurrentTimestamp(), null, 0, list, new NoteSaveRunnable(this,
                list,
                timeGap,
                note,
                uniqueId), null);
    }

    /**
     * Finds the (section, row) where updateNote sits or belongs in notesByDate. If its day has no
     * list, the map is replaced by a reload around updateNote.dateMillis + 1 and the loader's
     * position is returned, without rebuilding sectionKeys. Otherwise it walks that day's list. A
     * note with the same dateMillis and noteId is replaced in place and its index returned;
     * otherwise the walk stops at the first entry the new note should precede.
     */
    public IntPair findNotePosition(Note updateNote) {
        int firstPos = 0, secondPos = 0;
        // Keys are rebuilt first so that sectionKeys.indexOf below matches the current map.
        fillSectionKeys(sectionKeys);

        // The day key uses the same formatDate(0) form as the map keys; a note whose key is absent
        // falls into the reload branch.
        String dayKey = updateNote.formatDate(0);
        LinkedList<Note> posList = notesByDate.get(dayKey);

        if (posList == null) {
            HashMap<String, LinkedList<Note>> newNotesByDate = new HashMap<>();
            // The reload is centred one millisecond after the note's own date, so for dateMillis
            // 1000 the loader is asked for notes around 1001. dateMillis must parse as a long, or
            // NumberFormatException is thrown.
            IntPair scrollPosition = ScheduleLoader.loadNotesAround(classUpActivity, Long.toString(Long.parseLong(updateNote.dateMillis) + 1), 1, newNotesByDate);
            this.notesByDate = newNotesByDate;
            noteManager.setGroupedSessions(newNotesByDate);
            return scrollPosition;
        }

        else {
            posList = notesByDate.get(dayKey);
        }

        // firstPos is the day's index in the sorted keys. scheduleType classifies the note being
        // placed: 0 for a memo, 1 for a timed schedule with an end time, 2 for an all-day schedule
        // with an end time, and 3 for a schedule with no end time.
        if (sectionKeys.size() != 0) {
            firstPos = sectionKeys.indexOf(dayKey);
            int scheduleType = 0;
            if (updateNote.noteType == 1) {
                TimeTableNote note = (TimeTableNote)updateNote;

                if (note.endDate != null && note.endDate.length() != 0) {
                    scheduleType = note.isAllDay == 1 ? 2 : 1;
                } else {
                    scheduleType = 3;
                }

            }

            Iterator<Note> noteIterator = posList.iterator();
            while (noteIterator.hasNext()) {

                Note note = noteIterator.next();

                // Only schedule entries can stop the walk; memos in the list are passed over
                // unless they match by date and id. A no-end schedule (type 3) goes before the
                // first all-day or timed ranged schedule. An all-day one (type 2) goes before the
                // first timed ranged schedule. A timed one (type 1) goes before the first schedule
                // with a later dateMillis.
                if (scheduleType != 0 && note.noteType == 1) {

                    TimeTableNote tnote = (TimeTableNote)note;

                    if (scheduleType == 3) {
                        if (tnote.isAllDay == 1) {
                            break;
                        }
                        if (tnote.isAllDay == 0 && tnote.endDate != null && tnote.endDate.length() != 0) {
                            break;
                        }
                    }
                    // 리스트 스케쥴이 하루종일인 경우
                    else if (scheduleType == 2) {
                        if (tnote.isAllDay == 0 && tnote.endDate != null && tnote.endDate.length() != 0) {
                            break;
                        }
                    }
                    // 시간지정 스케쥴인 경우 시간 순서로 위치를 잡는다.
                    else if (Long.parseLong(note.dateMillis) > Long.parseLong(updateNote.dateMillis)) {
                        // For example, placing a timed note at 10:00 in a day that lists a
                        // schedule at 09:00 and then one at 11:00 passes the first entry and stops
                        // at the second, giving row 1.
                        break;
                    }

                }

                // A note with the same dateMillis and noteId is the old copy of updateNote and is
                // replaced at the same index. The adapter holds the same list object as long as
                // notesByDate has not been replaced since its last setData, so it shows the new
                // note once the row rebinds.
                if (Long.parseLong(note.dateMillis) == Long.parseLong(updateNote.dateMillis)) {
                    if (note.noteId.equals(updateNote.noteId)) {

                        posList.remove(secondPos);
                        posList.add(secondPos, updateNote);

                        return new IntPair(firstPos, secondPos);
                    }
                }

                secondPos++;
            }
        }

        // A memo, or a note that no break stopped, ends with secondPos equal to the list size,
        // which is the slot after the day's last note. With no keys at all the result is (0, 0).
        return new IntPair(firstPos, secondPos);
    }

    /**
     * Refills the given list with notesByDate's keys in ascending string order, so section order
     * follows the lexical order of the day keys. When notesByDate is null the list is left as it
     * was, not cleared, so old keys stay until a non-null map arrives.
     */
    public void fillSectionKeys(LinkedList<String> sectionKeys) {
        if (notesByDate == null) {
            return;
        }

        sectionKeys.clear();
        String[] keys = notesByDate.keySet().toArray(new String[notesByDate.size()]);
        Arrays.sort(keys);

        sectionKeys.addAll(Arrays.asList(keys));
    }

    /**
     * Returns the uniqueId of the note just before (section, position), where notes is that
     * section's list. At position 0 it takes the last note of the previous section; for section 2
     * that is the last note under sectionKeys.get(1). Section 0 position 0, an out-of-range
     * section or row, and a missing list all give null. The previous section's list must not be
     * empty, since getLast throws NoSuchElementException on an empty list.
     */
    public String getPreviousUniqueId(int position, int section, LinkedList<Note> notes) {

        if ((position - 1) < 0) {
            if ((section - 1) < 0 || (section - 1) >= sectionKeys.size()) {
                return null;
            }

            String key = sectionKeys.get(section - 1);
            LinkedList<Note> list = notesByDate.get(key);
            if (list != null) {

                Note note = list.getLast();
                if (note != null) {
                    return note.uniqueId;
                }
            }
            return null;
        }

        // Within a section the previous note is notes.get(position - 1); a null list or a position
        // past the end gives null.
        if (notes == null || (position - 1) >= notes.size()) {
            return null;
        }

        Note note = notes.get(position - 1);
        if (note != null) {
            return note.uniqueId;
        }

        return null;
    }

    /**
     * Rebuilds the day keys and hands the current map to the adapter again.
     */
    public void refreshNotes() {
        fillSectionKeys(sectionKeys);
        noteAdapter.setData(sectionKeys, notesByDate);
        noteAdapter.notifyDataSetChanged();
    }

    public void onNotesLoadStarted() {

    }

    public void onNotesLoadFinished() {

    }

    @Override
    public void onEvent(ClassUpController.EventData message) {
    }

    @Override
    public long getEventMask() {
        return 0L;
    }

    /**
     * One holder type serves both day headers and note rows. The bind methods switch the
     * sectionLayout, noteLayout and profileLayout visibility, and every bind must set all three
     * because a holder may come from either kind of row.
     */
    public class ViewHolder extends SectionedViewHolder {

        public RelativeLayout sectionLayout;
        public TextView sectionTitle;

        public RelativeLayout noteLayout;
        public LinkEllipseTextView content;
        public ImageButton emoticonBtn;

        public LinearLayout imageSubTopContainer;
        public LinearLayout imageSubBottomContainer;

        public SimpleDraweeView noteImage1;
        public SimpleDraweeView noteImage2;
        public SimpleDraweeView noteImage3;
        public SimpleDraweeView noteImage4;
        public SimpleDraweeView noteImage5;
        public LinearLayout imageRootContainer;

        public TextView scheduleText;
        public RelativeLayout profileLayout;

        public LinearLayout contentWrapper;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Copies the keys and the map it is given in setData and serves sections from those copies.
     * The per-day LinkedList objects are shared with the map passed in, not copied. Edits inside
     * those lists show up on the next bind, while a replaced map shows up only after setData is
     * called again.
     */
    public class NoteAdapter extends SectionedRecyclerViewAdapter<SectionedViewHolder> {

        public final newNoteFragment fragment = newNoteFragment.this;

        public LinkedList<String> sectionKeys;
        public HashMap<String, LinkedList<Note>> notesBySection;
        public int sectionCount;

        /**
         * Starts with empty data, so every count is 0 before the first setData.
         */
        public NoteAdapter() {
            sectionKeys = new LinkedList<>();
            notesBySection = new HashMap<>();
            sectionCount = 0;
        }

        /**
         * Null fields are recreated, then both copies are cleared and refilled. The list argument
         * must not be this.sectionKeys itself, because it is cleared before copying and nothing
         * would be left to copy. A null map yields no notes, but sectionCount still comes from the
         * key list, so keys and map should come from the same load.
         */
        public void setData(LinkedList<String> sectionKeys, HashMap<String, LinkedList<Note>> notesByDate) {

            if (this.sectionKeys == null) {
                this.sectionKeys = new LinkedList<>();
            }

            if (this.notesBySection == null) {
                this.notesBySection = new HashMap<>();
            }

            notesBySection.clear();
            if (notesByDate != null) {
                notesBySection.putAll(notesByDate);
            }

            this.sectionKeys.clear();
            this.sectionKeys.addAll(sectionKeys);

            // The section count is fixed when setData runs; getSectionCount returns this stored
            // value until the next setData.
            this.sectionCount = this.sectionKeys.size();
        }

        @Override
        public int getSectionCount() {
            return sectionCount;
        }

        /**
         * A section whose key has no list in the map counts as zero rows instead of throwing. The
         * section index must be below the key count, or sectionKeys.get throws
         * IndexOutOfBoundsException.
         */
        @Override
        public int getItemCount(int section) {

            String sectionString = sectionKeys.get(section);
            LinkedList<Note> notesBySection = this.notesBySection.get(sectionString);

            if (notesBySection == null) {
                notesBySection = new LinkedList<>();
            }

            return notesBySection.size();
        }

        /**
         * Every row reports the same type, -1. onCreateViewHolder ignores viewType, so headers and
         * notes share one inflated layout and one holder class.
         */
        @Override
        public int getItemViewType(int section, int row, int dataOffset) {
            return -1;
        }

        /**
         * The row layout is inflated with attachToRoot false; the RecyclerView attaches it itself
         * when the holder is laid out.
         */
        @Override
        public SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View writeView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.note_data_row, parent, false);
            return new ViewHolder(writeView);
        }

        /**
         * Binds one note row: the schedule date text, the cached span content and its click
         * listeners, the done or always-today mark, and up to five images laid out by picCount.
         * Each property is either reset first or set in every branch, because a recycled holder
         * may come from a header or another note.
         */
        @Override
        public void onBindViewHolder(SectionedViewHolder baseHolder, int section, int row, int dataOffset) {

            ViewHolder holder = (ViewHolder) baseHolder;
            ClassUpApplication app = ClassUpApplication.getInstance();

            // Holders come from one pool for headers and rows, so a recycled header must have its
            // section layout hidden and its note layout shown again.
            holder.profileLayout.setVisibility(View.GONE);
            holder.noteLayout.setVisibility(View.VISIBLE);
            holder.sectionLayout.setVisibility(View.GONE);

            String sectionString = sectionKeys.get(section);
            LinkedList<Note> notes = notesBySection.get(sectionString);
            // notes must be non-null and hold index row. Both come from the same map that
            // getItemCount used to count the section's rows.
            Note note = notes.get(row);

            // Schedule Text
            if (note.noteType == 0) {
                // Memo Note에 대한 처리

                holder.scheduleText.setVisibility(View.GONE);

            } else {
                TimeTableNote ttNote = (TimeTableNote) note;
                // The date text shows only for schedules with an end time. All-day ones show the
                // AllDay string. Otherwise equal start and end strings show one date, and
                // different ones show "start - end". A memo (noteType 0) never reaches the cast.
                if (ttNote.endDate == null || ttNote.endDate.length() == 0) {

                    // 마감일 없는 Schedule Note에 대한 처리
                    holder.scheduleText.setVisibility(View.GONE);

                } else {
                    holder.scheduleText.setVisibility(View.VISIBLE);
                    String startDateString = ttNote.formatDate(0, 0);

                    if (ttNote.isAllDay == 1) {
                        holder.scheduleText.setText(newNoteFragment.this.getString(R.string.AllDay));
                    } else {

                        if (ttNote.startDate.equals(ttNote.endDate)) {
                            holder.scheduleText.setText(startDateString);
                        } else {
                            String endDateString = ttNote.formatDate(1, 0);

                            startDateString = startDateString + " - " + endDateString;
                            holder.scheduleText.setText(startDateString);
                        }
                    }
                }
            }

            // Content Text
            holder.content.setVisibility(View.INVISIBLE);

            // When no cached span exists, one is made from the plain content and cached.
            SpannableString ss = app.noteSpanCache.get(note.uniqueId);

            // The cached SpannableString is shared by every bind of this note. If it has a
            // NoteLinkSpan, the first one is pointed at the current section and row on each bind,
            // so it never keeps the position of an earlier bind.
            if (ss != null) {

                NoteLinkSpan[] spans = ss.getSpans(0, ss.length(), NoteLinkSpan.class);
                if (spans.length != 0) {
                    spans[0].rangeStart = section;
                    spans[0].rangeEnd = row;
                }

                holder.content.setTag(note.uniqueId);
                holder.content.setSpannableText(ss);
                holder.content.setVisibility(View.VISIBLE);
            } else {
                // A span built from plain content has no NoteLinkSpan, so nothing needs updating.
                // It is cached under uniqueId; NoteSyncTask removes that entry when the note
                // changes, so the next bind rebuilds it.
                ss = new SpannableString(note.plainContent);
                app.noteSpanCache.put(note.uniqueId, ss);
                holder.content.setTag(note.uniqueId);
                holder.content.setSpannableText(ss);
                holder.content.setVisibility(View.VISIBLE);
            }

            // Click and long-click listeners are created on each bind with the section and row of
            // that bind. After the data changes, they are current again only once the row is
            // rebound.
            holder.contentWrapper.setOnLongClickListener(new NoteLongClickListener(this, note, section, row));
            holder.contentWrapper.setOnClickListener(new NoteItemEditClickListener(this, section, row));

            holder.content.setHighlightColor(Color.TRANSPARENT);
            holder.content.setOnLongClickListener(new NoteLongClickListener2(this, note, section, row));
            holder.content.setOnClickListener(new EditNoteClickListener2(this, section, row));
            holder.content.setLinkTextColor(Color.BLUE);
            holder.content.setOnTextMoreClickListener(new NoteItemClickListener2(this, section, row));
            holder.content.setOnTextLinkClickListener(new LinkOpenListener2(this));
            holder.content.setOnTextUserTagClickListener(new NoteItemClickListener3(this, note));
            holder.content.setOnTextTagClickListener(new SearchTagClickListener2(this));

            // 이미 LinkMovementMethod가 설정되어 있으면 다시 설정하지 않는다
            MovementMethod m = holder.content.getMovementMethod();
            // LinkMovementMethod is installed only when none is set yet and links are clickable,
            // so rebinding a recycled view does not replace the method every time.
            if (m == null || !(m instanceof LinkMovementMethod)) {
                if (holder.content.getLinksClickable()) {
                    holder.content.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

            // Emoticon Button
            holder.emoticonBtn.setImageResource(R.drawable.ic_note_mark_empty);

            // 매일 반복 쪽지 뱃지
            if (note.noteType == 1) {
                // The mark starts as the empty icon on every bind. A schedule with no end time
                // switches it to the always-today icon. A done note (emoticonId 1) overrides
                // either one, because that check runs later.
                TimeTableNote ttNote = (TimeTableNote) note;

                // MARK: Schedule Note이나 마감일은 없는 경우
                if (ttNote.endDate == null || ttNote.endDate.length() == 0) {
                    holder.emoticonBtn.setImageResource(R.drawable.ic_note_mark_always_today);
                }
            }

            // if Done, paint strike through flag
            final int STRIKE_FLAG = (Paint.STRIKE_THRU_TEXT_FLAG);
            // Strike-through is cleared first so a recycled view does not keep it, and it is set
            // again only for done notes.
            if ((holder.content.getPaintFlags() & STRIKE_FLAG) > 0) {
                holder.content.setPaintFlags(holder.content.getPaintFlags() & ~STRIKE_FLAG);
            }

            if (note.emoticonId == 1) {
                holder.emoticonBtn.setImageResource(R.drawable.ic_note_mark_done);
                holder.content.setPaintFlags(holder.content.getPaintFlags() | STRIKE_FLAG);
            }

            holder.emoticonBtn.setOnClickListener(new NoteMarkClickListener(this, section, row, holder));

            // imageMargin is the screen width minus 16dp and 12dp, converted to pixels with the
            // density. For a width of 1080 px at density 3.0 that is 1080 - 48 - 36 = 996, and
            // imageSubMargin is 12. The image block is then 996 px tall with 36 px margins above
            // and below.
            int imageMargin = app.displayMetrics.widthPixels - (int) (16 * app.density) - (int) (app.density * 12);
            int imageSubMargin = (int) (app.density * 4);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    imageMargin);
            lp.setMargins(0, (int) (app.density * 12), 0, (int) (app.density * 12));

            // IMAGE ROOT LAYOUT
            if (note.picCount > 0) {
                // The container is sized and shown only when the note has pictures; otherwise it
                // is hidden, and the image views are still cleared below.
                holder.imageRootContainer.setVisibility(View.VISIBLE);
                holder.imageRootContainer.setLayoutParams(lp);
            } else {
                holder.imageRootContainer.setVisibility(View.GONE);
            }

            try {

                // All five images are cleared before loading, so a recycled holder never shows
                // another note's pictures, even when this note has fewer pictures or none.
                holder.noteImage1.setImageURI((Uri) null);
                holder.noteImage2.setImageURI((Uri) null);
                holder.noteImage3.setImageURI((Uri) null);
                holder.noteImage4.setImageURI((Uri) null);
                holder.noteImage5.setImageURI((Uri) null);

                if (note.picCount > 0) {

                    // The upload and failed directories are looked up by imageKey. Each file array
                    // stays null when its directory does not exist, and the source choice below
                    // depends on that.
                    File subfile = new File(app.noteUploadDir + note.imageKey + "/");
                    File failedSubfile = new File(app.noteFailedDir + note.imageKey + "/");

                    File[] subfiles = null;
                    File[] failedList = null;

                    if (subfile.exists()) {
                        subfiles = subfile.listFiles();
                    }

                    if (failedSubfile.exists()) {
                        failedList = failedSubfile.listFiles();
                    }

                    String noteImage1 = null;
                    String noteImage2 = null;
                    String noteImage3 = null;
                    String noteImage4 = null;
                    String noteImage5 = null;
                    boolean isFromServer = true;

                    // Image source choice. If neither directory exists, images come from the
                    // server. If the note directory exists but is empty, they come from the server
                    // when the failed directory is also present and empty, and from the failed
                    // directory otherwise. When the note directory has files they come from it,
                    // and when only the failed directory exists they come from that one. The
                    // file names are <imageKey>_noteImage.jpeg, then _noteImage_2 to _noteImage_5.
                    if (subfiles == null && failedList == null) {
                        // Case 1 - FROM SERVER
                        noteImage1 = "https://s3-us-west-2.amazonaws.com/example-bucket/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage.jpeg";
                        noteImage2 = "https://s3-us-west-2.amazonaws.com/example-bucket/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_2.jpeg";
                        noteImage3 = "https://s3-us-west-2.amazonaws.com/example-bucket/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_3.jpeg";
                        noteImage4 = "https://s3-us-west-2.amazonaws.com/example-bucket/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_4.jpeg";
                        noteImage5 = "https://s3-us-west-2.amazonaws.com/example-bucket/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_5.jpeg";
                        isFromServer = true;
                    } else if (subfiles != null && subfiles.length == 0) {
                        if (failedList != null && failedList.length == 0) {
                            // Case 1 - FROM SERVER
                            noteImage1 = "https://s3-us-west-2.amazonaws.com/example-bucket/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage.jpeg";
                            noteImage2 = "https://s3-us-west-2.amazonaws.com/example-bucket/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_2.jpeg";
                            noteImage3 = "https://s3-us-west-2.amazonaws.com/example-bucket/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_3.jpeg";
                            noteImage4 = "https://s3-us-west-2.amazonaws.com/example-bucket/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_4.jpeg";
                            noteImage5 = "https://s3-us-west-2.amazonaws.com/example-bucket/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_5.jpeg";
                            isFromServer = true;
                        } else {
                            // Case 2 - FROM LOCAL
                            noteImage1 = "file://" + app.noteFailedDir + note.imageKey + "/" + note.imageKey + "_noteImage.jpeg";
                            noteImage2 = "file://" + app.noteFailedDir + note.imageKey + "/" + note.imageKey + "_noteImage_2.jpeg";
                            noteImage3 = "file://" + app.noteFailedDir + note.imageKey + "/" + note.imageKey + "_noteImage_3.jpeg";
                            noteImage4 = "file://" + app.noteFailedDir + note.imageKey + "/" + note.imageKey + "_noteImage_4.jpeg";
                            noteImage5 = "file://" + app.noteFailedDir + note.imageKey + "/" + note.imageKey + "_noteImage_5.jpeg";
                            isFromServer = false;
                        }

                    } else {
                        // Case 2 - FROM LOCAL
                        noteImage1 = "file://" + (subfiles != null ? app.noteUploadDir : app.noteFailedDir) + note.imageKey + "/" + note.imageKey + "_noteImage.jpeg";
                        noteImage2 = "file://" + (subfiles != null ? app.noteUploadDir : app.noteFailedDir) + note.imageKey + "/" + note.imageKey + "_noteImage_2.jpeg";
                        noteImage3 = "file://" + (subfiles != null ? app.noteUploadDir : app.noteFailedDir) + note.imageKey + "/" + note.imageKey + "_noteImage_3.jpeg";
                        noteImage4 = "file://" + (subfiles != null ? app.noteUploadDir : app.noteFailedDir) + note.imageKey + "/" + note.imageKey + "_noteImage_4.jpeg";
                        noteImage5 = "file://" + (subfiles != null ? app.noteUploadDir : app.noteFailedDir) + note.imageKey + "/" + note.imageKey + "_noteImage_5.jpeg";
                        isFromServer = false;
                    }

                    // One Uri per picture is collected in order, up to five. A picCount above 5
                    // still yields five Uris, and the layout switch below has no case for it, so
                    // such a note gets the sized container with no images placed.
                    LinkedList<Uri> imageList = new LinkedList<>();
                    imageList.add(Uri.parse(noteImage1));

                    if (note.picCount > 1) {
                        imageList.add(Uri.parse(noteImage2));
                    }

                    if (note.picCount > 2) {
                        imageList.add(Uri.parse(noteImage3));
                    }

                    if (note.picCount > 3) {
                        imageList.add(Uri.parse(noteImage4));
                    }

                    if (note.picCount > 4) {
                        imageList.add(Uri.parse(noteImage5));
                    }

                    if (newNoteFragment.getPendingImages(newNoteFragment.this).get(note.uniqueId) == null) {
                        newNoteFragment.getPendingImages(newNoteFragment.this).put(note.uniqueId, imageList);
                    }

                    // 사진 장수에 따라 레이아웃을 나눈다.
                    switch (note.picCount) {

                        // One picture fills the whole block: the bottom row is hidden, and the top
                        // row and first image take the parent's full size with no margins.
                        case 1:
                            holder.imageSubBottomContainer.setVisibility(View.GONE);

                            LinearLayout.LayoutParams tLp2 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            tLp2.setMargins(0, 0, 0, 0);
                            holder.imageSubTopContainer.setLayoutParams(tLp2);

                            LinearLayout.LayoutParams tLp3 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            tLp3.setMargins(0, 0, 0, 0);
                            holder.noteImage1.setLayoutParams(tLp3);

                            // Server images go through NoteUtils.loadNoteImage with their 1-based
                            // index. Local images are set directly from their file Uris.
                            if (isFromServer) {
                                NoteUtils.loadNoteImage(newNoteFragment.getClassUpActivity(newNoteFragment.this), noteImage1, note.imageKey, 0, 1, holder.noteImage1);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(noteImage1));
                            }

                            break;

                        case 2:
                            holder.imageSubBottomContainer.setVisibility(View.GONE);

                            LinearLayout.LayoutParams mLp2 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            mLp2.setMargins(0, 0, 0, 0);
                            holder.imageSubTopContainer.setLayoutParams(mLp2);

                            // Two pictures sit side by side in the top row, each (imageMargin -
                            // 4dp) / 2 wide and imageMargin tall. With imageMargin 996 at density
                            // 3.0, each is (996 - 12) / 2 = 492 px wide, and the first has a 12 px
                            // right margin as the gap.
                            LinearLayout.LayoutParams mLp3 = new LinearLayout.LayoutParams(
                                    (imageMargin - (int) (app.density * 4)) / 2,
                                    imageMargin);
                            mLp3.setMargins(0, 0, (int) (app.density * 4), 0);

                            // From API 17 the gap is also set as an end margin, so it follows the
                            // layout direction in right-to-left locales.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                mLp3.setMarginEnd((int) (app.density * 4));
                            }

                            holder.noteImage1.setLayoutParams(mLp3);

                            LinearLayout.LayoutParams mLp4 = new LinearLayout.LayoutParams(
                                    (imageMargin - (int) (app.density * 4)) / 2,
                                    imageMargin);
                            mLp4.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(mLp4);

                            if (isFromServer) {
                                NoteUtils.loadNoteImage(newNoteFragment.getClassUpActivity(newNoteFragment.this), noteImage1, note.imageKey, 0, 1, holder.noteImage1);
                                NoteUtils.loadNoteImage(newNoteFragment.getClassUpActivity(newNoteFragment.this), noteImage2, note.imageKey, 0, 2, holder.noteImage2);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(noteImage1));
                                holder.noteImage2.setImageURI(Uri.parse(noteImage2));
                            }

                            break;

                        case 3:
                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);

                            // Three pictures use two rows, each (imageMargin - imageSubMargin) / 2
                            // tall, which is 492 px in the running example, with a 4dp gap below
                            // the top row. The top row holds only noteImage1 at full size. The
                            // bottom row holds noteImage3 and noteImage4, which receive the second
                            // and third paths.
                            LinearLayout.LayoutParams tmLp2 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (imageMargin - imageSubMargin) / 2);
                            tmLp2.setMargins(0, 0, 0, (int) (app.density * 4));
                            holder.imageSubTopContainer.setLayoutParams(tmLp2);

                            LinearLayout.LayoutParams tmLp3 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (imageMargin - imageSubMargin) / 2);
                            tmLp3.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(tmLp3);

                            LinearLayout.LayoutParams tmLp4 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            tmLp4.setMargins(0, 0, 0, 0);
                            holder.noteImage1.setLayoutParams(tmLp4);

                            LinearLayout.LayoutParams tmLp5 = new LinearLayout.LayoutParams(
                                    (imageMargin - (int) (app.density * 4)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            tmLp5.setMargins(0, 0, (int) (app.density * 4), 0);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                tmLp5.setMarginEnd((int) (app.density * 4));
                            }

                            holder.noteImage3.setLayoutParams(tmLp5);

                            LinearLayout.LayoutParams tmLp6 = new LinearLayout.LayoutParams(
                                    (imageMargin - (int) (app.density * 4)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            tmLp6.setMargins(0, 0, 0, 0);
                            holder.noteImage4.setLayoutParams(tmLp6);

                            if (isFromServer) {
                                NoteUtils.loadNoteImage(newNoteFragment.getClassUpActivity(newNoteFragment.this), noteImage1, note.imageKey, 0, 1, holder.noteImage1);
                                NoteUtils.loadNoteImage(newNoteFragment.getClassUpActivity(newNoteFragment.this), noteImage2, note.imageKey, 0, 2, holder.noteImage3);
                                NoteUtils.loadNoteImage(newNoteFragment.getClassUpActivity(newNoteFragment.this), noteImage3, note.imageKey, 0, 3, holder.noteImage4);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(noteImage1));
                                holder.noteImage3.setImageURI(Uri.parse(noteImage2));
                                holder.noteImage4.setImageURI(Uri.parse(noteImage3));
                            }

                            break;

                        // Four pictures form a two-by-two grid: noteImage1 and noteImage2 on top,
                        // noteImage3 and noteImage4 below. Each is half the width minus the 4dp
                        // gap, and the left image of each row carries the gap as its right and end
                        // margin.
                        case 4:
                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);

                            LinearLayout.LayoutParams tmmLp2 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (imageMargin - imageSubMargin) / 2);
                            tmmLp2.setMargins(0, 0, 0, (int) (app.density * 4));
                            holder.imageSubTopContainer.setLayoutParams(tmmLp2);

                            LinearLayout.LayoutParams tmmLp3 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (imageMargin - imageSubMargin) / 2);
                            tmmLp3.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(tmmLp3);

                            LinearLayout.LayoutParams tmmLp4 = new LinearLayout.LayoutParams(
                                    (imageMargin - (int) (app.density * 4)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            tmmLp4.setMargins(0, 0, (int) (app.density * 4), 0);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                tmmLp4.setMarginEnd((int) (app.density * 4));
                            }

                            holder.noteImage1.setLayoutParams(tmmLp4);

                            LinearLayout.LayoutParams tmmLp5 = new LinearLayout.LayoutParams(
                                    (imageMargin - (int) (app.density * 4)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            tmmLp5.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(tmmLp5);

                            LinearLayout.LayoutParams tmmLp6 = new LinearLayout.LayoutParams(
                                    (imageMargin - (int) (app.density * 4)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            tmmLp6.setMargins(0, 0, (int) (app.density * 4), 0);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                tmmLp6.setMarginEnd((int) (app.density * 4));
                            }

                            holder.noteImage3.setLayoutParams(tmmLp6);

                            LinearLayout.LayoutParams tmmLp7 = new LinearLayout.LayoutParams(
                                    (imageMargin - (int) (app.density * 4)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            tmmLp7.setMargins(0, 0, 0, 0);
                            holder.noteImage4.setLayoutParams(tmmLp7);

                            if (isFromServer) {
                                NoteUtils.loadNoteImage(newNoteFragment.getClassUpActivity(newNoteFragment.this), noteImage1, note.imageKey, 0, 1, holder.noteImage1);
                                NoteUtils.loadNoteImage(newNoteFragment.getClassUpActivity(newNoteFragment.this), noteImage2, note.imageKey, 0, 2, holder.noteImage2);
                                NoteUtils.loadNoteImage(newNoteFragment.getClassUpActivity(newNoteFragment.this), noteImage3, note.imageKey, 0, 3, holder.noteImage3);
                                NoteUtils.loadNoteImage(newNoteFragment.getClassUpActivity(newNoteFragment.this), noteImage4, note.imageKey, 0, 4, holder.noteImage4);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(noteImage1));
                                holder.noteImage2.setImageURI(Uri.parse(noteImage2));
                                holder.noteImage3.setImageURI(Uri.parse(noteImage3));
                                holder.noteImage4.setImageURI(Uri.parse(noteImage4));
                            }

                            break;

                        case 5:
                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);

                            LinearLayout.LayoutParams mmLp2 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (imageMargin - imageSubMargin) / 2);
                            mmLp2.setMargins(0, 0, 0, (int) (app.density * 4));
                            holder.imageSubTopContainer.setLayoutParams(mmLp2);
                            LinearLayout.LayoutParams mmLp3 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (imageMargin - imageSubMargin) / 2);
                            mmLp3.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(mmLp3);
                            LinearLayout.LayoutParams mmLp4 = new LinearLayout.LayoutParams(
                                    (imageMargin - (int) (app.density * 4)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            mmLp4.setMargins(0, 0, (int) (app.density * 4), 0);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                mmLp4.setMarginEnd((int) (app.density * 4));
                            }

                            holder.noteImage1.setLayoutParams(mmLp4);
                            LinearLayout.LayoutParams mmLp5 = new LinearLayout.LayoutParams(
                                    (imageMargin - (int) (app.density * 4)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            mmLp5.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(mmLp5);

                            // With five pictures the top row keeps two halves, and the bottom row
                            // splits into thirds of imageMargin minus two 4dp gaps. At density 3.0
                            // that is (996 - 24) / 3 = 324 px each, with the first two carrying
                            // the gap.
                            LinearLayout.LayoutParams mmLp6 = new LinearLayout.LayoutParams(
                                    (imageMargin - (int) (app.density * 8)) / 3,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            mmLp6.setMargins(0, 0, (int) (app.density * 4), 0);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                mmLp6.setMarginEnd((int) (app.density * 4));
                            }

                            holder.noteImage3.setLayoutParams(mmLp6);
                            LinearLayout.LayoutParams mmLp7 = new LinearLayout.LayoutParams(
                                    (imageMargin - (int) (app.density * 8)) / 3,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            mmLp7.setMargins(0, 0, (int) (app.density * 4), 0);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                mmLp7.setMarginEnd((int) (app.density * 4));
                            }

                            holder.noteImage4.setLayoutParams(mmLp7);
                            LinearLayout.LayoutParams mmLp8 = new LinearLayout.LayoutParams(
                                    (imageMargin - (int) (app.density * 8)) / 3,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            mmLp8.setMargins(0, 0, 0, 0);
                            holder.noteImage5.setLayoutParams(mmLp8);

                            if (isFromServer) {
                                NoteUtils.loadNoteImage(newNoteFragment.getClassUpActivity(newNoteFragment.this), noteImage1, note.imageKey, 0, 1, holder.noteImage1);
                                NoteUtils.loadNoteImage(newNoteFragment.getClassUpActivity(newNoteFragment.this), noteImage2, note.imageKey, 0, 2, holder.noteImage2);
                                NoteUtils.loadNoteImage(newNoteFragment.getClassUpActivity(newNoteFragment.this), noteImage3, note.imageKey, 0, 3, holder.noteImage3);
                                NoteUtils.loadNoteImage(newNoteFragment.getClassUpActivity(newNoteFragment.this), noteImage4, note.imageKey, 0, 4, holder.noteImage4);
                                NoteUtils.loadNoteImage(newNoteFragment.getClassUpActivity(newNoteFragment.this), noteImage5, note.imageKey, 0, 5, holder.noteImage5);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(noteImage1));
                                holder.noteImage2.setImageURI(Uri.parse(noteImage2));
                                holder.noteImage3.setImageURI(Uri.parse(noteImage3));
                                holder.noteImage4.setImageURI(Uri.parse(noteImage4));
                                holder.noteImage5.setImageURI(Uri.parse(noteImage5));
                            }

                            break;

                        default:
                            break;

                    }

                    // Every image carries the note's uniqueId as its tag, and all of them share
                    // the fragment's single imageClickListener. The tag is the only note data on
                    // the clicked view when that listener runs.
                    holder.noteImage1.setTag(note.uniqueId);
                    holder.noteImage2.setTag(note.uniqueId);
                    holder.noteImage3.setTag(note.uniqueId);
                    holder.noteImage4.setTag(note.uniqueId);
                    holder.noteImage5.setTag(note.uniqueId);

                    holder.noteImage1.setOnClickListener(newNoteFragment.this.imageClickListener);
                    holder.noteImage2.setOnClickListener(newNoteFragment.this.imageClickListener);
                    holder.noteImage3.setOnClickListener(newNoteFragment.this.imageClickListener);
                    holder.noteImage4.setOnClickListener(newNoteFragment.this.imageClickListener);
                    holder.noteImage5.setOnClickListener(newNoteFragment.this.imageClickListener);

                }
            } catch (Exception exception) {
                // Any exception from listing directories, parsing Uris or loading images is
                // printed and ends image binding for this row; the text and marks bound above
                // stay.
                exception.printStackTrace();
            }
        }

        /**
         * Builds the day title from the section's first note, so an empty section would throw
         * NoSuchElementException here. Today's and tomorrow's dates are formatted the same way and
         * compared as strings, and a match gets a named prefix joined by a middle dot.
         */
        @Override
        public void onBindHeaderViewHolder(SectionedViewHolder baseHolder, int section, boolean expanded) {

            ViewHolder holder = (ViewHolder) baseHolder;
            ClassUpApplication app = ClassUpApplication.getInstance();

            String sectionString = sectionKeys.get(section);
            Note sampleNote = notesBySection.get(sectionString).getFirst();
            String headTitle = AppUtils.formatDate(new Date(Long.parseLong(sampleNote.dateMillis)), 0, -1);

            // Tomorrow is found by adding one day to the same Calendar after today's Date was
            // taken, so both dates come from one clock reading.
            Calendar todayCal = Calendar.getInstance();
            Date today = todayCal.getTime();

            todayCal.add(Calendar.DATE, 1);
            Date tomorrow = todayCal.getTime();

            String todayString = AppUtils.formatDate(today, 0, -1);
            String tomorrowString = AppUtils.formatDate(tomorrow, 0, -1);

            // MARK: 기본 폰트 색상과 크기를 정한다.
            holder.sectionTitle.setTextColor(androidx.core.content.ContextCompat.getColor(newNoteFragment.getClassUpActivity(newNoteFragment.this), R.color.cu_dark_gray));
            // The default color and a 10sp size are set on every header before the today check, so
            // a recycled header that showed today does not keep its 12sp size or color.
            holder.sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

            // MARK: TODAY 인 경우 특별 색상 지정
            if (todayString.equals(headTitle)) {
                headTitle = newNoteFragment.this.getString(R.string.Today) + " \u00b7 " + todayString;

                // The color for today's header depends on the isBlackTheme preference: a darker
                // gray on the default theme and a lighter gray on the black theme.
                if (!app.prefs.getBoolean("isBlackTheme", false)) {
                    holder.sectionTitle.setTextColor(0xff666666);
                } else {
                    holder.sectionTitle.setTextColor(0xffcccccc);
                }

                holder.sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }

            // MARK: TOMORROW 인 경우
            if (tomorrowString.equals(headTitle)) {
                // This check runs after the today check. A title already rewritten with the today
                // prefix no longer equals tomorrowString, so at most one prefix is added.
                headTitle = newNoteFragment.this.getString(R.string.Tomorrow) + " \u00b7 " + tomorrowString;
            }

            // Headers hide the note and profile layouts that item binding may have left visible on
            // a recycled holder.
            holder.profileLayout.setVisibility(View.GONE);
            holder.noteLayout.setVisibility(View.GONE);
            holder.sectionLayout.setVisibility(View.VISIBLE);

            holder.sectionTitle.setText(headTitle);

        }

        @Override
        public void onBindFooterViewHolder(SectionedViewHolder baseHolder, int section) {
        }

    }

    /**
     * Turns one finished NetworkRequestTask into table-12 rows on a worker thread, then refreshes
     * the fragment on the main thread. doInBackground returns null on failure or after a
     * server-ordered reset, false after a GET, and for a POST whether the response held any
     * entries. The fragment is held weakly and dereferenced without null checks, so it must still
     * be reachable while the task runs.
     */
    public static class NoteSyncTask extends AsyncTask<NetworkRequestTask, Void, Boolean> {

        /**
         * Set only when the server's resync flag led to the local table being cleared;
         * doInBackground then also returns null.
         */
        public boolean resyncRequested;
        public WeakReference<newNoteFragment> fragmentRef;

        public NoteSyncTask(newNoteFragment fragment) {
            fragmentRef = new WeakReference<newNoteFragment>(fragment);
        }

        @Override
        public Boolean doInBackground(NetworkRequestTask... items) {

            // Only items[0] is processed. The request must already hold its result string, since
            // parsing starts at once.
            newNoteFragment fragment = fragmentRef.get();
            NetworkRequestTask request = items[0];

            ClassUpApplication app = ClassUpApplication.getInstance();
            TimetableDatabase database = TimetableDatabase.getInstance(newNoteFragment.getClassUpActivity(fragment));

            // MARK: GET이면 전체 쪽지 정보를 가져온다
            if ("GET".equals(request.httpMethod)) {

                try {
                    // The GET result must be a JSON array of note objects. Required fields are
                    // read with getString or get, which throw JSONException when a field is
                    // absent. One incomplete entry therefore ends the batch with a null result,
                    // while rows for earlier entries have already been inserted.
                    JSONArray noteJsonArray = new JSONArray(request.result);

                    for (int i = 0; i < noteJsonArray.length(); i++) {

                        JSONObject resultObj = (JSONObject) noteJsonArray.get(i);

                        String uniqueId = resultObj.getString("unique_id");
                        String serverTimeStamp = resultObj.getString("server_timestamp");
                        String updateTimeStamp = resultObj.getString("update_timestamp");
                        String deviceTimeStamp = resultObj.getString("device_timestamp");

                        String subId = null;
                        // Optional string fields are read only when present and not
                        // JSONObject.NULL. An absent subject stays null, and an absent user name
                        // falls back to the signed-in user's name.
                        if (resultObj.has("subject_id") && resultObj.get("subject_id") != JSONObject.NULL) {
                            subId = (String) resultObj.get("subject_id");
                        }

                        String userId = (String) resultObj.get("user_id");
                        String userName = app.userName;

                        if (resultObj.has("user_name") && resultObj.get("user_name") != JSONObject.NULL) {
                            userName = (String) resultObj.get("user_name");
                        }

                        String profileId = (String) resultObj.get("profile_id");
                        // Numeric fields arrive as strings and go through Float.parseFloat before
                        // the int cast, so "1" and "1.0" both give 1 and "2.7" gives 2.
                        int isFacebook = (int) Float.parseFloat((String) resultObj.get("is_facebook"));

                        // 값이 없으면 프로필 id 길이로 기본값을 정한다
                        int useOwnProfileId = 1;
                        // The own-profile default is 1, except that isFacebook 1 with a profile id
                        // longer than six characters defaults to 0. For example, isFacebook 1 with
                        // a ten-character profile id gives 0. A present is_use_own_profile value
                        // replaces either default.
                        if (isFacebook == 1 && profileId.length() > 6) {
                            useOwnProfileId = 0;
                        }

                        if (resultObj.has("is_use_own_profile") && resultObj.get("is_use_own_profile") != JSONObject.NULL) {
                            useOwnProfileId = (int) Float.parseFloat((String) resultObj.get("is_use_own_profile"));
                        }

                        int symbol = (int) Float.parseFloat((String) resultObj.get("emoticon_id"));
                        int status = (int) Float.parseFloat((String) resultObj.get("status"));
                        int noteType = (int) Float.parseFloat((String) resultObj.get("note_type"));

                        String content = null;
                        String startDateTimeStamp = null;
                        String endDateTimeStamp = null;
                        String webUrl = null;
                        int isAllDay = 0;
                        String imageKey = null;
                        int picCount = 0;
                        int alertType = 0;

                        // Memos read optional content, image key and picture count. Schedules also
                        // require start_schedule_timestamp and is_all_day, and read an optional
                        // end time and alert. Any other type requires web_url.
                        if (noteType == 0) {
                            if (resultObj.has("content") && resultObj.get("content") != JSONObject.NULL) {
                                content = (String) resultObj.get("content");
                            }

                            if (resultObj.has("image_key") && resultObj.get("image_key") != JSONObject.NULL) {
                                imageKey = (String) resultObj.get("image_key");
                            }

                            if (resultObj.has("pic_cnt") && resultObj.get("pic_cnt") != JSONObject.NULL) {
                                picCount = (int) Float.parseFloat((String) resultObj.get("pic_cnt"));
                            }
                        } else if (noteType == 1) {

                            if (resultObj.has("content") && resultObj.get("content") != JSONObject.NULL) {
                                content = (String) resultObj.get("content");
                            }

                            startDateTimeStamp = (String) resultObj.get("start_schedule_timestamp");

                            if (resultObj.has("end_schedule_timestamp") && resultObj.get("end_schedule_timestamp") != JSONObject.NULL) {
                                endDateTimeStamp = (String) resultObj.get("end_schedule_timestamp");
                            }

                            isAllDay = (int) Float.parseFloat((String) resultObj.get("is_all_day"));

                            if (resultObj.has("image_key") && resultObj.get("image_key") != JSONObject.NULL) {
                                imageKey = (String) resultObj.get("image_key");
                            }

                            if (resultObj.has("pic_cnt") && resultObj.get("pic_cnt") != JSONObject.NULL) {
                                picCount = (int) Float.parseFloat((String) resultObj.get("pic_cnt"));
                            }

                            if (resultObj.has("alert") && resultObj.get("alert") != JSONObject.NULL) {
                                alertType = (int) Float.parseFloat((String) resultObj.get("alert"));
                            }
                        } else {
                            webUrl = (String) resultObj.get("web_url");
                        }

                        // Content is cached with the server timestamp for every entry whose status
                        // is not 2 and whose content is present.
                        if (status != 2 && content != null) {
                            NoteUtils.cacheNoteContent(newNoteFragment.getClassUpActivity(fragment), content, uniqueId, serverTimeStamp);
                        }

                        // The mark is reduced to 0 or 1; any value other than 1, such as 3, is
                        // stored as 0.
                        if (symbol != 1) {
                            symbol = 0;
                        }

                        // 웹 링크 쪽지는 일반 쪽지로 저장한다
                        if (noteType == 2) {
                            // Type 2 entries become memos whose content is the web URL. Their
                            // cache step above was skipped, because content was still null at that
                            // point.
                            content = webUrl;
                            noteType = 0;
                        }

                        // Same 32-column layout that saveNewNote writes, but with the server
                        // timestamp filled in, the repeat values fixed at "0" and null, and the
                        // image key and picture count taken from the response.
                        ArrayList<String> values = new ArrayList<>();

                        values.add(uniqueId); values.add(uniqueId); values.add(serverTimeStamp); values.add(updateTimeStamp); values.add(deviceTimeStamp);
                        values.add(subId); values.add(userId); values.add(userName); values.add(profileId);
                        values.add(isFacebook + ""); values.add(useOwnProfileId + ""); values.add(content); values.add(startDateTimeStamp); values.add(endDateTimeStamp);
                        values.add(startDateTimeStamp); values.add(endDateTimeStamp); values.add(null);
                        values.add(isAllDay + ""); values.add("0"); values.add(null); values.add(imageKey); values.add(picCount + "");
                        values.add(null); values.add(null); values.add(null);
                        values.add("0"); values.add(symbol + ""); values.add(status + "");
                        values.add(noteType + ""); values.add("1");
                        // The sort value is the schedule start for schedules and the update
                        // timestamp for every other type, the same rule the POST branch applies
                        // through startDateStr.
                        if (noteType == 1) {
                            values.add(startDateTimeStamp);
                        } else {
                            values.add(updateTimeStamp);
                        }
                        values.add(alertType + "");

                        // Each entry is inserted as soon as it is parsed, so a failure partway
                        // leaves the earlier rows in the table.
                        database.insertRow(values, 12);
                    }

                    // The tag counts are reloaded once, after every row is inserted. false is non-null,
                    // so the result still counts as a success.
                    newNoteFragment.getNoteManager(fragment).loadSubjectsByType(2);
                    return false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // POST로 온 response는 초기 Sync면 JSONArray, 업데이트 Sync면 JSONObject 이다.
            else {

                boolean isUpdated = false;

                // A POST response is either a plain array of notes, which carries no check
                // timestamp, or an object with datas and optional check_timestamp and resync
                // fields. The first non-blank character of the result decides which.
                try {

                    JSONArray nArray;
                    String checkTimestamp;

                    if (request.result.trim().charAt(0) == '[') {
                        nArray = new JSONArray(request.result);
                        checkTimestamp = null;

                    } else {
                        JSONObject nObj = new JSONObject(request.result);

                        // A server resync request only wipes local notes when nothing is waiting
                        // in pendingNotes and NoteUtils.isNoteResetAllowed() agrees. Otherwise the
                        // flag is ignored and "datas" is processed as usual. The preferences are
                        // committed before the table is cleared, and returning null makes
                        // onPostExecute skip every success step.
                        if (nObj.has("is_note_need_resync") && nObj.get("is_note_need_resync") != JSONObject.NULL) {

                            ScheduleLoader.loadAllNotes(newNoteFragment.getClassUpActivity(fragment), 0);

                            synchronized (app.pendingNotes) {
                                if (app.pendingNotes.size() == 0 && NoteUtils.isNoteResetAllowed()) {

                                    // 로컬 쪽지를 비우고 처음부터 다시 동기화한다
                                    app.pendingNotes.clear();
                                    newNoteFragment.setInitialLoad(fragment, false);
                                    newNoteFragment.setSyncStarted(fragment, false);
                                    app.prefsEditor.putString("DateForAlwaysToday", "0000000000000");
                                    app.prefsEditor.putBoolean("isFirstSyncFinishedNewNote", false);
                                    app.prefsEditor.commit();
                                    database.clearTable(12);

                                    resyncRequested = true;
                                    return null;
                                }
                            }
                        }

                        // datas must be a JSONArray. Any other type throws ClassCastException,
                        // which the catch below turns into a false result, so onPostExecute still
                        // runs its success steps.
                        nArray = (JSONArray) nObj.get("datas");

                        if (nObj.has("check_timestamp") && nObj.get("check_timestamp") != JSONObject.NULL) {
                            checkTimestamp = (String) nObj.get("check_timestamp");
                        } else {
                            checkTimestamp = null;
                        }

                        // Both keys get the check timestamp. When it is absent, putString with
                        // null removes the keys, as SharedPreferences.Editor defines.
                        // onPostExecute reads NoteVersionUpdateTimestamp to decide whether to POST
                        // again.
                        app.prefsEditor.putString("NoteVersionUpdateTimestamp", checkTimestamp);
                        app.prefsEditor.putString("DateForAlwaysToday", checkTimestamp);
                        app.prefsEditor.commit();

                    }

                    // isUpdated is true whenever the array has entries, even if every entry is
                    // then skipped for lacking a unique_id.
                    isUpdated = nArray.length() != 0;
                    for (int i = 0; i < nArray.length(); i++) {

                        JSONObject resultObj = (JSONObject) nArray.get(i);

                        // Entries without a unique_id are skipped, so no row is keyed on a null
                        // id.
                        if (!resultObj.has("unique_id") || resultObj.get("unique_id") == JSONObject.NULL) {
                            continue;
                        }

                        String uniqueId = (String) resultObj.get("unique_id");
                        String serverTimeStamp = (String) resultObj.get("server_timestamp");

                        String deviceTimeStamp = (String) resultObj.get("device_timestamp");
                        String updateTimeStamp = (String) resultObj.get("update_timestamp");

                        String subId = null;
                        if (resultObj.has("subject_id") && resultObj.get("subject_id") != JSONObject.NULL) {
                            subId = (String) resultObj.get("subject_id");
                        }

                        String userId = (String) resultObj.get("user_id");
                        String userName = app.userName;

                        if (resultObj.has("user_name") && resultObj.get("user_name") != JSONObject.NULL) {
                            userName = (String) resultObj.get("user_name");
                        }

                        String profileId = (String) resultObj.get("profile_id");
                        int isFacebook = (int) Float.parseFloat((String) resultObj.get("is_facebook"));
                        // Unlike the GET branch, is_use_own_profile and pic_cnt are required here.
                        // An absent one throws JSONException, and the whole response then yields
                        // null.
                        int useOwnProfileId = (int) Float.parseFloat((String) resultObj.get("is_use_own_profile"));

                        int symbol = (int) Float.parseFloat((String) resultObj.get("emoticon_id"));
                        int status = (int) Float.parseFloat((String) resultObj.get("status"));
                        int noteType = (int) Float.parseFloat((String) resultObj.get("note_type"));

                        String content = null;
                        String startDateTimeStamp = null;
                        String endDateTimeStamp = null;
                        int isAllDay = 0;
                        int repeatType = 0;
                        String repeatTimeStamp = null;
                        String imageKey = null;
                        int picCount = 0;
                        int alertType = 0;

                        if (noteType == 0) {
                            if (resultObj.has("content") && resultObj.get("content") != JSONObject.NULL) {
                                content = (String) resultObj.get("content");
                            }

                            if (resultObj.has("image_key") && resultObj.get("image_key") != JSONObject.NULL) {
                                imageKey = (String) resultObj.get("image_key");
                            }
                            picCount = (int) Float.parseFloat((String) resultObj.get("pic_cnt"));
                        } else if (noteType == 1) {

                            if (resultObj.has("content") && resultObj.get("content") != JSONObject.NULL) {
                                content = (String) resultObj.get("content");
                            }

                            startDateTimeStamp = (String) resultObj.get("start_schedule_timestamp");

                            if (resultObj.has("end_schedule_timestamp") && resultObj.get("end_schedule_timestamp") != JSONObject.NULL) {
                                endDateTimeStamp = (String) resultObj.get("end_schedule_timestamp");
                            }

                            isAllDay = (int) Float.parseFloat((String) resultObj.get("is_all_day"));
                            repeatType = (int) Float.parseFloat((String) resultObj.get("repeat_type"));

                            if (resultObj.has("repeat_timestamp") && resultObj.get("repeat_timestamp") != JSONObject.NULL) {
                                repeatTimeStamp = (String) resultObj.get("repeat_timestamp");
                            }

                            if (resultObj.has("image_key") && resultObj.get("image_key") != JSONObject.NULL) {
                                imageKey = (String) resultObj.get("image_key");
                            }
                            picCount = (int) Float.parseFloat((String) resultObj.get("pic_cnt"));

                            if (resultObj.has("alert") && resultObj.get("alert") != JSONObject.NULL) {
                                alertType = (int) Float.parseFloat((String) resultObj.get("alert"));
                            }
                        }

                        // Schedule은 시작일자, 그 외에는 업데이트 타임스탬프로 처리한다.
                        String startDateStr;
                        if (noteType == 1) {
                            startDateStr = startDateTimeStamp;
                        }
                        else {
                            startDateStr = updateTimeStamp;
                        }

                        // An entry with status 2 and pictures posts NoteUpdateRunnable to the main
                        // thread with its image key and count; the entry's row is still written
                        // below.
                        if (status == 2 && picCount != 0) {
                            newNoteFragment.getClassUpActivity(fragment).runOnUiThread(new NoteUpdateRunnable(this, fragment, imageKey, picCount));
                        }

                        if (status != 2 && content != null) {
                            NoteUtils.cacheNoteContent(newNoteFragment.getClassUpActivity(fragment), content, uniqueId, serverTimeStamp);
                        }

                        // subject id를 기반으로 subName을 찾는다
                        String subName = "";
                        // The subject name comes from a linear search of the controller's subjects
                        // by noteId. A null or unknown subId leaves it empty, and msgContent is
                        // then just the content. msgContent is used only by the TimeTableNote
                        // built for schedules.
                        Iterator<ScheduleNote> subjectIterator = newNoteFragment.getNoteManager(fragment).getSubjects().iterator();
                        while (subjectIterator.hasNext()) {
                            ScheduleNote subNote = subjectIterator.next();
                            if (subNote.noteId.equals(subId)) {
                                subName = subNote.title;
                                break;
                            }
                        }

                        String msgContent = subName.length() != 0
                                ? "@" + subName.replace(" ", "_") + "   " + content
                                : content;

                        // Removing the cached span makes the next bind rebuild the text from the
                        // new content.
                        if (app.noteSpanCache.get(uniqueId) != null) {
                            app.noteSpanCache.remove(uniqueId);
                        }

                        // MARK: 로컬 쪽지가 이미 최신이면 server timestamp만 갱신한다

                        Note localNote = ScheduleLoader.loadNoteByUniqueId(newNoteFragment.getClassUpActivity(fragment), uniqueId);
                        // A local copy whose update timestamp is equal to or later than the server
                        // timestamp is kept, and only its server timestamp and mark are written.
                        // For example, server 1000 against local 1200 keeps the local note, while
                        // server 1300 replaces it. Both strings must parse as longs.
                        boolean isJustUpdated = localNote != null && Long.parseLong(serverTimeStamp) <= Long.parseLong(localNote.updateTimestamp);
                        if (isJustUpdated) {
                            Log.d("newNoteFragment", "isJust Updated!");
                            database.updateServerTimestamp(uniqueId, serverTimeStamp, symbol);
                        } else {

                            // Non-schedule entries are written as one row, with the repeat values
                            // from the response and startDateStr as the sort value.
                            if (noteType != 1) {

                                // 스케쥴이 아닌 일반 쪽지의 경우
                                ArrayList<String> values = new ArrayList<>();

                                values.add(uniqueId); values.add(uniqueId); values.add(serverTimeStamp); values.add(updateTimeStamp); values.add(deviceTimeStamp);
                                values.add(subId); values.add(userId); values.add(userName); values.add(profileId);
                                values.add(isFacebook + ""); values.add(useOwnProfileId + ""); values.add(content); values.add(startDateTimeStamp); values.add(endDateTimeStamp);
                                values.add(startDateTimeStamp); values.add(endDateTimeStamp); values.add(null);
                                values.add(isAllDay + ""); values.add(repeatType + ""); values.add(repeatTimeStamp); values.add(imageKey); values.add(picCount + "");
                                values.add(null); values.add(null); values.add(null);
                                values.add("0"); values.add(symbol + ""); values.add(status + "");
                                values.add(noteType + ""); values.add("1"); values.add(startDateStr); values.add(alertType + "");

                                database.insertRow(values, 12);

                            } else {

                                TimeTableNote newNote = new TimeTableNote(uniqueId, uniqueId, serverTimeStamp, deviceTimeStamp, updateTimeStamp,
                                        startDateStr, subId, userId, userName, profileId, isFacebook, useOwnProfileId, 0, symbol,
                                        status, noteType, 1, content, startDateTimeStamp, endDateTimeStamp, startDateTimeStamp, endDateTimeStamp,
                                        null, isAllDay, repeatType, repeatTimeStamp, imageKey, picCount, msgContent, alertType);

                                // Rows stored under this uniqueId are deleted before the new ones
                                // are written, so a schedule whose date range changed does not
                                // keep its old rows.
                                database.deleteByUniqueId(newNote.uniqueId);

                                // A ranged schedule goes through insertScheduleRange with the
                                // built note and the current time; a schedule without an end time
                                // becomes a single row.
                                if (endDateTimeStamp != null && endDateTimeStamp.length() != 0) {
                                    NoteUtils.insertScheduleRange(newNoteFragment.getClassUpActivity(fragment), newNote.startDate, newNote.endDate,
                                            newNote, AppUtils.getCurrentTimestamp(), 0);
                                } else {
                                    ArrayList<String> values = new ArrayList<>();

                                    values.add(uniqueId); values.add(uniqueId); values.add(serverTimeStamp); values.add(updateTimeStamp); values.add(deviceTimeStamp);
                                    values.add(subId); values.add(userId); values.add(userName); values.add(profileId);
                                    values.add(isFacebook + ""); values.add(useOwnProfileId + ""); values.add(content); values.add(startDateTimeStamp); values.add(endDateTimeStamp);
                                    values.add(startDateTimeStamp); values.add(endDateTimeStamp); values.add(null);
                                    values.add(isAllDay + ""); values.add(repeatType + ""); values.add(repeatTimeStamp); values.add(imageKey);
                                    values.add(picCount + ""); values.add(null); values.add(null); values.add(null);
                                    values.add("0"); values.add(symbol + ""); values.add(status + "");
                                    values.add(noteType + ""); values.add("1"); values.add(startDateStr); values.add(alertType + "");

                                    database.insertRow(values, 12);
                                }

                                // 스케쥴쪽지 인 경우 -> 반복이 있어야 할수도 있음
                                if (repeatType != 0) {

                                    // Repeats are updated only for schedules with a non-zero
                                    // repeat type, after that schedule's own rows are stored.
                                    NoteUtils.updateRepeatNotes();
                                }
                            }
                        }
                    }

                    // MARK: 체크 타임스탬프가 없으면 버전 체크를 끝낸다
                    if (checkTimestamp == null) {
                        // Without a check timestamp the version check ends: the note state is
                        // refreshed, the stored timestamp is removed and isNeedNoteVersionCheck is
                        // set to false.
                        NoteUtils.refreshNoteState(newNoteFragment.getClassUpActivity(fragment));
                        app.prefsEditor.remove("NoteVersionUpdateTimestamp");
                        app.prefsEditor.putBoolean("isNeedNoteVersionCheck", false);
                        app.prefsEditor.commit();
                    }

                } catch (JSONException e) {
                    // A parse failure returns null. onPostExecute then skips every success step
                    // but still clears the sync flag and updates the empty view.
                    e.printStackTrace();
                    return null;
                } catch (ClassCastException e) {
                    // A ClassCastException is printed and the method falls through to return
                    // isUpdated. That value is false if the exception came before the array length
                    // was read.
                    e.printStackTrace();
                }

                return isUpdated;
            }
        }

        /**
         * Runs on the main thread with doInBackground's result, and a non-null result counts as
         * success. The first successful result finishes the first sync and reloads around now.
         * Later results either scroll to today during an initial load or return to the note being
         * edited, then POST again while a check timestamp remains. Whatever the result, the sync
         * flag is cleared, the empty view is updated and the dialogs are dismissed half a second
         * later.
         */
        @Override
        public void onPostExecute(final Boolean isUpdated) {

            ClassUpApplication app = ClassUpApplication.getInstance();
            final newNoteFragment fragment = fragmentRef.get();

            // 실패한 경우엔 Null로 넘어옴
            if (isUpdated != null) {
                // The first successful sync marks itself finished and stores the connection time
                // before rebuilding the list around now, so the next onResume() takes the
                // incremental POST path.
                if (!app.prefs.getBoolean("isFirstSyncFinishedNewNote", false)) {
                    NoteUtils.refreshNoteState(newNoteFragment.getClassUpActivity(fragment));
                    NoteUtils.finishFirstNoteSync(newNoteFragment.getClassUpActivity(fragment));

                    app.prefsEditor.putBoolean("isFirstSyncFinishedNewNote", true);
                    app.prefsEditor.putBoolean("isNeedNoteVersionCheck", false);

                    app.prefsEditor.putString("noteLastConnectionTime", AppUtils.getCurrentTimestamp());
                    app.prefsEditor.commit();

                    HashMap<String, LinkedList<Note>> newNotesByDate = new HashMap<>();
                    ScheduleLoader.loadNotesAround(newNoteFragment.getClassUpActivity(fragment), AppUtils.getCurrentTimestamp(), 1, newNotesByDate);
                    newNoteFragment.setNotesByDate(fragment, newNotesByDate);
                    fragment.fillSectionKeys(newNoteFragment.getSectionKeys(fragment));

                    newNoteFragment.getAdapter(fragment).setData(newNoteFragment.getSectionKeys(fragment), newNoteFragment.getNotesByDate(fragment));
                    newNoteFragment.getAdapter(fragment).notifyDataSetChanged();

                    newNoteFragment.getNoteManager(fragment).setGroupedSessions(newNotesByDate);

                    // ClickRunnable is posted one second later through a Handler on the main
                    // thread, after the adapter has received the new data.
                    new Handler().postDelayed(new ClickRunnable(this, fragment), 1000L);
                } else {

                    // 최초 로딩이면 오늘 날짜 위치로 Scroll 해준다.
                    if (newNoteFragment.isInitialLoad(fragment)) {

                        // During the initial load, the loader's (section, row) for the current
                        // time is turned into an absolute adapter position for
                        // scrollToPositionWithOffset. For example, section 2 row 0 at absolute
                        // position 9 scrolls to 8, the header just above it.
                        HashMap<String, LinkedList<Note>> newNotesByDate = new HashMap<>();
                        IntPair scrollPosition = ScheduleLoader.loadNotesAround(newNoteFragment.getClassUpActivity(fragment), AppUtils.getCurrentTimestamp(), 1, newNotesByDate);
                        newNoteFragment.setNotesByDate(fragment, newNotesByDate);
                        fragment.fillSectionKeys(newNoteFragment.getSectionKeys(fragment));

                        newNoteFragment.getAdapter(fragment).setData(newNoteFragment.getSectionKeys(fragment), newNoteFragment.getNotesByDate(fragment));
                        newNoteFragment.getAdapter(fragment).notifyDataSetChanged();

                        newNoteFragment.getNoteManager(fragment).setGroupedSessions(newNotesByDate);

                        if (newNoteFragment.getNotesByDate(fragment).keySet().size() != 0) {
                            newNoteFragment.getAdapter(fragment).getItemCount();
                            int todaySection = newNoteFragment.getAdapter(fragment).getAbsolutePosition(scrollPosition.first, scrollPosition.second);

                            // 섹션 첫 줄이면 날짜 헤더까지 보이게 한 칸 위로
                            if (scrollPosition.second == 0 && todaySection >= 1) {
                                todaySection -= 1;
                            }

                            ((LinearLayoutManager) fragment.mListView.getLayoutManager()).scrollToPositionWithOffset(todaySection, 0);
                        }
                    } else {

                        // 사용자가 이전에 보던 위치를 유지해줍니다.

                        String prevId = app.prefs.getString("editPrevUniqueId", null);
                        // editUniqueId and editPrevUniqueId name the note being edited and the
                        // note stored as the one before it. When JustDone is true, every reload
                        // and rebind below is skipped, and the flag is cleared afterwards.
                        String editUniqueId = app.prefs.getString("editUniqueId", null);
                        boolean isJustDone = app.prefs.getBoolean("JustDone", false);
                        IntPair changedPosition = null;

                        if (editUniqueId != null) {
                            // When an edit is pending and new data arrived, the map is reloaded
                            // around the edited note's date. The scroll target is that note, or,
                            // when its status is 2, the note stored as the previous one. If the
                            // edited note no longer loads, the map is reloaded around now and no
                            // scroll target is set.
                            if (isUpdated && !isJustDone) {

                                Note editedNote = ScheduleLoader.loadNoteByUniqueId(newNoteFragment.getClassUpActivity(fragment), editUniqueId);
                                if (editedNote != null) {

                                    HashMap<String, LinkedList<Note>> newNotesByDate = new HashMap<>();
                                    ScheduleLoader.loadNotesAround(newNoteFragment.getClassUpActivity(fragment), editedNote.dateMillis, 1, newNotesByDate);
                                    newNoteFragment.setNotesByDate(fragment, newNotesByDate);
                                    newNoteFragment.getNoteManager(fragment).setGroupedSessions(newNotesByDate);

                                    if (editedNote.status != 2) {
                                        changedPosition = fragment.findNotePosition(editedNote);
                                    } else if (prevId != null) {
                                        changedPosition = fragment.findNotePosition(ScheduleLoader.loadNoteByUniqueId(newNoteFragment.getClassUpActivity(fragment), prevId));
                                    }

                                } else {
                                    HashMap<String, LinkedList<Note>> newNotesByDate = new HashMap<>();
                                    ScheduleLoader.loadNotesAround(newNoteFragment.getClassUpActivity(fragment), AppUtils.getCurrentTimestamp(), 1, newNotesByDate);
                                    newNoteFragment.setNotesByDate(fragment, newNotesByDate);
                                    newNoteFragment.getNoteManager(fragment).setGroupedSessions(newNotesByDate);
                                }
                            }

                            // Both edit keys are cleared whether or not a reload happened, so a
                            // later sync does not scroll back to the same note.
                            app.prefsEditor.putString("editPrevUniqueId", null);
                            app.prefsEditor.putString("editUniqueId", null);
                            app.prefsEditor.commit();
                        } else if (isUpdated && !isJustDone) {
                            // Without a pending edit, new data reloads the list around now and
                            // sets the scroll target to the loader's position for the current
                            // time.
                            HashMap<String, LinkedList<Note>> newNotesByDate = new HashMap<>();
                            changedPosition = ScheduleLoader.loadNotesAround(newNoteFragment.getClassUpActivity(fragment), AppUtils.getCurrentTimestamp(), 1, newNotesByDate);
                            newNoteFragment.setNotesByDate(fragment, newNotesByDate);
                            newNoteFragment.getNoteManager(fragment).setGroupedSessions(newNotesByDate);
                        }

                        // The adapter is refreshed even when nothing was reloaded, but it scrolls
                        // only when a target position was found; a null changedPosition leaves the
                        // scroll where it is.
                        if (!isJustDone) {

                            fragment.fillSectionKeys(newNoteFragment.getSectionKeys(fragment));
                            newNoteFragment.getAdapter(fragment).setData(newNoteFragment.getSectionKeys(fragment), newNoteFragment.getNotesByDate(fragment));
                            newNoteFragment.getAdapter(fragment).notifyDataSetChanged();

                            if (newNoteFragment.getNotesByDate(fragment).keySet().size() != 0 && changedPosition != null) {
                                newNoteFragment.getAdapter(fragment).getItemCount();
                                int todaySection = newNoteFragment.getAdapter(fragment).getAbsolutePosition(changedPosition.first, changedPosition.second);

                                if (changedPosition.second == 0 && todaySection >= 1) {
                                    todaySection -= 1;
                                }

                                ((LinearLayoutManager) fragment.mListView.getLayoutManager()).scrollToPositionWithOffset(todaySection, 0);
                            }

                        }

                        app.prefsEditor.putBoolean("JustDone", false);
                        app.prefsEditor.commit();
                    }

                    // 버전 체크 타임스탬프가 남아 있으면 다시 POST 한다.
                    if (app.prefs.getString("NoteVersionUpdateTimestamp", null) != null) {

                        // A stored NoteVersionUpdateTimestamp means the last response carried a
                        // check timestamp, so another POST is sent at once. This repeats until a
                        // response arrives without one, whose null putString removes the key.
                        app.prefsEditor.putBoolean("isNeedNoteVersionCheck", false);
                        app.prefsEditor.commit();

                        fragment.postNotesToServer();
                    }

                }

                // Every success stores the connection time and empties pendingNotes. Notes saved
                // before this sync then no longer hold back a server-ordered reset.
                app.prefsEditor.putString("noteLastConnectionTime", AppUtils.getCurrentTimestamp());
                app.prefsEditor.commit();
                app.pendingNotes.clear();

                // Initial-load mode ends only after a successful result. After a failure the next
                // onResume() runs the loading path again.
                newNoteFragment.setInitialLoad(fragment, false);
            }

            // isSyncStarted is cleared after both success and failure, so the next onResume() may
            // start a sync.
            newNoteFragment.setSyncStarted(fragment, false);

            // The empty view follows notesByDate: it is shown when the map is null or has no days.
            // After a failed first load, notesByDate can still be null.
            if (newNoteFragment.getNotesByDate(fragment) == null || newNoteFragment.getNotesByDate(fragment).size() == 0) {
                newNoteFragment.getEmptyLayout(fragment).setVisibility(View.VISIBLE);
            } else {
                newNoteFragment.getEmptyLayout(fragment).setVisibility(View.GONE);
            }

            // DismissDialogsRunnable is posted 500 ms later, after the list has been refreshed.
            new Handler().postDelayed(new DismissDialogsRunnable(this, fragment), 500L);

            super.onPostExecute(isUpdated);

        }

        /**
         * Runs on the main thread before the background work. The progress dialog appears only
         * while the first sync is unfinished and the fragment is attached, because getString needs
         * an attached fragment. It shares its dialog instance with syncNotesFromServer through the
         * static accessors.
         */
        @Override
        public void onPreExecute() {
            ClassUpApplication app = ClassUpApplication.getInstance();
            newNoteFragment fragment = fragmentRef.get();

            boolean isFirstSyncFinished = app.prefs.getBoolean("isFirstSyncFinishedNewNote", false);

            // 처음 가져오는 경우에만 진행 다이얼로그를 띄운다
            if (!isFirstSyncFinished && fragment.isAdded()) {
                if (newNoteFragment.getProgressDialog(fragment) == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(newNoteFragment.getClassUpActivity(fragment));
                    builder.content(fragment.getString(R.string.Progress_SyncNoteForUpdate));
                    builder.progress(true, 0);
                    builder.progressIndeterminateStyle(true);
                    newNoteFragment.setProgressDialog(fragment, builder.build());
                } else {
                    newNoteFragment.getProgressDialog(fragment).setContent(fragment.getString(R.string.Progress_SyncNoteForUpdate));
                }

                if (newNoteFragment.getProgressDialog(fragment) != null && !newNoteFragment.getProgressDialog(fragment).isShowing()) {
                    newNoteFragment.getProgressDialog(fragment).show();
                }
            }

            super.onPreExecute();
        }
    }

}
