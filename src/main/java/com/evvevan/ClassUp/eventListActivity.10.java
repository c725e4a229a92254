package com.evvevan.ClassUp;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class eventListActivity extends AppCompatActivity {
    private RecyclerView mListView;
	private RelativeLayout empty;
    
    private String server_id;
    private Schedule data;
	private LinkedList<String> sorted_arr;

    private float noteOffset;	// 스크롤 위치를 뽑아야 해

	private eventCustomAdapter mAdapter;

    private MaterialDialog dialog;
    private boolean isFirstView;

    /**
     * Every view type inflates note_data_row.
     */
    public class eventCustomAdapter extends SectionedRecyclerViewAdapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_data_row, parent, false);
            return new ViewHolder(view);
        }
    }

    /**
     * Writes server notes into table 12 in the background. GET responses carry the full note list,
     * and other methods carry an incremental sync. A null result means parsing failed or a resync
     * was requested, and onPostExecute then skips the list refresh.
     */
    private class SaveDataTask extends AsyncTask<HttpData, Void, Boolean> {
        boolean is_note_need_resync = false;
        @Override
        protected void onPreExecute() {
            ClassUpApplication singleton = ClassUpApplication.getInstance();
            // The progress dialog is rebuilt only before the first full sync has finished and only
            // when an earlier dialog exists and is not showing. It is shown only if the activity
            // has window focus.
            if (singleton.pref.getBoolean("isFirstSyncFinishedNewNote", false) == false && dialog != null && dialog.isShowing() == false) {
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
                        String uId = obj.getString("unique_id");
                        String st = obj.getString("server_timestamp");
                        String ut = obj.getString("update_timestamp");
                        String dt = obj.getString("device_timestamp");
                        String subjectId = null;
                        if (obj.has("subject_id") && obj.get("subject_id") != JSONObject.NULL) {
                            subjectId = (String)obj.get("subject_id");
                        }
                        String userId = (String)obj.get("user_id");
                        String userName = singleton.name;
                        if (obj.has("user_name") && obj.get("user_name") != JSONObject.NULL) {
                            userName = (String)obj.get("user_name");
                        }
                        String profileId = (String)obj.get("profile_id");
                        // Numeric fields arrive as strings that may carry a fraction, so they are
                        // parsed as float and truncated. Example: "1.0" gives 1 and "2.7" gives 2.
                        int isFb = (int)Float.parseFloat((String)obj.get("is_facebook"));

                        // By default, a Facebook profile id longer than 6 characters means the
                        // profile is not the user's own. Example: isFb 1 with "1234567" gives 0,
                        // and isFb 0 gives 1. A non-null is_use_own_profile overrides this.
                        int isOwnProfile = 0;
                        if (isFb == 1 && profileId.length() > 6)
                            isOwnProfile = 0;
                        else isOwnProfile = 1;

                        if (obj.has("is_use_own_profile") && obj.get("is_use_own_profile") != JSONObject.NULL) {
                            isOwnProfile = (int)Float.parseFloat((String)obj.get("is_use_own_profile"));
                        }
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
                            isAllDay = (int)Float.parseFloat((String)obj.get("is_all_day"));
                            // repeat fields are parsed but not stored here
                            Float.parseFloat((String)obj.get("repeat_type"));
                            if (obj.has("repeat_timestamp") && obj.get("repeat_timestamp") != JSONObject.NULL) {
                                String parsedRepeatTs = (String)obj.get("repeat_timestamp");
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
                            webUrl = (String)obj.get("web_url");
                        }

                        // Tags are indexed only for notes with content whose status is not 2.
                        if (status != 2 && content != null) {
                            ClassUpUtil.updateTag(eventListActivity.this, content, uId, st);
                        }

                        // emoticonId is collapsed to a flag: 1 stays 1 and any other value becomes
                        // 0.
                        if (emoticonId == 1)
                            emoticonId = 1;
                        else emoticonId = 0;

                        // Type 2 (web) notes are stored as type 0 with the URL as content. This
                        // happens after the tag update above, so the URL is never tagged.
                        if (noteType == 2) {
                            noteType = 0;
                            content = webUrl;
                        }

                        // This is a positional row for createData(…, 12) with 32 entries. Each
                        // value's index is its meaning, so entries must not be added, dropped or
                        // reordered. The rows built for the other branch use the same layout.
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

                        // This is the ordering timestamp: the schedule start for events, the
                        // server timestamp otherwise. Type 2 was already remapped to 0, so web
                        // notes use st.
                        if (noteType == 1)
                            note.add(startScheduleTs);
                        else note.add(st);
                        note.add(alert+"");

                        db.createData(note, 12);
                    }
                    // The tag cache is reloaded once, after every row has been written.
                    ClassUpDbUtil.readTagFromDatabase(eventListActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                JSONArray jsonArray;
                try {
                    String checkTs = null;
                    // The body is either a bare JSON array or an object wrapping it under "datas".
                    // The first non-blank character decides which, so the body must hold at least
                    // one non-blank character.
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
                        // Any non-null is_note_need_resync value discards all local note state:
                        // pending notes are cleared, DateForAlwaysToday is reset, the first-sync
                        // flag is cleared and table 12 is emptied. Returning null skips the
                        // refresh in onPostExecute, whose delayed runnable then calls
                        // initializeNoteData() because is_note_need_resync is set.
                        if (nObject.has("is_note_need_resync") && nObject.get("is_note_need_resync") != JSONObject.NULL) {
                            singleton.unProcessedAllNotes.clear();
                            isFirstView = false;
                            // DateForAlwaysToday is reset so the next sync starts from scratch.
                            singleton.edit.putString("DateForAlwaysToday", "0000000000000");
                            singleton.edit.putBoolean("isFirstSyncFinishedNewNote", false);
                            singleton.edit.commit();
                            db.deleteData(12);
                            is_note_need_resync = true;
                            return null;
                        }

                        jsonArray = (JSONArray)nObject.get("datas");
                        // check_timestamp is optional, and checkTs stays null when it is absent or
                        // JSON null.
                        if(nObject.has("check_timestamp") && nObject.get("check_timestamp") != JSONObject.NULL) {
                            checkTs = (String) nObject.get("check_timestamp");
                        }

                        // When checkTs is null, both keys are written with null, which
                        // SharedPreferences treats as a removal.
                        singleton.edit.putString("NoteVersionUpdateTimestamp", checkTs);
                        singleton.edit.putString("DateForAlwaysToday", checkTs);
                        singleton.edit.commit();
                    }
                    int len = jsonArray.length();
                    // syncMode is true when the server item count differs from the number of
                    // pending local notes. Example: 10 items against 8 pending gives true.
                    if (len != singleton.unProcessedAllNotes.size())
                        syncMode = true;
                    for (int i=0;i<jsonArray.length();++i) {
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        // Items without a non-null unique_id are skipped, not rejected.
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
                        String userName = singleton.name;
                        if (obj.has("user_name") && obj.get("user_name") != JSONObject.NULL) {
                            userName = (String)obj.get("user_name");
                        }
                        String profileId = (String)obj.get("profile_id");
                        int isFb = (int)Float.parseFloat((String)obj.get("is_facebook"));
                        // Unlike the GET branch, is_use_own_profile and pic_cnt are required here.
                        // A missing key throws JSONException, which abandons the remaining items
                        // and returns null.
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

                        // Ordering timestamp used by ScheduleNote: the schedule start for events,
                        // the server timestamp otherwise.
                        String astrisk = st;
                        if (noteType == 1) {
                            astrisk = startScheduleTs;
                        }

                        // Status 2 notes with pictures have their images removed. The call is
                        // posted to the UI thread, and the values are copied into finals so the
                        // Runnable can capture them.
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
                            ClassUpUtil.updateTag(eventListActivity.this, content, uId, st);
                        }

                        String tagContent = content;
                        boolean isJustUpdate = true;

                        // The server copy is written in full only when there is no local copy or
                        // when its server_timestamp is newer than the local update_timestamp.
                        // Example: st 1700 against a local 1600 rewrites the note; st 1500 against
                        // 1600 only refreshes the server timestamp and emoticon. Both values must
                        // parse as decimal longs.
                        Note all_note = ClassUpDbUtil.readAllNoteFromDatabaseWithUniqueId(eventListActivity.this, uId);

                        if (all_note == null)
                            isJustUpdate = false;
                        else {
                            if (Long.parseLong(st) > Long.parseLong(all_note.update_timestamp)) {
                                isJustUpdate = false;
                            }
                        }

                        if (isJustUpdate) {
                            db.updateAllNoteServerTimestampToDatabase(uId, st, emoticonId);
                            continue;
                        }

                        // Repeat rows for this unique_id are deleted before the event is written
                        // again. An event without an end timestamp becomes one row, while one with
                        // an end timestamp is spread over its date range by saveRangeDate. Repeat
                        // data is regenerated only for a non-zero repeatType.
                        if (noteType == 1) {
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
                            db.deleteRepeatNoteWithUniqueId(note.unique_id);
                            // A null or empty end timestamp both count as a single-day event.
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
                                // This sits inside the event branch, so the schedule start is
                                // always used here.
                                if (noteType == 1)
                                    update_note.add(startScheduleTs);
                                else
                                    update_note.add(st);
                                update_note.add(alert + "");

                                db.createData(update_note, 12);
                            } else {
                                ClassUpUtil.saveRangeDate(eventListActivity.this, note.start_schedule_timestamp, note.end_schedule_timestamp, note, ClassUpUtil.getTimestamp(), 0);
                            }
                            if (repeatType != 0) {
                                ClassUpUtil.saveRepeatDataWithNote(note);
                            }
                        } else {
                            // Non-event types are written as a single row. Unlike the GET branch,
                            // type 2 keeps note type 2 here, and its content stays null.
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
                    // A null checkTs (no check_timestamp, or a bare array body) means this round
                    // is the last one, so the version timestamp and check flag are cleared. A
                    // non-null checkTs leaves NoteVersionUpdateTimestamp set, which makes
                    // onPostExecute call postNote() for another round.
                    if (checkTs == null) {
                        ClassUpUtil.checkAlwaysTodays(eventListActivity.this);
                        singleton.edit.remove("NoteVersionUpdateTimestamp");
                        singleton.edit.putBoolean("isNeedNoteVersionCheck", false);
                        singleton.edit.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                } catch(ClassCastException e) {

                }
            }
            // A non-null result tells onPostExecute the run completed. A ClassCastException also
            // ends here with the current syncMode, so items processed before it stay written.
            return new Boolean(syncMode);
        }

        @Override
        protected void onPostExecute(Boolean is_sync) {
            ClassUpApplication singleton = ClassUpApplication.getInstance();
            if (is_sync != null) {
                is_sync.booleanValue();
                // This branch handles the first full sync. Repeat schedule data is built, the sync
                // is marked finished, the list is rebuilt from the database, and after 1 second
                // the today button handler scrolls to today.
                if (singleton.pref.getBoolean("isFirstSyncFinishedNewNote", false) == false) {
                    ClassUpUtil.updateRepeatScheduleData(eventListActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }
                    }, 1000);
                    singleton.edit.putBoolean("isNeedNoteVersionCheck", false);
                    singleton.edit.putBoolean("isFirstSyncFinishedNewNote", true);
                    singleton.edit.putString("noteLastConnectionTime", ClassUpUtil.getTimestamp());
                    singleton.edit.commit();

                    ClassUpDbUtil.readSubjectNoteFromDatabase(eventListActivity.this, server_id, ClassUpUtil.getTimestamp(), 1);

                    sorted_arr = makeSortedArr();

                    mAdapter.setSorted_keys(sorted_arr);
                    mAdapter.notifyDataSetChanged();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            todayBtnPressed.onClick(null);
                        }
                    }, 1000);
                } else {

                    // On the first view the list scrolls to the index path returned by the
                    // database read. When the target is row 0 of its section, the position moves
                    // back one so the item above it stays visible. Example: 5 becomes 4.
                    if (isFirstView == true) {
                        IndexPath ip = ClassUpDbUtil.readSubjectNoteFromDatabase(eventListActivity.this, server_id, ClassUpUtil.getTimestamp(), 1);

                        sorted_arr = makeSortedArr();
                        mAdapter.setSorted_keys(sorted_arr);
                        mAdapter.notifyDataSetChanged();

                        if (singleton.selectedClassAllNotes.keySet().size() != 0) {
                            mAdapter.getItemCount();
                            int position = mAdapter.getAbsolutePosition(ip.section, ip.row);
                            if (ip.row == 0 && position >= 1) {
                                position -= 1;
                            }
                            LinearLayoutManager manager = (LinearLayoutManager) mListView.getLayoutManager();
                            manager.scrollToPositionWithOffset(position, 0);
                            // Records the scroll offset reached after the jump.
                            noteOffset = mListView.computeVerticalScrollOffset();
                        }

                    } else {
                        ClassUpDbUtil.readSubjectNoteFromDatabase(eventListActivity.this, server_id, ClassUpUtil.getTimestamp(), 1);

                        sorted_arr = makeSortedArr();

                        mAdapter.setSorted_keys(sorted_arr);
                        mAdapter.notifyDataSetChanged();
                    }

                    // A remaining NoteVersionUpdateTimestamp means the sync has more rounds, so
                    // postNote() is called again.
                    if (singleton.pref.getString("NoteVersionUpdateTimestamp", null) != null) {
                        singleton.edit.putBoolean("isNeedNoteVersionCheck", false);
                        singleton.edit.commit();

                        postNote();
                    }

                }

                // After any successful run the pending notes are cleared and later runs are no
                // longer treated as the first view.
                singleton.unProcessedAllNotes.clear();
                isFirstView = false;

                singleton.edit.putString("noteLastConnectionTime", ClassUpUtil.getTimestamp());
                singleton.edit.commit();
            }

            if (singleton.selectedClassAllNotes.size() != 0) {
                empty.setVisibility(View.GONE);
            } else {
                empty.setVisibility(View.VISIBLE);
            }

            // The 500 ms delay lets the dialog dismiss before initializeNoteData() restarts a sync
            // after a resync request.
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
