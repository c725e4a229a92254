/*
 * Gives the newer code one lazily created, process-wide handle on the app's SQLite store, opened
 * before getInstance publishes it. Most calls fetch classUpDbAdapter's instance afresh and forward
 * to it. getEventsFrom, the subject queries and the isMain, server timestamp, extension type,
 * resync and done-state writes use this object's own db handle instead, which exists only between
 * open and close or closeDatabase. An int type picks a table from tableNames by index. Many public
 * methods are exact aliases of one shared implementation, so a method's name says little about
 * what it writes.
 */
package app.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evvevan.ClassUp.classUpDbAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The newer code's access to the app's SQLite store, UserData.db. It is the same database and the
 * same tables as classUpDbAdapter: the table indices (0 subject, 1 timeTable, 5 widget, 9 tag,
 * 10 hot_search, 11 note_in_tag, 12 all_note, 13 alert) and the column arrays are classUpDbAdapter's,
 * and most methods hand the work to classUpDbAdapter's method of the same meaning.
 */
public class TimetableDatabase {

    /**
     * The adapter's array itself, not a copy, so an element changed through one name shows through
     * the other; TABLE_NAMES is a further name for the same array.
     */
    public static final String[] tableNames = classUpDbAdapter.dbTables;
    public static final String[] TABLE_NAMES = tableNames;
    // all_note columns in the order the loaders read them (type 12)
    public static final String[] noteColumns = classUpDbAdapter.newAllNoteAttr;
    public static final String[] subjectColumns = classUpDbAdapter.subjectAttr;
    public static final String[] subjectColumnsWithExtra = classUpDbAdapter.friendSubjectAttr;
    public static final String[] timetableColumns = classUpDbAdapter.timeTableAttr;
    // hot_search: name, count, timestamp
    public static final String[] usageColumns = classUpDbAdapter.hotSearchAttr;

    /**
     * volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * object. It is set only after open returns and is cleared by close.
     */
    private static volatile TimetableDatabase instance;

    public Context context;
    /**
     * Null until open and again after close or closeDatabase; every method that calls db directly
     * needs it set.
     */
    public SQLiteDatabase db;
    public DatabaseHelper helper;

    /**
     * The schema, its creation and its upgrades are classUpDbAdapter's helper.
     */
    public static class DatabaseHelper extends classUpDbAdapter.DatabaseHelper {
        public DatabaseHelper(Context context) {
            super(context);
        }
    }

    /**
     * Builds an unopened object. Only getInstance opens it, so a directly constructed one needs
     * open before any method that uses db.
     */
    public TimetableDatabase(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking: the unlocked read is the fast path, and the second check stops two
     * threads that both saw null from each building an object. The application context is kept
     * rather than the caller's, and an exception from open leaves instance null.
     */
    public static TimetableDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (TimetableDatabase.class) {
                if (instance == null) {
                    TimetableDatabase created = new TimetableDatabase(context.getApplicationContext());
                    created.open();
                    instance = created;
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized with close so the helper is not swapped mid-call; calling it again reuses the
     * helper and only fetches the writable database again.
     */
    public synchronized void open() throws SQLException {
        if (helper == null)
            helper = new DatabaseHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * Clears the static slot only when it still holds this object, so closing a separately
     * constructed one leaves the shared instance alone; after this, the next getInstance creates
     * and opens a new object.
     */
    public synchronized void close() {
        if (helper != null)
            helper.close();
        helper = null;
        db = null;
        if (instance == this)
            instance = null;
    }

    private classUpDbAdapter adapter() {
        return classUpDbAdapter.getInstance(context);
    }

    /**
     * Copies into the ArrayList<CharSequence> the adapter takes, keeping the order, which matters
     * because rows are written by position.
     */
    private static ArrayList<CharSequence> values(List<? extends CharSequence> data) {
        return new ArrayList<CharSequence>(data);
    }

    // ---- rows written by position, in the order of the type's column array ----

    public void insert(List<? extends CharSequence> data, int type) {
        // insert, the six insert methods after it and saveSyncedItem all make this same createData
        // call; the chosen name changes nothing.
        adapter().createData(values(data), type);
    }

    public void insertRow(List<? extends CharSequence> data, int type) {
        adapter().createData(values(data), type);
    }

    public void insertRows(List<? extends CharSequence> data, int type) {
        adapter().createData(values(data), type);
    }

    public void insertRecord(List<? extends CharSequence> data, int type) {
        adapter().createData(values(data), type);
    }

    public void insertTable(List<? extends CharSequence> data, int type) {
        adapter().createData(values(data), type);
    }

    public void insertSubject(List<? extends CharSequence> data, int type) {
        adapter().createData(values(data), type);
    }

    public void insertHistory(List<? extends CharSequence> data, int type) {
        adapter().createData(values(data), type);
    }

    // a row that came back from the server, so it carries its server timestamp
    public void saveSyncedItem(List<? extends CharSequence> data, int type) {
        adapter().createData(values(data), type);
    }

    public void clearTable(int type) {
        adapter().deleteData(type);
    }

    // ---- reads ----

    public Cursor queryTableSettings(int type) {
        // queryTableSettings, query(int), queryTagCounts and getSubjects are one fetchAllDatas
        // call under four names.
        return adapter().fetchAllDatas(type);
    }

    public Cursor query(int type) {
        return adapter().fetchAllDatas(type);
    }

    public Cursor queryTagCounts(int type) {
        return adapter().fetchAllDatas(type);
    }

    public Cursor getSubjects(int type) {
        return adapter().fetchAllDatas(type);
    }

    public Cursor queryRows(String id, int type) {
        // queryRows and queryById are the same fetchData call, just as queryAllNotes and
        // queryEntries are the same fetchUnprocessedData call.
        return adapter().fetchData(id, type);
    }

    public Cursor queryById(String id, int type) {
        return adapter().fetchData(id, type);
    }

    // rows not yet sent to the server
    public Cursor queryAllNotes(String id, int type) {
        return adapter().fetchUnprocessedData(id, type);
    }

    public Cursor queryEntries(String id, int type) {
        return adapter().fetchUnprocessedData(id, type);
    }

    public Cursor queryNotesByOffset(String timestamp, int limit, int option) {
        return adapter().fetchAllNoteData(timestamp, limit, option);
    }

    public Cursor queryNotesByOffsetInRange(String subjectId, String timestamp, int limit, int option) {
        return adapter().fetchSubjectNoteData(subjectId, timestamp, limit, option);
    }

    public int countRows(String sql, String[] args) {
        return adapter().getNotesCount(sql, args);
    }

    // notes the schedule widget lists from the given time on
    public Cursor getEventsFrom(String timestamp) {
        // The same timestamp fills both placeholders. A row with status 2 is never returned.
        // Otherwise a row qualifies as a schedule (note_type 1) that ends after the timestamp or
        // has no end, or as a note (note_type 0) sorted after it. The casts compare numerically:
        // with timestamp "1000", an end of "999" is dropped even though it sorts after "1000" as
        // text.
        return db.query(tableNames[12], noteColumns,
                "status != 2 AND (((note_type = 1 AND cast(end_schedule_timestamp as INTEGER) > ?) OR (note_type = 0 AND cast(sort_timestamp as INTEGER) > ?)) " +
                        "OR (note_type = 1 AND (end_schedule_timestamp IS NULL OR end_schedule_timestamp = '')))",
                new String[]{timestamp, timestamp}, null, null, "cast(sort_timestamp as INTEGER) ASC, cast(device_timestamp as INTEGER) ASC", "20");
    }

    /**
     * The subjects of one timetable; the callers check each subject's dates and days themselves.
     */
    public Cursor querySubjectsInRange(String tableId, String from, String to, boolean isFriend) {
        // Only table_id and status != 2 filter the rows. isFriend switches both the table (14
        // instead of 0) and the column set. String.valueOf turns a null id into the text "null".
        return db.query(tableNames[isFriend ? 14 : 0], isFriend ? subjectColumnsWithExtra : subjectColumns,
                "table_id = ? AND status != 2", new String[]{String.valueOf(tableId)}, null, null, null, null);
    }

    public Cursor queryNotes(String tableId, String from, String to, boolean isFriend) {
        return querySubjectsInRange(tableId, from, to, isFriend);
    }

    public Cursor queryTimetable(String tableId, String from, String to, boolean isFriend) {
        return querySubjectsInRange(tableId, from, to, isFriend);
    }

    // the given columns of one subject of a timetable
    public Cursor query(String tableId, String subjectId, String[] columns) {
        // Reads table 0 with no status filter, so subjects marked deleted with status 2 are
        // returned too.
        return db.query(tableNames[0], columns, "table_id = ? AND unique_id = ?",
                new String[]{String.valueOf(tableId), String.valueOf(subjectId)}, null, null, null, null);
    }

    public Cursor queryAlerts(long alertTime) {
        return adapter().fetchAlertData(alertTime);
    }

    public void markAlertsFired(long alertTime) {
        adapter().deleteAlertData(alertTime);
    }

    // ---- timetables ----

    public void setMainFlag(String tableId, int isMain) {
        adapter().updateTimetableIsMain(tableId, isMain);
    }

    // isMain of a timetable (own, or a friend's)
    public void updateTableStatus(String tableId, int isMain, boolean isFriend) {
        // Friend timetables live in table 15 and own ones in table 1; the row is matched by
        // unique_id.
        ContentValues args = new ContentValues();
        args.put("isMain", isMain);
        db.update(tableNames[isFriend ? 15 : 1], args, "unique_id = ?", new String[]{tableId});
    }

    public void setMainStatus(String tableId, int isMain, boolean isFriend) {
        // setMainStatus, the three-argument setStatus, setTimetableStatus and the three-argument
        // updateServerId all end here, so each of them changes only isMain.
        updateTableStatus(tableId, isMain, isFriend);
    }

    // status of a timetable: 2 marks it deleted until the server has it
    public void setStatus(String tableId, int status) {
        // This two-argument setStatus writes status through the adapter. The overload that takes a
        // boolean writes isMain instead, and the argument count decides which one runs.
        adapter().updateTimetableStatus(tableId, status);
    }

    // a row the server never had goes (type 1: a timetable)
    public void markStatus(String id, int type) {
        // Removes the row through deleteData(id, type) rather than changing a status.
        adapter().deleteData(id, type);
    }

    public void setStatus(String tableId, int isMain, boolean isFriend) {
        updateTableStatus(tableId, isMain, isFriend);
    }

    public void setTimetableStatus(String tableId, int isMain, boolean isFriend) {
        updateTableStatus(tableId, isMain, isFriend);
    }

    public void updateServerId(String tableId, int isMain, boolean isFriend) {
        updateTableStatus(tableId, isMain, isFriend);
    }

    // server timestamp of a timetable (own, or a friend's)
    public void updateTimetableTimestamp(String tableId, String serverTimestamp, boolean isFriend) {
        ContentValues args = new ContentValues();
        args.put("server_timestamp", serverTimestamp);
        db.update(tableNames[isFriend ? 15 : 1], args, "unique_id = ?", new String[]{tableId});
    }

    public void saveEntry(String tableId, String serverTimestamp, boolean isFriend) {
        updateTimetableTimestamp(tableId, serverTimestamp, isFriend);
    }

    public void setTimetableUpdateTime(String tableId, String updateTimestamp) {
        adapter().updateTimetableUpdateTimestampToDatabaseWithTimestamp(tableId, updateTimestamp);
    }

    public void updateBackground(String tableId, String updateTimestamp, int backgroundColor, int isBackground, int fontColor, int subjectAlpha, int status) {
        // updateBackground with seven arguments, saveTimetable and updateTableStyle are one
        // updateTimetableBackground call.
        adapter().updateTimetableBackground(tableId, updateTimestamp, backgroundColor, isBackground, fontColor, subjectAlpha, status);
    }

    public void saveTimetable(String tableId, String updateTimestamp, int backgroundColor, int isBackground, int fontColor, int subjectAlpha, int status) {
        adapter().updateTimetableBackground(tableId, updateTimestamp, backgroundColor, isBackground, fontColor, subjectAlpha, status);
    }

    public void updateTableStyle(String tableId, String updateTimestamp, int backgroundColor, int isBackground, int fontColor, int subjectAlpha, int status) {
        adapter().updateTimetableBackground(tableId, updateTimestamp, backgroundColor, isBackground, fontColor, subjectAlpha, status);
    }

    // a new background image: its timestamp, type (-1 keeps it) and number (-1 keeps it)
    public void updateBackground(String tableId, String backgroundTimestamp, int backgroundType, int backgroundNumber, int extensionType) {
        // The extension type is written in a second, separate update of table 1 by unique_id,
        // after the adapter call. It has no value that keeps the old one, so every call overwrites
        // it.
        adapter().updateTimetableBackgroundToDatabaseWithTimestamp(tableId, backgroundTimestamp, backgroundType, backgroundNumber);
        ContentValues args = new ContentValues();
        args.put("background_extension_type", extensionType);
        db.update(tableNames[1], args, "unique_id = ?", new String[]{tableId});
    }

    public void saveBackground(String tableId, String backgroundTimestamp, int backgroundType, int backgroundNumber, int extensionType) {
        updateBackground(tableId, backgroundTimestamp, backgroundType, backgroundNumber, extensionType);
    }

    // widget settings of a timetable: values[i] goes to widget column positions[i]
    public void updateSettings(String tableId, ArrayList<CharSequence> values, int[] positions) {
        adapter().updateSpecificData(tableId, values, positions);
    }

    public void updateValues(String tableId, ArrayList<CharSequence> values, int[] positions) {
        adapter().updateSpecificData(tableId, values, positions);
    }

    // removes the rows of every table that the user's data lives in, for a new start
    public void initTables(int type) {
        // Empties indices 0, 1 and 5 in that order, each through its own adapter call.
        adapter().deleteData(0);
        adapter().deleteData(1);
        adapter().deleteData(5);
    }

    // ---- subjects ----

    /**
     * Renames a timetable and sets its type (table_type on the server), with a fresh update timestamp so the next sync
     * posts it.
     */
    public void updateTimetable(String tableId, String tableName, int tableType) {
        // Calls open first, so this also works after closeDatabase; open reuses a helper that
        // still exists.
        open();
        ContentValues values = new ContentValues();
        values.put("tableName", tableName);
        values.put("type", tableType);
        values.put("update_timestamp", AppUtils.getTimestamp());
        db.update(TABLE_NAMES[1], values, "unique_id = ?", new String[]{tableId});
    }

    public void deleteByTableId(String tableId) {
        adapter().deleteDataWithTableId(tableId);
    }

    public void saveSubject(String subjectId, ArrayList<String> data, String tableId, int type) {
        adapter().updateData(subjectId, values(data), tableId, type);
    }

    public void updateSubjectColor(String subjectId, String tableId, int color, int status, String timestamp) {
        adapter().updateSubjectColorToDatabase(subjectId, tableId, color, status, timestamp);
    }

    public void updateSticker(String subjectId, String tableId, int emoticonId, String timestamp, int status) {
        adapter().updateSubjectEmoticonToDatabase(subjectId, tableId, emoticonId, timestamp, status);
    }

    // the server timestamp of a synced subject
    public void saveStamp(String subjectId, String tableId, String serverTimestamp) {
        adapter().updateSubjectToDatabaseWithUniqueIdAndServerTimestamp(subjectId, tableId, serverTimestamp);
    }

    public void updateSubjectTimestamp(String subjectId, String tableId, String serverTimestamp) {
        adapter().updateSubjectToDatabaseWithUniqueIdAndServerTimestamp(subjectId, tableId, serverTimestamp);
    }

    // the subject's share link: its uuid (the board id is the subject id unless given)
    public void saveLink(String uuid, String noticeSubjectId, String subjectId) {
        // The uuid goes through the adapter. notice_subject_id is written only when it is
        // non-null, so null keeps the stored value. The direct update matches on unique_id alone,
        // across every table_id.
        adapter().updateSubjectToDatabaseWithUUIDAndUniqueId(uuid, subjectId);
        if (noticeSubjectId != null) {
            ContentValues args = new ContentValues();
            args.put("notice_subject_id", noticeSubjectId);
            db.update(tableNames[0], args, "unique_id = ?", new String[]{subjectId});
        }
    }

    public void markSubjectDeleted(String uuid, String noticeSubjectId, String subjectId) {
        // Only forwards to saveLink and changes no status; the sync task calls it for subjects
        // listed in timestamp_dict.
        saveLink(uuid, noticeSubjectId, subjectId);
    }

    // status 2 marks the subject deleted until the server has it
    public void deleteSubject(String subjectId, String tableId, int status) {
        adapter().updateSubjectToDatabaseWithUniqueIdAndTableIdAndStatus(subjectId, tableId, status);
    }

    public void setSync(String subjectId, String tableId, int status) {
        // setSync and setSyncFlag make the same status write as deleteSubject, with the status
        // passed through unchanged.
        deleteSubject(subjectId, tableId, status);
    }

    public void setSyncFlag(String subjectId, String tableId, int status) {
        deleteSubject(subjectId, tableId, status);
    }

    // a subject the server never had: its row goes
    public void deleteSubjectWithNotes(String subjectId, String tableId) {
        adapter().deleteDataWithSubjectAndTable(subjectId, tableId);
    }

    public void markSynced(String subjectId, String tableId) {
        // markSynced and the two-argument updateServerId remove the subject row, just as
        // deleteSubjectWithNotes does.
        deleteSubjectWithNotes(subjectId, tableId);
    }

    public void updateServerId(String subjectId, String tableId) {
        deleteSubjectWithNotes(subjectId, tableId);
    }

    // the subject's notes move to subjectId (null: to no subject)
    public void updateSubjectAlarms(String oldSubjectId, String subjectId) {
        adapter().updateAllNoteToDatabaseWithSubjectId(oldSubjectId, subjectId);
    }

    public void clearSync(String oldSubjectId, String subjectId) {
        // clearSync and clearSyncFlag move the notes exactly as updateSubjectAlarms does.
        updateSubjectAlarms(oldSubjectId, subjectId);
    }

    public void clearSyncFlag(String oldSubjectId, String subjectId) {
        updateSubjectAlarms(oldSubjectId, subjectId);
    }

    // sync again from scratch: 1 the timetables, 0 the subjects
    public void setNeedResync(int type) {
        // With no where clause, every row of tableNames[type] loses its server_timestamp. Type 1
        // clears all own timetables and type 0 clears all subjects, as the sync task passes them.
        ContentValues args = new ContentValues();
        args.putNull("server_timestamp");
        db.update(tableNames[type], args, null, null);
    }

    // ---- notes ----

    public void deleteNote(String uniqueId) {
        adapter().deleteRepeatNoteDatabaseWithUniqueId(uniqueId);
    }

    public void deleteByUniqueId(String uniqueId) {
        adapter().deleteRepeatNoteDatabaseWithUniqueId(uniqueId);
    }

    public void setNoteStatus(String uniqueId, int status) {
        // setNoteStatus goes to the adapter's all_note status method, while setNoteFlag uses its
        // note_in_tag method; the names are close but the calls differ.
        adapter().updateAllNoteToDatabaseWithUniqueIdAndStatus(uniqueId, status);
    }

    public void setNoteFlag(String uniqueId, int status) {
        adapter().updateNoteInTagToDatabaseWithUniqueIdAndStatus(uniqueId, status);
    }

    public void updateServerTimestamp(String uniqueId, String serverTimestamp, int emoticonId) {
        adapter().updateAllNoteServerTimestampToDatabase(uniqueId, serverTimestamp, emoticonId);
    }

    // a done schedule: it ends at endTimestamp and carries the done mark
    public void updateDoneStateWithEndDate(String localId, String endTimestamp, int emoticonId, int status) {
        // Numbers are stored as decimal text. Both end columns get the same value: for
        // endTimestamp "500", end_schedule_timestamp and default_end_schedule_timestamp both
        // become "500", and is_all_day becomes "1".
        ContentValues args = new ContentValues();
        args.putNull("server_timestamp");
        args.put("end_schedule_timestamp", endTimestamp);
        args.put("default_end_schedule_timestamp", endTimestamp);
        args.put("is_all_day", Integer.toString(1));
        args.put("is_emoticon", Integer.toString(1));
        args.put("emoticon_id", Integer.toString(emoticonId));
        args.put("status", Integer.toString(status));
        db.update(tableNames[12], args, "local_id = ?", new String[]{String.valueOf(localId)});
    }

    public void updateDoneState(String localId, int emoticonId, int status) {
        ContentValues args = new ContentValues();
        args.putNull("server_timestamp");
        args.put("is_emoticon", "1");
        args.put("emoticon_id", "" + emoticonId);
        args.put("status", "" + status);
        // "" + int gives the same decimal text as Integer.toString. This variant leaves the end
        // columns and is_all_day as they were.
        db.update(tableNames[12], args, "local_id = ?", new String[]{localId});
    }

    public void updateNote(String localId, String endTimestamp, int emoticonId, int status) {
        // updateNote and updateMark are overloads: the four-argument form goes to the end-date
        // version, and the three-argument form goes to updateDoneState.
        updateDoneStateWithEndDate(localId, endTimestamp, emoticonId, status);
    }

    public void updateNote(String localId, int emoticonId, int status) {
        updateDoneState(localId, emoticonId, status);
    }

    public void updateMark(String localId, String endTimestamp, int emoticonId, int status) {
        updateDoneStateWithEndDate(localId, endTimestamp, emoticonId, status);
    }

    public void updateMark(String localId, int emoticonId, int status) {
        updateDoneState(localId, emoticonId, status);
    }

    public void openDatabase() {
        open();
    }

    public void closeDatabase() {
        // Releases the helper and handle like close does, but leaves the static instance set, so
        // getInstance keeps returning this object with db null until open or openDatabase runs
        // again.
        if (helper != null)
            helper.close();
        helper = null;
        db = null;
    }
}
