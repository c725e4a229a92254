/*
 * Runs a note search screen in one of two modes chosen by the "bulletinType" intent extra. In
 * MyNoteType mode, MyNoteAdapter lists the notes in the app's noteListMap, one dated section per
 * sorted key. In any other mode, results come from the server. A RequestThread fetches with
 * retries and posts the body to ResponseHandler on the main thread, which parses it into the
 * shared notes list (or drops a deleted notice) and gives NoticeAdapter a fresh copy.
 * onActivityResult patches that list when another screen returns a changed note or comment count.
 * The app.listeners classes reach this state through the static accessors.
 */
package com.evvevan.ClassUp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.facebook.drawee.view.SimpleDraweeView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import app.listeners.NoteUtils;
import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.ImageUploader;
import app.listeners.LoadingDialog;
import app.listeners.NoteItem2;
import app.listeners.NoteKind;
import app.listeners.NoteLinkSpan;
import app.listeners.Note;
import app.listeners.ParcelableNote;
import app.listeners.SavedNote;
import app.listeners.TimeTableNote;
import app.listeners.ClassUpController;
import app.listeners.SearchQueryListener;
import app.listeners.SearchQueryListener2;
import app.listeners.SearchMenuListener;
import app.listeners.SearchListener;
import app.listeners.SearchHistoryBinder;
import app.listeners.SearchViewListener;
import app.listeners.SearchClearListener;
import app.listeners.SearchSuggestionListener;
import app.listeners.NoteImageClickListener;
import app.listeners.SearchNoteShowRunnable;
import app.listeners.NoteOptionsClickListener;
import app.listeners.ProfileClickListener;
import app.listeners.NoteItemClickListener;
import app.listeners.SearchNoteEditListener;
import app.listeners.SearchNoteItemListener;
import app.listeners.SearchNoteLinkListener;
import app.listeners.SearchNoteTagClickListener;
import app.listeners.NoticeCommentsClickListener2;
import app.listeners.NoteCopyClickListener;
import app.listeners.SearchNoteClickListener;
import app.listeners.SearchResultClickListener;
import app.listeners.SearchLinkClickListener;
import app.listeners.SubjectClickListener2;
import app.listeners.SearchSuggestionListener2;
import app.listeners.SearchNoteMarkClickListener;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchNoteActivity extends BaseActivity {
    /**
     * Obtained in onCreate with ClassUpController.getInstance(this, 3). onDestroy removes this
     * activity from ClassUpController.instances before the superclass teardown.
     */
    public ClassUpController registry;
    /**
     * Set through setLoadingDialog. ResponseHandler dismisses it on every message, success or
     * failure, when it is showing, and tolerates it being null.
     */
    public LoadingDialog loadingDialog;
    /**
     * Read from the "isBlackTheme" preference in onCreate, with default false, and handed out by
     * isDarkTheme.
     */
    public boolean blackTheme = false;
    public FloatingSearchView searchView;
    public RecyclerView recyclerView;
    /**
     * onCreate creates only one of the two adapters: myNoteAdapter when bulletinType is
     * MyNoteType, noticeAdapter otherwise. The other stays null.
     */
    public NoticeAdapter noticeAdapter;
    public MyNoteAdapter myNoteAdapter;
    /**
     * Working list for server results. NoticeAdapter keeps its own copy, so a change here shows
     * only after noticeAdapter.setNotes(notes) followed by notifyDataSetChanged, the pair used
     * after every change in this class.
     */
    public LinkedList<Note> notes;
    public RequestThread requestThread;
    /**
     * Keys of app.noteListMap in sorted order, reloaded by onResume. MyNoteAdapter holds its own
     * reference to the list, so replacing this field alone does not change what the adapter shows;
     * onResume assigns both.
     */
    public LinkedList<String> sectionKeys;
    /**
     * Reset to false in onCreate and onResume. The listener classes read and set it through isBusy
     * and setBusy.
     */
    public boolean busy = false;
    /**
     * While true, ResponseHandler appends results to notes instead of clearing it first. The
     * handler resets it after each response, failed or not.
     */
    public boolean loadingMore;
    /**
     * Image URIs per note uniqueId. An entry is stored on each bind of that note whose URIs
     * differ, so it follows the images when they move between local folders and the server.
     */
    public HashMap<String, LinkedList<Uri>> imageUriCache;

    /**
     * Empty until a "tag" intent extra or setSearchTag supplies a value.
     */
    public String searchTag = "";
    /**
     * Both ids are read only in NoticeType mode. "notice_subject_id" is required there, and
     * subjectId is null when the "subject_id" extra is missing.
     */
    public String noticeSubjectId;
    public String subjectId;
    /**
     * Null when the intent has no "bulletinType" extra. In that case onCreate picks the
     * NoticeAdapter mode but skips the "notice_subject_id" check that NoticeType gets.
     */
    public NoteKind bulletinType;
    /**
     * Written only by echoInt in this class.
     */
    public int pendingRequestCode;

    // Accessors used by the listener classes.
    public static NoteKind getBulletinType(SearchNoteActivity activity) {
        return activity.bulletinType;
    }

    public static LinkedList<String> getSectionKeys(SearchNoteActivity activity) {
        return activity.sectionKeys;
    }

    /**
     * Returns the list it stores, so a caller can set and use it in one expression. It does not
     * touch myNoteAdapter.sectionKeys, which keeps the previous list until reassigned.
     */
    public static LinkedList<String> setSectionKeys(SearchNoteActivity activity, LinkedList<String> sectionKeys) {
        activity.sectionKeys = sectionKeys;
        return sectionKeys;
    }

    public static MyNoteAdapter getMyNoteAdapter(SearchNoteActivity activity) {
        return activity.myNoteAdapter;
    }

    public static NoticeAdapter getNoteAdapter(SearchNoteActivity activity) {
        return activity.noticeAdapter;
    }

    public static boolean isBusy(SearchNoteActivity activity) {
        return activity.busy;
    }

    /**
     * Returns the value stored, like the other setters here.
     */
    public static boolean setBusy(SearchNoteActivity activity, boolean busy) {
        activity.busy = busy;
        return busy;
    }

    public static FloatingSearchView getSearchView(SearchNoteActivity activity) {
        return activity.searchView;
    }

    public static String getSearchTag(SearchNoteActivity activity) {
        return activity.searchTag;
    }

    public static String setSearchTag(SearchNoteActivity activity, String searchTag) {
        activity.searchTag = searchTag;
        return searchTag;
    }

    public static String getNoticeSubjectId(SearchNoteActivity activity) {
        return activity.noticeSubjectId;
    }

    public static String getSubjectId(SearchNoteActivity activity) {
        return activity.subjectId;
    }

    public static RequestThread getRequestThread(SearchNoteActivity activity) {
        return activity.requestThread;
    }

    public static RequestThread setRequestThread(SearchNoteActivity activity, RequestThread requestThread) {
        activity.requestThread = requestThread;
        return requestThread;
    }

    public static LoadingDialog setLoadingDialog(SearchNoteActivity activity, LoadingDialog loadingDialog) {
        activity.loadingDialog = loadingDialog;
        return loadingDialog;
    }

    public static ClassUpController getRegistry(SearchNoteActivity activity) {
        return activity.registry;
    }

    public static HashMap<String, LinkedList<Uri>> getImageUriCache(SearchNoteActivity activity) {
        return activity.imageUriCache;
    }

    public static boolean isDarkTheme(SearchNoteActivity activity) {
        return activity.blackTheme;
    }

    /** Records the request code of the screen about to be started for a result. */
    public static int echoInt(SearchNoteActivity activity, int requestCode) {
        activity.pendingRequestCode = requestCode;
        return requestCode;
    }

    /**
     * Kept in a field so onCreate can both register it with the search view and call
     * onSearchAction directly when a "tag" extra is present.
     */
    public FloatingSearchView.OnSearchListener searchListener = new SearchSuggestionListener(this);
    /**
     * One listener instance serves every image view in both adapters. Each bind sets the view's
     * tag to the note's uniqueId before attaching it.
     */
    public View.OnClickListener imageClickListener = new NoteImageClickListener(this);
    /**
     * Created while the activity is constructed on the main thread, so the Handler is bound to the
     * main looper. handleMessage therefore runs there even though RequestThread sends from its own
     * thread, which is what lets it touch notes and the adapter.
     */
    public ResponseHandler responseHandler = new ResponseHandler(this);


    /**
     * Applies the result of a screen started for a result to notes and redraws NoticeAdapter. Any
     * resultCode other than RESULT_OK returns before data is read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        
        ClassUpApplication app = ClassUpApplication.getInstance();
        // Request code 8888 returns a note; every other code is treated as returning a comment
        // count for the notice named by "subject_notice_id". For 8888, only NoticeType results are
        // applied.
        if (requestCode == 8888) {
            Log.d("SearchNoteActivity", "here 8888");
            Note resultNote = data.getParcelableExtra("note");
            if (data.getSerializableExtra("bulletinType") == NoteKind.NoticeType) {
                String uniqueId = data.getStringExtra("unique_id");

                // No "unique_id" extra means the returned note replaces its listed copy. The loop
                // finds the old copy by uniqueId, copies its commentCount onto the returned note,
                // and leaves count at that index.
                if (uniqueId == null) {
                    Log.d("SearchNoteActivity", "here 8888 unique null");

                    int count = 0;
                    while (count < this.notes.size()) {
                        Note note = this.notes.get(count);
                        if (note.uniqueId.equals(resultNote.uniqueId)) {
                            ((ParcelableNote) resultNote).commentCount = ((ParcelableNote) note).commentCount;
                            break;
                        }
                        count++;
                    }

                    // Without a match, count equals size and nothing is removed. For example, with
                    // 4 notes and no match, count ends at 4 and the test 4 > 4 fails.
                    if (this.notes.size() > count) {
                        this.notes.remove(count);
                    }
                    // Dropping the cached span makes NoticeAdapter render the returned note from
                    // its plain content, not from the styled text of the old copy.
                    if (app.noteSpanCache.get(resultNote.uniqueId) != null) {
                        app.noteSpanCache.remove(resultNote.uniqueId);
                    }

                    // The returned note goes to the top whether or not an older copy was found,
                    // and the list scrolls to it.
                    notes.add(0, resultNote);

                    noticeAdapter.setNotes(notes);
                    noticeAdapter.notifyDataSetChanged();
                    this.recyclerView.scrollToPosition(0);
                } else {
                    // A "unique_id" extra means that note was removed: its listed copy is dropped
                    // and its images deleted. imageKey and picCnt are read before removal. With no
                    // match they stay null and 0 and are still passed to deleteNoteImages.
                    Log.d("SearchNoteActivity", "here 8888 unique not null");

                    String imageKey = null;
                    int picCnt = 0;
                    int count = 0;
                    while (count < this.notes.size()) {
                        Note note = this.notes.get(count);
                        if (note.uniqueId.equals(uniqueId)) {
                            imageKey = note.imageKey;
                            picCnt = note.picCount;
                            break;
                        }
                        count++;
                    }

                    if (this.notes.size() > count) {
                        this.notes.remove(count);
                    }

                    ImageUploader.deleteNoteImages(this, imageKey, picCnt, 5);

                    noticeAdapter.setNotes(notes);
                    noticeAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // A missing "comments" extra counts as 0. A missing "subject_notice_id" matches no
            // note, since equals(null) is false, so every count stays as it was.
            String uniqueId = data.getStringExtra("subject_notice_id");
            int comments = data.getIntExtra("comments", 0);
            for (int i = 0; i < notes.size(); i++) {
                Note note = notes.get(i);
                if (note.uniqueId.equals(uniqueId)) {
                    ((ParcelableNote) note).commentCount = comments;
                    break;
                }
            }

            noticeAdapter.setNotes(notes);
            noticeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_note);

        // Paired with the removal from ClassUpController.instances in onDestroy.
        this.registry = ClassUpController.getInstance(this, 3);
        this.busy = false;
        this.sectionKeys = new LinkedList<>();
        this.imageUriCache = new HashMap<>();

        this.searchView = this.findViewById(R.id.floating_search_view);
        this.recyclerView = this.findViewById(R.id.search_results_list);

        this.blackTheme = ClassUpApplication.getInstance().prefs.getBoolean("isBlackTheme", false);

        if (this.getIntent().hasExtra("bulletinType")) {
            this.bulletinType = (NoteKind) this.getIntent().getSerializableExtra("bulletinType");
        }

        // A NoticeType search cannot run without "notice_subject_id", so the activity finishes and
        // returns before notes, listeners or adapters exist. Android then calls onDestroy without
        // onStart or onResume, so onResume never meets the unset fields.
        if (this.bulletinType == NoteKind.NoticeType) {
            if (!this.getIntent().hasExtra("notice_subject_id")) {
                this.finish();
                return;
            }

            this.noticeSubjectId = this.getIntent().getStringExtra("notice_subject_id");
            this.subjectId = this.getIntent().getStringExtra("subject_id");
        }

        // Created after the mode check and before the adapters, which read it.
        this.notes = new LinkedList<>();

        // Each listener receives this activity and works through its fields and static accessors.
        // The search listener registered below is the same object that runs the "tag" search at
        // the end.
        this.searchView.setOnQueryChangeListener(new SearchQueryListener(this));
        this.searchView.setOnSearchListener(this.searchListener);
        this.searchView.setOnFocusChangeListener(new SearchQueryListener2(this));
        this.searchView.setOnMenuItemClickListener(new SearchMenuListener(this));
        this.searchView.setOnHomeActionClickListener(new SearchListener(this));
        this.searchView.setOnBindSuggestionCallback(new SearchHistoryBinder(this));
        this.searchView.setOnSuggestionsListHeightChanged(new SearchViewListener(this));
        this.searchView.setOnClearSearchActionListener(new SearchClearListener(this));

        // MyNoteType shows local notes in sections. A section whose list in noteListMap is missing
        // or empty reports zero items, and shouldShowHeadersForEmptySections(false) hides its
        // header. Headers are then bound only for sections that have items.
        if (this.bulletinType == NoteKind.MyNoteType) {
            this.myNoteAdapter = new MyNoteAdapter(this.sectionKeys);
            this.myNoteAdapter.shouldShowHeadersForEmptySections(false);
            this.recyclerView.setAdapter(this.myNoteAdapter);
        } else {
            Log.d("SearchNoteActivity", "here result");

            // setNotes copies the still-empty notes list; ResponseHandler and onActivityResult
            // refresh the copy later.
            this.noticeAdapter = new NoticeAdapter();
            this.noticeAdapter.setNotes(this.notes);
            this.recyclerView.setAdapter(this.noticeAdapter);
        }

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A "tag" extra starts a search at once. The text is shown in the search view and passed
        // to the same onSearchAction that a typed query reaches.
        if (this.getIntent().hasExtra("tag")) {
            this.searchTag = this.getIntent().getStringExtra("tag");
            this.searchView.setSearchText(this.searchTag);
            this.searchListener.onSearchAction(this.searchTag);
        }
    }

    @Override
    public void onDestroy() {
        ClassUpController.instances.remove(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared whenever the screen returns to the foreground, so a flag set before another
        // screen opened is not still set on return.
        this.busy = false;

        // MyNoteType reloads the keys because noteListMap may have changed while another screen
        // was on top. The adapter's own reference is replaced too, since the adapter does not read
        // this field.
        if (bulletinType == NoteKind.MyNoteType) {
            this.sectionKeys = this.loadSectionKeys();
            this.myNoteAdapter.sectionKeys = this.sectionKeys;
            this.myNoteAdapter.notifyDataSetChanged();
        } else {
            // Other modes re-copy notes, picking up edits from onActivityResult, which runs before
            // onResume when a result comes back.
            this.noticeAdapter.setNotes(this.notes);
            this.noticeAdapter.notifyDataSetChanged();
        }


        // Runs on every resume in both modes. Note images are synced and uploaded first, then
        // cached notice images are synced and notice images uploaded.
        ImageUploader.syncNoteImages();
        ImageUploader.uploadNoteImages(this);

        ImageUploader.syncCachedImages();
        ImageUploader.uploadNoticeImages(this);
    }

    /**
     * Builds the sorted section key list from a snapshot of app.noteListMap. putAll into a new map
     * fixes the key set before it is copied into an array. Arrays.sort then orders the keys by
     * String natural order, so "k2", "k10", "k1" become "k1", "k10", "k2". The caller gets a new
     * LinkedList, and the map is not modified.
     */
    public LinkedList<String> loadSectionKeys() {
        ClassUpApplication app = ClassUpApplication.getInstance();
        HashMap tempMap = new HashMap();
        tempMap.putAll(app.noteListMap);
        String[] keys = (String[]) tempMap.keySet().toArray(new String[tempMap.size()]);
        Arrays.sort(keys);

        return new LinkedList<>(Arrays.asList(keys));
    }

    public void playYaySound() {
        // The player releases itself in onCompletion, so each call creates a separate player that
        // frees its resources when the sound ends.
        MediaPlayer player = MediaPlayer.create(this, R.raw.yay_1);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }


    /**
     * Receives the messages RequestThread.run sends: arg1 is the failed flag, arg2 the request
     * method, and obj the response body. The class is static but holds the activity it was built
     * with and changes that activity's notes list and noticeAdapter.
     */
    public static class ResponseHandler extends Handler {
        public final SearchNoteActivity activity;
        /**
         * Copies of the last message's arg2 and obj, overwritten on every message.
         */
        public int method;
        public String responseBody;


        public ResponseHandler(SearchNoteActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            ClassUpApplication app = ClassUpApplication.getInstance();
            final SearchNoteActivity refActivity = this.activity;

            // arg2 is the request method: 0 (GET) returns the result list, otherwise the removed notice
            this.method = msg.arg2;
            this.responseBody = (String) msg.obj;

            // Closed before the failure test, so the dialog goes away whether the request
            // succeeded or not.
            if (refActivity.loadingDialog != null && refActivity.loadingDialog.isShowing()) {
                refActivity.loadingDialog.dismiss();
            }

            // A failure leaves notes and the adapter as they were. Only loadingMore is cleared, so
            // the next response replaces the list again.
            if (msg.arg1 == 1) {
                this.activity.loadingMore = false;
                return;
            }
            try {
                JSONObject jsonObject;

                if (this.method == 0) {
                    // With loadingMore false, the list is rebuilt. With it true, rows are
                    // appended: 10 notes plus a response with 4 usable rows give 14.
                    if (!refActivity.loadingMore) {
                        refActivity.notes.clear();
                    }

                    // For method 0, the body must be a JSON array of objects. A syntax error
                    // throws JSONException before any row is added, and the catch then shows the
                    // list as it stands after the clear above.
                    JSONArray jsonArray = new JSONArray(this.responseBody);
                    Log.d("SearchNoteActivity", "values : " + jsonArray);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = (JSONObject) jsonArray.get(i);
                        ParcelableNote parcelableNote = null;

                        // Rows with user_id "0" are skipped and produce no note.
                        if ("0".equals(jsonObject.getString("user_id"))) {
                            continue;
                        }

                        String uniqueId = jsonObject.getString("unique_id");
                        String serverTimestamp = jsonObject.getString("server_timestamp");
                        String updateTimestamp = jsonObject.getString("update_timestamp");
                        String deviceTimestamp = jsonObject.getString("device_timestamp");
                        String subjectId = null;

                        // For optional fields, when a key is absent or holds JSON null the default
                        // stays. subjectId, content and imageKey stay null, userName falls back to
                        // app.userName, and picCnt stays 0.
                        if (jsonObject.has("subject_id") && jsonObject.get("subject_id") != org.json.JSONObject.NULL) {
                            subjectId = (String) jsonObject.get("subject_id");
                        }

                        String userId = (String) jsonObject.get("user_id");
                        String userName = app.userName;
                        if (jsonObject.has("user_name") && jsonObject.get("user_name") != org.json.JSONObject.NULL) {
                            userName = (String) jsonObject.get("user_name");
                        }

                        String profileId = (String) jsonObject.get("profile_id");
                        // Numeric fields arrive as strings and go through Float.parseFloat before
                        // truncation to int, so "1.0" gives 1 and "2.9" gives 2. A non-numeric
                        // string throws NumberFormatException rather than JSONException.
                        int isFacebook = (int) Float.parseFloat((String) jsonObject.get("is_facebook"));
                        int isUseOwnProfile = 1;
                        // The default is 1. A Facebook account with a profile id longer than 6
                        // characters gets 0: isFacebook 1 with id "1234567" gives 0, and with
                        // "123456" gives 1. An explicit is_use_own_profile value overrides either.
                        if (isFacebook == 1 && profileId.length() > 6) {
                            isUseOwnProfile = 0;
                        }
                        if (jsonObject.has("is_use_own_profile") && jsonObject.get("is_use_own_profile") != org.json.JSONObject.NULL) {
                            isUseOwnProfile = (int) Float.parseFloat((String) jsonObject.get("is_use_own_profile"));
                        }

                        int status = (int) Float.parseFloat((String) jsonObject.get("status"));
                        int noticeType = (int) Float.parseFloat((String) jsonObject.get("notice_type"));

                        int comments = (int) Float.parseFloat((String) jsonObject.get("comments"));
                        String contentString = null;
                        if (jsonObject.has("content") && jsonObject.get("content") != org.json.JSONObject.NULL) {
                            contentString = (String) jsonObject.get("content");
                        }

                        String imageKey = null;
                        if (jsonObject.has("image_key") && jsonObject.get("image_key") != org.json.JSONObject.NULL) {
                            imageKey = (String) jsonObject.get("image_key");
                        }
                        int picCnt = 0;
                        if (jsonObject.has("pic_cnt") && jsonObject.get("pic_cnt") != org.json.JSONObject.NULL) {
                            picCnt = (int) Float.parseFloat((String) jsonObject.get("pic_cnt"));
                        }

                        // notice_type 0 becomes a SavedNote. Every other value becomes a
                        // NoteItem2, which needs the schedule fields read below.
                        if (noticeType == 0) {
                            parcelableNote = new SavedNote(uniqueId, serverTimestamp, deviceTimestamp, updateTimestamp, subjectId, userId, userName, profileId, isFacebook, isUseOwnProfile, status, noticeType, 5, comments, contentString, imageKey, picCnt);
                        } else {

                            // These keys are required for non-zero types. If one is missing, get
                            // throws JSONException and the loop stops; notes parsed so far stay in
                            // the list, and the catch still refreshes the adapter. Each schedule
                            // timestamp is passed twice to NoteItem2.
                            String startScheduleTimestamp = (String) jsonObject.get("start_schedule_timestamp");
                            String endScheduleTimestamp = (String) jsonObject.get("end_schedule_timestamp");
                            int isAllDay = (int) Float.parseFloat((String) jsonObject.get("is_all_day"));
                            parcelableNote = new NoteItem2(uniqueId, serverTimestamp, deviceTimestamp, updateTimestamp, subjectId, userId, userName, profileId, isFacebook, isUseOwnProfile, status, noticeType, 5, comments, contentString, startScheduleTimestamp, endScheduleTimestamp, startScheduleTimestamp, endScheduleTimestamp, null, isAllDay, 0, null, imageKey, picCnt);
                        }

                        refActivity.notes.add(parcelableNote);
                    }
                } else {
                    // Any other method returns one object naming the removed notice. Its entry is
                    // found by unique_id, and its image key and picture count are taken before
                    // removal and passed to SearchNoteShowRunnable.
                    jsonObject = new JSONObject(this.responseBody);
                    String uniqueId = (String) jsonObject.get("unique_id");
                    String timestamp = (String) jsonObject.get("timestamp");

                    String imageKey = null;
                    int picCnt = 0;
                    int index = 0;
                    for (Note note : refActivity.notes) {
                        if (note.uniqueId.equals(uniqueId)) {
                            imageKey = note.imageKey;
                            picCnt = note.picCount;
                            break;
                        }

                        index++;
                    }

                    // No match leaves index equal to size, so nothing is removed.
                    if (refActivity.notes.size() > index) {
                        refActivity.notes.remove(index);
                    }

                    app.prefsEditor.commit();

                    // handleMessage already runs on the main thread, where runOnUiThread executes
                    // the runnable at once. It therefore runs after the removal but before the
                    // adapter below is refreshed.
                    activity.runOnUiThread(new SearchNoteShowRunnable(this, imageKey, picCnt));
                }

                // Both methods end here: the adapter receives a copy of the updated list and
                // redraws.
                refActivity.noticeAdapter.setNotes(refActivity.notes);
                refActivity.noticeAdapter.notifyDataSetChanged();

                this.activity.loadingMore = false;
            } catch (JSONException e) {
                e.printStackTrace();
                this.activity.loadingMore = false;
                refActivity.noticeAdapter.setNotes(refActivity.notes);
                refActivity.noticeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each started thread runs one request and reports the outcome through a single Message to the
     * enclosing activity's responseHandler. It is an inner class, which is how run() reaches that
     * handler.
     */
    public class RequestThread extends Thread {
        public String url;
        /**
         * Stays 0 unless every attempt failed or the final body is empty, in which case it becomes
         * 1. It is sent as arg1 of the message.
         */
        public int failed;
        /**
         * 0 sends a GET, and any other value sends a POST of body. The value is also forwarded as
         * arg2, where ResponseHandler treats 0 as a result list.
         */
        public int isPost;
        public String body;
        public String response;

        public RequestThread(String url, String body, int isPost) {
            this.url = url;
            this.response = null;
            this.failed = 0;
            this.isPost = isPost;
            this.body = body;
        }

        // retries up to five more times before reporting a failure
        public String fetchWithRetry(int count) {
            // Attempts recurse while count <= 5, so starting from 0 the calls run with counts 0 to
            // 6, seven requests in all, before failed is set. The string from the last attempt is
            // returned and is empty on failure.
            String response = "";

            try {
                StringBuilder output = new StringBuilder();

                // This is a process-wide system property, so it turns off keep-alive for every
                // HttpURLConnection opened after it, not only this one.
                System.setProperty("http.keepAlive", "false");
                URL url = new URL(this.url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                if (conn != null) {
                    if (this.isPost == 0) {
                        conn.setRequestMethod("GET");
                        // A one-second connect timeout. It limits establishing the connection
                        // only, not reading the body.
                        conn.setConnectTimeout(1000);
                        conn.setUseCaches(false);
                    } else {
                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setConnectTimeout(1000);
                        conn.setUseCaches(false);
                        // For POST, body must be non-null. It is sent with getBytes(), which uses
                        // the platform default charset.
                        OutputStream os = conn.getOutputStream();
                        os.write(this.body.getBytes());
                        os.flush();
                        os.close();
                    }

                    int responseCode = conn.getResponseCode();

                    // Any status other than 200 leaves response empty, which the check below
                    // treats like a failure and retries.
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        String line = null;
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        while ((line = br.readLine()) != null) {
                            // Every line, the last included, gets "\n" appended, so a non-empty
                            // body always ends in a newline. ResponseHandler's JSON parsing
                            // accepts that trailing whitespace.
                            output.append(line + "\n");
                        }

                        br.close();
                        response = output.toString();
                    }

                    conn.disconnect();
                }
            } catch (Exception e) {
                // An exception, such as a bad URL, timeout or I/O error, retries with the next
                // count. Once count passes 5, the failure is recorded, and the empty-response
                // check below also sees the empty string.
                if (count <= 5) {
                    return fetchWithRetry(++count);
                }

                this.failed = 1;
            }

            // Also reached after a non-200 status or an empty body; the same count limit applies.
            if (response == null || response.length() == 0) {
                if (count <= 5) {
                    return fetchWithRetry(++count);
                }

                this.failed = 1;
            }

            return response;
        }

        @Override
        public void run() {
            // The retry counter starts at 0. The empty check here means an empty result is always
            // sent with arg1 set to 1.
            this.response = fetchWithRetry(0);

            if (this.response == null || this.response.length() == 0) {
                this.failed = 1;
            }

            // arg2 carries isPost, arg1 the failed flag, and obj the body; ResponseHandler reads
            // exactly these three.
            Message message = new Message();
            message.arg2 = this.isPost;
            message.arg1 = this.failed;
            message.obj = this.response;
            // sendMessage queues the message on the handler's main looper, so parsing and list
            // changes happen on the main thread, not on this one.
            SearchNoteActivity.this.responseHandler.sendMessage(message);
        }
    }

    /**
     * Holder for MyNoteAdapter rows. One layout serves both section headers and notes, and the
     * adapter switches between sectionLayout and noteLayout by visibility.
     */
    public class ViewHolder extends SectionedViewHolder {
        public TextView sectionTitle;
        public RelativeLayout sectionLayout;
        public RelativeLayout profileLayout;
        public RelativeLayout noteLayout;
        public ImageButton emoticonBtn;
        public TextView scheduleText;
        public LinkEllipseTextView content;
        public SimpleDraweeView noteImage1;
        public SimpleDraweeView noteImage2;
        public SimpleDraweeView noteImage3;
        public SimpleDraweeView noteImage4;
        public SimpleDraweeView noteImage5;
        public LinearLayout imageRootContainer;
        public LinearLayout imageSubTopContainer;
        public LinearLayout imageSubBottomContainer;

        /**
         * ButterKnife.bind fills every field from itemView through
         * SearchNoteActivity$ViewHolder_ViewBinding before the adapter binds data.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Shows notes from app.noteListMap: section i is keyed by sectionKeys.get(i), and its items
     * are that key's list in order. Nothing is copied, so changes to the map show on the next
     * notifyDataSetChanged.
     */
    public class MyNoteAdapter extends SectionedRecyclerViewAdapter<SectionedViewHolder> {
        public final SearchNoteActivity activity = SearchNoteActivity.this;
        /**
         * Replaced directly by onResume; the activity's setSectionKeys does not update it.
         */
        public LinkedList<String> sectionKeys;

        public MyNoteAdapter(LinkedList<String> sectionKeys) {
            this.sectionKeys = sectionKeys;
        }

        @Override
        public int getSectionCount() {
            return this.sectionKeys.size();
        }

        @Override
        public int getItemCount(int section) {
            // A key with no list in noteListMap counts as 0 items instead of failing.
            ClassUpApplication app = ClassUpApplication.getInstance();
            String key = this.sectionKeys.get(section);
            LinkedList<Note> numNotes = app.noteListMap.get(key);
            if (numNotes == null) {
                numNotes = new LinkedList<>();
            }

            return numNotes.size();
        }

        @Override
        public int getItemViewType(int section, int position, int num) {
            // Every item reports -1, and onCreateViewHolder ignores the type, so headers and items
            // share one holder class and layout.
            return -1;
        }

        @Override
        public SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Headers, footers and items all inflate note_data_row; the bind methods pick which
            // part is visible.
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_data_row, parent, false);
            return new ViewHolder(mView);
        }

        @Override
        public void onBindFooterViewHolder(SectionedViewHolder holder, int posititon) {
            ViewHolder viewHolder = (ViewHolder) holder;
        }

        /**
         * Titles a section with the date of its first note. That date and today's and tomorrow's
         * dates are formatted with the same AppUtils.formatDate arguments and compared as strings.
         * A match on today prefixes the Today string and switches to 12sp and a separate color. A
         * match on tomorrow prefixes the Tomorrow string and keeps 10sp. Once t gains the today
         * prefix, it can no longer equal tomorrowStr.
         */
        @Override
        public void onBindHeaderViewHolder(SectionedViewHolder h, int section, boolean expanded) {
            String todayStr;

            ViewHolder holder = (ViewHolder) h;
            ClassUpApplication app = ClassUpApplication.getInstance();
            String key = this.sectionKeys.get(section);
            // Relies on this key having a non-empty list. Sections without items have their header
            // hidden, as set up in onCreate.
            Note note = app.noteListMap.get(key).getFirst();
            String t = AppUtils.formatDate(new Date(Long.parseLong(note.dateMillis)), 0, -1);
            Calendar c = Calendar.getInstance();

            Date today = c.getTime();
            // This moves one day forward, rolling the month and year when needed.
            c.add(Calendar.DATE, 1);
            Date tomorrow = c.getTime();

            todayStr = AppUtils.formatDate(today, 0, -1);
            String tomorrowStr = AppUtils.formatDate(tomorrow, 0, -1);
            // Color and size are reset on every bind because holders are recycled. Otherwise a
            // header styled for today would keep that style when reused for another date.
            holder.sectionTitle.setTextColor(ContextCompat.getColor(SearchNoteActivity.this, R.color.cu_dark_gray));
            holder.sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
            if (todayStr.equals(t)) {
                t = SearchNoteActivity.this.getString(R.string.Today) + " · " + todayStr;
                holder.sectionTitle.setTextColor(-10066330);
                holder.sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            }

            if (tomorrowStr.equals(t)) {
                t = SearchNoteActivity.this.getString(R.string.Tomorrow) + " · " + tomorrowStr;
            }

            holder.profileLayout.setVisibility(View.GONE);
            holder.noteLayout.setVisibility(View.GONE);
            holder.sectionLayout.setVisibility(View.VISIBLE);
            holder.sectionTitle.setText(t);
        }

        /**
         * Binds one local note. The holder is switched to note mode, then the schedule, content,
         * done mark and image grid are filled. The click listeners are created per bind with
         * section and relativePos so they address this row.
         */
        @Override
        public void onBindViewHolder(SectionedViewHolder h, int section, int relativePos, int absolutePos) {
            ViewHolder holder = (ViewHolder) h;
            TimeTableNote smNote = null;
            ClassUpApplication app = ClassUpApplication.getInstance();
            holder.profileLayout.setVisibility(View.GONE);
            holder.noteLayout.setVisibility(View.VISIBLE);
            holder.sectionLayout.setVisibility(View.GONE);
            String key = this.sectionKeys.get(section);
            Note note = app.noteListMap.get(key).get(relativePos);

            // noteType 0 has no schedule; any other type is cast to TimeTableNote. The schedule
            // line shows only when endDate is set: the AllDay string for isAllDay 1, the start
            // alone when start and end dates are equal, and otherwise "start - end".
            if (note.noteType == 0) {
                holder.scheduleText.setVisibility(View.GONE);
            } else {
                smNote = (TimeTableNote) note;
                if (smNote.endDate == null || smNote.endDate.length() == 0) {
                    holder.scheduleText.setVisibility(View.GONE);
                } else {
                    holder.scheduleText.setVisibility(View.VISIBLE);
                    String startDate = smNote.formatDate(0, 0);
                    if (smNote.isAllDay == 1) {
                        holder.scheduleText.setText(SearchNoteActivity.this.getString(R.string.AllDay));
                    } else {
                        if (smNote.startDate.equals(smNote.endDate)) {
                            holder.scheduleText.setText(startDate);
                        } else {
                            String endDate = smNote.formatDate(1, 0);
                            holder.scheduleText.setText(startDate + " - " + endDate);
                        }
                    }
                }
            }

            // Hidden while its text is replaced, then shown again once set.
            holder.content.setVisibility(View.INVISIBLE);
            // The cached styled text from subjectSpanCache is used when present, otherwise
            // plainContent. The first NoteLinkSpan gets this row's section and relativePos in
            // rangeStart and rangeEnd. Because that span object lives in the cache, these values
            // are rewritten on each bind of the note.
            SpannableString span = app.subjectSpanCache.get(note.uniqueId);
            if (span != null) {
                NoteLinkSpan[] spans = span.getSpans(0, span.length(), NoteLinkSpan.class);
                if (spans.length != 0) {
                    spans[0].rangeStart = section;
                    spans[0].rangeEnd = relativePos;
                }

                holder.content.setTag(note.uniqueId);
                holder.content.setSpannableText(span);
                holder.content.setVisibility(View.VISIBLE);
            } else {
                holder.content.setTag(note.uniqueId);
                holder.content.setText(note.plainContent);
                holder.content.setVisibility(View.VISIBLE);
            }

            holder.content.setHighlightColor(Color.TRANSPARENT);
            holder.content.setOnClickListener(new SearchNoteClickListener(this, section, relativePos));
            holder.content.setLinkTextColor(Color.BLUE);
            holder.content.setOnTextMoreClickListener(new SearchResultClickListener(this, section, relativePos));
            holder.content.setOnTextLinkClickListener(new SearchLinkClickListener(this));
            holder.content.setOnTextUserTagClickListener(new SubjectClickListener2(this));
            holder.content.setOnTextTagClickListener(new SearchSuggestionListener2(this));
            // Link spans react to taps only under a LinkMovementMethod. It is installed when links
            // are clickable and none is set yet, so repeated binds keep the single shared
            // instance.
            MovementMethod m = holder.content.getMovementMethod();
            if (((m == null) || !(m instanceof LinkMovementMethod)) && holder.content.getLinksClickable()) {
                holder.content.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // The icon and strike-through are reset first because holders are recycled; the checks
            // below then apply this note's state on a clean row.
            holder.emoticonBtn.setImageResource(R.drawable.ic_note_mark_empty);

            // smNote is non-null here, since noteType 1 went through the cast above. A type 1 note
            // without an end date gets the always-today icon. emoticonId 1 below overrides it with
            // the done icon and strikes the text through.
            if (note.noteType == 1 && (smNote.endDate == null || smNote.endDate.length() == 0)) {
                holder.emoticonBtn.setImageResource(R.drawable.ic_note_mark_always_today);
            }

            if ((holder.content.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                holder.content.setPaintFlags(holder.content.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

            if (note.emoticonId == 1) {
                holder.emoticonBtn.setImageResource(R.drawable.ic_note_mark_done);
                holder.content.setPaintFlags(holder.content.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            holder.emoticonBtn.setOnClickListener(new SearchNoteMarkClickListener(this, section, relativePos));

            // Grid size in pixels is the content width less 16dp and 12dp. With contentWidth 1000
            // and density 2.0, this is 1000 - 32 - 24 = 944. The root container is then full width
            // and 944 high, with 12dp (24px) above and below.
            int width = app.contentWidth;
            width = width - (int) (16.0F * app.density) - (int) (12.0F * app.density);
            LinearLayout.LayoutParams paramImageRoot = new LinearLayout.LayoutParams(-1, width);
            paramImageRoot.setMargins(0, (int) (12.0f * app.density), 0, (int) (12.0f * app.density));


            // A note without pictures hides the whole grid; the image code below runs only for
            // picCount > 0.
            if (note.picCount > 0) {
                holder.imageRootContainer.setVisibility(View.VISIBLE);
                holder.imageRootContainer.setLayoutParams(paramImageRoot);
            } else {
                holder.imageRootContainer.setVisibility(View.GONE);
            }


            try {
                if (note.picCount > 0) {

                    // Chooses where images load from: the upload folder if it holds files, else
                    // the failed folder if it holds files, else the server. If neither folder
                    // exists, or both are empty, server URLs are used. Paths are built for five
                    // images whatever picCount is.
                    File uploadedDir = new File(app.noteUploadDir + note.imageKey + "/");
                    File failedDir = new File(app.noteFailedDir + note.imageKey + "/");
                    File[] uploadedFiles = null;
                    if (uploadedDir.exists()) {
                        uploadedFiles = uploadedDir.listFiles();
                    }
                    File[] failedFiles = null;
                    if (failedDir.exists()) {
                        failedFiles = failedDir.listFiles();
                    }

                    String pathOrUrl1;
                    String pathOrUrl2;
                    String pathOrUrl3;
                    String pathOrUrl4;
                    String pathOrUrl5;
                    if (uploadedFiles == null && failedFiles == null) {
                        pathOrUrl1 = "https://storage.example/notes/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage.jpeg";
                        pathOrUrl2 = "https://storage.example/notes/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_2.jpeg";
                        pathOrUrl3 = "https://storage.example/notes/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_3.jpeg";
                        pathOrUrl4 = "https://storage.example/notes/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_4.jpeg";
                        pathOrUrl5 = "https://storage.example/notes/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_5.jpeg";
                    } else {
                        if (uploadedFiles == null || uploadedFiles.length == 0) {
                            if (failedFiles == null || failedFiles.length == 0) {
                                pathOrUrl1 = "https://storage.example/notes/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage.jpeg";
                                pathOrUrl2 = "https://storage.example/notes/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_2.jpeg";
                                pathOrUrl3 = "https://storage.example/notes/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_3.jpeg";
                                pathOrUrl4 = "https://storage.example/notes/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_4.jpeg";
                                pathOrUrl5 = "https://storage.example/notes/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_5.jpeg";
                            } else {
                                pathOrUrl1 = "file://" + app.noteFailedDir + note.imageKey + "/" + note.imageKey + "_noteImage.jpeg";
                                pathOrUrl2 = "file://" + app.noteFailedDir + note.imageKey + "/" + note.imageKey + "_noteImage_2.jpeg";
                                pathOrUrl3 = "file://" + app.noteFailedDir + note.imageKey + "/" + note.imageKey + "_noteImage_3.jpeg";
                                pathOrUrl4 = "file://" + app.noteFailedDir + note.imageKey + "/" + note.imageKey + "_noteImage_4.jpeg";
                                pathOrUrl5 = "file://" + app.noteFailedDir + note.imageKey + "/" + note.imageKey + "_noteImage_5.jpeg";
                            }
                        } else {
                            pathOrUrl1 = "file://" + app.noteUploadDir + note.imageKey + "/" + note.imageKey + "_noteImage.jpeg";
                            pathOrUrl2 = "file://" + app.noteUploadDir + note.imageKey + "/" + note.imageKey + "_noteImage_2.jpeg";
                            pathOrUrl3 = "file://" + app.noteUploadDir + note.imageKey + "/" + note.imageKey + "_noteImage_3.jpeg";
                            pathOrUrl4 = "file://" + app.noteUploadDir + note.imageKey + "/" + note.imageKey + "_noteImage_4.jpeg";
                            pathOrUrl5 = "file://" + app.noteUploadDir + note.imageKey + "/" + note.imageKey + "_noteImage_5.jpeg";
                        }
                    }

                    // Only the first picCount paths go into the list, capped at five. For picCount
                    // 3, it holds paths 1 to 3.
                    LinkedList<Uri> uris = new LinkedList<>();
                    uris.add(Uri.parse(pathOrUrl1));
                    if (note.picCount > 1)
                        uris.add(Uri.parse(pathOrUrl2));
                    if (note.picCount > 2)
                        uris.add(Uri.parse(pathOrUrl3));
                    if (note.picCount > 3)
                        uris.add(Uri.parse(pathOrUrl4));
                    if (note.picCount > 4)
                        uris.add(Uri.parse(pathOrUrl5));

                    // List equality compares element by element, so the same paths in the same
                    // order leave the stored entry in place.
                    if (!uris.equals(imageUriCache.get(note.uniqueId)))
                        imageUriCache.put(note.uniqueId, uris);

                    // Grid layouts by count, with w = width and g = 4dp. With 1 image, it fills
                    // the top row. With 2, two images (w - g) / 2 wide sit side by side. With 3
                    // and 4, the square splits into two rows (w - g) / 2 high. With 5, two halves
                    // go on top and three images (w - 2g) / 3 wide go below. For w 944 at density
                    // 2.0, a half is 468px and a third 309px. Counts above 5 match no case, so the
                    // previous layout stays.
                    switch (note.picCount) {
                        case 1: {
                            holder.imageSubBottomContainer.setVisibility(View.GONE);
                            LinearLayout.LayoutParams paramImageSubTop = new LinearLayout.LayoutParams(-1, -1);
                            paramImageSubTop.setMargins(0, 0, 0, 0);
                            holder.imageSubTopContainer.setLayoutParams(paramImageSubTop);
                            LinearLayout.LayoutParams paramImage1 = new LinearLayout.LayoutParams(-1, -1);
                            paramImage1.setMargins(0, 0, 0, 0);
                            holder.noteImage1.setLayoutParams(paramImage1);
                            holder.noteImage1.setImageURI(Uri.parse(pathOrUrl1));
                        }
                        break;
                        case 2: {
                            holder.imageSubBottomContainer.setVisibility(View.GONE);
                            LinearLayout.LayoutParams paramImageSubTop = new LinearLayout.LayoutParams(-1, -1);
                            paramImageSubTop.setMargins(0, 0, 0, 0);
                            holder.imageSubTopContainer.setLayoutParams(paramImageSubTop);
                            LinearLayout.LayoutParams paramImage1 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, width);
                            paramImage1.setMargins(0, 0, (int) (4.0f * app.density), 0);
                            holder.noteImage1.setLayoutParams(paramImage1);
                            LinearLayout.LayoutParams paramImage2 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, width);
                            paramImage2.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(paramImage2);
                            holder.noteImage1.setImageURI(Uri.parse(pathOrUrl1));
                            holder.noteImage2.setImageURI(Uri.parse(pathOrUrl2));
                        }
                        break;
                        case 3: {
                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams paramImageSubTop = new LinearLayout.LayoutParams(-1, (width - (int) (4.0f * app.density)) / 2);
                            paramImageSubTop.setMargins(0, 0, 0, (int) (4.0f * app.density));
                            holder.imageSubTopContainer.setLayoutParams(paramImageSubTop);
                            LinearLayout.LayoutParams paramImageSubBottom = new LinearLayout.LayoutParams(-1, (width - (int) (4.0f * app.density)) / 2);
                            paramImageSubBottom.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(paramImageSubBottom);
                            LinearLayout.LayoutParams paramImage1 = new LinearLayout.LayoutParams(-1, -1);
                            paramImage1.setMargins(0, 0, 0, 0);
                            holder.noteImage1.setLayoutParams(paramImage1);
                            LinearLayout.LayoutParams paramImage3 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, -1);
                            paramImage3.setMargins(0, 0, (int) (4.0f * app.density), 0);
                            holder.noteImage3.setLayoutParams(paramImage3);
                            LinearLayout.LayoutParams paramImage4 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, -1);
                            paramImage4.setMargins(0, 0, 0, 0);
                            holder.noteImage4.setLayoutParams(paramImage4);
                            holder.noteImage1.setImageURI(Uri.parse(pathOrUrl1));
                            // With three images, the second and third go into noteImage3 and
                            // noteImage4 in the bottom row.
                            holder.noteImage3.setImageURI(Uri.parse(pathOrUrl2));
                            holder.noteImage4.setImageURI(Uri.parse(pathOrUrl3));
                        }
                        break;
                        case 4: {
                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams paramImageSubTop = new LinearLayout.LayoutParams(-1, (width - (int) (4.0f * app.density)) / 2);
                            paramImageSubTop.setMargins(0, 0, 0, (int) (4.0f * app.density));
                            holder.imageSubTopContainer.setLayoutParams(paramImageSubTop);
                            LinearLayout.LayoutParams paramImageSubBottom = new LinearLayout.LayoutParams(-1, (width - (int) (4.0f * app.density)) / 2);
                            paramImageSubBottom.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(paramImageSubBottom);
                            LinearLayout.LayoutParams paramImage1 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, -1);
                            paramImage1.setMargins(0, 0, (int) (4.0f * app.density), 0);
                            holder.noteImage1.setLayoutParams(paramImage1);
                            LinearLayout.LayoutParams paramImage2 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, -1);
                            paramImage2.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(paramImage2);
                            LinearLayout.LayoutParams paramImage3 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, -1);
                            paramImage3.setMargins(0, 0, (int) (4.0f * app.density), 0);
                            holder.noteImage3.setLayoutParams(paramImage3);
                            LinearLayout.LayoutParams paramImage4 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, -1);
                            paramImage4.setMargins(0, 0, 0, 0);
                            holder.noteImage4.setLayoutParams(paramImage4);
                            holder.noteImage1.setImageURI(Uri.parse(pathOrUrl1));
                            holder.noteImage2.setImageURI(Uri.parse(pathOrUrl2));
                            holder.noteImage3.setImageURI(Uri.parse(pathOrUrl3));
                            holder.noteImage4.setImageURI(Uri.parse(pathOrUrl4));
                        }
                        break;
                        case 5: {
                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams paramImageSubTop = new LinearLayout.LayoutParams(-1, (width - (int) (4.0f * app.density)) / 2);
                            paramImageSubTop.setMargins(0, 0, 0, (int) (4.0f * app.density));
                            holder.imageSubTopContainer.setLayoutParams(paramImageSubTop);
                            LinearLayout.LayoutParams paramImageSubBottom = new LinearLayout.LayoutParams(-1, (width - (int) (4.0f * app.density)) / 2);
                            paramImageSubBottom.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(paramImageSubBottom);
                            LinearLayout.LayoutParams paramImage1 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, -1);
                            paramImage1.setMargins(0, 0, (int) (4.0f * app.density), 0);
                            holder.noteImage1.setLayoutParams(paramImage1);
                            LinearLayout.LayoutParams paramImage2 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, -1);
                            paramImage2.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(paramImage2);
                            LinearLayout.LayoutParams paramImage3 = new LinearLayout.LayoutParams((width - (int) (8.0f * app.density)) / 3, -1);
                            paramImage3.setMargins(0, 0, (int) (4.0f * app.density), 0);

                            holder.noteImage3.setLayoutParams(paramImage3);
                            LinearLayout.LayoutParams paramImage4 = new LinearLayout.LayoutParams((width - (int) (8.0f * app.density)) / 3, -1);
                            paramImage4.setMargins(0, 0, (int) (4.0f * app.density), 0);
                            holder.noteImage4.setLayoutParams(paramImage4);
                            LinearLayout.LayoutParams paramImage5 = new LinearLayout.LayoutParams((width - (int) (8.0f * app.density)) / 3, -1);
                            paramImage5.setMargins(0, 0, 0, 0);
                            holder.noteImage5.setLayoutParams(paramImage5);
                            holder.noteImage1.setImageURI(Uri.parse(pathOrUrl1));
                            holder.noteImage2.setImageURI(Uri.parse(pathOrUrl2));
                            holder.noteImage3.setImageURI(Uri.parse(pathOrUrl3));
                            holder.noteImage4.setImageURI(Uri.parse(pathOrUrl4));
                            holder.noteImage5.setImageURI(Uri.parse(pathOrUrl5));
                        }
                        break;
                    }

                    // All five views get the tag and the shared listener, including views not
                    // filled for smaller counts.
                    holder.noteImage1.setTag(note.uniqueId);
                    holder.noteImage2.setTag(note.uniqueId);
                    holder.noteImage3.setTag(note.uniqueId);
                    holder.noteImage4.setTag(note.uniqueId);
                    holder.noteImage5.setTag(note.uniqueId);

                    holder.noteImage1.setOnClickListener(imageClickListener);
                    holder.noteImage2.setOnClickListener(imageClickListener);
                    holder.noteImage3.setOnClickListener(imageClickListener);
                    holder.noteImage4.setOnClickListener(imageClickListener);
                    holder.noteImage5.setOnClickListener(imageClickListener);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Holder for NoticeAdapter rows. It is inflated from the same note_data_row layout as
     * ViewHolder but also binds the profile, options, comments and copy views.
     */
    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout sectionLayout;

        public RelativeLayout profileLayout;

        public RelativeLayout moreView;

        public RelativeLayout typeView;

        public ImageView typeImage;

        public SimpleDraweeView profileView;

        public TextView nameText;

        public TextView dateText;

        public ImageButton emoticonBtn;

        public TextView scheduleText;

        public LinkEllipseTextView content;

        public SimpleDraweeView noteImage1;

        public SimpleDraweeView noteImage2;

        public SimpleDraweeView noteImage3;

        public SimpleDraweeView noteImage4;

        public SimpleDraweeView noteImage5;

        public LinearLayout imageRootContainer;

        public LinearLayout imageSubTopContainer;

        public LinearLayout imageSubBottomContainer;

        public RelativeLayout bottomWrapper;

        public RelativeLayout copyLayout;

        public Button commentsBtn;

        public View bottomLine;

        public LinearLayout contentWrapper;

        /**
         * ButterKnife.bind fills all fields through
         * SearchNoteActivity$NoticeViewHolder_ViewBinding before any bind.
         */
        public NoticeViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Shows a flat list of server notes with the section header hidden on every row. It works on
     * its own copy of the activity's list, which setNotes replaces wholesale.
     */
    public class NoticeAdapter extends RecyclerView.Adapter {
        public final SearchNoteActivity activity = SearchNoteActivity.this;
        public LinkedList<Note> notes;
        /**
         * Cached size returned by getItemCount. Only setNotes updates it, so notes and count stay
         * in step as long as the list changes only through setNotes.
         */
        public int count;

        public NoticeAdapter() {
            notes = new LinkedList<>();
            this.count = 0;
        }

        /**
         * Replaces the contents with a copy of the given list and updates count. The argument must
         * be a different list from this.notes, because clearing first would empty it before
         * addAll. Callers still have to call notifyDataSetChanged.
         */
        public void setNotes(LinkedList<Note> notes) {
            if (this.notes == null) {
                this.notes = new LinkedList<>();
            }
            this.notes.clear();
            this.notes.addAll(notes);

            this.count = this.notes.size();
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_data_row, parent, false);
            return new NoticeViewHolder(mView);
        }

        /**
         * Binds one server note: the section header is hidden, then the profile picture, name,
         * date, schedule, content, image grid, comment label and per-note listeners are set. Each
         * part is reset first because holders are recycled.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
            NoticeViewHolder holder = (NoticeViewHolder) h;
            ClassUpApplication app = ClassUpApplication.getInstance();
            holder.sectionLayout.setVisibility(View.GONE);
            holder.profileLayout.setVisibility(View.VISIBLE);
            holder.moreView.setVisibility(View.GONE);
            holder.emoticonBtn.setVisibility(View.GONE);
            holder.bottomWrapper.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
            // notes is this adapter's copy, so position indexes the list as of the last setNotes.
            final Note note = notes.get(position);

            holder.profileView.setVisibility(View.GONE);

            // For the signed-in user's own notes, the app's current profileId replaces the one
            // stored on the note. Integer.parseInt requires userId to be numeric.
            final String profileId = Integer.parseInt(note.userId) == app.userId ? app.profileId : note.profileId;
            String profilePath = null;
            if (note.isFacebook == 0) { // app account
                holder.profileView.setVisibility(View.VISIBLE);
                // A profile id of "0" shows the bundled placeholder and leaves profilePath null,
                // so the check below does not replace it.
                if ("0".equals(profileId)) {
                    Uri imageUri = Uri.parse("android.resource://com.evvevan.ClassUp/" + R.drawable.ic_profile_no_pic_thum);
                    holder.profileView.setImageURI(imageUri);
                } else {
                    profilePath = "https://storage.example/notes/profileImages/" + note.userId + "/profile_" + profileId + ".jpeg";
                }
            } else if (note.useOwnProfile == 1) { // facebook account with an uploaded profile image
                holder.profileView.setVisibility(View.VISIBLE);
                profilePath = "https://storage.example/notes/profileImages/" + note.userId + "/profile_" + profileId + ".jpeg";
            } else { // facebook profile picture
                holder.profileView.setVisibility(View.VISIBLE);
                profilePath = "http://graph.facebook.com/" + profileId + "/picture?type=normal";
            }

            // Every branch above shows the view, so this check only skips the placeholder case,
            // where profilePath stays null.
            if (holder.profileView.getVisibility() == View.VISIBLE && profilePath != null) {
                Uri imageUri = Uri.parse(profilePath);
                holder.profileView.setImageURI(imageUri);
            }

            // serverTimestamp holds epoch milliseconds as a decimal string.
            Date date = new Date(Long.parseLong(note.serverTimestamp));
            String dateString = AppUtils.formatDate(date, 2, 3);
            holder.nameText.setText(note.userName);
            holder.dateText.setText(dateString);

            // The options view shows only for notes whose userId string equals the signed-in
            // user's id; the listener is attached either way.
            if (Integer.toString(app.userId).equals(note.userId)) {
                holder.moreView.setVisibility(View.VISIBLE);
            }

            holder.moreView.setOnClickListener(new NoteOptionsClickListener(this, note));

            holder.typeView.setVisibility(View.GONE);
            holder.typeImage.setVisibility(View.GONE);

            holder.profileLayout.setOnClickListener(new ProfileClickListener(this, note));

            // Schedule text is built once per note object and cached in smNote.extra; a note
            // replaced in the list, as onActivityResult does, is formatted again. For type 1,
            // dates come from formatTime(…, 2) plus the AllDay string, with a single date when
            // start and end format the same. Otherwise, equal times give formatTime(0, 1); the
            // same date gives "date, start - end" with formatTime(…, 0) times; different dates
            // join both formatTime(…, 1) values with " - ".
            if (note.noteType == 0) { // simple note
                holder.scheduleText.setVisibility(View.GONE);
            } else {
                NoteItem2 smNote = (NoteItem2) note;
                holder.scheduleText.setVisibility(View.VISIBLE);
                String extra = smNote.extra;
                if (extra == null) {
                    if (smNote.type == 1) {
                        String startDate = smNote.formatTime(0, 2);
                        String endDate = smNote.formatTime(1, 2);

                        if (startDate.equals(endDate)) {
                            extra = startDate + " " + SearchNoteActivity.this.getString(R.string.AllDay);
                        } else {
                            extra = startDate + " - " + endDate + " " + SearchNoteActivity.this.getString(R.string.AllDay);
                        }
                    } else {
                        if (smNote.startTime.equals(smNote.endTime)) {
                            extra = smNote.formatTime(0, 1);
                        } else {
                            String startDate = smNote.formatTime(0, 2);
                            String endDate = smNote.formatTime(1, 2);
                            if (startDate.equals(endDate)) {
                                extra = endDate
                                        + ", "
                                        + smNote.formatTime(0, 0)
                                        + " - "
                                        + smNote.formatTime(1, 0);
                            } else {
                                extra = smNote.formatTime(0, 1)
                                        + " - "
                                        + smNote.formatTime(1, 1);
                            }
                        }
                    }

                    smNote.extra = extra;
                }
                holder.scheduleText.setText(extra);
            }

            // Content comes from the cached styled text in noteSpanCache when present, else from
            // note.content. onActivityResult removes a note's entry when the note changes, so the
            // new text is shown.
            holder.content.setVisibility(View.INVISIBLE);
            SpannableString span = app.noteSpanCache.get(note.uniqueId);
            if (span != null) {
                holder.content.setmIsSubject(true);
                holder.content.setTag(note.uniqueId);
                holder.content.setSpannableText(span);
                holder.content.setVisibility(View.VISIBLE);
            } else {
                holder.content.setmIsSubject(true);
                holder.content.setTag(note.uniqueId);
                holder.content.setText(note.content);
                holder.content.setVisibility(View.VISIBLE);
            }

            // Taps on the surrounding wrapper and on the text go to separate listeners, each built
            // with this note.
            holder.contentWrapper.setOnClickListener(new NoteItemClickListener(this, note));
            holder.content.setHighlightColor(Color.TRANSPARENT);
            holder.content.setOnClickListener(new SearchNoteEditListener(this, note));
            holder.content.setLinkTextColor(Color.BLUE);
            holder.content.setOnTextMoreClickListener(new SearchNoteItemListener(this, note));
            holder.content.setOnTextLinkClickListener(new SearchNoteLinkListener(this));
            holder.content.setOnTextTagClickListener(new SearchNoteTagClickListener(this));
            MovementMethod m = holder.content.getMovementMethod();
            if ((m == null || !(m instanceof LinkMovementMethod)) && holder.content.getLinksClickable()) {
                holder.content.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // Unlike MyNoteAdapter, the full content width is used here, with nothing subtracted.
            // The grid arithmetic below is otherwise the same: with width 1000 at density 2.0, a
            // half is (1000 - 8) / 2 = 496px and a third (1000 - 16) / 3 = 328px.
            int width = app.contentWidth;

            LinearLayout.LayoutParams paramImageRoot = new LinearLayout.LayoutParams(-1, width);

            paramImageRoot.setMargins(0, (int) (12.0f * app.density), 0, (int) (12.0f * app.density));

            if (note.picCount > 0) {
                holder.imageRootContainer.setVisibility(View.VISIBLE);
                holder.imageRootContainer.setLayoutParams(paramImageRoot);
            } else {
                holder.imageRootContainer.setVisibility(View.GONE);
            }

            try {
                // All five images are cleared first, so a recycled row does not show another
                // note's pictures while the new ones load, or when this note has fewer.
                holder.noteImage1.setImageURI((Uri) null);
                holder.noteImage2.setImageURI((Uri) null);
                holder.noteImage3.setImageURI((Uri) null);
                holder.noteImage4.setImageURI((Uri) null);
                holder.noteImage5.setImageURI((Uri) null);

                if (note.picCount > 0) {
                    // Same folder order as MyNoteAdapter, but over the notice upload and failed
                    // folders and the subjectNotices path on the server.
                    File uploadedDir = new File(app.noticeUploadDir + note.imageKey + "/");
                    File failedDir = new File(app.noticeFailedDir + note.imageKey + "/");
                    File[] uploadedFiles = null;
                    if (uploadedDir.exists()) {
                        uploadedFiles = uploadedDir.listFiles();
                    }
                    File[] failedFiles = null;
                    if (failedDir.exists()) {
                        failedFiles = failedDir.listFiles();
                    }

                    // True when server URLs were chosen. Those load through
                    // NoteUtils.loadNoteImage with the image key and the 1-based image index,
                    // while local file paths are set directly.
                    boolean remoteLoad;
                    String pathOrUrl1;
                    String pathOrUrl2;
                    String pathOrUrl3;
                    String pathOrUrl4;
                    String pathOrUrl5;
                    if (uploadedFiles == null && failedFiles == null) {
                        Log.d("SearchNoteActivity", "here download");
                        pathOrUrl1 = "https://storage.example/notes/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage.jpeg";
                        pathOrUrl2 = "https://storage.example/notes/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage_2.jpeg";
                        pathOrUrl3 = "https://storage.example/notes/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage_3.jpeg";
                        pathOrUrl4 = "https://storage.example/notes/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage_4.jpeg";
                        pathOrUrl5 = "https://storage.example/notes/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage_5.jpeg";
                        remoteLoad = true;
                    } else {
                        if (uploadedFiles == null || uploadedFiles.length == 0) {
                            if (failedFiles == null || failedFiles.length == 0) {
                                Log.d("SearchNoteActivity", "here download");
                                pathOrUrl1 = "https://storage.example/notes/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage.jpeg";
                                pathOrUrl2 = "https://storage.example/notes/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage_2.jpeg";
                                pathOrUrl3 = "https://storage.example/notes/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage_3.jpeg";
                                pathOrUrl4 = "https://storage.example/notes/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage_4.jpeg";
                                pathOrUrl5 = "https://storage.example/notes/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage_5.jpeg";
                                remoteLoad = true;
                            } else {
                                Log.d("SearchNoteActivity", "here failedpath");
                                pathOrUrl1 = "file://" + app.noticeFailedDir + note.imageKey + "/" + note.imageKey + "_noticeImage.jpeg";
                                pathOrUrl2 = "file://" + app.noticeFailedDir + note.imageKey + "/" + note.imageKey + "_noticeImage_2.jpeg";
                                pathOrUrl3 = "file://" + app.noticeFailedDir + note.imageKey + "/" + note.imageKey + "_noticeImage_3.jpeg";
                                pathOrUrl4 = "file://" + app.noticeFailedDir + note.imageKey + "/" + note.imageKey + "_noticeImage_4.jpeg";
                                pathOrUrl5 = "file://" + app.noticeFailedDir + note.imageKey + "/" + note.imageKey + "_noticeImage_5.jpeg";
                                remoteLoad = false;
                            }
                        } else {
                            Log.d("SearchNoteActivity", "here uploadedPath");
                            pathOrUrl1 = "file://" + app.noticeUploadDir + note.imageKey + "/" + note.imageKey + "_noticeImage.jpeg";
                            pathOrUrl2 = "file://" + app.noticeUploadDir + note.imageKey + "/" + note.imageKey + "_noticeImage_2.jpeg";
                            pathOrUrl3 = "file://" + app.noticeUploadDir + note.imageKey + "/" + note.imageKey + "_noticeImage_3.jpeg";
                            pathOrUrl4 = "file://" + app.noticeUploadDir + note.imageKey + "/" + note.imageKey + "_noticeImage_4.jpeg";
                            pathOrUrl5 = "file://" + app.noticeUploadDir + note.imageKey + "/" + note.imageKey + "_noticeImage_5.jpeg";
                            remoteLoad = false;
                        }
                    }

                    LinkedList<Uri> uris = new LinkedList<>();
                    uris.add(Uri.parse(pathOrUrl1));
                    if (note.picCount > 1)
                        uris.add(Uri.parse(pathOrUrl2));
                    if (note.picCount > 2)
                        uris.add(Uri.parse(pathOrUrl3));
                    if (note.picCount > 3)
                        uris.add(Uri.parse(pathOrUrl4));
                    if (note.picCount > 4)
                        uris.add(Uri.parse(pathOrUrl5));

                    // Same cache rule as in MyNoteAdapter, keyed by uniqueId; notes and notices
                    // share the map.
                    if (!uris.equals(imageUriCache.get(note.uniqueId)))
                        imageUriCache.put(note.uniqueId, uris);

                    switch (note.picCount) {
                        case 1: {
                            holder.imageSubBottomContainer.setVisibility(View.GONE);
                            LinearLayout.LayoutParams paramImageSubTop = new LinearLayout.LayoutParams(-1, -1);
                            paramImageSubTop.setMargins(0, 0, 0, 0);
                            holder.imageSubTopContainer.setLayoutParams(paramImageSubTop);
                            LinearLayout.LayoutParams paramImage1 = new LinearLayout.LayoutParams(-1, -1);
                            paramImage1.setMargins(0, 0, 0, 0);
                            holder.noteImage1.setLayoutParams(paramImage1);
                            if (remoteLoad)
                                NoteUtils.loadNoteImage(SearchNoteActivity.this, pathOrUrl1, note.imageKey, 1, 1, holder.noteImage1);
                            else
                                holder.noteImage1.setImageURI(Uri.parse(pathOrUrl1));
                        }
                        break;
                        case 2: {
                            holder.imageSubBottomContainer.setVisibility(View.GONE);
                            LinearLayout.LayoutParams paramImageSubTop = new LinearLayout.LayoutParams(-1, -1);
                            paramImageSubTop.setMargins(0, 0, 0, 0);
                            holder.imageSubTopContainer.setLayoutParams(paramImageSubTop);
                            LinearLayout.LayoutParams paramImage1 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, width);
                            paramImage1.setMargins(0, 0, (int) (4.0f * app.density), 0);
                            // setMargins sets the right margin. On API 17 and above the end margin
                            // is set too, so the 4dp gap also applies when the layout runs right
                            // to left. The same pattern repeats below.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                paramImage1.setMarginEnd((int) (4.0f * app.density));
                            }

                            holder.noteImage1.setLayoutParams(paramImage1);
                            LinearLayout.LayoutParams paramImage2 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, width);
                            paramImage2.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(paramImage2);
                            if (remoteLoad) {
                                NoteUtils.loadNoteImage(SearchNoteActivity.this, pathOrUrl1, note.imageKey, 1, 1, holder.noteImage1);
                                NoteUtils.loadNoteImage(SearchNoteActivity.this, pathOrUrl2, note.imageKey, 1, 2, holder.noteImage2);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(pathOrUrl1));
                                holder.noteImage2.setImageURI(Uri.parse(pathOrUrl2));
                            }
                        }
                        break;
                        case 3: {
                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams paramImageSubTop = new LinearLayout.LayoutParams(-1, (width - (int) (4.0f * app.density)) / 2);
                            paramImageSubTop.setMargins(0, 0, 0, (int) (4.0f * app.density));
                            holder.imageSubTopContainer.setLayoutParams(paramImageSubTop);
                            LinearLayout.LayoutParams paramImageSubBottom = new LinearLayout.LayoutParams(-1, (width - (int) (4.0f * app.density)) / 2);
                            paramImageSubBottom.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(paramImageSubBottom);
                            LinearLayout.LayoutParams paramImage1 = new LinearLayout.LayoutParams(-1, -1);
                            paramImage1.setMargins(0, 0, 0, 0);
                            holder.noteImage1.setLayoutParams(paramImage1);
                            LinearLayout.LayoutParams paramImage3 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, -1);
                            paramImage3.setMargins(0, 0, (int) (4.0f * app.density), 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                paramImage3.setMarginEnd((int) (4.0f * app.density));
                            }

                            holder.noteImage3.setLayoutParams(paramImage3);
                            LinearLayout.LayoutParams paramImage4 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, -1);
                            paramImage4.setMargins(0, 0, 0, 0);
                            holder.noteImage4.setLayoutParams(paramImage4);
                            if (remoteLoad) {
                                NoteUtils.loadNoteImage(SearchNoteActivity.this, pathOrUrl1, note.imageKey, 1, 1, holder.noteImage1);
                                // As in MyNoteAdapter, with three images the second and third load
                                // into noteImage3 and noteImage4, passed as indices 2 and 3.
                                NoteUtils.loadNoteImage(SearchNoteActivity.this, pathOrUrl2, note.imageKey, 1, 2, holder.noteImage3);
                                NoteUtils.loadNoteImage(SearchNoteActivity.this, pathOrUrl3, note.imageKey, 1, 3, holder.noteImage4);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(pathOrUrl1));
                                holder.noteImage3.setImageURI(Uri.parse(pathOrUrl2));
                                holder.noteImage4.setImageURI(Uri.parse(pathOrUrl3));
                            }
                        }
                        break;
                        case 4: {
                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams paramImageSubTop = new LinearLayout.LayoutParams(-1, (width - (int) (4.0f * app.density)) / 2);
                            paramImageSubTop.setMargins(0, 0, 0, (int) (4.0f * app.density));
                            holder.imageSubTopContainer.setLayoutParams(paramImageSubTop);
                            LinearLayout.LayoutParams paramImageSubBottom = new LinearLayout.LayoutParams(-1, (width - (int) (4.0f * app.density)) / 2);
                            paramImageSubBottom.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(paramImageSubBottom);
                            LinearLayout.LayoutParams paramImage1 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, -1);
                            paramImage1.setMargins(0, 0, (int) (4.0f * app.density), 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                paramImage1.setMarginEnd((int) (4.0f * app.density));
                            }

                            holder.noteImage1.setLayoutParams(paramImage1);
                            LinearLayout.LayoutParams paramImage2 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, -1);
                            paramImage2.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(paramImage2);
                            LinearLayout.LayoutParams paramImage3 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, -1);
                            paramImage3.setMargins(0, 0, (int) (4.0f * app.density), 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                paramImage3.setMarginEnd((int) (4.0f * app.density));
                            }

                            holder.noteImage3.setLayoutParams(paramImage3);
                            LinearLayout.LayoutParams paramImage4 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, -1);
                            paramImage4.setMargins(0, 0, 0, 0);
                            holder.noteImage4.setLayoutParams(paramImage4);
                            if (remoteLoad) {
                                NoteUtils.loadNoteImage(SearchNoteActivity.this, pathOrUrl1, note.imageKey, 1, 1, holder.noteImage1);
                                NoteUtils.loadNoteImage(SearchNoteActivity.this, pathOrUrl2, note.imageKey, 1, 2, holder.noteImage2);
                                NoteUtils.loadNoteImage(SearchNoteActivity.this, pathOrUrl3, note.imageKey, 1, 3, holder.noteImage3);
                                NoteUtils.loadNoteImage(SearchNoteActivity.this, pathOrUrl4, note.imageKey, 1, 4, holder.noteImage4);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(pathOrUrl1));
                                holder.noteImage2.setImageURI(Uri.parse(pathOrUrl2));
                                holder.noteImage3.setImageURI(Uri.parse(pathOrUrl3));
                                holder.noteImage4.setImageURI(Uri.parse(pathOrUrl4));
                            }
                        }
                        break;
                        case 5: {
                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams paramImageSubTop = new LinearLayout.LayoutParams(-1, (width - (int) (4.0f * app.density)) / 2);
                            paramImageSubTop.setMargins(0, 0, 0, (int) (4.0f * app.density));
                            holder.imageSubTopContainer.setLayoutParams(paramImageSubTop);
                            LinearLayout.LayoutParams paramImageSubBottom = new LinearLayout.LayoutParams(-1, (width - (int) (4.0f * app.density)) / 2);
                            paramImageSubBottom.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(paramImageSubBottom);
                            LinearLayout.LayoutParams paramImage1 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, -1);
                            paramImage1.setMargins(0, 0, (int) (4.0f * app.density), 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                paramImage1.setMarginEnd((int) (4.0f * app.density));
                            }

                            holder.noteImage1.setLayoutParams(paramImage1);
                            LinearLayout.LayoutParams paramImage2 = new LinearLayout.LayoutParams((width - (int) (4.0f * app.density)) / 2, -1);
                            paramImage2.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(paramImage2);
                            LinearLayout.LayoutParams paramImage3 = new LinearLayout.LayoutParams((width - (int) (8.0f * app.density)) / 3, -1);
                            paramImage3.setMargins(0, 0, (int) (4.0f * app.density), 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                paramImage3.setMarginEnd((int) (4.0f * app.density));
                            }

                            holder.noteImage3.setLayoutParams(paramImage3);
                            LinearLayout.LayoutParams paramImage4 = new LinearLayout.LayoutParams((width - (int) (8.0f * app.density)) / 3, -1);
                            paramImage4.setMargins(0, 0, (int) (4.0f * app.density), 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                paramImage4.setMarginEnd((int) (4.0f * app.density));
                            }

                            holder.noteImage4.setLayoutParams(paramImage4);
                            LinearLayout.LayoutParams paramImage5 = new LinearLayout.LayoutParams((width - (int) (8.0f * app.density)) / 3, -1);
                            paramImage5.setMargins(0, 0, 0, 0);
                            holder.noteImage5.setLayoutParams(paramImage5);
                            if (remoteLoad) {
                                NoteUtils.loadNoteImage(SearchNoteActivity.this, pathOrUrl1, note.imageKey, 1, 1, holder.noteImage1);
                                NoteUtils.loadNoteImage(SearchNoteActivity.this, pathOrUrl2, note.imageKey, 1, 2, holder.noteImage2);
                                NoteUtils.loadNoteImage(SearchNoteActivity.this, pathOrUrl3, note.imageKey, 1, 3, holder.noteImage3);
                                NoteUtils.loadNoteImage(SearchNoteActivity.this, pathOrUrl4, note.imageKey, 1, 4, holder.noteImage4);
                                NoteUtils.loadNoteImage(SearchNoteActivity.this, pathOrUrl5, note.imageKey, 1, 5, holder.noteImage5);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(pathOrUrl1));
                                holder.noteImage2.setImageURI(Uri.parse(pathOrUrl2));
                                holder.noteImage3.setImageURI(Uri.parse(pathOrUrl3));
                                holder.noteImage4.setImageURI(Uri.parse(pathOrUrl4));
                                holder.noteImage5.setImageURI(Uri.parse(pathOrUrl5));
                            }
                        }
                        break;
                    }

                    holder.noteImage1.setTag(note.uniqueId);
                    holder.noteImage2.setTag(note.uniqueId);
                    holder.noteImage3.setTag(note.uniqueId);
                    holder.noteImage4.setTag(note.uniqueId);
                    holder.noteImage5.setTag(note.uniqueId);

                    holder.noteImage1.setOnClickListener(imageClickListener);
                    holder.noteImage2.setOnClickListener(imageClickListener);
                    holder.noteImage3.setOnClickListener(imageClickListener);
                    holder.noteImage4.setOnClickListener(imageClickListener);
                    holder.noteImage5.setOnClickListener(imageClickListener);
                } else {
                    // A note without images gives bottomWrapper 12dp margins on all sides, with
                    // start and end also set on API 17 and above. Rows with images leave these
                    // margins as they were.
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.bottomWrapper.getLayoutParams();
                    param.setMargins((int) (12.0f * app.density), (int) (12.0f * app.density), (int) (12.0f * app.density), (int) (12.0f * app.density));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        param.setMarginStart((int) (12.0f * app.density));
                        param.setMarginEnd((int) (12.0f * app.density));
                    }

                    holder.bottomWrapper.setLayoutParams(param);
                }

                // The label is LeaveComment for 0, the singular Comment for 1, and the plural
                // Comments otherwise. When language is "ar" the word precedes the number, so
                // "Comments 3" instead of "3 Comments".
                if (((ParcelableNote) note).commentCount == 0) {
                    holder.commentsBtn.setText(getString(R.string.LeaveComment));
                } else if (((ParcelableNote) note).commentCount == 1) {
                    if ("ar".equals(app.language)) {
                        holder.commentsBtn.setText(AppUtils.formatText(getString(R.string.Comment) + " " + ((ParcelableNote) note).commentCount));
                    } else {
                        holder.commentsBtn.setText(AppUtils.formatText(((ParcelableNote) note).commentCount + " " + getString(R.string.Comment)));
                    }
                } else {
                    if ("ar".equals(app.language)) {
                        holder.commentsBtn.setText(AppUtils.formatText(getString(R.string.Comments) + " " + ((ParcelableNote) note).commentCount));
                    } else {
                        holder.commentsBtn.setText(AppUtils.formatText(((ParcelableNote) note).commentCount + " " + getString(R.string.Comments)));
                    }
                }

                // Reached only when nothing earlier in the try threw. The comment button and copy
                // area get listeners built with this note.
                holder.commentsBtn.setOnClickListener(new NoticeCommentsClickListener2(this, note));

                holder.copyLayout.setOnClickListener(new NoteCopyClickListener(this, note));
            } catch (Exception ignored) {
            }
        }
    }
}
