package com.evvevan.ClassUp;

import app.listeners.LoadingDialog;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import org.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;

/**
 * This activity writes schedule and memo notes into one subject, posts and fetches notices, and
 * drives tag autocompletion. PermissionsDispatcher generates a companion class from this
 * annotation.
 */
@RuntimePermissions
public class eventListActivity extends AppCompatActivity {

    /**
     * ButterKnife fills these views, and they stay null until binding has run.
     */
    @BindView(R.id.autoCompleteView)
    ListView autoCompleteView;
    @BindView(R.id.inputEditText)
    AutoCompleteEditText inputText;

    @BindView(R.id.todayBtn)
    ImageButton todayBtn;
    @BindView(R.id.autoCompleteLayout)
    RelativeLayout autoCompleteLayout;

    private String server_id;
    private MaterialDialog dialog;
    private String foundWord;
    private String foundPrefix;
    private JavaNSRange foundPrefixRange;
    private boolean autoCompleting;
    private TagAutoCompleteCustomAdapter mACTagAdapter;
    private TagAutoCompleteCustomAdapter mACSlashAdapter;

    private LinkedList<String> sorted_arr;
    private LinkedList<Note> notices;
    private LinkedList<Tag> searchTagResult;
    private NoticeConnectionType noticeConnectionType;

    private Schedule data;

    public HttpContainer httpContainer;
    private eventCustomAdapter mAdapter;
    private RecyclerView mListView;
    private LoadingDialog mProgress;
    private loadingThread mThread; //연결을 담당할 thread

    public void showAutoCompletionView(boolean show, int type){
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        RelativeLayout.LayoutParams params;
        if (type == 1) { //type1이면 진짜 태그들에 대한 autocompl
            if (autoCompleteView.getAdapter() != null && autoCompleteView.getAdapter().equals(mACTagAdapter)) {
                mACTagAdapter.notifyDataSetChanged();
                if (mACTagAdapter.getCount() < 3) {
                    params = (RelativeLayout.LayoutParams) autoCompleteView.getLayoutParams();
                    //to adjust height of item when list small
                    params.height = mACTagAdapter.getCount() * (int) (44 * singleton.pixelRate);
                    autoCompleteView.setLayoutParams(params);
                } else {
                    params = (RelativeLayout.LayoutParams) autoCompleteView.getLayoutParams();
                    params.height = (int) (44 * singleton.pixelRate) * 3;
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
            // The slash list is resized on every call, including the first attach.
            if (mACSlashAdapter.getCount() < 3) {
                params = (RelativeLayout.LayoutParams) autoCompleteView.getLayoutParams();
                //to adjust height of item when list small
                params.height = mACSlashAdapter.getCount() * (int) (44 * singleton.pixelRate);
                autoCompleteView.setLayoutParams(params);
            } else {
                params = (RelativeLayout.LayoutParams) autoCompleteView.getLayoutParams();
                params.height = (int) (44 * singleton.pixelRate) * 3;
                autoCompleteView.setLayoutParams(params);
            }
        }

        // hideAutoCompletionViewIfNeeded reads this flag, so it has to follow the visibility set
        // below.
        autoCompleting = show;

        params = (RelativeLayout.LayoutParams) todayBtn.getLayoutParams();

        // While completion is shown, todayBtn is anchored above the completion layout. Otherwise
        // it sits above line2.
        if (show) {
            autoCompleteLayout.setVisibility(View.VISIBLE);
            // removeRule exists only from API 17. Below that, addRule with anchor 0 clears the old
            // rule before the new one is added.
            if (Build.VERSION.SDK_INT >= 17) { // 4.2 버전 대응
                params.removeRule(RelativeLayout.ABOVE);
                params.addRule(RelativeLayout.ABOVE, R.id.autoCompleteLayout);
            } else {
                params.addRule(RelativeLayout.ABOVE, 0);
                params.addRule(RelativeLayout.ABOVE, R.id.autoCompleteLayout);
            }
        } else {
            autoCompleteLayout.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= 17) { // 4.2 버전 대응
                params.removeRule(RelativeLayout.ABOVE);
                params.addRule(RelativeLayout.ABOVE, R.id.line2);
            } else {
                params.addRule(RelativeLayout.ABOVE, 0);
                params.addRule(RelativeLayout.ABOVE, R.id.line2);
            }
        }
    }

    public void cancelAutoCompletion() {
        invalidateAutoCompletion();
        hideAutoCompletionViewIfNeeded();
    }

    public void invalidateAutoCompletion() {
        foundPrefix = null;
        foundWord = null;
        // The range is reset to (0, 0) rather than null, so later reads of location and length
        // still work.
        foundPrefixRange = new JavaNSRange(0, 0);
    }

    public void hideAutoCompletionViewIfNeeded() {
        if (autoCompleting) {
            // Type -1 falls into the slash branch, so hiding also attaches and resizes the slash
            // adapter.
            showAutoCompletionView(false, -1);
        }
    }

    public void acceptAutoCompletionWithStringAndKeepPrefix(String completion, boolean keepPrefix) {
        // An empty completion leaves both the text and the completion state untouched.
        if (completion.length() == 0) {
            return;
        }

        // range of the text to replace: the found word, with or without its prefix
        int location = foundPrefixRange.location;
        // The replacement range starts after the prefix when it is kept, and at the prefix when it
        // is not. For example, with prefix range (10, 1) and foundWord "abc", keepPrefix gives
        // (11, 3) and otherwise (10, 4).
        if (keepPrefix) {
            location += foundPrefixRange.length;
        }
        int length = foundWord.length();
        if (!keepPrefix) {
            length += foundPrefixRange.length;
        }
        JavaNSRange replacementRange = new JavaNSRange(location, length);
        JavaNSRange newlocalSelectedRange = inputText.insertTextInRange(completion, replacementRange);

        // When the text is exactly one character longer than the AlwaysToday string with its
        // spaces removed, a trailing space is added. The caret moves one place only if it still
        // lies inside the text.
        if(inputText.getText().toString().length() == getString(R.string.AlwaysToday).replace(" ","").length()+1){
            inputText.setText(inputText.getText().toString()+" ");
            if(inputText.getText().length() > newlocalSelectedRange.location){
                newlocalSelectedRange.location += 1;
            }
        }

        // A caret past the end is clamped to the text length. For example, location 12 on a
        // 10-character text puts the caret at 10.
        if(newlocalSelectedRange.location > inputText.getText().length()){
            for(int i = newlocalSelectedRange.location ; i >=0 ; i--){
                if(i == inputText.getText().length()){
                    inputText.setSelection(i);
                    break;
                }
            }
        } else {
            inputText.setSelection(newlocalSelectedRange.location);
        }
        // This must come last, because it nulls foundWord, which the length calculation above
        // needs.
        cancelAutoCompletion();
    }

    public void sendNoteProcess(){
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        String device_timestamp = ClassUpUtil.getTimestamp();
        // Both ids are user_id + "_" + the device timestamp, so they are unique only while the
        // timestamps differ between notes of the same user.
        String unique_id = singleton.user_id+"_"+device_timestamp;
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

        if (singleton.isFacebook){ //true일 때만 1
            is_facebook = 1;
        }
        String subject_id = this.server_id;
        Note note = null;
        String subject_content;

        // Only the schedule and memo event types build a note. For any other type, note stays
        // null.
        if(data.eventType == EventType.ScheduleEventType) {
            start_schedule_timestamp = data.start_schedule_timestamp;
            end_schedule_timestamp = data.end_schedule_timestamp;
            String repeat_str = data.repeat_timestamp;

            // sort_timestamp keeps the original start. The midnight reset below changes only
            // start_schedule_timestamp.
            sort_timestamp = data.start_schedule_timestamp;
            if(data.isAllDay){
                is_all_day = 1;
            }
            repeat_timestamp = data.repeat_timestamp;
            // Without an end time, the start becomes local midnight of the selected date. For
            // example, a selected date at 14:35 gives 00:00:00.000 of the same day.
            if(end_schedule_timestamp == null || end_schedule_timestamp.length() == 0){
                Calendar cal = Calendar.getInstance();
                cal.setTime(data.selected_date);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                start_schedule_timestamp = Long.toString(cal.getTimeInMillis());
                AlertType.NoneAlertType.getValue();
            }
            alert_type = data.alertType.getValue();

            note_type = 1;
            // The text before and including the event tag is dropped, plus one separator
            // character. For example, with event_range (0, 5) the note text starts at index 6. The
            // input must be at least location + length + 1 characters long, or substring throws.
            content = content.substring(data.event_range.location + data.event_range.length + 1);
            subject_content = content;

            note = new ScheduleNote(unique_id, unique_id, null, device_timestamp, device_timestamp, start_schedule_timestamp, subject_id, singleton.user_id+"", singleton.name, singleton.profile_id, is_facebook, singleton.isUseOwnProfile,0,0,0,note_type,1,content, start_schedule_timestamp, end_schedule_timestamp, start_schedule_timestamp, end_schedule_timestamp,null, is_all_day, repeat_type, repeat_timestamp, null,0,subject_content, alert_type);

            if (alert_type != AlertType.NoneAlertType.getValue()) {
            }

        } else if(data.eventType == EventType.MemoEventType){
            sort_timestamp = device_timestamp;
            subject_content = content;

            note = new MemoNote(unique_id, unique_id, null, device_timestamp, device_timestamp, device_timestamp, subject_id, singleton.user_id+"", singleton.name, singleton.profile_id, is_facebook, singleton.isUseOwnProfile,0,0,0,note_type,1,content,null,0, subject_content);
        }

        ClassUpUtil.updateTag(this, content, unique_id, device_timestamp);

        // A schedule with an end time is saved through saveRangeDate, which gets a clone rather
        // than the note that goes into unProcessedAllNotes.
        if(note_type == 1) {
            if(end_schedule_timestamp != null && end_schedule_timestamp.length() != 0) {
                ScheduleNote sNote = (ScheduleNote)note;
                try {
                    ClassUpUtil.saveRangeDate(this, sNote.start_schedule_timestamp, sNote.end_schedule_timestamp, (Note) sNote.clone(), ClassUpUtil.getTimestamp(), 1);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            } else {
                classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(this);
                // This list is positional, so its order must match what createData expects for
                // table code 12. There are 32 entries, indexed from 0: content is 11, the start
                // and end pair sits at 12 to 15, and alert_type is last at 31.
                ArrayList<CharSequence> lists = new ArrayList<CharSequence>();
                lists.add(unique_id);
                lists.add(unique_id);
                lists.add(null);
                lists.add(device_timestamp);
                lists.add(device_timestamp);
                lists.add(subject_id);
                lists.add(singleton.user_id+"");
                lists.add(singleton.name);
                lists.add(singleton.profile_id);
                lists.add(is_facebook + "");
                lists.add(singleton.isUseOwnProfile + "");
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
                // Inside this branch note_type is 1, so the start timestamp is always the stored
                // sort key.
                if (note_type == 1) {
                    lists.add(start_schedule_timestamp);
                } else {
                    lists.add(sort_timestamp);
                }
                lists.add(alert_type+"");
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
            lists.add(singleton.user_id+"");
            lists.add(singleton.name);
            lists.add(singleton.profile_id);
            lists.add(is_facebook + "");
            lists.add(singleton.isUseOwnProfile + "");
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
            // Here note_type is 0, so sort_timestamp, which is the device timestamp for memos, is
            // the stored sort key.
            if (note_type == 1) {
                lists.add(start_schedule_timestamp);
            } else {
                lists.add(sort_timestamp);
            }
            lists.add(alert_type+"");
            dbAdapter.createData(lists, 12);
        }


        if (repeat_type != RepeatType.NoneRepeatType.getValue()) {
            try {
                ClassUpUtil.saveRepeatDataWithNote((Note) note.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        singleton.unProcessedAllNotes.add(note);

        IndexPath scrollIndexPath = null;
        if(note_type == 1 ){
            // Schedule notes reload the subject's notes from the database before the scroll target
            // is looked up.
            ClassUpDbUtil.readSubjectNoteFromDatabase(this, server_id, ClassUpUtil.getTimestamp(), 1);
            if(repeat_type == 0) {
                scrollIndexPath = findPositionToScrollWithNote(note);
            }
        } else {
            scrollIndexPath = findPositionToScrollWithNote(note);
        }

        sorted_arr = makeSortedArr();
        mAdapter.setSorted_keys(sorted_arr);
        mAdapter.notifyDataSetChanged();

        // Scrolling happens only when both indices are non-negative.
        if(scrollIndexPath.section >= 0 && scrollIndexPath.row >=0) {
            int positionInAbs = mAdapter.getItemCount();
            positionInAbs = mAdapter.getAbsolutePosition(scrollIndexPath.section, scrollIndexPath.row);
			// For the first row of a section, the list scrolls one position earlier, so the item
			// above that row is also in view.
			if(scrollIndexPath.row == 0 && positionInAbs >= 1){
				positionInAbs = positionInAbs - 1;
			}
            ((LinearLayoutManager)mListView.getLayoutManager()).scrollToPositionWithOffset(positionInAbs,0);
        }
    }

    /**
     * Returns the section and row of the note within this subject's notes, inserting it into the
     * cached bucket if needed. Notes outside this subject get (0, 0).
     */
    public IndexPath findPositionToScrollWithNote(Note note){
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        // The WriteInSubject flag is written only the first time.
        if(!singleton.pref.getBoolean("WriteInSubject", false)){
            singleton.edit.putBoolean("WriteInSubject", true);
            singleton.edit.commit();
        }

        if(note.subject_id != null && note.subject_id.equals(this.server_id)) {

            LinkedList<String> sorted_arr = makeSortedArr();
            String sort_time_str = ClassUpUtil.getKeyForNote(this, note.sort_timestamp);
            IndexPath returnIndexPath = null;
            // With no cached bucket for this key, notes are read from the database starting at
            // sort_timestamp + 1 ms. For example, "1000" is passed as "1001".
            if(singleton.selectedClassAllNotes.get(sort_time_str) == null){
                returnIndexPath = ClassUpDbUtil.readSubjectNoteFromDatabase(this, this.server_id, Long.toString(Long.parseLong(note.sort_timestamp)+1L), 1);
            } else {
                LinkedList<Note> arr = singleton.selectedClassAllNotes.get(sort_time_str);
                int section = 0;
                int row = 0;
                // With no sorted keys, the note is not inserted and (0, 0) is returned.
                if (sorted_arr.size() != 0) {
                    // indexOf gives -1 when the key is not among the sorted keys. The caller then
                    // skips scrolling.
                    section = sorted_arr.indexOf(sort_time_str);
                    // The bucket stays in ascending sort_timestamp order, and a new note goes
                    // after existing notes with an equal timestamp. For example, in a bucket of
                    // 100, 200, 300, a note at 200 lands at row 2. A note with the same timestamp
                    // and local_id returns its existing position and is not added twice.
                    for (Note n : arr) {
                        //sort_timestamp가 note보다 크면 거기 안에 삽입되어야 함.
                        if (Long.parseLong(n.sort_timestamp) > Long.parseLong(note.sort_timestamp)) {
                            break;
                        } else if ((Long.parseLong(n.sort_timestamp) == Long.parseLong(note.sort_timestamp)) && n.local_id.equals(note.local_id)) {
                            returnIndexPath = new IndexPath(section, row);
                            return returnIndexPath;
                        }
                        row++;
                    }
                    arr.add(row, note);
                }
                returnIndexPath = new IndexPath(section, row);
            }
            return returnIndexPath;
        } else {
            // A note with no subject is taken out of its cached bucket by unique_id. An emptied
            // bucket is removed from the map.
            if(note.subject_id == null){ //자기 자신에게 들어가는 Note
                String sort_time_str = ClassUpUtil.getKeyForNote(this, note.sort_timestamp);
                LinkedList<Note> arr = singleton.selectedClassAllNotes.get(sort_time_str);
                try {
                    int row = 0;
                    for (Note n : arr) {
                        if (n.unique_id.equals(note.unique_id)) {
                            break;
                        }
                        row++;
                    }
                    if (row < arr.size()) {
                        arr.remove(row);
                    }
                    if(arr.size() == 0) {
                        singleton.selectedClassAllNotes.remove(sort_time_str);
                    }
                } catch (NullPointerException e){

                }
            }
            return new IndexPath(0,0);
        }
    }

    public void postNotice(){
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        noticeConnectionType = NoticeConnectionType.NoticePostType;

        String timestamp = ClassUpUtil.getTimestamp();
        String unique_id = singleton.user_id+"_"+timestamp;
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
        ClassUpUtil.updateTag(this, content, unique_id, timestamp);

        // the user's text must not be able to add or change request parameters
        String encodedContent;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not reached in
            // practice.
            encodedContent = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedContent = content;
        }

        String addr = "https://www.server.example/subjects/" + server_id + "/post_notice";
        // Only content is URL-encoded. Null timestamps are concatenated as the literal text
        // "null".
        String param = "notice[unique_id]=" + unique_id + "&notice[update_timestamp]=" + timestamp + "&notice[device_timestamp]=" + unique_id + "&notice[subject_id]=" + server_id + "&notice[user_id]=" + singleton.user_id + "&notice[content]=" + encodedContent + "&notice[start_schedule_timestamp]=" + start_schedule_timestamp + "&notice[end_schedule_timestamp]=" + end_schedule_timestamp + "&notice[is_all_day]=" + is_all_day + "&notice[pic_cnt]=0&notice[status]=0&notice[notice_type]=" + notice_type + "&notice[comments]=0";
        mProgress = LoadingDialog.showLoadingDialog(this, null, true, null);
        //서버 연결을 담담할 thread를 생성한다 - method 3을 처리한다.
        mThread = new loadingThread(addr, param, 3);
        mThread.start();
    }

    public void getNotices(){
        // The progress dialog appears only when no notices are held yet, that is, on the first
        // load.
        if(notices.size() == 0){
            mProgress = LoadingDialog.showLoadingDialog(this, null, true, null);
        }
        noticeConnectionType = NoticeConnectionType.NoticeGetType;
        String addr = "https://www.server.example/subjects/"+server_id+"/get_notices";
        //서버 연결을 담담할 thread를 생성한다 - method 2를 처리한다.
        mThread = new loadingThread(addr, 2);
        mThread.start();
    }

    public void postNote(){
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        String addr = "https://www.server.example/all_notes/"+singleton.user_id+"/post_notes";

        JSONObject dict = ClassUpUtil.makeAllNoteJSONString();
        // The request is queued on httpContainer rather than sent here.
        HttpData httpData = new HttpData(addr, dict, "POST");
        httpContainer.addHttpData(httpData);
    }

    public void playSound(){
        MediaPlayer mp = MediaPlayer.create(this, R.raw.yay_1);
        mp.start();
    }

    public String matchingDayWith(String subjectDay, String subStartTime, String subEndTime){
        //월, 화, 수, 목, 금, 토, 일
        String[] daysArr = {getString(R.string.Mon), getString(R.string.Tue), getString(R.string.Wed), getString(R.string.Thu), getString(R.string.Fri), getString(R.string.Sat), getString(R.string.Sun)};
        int day = 0;

        String start = ClassUpUtil.dateLocalization(this, subStartTime, "HH:mm", -1, 3);
        String end = ClassUpUtil.dateLocalization(this, subEndTime, "HH:mm", -1, 3);

        // Korean or English short day names map to indices 0 to 6, and any other value maps to
        // Sunday. For example, "수" gives the localized Wed name followed by " start ~ end".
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
        return daysArr[day]+" "+start+" ~ "+end;
    }

    public void editBtnPressed(View v){
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        ArrayList<Subject> editedList = new ArrayList<>();

        // Every subject whose unique_id equals server_id is passed on, not just the first.
        for( int i=0 ; i < singleton.mySubjects.size() ; i++ ){
            Subject sData = singleton.mySubjects.get(i);
            if(sData.unique_id.equals(server_id)) {
                editedList.add(sData);
            }
        }

        Intent intent = new Intent(this, subjectEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("editedList", editedList);
        intent.putExtras(bundle);
        startActivity(intent);
    }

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
                            String table_id = singleton.pref.getString("main_server_id", "0");

                            int status = 1;
                            String server_timestamp = null;
                            String device_timestamp = null;

                            // When no subject matches, status stays 1, so the subject is hidden
                            // with status 2 rather than deleted.
                            for(Subject sd : singleton.allSubjects){
                                if(sd.unique_id.equals(server_id) && sd.table_id.equals(table_id)){
                                    status = sd.status;
                                    server_timestamp = sd.server_timestamp;
                                    device_timestamp = sd.device_timestamp;
                                    break;
                                }
                            }

                            // Rows are deleted only when status is 0, server_timestamp is null and
                            // device_timestamp is set. Every other case sets status 2.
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

                            // The subject's notes are detached by clearing their subject id before
                            // the subject lists are reloaded.
                            dbAdapter.updateAllNoteToDatabaseWithSubjectId(server_id, null);
                            ClassUpDbUtil.readAllSubjectFromDatabase(eventListActivity.this);
                            ClassUpDbUtil.readSubjectFromDatabase(eventListActivity.this, table_id);
                            // The per-subject sync flag and alarm time are reset, so they do not
                            // carry over.
                            singleton.edit.putBoolean("isFirstSNSyncFinished_"+server_id, false);
                            singleton.edit.putInt("SubjectAlarmTime_"+server_id, 0);
                            singleton.edit.commit();

                            finish();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        // Open dialogs are dismissed before super.onDestroy, so no window outlives the activity.
        if(mProgress != null && mProgress.isShowing()){
            mProgress.dismiss();
        }
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Matches are appended to searchTagResult without clearing it first. Matching is
     * case-sensitive, and an empty word matches every tag.
     */
    public void findTagContainString(String word) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        for( Tag tag : singleton.myTags) {
            if(tag.name.contains(word)) {
                searchTagResult.add(tag);
            }
        }
    }

}
