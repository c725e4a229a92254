/*
 * Shows one space's note feed: a collapsing header with the space's picture or gradient, a line
 * for today's schedule, a strip of member avatars and a scrolling list of notes. The notes come
 * from the shared ClassUpApplication.spaceNotes list. onCreate wires the views and listeners once.
 * Each onResume reloads the space and its notes from the local database, then, for spaces with a
 * server id, either fetches notes with a GET or sends pending changes with a POST through
 * HttpContainer. httpContainerListener writes the returned notes into two database tables,
 * re-reads the shared list and refreshes the adapter, while members arrive from loadingThread
 * through the main-thread handler mAfterLoading. Scrolling to the bottom pages in 40 more notes
 * from the database or asks the server, and tapping a picture fills the full-screen blackPager
 * from per-row URI lists.
 */
package com.evvevan.ClassUp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.evvevan.ClassUp.S3.TransferController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.AppUtils;
import app.listeners.Note;
import app.s3.S3ClientProvider;

public class SpaceNoteActivity extends AppCompatActivity {
    /**
     * Gradient background for spaces without a picture. onResume toggles it against main_header so
     * only one of the two is visible.
     */
    private View main_color;
    /**
     * Header picture shown when the space has is_pic 1. It loads from the local file when one
     * exists, otherwise from the remote copy.
     */
    private SimpleDraweeView main_header;
    private TextView titleLbl;
    private RecyclerView mListView;
    /**
     * Wraps singleton.spaceNotes by reference, so every change this activity makes to that shared
     * list is followed by notifyDataSetChanged to keep the rows in step.
     */
    private spaceNoteCustomAdapter mAdapter;
    private RelativeLayout showAllEventsLayout;
    private TextView todayScheduleLbl, showAllEvents;
    /**
     * Members of the space. InnerHandler replaces them as a whole, and adapter row 0 reads them
     * for the count and the avatars.
     */
    private LinkedList<User> people;
    /**
     * Starts as the Parcelable from the launching intent and is replaced on every onResume by a
     * fresh read keyed by its local_id. Its default_id keys every note query and request made
     * here.
     */
    private Space space;
    /**
     * isFirstView stays true until the first network result is handled, and while true it makes
     * onResume load members and allows a POST. isFirstSyncFinished mirrors the preference
     * "isFirstSpaceNoteSyncFinished_" plus the space's local id.
     */
    private boolean isFirstView, isFirstSyncFinished;

    /**
     * The note the edit/delete dialog was opened for. The dialog callbacks read it after
     * makeDialog has returned.
     */
    private Note selected_note;
    private loadingThread mThread;

    /**
     * Full-screen overlay holding blackPager. Picture taps make it visible, set
     * singleton.isShowBlackView and load bfAdapter with the tapped note's text and picture URIs.
     */
    public RelativeLayout blackView;
    public ViewPager blackPager;
    public blackFragmentAdapter bfAdapter;

    /**
     * Set by the link and "more" listeners so the plain content click does not also open the note.
     * Only onResume clears it again.
     */
    private boolean linkClick;
    /**
     * Runs the note requests built by makeConnectionWithHttpType and hands each finished one to
     * httpContainerListener.
     */
    private HttpContainer httpContainer;
    /**
     * In-flight profile lookups keyed by user id. A failing avatar starts at most one
     * GetProfileData per user until that lookup's result removes the entry.
     */
    private HashMap<String, GetProfileData> getProfileDataHash;

    /**
     * Scroll metrics sampled by the paging listener. lastVisiblesItems holds the first visible
     * adapter position.
     */
    private int lastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Paging gate, true when reaching the bottom may request more. The scroll listener clears it
     * before requesting a page, and it is set true again when a database page grows the list or a
     * GET result arrives.
     */
    private boolean loading;
    /**
     * List size when the last database page was requested, so a page is not requested twice for
     * the same size.
     */
    private int prevCnt;

    /**
     * Binds views and installs listeners. Loading data is left to onResume, which follows. The
     * intent extras must hold a Parcelable under "space", since space is dereferenced throughout
     * without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ClassUpApplication singleton = ClassUpApplication.getInstance();

        setContentView(R.layout.space_note);

        Bundle extras = getIntent().getExtras();
        space = extras.getParcelable("space");
        isFirstView = true;
        linkClick = false;

        // Starts true so the very first scroll to the bottom can trigger paging.
        loading = true;

        getProfileDataHash = new HashMap<String, GetProfileData>();
        // The listener is attached here, before onResume can queue the first request, so every
        // result has a handler.
        httpContainer = new HttpContainer();
        httpContainer.setHttpContainerListener(httpContainerListener);

        people = new LinkedList<User>();

        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar);

        // Rebuilds the collapsed-toolbar scrim on every offset change from the current space
        // field. A color or picture change picked up in onResume therefore shows on the next
        // scroll.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                int color = space.color;
                // Picture spaces use gradient index 65 for the scrim instead of their own color.
                // space.color must be a valid index into both gradient arrays.
                if (space.is_pic == 1) {
                    color = 65;
                }
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[] {ClassUpApplication.gradientStartColors[color], ClassUpApplication.gradientEndColors[color]});
                gd.setCornerRadius(0.0f);
                collapsingToolbar.setContentScrim(gd);
            }
        });

        main_color = findViewById(R.id.main_color);
        // Initial gradient at index 17. onResume replaces it with the space's own gradient or
        // hides this view for picture spaces.
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {ClassUpApplication.gradientStartColors[17], ClassUpApplication.gradientEndColors[17]});
        gd.setCornerRadius(0.0f);
        main_color.setBackgroundDrawable(gd);

        ImageButton fab = (ImageButton) findViewById(R.id.fab);
        // Opens writeNoteActivity for a new note, passing default_id as space_id. Returning here
        // runs onResume, which re-reads the list.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(SpaceNoteActivity.this, writeNoteActivity.class);

                bundle.putString("space_id", space.default_id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        titleLbl = (TextView) findViewById(R.id.titleLbl);
        main_header = (SimpleDraweeView) findViewById(R.id.main_header);

        mListView = (RecyclerView) findViewById(R.id.pull_refresh_list);
        final LinearLayoutManager mLayoutManager =  new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter adds one row at position 0 for members, so adapter positions are note
        // indexes plus one.
        mAdapter = new spaceNoteCustomAdapter(this, ClassUpApplication.getInstance().spaceNotes);
        mListView.setAdapter(mAdapter);
        mListView.setLayoutManager(mLayoutManager);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging; upward movement is ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    lastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading)
                    {
                        // True once the last row is on screen. Example: 41 rows (member row plus
                        // 40 notes), first visible position 35 and 6 rows visible give 6 + 35 = 41
                        // ≥ 41.
                        if ((visibleItemCount + lastVisiblesItems) >= totalItemCount)
                        {
                            // Cleared at once so later scroll events do not start a second page
                            // while this one is pending.
                            loading = false;
                            final ClassUpApplication singleton = ClassUpApplication.getInstance();
                            // Reads from the database only when the list holds whole pages of 40
                            // and its size changed since the last page. Example: 40 notes with
                            // prevCnt 0 reads locally; 57 notes goes straight to the server; at 80
                            // after a page added 40, it reads locally again.
                            if (!singleton.spaceNotes.isEmpty() && singleton.spaceNotes.size()%40 == 0 && prevCnt != singleton.spaceNotes.size()) {
                                prevCnt = singleton.spaceNotes.size();

                                Note note;
                                // With sort type 1, the cursor note is the last one after sorting
                                // a copy by server timestamp, newest first. LinkedList.clone is
                                // shallow, so sorting the copy leaves the shared list's order
                                // untouched.
                                if (singleton.prefs.getInt("sortSpaceNoteType_" + space.local_id, 0) == 1) {
                                    Comparator<Note> myComparator = new Comparator<Note>() {
                                        private final Collator collator = Collator.getInstance();

                                        @Override
                                        public int compare(Note object1, Note object2) {
                                            // Collator compares the timestamps as locale-aware
                                            // text, not as numbers. The swapped arguments give
                                            // descending order.
                                            return collator.compare(object2.serverTimestamp, object1.serverTimestamp);
                                        }
                                    };

                                    LinkedList<Note> tempNotes = (LinkedList<Note>) singleton.spaceNotes.clone();
                                    Collections.sort(tempNotes, myComparator);
                                    note = tempNotes.getLast();
                                } else {
                                    note = singleton.spaceNotes.getLast();
                                }
                                // Whichever note was chosen, the cursor passed on is its
                                // updateTimestamp, not the serverTimestamp the sort used.
                                String last_time = note.updateTimestamp;
                                // Passes the cursor and a count of 40 to the application object,
                                // which fills the shared list.
                                singleton.readSpaceNoteFromDatabase(space.default_id, last_time, 40);
                                // An unchanged size means the local read added nothing, so the
                                // server is asked. loading then stays false until the GET result
                                // arrives.
                                if (prevCnt == singleton.spaceNotes.size()) {
                                    makeConnectionWithHttpType(0);
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                    // Local rows were found, so paging is re-enabled without a
                                    // network request.
                                    loading = true;
                                }
                            } else {
                                // Partial pages and repeated sizes go to the server. Because
                                // loading is false here, the request carries sort=0.
                                makeConnectionWithHttpType(0);
                            }
                        }
                    }
                }
            }
        });


        showAllEventsLayout = (RelativeLayout) findViewById(R.id.showAllEventsLayout);
        // Opens ShowAllEventsActivity for this space with type 2.
        showAllEventsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();

                bundle.putParcelable("space", space);
                bundle.putInt("type", 2);

                Intent intent = new Intent(SpaceNoteActivity.this, ShowAllEventsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        todayScheduleLbl = (TextView) findViewById(R.id.todayScheduleLbl);
        showAllEvents = (TextView) findViewById(R.id.showAllEvents);


        blackPager = (ViewPager) findViewById(R.id.blackPager);
        // Backs the full-screen picture viewer. Each picture tap in the list replaces its
        // adapter's content and URIs.
        bfAdapter = new blackFragmentAdapter(getSupportFragmentManager());
        blackPager.setAdapter(bfAdapter);
        blackPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        blackView = (RelativeLayout) findViewById(R.id.blackView);

    }

    /**
     * Closes the screen. The View parameter gives it the signature of a click handler.
     */
    public void backBtnPressed(View v) {
        finish();
    }

    /**
     * Runs after onCreate and on every return to this screen. It refreshes the space, header and
     * today's schedule, reloads notes from the database, then decides whether to fetch, post or
     * fully resync. The order matters: the resync branch clears the list read just before it, and
     * the other branch reads unprocessed notes after it.
     */
    @Override
    public void onResume() {
        super.onResume();
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(this);

        // Re-reads the space so its name, color and picture key changed by other screens while
        // this one was paused are shown. The read must return a space, since the result is used
        // without a check.
        this.space = singleton.readSpaceFromLocalId(this.space.local_id);
        linkClick = false;

        updateTodaySchedule();
        if (space.is_pic == 1) {
            main_header.setVisibility(View.VISIBLE);
            main_color.setVisibility(View.GONE);

            // The local header copy lives at space_dir/<local_id>/<image_key>.jpeg, the same path
            // used to build the file URI below.
            File file = new File(singleton.space_dir + space.local_id + "/" + space.image_key + ".jpeg");
            if (file.exists()) {
                Uri uri = Uri.parse("file://" + singleton.space_dir + space.local_id + "/" + space.image_key + ".jpeg");
                // A changed background keeps the same file URI, so that key is purged from the
                // memory cache and both disk caches first. Otherwise Fresco would keep serving the
                // previous bitmap. The flag is reset so the purge happens once.
                if (singleton.isBackgroundChanged) {
                    singleton.isBackgroundChanged = false;
                    Fresco.getImagePipeline().evictFromMemoryCache(uri);
                    Fresco.getImagePipelineFactory().getMainFileCache().remove(new SimpleCacheKey(uri.toString()));
                    Fresco.getImagePipelineFactory().getSmallImageFileCache().remove(new SimpleCacheKey(uri.toString()));
                }
                main_header.setImageURI(uri);
            } else {
                // Without a local file, the header loads from the remote spaceImages folder keyed
                // by local id and image key.
                Uri uri = Uri.parse("https://s3-us-west-2.amazonaws.com/classup/spaceImages/"+ space.local_id + "/" + space.image_key + ".jpeg");
                main_header.setImageURI(uri);
            }
        } else {
            main_color.setVisibility(View.VISIBLE);
            main_header.setVisibility(View.GONE);

            // Non-picture spaces show the gradient pair at index space.color.
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[] {ClassUpApplication.gradientStartColors[space.color], ClassUpApplication.gradientEndColors[space.color]});
            gd.setCornerRadius(0.0f);
            main_color.setBackground(gd);
        }

        titleLbl.setText(space.name);
        // An empty list reads 42 notes. Otherwise it reads the current size plus 3, so rows
        // already paged in stay and a few new ones fit. Example: with 80 notes shown, it asks for
        // 83.
        if (singleton.spaceNotes.size() == 0) {
            singleton.readSpaceNoteFromDatabase(space.default_id, null, 42);
        } else {
            singleton.readSpaceNoteFromDatabase(space.default_id, null, singleton.spaceNotes.size()+3);
        }

        // Members are fetched only on the first view and only for spaces with a server unique_id.
        // The parsed result comes back through mAfterLoading.
        if (isFirstView) {
            if (singleton.userId > 0) {
            }

            if (space.unique_id == null || space.unique_id.length() == 0) {

            } else {
                // Member request address: the space backend, this space's default_id and the
                // signed-in user's id as a query parameter.
                String addr = ClassUpApplication.spaceBackend + "/spaces/" + space.default_id
                        + "/get_members?space[user_id]=" + singleton.userId;
                mThread = new loadingThread(addr);
                mThread.start();
            }
        }

        // Full resync. The first-sync flag is cleared in preferences and in memory, this space's
        // notes are deleted from the database and the shared list, and a GET flagged isFirstSync
        // rebuilds them.
        if (singleton.isReSync) {
            singleton.prefsEditor.putBoolean("isFirstSpaceNoteSyncFinished_" + space.local_id, false);
            singleton.prefsEditor.commit();

            isFirstSyncFinished = false;
            dbAdapter.deleteSpaceNoteData(space.default_id);
            singleton.spaceNotes.clear();
            mAdapter.notifyDataSetChanged();

            makeConnectionWithHttpType(0);
        } else {
            // Normal path: unprocessed notes for the space are read, and the first-sync state
            // comes from preferences.
            singleton.readUnProcessedSpaceNoteFromDatabase(space.default_id);
            isFirstSyncFinished = singleton.prefs.getBoolean("isFirstSpaceNoteSyncFinished_" + space.local_id, false);
            // Never synced means a full GET. Already synced means a POST of pending changes, but
            // only on the first view or after the save flag was set. Spaces without a unique_id
            // send nothing in either case.
            if (!isFirstSyncFinished) {
                if (space.unique_id == null || space.unique_id.length() == 0) {

                } else {
                    makeConnectionWithHttpType(0);
                }
            } else {
                if (space.unique_id == null || space.unique_id.length() == 0) {

                } else {
                    if (singleton.saveBtnPressed || isFirstView) {
                        // The flag is cleared before posting, so one save leads to one POST.
                        singleton.saveBtnPressed = false;
                        makeConnectionWithHttpType(1);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();

            // Hands every file under the space folders to the uploader on each resume outside the
            // resync path.
            makeFailedDatas();
        }
    }

    /**
     * Treats each entry of space_dir as a local-id folder and passes every file inside it to
     * uploadDatas. This covers all spaces, not just the one shown. File.list returns null when
     * space_dir is missing or unreadable, and listFiles returns null for plain files, so both
     * cases are skipped.
     */
    public void makeFailedDatas() {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        File ff = new File(singleton.space_dir);
        String[] directoryContents = ff.list();

        if (directoryContents != null) {
            String local_id, path;
            File file, failed_file;
            for (String file_name : directoryContents) {
                local_id = file_name;
                path = singleton.space_dir + local_id + "/";
                file = new File(path);
                File[] failedContents = file.listFiles();
                if (failedContents != null) {
                    for (int i = 0; i < failedContents.length; i++) {
                        failed_file = failedContents[i];
                        Log.d("TAG", "file : " + failed_file);
                        String failed_path = path + failed_file.getName();
                        uploadDatas(failed_path, local_id);
                    }
                }
            }
        }
    }

    /**
     * Hands the file path, parsed as a Uri, to TransferController with the category "space" and
     * the owning folder's local id.
     */
    public void uploadDatas(String path, String local_id) {
        TransferController.upload(this, Uri.parse(path), "space", local_id);
    }

    /**
     * Opens noteSettingsActivity for this space with type 2 and isShowAllEvents false. The
     * "unique_id" extra carries the space's local_id.
     */
    public void settingBtnPressed(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("name", this.space.name);
        bundle.putString("unique_id", this.space.local_id);
        bundle.putParcelable("space", this.space);
        bundle.putBoolean("isShowAllEvents", false);

        Intent intent = new Intent(this, noteSettingsActivity.class);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * Shows the schedule note found for the current timestamp, or the NoTodaySchedules text when
     * there is none. Formatting is delegated to getTodayScheduleWithTimestamp, whose second
     * argument picks the form. Timestamps are millisecond strings parsed as long, so a non-numeric
     * value throws NumberFormatException.
     */
    public void updateTodaySchedule() {
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        ScheduleNote sNote = singleton.readTodayScheduleSpaceNoteFromDatabaseWithTimestamp(space.default_id, AppUtils.getTimestamp());

        if (sNote == null) {
            this.todayScheduleLbl.setText(getString(R.string.NoTodaySchedules));
        } else {
            String except_time = singleton.getTodayScheduleWithTimestamp(sNote.start_schedule_timestamp, 1);

            // All-day events spanning at most DAY_IN_MILLIS show one date, and longer ones show a
            // start ~ end range. Example: a start of 0 and an end of 86400000 differ by exactly
            // one day, so the single-date form is used.
            if (sNote.is_all_day == 1) {
                if (Long.parseLong(sNote.end_schedule_timestamp) - Long.parseLong(sNote.start_schedule_timestamp) <= DateUtils.DAY_IN_MILLIS) {
                    this.todayScheduleLbl.setText(getString(R.string.AllDay) + " " + except_time + "\n" + sNote.content);
                } else {
                    this.todayScheduleLbl.setText(getString(R.string.AllDay) + " " + except_time + " ~ " + singleton.getTodayScheduleWithTimestamp(sNote.end_schedule_timestamp, 1) + "\n" + sNote.content);
                }
            } else {
                // Timed events whose start and end strings are identical show a single form-0
                // value.
                if (sNote.start_schedule_timestamp.equals(sNote.end_schedule_timestamp)) {
                    this.todayScheduleLbl.setText(singleton.getTodayScheduleWithTimestamp(sNote.start_schedule_timestamp, 0) + "\n" + sNote.content);
                } else {
                    String start_date = singleton.getTodayScheduleWithTimestamp(sNote.start_schedule_timestamp, 0);
                    String end_date = singleton.getTodayScheduleWithTimestamp(sNote.end_schedule_timestamp, 0);

                    String start_time = singleton.getTodayScheduleWithTimestamp(sNote.start_schedule_timestamp, 2);

                    String start_time_md = singleton.getTodayScheduleWithTimestamp(sNote.start_schedule_timestamp, 1);
                    String end_time_md = singleton.getTodayScheduleWithTimestamp(sNote.end_schedule_timestamp, 1);

                    // When start and end agree in form 1, the start is shown in form 2 before the
                    // full end. Otherwise both are shown in form 0.
                    if (start_time_md.equals(end_time_md)) {
                        this.todayScheduleLbl.setText(start_time + " ~ " + end_date + "\n" + sNote.content);
                    } else {
                        this.todayScheduleLbl.setText(start_date + " ~ " + end_date + "\n" + sNote.content);
                    }
                }
            }
        }
    }

    /**
     * Queues one request on httpContainer. Type 0 is a GET of this space's notes; any other value
     * is a POST of singleton.makeSpaceNoteJSONString. sort is 1 only after the first sync and
     * outside paging. Examples: first sync pending gives 0; synced with loading true gives 1;
     * synced during a page request (loading false) gives 0.
     */
    public void makeConnectionWithHttpType(int http_type) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        String addr;
        HttpData httpData = null;
        int sort = 0;
        if (isFirstSyncFinished) {
            sort = 1;
        }
        if (loading == false) {
            sort = 0;
        }
        if (http_type == 0) {
            addr = ClassUpApplication.spaceBackend + "/spaces/" + space.default_id + "/get_notes?user_id=" + singleton.userId + "&sort=" + sort;
            httpData = new HttpData(addr, "GET");
            httpData.space_id = space.default_id;
        } else {
            addr = ClassUpApplication.spaceBackend + "/spaces/" + space.default_id + "/post_notes";
            JSONObject dict = singleton.makeSpaceNoteJSONString();
            httpData = new HttpData(addr, dict, "POST");
            httpData.space_id = space.default_id;
        }
        // Requests sent before the first sync completes carry isFirstSync true.
        httpData.isFirstSync = !isFirstSyncFinished;
        httpContainer.addHttpData(httpData);
    }

    /**
     * Receives each finished request from httpContainer. Both GET and POST responses are JSON
     * arrays of notes. Each note is written into tables 7 and 8, and then the shared list is
     * re-read. A result with status 4 is skipped entirely: nothing is written and no view changes.
     */
    HttpContainer.HttpContainerListener httpContainerListener = new HttpContainer.HttpContainerListener() {
        @Override
        public void HttpContainerRecentResultHttpData(HttpData httpData) {
            ClassUpApplication singleton = ClassUpApplication.getInstance();
            classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(SpaceNoteActivity.this);
            JSONArray values;
            JSONObject data;

            if (httpData.status == 4) {
            } else {
                String local_id, unique_id, update_timestamp, content, user_id, space_id;
                String start_schedule_timestamp, end_schedule_timestamp, repeat_timestamp, image_key, web_url, web_image_url, web_title, server_timestamp, device_timestamp, name, profile_id;
                int is_facebook, is_use_own_profile, status, note_type, repeat_type, is_all_day, pic_cnt, emoticon_id;
                ArrayList<CharSequence> dataList;
                if ("GET".equals(httpData.method)) {
                    try {
                        // Re-enabled before parsing, so paging can resume even if parsing stops
                        // part way.
                        SpaceNoteActivity.this.loading = true;
                        values = new JSONArray(httpData.receiveString);
                        for (int i = 0; i < values.length(); i++) {
                            // Each element must be an object whose required fields are JSON
                            // strings. Numeric values arrive as text and are parsed through Float,
                            // then truncated, so "1.0" becomes 1. A missing required key throws
                            // JSONException, which ends the loop with earlier notes already
                            // stored.
                            data = (JSONObject) values.get(i);

                            local_id = (String) data.get("local_id");
                            unique_id = (String) data.get("unique_id");
                            server_timestamp = (String) data.get("server_timestamp");
                            update_timestamp = (String) data.get("update_timestamp");
                            device_timestamp = (String) data.get("device_timestamp");
                            space_id = (String) data.get("space_id");
                            user_id = (String) data.get("user_id");
                            name = (String) data.get("name");
                            profile_id = (String) data.get("profile_id");
                            is_facebook = (int) Float.parseFloat((String) data.get("is_facebook"));
                            is_use_own_profile = 0;
                            if (data.has("is_use_own_profile")) {
                                is_use_own_profile = (int) Float.parseFloat((String) data.get("is_use_own_profile"));
                            }
                            emoticon_id = (int) Float.parseFloat((String)data.get("emoticon_id"));
                            status = (int) Float.parseFloat((String) data.get("status"));
                            note_type = (int) Float.parseFloat((String) data.get("note_type"));

                            // Type-specific fields are reset for each element, so values from the
                            // previous note never carry over.
                            content = null;
                            start_schedule_timestamp = null;
                            end_schedule_timestamp = null;
                            repeat_timestamp = null;
                            image_key = null;
                            web_url = null;
                            web_image_url = null;
                            web_title = null;
                            is_all_day = 0;
                            repeat_type = 0;
                            pic_cnt = 0;

                            // Type 0 notes carry optional content and image key plus a required
                            // pic_cnt. Type 1 adds required start, end, all-day and repeat fields.
                            // Any other type is read as a web note with a required web_url and
                            // web_title.
                            if (note_type == 0) {
                                if (data.has("content") && data.get("content") != JSONObject.NULL) {
                                    content = (String) data.get("content");
                                }

                                if (data.has("image_key") && data.get("image_key") != JSONObject.NULL) {
                                    image_key = (String) data.get("image_key");
                                }
                                pic_cnt = (int) Float.parseFloat((String) data.get("pic_cnt"));
                            } else if (note_type == 1) {
                                if (data.has("content") && data.get("content") != JSONObject.NULL) {
                                    content = (String) data.get("content");
                                }

                                start_schedule_timestamp = (String) data.get("start_schedule_timestamp");
                                end_schedule_timestamp = (String) data.get("end_schedule_timestamp");
                                is_all_day = (int) Float.parseFloat((String) data.get("is_all_day"));
                                repeat_type = (int) Float.parseFloat((String) data.get("repeat_type"));
                                if (data.has("repeat_timestamp") && data.get("repeat_timestamp") != JSONObject.NULL) {
                                    repeat_timestamp = (String) data.get("repeat_timestamp");
                                }
                                if (data.has("image_key") && data.get("image_key") != JSONObject.NULL) {
                                    image_key = (String) data.get("image_key");
                                }
                                pic_cnt = (int) Float.parseFloat((String) data.get("pic_cnt"));
                            } else {
                                web_url = (String) data.get("web_url");
                                if (data.has("web_image_url") && data.get("web_image_url") != JSONObject.NULL) {
                                    web_image_url = (String) data.get("web_image_url");
                                }
                                web_title = (String) data.get("web_title");
                            }

                            // Row for table 7 in the positional order createData expects: 29
                            // values. The schedule start and end appear twice, with a null and a
                            // "0" at fixed slots. Adding, dropping or reordering an entry shifts
                            // every later column.
                            dataList = new ArrayList<CharSequence>();
                            dataList.add(local_id);
                            dataList.add(unique_id);
                            dataList.add(server_timestamp);
                            dataList.add(update_timestamp);
                            dataList.add(device_timestamp);
                            dataList.add(space_id);
                            dataList.add(user_id);
                            dataList.add(name);
                            dataList.add(profile_id);
                            dataList.add(is_facebook+"");
                            dataList.add(is_use_own_profile+"");
                            dataList.add(content);
                            dataList.add(start_schedule_timestamp);
                            dataList.add(end_schedule_timestamp);
                            dataList.add(start_schedule_timestamp);
                            dataList.add(end_schedule_timestamp);
                            dataList.add(null);
                            dataList.add(is_all_day+"");
                            dataList.add(repeat_type+"");
                            dataList.add(repeat_timestamp);
                            dataList.add(image_key);
                            dataList.add(pic_cnt+"");
                            dataList.add(web_url);
                            dataList.add(web_image_url);
                            dataList.add(web_title);
                            dataList.add("0");
                            dataList.add(emoticon_id+"");
                            dataList.add(status+"");
                            dataList.add(note_type+"");

                            // Both rows are written for each parsed note, the first into table 7.
                            dbAdapter.createData(dataList, 7);

                            // Second row for table 8: 36 values in its own order, with null, "1",
                            // "0" and "3" constants at fixed positions.
                            dataList = new ArrayList<CharSequence>();
                            dataList.add(local_id);
                            dataList.add(unique_id);
                            dataList.add(server_timestamp);
                            dataList.add(update_timestamp);
                            dataList.add(device_timestamp);
                            dataList.add(null);
                            dataList.add(space_id);
                            dataList.add(null);
                            dataList.add(user_id);
                            dataList.add(name);
                            dataList.add(profile_id);
                            dataList.add(is_facebook+"");
                            dataList.add(is_use_own_profile+"");
                            dataList.add("1");
                            dataList.add(content);
                            dataList.add(start_schedule_timestamp);
                            dataList.add(end_schedule_timestamp);
                            dataList.add(start_schedule_timestamp);
                            dataList.add(end_schedule_timestamp);
                            dataList.add(null);
                            dataList.add(is_all_day+"");
                            dataList.add(repeat_type+"");
                            dataList.add(repeat_timestamp);
                            dataList.add(image_key);
                            dataList.add(pic_cnt+"");
                            dataList.add(web_url);
                            dataList.add(web_image_url);
                            dataList.add(web_title);
                            dataList.add("0");
                            dataList.add("0");
                            dataList.add(null);
                            dataList.add("0");
                            dataList.add(emoticon_id+"");
                            dataList.add(status+"");
                            dataList.add(note_type+"");
                            dataList.add("3");

                            dbAdapter.createData(dataList, 8);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The first completed GET marks the space as synced in memory and in
                    // preferences, reads the first 42 notes and ends any pending resync.
                    if (SpaceNoteActivity.this.isFirstSyncFinished == false) {
                        SpaceNoteActivity.this.isFirstSyncFinished = true;
                        singleton.prefsEditor.putBoolean("isFirstSpaceNoteSyncFinished_" + SpaceNoteActivity.this.space.local_id, SpaceNoteActivity.this.isFirstSyncFinished);
                        singleton.prefsEditor.commit();
                        singleton.readSpaceNoteFromDatabase(SpaceNoteActivity.this.space.default_id, null, 42);
                        singleton.isReSync = false;
                    }
                    // Then it reads again with room for the current size plus 42. Example: after a
                    // first sync that loaded 42 notes, this asks for 84.
                    singleton.readSpaceNoteFromDatabase(SpaceNoteActivity.this.space.default_id, null, singleton.spaceNotes.size() + 42);
                } else {
                    // POST responses use the same note format, and each returned note is rewritten
                    // into both tables.
                    try {
                        values = new JSONArray(httpData.receiveString);
                        for (int i = 0; i < values.length(); i++) {
                            data = (JSONObject) values.get(i);

                            local_id = (String) data.get("local_id");
                            unique_id = (String) data.get("unique_id");
                            server_timestamp = (String) data.get("server_timestamp");
                            update_timestamp = (String) data.get("update_timestamp");
                            device_timestamp = (String) data.get("device_timestamp");
                            space_id = (String) data.get("space_id");
                            user_id = (String) data.get("user_id");

                            // A missing or null name falls back to the signed-in user's name.
                            name = singleton.userName;
                            if (data.has("name") && data.get("name") != JSONObject.NULL) {
                                name = (String) data.get("name");
                            }

                            profile_id = (String) data.get("profile_id");
                            is_facebook = (int) Float.parseFloat((String) data.get("is_facebook"));
                            is_use_own_profile = 0;
                            if (data.has("is_use_own_profile")) {
                                is_use_own_profile = (int) Float.parseFloat((String) data.get("is_use_own_profile"));
                            }
                            emoticon_id = (int) Float.parseFloat((String)data.get("emoticon_id"));
                            status = (int) Float.parseFloat((String) data.get("status"));
                            note_type = (int) Float.parseFloat((String) data.get("note_type"));


                            content = null;
                            start_schedule_timestamp = null;
                            end_schedule_timestamp = null;
                            repeat_timestamp = null;
                            image_key = null;
                            web_url = null;
                            web_image_url = null;
                            web_title = null;
                            is_all_day = 0;
                            repeat_type = 0;
                            pic_cnt = 0;

                            if (note_type == 0) {
                                if (data.has("content") && data.get("content") != JSONObject.NULL) {
                                    content = (String) data.get("content");
                                }

                                if (data.has("image_key") && data.get("image_key") != JSONObject.NULL) {
                                    image_key = (String) data.get("image_key");
                                }
                                pic_cnt = (int) Float.parseFloat((String) data.get("pic_cnt"));
                            } else if (note_type == 1) {
                                if (data.has("content") && data.get("content") != JSONObject.NULL) {
                                    content = (String) data.get("content");
                                }

                                start_schedule_timestamp = (String) data.get("start_schedule_timestamp");
                                end_schedule_timestamp = (String) data.get("end_schedule_timestamp");
                                is_all_day = (int) Float.parseFloat((String) data.get("is_all_day"));
                                repeat_type = (int) Float.parseFloat((String) data.get("repeat_type"));
                                if (data.has("repeat_timestamp") && data.get("repeat_timestamp") != JSONObject.NULL) {
                                    repeat_timestamp = (String) data.get("repeat_timestamp");
                                }
                                if (data.has("image_key") && data.get("image_key") != JSONObject.NULL) {
                                    image_key = (String) data.get("image_key");
                                }
                                pic_cnt = (int) Float.parseFloat((String) data.get("pic_cnt"));
                            } else {
                                web_url = (String) data.get("web_url");
                                if (data.has("web_image_url") && data.get("web_image_url") != JSONObject.NULL) {
                                    web_image_url = (String) data.get("web_image_url");
                                }
                                web_title = (String) data.get("web_title");
                            }
                            Log.d("TAG", "server_timestamp : " + server_timestamp + ", content : " + content + ", status :" + status);
                            dataList = new ArrayList<CharSequence>();
                            dataList.add(local_id);
                            dataList.add(unique_id);
                            dataList.add(server_timestamp);
                            dataList.add(update_timestamp);
                            dataList.add(device_timestamp);
                            dataList.add(space_id);
                            dataList.add(user_id);
                            dataList.add(name);
                            dataList.add(profile_id);
                            dataList.add(is_facebook+"");
                            dataList.add(is_use_own_profile+"");
                            dataList.add(content);
                            dataList.add(start_schedule_timestamp);
                            dataList.add(end_schedule_timestamp);
                            dataList.add(start_schedule_timestamp);
                            dataList.add(end_schedule_timestamp);
                            dataList.add(null);
                            dataList.add(is_all_day+"");
                            dataList.add(repeat_type+"");
                            dataList.add(repeat_timestamp);
                            dataList.add(image_key);
                            dataList.add(pic_cnt+"");
                            dataList.add(web_url);
                            dataList.add(web_image_url);
                            dataList.add(web_title);
                            dataList.add("0");
                            dataList.add(emoticon_id+"");
                            dataList.add(status+"");
                            dataList.add(note_type+"");

                            dbAdapter.createData(dataList, 7);

                            dataList = new ArrayList<CharSequence>();
                            dataList.add(local_id);
                            dataList.add(unique_id);
                            dataList.add(server_timestamp);
                            dataList.add(update_timestamp);
                            dataList.add(device_timestamp);
                            dataList.add(null);
                            dataList.add(space_id);
                            dataList.add(null);
                            dataList.add(user_id);
                            dataList.add(name);
                            dataList.add(profile_id);
                            dataList.add(is_facebook+"");
                            dataList.add(is_use_own_profile+"");
                            dataList.add("1");
                            dataList.add(content);
                            dataList.add(start_schedule_timestamp);
                            dataList.add(end_schedule_timestamp);
                            dataList.add(start_schedule_timestamp);
                            dataList.add(end_schedule_timestamp);
                            dataList.add(null);
                            dataList.add(is_all_day+"");
                            dataList.add(repeat_type+"");
                            dataList.add(repeat_timestamp);
                            dataList.add(image_key);
                            dataList.add(pic_cnt+"");
                            dataList.add(web_url);
                            dataList.add(web_image_url);
                            dataList.add(web_title);
                            dataList.add("0");
                            dataList.add("0");
                            dataList.add(null);
                            dataList.add("0");
                            dataList.add(emoticon_id+"");
                            dataList.add(status+"");
                            dataList.add(note_type+"");
                            dataList.add("3");

                            dbAdapter.createData(dataList, 8);

                            // A returned note with status 2 and pictures also has its picture
                            // objects removed from S3, one background task per picture.
                            if (status == 2 && pic_cnt != 0) {
                                deleteImageWithImageKey(local_id, image_key, pic_cnt);
                            }
                        }
                        // Re-read size is at least 42, or the current size plus 2 when more than
                        // 42 are shown, plus the number of notes returned. Example: 50 shown and 3
                        // returned reads 55; 10 shown and 3 returned reads 45.
                        int count = 42;
                        if (singleton.spaceNotes.size() > 42) {
                            count = singleton.spaceNotes.size() + 2;
                        }
                        singleton.readSpaceNoteFromDatabase(SpaceNoteActivity.this.space.default_id, null, count + values.length());
                        Log.d("TAG", "count : " + singleton.spaceNotes.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Shared tail for both methods: refresh today's schedule and the list, end the
                // first view, and record the serverTimestamp of the list's first note on the space
                // row.
                SpaceNoteActivity.this.updateTodaySchedule();
                SpaceNoteActivity.this.mAdapter.notifyDataSetChanged();
                SpaceNoteActivity.this.isFirstView = false;

                if (singleton.spaceNotes.size() != 0) {
                    Note note = singleton.spaceNotes.getFirst();

                    dbAdapter.updateSpaceRecentSpaceNoteTimestamp(SpaceNoteActivity.this.space.local_id, note.serverTimestamp);
                }
            }
    }
    };
    /**
     * Created with the activity during construction on the main thread, so messages sent by
     * loadingThread are handled on that thread.
     */
    InnerHandler mAfterLoading = new InnerHandler(this);

    /**
     * Static class holding an explicit activity reference. It parses the member list that
     * loadingThread sends.
     */
    static class InnerHandler extends Handler {
        private final SpaceNoteActivity mActivity;

        private String receiveString;

        InnerHandler(SpaceNoteActivity activity) {
            this.mActivity = activity;
        }

        @Override public void handleMessage(Message msg) {
            final SpaceNoteActivity snActivity = this.mActivity;
            this.receiveString = (String)msg.obj;

            // arg1 of 1 leaves the previous members in place. Any other value means the response
            // text is parsed.
            if (msg.arg1 == 1) {            // fail

            } else {                        // success
                try {
                    JSONArray value = new JSONArray(receiveString);
                    // Members are cleared before parsing, so a malformed element part way leaves a
                    // partial list and skips the adapter refresh.
                    snActivity.people.clear();
                    JSONObject object, user;
                    for (int i = 0; i < value.length(); i++) {
                        object = (JSONObject) value.get(i);
                        user = (JSONObject)object.get("user");
                        // Ids and flags are read through toString, so both JSON numbers and
                        // numeric strings parse. userName and introduce default to empty strings
                        // when absent or null.
                        final int user_id = Integer.parseInt(user.get("id").toString());
                        final int isFacebook = Integer.parseInt(user.get("isFacebook").toString());
                        final int university_id = Integer.parseInt(user.get("university_id").toString());
                        final int isUseOwnProfile = Integer.parseInt(user.get("isUseOwnProfile").toString());
                        final String profile_id = user.get("profile_id").toString();
                        String name = "";
                        if (user.has("userName") && user.get("userName") != JSONObject.NULL) {
                            name = user.get("userName").toString();
                        }

                        String intro = "";
                        if (user.has("introduce") && user.get("introduce") != JSONObject.NULL) {
                            intro = user.get("introduce").toString();
                        }
                        User ud = new User(intro, name, profile_id, isFacebook, user_id, 0, university_id, isUseOwnProfile);
                        snActivity.people.add(ud);
                    }

                    snActivity.mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Background thread that fetches the member list from mAddr and sends the outcome to
     * mAfterLoading.
     */
    class loadingThread extends Thread {
        String mAddr,			// 접속할 서버 주소
                receiveString;	// 서버에서 받아온 값 (result, error 추출 가능하도록)
        String[] receiveData;	// 서버에서 받아온 값들

        int failConnection;		// 성공 시 0, 실패 시 1
        public loadingThread(String addr) {
            mAddr = addr;
            receiveString = null;
            receiveData = null;

            failConnection = 0;
        }

        /**
         * Fetches mAddr, retrying by recursion while failures is at most 5, so one call from run
         * makes at most seven attempts (failures 0 through 6). An exception or an empty body
         * counts as a failure, and a non-200 response yields an empty body. After the last
         * attempt, failConnection becomes 1 and an empty string is returned.
         */
        public String send(int failures) {
            StringBuilder html = new StringBuilder();
            String line, rString = "";
            URL url;
            HttpURLConnection conn = null;
            BufferedReader br = null;
            try {
                // Turns keep-alive off for the whole process, because http.keepAlive is a JVM-wide
                // system property, not a setting of this connection.
                System.setProperty("http.keepAlive", "false");
                url = new URL(mAddr);
                conn = (HttpURLConnection)url.openConnection();
                if (conn != null) {
                    conn.setRequestMethod("GET");
                    // Only connecting is limited to one second; no read timeout is set.
                    conn.setConnectTimeout(1000);
                    conn.setUseCaches(false);

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        br =
                                new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while(true) {
                            line = br.readLine();
                            if (line == null)
                                break;
                            // Lines are rejoined with a newline each, so a non-empty body ends
                            // with one. JSONArray parsing ignores that trailing whitespace.
                            html.append(line + '\n');
                        }
                        br.close();
                        rString = html.toString();
                    }
                    conn.disconnect();
                }
            } catch (Exception ex) {
                if (br != null) {
                    try { br.close(); } catch (Exception e) {}
                }
                if (conn != null) {
                    conn.disconnect();
                }
                if (failures <= 5) {
                    rString = send(failures + 1);

                    return rString;
                } else {
                    failConnection = 1;
                }
            }
            if (rString == null || rString.length() == 0) {
                if (failures <= 5) {
                    rString = send(failures + 1);
                } else {
                    failConnection = 1;
                }
            }
            return rString;
        }
        /**
         * Runs send from failures 0 and turns an empty body into a failure. It then posts
         * failConnection as arg1 and the text as obj to the main-thread handler.
         */
        public void run() {
            receiveString = send(0);

            if (receiveString == null || receiveString.length() == 0) {
                failConnection = 1;
            }

            Message msg = new Message();
            msg.arg1 = failConnection;
            msg.obj = receiveString;
            mAfterLoading.sendMessage(msg);
        }
    };

    /**
     * Offers Edit and Delete only for the signed-in user's own notes; taps on others' notes do
     * nothing. note.userId must parse as an int.
     */
    public void makeDialog(Note note) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        if (Integer.parseInt(note.userId) == singleton.userId) {

            selected_note = note;

            CharSequence[] items = {this.getString(R.string.Edit), this.getString(R.string.Delete)};

            MaterialDialog.Builder dialog = new MaterialDialog.Builder(this)
                    .items(items)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            // Edit opens editContentActivity with the note. canEdit comes from a
                            // repeated ownership check, which is true here.
                            if (which == 0) {
                                boolean is_edit = false;
                                if (Integer.parseInt(selected_note.userId) == ClassUpApplication.getInstance().userId) {
                                    is_edit = true;
                                }
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("note", selected_note);
                                bundle.putBoolean("canEdit", is_edit);
                                bundle.putString("subjectOrMine", null);

                                Intent intent = new Intent(SpaceNoteActivity.this, editContentActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                AlertDialog.Builder adb = new AlertDialog.Builder(SpaceNoteActivity.this);
                                // The message is wrapped in black font markup so it stays readable
                                // on the white window background set below.
                                adb.setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.DeleteAlert) + "</font >"));
                                adb.setPositiveButton(getString(R.string.Ok),new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog,int whichButton)
                                    {
                                        ClassUpApplication singleton = ClassUpApplication.getInstance();
                                        Note n;
                                        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(SpaceNoteActivity.this);
                                        if (selected_note.uniqueId == null || selected_note.uniqueId.length() == 0) {
                                            dbAdapter.deleteData(selected_note.noteId, 7);
                                            dbAdapter.deleteData(selected_note.noteId, 8);
                                        } else {
                                            dbAdapter.updateNoteStatusToDatabase(selected_note.noteId, 7);
                                            dbAdapter.updateNoteStatusToDatabase(selected_note.noteId, 8);
                                        }

                                        int j;
                                        // Linear search by noteId. If nothing matches, j ends at
                                        // the list size and nothing is removed.
                                        for (j = 0; j < singleton.spaceNotes.size(); j++) {
                                            n = singleton.spaceNotes.get(j);
                                            if (Objects.equals(n.noteId, selected_note.noteId)) {
                                                break;
                                            }
                                        }
                                        if (j < singleton.spaceNotes.size()) {
                                            singleton.spaceNotes.remove(j);
                                        }

                                        mAdapter.notifyDataSetChanged();
                                        singleton.readUnProcessedSpaceNoteFromDatabase(space.default_id);

                                        makeConnectionWithHttpType(1);
                                        dialog.cancel();
                                    }
                                });
                                adb.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog,int whichButton)
                                    {
                                        dialog.cancel();
                                    }
                                });

                                Dialog d = adb.create();
                                // The window background is set between create and show, after the
                                // dialog has been built.
                                d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                                d.show();
                            }
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Opens a note. canEdit is true only for the signed-in user's own notes, and subjectOrMine
     * carries the subject id or null. Note types other than 0, 1 and 2 open nothing.
     */
    public void makeActivity(Note note) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        String subject_id = null;

        boolean isMine = true;
        if (singleton.userId != Integer.parseInt(note.userId)) {
            isMine = false;
        }

        if (note.subjectId != null) {
            subject_id = note.subjectId;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("note", note);
        bundle.putBoolean("canEdit", isMine);
        bundle.putString("subjectOrMine", subject_id);

        // memo and schedule notes open the editor, web notes the browser
        switch(note.noteType) {
            case 0:
            case 1: {
                Intent intent = new Intent(this, editContentActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case 2: {
                Intent intent = new Intent(this, SubWebBrowserActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Deletes pic_cnt objects named after the note's local id and image key. The first picture has
     * no suffix; the rest use _2 up to _pic_cnt. Example: pic_cnt 3 deletes key.jpeg, key_2.jpeg
     * and key_3.jpeg, each in its own DeleteTask.
     */
    public void deleteImageWithImageKey(String local_id, String image_key, int pic_cnt) {
        String fileName;
        for (int i = 0; i < pic_cnt; i++) {
            if (i == 0) {
                fileName = "spaceNoteImages/" + local_id + "/" + image_key + ".jpeg";
            } else {
                fileName = "spaceNoteImages/" + local_id + "/" + image_key + "_" + (i+1) + ".jpeg";
            }
            new DeleteTask(fileName).execute();
        }
    }

    /**
     * Removes one object from the bucket off the main thread, building a new client for each task.
     * Exceptions are printed and not reported back to the activity.
     */
    class DeleteTask extends AsyncTask<Void, Void, Void> {
        String fileName;
        public DeleteTask(String fileName) {
            this.fileName = fileName;
        }

        @Override
        protected Void doInBackground(Void... params) {
            AmazonS3Client sS3Clent = new S3ClientProvider().getS3Client(SpaceNoteActivity.this);
            DeleteObjectRequest delObjReq = new DeleteObjectRequest("classup", this.fileName);

            try {
                sS3Clent.deleteObject(delObjReq);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Row 0 is the member strip, and row n shows selected_list entry n-1. url through url5 are
     * scratch fields rewritten on every picture bind. uriDict keeps each position's picture URIs
     * for the image click handlers.
     */
    public class spaceNoteCustomAdapter extends RecyclerView.Adapter<ViewHolder> {
        private String url;
        private String url2;
        private String url3;
        private String url4;
        private String url5;
        private LinkedList<Note> selected_list;
        private HashMap<Integer, LinkedList<Uri>> uriDict;
        private Context mCfx;
        /**
         * Keeps the list by reference; here it is the shared singleton.spaceNotes list the
         * activity edits.
         */
        public spaceNoteCustomAdapter (Context cfx, LinkedList<Note> list) {
            mCfx = cfx;
            selected_list = list;
            uriDict = new HashMap<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row inflates the same layout. Binding toggles mateView and mainView to choose
            // what shows.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.note_data_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ClassUpApplication singleton = ClassUpApplication.getInstance();

            // Visibility is reset on each bind because recycled holders keep state from the row
            // they last showed.
            holder.sectionView.setVisibility(View.GONE);
            if (position == 0) {
                holder.mainView.setVisibility(View.GONE);
                holder.mateView.setVisibility(View.VISIBLE);
                holder.mateText.setText(getString(R.string.Members)+ " (" + people.size() + ")");

                // Avatars are rebuilt from scratch on each bind after clearing the wrapper.
                holder.mateImageWrapper.removeAllViews();
                // Number of 40dp slots across the screen after a 12dp inset. Example: 1080px wide
                // at density 3 gives (1080 - 36) / 120 = 8 slots: up to 7 avatars in slots 0 to 6
                // and the more icon in slot 7.
                int max_circle = (singleton.displayMetrics.widthPixels - (int) (12 * singleton.density)) / (int) (40 * singleton.density);
                for (int i = 0; i < max_circle; i++) {
                    LayoutParams p = new LayoutParams((int) (28 * singleton.density), (int) (28 * singleton.density));
                    p.setMargins(0, 0, (int)(12 * singleton.density), 0);

                    if (max_circle - 1 >= i + 1) {
                        // Running out of members ends the loop, so the more icon appears only when
                        // there are at least max_circle - 1 members.
                        if (people.size() <= i) {
                            break;
                        }
                        RelativeLayout rLayout = new RelativeLayout(mCfx);
                        rLayout.setLayoutParams(p);

                        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        holder.mateImageWrapper.addView(rLayout);

                        User u = people.get(i);

                        // Each avatar shows the no-picture thumbnail while loading and on failure,
                        // with a 300 ms fade.
                        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
                        GenericDraweeHierarchy hierarchy = builder
                                .setFadeDuration(300)
                                .setPlaceholderImage(R.drawable.ic_profile_no_pic_thum)
                                .setFailureImage(R.drawable.ic_profile_no_pic_thum)
                                .build();

                        SimpleDraweeView iv = new SimpleDraweeView(mCfx);
                        iv.setHierarchy(hierarchy);
                        iv.setLayoutParams(rp);

                        String url;
                        // Facebook accounts not using their own picture load the public Graph
                        // picture. All others load the stored profile image for their user id and
                        // profile id.
                        if (u.isFacebook == 1 && u.isUseOwnProfile == 0) {
                            url = "http://graph.facebook.com/" + u.profile_id + "/picture?type=normal";
                        } else {
                            url = "https://s3-us-west-2.amazonaws.com/classup/profileImages/" + u.user_id + "/profile_" + u.profile_id + ".jpeg";
                        }

                        iv.setImageURI(Uri.parse(url));

                        rLayout.addView(iv);

                        // Drawn over the avatar to frame it with the thumbnail border drawable.
                        View v = new View(mCfx);
                        v.setLayoutParams(rp);
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_profile_img_thum));

                        rLayout.addView(v);
                    } else if (max_circle == i+1) {
                        ImageView more = new ImageView(mCfx);
                        more.setLayoutParams(p);
                        more.setImageResource(R.drawable.ic_class_note_pic_more);
                        more.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        more.setBackgroundColor(Color.TRANSPARENT);
                        holder.mateImageWrapper.addView(more);
                    }
                }

                // Tapping the strip opens getSubjectPeopleActivity for the space's unique_id with
                // type 1.
                holder.noteCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("server_id", space.unique_id);
                        bundle.putInt("type", 1);
                        Intent intent = new Intent(SpaceNoteActivity.this, getSubjectPeopleActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            } else {
                holder.mateView.setVisibility(View.GONE);
                Note note = selected_list.get(position-1);
                // Listeners capture the position and look the note up again at click time, so they
                // act on whatever the shared list holds at that index then.
                final int pos = position;

                holder.mainView.setVisibility(View.VISIBLE);
                holder.sectionView.setVisibility(View.GONE);

                holder.profileView.setVisibility(View.GONE);

                // Attached only to loads through profileUrl: non-Facebook notes whose profile id
                // is not "0". On failure it starts at most one GetProfileData per author, or per
                // sharer for shared notes. The map entry is dropped when that lookup reports back.
                ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        if (imageInfo == null) {
                            return;
                        }
                        QualityInfo qualityInfo = imageInfo.getQualityInfo();
                        FLog.d("TAG", "Final image received! " +
                                        "Size %d x %d, " +
                                "Quality level %d, good enough: %s, full quality: %s",
                                imageInfo.getWidth(),
                                imageInfo.getHeight(),
                                qualityInfo.getQuality(),
                                qualityInfo.isOfGoodEnoughQuality(),
                                qualityInfo.isOfFullQuality());
                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                        Log.d("TAG", "Intermediate image received");
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        Log.d("TAG", "Error loading " + id);
                        if (throwable.toString().contains("404")) {
                        }

                        Note note = selected_list.get(pos - 1);
                        String user_id = note.userId;
                        if (note.isGetShare == 1) {
                            user_id = note.shareUserId;
                        }

                        if (getProfileDataHash.get(user_id) == null) {
                            try {
                                // The lookup gets its own clone of the note. If cloning throws,
                                // nothing is started or recorded.
                                GetProfileData gpd = new GetProfileData((Note) note.clone());
                                gpd.setGetProfileDataListener(new GetProfileData.GetProfileDataListener() {
                                    @Override
                                    public void GetProfileDataResult(GetProfileData getProfileData) {
                                        if (getProfileData.receiveString != null) {
                                            try {
                                                new JSONObject(getProfileData.receiveString);
                                            } catch (JSONException e) {
                                            }
                                        }

                                        String user_id = getProfileData.note.userId;
                                        if (getProfileData.note.isGetShare == 1) {
                                            user_id = getProfileData.note.shareUserId;
                                        }

                                        getProfileDataHash.remove(user_id);

                                        if (getProfileData.receiveString != null) {
                                        }
                                    }
                                });
                                gpd.start();
                                getProfileDataHash.put(user_id, gpd);
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };

                String profileUrl = null;
                String profile_id = note.profileId;

                // The signed-in user's own notes use the current profileId from the application
                // object rather than the one stored with the note.
                if (Integer.parseInt(note.userId) == singleton.userId) {
                    profile_id = singleton.profileId;
                }

                // Non-Facebook notes with profile id "0" show the bundled placeholder. Other
                // non-Facebook notes load their stored image through the controller below.
                // Facebook notes set their URI directly and get no failure listener.
                if (note.isFacebook == 0) {
                    holder.profileView.setVisibility(View.VISIBLE);
                    String url = null;
                    if ("0".equals(profile_id)) {
                        holder.profileView.setImageURI(Uri.parse("android.resource://com.evvevan.ClassUp/" + R.drawable.ic_profile_no_pic_thum));
                    } else {
                        url = "https://s3-us-west-2.amazonaws.com/classup/profileImages/" + note.userId + "/profile_"+ profile_id + ".jpeg";
                    }
                    profileUrl = url;
                } else {
                    if (note.useOwnProfile == 1) {
                        holder.profileView.setVisibility(View.VISIBLE);
                        String url = "https://s3-us-west-2.amazonaws.com/classup/profileImages/" + note.userId + "/profile_"+ profile_id + ".jpeg";
                        holder.profileView.setImageURI(Uri.parse(url));
                    } else {
                        holder.profileView.setVisibility(View.VISIBLE);
                        String url = "http://graph.facebook.com/"+profile_id+"/picture?type=normal";
                        holder.profileView.setImageURI(Uri.parse(url));
                    }
                }

                String name = note.userName;

                if (holder.profileView.getVisibility() == View.VISIBLE && profileUrl != null) {
                    Uri uri = Uri.parse(profileUrl);
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setControllerListener(controllerListener)
                            .setUri(uri)
                            .build();
                    holder.profileView.setController(controller);
                }

                // serverTimestamp holds milliseconds, and a non-numeric value throws here.
                Date date = new Date(Long.parseLong(note.serverTimestamp));
                Locale current = getResources().getConfiguration().locale;
                SimpleDateFormat sdf;
                // With the "ko" language setting, the AM/PM marker comes before the time;
                // otherwise it comes after. Both formats use the device locale.
                if ("ko".equals(singleton.language)) {
                    sdf = new SimpleDateFormat("yyyy-M-d a hh:mm", current);
                } else {
                    sdf = new SimpleDateFormat("yyyy-M-d hh:mm a", current);
                }

                String date_str = sdf.format(date);
                // Appends the share state label: ShareNote when isShare is 1, HideNote otherwise.
                String share_str = getString(R.string.HideNote);
                if (note.isShare == 1) {
                    share_str = getString(R.string.ShareNote);
                }
                date_str += " • "+share_str;

                holder.nameText.setText(name);
                holder.dateText.setText(date_str);

                holder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Note note = selected_list.get(pos - 1);
                        makeDialog(note);
                    }
                });

                // Emoticon 0 shows the check mark. Any other id loads the drawable named sti_ plus
                // that id, looked up by name.
                if (note.emoticonId == 0) {
                    holder.typeImage.setImageResource(R.drawable.ic_note_check_mark);
                } else {
                    holder.typeImage.setImageResource(getResources().
                            getIdentifier("sti_" + note.emoticonId, "drawable",
                                    getPackageName()));
                }

                // Only the note's author can open stickerListActivity from the type icon.
                holder.typeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClassUpApplication singleton = ClassUpApplication.getInstance();
                        Note note = selected_list.get(pos - 1);
                        if (Integer.parseInt(note.userId) != singleton.userId) {
                            return;
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("note", note);

                            Intent intent = new Intent(SpaceNoteActivity.this, stickerListActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });

                // Opens the author's profile with the user id, profile id, name and Facebook flag.
                holder.profileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Note note = selected_list.get(pos - 1);
                        Bundle bundle = new Bundle();
                        bundle.putInt("user_id", Integer.parseInt(note.userId));
                        bundle.putString("profile_id", note.profileId);
                        bundle.putString("userName", note.userName);
                        bundle.putInt("isFacebook", note.isFacebook);

                        Intent intent = new Intent(SpaceNoteActivity.this, userProfileActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                holder.scheduleText.setVisibility(View.GONE);
                // Schedule rows add a date line formatted by getScheduleDateToString, whose second
                // argument picks the form.
                if (note.noteType == 1) {
                    holder.scheduleText.setVisibility(View.VISIBLE);

                    ScheduleNote schedule_note = (ScheduleNote) note;

                    String start_schedule_date_str = singleton.getScheduleDateToString(schedule_note.start_schedule_timestamp, 0);
                    String except_time = singleton.getScheduleDateToString(schedule_note.start_schedule_timestamp, 1);

                    if (schedule_note.is_all_day == 1) {
                        // All-day events of up to 24 hours show only the start in form 1. Longer
                        // ones show a range to the end in form 1.
                        if (Long.parseLong(schedule_note.end_schedule_timestamp) - Long.parseLong(schedule_note.start_schedule_timestamp) <= (24 * 3600 * 1000)) {
                            holder.scheduleText.setText(except_time);
                        } else {
                            holder.scheduleText.setText(except_time + " - " + singleton.getScheduleDateToString(schedule_note.end_schedule_timestamp, 1));
                        }
                    } else {
                        if (schedule_note.start_schedule_timestamp.equals(schedule_note.end_schedule_timestamp)) {
                            holder.scheduleText.setText(start_schedule_date_str);
                        } else {
                            String end_schedule_date_str = singleton.getScheduleDateToString(schedule_note.end_schedule_timestamp, 0);


                            // split treats except_time as a regular expression. When the end text
                            // splits into two parts around it, the start text is cut at the same
                            // match, loses its last two characters, and is joined to the full end.
                            // That leading part must be at least two characters long.
                            if (end_schedule_date_str.split(except_time).length == 2) {
                                String[] start_schedule_arr = start_schedule_date_str.split(except_time);
                                holder.scheduleText.setText(start_schedule_arr[0].substring(0, start_schedule_arr[0].length()-2) +
                                        " - " + end_schedule_date_str);
                            } else {
                                holder.scheduleText.setText(start_schedule_date_str +
                                        " - " + end_schedule_date_str);
                            }
                        }
                    }
                }

                // Margins are reset because a recycled holder may keep the 12dp right margin set
                // for a web note with a thumbnail.
                RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
                clp.setMargins(0,0,0,0);
                holder.content.setLayoutParams(clp);

                holder.noteImage.setVisibility(View.GONE);
                // Web notes hide the picture grid. A non-empty web_image_url gets a thumbnail with
                // a 12dp gap that opens the note on tap.
                if (note.noteType == 2) {
                    WebNote wNote = (WebNote) note;
                    holder.noteImage.setVisibility(View.VISIBLE);
                    holder.imageRootContainer.setVisibility(View.GONE);
                    if (wNote.web_image_url != null && wNote.web_image_url.length() != 0) {
                        clp.setMargins(0,0,(int)(12*singleton.density),0);
                        holder.content.setLayoutParams(clp);
                        holder.noteImage.setImageURI(Uri.parse(wNote.web_image_url));

                        holder.noteImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Note note = selected_list.get(pos - 1);
                                makeActivity(note);
                            }
                        });
                    } else {
                        holder.noteImage.setVisibility(View.GONE);
                    }
                }

                // The text view receives the space's local id and the note before its text is set.
                holder.content.setLocalId(space.local_id);
                holder.content.setNoteData(note);
                holder.content.setIncludeFontPadding(false);

                String content;
                // Memo notes show content. Schedule notes show content, or plainContent when tied
                // to a subject, and the leading part of length plainContent − content − 3 is
                // passed to setName. Example: a plainContent of 20 characters and a content of 12
                // give a 5-character name. Web notes show their title.
                if (note.noteType != 2) {
                    if (note.subjectId == null) {
                        if (note.noteType == 0) {
                            MemoNote memo_note = (MemoNote) note;
                            content = memo_note.content;
                        } else {
                            ScheduleNote schedule_note = (ScheduleNote) note;
                            content = schedule_note.content;
                        }
                    } else {
                        if (note.noteType == 0) {
                            MemoNote memo_note = (MemoNote) note;
                            content = memo_note.content;
                        } else {
                            ScheduleNote schedule_note = (ScheduleNote) note;
                            content = schedule_note.plainContent;
                            if (content != null && schedule_note.content != null) {
                                if (content.length() > schedule_note.plainContent.length() - schedule_note.content.length() - 3
                                        && schedule_note.plainContent.length() - schedule_note.content.length() - 3 > 0) {
                                    String subject_name = content.substring(0, schedule_note.plainContent.length() - schedule_note.content.length() - 3);
                                    holder.content.setName(subject_name);
                                }
                            }
                        }
                    }
                } else {
                    WebNote web_note = (WebNote) note;
                    content = web_note.web_title;
                }

                // Cache key for prepared text: "2_" plus uniqueId, then "_1" when the space is
                // unfolded or "_0" otherwise. Example: uniqueId abc, folded, gives 2_abc_0. Folded
                // and unfolded forms are cached under separate keys.
                String tag = "2_" + note.uniqueId;

                if (singleton.prefs.getBoolean("isUnfoldSpaceNote_" + space.local_id, false)) {
                    tag += "_1";
                } else {
                    tag += "_0";
                }

                holder.content.setTag(tag);
                // A cached span replaces the raw text, so text prepared earlier is reused without
                // rebuilding.
                if (singleton.noteSpanCache.get(tag) != null) {
                    holder.content.setSpannableText(singleton.noteSpanCache.get(tag));
                } else {
                    holder.content.setText(content);
                }
                // A transparent highlight hides the tap highlight on links.
                holder.content.setHighlightColor(Color.TRANSPARENT);

                // A row tap opens the note unless a link or "more" tap has already set linkClick.
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (linkClick == false) {
                            Note note = selected_list.get(pos - 1);
                            makeActivity(note);
                        }
                    }
                });

                holder.content.setLinkTextColor(Color.BLUE);
                // Tapping "more" opens the note; linkClick stays set until onResume.
                holder.content.setOnTextMoreClickListener(new TextMoreClickListener() {
                    @Override
                    public void onTextMoreClick(View textView, String clickedString) {
                        linkClick = true;
                        Note note = selected_list.get(pos - 1);
                        makeActivity(note);
                    }
                });


                // A tapped link opens KSBWebBrowserActivity with the URL and tableType 0, and sets
                // linkClick to block the row tap.
                holder.content.setOnTextLinkClickListener( new TextLinkClickListener() {
                    public void onTextLinkClick( View textView, String clickedString ) {
                        linkClick = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", Uri.parse(clickedString).toString());
                        bundle.putInt("tableType", 0);
                        Intent intent = new Intent(SpaceNoteActivity.this, KSBWebBrowserActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                // Installs LinkMovementMethod when none is set and links are clickable, which lets
                // the spans receive taps.
                MovementMethod m = holder.content.getMovementMethod();
                if ((m == null) || !(m instanceof LinkMovementMethod)) {
                    if (holder.content.getLinksClickable()) {
                        holder.content.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }

                // Memo and schedule notes lay out up to five pictures in a square grid whose side
                // is contentWidth, with 12dp above and below.
                if (note.noteType != 2) {
                    int pic_cnt;
                    String image_key;
                    if (note.noteType == 0) {
                        MemoNote memo_note = (MemoNote) note;
                        pic_cnt = memo_note.picCount;
                        image_key = memo_note.imageKey;
                    } else {
                        ScheduleNote schedule_note = (ScheduleNote) note;
                        pic_cnt = schedule_note.picCount;
                        image_key = schedule_note.imageKey;
                    }

                    final String note_content = content;
                    final int note_pic_cnt = pic_cnt;

                    LayoutParams img_layout;
                    int w = singleton.contentWidth, h;
                    h = w;
                    img_layout = new LayoutParams(LayoutParams.MATCH_PARENT, h);
                    img_layout.setMargins(0, (int) (12 * singleton.density), 0, (int) (12 * singleton.density));

                    if (pic_cnt > 0) {
                        holder.imageRootContainer.setVisibility(View.VISIBLE);
                        holder.imageRootContainer.setLayoutParams(img_layout);
                    } else {
                        holder.imageRootContainer.setVisibility(View.GONE);
                    }

                    if (pic_cnt > 0) {
                        try {
                            // All five URLs are built whatever the count, named after noteId and
                            // image key with suffixes _2 to _5. List index i is picture i+1 and
                            // pager page i.
                            this.url = null;
                            this.url2 = null;
                            this.url3 = null;
                            this.url4 = null;
                            this.url5 = null;
                            this.url = "https://s3-us-west-2.amazonaws.com/classup/spaceNoteImages/"+ note.noteId + "/" + image_key + ".jpeg";
                            this.url2 = "https://s3-us-west-2.amazonaws.com/classup/spaceNoteImages/"+ note.noteId + "/" + image_key + "_2.jpeg";
                            this.url3 = "https://s3-us-west-2.amazonaws.com/classup/spaceNoteImages/"+ note.noteId + "/" + image_key + "_3.jpeg";
                            this.url4 = "https://s3-us-west-2.amazonaws.com/classup/spaceNoteImages/"+ note.noteId + "/" + image_key + "_4.jpeg";
                            this.url5 = "https://s3-us-west-2.amazonaws.com/classup/spaceNoteImages/"+ note.noteId + "/" + image_key + "_5.jpeg";

                            LinkedList<Uri> uriDatas = new LinkedList<Uri>();
                            uriDatas.add(Uri.parse(url));
                            uriDatas.add(Uri.parse(url2));
                            uriDatas.add(Uri.parse(url3));
                            uriDatas.add(Uri.parse(url4));
                            uriDatas.add(Uri.parse(url5));

                            // Keyed by adapter position, so a later bind at the same position
                            // replaces the list the tap handlers read.
                            uriDict.put(position, uriDatas);

                            // Layouts: 1 picture fills the grid; 2 sit side by side; 3 put one on
                            // top and two below; 4 form a 2x2 grid; 5 put two on top and three
                            // below, with 4dp gaps. Example: contentWidth 1000 at density 2 gives
                            // halves of 496, thirds of 328 and rows 496 high.
                            switch (pic_cnt) {
                                case 1:
                                    holder.imageSubBottomContainer.setVisibility(View.GONE);

                                    LayoutParams icp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                    icp.setMargins(0,0,0,0);
                                    holder.imageSubTopContainer.setLayoutParams(icp);

                                    LayoutParams nip = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                    nip.setMargins(0,0,0,0);
                                    holder.noteImage1.setLayoutParams(nip);

                                    holder.noteImage1.setImageURI(Uri.parse(url));

                                    break;
                                case 2:
                                    holder.imageSubBottomContainer.setVisibility(View.GONE);

                                    LayoutParams icp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                    icp2.setMargins(0,0,0,0);
                                    holder.imageSubTopContainer.setLayoutParams(icp2);

                                    LayoutParams nip2 = new LayoutParams((singleton.contentWidth - (int)(4 * singleton.density)) / 2, h);
                                    nip2.setMargins(0,0,(int)(4 * singleton.density),0);
                                    holder.noteImage1.setLayoutParams(nip2);

                                    LayoutParams nip22 = new LayoutParams((singleton.contentWidth - (int)(4 * singleton.density)) / 2, h);
                                    nip22.setMargins(0,0,0,0);
                                    holder.noteImage2.setLayoutParams(nip22);

                                    holder.noteImage1.setImageURI(Uri.parse(url));
                                    holder.noteImage2.setImageURI(Uri.parse(url2));
                                    break;

                                case 3:
                                    // With three pictures, the second and third go into noteImage3
                                    // and noteImage4 in the bottom row.
                                    holder.imageSubBottomContainer.setVisibility(View.VISIBLE);
                                    LayoutParams icp3 = new LayoutParams(LayoutParams.MATCH_PARENT, (h - (int)(4 * singleton.density))/2);
                                    icp3.setMargins(0,0,0,(int)(4 * singleton.density));
                                    holder.imageSubTopContainer.setLayoutParams(icp3);

                                    LayoutParams icp33 = new LayoutParams(LayoutParams.MATCH_PARENT, (h - (int)(4 * singleton.density))/2);
                                    icp33.setMargins(0,0,0,0);
                                    holder.imageSubBottomContainer.setLayoutParams(icp33);


                                    LayoutParams nip3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                    nip3.setMargins(0,0,0,0);
                                    holder.noteImage1.setLayoutParams(nip3);

                                    LayoutParams nip33 = new LayoutParams((singleton.contentWidth - (int)(4 * singleton.density)) / 2, LayoutParams.MATCH_PARENT);
                                    nip33.setMargins(0,0,(int)(4 * singleton.density),0);
                                    holder.noteImage3.setLayoutParams(nip33);

                                    LayoutParams nip333 = new LayoutParams((singleton.contentWidth - (int)(4 * singleton.density)) / 2, LayoutParams.MATCH_PARENT);
                                    nip333.setMargins(0,0,0,0);
                                    holder.noteImage4.setLayoutParams(nip333);

                                    holder.noteImage1.setImageURI(Uri.parse(url));
                                    holder.noteImage3.setImageURI(Uri.parse(url2));
                                    holder.noteImage4.setImageURI(Uri.parse(url3));
                                    break;
                                case 4:
                                    holder.imageSubBottomContainer.setVisibility(View.VISIBLE);
                                    LayoutParams icp4 = new LayoutParams(LayoutParams.MATCH_PARENT, (h - (int)(4 * singleton.density))/2);
                                    icp4.setMargins(0,0,0,(int)(4 * singleton.density));
                                    holder.imageSubTopContainer.setLayoutParams(icp4);

                                    LayoutParams icp44 = new LayoutParams(LayoutParams.MATCH_PARENT, (h - (int)(4 * singleton.density))/2);
                                    icp44.setMargins(0,0,0,0);
                                    holder.imageSubBottomContainer.setLayoutParams(icp44);


                                    LayoutParams nip4 = new LayoutParams((singleton.contentWidth - (int)(4 * singleton.density)) / 2, LayoutParams.MATCH_PARENT);
                                    nip4.setMargins(0,0,(int)(4 * singleton.density),0);
                                    holder.noteImage1.setLayoutParams(nip4);

                                    LayoutParams nip42 = new LayoutParams((singleton.contentWidth - (int)(4 * singleton.density)) / 2, LayoutParams.MATCH_PARENT);
                                    nip42.setMargins(0,0,0,0);
                                    holder.noteImage2.setLayoutParams(nip42);

                                    LayoutParams nip43 = new LayoutParams((singleton.contentWidth - (int)(4 * singleton.density)) / 2, LayoutParams.MATCH_PARENT);
                                    nip43.setMargins(0,0,(int)(4 * singleton.density),0);
                                    holder.noteImage3.setLayoutParams(nip43);

                                    LayoutParams nip44 = new LayoutParams((singleton.contentWidth - (int)(4 * singleton.density)) / 2, LayoutParams.MATCH_PARENT);
                                    nip44.setMargins(0,0,0,0);
                                    holder.noteImage4.setLayoutParams(nip44);

                                    holder.noteImage1.setImageURI(Uri.parse(url));
                                    holder.noteImage2.setImageURI(Uri.parse(url2));
                                    holder.noteImage3.setImageURI(Uri.parse(url3));
                                    holder.noteImage4.setImageURI(Uri.parse(url4));
                                    break;
                                case 5:
                                    holder.imageSubBottomContainer.setVisibility(View.VISIBLE);
                                    LayoutParams icp5 = new LayoutParams(LayoutParams.MATCH_PARENT, (h - (int)(4 * singleton.density))/2);
                                    icp5.setMargins(0,0,0,(int)(4 * singleton.density));
                                    holder.imageSubTopContainer.setLayoutParams(icp5);

                                    LayoutParams icp55 = new LayoutParams(LayoutParams.MATCH_PARENT, (h - (int)(4 * singleton.density))/2);
                                    icp55.setMargins(0,0,0,0);
                                    holder.imageSubBottomContainer.setLayoutParams(icp55);


                                    LayoutParams nip5 = new LayoutParams((singleton.contentWidth - (int)(4 * singleton.density)) / 2, LayoutParams.MATCH_PARENT);
                                    nip5.setMargins(0,0,(int)(4 * singleton.density),0);
                                    holder.noteImage1.setLayoutParams(nip5);

                                    LayoutParams nip52 = new LayoutParams((singleton.contentWidth - (int)(4 * singleton.density)) / 2, LayoutParams.MATCH_PARENT);
                                    nip52.setMargins(0,0,0,0);
                                    holder.noteImage2.setLayoutParams(nip52);

                                    LayoutParams nip53 = new LayoutParams((singleton.contentWidth - (int)(8 * singleton.density)) / 3, LayoutParams.MATCH_PARENT);
                                    nip53.setMargins(0,0,(int)(4 * singleton.density),0);
                                    holder.noteImage3.setLayoutParams(nip53);

                                    LayoutParams nip54 = new LayoutParams((singleton.contentWidth - (int)(8 * singleton.density)) / 3, LayoutParams.MATCH_PARENT);
                                    nip54.setMargins(0,0,(int)(4 * singleton.density),0);
                                    holder.noteImage4.setLayoutParams(nip54);

                                    LayoutParams nip55 = new LayoutParams((singleton.contentWidth - (int)(8 * singleton.density)) / 3, LayoutParams.MATCH_PARENT);
                                    nip55.setMargins(0,0,0,0);
                                    holder.noteImage5.setLayoutParams(nip55);

                                    holder.noteImage1.setImageURI(Uri.parse(url));
                                    holder.noteImage2.setImageURI(Uri.parse(url2));
                                    holder.noteImage3.setImageURI(Uri.parse(url3));
                                    holder.noteImage4.setImageURI(Uri.parse(url4));
                                    holder.noteImage5.setImageURI(Uri.parse(url5));
                                    break;
                            }

                            // Each picture tap loads the note text, URIs and count into bfAdapter,
                            // jumps to that picture's page without animation and shows the
                            // overlay.
                            holder.noteImage1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.d("TAG", "noteContent : " + note_content);
                                    bfAdapter.setContent(note_content);

                                    LinkedList<Uri> uriDatas = uriDict.get(pos);

                                    bfAdapter.setUriDatas(uriDatas);
                                    bfAdapter.count = note_pic_cnt;
                                    bfAdapter.changeUris();
                                    bfAdapter.notifyDataSetChanged();
                                    blackPager.setCurrentItem(0, false);

                                    ClassUpApplication singleton = ClassUpApplication.getInstance();
                                    blackView.setVisibility(View.VISIBLE);
                                    singleton.isShowBlackView = true;
                                }
                            });
                            holder.noteImage2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bfAdapter.setContent(note_content);

                                    LinkedList<Uri> uriDatas = uriDict.get(pos);

                                    bfAdapter.setUriDatas(uriDatas);
                                    bfAdapter.count = note_pic_cnt;
                                    bfAdapter.changeUris();
                                    bfAdapter.notifyDataSetChanged();
                                    blackPager.setCurrentItem(1, false);

                                    ClassUpApplication singleton = ClassUpApplication.getInstance();
                                    blackView.setVisibility(View.VISIBLE);
                                    singleton.isShowBlackView = true;
                                }
                            });
                            holder.noteImage3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bfAdapter.setContent(note_content);

                                    LinkedList<Uri> uriDatas = uriDict.get(pos);

                                    bfAdapter.setUriDatas(uriDatas);
                                    bfAdapter.count = note_pic_cnt;
                                    bfAdapter.changeUris();
                                    bfAdapter.notifyDataSetChanged();
                                    // With three pictures, noteImage3 holds the second one, so it
                                    // opens page 1 instead of 2.
                                    if (note_pic_cnt == 3)
                                        blackPager.setCurrentItem(1, false);
                                    else
                                        blackPager.setCurrentItem(2, false);

                                    ClassUpApplication singleton = ClassUpApplication.getInstance();
                                    blackView.setVisibility(View.VISIBLE);
                                    singleton.isShowBlackView = true;
                                }
                            });
                            holder.noteImage4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bfAdapter.setContent(note_content);

                                    LinkedList<Uri> uriDatas = uriDict.get(pos);

                                    bfAdapter.setUriDatas(uriDatas);
                                    bfAdapter.count = note_pic_cnt;
                                    bfAdapter.changeUris();
                                    bfAdapter.notifyDataSetChanged();
                                    // Likewise, noteImage4 holds the third of three pictures, so
                                    // it opens page 2.
                                    if (note_pic_cnt == 3)
                                        blackPager.setCurrentItem(2, false);
                                    else
                                        blackPager.setCurrentItem(3, false);

                                    ClassUpApplication singleton = ClassUpApplication.getInstance();
                                    blackView.setVisibility(View.VISIBLE);
                                    singleton.isShowBlackView = true;
                                }
                            });
                            holder.noteImage5.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bfAdapter.setContent(note_content);

                                    LinkedList<Uri> uriDatas = uriDict.get(pos);

                                    bfAdapter.setUriDatas(uriDatas);
                                    bfAdapter.count = note_pic_cnt;
                                    bfAdapter.changeUris();
                                    bfAdapter.notifyDataSetChanged();
                                    blackPager.setCurrentItem(4, false);

                                    ClassUpApplication singleton = ClassUpApplication.getInstance();
                                    blackView.setVisibility(View.VISIBLE);
                                    singleton.isShowBlackView = true;
                                }
                            });
                        } catch (Exception e) {}
                    }
                }

                // A tap on the rest of the note cell opens the note.
                holder.noteCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Note note = selected_list.get(pos - 1);
                        makeActivity(note);
                    }
                });
            }
        }

        /**
         * One more than the note count for the member row, so the strip shows even when there are
         * no notes.
         */
        @Override
        public int getItemCount() {
            return selected_list.size()+1;
        }
    }

    /**
     * ButterKnife fills these fields from note_data_row ids when the holder is created. Each
     * holder has both the member strip and the note views, and binding picks which one is visible.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sectionView) LinearLayout sectionView;
        @BindView(R.id.profileLayout) RelativeLayout profileLayout;
        @BindView(R.id.profileView) SimpleDraweeView profileView;
        @BindView(R.id.nameText) TextView nameText;
        @BindView(R.id.dateText) TextView dateText;

        @BindView(R.id.imageRootContainer) LinearLayout imageRootContainer;
        @BindView(R.id.imageSubTopContainer) LinearLayout imageSubTopContainer;
        @BindView(R.id.noteImage1) SimpleDraweeView noteImage1;
        @BindView(R.id.noteImage3) SimpleDraweeView noteImage3;
        @BindView(R.id.mainView) LinearLayout mainView;
        @BindView(R.id.noteImage) SimpleDraweeView noteImage;

        @BindView(R.id.imageSubBottomContainer) LinearLayout imageSubBottomContainer;
        @BindView(R.id.noteImage2) SimpleDraweeView noteImage2;
        @BindView(R.id.noteImage4) SimpleDraweeView noteImage4;
        @BindView(R.id.noteImage5) SimpleDraweeView noteImage5;
        @BindView(R.id.scheduleText) TextView scheduleText;

        @BindView(R.id.typeView) RelativeLayout typeView;
        @BindView(R.id.typeImage) ImageView typeImage;

        /**
         * Receives note data, the local id, cached spans and the link and "more" listeners set
         * during binding.
         */
        @BindView(R.id.content) LinkEllipseTextView content;
        @BindView(R.id.moreView) RelativeLayout moreView;
        @BindView(R.id.mateView) RelativeLayout mateView;
        @BindView(R.id.mateText) TextView mateText;
        @BindView(R.id.mateImageWrapper) LinearLayout mateImageWrapper;

        @BindView(R.id.noteCell) LinearLayout noteCell;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
