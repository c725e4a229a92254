package com.evvevan.ClassUp;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.afollestad.sectionedrecyclerview.ItemCoord;
import java.util.HashMap;
import java.util.LinkedList;
import permissions.dispatcher.RuntimePermissions;

/**
 * Screen for one subject, identified by the "server_id" extra. It shows either the user's notes as
 * a sectioned list or the subject's notices, selected by bulletinType, and has an input line that
 * autocompletes after "@", "#" and "/".
 */
@RuntimePermissions
public class eventListActivity extends AppCompatActivity
{
    @BindView(R.id.inputEditText)
    AutoCompleteEditText inputText;
    @BindView(R.id.autoCompleteView)
    ListView autoCompleteView;
    @BindView(R.id.addBtn)
    ImageButton addBtn;
    @BindView(R.id.alwaysTodayBtn)
    ImageButton alwaysTodayBtn;
    @BindView(R.id.linkCopyBtn)
    ImageButton linkCopyBtn;
    @BindView(R.id.linkCopyTextBtn)
    Button linkCopyTextBtn;
    @BindView(R.id.newImage)
    ImageView newImage;
    @BindView(R.id.backBtn)
    ImageButton backBtn;
    @BindView(R.id.myNoteTypeBtn)
    ImageButton myNoteTypeBtn;
    @BindView(R.id.todayBtn)
    ImageButton todayBtn;

    private RelativeLayout empty;
    private TextView et;
    private TextView ei;
    private String foundPrefix;
    private String foundWord;
    private JavaNSRange foundPrefixRange;
    private Schedule data;
    private String[] registeredPrefixes;
    private TagAutoCompleteCustomAdapter mACTagAdapter;
    private TagAutoCompleteCustomAdapter mACSlashAdapter;
    private LinkedList<Tag> searchTagResult;
    private LinkedList<String> searchSlashResult;

    @BindView(R.id.appbar)
    AppBarLayout appbar;
    RelativeLayout mateImageWrapper;

    private String server_id;
    private LinkedList<User> people;
    private LinkedList<Note> notices;
    private boolean linkClicked;
    String subjectName;
    private BulletinType bulletinType;
    /**
     * Scroll distance summed from every dy while that list type is active. Each list keeps its own
     * running total.
     */
    private float noteOffset;
    private float noticeOffset;
    private boolean isFirstView;
    private boolean isBottomLoadMore;
    private boolean isTopLoadMore;
    private TextView countText;

    /**
     * Section and row of the first visible item at the previous scroll event. It is compared with
     * the current one to decide which way to rotate the today button.
     */
    private IndexPath rotationPath;

    private int recent_code;
    private Uri output;

    private HashMap<String, LinkedList<Uri>> uriDict;

    private RecyclerView mListView;
    private eventCustomAdapter mAdapter;
    private noticeCustomAdapter mAdapter2;
    private loadingThread mThread;

    private LinkedList<String> sorted_arr;

    public HttpContainer httpContainer;

    View.OnClickListener photoBtnPressed = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The flag is set before the permission check because the dispatcher calls the
            // permitted method right away when permission is already granted.
            photoPressed = true;
            eventListActivityPermissionsDispatcher.showWriteExternalStorageWithPermissionCheck(eventListActivity.this);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ClassUpApplication singleton = ClassUpApplication.getInstance();
        setContentView(R.layout.event_list);

        ButterKnife.bind(this);

        // The launching Intent must carry extras, or getExtras() returns null here.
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

        inputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ClassUpApplication singleton = ClassUpApplication.getInstance();
                // The app bar collapses on touch only when this class has no notes. Returning
                // false lets the field still take focus and place the cursor.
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

            @Override
            public void afterTextChanged(Editable editable) {
                inputText.lookForPrefixes(registeredPrefixes);
                checkEventInput();

                if (editable.toString().length() != 0) {
                    if (data.eventType == EventType.ScheduleEventType) {
                        // For schedule events the text must run past the end of event_range plus
                        // one character. For example, with location 0 and length 5, text of length
                        // 6 or less keeps the button disabled and length 7 enables it.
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

        inputText.setCompletionListener(new AutoCompleteEditText.CompletionListener() {
            @Override
            public void completion(String prefixString, String word, JavaNSRange wordRange) {
                // Both strings must be non-empty, otherwise the popup is closed. For prefix "#"
                // and word "#exam" at location 4, foundWord is "exam" and foundPrefixRange is (4,
                // 1).
                if (prefixString.length() > 0 && word.length() > 0) {
                    foundPrefix = prefixString;
                    foundWord = word.substring(prefixString.length());
                    foundPrefixRange = new JavaNSRange(wordRange.location, prefixString.length());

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

        String timestamp = singleton.pref.getString("SA:"+ server_id, "0000000000000");
        String last_timestamp = singleton.pref.getString("Last:"+ server_id, "0000000000000");
        // The new-item marker shows only when the "SA:" timestamp is strictly later than the
        // "Last:" one. Equal values hide it.
        if (Long.parseLong(timestamp)>Long.parseLong(last_timestamp))
        {
            newImage.setVisibility(View.VISIBLE);
        }
        else
        {
            newImage.setVisibility(View.GONE);
        }
        myNoteTypeBtn.setImageResource(R.drawable.ic_class_note_menu_note_on);
        bulletinType = BulletinType.MyNoteType;

        mateImageWrapper = (RelativeLayout) findViewById(R.id.mateImageWrapper);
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

        // Notes must be loaded before makeSortedArr() runs, because the section keys are built
        // from them.
        ClassUpDbUtil.readSubjectNoteFromDatabase(this, server_id, ClassUpUtil.getTimestamp(),1);
        sorted_arr = makeSortedArr();
        mAdapter = new eventCustomAdapter(sorted_arr);
        mAdapter2 = new noticeCustomAdapter(notices);
        mListView.setAdapter(mAdapter);

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final ClassUpApplication singleton = ClassUpApplication.getInstance();
                final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int firstVisibleItem = manager.findFirstVisibleItemPosition();

                if (bulletinType == BulletinType.MyNoteType)
                {
                    try {
                        ItemCoord coord = mAdapter.getRelativePosition(firstVisibleItem);
                        IndexPath currentPath = new IndexPath(coord.section(), coord.relativePos());

                        // Negative rows are skipped, so rotation and loading more only react to
                        // item positions.
                        if (currentPath.row < 0)
                            return;


                        // The first scroll event only seeds the path, so it never rotates the
                        // button.
                        if (rotationPath == null) {
                            rotationPath = new IndexPath(currentPath.section, currentPath.row);
                        }

                        // rotate the today button along with the scroll direction
                        if (rotationPath.section > currentPath.section) {
                            todayBtn.setRotation(todayBtn.getRotation() + 5);
                        } else if (rotationPath.section < currentPath.section) {
                            todayBtn.setRotation(todayBtn.getRotation() - 5);
                        } else {
                            if (rotationPath.row > currentPath.row) {
                                todayBtn.setRotation(todayBtn.getRotation() + 5);
                            } else if (rotationPath.row < currentPath.row) {
                                todayBtn.setRotation(todayBtn.getRotation() - 5);
                            }
                        }
                        rotationPath = new IndexPath(currentPath.section, currentPath.row);

                        final LinkedList<String> sorted_arr = makeSortedArr();
                        int sum = 0;
                        if (sorted_arr.size() != 0) {
                            // Counts the items below the current one: the rest of this section
                            // plus all later sections. For example, row 2 of an 8-note section
                            // leaves 5, and a following 4-note section makes 9. Nine is at most
                            // 10, so more notes are loaded.
                            if (dy >= 0) {
                                if (isBottomLoadMore == false) {
                                    for (int i = currentPath.section; i < sorted_arr.size(); i++) {
                                        Log.d("eventListActivity", "i : " + i + ", sorted_arr : " + sorted_arr.size());
                                        String key = eventListActivity.this.sorted_arr.get(i);
                                        LinkedList<Note> values = singleton.tempAllNotes.get(key);

                                        if (i == currentPath.section) {
                                            sum = values.size() - currentPath.row - 1;
                                        } else {
                                            sum += values.size();
                                        }
                                    }

                                    if (sum <= 10) {
                                        String last_key = sorted_arr.getLast();
                                        LinkedList<Note> last_value = singleton.selectedClassAllNotes.get(last_key);
                                        Note last_note = last_value.getLast();

                                        // The count and the read use the same timestamp and mode.
                                        // A read is attempted only when it will add notes.
                                        if (ClassUpDbUtil.getSubjectNotesCount(eventListActivity.this, server_id, last_note.sort_timestamp, 2) != 0) {
                                            isBottomLoadMore = true;
                                            ClassUpDbUtil.readSubjectNoteFromDatabase(eventListActivity.this, server_id, last_note.sort_timestamp, 2);

                                            // Changing the adapter inside a scroll callback is
                                            // rejected by RecyclerView. The update is therefore
                                            // posted to run after this callback returns.
                                            recyclerView.post(new Runnable()//use when your data is prepared
                                            {
                                                public void run()
                                                {
                                                    ClassUpApplication singleton = ClassUpApplication.getInstance();
                                                    // The note total is taken before and after the keys
                                                    // are rebuilt. The difference is inserted at the old
                                                    // end. For example, 30 before and 45 after inserts
                                                    // 15 items at position 30.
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
                                            isBottomLoadMore = false;
                                        }
                                    }
                                }
                            } else {
                                if (isTopLoadMore == false) {
                                    // Counts the items above and including the current one: row +
                                    // 1 in this section plus all earlier sections. For example,
                                    // row 3 gives 4, and a 5-note section before it makes 9.
                                    for (int i = currentPath.section; i >= 0; i--) {
                                        String key = sorted_arr.get(i);
                                        LinkedList<Note> values = singleton.selectedClassAllNotes.get(key);

                                        if (i == currentPath.section) {
                                            sum = currentPath.row + 1;
                                        } else {
                                            sum += values.size();
                                        }
                                    }

                                    if (sum <= 10) {
                                        String first_key = sorted_arr.getFirst();
                                        LinkedList<Note> first_value = singleton.selectedClassAllNotes.get(first_key);
                                        Note first_note = first_value.getFirst();

                                        if (ClassUpDbUtil.getSubjectNotesCount(eventListActivity.this, server_id, first_note.sort_timestamp, 0) != 0) {
                                            isTopLoadMore = true;
                                            ClassUpDbUtil.readSubjectNoteFromDatabase(eventListActivity.this, server_id, first_note.sort_timestamp, 0);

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
                                                    // Older notes come in ahead of the existing ones, so
                                                    // the new range starts at 0. For example, going from
                                                    // 30 to 42 inserts 12 items at 0.
                                                    mAdapter.notifyItemRangeInserted(0, afterSection_sum - section_sum);
                                                    // The flag is cleared only after the adapter is
                                                    // updated, so further upward scrolls cannot start a
                                                    // second top load before then.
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
                if (bulletinType == BulletinType.MyNoteType)
                {
                    noteOffset += dy;
                }
                else
                {
                    noticeOffset += dy;
                }
            }
        });

        searchTagResult.addAll(singleton.myTags);
        mACTagAdapter = new TagAutoCompleteCustomAdapter(searchTagResult,1);

        searchSlashResult.addAll(singleton.mySlashes);
        mACSlashAdapter = new TagAutoCompleteCustomAdapter(null, searchTagResult, searchSlashResult,2);

        autoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key;
                // Adapter identity decides which result list the clicked position indexes: tags
                // for mACTagAdapter, slash words otherwise.
                if (parent.getAdapter().equals(mACTagAdapter))
                {
                    Tag tag = searchTagResult.get(position);
                    key = tag.name;
                }
                else {
                    key = searchSlashResult.get(position);
                }
                // A Schedule must exist before the completion is applied.
                if (data == null) {
                    data = new Schedule(eventListActivity.this);
                }

                acceptAutoCompletionWithStringAndKeepPrefix(key, true);
            }
        });

        empty = (RelativeLayout)findViewById(R.id.empty);
        et = (TextView)empty.findViewById(R.id.emptyTitle);
        et.setText(getString(R.string.eventList_EmptyTitle));
        ei = (TextView)empty.findViewById(R.id.emptyInfo);
        ei.setText(getString(R.string.eventList_EmptyInfo));
    }

    @Override
    public void onResume() {
        super.onResume();
        final ClassUpApplication singleton = ClassUpApplication.getInstance();
        linkClicked = false;
        ClassUpDbUtil.readTagFromDatabase(this);

        updateSubjectField();
        if (bulletinType == BulletinType.MyNoteType)
        {
            inputText.setHint("@"+subjectName);
        }
        else
        {
            inputText.setHint(getString(R.string.ShareClass));
        }

        if (isFirstView)
        {
            // A missing user takes precedence over a missing subject in the flag sent to the sync
            // screen. The return skips the rest of onResume.
            if (singleton.user_id <= 0 || server_id == null || server_id.equals("0")) {
                Bundle bundle = new Bundle();
                if (singleton.user_id <= 0)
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

        if (isFirstView){
            String q_url = "https://www.app-server.example/subjects/get_enroll_people?"
                    +"subject[subject_id]="+server_id
                    +"&subject[user_id]="+ singleton.user_id + "&isMobile=1";
            // Enrolled people are fetched only once, while the list is still empty.
            if (people.size() == 0)
            {
                mThread = new loadingThread(q_url,0);
                mThread.start();
            }
        }

        if (isFirstView) {
            // The returned path is the position to open at. The scroll is delayed 100 ms so the
            // adapter has laid out the refreshed data first.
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
                        // When the target is the first row of a section, the scroll steps back one
                        // position so that section's header line stays in view. For example,
                        // position 7 becomes 6.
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

        if (bulletinType == BulletinType.MyNoteType) {
            // Until the first note sync has finished, notes are initialized. After that, only
            // unprocessed notes of type 1 are read and posted.
            if (singleton.pref.getBoolean("isFirstSyncFinishedNewNote", false) == false) {
                initializeNoteData();
            } else {
                ClassUpDbUtil.readUnprocessedAllNoteFromDatabaseWithType(this, 1);

                postNote();
            }
        }
        else {
            getNotices();
        }

        // Failed note and notice uploads are rebuilt and retried on every resume.
        UploadImageProcess.makeFailedDatas();
        UploadImageProcess.uploadDatas(this);

        UploadImageProcess.makeFailedNoticeDatas();
        UploadImageProcess.uploadNoticeDatas(this);

        if (bulletinType == BulletinType.MyNoteType) {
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

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The camera output URI and request code are saved only while request code 0 is the most
        // recent one.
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
        super.onRestoreInstanceState(savedInstanceState);
        if (recent_code == 0) {
            output = Uri.parse(savedInstanceState.getString("output"));
            recent_code = savedInstanceState.getInt("requestCode", -1);

            // Replays the result with RESULT_OK and no Intent data, so the handler relies on the
            // restored output URI.
            onActivityResult(recent_code, RESULT_OK, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending transfers are cleared whenever the screen leaves the foreground. They are
        // rebuilt and retried in onResume.
        UploadImageProcess.clearTransfer();
    }

}
