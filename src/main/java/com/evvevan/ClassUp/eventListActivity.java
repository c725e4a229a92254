/*
 * Shows a subject's notes with two boards: a personal list grouped into date sections from the
 * shared map selectedClassAllNotes, and a class notice board fetched into notices. The bottom
 * input is scanned for an event command, # tags and / words, which shape the Schedule in data and
 * the suggestion list. Adding stores a personal note locally and syncs it through HttpContainer
 * and SaveDataTask, or posts a notice through loadingThread, whose reply InnerHandler applies on
 * the main thread. After every change to the shared map, sorted_arr must be rebuilt and handed to
 * eventCustomAdapter, since section indexes come from it.
 */
package com.evvevan.ClassUp;


import android.content.Context;

import app.listeners.AlertType;
import app.listeners.EventType;
import app.listeners.ImageOverlayView;
import app.listeners.LoadingDialog;
import app.listeners.Note;
import app.listeners.AppUtils;
import app.listeners.NoteKind;
import app.listeners.NoteUtils;
import app.listeners.ParcelableNote2;
import app.listeners.RepeatType;
import app.listeners.TextSelection;
import app.listeners.ClassUpController;
import app.listeners.TagCount;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.stfalcon.frescoimageviewer.ImageViewer;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import permissions.dispatcher.RuntimePermissions;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.widget.AdapterView;
import butterknife.ButterKnife;
import com.afollestad.sectionedrecyclerview.ItemCoord;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import android.media.MediaPlayer;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import org.json.JSONObject;
import android.app.Activity;
import java.util.Arrays;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.json.JSONArray;
import org.json.JSONException;
import android.graphics.Bitmap;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.widget.LinearLayout;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.util.Base64;
import android.database.Cursor;
import app.listeners.TimetableDatabase;
import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import android.graphics.Paint;
import java.util.Iterator;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.ViewGroup;

@RuntimePermissions
public class eventListActivity extends AppCompatActivity {

    String subjectName;
    private TextView countText;
    private TextView emptyTitle;
    private TextView emptyInfo;
    private RelativeLayout empty;

    /**
     * One slot for the current loading spinner; each new request overwrites it, and InnerHandler
     * dismisses whatever it holds when any reply arrives, so only the latest spinner is closed by
     * the handler.
     */
    private LoadingDialog mProgress;
    /**
     * Progress dialog for the personal note sync, built lazily by initializeNoteData or
     * SaveDataTask and dismissed after SaveDataTask finishes; onDestroy also dismisses it.
     */
    private MaterialDialog dialog;

    /**
     * The camera and album flows below pass the literal request codes 0 and 1, which equal these
     * two values; onActivityResult tests the literals.
     */
    private static final int PICK_FROM_CAMERA = 0;
    private static final int PICK_FROM_ALBUM = 1;

    /**
     * Request code of the last child activity started, or -1 after onCreate; onSaveInstanceState
     * saves state only while it is 0, the camera case, so the photo URI survives the activity
     * being recreated.
     */
    private int recent_code;

    /**
     * Recolours the collapsing toolbar's scrim on every app bar offset change, using the subject's
     * current colour looked up by server_id in the shared subject list, so an edited colour shows
     * without reopening the screen.
     */
    AppBarLayout.OnOffsetChangedListener onOffsetChanged = new AppBarLayout.OnOffsetChangedListener() {
        int scrollRange = -1;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // The scroll range is captured only on the first call; -1 marks it as not yet read.
            if (scrollRange == -1) {
                scrollRange = appBarLayout.getTotalScrollRange();
            }
            ClassUpApplication singleton = ClassUpApplication.getInstance();

            // Linear search by unique_id only; table_id is not compared here, unlike
            // updateSubjectField, so the first subject with this id in any timetable supplies the
            // colour.
            Subject sData = null;
            for (Subject sd : singleton.allSubjects) {
                if (sd.unique_id.equals(server_id)) {
                    sData = sd;
                    break;
                }
            }
            // If the subject has vanished from the shared list, for example after it was deleted,
            // the screen closes instead of drawing a colour.
            if (sData == null) {
                finish();
            } else {
                GradientDrawable gd;
                // Colour values above 110 are converted by colorWithInt; smaller ones index
                // gradientStartColors and gradientEndColors, so they must lie within those arrays
                // or the lookup throws.
                if(sData.color > 110){
                    gd = ClassUpUtil.colorWithInt(sData.color);
                }else{
                    gd =  new GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            new int[] {ClassUpApplication.gradientStartColors[sData.color],ClassUpApplication.gradientEndColors[sData.color]});
                }
                // Square corners so the scrim fills the toolbar edge to edge; updateSubjectField
                // uses the same rule for the tab bar.
                gd.setCornerRadius(0f);
                collapsingToolbar.setContentScrim(gd);
            }
        }
    };

    @BindView(R.id.eventTitle)
    TextView eventTitle;
    @BindView(R.id.timeText)
    TextView timeText;
    @BindView(R.id.linkCopyTextBtn)
    Button linkCopyTextBtn;
    @BindView(R.id.startEndText)
    TextView startEndText;
    /**
     * Queue for note-sync HTTP requests; replies reach httpContainerListener, which hands them to
     * SaveDataTask.
     */
    public HttpContainer httpContainer;
    /**
     * Which board is showing: MyNoteType uses the sectioned mAdapter and local notes, NoticeType
     * uses mAdapter2 and the server notices; it decides the add path, the hint, the empty text and
     * which scroll offset accumulates.
     */
    private NoteKind bulletinType;
    /**
     * Kind of notice request in flight; InnerHandler resets it to NoticeNoneType after a
     * successful reply, and after a failed post it also re-enables the add button.
     */
    private NoticeConnectionType noticeConnectionType;

    @BindView(R.id.myNoteTypeBtn)
    ImageButton myNoteTypeBtn;
    @BindView(R.id.noticeTypeBtn)
    ImageButton noticeTypeBtn;
    @BindView(R.id.todayBtn)
    ImageButton todayBtn;

    @BindView(R.id.tabbar)
    RelativeLayout tabbar;
    @BindView(R.id.backBtn)
    ImageButton backBtn;

    /**
     * One RecyclerView serves both boards; bulletinTypePressed swaps the adapters on it.
     */
    private RecyclerView mListView;
    private eventCustomAdapter mAdapter;
    private noticeCustomAdapter mAdapter2;
    /**
     * Most recent loadingThread started; each new request replaces the reference without stopping
     * an older thread.
     */
    private loadingThread mThread;

    /**
     * Notices newest first; mAdapter2 holds this same list object, so changing it and calling
     * notifyDataSetChanged on mAdapter2 updates the board.
     */
    private LinkedList<Note> notices;

    /**
     * Set by the link, tag and more-text listeners; the plain click the content view may also
     * deliver then sees true, clears it and does nothing, so one tap opens only one screen.
     */
    private boolean linkClicked;

    /**
     * Autocomplete state set by the completion listener: the prefix character, the word after it,
     * and the prefix position as (start, length).
     */
    private String foundPrefix;
    private String foundWord;
    private TextSelection foundPrefixRange;
    /**
     * Maps a note's uniqueId to its image URIs; entries are added only when absent, so the first
     * bind's URIs stay for that note, and noteImagePressed reads them by the image view's tag.
     */
    private HashMap<String, LinkedList<Uri>> uriDict; // For image viewer
    /**
     * Guards against starting a second bottom page load inside the scroll listener; the top guard
     * below works the same way.
     */
    private boolean isBottomLoadMore;
    private boolean isTopLoadMore;

    /**
     * Vertical scroll distance summed per board from onScrolled dy; bulletinTypePressed scrolls by
     * it after swapping adapters, since a freshly attached adapter starts at the top.
     */
    private float noteOffset;
    private float noticeOffset;

    /**
     * Created on the activity's main thread, so loadingThread replies are handled on that thread.
     */
    InnerHandler mAfterLoading = new InnerHandler(this);

    @BindView(R.id.appbar)
    AppBarLayout appbar;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;


    RelativeLayout mateImageWrapper;
    @BindView(R.id.newImage)
    ImageView newImage;
    @BindView(R.id.alwaysTodayBtn)
    ImageButton alwaysTodayBtn;

    @BindView(R.id.linkCopyBtn)
    ImageButton linkCopyBtn;

    @BindView(R.id.inputEditText)
    AutoCompleteEditText inputText;

    @BindView(R.id.autoCompleteLayout)
    RelativeLayout autoCompleteLayout;
    @BindView(R.id.autoCompleteView)
    ListView autoCompleteView;


    @BindView(R.id.addBtn)
    ImageButton addBtn;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.profTitle)
    TextView profTitle;


    /**
     * Sorted date keys of selectedClassAllNotes, one per section; rebuilt by makeSortedArr
     * whenever the map changes and passed to mAdapter.setSorted_keys so section numbers and map
     * contents agree.
     */
    private LinkedList<String> sorted_arr;


    // event vars
    private Schedule data;



    /**
     * Section and row of the first visible note at the last scroll callback, used to tell the
     * scroll direction for the today button rotation.
     */
    private IndexPath rotationPath;
    /**
     * Share-link identifier; null until read from the subject row or created by LinkFactory.
     */
    private String uuid;
    // the class board the subject is joined to (its notice_subject_id, "" for its own) and its code
    private String noticeSubjectId = "";
    /**
     * Base64 of the board id (noticeSubjectId, or server_id when that is empty), recomputed
     * whenever either id changes.
     */
    private String noticeCodeBase64;


    /**
     * Subject id from the launching intent; it keys the shared subject lookup, the database note
     * reads and the preference entries "SA:" and "Last:" that drive the new-notice badge.
     */
    private String server_id;

    // autocomplete vars
    private boolean autoCompleting;
    /**
     * Characters that start a completion: @, # and /; only # and / produce suggestion lists in
     * didChangeAutoCompletionPrefixAndWord.
     */
    private String[] registeredPrefixes;
    /**
     * Current tag and slash matches; the two autocomplete adapters hold these same list objects,
     * so refilling them and notifying the adapter updates the shown list.
     */
    private LinkedList<TagCount> searchTagResult;
    private LinkedList<String> searchSlashResult;
    private TagAutoCompleteCustomAdapter mACTagAdapter;
    private TagAutoCompleteCustomAdapter mACSlashAdapter;

    /**
     * Marks that the photo button started the storage permission check, so
     * showWriteExternalStorage shows the picker instead of broadcasting success.
     */
    private boolean photoPressed;
    /**
     * File URI for the camera photo, set in showCamera and read in onActivityResult for request 0;
     * it is saved across recreation.
     */
    private Uri output;

    /**
     * Class members loaded by the type-0 request; filled only on the first view while empty.
     */
    private LinkedList<User> people;
    /**
     * True until the first sync or first resume has placed the list; several paths jump to today's
     * position only while it holds.
     */
    private boolean isFirstView;

    /**
     * Shares the subject link: with a known uuid the dialog opens at once, otherwise LinkFactory
     * creates one under a spinner and the callback opens the dialog for status 0, a service error
     * toast for 3, and a generic failure toast for anything else.
     */
    View.OnClickListener linkCopyBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (uuid != null) {
                ClassUpUtil.makeLinkDialogWithUrl(eventListActivity.this, "https://www.notes.example/e/a/" + uuid);
            } else {
                mProgress = LoadingDialog.showLoadingDialog(eventListActivity.this, null, true, null);
                LinkFactory lf = new LinkFactory(eventListActivity.this, server_id);
                lf.setmLinkFactoryListener(new LinkFactory.LinkFactoryListener() {
                    @Override
                    public void finishLinkFactory(String uuid, int status) {
                        // The returned uuid is stored before the status is checked, so a later tap
                        // goes straight to the dialog whenever a value came back.
                        eventListActivity.this.uuid = uuid;
                        if (mProgress != null && mProgress.isShowing()) {
                            mProgress.dismiss();
                        }
                        if (status == 0) {
                            ClassUpUtil.makeLinkDialogWithUrl(eventListActivity.this, "https://www.notes.example/e/a/" + uuid);
                        } else if (status == 3) {
                            Toast.makeText(eventListActivity.this, getString(R.string.serviceerr), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(eventListActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                lf.makeOpenLink(0);
            }
        }
    };

    /**
     * Opens the event input screen with the current schedule and board; request 7777 returns a
     * Schedule that onActivityResult writes back into the input.
     */
    View.OnClickListener calendarBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            recent_code = 7777;
            Intent intent = new Intent(eventListActivity.this, EventInputActivity.class);
            intent.putExtra("schedule", data);
            intent.putExtra("fromActivity", true);
            intent.putExtra("bulletinType", bulletinType);
            startActivityForResult(intent, 7777);
        }
    };

    /**
     * Toggles the always-today command: turning it off removes the command text from the input,
     * turning it on sets the schedule to today at midnight, writes the command into the input and
     * opens the keyboard.
     */
    View.OnClickListener alwaysTodayBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.isSelected()) {
                v.setSelected(false);
                // data is created here because the button can be pressed before anything was
                // typed.
                if (data == null) {
                    data = new Schedule(eventListActivity.this);
                }
                if (data.event_range != null && data.event_range.location != -1) {
                    // Removes the command span recorded in event_range; String.replace drops every
                    // occurrence of that text, not only the one at location, and the result is
                    // trimmed next.
                    inputText.setText(inputText.getText().toString().replace(inputText.getText().toString().substring(data.event_range.location, data.event_range.location + data.event_range.length), ""));
                    inputText.setText(inputText.getText().toString().trim());

                }
                // The cursor moves to the end once the text has been replaced.
                inputText.setSelection(inputText.getText().toString().length());
            } else {
                v.setSelected(true);
                if (data == null) {
                    data = new Schedule(eventListActivity.this);
                }
                // Schedule type with the date cut to 00:00:00.000 of the current day, no next date
                // and the always-today flag, which makeAlwaysTodayCommandTextWithStartDate turns
                // into command text.
                data.eventType = EventType.ScheduleEventType;
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                data.setSelectedDate(cal.getTime());
                data.setNextDate(null);
                data.isAlwaysToday = true;
                data.setCommandStr(ClassUpUtil.makeAlwaysTodayCommandTextWithStartDate(eventListActivity.this, data.selected_date));

                // Writing into the input fires afterTextChanged, whose checkEventInput records the
                // new command range.
                eventInputToEditText(data);
                inputText.requestFocus();
                // The keyboard is requested 300 ms later so the focus change has settled first.
                inputText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.showSoftInput(getCurrentFocus(), 0);
                    }
                }, 300);
            }
        }
    };

    /**
     * Photo button: records the press, then the generated dispatcher checks storage permission and
     * calls showWriteExternalStorage once granted.
     */
    View.OnClickListener photoBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            photoPressed = true;
            eventListActivityPermissionsDispatcher.showWriteExternalStorageWithPermissionCheck(eventListActivity.this);
        }
    };

    /**
     * Inserts a # to start a tag: empty input becomes "#"; for a schedule whose command ends at or
     * after the cursor, " #" goes after all text; otherwise a space is added when the previous
     * character is not one, a # is inserted at the cursor and tag suggestions are requested.
     */
    View.OnClickListener tagBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String text = inputText.getText().toString();
            // Non-empty text means afterTextChanged has already run checkEventInput, which creates
            // data, so data is set below.
            if(text.length() != 0){
                // 텍스트의 길이가 0보다 클 때

                boolean isWordAdded = false;
                if (data.eventType != EventType.MemoEventType) {
                    // 커서의 위치가
                    if (inputText.getSelectionEnd() <= data.event_range.location + data.event_range.length) {
                        inputText.setSelection(inputText.getText().toString().length());
                        inputText.append(" #");
                    } else {
                        isWordAdded = true;
                    }
                } else {
                    isWordAdded = true;
                }
                if (isWordAdded) {
                    // The previous-character test needs the cursor past position 1; with the
                    // cursor at 0 or 1 no separating space is inserted.
                    if(inputText.getSelectionEnd() - 1 > 0 ){
                        String prevString = text.substring(inputText.getSelectionEnd() - 1, inputText.getSelectionEnd());
                        if (!" ".equals(prevString)) {
                            TextSelection range = inputText.replaceRange(" ", new TextSelection(inputText.getSelectionEnd(), 0));
                            inputText.setSelection(range.start);
                        }
                    }

                    // The # goes in at the current cursor, after any space just added, and the
                    // cursor is placed at the start returned by replaceRange.
                    TextSelection range = inputText.replaceRange("#", new TextSelection(inputText.getSelectionEnd(), 0));
                    inputText.setSelection(range.start);
                    inputText.showSuggestions(registeredPrefixes);
                }
            }else{
                // Empty text is reset and a lone # appended, which fires the text watcher and its
                // suggestion check.
                inputText.setText("");
                inputText.append("#");
            }
            showKeyboard();
        }
    };



    /**
     * HttpContainer reply: status 3 or 4 only closes the sync dialog; any other status is parsed
     * and stored by SaveDataTask off the main thread.
     */
    HttpContainer.HttpContainerListener httpContainerListener = new HttpContainer.HttpContainerListener() {
        @Override
        public void HttpContainerRecentResultHttpData(HttpData httpData) {
            if(dialog != null && dialog.isShowing()){
            }
            if(httpData.status == 4 || httpData.status == 3){
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }else{
                new SaveDataTask().execute(httpData);
            }
        }
    };

    /**
     * Opens the full-screen viewer for a note's images: the URIs come from uriDict by the view's
     * tag, and the tapped view decides the start index.
     */
    View.OnClickListener noteImagePressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LinkedList<Uri> uriDatas = uriDict.get(view.getTag());
            int startPosition;
            // 이미지가 3개일 때는 3, 4번 이미지뷰가 1, 2번 위치를 가리킴
            switch (view.getId()) {
                case R.id.noteImage1:
                    startPosition = 0;
                    break;
                case R.id.noteImage2:
                    startPosition = 1;
                    break;
                // With three images the layout uses views 1, 3 and 4, so view 3 shows the second
                // image and view 4 the third; their positions become 1 and 2 instead of 2 and 3.
                case R.id.noteImage3:
                    startPosition = 2;
                    if (uriDatas.size() == 3) {
                        startPosition = 1;
                    }
                    break;
                case R.id.noteImage4:
                    startPosition = 3;
                    if (uriDatas.size() == 3) {
                        startPosition = 2;
                    }
                    break;
                case R.id.noteImage5:
                    startPosition = 4;
                    break;
                default:
                    startPosition = 0;
                    break;
            }
            // The overlay is given the viewer after show returns, since it needs the built viewer
            // instance.
            ImageOverlayView overlayView = new ImageOverlayView(eventListActivity.this);
            ImageViewer iv = new ImageViewer.Builder<>(eventListActivity.this, uriDatas)
                    .setOverlayView(overlayView)
                    .setStartPosition(startPosition)
                    .show();
            overlayView.setImageViewer(iv);
        }
    };

    /**
     * Adds the typed text: the personal board stores the note locally, syncs it and clears the
     * input; the notice board posts to the server and leaves the input until the reply. Tags are
     * reread afterwards so new # words appear in suggestions.
     */
    View.OnClickListener addBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClassUpApplication singleton = ClassUpApplication.getInstance();
            // The empty view is updated from the map before adding, so it reflects the state
            // before this note.
            if (singleton.selectedClassAllNotes.size() != 0) {
                empty.setVisibility(View.GONE);
            } else {
                empty.setVisibility(View.VISIBLE);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
            cancelAutoCompletion();
            // sendNoteProcess reads the input text, so clearing must come after it; postNote then
            // sends the locally stored changes.
            if (bulletinType == NoteKind.MyNoteType) {
                sendNoteProcess();
                postNote();
                inputText.setText("");
            } else {
                postNotice();
            }
            // Disabled until the next edit; for notices InnerHandler re-enables it when a post
            // fails.
            addBtn.setEnabled(false);
            ClassUpDbUtil.readTagFromDatabase(eventListActivity.this);
        }
    };

    /**
     * Scrolls to today's section or, when today has no notes, to the first later section, clamped
     * to the last one. Example with keys 100, 105 and 110 and today 107: keys 100 and 105 are not
     * greater, so section becomes 2, the 110 section.
     */
    View.OnClickListener todayBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClassUpApplication singleton = ClassUpApplication.getInstance();
            String timestamp = ClassUpUtil.getTimestamp();
            String today_key = ClassUpUtil.getKeyForNote(eventListActivity.this, timestamp);
            int section = 0;
            int row = 0;
            // Keys are compared as int after parseInt, so they must be numeric strings that fit in
            // an int.
            if (singleton.selectedClassAllNotes.get(today_key) == null) {
                // 오늘 노트가 없으면 오늘 이후 첫 섹션의 위치로 이동
                section = 0;
                for (String key : sorted_arr) {
                    if (Integer.parseInt(key) > Integer.parseInt(today_key)) {
                        break;
                    }
                    section++;
                }
                // Today after every key leaves section equal to the size; it is moved back to the
                // last section.
                if (section >= sorted_arr.size()) {
                    section--;
                }
            } else {
                // An empty key list makes getLast or getFirst throw NoSuchElementException, which
                // is caught and leaves section at 0.
                try {
                    String last_key = sorted_arr.getLast();
                    String first_key = sorted_arr.getFirst();
                    // Today outside the loaded key range triggers a fresh database read around now
                    // before the section is looked up.
                    if (Integer.parseInt(last_key) < Integer.parseInt(today_key)
                            || Integer.parseInt(first_key) > Integer.parseInt(today_key)) {
                        ClassUpDbUtil.readSubjectNoteFromDatabase(eventListActivity.this, server_id, timestamp, 1);
                        sorted_arr = makeSortedArr();
                    }
                    // indexOf gives -1 if today is still absent, and the scroll is then skipped.
                    section = sorted_arr.indexOf(today_key);
                } catch (NoSuchElementException e) {
                }
            }
            if (row >= 0 && section >= 0) {
                mAdapter.getItemCount();
                int position = mAdapter.getAbsolutePosition(section, row);
                Log.d("TAG", "today pos : " + position);
                // Row 0 with a position of at least 1 steps back one item so the section header is
                // at the top too; for example position 8 becomes 7.
                if (row == 0 && position >= 1) {
                    position--;
                }
                ((LinearLayoutManager) mListView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                // The app bar collapses and the rotation built up by scrolling is reset to 0.
                appbar.setExpanded(false);
                todayBtn.setRotation(0f);
            }
        }
    };

    /**
     * Sets up the screen: binds views, reads server_id, prepares collections and listeners, loads
     * notes around now from the database into the shared map, and builds both adapters with the
     * personal one attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ClassUpApplication singleton = ClassUpApplication.getInstance();
        setContentView(R.layout.event_list);

        ButterKnife.bind(this);

        // The launching intent must carry extras with server_id; getExtras returning null would
        // throw here.
        server_id = getIntent().getExtras().getString("server_id");
        people = new LinkedList<>();
        notices = new LinkedList<>();

        httpContainer = new HttpContainer();
        httpContainer.setHttpContainerListener(httpContainerListener);
        linkClicked = false;
        isFirstView = true;
        searchTagResult = new LinkedList<>();
        searchSlashResult = new LinkedList<>();
        registeredPrefixes = new String[]{"@", "#", "/"};
        recent_code = -1;
        uriDict = new HashMap<>();
        // Must run after ButterKnife.bind since it writes to bound views; it calls finish when no
        // stored subject matches, but onCreate still continues.
        updateSubjectField();
        addBtn.setEnabled(false);//default when not entered any character

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        todayBtn.setOnClickListener(todayBtnPressed);

        ImageButton calendarBtn = (ImageButton) findViewById(R.id.calendarBtn);
        calendarBtn.setOnClickListener(calendarBtnPressed);

        alwaysTodayBtn.setOnClickListener(alwaysTodayBtnPressed);

        ImageButton photoBtn = (ImageButton) findViewById(R.id.photoBtn);
        photoBtn.setOnClickListener(photoBtnPressed);

        ImageButton tagBtn = (ImageButton) findViewById(R.id.tagBtn);
        tagBtn.setOnClickListener(tagBtnPressed);

        linkCopyTextBtn.setOnClickListener(linkCopyBtnPressed);
        linkCopyBtn.setOnClickListener(linkCopyBtnPressed);

        // Touching the input collapses the app bar when there are no notes; returning false lets
        // the text field handle the touch as usual.
        inputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ClassUpApplication singleton = ClassUpApplication.getInstance();
                if (singleton.selectedClassAllNotes.size() == 0)
                    appbar.setExpanded(false);

                return false;
            }
        });
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int before, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int before, int i1, int i2) {
            }

            // On each edit: refresh suggestions, re-parse the event command, then enable add only
            // when there is text beyond a schedule command and one separator. Example: a command
            // at 0 of length 15 needs more than 16 characters; text of length 16 stays disabled.
            @Override
            public void afterTextChanged(Editable editable) {
                inputText.showSuggestions(registeredPrefixes);
                checkEventInput();

                if (editable.toString().length() != 0) {
                    if (data.eventType == EventType.ScheduleEventType) {
                        if (editable.toString().length() <= (data.event_range.location + data.event_range.length + 1)) {
                            addBtn.setEnabled(false);
                        } else {
                            addBtn.setEnabled(true);
                        }
                    } else {
                        addBtn.setEnabled(true);
                    }
                } else {
                    addBtn.setEnabled(false);
                }
            }
        });

        // Receives the word under the cursor and its range; a non-empty prefix and word record the
        // state and go to handleProcessedWord, anything else closes suggestions.
        inputText.setCompletionListener(new AutoCompleteEditText.CompletionListener() {
            @Override
            public void onCompletionSet(String prefixString, String word, TextSelection wordRange) {
                if (prefixString.length() > 0 && word.length() > 0) {
                    foundPrefix = prefixString;
                    // Example: word "#mat" with prefix "#" gives foundWord "mat" and a prefix
                    // range starting at the word start with length 1.
                    foundWord = word.substring(prefixString.length());
                    foundPrefixRange = new TextSelection(wordRange.start, prefixString.length());

                    handleProcessedWord(word, wordRange);
                } else {
                    cancelAutoCompletion();
                }
            }

            @Override
            public void cancelation() {
                cancelAutoCompletion();
            }
        });
        addBtn.setOnClickListener(addBtnPressed);

        countText = (TextView) findViewById(R.id.countText);

        // Badge rule: a newest notice time (SA) later than the last seen one (Last) shows the new
        // mark. Both default to thirteen zeros, which parse to 0, so a subject with no stored
        // times shows no badge.
        String timestamp = singleton.prefs.getString("SA:"+ server_id, "0000000000000");
        String last_timestamp = singleton.prefs.getString("Last:"+ server_id, "0000000000000");
        if (Long.parseLong(timestamp)>Long.parseLong(last_timestamp))
        {
            newImage.setVisibility(View.VISIBLE);
        }
        else
        {
            newImage.setVisibility(View.GONE);
        }
        // Every screen opens on the personal board.
        myNoteTypeBtn.setImageResource(R.drawable.ic_class_note_menu_note_on);
        bulletinType = NoteKind.MyNoteType;

        mateImageWrapper = (RelativeLayout) findViewById(R.id.mateImageWrapper);
        // Opens the member list for this subject with type 0 and its name.
        mateImageWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("server_id", server_id);
                bundle.putInt("type", 0);
                bundle.putString("subject_name", subjectName);

                Intent intent = new Intent(eventListActivity.this, getSubjectPeopleActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mListView = (RecyclerView)findViewById(R.id.pull_refresh_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(mLayoutManager);

        // Fills the shared map with this subject's notes around the current time; it must precede
        // makeSortedArr, which reads the map's keys.
        ClassUpDbUtil.readSubjectNoteFromDatabase(this, server_id, ClassUpUtil.getTimestamp(),1);
        sorted_arr = makeSortedArr();
        mAdapter = new eventCustomAdapter(sorted_arr);
        // Both adapters are built now, but only the personal one is attached; bulletinTypePressed
        // swaps them.
        mAdapter2 = new noticeCustomAdapter(notices);
        mListView.setAdapter(mAdapter);

        // On scroll in the personal board: rotates the today button by scroll direction and loads
        // more notes from the database when ten or fewer remain beyond the visible one in the
        // scroll direction. The shown board's offset is summed at the end.
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final ClassUpApplication singleton = ClassUpApplication.getInstance();
                final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int firstVisibleItem = manager.findFirstVisibleItemPosition();

                if (bulletinType == NoteKind.MyNoteType)
                {
                    // Stale section or row values after the map changed end in one of the caught
                    // index or null exceptions; the callback then stops quietly until the next
                    // scroll.
                    try {
                        // Maps the first visible adapter position to a section and a row relative
                        // to it.
                        ItemCoord coord = mAdapter.getRelativePosition(firstVisibleItem);
                        IndexPath currentPath = new IndexPath(coord.section(), coord.relativePos());

                        // A negative row means the first visible item is not a note row; the
                        // callback returns before paging and before the offset is summed.
                        if (currentPath.row < 0)
                            return;


                        if (rotationPath == null) {
                            rotationPath = new IndexPath(currentPath.section, currentPath.row);
                        }

                        // rotate the today button along with the scroll direction
                        if (rotationPath.section > currentPath.section) {
                            // Moving to an earlier section, that is scrolling up, turns the button
                            // 5 degrees forward, a later section 5 back. Example: from (3, 2) to
                            // (2, 7) adds 5 degrees.
                            todayBtn.setRotation(todayBtn.getRotation() + 5);
                        } else if (rotationPath.section < currentPath.section) {
                            todayBtn.setRotation(todayBtn.getRotation() - 5);
                        } else {
                            // Within the same section the row decides; an unchanged row leaves the
                            // rotation as it is.
                            if (rotationPath.row > currentPath.row) {
                                todayBtn.setRotation(todayBtn.getRotation() + 5);
                            } else if (rotationPath.row < currentPath.row) {
                                todayBtn.setRotation(todayBtn.getRotation() - 5);
                            }
                        }
                        rotationPath = new IndexPath(currentPath.section, currentPath.row);

                        // This local list bounds the loops while the keys themselves are read from
                        // the field; both come from the same map here.
                        final LinkedList<String> sorted_arr = makeSortedArr();
                        int sum = 0;
                        if (sorted_arr.size() != 0) {
                            // dy of 0 or more counts the notes below the visible one; negative dy
                            // counts the notes above.
                            if (dy >= 0) {
                                if (isBottomLoadMore == false) {
                                    for (int i = currentPath.section; i < sorted_arr.size(); i++) {
                                        Log.d("eventListActivity", "i : " + i + ", sorted_arr : " + sorted_arr.size());
                                        String key = eventListActivity.this.sorted_arr.get(i);
                                        LinkedList<Note> values = singleton.selectedClassAllNotes.get(key);

                                        if (i == currentPath.section) {
                                            // The visible section contributes the rows after the
                                            // visible one; example: 5 notes with row 1 visible
                                            // gives 3, then each later section adds its full size.
                                            sum = values.size() - currentPath.row - 1;
                                        } else {
                                            sum += values.size();
                                        }
                                    }

                                    // Ten or fewer notes remain, so the next page is read, but
                                    // only when the database reports further notes after the last
                                    // loaded one.
                                    if (sum <= 10) {
                                        String last_key = sorted_arr.getLast();
                                        LinkedList<Note> last_value = singleton.selectedClassAllNotes.get(last_key);
                                        Note last_note = last_value.getLast();

                                        if (ClassUpDbUtil.getSubjectNotesCount(eventListActivity.this, server_id, last_note.dateMillis, 2) != 0) {
                                            isBottomLoadMore = true;
                                            // Mode 2 with the last note's time adds the later
                                            // notes to the shared map; mode 0 with the first
                                            // note's time is used below for earlier notes.
                                            ClassUpDbUtil.readSubjectNoteFromDatabase(eventListActivity.this, server_id, last_note.dateMillis, 2);

                                            // Posted so the adapter update happens after this
                                            // scroll callback. It totals notes before and after
                                            // rebuilding the keys; the difference is announced as
                                            // inserted after the old total. Example: 40 notes
                                            // before and 55 after inserts 15 at 40.
                                            recyclerView.post(new Runnable()//use when your data is prepared
                                            {
                                                public void run()
                                                {
                                                    ClassUpApplication singleton = ClassUpApplication.getInstance();
                                                    int section_sum = 0;
                                                    for (String key : eventListActivity.this.sorted_arr) {
                                                        LinkedList<Note> values = singleton.selectedClassAllNotes.get(key);
                                                        section_sum += values.size();
                                                    }

                                                    eventListActivity.this.sorted_arr = makeSortedArr();

                                                    int afterSection_sum = 0;
                                                    for (String key : eventListActivity.this.sorted_arr) {
                                                        LinkedList<Note> values = singleton.selectedClassAllNotes.get(key);
                                                        afterSection_sum += values.size();
                                                    }

                                                    mAdapter.setSorted_keys(eventListActivity.this.sorted_arr);
                                                    mAdapter.notifyItemRangeInserted(section_sum, afterSection_sum - section_sum);
                                                }
                                            });
                                            // The flag is cleared right after the update is
                                            // posted, so it guards only this callback.
                                            isBottomLoadMore = false;
                                        }
                                    }
                                }
                            } else {
                                if (isTopLoadMore == false) {
                                    for (int i = currentPath.section; i >= 0; i--) {
                                        String key = sorted_arr.get(i);
                                        LinkedList<Note> values = singleton.selectedClassAllNotes.get(key);

                                        if (i == currentPath.section) {
                                            // Rows up to and including the visible one count as
                                            // above; example: row 2 gives 3, then each earlier
                                            // section adds its size.
                                            sum = currentPath.row + 1;
                                        } else {
                                            sum += values.size();
                                        }
                                    }

                                    if (sum <= 10) {
                                        String first_key = sorted_arr.getFirst();
                                        LinkedList<Note> first_value = singleton.selectedClassAllNotes.get(first_key);
                                        Note first_note = first_value.getFirst();

                                        if (ClassUpDbUtil.getSubjectNotesCount(eventListActivity.this, server_id, first_note.dateMillis, 0) != 0) {
                                            isTopLoadMore = true;
                                            ClassUpDbUtil.readSubjectNoteFromDatabase(eventListActivity.this, server_id, first_note.dateMillis, 0);

                                            // Same before-and-after count as the bottom load, but
                                            // the new notes come first, so they are announced as
                                            // inserted at 0; the top flag is cleared only when
                                            // this runs.
                                            recyclerView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ClassUpApplication singleton = ClassUpApplication.getInstance();
                                                    int section_sum = 0;
                                                    for (String key : eventListActivity.this.sorted_arr) {
                                                        LinkedList<Note> values = singleton.selectedClassAllNotes.get(key);
                                                        section_sum += values.size();
                                                    }

                                                    eventListActivity.this.sorted_arr = makeSortedArr();

                                                    int afterSection_sum = 0;
                                                    for (String key : eventListActivity.this.sorted_arr) {
                                                        LinkedList<Note> values = singleton.selectedClassAllNotes.get(key);
                                                        afterSection_sum += values.size();
                                                    }

                                                    mAdapter.setSorted_keys(eventListActivity.this.sorted_arr);
                                                    mAdapter.notifyItemRangeInserted(0, afterSection_sum - section_sum);
                                                    isTopLoadMore = false;
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    }catch (NullPointerException | ArrayIndexOutOfBoundsException e){
                    }catch(IndexOutOfBoundsException e)
                    {
                    }
                }
                // Reached for the notice board too, so each board keeps its own offset.
                if (bulletinType == NoteKind.MyNoteType)
                {
                    noteOffset += dy;
                }
                else
                {
                    noticeOffset += dy;
                }
            }
        });

        // The tag adapter starts with all known tags; the slash adapter gets the day-of-week words
        // together with the tag list, and its type 2 selects slash items.
        searchTagResult.addAll(singleton.myTags);
        mACTagAdapter = new TagAutoCompleteCustomAdapter(searchTagResult,1);

        searchSlashResult.addAll(ClassUpController.mDayOfWeek);
        mACSlashAdapter = new TagAutoCompleteCustomAdapter(null, searchTagResult, searchSlashResult,2);

        // Picking a suggestion reads the tag or slash word by position from the list of the
        // adapter in use, then replaces the typed word while keeping its prefix.
        autoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key;
                if (parent.getAdapter().equals(mACTagAdapter))
                {
                    TagCount tag = searchTagResult.get(position);
                    key = tag.tag;
                }
                else {
                    key = searchSlashResult.get(position);
                }
                if (data == null) {
                    data = new Schedule(eventListActivity.this);
                }

                acceptAutoCompletionWithStringAndKeepPrefix(key, true);
            }
        });

        // The empty view starts with the personal board's texts; bulletinTypePressed swaps them
        // for the notice board's.
        empty = (RelativeLayout)findViewById(R.id.empty);
        emptyTitle = (TextView)empty.findViewById(R.id.emptyTitle);
        emptyTitle.setText(getString(R.string.eventList_EmptyTitle));
        emptyInfo = (TextView)empty.findViewById(R.id.emptyInfo);
        emptyInfo.setText(getString(R.string.eventList_EmptyInfo));
    }

    /**
     * On each resume: refreshes tags and subject fields, sends invalid users or subjects to the
     * sync screen on the first view, loads members once, reloads notes and scrolls to the returned
     * position on the first view, then syncs the active board and retries failed image uploads.
     */
    @Override
    public void onResume() {
        super.onResume();
        final ClassUpApplication singleton = ClassUpApplication.getInstance();
        linkClicked = false;
        ClassUpDbUtil.readTagFromDatabase(this);

        updateSubjectField();
        if (bulletinType == NoteKind.MyNoteType)
        {
            inputText.setHint("@"+subjectName);
        }
        else
        {
            inputText.setHint(getString(R.string.ShareClass));
        }

        if (isFirstView)
        {
            // No logged-in user or no real subject on the first view opens the sync screen with
            // the matching flag and returns, so nothing else in this method runs.
            if (singleton.userId <= 0 || server_id == null || server_id.equals("0")) {
                Bundle bundle = new Bundle();
                if (singleton.userId <= 0)
                    bundle.putBoolean("isInvalidUser", true);
                else
                    bundle.putBoolean("isInvalidSubject", true);

                Intent intent = new Intent(this, SyncAppActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);

                startActivity(intent);
                return;
            }
        }

        // Members are requested only on the first view and only while the list is empty; the
        // type-0 reply is drawn by InnerHandler.
        if (isFirstView){
            String q_url = "https://www.app-server.example/subjects/get_enroll_people?"
                    +"subject[subject_id]="+server_id
                    +"&subject[user_id]="+ singleton.userId + "&isMobile=1";
            if (people.size() == 0)
            {
                mThread = new loadingThread(q_url,0);
                mThread.start();
            }
        }

        if (isFirstView) {
            // The returned path is the position to show; the scroll is posted 100 ms later so the
            // list has laid out the new data, and row 0 backs up one item so its header shows.
            final IndexPath path = ClassUpDbUtil.readSubjectNoteFromDatabase(this, server_id, ClassUpUtil.getTimestamp(), 1);
            sorted_arr = makeSortedArr();
            mAdapter.notifyDataSetChanged();

            int count = mAdapter.getItemCount();

            if (singleton.selectedClassAllNotes.size() != 0)
            {
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int count = mAdapter.getItemCount();
                        int position = mAdapter.getAbsolutePosition(path.section, path.row);
                        if (path.row == 0 && position >= 1)
                            position -= 1;
                        ((LinearLayoutManager) mListView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                        appbar.setExpanded(false);
                    }
                }, 100);
            }
        }
        else {
            sorted_arr = makeSortedArr();
            mAdapter.notifyDataSetChanged();
        }

        // Personal board: before the first full sync finishes, the whole list is downloaded;
        // afterwards only unprocessed local changes are read and posted. The notice board
        // refetches its notices.
        if (bulletinType == NoteKind.MyNoteType) {
            if (singleton.prefs.getBoolean("isFirstSyncFinishedNewNote", false) == false) {
                initializeNoteData();
            } else {
                ClassUpDbUtil.readUnprocessedAllNoteFromDatabaseWithType(this, 1);

                postNote();
            }
        }
        else {
            getNotices();
        }

        // Image uploads left over from earlier failures are queued again, for notes and for
        // notices.
        UploadImageProcess.makeFailedDatas();
        UploadImageProcess.uploadDatas(this);

        UploadImageProcess.makeFailedNoticeDatas();
        UploadImageProcess.uploadNoticeDatas(this);

        // The empty view follows whichever board is active.
        if (bulletinType == NoteKind.MyNoteType) {
            if (singleton.selectedClassAllNotes.size() != 0)
            {
                empty.setVisibility(View.GONE);
            }
            else {

                empty.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (notices.size() != 0) {
                empty.setVisibility(View.GONE);
            }
            else {
                empty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Saves the camera URI and request code only while a capture is pending (recent_code 0); other
     * flows keep no state across recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (recent_code == 0) {
            if (output != null) {
                outState.putString("output", output.toString());
            }
            outState.putInt("requestCode", recent_code);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Restores the camera URI only when the saved request code is 0; otherwise nothing is
        // restored.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.getInt("requestCode", -1) == 0) {
            // The camera result itself arrives at this new instance afterwards, and its handler
            // relies on the restored output URI.
            output = Uri.parse(savedInstanceState.getString("output"));
            recent_code = savedInstanceState.getInt("requestCode", -1);
        }
    }

    /**
     * Stops image transfers whenever the screen leaves the foreground; onResume restarts the
     * upload queues.
     */
    @Override
    public void onPause() {
        super.onPause();
        UploadImageProcess.clearTransfer();
    }

    /**
     * Reloads subjects from the database and fills the header from every stored row of this
     * subject in the current timetable: name, professor and colour from the first row, and all
     * meeting times joined with " / ". It also reads the board this subject joined and derives the
     * share code.
     */
    public void updateSubjectField(){
        ClassUpApplication application = ClassUpApplication.getInstance();

        // Current timetable id; rows of the same subject in other timetables are ignored here.
        String table_id = application.prefs.getString("main_server_id","0");

        // 저장한 Subject Information 모두 읽어오기.
        ClassUpDbUtil.readAllSubjectFromDatabase(this);
        LinkedList<Subject> sDatas = new LinkedList();
        for(Subject sd : application.allSubjects){
            if(sd.unique_id.equals(server_id) && sd.table_id.equals(table_id))
                sDatas.add(sd);
        }


        // No match closes the screen; the header is left as it was.
        if(sDatas.size() <= 0) // Exception
        {
            this.finish();
        }
        else{
            // The first row supplies the name, professor, share uuid and colour for the header.
            Subject sData = sDatas.get(0);
            subjectName = sData.subjectName;
            String times = "";
            // Each row contributes up to five day slots; a slot with a null day is skipped.
            // Example: rows with Mon and Wed slots and one with a Fri slot give "Mon 09:00 ~ 10:30
            // A101 / Wed … / Fri …" with localized names and times.
            for(int i=1; i<=sDatas.size(); i++){
                Subject sd = sDatas.get(i-1);

                times += (i > 1 ? " / " : "") + matchingDayWith(sd.firstDay,sd.firstStartTime,sd.firstEndTime) + " " + sd.firstRoom;
                if(sd.secondDay != null)
                    times += " / " + matchingDayWith(sd.secondDay,sd.secondStartTime, sd.secondEndTime) + " " + sd.secondRoom;
                if(sd.thirdDay != null)
                    times += " / " + matchingDayWith(sd.thirdDay,sd.thirdStartTime,sd.thirdEndTime) + " " + sd.thirdRoom;
                if(sd.fourthDay != null)
                    times += " / " + matchingDayWith(sd.fourthDay,sd.fourthStartTime,sd.fourthEndTime) + " " + sd.fourthRoom;
                if(sd.fifthDay != null)
                    times += " / " + matchingDayWith(sd.fifthDay,sd.fifthStartTime,sd.fifthEndTime) + " " + sd.fifthRoom;
            }

            // setSelected(true) is what lets a TextView with marquee ellipsizing scroll; the
            // layout decides whether it is one.
            timeText.setText(ClassUpUtil.convertToLocale(times));
            timeText.setSelected(true);

            eventTitle.setText(subjectName);
            profTitle.setText(sData.classProf);

            String copyTitle = getString(R.string.InviteViaLink);
            // A uuid already stored with the subject lets the link button skip creating one.
            if(sData.uuid!=null)
                uuid = sData.uuid;
            // The row's notice_subject_id names the board this subject joined; no row or a null
            // value keeps the empty string, meaning its own board. The cursor is closed in both
            // cases.
            Cursor board = TimetableDatabase.getInstance(this).query(table_id, server_id, new String[]{"notice_subject_id"});
            if (board != null && board.moveToFirst() && board.getString(0) != null)
                noticeSubjectId = board.getString(0);
            if (board != null) board.close();
            // Encodes the board id, falling back to server_id, with the DEFAULT flags, which end
            // the Base64 text with a line break.
            noticeCodeBase64 = Base64.encodeToString(("".equals(noticeSubjectId) ? server_id : noticeSubjectId).getBytes(), Base64.DEFAULT);
            linkCopyTextBtn.setText(copyTitle);

            // Removing before adding keeps a single registration although onCreate and onResume
            // both call this method.
            appbar.removeOnOffsetChangedListener(onOffsetChanged);
            appbar.addOnOffsetChangedListener(onOffsetChanged);

            GradientDrawable gd;
            if(sData.color > 110){
                gd = ClassUpUtil.colorWithInt(sData.color);
            }
            else {
                gd = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{ClassUpApplication.gradientStartColors[sData.color], ClassUpApplication.gradientEndColors[sData.color]});
            }
            gd.setCornerRadius(0f);
            // Paints the tab bar with the same gradient as the toolbar scrim.
            tabbar.setBackgroundDrawable(gd);
        }
    }

    /**
     * Starts a full download of the user's notes: without a logged-in user it opens the sync
     * screen instead; otherwise it shows the sync dialog when the window has focus and queues a
     * GET whose reply SaveDataTask stores.
     */
    public void initializeNoteData(){
        ClassUpApplication application = ClassUpApplication.getInstance();
        if(application.userId <= 0){
            // 로그인 되어있지 않은 경우.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isInvalidUser",true);
            Intent intent = new Intent(this, SyncAppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            startActivity(intent);
        }else {
            // An existing dialog is reused with its text reset rather than built again.
            if (dialog == null)
                dialog = new MaterialDialog.Builder(this).content(getString(R.string.Progress_SyncNoteForUpdate))
                        .progress(true, 0).progressIndeterminateStyle(true).build();
            else
                dialog.setContent(getString(R.string.Progress_SyncNoteForUpdate));
            if (dialog != null && !dialog.isShowing() && this.hasWindowFocus()) {
                dialog.show();
            }

            String addr;
            addr = "https://www.app-server.example/all_notes/" + application.userId + "/get_notes?version=2";
            HttpData httpData = new HttpData(addr, "GET");
            // The reply passes through httpContainerListener into SaveDataTask's GET branch, which
            // writes every note row.
            httpContainer.addHttpData(httpData);
        }
    }

    /**
     * Switches boards on a tab tap: sets the type and tab icons, the empty view, the hint and the
     * adapter, starts that board's sync and upload retries, and restores that board's scroll
     * offset 500 ms later, after the new adapter has laid out.
     */
    public void bulletinTypePressed(View v){
        ClassUpApplication application = ClassUpApplication.getInstance();
        if (v.getId() == R.id.myNoteTypeBtn) {
            bulletinType = NoteKind.MyNoteType;
            noticeTypeBtn.setImageResource(R.drawable.ic_class_note_menu_notice_off);
            ((ImageView) v).setImageResource(R.drawable.ic_class_note_menu_note_on);
            if (application.selectedClassAllNotes.size() != 0)
                empty.setVisibility(View.GONE);
            else
                empty.setVisibility(View.VISIBLE);

            alwaysTodayBtn.setVisibility(View.VISIBLE);
            inputText.setHint("@" + subjectName);
            mListView.setAdapter(mAdapter);

            // Same choice as in onResume: full download before the first sync, otherwise post
            // unprocessed changes.
            if(application.prefs.getBoolean("isFirstSyncFinishedNewNote",false)==false){
                initializeNoteData();
            }else{
                ClassUpDbUtil.readUnprocessedAllNoteFromDatabaseWithType(this,1);
                postNote();
            }

            UploadImageProcess.makeFailedDatas();
            UploadImageProcess.uploadDatas(this);

            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.scrollBy(0,(int)noteOffset);
                }
            },500);

            UploadImageProcess.makeFailedDatas();
            UploadImageProcess.uploadDatas(this);

            emptyTitle.setText(getString(R.string.eventList_EmptyTitle));
            emptyInfo.setText(getString(R.string.eventList_EmptyInfo));
        }
        else {
            bulletinType = NoteKind.NoticeType;
            myNoteTypeBtn.setImageResource(R.drawable.ic_class_note_menu_note_off);
            ((ImageView) v).setImageResource(R.drawable.ic_class_note_menu_notice_on);
            if (notices.size() != 0)
                empty.setVisibility(View.GONE);
            else
                empty.setVisibility(View.VISIBLE);

            // The always-today button is hidden on the notice board, whose command pattern does
            // not match the always-today word.
            alwaysTodayBtn.setVisibility(View.GONE);
            inputText.setHint(this.getString(R.string.ShareClass));
            // The notice adapter keeps its list between switches, so earlier notices show until
            // getNotices gets its reply.
            mListView.setAdapter(mAdapter2);
            getNotices();

            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.scrollBy(0,(int)noticeOffset);
                }
            },500);

            UploadImageProcess.makeFailedNoticeDatas();
            UploadImageProcess.uploadNoticeDatas(this);
            // The notice board's empty view shows the share prompt with no second line.
            emptyTitle.setText(this.getString(R.string.ShareClass));
            emptyInfo.setText("");
        }
    }

    /**
     * Prepares an empty JPEG file in the app's external pictures folder and starts the camera with
     * it as output; the result returns as request 0.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void showCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Without an external files directory nothing starts.
        if (storageDir == null)
            return;
        if(!storageDir.exists())  storageDir.mkdirs();

        // The name combines the current timestamp and "_noteImage.jpeg", so consecutive captures
        // get different files.
        File temp = new File(storageDir.getAbsolutePath() + "/" + ClassUpUtil.getTimestamp() + "_noteImage.jpeg");
        try {
            temp.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(temp != null){
            output = Uri.fromFile(temp);
            // API 22 and later pass a content URI from the FileProvider authority, earlier
            // versions the file URI itself; output keeps the file URI in both cases for
            // onActivityResult.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            {
                Uri tempUri = FileProvider.getUriForFile(this,"com.evvevan.android.fileprovider",temp);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,tempUri);
            }
            else
            {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,output);
            }
            // Set before starting so onSaveInstanceState keeps output if the activity is destroyed
            // behind the camera.
            recent_code = 0;
            startActivityForResult(intent,0);
        }
    }

    /**
     * After storage permission: a photo-button press shows a choice between camera and the
     * multi-picker; any other caller gets a success broadcast.
     */
    @NeedsPermission(value={Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showWriteExternalStorage() {
        if(photoPressed){
            // Cleared at once so a later grant from another path broadcasts instead of reopening
            // the picker.
            photoPressed = false;
            new MaterialDialog.Builder(this)
                    .items(getString(R.string.TakePhoto),getString(R.string.GetPhoto))
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            if(which == 0){
                                // Camera permission is checked next; once granted, showCamera
                                // runs.
                                eventListActivityPermissionsDispatcher.showCameraWithPermissionCheck(eventListActivity.this);
                            }else{
                                Intent intent = new Intent("classup.ACTION_MULTIPLE_PICK");
                                intent.putExtra("pic_cnt",0);
                                // The picker's result returns as request 1 with the chosen paths
                                // in "all_path".
                                recent_code = 1;
                                startActivityForResult(intent,1);
                            }
                        }
                    })
                    .show();
        }
        else{
            // Callers other than the photo button are told of the grant through this broadcast
            // action.
            Intent intent = new Intent("com.evvevan.ClassUp.SEND_PERMISSION_SUCCESS");
            sendBroadcast(intent);
        }
    }

    /**
     * Explains the camera permission before asking again. Either answer turns the first-never-ask
     * preference back to true, so the next never-ask result is again treated as the first one and
     * stays silent.
     */
    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationaleForCamera(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.CameraPermissionTitle))
                .setMessage(getString(R.string.CameraPermissionMessage))
                .setPositiveButton(getString(R.string.PermissionAllow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        ClassUpApplication applicationInstance = ClassUpApplication.getInstance();
                        if(!applicationInstance.prefs.getBoolean("isFirstCameraPermissionNeverAsk",true)){
                            applicationInstance.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk",true);
                            applicationInstance.prefsEditor.commit();
                        }
                        request.proceed();
                    }
                })
                .setNegativeButton(getString(R.string.PermissionDeny), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        ClassUpApplication applicationInstance = ClassUpApplication.getInstance();
                        if(!applicationInstance.prefs.getBoolean("isFirstCameraPermissionNeverAsk",true)){
                            applicationInstance.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk",true);
                            applicationInstance.prefsEditor.commit();
                        }
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @OnPermissionDenied(value={Manifest.permission.CAMERA})
    void showDeniedForCamera() {
        //사진촬영 포기됨
    }

    /**
     * Never-ask handling: the first time only records it in the preference; later times show a
     * dialog that can open the app's system settings. If the rationale can still be shown, only a
     * log line is written.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showNeverAskForCamera() {
        ClassUpApplication applicationInstance = ClassUpApplication.getInstance();
        if( ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ){
            Log.d("TAG","here~!!");
        }
        else{
            // 다시 안물어보기 처음.
            if(applicationInstance.prefs.getBoolean("isFirstCameraPermissionNeverAsk",true)){
                applicationInstance.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk",false);
                applicationInstance.prefsEditor.commit();
            }
            else{
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.CameraPermissionTitle))
                        .setMessage(getString(R.string.CameraPermissionMessage) + "\n\n" + getString(R.string.CameraPermissionDenyNeverAskMessage))
                        .setPositiveButton(getString(R.string.PermissionAppSettings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(@NonNull DialogInterface dialog, int which) {
                                // Opens this app's details page in system settings, where the
                                // permission can be switched on.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package",getPackageName(),null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(getString(R.string.PermissionNotNow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(@NonNull DialogInterface dialog, int which) {
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    /**
     * Same rationale flow as for the camera, with the storage texts and their own preference key.
     */
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showRationaleForWriteExternalStorage(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.WriteExternalStoragePermissionTitle))
                .setMessage(getString(R.string.WriteExternalStoragePermissionMessage))
                .setPositiveButton(getString(R.string.PermissionAllow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        ClassUpApplication applicationInstance = ClassUpApplication.getInstance();
                        if(!applicationInstance.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk",true)){
                            applicationInstance.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk",true);
                            applicationInstance.prefsEditor.commit();
                        }
                        request.proceed();
                    }
                })
                .setNegativeButton(getString(R.string.PermissionDeny), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        ClassUpApplication applicationInstance = ClassUpApplication.getInstance();
                        if(!applicationInstance.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk",true)){
                            applicationInstance.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk",true);
                            applicationInstance.prefsEditor.commit();
                        }
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @OnPermissionDenied(value={Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedForWriteExternalStorage() {
    }

    /**
     * Same never-ask flow as for the camera, with the storage texts and preference key.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showNeverAskForWriteExternalStorage() {
        ClassUpApplication applicationInstance = ClassUpApplication.getInstance();
        if( ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ){
            Log.d("TAG","here~!!");
        }
        else{
            // 다시 안물어보기 처음.
            if(applicationInstance.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk",true)){
                applicationInstance.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk",false);
                applicationInstance.prefsEditor.commit();
            }
            else{
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.WriteExternalStoragePermissionTitle))
                        .setMessage(getString(R.string.WriteExternalStoragePermissionMessage) + "\n\n" + getString(R.string.WriteExternalStoragePermissionDenyNeverAskMessage))
                        .setPositiveButton(getString(R.string.PermissionAppSettings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(@NonNull DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package",getPackageName(),null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(getString(R.string.PermissionNotNow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(@NonNull DialogInterface dialog, int which) {
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    /**
     * The generated dispatcher maps grant results to the annotated methods; without this call the
     * permission callbacks never fire.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // NOTE: delegate the permission handling to generated method
        eventListActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Finds the first event command in the input and records its text and range in data; personal
     * notes also accept the always-today word after a slash. Example: "hi Event(12345678) x"
     * matches at 3 with length 15.
     */
    public void checkEventInput(){

        if(data == null)
            data = new Schedule(this);

        TextSelection range = new TextSelection(0,0);
        Pattern pattern;
        if(bulletinType == NoteKind.MyNoteType){
            // Case-insensitive: "Event(" then two 8-12 digit numbers split by a slash, or one
            // number, or one number and a slash, each optionally followed by a slash and one
            // digit, then ")". The localized always-today word has its spaces removed before
            // matching after "/".
            pattern = Pattern.compile("(?i)(Event\\((\\d{8,12}\\/\\d{8,12}(\\/\\d){0,1}|\\d{8,12}(\\/\\d){0,1}|\\d{8,12}\\/(\\/\\d){0,1})\\)|\\/"+getString(R.string.AlwaysToday).replace(" ","")+")");
        }else{
            pattern = Pattern.compile("(?i)(Event\\((\\d{8,12}\\/\\d{8,12}(\\/\\d){0,1}|\\d{8,12}(\\/\\d){0,1}|\\d{8,12}\\/(\\/\\d){0,1})\\))");
        }

        Matcher matcher = pattern.matcher(inputText.getText().toString());
        if(matcher.find()){
            range.start = matcher.start();
            // range.end holds the match length, not its end index; JavaNSRange gets (location,
            // length).
            range.end = matcher.end()-matcher.start();

            data.setCommandStr(inputText.getText().toString().substring(range.start,range.start+range.end));
            data.event_range = new JavaNSRange(range.start, range.end);

            // A match selects the always-today button only for an always-today schedule; otherwise
            // the button state is left as it was.
            if(data.isAlwaysToday)
                alwaysTodayBtn.setSelected(true);
        }
        else{
            // No command clears the command string and deselects the button; event_range is not
            // touched here.
            data.setCommandStr(null);
            alwaysTodayBtn.setSelected(false);
        }
    }


    /**
     * Puts a schedule's display text into the input: empty input gets it plus a space; otherwise
     * the first command found is replaced, or the text is prepended when there is none. Either way
     * the text watcher then re-parses the input and resets event_range from the new text.
     */
    public void eventInputToEditText(Schedule data){
        this.data = data;
        alwaysTodayBtn.setSelected(data.isAlwaysToday);
        String text = inputText.getText().toString();
        if(text.length() == 0){
            // append fires the text watcher, which records the command range.
            inputText.append(this.data.expressedStr + " ");
        }
        else{
            TextSelection range = new TextSelection(0,0);
            Pattern pattern;
            if(bulletinType == NoteKind.MyNoteType){
                pattern = Pattern.compile("(?i)(Event\\((\\d{8,12}\\/\\d{8,12}(\\/\\d){0,1}|\\d{8,12}(\\/\\d){0,1}|\\d{8,12}\\/(\\/\\d){0,1})\\)|\\/"+getString(R.string.AlwaysToday).replace(" ","")+")");
            }else{
                pattern = Pattern.compile("(?i)(Event\\((\\d{8,12}\\/\\d{8,12}(\\/\\d){0,1}|\\d{8,12}(\\/\\d){0,1}|\\d{8,12}\\/(\\/\\d){0,1})\\))");
            }
            Matcher matcher = pattern.matcher(text);
            // Only the first command is located; its text is then replaced wherever it occurs.
            if(matcher.find()){
                range.start = matcher.start();
                range.end = matcher.end()-matcher.start();
                String cmd_s = text.substring(range.start,range.start+range.end);
                // String.replace swaps every occurrence of the matched text, not only the one at
                // range.start.
                text = text.replace(cmd_s,this.data.expressedStr);
            }else{
                // Without a command the display text goes in front with one space, and the range
                // covers just that text.
                text = this.data.expressedStr +" "+text;
                range.start = 0;
                range.end = this.data.expressedStr.length();
            }
            // This range is provisional; setText next fires the watcher, whose checkEventInput
            // overwrites event_range from the new text.
            this.data.event_range = new JavaNSRange(range.start, range.end);
            inputText.setText(text);
            inputText.setSelection(text.length());
        }
    }


    /**
     * Decides whether to suggest: closes suggestions when the cursor is at or before the prefix,
     * when the word range is empty or differs from the word's length, or when the word after the
     * prefix contains the prefix again; otherwise asks for matches. Example: "#ab#" cancels, since
     * "ab#" contains "#".
     */
    public void handleProcessedWord(String word, TextSelection wordRange){
        Log.d("TAG", "selectionEnd : "+inputText.getSelectionEnd()+", fprefix : "+foundPrefixRange.start);
        if (inputText.getSelectionEnd() <= foundPrefixRange.start) {
            cancelAutoCompletion();
        }
        else if(foundPrefix.length() > 0){
            // wordRange.end is used as a length here, as TextSelection is elsewhere in this class,
            // and it must equal the whole word's length.
            if( wordRange.end == 0 || wordRange.end != word.length() )
            {
                cancelAutoCompletion();
            }
            else if(
                    word.length() > 0 && foundWord.contains(foundPrefix)
                    )
            {
                cancelAutoCompletion();
            }
            else{
                didChangeAutoCompletionPrefixAndWord(foundPrefix,foundWord);
            }

        }
        else{
            cancelAutoCompletion();
        }
    }

    /**
     * Fills the matching list for the prefix: # searches tags, / searches day words only when the
     * slash is the first character of the input; an empty word lists everything. Any other prefix
     * or an empty result hides the list.
     */
    public void didChangeAutoCompletionPrefixAndWord(String prefix, String word) {
        ClassUpApplication applicationInstance = ClassUpApplication.getInstance();
        boolean show = false;
        int type =0;
        if(prefix.equals("#")){
            // Cleared first, since the find methods only append.
            searchTagResult.clear();
            if(word.length() > 0)
                findTagContainString(word);
            else
                searchTagResult.addAll(applicationInstance.myTags);

            // The list shows only with at least one match.
            if(searchTagResult.size()!= 0) show = true;
            type = 1;
        }
        else if(prefix.equals("/")){
            // A slash anywhere but position 0 leaves show false and type 0, which hides the list.
            if(foundPrefixRange.start == 0) {
                searchSlashResult.clear();
                if (word.length() > 0)
                    findSlashContainString(word);
                else
                    searchSlashResult.addAll(ClassUpController.mDayOfWeek);

                if (searchSlashResult.size() != 0) show = true;
                type = 2;
            }
        }
        showAutoCompletionView(show,type);
    }
 //연결을 담당할 thread

    public void showAutoCompletionView(boolean show, int type){
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        RelativeLayout.LayoutParams params;
        if (type == 1) { //type1이면 진짜 태그들에 대한 autocompl
            // When the tag adapter is attached only now, the height is left unchanged until the
            // next call.
            if (autoCompleteView.getAdapter() != null && autoCompleteView.getAdapter().equals(mACTagAdapter)) {
                mACTagAdapter.notifyDataSetChanged();
                // Example at density 2: one tag gives 88 px, two give 176 px; three or more are
                // capped at 264 px and scroll.
                if (mACTagAdapter.getCount() < 3) {
                    params = (RelativeLayout.LayoutParams) autoCompleteView.getLayoutParams();
                    //to adjust height of item when list small
                    params.height = mACTagAdapter.getCount() * (int) (44 * singleton.density);
                    autoCompleteView.setLayoutParams(params);
                } else {
                    params = (RelativeLayout.LayoutParams) autoCompleteView.getLayoutParams();
                    params.height = (int) (44 * singleton.density) * 3;
                    autoCompleteView.setLayoutParams(params);
                }
            } else {
                autoCompleteView.setAdapter(mACTagAdapter);
            }
        } else {

            if (autoCompleteView.getAdapter() != null && autoCompleteView.getAdapter().equals(mACSlashAdapter)) {
                mACSlashAdapter.notifyDataSetChanged();
            } else {
                autoCompleteView.setAdapter(mACSlashAdapter);
            }
            if (mACSlashAdapter.getCount() < 3) {
                params = (RelativeLayout.LayoutParams) autoCompleteView.getLayoutParams();
                //to adjust height of item when list small
                params.height = mACSlashAdapter.getCount() * (int) (44 * singleton.density);
                autoCompleteView.setLayoutParams(params);
            } else {
                params = (RelativeLayout.LayoutParams) autoCompleteView.getLayoutParams();
                params.height = (int) (44 * singleton.density) * 3;
                autoCompleteView.setLayoutParams(params);
            }
        }

        // Recorded before the layout change so hideAutoCompletionViewIfNeeded knows whether there
        // is anything to hide.
        autoCompleting = show;

        params = (RelativeLayout.LayoutParams) todayBtn.getLayoutParams();

        if (show) {
            autoCompleteLayout.setVisibility(View.VISIBLE);
            // removeRule exists from API 17; before that, addRule with anchor 0 clears the rule
            // before the new anchor is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // 4.2 버전 대응
                params.removeRule(RelativeLayout.ABOVE);
                params.addRule(RelativeLayout.ABOVE, R.id.autoCompleteLayout);
            } else {
                params.addRule(RelativeLayout.ABOVE, 0);
                params.addRule(RelativeLayout.ABOVE, R.id.autoCompleteLayout);
            }
        } else {
            autoCompleteLayout.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // 4.2 버전 대응
                params.removeRule(RelativeLayout.ABOVE);
                params.addRule(RelativeLayout.ABOVE, R.id.line2);
            } else {
                params.addRule(RelativeLayout.ABOVE, 0);
                params.addRule(RelativeLayout.ABOVE, R.id.line2);
            }
        }
    }

    /**
     * Resets the found word and hides the list; used whenever a completion is rejected, accepted
     * or the text is sent.
     */
    public void cancelAutoCompletion() {
        invalidateAutoCompletion();
        hideAutoCompletionViewIfNeeded();
    }

    /**
     * Clears the found prefix and word; the prefix range becomes (0, 0).
     */
    public void invalidateAutoCompletion() {
        foundPrefix = null;
        foundWord = null;
        foundPrefixRange = new TextSelection(0, 0);
    }

    /**
     * Hides only when the list is shown, so repeated cancels change no layout.
     */
    public void hideAutoCompletionViewIfNeeded() {
        if (autoCompleting) {
            showAutoCompletionView(false, -1);
        }
    }

    /**
     * Replaces the typed word with the chosen completion. Example: prefix range (4, 1) and
     * foundWord "ma": keeping the prefix replaces (5, 2), dropping it replaces (4, 3).
     */
    public void acceptAutoCompletionWithStringAndKeepPrefix(String completion, boolean keepPrefix) {
        // An empty completion changes nothing and leaves the suggestion state as it is.
        if (completion.length() == 0) {
            return;
        }

        // range of the text to replace: the found word, with or without its prefix
        int location = foundPrefixRange.start;
        if (keepPrefix) {
            location += foundPrefixRange.end;
        }
        int length = foundWord.length();
        if (!keepPrefix) {
            length += foundPrefixRange.end;
        }
        TextSelection replacementRange = new TextSelection(location, length);
        TextSelection newlocalSelectedRange = inputText.replaceRange(completion, replacementRange);

        // Text exactly one longer than the always-today word without spaces, that is "/" plus that
        // word, gets a trailing space so the command is separated, and the cursor moves past it.
        if(inputText.getText().toString().length() == getString(R.string.AlwaysToday).replace(" ","").length()+1){
            inputText.setText(inputText.getText().toString()+" ");
            if(inputText.getText().length() > newlocalSelectedRange.start){
                newlocalSelectedRange.start += 1;
            }
        }

        // The loop finds the first index, counting down, that equals the text length, so a
        // selection past the end is clamped to the end. Example: start 12 in a 10-character text
        // selects 10.
        if(newlocalSelectedRange.start > inputText.getText().length()){
            for(int i = newlocalSelectedRange.start ; i >=0 ; i--){
                if(i == inputText.getText().length()){
                    inputText.setSelection(i);
                    break;
                }
            }
        } else {
            inputText.setSelection(newlocalSelectedRange.start);
        }
        // The completion is done, so the state is reset and the list hidden.
        cancelAutoCompletion();
    }

    /**
     * Stores the typed personal note: builds a unique id from the user id and current timestamp,
     * turns schedule input into a ScheduleNote with the command stripped or a memo into a
     * ParcelableNote2, caches its content, writes it to the database, adds it to pendingNotes,
     * reloads and scrolls to it. The caller posts it afterwards.
     */
    public void sendNoteProcess(){
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        // The device timestamp serves as creation and update time, as the memo sort time and as
        // part of the unique id.
        String device_timestamp = ClassUpUtil.getTimestamp();
        String unique_id = singleton.userId+"_"+device_timestamp;
        String content = inputText.getText().toString();
        String start_schedule_timestamp = null;
        String end_schedule_timestamp = null;
        String repeat_timestamp = null;
        String sort_timestamp = null;
        int is_all_day = 0;
        int repeat_type = 0;
        int alert_type = 0;
        int note_type = 0;
        int is_facebook = 0;

        // The flag is 1 only when the current login is a social login.
        if (singleton.isFacebookLogin){ //true일 때만 1
            is_facebook = 1;
        }
        String subject_id = this.server_id;
        Note note = null;
        String subject_content;

        if(data.eventType == EventType.ScheduleEventType) {
            start_schedule_timestamp = data.start_schedule_timestamp;
            end_schedule_timestamp = data.end_schedule_timestamp;

            sort_timestamp = data.start_schedule_timestamp;
            if(data.isAllDay){
                is_all_day = 1;
            }
            repeat_timestamp = data.repeat_timestamp;
            // No end time marks an always-today schedule; its start is moved to midnight of the
            // selected date.
            if(end_schedule_timestamp == null || end_schedule_timestamp.length() == 0){
                Calendar cal = Calendar.getInstance();
                cal.setTime(data.selected_date);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                start_schedule_timestamp = Long.toString(cal.getTimeInMillis());
            }
            // The schedule's alertType must be set; its value is stored with the note.
            alert_type = data.alertType.value;

            note_type = 1;
            // Drops the command and the one separator after it. Example: "Event(12345678) buy
            // milk" with range (0, 15) leaves "buy milk".
            content = content.substring(data.event_range.location + data.event_range.length + 1);
            subject_content = content;

            note = new ScheduleNote(unique_id, unique_id, null, device_timestamp, device_timestamp, start_schedule_timestamp, subject_id, singleton.userId+"", singleton.userName, singleton.profileId, is_facebook, singleton.useOwnProfile,0,0,0,note_type,1,content, start_schedule_timestamp, end_schedule_timestamp, start_schedule_timestamp, end_schedule_timestamp,null, is_all_day, repeat_type, repeat_timestamp, null,0,subject_content, alert_type);

            if (alert_type != AlertType.NoneAlertType.value) {
            }

        } else if(data.eventType == EventType.MemoEventType){
            sort_timestamp = device_timestamp;
            subject_content = content;

            // Memos keep the whole input as content and use the device time for sorting.
            note = new ParcelableNote2(unique_id, unique_id, null, device_timestamp, device_timestamp, device_timestamp, subject_id, singleton.userId+"", singleton.userName, singleton.profileId, is_facebook, singleton.useOwnProfile,0,0,0,note_type,1,content,null,0, subject_content);
        }

        // Content is cached under the new unique id before any insert, keyed with the device
        // timestamp.
        NoteUtils.cacheNoteContent(this, content, unique_id, device_timestamp);

        // A schedule with an end is expanded by insertScheduleRange; other schedules and memos are
        // written as one 32-value row.
        if(note_type == 1) {
            if(end_schedule_timestamp != null && end_schedule_timestamp.length() != 0) {
                ScheduleNote sNote = (ScheduleNote)note;
                try {
                    // insertScheduleRange receives a clone rather than the note that goes into
                    // pendingNotes below.
                    NoteUtils.insertScheduleRange(this, sNote.start_schedule_timestamp, sNote.end_schedule_timestamp, (Note) sNote.clone(), ClassUpUtil.getTimestamp(), 1);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            } else {
                // Row order as in SaveDataTask: index 2, the server timestamp, is null until the
                // server confirms it; index 20 image key null, 21 picture count 0, 25 to 27 zero
                // (emoticon and status included), 28 the note type, 30 the sort time (schedule
                // start for events) and 31 the alert.
                classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(this);
                ArrayList<CharSequence> lists = new ArrayList<CharSequence>();
                lists.add(unique_id);
                lists.add(unique_id);
                lists.add(null);
                lists.add(device_timestamp);
                lists.add(device_timestamp);
                lists.add(subject_id);
                lists.add(singleton.userId+"");
                lists.add(singleton.userName);
                lists.add(singleton.profileId);
                lists.add(is_facebook + "");
                lists.add(singleton.useOwnProfile + "");
                lists.add(content); //11
                lists.add(start_schedule_timestamp); //12
                lists.add(end_schedule_timestamp); //13
                lists.add(start_schedule_timestamp); //14
                lists.add(end_schedule_timestamp);
                lists.add(null);
                lists.add(is_all_day + "");
                lists.add(repeat_type + "");
                lists.add(repeat_timestamp);
                lists.add(null); //20
                lists.add("0");
                lists.add(null);
                lists.add(null);
                lists.add(null);
                lists.add("0");
                lists.add("0");
                lists.add("0");
                lists.add(note_type+"");
                lists.add("1");
                if (note_type == 1) {
                    lists.add(start_schedule_timestamp);
                } else {
                    lists.add(sort_timestamp);
                }
                lists.add(alert_type+"");
                // Written with the same createData target 12 as every note row in this file.
                dbAdapter.createData(lists, 12);
            }
        } else {
            classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(this);
            ArrayList<CharSequence> lists = new ArrayList<CharSequence>();
            lists.add(unique_id);
            lists.add(unique_id);
            lists.add(null);
            lists.add(device_timestamp);
            lists.add(device_timestamp);
            lists.add(subject_id);
            lists.add(singleton.userId+"");
            lists.add(singleton.userName);
            lists.add(singleton.profileId);
            lists.add(is_facebook + "");
            lists.add(singleton.useOwnProfile + "");
            lists.add(content); //11
            lists.add(start_schedule_timestamp); //12
            lists.add(end_schedule_timestamp); //13
            lists.add(start_schedule_timestamp); //14
            lists.add(end_schedule_timestamp);
            lists.add(null);
            lists.add(is_all_day + "");
            lists.add(repeat_type + "");
            lists.add(repeat_timestamp);
            lists.add(null); //20
            lists.add("0");
            lists.add(null);
            lists.add(null);
            lists.add(null);
            lists.add("0");
            lists.add("0");
            lists.add("0");
            lists.add(note_type+"");
            lists.add("1");
            if (note_type == 1) {
                lists.add(start_schedule_timestamp);
            } else {
                lists.add(sort_timestamp);
            }
            lists.add(alert_type+"");
            dbAdapter.createData(lists, 12);
        }


        if (repeat_type != RepeatType.NoneRepeatType.code) {
            try {
                note.clone();
                NoteUtils.updateRepeatNotes();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        // pendingNotes holds notes not yet confirmed; SaveDataTask compares its size with the
        // reply and clears it.
        singleton.pendingNotes.add(note);

        IndexPath scrollIndexPath = null;
        // Schedules are reread from the database first because their rows may span several date
        // keys; memos are inserted into the shared map directly by findPositionToScrollWithNote.
        if(note_type == 1 ){
            ClassUpDbUtil.readSubjectNoteFromDatabase(this, server_id, ClassUpUtil.getTimestamp(), 1);
            if(repeat_type == 0) {
                scrollIndexPath = findPositionToScrollWithNote(note);
            }
        } else {
            scrollIndexPath = findPositionToScrollWithNote(note);
        }

        // Keys are rebuilt after the map changed, then the adapter is reset.
        sorted_arr = makeSortedArr();
        mAdapter.setSorted_keys(sorted_arr);
        mAdapter.notifyDataSetChanged();

        // Row 0 backs up one position so the section header stays visible above the new note.
        if(scrollIndexPath.section >= 0 && scrollIndexPath.row >=0) {
            int positionInAbs = mAdapter.getItemCount();
            positionInAbs = mAdapter.getAbsolutePosition(scrollIndexPath.section, scrollIndexPath.row);
			if(scrollIndexPath.row == 0 && positionInAbs >= 1){
				positionInAbs = positionInAbs - 1;
			}
            ((LinearLayoutManager)mListView.getLayoutManager()).scrollToPositionWithOffset(positionInAbs,0);
        }
    }

    /**
     * Returns where a note sits in the list, inserting a memo into the shared map when needed. For
     * this subject: with no section for its date, notes are reread from just after its time and
     * that path is used; otherwise the row is the first note with a later time, unless the same
     * note is there. A note whose subject was cleared is removed instead and (0, 0) returned.
     */
    public IndexPath findPositionToScrollWithNote(Note note){
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        // The first write in any subject is recorded once in preferences.
        if(!singleton.prefs.getBoolean("WriteInSubject", false)){
            singleton.prefsEditor.putBoolean("WriteInSubject", true);
            singleton.prefsEditor.commit();
        }

        if(note.subjectId != null && note.subjectId.equals(this.server_id)) {

            LinkedList<String> sorted_arr = makeSortedArr();
            // Date key for the note's time, the same key the map's sections use.
            String sort_time_str = ClassUpUtil.getKeyForNote(this, note.dateMillis);
            IndexPath returnIndexPath = null;
            if(singleton.selectedClassAllNotes.get(sort_time_str) == null){
                // Reads from one millisecond after the note's time; the returned path is used as
                // is.
                returnIndexPath = ClassUpDbUtil.readSubjectNoteFromDatabase(this, this.server_id, Long.toString(Long.parseLong(note.dateMillis)+1L), 1);
            } else {
                LinkedList<Note> arr = singleton.selectedClassAllNotes.get(sort_time_str);
                int section = 0;
                int row = 0;
                // With no keys at all the note is not inserted and (0, 0) is returned.
                if (sorted_arr.size() != 0) {
                    section = sorted_arr.indexOf(sort_time_str);
                    // Example: section times 10, 20, 30 and a new note at 25 stops at row 2 and
                    // inserts there; a note at 20 with the same noteId returns row 1 without
                    // inserting.
                    for (Note n : arr) {
                        //sort_timestamp가 note보다 크면 거기 안에 삽입되어야 함.
                        if (Long.parseLong(n.dateMillis) > Long.parseLong(note.dateMillis)) {
                            break;
                        } else if ((Long.parseLong(n.dateMillis) == Long.parseLong(note.dateMillis)) && n.noteId.equals(note.noteId)) {
                            returnIndexPath = new IndexPath(section, row);
                            return returnIndexPath;
                        }
                        row++;
                    }
                    // The new memo is inserted at that row, keeping the section ordered by time.
                    arr.add(row, note);
                }
                returnIndexPath = new IndexPath(section, row);
            }
            return returnIndexPath;
        } else {
            // A null subject means the note moved out of this subject; it is removed by uniqueId
            // and an emptied section is dropped. A section that does not exist throws
            // NullPointerException, which is ignored.
            if(note.subjectId == null){ //자기 자신에게 들어가는 Note
                String sort_time_str = ClassUpUtil.getKeyForNote(this, note.dateMillis);
                LinkedList<Note> arr = singleton.selectedClassAllNotes.get(sort_time_str);
                try {
                    int row = 0;
                    for (Note n : arr) {
                        // Matched by uniqueId; when absent, row ends at the size and nothing is
                        // removed.
                        if (n.uniqueId.equals(note.uniqueId)) {
                            break;
                        }
                        row++;
                    }
                    if (row < arr.size()) {
                        arr.remove(row);
                    }
                    if(arr.size() == 0) {
                        // Emptied sections are removed so no header remains without notes.
                        singleton.selectedClassAllNotes.remove(sort_time_str);
                    }
                } catch (NullPointerException e){

                }
            }
            return new IndexPath(0,0);
        }
    }

    /**
     * Posts the typed notice: schedule input becomes notice type 1 with its times and the command
     * stripped, the content is URL-encoded, and a type-3 loadingThread sends the form;
     * InnerHandler adds the reply to the list and clears the input.
     */
    public void postNotice(){
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        // Marks a post in flight; InnerHandler uses it to re-enable the add button on failure and
        // to refresh the list on success.
        noticeConnectionType = NoticeConnectionType.NoticePostType;

        String timestamp = ClassUpUtil.getTimestamp();
        String unique_id = singleton.userId+"_"+timestamp;
        String content = inputText.getText().toString();
        String start_schedule_timestamp = null;
        String end_schedule_timestamp = null;
        int is_all_day = 0;
        int notice_type = 0;

        if(data.eventType == EventType.ScheduleEventType) {
            start_schedule_timestamp = data.start_schedule_timestamp;
            end_schedule_timestamp = data.end_schedule_timestamp;
            if(data.isAllDay){
                is_all_day = 1;
            } else {
                is_all_day = 0;
            }
            notice_type = 1;
            content = content.substring(data.event_range.location + data.event_range.length + 1);
        }
        // The raw content, before encoding, is cached.
        NoteUtils.cacheNoteContent(this, content, unique_id, timestamp);

        // the user's text must not be able to add or change request parameters
        String encodedContent;
        // Every Java runtime must support UTF-8, so the raw-text fallback is not reached in
        // practice.
        try {
            encodedContent = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedContent = content;
        }

        // the class board the subject is joined to (its own id unless a code joined another)
        String addr = "https://www.server.example/subjects/" + ("".equals(noticeSubjectId) ? server_id : noticeSubjectId) + "/post_notice";
        // For memo notices start and end concatenate as the text "null".
        String param = "notice[unique_id]=" + unique_id + "&notice[update_timestamp]=" + timestamp + "&notice[device_timestamp]=" + unique_id + "&notice[subject_id]=" + server_id + "&notice[user_id]=" + singleton.userId + "&notice[content]=" + encodedContent + "&notice[start_schedule_timestamp]=" + start_schedule_timestamp + "&notice[end_schedule_timestamp]=" + end_schedule_timestamp + "&notice[is_all_day]=" + is_all_day + "&notice[pic_cnt]=0&notice[status]=0&notice[notice_type]=" + notice_type + "&notice[comments]=0";
        mProgress = LoadingDialog.showLoadingDialog(this, null, true, null);
        //서버 연결을 담담할 thread를 생성한다 - method 3을 처리한다.
        mThread = new loadingThread(addr, param, 3);
        // The reply comes back to InnerHandler as type 3.
        mThread.start();
    }

    /**
     * Fetches the board's notices with a type-2 GET; the spinner shows only while the list is
     * empty, so later refreshes are silent.
     */
    public void getNotices(){
        if(notices.size() == 0){
            mProgress = LoadingDialog.showLoadingDialog(this, null, true, null);
        }
        noticeConnectionType = NoticeConnectionType.NoticeGetType;
        // Notices are read from the joined board when one is set, else from this subject.
        String addr = "https://www.server.example/subjects/"+("".equals(noticeSubjectId) ? server_id : noticeSubjectId)+"/get_notices";
        //서버 연결을 담담할 thread를 생성한다 - method 2를 처리한다.
        mThread = new loadingThread(addr, 2);
        mThread.start();
    }

    /**
     * Queues the locally changed notes as a JSON POST; SaveDataTask's non-GET branch applies the
     * reply.
     */
    public void postNote(){
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        String addr = "https://www.server.example/all_notes/"+singleton.userId+"/post_notes";

        // The request body comes from NoteUtils, which gathers the local changes to send.
        JSONObject dict = NoteUtils.buildNoteSyncRequest();
        HttpData httpData = new HttpData(addr, dict, "POST");
        httpContainer.addHttpData(httpData);
    }

    /**
     * Plays the done sound; each call makes a new player, released when playback ends.
     */
    public void playSound(){
        MediaPlayer mp = MediaPlayer.create(this, R.raw.yay_1);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
    }

    /**
     * Formats one meeting slot as "<day> <start> ~ <end>". Korean or English three-letter names
     * map to indexes 0 to 5 for Monday to Saturday; any other value, Sunday included, becomes
     * index 6.
     */
    public String matchingDayWith(String subjectDay, String subStartTime, String subEndTime){
        //월, 화, 수, 목, 금, 토, 일
        String[] daysArr = {getString(R.string.Mon), getString(R.string.Tue), getString(R.string.Wed), getString(R.string.Thu), getString(R.string.Fri), getString(R.string.Sat), getString(R.string.Sun)};
        int day = 0;

        // Start and end are reformatted from HH:mm by dateLocalization.
        String start = ClassUpUtil.dateLocalization(this, subStartTime, "HH:mm", -1, 3);
        String end = ClassUpUtil.dateLocalization(this, subEndTime, "HH:mm", -1, 3);

        if(subjectDay.equals("월") || subjectDay.equals("Mon")){
            day = 0;
        } else if(subjectDay.equals("화") || subjectDay.equals("Tue")){
            day = 1;
        } else if(subjectDay.equals("수") || subjectDay.equals("Wed"))  {
            day = 2;
        } else if(subjectDay.equals("목") || subjectDay.equals("Thu"))  {
            day = 3;
        } else if(subjectDay.equals("금") || subjectDay.equals("Fri"))  {
            day = 4;
        } else if(subjectDay.equals("토") || subjectDay.equals("Sat"))  {
            day = 5;
        } else {
            day = 6;
        }
        // Example: "Tue", "09:00", "10:15" gives the localized Tuesday name followed by "09:00 ~
        // 10:15" in localized form.
        return daysArr[day]+" "+start+" ~ "+end;
    }

    /**
     * Opens the subject editor with every row of this subject from the user's subject list,
     * whatever its timetable, plus its unique id.
     */
    public void editBtnPressed(View v){
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        ArrayList<Subject> editedList = new ArrayList<>();

        for( int i=0 ; i < singleton.mySubjects.size() ; i++ ){
            Subject sData = singleton.mySubjects.get(i);
            if(sData.unique_id.equals(server_id)) {
                editedList.add(sData);
            }
        }

        Intent intent = new Intent(this, subjectEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("editedList", editedList);
        bundle.putString("unique_id", server_id);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Confirms and deletes this subject locally. A subject with status 0 and no server timestamp
     * is new: with no device timestamp it is marked status 2, otherwise its rows are deleted. Any
     * other subject, or one not found (status stays 1), is marked status 2. Its notes lose the
     * subject, caches and preferences reset, and the screen closes.
     */
    public void deleteBtnPressed(View v){
        new MaterialDialog.Builder(this)
                .items(getString(R.string.DeleteSubjectAlert), getString(R.string.Cancel))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if(which == 0){
                            ClassUpApplication singleton = ClassUpApplication.getInstance();
                            //delete server id exist => hide subject(status 2)

                            classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(eventListActivity.this);
                            // Rows are matched in the current timetable only, as in
                            // updateSubjectField.
                            String table_id = singleton.prefs.getString("main_server_id", "0");

                            int status = 1;
                            String server_timestamp = null;
                            String device_timestamp = null;

                            for(Subject sd : singleton.allSubjects){
                                if(sd.unique_id.equals(server_id) && sd.table_id.equals(table_id)){
                                    status = sd.status;
                                    server_timestamp = sd.server_timestamp;
                                    device_timestamp = sd.device_timestamp;
                                    break;
                                }
                            }

                            if(status == 0 && server_timestamp == null){
                                if(device_timestamp == null) { //완전히 새롭게 만들어진 수업인 경우
                                    Log.d("eventListActivity", "device_timestamp : null");
                                    dbAdapter.updateSubjectToDatabaseWithUniqueIdAndTableIdAndStatus(server_id, table_id, 2);
                                } else { // real delete
                                    Log.d("eventListActivity", "device_timestamp : " + device_timestamp);
                                    dbAdapter.deleteDataWithSubjectAndTable(server_id, table_id);
                                }
                            } else {
                                dbAdapter.updateSubjectToDatabaseWithUniqueIdAndTableIdAndStatus(server_id, table_id, 2);
                            }

                            // Notes of the subject stay but lose their subject link; the subject
                            // caches are reloaded for all timetables and for this one.
                            dbAdapter.updateAllNoteToDatabaseWithSubjectId(server_id, null);
                            ClassUpDbUtil.readAllSubjectFromDatabase(eventListActivity.this);
                            ClassUpDbUtil.readSubjectFromDatabase(eventListActivity.this, table_id);
                            // Per-subject first-sync and alarm preferences go back to their
                            // defaults so a re-added subject starts anew.
                            singleton.prefsEditor.putBoolean("isFirstSNSyncFinished_"+server_id, false);
                            singleton.prefsEditor.putInt("SubjectAlarmTime_"+server_id, 0);
                            singleton.prefsEditor.commit();

                            // The screen closes once the subject is gone.
                            finish();
                        } else {
                            // The second item cancels.
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    /**
     * A dialog still showing when its activity is destroyed leaks its window, so both are
     * dismissed first.
     */
    @Override
    public void onDestroy() {
        if(mProgress != null && mProgress.isShowing()){
            mProgress.dismiss();
        }
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Adds every tag containing word, case-sensitive; callers clear searchTagResult first, so
     * results are not doubled.
     */
    public void findTagContainString(String word) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        for( TagCount tag : singleton.myTags) {
            if(tag.tag.contains(word)) {
                searchTagResult.add(tag);
            }
        }
    }

    /**
     * Same substring search over the day-of-week words, appending to searchSlashResult.
     */
    public void findSlashContainString(String word) {
        for (String slash : ClassUpController.mDayOfWeek) {
            if (slash.contains(word)) {
                searchSlashResult.add(slash);
            }
        }
    }

    /**
     * Static accessors give outside helpers access to private activity state; getNotesByDate
     * ignores its argument and returns the shared map.
     */
    public static String getServerId(eventListActivity activity) { return activity.server_id; }
    public static String getNoticeSubjectId(eventListActivity activity) { return activity.noticeSubjectId; }
    public static String getNoticeCodeBase64(eventListActivity activity) { return activity.noticeCodeBase64; }
    public static void setLoadingDialog(eventListActivity activity, LoadingDialog dialog) { activity.mProgress = dialog; }
    public static loadingThread getHttpThread(eventListActivity activity) { return activity.mThread; }
    public static void setHttpThread(eventListActivity activity, loadingThread thread) { activity.mThread = thread; }
    public static HashMap<String, LinkedList<Note>> getNotesByDate(eventListActivity activity) { return ClassUpApplication.getInstance().selectedClassAllNotes; }
    public static LinkedList<Note> getNoticeNotes(eventListActivity activity) { return activity.notices; }
    public static RelativeLayout getEmptyLayout(eventListActivity activity) { return activity.empty; }
    public NoteKind getBulletinType() { return bulletinType; }

    /**
     * Returns a new list of the map's keys in String order. String order equals numeric order only
     * for keys of equal length, since "9" sorts after "10"; sections appear in date order only
     * while all keys share a length.
     */
    public LinkedList<String> makeSortedArr() {
        ClassUpApplication mApp = ClassUpApplication.getInstance();
        String[] key_arr = mApp.selectedClassAllNotes.keySet().toArray(new String[mApp.selectedClassAllNotes.size()]);
        Arrays.sort(key_arr);
        return new LinkedList<String>(Arrays.asList(key_arr));
    }

    /**
     * Handles child results, only for RESULT_OK. Requests 0 (camera) and 1 (picker) forward images
     * and text to the upload screen as request 9999; 9999 adds the finished note; 8888 applies an
     * edit or deletion; 7777 writes the chosen schedule into the input.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ClassUpApplication mApp = ClassUpApplication.getInstance();

        if (resultCode == Activity.RESULT_OK) {
            // Subject id and name are set on data so the schedule belongs to this subject.
            if (data == null) data = new Schedule(this);
            data.subject_id = server_id;
            data.subjectName = subjectName;

            // Request code and board go along to the upload screen.
            Intent i = new Intent(this, UploadImageActivity.class);
            i.putExtra("requestCode", requestCode);
            i.putExtra("bulletinType", bulletinType);

            // picked images or a taken photo go to UploadImageActivity
            if (requestCode == 1 || requestCode == 0) {

                // The picker's chosen paths are passed through unchanged.
                if (requestCode == 1) {
                    String[] all_path = intent.getStringArrayExtra("all_path");
                    i.putExtra("all_path", all_path);

                } else if (requestCode == 0) {
                    // Only a photo actually saved at output is passed; a capture that saved
                    // nothing sends no filePath.
                    boolean isSuccess = AppUtils.isImageSaved(output, this);
                    if (isSuccess) {
                        String filePath = AppUtils.getRealPath(this, output);
                        i.putExtra("filePath", filePath);
                    }
                }

                String content = inputText.getText().toString();
                // A subject prefix in the text is cut along with the one character after it.
                // Example: subject range (0, 5) leaves the text from index 6.
                if (data.subject_range != null && data.subject_range.length != 0) {
                    content = content.substring(data.subject_range.location + data.subject_range.length + 1);
                }
                if (data.eventType == EventType.ScheduleEventType) {
                    int eventRangeLoc = data.event_range.location;
                    int eventRangeLen = data.event_range.length;
                    if (data.subject_range != null && data.subject_range.length != 0) {
                        // After the subject was cut, the command starts at 0 of the remaining
                        // text.
                        eventRangeLoc = 0; //subject 가 있는 경우 앞부터인 subject 다음부터
                    }
                    // With nothing after the command, +1 runs past the end and the catch retries
                    // without the separator. Example: "Event(12345678)" of length 15 gives
                    // substring(16), which throws, then substring(15), which is empty.
                    try { // content index out of bound 에 대한 예외처리
                        content = content.substring(eventRangeLoc + eventRangeLen + 1);
                    } catch (StringIndexOutOfBoundsException ex) {
                        content = content.substring(eventRangeLoc + eventRangeLen);
                    }
                }
                // content is the text left after cutting subject and command.
                i.putExtra("content", content);
                // the composer reads the newer draft (subject in subjectId and subjectTitle, schedule from the event text)
                app.listeners.EventDraft draft = new app.listeners.EventDraft(this);
                // Only a schedule passes its command text, cut out by event_range; memos leave the
                // draft's input text unset.
                if (data.eventType == EventType.ScheduleEventType)
                    draft.setInputText(inputText.getText().toString().substring(data.event_range.location, data.event_range.location + data.event_range.length));
                draft.subjectId = server_id;
                draft.subjectTitle = subjectName;
                i.putExtra("schedule", draft);

                // The upload screen's reply comes back as request 9999.
                recent_code = 9999;
                startActivityForResult(i, recent_code);

            }
            else if (requestCode == 9999) {
                // Add Note Ui and DB
                Note note = intent.getParcelableExtra("note");

                // The note is final now, so the input is cleared and its content cached under its
                // ids.
                inputText.setText("");

                String content = note.content;
                NoteUtils.cacheNoteContent(this, content, note.uniqueId, note.deviceTimestamp);

                // The board type is echoed back by the child; a notice of this subject goes to the
                // top of the notice list.
                if ((NoteKind) intent.getSerializableExtra("bulletinType") == NoteKind.NoticeType) {
                    if (note.subjectId.equals(server_id)) {
                        notices.add(0, note);
                    }
                    // The notice adapter is refreshed even when the note belonged to another
                    // subject and was not added.
                    mAdapter2.notifyDataSetChanged();
                } else {
                    if (note.noteType == 1) {
                        // 기간 설정한 노트면 dateRange 뿐만 아니라 각각의 날짜정보도 추가해준다.
                        ScheduleNote sNote = (ScheduleNote) note;
                        // A schedule with an end is expanded into its date range; a repeat type
                        // other than none also regenerates repeat notes.
                        if (sNote.end_schedule_timestamp != null && sNote.end_schedule_timestamp.length() != 0) {
                            // save repeat, not repeat range date
                            try {
                                // A clone goes into the range insert; the received note is used
                                // for the position lookup below.
                                NoteUtils.insertScheduleRange(this, sNote.start_schedule_timestamp, sNote.end_schedule_timestamp, (Note) sNote.clone(), ClassUpUtil.getTimestamp(), 1);
                                if (sNote.repeat_type != RepeatType.NoneRepeatType.code) {
                                    NoteUtils.updateRepeatNotes();
                                }
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // scroll to recently input note without repeat schedule note
                    IndexPath path = null;
                    // Schedules are reread from the database; repeating ones get no scroll path,
                    // so path stays null and no scroll happens.
                    if (note.noteType == 1) {
                        // type 지정했을 때
                        ClassUpDbUtil.readSubjectNoteFromDatabase(this, server_id, ClassUpUtil.getTimestamp(), 1);
                        if (((ScheduleNote) note).repeat_type == 0) {
                            // scrolling when result code is not repeat schedule note
                            path = findPositionToScrollWithNote(note);
                        }
                    } else {
                        // Memos are placed into the shared map by findPositionToScrollWithNote.
                        path = findPositionToScrollWithNote(note);
                    }

                    sorted_arr = makeSortedArr();
                    mAdapter.setSorted_keys(sorted_arr);


                    // Counts notes across all sections, headers not included, for the change
                    // notice; a key with no list counts as 0.
                    LinkedList<Note> sub_arr;
                    int j, afterCount = 0;
                    for (j = 0; j < sorted_arr.size(); j++) {
                        String key = sorted_arr.get(j);
                        sub_arr = mApp.selectedClassAllNotes.get(key);
                        if (sub_arr == null)
                            sub_arr = new LinkedList<>();

                        afterCount += sub_arr.size();
                    }
                    // The change notice covers that note count from position 0.
                    mAdapter.notifyItemRangeChanged(0, afterCount);

                    if (path != null && path.section >= 0 && path.row >= 0) {
                        mAdapter.getItemCount();
                        int position = mAdapter.getAbsolutePosition(path.section, path.row);
                        if (path.row == 0 && position >= 1) {
                            position--;
                        }
                        ((LinearLayoutManager) mListView.getLayoutManager()).scrollToPositionWithOffset(position, 0);

                    }
                }
                // The next input starts with a new Schedule.
                this.data = null;

            }
            else if (requestCode == 8888) {
                // Edited or deleted note
                Note note = intent.getParcelableExtra("note");

                if ((NoteKind) intent.getSerializableExtra("bulletinType") == NoteKind.NoticeType) {
                    int j;
                    String pendingImgKey = intent.getStringExtra("unique_id");
                    // No "unique_id" extra means only the text changed: the old entry is replaced
                    // by the edited note at the top, and its cached spannable is dropped so the
                    // row rebuilds from the new content.
                    if (pendingImgKey == null) {
                        // 텍스트만 수정
                        // unique_id 기반으로 ui 업데이트해줌
                        for (j = 0; j < notices.size(); j++) {
                            Note n = notices.get(j);
                            if (n.uniqueId.equals(note.uniqueId)) {
                                break;
                            }
                        }
                        // When nothing matched, j equals the size and nothing is removed, but the
                        // note is still added at the top.
                        if (notices.size() > j) {
                            notices.remove(j);
                        }
                        if (mApp.subjectSpanCache.get(note.uniqueId) != null) {
                            mApp.subjectSpanCache.remove(note.uniqueId);
                        }
                        notices.add(0, note);
                        mAdapter2.notifyDataSetChanged();
                        return;
                    }

                    // A "unique_id" extra means the notice was deleted: its image key and count
                    // are taken from the list before removal, then its local images are deleted.
                    String fileKey = null;
                    int imageCount = 0;
                    for (j = 0; j < notices.size(); j++) {
                        Note n = notices.get(j);
                        if (n.uniqueId.equals(pendingImgKey)) {
                            fileKey = n.imageKey;
                            imageCount = n.picCount;
                            break;
                        }
                    }

                    // An id not in the list leaves j at the size, fileKey null and the count 0, so
                    // nothing is removed.
                    if (notices.size() > j) {
                        notices.remove(j);
                    }
                    // Kind 5 is the same argument InnerHandler passes when deleting notice images.
                    UploadImageProcess.deleteImageWithImageKey(this, fileKey, imageCount, 5);

                } else {
                    // Personal edits: findPositionToScrollWithNote removes notes moved out of the
                    // subject and inserts memos new to the map, then the list is refreshed and
                    // scrolled.
                    IndexPath path = findPositionToScrollWithNote(note);
                    Log.d("TAG", "path section : "+path.section + ", path row : "+path.row);

                    sorted_arr = makeSortedArr();
                    mAdapter.setSorted_keys(sorted_arr);

                    LinkedList<Note> sub_arr;
                    int j, afterCount = 0;
                    for (j = 0; j < sorted_arr.size(); j++) {
                        String key = sorted_arr.get(j);
                        sub_arr = mApp.selectedClassAllNotes.get(key);
                        if (sub_arr == null)
                            sub_arr = new LinkedList<>();

                        afterCount += sub_arr.size();
                    }
                    mAdapter.notifyItemRangeChanged(0, afterCount);


                    if (path.section >= 0 && path.row >= 0) {
                        mAdapter.getItemCount();
                        int position = mAdapter.getAbsolutePosition(path.section, path.row);
                        if (path.row == 0 && position >= 1) {
                            position--;
                        }
                        ((LinearLayoutManager) mListView.getLayoutManager()).scrollToPositionWithOffset(position, 0);

                    }
                }
            }
            // retrieve scheduleNote to inputText
            else if (requestCode == 7777) {
                // The event screen returns a Schedule, which replaces or prepends the command in
                // the input.
                eventInputToEditText(intent.getParcelableExtra("schedule"));
                showKeyboard();
            }
        }
    }

    /**
     * Focuses the input at once and requests the keyboard 300 ms later, once the focus has
     * settled.
     */
    public void showKeyboard() {

        inputText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(inputText, 0);
            }
        }, 300);

        inputText.requestFocus();
    }

    /**
     * Applies loadingThread replies on the main thread. msg.arg1 is 1 on failure, arg2 the request
     * type, obj the response text: 0 members, 1 subject delete, 2 notice list, 3 posted notice, 5
     * joined board, any other type a deleted notice.
     */
    static class InnerHandler extends Handler {

        /**
         * The activity whose state and views each reply updates.
         */
        private final eventListActivity mActivity;
        private int type;
        private String receiveString;

        InnerHandler(eventListActivity activity) {
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            final ClassUpApplication singleton = ClassUpApplication.getInstance();

            final eventListActivity emActivity = mActivity;
            // type and receiveString are fields overwritten by each message.
            type = msg.arg2;
            receiveString = (String) msg.obj;

            // Any reply, success or failure, closes the current spinner.
            if(emActivity.mProgress != null && emActivity.mProgress.isShowing())
                emActivity.mProgress.dismiss();

            if (msg.arg1 == 1) {
                // 서버 응답 실패
                if(mActivity.noticeConnectionType == NoticeConnectionType.NoticePostType){
                    // After a failed post the request kind is cleared and the add button enabled
                    // so the text can be sent again; failures of other types only close the
                    // spinner.
                    mActivity.noticeConnectionType = NoticeConnectionType.NoticeNoneType;
                    mActivity.addBtn.setEnabled(true);
                }
            } else {
                // 서버 응답 성공

                // 정상적으로 수신이 된 상황
                try {
                    // Members: a JSON array of objects with a "user" object each; numeric fields
                    // are parsed from their text, and an absent or null name or introduction
                    // becomes an empty string.
                    if (type == 0) {
                        // 멤버
                        JSONArray value = new JSONArray(receiveString);
                        emActivity.people.clear();
                        for (int i = 0; i < value.length(); i++) {
                            JSONObject obj = (JSONObject) (value.get(i));
                            JSONObject user = (JSONObject) obj.get("user");

                            // id, isFacebook, university_id and isUseOwnProfile must be present as
                            // numeric text.
                            int user_id = Integer.parseInt(user.get("id").toString());
                            int isFacebook = Integer.parseInt(user.get("isFacebook").toString());
                            int university_id = Integer.parseInt(user.get("university_id").toString());
                            int isUseOwnProfile = Integer.parseInt(user.get("isUseOwnProfile").toString());
                            String profile_id = user.get("profile_id").toString();

                            String name = "";
                            if (user.has("userName") && user.get("userName") != JSONObject.NULL) {
                                name = user.get("userName").toString();
                            }
                            String intro = "";
                            if (user.has("introduce") && user.get("introduce") != JSONObject.NULL) {
                                intro = user.get("introduce").toString();
                            }


                            User ud = new User(intro, name, profile_id, isFacebook, user_id, 0, university_id, isUseOwnProfile);
                            // The list is cleared before the loop, so a repeated load adds no
                            // duplicates.
                            emActivity.people.add(ud);
                        }

                        // 새롭게 갱신!!
                        {
                            // Removes every child except the count text, counting down since
                            // removal shifts indexes, so repeated loads do not stack avatar rows.
                            for (int i = mActivity.mateImageWrapper.getChildCount() - 1; i >= 0; i--) {
                                View child = mActivity.mateImageWrapper.getChildAt(i);

                                if (child.getId() != R.id.countText) {
                                    mActivity.mateImageWrapper.removeView(child);
                                }

                            }

                            int start = 0;

                            int count = emActivity.people.size();
                            String count_str = "" + count;
                            // Width the count text needs at the small text size for that many
                            // digits.
                            float width_size = ClassUpUtil.textSizeWithFontAndLength(emActivity, emActivity.countText, R.dimen.cu_small_text_size, count_str.length());

                            Log.d("eventListActivity", "singleton width : " + singleton.displayMetrics.widthPixels);
                            Log.d("eventListActivity", "width : " + mActivity.mateImageWrapper.getWidth());
                            // Avatars that fit: (wrapper width − 24 dp − 4 dp − count text width −
                            // 28 dp) / 16 dp. Example at density 1 with width 200 and text width
                            // 10: (200 − 24 − 4 − 10 − 28) / 16 = 134 / 16 = 8.
                            int max_circle = (int) ((mActivity.mateImageWrapper.getWidth() - (int) (12 * singleton.density ) * 2 - (int) (4 * singleton.density) - width_size - (int) (7 * 4 * singleton.density)) / (int) (4 * 4 * singleton.density));
                            if (emActivity.people.size() > max_circle) {
                                count -= max_circle;
                            } else {
                                count = 0;
                            }
                            // The count text is measured again with the real overflow count.
                            count_str = "" + count;
                            width_size = ClassUpUtil.textSizeWithFontAndLength(emActivity, emActivity.countText, R.dimen.cu_small_text_size, count_str.length());

                            // With fewer people than slots the badge takes no width.
                            if(emActivity.people.size() != 0 && emActivity.people.size() < max_circle){
                                width_size = 0;
                            }

                            Log.d("eventListActivity", "widthSize : " + width_size);


                            RelativeLayout.LayoutParams ctp = (RelativeLayout.LayoutParams) emActivity.countText.getLayoutParams();
                            ctp.width = (int) width_size;
                            emActivity.countText.setLayoutParams(ctp);

                            // Recomputed with the final text width. With more people than fit, the
                            // badge shows the rest: 10 people and 8 slots give "+2". Otherwise
                            // start skips the unused slots: 3 people and 8 slots give start 5.
                            max_circle = (int) ((mActivity.mateImageWrapper.getWidth() - (int) (12 * singleton.density) * 2 - width_size - (int) (7 * 4 * singleton.density) - (int) (4 * singleton.density)) / (int) (4 * 4 * singleton.density));
                            count = emActivity.people.size();
                            if (emActivity.people.size() > max_circle) {
                                count -= max_circle;
                                emActivity.countText.setText("+" + count);
                            } else {
                                start = max_circle - emActivity.people.size();
                                count = 0;
                                emActivity.countText.setText("+" + count);
                            }

                            // Strip width: 16 dp per drawn avatar plus 28 dp for the last circle.
                            // Example: start 5 and 8 slots give 3 × 16 + 28 = 76 dp.
                            RelativeLayout.LayoutParams wp = new RelativeLayout.LayoutParams((int) (4 * 4 * singleton.density) * (max_circle - start) + (int) (7 * 4 * singleton.density), (int) (4 * 13 * singleton.density));

                            wp.addRule(RelativeLayout.LEFT_OF, R.id.countText);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                wp.addRule(RelativeLayout.START_OF, R.id.countText);
                            }

                            // All circles go into one white wrapper placed left of, and at the
                            // start of, the count text.
                            RelativeLayout wrapper = new RelativeLayout(emActivity);
                            wrapper.setBackgroundColor(Color.WHITE);
                            wrapper.setLayoutParams(wp);

                            int j = 0;
                            int recent_id = 0;
                            // Draws slots start to max_circle inclusive: each slot before the last
                            // holds the next member's picture, the last one the more icon.
                            for (int i = start; i <= max_circle; i++) {
                                // Each slot is 28 dp with a 24 dp centred image inside.
                                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams((int) (7 * 4 * singleton.density), (int) (7 * 4 * singleton.density));
                                RelativeLayout.LayoutParams sp = new RelativeLayout.LayoutParams((int) (6 * 4 * singleton.density), (int) (6 * 4 * singleton.density));
                                sp.addRule(RelativeLayout.CENTER_IN_PARENT);

                                RelativeLayout view = new RelativeLayout(emActivity);

                                // The last slot always holds the more icon.
                                if (max_circle == i) {
                                    ImageView more = new ImageView(mActivity);
                                    more.setLayoutParams(sp);
                                    more.setImageResource(R.drawable.ic_class_note_pic_more);
                                    more.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    view.addView(more);
                                } else {
                                    User u = emActivity.people.get(j++);
                                    GenericDraweeHierarchyBuilder builder =
                                            new GenericDraweeHierarchyBuilder(mActivity.getResources());
                                    // Pictures fade in over 300 ms, show the no-picture image
                                    // while loading or on failure, and get a 14 dp corner radius,
                                    // half the slot size.
                                    GenericDraweeHierarchy hierarchy = builder
                                            .setFadeDuration(300)
                                            .setPlaceholderImage(R.drawable.ic_profile_no_pic_thum)
                                            .setFailureImage(R.drawable.ic_profile_no_pic_thum)
                                            .setRoundingParams(RoundingParams.fromCornersRadius((int) (7 * 2 * singleton.density)))
                                            .build();

                                    SimpleDraweeView iv = new SimpleDraweeView(mActivity);
                                    iv.setHierarchy(hierarchy);
                                    iv.setLayoutParams(sp);

                                    String url;

                                    // Social-login users without their own picture use the social
                                    // profile picture URL; everyone else uses the stored profile
                                    // image by user id and profile id.
                                    if (u.isFacebook == 1 && u.isUseOwnProfile == 0) {
                                        url = "http://graph.facebook.com/" + u.profile_id + "/picture?type=normal";
                                    } else {
                                        url = "https://s3-us-west-2.amazonaws.com/classup/profileImages/" + u.user_id + "/profile_" + u.profile_id + ".jpeg";
                                    }

                                    iv.setImageURI(Uri.parse(url));
                                    view.addView(iv);
                                }

                                p.addRule(RelativeLayout.CENTER_VERTICAL);
                                // Every circle after the first sits right of the previous one with
                                // a −12 dp margin, so 28 dp circles advance 16 dp and overlap,
                                // matching the width formula.
                                if (start != i) {
                                    p.addRule(RelativeLayout.RIGHT_OF, recent_id);
                                    p.setMargins(-(int) (3 * 4 * singleton.density), 0, 0, 0);

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        p.addRule(RelativeLayout.END_OF, recent_id);
                                        p.setMarginStart(-(int) (3 * 4 * singleton.density));
                                    }
                                }

                                // View.generateViewId exists from API 17; older versions use the
                                // app's own generator.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    recent_id = AppUtils.generateViewId();
                                } else {
                                    recent_id = View.generateViewId();
                                }

                                view.setId(recent_id);

                                view.setLayoutParams(p);
                                view.setBackgroundResource(R.drawable.profile_round);
                                wrapper.addView(view);
                            }

                            mActivity.mateImageWrapper.addView(wrapper);
                            emActivity.mAdapter.notifyDataSetChanged();
                        }

                    } else if (type == 1) {
                        // 지우기
                        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(emActivity);
                        String table_id = singleton.prefs.getString("main_server_id", "0");
                        JSONObject values = new JSONObject(receiveString);
                        String serverId = values.get("subject_id").toString();

                        // Only a reply naming this subject clears its local rows and resets its
                        // sync times and badge preferences; the screen closes either way.
                        if (mActivity.server_id.equals(serverId)) {
                            dbAdapter.deleteDataWithSubjectAndTable(mActivity.server_id, table_id);

                            String synced = "isFirstSNSyncFinished_" + mActivity.server_id;
                            singleton.prefsEditor.putBoolean(synced, false);

                            String subject_timestamp = "timestamp_" + mActivity.server_id;
                            // Sync timestamps go back to thirteen zeros, the default used when
                            // reading them.
                            singleton.prefsEditor.putString(subject_timestamp, "0000000000000");

                            String subject_other_timestamp = "otherTimestamp_" + mActivity.server_id;
                            singleton.prefsEditor.putString(subject_other_timestamp, "0000000000000");

                            String time = "SubjectAlarmTime_" + serverId;
                            singleton.prefsEditor.putInt(time, 0);

                            // The badge entries are removed, so both read as the default and no
                            // badge shows.
                            singleton.prefsEditor.remove("SA:" + serverId);
                            singleton.prefsEditor.remove("Last:" + serverId);
                            singleton.prefsEditor.commit();
                        }
                        mActivity.finish();

                    } else if (type == 5) {
                        // the subject now reads the class board of the code that was typed
                        mActivity.noticeSubjectId = new JSONObject(receiveString).getString("notice_subject_id");
                        // The share code is rebuilt from the new board id, as in
                        // updateSubjectField.
                        mActivity.noticeCodeBase64 = Base64.encodeToString(mActivity.noticeSubjectId.getBytes(), Base64.DEFAULT);
                    } else {
                        if (type == 2) {

                            // The list is rebuilt from the reply; inserting each item at 0
                            // reverses the server order, so [a, b, c] becomes [c, b, a].
                            mActivity.notices.clear();

                            JSONArray values = new JSONArray(receiveString);
                            for(int i = 0; i < values.length(); i++) {
                                JSONObject data = (JSONObject) values.get(i);

                                // unique_id, the timestamps, user_id and profile_id are required;
                                // getString and get throw JSONException when one is absent, which
                                // ends the whole list parse.
                                String unique_id = data.getString("unique_id");
                                String server_timestamp = data.getString("server_timestamp");

                                String update_timestamp = data.getString("update_timestamp");
                                String device_timestamp = data.getString("device_timestamp");

                                String subject_id = null;
                                if (data.has("subject_id") && data.get("subject_id") != JSONObject.NULL) {
                                    subject_id = (String) data.get("subject_id");
                                }

                                String user_id = (String) data.get("user_id");

                                // An absent user name falls back to the current user's name.
                                String user_name = singleton.userName;
                                if (data.has("user_name") && data.get("user_name") != JSONObject.NULL) {
                                    user_name = (String) data.get("user_name");
                                }

                                String profile_id = (String) data.get("profile_id");
                                // Numeric values arrive as text; parsing through float accepts
                                // both "1" and "1.0" before truncation.
                                int is_facebook = (int) (Float.parseFloat((String) data.get("is_facebook")));

                                int is_use_own_profile = 1;
                                // Without an explicit value, a social-login user whose profile id
                                // is longer than 6 characters counts as not using an own picture;
                                // a present "is_use_own_profile" overrides this.
                                if (is_facebook == 1 && profile_id.length() > 6)
                                    is_use_own_profile = 0;
                                if (data.has("is_use_own_profile") && data.get("is_use_own_profile") != JSONObject.NULL) {
                                    is_use_own_profile = (int) (Float.parseFloat((String) data.get("is_use_own_profile")));
                                }

                                int status = (int) (Float.parseFloat((String) data.get("status")));
                                int notice_type = (int) (Float.parseFloat((String) data.get("notice_type")));

                                int comments = (int) (Float.parseFloat((String) data.get("comments")));

                                String content = null;
                                String image_key = null;
                                int pic_cnt = 0;

                                if (data.has("content") && data.get("content") != JSONObject.NULL) {
                                    content = (String) data.get("content");
                                }

                                if (data.has("image_key") && data.get("image_key") != JSONObject.NULL) {
                                    image_key = (String) data.get("image_key");
                                }

                                if (data.has("pic_cnt") && data.get("pic_cnt") != JSONObject.NULL) {
                                    pic_cnt = (int) (Float.parseFloat((String) data.get("pic_cnt")));
                                }


                                // notice_type 0 is a memo notice; anything else is read as a
                                // schedule and needs start, end and is_all_day.
                                if (notice_type == 0) {
                                    // notice type


                                    NoticeMemoNote ndd = new NoticeMemoNote(unique_id, server_timestamp, device_timestamp, update_timestamp, subject_id, user_id, user_name, profile_id, is_facebook, is_use_own_profile, status, notice_type, 5, comments, content, image_key, pic_cnt);

                                    // Memo notices become NoticeMemoNote; schedule notices become
                                    // NoticeScheduleNote whose shown and default times both take
                                    // the reply's start and end.
                                    mActivity.notices.add(0, ndd);

                                } else {
                                    // schedule type
                                    String start_schedule_timestamp = (String) data.get("start_schedule_timestamp");
                                    String end_schedule_timestamp = (String) data.get("end_schedule_timestamp");

                                    int is_all_day = (int) (Float.parseFloat((String) data.get("is_all_day")));

                                    NoticeScheduleNote ndd = new NoticeScheduleNote(unique_id, server_timestamp, device_timestamp, update_timestamp, subject_id, user_id, user_name, profile_id, is_facebook, is_use_own_profile, status, notice_type, 5, comments, content, start_schedule_timestamp, end_schedule_timestamp, start_schedule_timestamp, end_schedule_timestamp, null, is_all_day, 0, null, image_key, pic_cnt);
                                    mActivity.notices.add(0, ndd);
                                }

                                // After the last item its server time is stored as both newest and
                                // last seen, so loading the board clears the new badge.
                                if (i + 1 == values.length()) {
                                    singleton.prefsEditor.putString("SA:" + mActivity.server_id, server_timestamp);
                                    singleton.prefsEditor.putString("Last:" + mActivity.server_id, server_timestamp);
                                    singleton.prefsEditor.commit();
                                }
                            }

                        } else if (type == 3) {
                            // 만들기
                            {
                                // A created-notice reply: timestamps and subject come from the
                                // server, the author's display data from the app.
                                JSONObject values = new JSONObject(receiveString);

                                String unique_id = values.getString("unique_id");
                                String server_timestamp = values.getString("server_timestamp");

                                String update_timestamp = values.getString("update_timestamp");
                                String device_timestamp = values.getString("device_timestamp");

                                String subject_id = null;
                                if (values.has("subject_id") && values.get("subject_id") != JSONObject.NULL) {
                                    subject_id = (String) values.get("subject_id");
                                }

                                String user_id = (String) values.get("user_id");

                                // The poster is the current user, so name, profile and login kind
                                // come from the app state rather than the reply.
                                int is_facebook = (singleton.isFacebookLogin == true) ? 1 : 0;

                                int status = (int) (Float.parseFloat((String) values.get("status")));
                                int notice_type = (int) (Float.parseFloat((String) values.get("notice_type")));

                                int comments = (int) (Float.parseFloat((String) values.get("comments")));

                                String content = null;
                                String image_key = null;
                                int pic_cnt = 0;

                                if (values.has("content") && values.get("content") != JSONObject.NULL) {
                                    content = (String) values.get("content");
                                }

                                if (values.has("image_key") && values.get("image_key") != JSONObject.NULL) {
                                    image_key = (String) values.get("image_key");
                                }

                                if (values.has("pic_cnt") && values.get("pic_cnt") != JSONObject.NULL) {
                                    pic_cnt = (int) (Float.parseFloat((String) values.get("pic_cnt")));
                                }

                                if (notice_type == 0) {
                                    // 메모
                                    NoticeMemoNote ndd = new NoticeMemoNote(unique_id, server_timestamp, device_timestamp, update_timestamp, subject_id, user_id, singleton.userName, singleton.profileId, is_facebook, singleton.useOwnProfile, status, notice_type, 5, comments, content, image_key, pic_cnt);
                                    // Storing only Last marks the user's own notice as seen.
                                    singleton.prefsEditor.putString("Last:" + mActivity.server_id, server_timestamp);
                                    singleton.prefsEditor.commit();
                                    mActivity.notices.add(0, ndd);
                                    mActivity.inputText.setText("");
                                    // The cleared input disables add until the next edit.
                                    mActivity.addBtn.setEnabled(false);
                                } else {
                                    // 일정

                                    String start_schedule_timestamp = (String) values.get("start_schedule_timestamp");
                                    String end_schedule_timestamp = (String) values.get("end_schedule_timestamp");

                                    int is_all_day = (int) (Float.parseFloat((String) values.get("is_all_day")));

                                    NoticeScheduleNote ndd = new NoticeScheduleNote(unique_id, server_timestamp, device_timestamp, update_timestamp, subject_id, user_id, singleton.userName, singleton.profileId, is_facebook, singleton.useOwnProfile, status, notice_type, 5, comments, content, start_schedule_timestamp, end_schedule_timestamp, start_schedule_timestamp, end_schedule_timestamp, null, is_all_day, 0, null, image_key, pic_cnt);
                                    singleton.prefsEditor.putString("Last:" + mActivity.server_id, server_timestamp);
                                    singleton.prefsEditor.commit();
                                    mActivity.notices.add(0, ndd);
                                    mActivity.inputText.setText("");
                                    mActivity.addBtn.setEnabled(false);
                                }
                            }
                        } else {
                            // 삭제
                            JSONObject values = new JSONObject(receiveString);
                            // unique_id and timestamp are required in the delete reply.
                            String unique_id = (String) values.get("unique_id");
                            String timestamp = (String) values.get("timestamp");

                            int index = 0;
                            String image_key = null;
                            int pic_cnt = 0;
                            // index ends up at the matching note. When there is no match, index
                            // equals the list size and nothing is removed.
                            for (Note item : mActivity.notices) {
                                if (item.uniqueId.equals(unique_id)) {
                                    image_key = item.imageKey;
                                    pic_cnt = item.picCount;
                                    break;
                                } else {
                                    index++;
                                }
                            }

                            if (mActivity.notices.size() > index) {
                                mActivity.notices.remove(index);
                            }

                            // The delete reply's timestamp becomes the newest notice time.
                            singleton.prefsEditor.putString("SA:" + mActivity.server_id, timestamp);
                            singleton.prefsEditor.commit();

                            final String ik = image_key;
                            final int pc = pic_cnt;
                            // Local images of the deleted notice are removed; runOnUiThread runs
                            // the task at once when already on the main thread.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UploadImageProcess.deleteImageWithImageKey(mActivity, ik, pc, 5);
                                }
                            });
                        }


                        // Badge check after types 2, 3 and 4, same rule as in onCreate.
                        String timestamp = singleton.prefs.getString("SA:" + mActivity.server_id, "0000000000000");
                        String last_timestamp = singleton.prefs.getString("Last:" + mActivity.server_id, "0000000000000");

                        if (Long.parseLong(timestamp) > Long.parseLong(last_timestamp)) {
                            mActivity.newImage.setVisibility(View.VISIBLE);
                        } else {
                            mActivity.newImage.setVisibility(View.GONE);
                        }

                        // The notice adapter is refreshed only when a notice request was pending;
                        // the kind is then reset.
                        if(mActivity.noticeConnectionType != NoticeConnectionType.NoticeNoneType){
                            // 정보도 업데이트 완료.
                            mActivity.noticeConnectionType = NoticeConnectionType.NoticeNoneType;
                            mActivity.mAdapter2.notifyDataSetChanged();
                        }

                        // The empty view is updated only while the notice board is visible.
                        if(mActivity.bulletinType == NoteKind.NoticeType){
                            if(mActivity.notices.size() != 0){
                                mActivity.empty.setVisibility(View.GONE);
                            }
                            else
                            {
                                mActivity.empty.setVisibility(View.VISIBLE);
                            }
                        }
                    }


                } catch (JSONException e) {
                    // 데이터 응답 에러
                    e.printStackTrace();
                }
            }

        }
    }
    ;
    /**
     * Runs one HTTP request off the main thread and posts the result to mAfterLoading. Types 0 and
     * 2 use GET, 1 DELETE, and any other type POST with param as a form body.
     */
    public class loadingThread extends Thread {

        String mAddr, receiveString;
        String[] receiveData;
        int type, failConnection;
        String param;

        /**
         * GET or DELETE request with no body.
         */
        public loadingThread(String addr, int type) {
            mAddr = addr;
            receiveString = null;
            receiveData = null;

            failConnection = 0;
            this.type = type;
            this.param = null;
        }

        /**
         * Request with a form body, sent as POST.
         */
        public loadingThread(String addr, String post, int type) {
            this.mAddr = addr;
            this.receiveData = null;

            receiveString = null;
            failConnection = 0;
            this.type = type;
            this.param = post;
        }

        /**
         * Sends the request, retrying by recursion on an exception or an empty answer while
         * failures is 5 or less, so send(0) makes at most 7 attempts. Only a 200 response is read;
         * anything else counts as empty. After the last failed attempt failConnection is 1 and the
         * result is empty.
         */
        public String send(int failures) {
            String rString = "";
            StringBuilder html = new StringBuilder();
            try {
                // Sets a process-wide system property, so it affects every HttpURLConnection
                // opened afterwards in the app.
                System.setProperty("http.keepAlive", "false");

                URL url = new URL(mAddr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                if (conn != null) {
                    if (this.type == 0 || this.type == 2) {
                        conn.setRequestMethod("GET");
                        // Only a 1000 ms connect timeout is set; reads have no timeout here.
                        conn.setConnectTimeout(1000);
                        conn.setUseCaches(false);
                    } else if(this.type == 1) {
                        conn.setRequestMethod("DELETE");
                        conn.setConnectTimeout(1000);
                        conn.setUseCaches(false);
                    }
                    else {
                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setConnectTimeout(1000);
                        conn.setUseCaches(false);

                        OutputStream opstrm;
                        opstrm = conn.getOutputStream();
                        // The body is encoded with the platform default charset; postNotice
                        // URL-encodes the user text, so that part is ASCII.
                        opstrm.write(this.param.getBytes());
                        opstrm.flush();
                        opstrm.close();
                    }

                    // Only status 200 is read; other statuses leave the result empty, which
                    // triggers a retry.
                    if (conn.getResponseCode() == 200) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        try {
                            while (true) {
                                String line = br.readLine();
                                if (line == null) break;
                                // Each line gets a newline appended, so the result ends with one.
                                html.append(line + '\n');

                            }
                        } finally {
                            br.close();
                            conn.disconnect();
                        }

                        rString = html.toString();
                    }
                    conn.disconnect();
                }

            } catch (Exception e) {
                // Five or fewer failures so far: try again, returning the retry's result as is.
                if (failures <= 5) {
                    // 5번 재접속 시도
                    rString = send(failures + 1);
                    return rString;
                }

                failConnection = 1;
            }

            // An empty answer retries the same way; once failures exceeds 5, failConnection is
            // set.
            if (rString == null || rString.length() == 0) {
                if (failures <= 5) {
                    // 5번 재접속 시도
                    rString = send(failures + 1);
                    return rString;
                }

                failConnection = 1;
            }

            return rString;
        }

        /**
         * send(0) runs on this thread; the Message carries the type in arg2, the failure flag in
         * arg1 and the text in obj.
         */
        public void run() {
            this.receiveString = send(0);

            // Empty text also counts as a failure, even when no exception occurred.
            if (receiveString == null || receiveString.length() == 0) {
                failConnection = 1;
            }

            Message msg = new Message();
            msg.arg2 = this.type;
            msg.arg1 = failConnection;
            msg.obj = receiveString;
            // Delivered to the main-thread handler, whose handleMessage reads these fields.
            mAfterLoading.sendMessage(msg);
        }

    }

    /**
     * Binds notices to rows of the note row layout; it holds the activity's notices list itself,
     * so changes there show after a notify.
     */
    public class noticeCustomAdapter extends RecyclerView.Adapter<NoticeViewHolder> {

        private LinkedList<Note> notices;

        public noticeCustomAdapter(LinkedList<Note> notices) {
            this.notices = notices;
        }

        @Override
        public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_data_row, parent, false);
            return new NoticeViewHolder(view);
        }

        /**
         * Resets every reused view's visibility first, then fills author, date, schedule text,
         * content, images, comment label and the copy action for the notice at position.
         */
        @Override
        public void onBindViewHolder(NoticeViewHolder holder, int position) {

            final ClassUpApplication singleton = ClassUpApplication.getInstance();

            // Notice rows never show the section header or the emoticon, and the more menu only
            // for the author.
            holder.sectionLayout.setVisibility(View.GONE);
            holder.profileLayout.setVisibility(View.VISIBLE);
            holder.moreView.setVisibility(View.GONE);
            holder.emoticonBtn.setVisibility(View.GONE);
            holder.bottomWrapper.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);

            final Note note = notices.get(position);

            holder.profileView.setVisibility(View.GONE);

            String imageSource = null;
            String profile_id = note.profileId;

            // For the current user's own notices the current profile id is used, so a newly
            // changed picture shows.
            if (Integer.parseInt(note.userId) == singleton.userId) {
                profile_id = singleton.profileId;
            }

            // Non-social users with profile id "0" get the bundled placeholder; other non-social
            // users and social users with their own picture use the stored image URL; remaining
            // social users use the social profile URL.
            if (note.isFacebook == 0) {
                holder.profileView.setVisibility(View.VISIBLE);
                if ("0".equals(profile_id)) {
                    holder.profileView.setImageURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.drawable.ic_profile_no_pic));
                } else {
                    imageSource = "https://s3-us-west-2.amazonaws.com/notes-bucket/profileImages/" + note.userId + "/profile_" + profile_id + ".jpeg";
                }
            } else if (note.useOwnProfile == 1) {
                holder.profileView.setVisibility(View.VISIBLE);
                imageSource = "https://s3-us-west-2.amazonaws.com/notes-bucket/profileImages/" + note.userId + "/profile_" + profile_id + ".jpeg";
            } else {
                holder.profileView.setVisibility(View.VISIBLE);
                imageSource = "http://graph.facebook.com/" + profile_id + "/picture?type=normal";
            }

            if (holder.profileView.getVisibility() == View.VISIBLE && imageSource != null) {
                Uri uri = Uri.parse(imageSource);
                holder.profileView.setImageURI(uri);
            }
            // The date line uses the notice's server time.
            Date date = new Date(Long.parseLong(note.serverTimestamp));
            String date_str = ClassUpUtil.dateLocalization(eventListActivity.this, date, 2, 3);
            holder.nameText.setText(note.userName);
            holder.dateText.setText(date_str);
            final Note currentNote = note;
            // The more menu shows only on the author's notices; it was hidden above for reused
            // rows.
            if (Integer.toString(singleton.userId).equals(note.userId)) {
                holder.moreView.setVisibility(View.VISIBLE);
            }

            holder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CharSequence[] backgroundList = {getString(R.string.Edit), getString(R.string.Delete)};
                    new MaterialDialog.Builder(eventListActivity.this)
                            .items(backgroundList)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                                    switch (which) {
                                        case 0: {
                                            ClassUpApplication singleton = ClassUpApplication.getInstance();

                                            boolean isEdit = true;
                                            if (!("" + singleton.userId).equals(currentNote.userId)) {
                                                isEdit = false;
                                            }

                                            // The notice's image paths go to the editor with the
                                            // edit flag.
                                            String[] all_path = currentNote.getImagePaths();

                                            Intent intent = new Intent(eventListActivity.this, EditNoteActivity.class);
                                            intent.putExtra("note", currentNote);
                                            intent.putExtra("edit", isEdit);
                                            intent.putExtra("bulletinType", bulletinType);
                                            intent.putExtra("all_path", all_path);
                                            recent_code = 8888;
                                            startActivityForResult(intent, recent_code);
                                            break;
                                        }
                                        case 1: {
                                            // Deleting posts the notice's unique id and subject id
                                            // as a type-4 request; the reply is handled in
                                            // InnerHandler's delete branch.
                                            noticeConnectionType = NoticeConnectionType.NoticeDeleteType;
                                            mProgress = LoadingDialog.showLoadingDialog(eventListActivity.this, null, true, null);

                                            String addr = "https://www.app-server.example/subjects/delete_notice";
                                            String param = "notice[unique_id]=" + currentNote.uniqueId + "&notice[subject_id]=" + server_id;
                                            mThread = new loadingThread(addr, param, 4);
                                            mThread.start();
                                            break;
                                        }
                                    }

                                }
                            })
                            .show();

                }
            });

            holder.typeView.setVisibility(View.GONE);
            holder.typeImage.setVisibility(View.GONE);

            holder.profileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();

                    // The author id must be numeric text; it opens the author's profile.
                    bundle.putInt("user_id", Integer.parseInt(currentNote.userId));
                    bundle.putString("profile_id", currentNote.profileId);
                    bundle.putString("userName", currentNote.userName);
                    bundle.putInt("isFacebook", currentNote.isFacebook);

                    Intent intent = new Intent(eventListActivity.this, userProfileActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });

            /********** Schedule Setting **********/
            if (note.noteType == 0) {
                holder.scheduleText.setVisibility(View.GONE);
            } else {
                NoticeScheduleNote scheduleNote = (NoticeScheduleNote) note;
                holder.scheduleText.setVisibility(View.VISIBLE);
                String schedule_str = scheduleNote.schedule_str;
                // Schedule text is computed once and kept in schedule_str. All-day: one date or a
                // date range with the all-day label; identical start and end: one date-time; same
                // day: "date, start - end"; otherwise a date-time range.
                if (schedule_str == null) {
                    String start_schedule_date_str, end_schedule_date_str;
                    if (scheduleNote.is_all_day == 1) {
                        start_schedule_date_str = ClassUpUtil.getScheduleDateToString(eventListActivity.this, scheduleNote.start_schedule_timestamp, 2);
                        end_schedule_date_str = ClassUpUtil.getScheduleDateToString(eventListActivity.this, scheduleNote.end_schedule_timestamp, 2);
                        if (start_schedule_date_str.equals(end_schedule_date_str))
                            schedule_str = start_schedule_date_str + " " + getString(R.string.AllDay);
                        else
                            schedule_str = start_schedule_date_str + " - " + end_schedule_date_str + " " + getString(R.string.AllDay);
                    } else if (scheduleNote.start_schedule_timestamp.equals(scheduleNote.end_schedule_timestamp)) {
                        start_schedule_date_str = ClassUpUtil.getScheduleDateToString(eventListActivity.this, scheduleNote.start_schedule_timestamp, 1);
                        schedule_str = start_schedule_date_str;
                    } else {
                        start_schedule_date_str = ClassUpUtil.getScheduleDateToString(eventListActivity.this, scheduleNote.start_schedule_timestamp, 2);
                        end_schedule_date_str = ClassUpUtil.getScheduleDateToString(eventListActivity.this, scheduleNote.end_schedule_timestamp, 2);
                        if (start_schedule_date_str.equals(end_schedule_date_str)) {
                            String start_schedule_time_str = ClassUpUtil.getScheduleDateToString(eventListActivity.this, scheduleNote.start_schedule_timestamp, 0);
                            String end_schedule_time_str = ClassUpUtil.getScheduleDateToString(eventListActivity.this, scheduleNote.end_schedule_timestamp, 0);
                            schedule_str = end_schedule_date_str + ", " + start_schedule_time_str + " - " + end_schedule_time_str;
                        } else {
                            start_schedule_date_str = ClassUpUtil.getScheduleDateToString(eventListActivity.this, scheduleNote.start_schedule_timestamp, 1);
                            end_schedule_date_str = ClassUpUtil.getScheduleDateToString(eventListActivity.this, scheduleNote.end_schedule_timestamp, 1);
                            schedule_str = start_schedule_date_str + " - " + end_schedule_date_str;
                        }
                    }
                    ((NoticeScheduleNote) note).schedule_str = schedule_str;
                }
                // The cached or new schedule text is shown.
                holder.scheduleText.setText(schedule_str);
            }

            /********** note Setting **********/

            final LinkEllipseTextView letv = holder.content;

            holder.content.setVisibility(View.INVISIBLE);

            // A cached spannable for this uniqueId is shown at once.
            if (singleton.subjectSpanCache.get(note.uniqueId) != null) {
                holder.content.setmIsSubject(true);
                holder.content.setTag(currentNote.uniqueId);
                holder.content.setSpannableText(singleton.subjectSpanCache.get(note.uniqueId));
                holder.content.setVisibility(View.VISIBLE);
            } else {
                // With no cached spannable, one is made, cached and set in a posted Runnable. It
                // then runs later on the main thread, after this bind returns. Until then the view
                // stays INVISIBLE, which keeps its layout space so the row does not jump.
                holder.content.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("eventListActivity","not exist in list");
                        SpannableString span = new SpannableString(currentNote.content);
                        singleton.subjectSpanCache.put(currentNote.uniqueId, span);
                        letv.setmIsSubject(true);
                        letv.setTag(currentNote.uniqueId);
                        letv.setSpannableText(span);
                        letv.setVisibility(View.VISIBLE);
                    }
                });
            }

            holder.content.setHighlightColor(Color.TRANSPARENT);
            // Opens the editor (request 8888) unless a link, tag or more tap has just set
            // linkClicked, which is cleared instead.
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (linkClicked) {
                        linkClicked = false;
                    } else {

                        ClassUpApplication singleton = ClassUpApplication.getInstance();

                        boolean isEdit = true;
                        if (!("" + singleton.userId).equals(currentNote.userId)) {
                            isEdit = false;
                        }

                        String[] all_path = currentNote.getImagePaths();

                        Intent intent = new Intent(eventListActivity.this, EditNoteActivity.class);
                        intent.putExtra("note", currentNote);
                        intent.putExtra("edit", isEdit);
                        intent.putExtra("all_path", all_path);
                        intent.putExtra("bulletinType", bulletinType);
                        recent_code = 8888;
                        startActivityForResult(intent, recent_code);
                    }

                }
            });

            holder.content.setLinkTextColor(Color.BLUE);

            holder.content.setOnTextMoreClickListener(new TextMoreClickListener() {

                public void onTextMoreClick(View view, String moreString) {

                    String[] all_path = currentNote.getImagePaths();

                    // Set before opening so a click delivered after the more tap is ignored.
                    linkClicked = true;

                    ClassUpApplication singleton = ClassUpApplication.getInstance();

                    Intent intent = new Intent(eventListActivity.this, EditNoteActivity.class);
                    intent.putExtra("note", currentNote);
                    // Editability here is taken from the stored preference "user_id", defaulting
                    // to 0, not from singleton.userId as in the other two editor paths.
                    if (currentNote.userId.equals(Integer.toString(singleton.prefs.getInt("user_id", 0)))) {
                        intent.putExtra("edit", true);
                    } else {
                        intent.putExtra("edit", false);
                    }
                    intent.putExtra("bulletinType", bulletinType);
                    intent.putExtra("all_path", all_path);
                    recent_code = 8888;
                    startActivityForResult(intent, recent_code);

                }
            });
            holder.content.setOnTextLinkClickListener(new TextLinkClickListener() {

                public void onTextLinkClick(View view, String clickedString) {

                    linkClicked = true;

                    String clickedString_new = clickedString;
                    if (!clickedString.contains("http://") && !clickedString.contains("https://")) {
                        clickedString_new = "http://" + clickedString;
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(clickedString_new)));

                }
            });
            holder.content.setOnTextTagClickListener(new TextTagClickListener() {

                public void onTextTagClick(View view, String clickedString) {

                    linkClicked = true;

                    // Splitting on #: "#math" gives ["", "math"], so element 1 is the tag; text
                    // without # gives one element, used as is.
                    String[] tag = clickedString.split("\\#");
                    Intent intent = new Intent(eventListActivity.this, SearchNoteActivity.class);
                    if (tag.length == 2) {
                        intent.putExtra("tag", tag[1]);
                    } else {
                        intent.putExtra("tag", tag[0]);
                    }
                    intent.putExtra("bulletinType", NoteKind.NoticeType);
                    // Search runs on the notice board of the joined board id, falling back to this
                    // subject's id.
                    intent.putExtra("notice_subject_id", "".equals(noticeSubjectId) ? server_id : noticeSubjectId);
                    intent.putExtra("subject_id", server_id);
                    startActivity(intent);

                }
            });

            // A link movement method is set only when links are clickable and none is set yet, so
            // tapped spans receive clicks.
            MovementMethod m = holder.content.getMovementMethod();
            if ((m == null) || !(m instanceof LinkMovementMethod)) {
                if (holder.content.getLinksClickable()) {
                    holder.content.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

            /********** Image Setting **********/

            int noteWidth = singleton.contentWidth;


            // The image area is square: noteWidth high, with 12 dp above and below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, noteWidth);
            params.setMargins(0, (int) (12 * singleton.density), 0, (int) (12 * singleton.density));
            if (note.picCount > 0) {

                holder.imageRootContainer.setVisibility(View.VISIBLE);
                holder.imageRootContainer.setLayoutParams(params);
            } else {
                holder.imageRootContainer.setVisibility(View.GONE);
            }


            // Clears all five image views so a reused row does not show another notice's pictures;
            // any exception from here to the end of the bind is caught and ends it quietly,
            // keeping views set before it.
            try {
                holder.noteImage1.setImageURI((Uri) null);
                holder.noteImage2.setImageURI((Uri) null);
                holder.noteImage3.setImageURI((Uri) null);
                holder.noteImage4.setImageURI((Uri) null);
                holder.noteImage5.setImageURI((Uri) null);
                if (note.picCount > 0) {

                    // Images are taken from the uploaded folder when it has files, else from the
                    // failed-upload folder, else downloaded from remote storage under the notice
                    // image key.
                    File upload_file = new File(singleton.noticeUploadDir + note.imageKey + "/");
                    File failed_file = new File(singleton.noticeFailedDir + note.imageKey + "/");

                    File[] ufs = null;
                    File[] ffs = null;

                    // listFiles returns null when the path is not a readable directory; such
                    // folders count as absent.
                    if (upload_file.exists()) {
                        ufs = upload_file.listFiles();
                    }

                    if (failed_file.exists()) {
                        ffs = failed_file.listFiles();
                    }

                    boolean isNeedDownload = false;
                    String url = null;
                    String url2 = null;
                    String url3 = null;
                    String url4 = null;
                    String url5 = null;
                    // Local images are used when present, otherwise they are downloaded
                    if (ufs == null && ffs == null) {
                        isNeedDownload = true;
                        Log.d("eventListActivity", "here download");
                        url = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage.jpeg";
                        url2 = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage_2.jpeg";
                        url3 = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage_3.jpeg";
                        url4 = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage_4.jpeg";
                        url5 = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage_5.jpeg";
                    } else if (ufs == null || ufs.length == 0) {
                        // An empty or absent uploaded folder with an empty failed folder means a
                        // download; files in the failed folder are used instead.
                        if (ffs == null || ffs.length == 0) {
                            isNeedDownload = true;
                            Log.d("eventListActivity", "here download");
                            url = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage.jpeg";
                            url2 = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage_2.jpeg";
                            url3 = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage_3.jpeg";
                            url4 = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage_4.jpeg";
                            url5 = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.imageKey + "/" + note.imageKey + "_noticeImage_5.jpeg";
                        } else {
                            Log.d("eventListActivity", "here failedpath");
                            url = "file://" + singleton.noticeFailedDir + note.imageKey + "/" + note.imageKey + "_noticeImage.jpeg";
                            url2 = "file://" + singleton.noticeFailedDir + note.imageKey + "/" + note.imageKey + "_noticeImage_2.jpeg";
                            url3 = "file://" + singleton.noticeFailedDir + note.imageKey + "/" + note.imageKey + "_noticeImage_3.jpeg";
                            url4 = "file://" + singleton.noticeFailedDir + note.imageKey + "/" + note.imageKey + "_noticeImage_4.jpeg";
                            url5 = "file://" + singleton.noticeFailedDir + note.imageKey + "/" + note.imageKey + "_noticeImage_5.jpeg";
                        }
                    } else {
                        Log.d("eventListActivity", "here uploadedPath");
                        url = "file://" + singleton.noticeUploadDir + note.imageKey + "/" + note.imageKey + "_noticeImage.jpeg";
                        url2 = "file://" + singleton.noticeUploadDir + note.imageKey + "/" + note.imageKey + "_noticeImage_2.jpeg";
                        url3 = "file://" + singleton.noticeUploadDir + note.imageKey + "/" + note.imageKey + "_noticeImage_3.jpeg";
                        url4 = "file://" + singleton.noticeUploadDir + note.imageKey + "/" + note.imageKey + "_noticeImage_4.jpeg";
                        url5 = "file://" + singleton.noticeUploadDir + note.imageKey + "/" + note.imageKey + "_noticeImage_5.jpeg";
                    }

                    // One URI per picture, up to five; file suffixes run from none to _5.
                    LinkedList<Uri> uriDatas = new LinkedList<>();
                    uriDatas.add(Uri.parse(url));
                    if (note.picCount > 1) {
                        uriDatas.add(Uri.parse(url2));
                    }
                    if (note.picCount > 2) {
                        uriDatas.add(Uri.parse(url3));
                    }
                    if (note.picCount > 3) {
                        uriDatas.add(Uri.parse(url4));
                    }
                    if (note.picCount > 4) {
                        uriDatas.add(Uri.parse(url5));
                    }

                    // The first URI list seen for a notice stays in uriDict.
                    if (uriDict.get(note.uniqueId) == null) {
                        uriDict.put(note.uniqueId, uriDatas);
                    }

                    // Layout by picture count: 1 fills the area; 2 sit side by side, each (w − 4
                    // dp) / 2 wide; 3 put image 1 on the top half and views 3 and 4 below; 4 make
                    // a 2 × 2 grid; 5 put two on top and three of (w − 8 dp) / 3 below. Example: w
                    // 400 px at density 2 gives halves of 196 px and thirds of 128 px.
                    switch (note.picCount) {
                        case 1: {
                            holder.imageSubBottomContainer.setVisibility(View.GONE);

                            LinearLayout.LayoutParams icp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            icp.setMargins(0, 0, 0, 0);
                            holder.imageSubTopContainer.setLayoutParams(icp);

                            LinearLayout.LayoutParams nip = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip.setMargins(0, 0, 0, 0);
                            holder.noteImage1.setLayoutParams(nip);



                            // loadNoteImage downloads remote images with kind 1 for notices and
                            // the image's 1-based number.
                            if (isNeedDownload) {
                                NoteUtils.loadNoteImage(eventListActivity.this, url, note.imageKey, 1, 1, holder.noteImage1);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(url));
                            }
                            break;
                        }
                        case 2: {
                            holder.imageSubBottomContainer.setVisibility(View.GONE);

                            LinearLayout.LayoutParams icp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            icp.setMargins(0, 0, 0, 0);
                            holder.imageSubTopContainer.setLayoutParams(icp);

                            LinearLayout.LayoutParams nip = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.density)) / 2, noteWidth);
                            nip.setMargins(0, 0, (int) (4 * singleton.density), 0);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                nip.setMarginEnd((int) (4 * singleton.density));

                            }
                            holder.noteImage1.setLayoutParams(nip);

                            LinearLayout.LayoutParams nip2 = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.density)) / 2, noteWidth);
                            nip2.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(nip2);



                            if (isNeedDownload) {
                                NoteUtils.loadNoteImage(eventListActivity.this, url, note.imageKey, 1, 1, holder.noteImage1);
                                NoteUtils.loadNoteImage(eventListActivity.this, url2, note.imageKey, 1, 2, holder.noteImage2);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(url));
                                holder.noteImage2.setImageURI(Uri.parse(url2));
                            }
                            break;
                        }
                        case 3: {
                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);

                            LinearLayout.LayoutParams icp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (noteWidth - (int) (4 * singleton.density)) / 2);
                            icp.setMargins(0, 0, 0, (int) (4 * singleton.density));
                            holder.imageSubTopContainer.setLayoutParams(icp);

                            LinearLayout.LayoutParams icp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (noteWidth - (int) (4 * singleton.density)) / 2);
                            icp2.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(icp2);

                            LinearLayout.LayoutParams nip = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip.setMargins(0, 0, 0, 0);
                            holder.noteImage1.setLayoutParams(nip);

                            LinearLayout.LayoutParams nip2 = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.density)) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip2.setMargins(0, 0, (int) (4 * singleton.density), 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                nip2.setMarginEnd((int) (4 * singleton.density));
                            }
                            holder.noteImage3.setLayoutParams(nip2);

                            LinearLayout.LayoutParams nip3 = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.density)) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip3.setMargins(0, 0, 0, 0);
                            holder.noteImage4.setLayoutParams(nip3);



                            if (isNeedDownload) {
                                NoteUtils.loadNoteImage(eventListActivity.this, url, note.imageKey, 1, 1, holder.noteImage1);
                                // Images 2 and 3 go to views 3 and 4, which is why
                                // noteImagePressed shifts those views back by one.
                                NoteUtils.loadNoteImage(eventListActivity.this, url2, note.imageKey, 1, 2, holder.noteImage3);
                                NoteUtils.loadNoteImage(eventListActivity.this, url3, note.imageKey, 1, 3, holder.noteImage4);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(url));
                                holder.noteImage3.setImageURI(Uri.parse(url2));
                                holder.noteImage4.setImageURI(Uri.parse(url3));
                            }

                            break;
                        }
                        case 4: {
                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);

                            LinearLayout.LayoutParams icp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (noteWidth - (int) (4 * singleton.density)) / 2);
                            icp.setMargins(0, 0, 0, (int) (4 * singleton.density));
                            holder.imageSubTopContainer.setLayoutParams(icp);

                            LinearLayout.LayoutParams icp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (noteWidth - (int) (4 * singleton.density)) / 2);
                            icp2.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(icp2);

                            LinearLayout.LayoutParams nip = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.density)) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip.setMargins(0, 0, (int) (4 * singleton.density), 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                nip.setMarginEnd((int) (4 * singleton.density));
                            }
                            holder.noteImage1.setLayoutParams(nip);

                            LinearLayout.LayoutParams nip2 = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.density)) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip2.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(nip2);

                            LinearLayout.LayoutParams nip3 = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.density)) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip3.setMargins(0, 0, (int) (4 * singleton.density), 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                nip3.setMarginEnd((int) (4 * singleton.density));
                            }
                            holder.noteImage3.setLayoutParams(nip3);

                            LinearLayout.LayoutParams nip4 = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.density)) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip4.setMargins(0, 0, 0, 0);
                            holder.noteImage4.setLayoutParams(nip4);



                            if (isNeedDownload) {
                                NoteUtils.loadNoteImage(eventListActivity.this, url, note.imageKey, 1, 1, holder.noteImage1);
                                NoteUtils.loadNoteImage(eventListActivity.this, url2, note.imageKey, 1, 2, holder.noteImage2);
                                NoteUtils.loadNoteImage(eventListActivity.this, url3, note.imageKey, 1, 3, holder.noteImage3);
                                NoteUtils.loadNoteImage(eventListActivity.this, url4, note.imageKey, 1, 4, holder.noteImage4);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(url));
                                holder.noteImage2.setImageURI(Uri.parse(url2));
                                holder.noteImage3.setImageURI(Uri.parse(url3));
                                holder.noteImage4.setImageURI(Uri.parse(url4));
                            }
                            break;
                        }
                        case 5: {
                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);

                            LinearLayout.LayoutParams icp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (noteWidth - (int) (4 * singleton.density)) / 2);
                            icp.setMargins(0, 0, 0, (int) (4 * singleton.density));
                            holder.imageSubTopContainer.setLayoutParams(icp);

                            LinearLayout.LayoutParams icp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (noteWidth - (int) (4 * singleton.density)) / 2);
                            icp2.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(icp2);

                            LinearLayout.LayoutParams nip = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.density)) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip.setMargins(0, 0, (int) (4 * singleton.density), 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                nip.setMarginEnd((int) (4 * singleton.density));
                            }
                            holder.noteImage1.setLayoutParams(nip);

                            LinearLayout.LayoutParams nip2 = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.density)) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip2.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(nip2);

                            LinearLayout.LayoutParams nip3 = new LinearLayout.LayoutParams((noteWidth - (int) (8 * singleton.density)) / 3, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip3.setMargins(0, 0, (int) (4 * singleton.density), 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                nip3.setMarginEnd((int) (4 * singleton.density));
                            }
                            holder.noteImage3.setLayoutParams(nip3);

                            LinearLayout.LayoutParams nip4 = new LinearLayout.LayoutParams((noteWidth - (int) (8 * singleton.density)) / 3, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip4.setMargins(0, 0, (int) (4 * singleton.density), 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                nip4.setMarginEnd((int) (4 * singleton.density));
                            }
                            holder.noteImage4.setLayoutParams(nip4);

                            LinearLayout.LayoutParams nip5 = new LinearLayout.LayoutParams((noteWidth - (int) (8 * singleton.density)) / 3, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip5.setMargins(0, 0, 0, 0);
                            holder.noteImage5.setLayoutParams(nip5);



                            if (isNeedDownload) {
                                NoteUtils.loadNoteImage(eventListActivity.this, url, note.imageKey, 1, 1, holder.noteImage1);
                                NoteUtils.loadNoteImage(eventListActivity.this, url2, note.imageKey, 1, 2, holder.noteImage2);
                                NoteUtils.loadNoteImage(eventListActivity.this, url3, note.imageKey, 1, 3, holder.noteImage3);
                                NoteUtils.loadNoteImage(eventListActivity.this, url4, note.imageKey, 1, 4, holder.noteImage4);
                                NoteUtils.loadNoteImage(eventListActivity.this, url5, note.imageKey, 1, 5, holder.noteImage5);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(url));
                                holder.noteImage2.setImageURI(Uri.parse(url2));
                                holder.noteImage3.setImageURI(Uri.parse(url3));
                                holder.noteImage4.setImageURI(Uri.parse(url4));
                                holder.noteImage5.setImageURI(Uri.parse(url5));
                            }
                            break;
                        }
                    }
                    // Every image view carries the notice id so noteImagePressed can find the URIs
                    // in uriDict.
                    holder.noteImage1.setTag(note.uniqueId);
                    holder.noteImage2.setTag(note.uniqueId);
                    holder.noteImage3.setTag(note.uniqueId);
                    holder.noteImage4.setTag(note.uniqueId);
                    holder.noteImage5.setTag(note.uniqueId);

                    // All five views share one click handler, which reads the view's id and tag.
                    holder.noteImage1.setOnClickListener(noteImagePressed);
                    holder.noteImage2.setOnClickListener(noteImagePressed);
                    holder.noteImage3.setOnClickListener(noteImagePressed);
                    holder.noteImage4.setOnClickListener(noteImagePressed);
                    holder.noteImage5.setOnClickListener(noteImagePressed);
                } else {
                    // Without pictures the bottom area gets 12 dp margins on all sides.
                    RelativeLayout.LayoutParams bwp = (RelativeLayout.LayoutParams)holder.bottomWrapper.getLayoutParams();
                    bwp.setMargins((int)(12 * singleton.density),(int)(12 * singleton.density),(int)(12 * singleton.density),(int)(12 * singleton.density));
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                        bwp.setMarginStart((int)(12 * singleton.density));
                        bwp.setMarginEnd((int)(12 * singleton.density));
                    }
                    holder.bottomWrapper.setLayoutParams(bwp);
                }

                // Comment label: 0 invites a comment, 1 uses the singular word and more the
                // plural; Arabic puts the word before the number.
                if (((NoticeNote) note).comments == 0) {
                    holder.commentsBtn.setText(getString(R.string.LeaveComment));
                } else if (((NoticeNote) note).comments == 1) {
                    if ("ar".equals(singleton.language)) {
                        holder.commentsBtn.setText(ClassUpUtil.convertToLocale(getString(R.string.Comment) + " " + ((NoticeNote) note).comments));
                    } else {
                        holder.commentsBtn.setText(ClassUpUtil.convertToLocale(((NoticeNote) note).comments + " " + getString(R.string.Comment)));
                    }
                } else {
                    if ("ar".equals(singleton.language)) {
                        holder.commentsBtn.setText(ClassUpUtil.convertToLocale(getString(R.string.Comments) + " " + ((NoticeNote) note).comments));
                    } else {
                        holder.commentsBtn.setText(ClassUpUtil.convertToLocale(((NoticeNote) note).comments + " " + getString(R.string.Comments)));
                    }
                }

                holder.commentsBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(eventListActivity.this, NoticeCommentsActivity.class);
                        intent.putExtra("subject_id", currentNote.subjectId);
                        intent.putExtra("subject_notice_id", currentNote.uniqueId);
                        startActivity(intent);

                    }
                });

                // Copies the notice into the user's personal notes: a new unique id also serves as
                // image key, each picture is copied into the failed-upload note folder under that
                // key, then the note is stored, added to pendingNotes and placed in the shared
                // map.
                holder.copyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ClassUpApplication singleton = ClassUpApplication.getInstance();

                        // The device timestamp becomes the copy's creation and update time and,
                        // for memos, its sort time.
                        String device_timestamp = ClassUpUtil.getTimestamp();

                        String unique_id = singleton.userId + "_" + device_timestamp;
                        String subject_content = currentNote.content;
                        int note_type;
                        RepeatType repeat_type = RepeatType.NoneRepeatType;

                        String subject_id, content;
                        String start_schedule_timestamp = null;
                        String end_schedule_timestamp = null;
                        String repeat_timestamp = null;
                        String image_key = null;
                        int is_all_day = 0;
                        int isFacebook = 0;
                        int pic_cnt = 0;

                        subject_id = currentNote.subjectId;
                        content = currentNote.content;
                        // The new unique id doubles as the copy's image key, so the copied files
                        // live under it.
                        image_key = unique_id;
                        pic_cnt = currentNote.picCount;

                        AlertType alertType = AlertType.NoneAlertType;

                        String bucket = null;
                        String name = null;
                        String intermediatePath = null;
                        String failedIntermediatePath = null;
                        File intermediateFile = null;
                        File failedIntermediateFile = null;
                        if (pic_cnt != 0) {

                            // Picture i is named with no suffix for i = 0 and _(i + 1) after;
                            // example i = 2 gives _3.
                            for (int i = 0; i < pic_cnt; i++) {

                                bucket = "newNoteImages/subjectNotices";
                                name = "noticeImage";

                                // Both note folders under the new key are created before copying.
                                intermediatePath = singleton.noteUploadDir + image_key + "/";
                                intermediateFile = new File(intermediatePath);
                                if (!intermediateFile.exists()) {
                                    intermediateFile.mkdirs();
                                }

                                failedIntermediatePath = singleton.noteFailedDir + image_key + "/";
                                failedIntermediateFile = new File(failedIntermediatePath);
                                if (!failedIntermediateFile.exists()) {
                                    failedIntermediateFile.mkdirs();
                                }

                                String imageUrl = null;
                                String imageUrl2 = null;
                                String dstPath = null;

                                if (i == 0) {
                                    imageUrl = "https://s3-us-west-2.amazonaws.com/notes-bucket/" + bucket + "/" + currentNote.imageKey + "/" + currentNote.imageKey + "_" + name + ".jpeg";
                                    imageUrl2 = "file://" + singleton.noticeUploadDir + currentNote.imageKey + "/" + currentNote.imageKey + "_noticeImage" + ".jpeg";
                                    dstPath = singleton.noteFailedDir + image_key + "/" + image_key + "_noteImage.jpeg";
                                } else {
                                    imageUrl = "https://s3-us-west-2.amazonaws.com/notes-bucket/" + bucket + "/" + currentNote.imageKey + "/" + currentNote.imageKey + "_" + name + "_" + (i + 1) + ".jpeg";
                                    imageUrl2 = "file://" + singleton.noticeUploadDir + currentNote.imageKey + "/" + currentNote.imageKey + "_noticeImage_" + (i + 1) + ".jpeg";
                                    dstPath = singleton.noteFailedDir + image_key + "/" + image_key + "_noteImage_" + (i + 1) + ".jpeg";
                                }

                                // Copy from the remote image cache, then from the local image cache, else download
                                ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(imageUrl));
                                // Sources tried in order: Fresco's disk cache for the remote URL,
                                // then for the local uploaded file URI, else a fresh download.
                                // After each copy the failed-upload queue is rebuilt and uploaded.
                                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, this);
                                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                                if (resource != null) {
                                    // Entries of Fresco's main file cache are FileBinaryResource,
                                    // whose file is copied to the target path.
                                    File file = ((FileBinaryResource) resource).getFile();
                                    if (file != null) {
                                        Log.d("eventListActivity", "not null");
                                        ClassUpUtil.copyImageFiles(file.getAbsolutePath(),dstPath);
                                        UploadImageProcess.makeFailedDatas();
                                        UploadImageProcess.uploadDatas(eventListActivity.this);
                                    } else {
                                        Log.d("eventListActivity", "null");
                                    }
                                } else {
                                    ImageRequest imageRequest2 = ImageRequest.fromUri(Uri.parse(imageUrl2));
                                    CacheKey cacheKey2 = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest2, this);
                                    BinaryResource resource2 = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey2);
                                    if (resource2 != null) {
                                        File file = ((FileBinaryResource) resource2).getFile();
                                        if (file != null) {
                                            Log.d("eventListActivity", "not null");
                                            ClassUpUtil.copyImageFiles(file.getAbsolutePath(),dstPath);
                                            UploadImageProcess.makeFailedDatas();
                                            UploadImageProcess.uploadDatas(eventListActivity.this);
                                        } else {
                                            Log.d("eventListActivity", "null");
                                        }
                                    } else {
                                        Log.d("eventListActivity", "resource null : " + imageUrl);
                                        final String fileName = dstPath;
                                        ImageOverlayView tempView = new ImageOverlayView(eventListActivity.this);
                                        // The overlay view is used only to create a download task;
                                        // its callback writes the file.
                                        ImageOverlayView.ImageDownloadTask getter = tempView.createDownloadTask(eventListActivity.this, imageUrl, 0);
                                        getter.callback = new ImageOverlayView.BitmapCallback() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap) {
                                                Log.d("eventListActivity", "downloadImageListener here");
                                                File oFile = new File(fileName);
                                                if (oFile.exists()) {
                                                    oFile.delete();
                                                }
                                                OutputStream out = null;
                                                try {
                                                    out = new FileOutputStream(oFile);
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                                // The downloaded bitmap is written as JPEG at
                                                // quality 100, replacing any existing file at the
                                                // target path.
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                                try {
                                                    out.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                UploadImageProcess.makeFailedDatas();
                                                UploadImageProcess.uploadDatas(eventListActivity.this);
                                            }
                                        };
                                        // Starts the download; the callback runs later, possibly
                                        // after the toast.
                                        getter.load();
                                    }
                                }
                            }
                        }

                        if (singleton.isFacebookLogin) {
                            isFacebook = 1;
                        }

                        String sort_timestamp = device_timestamp;
                        Note copyNote;
                        // Schedule notices become ScheduleNotes sorted by their start and are
                        // stored through insertScheduleRange; memos become ParcelableNote2 rows.
                        if (currentNote.noteType == 1) {
                            note_type = 1;
                            NoticeScheduleNote sNoticeNote = (NoticeScheduleNote) (currentNote);
                            start_schedule_timestamp = sNoticeNote.start_schedule_timestamp;
                            end_schedule_timestamp = sNoticeNote.end_schedule_timestamp;
                            is_all_day = sNoticeNote.is_all_day;
                            sort_timestamp = sNoticeNote.start_schedule_timestamp;
                            copyNote = new ScheduleNote(unique_id, unique_id,
                                    null, device_timestamp, device_timestamp, start_schedule_timestamp,
                                    subject_id, "" + singleton.userId, singleton.userName, singleton.profileId, isFacebook, singleton.useOwnProfile,
                                    0, 0, 0, note_type, 1,
                                    content, start_schedule_timestamp, end_schedule_timestamp, start_schedule_timestamp, end_schedule_timestamp,
                                    null, is_all_day, repeat_type.code, repeat_timestamp, image_key, pic_cnt, subject_content, alertType.value);
                        } else {
                            note_type = 0;
                            copyNote = new ParcelableNote2(unique_id, unique_id,
                                    null, device_timestamp, device_timestamp, device_timestamp,
                                    subject_id, "" + singleton.userId, singleton.userName, singleton.profileId, isFacebook, singleton.useOwnProfile,
                                    0, 0, 0, note_type, 1,
                                    content, image_key, pic_cnt, subject_content);
                        }

                        if (currentNote.noteType == 1) {
                            try {
                                ScheduleNote sNote = (ScheduleNote) copyNote;
                                // A clone goes into the range insert, the copy itself into
                                // pendingNotes.
                                NoteUtils.insertScheduleRange(eventListActivity.this, sNote.start_schedule_timestamp, sNote.end_schedule_timestamp, (Note) sNote.clone(), ClassUpUtil.getTimestamp(), 1);
                                if (sNote.repeat_type != RepeatType.NoneRepeatType.code) {
                                    NoteUtils.updateRepeatNotes();
                                }
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Memo copy row: same layout as in sendNoteProcess, but with the new
                            // image key and picture count at indexes 20 and 21.
                            classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(eventListActivity.this);
                            ArrayList<CharSequence> lists = new ArrayList<>();

                            lists.add(unique_id);
                            lists.add(unique_id);
                            lists.add(null);
                            lists.add(device_timestamp);
                            lists.add(device_timestamp);
                            lists.add(subject_id);

                            lists.add("" + singleton.userId);
                            lists.add(singleton.userName);
                            lists.add(singleton.profileId);
                            lists.add("" + isFacebook);
                            lists.add("" + singleton.useOwnProfile);

                            lists.add(content);
                            lists.add(start_schedule_timestamp);
                            lists.add(end_schedule_timestamp);
                            lists.add(start_schedule_timestamp);
                            lists.add(end_schedule_timestamp);
                            lists.add(null);
                            lists.add("" + is_all_day);
                            lists.add("" + repeat_type.code);

                            lists.add(repeat_timestamp);
                            lists.add(image_key);
                            lists.add("" + pic_cnt);
                            lists.add(null);
                            lists.add(null);
                            lists.add(null);
                            lists.add("" + 0);
                            lists.add("" + 0);
                            lists.add("" + 0);
                            lists.add("" + note_type);
                            lists.add("1");
                            if (note_type == 1) {
                                lists.add(start_schedule_timestamp);
                            } else {
                                lists.add(sort_timestamp);
                            }

                            lists.add("" + alertType.value);

                            dbAdapter.createData(lists, 12);

                        }

                        if (repeat_type != RepeatType.NoneRepeatType) {
                            try {
                                copyNote.clone();
                                NoteUtils.updateRepeatNotes();
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }

                        // As in sendNoteProcess, schedules are reread from the database first; the
                        // position is computed but the list is not scrolled here.
                        singleton.pendingNotes.add(copyNote);
                        if (note_type == 1) {
                            ClassUpDbUtil.readSubjectNoteFromDatabase(eventListActivity.this, server_id, ClassUpUtil.getTimestamp(), 1);
                            if (repeat_type.code == 0) {
                                findPositionToScrollWithNote(copyNote);
                            }
                        } else {
                            findPositionToScrollWithNote(copyNote);
                        }
                        // The toast appears once the note is stored; downloads for its images may
                        // still be running.
                        Toast.makeText(eventListActivity.this, getString(R.string.Progress_CopySucceed), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
            }

        }

		@Override
		public int getItemCount() {
			// Row count equals the shared notices list.
			return notices.size();
		}

    }

	/**
	 * Holder of a notice row of the board; its views are bound from the note row layout.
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

		public NoticeViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * One holder type for both section headers and note rows; the shared layout shows
	 * sectionLayout for headers and noteLayout for notes.
	 */
	public class ViewHolder extends SectionedViewHolder {

		@BindView(R.id.profileLayout)    RelativeLayout    profileLayout;
		@BindView(R.id.noteLayout)       RelativeLayout    noteLayout;
		@BindView(R.id.sectionLayout)    RelativeLayout    sectionLayout;
		@BindView(R.id.mainView)         LinearLayout      mainView;
		@BindView(R.id.imageRootContainer)        LinearLayout  imageRootContainer;
		@BindView(R.id.imageSubTopContainer)       LinearLayout imageSubTopContainer;
		@BindView(R.id.imageSubBottomContainer)       LinearLayout imageSubBottomContainer;
		@BindView(R.id.noteCell) LinearLayout noteCell;
		@BindView(R.id.sectionTitle) TextView sectionTitle;
		@BindView(R.id.noteImage1)       SimpleDraweeView  noteImage1;
		@BindView(R.id.noteImage2)       SimpleDraweeView  noteImage2;
		@BindView(R.id.noteImage3)       SimpleDraweeView  noteImage3;
		@BindView(R.id.noteImage4)       SimpleDraweeView  noteImage4;
		@BindView(R.id.noteImage5)       SimpleDraweeView  noteImage5;
		@BindView(R.id.content)    LinkEllipseTextView content;
		@BindView(R.id.scheduleText)     TextView scheduleText;
		@BindView(R.id.emoticonBtn) ImageButton emoticonBtn;
		@BindView(R.id.contentWrapper) LinearLayout contentWrapper;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * Sectioned list of personal notes: one section per key in sorted_keys, its rows the notes
	 * under that key in the shared map. It reads the live map, so keys and map must be updated
	 * together.
	 */
	public class eventCustomAdapter extends SectionedRecyclerViewAdapter<ViewHolder> {

		LinkedList<String> sorted_keys;

		public eventCustomAdapter(LinkedList<String> sorted_keys) {
			this.sorted_keys = sorted_keys;
		} //constructor

		/**
		 * Only replaces the keys; callers notify the adapter themselves.
		 */
		public void setSorted_keys(LinkedList<String> sorted_keys) {
			this.sorted_keys = sorted_keys;
		}

		@Override
		public int getSectionCount() {
			// One section per sorted key.
			return sorted_keys.size();
		}

		/**
		 * A key without notes gives an empty section instead of an error.
		 */
		@Override
		public int getItemCount(int section) {
			ClassUpApplication singleton = ClassUpApplication.getInstance();
			// section must be below the key count.
			String key = sorted_keys.get(section);
			LinkedList <Note> values = singleton.selectedClassAllNotes.get(key);
			if (values == null) values = new LinkedList<>();

			return values.size();
		}

		/**
		 * Header text is the localized date of the section's first note; today's header gets a
		 * Today prefix with larger, darker text, tomorrow's a Tomorrow prefix. Colour and size are
		 * reset first because holders are reused.
		 */
		@Override
		public void onBindHeaderViewHolder(ViewHolder holder, int section, boolean expanded) {
			ClassUpApplication singleton = ClassUpApplication.getInstance();
			String key = sorted_keys.get(section);
			LinkedList <Note> values = singleton.selectedClassAllNotes.get(key);

			// The section's first note dates the header, so a header's list must hold at least one
			// note.
			Note n = values.getFirst();

			Date date = new Date(Long.parseLong(n.dateMillis));
			String title = ClassUpUtil.dateLocalization(eventListActivity.this, date, 0, -1);

			Calendar cal = Calendar.getInstance();
			Date today = cal.getTime();
			// Tomorrow is today plus one calendar day.
			cal.add(Calendar.DATE, 1); // add 1 day
			Date tomorrow = cal.getTime();

			String today_str = ClassUpUtil.dateLocalization(eventListActivity.this, today, 0, -1);
			String tomorrow_str = ClassUpUtil.dateLocalization(eventListActivity.this, tomorrow, 0, -1);

			holder.sectionTitle.setTextColor(ContextCompat.getColor(eventListActivity.this, R.color.cu_dark_gray));
			// 10 sp dark grey is the default header style; today switches to 12 sp.
			holder.sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);

			// Titles are compared as localized text, so today and tomorrow are recognised by their
			// formatted date.
			if (today_str.equals(title)) {
				title = getString(R.string.Today) + " · " + today_str;
				holder.sectionTitle.setTextColor(0xff666666);
				holder.sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			}
			if (tomorrow_str.equals(title)) title = getString((R.string.Tomorrow)) + " · " + tomorrow_str;

			holder.profileLayout.setVisibility(View.GONE);
			holder.noteLayout.setVisibility(View.GONE);
			holder.sectionLayout.setVisibility(View.VISIBLE);
			holder.sectionTitle.setText(title);

		}

		/**
		 * Sections have no footers.
		 */
		@Override
		public void onBindFooterViewHolder(ViewHolder holder, int section) {

		}

		@Override
		public int getItemViewType(
				int section,
				int relativePosition,
				int absolutePosition) {
			return super.getItemViewType(section, relativePosition, absolutePosition);
		}

        /**
         * Fills a note row: schedule time text, content spannable, click handlers, done and
         * always-today icons, and images laid out by picture count.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int section, final int relativePosition, final int absolutePosition) {

            final ClassUpApplication singleton = ClassUpApplication.getInstance();

            // layout 초기화 부분.
            holder.profileLayout.setVisibility(View.GONE);
            // Each bind resets the three areas, since header and note rows share holders.
            holder.noteLayout.setVisibility(View.VISIBLE);
            holder.sectionLayout.setVisibility(View.GONE);

            // 최종적으로 표시할 내용 : 시간, 내용, 이미지, 이모티콘
            // 시간부분 부터 표시
            final String key = sorted_keys.get(section);
            final LinkedList<Note> values = singleton.selectedClassAllNotes.get(key);
            // section and relativePosition must match the current keys and map.
            final Note note = values.get(relativePosition);

            if (note.noteType == 0) {
                holder.scheduleText.setVisibility(View.GONE);
            } else {
                final ScheduleNote scheduleNote = (ScheduleNote) note;

                // Only schedules with an end time show a time line: the all-day label, a single
                // time, or "start - end"; always-today schedules show none.
                if (scheduleNote.end_schedule_timestamp == null || scheduleNote.end_schedule_timestamp.length() == 0){
                    holder.scheduleText.setVisibility(View.GONE);
                } else {
                    holder.scheduleText.setVisibility(View.VISIBLE);
                    // Format 0 is used for both ends of the range.
                    String start_schedule_date_str = ClassUpUtil.getScheduleDateToString(eventListActivity.this, scheduleNote.start_schedule_timestamp, 0);
                    if (scheduleNote.is_all_day == 1) {
                        holder.scheduleText.setText(getString(R.string.AllDay));
                    } else if (scheduleNote.start_schedule_timestamp.equals(scheduleNote.end_schedule_timestamp)) {
                        holder.scheduleText.setText(start_schedule_date_str);
                    } else {
                        String end_schedule_date_str = ClassUpUtil.getScheduleDateToString(eventListActivity.this, scheduleNote.end_schedule_timestamp, 0);
                        String date_str = start_schedule_date_str + " - " + end_schedule_date_str;
                        holder.scheduleText.setText(date_str);
                    }
                }
            }

            // 내용 표시하는 부분.
            final Note n = note;
            // The content stays INVISIBLE, keeping its space, until a spannable is set.
            final LinkEllipseTextView letv = holder.content;
            holder.content.setVisibility(View.INVISIBLE);
            // A cached clickable spannable for this unique_id is reused directly. Otherwise one is
            // made, cached and set in a Runnable posted to the view, which runs later on the UI thread.
            if (singleton.subjectSpanCache.get(note.uniqueId) != null) {
                // List 에 이미 존재
                Log.d("eventListActivity", "exist in list");
                holder.content.setmIsSubject(true);
                holder.content.setTag(n.uniqueId);
                Log.d("TAG", "eventListActivity : " + singleton.subjectSpanCache.get(note.uniqueId));
                holder.content.setSpannableText(singleton.subjectSpanCache.get(note.uniqueId));
                holder.content.setVisibility(View.VISIBLE);
            } else {

                holder.content.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("eventListActivity", "not exist in list");
                        SpannableString span = new SpannableString(n.content);
                        singleton.subjectSpanCache.put(n.uniqueId, span);
                        letv.setmIsSubject(true);
                        letv.setTag(n.uniqueId);
                        letv.setSpannableText(span);
                        letv.setVisibility(View.VISIBLE);
                    }
                });

            }

            // 텍스트 링크가 있을경우 색깔 설정
            holder.content.setHighlightColor(Color.TRANSPARENT);

            // 텍스트뷰 전체를 클릭했을 경우
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Looks the note up again from sorted_arr and the shared map with this row's
                    // section and position; out-of-range values do nothing. A note whose noteId
                    // differs from its uniqueId is replaced by the record read by uniqueId before
                    // the editor opens as request 8888.
                    if (!linkClicked) {

                        ClassUpApplication  singleton = ClassUpApplication.getInstance();

                        if (sorted_arr.size() == 0) {

                        } else if (sorted_arr.size() <= section) {

                        } else {
                            String str = sorted_arr.get(section);
                            final LinkedList<Note> vs = singleton.selectedClassAllNotes.get(str);

                            if (vs.size() <= relativePosition) {

                            } else if (vs.size() <= relativePosition) {

                            } else {
                                Note note = vs.get(relativePosition);
                                if (!note.uniqueId.equals(note.noteId)){
                                    // The stored record read by uniqueId replaces the list entry
                                    // for editing.
                                    note = ClassUpDbUtil.readAllNoteFromDatabaseWithUniqueId(eventListActivity.this, note.uniqueId);
                                }
                                Log.d("TAG", "note unique_id : " + note.uniqueId + ", local_id : " + note.noteId);
                                String[] all_path = note.getImagePaths();
                                Log.d("eventListActivity", "all_path : " + all_path);
                                Intent intent = new Intent(eventListActivity.this, EditNoteActivity.class);
                                intent.putExtra("note", note);
                                intent.putExtra("edit", true);
                                intent.putExtra("all_path", all_path);
                                intent.putExtra("bulletinType", bulletinType);
                                recent_code = 8888;
                                startActivityForResult(intent, recent_code);
                            }
                        }

                    } else {
                        linkClicked = false;
                    }

                }
            });

            // 더보기를 클릭한 경우
            holder.content.setLinkTextColor(Color.BLUE);
            // Same lookup as the row click, reached from the more text; it also sets linkClicked
            // so the following plain click is ignored.
            holder.content.setOnTextMoreClickListener(new TextMoreClickListener() {
                @Override
                public void onTextMoreClick(View textView, String clickedString) {
                    linkClicked = true;

                    ClassUpApplication  singleton = ClassUpApplication.getInstance();

                    if (sorted_arr.size() == 0) {

                    } else if (sorted_arr.size() <= section) {

                    } else {
                        String str = sorted_arr.get(section);
                        final LinkedList<Note> vs = singleton.selectedClassAllNotes.get(str);

                        if (vs.size() <= relativePosition) {

                        } else if (vs.size() <= relativePosition) {

                        } else {
                            Note note = vs.get(relativePosition);
                            if (!note.uniqueId.equals(note.noteId)){
                                note = ClassUpDbUtil.readAllNoteFromDatabaseWithUniqueId(eventListActivity.this, note.uniqueId);
                            }
                            String[] all_path = note.getImagePaths();
                            Log.d("eventListActivity", "all_path : " + all_path);
                            Intent intent = new Intent(eventListActivity.this, EditNoteActivity.class);
                            intent.putExtra("note", note);
                            intent.putExtra("edit", true);
                            intent.putExtra("all_path", all_path);
                            intent.putExtra("bulletinType", bulletinType);
                            recent_code = 8888;
                            startActivityForResult(intent, recent_code);
                        }
                    }

                }
            });


            // http 링크를 클릭한 경우
            holder.content.setOnTextLinkClickListener(new TextLinkClickListener() {
                @Override
                public void onTextLinkClick(View textView, String clickedString) {
                    linkClicked = true;
                    Intent browserIntent = null;
                    // http, https 가 붙어있어야 browser에서 열린다. 예외처리
                    if (clickedString.contains("http://") || clickedString.contains("https://")) {

                    } else {
                        clickedString = "http://" + clickedString;
                    }
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickedString));
                    startActivity(browserIntent);
                }
            });


            // # 태그를 클릭한 경우
            holder.content.setOnTextTagClickListener(new TextTagClickListener() {
                @Override
                public void onTextTagClick(View textView, String clickedString) {
                    linkClicked = true;
                    // Tag search on the personal board; "#math" splits into ["", "math"] and
                    // "math" is sent.
                    String[] tags = clickedString.split("\\#");

                    Intent intent = new Intent(eventListActivity.this, SearchNoteActivity.class);
                    if (tags.length == 2) {
                        intent.putExtra("tag", tags[1]);
                    } else {
                        intent.putExtra("tag", tags[0]);
                    }
                    intent.putExtra("bulletinType", NoteKind.MyNoteType);

                    startActivity(intent);

                }
            });

            // A link movement method is installed once, only when links are clickable.
            MovementMethod m = holder.content.getMovementMethod();

            if((m == null) || !(m instanceof LinkMovementMethod)) {

                if (holder.content.getLinksClickable()) {
                    holder.content.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

            // 아이콘 표시하는 부분.
            holder.emoticonBtn.setImageResource(R.drawable.ic_note_mark_empty);
            // Icons reset on each bind: empty mark, the always-today mark for schedules without an
            // end, and the done mark with strike-through when emoticonId is 1; the strike flag is
            // cleared first for reused rows.
            if (note.noteType == 1) {
                ScheduleNote scheduleNote = (ScheduleNote) note;
                if (scheduleNote.end_schedule_timestamp == null || scheduleNote.end_schedule_timestamp.length() == 0){
                    // 항상 기록 메모인 경우 아이콘 표시
                    holder.emoticonBtn.setImageResource(R.drawable.ic_note_mark_always_today);
                }
            }
            if((holder.content.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                holder.content.setPaintFlags(holder.content.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
            // is done 처리한 경우
            if(note.emoticonId == 1) {
                holder.emoticonBtn.setImageResource(R.drawable.ic_note_mark_done);
                holder.content.setPaintFlags(holder.content.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }



            // Toggles done for this note, with a sound. Marking an always-today note done closes
            // it as an all-day note; every copy of the note in the three note maps gets the new
            // flag; the row is redrawn and the change is posted.
            holder.emoticonBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ClassUpApplication singleton = ClassUpApplication.getInstance();

                    // The sound plays unless isSoundEffectOn is false; it defaults to on.
                    if (singleton.prefs.getBoolean("isSoundEffectOn", true)) {
                        playSound();
                    }

                    boolean isAlwaysToday = false;
                    
                    classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(eventListActivity.this);

                    final String key = sorted_keys.get(section);
                    final LinkedList<Note> values = singleton.selectedClassAllNotes.get(key);
                    // When the section is gone since binding, nothing changes.
                    if (values != null) {
                        final Note note = values.get(relativePosition);

                        // toggle 기능.
                        if (note.emoticonId == 1) {
                            // A done note becomes not done; the always-today handling applies only
                            // when marking done.
                            note.emoticonId = 0;
                            ((ImageButton) view).setImageResource(R.drawable.ic_note_mark_empty);
                        } else {
                            note.emoticonId = 1;
                            if (note.noteType == 1) {
                                ScheduleNote scheduleNote = (ScheduleNote) note;
                                // 항상 기록 메모인 경우
                                if (scheduleNote.end_schedule_timestamp == null || scheduleNote.end_schedule_timestamp.length() == 0){
                                    isAlwaysToday = true;
                                }
                            }
                            ((ImageButton) view).setImageResource(R.drawable.ic_note_mark_done);
                        }

                        // 항상기록의 경우 특수처리.
                        if (isAlwaysToday) {

                            // Example: if getTodayMillis gives T, the end becomes T − 86,399,000
                            // ms, one second less than a day before T.
                            String end_schedule_timestamp = Long.toString((Long.parseLong(AppUtils.getTodayMillis()) - 86399*1000));
                            // The end timestamp and emoticon are stored together for the note's
                            // noteId.
                            dbAdapter.updateAllNoteToDatabaseWithUniqueIdAndEndScheduleTimestampAndEmoticonId(
                                    note.noteId,
                                    end_schedule_timestamp,
                                    note.emoticonId
                            );

                            ((ScheduleNote)note).end_schedule_timestamp = end_schedule_timestamp;
                            ((ScheduleNote)note).is_all_day = 1;
                            ((ScheduleNote)note).default_end_schedule_timestamp = end_schedule_timestamp;
                            ((ScheduleNote)note).schedule_str = getString(R.string.AllDay);
                        } else {
                            // emoticon id를 할당하는 dbAdapter 함수
                            dbAdapter.updateAllNoteEmoticonToDatabase(note.noteId, note.emoticonId);
                        }

                        // 다른 목록들의 값도 바꿔줘야 다음번에도 반영
                        // 일정에 따라.. 각각 값을 갖고 와야함.
                        String start_key="", end_key = "";
                        // Schedules span the keys from their default start to default end, or only
                        // the start key without an end; memos use the key of their own time.
                        if (note.noteType == 1) {
                            start_key = ClassUpUtil.getKeyForNote(eventListActivity.this, ((ScheduleNote) note).default_start_schedule_timestamp);
                            if (((ScheduleNote) note).default_end_schedule_timestamp == null || ((ScheduleNote) note).default_end_schedule_timestamp.length() == 0){
                                end_key = start_key;
                            } else {
                                end_key = ClassUpUtil.getKeyForNote(eventListActivity.this, ((ScheduleNote) note).default_end_schedule_timestamp);
                            }
                        } else {
                            // Memos use the key of their own time for both ends.
                            start_key = ClassUpUtil.getKeyForNote(eventListActivity.this, note.dateMillis);
                            end_key = ClassUpUtil.getKeyForNote(eventListActivity.this, note.dateMillis);
                        }

                        // Each key value from start to end, stepping by 1, is checked in the
                        // shared map, tempAllNotes and noteListMap.
                        for (long i = Long.parseLong(start_key) ; i <= Long.parseLong(end_key) ; i+= 1) {
                            LinkedList<Note> vs = singleton.selectedClassAllNotes.get(Long.toString(i));
                            LinkedList<Note> vs_1 = singleton.tempAllNotes.get(Long.toString(i));
                            LinkedList<Note> vs_2 = singleton.noteListMap.get(Long.toString(i));

                            // Matched by uniqueId, the first copy in each list for the key gets
                            // emoticonId and extraFlag.
                            if (vs != null) {
                                for (Note n : vs) {
                                    if (n.uniqueId.equals(note.uniqueId)) {
                                        n.emoticonId = note.emoticonId;
                                        n.extraFlag = note.extraFlag;
                                        break;
                                    }
                                }
                            }

                            if (vs_1 != null) {
                                for (Note n : vs_1) {
                                    if (n.uniqueId.equals(note.uniqueId)) {
                                        n.emoticonId = note.emoticonId;
                                        n.extraFlag = note.extraFlag;
                                        break;
                                    }

                                }
                            }

                            if (vs_2 != null) {
                                for (Note n : vs_2) {
                                    if (n.uniqueId.equals(note.uniqueId)) {
                                        n.emoticonId = note.emoticonId;
                                        n.extraFlag = note.extraFlag;
                                        break;
                                    }

                                }
                            }
                        }
                        // Only this row is redrawn; its absolute position comes from section and
                        // row.
                        mAdapter.getItemCount();
                        int ap = mAdapter.getAbsolutePosition(section, relativePosition);
                        // A change range of count 1 redraws just this row.
                        mAdapter.notifyItemRangeChanged(ap, 1);

                        // Unprocessed changes are read (type 0) and posted so the server receives
                        // the new flag.
                        ClassUpDbUtil.readUnprocessedAllNoteFromDatabaseWithType(eventListActivity.this, 0);

                        postNote();
                    }
                }
            });

            // image loading 부분.

            // imageRootContainer 는 layout margin 을 줘야하기 때문에 visibility 초기화 및 설정.
            final int h = singleton.contentWidth - (int) (16 * singleton.density) - (int) (12 * singleton.density);
            // Image area height h is the content width minus 16 dp and 12 dp. Example: 400 px at
            // density 2 gives 400 − 32 − 24 = 344 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    h);
            params.setMargins(0, (int) (12 * singleton.density), 0,(int) (12 * singleton.density));
            // The image container shows only when the note has pictures.
            if (note.picCount > 0) {
                holder.imageRootContainer.setVisibility(View.VISIBLE);
                holder.imageRootContainer.setLayoutParams(params);
            } else {
                holder.imageRootContainer.setVisibility(View.GONE);
            }

            try {
                if (note.picCount > 0) {

                    String url = "";
                    String url2 = "";
                    String url3 = "";
                    String url4 = "";
                    String url5 = "";
                    boolean isNeedDownload = false;

                    // Same source order as the notice rows, with the note folders and note file
                    // names.
                    File upload_file = new File(singleton.noteUploadDir + note.imageKey + "/");
                    File failed_file = new File(singleton.noteFailedDir + note.imageKey + "/");

                    File[] ufs = null;
                    File[] ffs = null;

                    if (upload_file.exists()) {
                        ufs = upload_file.listFiles();
                    }

                    if (failed_file.exists()) {
                        ffs = failed_file.listFiles();
                    }

                    // No local folders at all means the images come from remote storage.
                    if (ufs == null && ffs == null) {
                        isNeedDownload = true;
                        url = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage.jpeg";
                        url2 = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_2.jpeg";
                        url3 = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_3.jpeg";
                        url4 = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_4.jpeg";
                        url5 = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_5.jpeg";
                    } else if (ufs == null || ufs.length == 0) {
                        if (ffs.length == 0) {
                            isNeedDownload = true;
                            url = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage.jpeg";
                            url2 = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_2.jpeg";
                            url3 = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_3.jpeg";
                            url4 = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_4.jpeg";
                            url5 = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.imageKey + "/" + note.imageKey + "_noteImage_5.jpeg";
                        } else {
                            url = "file://" + singleton.noteFailedDir + note.imageKey + "/" + note.imageKey + "_noteImage.jpeg";
                            url2 = "file://" + singleton.noteFailedDir + note.imageKey + "/" + note.imageKey + "_noteImage_2.jpeg";
                            url3 = "file://" + singleton.noteFailedDir + note.imageKey + "/" + note.imageKey + "_noteImage_3.jpeg";
                            url4 = "file://" + singleton.noteFailedDir + note.imageKey + "/" + note.imageKey + "_noteImage_4.jpeg";
                            url5 = "file://" + singleton.noteFailedDir + note.imageKey + "/" + note.imageKey + "_noteImage_5.jpeg";
                        }
                    } else {
                        url = "file://" + singleton.noteUploadDir + note.imageKey + "/" + note.imageKey + "_noteImage.jpeg";
                        url2 = "file://" + singleton.noteUploadDir + note.imageKey + "/" + note.imageKey + "_noteImage_2.jpeg";
                        url3 = "file://" + singleton.noteUploadDir + note.imageKey + "/" + note.imageKey + "_noteImage_3.jpeg";
                        url4 = "file://" + singleton.noteUploadDir + note.imageKey + "/" + note.imageKey + "_noteImage_4.jpeg";
                        url5 = "file://" + singleton.noteUploadDir + note.imageKey + "/" + note.imageKey + "_noteImage_5.jpeg";
                    }

                    // One URI per picture up to five.
                    LinkedList<Uri> uriDatas = new LinkedList<Uri>();

                    uriDatas.add(Uri.parse(url));

                    if (note.picCount > 1) uriDatas.add(Uri.parse(url2));
                    if (note.picCount > 2) uriDatas.add(Uri.parse(url3));
                    if (note.picCount > 3) uriDatas.add(Uri.parse(url4));
                    if (note.picCount > 4) uriDatas.add(Uri.parse(url5));

                    // uriDict keeps the first URI list seen for a note.
                    if (uriDict.get(note.uniqueId) == null) {
                        uriDict.put(note.uniqueId, uriDatas);
                    }

                    // Same layouts as the notice rows, with h as the side and download kind 0 for
                    // notes.
                    switch (note.picCount) {
                        case 5:

                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);

                            // imageSubTopContainer, imageSubBottomContainer , noteImage1,2,3,4,5 margin, layout params 설정
                            LinearLayout.LayoutParams icp_5_1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (h - (int) (4 * singleton.density)) / 2);
                            icp_5_1.setMargins(0, 0, 0, (int)(4 * singleton.density));
                            holder.imageSubTopContainer.setLayoutParams(icp_5_1);

                            LinearLayout.LayoutParams icp_5_2 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (h - (int) (4 * singleton.density)) / 2);
                            icp_5_2.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(icp_5_2);

                            LinearLayout.LayoutParams nip_5_1 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.density)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_5_1.setMargins(0, 0,(int) (4 * singleton.density), 0);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                                nip_5_1.setMarginEnd((int)(4 * singleton.density));
                            }
                            holder.noteImage1.setLayoutParams(nip_5_1);

                            LinearLayout.LayoutParams nip_5_2 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.density)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_5_2.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(nip_5_2);

                            LinearLayout.LayoutParams nip_5_3 = new LinearLayout.LayoutParams(
                                    (h - (int) (8 * singleton.density)) / 3,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_5_3.setMargins(0, 0 ,(int) (4 * singleton.density), 0);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                                nip_5_3.setMarginEnd((int)(4 * singleton.density));
                            }
                            holder.noteImage3.setLayoutParams(nip_5_3);

                            LinearLayout.LayoutParams nip_5_4 = new LinearLayout.LayoutParams(
                                    (h - (int) (8 * singleton.density)) / 3,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_5_4.setMargins(0, 0 ,(int) (4 * singleton.density), 0);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                                nip_5_4.setMarginEnd((int)(4 * singleton.density));
                            }
                            holder.noteImage4.setLayoutParams(nip_5_4);

                            LinearLayout.LayoutParams nip_5_5 = new LinearLayout.LayoutParams(
                                    (h - (int) (8 * singleton.density)) / 3,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_5_5.setMargins(0, 0, 0, 0);
                            holder.noteImage5.setLayoutParams(nip_5_5);

                            if (isNeedDownload) {
                                NoteUtils.loadNoteImage(eventListActivity.this, url, note.imageKey, 0, 1, holder.noteImage1);
                                NoteUtils.loadNoteImage(eventListActivity.this, url2, note.imageKey, 0, 2, holder.noteImage2);
                                NoteUtils.loadNoteImage(eventListActivity.this, url3, note.imageKey, 0, 3, holder.noteImage3);
                                NoteUtils.loadNoteImage(eventListActivity.this, url4, note.imageKey, 0, 4, holder.noteImage4);
                                NoteUtils.loadNoteImage(eventListActivity.this, url5, note.imageKey, 0, 5, holder.noteImage5);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(url));
                                holder.noteImage2.setImageURI(Uri.parse(url2));
                                holder.noteImage3.setImageURI(Uri.parse(url3));
                                holder.noteImage4.setImageURI(Uri.parse(url4));
                                holder.noteImage5.setImageURI(Uri.parse(url5));
                            }


                            break;
                        case 4:

                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);

                            // imageSubTopContainer, imageSubBottomContainer , noteImage1,2,3,4 margin, layout params 설정
                            LinearLayout.LayoutParams icp_4_1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (h - (int) (4 * singleton.density)) / 2);
                            icp_4_1.setMargins(0, 0, 0, (int)(4 * singleton.density));
                            holder.imageSubTopContainer.setLayoutParams(icp_4_1);

                            LinearLayout.LayoutParams icp_4_2 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (h - (int) (4 * singleton.density)) / 2);
                            icp_4_2.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(icp_4_2);

                            LinearLayout.LayoutParams nip_4_1 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.density)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_4_1.setMargins(0, 0,(int) (4 * singleton.density), 0);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                                nip_4_1.setMarginEnd((int)(4 * singleton.density));
                            }
                            holder.noteImage1.setLayoutParams(nip_4_1);

                            LinearLayout.LayoutParams nip_4_2 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.density)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_4_2.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(nip_4_2);

                            LinearLayout.LayoutParams nip_4_3 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.density)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_4_3.setMargins(0, 0 ,(int) (4 * singleton.density), 0);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                                nip_4_3.setMarginEnd((int)(4 * singleton.density));
                            }
                            holder.noteImage3.setLayoutParams(nip_4_3);

                            LinearLayout.LayoutParams nip_4_4 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.density)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_4_4.setMargins(0, 0 ,0, 0);
                            holder.noteImage4.setLayoutParams(nip_4_4);

                            if (isNeedDownload) {
                                NoteUtils.loadNoteImage(eventListActivity.this, url, note.imageKey, 0, 1, holder.noteImage1);
                                NoteUtils.loadNoteImage(eventListActivity.this, url2, note.imageKey, 0, 2, holder.noteImage2);
                                NoteUtils.loadNoteImage(eventListActivity.this, url3, note.imageKey, 0, 3, holder.noteImage3);
                                NoteUtils.loadNoteImage(eventListActivity.this, url4, note.imageKey, 0, 4, holder.noteImage4);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(url));
                                holder.noteImage2.setImageURI(Uri.parse(url2));
                                holder.noteImage3.setImageURI(Uri.parse(url3));
                                holder.noteImage4.setImageURI(Uri.parse(url4));
                            }


                            break;
                        case 3:

                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);

                            // imageSubTopContainer, imageSubBottomContainer , noteImage1,3,4 margin, layout params 설정
                            LinearLayout.LayoutParams icp_3_1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (h - (int) (4 * singleton.density)) / 2);
                            icp_3_1.setMargins(0, 0, 0, (int)(4 * singleton.density));
                            holder.imageSubTopContainer.setLayoutParams(icp_3_1);

                            LinearLayout.LayoutParams icp_3_2 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (h - (int) (4 * singleton.density)) / 2);
                            icp_3_2.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(icp_3_2);

                            LinearLayout.LayoutParams nip_3_1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_3_1.setMargins(0, 0,0, 0);
                            holder.noteImage1.setLayoutParams(nip_3_1);

                            LinearLayout.LayoutParams nip_3_2 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.density)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_3_2.setMargins(0, 0,(int) (4 * singleton.density), 0);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                                nip_3_2.setMarginEnd((int)(4 * singleton.density));
                            }
                            holder.noteImage3.setLayoutParams(nip_3_2);

                            LinearLayout.LayoutParams nip_3_3 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.density)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_3_3.setMargins(0, 0, 0, 0);
                            holder.noteImage4.setLayoutParams(nip_3_3);

                            if (isNeedDownload) {
                                NoteUtils.loadNoteImage(eventListActivity.this, url, note.imageKey, 0, 1, holder.noteImage1);
                                // Three-picture notes use views 1, 3 and 4, as in the notice rows.
                                NoteUtils.loadNoteImage(eventListActivity.this, url2, note.imageKey, 0, 2, holder.noteImage3);
                                NoteUtils.loadNoteImage(eventListActivity.this, url3, note.imageKey, 0, 3, holder.noteImage4);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(url));
                                holder.noteImage3.setImageURI(Uri.parse(url2));
                                holder.noteImage4.setImageURI(Uri.parse(url3));
                            }

                            break;
                        case 2:

                            holder.imageSubBottomContainer.setVisibility(View.GONE);

                            // noteImage1,2 margin, layout params 설정
                            LinearLayout.LayoutParams icp_2_1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            icp_2_1.setMargins(0, 0, 0, 0);
                            holder.imageSubTopContainer.setLayoutParams(icp_2_1);

                            LinearLayout.LayoutParams nip_2_1 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.density)) / 2,
                                    h);
                            nip_2_1.setMargins(0, 0,(int) (4 * singleton.density), 0);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                                nip_2_1.setMarginEnd((int)(4 * singleton.density));
                            }
                            holder.noteImage1.setLayoutParams(nip_2_1);

                            LinearLayout.LayoutParams nip_2_2 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.density)) / 2,
                                    h);
                            nip_2_2.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(nip_2_2);


                            if (isNeedDownload) {
                                NoteUtils.loadNoteImage(eventListActivity.this, url, note.imageKey, 0, 1, holder.noteImage1);
                                NoteUtils.loadNoteImage(eventListActivity.this, url2, note.imageKey, 0, 2, holder.noteImage2);

                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(url));
                                holder.noteImage2.setImageURI(Uri.parse(url2));
                            }

                            break;
                        case 1:

                            holder.imageSubBottomContainer.setVisibility(View.GONE);

                            // noteImage1 margin, layout params 설정
                            LinearLayout.LayoutParams icp_1_1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            icp_1_1.setMargins(0, 0, 0, 0);
                            holder.imageSubTopContainer.setLayoutParams(icp_1_1);

                            LinearLayout.LayoutParams nip_1_1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_1_1.setMargins(0, 0, 0 , 0);
                            holder.noteImage1.setLayoutParams(nip_1_1);

                            if (isNeedDownload) {
                                NoteUtils.loadNoteImage(eventListActivity.this, url, note.imageKey, 0, 1, holder.noteImage1);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(url));
                            }

                            break;
                        default:
                            break;
                    }

                    holder.noteImage1.setTag(note.uniqueId);
                    holder.noteImage2.setTag(note.uniqueId);
                    holder.noteImage3.setTag(note.uniqueId);
                    holder.noteImage4.setTag(note.uniqueId);
                    holder.noteImage5.setTag(note.uniqueId);

                    holder.noteImage1.setOnClickListener(noteImagePressed);
                    holder.noteImage2.setOnClickListener(noteImagePressed);
                    holder.noteImage3.setOnClickListener(noteImagePressed);
                    holder.noteImage4.setOnClickListener(noteImagePressed);
                    holder.noteImage5.setOnClickListener(noteImagePressed);

                }
            }catch (Exception e){

            }


        }

        /**
         * Headers and notes share the note row layout and holder.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_data_row, parent, false);
            return new ViewHolder(view);
        }
	}

    /**
     * Stores HttpContainer replies in the database off the main thread: a GET reply is the full
     * note list, anything else is the reply to postNote. onPostExecute then rebuilds the list on
     * the main thread.
     */
    private class SaveDataTask extends AsyncTask<HttpData, Void, Boolean> {
        /**
         * Set when the server asks for a full resync; after the next UI update it starts
         * initializeNoteData.
         */
        boolean is_note_need_resync = false;
        @Override
        protected void onPreExecute() {
            ClassUpApplication singleton = ClassUpApplication.getInstance();
            if (singleton.prefs.getBoolean("isFirstSyncFinishedNewNote", false) == false && dialog != null && dialog.isShowing() == false) {
                dialog = new MaterialDialog.Builder(eventListActivity.this)
                        .content(getString(R.string.Progress_SyncNoteForUpdate))
                        .progress(true, 0).progressIndeterminateStyle(true).build();
                if(eventListActivity.this.hasWindowFocus()) {
                    dialog.show();
                }
            }
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(HttpData ... hd) {
            // Only the first HttpData passed to execute is processed.
            HttpData http_data = hd[0];
            ClassUpApplication singleton = ClassUpApplication.getInstance();
            classUpDbAdapter db = classUpDbAdapter.getInstance(eventListActivity.this);
            boolean syncMode = false;
            if ("GET".equals(http_data.method) == true) {
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(http_data.receiveString);
                    if (jsonArray == null) {
                        return null;
                    }
                    for (int i=0;i<jsonArray.length();++i) {
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        // These fields are required; an absent one throws JSONException, which
                        // stops the loop and leaves earlier rows written.
                        String uId = obj.getString("unique_id");
                        String st = obj.getString("server_timestamp");
                        String ut = obj.getString("update_timestamp");
                        String dt = obj.getString("device_timestamp");
                        String subjectId = null;
                        if (obj.has("subject_id") && obj.get("subject_id") != JSONObject.NULL) {
                            subjectId = (String)obj.get("subject_id");
                        }
                        String userId = (String)obj.get("user_id");
                        String userName = singleton.userName;
                        if (obj.has("user_name") && obj.get("user_name") != JSONObject.NULL) {
                            userName = (String)obj.get("user_name");
                        }
                        String profileId = (String)obj.get("profile_id");
                        // Numeric fields are text parsed as float, then truncated.
                        int isFb = (int)Float.parseFloat((String)obj.get("is_facebook"));

                        // Default own-picture flag as in the notice list: social login with a
                        // profile id longer than 6 characters means 0; an explicit value wins.
                        int isOwnProfile = 0;
                        if (isFb == 1 && profileId.length() > 6)
                            isOwnProfile = 0;
                        else isOwnProfile = 1;

                        if (obj.has("is_use_own_profile") && obj.get("is_use_own_profile") != JSONObject.NULL) {
                            isOwnProfile = (int)Float.parseFloat((String)obj.get("is_use_own_profile"));
                        }
                        // emoticon_id, status and note_type must be present as numeric text.
                        int emoticonId = (int)Float.parseFloat((String)obj.get("emoticon_id"));
                        int status = (int)Float.parseFloat((String)obj.get("status"));
                        int noteType = (int)Float.parseFloat((String)obj.get("note_type"));

                        String content = null;
                        String startScheduleTs = null;
                        String endScheduleTs = null;
                        String repeatTimeStamp = null;
                        String imageKey = null;
                        String webUrl =null;
                        int isAllDay = 0;
                        int repeatType = 0;
                        int picCnt = 0;
                        int alert = 0;
                        // Type 0 memos keep content and images, type 1 events add times, repeat
                        // and alert, any other type is a web link carrying only its URL.
                        if (noteType == 0) {				// Note
                            if (obj.has("content") && obj.get("content") != JSONObject.NULL) {
                                content = (String)obj.get("content");
                            }
                            if (obj.has("image_key") && obj.get("image_key") != JSONObject.NULL) {
                                imageKey = (String)obj.get("image_key");
                            }
                            if (obj.has("pic_cnt") && obj.get("pic_cnt") != JSONObject.NULL) {
                                picCnt = (int)Float.parseFloat((String)obj.get("pic_cnt"));
                            }
                        } else if (noteType == 1) {		// Event
                            if (obj.has("content") && obj.get("content") != JSONObject.NULL) {
                                content = (String)obj.get("content");
                            }
                            startScheduleTs = (String)obj.get("start_schedule_timestamp");
                            if (obj.has("end_schedule_timestamp") && obj.get("end_schedule_timestamp") != JSONObject.NULL) {
                                endScheduleTs = (String)obj.get("end_schedule_timestamp");
                            }
                            // Events need is_all_day and repeat_type; end, repeat time, images and
                            // alert are optional.
                            isAllDay = (int)Float.parseFloat((String)obj.get("is_all_day"));
                            // repeat fields are parsed and stored with the event
                            repeatType = (int)Float.parseFloat((String)obj.get("repeat_type"));
                            if (obj.has("repeat_timestamp") && obj.get("repeat_timestamp") != JSONObject.NULL) {
                                repeatTimeStamp = (String)obj.get("repeat_timestamp");
                            }
                            if (obj.has("image_key") && obj.get("image_key") != JSONObject.NULL) {
                                imageKey = (String)obj.get("image_key");
                            }
                            if (obj.has("pic_cnt") && obj.get("pic_cnt") != JSONObject.NULL) {
                                picCnt = (int)Float.parseFloat((String)obj.get("pic_cnt"));
                            }
                            if (obj.has("alert") && obj.get("alert") != JSONObject.NULL) {
                                alert = (int)Float.parseFloat((String)obj.get("alert"));
                            }
                        } else {
                            // Web links must carry web_url.
                            webUrl = (String)obj.get("web_url");
                        }

                        // Content of deleted notes (status 2) is not cached.
                        if (status != 2 && content != null) {
                            NoteUtils.cacheNoteContent(eventListActivity.this, content, uId, st);
                        }

                        // Any emoticon value other than 1 is stored as 0.
                        if (emoticonId == 1)
                            emoticonId = 1;
                        else emoticonId = 0;

                        // Web links are stored as memos whose content is the URL.
                        if (noteType == 2) {
                            noteType = 0;
                            content = webUrl;
                        }

                        // Row layout: ids, server, update and device time, subject, author fields,
                        // content, shown and default start and end, then all-day, repeat, images,
                        // flags, emoticon, status, type, sort time and alert.
                        ArrayList<CharSequence> note = new ArrayList<CharSequence>();
                        note.add(uId);
                        note.add(uId);
                        note.add(st);
                        note.add(ut);
                        note.add(dt);
                        note.add(subjectId);

                        note.add(userId);
                        note.add(userName);
                        note.add(profileId);
                        note.add(isFb+"");
                        note.add(isOwnProfile+"");

                        note.add(content);
                        note.add(startScheduleTs);
                        note.add(endScheduleTs);
                        note.add(startScheduleTs);
                        note.add(endScheduleTs);

                        note.add(null);
                        note.add(isAllDay+"");
                        note.add(repeatType+"");
                        note.add(repeatTimeStamp);
                        note.add(imageKey);

                        note.add(picCnt+"");
                        note.add(null);
                        note.add(null);
                        note.add(null);
                        note.add("0");

                        note.add(emoticonId+"");
                        note.add(status+"");
                        note.add(noteType+"");
                        note.add("1");

                        // The sort column is the event start for events and the server time
                        // otherwise.
                        if (noteType == 1)
                            note.add(startScheduleTs);
                        else note.add(st);
                        note.add(alert+"");

                        // Same createData target 12 as every note row in this file.
                        db.createData(note, 12);
                    }
                    // Tags are reread so suggestions include downloaded tags.
                    ClassUpDbUtil.readTagFromDatabase(eventListActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                JSONArray jsonArray;
                try {
                    String checkTs = null;
                    // A reply starting with [ is a bare list of notes; otherwise it is an object.
                    if (http_data.receiveString.trim().charAt(0) == '[') {
                        jsonArray = new JSONArray(http_data.receiveString);
                        if (jsonArray == null) {
                            return null;
                        }
                    } else {
                        JSONObject nObject = new JSONObject(http_data.receiveString);
                        if (nObject == null) {
                            return null;
                        }
                        // Any non-null is_note_need_resync drops pending notes, clears the
                        // first-sync flag and all stored notes, and returns null; onPostExecute
                        // then starts a full download.
                        if (nObject.has("is_note_need_resync") && nObject.get("is_note_need_resync") != JSONObject.NULL) {
                            singleton.pendingNotes.clear();
                            isFirstView = false;
                            singleton.prefsEditor.putString("DateForAlwaysToday", "0000000000000");
                            singleton.prefsEditor.putBoolean("isFirstSyncFinishedNewNote", false);
                            singleton.prefsEditor.commit();
                            db.deleteData(12);
                            is_note_need_resync = true;
                            return null;
                        }

                        // datas must be a JSON array; another type raises ClassCastException,
                        // caught below.
                        jsonArray = (JSONArray)nObject.get("datas");
                        if(nObject.has("check_timestamp") && nObject.get("check_timestamp") != JSONObject.NULL) {
                            checkTs = (String) nObject.get("check_timestamp");
                        }

                        // check_timestamp, possibly null, is stored for the version check and for
                        // always-today dates; when null, refreshNoteState runs after the loop.
                        singleton.prefsEditor.putString("NoteVersionUpdateTimestamp", checkTs);
                        singleton.prefsEditor.putString("DateForAlwaysToday", checkTs);
                        singleton.prefsEditor.commit();
                    }
                    int len = jsonArray.length();
                    // syncMode becomes true when the server returned a different number of notes
                    // than were pending.
                    if (len != singleton.pendingNotes.size())
                        syncMode = true;
                    for (int i=0;i<jsonArray.length();++i) {
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        // Entries without a unique_id are skipped.
                        if (obj.has("unique_id") == false || obj.get("unique_id") == JSONObject.NULL)
                            continue;
                        String uId = (String)obj.get("unique_id");
                        String st = (String)obj.get("server_timestamp");
                        String dt = (String)obj.get("device_timestamp");
                        String ut = (String)obj.get("update_timestamp");
                        String subjectId = null;
                        if (obj.has("subject_id") && obj.get("subject_id") != JSONObject.NULL) {
                            subjectId = (String)obj.get("subject_id");
                        }
                        String userId = (String)obj.get("user_id");
                        String userName = singleton.userName;
                        if (obj.has("user_name") && obj.get("user_name") != JSONObject.NULL) {
                            userName = (String)obj.get("user_name");
                        }
                        String profileId = (String)obj.get("profile_id");
                        int isFb = (int)Float.parseFloat((String)obj.get("is_facebook"));
                        int isOwnProfile = (int)Float.parseFloat((String)obj.get("is_use_own_profile"));
                        int emoticonId = (int)Float.parseFloat((String)obj.get("emoticon_id"));
                        int status = (int)Float.parseFloat((String)obj.get("status"));
                        int noteType = (int)Float.parseFloat((String)obj.get("note_type"));

                        String content = null;
                        String startScheduleTs = null;
                        String endScheduleTs = null;
                        String repeatTimeStamp = null;
                        String imageKey = null;
                        String webUrl = null;
                        String type2Image = null;
                        String webTitle = null;

                        int isAllDay = 0;
                        int repeatType = 0;
                        int picCnt = 0;
                        int alert = 0;

                        if (noteType == 0) {				// Note
                            if (obj.has("content") && obj.get("content") != JSONObject.NULL) {
                                content = (String)obj.get("content");
                            }
                            if (obj.has("image_key") && obj.get("image_key") != JSONObject.NULL) {
                                imageKey = (String)obj.get("image_key");
                            }
                            // Here pic_cnt is required for memos and events, unlike in the GET
                            // branch.
                            picCnt = (int)Float.parseFloat((String)obj.get("pic_cnt"));
                        } else if (noteType == 1) {		// Event
                            if (obj.has("content") && obj.get("content") != JSONObject.NULL) {
                                content = (String)obj.get("content");
                            }
                            startScheduleTs = (String)obj.get("start_schedule_timestamp");
                            if (obj.has("end_schedule_timestamp") && obj.get("end_schedule_timestamp") != JSONObject.NULL) {
                                endScheduleTs = (String)obj.get("end_schedule_timestamp");
                            }
                            isAllDay = (int)Float.parseFloat((String)obj.get("is_all_day"));
                            repeatType = (int)Float.parseFloat((String)obj.get("repeat_type"));
                            if (obj.has("repeat_timestamp") && obj.get("repeat_timestamp") != JSONObject.NULL) {
                                repeatTimeStamp = (String)obj.get("repeat_timestamp");
                            }
                            if (obj.has("image_key") && obj.get("image_key") != JSONObject.NULL) {
                                imageKey = (String)obj.get("image_key");
                            }
                            picCnt = (int)Float.parseFloat((String)obj.get("pic_cnt"));
                            if (obj.has("alert") && obj.get("alert") != JSONObject.NULL) {
                                alert = (int)Float.parseFloat((String)obj.get("alert"));
                            }
                        } else {
                            webUrl = (String)obj.get("web_url");
                            if (obj.has("web_image_url") && obj.get("web_image_url") != JSONObject.NULL) {
                                type2Image = (String)obj.get("web_image_url");
                            }
                            webTitle = (String)obj.get("web_title");
                        }

                        // Sort time: the start for events, the server time otherwise.
                        String astrisk = st;
                        if (noteType == 1) {
                            astrisk = startScheduleTs;
                        }

                        // A deleted note with pictures has its local images removed on the main
                        // thread.
                        if (status == 2 && picCnt != 0) {
                            final String ik = imageKey;
                            final int pc = picCnt;
                            eventListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UploadImageProcess.deleteImageWithImageKey(eventListActivity.this, ik, pc, 1);
                                }
                            });
                        }

                        if (status != 2 && content != null) {
                            NoteUtils.cacheNoteContent(eventListActivity.this, content, uId, st);
                        }

                        String tagContent = content;
                        boolean isJustUpdate = true;

                        // A local copy updated at or after the server time only gets the new
                        // server time and emoticon. Example: local update 500 and server 400 keeps
                        // the row; server 600 rewrites it.
                        Note all_note = ClassUpDbUtil.readAllNoteFromDatabaseWithUniqueId(eventListActivity.this, uId);

                        if (all_note == null)
                            isJustUpdate = false;
                        else {
                            if (Long.parseLong(st) > Long.parseLong(all_note.updateTimestamp)) {
                                isJustUpdate = false;
                            }
                        }

                        if (isJustUpdate) {
                            // continue skips the full rewrite for this note.
                            db.updateAllNoteServerTimestampToDatabase(uId, st, emoticonId);
                            continue;
                        }

                        if (noteType == 1) {
                            // Shown and default times both take the reply's start and end; the
                            // sort time is the start.
                            ScheduleNote note = new ScheduleNote(uId,
                                    uId,
                                    st,
                                    dt,
                                    ut,
                                    astrisk,
                                    subjectId,
                                    userId,
                                    userName,
                                    profileId,
                                    isFb,
                                    isOwnProfile,
                                    0,
                                    emoticonId,
                                    status,
                                    noteType,
                                    1,
                                    content,
                                    startScheduleTs,
                                    endScheduleTs,
                                    startScheduleTs,
                                    endScheduleTs,
                                    null,
                                    isAllDay,
                                    repeatType,
                                    repeatTimeStamp,
                                    imageKey,
                                    picCnt,
                                    tagContent,
                                    alert
                            );

                            Log.d("TAG", "after postNote start : " + note.start_schedule_timestamp + ", end : " + note.end_schedule_timestamp);
                            // Old repeat copies are deleted before the event is written again.
                            db.deleteRepeatNoteWithUniqueId(note.uniqueId);
                            // An event without an end is one row; with an end, insertScheduleRange
                            // writes its range with flag 0, where the local insert paths pass 1.
                            if (endScheduleTs == null || endScheduleTs.length() == 0) {
                                ArrayList<CharSequence> update_note = new ArrayList<CharSequence>();
                                update_note.add(uId);
                                update_note.add(uId);
                                update_note.add(st);
                                update_note.add(ut);
                                update_note.add(dt);
                                update_note.add(subjectId);
                                update_note.add(userId);
                                update_note.add(userName);
                                update_note.add(profileId);
                                update_note.add(isFb + "");
                                update_note.add(isOwnProfile + "");
                                update_note.add(content);
                                update_note.add(startScheduleTs);
                                update_note.add(endScheduleTs);
                                update_note.add(startScheduleTs);
                                update_note.add(endScheduleTs);
                                update_note.add(null);
                                update_note.add(isAllDay + "");
                                update_note.add(repeatType + "");
                                update_note.add(repeatTimeStamp);
                                update_note.add(imageKey);
                                update_note.add(picCnt + "");
                                update_note.add(null);
                                update_note.add(null);
                                update_note.add(null);
                                update_note.add("0");
                                update_note.add(emoticonId + "");
                                update_note.add(status+"");
                                update_note.add(noteType+"");
                                update_note.add("1");
                                if (noteType == 1)
                                    update_note.add(startScheduleTs);
                                else
                                    update_note.add(st);
                                update_note.add(alert + "");

                                db.createData(update_note, 12);
                            } else {
                                NoteUtils.insertScheduleRange(eventListActivity.this, note.start_schedule_timestamp, note.end_schedule_timestamp, note, ClassUpUtil.getTimestamp(), 0);
                            }
                            // A repeating event regenerates the repeat notes.
                            if (repeatType != 0) {
                                NoteUtils.updateRepeatNotes();
                            }
                        } else {
                            // Memos and links are rewritten as one row.
                            ArrayList<CharSequence> update_note = new ArrayList<CharSequence>();
                            update_note.add(uId);
                            update_note.add(uId);
                            update_note.add(st);
                            update_note.add(ut);
                            update_note.add(dt);
                            update_note.add(subjectId);

                            update_note.add(userId);
                            update_note.add(userName);
                            update_note.add(profileId);
                            update_note.add(isFb+"");
                            update_note.add(isOwnProfile+"");

                            update_note.add(content);
                            update_note.add(startScheduleTs);
                            update_note.add(endScheduleTs);
                            update_note.add(startScheduleTs);
                            update_note.add(endScheduleTs);

                            update_note.add(null);
                            update_note.add(isAllDay+"");
                            update_note.add(repeatType+"");
                            update_note.add(repeatTimeStamp);
                            update_note.add(imageKey);

                            update_note.add(picCnt+"");
                            update_note.add(null);
                            update_note.add(null);
                            update_note.add(null);
                            update_note.add("0");

                            update_note.add(emoticonId+"");
                            update_note.add(status+"");
                            update_note.add(noteType+"");
                            update_note.add("1");

                            if (noteType == 1)
                                update_note.add(startScheduleTs);
                            else
                                update_note.add(st);
                            update_note.add(alert+"");
                            db.createData(update_note, 12);
                        }
                    }
                    // A reply without check_timestamp refreshes the note state and ends the
                    // version check.
                    if (checkTs == null) {
                        NoteUtils.refreshNoteState(eventListActivity.this);
                        singleton.prefsEditor.remove("NoteVersionUpdateTimestamp");
                        singleton.prefsEditor.putBoolean("isNeedNoteVersionCheck", false);
                        singleton.prefsEditor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON error returns null so onPostExecute skips the refresh; a cast error
                    // falls through to return syncMode.
                    return null;
                } catch(ClassCastException e) {

                }
            }
            // syncMode is only set by the POST branch, so GET replies yield false.
            return new Boolean(syncMode);
        }

        @Override
        protected void onPostExecute(Boolean is_sync) {
            ClassUpApplication singleton = ClassUpApplication.getInstance();
            // null means a JSON error or a resync request; the list is left untouched.
            if (is_sync != null) {
                is_sync.booleanValue();
                if (singleton.prefs.getBoolean("isFirstSyncFinishedNewNote", false) == false) {
                    NoteUtils.updateRepeatNotes();
                    // The sync dialog closes 1 s later and is dropped, so the next sync builds a
                    // new one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }
                    }, 1000);
                    // First sync done: version check off, flag set, and the connection time
                    // recorded.
                    singleton.prefsEditor.putBoolean("isNeedNoteVersionCheck", false);
                    singleton.prefsEditor.putBoolean("isFirstSyncFinishedNewNote", true);
                    singleton.prefsEditor.putString("noteLastConnectionTime", ClassUpUtil.getTimestamp());
                    singleton.prefsEditor.commit();

                    ClassUpDbUtil.readSubjectNoteFromDatabase(eventListActivity.this, server_id, ClassUpUtil.getTimestamp(), 1);

                    sorted_arr = makeSortedArr();

                    mAdapter.setSorted_keys(sorted_arr);
                    mAdapter.notifyDataSetChanged();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // todayBtnPressed ignores its View, so null is passed.
                            todayBtnPressed.onClick(null);
                        }
                    }, 1000);
                } else {

                    // Only the first view jumps; later syncs keep the user's scroll position.
                    if (isFirstView == true) {
                        IndexPath ip = ClassUpDbUtil.readSubjectNoteFromDatabase(eventListActivity.this, server_id, ClassUpUtil.getTimestamp(), 1);

                        sorted_arr = makeSortedArr();
                        mAdapter.setSorted_keys(sorted_arr);
                        mAdapter.notifyDataSetChanged();

                        if (singleton.selectedClassAllNotes.keySet().size() != 0) {
                            mAdapter.getItemCount();
                            // Row 0 backs up one position to show the header.
                            int position = mAdapter.getAbsolutePosition(ip.section, ip.row);
                            if (ip.row == 0 && position >= 1) {
                                position -= 1;
                            }
                            LinearLayoutManager manager = (LinearLayoutManager) mListView.getLayoutManager();
                            manager.scrollToPositionWithOffset(position, 0);
                            // The offset after the jump is recorded so a board switch can return
                            // to it.
                            noteOffset = mListView.computeVerticalScrollOffset();
                        }

                    } else {
                        ClassUpDbUtil.readSubjectNoteFromDatabase(eventListActivity.this, server_id, ClassUpUtil.getTimestamp(), 1);

                        sorted_arr = makeSortedArr();

                        mAdapter.setSorted_keys(sorted_arr);
                        mAdapter.notifyDataSetChanged();
                    }

                    // A stored version timestamp means the version check is incomplete; the flag
                    // is cleared and the notes are posted again.
                    if (singleton.prefs.getString("NoteVersionUpdateTimestamp", null) != null) {
                        singleton.prefsEditor.putBoolean("isNeedNoteVersionCheck", false);
                        singleton.prefsEditor.commit();

                        postNote();
                    }

                }

                // Pending notes are cleared after every handled reply, and the first view is over.
                singleton.pendingNotes.clear();
                isFirstView = false;

                // The last connection time is recorded after every handled reply.
                singleton.prefsEditor.putString("noteLastConnectionTime", ClassUpUtil.getTimestamp());
                singleton.prefsEditor.commit();
            }

            // The empty view follows the personal map.
            if (singleton.selectedClassAllNotes.size() != 0) {
                empty.setVisibility(View.GONE);
            } else {
                empty.setVisibility(View.VISIBLE);
            }

            // Half a second later the dialog closes, and a resync request from the server starts a
            // new full download.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (is_note_need_resync == true) {
                        initializeNoteData();
                    }
                }
            }, 500);
            super.onPostExecute(is_sync);
        }
    }
}
