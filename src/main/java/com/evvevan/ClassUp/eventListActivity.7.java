package com.evvevan.ClassUp;

import app.listeners.LoadingDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates a companion class from this annotation for the activity's
 * permission-annotated methods.
 */
@RuntimePermissions
public class eventListActivity extends AppCompatActivity {
    private BulletinType bulletinType;
    /**
     * Set by span clicks so the next plain click on the note text is ignored once.
     */
    private boolean linkClicked;
    private LoadingDialog mProgress;
    private loadingThread mThread;
    private NoticeConnectionType noticeConnectionType;
    private LinkedList<Note> notices;
    private int recent_code;
    private String server_id;
    /**
     * Image URIs per note unique_id, filled the first time each note with pictures is bound.
     */
    private HashMap<String, LinkedList<Uri>> uriDict;

    /**
     * Binds notices to rows. Each bind fully resets the holder, since holders are reused across
     * notes.
     */
    public class noticeCustomAdapter extends RecyclerView.Adapter<NoticeViewHolder> {

        private LinkedList<Note> notices;

        @Override
        public void onBindViewHolder(NoticeViewHolder holder, int position) {

            final ClassUpApplication singleton = ClassUpApplication.getInstance();

            // Holders are recycled, so every visibility that a previous note may have changed is
            // reset before this note is bound.
            holder.sectionLayout.setVisibility(View.GONE);
            holder.profileLayout.setVisibility(View.VISIBLE);
            holder.moreView.setVisibility(View.GONE);
            holder.emoticonBtn.setVisibility(View.GONE);
            holder.bottomWrapper.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);

            final Note note = notices.get(position);

            holder.profileView.setVisibility(View.GONE);

            String imageSource = null;
            String profile_id = note.profile_id;

            // A note written by the current user shows the user's present profile_id, not the one
            // stored on the note. A profile change therefore shows without reloading. parseInt
            // throws if user_id is not numeric.
            if (Integer.parseInt(note.user_id) == singleton.user_id) {
                profile_id = singleton.profile_id;
            }

            // Profile picture source. A non-Facebook user with profile_id "0" gets the bundled
            // default image. Otherwise the stored profile image is used. A Facebook user who chose
            // their own profile also gets the stored image. Any other Facebook user gets the
            // Facebook picture for profile_id.
            if (note.is_facebook == 0) {
                holder.profileView.setVisibility(View.VISIBLE);
                if ("0".equals(profile_id)) {
                    holder.profileView.setImageURI(Uri.parse("android.resource://com.evvevan.ClassUp/2131231060"));
                } else {
                    imageSource = "https://s3-us-west-2.amazonaws.com/notes-bucket/profileImages/" + note.user_id + "/profile_" + profile_id + ".jpeg";
                }
            } else if (note.is_use_own_profile == 1) {
                holder.profileView.setVisibility(View.VISIBLE);
                imageSource = "https://s3-us-west-2.amazonaws.com/notes-bucket/profileImages/" + note.user_id + "/profile_" + profile_id + ".jpeg";
            } else {
                holder.profileView.setVisibility(View.VISIBLE);
                imageSource = "http://graph.facebook.com/" + profile_id + "/picture?type=normal";
            }

            // imageSource stays null only in the default-image case, where the image is already
            // set above.
            if (holder.profileView.getVisibility() == View.VISIBLE && imageSource != null) {
                Uri uri = Uri.parse(imageSource);
                holder.profileView.setImageURI(uri);
            }
            // server_timestamp must be a decimal string of milliseconds since the epoch.
            // Long.parseLong throws on anything else.
            Date date = new Date(Long.parseLong(note.server_timestamp));
            String date_str = ClassUpUtil.dateLocalization(eventListActivity.this, date, 2, 3);
            holder.nameText.setText(note.user_name);
            holder.dateText.setText(date_str);
            final Note currentNote = note;
            // The Edit/Delete menu is offered only on the current user's own notes. The ids are
            // compared as strings.
            if (Integer.toString(singleton.user_id).equals(note.user_id)) {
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
                                            // The editor opens in edit mode only when the current
                                            // user's id, as a string, equals the note's user_id.
                                            // Otherwise it is read-only.
                                            if (!("" + singleton.user_id).equals(currentNote.user_id)) {
                                                isEdit = false;
                                            }

                                            String[] all_path = ClassUpUtil.getAllPathFromNote(currentNote, 1);

                                            Intent intent = new Intent(eventListActivity.this, EditNoteActivity.class);
                                            intent.putExtra("note", currentNote);
                                            intent.putExtra("edit", isEdit);
                                            intent.putExtra("bulletinType", bulletinType);
                                            intent.putExtra("all_path", all_path);
                                            // The request code is kept in recent_code as well as
                                            // passed to startActivityForResult.
                                            recent_code = 8888;
                                            startActivityForResult(intent, recent_code);
                                            break;
                                        }
                                        case 1: {
                                            // The connection type and progress dialog are set
                                            // before mThread starts, so they are in place for the
                                            // whole request. The body is form-encoded from
                                            // unique_id and server_id.
                                            noticeConnectionType = NoticeConnectionType.NoticeDeleteType;
                                            mProgress = LoadingDialog.showLoadingDialog(eventListActivity.this, null, true, null);

                                            String addr = "https://www.app-server.example/subjects/delete_notice";
                                            String param = "notice[unique_id]=" + currentNote.unique_id + "&notice[subject_id]=" + server_id;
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

            // Type markers are never shown in this list.
            holder.typeView.setVisibility(View.GONE);
            holder.typeImage.setVisibility(View.GONE);

            holder.profileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();

                    // parseInt throws if the note's user_id is not numeric.
                    bundle.putInt("user_id", Integer.parseInt(currentNote.user_id));
                    bundle.putString("profile_id", currentNote.profile_id);
                    bundle.putString("userName", currentNote.user_name);
                    bundle.putInt("isFacebook", currentNote.is_facebook);

                    Intent intent = new Intent(eventListActivity.this, userProfileActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });

            /********** Schedule Setting **********/
            if (note.note_type == 0) {
                holder.scheduleText.setVisibility(View.GONE);
            } else {
                // Any note_type other than 0 must be a NoticeScheduleNote, or this cast throws. It
                // sits outside the catch below.
                NoticeScheduleNote scheduleNote = (NoticeScheduleNote) note;
                holder.scheduleText.setVisibility(View.VISIBLE);
                String schedule_str = scheduleNote.schedule_str;
                // The formatted schedule is cached on the note, so it is built only on the first
                // bind of that note.
                if (schedule_str == null) {
                    String start_schedule_date_str, end_schedule_date_str;
                    // All-day notes show a single date when start and end format alike, otherwise
                    // a range, with the all-day label in both cases.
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
                        // When start and end fall on the same formatted date, the date is shown
                        // once followed by a time range in format 0. Otherwise both ends are shown
                        // in format 1.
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
                holder.scheduleText.setText(schedule_str);
            }

            /********** note Setting **********/

            final LinkEllipseTextView letv = holder.content;

            // The content is hidden until its text has been set by one of the two branches below.
            holder.content.setVisibility(View.INVISIBLE);

            // A cached spannable for this note is applied at once and shown straight away.
            if (singleton.subjectNoteClickableTexts.get(note.unique_id) != null) {
                holder.content.setmIsSubject(true);
                holder.content.setTag(currentNote.unique_id);
                holder.content.setSpannableText(singleton.subjectNoteClickableTexts.get(note.unique_id));
                holder.content.setVisibility(View.VISIBLE);
            } else {
                // With no cached spannable, setText is posted. It then runs later on the main
                // thread, after this bind returns. Until then the view stays INVISIBLE, which
                // keeps its layout space so the row does not jump.
                holder.content.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("eventListActivity","not exist in list");
                        letv.setmIsSubject(true);
                        letv.setTag(currentNote.unique_id);
                        letv.setText(((Note) currentNote).content);
                        letv.setVisibility(View.VISIBLE);
                    }
                });
            }

            // A transparent highlight stops the tapped span from flashing a colored background.
            holder.content.setHighlightColor(Color.TRANSPARENT);
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Link, tag and "more" clicks set linkClicked before this handler runs for the
                    // same touch. The flag makes this click be swallowed once, so tapping a span
                    // does not also open the editor. The flag is cleared here, so only one click
                    // is skipped.
                    if (linkClicked) {
                        linkClicked = false;
                    } else {

                        ClassUpApplication singleton = ClassUpApplication.getInstance();

                        boolean isEdit = true;
                        if (!("" + singleton.user_id).equals(currentNote.user_id)) {
                            isEdit = false;
                        }

                        String[] all_path = ClassUpUtil.getAllPathFromNote(currentNote, 1);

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

                    String[] all_path = ClassUpUtil.getAllPathFromNote(currentNote, 1);

                    linkClicked = true;

                    ClassUpApplication singleton = ClassUpApplication.getInstance();

                    Intent intent = new Intent(eventListActivity.this, EditNoteActivity.class);
                    intent.putExtra("note", currentNote);
                    // Editability here is taken from the stored preference "user_id", defaulting
                    // to 0, not from singleton.user_id as in the other two editor paths.
                    if (currentNote.user_id.equals(Integer.toString(singleton.pref.getInt("user_id", 0)))) {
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
                    if (!clickedString.contains("http://")) {
                        clickedString_new = "http://" + clickedString;
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(clickedString_new)));

                }
            });
            holder.content.setOnTextTagClickListener(new TextTagClickListener() {

                public void onTextTagClick(View view, String clickedString) {

                    linkClicked = true;

                    // Splitting on '#' gives "#exam" -> ["", "exam"], so tag[1] is used. Text with
                    // no '#' yields one element, tag[0]. "a#b#c" has three parts and falls back to
                    // tag[0], "a".
                    String[] tag = clickedString.split("\\#");
                    Intent GoSearch = new Intent(eventListActivity.this, SearchNoteActivity.class);
                    if (tag.length == 2) {
                        GoSearch.putExtra("tag", tag[1]);
                    } else {
                        GoSearch.putExtra("tag", tag[0]);
                    }
                    startActivity(GoSearch);

                }
            });

            // LinkMovementMethod is installed only when links are clickable and no
            // LinkMovementMethod is set yet. Rebinding a recycled view therefore keeps the
            // existing instance.
            MovementMethod m = holder.content.getMovementMethod();
            if ((m == null) || !(m instanceof LinkMovementMethod)) {
                if (holder.content.getLinksClickable()) {
                    holder.content.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

            /********** Image Setting **********/

            int noteWidth = singleton.noteWidthPixel;


            // The image block is a square band, noteWidth tall, with 12*pixelRate above and below.
            // With pixelRate 3 that is 36 px each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, noteWidth);
            params.setMargins(0, (int) (12 * singleton.pixelRate), 0, (int) (12 * singleton.pixelRate));
            if (note.pic_cnt > 0) {

                holder.imageRootContainer.setVisibility(View.VISIBLE);
                holder.imageRootContainer.setLayoutParams(params);
            } else {
                holder.imageRootContainer.setVisibility(View.GONE);
            }


            // Everything from here to the end of the bind runs inside a catch-all. An exception
            // leaves the remaining steps of this bind undone without any error shown.
            try {
                // All five image views are cleared first. A recycled holder would otherwise keep
                // showing the previous note's pictures in slots this note does not use.
                holder.noteImage1.setImageURI((Uri) null);
                holder.noteImage2.setImageURI((Uri) null);
                holder.noteImage3.setImageURI((Uri) null);
                holder.noteImage4.setImageURI((Uri) null);
                holder.noteImage5.setImageURI((Uri) null);
                if (note.pic_cnt > 0) {

                    File upload_file = new File(singleton.subject_notice_dir + note.image_key + "/");
                    File failed_file = new File(singleton.failed_subject_notice_dir + note.image_key + "/");

                    File[] ufs = null;
                    File[] ffs = null;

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
                        url = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.image_key + "/" + note.image_key + "_noticeImage.jpeg";
                        url2 = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.image_key + "/" + note.image_key + "_noticeImage_2.jpeg";
                        url3 = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.image_key + "/" + note.image_key + "_noticeImage_3.jpeg";
                        url4 = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.image_key + "/" + note.image_key + "_noticeImage_4.jpeg";
                        url5 = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.image_key + "/" + note.image_key + "_noticeImage_5.jpeg";
                    } else if (ufs == null || ufs.length == 0) {
                        if (ffs == null || ffs.length == 0) {
                            isNeedDownload = true;
                            Log.d("eventListActivity", "here download");
                            url = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.image_key + "/" + note.image_key + "_noticeImage.jpeg";
                            url2 = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.image_key + "/" + note.image_key + "_noticeImage_2.jpeg";
                            url3 = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.image_key + "/" + note.image_key + "_noticeImage_3.jpeg";
                            url4 = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.image_key + "/" + note.image_key + "_noticeImage_4.jpeg";
                            url5 = "https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/" + note.image_key + "/" + note.image_key + "_noticeImage_5.jpeg";
                        } else {
                            Log.d("eventListActivity", "here failedpath");
                            url = "file://" + singleton.failed_subject_notice_dir + note.image_key + "/" + note.image_key + "_noticeImage.jpeg";
                            url2 = "file://" + singleton.failed_subject_notice_dir + note.image_key + "/" + note.image_key + "_noticeImage_2.jpeg";
                            url3 = "file://" + singleton.failed_subject_notice_dir + note.image_key + "/" + note.image_key + "_noticeImage_3.jpeg";
                            url4 = "file://" + singleton.failed_subject_notice_dir + note.image_key + "/" + note.image_key + "_noticeImage_4.jpeg";
                            url5 = "file://" + singleton.failed_subject_notice_dir + note.image_key + "/" + note.image_key + "_noticeImage_5.jpeg";
                        }
                    } else {
                        Log.d("eventListActivity", "here uploadedPath");
                        url = "file://" + singleton.subject_notice_dir + note.image_key + "/" + note.image_key + "_noticeImage.jpeg";
                        url2 = "file://" + singleton.subject_notice_dir + note.image_key + "/" + note.image_key + "_noticeImage_2.jpeg";
                        url3 = "file://" + singleton.subject_notice_dir + note.image_key + "/" + note.image_key + "_noticeImage_3.jpeg";
                        url4 = "file://" + singleton.subject_notice_dir + note.image_key + "/" + note.image_key + "_noticeImage_4.jpeg";
                        url5 = "file://" + singleton.subject_notice_dir + note.image_key + "/" + note.image_key + "_noticeImage_5.jpeg";
                    }

                    // Holds one URI per picture, in order, capped at five by the checks below. For
                    // pic_cnt 3 it holds url, url2 and url3.
                    LinkedList<Uri> uriDatas = new LinkedList<>();
                    uriDatas.add(Uri.parse(url));
                    if (note.pic_cnt > 1) {
                        uriDatas.add(Uri.parse(url2));
                    }
                    if (note.pic_cnt > 2) {
                        uriDatas.add(Uri.parse(url3));
                    }
                    if (note.pic_cnt > 3) {
                        uriDatas.add(Uri.parse(url4));
                    }
                    if (note.pic_cnt > 4) {
                        uriDatas.add(Uri.parse(url5));
                    }

                    // Only the first list seen for a note is kept. Later binds of the same
                    // unique_id do not replace it, even if the source has since changed from
                    // download to a local file. The same unique_id is set as the tag on every
                    // image view below.
                    if (uriDict.get(note.unique_id) == null) {
                        uriDict.put(note.unique_id, uriDatas);
                    }

                    // Only counts 1 to 5 have a layout. Any other value leaves the layout params
                    // from the previous bind of this holder.
                    switch (note.pic_cnt) {
                        case 1: {
                            holder.imageSubBottomContainer.setVisibility(View.GONE);

                            LinearLayout.LayoutParams icp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            icp.setMargins(0, 0, 0, 0);
                            holder.imageSubTopContainer.setLayoutParams(icp);

                            LinearLayout.LayoutParams nip = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip.setMargins(0, 0, 0, 0);
                            holder.noteImage1.setLayoutParams(nip);



                            if (isNeedDownload) {
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url, note.image_key, 1, 1, holder.noteImage1);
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

                            // Two side-by-side halves with a 4*pixelRate gap. With noteWidth 1000
                            // and pixelRate 3, the gap is 12 and each image is (1000 - 12) / 2 =
                            // 494 px wide and 1000 px tall.
                            LinearLayout.LayoutParams nip = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.pixelRate)) / 2, noteWidth);
                            nip.setMargins(0, 0, (int) (4 * singleton.pixelRate), 0);

                            // setMargins sets only a right margin. From API 17 the end margin is
                            // also set so the gap stays between the images in right-to-left
                            // layouts.
                            if (Build.VERSION.SDK_INT >= 17) {
                                nip.setMarginEnd((int) (4 * singleton.pixelRate));

                            }
                            holder.noteImage1.setLayoutParams(nip);

                            LinearLayout.LayoutParams nip2 = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.pixelRate)) / 2, noteWidth);
                            nip2.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(nip2);



                            if (isNeedDownload) {
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url, note.image_key, 1, 1, holder.noteImage1);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url2, note.image_key, 1, 2, holder.noteImage2);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(url));
                                holder.noteImage2.setImageURI(Uri.parse(url2));
                            }
                            break;
                        }
                        // Three pictures use a full-width top row for noteImage1 and a bottom row
                        // for noteImage3 and noteImage4. noteImage2 is not used here, so url2 goes
                        // to noteImage3 and url3 to noteImage4.
                        case 3: {
                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);

                            // Each row is half of the square, less the gap. With noteWidth 1000
                            // and pixelRate 3, each row is 494 px, and the top row has a 12 px
                            // bottom margin.
                            LinearLayout.LayoutParams icp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (noteWidth - (int) (4 * singleton.pixelRate)) / 2);
                            icp.setMargins(0, 0, 0, (int) (4 * singleton.pixelRate));
                            holder.imageSubTopContainer.setLayoutParams(icp);

                            LinearLayout.LayoutParams icp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (noteWidth - (int) (4 * singleton.pixelRate)) / 2);
                            icp2.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(icp2);

                            LinearLayout.LayoutParams nip = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip.setMargins(0, 0, 0, 0);
                            holder.noteImage1.setLayoutParams(nip);

                            LinearLayout.LayoutParams nip2 = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.pixelRate)) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip2.setMargins(0, 0, (int) (4 * singleton.pixelRate), 0);
                            if (Build.VERSION.SDK_INT >= 17) {
                                nip2.setMarginEnd((int) (4 * singleton.pixelRate));
                            }
                            holder.noteImage3.setLayoutParams(nip2);

                            LinearLayout.LayoutParams nip3 = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.pixelRate)) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip3.setMargins(0, 0, 0, 0);
                            holder.noteImage4.setLayoutParams(nip3);



                            if (isNeedDownload) {
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url, note.image_key, 1, 1, holder.noteImage1);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url2, note.image_key, 1, 2, holder.noteImage3);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url3, note.image_key, 1, 3, holder.noteImage4);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(url));
                                holder.noteImage3.setImageURI(Uri.parse(url2));
                                holder.noteImage4.setImageURI(Uri.parse(url3));
                            }

                            break;
                        }
                        case 4: {
                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);

                            LinearLayout.LayoutParams icp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (noteWidth - (int) (4 * singleton.pixelRate)) / 2);
                            icp.setMargins(0, 0, 0, (int) (4 * singleton.pixelRate));
                            holder.imageSubTopContainer.setLayoutParams(icp);

                            LinearLayout.LayoutParams icp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (noteWidth - (int) (4 * singleton.pixelRate)) / 2);
                            icp2.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(icp2);

                            LinearLayout.LayoutParams nip = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.pixelRate)) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip.setMargins(0, 0, (int) (4 * singleton.pixelRate), 0);
                            if (Build.VERSION.SDK_INT >= 17) {
                                nip.setMarginEnd((int) (4 * singleton.pixelRate));
                            }
                            holder.noteImage1.setLayoutParams(nip);

                            LinearLayout.LayoutParams nip2 = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.pixelRate)) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip2.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(nip2);

                            LinearLayout.LayoutParams nip3 = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.pixelRate)) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip3.setMargins(0, 0, (int) (4 * singleton.pixelRate), 0);
                            if (Build.VERSION.SDK_INT >= 17) {
                                nip3.setMarginEnd((int) (4 * singleton.pixelRate));
                            }
                            holder.noteImage3.setLayoutParams(nip3);

                            LinearLayout.LayoutParams nip4 = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.pixelRate)) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip4.setMargins(0, 0, 0, 0);
                            holder.noteImage4.setLayoutParams(nip4);



                            if (isNeedDownload) {
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url, note.image_key, 1, 1, holder.noteImage1);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url2, note.image_key, 1, 2, holder.noteImage2);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url3, note.image_key, 1, 3, holder.noteImage3);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url4, note.image_key, 1, 4, holder.noteImage4);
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

                            LinearLayout.LayoutParams icp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (noteWidth - (int) (4 * singleton.pixelRate)) / 2);
                            icp.setMargins(0, 0, 0, (int) (4 * singleton.pixelRate));
                            holder.imageSubTopContainer.setLayoutParams(icp);

                            LinearLayout.LayoutParams icp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (noteWidth - (int) (4 * singleton.pixelRate)) / 2);
                            icp2.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(icp2);

                            LinearLayout.LayoutParams nip = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.pixelRate)) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip.setMargins(0, 0, (int) (4 * singleton.pixelRate), 0);
                            if (Build.VERSION.SDK_INT >= 17) {
                                nip.setMarginEnd((int) (4 * singleton.pixelRate));
                            }
                            holder.noteImage1.setLayoutParams(nip);

                            LinearLayout.LayoutParams nip2 = new LinearLayout.LayoutParams((noteWidth - (int) (4 * singleton.pixelRate)) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip2.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(nip2);

                            // The bottom row holds three images with two 4*pixelRate gaps. With
                            // noteWidth 1000 and pixelRate 3, each is (1000 - 24) / 3 = 325 px.
                            LinearLayout.LayoutParams nip3 = new LinearLayout.LayoutParams((noteWidth - (int) (8 * singleton.pixelRate)) / 3, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip3.setMargins(0, 0, (int) (4 * singleton.pixelRate), 0);
                            if (Build.VERSION.SDK_INT >= 17) {
                                nip3.setMarginEnd((int) (4 * singleton.pixelRate));
                            }
                            holder.noteImage3.setLayoutParams(nip3);

                            LinearLayout.LayoutParams nip4 = new LinearLayout.LayoutParams((noteWidth - (int) (8 * singleton.pixelRate)) / 3, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip4.setMargins(0, 0, (int) (4 * singleton.pixelRate), 0);
                            if (Build.VERSION.SDK_INT >= 17) {
                                nip4.setMarginEnd((int) (4 * singleton.pixelRate));
                            }
                            holder.noteImage4.setLayoutParams(nip4);

                            LinearLayout.LayoutParams nip5 = new LinearLayout.LayoutParams((noteWidth - (int) (8 * singleton.pixelRate)) / 3, LinearLayout.LayoutParams.MATCH_PARENT);
                            nip5.setMargins(0, 0, 0, 0);
                            holder.noteImage5.setLayoutParams(nip5);



                            if (isNeedDownload) {
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url, note.image_key, 1, 1, holder.noteImage1);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url2, note.image_key, 1, 2, holder.noteImage2);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url3, note.image_key, 1, 3, holder.noteImage3);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url4, note.image_key, 1, 4, holder.noteImage4);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url5, note.image_key, 1, 5, holder.noteImage5);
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
                    holder.noteImage1.setTag(note.unique_id);
                    holder.noteImage2.setTag(note.unique_id);
                    holder.noteImage3.setTag(note.unique_id);
                    holder.noteImage4.setTag(note.unique_id);
                    holder.noteImage5.setTag(note.unique_id);

                    holder.noteImage1.setOnClickListener(noteImagePressed);
                    holder.noteImage2.setOnClickListener(noteImagePressed);
                    holder.noteImage3.setOnClickListener(noteImagePressed);
                    holder.noteImage4.setOnClickListener(noteImagePressed);
                    holder.noteImage5.setOnClickListener(noteImagePressed);
                } else {
                    // Notes without pictures get a 12*pixelRate margin on every side of the bottom
                    // bar. From API 17 the start and end margins are set too, for right-to-left
                    // layouts.
                    RelativeLayout.LayoutParams bwp = (RelativeLayout.LayoutParams)holder.bottomWrapper.getLayoutParams();
                    bwp.setMargins((int)(12 * singleton.pixelRate),(int)(12 * singleton.pixelRate),(int)(12 * singleton.pixelRate),(int)(12 * singleton.pixelRate));
                    if(Build.VERSION.SDK_INT >= 17){
                        bwp.setMarginStart((int)(12 * singleton.pixelRate));
                        bwp.setMarginEnd((int)(12 * singleton.pixelRate));
                    }
                    holder.bottomWrapper.setLayoutParams(bwp);
                }

                // Every note in this list must be a NoticeNote, or these casts throw. Zero
                // comments shows an invitation, one uses the singular word, and more use the
                // plural. For Arabic the number follows the word.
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
                        Intent CommentsActivity = new Intent(eventListActivity.this, NoticeCommentsActivity.class);
                        CommentsActivity.putExtra("subject_id", currentNote.subject_id);
                        CommentsActivity.putExtra("subject_notice_id", currentNote.unique_id);
                        startActivity(CommentsActivity);

                    }
                });

                // Copies this notice into the current user's own notes, including its pictures,
                // and scrolls to the copy.
                holder.copyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ClassUpApplication singleton = ClassUpApplication.getInstance();

                        String device_timestamp = ClassUpUtil.getTimestamp();

                        // The copy gets a fresh id of user_id + "_" + device timestamp. The same
                        // value is its image_key, so its pictures live under a new directory and
                        // never overwrite the source note's.
                        String unique_id = singleton.user_id + "_" + device_timestamp;
                        String subject_content = ((Note)currentNote).content;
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

                        subject_id = currentNote.subject_id;
                        content = ((Note)currentNote).content;
                        image_key = unique_id;
                        pic_cnt = currentNote.pic_cnt;

                        AlertType alertType = AlertType.NoneAlertType;

                        String bucket = null;
                        String name = null;
                        String intermediatePath = null;
                        String failedIntermediatePath = null;
                        File intermediateFile = null;
                        File failedIntermediateFile = null;
                        if (pic_cnt != 0) {

                            // The loop runs pic_cnt times. With no pictures, no directories are
                            // created and nothing is copied.
                            for (int i = 0; i < pic_cnt; i++) {

                                bucket = "newNoteImages/subjectNotices";
                                name = "noticeImage";

                                // Both the note directory and the failed directory for the new key
                                // are created before any file is written. Every copied picture is
                                // written under the failed directory.
                                intermediatePath = singleton.my_note_dir + image_key + "/";
                                intermediateFile = new File(intermediatePath);
                                if (!intermediateFile.exists()) {
                                    intermediateFile.mkdirs();
                                }

                                failedIntermediatePath = singleton.failed_my_note_dir + image_key + "/";
                                failedIntermediateFile = new File(failedIntermediatePath);
                                if (!failedIntermediateFile.exists()) {
                                    failedIntermediateFile.mkdirs();
                                }

                                String imageUrl = null;
                                String imageUrl2 = null;
                                String dstPath = null;

                                // The first picture has no index suffix, and later ones end in _2
                                // to _5, matching the names used when displaying. The copy is
                                // renamed from _noticeImage to _noteImage.
                                if (i == 0) {
                                    imageUrl = "https://s3-us-west-2.amazonaws.com/notes-bucket/" + bucket + "/" + currentNote.image_key + "/" + currentNote.image_key + "_" + name + ".jpeg";
                                    imageUrl2 = "file://" + singleton.subject_notice_dir + currentNote.image_key + "/" + currentNote.image_key + "_noticeImage" + ".jpeg";
                                    dstPath = singleton.failed_my_note_dir + image_key + "/" + image_key + "_noteImage.jpeg";
                                } else {
                                    imageUrl = "https://s3-us-west-2.amazonaws.com/notes-bucket/" + bucket + "/" + currentNote.image_key + "/" + currentNote.image_key + "_" + name + "_" + (i + 1) + ".jpeg";
                                    imageUrl2 = "file://" + singleton.subject_notice_dir + currentNote.image_key + "/" + currentNote.image_key + "_noticeImage_" + (i + 1) + ".jpeg";
                                    dstPath = singleton.failed_my_note_dir + image_key + "/" + image_key + "_noteImage_" + (i + 1) + ".jpeg";
                                }

                                // Copy from the remote image cache, then from the local image cache, else download
                                ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(imageUrl));
                                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, this);
                                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                                if (resource != null) {
                                    // The main file cache returns file-backed resources, so the
                                    // cast yields the cached file to copy.
                                    File file = ((FileBinaryResource) resource).getFile();
                                    if (file != null) {
                                        Log.d("eventListActivity", "not null");
                                        ClassUpUtil.copyImageFiles(file.getAbsolutePath(),dstPath);
                                        // The upload data is rebuilt and uploads are started after
                                        // each picture is placed, not once per copy.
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
                                        // The download completes asynchronously. The copied note
                                        // below is saved and shown before this file is written.
                                        ImageOverlayView tempView = new ImageOverlayView(eventListActivity.this);
                                        ImageOverlayView.ImageGetter getter = tempView.getImageGetter(eventListActivity.this, imageUrl, 0);
                                        getter.setDownloadImageListener(new ImageOverlayView.DownloadImageListener() {
                                            @Override
                                            public void finishDownloadImage(Bitmap bitmap) {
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
                                                // quality 100, replacing any file already at that
                                                // path.
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                                try {
                                                    out.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                UploadImageProcess.makeFailedDatas();
                                                UploadImageProcess.uploadDatas(eventListActivity.this);
                                            }
                                        });
                                        getter.get();
                                    }
                                }
                            }
                        }

                        // The copy records the current user's Facebook state, not the source
                        // author's.
                        if (singleton.isFacebook) {
                            isFacebook = 1;
                        }

                        // Memo copies sort by the copy time. Schedule copies sort by their start
                        // time and keep the source's start, end and all-day values.
                        String sort_timestamp = device_timestamp;
                        Note copyNote;
                        if (currentNote.note_type == 1) {
                            note_type = 1;
                            NoticeScheduleNote sNoticeNote = (NoticeScheduleNote) (currentNote);
                            start_schedule_timestamp = sNoticeNote.start_schedule_timestamp;
                            end_schedule_timestamp = sNoticeNote.end_schedule_timestamp;
                            is_all_day = sNoticeNote.is_all_day;
                            sort_timestamp = sNoticeNote.start_schedule_timestamp;
                            copyNote = new ScheduleNote(unique_id, unique_id,
                                    null, device_timestamp, device_timestamp, start_schedule_timestamp,
                                    subject_id, "" + singleton.user_id, singleton.name, singleton.profile_id, isFacebook, singleton.isUseOwnProfile,
                                    0, 0, 0, note_type, 1,
                                    content, start_schedule_timestamp, end_schedule_timestamp, start_schedule_timestamp, end_schedule_timestamp,
                                    null, is_all_day, repeat_type.getValue(), repeat_timestamp, image_key, pic_cnt, subject_content, alertType.getValue());
                        } else {
                            note_type = 0;
                            copyNote = new MemoNote(unique_id, unique_id,
                                    null, device_timestamp, device_timestamp, device_timestamp,
                                    subject_id, "" + singleton.user_id, singleton.name, singleton.profile_id, isFacebook, singleton.isUseOwnProfile,
                                    0, 0, 0, note_type, 1,
                                    content, image_key, pic_cnt, subject_content);
                        }

                        // Schedule copies are stored through saveRangeDate with a clone, so later
                        // changes to copyNote do not reach the stored object. Memo copies go
                        // straight to the database.
                        if (currentNote.note_type == 1) {
                            try {
                                ScheduleNote sNote = (ScheduleNote) copyNote;
                                ClassUpUtil.saveRangeDate(eventListActivity.this, sNote.start_schedule_timestamp, sNote.end_schedule_timestamp, (Note) sNote.clone(), ClassUpUtil.getTimestamp(), 1);
                                if (sNote.repeat_type != RepeatType.NoneRepeatType.getValue()) {
                                    ClassUpUtil.saveRepeatDataWithNote((Note) sNote.clone());
                                }
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }

                        } else {
                            classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(eventListActivity.this);
                            ArrayList<CharSequence> lists = new ArrayList<>();

                            // createData takes the values in a fixed column order for code 12.
                            // Insert, remove or reorder entries only together with the receiving
                            // side.
                            lists.add(unique_id);
                            lists.add(unique_id);
                            lists.add(null);
                            lists.add(device_timestamp);
                            lists.add(device_timestamp);
                            lists.add(subject_id);

                            lists.add("" + singleton.user_id);
                            lists.add(singleton.name);
                            lists.add(singleton.profile_id);
                            lists.add("" + isFacebook);
                            lists.add("" + singleton.isUseOwnProfile);

                            lists.add(content);
                            lists.add(start_schedule_timestamp);
                            lists.add(end_schedule_timestamp);
                            lists.add(start_schedule_timestamp);
                            lists.add(end_schedule_timestamp);
                            lists.add(null);
                            lists.add("" + is_all_day);
                            lists.add("" + repeat_type.getValue());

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
                            // In this branch note_type is always 0, so the sort value is
                            // sort_timestamp, the copy time.
                            if (note_type == 1) {
                                lists.add(start_schedule_timestamp);
                            } else {
                                lists.add(sort_timestamp);
                            }

                            lists.add("" + alertType.getValue());

                            dbAdapter.createData(lists, 12);

                        }

                        if (repeat_type != RepeatType.NoneRepeatType) {
                            try {
                                ClassUpUtil.saveRepeatDataWithNote((Note) copyNote.clone());
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }

                        // The copy is queued as unprocessed. Schedule copies reload the subject's
                        // notes from the database before scrolling, and only non-repeating ones
                        // are scrolled to.
                        singleton.unProcessedAllNotes.add(copyNote);
                        if (note_type == 1) {
                            ClassUpDbUtil.readSubjectNoteFromDatabase(eventListActivity.this, server_id, ClassUpUtil.getTimestamp(), 1);
                            if (repeat_type.getValue() == 0) {
                                findPositionToScrollWithNote(copyNote);
                            }
                        } else {
                            findPositionToScrollWithNote(copyNote);
                        }
                        // The success toast is shown once the note is stored, even while picture
                        // downloads are still pending.
                        Toast.makeText(eventListActivity.this, getString(R.string.Progress_CopySucceed), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
            }

        }

    }
}
