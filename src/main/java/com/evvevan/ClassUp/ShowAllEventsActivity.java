/*
 * Shows one scope of schedule notes (events) in a list, chosen by the "type" intent extra: 0 for
 * all notes, 1 for personal notes, anything else for one space. onResume reads notes from the
 * local database into lists held by the application singleton, setStartEndTimestamp loads that
 * scope's schedules, and makeSelectedNotes copies them behind a single header row into
 * selected_notes, which noteDataAdapter renders. Sync goes through httpContainer: GET and POST
 * responses are written row by row into local tables, after which the lists are reloaded and the
 * view rebuilt. Scrolling to the end pages in 40 more notes, either from the database or over
 * HTTP. Row taps open note screens, a full-screen image pager, a sticker list, a profile screen or
 * an edit/delete menu.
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
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.AppUtils;
import app.listeners.Note;
import app.s3.S3ClientProvider;

public class ShowAllEventsActivity extends AppCompatActivity {

    /**
     * Queue for sync requests; each HttpData added by makeConnectionWithHttpType is answered
     * through httpContainerListener, which is attached in onCreate before any request can be
     * queued.
     */
    HttpContainer httpContainer;

    /**
     * Renders selected_notes; every rebuild by makeSelectedNotes in this class is followed by
     * notifyDataSetChanged on it so the list and the adapter stay in step.
     */
    noteDataAdapter mAdapter;
    /**
     * Scope selector read from the intent: 0 and 1 pick the all and personal lists, any other
     * value is treated as a space and needs the "space" extra. It also picks preference keys, HTTP
     * endpoints and database tables everywhere below.
     */
    int type;

    /**
     * Paging gate: the scroll handler acts only while this is true and clears it before loading,
     * so one scroll-to-end starts one load. It is set back to true after a local rebuild or when a
     * GET response is parsed, and makeConnectionWithHttpType sends sort=0 while it is false.
     */
    boolean loading;
    @BindView(R.id.pull_refresh_list) RecyclerView mListView;
    /**
     * Scroll measurements refreshed on each downward scroll event and compared to detect that the
     * last row is on screen.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;

    /**
     * Both onCreate and onResume end by setting this to true, so the schedule reloads guarded by
     * it in onResume and in the HTTP listener run every time.
     */
    boolean isSeeListMode;
    /**
     * Set when a link or the "more" span inside a note's text is tapped, so the text view's own
     * click listener does not also open the note; onResume clears it when the user comes back.
     */
    boolean linkClick;
    String startTimestampInNote;
    String endTimestampInNote;
    /**
     * Number of days picked in the day dialog, one of 1, 2 or 7; read from the scope's preference
     * key in onResume, shown on the header button and used to preselect the dialog item.
     */
    int dayCountInNote;
    /**
     * Rows for the adapter: index 0 is always the header and the rest are schedule notes. It is
     * cleared and refilled in place, never replaced, because the adapter keeps this same
     * reference.
     */
    private LinkedList<Note> selected_notes;

    /**
     * Only assigned when the intent carries a "space" extra; every type-2 path dereferences it, so
     * a space scope must be started with that extra.
     */
    Space space;
    @BindView(R.id.titleText) TextView titleText;
    @BindView(R.id.blackView)RelativeLayout blackView;
    @BindView(R.id.blackPager)ViewPager blackPager;
    /**
     * Pager adapter for the full-screen image overlay; each image click listener loads it with the
     * tapped note's text, URIs and count before blackView is shown.
     */
    blackFragmentAdapter bfAdapter;
    /**
     * Whether the first full download finished for this scope; read from preferences in onResume
     * for types 1 and 2, set true after the first GET response, and used to choose between GET and
     * POST and to set the sort parameter and isFirstSync flag.
     */
    boolean isFirstSyncFinished;
    /**
     * Pending profile fetches keyed by user id; a failed profile image starts a fetch only when no
     * entry exists for that user, and the fetch's callback removes the entry so a later failure
     * can start a new one.
     */
    private HashMap<String, GetProfileData> getProfileDataHash;
    /**
     * Note captured by makeDialog so the Edit and Delete callbacks, which run later, act on the
     * note whose menu was opened.
     */
    private Note selected_note;
    /**
     * List size recorded before the last local page read; if the list has the same size on the
     * next scroll-to-end, the local read added nothing and the code turns to the network.
     */
    private int prevCnt;

    /**
     * Holder for a single row layout that serves both header rows and note rows; onBindViewHolder
     * hides and reveals its parts per row because a holder can be reused for either kind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.moreView) RelativeLayout moreView;
        @BindView(R.id.typeView) RelativeLayout typeView;
        @BindView(R.id.sectionView) LinearLayout sectionView;
        @BindView(R.id.sectionTitle) TextView sectionTitle;
        @BindView(R.id.dayOrSetting) Button dayOrSetting;
        @BindView(R.id.mainView) LinearLayout mainView;
        @BindView(R.id.profileLayout) RelativeLayout profileLayout;
        @BindView(R.id.profileView) SimpleDraweeView profileView;
        @BindView(R.id.typeImage) ImageView typeImage;
        @BindView(R.id.noteCell) LinearLayout noteCell;
        @BindView(R.id.mateView) RelativeLayout mateView;
        @BindView(R.id.nameText) TextView nameText;
        @BindView(R.id.dateText) TextView dateText;

        @BindView(R.id.content) LinkEllipseTextView content;
        @BindView(R.id.scheduleText) TextView scheduleText;
        @BindView(R.id.noteImage) SimpleDraweeView noteImage;
        @BindView(R.id.imageRootContainer) LinearLayout imageRootContainer;
        @BindView(R.id.imageSubTopContainer) LinearLayout imageSubTopContainer;
        @BindView(R.id.noteImage1) SimpleDraweeView noteImage1;
        @BindView(R.id.noteImage2) SimpleDraweeView noteImage2;

        @BindView(R.id.imageSubBottomContainer) LinearLayout imageSubBottomContainer;
        @BindView(R.id.noteImage3) SimpleDraweeView noteImage3;
        @BindView(R.id.noteImage4) SimpleDraweeView noteImage4;
        @BindView(R.id.noteImage5) SimpleDraweeView noteImage5;

        public ViewHolder(View itemView) {
            super(itemView);

            // ButterKnife fills the @BindView fields from itemView here, so no field may be used
            // before the constructor returns.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Binds selected_list rows into ViewHolders: header rows get a title and, for type 98, a
     * day-count button; note rows get profile picture, name, date, text, schedule range, web
     * thumbnail or an image grid of up to five pictures, plus click listeners that call back into
     * the activity.
     */
    public class noteDataAdapter extends RecyclerView.Adapter<ViewHolder> {

        private LayoutInflater mInflater;
        /**
         * Same list instance as the activity's selected_notes, so makeSelectedNotes changes what
         * this adapter sees without a new adapter.
         */
        private LinkedList<Note> selected_list;
        /**
         * Image URIs per adapter position, written while binding a note with pictures and read by
         * the image click listeners at tap time; a later bind of the same position overwrites the
         * entry.
         */
        private HashMap<Integer, LinkedList<Uri>> uriDict;

        /**
         * Scratch fields for the five image URLs of the row being bound; they are reset to null at
         * the start of each picture bind, and the click listeners read uriDict instead of these.
         */
        private String url;
        private String url2;
        private String url3;
        private String url4;
        private String url5;

        public noteDataAdapter(Context cfx, LinkedList<Note> list) {
            mInflater = LayoutInflater.from(cfx);
            this.selected_list = list;
            uriDict = new HashMap<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Every position inflates the same note_data_row layout; with no view types, recycled
            // holders move between header and note rows, which is why binding resets visibility
            // first.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_data_row, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            ClassUpApplication singleton = ClassUpApplication.getInstance();

            // The mate section is hidden for every row in this screen.
            holder.mateView.setVisibility(View.GONE);

            Note note = selected_list.get(position);
            boolean isSection = false;
            // Any noteType of 98 or more is drawn as a header; makeSelectedNotes inserts a
            // MemoNote(98) at position 0, so that row is always the header.
            if(note.noteType >= 98)
                isSection = true;

            // Listeners capture the position, not the note, and call selected_list.get(pos) when
            // tapped, so after a rebuild they act on whatever note is at that index then.
            final int pos = position;

            // All three areas are hidden before the branch shows the right ones, otherwise a
            // recycled holder would keep the visibility of its previous row.
            holder.mainView.setVisibility(View.GONE);
            holder.sectionView.setVisibility(View.GONE);
            holder.dayOrSetting.setVisibility(View.GONE);
            if(isSection)
            {
                // Removes any note-open listener left from a previous binding as a note row, so
                // tapping a header opens nothing.
                holder.noteCell.setOnClickListener(null);
                holder.sectionView.setVisibility(View.VISIBLE);
                if(note.noteType == 98)
                {
                    // The header date follows the singleton's language: for "ko" a year-month-day
                    // pattern with Korean unit words, otherwise weekday, month name, day and year;
                    // the device locale supplies the weekday and month names.
                    Locale current = getResources().getConfiguration().locale;
                    SimpleDateFormat sdf = null;
                    if("ko".equals(singleton.language))
                    {
                        sdf = new SimpleDateFormat("yyyy년 M월 d일 EEE", current);
                    }
                    else
                    {
                        sdf = new SimpleDateFormat("EEE, MMM d, yyyy", current);
                    }
                    // Formats the current moment, so the header shows today's date, not a date
                    // taken from a note.
                    String date_str = sdf.format(new Date());

                    holder.dayOrSetting.setVisibility(View.VISIBLE);

                    holder.sectionTitle.setText(getString(R.string.Events) + "(" + date_str + ")");

                    // Singular string for a count of 1, plural for 2 or 7; the button text is the
                    // number followed directly by the string, for example 7 followed by DaySees.
                    String daySee = getString(R.string.DaySee);
                    if(dayCountInNote > 1)
                        daySee = getString(R.string.DaySees);
                    holder.dayOrSetting.setText(""+dayCountInNote+""+daySee);
                    holder.dayOrSetting.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The day button opens the 1/2/7-day chooser; its choice is handled by
                            // daySeeListener, which reloads schedules.
                            makeListDialog();
                        }
                    });
                }
                else
                {
                    // Header types above 98 get only the AllNotes title, with the day button left
                    // hidden from the reset above.
                    holder.sectionTitle.setText(getString(R.string.AllNotes));
                }
            }
            else
            {
                holder.mainView.setVisibility(View.VISIBLE);
                // The profile view starts hidden and each branch below makes it visible again, so
                // a recycled header holder never leaves a stale picture showing.
                holder.profileView.setVisibility(View.GONE);

                // Attached only to the S3 profile load for non-Facebook users; success callbacks
                // only log, while a failure starts a profile fetch for the note's user if none is
                // pending.
                ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            @Nullable ImageInfo imageInfo,
                            @Nullable Animatable anim) {
                        if (imageInfo != null) {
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
                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                        Log.d("TAG", "Intermediate image received");
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {

                        Log.d("TAG", "Error loading " + id);

                        if(throwable.toString().contains("404"))
                        {

                        }

                        // The user id whose profile is fetched is the sharing user when isGetShare
                        // is 1, otherwise the note's author.
                        Note note = selected_list.get(pos);
                        String user_id = note.userId;
                        if(note.isGetShare == 1)
                            user_id = note.shareUserId;
                        // A missing map entry means no fetch is running for this user; the fetch
                        // gets a clone of the note so it keeps the user fields even if the list is
                        // rebuilt meanwhile.
                        if(getProfileDataHash.get(user_id) == null)
                        {
                            try
                            {
                                GetProfileData gpd = new GetProfileData((Note)note.clone());
                                gpd.setGetProfileDataListener(new GetProfileData.GetProfileDataListener() {
                                    @Override
                                    public void GetProfileDataResult(GetProfileData getProfileData) {

                                        if(getProfileData.receiveString != null)
                                        {
                                            JSONObject data = null;
                                            try
                                            {
                                                data = new JSONObject(getProfileData.receiveString);
                                            }
                                            catch(JSONException e)
                                            {
                                            }
                                        }
                                        String user_id = getProfileData.note.userId;
                                        if(getProfileData.note.isGetShare == 1)
                                            user_id = getProfileData.note.shareUserId;
                                        // The callback recomputes the user id the same way from
                                        // its own note copy and removes that key, so the next
                                        // image failure for the same user can start another fetch.
                                        getProfileDataHash.remove(user_id);
                                        if(getProfileData.receiveString != null)
                                        {
                                        }
                                    }
                                });
                                gpd.start();
                                // The fetch is recorded under the user id right after it starts,
                                // which blocks duplicate fetches from other rows with the same
                                // user.
                                getProfileDataHash.put(user_id, gpd);
                            }
                            catch (CloneNotSupportedException e)
                            {
                                // If cloning fails, only the stack trace is printed: no fetch
                                // starts and nothing is stored, so the next failure tries again.
                                e.printStackTrace();
                            }
                        }

                        return;
                    }
                };
                String profileUrl = null;
                String profile_id = note.profileId;
                // For the signed-in user's own notes the singleton's current profileId replaces
                // the one stored in the note; Integer.parseInt throws NumberFormatException if
                // userId is not a decimal integer.
                if(Integer.parseInt(note.userId) == singleton.userId)
                    profile_id = singleton.profileId;
                // For non-Facebook accounts a profile id of "0" shows the bundled no-picture
                // drawable and leaves profileUrl null; any other id builds an S3 profileImages
                // path from userId and profile id, loaded later through the Fresco controller.
                if(note.isFacebook == 0)
                {
                    holder.profileView.setVisibility(View.VISIBLE);
                    String url = null;
                    if("0".equals(profile_id))
                    {
                        holder.profileView.setImageURI(Uri.parse("android.resource://com.evvevan.ClassUp/" + R.drawable.ic_profile_no_pic_thum));
                    }
                    else
                    {
                        url = "https://s3-us-west-2.amazonaws.com/classup/profileImages/" + note.userId + "/profile_" + profile_id + ".jpeg";
                    }
                    profileUrl = url;
                }
                else
                {
                    // For Facebook accounts the image is set directly with setImageURI, either
                    // from the S3 profile path when useOwnProfile is 1 or from the Facebook Graph
                    // picture of profile_id, so no failure listener is attached in this branch.
                    if(note.useOwnProfile == 1)
                    {
                        holder.profileView.setVisibility(View.VISIBLE);
                        String url = "https://s3-us-west-2.amazonaws.com/classup/profileImages/" + note.userId + "/profile_" + profile_id + ".jpeg";
                        holder.profileView.setImageURI(Uri.parse(url));
                    }
                    else
                    {
                        holder.profileView.setVisibility(View.VISIBLE);
                        String url = "http://graph.facebook.com/" + profile_id + "/picture?type=normal";
                        holder.profileView.setImageURI(Uri.parse(url));
                    }
                }

                String name = note.userName;
                // Only the non-Facebook S3 path reaches here with a URL; a new Fresco controller
                // replaces any earlier one on the recycled view and ties the failure listener to
                // this load.
                if(holder.profileView.getVisibility() == View.VISIBLE && profileUrl != null)
                {
                    Uri uri = Uri.parse(profileUrl);

                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setControllerListener(controllerListener)
                            .setUri(uri)
                            .build();
                    holder.profileView.setController(controller);
                }

                // serverTimestamp is read as epoch milliseconds; Long.parseLong throws on null or
                // non-numeric text, so every note in the list needs a numeric server timestamp.
                Date date = new Date(Long.parseLong(note.serverTimestamp));
                Locale current = getResources().getConfiguration().locale;
                SimpleDateFormat sdf = null;
                // Both patterns use 12-hour clock hours; "ko" places the AM/PM marker before the
                // time, every other language after it.
                if("ko".equals(singleton.language))
                {
                    sdf = new SimpleDateFormat("yyyy-M-d a hh:mm",	current);
                }
                else
                {
                    sdf = new SimpleDateFormat("yyyy-M-d hh:mm a",	current);
                }
                String date_str = sdf.format(date);
                // isShare equal to 1 labels the note as shared, any other value as hidden; the
                // label follows the date after a bullet (U+2022) separator.
                String share_str = getString(R.string.HideNote);
                if(note.isShare == 1)
                    share_str = getString(R.string.ShareNote);
                date_str = date_str + " \u2022 "	+ share_str;

                holder.nameText.setText(name);
                holder.dateText.setText(date_str);

                // The more button passes the note to makeDialog, which shows the Edit/Delete menu
                // only when the note belongs to the signed-in user.
                holder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Note note = selected_list.get(pos);
                        makeDialog(note);
                    }
                });
                // An emoticonId of 0 shows the check mark; any other id is resolved at run time to
                // a drawable named "sti_" followed by the id in this package.
                if(note.emoticonId == 0)
                    holder.typeImage.setImageResource(R.drawable.ic_note_check_mark);
                else
                    holder.typeImage.setImageResource(getResources().getIdentifier("sti_" + note.emoticonId, "drawable", getPackageName()));

                // Only the author can open the sticker list for a note; taps on other users' notes
                // do nothing.
                holder.typeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ClassUpApplication singleton = ClassUpApplication.getInstance();
                        Note note = selected_list.get(pos);
                        if(Integer.parseInt(note.userId) == singleton.userId)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("note", note);
                            Intent intent = new Intent(ShowAllEventsActivity.this, stickerListActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });
                // Opens the author's profile with the note's own stored profileId, not the
                // singleton override used for the thumbnail above.
                holder.profileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Note note = selected_list.get(pos);

                        Bundle bundle = new Bundle();
                        bundle.putInt("user_id", Integer.parseInt(note.userId));
                        bundle.putString("profile_id", note.profileId);
                        bundle.putString("userName", note.userName);
                        bundle.putInt("isFacebook", note.isFacebook);
                        Intent intent = new Intent(ShowAllEventsActivity.this, userProfileActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                // Schedule text is hidden for every row and shown only for noteType 1, since
                // holders are recycled.
                holder.scheduleText.setVisibility(View.GONE);
                if(note.noteType == 1)
                {
                    holder.scheduleText.setVisibility(View.VISIBLE);

                    // noteType 1 rows are expected to be ScheduleNote instances; any other class
                    // here would throw ClassCastException.
                    ScheduleNote schedule_note = (ScheduleNote)note;

                    // The same start timestamp is formatted twice: mode 0 gives the full string
                    // and mode 1 gives a shorter string that the code below uses both as the
                    // all-day text and as a separator inside the full strings.
                    String start_schedule_date_str = singleton.getScheduleDateToString(schedule_note.start_schedule_timestamp, 0);
                    String except_time = singleton.getScheduleDateToString(schedule_note.start_schedule_timestamp, 1);
                    if(schedule_note.is_all_day == 1)
                    {
                        // All-day events spanning at most DateUtils.DAY_IN_MILLIS (86,400,000 ms)
                        // show only the start date; for example start and end 172,800,000 ms apart
                        // show "start - end" with both in mode 1.
                        if((Long.parseLong(schedule_note.end_schedule_timestamp) - Long.parseLong(schedule_note.start_schedule_timestamp)) <= DateUtils.DAY_IN_MILLIS)
                        {
                            // only one day
                            holder.scheduleText.setText(except_time);
                        }
                        else
                        {
                            holder.scheduleText.setText(except_time + " - " + singleton.getScheduleDateToString(schedule_note.end_schedule_timestamp, 1));
                        }
                    }
                    else
                    {
                        // Equal start and end timestamps show just the full start string, with no
                        // range.
                        if(schedule_note.start_schedule_timestamp.equals(schedule_note.end_schedule_timestamp))
                        {
                            holder.scheduleText.setText(start_schedule_date_str);
                        }
                        else
                        {
                            String end_schedule_date_str = singleton.getScheduleDateToString(schedule_note.end_schedule_timestamp, 0);
                            // String.split treats except_time as a regular expression. When the
                            // full end string splits into exactly two pieces on it, the start
                            // string is split the same way and its first piece, with its last two
                            // characters cut off, is joined to the full end string with " - ";
                            // otherwise both full strings are joined.
                            if(end_schedule_date_str.split(except_time).length == 2)
                            {
                                String[] start_schedule_arr = start_schedule_date_str.split(except_time);
                                holder.scheduleText.setText(start_schedule_arr[0].substring(0, start_schedule_arr[0].length()-2) + " - " + end_schedule_date_str);
                            }
                            else
                            {
                                holder.scheduleText.setText(start_schedule_date_str + " - " + end_schedule_date_str);
                            }
                        }
                    }
                }

                // Content margins and end ellipsis are reset on every bind; only a web note with a
                // thumbnail adds a right margin, so recycled rows do not keep it.
                RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams)holder.content.getLayoutParams();
                clp.setMargins(0, 0, 0, 0);
                holder.content.setLayoutParams(clp);
                holder.content.setIsEndEllipsable(false);

                holder.noteImage.setVisibility(View.GONE);
                if(note.noteType == 2)
                {
                    // Web notes show their own thumbnail view and never the picture grid; a null
                    // or empty web_image_url hides the thumbnail again.
                    WebNote wNote = (WebNote)note;

                    holder.noteImage.setVisibility(View.VISIBLE);
                    holder.imageRootContainer.setVisibility(View.GONE);
                    if(wNote.web_image_url == null || wNote.web_image_url.length() == 0)
                    {
                        holder.noteImage.setVisibility(View.GONE);
                    }
                    else
                    {
                        // The right margin is 12 dp in pixels: with density 2.0 it is 24 px,
                        // leaving room beside the text for the thumbnail.
                        clp.setMargins(0, 0, (int)(12.0f*singleton.density), 0);
                        holder.content.setLayoutParams(clp);
                        holder.noteImage.setImageURI(Uri.parse(wNote.web_image_url));
                        holder.noteImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Note note = selected_list.get(pos);
                                makeActivity(note);
                            }
                        });
                    }
                }

                // Text choice: memo notes use content; schedules without a subject use content;
                // schedules with a subject use plainContent and pass a leading name to setName.
                // Example: plainContent of 30 characters and content of 20 give 30 - 20 - 3 = 7,
                // and since 30 > 7 and 7 > 0 the first 7 characters are set as the name.
                holder.content.setNoteData(note);
                holder.content.setIncludeFontPadding(false);
                String content;
                if(note.noteType != 2)
                {
                    if(note.subjectId == null)
                    {
                        if(note.noteType == 0)
                            content = ((MemoNote)note).content;
                        else
                            content = ((ScheduleNote)note).content;
                    }
                    else
                    {
                        if(note.noteType == 0)
                            content = ((MemoNote)note).content;
                        else
                        {
                            content = ((ScheduleNote)note).plainContent;
                            if(content != null && ((ScheduleNote)note).content != null && content.length() > ((ScheduleNote)note).plainContent.length() - ((ScheduleNote)note).content.length() - 3 && ((ScheduleNote)note).plainContent.length() - ((ScheduleNote)note).content.length() - 3 > 0)
                            {
                                holder.content.setName(content.substring(0, ((ScheduleNote)note).plainContent.length() - ((ScheduleNote)note).content.length() - 3));
                            }
                        }
                    }
                }
                else
                {
                    content = ((WebNote)note).web_title;
                }

                // The tag keys the singleton's noteSpanCache; when a prepared spannable exists for
                // this note it is shown instead of the plain text, and the same tag is set on the
                // view.
                String tag = "3_"+note.uniqueId+"_0";
                holder.content.setTag(tag);
                if(singleton.noteSpanCache.get(tag) != null)
                {
                    holder.content.setSpannableText(singleton.noteSpanCache.get(tag));
                }
                else
                {
                    holder.content.setText(content);
                }

                // A transparent highlight hides the colored flash that appears when a link span is
                // pressed.
                holder.content.setHighlightColor(Color.TRANSPARENT);
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A tap that already opened a link or the "more" view is not handled again
                        // as a tap that opens the note.
                        if(!linkClick)
                        {
                            Note note = selected_list.get(pos);
                            makeActivity(note);
                        }
                    }
                });
                holder.content.setLinkTextColor(Color.BLUE);

                // Tapping the "more" span marks linkClick and opens the note screen, the same
                // target as a plain tap.
                holder.content.setOnTextMoreClickListener(new TextMoreClickListener() {
                    @Override
                    public void onTextMoreClick(View textView, String clickedString) {

                        linkClick = true;

                        Note note = selected_list.get(pos);
                        makeActivity(note);
                    }
                });
                // Link taps open the in-app browser with the clicked URL and tableType 0;
                // linkClick stays true until onResume, so the text's click listener stays quiet
                // until the user returns.
                holder.content.setOnTextLinkClickListener(new TextLinkClickListener() {
                    @Override
                    public void onTextLinkClick(View textView, String clickedString) {

                        linkClick = true;

                        Bundle bundle = new Bundle();
                        bundle.putString("URL", Uri.parse(clickedString).toString());
                        bundle.putInt("tableType", 0);
                        Intent intent = new Intent(ShowAllEventsActivity.this, KSBWebBrowserActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                // Clickable spans only receive touches through a LinkMovementMethod; it is
                // installed once per view and only when links are clickable, so an existing one is
                // not replaced.
                MovementMethod m = holder.content.getMovementMethod();
                if ((m == null || !(m instanceof LinkMovementMethod)))
                {
                    if (holder.content.getLinksClickable()) {
                        holder.content.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }

                if(note.noteType != 2)
                {
                    int pic_cnt = 0;
                    String image_key = null;
                    if(note.noteType == 0)
                    {
                        // Memo and schedule notes keep picture count and image key in their own
                        // fields, so they are read through the matching cast.
                        pic_cnt = ((MemoNote)note).picCount;
                        image_key = ((MemoNote)note).imageKey;
                    }
                    else
                    {
                        pic_cnt = ((ScheduleNote)note).picCount;
                        image_key = ((ScheduleNote)note).imageKey;
                    }

                    // Final copies are captured by the image click listeners below, which hand
                    // them to the pager adapter.
                    final String note_content = content;
                    final int note_pic_cnt = pic_cnt;

                    // Grid height equals the content width, so the picture area is square, with 12
                    // dp above and below; for example contentWidth 1000 px gives a 1000 × 1000 px
                    // grid.
                    int h = singleton.contentWidth;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            h);
                    params.setMargins(0, (int)(12.0f*singleton.density), 0, (int)(12.0f*singleton.density));

                    if(pic_cnt > 0)
                    {
                        holder.imageRootContainer.setVisibility(View.VISIBLE);
                        holder.imageRootContainer.setLayoutParams(params);
                    }
                    else
                    {
                        holder.imageRootContainer.setVisibility(View.GONE);
                    }

                    // Five URLs are always built, whatever the count. Visibility 1 uses the
                    // noteImages or, with a subject, subjectNoteImages folder named by image key;
                    // other notes use spaceNoteImages named by noteId. The first file has no
                    // number suffix, later ones end in _2 to _5, the same naming
                    // deleteImageWithImageKey uses.
                    if(pic_cnt > 0)
                    {
                        try
                        {
                            url = null;
                            url2 = null;
                            url3 = null;
                            url4 = null;
                            url5 = null;
                            if(note.visibility == 1)
                            {
                                if(note.subjectId == null)
                                {
                                    url = "https://s3-us-west-2.amazonaws.com/classup/noteImages/" + image_key + "/" + image_key + "_noteImage.jpeg";
                                    url2 = "https://s3-us-west-2.amazonaws.com/classup/noteImages/" + image_key + "/" + image_key + "_noteImage_2.jpeg";
                                    url3 = "https://s3-us-west-2.amazonaws.com/classup/noteImages/" + image_key + "/" + image_key + "_noteImage_3.jpeg";
                                    url4 = "https://s3-us-west-2.amazonaws.com/classup/noteImages/" + image_key + "/" + image_key + "_noteImage_4.jpeg";
                                    url5 = "https://s3-us-west-2.amazonaws.com/classup/noteImages/" + image_key + "/" + image_key + "_noteImage_5.jpeg";
                                }
                                else
                                {
                                    url = "https://s3-us-west-2.amazonaws.com/classup/subjectNoteImages/" + image_key + "/" + image_key + "_subjectNoteImage.jpeg";
                                    url2 = "https://s3-us-west-2.amazonaws.com/classup/subjectNoteImages/" + image_key + "/" + image_key + "_subjectNoteImage_2.jpeg";
                                    url3 = "https://s3-us-west-2.amazonaws.com/classup/subjectNoteImages/" + image_key + "/" + image_key + "_subjectNoteImage_3.jpeg";
                                    url4 = "https://s3-us-west-2.amazonaws.com/classup/subjectNoteImages/" + image_key + "/" + image_key + "_subjectNoteImage_4.jpeg";
                                    url5 = "https://s3-us-west-2.amazonaws.com/classup/subjectNoteImages/" + image_key + "/" + image_key + "_subjectNoteImage_5.jpeg";
                                }
                            }
                            else
                            {
                                url = "https://s3-us-west-2.amazonaws.com/classup/spaceNoteImages/" + note.noteId + "/" + image_key + ".jpeg";
                                url2 = "https://s3-us-west-2.amazonaws.com/classup/spaceNoteImages/" + note.noteId + "/" + image_key + "_2.jpeg";
                                url3 = "https://s3-us-west-2.amazonaws.com/classup/spaceNoteImages/" + note.noteId + "/" + image_key + "_3.jpeg";
                                url4 = "https://s3-us-west-2.amazonaws.com/classup/spaceNoteImages/" + note.noteId + "/" + image_key + "_4.jpeg";
                                url5 = "https://s3-us-west-2.amazonaws.com/classup/spaceNoteImages/" + note.noteId + "/" + image_key + "_5.jpeg";
                            }
                            LinkedList<Uri> uriDatas = new LinkedList<>();
                            uriDatas.add(Uri.parse(url));
                            uriDatas.add(Uri.parse(url2));
                            uriDatas.add(Uri.parse(url3));
                            uriDatas.add(Uri.parse(url4));
                            uriDatas.add(Uri.parse(url5));

                            // Stored per position so the click listeners can fetch this note's
                            // URIs at tap time.
                            uriDict.put(position, uriDatas);
                            // Layouts by count, with a 4 dp gap: 1 fills the grid; 2 sit side by
                            // side; 3 put noteImage1 on top and noteImage3/noteImage4 below; 4
                            // form a 2 × 2 grid; 5 put two on top and three below. Example,
                            // contentWidth 1000 and density 2: gap 8 px, halves (1000 - 8) / 2 =
                            // 496, thirds (1000 - 16) / 3 = 328, row height (1000 - 8) / 2 = 496.
                            // Counts above 5 match no case and keep the recycled layout.
                            switch(pic_cnt)
                            {
                                case 1:
                                {
                                    holder.imageSubBottomContainer.setVisibility(View.GONE);
                                    LinearLayout.LayoutParams icp = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    icp.setMargins(0, 0, 0, 0);
                                    holder.imageSubTopContainer.setLayoutParams(icp);
                                    LinearLayout.LayoutParams nip = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    nip.setMargins(0, 0, 0, 0);
                                    holder.noteImage1.setLayoutParams(nip);

                                    holder.noteImage1.setImageURI(Uri.parse(url));
                                }
                                break;
                                case 2:
                                {
                                    holder.imageSubBottomContainer.setVisibility(View.GONE);
                                    LinearLayout.LayoutParams icp = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    icp.setMargins(0, 0, 0, 0);
                                    holder.imageSubTopContainer.setLayoutParams(icp);

                                    LinearLayout.LayoutParams nip = new LinearLayout.LayoutParams(
                                            (singleton.contentWidth-(int)(4.0f*singleton.density))/2,
                                            h);
                                    nip.setMargins(0, 0, (int)(4.0f*singleton.density), 0);
                                    holder.noteImage1.setLayoutParams(nip);
                                    LinearLayout.LayoutParams nip2 = new LinearLayout.LayoutParams(
                                            (singleton.contentWidth-(int)(4.0f*singleton.density))/2,
                                            h);
                                    nip2.setMargins(0, 0, 0, 0);
                                    holder.noteImage2.setLayoutParams(nip2);

                                    holder.noteImage1.setImageURI(Uri.parse(url));
                                    holder.noteImage2.setImageURI(Uri.parse(url2));
                                }
                                break;
                                case 3:
                                {
                                    // With three pictures the second and third URLs go to
                                    // noteImage3 and noteImage4, which is why those listeners
                                    // choose pager pages 1 and 2 for a count of 3.
                                    holder.imageSubBottomContainer.setVisibility(View.VISIBLE);
                                    LinearLayout.LayoutParams icp = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            (h-(int)(4.0f*singleton.density))/2);
                                    icp.setMargins(0, 0, 0, (int)(4.0f*singleton.density));
                                    holder.imageSubTopContainer.setLayoutParams(icp);
                                    LinearLayout.LayoutParams icp2 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            (h-(int)(4.0f*singleton.density))/2);
                                    icp2.setMargins(0, 0, 0, 0);
                                    holder.imageSubBottomContainer.setLayoutParams(icp2);

                                    LinearLayout.LayoutParams nip = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    nip.setMargins(0, 0, 0, 0);
                                    holder.noteImage1.setLayoutParams(nip);

                                    LinearLayout.LayoutParams nip2 = new LinearLayout.LayoutParams(
                                            (singleton.contentWidth-(int)(4.0f*singleton.density))/2,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    nip2.setMargins(0, 0, (int)(4.0f*singleton.density), 0);
                                    holder.noteImage3.setLayoutParams(nip2);
                                    LinearLayout.LayoutParams nip3 = new LinearLayout.LayoutParams(
                                            (singleton.contentWidth-(int)(4.0f*singleton.density))/2,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    nip3.setMargins(0, 0, 0, 0);
                                    holder.noteImage4.setLayoutParams(nip3);

                                    holder.noteImage1.setImageURI(Uri.parse(url));
                                    holder.noteImage3.setImageURI(Uri.parse(url2));
                                    holder.noteImage4.setImageURI(Uri.parse(url3));
                                }
                                break;
                                case 4:
                                {
                                    holder.imageSubBottomContainer.setVisibility(View.VISIBLE);
                                    LinearLayout.LayoutParams icp = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            (h-(int)(4.0f*singleton.density))/2);
                                    icp.setMargins(0, 0, 0, (int)(4.0f*singleton.density));
                                    holder.imageSubTopContainer.setLayoutParams(icp);
                                    LinearLayout.LayoutParams icp2 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            (h-(int)(4.0f*singleton.density))/2);
                                    icp2.setMargins(0, 0, 0, 0);
                                    holder.imageSubBottomContainer.setLayoutParams(icp2);

                                    LinearLayout.LayoutParams nip = new LinearLayout.LayoutParams(
                                            (singleton.contentWidth-(int)(4.0f*singleton.density))/2,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    nip.setMargins(0, 0, (int)(4.0f*singleton.density), 0);
                                    holder.noteImage1.setLayoutParams(nip);
                                    LinearLayout.LayoutParams nip2 = new LinearLayout.LayoutParams(
                                            (singleton.contentWidth-(int)(4.0f*singleton.density))/2,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    nip2.setMargins(0, 0, 0, 0);
                                    holder.noteImage2.setLayoutParams(nip2);

                                    LinearLayout.LayoutParams nip3 = new LinearLayout.LayoutParams(
                                            (singleton.contentWidth-(int)(4.0f*singleton.density))/2,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    nip3.setMargins(0, 0, (int)(4.0f*singleton.density), 0);
                                    holder.noteImage3.setLayoutParams(nip3);
                                    LinearLayout.LayoutParams nip4 = new LinearLayout.LayoutParams(
                                            (singleton.contentWidth-(int)(4.0f*singleton.density))/2,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    nip4.setMargins(0, 0, 0, 0);
                                    holder.noteImage4.setLayoutParams(nip4);

                                    holder.noteImage1.setImageURI(Uri.parse(url));
                                    holder.noteImage2.setImageURI(Uri.parse(url2));
                                    holder.noteImage3.setImageURI(Uri.parse(url3));
                                    holder.noteImage4.setImageURI(Uri.parse(url4));
                                }
                                break;
                                case 5:
                                {
                                    holder.imageSubBottomContainer.setVisibility(View.VISIBLE);
                                    LinearLayout.LayoutParams icp = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            (h-(int)(4.0f*singleton.density))/2);
                                    icp.setMargins(0, 0, 0, (int)(4.0f*singleton.density));
                                    holder.imageSubTopContainer.setLayoutParams(icp);
                                    LinearLayout.LayoutParams icp2 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            (h-(int)(4.0f*singleton.density))/2);
                                    icp2.setMargins(0, 0, 0, 0);
                                    holder.imageSubBottomContainer.setLayoutParams(icp2);

                                    LinearLayout.LayoutParams nip = new LinearLayout.LayoutParams(
                                            (singleton.contentWidth-(int)(4.0f*singleton.density))/2,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    nip.setMargins(0, 0, (int)(4.0f*singleton.density), 0);
                                    holder.noteImage1.setLayoutParams(nip);
                                    LinearLayout.LayoutParams nip2 = new LinearLayout.LayoutParams(
                                            (singleton.contentWidth-(int)(4.0f*singleton.density))/2,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    nip2.setMargins(0, 0, 0, 0);
                                    holder.noteImage2.setLayoutParams(nip2);

                                    LinearLayout.LayoutParams nip3 = new LinearLayout.LayoutParams(
                                            (singleton.contentWidth-(int)(8.0f*singleton.density))/3,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    nip3.setMargins(0, 0, (int)(4.0f*singleton.density), 0);
                                    holder.noteImage3.setLayoutParams(nip3);
                                    LinearLayout.LayoutParams nip4 = new LinearLayout.LayoutParams(
                                            (singleton.contentWidth-(int)(8.0f*singleton.density))/3,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    nip4.setMargins(0, 0, (int)(4.0f*singleton.density), 0);
                                    holder.noteImage4.setLayoutParams(nip4);
                                    LinearLayout.LayoutParams nip5 = new LinearLayout.LayoutParams(
                                            (singleton.contentWidth-(int)(8.0f*singleton.density))/3,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    nip5.setMargins(0, 0, 0, 0);
                                    holder.noteImage5.setLayoutParams(nip5);

                                    holder.noteImage1.setImageURI(Uri.parse(url));
                                    holder.noteImage2.setImageURI(Uri.parse(url2));
                                    holder.noteImage3.setImageURI(Uri.parse(url3));
                                    holder.noteImage4.setImageURI(Uri.parse(url4));
                                    holder.noteImage5.setImageURI(Uri.parse(url5));
                                }
                                break;
                            }

                            // Every image listener loads the pager the same way: text, this
                            // position's URIs, count, changeUris, then a data refresh, before
                            // jumping without animation to the tapped picture's page; showing
                            // blackView and setting singleton.isShowBlackView opens the overlay.
                            holder.noteImage1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Log.d("TAG", "noteContent : "+note_content);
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

                            // Page index for noteImage3 depends on the count: with 3 pictures it
                            // shows the second URL (page 1), with 4 or 5 it shows the third (page
                            // 2).
                            holder.noteImage3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    bfAdapter.setContent(note_content);
                                    LinkedList<Uri> uriDatas = uriDict.get(pos);
                                    bfAdapter.setUriDatas(uriDatas);
                                    bfAdapter.count = note_pic_cnt;
                                    bfAdapter.changeUris();
                                    bfAdapter.notifyDataSetChanged();
                                    if(note_pic_cnt == 3)
                                    {
                                        blackPager.setCurrentItem(1, false);
                                    }
                                    else
                                    {
                                        blackPager.setCurrentItem(2, false);
                                    }

                                    ClassUpApplication singleton = ClassUpApplication.getInstance();
                                    blackView.setVisibility(View.VISIBLE);
                                    singleton.isShowBlackView = true;
                                }
                            });

                            // Same rule one step on: noteImage4 is page 2 for 3 pictures and page
                            // 3 for 4 or 5.
                            holder.noteImage4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    bfAdapter.setContent(note_content);
                                    LinkedList<Uri> uriDatas = uriDict.get(pos);
                                    bfAdapter.setUriDatas(uriDatas);
                                    bfAdapter.count = note_pic_cnt;
                                    bfAdapter.changeUris();
                                    bfAdapter.notifyDataSetChanged();
                                    if(note_pic_cnt == 3)
                                    {
                                        blackPager.setCurrentItem(2, false);
                                    }
                                    else
                                    {
                                        blackPager.setCurrentItem(3, false);
                                    }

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
                        }catch(Exception e) {}
                    }
                }
                // Tapping anywhere else on a note row opens the note through makeActivity.
                holder.noteCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Note note = selected_list.get(pos);
                        makeActivity(note);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the header at position 0, so it is always one more than the
            // number of schedules shown.
            return selected_list.size();
        }
    }

    /**
     * Handles the 1/2/7-day chooser: the item index maps through {1, 2, 7}, the value is written
     * to the scope's preference key, then dayCountInNote is updated and schedules reloaded before
     * the dialog closes.
     */
    DialogInterface.OnClickListener  daySeeListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            ClassUpApplication singleton = ClassUpApplication.getInstance();
            // Index 0, 1 and 2 map to 1, 2 and 7 days; each branch below writes days[which] under
            // the key for the current type.
            int[] days = {1,2,7};
            if(which == 0)
            {
                if(type == 0)
                    singleton.prefsEditor.putInt("DayCountInMain", days[which]);
                else if(type == 1)
                    singleton.prefsEditor.putInt("myNoteDayCountInPersonal", days[which]);
                else
                    singleton.prefsEditor.putInt("dayCountInSpace_"+space.local_id, days[which]);
            }
            else if(which == 1)
            {
                if(type == 0)
                    singleton.prefsEditor.putInt("DayCountInMain", days[which]);
                else if(type == 1)
                    singleton.prefsEditor.putInt("myNoteDayCountInPersonal", days[which]);
                else
                    singleton.prefsEditor.putInt("dayCountInSpace_"+space.local_id, days[which]);
            }
            else
            {
                if(type == 0)
                    singleton.prefsEditor.putInt("DayCountInMain", days[which]);
                else if(type == 1)
                    singleton.prefsEditor.putInt("myNoteDayCountInPersonal", days[which]);
                else
                    singleton.prefsEditor.putInt("dayCountInSpace_"+space.local_id, days[which]);
            }
            // commit writes synchronously, so the new day count is stored before
            // setStartEndTimestamp reloads schedules.
            singleton.prefsEditor.commit();

            dayCountInNote = days[which];
            // Reloads schedules and rebuilds the list so the header shows the new count.
            setStartEndTimestamp();

            dialog.dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)  {

        // Layout and ButterKnife binding must come before any bound view is used below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_all_events);
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();

        // getInt returns 0 when "type" is missing, so an intent without it opens the all-notes
        // scope; getExtras must not be null, since no check is made.
        type = extras.getInt("type");
        if(extras.containsKey("space"))
            space = extras.getParcelable("space");

        ClassUpApplication singleton = ClassUpApplication.getInstance();
        // Locale setup only runs when the singleton's language has not been set yet, which the
        // date formats and the "ko" checks depend on.
        if (singleton.language == null) AppUtils.initLocale(this);

        getProfileDataHash = new HashMap<>();
        selected_notes = new LinkedList<>();
        loading = false;
        // Defaults are seeded only when missing: a stored day count of 0 (absent) becomes 1, and
        // for type 0 the two note-visibility flags are added as true if not present.
        if(type == 0)
        {
            if(!singleton.prefs.contains("isShowSubjectNote"))
                singleton.prefsEditor.putBoolean("isShowSubjectNote", true);
            if(!singleton.prefs.contains("isShowPersonalNote"))
                singleton.prefsEditor.putBoolean("isShowPersonalNote", true);
            if(singleton.prefs.getInt("DayCountInMain", 0) == 0)
                singleton.prefsEditor.putInt("DayCountInMain", 1);
            isSeeListMode = singleton.prefs.getBoolean("isSeeListModeInMainHeader", false);
        }
        else if(type == 1)
        {
            if(singleton.prefs.getInt("myNoteDayCountInPersonal", 0) == 0)
                singleton.prefsEditor.putInt("myNoteDayCountInPersonal", 1);
            isSeeListMode = singleton.prefs.getBoolean("isSeeListMode", false);
        }
        else
        {
            if(singleton.prefs.getInt("dayCountInSpace_"+space.local_id, 0) == 0)
                singleton.prefsEditor.putInt("dayCountInSpace_"+space.local_id, 1);
            isSeeListMode = singleton.prefs.getBoolean("isSeeListMode_"+space.local_id, false);
        }
        // One commit saves whatever defaults were queued in the branch above.
        singleton.prefsEditor.commit();
        isSeeListMode = true;

        httpContainer = new HttpContainer();
        httpContainer.setHttpContainerListener(httpContainerListener);

        AppBarLayout layout = (AppBarLayout)findViewById(R.id.appbar);
        View main_color = findViewById(R.id.main_color);
        // The header bar uses palette entry 65 of the singleton's start and end gradient colors,
        // drawn from bottom to top with square corners.
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {ClassUpApplication.gradientStartColors[65],ClassUpApplication.gradientEndColors[65]});
        gd.setCornerRadius(0f);
        main_color.setBackgroundDrawable(gd);

        String title;
        // Title is the literal "All" for type 0, the Personal string for type 1, and the space's
        // name otherwise.
        if(type == 0)
            title = "All";
        else if(type == 1)
            title = getString(R.string.Personal);
        else
            title = space.name;
        titleText.setText(title);

        mAdapter = new noteDataAdapter(this,selected_notes);
        mListView = (RecyclerView)findViewById(R.id.pull_refresh_list);
        mListView.setAdapter(mAdapter);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(mLayoutManager);
        // Paging: on a downward scroll while loading is true, when the first visible position plus
        // the number of visible rows reaches the item count, more notes are loaded. Example: 5
        // visible rows, first visible 36, 41 items gives 41 >= 41 and triggers a load.
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading)
                    {
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                            // Cleared first so further scroll events are ignored until the load
                            // below sets it back to true.
                            loading = false;

                            ClassUpApplication singleton = ClassUpApplication.getInstance();
                            boolean isNeedConnection = false;
                            int sortNoteType = 0;
                            if(type == 0)
                            {
                                // A network fetch is needed when the list size is not a multiple
                                // of 40 or did not change since the last page. Example: 80 notes
                                // with prevCnt 40 read locally; 83 notes, or 80 again with prevCnt
                                // 80, go to the network.
                                if((singleton.allNotes.size() % 40) != 0 || prevCnt == singleton.allNotes.size())
                                {
                                    // need connection code
                                    isNeedConnection = true;
                                }

                                if(!isNeedConnection)
                                {
                                    // prevCnt is recorded only when reading locally, so the next
                                    // scroll can tell whether this read added notes.
                                    prevCnt = singleton.allNotes.size();
                                    sortNoteType = singleton.prefs.getInt("sortAllNoteType", 0);
                                }
                            }
                            else if(type == 1)
                            {
                                if((singleton.myNotes.size() % 40) != 0 || prevCnt == singleton.myNotes.size())
                                {
                                    // need connection code
                                    isNeedConnection = true;
                                }

                                if(!isNeedConnection)
                                {
                                    prevCnt = singleton.myNotes.size();
                                    sortNoteType = singleton.prefs.getInt("sortNoteType", 0);
                                }
                            }
                            else
                            {
                                if((singleton.spaceNotes.size() % 40) != 0 || prevCnt == singleton.spaceNotes.size())
                                {
                                    // need connection code
                                    isNeedConnection = true;
                                }

                                if(!isNeedConnection)
                                {
                                    prevCnt = singleton.spaceNotes.size();
                                    sortNoteType = singleton.prefs.getInt("sortSpaceNoteType_"+space.local_id, 0);
                                }
                            }
                            if(isNeedConnection)
                            {
                                // In the all scope the "network" path still reads from the local
                                // database, 40 notes older than the last one; the other scopes
                                // send a GET.
                                if(type == 0)
                                {
                                    Note note = singleton.allNotes.getLast();
                                    singleton.readAllNoteFromDatabase(note.serverTimestamp, 40);
                                }
                                else
                                {
                                    makeConnectionWithHttpType(0);
                                }
                            }
                            else
                            {
                                Note note;
                                // With sort type 1 the oldest note is found by sorting a clone in
                                // descending serverTimestamp order and taking the last entry;
                                // cloning leaves the singleton list's order unchanged. Collator
                                // compares the timestamps as text, which matches numeric order
                                // only for strings of equal length.
                                if(sortNoteType == 1)
                                {
                                    Comparator<Note> myComparator = new Comparator<Note>() {
                                        private final Collator collator = Collator.getInstance();
                                        @Override
                                        public int compare(Note object1, Note object2) {

                                            return collator.compare(object2.serverTimestamp, object1.serverTimestamp);
                                        }
                                    };

                                    LinkedList<Note> tempNotes = null;
                                    if(type == 0)
                                    {
                                        tempNotes = (LinkedList<Note>)singleton.allNotes.clone();
                                    }
                                    else if(type == 1)
                                    {
                                        tempNotes = (LinkedList<Note>)singleton.myNotes.clone();
                                    }
                                    else
                                    {
                                        tempNotes = (LinkedList<Note>)singleton.spaceNotes.clone();
                                    }
                                    Collections.sort(tempNotes, myComparator);
                                    note = tempNotes.getLast();
                                }
                                else
                                {
                                    if(type == 0)
                                    {
                                        // Without sort type 1 the list's last entry is taken as
                                        // the paging anchor.
                                        note = singleton.allNotes.getLast();
                                    }
                                    else if(type == 1)
                                    {
                                        note = singleton.myNotes.getLast();
                                    }
                                    else
                                    {
                                        note = singleton.spaceNotes.getLast();
                                    }
                                }

                                // The next 40 notes older than the anchor's timestamp are read,
                                // and the size is taken after the read to compare with prevCnt.
                                int noteCount;
                                if(type == 0)
                                {
                                    singleton.readAllNoteFromDatabase(note.serverTimestamp, 40);
                                    noteCount = singleton.allNotes.size();
                                }
                                else if(type == 1)
                                {
                                    singleton.readNoteFromDatabase(note.serverTimestamp, 40);
                                    noteCount = singleton.myNotes.size();
                                }
                                else
                                {
                                    singleton.readSpaceNoteFromDatabase(note.spaceId, note.serverTimestamp, 40);
                                    noteCount = singleton.spaceNotes.size();
                                }

                                // An unchanged size means the local read found nothing new: the
                                // all scope just rebuilds and re-enables paging, while the other
                                // scopes ask the server and leave loading false until the GET
                                // response sets it.
                                if(prevCnt == noteCount)
                                {
                                    if(type == 0)
                                    {
                                        makeSelectedNotes();
                                        mAdapter.notifyDataSetChanged();
                                        loading = true;
                                    }
                                    else
                                    {
                                        makeConnectionWithHttpType(0);
                                    }
                                }
                                else
                                {
                                    // New notes were read: the list is rebuilt and paging
                                    // re-enabled for the next scroll-to-end.
                                    makeSelectedNotes();
                                    mAdapter.notifyDataSetChanged();
                                    loading = true;
                                }
                            }
                        }
                    }
                }
            }
        });

        // The image pager uses the support fragment manager; it must be attached before any image
        // click listener fills it.
        bfAdapter = new blackFragmentAdapter(getSupportFragmentManager());
        blackPager.setAdapter(bfAdapter);

        blackPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
            }

        });
    }

    @Override
    public void onResume() {

        super.onResume();
        // A return from the browser or note screen makes note text tappable again.
        linkClick = false;

        ClassUpApplication singleton = ClassUpApplication.getInstance();

        // Re-reads the scope's mode and day-count preferences each time the screen returns, so
        // changes made in the settings screen apply; the day count defaults to 1.
        if(type == 0)
        {
            if(isSeeListMode != singleton.prefs.getBoolean("isSeeListModeInMainHeader", false))
                isSeeListMode = singleton.prefs.getBoolean("isSeeListModeInMainHeader", false);
            dayCountInNote = singleton.prefs.getInt("DayCountInMain", 1);
        }
        else if(type == 1)
        {
            if(isSeeListMode != singleton.prefs.getBoolean("isSeeListMode", false))
                isSeeListMode = singleton.prefs.getBoolean("isSeeListMode", false);
            dayCountInNote = singleton.prefs.getInt("myNoteDayCountInPersonal", 1);
        }
        else
        {
            if(isSeeListMode != singleton.prefs.getBoolean("isSeeListMode_"+space.local_id, false))
                isSeeListMode = singleton.prefs.getBoolean("isSeeListMode_"+space.local_id, false);
            dayCountInNote = singleton.prefs.getInt("dayCountInSpace_"+space.local_id, 1);
        }
        isSeeListMode = true;

        // Reloads the scope's notes: an empty list reads 42; otherwise the limit is the current
        // size plus 3 after a save, or for the all scope plus 2 without one. Example: 40 notes
        // after a save reads up to 43. Personal and space lists without a save are not reloaded
        // here.
        if(type == 0)
        {
            if(singleton.allNotes.size() == 0)
            {
                singleton.readAllNoteFromDatabase(null, 42);
            }
            else
            {
                if(singleton.saveBtnPressed)
                {
                    singleton.readAllNoteFromDatabase(null, singleton.allNotes.size()+3);
                }
                else
                {
                    singleton.readAllNoteFromDatabase(null, singleton.allNotes.size()+2);
                }
            }
        }
        else if(type == 1)
        {
            if(singleton.myNotes.size() == 0)
            {
                singleton.readNoteFromDatabase(null, 42);
            }
            else
            {
                if(singleton.saveBtnPressed)
                {
                    singleton.readNoteFromDatabase(null, singleton.myNotes.size()+3);
                }
            }
        }
        else
        {
            if(singleton.spaceNotes.size() == 0)
            {
                singleton.readSpaceNoteFromDatabase(space.default_id, null, 42);
            }
            else
            {
                if(singleton.saveBtnPressed)
                {
                    singleton.readSpaceNoteFromDatabase(space.default_id, null, singleton.spaceNotes.size()+3);
                }
            }
        }
        // Rebuilds the rows from the schedule lists as they stand before the schedule reload
        // below.
        makeSelectedNotes();
        mAdapter.notifyDataSetChanged();

        if(isSeeListMode)
        {
            setStartEndTimestamp();
        }

        // Only personal and space scopes sync with the server; they first read locally unprocessed
        // notes and their own first-sync flag, kept per space for type 2.
        if(type == 1 || type == 2)
        {
            if(type == 1)
            {
                singleton.readUnProcessedNoteFromDatabase();
                isFirstSyncFinished = singleton.prefs.getBoolean("isFirstSyncFinished", false);
            }
            else
            {
                singleton.readUnProcessedSpaceNoteFromDatabase(space.default_id);
                isFirstSyncFinished = singleton.prefs.getBoolean("isFirstSpaceNoteSyncFinished_"+space.local_id, false);
            }

            boolean isNeedConnection = false;
            // A space without a unique_id gets no server traffic; every other case may connect.
            if(type == 2 && (space.unique_id == null || space.unique_id.length() == 0))
            {

            }
            else
            {
                isNeedConnection = true;
            }

            // Before the first sync a GET is sent; after it, a POST is sent only when a save
            // happened, and saveBtnPressed is cleared here so the same save is not posted twice.
            if(!isFirstSyncFinished)
            {
                if(isNeedConnection)
                    makeConnectionWithHttpType(0);
            }
            else
            {
                if(isNeedConnection)
                {
                    if(singleton.saveBtnPressed)
                    {
                        singleton.saveBtnPressed = false;
                        makeConnectionWithHttpType(1);
                    }
                }
            }
        }
    }

    /**
     * Layout onClick target that closes this screen.
     */
    public void backBtnPressed(View v) {

        finish();
    }

    /**
     * Opens settings with the scope numbered differently from this screen: type 0 is sent as 3,
     * type 1 as 0, and a space as 2 with its name, local id and the Parcelable space;
     * isShowAllEvents marks the caller.
     */
    public void settingBtnPressed(View v) {

        Intent intent = new Intent(ShowAllEventsActivity.this, noteSettingsActivity.class);
        Bundle bundle = new Bundle();
        if(type == 0)
        {
            bundle.putInt("type", 3);
        }
        else if(type == 1)
        {
            bundle.putInt("type", 0);
        }
        else
        {
            bundle.putInt("type", 2);
            bundle.putString("name", space.name);
            bundle.putString("unique_id", space.local_id);
            bundle.putParcelable("space", space);
        }
        bundle.putBoolean("isShowAllEvents", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * In the all scope writing starts from the space list; otherwise the write screen opens, with
     * the space's default_id for a space scope.
     */
    public void writeBtnPressed(View v) {

        if(type == 0)
        {
            Intent intent = new Intent(ShowAllEventsActivity.this, SpaceListsActivity.class);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(ShowAllEventsActivity.this, writeNoteActivity.class);
            Bundle bundle = new Bundle();
            if(type != 1)
                bundle.putString("space_id", space.default_id);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Handles sync responses: status 4 is ignored; a GET response is parsed into local rows and
     * may finish the first sync; any other method's response is parsed the same way and also
     * removes images of deleted space notes; both then reload schedules and rebuild the list.
     */
    HttpContainer.HttpContainerListener httpContainerListener = new HttpContainer.HttpContainerListener() {
        @Override
        public void HttpContainerRecentResultHttpData(HttpData httpData) {

            ClassUpApplication singleton = ClassUpApplication.getInstance();
            classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(ShowAllEventsActivity.this);

            // Status 4 ends handling with no parse, reload or rebuild.
            if(httpData.status == 4)
            {
            }
            else
            {
                if("GET".equals(httpData.method))
                {
                    try
                    {
                        ArrayList<CharSequence> allNoteLists;
                        // Paging is re-enabled as soon as a GET response is handled, before
                        // parsing.
                        loading = true;
                        JSONArray values = new JSONArray(httpData.receiveString);
                        for(int i = 0; i < values.length(); i++)
                        {
                            JSONObject value = (JSONObject)values.get(i);
                            String local_id = null;
                            // Optional keys are read only when present and not JSON null; required
                            // keys are cast directly, so a missing one throws JSONException, which
                            // ends the loop while rows already written stay in the database.
                            if(value.has("local_id") && value.get("local_id") != JSONObject.NULL)
                                local_id = (String)value.get("local_id");
                            // Entries without a unique_id are skipped entirely and write no rows.
                            if(!value.has("unique_id") || value.get("unique_id") == JSONObject.NULL)
                                continue;
                            String unique_id = (String)value.get("unique_id");
                            String server_timestamp = (String)value.get("server_timestamp");
                            String update_timestamp = (String)value.get("update_timestamp");
                            String device_timestamp = (String)value.get("device_timestamp");
                            String space_id = null;
                            if(value.has("space_id") && value.get("space_id") != JSONObject.NULL)
                                space_id = (String)value.get("space_id");

                            String user_id = (String)value.get("user_id");
                            String name = singleton.userName;
                            // For spaces the author name comes from "name" (required); for other
                            // scopes "user_name" is optional and the signed-in user's name is the
                            // fallback.
                            if(type == 2)
                                name = (String)value.get("name");
                            else
                            {
                                if(value.has("user_name") && value.get("user_name") != JSONObject.NULL)
                                    name = (String)value.get("user_name");
                            }
                            String profile_id = (String)value.get("profile_id");
                            // Numbers arrive as strings and go through Float.parseFloat and a
                            // cast, so "1.0" becomes 1; each such field must be a JSON string or
                            // the cast throws.
                            int is_facebook = (int)Float.parseFloat((String)value.get("is_facebook"));
                            int is_use_own_profile = 0;
                            if(value.has("is_use_own_profile") && value.get("is_use_own_profile") != JSONObject.NULL)
                                is_use_own_profile = (int)Float.parseFloat((String)value.get("is_use_own_profile"));
                            // is_share defaults to 1 (shared) when the key is absent or null.
                            int is_share = 1;
                            if(value.has("is_share") && value.get("is_share") != JSONObject.NULL)
                                is_share = (int)Float.parseFloat((String)value.get("is_share"));
                            int emoticon_id = (int)Float.parseFloat((String)value.get("emoticon_id"));
                            int status = (int)Float.parseFloat((String)value.get("status"));

                            int note_type = (int)Float.parseFloat((String)value.get("note_type"));

                            String content=null;
                            String start_schedule_timestamp=null;
                            String end_schedule_timestamp=null;
                            int is_all_day=0;
                            int repeat_type=0;
                            String repeat_timestamp=null;
                            String image_key=null;
                            int pic_cnt=0;
                            String web_url=null;
                            String web_image_url=null;
                            String web_title=null;
                            // Fields per note type: 0 reads text and pictures, 1 adds the schedule
                            // fields, and any other type reads the web URL, optional image and
                            // title; unread fields stay null or 0 in the rows below.
                            if(note_type == 0)
                            {
                                if(value.has("content") && value.get("content") != JSONObject.NULL)
                                    content = (String)value.get("content");
                                if(value.has("image_key") && value.get("image_key") != JSONObject.NULL)
                                    image_key=(String)value.get("image_key");
                                pic_cnt=(int)Float.parseFloat((String)value.get("pic_cnt"));
                            }
                            else if(note_type == 1)
                            {
                                if(value.has("content") && value.get("content") != JSONObject.NULL)
                                    content = (String)value.get("content");
                                start_schedule_timestamp=(String)value.get("start_schedule_timestamp");
                                end_schedule_timestamp=(String)value.get("end_schedule_timestamp");
                                is_all_day=(int)Float.parseFloat((String)value.get("is_all_day"));
                                repeat_type=(int)Float.parseFloat((String)value.get("repeat_type"));
                                if(value.has("repeat_timestamp") && value.get("repeat_timestamp") != JSONObject.NULL)
                                    repeat_timestamp=(String)value.get("repeat_timestamp");
                                if(value.has("image_key") && value.get("image_key") != JSONObject.NULL)
                                    image_key=(String)value.get("image_key");
                                pic_cnt=(int)Float.parseFloat((String)value.get("pic_cnt"));
                            }
                            else
                            {
                                web_url = (String)value.get("web_url");
                                if(value.has("web_image_url") && value.get("web_image_url") != JSONObject.NULL)
                                    web_image_url=(String)value.get("web_image_url");
                                web_title=(String)value.get("web_title");
                            }

                            // Space notes go to table code 7 with category 3 and is_share forced
                            // to 1; the list is positional, so its order must match what
                            // createData expects for that code. Start and end timestamps are added
                            // twice in a row.
                            int category;
                            if(type == 2)
                            {
                                category = 3;
                                is_share = 1;
                                ArrayList<CharSequence> spaceNoteLists = new ArrayList<>();
                                spaceNoteLists.add(local_id);
                                spaceNoteLists.add(unique_id);
                                spaceNoteLists.add(server_timestamp);
                                spaceNoteLists.add(update_timestamp);
                                spaceNoteLists.add(device_timestamp);
                                spaceNoteLists.add(space_id);
                                spaceNoteLists.add(user_id);
                                spaceNoteLists.add(name);
                                spaceNoteLists.add(profile_id);
                                spaceNoteLists.add(""+is_facebook);
                                spaceNoteLists.add(""+is_use_own_profile);

                                spaceNoteLists.add(content);
                                spaceNoteLists.add(start_schedule_timestamp);
                                spaceNoteLists.add(end_schedule_timestamp);
                                spaceNoteLists.add(start_schedule_timestamp);
                                spaceNoteLists.add(end_schedule_timestamp);
                                spaceNoteLists.add(null);
                                spaceNoteLists.add(""+is_all_day);
                                spaceNoteLists.add(""+repeat_type);
                                spaceNoteLists.add(repeat_timestamp);
                                spaceNoteLists.add(image_key);
                                spaceNoteLists.add(""+pic_cnt);
                                spaceNoteLists.add(web_url);
                                spaceNoteLists.add(web_image_url);
                                spaceNoteLists.add(web_title);
                                spaceNoteLists.add("0");
                                spaceNoteLists.add(""+emoticon_id);
                                spaceNoteLists.add(""+status);
                                spaceNoteLists.add(""+note_type);
                                dbAdapter.createData(spaceNoteLists, 7);
                            }
                            else
                            {
                                // Other scopes write to table code 2: with subject_id null the
                                // seven placeholder values are added, and local_id takes the
                                // unique_id so the combined row below uses it.
                                String subject_id=null;
                                local_id = unique_id;
                                category=1;
                                ArrayList<CharSequence> noteLists = new ArrayList<CharSequence>();
                                noteLists.add(unique_id);
                                noteLists.add(server_timestamp);
                                noteLists.add(device_timestamp);
                                noteLists.add(update_timestamp);
                                noteLists.add(subject_id);

                                noteLists.add(user_id);
                                noteLists.add(name);
                                noteLists.add(profile_id);
                                noteLists.add(""+is_facebook);
                                noteLists.add(""+is_use_own_profile);
                                noteLists.add(""+is_share);

                                if(subject_id == null)
                                {
                                    noteLists.add("0");
                                    noteLists.add(null);
                                    noteLists.add(null);
                                    noteLists.add(null);
                                    noteLists.add("0");
                                    noteLists.add("0");
                                    noteLists.add(null);
                                }

                                noteLists.add(content);
                                noteLists.add(start_schedule_timestamp);
                                noteLists.add(end_schedule_timestamp);
                                noteLists.add(start_schedule_timestamp);
                                noteLists.add(end_schedule_timestamp);
                                noteLists.add(null);
                                noteLists.add(""+is_all_day);
                                noteLists.add(""+repeat_type);
                                noteLists.add(repeat_timestamp);
                                noteLists.add(image_key);
                                noteLists.add(""+pic_cnt);
                                noteLists.add(web_url);
                                noteLists.add(web_image_url);
                                noteLists.add(web_title);
                                noteLists.add("0");
                                noteLists.add(""+emoticon_id);
                                noteLists.add(""+status);
                                noteLists.add(""+note_type);
                                if(subject_id != null)
                                    dbAdapter.createData(noteLists, 3);
                                else
                                    dbAdapter.createData(noteLists, 2);
                            }

                            // Every parsed note also gets a row under table code 8, with the
                            // scope's category as the last value.
                            allNoteLists = new ArrayList<CharSequence>();
                            allNoteLists.add(local_id);
                            allNoteLists.add(unique_id);
                            allNoteLists.add(server_timestamp);
                            allNoteLists.add(update_timestamp);
                            allNoteLists.add(device_timestamp);

                            allNoteLists.add(null);
                            allNoteLists.add(space_id);
                            allNoteLists.add(null);
                            allNoteLists.add(user_id);
                            allNoteLists.add(name);
                            allNoteLists.add(profile_id);
                            allNoteLists.add(""+is_facebook);
                            allNoteLists.add(""+is_use_own_profile);
                            allNoteLists.add(""+is_share);

                            allNoteLists.add(content);
                            allNoteLists.add(start_schedule_timestamp);
                            allNoteLists.add(end_schedule_timestamp);
                            allNoteLists.add(start_schedule_timestamp);
                            allNoteLists.add(end_schedule_timestamp);
                            allNoteLists.add(null);
                            allNoteLists.add(""+is_all_day);
                            allNoteLists.add(""+repeat_type);
                            allNoteLists.add(repeat_timestamp);
                            allNoteLists.add(image_key);
                            allNoteLists.add(""+pic_cnt);
                            allNoteLists.add(web_url);
                            allNoteLists.add(web_image_url);
                            allNoteLists.add(web_title);
                            allNoteLists.add("0");
                            allNoteLists.add("0");
                            allNoteLists.add(null);
                            allNoteLists.add("0");
                            allNoteLists.add(""+emoticon_id);
                            allNoteLists.add(""+status);
                            allNoteLists.add(""+note_type);
                            allNoteLists.add(""+category);
                            dbAdapter.createData(allNoteLists, 8);
                        }
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }

                    // The first GET completes the first sync: the flag is stored per space or
                    // globally, then the first 42 notes are read for the scope.
                    if(!isFirstSyncFinished)
                    {
                        isFirstSyncFinished = true;
                        if(type == 2)
                        {
                            singleton.prefsEditor.putBoolean("isFirstSpaceNoteSyncFinished_"+space.local_id, isFirstSyncFinished);
                        }
                        else
                        {
                            singleton.prefsEditor.putBoolean("isFirstSyncFinished", isFirstSyncFinished);
                        }

                        singleton.prefsEditor.commit();

                        if(type == 2)
                        {
                            singleton.readSpaceNoteFromDatabase(space.default_id, null, 42);
                        }
                        else
                        {
                            singleton.readNoteFromDatabase(null, 42);
                        }
                    }

                    if(!loading)
                    {
                        loading = true;
                        if(type == 2)
                        {
                            singleton.readSpaceNoteFromDatabase(space.default_id, null, singleton.spaceNotes.size()+42);
                        }
                        else
                        {
                            singleton.readNoteFromDatabase(null, singleton.spaceNotes.size()+42);
                        }
                    }

                    // Outside spaces, an empty personal list after the sync triggers a read of a
                    // single note whose id is the user id plus a fixed suffix, with a different
                    // suffix when the language is "ko".
                    if(type != 2 && singleton.myNotes.size() == 0)
                    {
                        String u_id = singleton.userId+"_";
                        u_id += "9999999999999";
                        if(singleton.language.equals("ko"))
                            u_id = singleton.userId+"_"+"9999999999998";
                        singleton.readNoteFromDatabase(u_id);
                    }
                }
                else
                {
                    // Responses to other methods are parsed the same way, but always write
                    // category 3 into the combined table and check each note's status.
                    try
                    {
                        JSONArray values = new JSONArray(httpData.receiveString);
                        for(int i = 0; i < values.length(); i++)
                        {
                            JSONObject value = (JSONObject)values.get(i);
                            String local_id = null;
                            if(value.has("local_id") && value.get("local_id") != JSONObject.NULL)
                                local_id = (String)value.get("local_id");
                            if(!value.has("unique_id") || value.get("unique_id") == JSONObject.NULL)
                                continue;
                            String unique_id = (String)value.get("unique_id");
                            String server_timestamp = (String)value.get("server_timestamp");
                            String update_timestamp = (String)value.get("update_timestamp");
                            String device_timestamp = (String)value.get("device_timestamp");
                            String space_id = null;
                            if(value.has("space_id") && value.get("space_id") != JSONObject.NULL)
                                space_id = (String)value.get("space_id");

                            String user_id = (String)value.get("user_id");
                            String name = singleton.userName;
                            if(type == 2)
                            {
                                if(value.has("name") && value.get("name") != JSONObject.NULL)
                                    name = (String)value.get("name");
                            }
                            else
                            {
                                if(value.has("user_name") && value.get("user_name") != JSONObject.NULL)
                                    name = (String)value.get("user_name");
                            }
                            String profile_id = (String)value.get("profile_id");
                            int is_facebook = (int)Float.parseFloat((String)value.get("is_facebook"));
                            int is_use_own_profile = 0;
                            if(value.has("is_use_own_profile") && value.get("is_use_own_profile") != JSONObject.NULL)
                                is_use_own_profile = (int)Float.parseFloat((String)value.get("is_use_own_profile"));
                            int is_share = 1;
                            if(value.has("is_share") && value.get("is_share") != JSONObject.NULL)
                                is_share = (int)Float.parseFloat((String)value.get("is_share"));
                            int emoticon_id = (int)Float.parseFloat((String)value.get("emoticon_id"));
                            int status = (int)Float.parseFloat((String)value.get("status"));

                            int note_type = (int)Float.parseFloat((String)value.get("note_type"));

                            String content=null;
                            String start_schedule_timestamp=null;
                            String end_schedule_timestamp=null;
                            int is_all_day=0;
                            int repeat_type=0;
                            String repeat_timestamp=null;
                            String image_key=null;
                            int pic_cnt=0;
                            String web_url=null;
                            String web_image_url=null;
                            String web_title=null;
                            if(note_type == 0)
                            {
                                if(value.has("content") && value.get("content") != JSONObject.NULL)
                                    content = (String)value.get("content");
                                if(value.has("image_key") && value.get("image_key") != JSONObject.NULL)
                                    image_key=(String)value.get("image_key");
                                pic_cnt=(int)Float.parseFloat((String)value.get("pic_cnt"));
                            }
                            else if(note_type == 1)
                            {
                                if(value.has("content") && value.get("content") != JSONObject.NULL)
                                    content = (String)value.get("content");
                                start_schedule_timestamp=(String)value.get("start_schedule_timestamp");
                                end_schedule_timestamp=(String)value.get("end_schedule_timestamp");
                                is_all_day=(int)Float.parseFloat((String)value.get("is_all_day"));
                                repeat_type=(int)Float.parseFloat((String)value.get("repeat_type"));
                                if(value.has("repeat_timestamp") && value.get("repeat_timestamp") != JSONObject.NULL)
                                    repeat_timestamp=(String)value.get("repeat_timestamp");
                                if(value.has("image_key") && value.get("image_key") != JSONObject.NULL)
                                    image_key=(String)value.get("image_key");
                                pic_cnt=(int)Float.parseFloat((String)value.get("pic_cnt"));
                            }
                            else
                            {
                                web_url = (String)value.get("web_url");
                                if(value.has("web_image_url") && value.get("web_image_url") != JSONObject.NULL)
                                    web_image_url=(String)value.get("web_image_url");
                                web_title=(String)value.get("web_title");
                            }

                            if(type == 2)
                            {
                                is_share = 1;
                                ArrayList<CharSequence> spaceNoteLists = new ArrayList<>();
                                spaceNoteLists.add(local_id);
                                spaceNoteLists.add(unique_id);
                                spaceNoteLists.add(server_timestamp);
                                spaceNoteLists.add(update_timestamp);
                                spaceNoteLists.add(device_timestamp);
                                spaceNoteLists.add(space_id);
                                spaceNoteLists.add(user_id);
                                spaceNoteLists.add(name);
                                spaceNoteLists.add(profile_id);
                                spaceNoteLists.add(""+is_facebook);
                                spaceNoteLists.add(""+is_use_own_profile);

                                spaceNoteLists.add(content);
                                spaceNoteLists.add(start_schedule_timestamp);
                                spaceNoteLists.add(end_schedule_timestamp);
                                spaceNoteLists.add(start_schedule_timestamp);
                                spaceNoteLists.add(end_schedule_timestamp);
                                spaceNoteLists.add(null);
                                spaceNoteLists.add(""+is_all_day);
                                spaceNoteLists.add(""+repeat_type);
                                spaceNoteLists.add(repeat_timestamp);
                                spaceNoteLists.add(image_key);
                                spaceNoteLists.add(""+pic_cnt);
                                spaceNoteLists.add(web_url);
                                spaceNoteLists.add(web_image_url);
                                spaceNoteLists.add(web_title);
                                spaceNoteLists.add("0");
                                spaceNoteLists.add(""+emoticon_id);
                                spaceNoteLists.add(""+status);
                                spaceNoteLists.add(""+note_type);
                                dbAdapter.createData(spaceNoteLists, 7);
                            }
                            else
                            {
                                String subject_id=null;
                                local_id = unique_id;
                                ArrayList<CharSequence> noteLists = new ArrayList<CharSequence>();
                                noteLists.add(unique_id);
                                noteLists.add(server_timestamp);
                                noteLists.add(device_timestamp);
                                noteLists.add(update_timestamp);
                                noteLists.add(subject_id);

                                noteLists.add(user_id);
                                noteLists.add(name);
                                noteLists.add(profile_id);
                                noteLists.add(""+is_facebook);
                                noteLists.add(""+is_use_own_profile);
                                noteLists.add(""+is_share);

                                if(subject_id == null)
                                {
                                    noteLists.add("0");
                                    noteLists.add(null);
                                    noteLists.add(null);
                                    noteLists.add(null);
                                    noteLists.add("0");
                                    noteLists.add("0");
                                    noteLists.add(null);
                                }

                                noteLists.add(content);
                                noteLists.add(start_schedule_timestamp);
                                noteLists.add(end_schedule_timestamp);
                                noteLists.add(start_schedule_timestamp);
                                noteLists.add(end_schedule_timestamp);
                                noteLists.add(null);
                                noteLists.add(""+is_all_day);
                                noteLists.add(""+repeat_type);
                                noteLists.add(repeat_timestamp);
                                noteLists.add(image_key);
                                noteLists.add(""+pic_cnt);
                                noteLists.add(web_url);
                                noteLists.add(web_image_url);
                                noteLists.add(web_title);
                                noteLists.add("0");
                                noteLists.add(""+emoticon_id);
                                noteLists.add(""+status);
                                noteLists.add(""+note_type);
                                if(subject_id != null)
                                    dbAdapter.createData(noteLists, 3);
                                else
                                    dbAdapter.createData(noteLists, 2);
                            }

                            ArrayList<CharSequence> allNoteLists = new ArrayList<CharSequence>();
                            allNoteLists.add(local_id);
                            allNoteLists.add(unique_id);
                            allNoteLists.add(server_timestamp);
                            allNoteLists.add(update_timestamp);
                            allNoteLists.add(device_timestamp);

                            allNoteLists.add(null);
                            allNoteLists.add(space_id);
                            allNoteLists.add(null);
                            allNoteLists.add(user_id);
                            allNoteLists.add(name);
                            allNoteLists.add(profile_id);
                            allNoteLists.add(""+is_facebook);
                            allNoteLists.add(""+is_use_own_profile);
                            allNoteLists.add(""+is_share);

                            allNoteLists.add(content);
                            allNoteLists.add(start_schedule_timestamp);
                            allNoteLists.add(end_schedule_timestamp);
                            allNoteLists.add(start_schedule_timestamp);
                            allNoteLists.add(end_schedule_timestamp);
                            allNoteLists.add(null);
                            allNoteLists.add(""+is_all_day);
                            allNoteLists.add(""+repeat_type);
                            allNoteLists.add(repeat_timestamp);
                            allNoteLists.add(image_key);
                            allNoteLists.add(""+pic_cnt);
                            allNoteLists.add(web_url);
                            allNoteLists.add(web_image_url);
                            allNoteLists.add(web_title);
                            allNoteLists.add("0");
                            allNoteLists.add("0");
                            allNoteLists.add(null);
                            allNoteLists.add("0");
                            allNoteLists.add(emoticon_id+"");
                            allNoteLists.add(status+"");
                            allNoteLists.add(note_type+"");
                            allNoteLists.add("3");
                            dbAdapter.createData(allNoteLists, 8);

                            // A space note with status 2 has each of its pictures removed from S3
                            // through deleteImageWithImageKey, with the note's local_id as the
                            // folder.
                            if(status == 2)
                            {
                                // delete S3 object
                                if(type == 2)
                                {
                                    deleteImageWithImageKey(local_id, image_key, pic_cnt);
                                }
                            }
                        }

                        // Reload limit: 42 by default, or the current size plus 2 when more than
                        // 42 are loaded, plus the number of returned entries. Example: 50 loaded
                        // and 3 returned gives 52 + 3 = 55; 10 loaded and 3 returned gives 42 + 3
                        // = 45.
                        int v = 42;
                        int n = 0;
                        if(type == 2)
                        {
                            n = singleton.spaceNotes.size();
                        }
                        else
                        {
                            n = singleton.myNotes.size();
                        }

                        if(n > 42)
                            v = n + 2;

                        if(type == 2)
                        {
                            singleton.readSpaceNoteFromDatabase(space.default_id, null, v+values.length());
                        }
                        else
                        {
                            singleton.readNoteFromDatabase(null, v+values.length());
                        }

                        if(type != 2 && singleton.myNotes.size() == 0)
                        {
                            String u_id = singleton.userId+"_";
                            u_id += "9999999999999";
                            if(singleton.language.equals("ko"))
                                u_id = singleton.userId+"_"+"9999999999998";
                            singleton.readNoteFromDatabase(u_id);
                        }
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                Calendar c = Calendar.getInstance();
                String recentSendUpdateTimestamp = c.getTimeInMillis()+"";

                // Schedules are reloaded from the current timestamp, for the space in type 2 and
                // through readScheduleNoteFromDatabase for the other scopes, before the list is
                // rebuilt.
                if(isSeeListMode)
                {
                    if(type == 2)
                    {
                        singleton.readScheduleSpaceNoteFromDatabase(space.default_id, AppUtils.getTimestamp());
                    }
                }
                if(type == 2)
                {
                    // For spaces the first entry of spaceNotes supplies the timestamp stored as
                    // the space's most recent note time; an empty list stores nothing.
                    if(singleton.spaceNotes.size() != 0)
                    {
                        Note note = singleton.spaceNotes.get(0);
                        dbAdapter.updateSpaceRecentSpaceNoteTimestamp(space.local_id, note.serverTimestamp);
                    }
                }
                else
                {
                    if(isSeeListMode)
                    {
                        singleton.readScheduleNoteFromDatabase(AppUtils.getTimestamp());
                    }
                }

                // Runs for GET and other responses alike, whether or not parsing hit a
                // JSONException.
                makeSelectedNotes();
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Queues a sync request: an http_type of 0 makes a GET of the scope's notes, any other value a
     * POST of the singleton's prepared note JSON. Without a positive user id no request is made
     * and the sync screen opens with isInvalidUser, clearing activities above it.
     */
    public void makeConnectionWithHttpType(int http_type)   {

        ClassUpApplication singleton = ClassUpApplication.getInstance();

        if(singleton.userId <= 0)
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isInvalidUser", true);
            Intent intent = new Intent(ShowAllEventsActivity.this, SyncAppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        else
        {
            // sort is 1 only when the first sync is done and loading is true; before the first
            // sync, or during a scroll-triggered fetch (which clears loading first), it is 0.
            int sort = 0;
            if(isFirstSyncFinished) sort = 1;
            if(!loading) sort = 0;

            String addr = null;
            JSONObject dict = null;
            HttpData httpData = null;
            if(http_type == 0)
            {
                if(type == 2)
                {
                    addr = ClassUpApplication.spaceBackend + "/spaces/"+space.default_id+"/get_notes?user_id="+singleton.userId+"&sort="+sort;
                    httpData = new HttpData(addr, "GET");
                    httpData.space_id = space.default_id;
                }
                else
                {
                    addr = ClassUpApplication.spaceBackend + "/my_notes/"+singleton.userId+"/get_notes_v2?sort="+sort;
                    httpData = new HttpData(addr, "GET");
                }
            }
            else
            {
                if(type == 2)
                {
                    addr = ClassUpApplication.spaceBackend + "/spaces/"+space.default_id+"/post_notes";
                    dict = singleton.makeSpaceNoteJSONString();
                    httpData = new HttpData(addr, dict, "POST");
                    httpData.space_id = space.default_id;
                }
                else
                {
                    addr = ClassUpApplication.spaceBackend + "/my_notes/"+singleton.userId+"/post_notes_v2";
                    dict = singleton.makeNoteJSONString();
                    httpData = new HttpData(addr, dict, "POST");
                }
            }
            // isFirstSync tells the request it belongs to the first download; the response arrives
            // in httpContainerListener.
            httpData.isFirstSync = isFirstSyncFinished ? false : true;
            httpContainer.addHttpData(httpData);
        }
    }

    /**
     * Starts one S3 delete per picture, i from 0 to pic_cnt - 1; the first file has no number
     * suffix and later ones add _2 onward. Example: pic_cnt 3 deletes key.jpeg, key_2.jpeg and
     * key_3.jpeg in the space folder. A pic_cnt of 0 deletes nothing.
     */
    public void deleteImageWithImageKey(String local_id, String image_key, int pic_cnt) {

        for(int i = 0; i < pic_cnt; i++) {
            String fileName;
            if (type == 2) {
                if(i == 0) {
                    fileName = "spaceNoteImages/" + local_id + "/" + image_key + ".jpeg";
                } else {
                    fileName = "spaceNoteImages/" + local_id + "/" + image_key + "_" + (i+1) + ".jpeg";
                }
            } else {
                if(i == 0) {
                    fileName = "noteImages/" + image_key + "/" + image_key + "_noteImage.jpeg";
                } else {
                    fileName = "noteImages/" + image_key + "/" + image_key + "_noteImage_" + (i+1) + ".jpeg";
                }
            }

            // Each file gets its own AsyncTask, so deletion runs off the main thread and this
            // method returns at once.
            new DeleteTask(fileName).execute();
        }
    }

    /**
     * Reloads the scope's schedules, for the all scope through ClassUpDbUtil with this activity,
     * otherwise through the singleton from the current timestamp, then rebuilds the rows and
     * refreshes the adapter.
     */
    public void setStartEndTimestamp() {

        ClassUpApplication singleton = ClassUpApplication.getInstance();
        if(type == 0)
        {
            ClassUpDbUtil.readScheduleAllNoteFromDatabase(this);
        }
        else if(type == 1)
        {
            singleton.readScheduleNoteFromDatabase(AppUtils.getTimestamp());
        }
        else
        {
            singleton.readScheduleSpaceNoteFromDatabase(space.default_id, AppUtils.getTimestamp());
        }

        makeSelectedNotes();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only schedule lists are copied, not the full note lists, so this screen shows events only;
     * the header comes first, which puts each schedule one position after its index in the
     * singleton list.
     */
    public void makeSelectedNotes() {

        ClassUpApplication singleton = ClassUpApplication.getInstance();
        selected_notes.clear();
        Note first_section = new MemoNote(98);
        selected_notes.add(first_section);

        if(type == 0)
        {
            for(Note note:singleton.allSchedules)
                selected_notes.add(note);
        }
        else if(type == 1)
        {
            for(Note note:singleton.mySchedules)
                selected_notes.add(note);
        }
        else
        {
            for(Note note:singleton.spaceSchedules)
                selected_notes.add(note);
        }
    }

    /**
     * Opens the Edit/Delete menu only for the signed-in user's notes; other notes get no menu. The
     * note is kept in selected_note because the callbacks run after this method returns.
     */
    public void makeDialog(Note note) {

        ClassUpApplication singleton = ClassUpApplication.getInstance();
        if(Integer.parseInt(note.userId) == singleton.userId)
        {
            selected_note = note;

            final CharSequence[] editList = { getString(R.string.Edit), getString(R.string.Delete) };

            new MaterialDialog.Builder(this)
                    .items(editList)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                            ClassUpApplication singleton = ClassUpApplication.getInstance();

                            // Edit opens the edit screen; canEdit is true here because the menu
                            // only appears for the user's own notes, and subjectOrMine carries a
                            // non-empty subject id or null.
                            if(which == 0)
                            {
                                boolean isEdit = false;
                                if(Integer.parseInt(selected_note.userId) == singleton.userId)
                                    isEdit = true;
                                String subjectOrMine=null;
                                if(selected_note.subjectId != null && selected_note.subjectId.length() != 0)
                                    subjectOrMine=selected_note.subjectId;
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("note", selected_note);
                                bundle.putBoolean("canEdit", isEdit);
                                bundle.putString("subjectOrMine", subjectOrMine);
                                Intent intent = new Intent(ShowAllEventsActivity.this, editContentActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            else
                            {
                                AlertDialog.Builder adb = new AlertDialog.Builder(ShowAllEventsActivity.this);
                                adb.setMessage(Html.fromHtml("<font color='#000000'>"+getString(R.string.DeleteAlert)+"</font >"));
                                adb.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        ClassUpApplication singleton = ClassUpApplication.getInstance();
                                        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(ShowAllEventsActivity.this);
                                        // A note that has reached the server (non-empty
                                        // serverTimestamp) or has a non-zero status is marked
                                        // through updateNoteStatusToDatabase; otherwise its local
                                        // rows are deleted outright. Both calls use the same
                                        // numeric codes: 3 for subject notes, 2 for notes without
                                        // a subject (and subject schedules), 8 for the combined
                                        // table.
                                        if(selected_note.visibility == 1)
                                        {
                                            if(selected_note.subjectId != null)
                                            {
                                                if((selected_note.serverTimestamp != null && selected_note.serverTimestamp.length() != 0) || selected_note.status != 0)
                                                {
                                                    dbAdapter.updateNoteStatusToDatabase(selected_note.uniqueId, 3);
                                                    if(selected_note.noteType == 1)
                                                        dbAdapter.updateNoteStatusToDatabase(selected_note.uniqueId, 2);
                                                    dbAdapter.updateNoteStatusToDatabase(selected_note.uniqueId, 8);
                                                }
                                                else
                                                {
                                                    dbAdapter.deleteData(selected_note.uniqueId, 3);
                                                    if(selected_note.noteType == 1)
                                                        dbAdapter.deleteData(selected_note.uniqueId, 2);
                                                    dbAdapter.deleteData(selected_note.uniqueId, 8);
                                                }
                                            }
                                            else
                                            {
                                                if((selected_note.serverTimestamp != null && selected_note.serverTimestamp.length() != 0) || selected_note.status != 0)
                                                {
                                                    if(selected_note.subjectId != null)
                                                        dbAdapter.updateNoteStatusToDatabase(selected_note.uniqueId, 3);
                                                    dbAdapter.updateNoteStatusToDatabase(selected_note.uniqueId, 2);
                                                    dbAdapter.updateNoteStatusToDatabase(selected_note.uniqueId, 8);
                                                }
                                                else
                                                {
                                                    if(selected_note.subjectId != null)
                                                        dbAdapter.deleteData(selected_note.uniqueId, 3);
                                                    dbAdapter.deleteData(selected_note.uniqueId, 2);
                                                    dbAdapter.deleteData(selected_note.uniqueId, 8);
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Notes with visibility other than 1 are handled by
                                            // noteId: without a uniqueId they were never synced
                                            // and rows under codes 7 and 8 are deleted; otherwise
                                            // those rows are marked.
                                            if(selected_note.uniqueId == null || selected_note.uniqueId.length() == 0)
                                            {
                                                dbAdapter.deleteData(selected_note.noteId, 7);
                                                dbAdapter.deleteData(selected_note.noteId, 8);
                                            }
                                            else
                                            {
                                                dbAdapter.updateNoteStatusToDatabase(selected_note.noteId, 7);
                                                dbAdapter.updateNoteStatusToDatabase(selected_note.noteId, 8);
                                            }
                                        }

                                        // Removes the note from the in-memory note and schedule
                                        // lists by uniqueId; when no match is found, the loop ends
                                        // with i equal to the size and the bounds check skips
                                        // removal. Each list entry needs a non-null uniqueId,
                                        // since equals is called on it.
                                        int i;
                                        if(type == 0)
                                        {
                                            if(isSeeListMode)// if see list
                                            {
                                                for(i = 0; i < singleton.allNotes.size(); i++)
                                                {
                                                    Note note = singleton.allNotes.get(i);
                                                    if(note.uniqueId.equals(selected_note.uniqueId))
                                                        break;
                                                }
                                                if(i < singleton.allNotes.size())
                                                    singleton.allNotes.remove(i);

                                                for(i = 0; i < singleton.allSchedules.size(); i++)
                                                {
                                                    Note note = singleton.allSchedules.get(i);
                                                    if(note.uniqueId.equals(selected_note.uniqueId))
                                                        break;
                                                }
                                                if(i < singleton.allSchedules.size())
                                                    singleton.allSchedules.remove(i);
                                            }
                                        }
                                        else if(type == 1)
                                        {
                                            for(i = 0; i < singleton.myNotes.size(); i++)
                                            {
                                                Note note = singleton.myNotes.get(i);
                                                if(note.uniqueId.equals(selected_note.uniqueId))
                                                    break;
                                            }
                                            if(i < singleton.myNotes.size())
                                                singleton.myNotes.remove(i);

                                            for(i = 0; i < singleton.mySchedules.size(); i++)
                                            {
                                                Note note = singleton.mySchedules.get(i);
                                                if(note.uniqueId.equals(selected_note.uniqueId))
                                                    break;
                                            }
                                            if(i < singleton.mySchedules.size())
                                                singleton.mySchedules.remove(i);

                                            // Unprocessed notes are re-read so the next POST
                                            // includes the deletion.
                                            singleton.readUnProcessedNoteFromDatabase();
                                        }
                                        else if(type == 2)
                                        {
                                            for(i = 0; i < singleton.spaceNotes.size(); i++)
                                            {
                                                Note note = singleton.spaceNotes.get(i);
                                                if(note.uniqueId.equals(selected_note.uniqueId))
                                                    break;
                                            }
                                            if(i < singleton.spaceNotes.size())
                                                singleton.spaceNotes.remove(i);

                                            for(i = 0; i < singleton.spaceSchedules.size(); i++)
                                            {
                                                Note note = singleton.spaceSchedules.get(i);
                                                if(note.uniqueId.equals(selected_note.uniqueId))
                                                    break;
                                            }
                                            if(i < singleton.spaceSchedules.size())
                                                singleton.spaceSchedules.remove(i);

                                            singleton.readUnProcessedSpaceNoteFromDatabase(space.default_id);
                                        }

                                        // The list is rebuilt at once; personal and space scopes
                                        // then POST so the server learns of the deletion.
                                        makeSelectedNotes();
                                        mAdapter.notifyDataSetChanged();

                                        if(type == 1 || type == 2)
                                            makeConnectionWithHttpType(1);

                                        dialog.cancel();
                                    }
                                });

                                adb.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {

                                        dialog.cancel();
                                    }
                                });
                                Dialog d = adb.create();
                                // A white window background keeps the black message text readable.
                                d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                                d.show();
                            }
                        }
                    }).show();
        }
    }

    /**
     * Opens a note: memo and schedule types go to the edit screen, type 2 to the web browser
     * screen, and any other type opens nothing. canEdit is true only for the signed-in user's own
     * notes; Integer.parseInt throws if userId is not numeric.
     */
    public void makeActivity(Note note) {

        ClassUpApplication singleton = ClassUpApplication.getInstance();
        boolean canEdit = true;
        if(singleton.userId != Integer.parseInt(note.userId))
            canEdit = false;
        String subjectOrMine=null;
        if(note.subjectId != null)
            subjectOrMine=note.subjectId;

        Bundle bundle = new Bundle();
        bundle.putParcelable("note", note);
        bundle.putBoolean("canEdit", canEdit);
        bundle.putString("subjectOrMine", subjectOrMine);

        switch(note.noteType)
        {
            case 0:
            case 1:
            {

                Intent intent = new Intent(ShowAllEventsActivity.this, editContentActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
            case 2:
            {
                Intent intent = new Intent(ShowAllEventsActivity.this, SubWebBrowserActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Preselects the item matching dayCountInNote in {1, 2, 7}; any other value leaves item 0
     * selected. A choice is handled by daySeeListener, which stores the count and reloads.
     */
    public void makeListDialog() {

        int pos = 0;
        int[] days = {1,2,7};
        for(int i = 0; i< days.length; i++)
        {
            if(days[i] == dayCountInNote)
            {
                pos = i;
                break;
            }
        }

        AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
        // Item labels are the day number followed by the singular string for 1 and the plural for
        // 2 and 7, in the same order as the days array.
        final CharSequence[] addList = { ""+1+getString(R.string.DaySee), ""+2+getString(R.string.DaySees), ""+7+getString(R.string.DaySees) };

        aDialog.setSingleChoiceItems(addList, pos, daySeeListener);
        AlertDialog ad = aDialog.create();

        ad.show();
    }

    /**
     * Deletes one S3 object in the background; each task makes its own client from
     * S3ClientProvider with this activity as context.
     */
    class DeleteTask extends AsyncTask<Void, Void, Void> {

        String fileName;

        public DeleteTask(String fileName) {
            this.fileName = fileName;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                AmazonS3Client sS3Clent = new S3ClientProvider().getS3Client(ShowAllEventsActivity.this);
                // The request names the bucket and the object key built by
                // deleteImageWithImageKey; an AmazonClientException is only printed, so a failed
                // delete gives no feedback and is not retried.
                sS3Clent.deleteObject(new DeleteObjectRequest("classup", fileName));
            } catch (AmazonClientException e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
