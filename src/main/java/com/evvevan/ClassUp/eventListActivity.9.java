package com.evvevan.ClassUp;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class eventListActivity extends AppCompatActivity {

    private BulletinType bulletinType;
    /**
     * uriDict maps a note's unique_id to its image Uris.
     */
    private HashMap<String, LinkedList<Uri>> uriDict;
    // true 면, 일반적인 메모 터치 없이 어떠한 링크를 클릭해서 지금 Activity가 보이는 상태.
    private boolean linkClicked;

    private eventCustomAdapter mAdapter;
    /**
     * recent_code holds the request code of the last activity started for a result.
     */
    private int recent_code;
    /**
     * Click handlers map a section to its key through sorted_arr, while binding uses sorted_keys.
     * Both must hold the same keys in the same order, or a tap opens a different note from the one
     * shown.
     */
    private LinkedList<String> sorted_arr;

    // 메모를 보여주는 UI 부분.
    public class eventCustomAdapter extends SectionedRecyclerViewAdapter<ViewHolder> {

        /**
         * sorted_keys maps a section index to a key in selectedClassAllNotes. Each section's row
         * count must not exceed that key's list size, because binding indexes the list without a
         * bounds check.
         */
        LinkedList<String> sorted_keys;

        @Override
        public void onBindViewHolder(ViewHolder holder, final int section, final int relativePosition, final int absolutePosition) {

            final ClassUpApplication singleton = ClassUpApplication.getInstance();

            // layout 초기화 부분.
            holder.profileLayout.setVisibility(View.GONE);
            holder.noteLayout.setVisibility(View.VISIBLE);
            holder.sectionLayout.setVisibility(View.GONE);

            // 최종적으로 표시할 내용 : 시간, 내용, 이미지, 이모티콘
            // 시간부분 부터 표시
            final String key = sorted_keys.get(section);
            // Precondition: the key is present and its list is longer than relativePosition.
            // Otherwise this throws outside the try below.
            final LinkedList<Note> values = singleton.selectedClassAllNotes.get(key);
            final Note note = values.get(relativePosition);

            // note_type 0 is a plain note. Any other type is cast to ScheduleNote, so every
            // non-zero type must be a ScheduleNote instance.
            if (note.note_type == 0) {
                holder.scheduleText.setVisibility(View.GONE);
            } else {
                final ScheduleNote scheduleNote = (ScheduleNote) note;

                // A null or empty end timestamp marks an "always" note. It shows no date and later
                // gets the always-today icon.
                if (scheduleNote.end_schedule_timestamp == null || scheduleNote.end_schedule_timestamp.length() == 0){
                    holder.scheduleText.setVisibility(View.GONE);
                } else {
                    holder.scheduleText.setVisibility(View.VISIBLE);
                    String start_schedule_date_str = ClassUpUtil.getScheduleDateToString(eventListActivity.this, scheduleNote.start_schedule_timestamp, 0);
                    // The all-day flag takes priority over the start/end comparison. Equal start
                    // and end timestamps show a single date. Otherwise the text is "start - end".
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
            final LinkEllipseTextView letv = holder.content;
            // The holder may be recycled, so the text is hidden until the new content is set.
            // INVISIBLE keeps its space in the layout.
            holder.content.setVisibility(View.INVISIBLE);
            // A cached clickable spannable for this unique_id is reused directly. Otherwise plain
            // content is set in a Runnable posted to the view, which runs later on the UI thread.
            if (singleton.subjectNoteClickableTexts.get(note.unique_id) != null) {
                // List 에 이미 존재
                Log.d("eventListActivity", "exist in list");
                holder.content.setmIsSubject(true);
                holder.content.setTag(n.unique_id);
                Log.d("TAG", "eventListActivity : " + singleton.subjectNoteClickableTexts.get(note.unique_id));
                holder.content.setSpannableText(singleton.subjectNoteClickableTexts.get(note.unique_id));
                holder.content.setVisibility(View.VISIBLE);
            } else {

                holder.content.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("eventListActivity", "not exist in list");
                        letv.setmIsSubject(true);
                        letv.setTag(n.unique_id);
                        letv.setText(((Note)n).content);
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

                    // A tap on a link, tag or "more" span sets linkClicked before this whole-view
                    // click arrives. That click is then swallowed once and the flag cleared, so a
                    // link tap does not also open the editor.
                    if (!linkClicked) {

                        ClassUpApplication  singleton = ClassUpApplication.getInstance();

                        // section and relativePosition were captured at bind time. If the lists
                        // have since shrunk, the empty branches make the tap do nothing.
                        if (sorted_arr.size() == 0) {

                        } else if (sorted_arr.size() <= section) {

                        } else {
                            String str = sorted_arr.get(section);
                            final LinkedList<Note> vs = singleton.selectedClassAllNotes.get(str);

                            if (vs.size() <= relativePosition) {

                            } else if (vs.size() <= relativePosition) {

                            } else {
                                Note note = vs.get(relativePosition);
                                // When unique_id differs from local_id, the editor gets the note
                                // re-read from the database by unique_id. Otherwise it gets the
                                // in-memory instance.
                                if (!note.unique_id.equals(note.local_id)){
                                    note = ClassUpDbUtil.readAllNoteFromDatabaseWithUniqueId(eventListActivity.this, note.unique_id);
                                }
                                Log.d("TAG", "note unique_id : " + note.unique_id + ", local_id : " + note.local_id);
                                String[] all_path = ClassUpUtil.getAllPathFromNote(note, 0);
                                Log.d("eventListActivity", "all_path : " + all_path);
                                Intent intent = new Intent(eventListActivity.this, EditNoteActivity.class);
                                intent.putExtra("note", note);
                                intent.putExtra("edit", true);
                                intent.putExtra("all_path", all_path);
                                intent.putExtra("bulletinType", bulletinType);
                                // The request code is kept in recent_code before launching, so the
                                // result can be matched to this launch.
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
            holder.content.setOnTextMoreClickListener(new TextMoreClickListener() {
                @Override
                public void onTextMoreClick(View textView, String clickedString) {
                    // Setting the flag makes the view click that follows this span click get
                    // ignored. The handler then opens the same editor as a whole-text tap.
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
                            if (!note.unique_id.equals(note.local_id)){
                                note = ClassUpDbUtil.readAllNoteFromDatabaseWithUniqueId(eventListActivity.this, note.unique_id);
                            }
                            String[] all_path = ClassUpUtil.getAllPathFromNote(note, 0);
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
                    // Examples of the split: "#math" gives ["", "math"], so "math" is used. "math"
                    // gives ["math"], so tags[0] is used. "a#b#c" has three parts, so "a" is used.
                    String[] tags = clickedString.split("\\#");

                    Intent intent = new Intent(eventListActivity.this, SearchNoteActivity.class);
                    if (tags.length == 2) {
                        intent.putExtra("tag", tags[1]);
                    } else {
                        intent.putExtra("tag", tags[0]);
                    }

                    startActivity(intent);

                }
            });

            MovementMethod m = holder.content.getMovementMethod();

            // Span clicks are only delivered through a LinkMovementMethod. It is installed once,
            // and only when links are enabled on the view.
            if((m == null) || !(m instanceof LinkMovementMethod)) {

                if (holder.content.getLinksClickable()) {
                    holder.content.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

            // 아이콘 표시하는 부분.
            holder.emoticonBtn.setImageResource(R.drawable.ic_note_mark_empty);
            if (note.note_type == 1) {
                ScheduleNote scheduleNote = (ScheduleNote) note;
                if (scheduleNote.end_schedule_timestamp == null || scheduleNote.end_schedule_timestamp.length() == 0){
                    // 항상 기록 메모인 경우 아이콘 표시
                    holder.emoticonBtn.setImageResource(R.drawable.ic_note_mark_always_today);
                }
            }
            // A recycled holder may still carry strike-through from a done note. It is cleared
            // before the done check re-applies it.
            if((holder.content.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                holder.content.setPaintFlags(holder.content.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
            // is done 처리한 경우
            if(note.emoticon_id == 1) {
                holder.emoticonBtn.setImageResource(R.drawable.ic_note_mark_done);
                holder.content.setPaintFlags(holder.content.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }



            holder.emoticonBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ClassUpApplication singleton = ClassUpApplication.getInstance();

                    if (singleton.pref.getBoolean("isSoundEffectOn", true)) {
                        playSound();
                    }

                    boolean isAlwaysToday = false;
                    
                    classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(eventListActivity.this);

                    // The note is looked up again when tapped, not taken from bind time. A missing
                    // list makes the tap do nothing.
                    final String key = sorted_keys.get(section);
                    final LinkedList<Note> values = singleton.selectedClassAllNotes.get(key);
                    if (values != null) {
                        final Note note = values.get(relativePosition);

                        // toggle 기능.
                        if (note.emoticon_id == 1) {
                            note.emoticon_id = 0;
                            ((ImageButton) view).setImageResource(R.drawable.ic_note_mark_empty);
                        } else {
                            note.emoticon_id = 1;
                            if (note.note_type == 1) {
                                ScheduleNote scheduleNote = (ScheduleNote) note;
                                // 항상 기록 메모인 경우
                                if (scheduleNote.end_schedule_timestamp == null || scheduleNote.end_schedule_timestamp.length() == 0){
                                    // isAlwaysToday is set only when marking done. Un-marking an
                                    // always note, or marking a dated note, takes the plain
                                    // emoticon update below.
                                    isAlwaysToday = true;
                                }
                            }
                            ((ImageButton) view).setImageResource(R.drawable.ic_note_mark_done);
                        }

                        // 항상기록의 경우 특수처리.
                        if (isAlwaysToday) {

                            // The "always" note is closed by giving it a fixed end. 86399*1000 is
                            // 86,399,000 ms, one second short of a day, so the end is 23:59:59
                            // before the value todayMidnightTimestamp returns. The database row is
                            // written first, then the in-memory note gets the same end, the
                            // all-day flag and the all-day label, so both agree.
                            String end_schedule_timestamp = Long.toString((Long.parseLong(ClassUpUtil.todayMidnightTimestamp()) - 86399*1000));
                            dbAdapter.updateAllNoteToDatabaseWithUniqueIdAndEndScheduleTimestampAndEmoticonId(
                                    note.local_id,
                                    end_schedule_timestamp,
                                    note.emoticon_id
                            );

                            ((ScheduleNote)note).end_schedule_timestamp = end_schedule_timestamp;
                            ((ScheduleNote)note).is_all_day = 1;
                            ((ScheduleNote)note).default_end_schedule_timestamp = end_schedule_timestamp;
                            ((ScheduleNote)note).schedule_str = getString(R.string.AllDay);
                        } else {
                            // emoticon id를 할당하는 dbAdapter 함수
                            dbAdapter.updateAllNoteEmoticonToDatabase(note.local_id, note.emoticon_id);
                        }

                        // 다른 목록들의 값도 바꿔줘야 다음번에도 반영
                        // 일정에 따라.. 각각 값을 갖고 와야함.
                        String start_key="", end_key = "";
                        // The key range covers every day the note is filed under. A schedule note
                        // runs from its default start key to its default end key, or just the
                        // start key when there is no default end. For a just-closed always note,
                        // that end was set a few lines above. Any other note uses its
                        // sort_timestamp key for both ends.
                        if (note.note_type == 1) {
                            start_key = ClassUpUtil.getKeyForNote(eventListActivity.this, ((ScheduleNote) note).default_start_schedule_timestamp);
                            if (((ScheduleNote) note).default_end_schedule_timestamp == null || ((ScheduleNote) note).default_end_schedule_timestamp.length() == 0){
                                end_key = start_key;
                            } else {
                                end_key = ClassUpUtil.getKeyForNote(eventListActivity.this, ((ScheduleNote) note).default_end_schedule_timestamp);
                            }
                        } else {
                            start_key = ClassUpUtil.getKeyForNote(eventListActivity.this, note.sort_timestamp);
                            end_key = ClassUpUtil.getKeyForNote(eventListActivity.this, note.sort_timestamp);
                        }

                        // The loop walks every whole number from start_key to end_key inclusive,
                        // treating the keys as longs. Values with no entry in a map give null and
                        // are skipped. If start is greater than end, nothing runs. parseLong
                        // throws on a key that is not numeric.
                        for (long i = Long.parseLong(start_key) ; i <= Long.parseLong(end_key) ; i+= 1) {
                            LinkedList<Note> vs = singleton.selectedClassAllNotes.get(Long.toString(i));
                            LinkedList<Note> vs_1 = singleton.tempAllNotes.get(Long.toString(i));
                            LinkedList<Note> vs_2 = singleton.tagNotes.get(Long.toString(i));

                            // The same note is held as separate objects in three caches. Each list
                            // copies the two flags only onto the first note whose unique_id
                            // matches. Without this, the other screens would show the old done
                            // state.
                            if (vs != null) {
                                for (Note n : vs) {
                                    if (n.unique_id.equals(note.unique_id)) {
                                        n.emoticon_id = note.emoticon_id;
                                        n.is_emoticon = note.is_emoticon;
                                        break;
                                    }
                                }
                            }

                            if (vs_1 != null) {
                                for (Note n : vs_1) {
                                    if (n.unique_id.equals(note.unique_id)) {
                                        n.emoticon_id = note.emoticon_id;
                                        n.is_emoticon = note.is_emoticon;
                                        break;
                                    }

                                }
                            }

                            if (vs_2 != null) {
                                for (Note n : vs_2) {
                                    if (n.unique_id.equals(note.unique_id)) {
                                        n.emoticon_id = note.emoticon_id;
                                        n.is_emoticon = note.is_emoticon;
                                        break;
                                    }

                                }
                            }
                        }
                        mAdapter.getItemCount();
                        // The absolute position comes from section and relativePosition, so only
                        // this one row is rebound.
                        int ap = mAdapter.getAbsolutePosition(section, relativePosition);
                        mAdapter.notifyItemRangeChanged(ap, 1);

                        ClassUpDbUtil.readUnprocessedAllNoteFromDatabaseWithType(eventListActivity.this, 0);

                        postNote();
                    }
                }
            });

            // image loading 부분.

            // imageRootContainer 는 layout margin 을 줘야하기 때문에 visibility 초기화 및 설정.
            final int h = singleton.noteWidthPixel - (int) (16 * singleton.pixelRate) - (int) (12 * singleton.pixelRate);
            // h is the image area height: the note width minus 16 and 12 density-scaled pixels,
            // each truncated separately. For example, with noteWidthPixel 1000 and pixelRate 3, h
            // = 1000 - 48 - 36 = 916.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    h);
            params.setMargins(0, (int) (12 * singleton.pixelRate), 0,(int) (12 * singleton.pixelRate));
            // Layout params are applied only when the note has images. Otherwise the whole
            // container is GONE.
            if (note.pic_cnt > 0) {
                holder.imageRootContainer.setVisibility(View.VISIBLE);
                holder.imageRootContainer.setLayoutParams(params);
            } else {
                holder.imageRootContainer.setVisibility(View.GONE);
            }

            // Any exception in the image block is caught and ignored. The text and icons bound
            // above stay as set.
            try {
                if (note.pic_cnt > 0) {

                    String url = "";
                    String url2 = "";
                    String url3 = "";
                    String url4 = "";
                    String url5 = "";
                    boolean isNeedDownload = false;

                    // Image sources are tried in order: the upload directory, then the
                    // failed-upload directory. When neither has files, the images are fetched from
                    // the remote host.
                    File upload_file = new File(singleton.my_note_dir + note.image_key + "/");
                    File failed_file = new File(singleton.failed_my_note_dir + note.image_key + "/");

                    File[] ufs = null;
                    File[] ffs = null;

                    if (upload_file.exists()) {
                        ufs = upload_file.listFiles();
                    }

                    if (failed_file.exists()) {
                        ffs = failed_file.listFiles();
                    }

                    if (ufs == null && ffs == null) {
                        isNeedDownload = true;
                        url = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.image_key + "/" + note.image_key + "_noteImage.jpeg";
                        url2 = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.image_key + "/" + note.image_key + "_noteImage_2.jpeg";
                        url3 = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.image_key + "/" + note.image_key + "_noteImage_3.jpeg";
                        url4 = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.image_key + "/" + note.image_key + "_noteImage_4.jpeg";
                        url5 = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.image_key + "/" + note.image_key + "_noteImage_5.jpeg";
                    } else if (ufs.length == 0) {
                        if (ffs.length == 0) {
                            isNeedDownload = true;
                            url = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.image_key + "/" + note.image_key + "_noteImage.jpeg";
                            url2 = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.image_key + "/" + note.image_key + "_noteImage_2.jpeg";
                            url3 = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.image_key + "/" + note.image_key + "_noteImage_3.jpeg";
                            url4 = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.image_key + "/" + note.image_key + "_noteImage_4.jpeg";
                            url5 = "https://s3-us-west-2.amazonaws.com/classup/newNoteImages/" + note.image_key + "/" + note.image_key + "_noteImage_5.jpeg";
                        } else {
                            url = "file://" + singleton.failed_my_note_dir + note.image_key + "/" + note.image_key + "_noteImage.jpeg";
                            url2 = "file://" + singleton.failed_my_note_dir + note.image_key + "/" + note.image_key + "_noteImage_2.jpeg";
                            url3 = "file://" + singleton.failed_my_note_dir + note.image_key + "/" + note.image_key + "_noteImage_3.jpeg";
                            url4 = "file://" + singleton.failed_my_note_dir + note.image_key + "/" + note.image_key + "_noteImage_4.jpeg";
                            url5 = "file://" + singleton.failed_my_note_dir + note.image_key + "/" + note.image_key + "_noteImage_5.jpeg";
                        }
                    } else {
                        url = "file://" + singleton.my_note_dir + note.image_key + "/" + note.image_key + "_noteImage.jpeg";
                        url2 = "file://" + singleton.my_note_dir + note.image_key + "/" + note.image_key + "_noteImage_2.jpeg";
                        url3 = "file://" + singleton.my_note_dir + note.image_key + "/" + note.image_key + "_noteImage_3.jpeg";
                        url4 = "file://" + singleton.my_note_dir + note.image_key + "/" + note.image_key + "_noteImage_4.jpeg";
                        url5 = "file://" + singleton.my_note_dir + note.image_key + "/" + note.image_key + "_noteImage_5.jpeg";
                    }

                    // The list holds min(pic_cnt, 5) Uris, and always at least the first one.
                    LinkedList<Uri> uriDatas = new LinkedList<Uri>();

                    uriDatas.add(Uri.parse(url));

                    if (note.pic_cnt > 1) uriDatas.add(Uri.parse(url2));
                    if (note.pic_cnt > 2) uriDatas.add(Uri.parse(url3));
                    if (note.pic_cnt > 3) uriDatas.add(Uri.parse(url4));
                    if (note.pic_cnt > 4) uriDatas.add(Uri.parse(url5));

                    // The first bind of a note stores its Uris. Later binds never replace them,
                    // even if the source directory changes.
                    if (uriDict.get(note.unique_id) == null) {
                        uriDict.put(note.unique_id, uriDatas);
                    }

                    // Only counts 1 to 5 get a layout. Any other count reaches default, and no
                    // image views are sized or loaded.
                    switch (note.pic_cnt) {
                        case 5:

                            // Five images: the top row holds two at (h - 4r)/2 each and the bottom
                            // row holds three at (h - 8r)/3, where r is pixelRate. With h 916 and
                            // r 3, rows are 452 high and bottom images are 297 wide.
                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);

                            // imageSubTopContainer, imageSubBottomContainer , noteImage1,2,3,4,5 margin, layout params 설정
                            LinearLayout.LayoutParams icp_5_1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (h - (int) (4 * singleton.pixelRate)) / 2);
                            icp_5_1.setMargins(0, 0, 0, (int)(4 * singleton.pixelRate));
                            holder.imageSubTopContainer.setLayoutParams(icp_5_1);

                            LinearLayout.LayoutParams icp_5_2 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (h - (int) (4 * singleton.pixelRate)) / 2);
                            icp_5_2.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(icp_5_2);

                            LinearLayout.LayoutParams nip_5_1 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.pixelRate)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_5_1.setMargins(0, 0,(int) (4 * singleton.pixelRate), 0);
                            // setMarginEnd exists only from API 17. It repeats the right margin so
                            // the gap is kept in right-to-left layouts.
                            if(Build.VERSION.SDK_INT >= 17){
                                nip_5_1.setMarginEnd((int)(4 * singleton.pixelRate));
                            }
                            holder.noteImage1.setLayoutParams(nip_5_1);

                            LinearLayout.LayoutParams nip_5_2 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.pixelRate)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_5_2.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(nip_5_2);

                            LinearLayout.LayoutParams nip_5_3 = new LinearLayout.LayoutParams(
                                    (h - (int) (8 * singleton.pixelRate)) / 3,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_5_3.setMargins(0, 0 ,(int) (4 * singleton.pixelRate), 0);
                            if(Build.VERSION.SDK_INT >= 17){
                                nip_5_3.setMarginEnd((int)(4 * singleton.pixelRate));
                            }
                            holder.noteImage3.setLayoutParams(nip_5_3);

                            LinearLayout.LayoutParams nip_5_4 = new LinearLayout.LayoutParams(
                                    (h - (int) (8 * singleton.pixelRate)) / 3,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_5_4.setMargins(0, 0 ,(int) (4 * singleton.pixelRate), 0);
                            if(Build.VERSION.SDK_INT >= 17){
                                nip_5_4.setMarginEnd((int)(4 * singleton.pixelRate));
                            }
                            holder.noteImage4.setLayoutParams(nip_5_4);

                            LinearLayout.LayoutParams nip_5_5 = new LinearLayout.LayoutParams(
                                    (h - (int) (8 * singleton.pixelRate)) / 3,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_5_5.setMargins(0, 0, 0, 0);
                            holder.noteImage5.setLayoutParams(nip_5_5);

                            if (isNeedDownload) {
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url, note.image_key, 0, 1, holder.noteImage1);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url2, note.image_key, 0, 2, holder.noteImage2);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url3, note.image_key, 0, 3, holder.noteImage3);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url4, note.image_key, 0, 4, holder.noteImage4);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url5, note.image_key, 0, 5, holder.noteImage5);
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
                                    (h - (int) (4 * singleton.pixelRate)) / 2);
                            icp_4_1.setMargins(0, 0, 0, (int)(4 * singleton.pixelRate));
                            holder.imageSubTopContainer.setLayoutParams(icp_4_1);

                            LinearLayout.LayoutParams icp_4_2 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (h - (int) (4 * singleton.pixelRate)) / 2);
                            icp_4_2.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(icp_4_2);

                            LinearLayout.LayoutParams nip_4_1 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.pixelRate)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_4_1.setMargins(0, 0,(int) (4 * singleton.pixelRate), 0);
                            if(Build.VERSION.SDK_INT >= 17){
                                nip_4_1.setMarginEnd((int)(4 * singleton.pixelRate));
                            }
                            holder.noteImage1.setLayoutParams(nip_4_1);

                            LinearLayout.LayoutParams nip_4_2 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.pixelRate)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_4_2.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(nip_4_2);

                            LinearLayout.LayoutParams nip_4_3 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.pixelRate)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_4_3.setMargins(0, 0 ,(int) (4 * singleton.pixelRate), 0);
                            if(Build.VERSION.SDK_INT >= 17){
                                nip_4_3.setMarginEnd((int)(4 * singleton.pixelRate));
                            }
                            holder.noteImage3.setLayoutParams(nip_4_3);

                            LinearLayout.LayoutParams nip_4_4 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.pixelRate)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_4_4.setMargins(0, 0 ,0, 0);
                            holder.noteImage4.setLayoutParams(nip_4_4);

                            if (isNeedDownload) {
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url, note.image_key, 0, 1, holder.noteImage1);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url2, note.image_key, 0, 2, holder.noteImage2);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url3, note.image_key, 0, 3, holder.noteImage3);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url4, note.image_key, 0, 4, holder.noteImage4);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(url));
                                holder.noteImage2.setImageURI(Uri.parse(url2));
                                holder.noteImage3.setImageURI(Uri.parse(url3));
                                holder.noteImage4.setImageURI(Uri.parse(url4));
                            }


                            break;
                        case 3:

                            // Three images: noteImage1 fills the top row and the other two go into
                            // noteImage3 and noteImage4. noteImage2 gets no params or image, and
                            // download index 2 targets noteImage3.
                            holder.imageSubBottomContainer.setVisibility(View.VISIBLE);

                            // imageSubTopContainer, imageSubBottomContainer , noteImage1,3,4 margin, layout params 설정
                            LinearLayout.LayoutParams icp_3_1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (h - (int) (4 * singleton.pixelRate)) / 2);
                            icp_3_1.setMargins(0, 0, 0, (int)(4 * singleton.pixelRate));
                            holder.imageSubTopContainer.setLayoutParams(icp_3_1);

                            LinearLayout.LayoutParams icp_3_2 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (h - (int) (4 * singleton.pixelRate)) / 2);
                            icp_3_2.setMargins(0, 0, 0, 0);
                            holder.imageSubBottomContainer.setLayoutParams(icp_3_2);

                            LinearLayout.LayoutParams nip_3_1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_3_1.setMargins(0, 0,0, 0);
                            holder.noteImage1.setLayoutParams(nip_3_1);

                            LinearLayout.LayoutParams nip_3_2 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.pixelRate)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_3_2.setMargins(0, 0,(int) (4 * singleton.pixelRate), 0);
                            if(Build.VERSION.SDK_INT >= 17){
                                nip_3_2.setMarginEnd((int)(4 * singleton.pixelRate));
                            }
                            holder.noteImage3.setLayoutParams(nip_3_2);

                            LinearLayout.LayoutParams nip_3_3 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.pixelRate)) / 2,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            nip_3_3.setMargins(0, 0, 0, 0);
                            holder.noteImage4.setLayoutParams(nip_3_3);

                            if (isNeedDownload) {
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url, note.image_key, 0, 1, holder.noteImage1);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url2, note.image_key, 0, 2, holder.noteImage3);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url3, note.image_key, 0, 3, holder.noteImage4);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(url));
                                holder.noteImage3.setImageURI(Uri.parse(url2));
                                holder.noteImage4.setImageURI(Uri.parse(url3));
                            }

                            break;
                        case 2:

                            // Two images: the bottom row is hidden and both images sit side by
                            // side at full height h.
                            holder.imageSubBottomContainer.setVisibility(View.GONE);

                            // noteImage1,2 margin, layout params 설정
                            LinearLayout.LayoutParams icp_2_1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            icp_2_1.setMargins(0, 0, 0, 0);
                            holder.imageSubTopContainer.setLayoutParams(icp_2_1);

                            LinearLayout.LayoutParams nip_2_1 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.pixelRate)) / 2,
                                    h);
                            nip_2_1.setMargins(0, 0,(int) (4 * singleton.pixelRate), 0);
                            if(Build.VERSION.SDK_INT >= 17){
                                nip_2_1.setMarginEnd((int)(4 * singleton.pixelRate));
                            }
                            holder.noteImage1.setLayoutParams(nip_2_1);

                            LinearLayout.LayoutParams nip_2_2 = new LinearLayout.LayoutParams(
                                    (h - (int) (4 * singleton.pixelRate)) / 2,
                                    h);
                            nip_2_2.setMargins(0, 0, 0, 0);
                            holder.noteImage2.setLayoutParams(nip_2_2);


                            if (isNeedDownload) {
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url, note.image_key, 0, 1, holder.noteImage1);
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url2, note.image_key, 0, 2, holder.noteImage2);

                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(url));
                                holder.noteImage2.setImageURI(Uri.parse(url2));
                            }

                            break;
                        case 1:

                            // One image: it fills the whole top container.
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
                                ClassUpUtil.noteImageDownload(eventListActivity.this, url, note.image_key, 0, 1, holder.noteImage1);
                            } else {
                                holder.noteImage1.setImageURI(Uri.parse(url));
                            }

                            break;
                        default:
                            break;
                    }

                    // All five image views share one listener, so this tag is the only per-row
                    // data they carry.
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

                }
            }catch (Exception e){

            }


        }
    }

}
