package com.evvevan.ClassUp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class classUpDbAdapter {
    /**
     * Calls reach tables by position in this array, so reordering it changes which table each one
     * touches. "all_note" appears at both index 8 and 12; the methods here use 12 for all_note, 13
     * for alert, 1 for timeTable and 5 for widget.
     */
    private static final String[] dbTables = {"subject", "timeTable", "my_note", "subject_note", "bookmark", "widget", "space", "space_note", "all_note", "tag", "hot_search", "note_in_tag", "all_note", "alert"};

    // columns read from the alert table
    private static final String[] alertAttr = {"unique_id", "content", "alertTime", "hash", "type"};

    /**
     * mDb and mDbHelper are created on first use by the methods that check them for null. Methods
     * without that check depend on one of those having run first.
     */
    private SQLiteDatabase mDb;
    private DatabaseHelper mDbHelper;
    private final Context mCtx;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // onCreate runs only when the database file does not exist yet. Raising the version
            // number makes the helper call onUpgrade on existing files instead.
            super(context, "UserData.db", null, 24);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            bootstrapDB(db);
        }

        /**
         * Every statement uses IF NOT EXISTS, so running it again on a populated file leaves
         * existing tables and their rows untouched. It also never adds new columns to a table that
         * already exists.
         */
        private void bootstrapDB(SQLiteDatabase db) {
            // local_id is the primary key. unique_id is a plain column with no uniqueness
            // constraint.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + dbTables[0] + " (local_id TEXT PRIMARY KEY, "
                    + "server_timestamp TEXT, update_timestamp TEXT, device_timestamp TEXT, "
                    + "subjectName TEXT, firstDay TEXT, " + "firstStartTime TEXT, firstEndTime TEXT, "
                    + "firstClassRoom TEXT, secondDay TEXT, " + "secondStartTime TEXT, secondEndTime TEXT, "
                    + "secondClassRoom TEXT, thirdDay TEXT, " + "thirdStartTime TEXT, thirdEndTime TEXT, "
                    + "thirdClassRoom TEXT, fourthDay TEXT, "
                    + "fourthStartTime TEXT, fourthEndTime TEXT, fourthClassRoom TEXT, "
                    + "fifthDay TEXT, fifthStartTime TEXT, fifthEndTime TEXT, fifthClassRoom TEXT, "
                    + "classProf TEXT, subjectYear INTEGER, semester INTEGER, color INTEGER, unique_id TEXT, table_id TEXT, "
                    + "emoticon_id INTEGER DEFAULT 0, created INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 1, status INTEGER DEFAULT 0, "
                    + "uuid TEXT, isOnline INTEGER DEFAULT 0, "
                    + "sixthDay TEXT, sixthStartTime TEXT, sixthEndTime TEXT, sixthClassRoom TEXT, "
                    + "seventhDay TEXT, seventhStartTime TEXT, seventhEndTime TEXT, seventhClassRoom TEXT, "
                    + "eighthDay TEXT, eighthStartTime TEXT, eighthEndTime TEXT, eighthClassRoom TEXT, "
                    + "ninthDay TEXT, ninthStartTime TEXT, ninthEndTime TEXT, ninthClassRoom TEXT, "
                    + "tenthDay TEXT, tenthStartTime TEXT, tenthEndTime TEXT, tenthClassRoom TEXT, "
                    + "start_timestamp TEXT, end_timestamp TEXT, repeat_type INTEGER DEFAULT 0);");

            // isLunch and isDinner are NOT NULL with default 0. Omitting them on insert yields 0,
            // but an explicit null is rejected.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + dbTables[1] + " (unique_id TEXT PRIMARY KEY, "
                    + "server_timestamp TEXT, update_timestamp TEXT, device_timestamp TEXT, "
                    + "tableName TEXT, " + "startDay INTEGER, endDay INTEGER, " + "startHour INTEGER, endHour INTEGER, "
                    + "startMinute INTEGER, endMinute INTEGER, " + "type INTEGER, "
                    + "isLine INTEGER, color INTEGER, " + "isScroll INTEGER, " + "lesson_period INTEGER, "
                    + "pause_period INTEGER, isZero INTEGER, "
                    + "lineAlpha INTEGER, viewType INTEGER, isBackground INTEGER, "
                    + "isMain INTEGER, subjectTextColor INTEGER, "
                    + "textSize INTEGER, "
                    + "isLunch INTEGER DEFAULT 0 NOT NULL, " + "lunch_after INTEGER, "
                    + "lunch_period INTEGER, " + "isDinner INTEGER DEFAULT 0 NOT NULL, "
                    + "dinner_after INTEGER, " + "dinner_period INTEGER, "
                    + "isShowStartTime INTEGER DEFAULT 1, " + "isShowEndTime INTEGER DEFAULT 1, "
                    + "subjectAlpha INTEGER DEFAULT 100, " + "dtTextSize INTEGER DEFAULT 12, "
                    + "background_timestamp TEXT, " + "background_type INTEGER DEFAULT 1, " + "background_number INTEGER DEFAULT 0, "
                    + "status INTEGER DEFAULT 0, background_extension_type INTEGER DEFAULT 0, isRemoveEmptyTime INTEGER DEFAULT 0);");


            // Most columns are NOT NULL with a default, so an insert may leave them out. An
            // explicit null for one of them fails the constraint.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + dbTables[5] + " (_id INTEGER PRIMARY KEY autoincrement, "
                    + "textColor23 INTEGER DEFAULT 34 NOT NULL, textColor42 INTEGER DEFAULT 34 NOT NULL, "
                    + "textColor43 INTEGER DEFAULT 34 NOT NULL, "
                    + "cubeAlpha42 INTEGER DEFAULT 0 NOT NULL, cubeSubjectColor42 INTEGER DEFAULT 34 NOT NULL, "
                    + "cubeDayColor42 INTEGER DEFAULT 34 NOT NULL, cubeTextSize42 INTEGER DEFAULT 1 NOT NULL, "
                    + "cubeStartDay42 INTEGER DEFAULT 0 NOT NULL, cubeEndDay42 INTEGER DEFAULT 4 NOT NULL, "
                    + "cubeAlpha43 INTEGER DEFAULT 0 NOT NULL, cubeSubjectColor43 INTEGER DEFAULT 34 NOT NULL, "
                    + "cubeDayColor43 INTEGER DEFAULT 34 NOT NULL, cubeTextSize43 INTEGER DEFAULT 1 NOT NULL, "
                    + "cubeStartDay43 INTEGER DEFAULT 0 NOT NULL, cubeEndDay43 INTEGER DEFAULT 4 NOT NULL, "
                    + "tableStartDay44 INTEGER DEFAULT 0 NOT NULL, tableEndDay44 INTEGER DEFAULT 4 NOT NULL, "
                    + "tableStartTime44 INTEGER DEFAULT 8 NOT NULL, tableEndTime44 INTEGER DEFAULT 23 NOT NULL, "
                    + "tableStartPeriod44 INTEGER DEFAULT 0 NOT NULL, tableEndPeriod44 INTEGER DEFAULT 0 NOT NULL, "
                    + "tableIsLine44 INTEGER DEFAULT 0 NOT NULL, tableBackAlpha44 INTEGER DEFAULT 0 NOT NULL, "
                    + "tableBoxAlpha44 INTEGER DEFAULT 0 NOT NULL, tableLineAlpha44 INTEGER DEFAULT 0 NOT NULL, "
                    + "tableSubjectColor44 INTEGER DEFAULT 34 NOT NULL, tableDayColor44 INTEGER DEFAULT 34 NOT NULL, "
                    + "tableTextSize44 INTEGER DEFAULT 1 NOT NULL, "
                    + "tableStartDay54 INTEGER DEFAULT 0 NOT NULL, tableEndDay54 INTEGER DEFAULT 4 NOT NULL, "
                    + "tableStartTime54 INTEGER DEFAULT 8 NOT NULL, tableEndTime54 INTEGER DEFAULT 23 NOT NULL, "
                    + "tableStartPeriod54 INTEGER DEFAULT 0 NOT NULL, tableEndPeriod54 INTEGER DEFAULT 0 NOT NULL, "
                    + "tableIsLine54 INTEGER DEFAULT 0 NOT NULL, tableBackAlpha54 INTEGER DEFAULT 0 NOT NULL, "
                    + "tableBoxAlpha54 INTEGER DEFAULT 0 NOT NULL, tableLineAlpha54 INTEGER DEFAULT 0 NOT NULL, "
                    + "tableSubjectColor54 INTEGER DEFAULT 34 NOT NULL, tableDayColor54 INTEGER DEFAULT 54 NOT NULL, "
                    + "tableTextSize54 INTEGER DEFAULT 1 NOT NULL, "
                    + "tableStartDay55 INTEGER DEFAULT 0 NOT NULL, tableEndDay55 INTEGER DEFAULT 4 NOT NULL, "
                    + "tableStartTime55 INTEGER DEFAULT 8 NOT NULL, tableEndTime55 INTEGER DEFAULT 23 NOT NULL, "
                    + "tableStartPeriod55 INTEGER DEFAULT 0 NOT NULL, tableEndPeriod55 INTEGER DEFAULT 0 NOT NULL, "
                    + "tableIsLine55 INTEGER DEFAULT 0 NOT NULL, tableBackAlpha55 INTEGER DEFAULT 0 NOT NULL, "
                    + "tableBoxAlpha55 INTEGER DEFAULT 0 NOT NULL, tableLineAlpha55 INTEGER DEFAULT 0 NOT NULL, "
                    + "tableSubjectColor55 INTEGER DEFAULT 34 NOT NULL, tableDayColor55 INTEGER DEFAULT 34 NOT NULL, "
                    + "tableTextSize55 INTEGER DEFAULT 1 NOT NULL, "
                    + "table_id TEXT, "
                    + "textColor24 INTEGER DEFAULT 34 NOT NULL,"
                    + "tableStartDay45 INTEGER DEFAULT 0 NOT NULL, tableEndDay45 INTEGER DEFAULT 4 NOT NULL, "
                    + "tableStartTime45 INTEGER DEFAULT 8 NOT NULL, tableEndTime45 INTEGER DEFAULT 23 NOT NULL, "
                    + "tableStartPeriod45 INTEGER DEFAULT 0 NOT NULL, tableEndPeriod45 INTEGER DEFAULT 0 NOT NULL, "
                    + "tableIsLine45 INTEGER DEFAULT 0 NOT NULL, tableBackAlpha45 INTEGER DEFAULT 0 NOT NULL, "
                    + "tableBoxAlpha45 INTEGER DEFAULT 0 NOT NULL, tableLineAlpha45 INTEGER DEFAULT 0 NOT NULL, "
                    + "tableSubjectColor45 INTEGER DEFAULT 34 NOT NULL, tableDayColor45 INTEGER DEFAULT 34 NOT NULL, "
                    + "tableTextSize45 INTEGER DEFAULT 1 NOT NULL, "
                    + "isShowSetting INTEGER, "
                    + "isOpenClick INTEGER, "
                    + "isShowBorder INTEGER,"
                    + "textSize23 INTEGER DEFAULT 2 NOT NULL, "
                    + "textSize24 INTEGER DEFAULT 3 NOT NULL, "
                    + "textSize43 INTEGER DEFAULT 2 NOT NULL, "
                    + "textSize44 INTEGER DEFAULT 3 NOT NULL);");


            // These statements use literal table names rather than dbTables. Renaming an entry in
            // the array does not rename the table created here.
            db.execSQL("CREATE TABLE IF NOT EXISTS all_note (local_id TEXT PRIMARY KEY, "
                    + "unique_id TEXT, server_timestamp TEXT, update_timestamp TEXT, device_timestamp TEXT, "
                    + "subject_id TEXT, user_id TEXT, "

                    // profile
                    + "name TEXT, profile_id TEXT, is_facebook INTEGER DEFAULT 0, is_use_own_profile INTEGER DEFAULT 1, "

                    // note content
                    + "content TEXT, "

                    // repeat / date
                    + "start_schedule_timestamp TEXT, end_schedule_timestamp TEXT, "
                    + "default_start_schedule_timestamp TEXT, default_end_schedule_timestamp TEXT, "
                    + "deprecate_timestamp TEXT, "
                    + "is_all_day INTEGER DEFAULT 0, repeat_type INTEGER DEFAULT 0, repeat_timestamp TEXT, "

                    // picture
                    + "image_key TEXT, pic_cnt INTEGER DEFAULT 0, "

                    // webpage link
                    + "web_url TEXT, web_image_url TEXT, web_title TEXT, "

                    // emoticon
                    + "is_emoticon INTEGER DEFAULT 0, emoticon_id INTEGER DEFAULT 1, "

                    + "status INTEGER DEFAULT 0, note_type INTEGER DEFAULT 0, category INTEGER DEFAULT 0"
                    + ", sort_timestamp TEXT, alert INTEGER DEFAULT 0);");

            // tag def table
            db.execSQL("CREATE TABLE IF NOT EXISTS tag (name TEXT PRIMARY KEY, "
                    + "count INTEGER DEFAULT 0, "
                    + "timestamp TEXT);");

            // hot search table
            db.execSQL("CREATE TABLE IF NOT EXISTS hot_search (name TEXT PRIMARY KEY, "
                    + "count INTEGER DEFAULT 0, "
                    + "timestamp TEXT);");

            // note tag relationship
            db.execSQL("CREATE TABLE IF NOT EXISTS note_in_tag (unique_id TEXT PRIMARY KEY, "
                    + "tag_name TEXT, "
                    + "status INTEGER DEFAULT 0);");

            // create alarm table
            db.execSQL("CREATE TABLE IF NOT EXISTS alert ("
                    + "unique_id TEXT PRIMARY KEY, "
                    + "content TEXT, "
                    + "alertTime TEXT, "
                    + "hash TEXT, "
                    + "type INTEGER DEFAULT 0);");
        }
    }


    public boolean updateAlwaysTodayAllNoteToDatabaseWithTimestamp(String timestamp) {

        if (mDbHelper == null) mDbHelper = new DatabaseHelper(mCtx);
        if (mDb == null) mDb = mDbHelper.getWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("start_schedule_timestamp", timestamp);
        args.put("default_start_schedule_timestamp", timestamp);
        args.put("sort_timestamp", timestamp);


        // The filter matches note_type 1 rows whose end time is either NULL or an empty string,
        // the same set fetchAlwaysTodayAllNoteData reads. All three timestamps move together. The
        // result is true only if at least one row changed.
        return mDb.update(dbTables[12], args, "note_type = 1 AND "
                + "(end_schedule_timestamp IS NULL OR end_schedule_timestamp = '')", null) > 0;
    }

    /**
     * This method does not open the database; mDb must already be set by an earlier call, or the
     * update dereferences null. The unique_id argument is matched against local_id, the all_note
     * primary key, not against the unique_id column.
     */
    public boolean updateAllNoteToDatabaseWithUniqueIdAndEndScheduleTimestampAndEmoticonId(String unique_id,
                                                                                           String end_scheudle_tiemstamp, int emoticon_id) {
        ContentValues args = new ContentValues();
        // The update always clears server_timestamp together with the new values.
        args.putNull("server_timestamp");
        args.put("end_schedule_timestamp", end_scheudle_tiemstamp);
        args.put("default_end_schedule_timestamp", end_scheudle_tiemstamp);
        // These numbers are passed as strings. SQLite INTEGER column affinity stores numeric text
        // as an integer.
        args.put("is_all_day", Integer.toString(1));
        args.put("is_emoticon", Integer.toString(1));
        args.put("emoticon_id", Integer.toString(emoticon_id));
        args.put("status", Integer.toString(3));
        return mDb.update(dbTables[12], args, "local_id = ?", new String[]{String.valueOf(unique_id)}) > 0;
    }

    public boolean updateTimetableBackgroundToDatabaseWithTimestamp(String unique_id,
                                                                     String background_timestamp, int background_type, int background_number) {
        if (mDbHelper == null) mDbHelper = new DatabaseHelper(mCtx);
        if (mDb == null) mDb = mDbHelper.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.putNull("server_timestamp");
        // background_timestamp is written even when both numbers below are -1, so such a call
        // still changes a row.
        args.put("background_timestamp", background_timestamp);
        // -1 leaves the stored value unchanged
        if(background_type != -1)
            args.put("background_type", background_type);
        if(background_number != -1)
            args.put("background_number", background_number);
        return mDb.update(dbTables[1], args, "unique_id = ?", new String[]{String.valueOf(unique_id)}) > 0;
    }

    /**
     * Like the method above, this relies on mDb having been opened by an earlier call.
     */
    public boolean updateTimetableUpdateTimestampToDatabaseWithTimestamp(String unique_id,
                                                                     String update_timestamp) {
        ContentValues args = new ContentValues();
        args.put("update_timestamp", update_timestamp);
        return mDb.update(dbTables[1], args, "unique_id = ?", new String[]{String.valueOf(unique_id)}) > 0;
    }

    public Cursor fetchAlwaysTodayAllNoteData(String timestamp) throws SQLException {
        if (mDbHelper == null) mDbHelper = new DatabaseHelper(mCtx);
        if (mDb == null) mDb = mDbHelper.getWritableDatabase();

        // The where clause must stay identical to the one in
        // updateAlwaysTodayAllNoteToDatabaseWithTimestamp, or the rows read here will differ from
        // the rows that update rewrites. The caller owns the returned cursor and must close it.
        Cursor mCursor = mDb.query(dbTables[12], new String[]{"start_schedule_timestamp"},
                "note_type = 1 AND "
                + "(end_schedule_timestamp IS NULL OR end_schedule_timestamp = '')", null, null, null, null, null);

        return mCursor;
    }


    public boolean updateTimetableServerTimestampToDatabaseWithTimestamp(String unique_id,
                                                                     String server_timestamp) {
        // If opening or updating throws IllegalStateException, the method reports false. That
        // makes a failure look the same as finding no matching row.
        try {
            if (mDbHelper == null) mDbHelper = new DatabaseHelper(mCtx);
            if (mDb == null) mDb = mDbHelper.getWritableDatabase();

            ContentValues args = new ContentValues();
            args.put("server_timestamp", server_timestamp);
            return mDb.update(dbTables[1], args, "unique_id = ?", new String[]{String.valueOf(unique_id)}) > 0;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public Cursor fetchAlertData(long alertTime) throws SQLException {
        if (mDbHelper == null) mDbHelper = new DatabaseHelper(mCtx);
        if (mDb == null) mDb = mDbHelper.getWritableDatabase();
        Cursor mCursor = null;
        try {
            // alertTime is written into the SQL as a quoted decimal string, so 1500 becomes '1500'
            // and compares as text against the TEXT column. A long cannot contain a quote. If the
            // query throws, the exception is swallowed and null is returned, so callers must check
            // for null before using the cursor.
            mCursor = mDb.query(dbTables[13], alertAttr,
                    "alertTime = '" + alertTime + "'",
                    null, null, null, null, null);
        } catch (Exception e) {
            // DO NOTHING
        }
        return mCursor;
    }

    public boolean deleteAlertData(long alertTime) {
        if (mDbHelper == null) mDbHelper = new DatabaseHelper(mCtx);
        if (mDb == null) mDb = mDbHelper.getWritableDatabase();
        // This deletes every alert row stored with exactly this time, using the same text form as
        // fetchAlertData. It returns true when at least one row was removed.
        return mDb.delete(dbTables[13],
                "alertTime = '" + alertTime + "'",
                null) > 0;
    }
}
