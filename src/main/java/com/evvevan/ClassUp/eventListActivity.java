package com.evvevan.ClassUp;

import app.listeners.LoadingDialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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

@RuntimePermissions
public class eventListActivity extends AppCompatActivity {

    String subjectName;
    private TextView countText;
    private TextView et;
    private TextView ei;
    private RelativeLayout empty;

    private LoadingDialog mProgress;
    private MaterialDialog dialog;

    private static final int PICK_FROM_CAMERA = 0;
    private static final int PICK_FROM_ALBUM = 1;

    private int recent_code;

    AppBarLayout.OnOffsetChangedListener onOffsetChanged = new AppBarLayout.OnOffsetChangedListener() {
        // -1 means not yet read. The range is captured on the first callback only.
        int scrollRange = -1;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (scrollRange == -1) {
                scrollRange = appBarLayout.getTotalScrollRange();
            }
            ClassUpApplication singleton = ClassUpApplication.getInstance();

            // The subject is looked up again on every offset change. If it is gone from
            // allSubjects, the activity finishes.
            Subject sData = null;
            for (Subject sd : singleton.allSubjects) {
                if (sd.unique_id.equals(server_id)) {
                    sData = sd;
                    break;
                }
            }
            if (sData == null) {
                finish();
            } else {
                GradientDrawable gd;
                // Values above 110 go through colorWithInt. Smaller values index both colors and
                // end_colors, so they must be in range for both arrays.
                if(sData.color > 110){
                    gd = ClassUpUtil.colorWithInt(sData.color);
                }else{
                    gd =  new GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            new int[] {ClassUpApplication.colors[sData.color],ClassUpApplication.end_colors[sData.color]});
                }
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
    public HttpContainer httpContainer;
    private BulletinType bulletinType;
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

    private RecyclerView mListView;
    private eventCustomAdapter mAdapter;
    private noticeCustomAdapter mAdapter2;
    private loadingThread mThread;

    private LinkedList<Note> notices;

    private boolean linkClicked;

    private String foundPrefix;
    private String foundWord;
    private JavaNSRange foundPrefixRange;
    private HashMap<String, LinkedList<Uri>> uriDict; // For image viewer
    private boolean isBottomLoadMore;
    private boolean isTopLoadMore;

    private float noteOffset;
    private float noticeOffset;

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


    private LinkedList<String> sorted_arr;


    // event vars
    private Schedule data;



    private IndexPath rotationPath;
    private String uuid;


    private String server_id;

    // autocomplete vars
    private boolean autoCompleting;
    private String[] registeredPrefixes;
    private LinkedList<Tag> searchTagResult;
    private LinkedList<String> searchSlashResult;
    private TagAutoCompleteCustomAdapter mACTagAdapter;
    private TagAutoCompleteCustomAdapter mACSlashAdapter;

    private boolean photoPressed;
    private Uri output;

    private LinkedList<User> people;
    private boolean isFirstView;

    View.OnClickListener linkCopyBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A stored uuid is reused, so the link factory runs only while uuid is null.
            if (uuid != null) {
                ClassUpUtil.makeLinkDialogWithUrl(eventListActivity.this, "https://www.notes.example/e/a/" + uuid);
            } else {
                mProgress = LoadingDialog.showLoadingDialog(eventListActivity.this, null, true, null);
                LinkFactory lf = new LinkFactory(eventListActivity.this, server_id);
                lf.setmLinkFactoryListener(new LinkFactory.LinkFactoryListener() {
                    @Override
                    public void finishLinkFactory(String uuid, int status) {
                        // The uuid is stored whatever the status is. A non-null value makes later
                        // presses skip the factory.
                        eventListActivity.this.uuid = uuid;
                        if (mProgress != null && mProgress.isShowing()) {
                            mProgress.dismiss();
                        }
                        // Status 0 shows the link, 3 reports a service error, and any other value
                        // shows a generic failure.
                        if (status == 0) {
                            ClassUpUtil.makeLinkDialogWithUrl(eventListActivity.this, "https://www.notes.example/e/a/" + uuid);
                        } else if (status == 3) {
                            Toast.makeText(eventListActivity.this, new StringBuilder().append(getString(R.string.serviceerr)), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(eventListActivity.this, new StringBuilder().append("Failed"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                lf.makeOpenLink(0);
            }
        }
    };

    View.OnClickListener calendarBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // recent_code is set to the same value as the request code passed to
            // startActivityForResult.
            recent_code = 7777;
            Intent intent = new Intent(eventListActivity.this, EventInputActivity.class);
            intent.putExtra("schedule", data);
            intent.putExtra("fromActivity", true);
            intent.putExtra("bulletinType", bulletinType);
            startActivityForResult(intent, 7777);
        }
    };

    View.OnClickListener alwaysTodayBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.isSelected()) {
                v.setSelected(false);
                // data is created on first use, because either branch may run before any schedule
                // exists.
                if (data == null) {
                    data = new Schedule(eventListActivity.this);
                }
                // location -1 means no event text is in the input. String.replace removes every
                // occurrence of the ranged text, not only the one at the range.
                if (data.event_range != null && data.event_range.location != -1) {
                    inputText.setText(inputText.getText().toString().replace(inputText.getText().toString().substring(data.event_range.location, data.event_range.location + data.event_range.length), ""));
                    inputText.setText(inputText.getText().toString().trim());

                }
                inputText.setSelection(inputText.getText().toString().length());
            } else {
                v.setSelected(true);
                if (data == null) {
                    data = new Schedule(eventListActivity.this);
                }
                data.eventType = EventType.ScheduleEventType;
                // Midnight today in the default time zone. For example, 15:42:10.500 becomes
                // 00:00:00.000 of the same day.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                data.setSelectedDate(cal.getTime());
                data.setNextDate(null);
                data.isAlwaysToday = true;
                data.setCommandStr(ClassUpUtil.makeAlwaysTodayCommandTextWithStartDate(eventListActivity.this, data.selected_date));

                eventInputToEditText(data);
                inputText.requestFocus();
                // The keyboard is requested 300 ms later, and getCurrentFocus is read when the
                // runnable runs, after requestFocus has taken effect.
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

    View.OnClickListener photoBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            photoPressed = true;
            // The flag is set before the permission check so the permission callbacks can tell
            // this request came from the photo button.
            eventListActivityPermissionsDispatcher.showWriteExternalStorageWithPermissionCheck(eventListActivity.this);
        }
    };

    View.OnClickListener tagBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String text = inputText.getText().toString();
            if(text.length() != 0){
                // 텍스트의 길이가 0보다 클 때

                boolean isWordAdded = false;
                // This path needs data, and for non-memo types data.event_range, to be non-null. A
                // cursor inside or before the event range is moved to the end, so the tag is
                // appended after the event text.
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
                    // A space is inserted only when the cursor is at 2 or later and the previous
                    // character is not a space. With the cursor at 1, "#" is inserted directly
                    // after the first character.
                    if(inputText.getSelectionEnd() - 1 > 0 ){
                        String prevString = text.substring(inputText.getSelectionEnd() - 1, inputText.getSelectionEnd());
                        if (!" ".equals(prevString)) {
                            JavaNSRange range = inputText.insertTextInRange(" ", new JavaNSRange(inputText.getSelectionEnd(), 0));
                            inputText.setSelection(range.location);
                        }
                    }

                    // The selection moves to the returned range so that lookForPrefixes sees the
                    // new "#" at the cursor.
                    JavaNSRange range = inputText.insertTextInRange("#", new JavaNSRange(inputText.getSelectionEnd(), 0));
                    inputText.setSelection(range.location);
                    inputText.lookForPrefixes(registeredPrefixes);
                }
            }else{
                // Empty input becomes just "#".
                inputText.setText("");
                inputText.append("#");
            }
            showKeyboard();
        }
    };



    HttpContainer.HttpContainerListener httpContainerListener = new HttpContainer.HttpContainerListener() {
        @Override
        public void HttpContainerRecentResultHttpData(HttpData httpData) {
            if(dialog != null && dialog.isShowing()){
            }
            // Statuses 3 and 4 only dismiss the dialog. Every other result is saved off the UI
            // thread by SaveDataTask.
            if(httpData.status == 4 || httpData.status == 3){
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }else{
                new SaveDataTask().execute(httpData);
            }
        }
    };

    View.OnClickListener noteImagePressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // uriDict is keyed by the view's tag. startPosition must stay below uriDatas.size().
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
            ImageOverlayView overlayView = new ImageOverlayView(eventListActivity.this);
            ImageViewer iv = new ImageViewer.Builder<>(eventListActivity.this, uriDatas)
                    .setOverlayView(overlayView)
                    .setStartPosition(startPosition)
                    .show();
            overlayView.setImageViewer(iv);
        }
    };

    View.OnClickListener addBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClassUpApplication singleton = ClassUpApplication.getInstance();
            // The empty placeholder reflects the note count at the time of the press, before the
            // new note is posted.
            if (singleton.selectedClassAllNotes.size() != 0) {
                empty.setVisibility(View.GONE);
            } else {
                empty.setVisibility(View.VISIBLE);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
            cancelAutoCompletion();
            // Only the my-note path clears the input after posting.
            if (bulletinType == BulletinType.MyNoteType) {
                sendNoteProcess();
                postNote();
                inputText.setText("");
            } else {
                postNotice();
            }
            addBtn.setEnabled(false);
            ClassUpDbUtil.readTagFromDatabase(eventListActivity.this);
        }
    };

    View.OnClickListener todayBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClassUpApplication singleton = ClassUpApplication.getInstance();
            String timestamp = ClassUpUtil.getTimestamp();
            String today_key = ClassUpUtil.getKeyForNote(eventListActivity.this, timestamp);
            int section = 0;
            int row = 0;
            // Keys are compared as integers, so every key in sorted_arr must parse as an int and
            // the list must be ascending. The loop counts keys not after today. Example: keys [3,
            // 5, 9] and today 6 give section 2 (key 9); today 10 gives 3, which is clamped to 2.
            // An empty list ends at -1, so no scroll happens.
            if (singleton.selectedClassAllNotes.get(today_key) == null) {
                // 오늘 노트가 없으면 오늘 이후 첫 섹션의 위치로 이동
                section = 0;
                for (String key : sorted_arr) {
                    if (Integer.parseInt(key) > Integer.parseInt(today_key)) {
                        break;
                    }
                    section++;
                }
                if (section >= sorted_arr.size()) {
                    section--;
                }
            } else {
                try {
                    // getLast and getFirst throw NoSuchElementException on an empty list; that is
                    // caught and section stays 0.
                    String last_key = sorted_arr.getLast();
                    String first_key = sorted_arr.getFirst();
                    // When today lies outside the loaded key range, notes around the timestamp are
                    // read again and sorted_arr is rebuilt. If the key is still absent, indexOf
                    // gives -1 and the scroll is skipped.
                    if (Integer.parseInt(last_key) < Integer.parseInt(today_key)
                            || Integer.parseInt(first_key) > Integer.parseInt(today_key)) {
                        ClassUpDbUtil.readSubjectNoteFromDatabase(eventListActivity.this, server_id, timestamp, 1);
                        sorted_arr = makeSortedArr();
                    }
                    section = sorted_arr.indexOf(today_key);
                } catch (NoSuchElementException e) {
                }
            }
            if (row >= 0 && section >= 0) {
                mAdapter.getItemCount();
                int position = mAdapter.getAbsolutePosition(section, row);
                Log.d("TAG", "today pos : " + position);
                if (row == 0 && position >= 1) {
                    position--;
                }
                ((LinearLayoutManager) mListView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                // The app bar is collapsed so the scrolled-to row is not hidden under the expanded
                // toolbar.
                appbar.setExpanded(false);
                todayBtn.setRotation(0f);
            }
        }
    };

}
