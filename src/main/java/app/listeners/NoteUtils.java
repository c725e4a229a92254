package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evvevan.ClassUp.ClassUpApplication;

import java.util.ArrayList;

/**
 * The notes helpers of the app's util class (AppUtils): tags of a note text, the local note and
 * tag rows, the sync request body, the notice and comment bodies, the note pictures and the note
 * editor. They stand apart from AppUtils because they read and write the note tables.
 */
public class NoteUtils {

    /** "#tag" words of a note text, without the "#", in the order they appear, each once. */
    public static ArrayList<String> findTags(String content) {
        ArrayList<String> tags = new ArrayList<String>();
        if (content == null) {
            return tags;
        }
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("#([^\\s#]+)").matcher(content);
        while (matcher.find()) {
            String tag = matcher.group(1);
            if (!tags.contains(tag)) {
                tags.add(tag);
            }
        }
        return tags;
    }

    /**
     * Keeps a typed note's text for the list (the span cache under its uniqueId) and files its
     * "#tag" words: one note_in_tag row per tag for the tag search, and the tag table's count and
     * last use for the tag completion.
     */
    public static void cacheNoteContent(Context context, String content, String uniqueId, String timestamp) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        app.noteSpanCache.put(uniqueId, new android.text.SpannableString(content == null ? "" : content));

        TimetableDatabase database = TimetableDatabase.getInstance(context);
        database.db.delete(TimetableDatabase.tableNames[11], "unique_id = ?", new String[]{uniqueId});
        for (String tag : findTags(content)) {
            ArrayList<String> row = new ArrayList<String>();
            row.add(uniqueId);
            row.add(tag);
            row.add("0");
            database.insertRow(row, 11);

            android.database.Cursor cursor = database.db.query(TimetableDatabase.tableNames[9], new String[]{"count"},
                    "name = ?", new String[]{tag}, null, null, null);
            int count = 0;
            boolean known = cursor.moveToFirst();
            if (known) {
                count = cursor.getInt(0);
            }
            cursor.close();
            if (known) {
                android.content.ContentValues values = new android.content.ContentValues();
                values.put("count", Integer.toString(count + 1));
                values.put("timestamp", timestamp);
                database.db.update(TimetableDatabase.tableNames[9], values, "name = ?", new String[]{tag});
            } else {
                ArrayList<String> tagRow = new ArrayList<String>();
                tagRow.add(tag);
                tagRow.add("1");
                tagRow.add(timestamp);
                database.insertRow(tagRow, 9);
            }
        }
    }

    /**
     * Stores a schedule note that runs from start to end as one all_note row (its sort time is
     * the start). The row is written unsynced, with timestamp as its update time.
     */
    public static void insertScheduleRange(Context context, String start, String end, Note note, String timestamp, int option) {
        TimeTableNote schedule = note instanceof TimeTableNote ? (TimeTableNote) note : null;
        ArrayList<String> column = new ArrayList<String>();
        column.add(note.uniqueId);
        column.add(note.uniqueId);
        column.add(null);
        column.add(timestamp);
        column.add(note.deviceTimestamp);
        column.add(note.subjectId);
        column.add(note.userId);
        column.add(note.userName);
        column.add(note.profileId);
        column.add("" + note.isFacebook);
        column.add("" + note.useOwnProfile);
        column.add(note.content);
        column.add(start);
        column.add(end);
        column.add(start);
        column.add(end);
        column.add(null);
        column.add("" + (schedule != null ? schedule.isAllDay : 0));
        column.add("" + (schedule != null ? schedule.repeatFlag : 0));
        column.add(schedule != null ? schedule.repeatType : null);
        column.add(note.imageKey);
        column.add("" + note.picCount);
        column.add(null);
        column.add(null);
        column.add(null);
        column.add("" + note.extraFlag);
        column.add("" + note.emoticonId);
        column.add("" + note.status);
        column.add("" + note.noteType);
        column.add("1");
        column.add(start);
        column.add("" + note.alert);
        TimetableDatabase database = TimetableDatabase.getInstance(context);
        database.db.delete(TimetableDatabase.tableNames[12], "unique_id = ?", new String[]{note.uniqueId});
        database.insertRow(column, 12);
    }

    /** Reloads every note, so repeated schedules show their next dates. */
    public static void updateRepeatNotes() {
        ScheduleLoader.loadAllNotes(ClassUpApplication.getInstance(), 0);
    }

    /**
     * Once a day the "always today" notes move to the new day: the day is stamped in
     * DateForAlwaysToday and the notes are read again.
     */
    public static void refreshNoteState(Context context) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        String today = AppUtils.getTodayMillis();
        if (!today.equals(app.prefs.getString("DateForAlwaysToday", null))) {
            app.prefsEditor.putString("DateForAlwaysToday", today);
            app.prefsEditor.commit();
            ScheduleLoader.loadAllNotes(context, 0);
        }
    }

    /** After the first full download: the server's version of the notes is now the local one. */
    public static void finishFirstNoteSync(Context context) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        app.prefsEditor.putString("NoteVersionUpdateTimestamp", AppUtils.getCurrentTimestamp());
        app.prefsEditor.commit();
        ScheduleLoader.loadAllNotes(context, 0);
    }

    /** A server-requested reset may wipe the local notes only when none of them is unsent. */
    public static boolean isNoteResetAllowed() {
        TimetableDatabase database = TimetableDatabase.getInstance(ClassUpApplication.getInstance());
        android.database.Cursor cursor = database.db.query(TimetableDatabase.tableNames[12], new String[]{"unique_id"},
                "server_timestamp IS NULL", null, null, null, null);
        boolean allSent = cursor.getCount() == 0;
        cursor.close();
        return allSent;
    }

    /**
     * Body of POST /all_notes/{uid}/post_notes: the user, the last server version seen and every
     * unsent all_note row (its columns by name).
     */
    public static org.json.JSONObject buildNoteSyncRequest() {
        ClassUpApplication app = ClassUpApplication.getInstance();
        org.json.JSONObject body = new org.json.JSONObject();
        org.json.JSONArray datas = new org.json.JSONArray();
        TimetableDatabase database = TimetableDatabase.getInstance(app);
        android.database.Cursor cursor = database.db.query(TimetableDatabase.tableNames[12], TimetableDatabase.noteColumns,
                "server_timestamp IS NULL", null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                org.json.JSONObject row = new org.json.JSONObject();
                for (int i = 0; i < TimetableDatabase.noteColumns.length; i++) {
                    row.put(TimetableDatabase.noteColumns[i], cursor.isNull(i) ? org.json.JSONObject.NULL : cursor.getString(i));
                }
                datas.put(row);
            }
            body.put("user_id", "" + app.userId);
            body.put("recent_timestamp", app.prefs.getString("NoteVersionUpdateTimestamp", "0"));
            body.put("version", 2);
            body.put("datas", datas);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return body;
    }

    /** Shows a note picture (a local file or a stored URL) in its slot. */
    public static void loadNoteImage(Context context, String url, String imageKey, int type, int index,
                                     com.facebook.drawee.view.SimpleDraweeView view) {
        if (url == null || view == null) {
            return;
        }
        view.setImageURI(Uri.parse(url));
    }

    /** Opens a note of the feed in the editor; the answer comes back to the activity as 8888. */
    public static void openNoteEditor(ClassUpController controller, Note note, Activity activity) {
        if (activity instanceof com.evvevan.ClassUp.ClassUpActivity) {
            ((com.evvevan.ClassUp.ClassUpActivity) activity).pendingRequestCode = 8888;
        }
        Intent intent = new Intent(activity, com.evvevan.ClassUp.EditNoteActivity.class);
        intent.putExtra("note", note);
        intent.putExtra("edit", true);
        intent.putExtra("all_path", note.getImagePaths());
        activity.startActivityForResult(intent, 8888);
    }

    /** Body of POST /subjects/{id}/post_notice_comment. */
    public static org.json.JSONObject buildCommentJson(String uniqueId, String subjectNoticeId, String subjectId,
                                                      String content, int isActive) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("uniqueId", uniqueId);
            json.put("subject_notice_id", subjectNoticeId);
            json.put("subject_id", subjectId);
            json.put("content", content);
            json.put("is_active", isActive);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Body of POST /subjects/{id}/post_notice for an edited notice. noticeType is the note kind (0 a
     * memo, 1 a schedule), which the answer's "notice_type" is read back as.
     */
    public static org.json.JSONObject buildNoticeJson(String uniqueId, String userId, String subjectId, String content,
                                                     String start, String end, int isAllDay, int picCount, String imageKey,
                                                     int status, int noticeType, int isActive, String tags) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("unique_id", uniqueId);
            json.put("user_id", userId == null ? org.json.JSONObject.NULL : userId);
            json.put("subject_id", subjectId);
            json.put("content", content);
            json.put("start_schedule_timestamp", start == null ? org.json.JSONObject.NULL : start);
            json.put("end_schedule_timestamp", end == null ? org.json.JSONObject.NULL : end);
            json.put("is_all_day", isAllDay);
            json.put("pic_cnt", picCount);
            json.put("image_key", imageKey == null ? org.json.JSONObject.NULL : imageKey);
            json.put("status", status);
            json.put("notice_type", noticeType);
            json.put("is_active", isActive);
            json.put("tags", tags);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The "#tag" words of a notice text, filed like a note's; sent as the notice's tags. */
    public static ArrayList<String> fileNoticeTags(Context context, String content, String uniqueId, String timestamp) {
        cacheNoteContent(context, content, uniqueId, timestamp);
        return findTags(content);
    }
}
