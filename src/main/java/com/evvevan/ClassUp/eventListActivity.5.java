package com.evvevan.ClassUp;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import com.evvevan.ClassUp.util.Utils;
import java.util.Arrays;
import java.util.LinkedList;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class eventListActivity extends AppCompatActivity {

    private String server_id;
    private int recent_code;
    private Schedule data;
    private BulletinType bulletinType;
    private LinkedList<Note> notices;
    private RecyclerView mListView;
    private eventCustomAdapter mAdapter;
    private noticeCustomAdapter mAdapter2;
    private LinkedList<String> sorted_arr;
    private LinkedList<String> searchSlashResult;
    private Uri output;
    String subjectName;

    @BindView(R.id.inputEditText)
    AutoCompleteEditText inputText;

    /**
     * Appends to searchSlashResult without clearing it. The match is case-sensitive, and an empty
     * word matches every slash.
     */
    public void findSlashContainString(String word) {
        ClassUpApplication mApp = ClassUpApplication.getInstance();
        for (String slash : mApp.mySlashes) {
            if (slash.contains(word)) {
                searchSlashResult.add(slash);
            }
        }
    }

    public LinkedList<String> makeSortedArr() {
        ClassUpApplication mApp = ClassUpApplication.getInstance();
        // Keys sort in plain String order.
        String[] key_arr = mApp.selectedClassAllNotes.keySet().toArray(new String[mApp.selectedClassAllNotes.size()]);
        Arrays.sort(key_arr);
        return new LinkedList<String>(Arrays.asList(key_arr));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ClassUpApplication mApp = ClassUpApplication.getInstance();

        if (resultCode == Activity.RESULT_OK) {
            // Any Schedule already set is reused and filled in. It is cleared once the uploaded
            // note has been handled.
            if (data == null) data = new Schedule(this);
            data.subject_id = server_id;
            data.subjectName = subjectName;

            Intent i = new Intent(this, UploadImageActivity.class);
            i.putExtra("requestCode", requestCode);
            i.putExtra("bulletinType", bulletinType);

            // picked images or a taken photo go to UploadImageActivity
            if (requestCode == 1 || requestCode == 0) {

                if (requestCode == 1) {
                    String[] all_path = intent.getStringArrayExtra("all_path");
                    i.putExtra("all_path", all_path);

                } else if (requestCode == 0) {
                    // filePath is added only when the photo rotation succeeds; otherwise
                    // UploadImageActivity gets no path for requestCode 0.
                    boolean isSuccess = Utils.rotatePhoto(output, this);
                    if (isSuccess) {
                        String filePath = Utils.getPath(this, output);
                        i.putExtra("filePath", filePath);
                    }
                }

                String content = inputText.getText().toString();
                if (data.subject_range != null && data.subject_range.length != 0) {
                    // Drops the subject and the one separator character after it. For example,
                    // subject_range location 0 and length 4 on "math exam friday" leaves "exam
                    // friday".
                    content = content.substring(data.subject_range.location + data.subject_range.length + 1);
                }
                if (data.eventType == EventType.ScheduleEventType) {
                    int eventRangeLoc = data.event_range.location;
                    int eventRangeLen = data.event_range.length;
                    if (data.subject_range != null && data.subject_range.length != 0) {
                        // Once the subject is cut off, the event text is taken to start at the
                        // front of what remains, so only its length is used.
                        eventRangeLoc = 0; //subject 가 있는 경우 앞부터인 subject 다음부터
                    }
                    // The +1 skips the separator after the event text. When the event text ends
                    // the input there is no separator: "exam" with location 0 and length 4 fails
                    // at substring(5), and the fallback substring(4) yields "".
                    try { // content index out of bound 에 대한 예외처리
                        content = content.substring(eventRangeLoc + eventRangeLen + 1);
                    } catch (StringIndexOutOfBoundsException ex) {
                        content = content.substring(eventRangeLoc + eventRangeLen);
                    }
                }
                i.putExtra("content", content);
                i.putExtra("schedule", data);

                // The upload result comes back under 9999 and is handled by the new-note branch
                // below.
                recent_code = 9999;
                startActivityForResult(i, recent_code);

            }
            else if (requestCode == 9999) {
                // Add Note Ui and DB
                Note note = intent.getParcelableExtra("note");

                inputText.setText("");

                String content = note.content;
                ClassUpUtil.updateTag(this, content, note.unique_id, note.device_timestamp);

                if ((BulletinType) intent.getSerializableExtra("bulletinType") == BulletinType.NoticeType) {
                    // Only notes of this subject enter the notice list, but the adapter is
                    // refreshed either way.
                    if (note.subject_id.equals(server_id)) {
                        notices.add(0, note);
                    }
                    mAdapter2.notifyDataSetChanged();
                } else {
                    if (note.note_type == 1) {
                        // 기간 설정한 노트면 dateRange 뿐만 아니라 각각의 날짜정보도 추가해준다.
                        ScheduleNote sNote = (ScheduleNote) note;
                        if (sNote.end_schedule_timestamp != null && sNote.end_schedule_timestamp.length() != 0) {
                            // save repeat, not repeat range date
                            try {
                                ClassUpUtil.saveRangeDate(this, sNote.start_schedule_timestamp, sNote.end_schedule_timestamp, (Note) sNote.clone(), ClassUpUtil.getTimestamp(), 1);
                                // Repeat data is saved only for notes whose repeat type is not
                                // NoneRepeatType. A failed clone is only logged, and the list is
                                // still refreshed.
                                if (sNote.repeat_type != RepeatType.NoneRepeatType.getValue()) {
                                    ClassUpUtil.saveRepeatDataWithNote((Note) note.clone());
                                }
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // scroll to recently input note without repeat schedule note
                    IndexPath path = null;
                    if (note.note_type == 1) {
                        // type 지정했을 때
                        ClassUpDbUtil.readSubjectNoteFromDatabase(this, server_id, ClassUpUtil.getTimestamp(), 1);
                        // Repeating schedule notes leave path null, so the list is refreshed but
                        // not scrolled.
                        if (((ScheduleNote) note).repeat_type == 0) {
                            // scrolling when result code is not repeat schedule note
                            path = findPositionToScrollWithNote(note);
                        }
                    } else {
                        path = findPositionToScrollWithNote(note);
                    }

                    // The keys are re-read because the saved note may have added a new key to
                    // selectedClassAllNotes.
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
                    // afterCount is the total number of notes over all keys. Keys with no list
                    // count as zero.
                    mAdapter.notifyItemRangeChanged(0, afterCount);

                    if (path != null && path.section >= 0 && path.row >= 0) {
                        mAdapter.getItemCount();
                        int position = mAdapter.getAbsolutePosition(path.section, path.row);
                        // For the first row of a section, the scroll target moves back one
                        // position so the entry before that row is shown at the top as well.
                        if (path.row == 0 && position >= 1) {
                            position--;
                        }
                        ((LinearLayoutManager) mListView.getLayoutManager()).scrollToPositionWithOffset(position, 0);

                    }
                }
                this.data = null;

            }
            else if (requestCode == 8888) {
                // Edited or deleted note
                Note note = intent.getParcelableExtra("note");

                if ((BulletinType) intent.getSerializableExtra("bulletinType") == BulletinType.NoticeType) {
                    int j;
                    String pendingImgKey = intent.getStringExtra("unique_id");
                    // Without a unique_id extra, the result is a text edit. With one, it names the
                    // notice whose images are deleted and which is removed.
                    if (pendingImgKey == null) {
                        // 텍스트만 수정
                        // unique_id 기반으로 ui 업데이트해줌
                        for (j = 0; j < notices.size(); j++) {
                            Note n = notices.get(j);
                            if (n.unique_id.equals(note.unique_id)) {
                                break;
                            }
                        }
                        // If no notice matched, j equals size and nothing is removed.
                        if (notices.size() > j) {
                            notices.remove(j);
                        }
                        // The cached clickable text is dropped so the edited content is rebuilt.
                        if (mApp.subjectNoteClickableTexts.get(note.unique_id) != null) {
                            mApp.subjectNoteClickableTexts.remove(note.unique_id);
                        }
                        notices.add(0, note);
                        mAdapter2.notifyDataSetChanged();
                        // Returns so the image-deletion path below does not run for a text edit.
                        return;
                    }

                    String fileKey = null;
                    int imageCount = 0;
                    for (j = 0; j < notices.size(); j++) {
                        Note n = notices.get(j);
                        if (n.unique_id.equals(pendingImgKey)) {
                            fileKey = n.image_key;
                            imageCount = n.pic_cnt;
                            break;
                        }
                    }

                    if (notices.size() > j) {
                        notices.remove(j);
                    }
                    // fileKey stays null and imageCount 0 when no notice matches pendingImgKey.
                    UploadImageProcess.deleteImageWithImageKey(this, fileKey, imageCount, 5);

                } else {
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
                eventInputToEditText((Schedule) intent.getParcelableExtra("schedule"));
                showKeyboard();
            }
        }
    }

    public void showKeyboard() {

        // requestFocus below runs at once, so the delayed showSoftInput acts on a focused view.
        inputText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(inputText, 0);
            }
        }, 300);

        inputText.requestFocus();
    }

}
