/*
 * Stores the app's local data in one SQLite file: subjects, timetables, notes, widget settings,
 * spaces, bookmarks, tags, alerts and friends' subjects and timetables. Callers choose a table by
 * its index in dbTables and pass a list whose positions match that table's column-name array, so
 * the order of every array is part of the contract. getInstance hands out one shared adapter that
 * is already open. Its DatabaseHelper creates the current tables on a fresh file and, on upgrade,
 * walks an older file through each schema step up to version 25, copying rows through *_prev
 * tables. Many edit methods set server_timestamp to NULL, which is what fetchUnprocessedData
 * selects on, and the cursors returned here are left for the caller to close.
 */
package com.evvevan.ClassUp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.listeners.AppUtils;

import java.util.ArrayList;

/**
 * dbTables maps index to table: 0 subject, 1 timeTable, 2 my_note, 3 subject_note, 4 bookmark, 5
 * widget, 6 space, 7 space_note, 8 and 12 all_note, 9 tag, 10 hot_search, 11 note_in_tag, 13
 * alert, 14 friend_subject, 15 friend_timeTable. Index 8 is used with the older allNoteAttr layout
 * and 12 with newAllNoteAttr, yet both reach the same table. The helper's createNotExist,
 * dropFalseTable and isExistTable use their own numbering, so a type code there does not name the
 * same table as here.
 */
public class classUpDbAdapter {

	//테이블 들
	public static final String[] dbTables = { "subject", "timeTable","my_note", "subject_note", "bookmark", "widget","space","space_note", "all_note", "tag","hot_search", "note_in_tag", "all_note", "alert", "friend_subject", "friend_timeTable"};


	//각 테이블 컬럼들
	
	public static final String[] subjectAttr = {
		    		"local_id",
		    		"server_timestamp",
		    		"update_timestamp",
		    		"device_timestamp",
		    		"subjectName",
		    		"firstDay",
		    		"firstStartTime",
		    		"firstEndTime",
		    		"firstClassRoom",
		    		"secondDay",
		    		"secondStartTime",
		    		"secondEndTime",
		    		"secondClassRoom",
		    		"thirdDay",
		    		"thirdStartTime",
		    		"thirdEndTime",
		    		"thirdClassRoom",
		    		"fourthDay",
		    		"fourthStartTime",
		    		"fourthEndTime",
		    		"fourthClassRoom",
		    		"fifthDay",
		    		"fifthStartTime",
		    		"fifthEndTime",
		    		"fifthClassRoom",
		    		"classProf",
		    		"subjectYear",
		    		"semester",
		    		"color",
		    		"unique_id",
		    		"table_id",
		    		"emoticon_id",
		    		"created",
		    		"is_notification",
		    		"status",
		    		"uuid",
		    		"isOnline",
					"sixthDay",
					"sixthStartTime",
					"sixthEndTime",
					"sixthClassRoom",
					"seventhDay",
					"seventhStartTime",
					"seventhEndTime",
					"seventhClassRoom",
					"eighthDay",
					"eighthStartTime",
					"eighthEndTime",
					"eighthClassRoom",
					"ninthDay",
					"ninthStartTime",
					"ninthEndTime",
					"ninthClassRoom",
					"tenthDay",
					"tenthStartTime",
					"tenthEndTime",
					"tenthClassRoom",
                    "start_timestamp",
                    "end_timestamp",
                    "repeat_type",
                    "notice_subject_id"
    		};
	
	
	/**
	 * Column order that createData and updateData use by position for type 1. The updateTimetable*
	 * methods also read fixed slots, such as 1 server_timestamp, 4 tableName, 21 isMain, 32
	 * subjectAlpha and 37 status. Adding a name in the middle shifts those slots.
	 * friendTimeTableAttr copies this whole array, so such a change would also alter the friend
	 * table's layout. readTimeTablePrevFromDatabaseV2 fills only the first 38 positions.
	 */
	public static final String[] timeTableAttr = {
			"unique_id",           // 0.  String -> String   PRIMARY KEY
			"server_timestamp",    // 1.  String -> Int
			"update_timestamp",            // 2.  String -> long
			"device_timestamp",            // 3.  String -> long
			"tableName",           // 4.  String -> String
			"startDay",            // 5.  String -> int
			"endDay",              // 6.  String -> int
			"startHour",           // 7.  String -> int
			"endHour",             // 8.  String -> int
			"startMinute",         // 9.  String -> int
			"endMinute",           // 10. String -> int
			"type",                // 11. String -> int
			"isLine",              // 12. String -> boolean
			"color",               // 13.
			"isScroll",            // 14. String -> boolean
			"lesson_period",          // 15. String -> Int
			"pause_period",           // 16. String -> Int
			"isZero",              // 17. String -> Int
			"lineAlpha",           // 18. String -> Int
			"viewType",            // 19. String -> Int
            "isBackground",     //20. String -> int
            "isMain",   //21. String -> boolean
            "subjectTextColor", //22. String -> int
            "textSize", //23. String -> int
            "isLunch",
            "lunch_after",
            "lunch_period",
            "isDinner",
            "dinner_after",
            "dinner_period",
            "isShowStartTime",
            "isShowEndTime",
            "subjectAlpha",
            "dtTextSize",
			"background_timestamp",
			"background_type",
			"background_number",
			"status",
			"background_extension_type",
			"isRemoveEmptyTime"
	};
	
	/**
	 * The 76 widget column names in table order. There is no _id; widget rows are reached by
	 * table_id (position 54) in fetchData type 5 and in updateSpecificData.
	 * readWidgetPrevFromDatabase reads widget_prev by these same positions, for example 55 for
	 * textColor24. updateSpecificData takes caller indices into this array, so reordering it
	 * changes what those indices mean.
	 */
	private static final String[] widgetAttr = {
			"textColor23", 
			"textColor42", 
			"textColor43", 
			"cubeAlpha42", 
			"cubeSubjectColor42",
			"cubeDayColor42", 
			"cubeTextSize42", 
			"cubeStartDay42", 
			"cubeEndDay42", 
			"cubeAlpha43", 
			"cubeSubjectColor43", 
			"cubeDayColor43", 
			"cubeTextSize43", 
			"cubeStartDay43", 
			"cubeEndDay43", 
			"tableStartDay44", 
			"tableEndDay44", 
			"tableStartTime44", 
			"tableEndTime44", 
			"tableStartPeriod44", 
			"tableEndPeriod44", 
			"tableIsLine44", 
			"tableBackAlpha44", 
			"tableBoxAlpha44", 
			"tableLineAlpha44", 
			"tableSubjectColor44", 
			"tableDayColor44", 
			"tableTextSize44",
			
			"tableStartDay54", 
			"tableEndDay54", 
			"tableStartTime54", 
			"tableEndTime54", 
			"tableStartPeriod54", 
			"tableEndPeriod54", 
			"tableIsLine54", 
			"tableBackAlpha54", 
			"tableBoxAlpha54", 
			"tableLineAlpha54", 
			"tableSubjectColor54", 
			"tableDayColor54", 
			"tableTextSize54",
			
			"tableStartDay55", 
			"tableEndDay55", 
			"tableStartTime55", 
			"tableEndTime55", 
			"tableStartPeriod55", 
			"tableEndPeriod55", 
			"tableIsLine55", 
			"tableBackAlpha55", 
			"tableBoxAlpha55", 
			"tableLineAlpha55", 
			"tableSubjectColor55", 
			"tableDayColor55", 
			"tableTextSize55",
			
			"table_id", 
			"textColor24",
			
			"tableStartDay45", 
			"tableEndDay45", 
			"tableStartTime45", 
			"tableEndTime45", 
			"tableStartPeriod45", 
			"tableEndPeriod45", 
			"tableIsLine45", 
			"tableBackAlpha45", 
			"tableBoxAlpha45", 
			"tableLineAlpha45", 
			"tableSubjectColor45", 
			"tableDayColor45", 
			"tableTextSize45",
			"isShowSetting", 
			
			"isOpenClick", 
			"isShowBorder",
			"textSize23", 
			"textSize24", 
			"textSize43",
			"textSize44"
    };
	
	/**
	 * The 36 columns of my_note. readMyNotePrevDatabase builds lists of exactly this length.
	 * readSubjectNotePrevDatabase grows a 29-entry subject note list into this shape by inserting
	 * the seven share fields at 11–17. moveNoteToAllNote reads its cursor by these positions, with
	 * content at 18 and status at 34.
	 */
	private static final String[] myNoteAttr = {
			"unique_id",                    // 0.  String -> String  PRIMARY KEY
			"server_timestamp",             // 1.  String -> String 	
			"device_timestamp",             // 2.  String -> long  
			"update_timestamp",     // 3.  String -> long  
			"subject_id",           // 4.  String -> String
			"user_id",              // 5.  String -> String
			"user_name",                    // 6.  String -> String 
			"profile_id",                   // 7.  String -> int
			"is_facebook",                  // 8.  String -> int
			"is_use_own_profile",           // 9.  String -> int
			"is_share",                     // 10.  String -> int
			"is_get_share",                 // 11.  String -> int
			"share_user_id",                // 12.  String -> String
			"share_user_name",              // 13.  String -> String
			"share_profile_id",             // 14.  String -> int
			"share_is_facebook",            // 15. String -> int
			"share_is_use_own_profile",     // 16. String -> int
			"selected_friends",                     // 17. String -> String
			"content",              // 18. String -> String
			"start_schedule_timestamp",    // 19. String -> long
			"end_schedule_timestamp",           // 20. String -> long
			"default_start_schedule_timestamp",   // 21. String -> long
			"default_end_schedule_timestamp",     // 22. String -> long
			"deprecate_timestamp",                  // 23. String -> long
			"is_all_day",                   // 24. String -> int
			"repeat_type",                  // 25. String -> int
			"repeat_timestamp",                   // 26. String -> long
			"image_key",                          // 27. String -> String
			"pic_cnt",                    // 28. String -> int
			"web_url",                    // 29. String -> String
			"web_image_url",                // 30. String -> String
			"web_title",              // 31. String
			"is_emoticon",                  // 32. String -> int
			"emoticon_id",          // 33. String -> int
			"status",              // 34. String -> int
			"note_type"         // 35. String -> int
    	};

	/**
	 * The 29 columns of subject_note: myNoteAttr without the seven fields from is_get_share to
	 * selected_friends, so content sits at 11 here and at 18 in myNoteAttr.
	 * moveSubjectNoteToAllNote copies by these positions, and createData type 3 writes by them.
	 */
	private static final String[] subjectNoteAttr = {
			"unique_id",                    // 0.  String -> String  PRIMARY KEY
			"server_timestamp",             // 1.  String -> String   	 
			"device_timestamp",             // 2.  String -> long  
			"update_timestamp",     // 3.  String -> long  
			"subject_id",           // 4.  String -> String
			"user_id",              // 5.  String -> String
			"user_name",                    // 6.  String -> String 
			"profile_id",                   // 7.  String -> int
			"is_facebook",                  // 8.  String -> int
			"is_use_own_profile",           // 9.  String -> int
			"is_share",                     // 10.  String -> int
			"content",              // 11. String -> String
			"start_schedule_timestamp",    // 12. String -> long
			"end_schedule_timestamp",           // 13. String -> long
			"default_start_schedule_timestamp",   // 14. String -> long
			"default_end_schedule_timestamp",     // 15. String -> long
			"deprecate_timestamp",                  // 16. String -> long
			"is_all_day",                   // 17. String -> int
			"repeat_type",                  // 18. String -> int
			"repeat_timestamp",                   // 19. String -> long
			"image_key",                          // 20. String -> String
			"pic_cnt",                    // 21. String -> int
			"web_url",                    // 22. String -> String
			"web_image_url",                // 23. String -> String
			"web_title",              // 24. String
			"is_emoticon",                  // 25. String -> int
			"emoticon_id",          // 26. String -> int
			"status",              // 27. String -> int
			"note_type"         // 28. String -> int

    	};
	/**
	 * _id is an autoincrement key, so createData and updateData with type 4 write data position i
	 * into bookmarkAttr[i + 1]. A three-entry list [title, url, object_id] fills every writable
	 * column.
	 */
	private static final String[] bookmarkAttr = {
			"_id",
			"title",
			"url",
			"object_id"
    };
	
	/**
	 * The 13 columns of space. createData type 6 leaves out position 10, is_noti, when its value
	 * is "-1". local_id is the key used by updateSpaceRecentSpaceNoteTimestamp, and
	 * fetchAllDatas(6) orders rows by update_timestamp, newest first.
	 */
	private static final String[] spaceAttr = {
			"local_id",
			"unique_id",
			"name",
			"server_timestamp",                            // 3.  String -> Int
			"update_timestamp",                            // 4.  String -> Int
			"device_timestamp",
			"user_id",                             // 6.  String -> String
			"is_pic",
			"color",                                // 8.  String -> int
			"image_key",                        // 9.  String -> String
			"is_noti",                     // 10. String -> int
			"status",
			"recent_space_note_timestamp" // 안읽은 날짜 체크용
    };
	
	/**
	 * The 29 columns of space_note, keyed by local_id. The type 7 updates and deletes match on
	 * local_id or space_id, while unique_id is a plain column here. fetchNoteData and
	 * fetchScheduleNoteData return these columns for type 7.
	 */
	private static final String[] spaceNoteAttr = {
			"local_id",                    // 0.  String -> String
			"unique_id",                    // 1.  String -> String
            "server_timestamp",             // 2.  String -> String
			"update_timestamp",     // 3.  String -> long
            "device_timestamp",             // 4.  String -> long
            "space_id",           // 5.  String -> String
            "user_id",              // 6.  String -> String
			"name",              // 7.  String -> String
			"profile_id",                   // 8.  String -> int
			"is_facebook",                  // 9.  String -> int
			"is_use_own_profile",           // 10.  String -> int
			"content",              // 11. String -> String
			"start_schedule_timestamp",    // 12. String -> long
			"end_schedule_timestamp",           // 13. String -> long
			"default_start_schedule_timestamp",   // 14. String -> long
			"default_end_schedule_timestamp",     // 15. String -> long
			"deprecate_timestamp",                  // 16. String -> long
			"is_all_day",                   // 17. String -> int
			"repeat_type",                  // 18. String -> int
			"repeat_timestamp",                   // 19. String -> long
			"image_key",                          // 20. String -> String
			"pic_cnt",                    // 21. String -> int
			"web_url",                    // 22. String -> String
			"web_image_url",                // 23. String -> String
			"web_title",              // 24. String
			"is_emoticon",                  // 25. String -> int
			"emoticon_id",          // 26. String -> int
            "status",              // 27. String -> int
            "note_type"         // 28. String -> int

    	};
	
	/**
	 * Older 36-column all_note layout, matching the table createNotExist(7) builds. createData
	 * type 8 and the two move methods of upgrade step 20 fill it by position. It carries space_id,
	 * university_id, is_share, is_reply, reply_cnt and subject_name, which the current all_note
	 * from bootstrapDB lacks.
	 */
	private static final String[] allNoteAttr = {
			"local_id",                    // 0.  long -> String
			"unique_id",                    // 1.  String -> String
			"server_timestamp",             // 2.  String -> String
			"update_timestamp",     // 3.  String -> long
			"device_timestamp",             // 4.  String -> long
			"subject_id",           // 5.  String -> String
			"space_id",              // 6.  String -> String
			"university_id",              // 7.  String -> String
			"user_id",              // 8.  String -> String
			"name",                    // 9.  String -> String
			"profile_id",                   // 10.  String -> int
			"is_facebook",                  // 11.  String -> int
			"is_use_own_profile",           // 12.  String -> int
			"is_share",                     // 13.  String -> int
			"content",              // 14. String -> String
			"start_schedule_timestamp",    // 15. String -> long
			"end_schedule_timestamp",           // 16. String -> long
			"default_start_schedule_timestamp",   // 17. String -> long
			"default_end_schedule_timestamp",     // 18. String -> long
			"deprecate_timestamp",                  // 19. String -> long
			"is_all_day",                   // 20. String -> int
			"repeat_type",                  // 21. String -> int
			"repeat_timestamp",                   // 22. String -> long
			"image_key",                          // 23. String -> String
			"pic_cnt",                    // 24. String -> int
			"web_url",                    // 25. String -> String
			"web_image_url",                // 26. String -> String
			"web_title",              // 27. String
			"is_reply",              // 28. boolean -> int
			"reply_cnt",              // 29. int 
            "subject_name",              // 30. String 
            "is_emoticon",               // 31. String -> int
			"emoticon_id",           // 32. String -> int
            "status",               // 33. String -> int
            "note_type",            // 34. String -> int
			"category"              // 35. int

	};

    /**
     * The 32 columns of the current all_note (bootstrapDB and createNotExist(11)), used with
     * dbTables[12]. Compared with allNoteAttr it drops the space, university, share and reply
     * columns and adds sort_timestamp and alert. The paged listings filter and sort on
     * sort_timestamp, and fetchAlertScheduleData requires alert != 0.
     */
    public static final String[] newAllNoteAttr = {
			"local_id", // 0.  String -> String
			"unique_id",                    // 1.  long -> String
			"server_timestamp",             // 2.  String -> String
			"update_timestamp",     // 3.  String -> long
			"device_timestamp",             // 4.  String -> long
			"subject_id",           // 5.  String -> String
            "user_id",              // 6.  String -> String
			"name",              // 7.  String -> String
			"profile_id",                   // 8.  String -> int
			"is_facebook",                  // 9.  String -> int
			"is_use_own_profile",           // 10.  String -> int
			"content",              // 11. String -> String
			"start_schedule_timestamp",    // 12. String -> long
			"end_schedule_timestamp",           // 13. String -> long
			"default_start_schedule_timestamp",   // 14. String -> long
			"default_end_schedule_timestamp",     // 15. String -> long
			"deprecate_timestamp",                  // 16. String -> long
			"is_all_day",                   // 17. String -> int
			"repeat_type",                  // 18. String -> int
			"repeat_timestamp",                   // 19. String -> long
			"image_key",                          // 20. String -> String
			"pic_cnt",                    // 21. String -> int
			"web_url",                    // 22. String -> String
			"web_image_url",                // 23. String -> String
			"web_title",              // 24. String
            "is_emoticon",               // 25. String -> int
			"emoticon_id",           // 26. String -> int
            "status",               // 27. String -> int
            "note_type",            // 28. String -> int
			"category",              // 29. int
			"sort_timestamp",
			"alert"

	};
	
	/**
	 * name is the primary key, so createData type 9 with an existing name replaces that tag's
	 * count and timestamp instead of adding a row.
	 */
	private static final String[] tagAttr = {
			"name",
			"count",
			"timestamp"
    };

	/**
	 * The same three columns as tagAttr, for hot_search, which is also keyed by name.
	 * fetchHotSearch with a nonzero flag returns the ten rows with the highest count.
	 */
	public static final String[] hotSearchAttr = {
			"name",
			"count",
			"timestamp"
	};
	
	/**
	 * note_in_tag's key is the pair (unique_id, tag_name), so one note can hold many tags and a
	 * repeated pair is replaced. Rows with status 2 are skipped by fetchNoteInTag.
	 */
	public static final String[] noteInTagAttr = {
			"unique_id",
			"tag_name",
			"status"
	};

    /**
     * A friend's subjects (type 14): the subject columns up to repeat_type, then the friend's
     * user_id and the class board. The newer readers take notice_subject_id at 61.
     */
    public static final String[] friendSubjectAttr = buildFriendSubjectAttr();

    /**
     * A friend's timetables (type 15): the timetable columns, then the friend's user_id.
     */
    public static final String[] friendTimeTableAttr = buildFriendTimeTableAttr();

    /**
     * This runs during static initialisation, which follows textual order, so subjectAttr must
     * stay declared above friendSubjectAttr. Declared below it, arraycopy would read a null array
     * and class initialisation would fail. The result has 62 names: subjectAttr positions 0–59
     * (local_id through repeat_type), then user_id at 60 and notice_subject_id at 61.
     */
    private static String[] buildFriendSubjectAttr() {
        String[] attr = new String[62];
        // The fixed count 60 stops just before notice_subject_id. A column inserted into
        // subjectAttr before position 60 would push repeat_type out of the copy, so this count has
        // to follow subjectAttr.
        System.arraycopy(subjectAttr, 0, attr, 0, 60);
        attr[60] = "user_id";
        attr[61] = "notice_subject_id";
        return attr;
    }

    /**
     * Copies all 40 timetable names and appends user_id at 40, giving 41. Because it uses
     * timeTableAttr.length, timetable columns added later flow into the friend layout without a
     * change here, unlike the fixed count in buildFriendSubjectAttr. The same declaration-order
     * rule applies.
     */
    private static String[] buildFriendTimeTableAttr() {
        String[] attr = new String[timeTableAttr.length + 1];
        System.arraycopy(timeTableAttr, 0, attr, 0, timeTableAttr.length);
        attr[timeTableAttr.length] = "user_id";
        return attr;
    }

    /**
     * Columns of alert. unique_id is the key, while fetchAlertData and deleteAlertData select rows
     * by alertTime compared as text.
     */
    private static final String[] alertAttr = {
            "unique_id",
            "content",
            "alertTime",
            "hash",
            "type"
    };

    /**
     * volatile makes the unlocked read in getInstance see either null or a fully built, opened
     * adapter, which double-checked locking relies on. close() sets it back to null.
     */
    private static volatile classUpDbAdapter mAdapter;

    /**
     * Double-checked locking: the outer test avoids taking the lock once an adapter exists, and
     * the inner test stops two threads that both saw null from each building one. The adapter is
     * opened in a local variable and only then published, so no caller gets an instance whose mDb
     * is unset. While an instance exists, the Context passed on later calls is not used.
     */
    public static classUpDbAdapter getInstance(Context ctx){
        if(mAdapter == null) {
            synchronized(classUpDbAdapter.class) {
                if(mAdapter == null) {
                    classUpDbAdapter adapter = new classUpDbAdapter(ctx);
                    adapter.open();
                    mAdapter = adapter;
                }
            }
        }
        return mAdapter;
    }
    //mDb가 null일때가 있다. open이나 close 과정에서
    private static final String DATABASE_NAME = "UserData.db";
    private static final String TAG = "classUpDbAdapter";

    /**
     * Set by open() and nulled by close(). Some methods rebuild it lazily through mDbHelper when
     * it is null; many others call it directly and so expect the adapter to be open.
     */
    private SQLiteDatabase mDb;
    /**
     * Owns the connection behind mDb. The lazy reopen paths build a new helper from mCtx once
     * close() has cleared this field.
     */
    private DatabaseHelper mDbHelper;
    private final Context mCtx;

    /**
     * Leaves the database closed. getInstance calls open() right after; any other caller has to do
     * the same or rely on the methods that build mDb lazily.
     */
    public classUpDbAdapter(Context ctx) {
        this.mCtx = ctx;

    }

    /**
     * getWritableDatabase is where SQLiteOpenHelper runs onCreate on a new file, or onUpgrade when
     * the stored version is below 25, so the first open may migrate or rebuild tables. This method
     * is synchronized with close() on the same adapter.
     */
    public synchronized classUpDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Nulls the helper, the connection and the singleton, so getInstance builds a new adapter next
     * time. Methods on this instance that reopen lazily make a fresh helper. Methods that use mDb
     * directly need open() to be called again first.
     */
    public synchronized void close() {
        if(mDbHelper != null)
            mDbHelper.close();
        mDbHelper = null;
        if(mDb != null)
            mDb.close();
        mDb = null;
        mAdapter = null;
    }

	public boolean deleteData(int type)
	{
		// With no where clause every row of the table goes. Returns true only if at least one row
		// was removed. close() clears both fields, so the database is reopened here when needed.
		if (mDbHelper == null)
			mDbHelper = new DatabaseHelper(mCtx);
		if (mDb == null)
			mDb = mDbHelper.getWritableDatabase();
		// Example: deleteData(12) empties all_note, and because dbTables[8] is also all_note,
		// deleteData(8) does the same.
		return mDb.delete(dbTables[type], null, null) > 0;
	}

	/**
	 * Chooses the key column by type: 1 and 3 by unique_id, 2 and 12 by subject_id (every note of
	 * that subject), 4 by bookmark _id, 7 by space_id (every note of the space), and 8 by all_note
	 * local_id. Any other type returns false without running a query. Unlike deleteData(int), it
	 * does not reopen a closed connection. String.valueOf on a null id yields the text "null",
	 * which is bound as a value, not as SQL NULL.
	 */
	public boolean deleteData(String sId, int type)
	{
		if (type == 1)
		{
			return mDb.delete(dbTables[type], "unique_id = ?", new String[]{String.valueOf(sId)}) > 0;
		} 
		else if (type == 2)
		{
			return mDb.delete(dbTables[type], "subject_id = ?", new String[]{String.valueOf(sId)}) > 0;
		}
		else if (type == 3)
		{
			return mDb.delete(dbTables[type], "unique_id = ?", new String[]{String.valueOf(sId)}) > 0;
		}
		else if (type == 4)
		{
			return mDb.delete(dbTables[type], "_id = ?", new String[]{String.valueOf(sId)}) > 0;
		}
        else if (type == 7)
        {
            return mDb.delete(dbTables[type], "space_id = ?", new String[]{String.valueOf(sId)}) > 0;
        }
        else if (type == 8)
        {
            return mDb.delete(dbTables[type], "local_id = ?", new String[]{String.valueOf(sId)}) > 0;
        }
        else if (type == 12)
        {
            return mDb.delete(dbTables[type], "subject_id = ?", new String[]{String.valueOf(sId)}) > 0;
        }
		else
		{
			return false;
		}
	}

	// the notes of a space, by space_id
	public boolean deleteSpaceNoteData(String spaceId)
	{
		return deleteData(spaceId, 7);
	}

	/**
	 * Removes one subject from one timetable. The argument array lists tId before sId so that it
	 * follows the placeholder order, table_id before unique_id.
	 */
	public boolean deleteDataWithSubjectAndTable(String sId, String tId)
	{
		return mDb.delete(dbTables[0], "table_id = ? AND unique_id = ?", new String[]{String.valueOf(tId), String.valueOf(sId)}) > 0;
	}
	
	/**
	 * Changes a subject's status within one timetable and nulls server_timestamp, which puts the
	 * row back into fetchUnprocessedData type 0. Status 2 hides the row from fetchAllDatas(0) and
	 * fetchData(0), which both filter on status != 2.
	 */
	public boolean updateSubjectToDatabaseWithUniqueIdAndTableIdAndStatus(String unique_id, String table_id, int status) {
		ContentValues args = new ContentValues();
		args.putNull("server_timestamp");
		
		args.put("status", Integer.toString(status));
		return mDb.update(dbTables[0], args, "unique_id = ? AND table_id = ?", new String[]{String.valueOf(unique_id), String.valueOf(table_id)}) > 0;
	}
	
	/**
	 * Stores the timestamp the server returned for a subject in one timetable. Because
	 * server_timestamp becomes non-null, the row leaves fetchUnprocessedData. An
	 * IllegalStateException, which SQLiteDatabase throws when used after it is closed, is
	 * swallowed and reported as false.
	 */
	public boolean updateSubjectToDatabaseWithUniqueIdAndServerTimestamp(String unique_id, String table_id, String server_timestamp) {
		boolean bUpdateResult = false;
		try{
			ContentValues args = new ContentValues();
			args.put("server_timestamp", server_timestamp);
			
			int c = mDb.update(dbTables[0], args, "unique_id = ? AND table_id = ?", new String[]{String.valueOf(unique_id), String.valueOf(table_id)});
			
			if (c >0)
				 bUpdateResult = true;
		}catch(IllegalStateException e)
		{
			
		}
		
		return bUpdateResult;
		
	}
	
	/**
	 * Sets uuid on every subject row with this unique_id, whatever its table_id, and leaves
	 * server_timestamp as it is.
	 */
	public boolean updateSubjectToDatabaseWithUUIDAndUniqueId(String uuid, String unique_id) {
		boolean bUpdateResult = false;
		try{
			ContentValues args = new ContentValues();
			args.put("uuid", uuid);
			
			int c = mDb.update(dbTables[0], args, "unique_id = ?", new String[]{String.valueOf(unique_id)});
			
			if (c >0)
				 bUpdateResult = true;
		}catch(IllegalStateException e)
		{
			
		}
		
		return bUpdateResult;
		
	}
	
	/**
	 * Removes every subject belonging to timetable tId and returns false when none matched. Notes
	 * are not touched.
	 */
	public boolean deleteDataWithTableId(String tId)
	{
		return mDb.delete(dbTables[0], "table_id = ?", new String[]{String.valueOf(tId)}) > 0;
	}
	
	/**
	 * Deletes the all_note rows that share this unique_id but have a different local_id, so only
	 * the row whose local_id equals its unique_id remains. Example: rows (local_id a, unique_id a)
	 * and (local_id a2, unique_id a) leave only the first. deleteRepeatNoteDatabaseWithUniqueId
	 * runs the same delete but turns exceptions into false; this one lets them propagate.
	 */
	public boolean deleteRepeatNoteWithUniqueId(String unique_id)
	{
		 if (mDbHelper == null) {
            mDbHelper = new DatabaseHelper(mCtx);
        }
        if (mDb == null) { 
        	 mDb = mDbHelper.getWritableDatabase();
        }
        
        return mDb.delete(dbTables[12], "unique_id = ? AND local_id != ?", new String[]{String.valueOf(unique_id), String.valueOf(unique_id)}) > 0;
	}
	
	/**
	 * Writes one row into dbTables[type] from a list whose position i goes to column i of that
	 * type's array; type 4 is shifted by one past _id. Null handling differs by type: type 0
	 * leaves null positions out, type 4 stores an empty string, types 1–3 and 6–15 store SQL NULL,
	 * and type 5 calls toString on every element, so it accepts no nulls. Types 2–4 and 6–15 cast
	 * each element to String, so other CharSequence kinds throw ClassCastException. Returns the
	 * new row id, or -1 when the insert fails.
	 */
	public long createData(ArrayList<CharSequence> data, int type) {
    	String sData;
    	ContentValues initialValues = new ContentValues();
    	if (type == 0) {
    		for (int i=0; i<data.size(); i++) 
    		{
    			if(data.get(i) != null) 
    			{
    				// Non-null positions beyond the end of subjectAttr are skipped rather than
    				// written.
    				if(i < subjectAttr.length)
    					initialValues.put(subjectAttr[i], data.get(i).toString());
    			}
    			else
    			{
    				// A null leaves the column out of the insert, so replace gives it the table
    				// default, for example 0 for status or 1 for is_notification.
    				Log.d(TAG, "subject null position : " + i + ", name : " + subjectAttr[i]);
    			}
    		}
    	} else if (type == 1) {
    		// Nulls are written as SQL NULL rather than left to the column defaults. isLunch and
    		// isDinner are NOT NULL, so a null at position 24 or 27 makes the insert fail and
    		// return -1.
    		for (int i=0; i<data.size(); i++) {
    			if(data.get(i) != null) {
    				
    				initialValues.put(timeTableAttr[i], data.get(i).toString());
    			} 
    			else
    			{
    				initialValues.putNull(timeTableAttr[i]);
    			}
    		}
    	} 
    	else if (type == 2) {
    		for (int i=0; i<data.size(); i++) {
    			// A null becomes SQL NULL. A null subject_id at position 4 therefore marks an own
    			// note: fetchNoteData and fetchUnprocessedData type 2 select these with subject_id
    			// IS NULL.
    			sData = (String)data.get(i); 
    			if(sData == null) {
    				initialValues.putNull(myNoteAttr[i]);
    			} else {
    				initialValues.put(myNoteAttr[i], sData);
    			}
    		}
    	}
    	else if (type == 3) {
    		for (int i=0; i<data.size(); i++) {
    			sData = (String)data.get(i); 
    			if(sData == null) {
    				initialValues.putNull(subjectNoteAttr[i]);
    			} else {
    				initialValues.put(subjectNoteAttr[i], sData);
    			}
    		}
    	}
    	else if (type == 4) {
    		for (int i=0; i<data.size(); i++) {
    			sData = (String)data.get(i); 
    			
    			if(sData == null)
    				sData = "";
    			
				// List position 0 lands on title, 1 on url and 2 on object_id. _id is left for
				// SQLite to assign, so this inserts a new bookmark rather than replacing one.
				initialValues.put(bookmarkAttr[i+1], sData);
    		}
    	} 
    	else if (type == 5) {
    		for (int i=0; i<data.size(); i++) {
    			// Every element is turned into text, so every position needs a value; a null
    			// throws NullPointerException. The list follows widgetAttr order, with table_id at
    			// 54.
    			initialValues.put(widgetAttr[i], data.get(i).toString());
    		}
    	}
        else if (type == 6) {
            for (int i=0; i<data.size(); i++) {
                sData = (String)data.get(i);
				// "-1" in is_noti leaves the column untouched
				if(i==10)
				{
					if("-1".equals(sData))
						continue;
				}
                if(sData == null) {
                    initialValues.putNull(spaceAttr[i]);
                } else {
                    initialValues.put(spaceAttr[i], sData);
                }
            }
        } else if (type == 7) {
            for (int i=0; i<data.size(); i++) {
                sData = (String)data.get(i);
                if(sData == null) {
                    initialValues.putNull(spaceNoteAttr[i]);
                } else {
                    initialValues.put(spaceNoteAttr[i], sData);
                }
            }
        }
        else if (type == 8) {
            // The positions follow the 36-column allNoteAttr order, even though dbTables[8] is the
            // same all_note table that type 12 writes with newAllNoteAttr.
            for (int i=0; i<data.size(); i++) {
                sData = (String)data.get(i);
                if(sData == null) {
                    initialValues.putNull(allNoteAttr[i]);
                } else {
                    initialValues.put(allNoteAttr[i], sData);
                }
            }
        }
        else if (type == 9) {
            for (int i=0; i<data.size(); i++) {
                sData = (String)data.get(i);
                if(sData == null) {
                    initialValues.putNull(tagAttr[i]);
                } else {
                    initialValues.put(tagAttr[i], sData);
                }
            }
        }

		else if (type == 10) {
			for (int i=0; i<data.size(); i++) {
				sData = (String)data.get(i);
				Log.d("TAG", "type 10 : " + sData);
				if(sData == null) {
					initialValues.putNull(hotSearchAttr[i]);
				} else {
					initialValues.put(hotSearchAttr[i], sData);
				}
			}
		}

        else if (type == 11) {
            for (int i=0; i<data.size(); i++) {
                sData = (String)data.get(i);
                if(sData == null) {
                    initialValues.putNull(noteInTagAttr[i]);
                } else {
                    initialValues.put(noteInTagAttr[i], sData);
                }
            }
        }

        else if (type == 12) {
            // Current all_note rows take up to 32 positions in newAllNoteAttr order, with
            // sort_timestamp at 30 and alert at 31.
            for (int i=0; i<data.size(); i++) {
                sData = (String)data.get(i);
                if(sData == null) {
                    initialValues.putNull(newAllNoteAttr[i]);
                } else {
                    initialValues.put(newAllNoteAttr[i], sData);
                }
            }
        }
        else if (type == 13) {
            // Up to five positions, in the order unique_id, content, alertTime, hash, type.
            for (int i=0; i<data.size(); i++) {
                sData = (String)data.get(i);
                if(sData == null) {
                    initialValues.putNull(alertAttr[i]);
                } else {
                    initialValues.put(alertAttr[i], sData);
                }
            }
        }
        else if (type == 14 || type == 15) {
            // Type 14 takes up to 62 positions in friendSubjectAttr order, with user_id at 60.
            // Type 15 takes up to 41 in friendTimeTableAttr order, with user_id at 40, the column
            // fetchData type 15 filters on.
            String[] attr = type == 14 ? friendSubjectAttr : friendTimeTableAttr;
            for (int i=0; i<data.size(); i++) {
                sData = (String)data.get(i);
                if(sData == null) {
                    initialValues.putNull(attr[i]);
                } else {
                    initialValues.put(attr[i], sData);
                }
            }
        }

        // The connection is reopened only after the values are built, and only when close() has
        // cleared the fields.
        if (mDbHelper == null) {
            mDbHelper = new DatabaseHelper(mCtx);
        }
        if (mDb == null) {
            mDb = mDbHelper.getWritableDatabase();
        }

        // replace is INSERT OR REPLACE: a row that clashes on the primary key is deleted and the
        // new one inserted, so columns absent from initialValues take their defaults instead of
        // keeping old values. Example: type 6 with is_noti "-1" over an existing space gives
        // is_noti the default 1 from createNotExist(4).
        return mDb.replace(dbTables[type], null, initialValues);
    }

    /**
     * Lists a whole table for types 0, 1, 4, 6 and 9. Any other type, and any RuntimeException
     * such as one from a null or closed connection, returns null, so callers must check for null.
     * Deleted rows (status 2) are hidden only for subjects and timetables.
     */
    public Cursor fetchAllDatas(int type) 
    {
    	try
    	{
	    	if (type == 1)
	    	{
	    		// unique_id is text, so it is cast for numeric order. With ids "9" and "10", the
	    		// cast puts 10 before 9, where a text sort would put "9" first.
	    		return mDb.query(dbTables[type], timeTableAttr, "status != 2", null, null, null, "CAST(unique_id AS INTEGER) DESC");
	    	}
	    	else if (type == 4)
	    	{
	    		return mDb.query(dbTables[type], bookmarkAttr, null, null, null, null, null);
	    	}
	    	else if (type == 6)
	    	{
	    		return mDb.query(dbTables[type], spaceAttr, null, null, null, null, "CAST(update_timestamp AS INTEGER) DESC");
	    	}
            else if (type == 9)
            {
                return mDb.query(dbTables[type], tagAttr, null, null, null, null, null);
            } else if (type == 0)
            {
                // Subjects of every timetable, in no set order.
                return mDb.query(dbTables[type], subjectAttr, "status != 2", null, null, null, null);
            }
	    	return null;
    	}
    	catch (RuntimeException e)
    	{
    		return null;
    	}
    }

    /**
     * Reads rows for one key, which means a different column for each type. Type 0 returns the
     * subjects of timetable unique_id (matched on table_id), 2 and 3 a note by unique_id, 5 the
     * widget of a timetable, 12 the all_note row whose unique_id and local_id both equal the id,
     * and 15 a friend's timetables by user_id. Other types, and any exception, give null.
     */
    public Cursor fetchData(String unique_id, int type) throws SQLException {

        Cursor mCursor = null;
        if (mDbHelper == null) 
          mDbHelper = new DatabaseHelper(mCtx);
        if(mDb == null) 
        	mDb = mDbHelper.getWritableDatabase();
    	try
    	{
	        if (type == 0) 
	        {
	        		mCursor = mDb.query(dbTables[type], subjectAttr, "table_id = ? AND status != 2", new String[]{String.valueOf(unique_id)}, null, null, null, null); 		
	        }
	        else if (type == 2)
	        {
	        		mCursor = mDb.query(dbTables[type], myNoteAttr, "unique_id = ?", new String[]{String.valueOf(unique_id)}, null, null, null, null);
	        }
	        else if (type == 3)
	        {
	        		mCursor = mDb.query(dbTables[type], subjectNoteAttr, "unique_id = ?", new String[]{String.valueOf(unique_id)}, null, null, null, null);
	        }
	        else if (type == 5)
	        {
	        		mCursor = mDb.query(dbTables[type], widgetAttr, "table_id = ?", new String[]{String.valueOf(unique_id)}, null, null, null, null);
	        }
	        else if (type == 12)
	        {
                // Only the row whose local_id equals its unique_id matches, which leaves out
                // repeated copies with other local_ids. It is the same row
                // deleteNoteDatabaseWithUniqueId removes.
                mCursor = mDb.query(dbTables[type], newAllNoteAttr, "unique_id = ? AND local_id = ?", new String[]{String.valueOf(unique_id), String.valueOf(unique_id)}, null, null, null, null);
	        }
	        else if (type == 15)
	        {
	        		// a friend's timetables, by the friend's user_id
	        		mCursor = mDb.query(dbTables[type], friendTimeTableAttr, "user_id = ? AND status != 2", new String[]{String.valueOf(unique_id)}, null, null, "CAST(unique_id AS INTEGER) DESC", null);
	        }
    	}
        catch (Exception e)
        {
        	
        }
        	
        return mCursor;
    }

    /**
     * Pending rows come oldest change first, by update_timestamp, except that timetables are
     * ordered by device_timestamp and spaces newest first. The connection is built lazily, so this
     * also works after close().
     */
    public Cursor fetchUnprocessedData(String subject_id, int type) throws SQLException {
    	if(mDbHelper == null)
              mDbHelper = new DatabaseHelper(mCtx);
        if (mDb == null) 
        	mDb = mDbHelper.getWritableDatabase(); 
        Cursor mCursor = null;
        // Pending rows are those whose server_timestamp is NULL. subject_id is ignored for types
        // 0, 1, 2 and 6, matched against space_id for 7 and subject_id for 12. Unlisted types return null.
        if (type == 0) {
            mCursor = mDb.query(dbTables[type], subjectAttr, "server_timestamp IS NULL", null, null, null,  "CAST(update_timestamp AS INTEGER) ASC", null);
        } 
        else if (type == 1) {
            mCursor = mDb.query(dbTables[type], timeTableAttr, "server_timestamp IS NULL", null, null, null, "CAST(device_timestamp AS INTEGER) ASC", null);
        } 
        else if (type == 2) {
            mCursor = mDb.query(dbTables[type], myNoteAttr, "server_timestamp IS NULL AND subject_id IS NULL", null, null, null, "CAST(update_timestamp AS INTEGER) ASC", null);
        }
        else if (type == 3) {
            mCursor = mDb.query(dbTables[type], subjectNoteAttr, "server_timestamp IS NULL AND subject_id = ?", new String[]{String.valueOf(subject_id)}, null, null, "CAST(update_timestamp AS INTEGER) ASC", null);
        }
        else if (type == 6) {
            mCursor = mDb.query(dbTables[type], spaceAttr, "server_timestamp IS NULL", null, null, null, "CAST(update_timestamp AS INTEGER) DESC", null);
        }
        else if (type == 7) {
            mCursor = mDb.query(dbTables[type], spaceNoteAttr, "server_timestamp IS NULL AND space_id = ?", new String[]{String.valueOf(subject_id)}, null, null, "CAST(update_timestamp AS INTEGER) ASC", null);
        }
        else if (type == 12) {
            // A null id returns pending notes of every subject instead of being bound as a filter
            // value.
            if(subject_id == null)
                mCursor = mDb.query(dbTables[type], newAllNoteAttr, "server_timestamp IS NULL", null, null, null, "CAST(update_timestamp AS INTEGER) ASC", null);
            else
                mCursor = mDb.query(dbTables[type], newAllNoteAttr, "server_timestamp IS NULL AND subject_id = ?", new String[]{subject_id}, null, null, "CAST(update_timestamp AS INTEGER) ASC", null);
        }


        return mCursor;
    }
    
    /**
     * Returns at most one all_note row that has a server_timestamp: the smallest when order is 0,
     * the largest for any other value, with only unique_id and server_timestamp. Rows still
     * waiting for upload (server_timestamp NULL) never appear.
     */
    public Cursor fetchRecentAllNoteData(int order) throws SQLException {
        Cursor mCursor = null;
        String ordeStr = "DESC";
        
        if(order == 0)
        	ordeStr = "ASC";

        if(mDbHelper == null)
            mDbHelper = new DatabaseHelper(mCtx);
        if (mDb == null) 
        	mDb = mDbHelper.getWritableDatabase(); 

        mCursor = mDb.query(dbTables[12], new String[]{"unique_id", "server_timestamp"}, "server_timestamp IS NOT NULL" , null, null, null, "CAST(server_timestamp AS INTEGER) " +ordeStr, "1");
        return mCursor;
    }
    
    
    /**
     * The newest all_note row whose numeric server_timestamp is at or below the given one.
     * Example: with stored values 100, 200 and 300 and an argument of 250, the row with 200 comes
     * back. It uses mDb directly, so the adapter must be open.
     */
    public Cursor fetchRecentAllNoteData(String server_timestamp) throws SQLException {
        Cursor mCursor = null;
    
        mCursor = mDb.query(dbTables[12], new String[]{"unique_id", "server_timestamp"}, "server_timestamp IS NOT NULL AND cast(server_timestamp as INTEGER) <= ?", new String[]{String.valueOf(server_timestamp)}, null, null, "CAST(server_timestamp AS INTEGER) DESC", "1");
        return mCursor;
    }
    
    /**
     * The same pick as fetchRecentAllNoteData(int), over timeTable. It uses mDb directly, so the
     * adapter must be open.
     */
    public Cursor fetchRecentTimetableData(int order) throws SQLException {
        Cursor mCursor = null;
        String ordeStr = "DESC";
        
        if(order == 0)
        	ordeStr = "ASC";

        mCursor = mDb.query(dbTables[1], new String[]{"unique_id", "server_timestamp"}, "server_timestamp IS NOT NULL" , null, null, null, "CAST(server_timestamp AS INTEGER) " +ordeStr, "1");
        return mCursor;
    }

        
	/**
	 * For subjects: type 0 gives the earliest server_timestamp and any other type the latest, as
	 * one row holding unique_id and server_timestamp.
	 */
	public Cursor fetchRecentSubjectData(int type) throws SQLException {
		String setType = "DESC";
		if (type == 0) setType = "ASC";
		Cursor mCursor = mDb.query(dbTables[0], new String[] { "unique_id", "server_timestamp"}, 
				"server_timestamp IS NOT NULL", null, 
				null, null, 
				"CAST(server_timestamp AS INTEGER) "+setType, "1");
		return mCursor;
	}
	
	/**
	 * Updates one row found by unique_id (by _id for bookmarks) from a positional list. Subjects
	 * start at position 1 and timetables at 0. In both, position 1 is server_timestamp: a null
	 * there writes SQL NULL, while nulls elsewhere leave the column unchanged. Example: subject
	 * data [x, null, "123", null, "Math"] sets server_timestamp NULL, update_timestamp "123" and
	 * subjectName "Math". The subject match is on unique_id alone, so it changes that subject in
	 * every timetable.
	 */
	public boolean updateData(String uniqueID, ArrayList<CharSequence> data, int tableID){
		ContentValues args = new ContentValues();
		boolean result = false;

		if ( tableID == 0){
			// Starting at 1 skips local_id, the primary key, so it is never rewritten here.
			for (int i=1; i<data.size(); i++) {
				if (data.get(i) != null)
					args.put(subjectAttr[i], data.get(i).toString());
				else if (i == 1)
					args.putNull(subjectAttr[i]);
			}
		}
		if ( tableID == 1){
			// Position 0 is unique_id, the match key itself, so it is rewritten with whatever
			// value the list carries there.
			for (int i=0; i<data.size(); i++) {
				if (data.get(i) != null)
					args.put(timeTableAttr[i], data.get(i).toString());
				else if (i == 1)
					args.putNull(timeTableAttr[i]); // clear the server timestamp
			}
		}
	
		// A bookmark (4) is matched by its _id; data starts at title, as in createData.
		if ( tableID == 4){
			for (int i=0; i<data.size(); i++)
				args.put(bookmarkAttr[i+1], data.get(i) == null ? "" : data.get(i).toString());
		}
	
		// With another tableID, args stays empty and update throws
		// IllegalArgumentException; the catch then returns false.
		try
		{
		    int data_result = mDb.update(dbTables[tableID], args, (tableID == 4) ? "_id = ?" : "unique_id = ?",
		                                     new String[] { uniqueID });
			if (data_result > 0)
				result = true;
		}
		catch (IllegalArgumentException e)
		{ }
		
		return result;
	}
	
	/**
	 * Same positional rules as the three-argument updateData, with the match narrowed to table_id
	 * and unique_id together, bound in that order. Only tableID 0 and 1 add values; for any other
	 * tableID args stays empty, and update's IllegalArgumentException is caught and reported as
	 * false.
	 */
	public boolean updateData(String uniqueID, ArrayList<CharSequence> data, String table_id, int tableID){
		ContentValues args = new ContentValues();
		boolean result = false;

		if ( tableID == 0){
			for (int i=1; i<data.size(); i++) {
				if (data.get(i) != null)
					args.put(subjectAttr[i], data.get(i).toString());
				else if (i == 1)
					args.putNull(subjectAttr[i]);
			}
		}
		if ( tableID == 1){
			for (int i=0; i<data.size(); i++) {
				if (data.get(i) != null)
					args.put(timeTableAttr[i], data.get(i).toString());
				else if (i == 1)
					args.putNull(timeTableAttr[i]);
			}
		}

		try
		{
		    int data_result = mDb.update(dbTables[tableID], args, "table_id = ? AND unique_id = ?",
		                                     new String[] { table_id, uniqueID });
			if (data_result > 0)
				result = true;
		}
		catch (IllegalArgumentException e)
		{ }

		return result;
	}
	
	/**
	 * Writes only chosen widget columns: value i goes to widgetAttr[dataPosition[i]], nulls are
	 * skipped, and rows are matched by table_id. Example: data ["35", "2"] with dataPosition {0,
	 * 72} sets textColor23 to 35 and textSize23 to 2. dataPosition needs at least as many entries
	 * as data. With no non-null value, args stays empty and update throws
	 * IllegalArgumentException, which is not caught here.
	 */
	public boolean updateSpecificData(String uniqueID, ArrayList<CharSequence> data, int[] dataPosition){
		ContentValues args = new ContentValues();
		boolean result = false;
		
		for (int i=0; i<data.size(); i++) {
			if (data.get(i) != null)
				args.put(widgetAttr[dataPosition[i]], data.get(i).toString());
		}
	
		int data_result = mDb.update(dbTables[5], args, "table_id = ?",
		                                 new String[] { uniqueID });
		if (data_result > 0)
			result = true;
		
		return result;
	}
	
	/**
	 * Returns 0 when no note exists for the id in param[0]; otherwise it returns how many of its
	 * notes have a numeric server_timestamp at or above param[1]. Flag 0 looks in subject_note by
	 * subject_id, any other flag in space_note by space_id. A null param, or a null first or
	 * second entry, skips both queries and returns 1. Example: a subject with 5 notes, 2 of them
	 * at or after the given time, yields 2.
	 */
	public int checkData(String param[], int flag){
		Cursor  count = null;
		int result = 1;
		String sql = "SELECT COUNT(*) FROM subject_note WHERE subject_id = ?";
		if(flag != 0){
			sql = "SELECT COUNT(*) FROM space_note WHERE space_id = ?";
		}
		try {
			if (param != null && param[0] != null && param[1] != null) {
				count = mDb.rawQuery(sql, new String [] {param[0]});
				count.moveToFirst();
				// The second query runs when the first count is non-zero or the cursor came back
				// empty; a zero count goes straight to 0.
				if (count.getCount() <= 0 || count.getColumnCount() <= 0 || count.getInt(0) != 0) {
					if(flag == 0){
						sql = "SELECT COUNT(*) FROM subject_note WHERE subject_id = ? AND CAST(server_timestamp AS INTEGER) >= ? ORDER BY CAST(server_timestamp AS INTEGER) DESC LIMIT 1";
					}else{
						sql = "SELECT COUNT(*) FROM space_note WHERE space_id = ? AND CAST(server_timestamp AS INTEGER) >= ? ORDER BY CAST(server_timestamp AS INTEGER) DESC LIMIT 1";
					}
					count.close();
					// Both entries of param are bound here, id then timestamp, to match the two
					// placeholders. ORDER BY and LIMIT do not change the single COUNT row.
					count = mDb.rawQuery(sql, param);
					count.moveToFirst();
					if (count.getCount() <= 0 || count.getColumnCount() <= 0) {
						result = 1;
					}else{
						result = count.getInt(0);
					}
				}else{
					result = 0;
				}
			}
		} catch (NullPointerException e) {
		} finally {
			if (count != null) {
				count.close();
			}
		}
		return result;
	}
	
	/**
	 * Sets the colour and text options of one timetable and nulls server_timestamp so the row is
	 * pending again. Slots used: 13 color, 20 isBackground, 22 subjectTextColor, 32 subjectAlpha
	 * (filled from fontSize) and 37 status. update_timestamp at slot 2 is written only when it is
	 * non-null.
	 */
	public boolean updateTimetableBackground(String uniqueId, String update_timestamp, int backgroundColor, int isBackground, int fontColor, int fontSize, int status) {
		ContentValues args = new ContentValues();
		args.putNull(timeTableAttr[1]);
		if (update_timestamp != null) {
			Log.d("classUPDbAdapter", "update_timestamp : "+update_timestamp);
			args.put(timeTableAttr[2], update_timestamp);
		}
		args.put(timeTableAttr[13], backgroundColor);
		args.put(timeTableAttr[20], isBackground);
		args.put(timeTableAttr[22], fontColor);
		args.put(timeTableAttr[32], fontSize);
		args.put(timeTableAttr[37], status);

		int result = mDb.update(dbTables[1], args, "unique_id = ?",
		                            new String[] { uniqueId });   

		return (result > 0) ? true : false;
	}
	
	/**
	 * Writes isMain (slot 21) without touching server_timestamp. updateTimetableIsMain sets the
	 * same column through its name.
	 */
	public boolean updateMainTimetable(String uniqueId, int isMain){
		ContentValues args = new ContentValues();
		
		args.put(timeTableAttr[21], isMain);
		
		int result = mDb.update(dbTables[1], args, "unique_id = ?",
		                        new String[] { uniqueId });
		
		return (result > 0) ? true : false;
	}
	
	/**
	 * Sets startHour and resets startMinute to 0 in one update. server_timestamp is left as it is.
	 */
	public boolean updateTimetableStartHour(String uniqueId, int startHour){
		ContentValues args = new ContentValues();
		
		args.put(timeTableAttr[7], startHour);
		args.put(timeTableAttr[9], 0);

		int result = mDb.update(dbTables[1], args, "unique_id = ?",
		                        new String[] { uniqueId });
		
		return (result > 0) ? true : false;
	}
	
	/**
	 * Changes only endDay (slot 6); server_timestamp stays as it is.
	 */
	public boolean updateTimetableEndDay(String uniqueId, int endDay){
		ContentValues args = new ContentValues();
		
		args.put(timeTableAttr[6], endDay);
		
		int result = mDb.update(dbTables[1], args, "unique_id = ?",
		                        new String[] { uniqueId });
		
		return (result > 0) ? true : false;
	}
	
	/**
	 * Renames a timetable, sets its status and nulls server_timestamp, so fetchUnprocessedData
	 * type 1 returns it.
	 */
	public boolean updateTimetableName(String uniqueId, String name, int status){
		ContentValues args = new ContentValues();
		
		args.putNull(timeTableAttr[1]);
		args.put(timeTableAttr[4], name);
		args.put(timeTableAttr[37], status);
		
		int result = mDb.update(dbTables[1], args, "unique_id = ?",
		                        new String[] { uniqueId });
		
		return (result > 0) ? true : false;
	}
	
	/**
	 * Changes only the status and nulls server_timestamp. Status 2 hides the timetable from
	 * fetchAllDatas(1) and from the fetchData type 15 query, both of which filter on status != 2.
	 */
	public boolean updateTimetableStatus(String uniqueId, int status){
		ContentValues args = new ContentValues();
		
		args.putNull(timeTableAttr[1]);
		args.put(timeTableAttr[37], status);
		
		int result = mDb.update(dbTables[1], args, "unique_id = ?", 
		                        new String[] { uniqueId });

		return (result > 0) ? true : false;
	}
	
	/**
	 * Up to 20 upcoming all_note items that are not deleted: schedules (note_type 1) ending after
	 * timestamp, plain notes (note_type 0) whose sort_timestamp is after it, and schedules with no
	 * end. They come earliest sort_timestamp first, with device_timestamp breaking ties. Both
	 * placeholders take the same timestamp. Only NullPointerException is caught, and in that case
	 * null is returned.
	 */
	public Cursor readWidgetScheduleNote (String timestamp) {
		Cursor cursor = null;
		if (mDbHelper == null)
			mDbHelper = new DatabaseHelper(mCtx);
		
		if (mDb == null)
			mDb = mDbHelper.getWritableDatabase();
		try {
			// Passing null for columns returns every column of all_note.
			cursor = mDb.query(dbTables[12], null, 
					"status != 2 AND (((note_type = 1 AND cast(end_schedule_timestamp as INTEGER) > ?) OR (note_type = 0 AND cast(sort_timestamp as INTEGER) > ?)) " +
						"OR (note_type = 1 AND (end_schedule_timestamp IS NULL OR end_schedule_timestamp = '')))",
						new String[] { timestamp, timestamp }, null, null, "cast(sort_timestamp as INTEGER) ASC, cast(device_timestamp as INTEGER) ASC", "20");
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
		return cursor;
	}
	
	/**
	 * Notes of the older screens, newest first: a space's notes (7, by space_id) or the own notes
	 * (2, no subject), only those updated before timestamp when one is given; num 0 means all.
	 */
	public Cursor fetchNoteData(String spaceId, String timestamp, int num, int type) {
		ArrayList<String> args = new ArrayList<String>();
		// The space filter is a placeholder only for type 7. Every other type is treated as own
		// notes, using subject_id IS NULL and the myNoteAttr columns.
		String where = "status != 2 AND " + (type == 7 ? "space_id = ?" : "subject_id IS NULL");
		if (type == 7)
			args.add(spaceId);
		// A null timestamp drops the upper bound. Example: type 7, spaceId "s1", timestamp "1000"
		// and num 20 give the arguments ["s1", "1000"] and LIMIT 20.
		if (timestamp != null) {
			where += " AND CAST(update_timestamp AS INTEGER) < CAST(? AS INTEGER)";
			args.add(timestamp);
		}
		// args is built in the same order as the placeholders; num 0 passes a null limit, so every
		// match is returned.
		return mDb.query(dbTables[type], type == 7 ? spaceNoteAttr : myNoteAttr, where, args.toArray(new String[0]),
				null, null, "CAST(update_timestamp AS INTEGER) DESC", num == 0 ? null : "" + num);
	}

	/** Schedules (note_type 1) of a space (7) or the own notes (2) not ended before timestamp, by start. */
	public Cursor fetchScheduleNoteData(String spaceId, String timestamp, int type) {
		ArrayList<String> args = new ArrayList<String>();
		String where = "status != 2 AND note_type = 1 AND CAST(end_schedule_timestamp AS INTEGER) >= CAST(? AS INTEGER) AND "
				+ (type == 7 ? "space_id = ?" : "subject_id IS NULL");
		// timestamp is added before spaceId because its placeholder comes first in the where
		// clause. Swapping these lines would bind each value to the wrong condition.
		args.add(timestamp);
		if (type == 7)
			args.add(spaceId);
		return mDb.query(dbTables[type], type == 7 ? spaceNoteAttr : myNoteAttr, where, args.toArray(new String[0]),
				null, null, "CAST(start_schedule_timestamp AS INTEGER) ASC", null);
	}

	/**
	 * Marks a note deleted (status 2) so that the next sync sends the deletion: by local_id in
	 * space_note (7) and all_note (8), by unique_id in my_note (2) and subject_note (3).
	 */
	public boolean updateNoteStatusToDatabase(String id, int type) {
		ContentValues args = new ContentValues();
		args.put("status", "2");
		// A null server_timestamp is what fetchUnprocessedData selects on, so for the types it
		// handles (2, 3 and 7) the deleted row is returned there rather than removed.
		args.putNull("server_timestamp");
		String key = (type == 7 || type == 8) ? "local_id" : "unique_id";
		return mDb.update(dbTables[type], args, key + " = ?", new String[] { id }) > 0;
	}

	/** A note's new text: on a space note's row (7, by local_id) or an own note's (2, by unique_id), to be sent again. */
	public boolean updateNoteContentToDatabase(String id, String content, String timestamp, int type) {
		ContentValues args = new ContentValues();
		args.put("content", content);
		args.put("update_timestamp", timestamp);
		args.putNull("server_timestamp");
		// Any type other than 7 is matched by unique_id. Clearing server_timestamp makes
		// fetchUnprocessedData pick the edited note up again.
		return mDb.update(dbTables[type], args, (type == 7 ? "local_id" : "unique_id") + " = ?", new String[] { id }) > 0;
	}

	/** The server_timestamp of a space's newest note seen, on the space's row. */
	public boolean updateSpaceRecentSpaceNoteTimestamp(String localId, String timestamp) {
		ContentValues args = new ContentValues();
		args.put("recent_space_note_timestamp", timestamp);
		// server_timestamp is left as it is, so this update alone does not queue the space for
		// fetchUnprocessedData type 6.
		return mDb.update(dbTables[6], args, "local_id = ?", new String[] { localId }) > 0;
	}

	/**
	 * Records an uploaded all_note: server and update timestamps both become serverTimestamp, and
	 * the emoticon is set. It matches on unique_id, so every copy of a repeating note is updated.
	 */
	public boolean updateAllNoteServerTimestampToDatabase (String noteId, String serverTimestamp, int emoticonId) {
		ContentValues args = new ContentValues();

		args.put("server_timestamp", serverTimestamp);
		args.put("update_timestamp", serverTimestamp);
		args.put("is_emoticon", "1");
		args.put("emoticon_id", ""+emoticonId);

		int result = mDb.update(dbTables[12], args, "unique_id = ?", new String[] { noteId });
		return (result > 0) ? true : false;
	}
	
	/**
	 * Sets an emoticon on one all_note row by local_id, sets status 3 and nulls server_timestamp
	 * so the change is pending again.
	 */
	public boolean updateAllNoteEmoticonToDatabase (String noteId, int emoticonId) {
		ContentValues args = new ContentValues();

		args.putNull("server_timestamp");
		args.put("is_emoticon", "1");
		args.put("emoticon_id", ""+emoticonId);
		args.put("status", "3");

		int result = mDb.update(dbTables[12], args, "local_id = ?", new String[] { noteId });
		return (result > 0) ? true : false;
	}
	
	/**
	 * Sets a subject's emoticon in one timetable, stamps update_timestamp, sets created to 2 and
	 * the given status, and nulls server_timestamp.
	 */
	public boolean updateSubjectEmoticonToDatabase (String uniqueId, String tableId, int emoticonId, String timestamp, int status) {
		ContentValues args = new ContentValues();

		args.putNull("server_timestamp");
		args.put("update_timestamp", timestamp);
		args.put("emoticon_id", ""+emoticonId);
		args.put("created", "2");
		args.put("status", status);

		int result = mDb.update(dbTables[0], args, "unique_id = ? AND table_id = ?", new String[] { uniqueId, tableId });
		return (result > 0) ? true : false;
	}
	
	/**
	 * The same pattern for the subject colour, with color and status passed as strings.
	 */
	public boolean updateSubjectColorToDatabase (String uniqueId, String tableId, int subjectColor, int status, String timestamp) {
		ContentValues args = new ContentValues();

		args.putNull("server_timestamp");
		args.put("update_timestamp", timestamp);
		args.put("color", ""+subjectColor);
		args.put("status", ""+status);

		int result = mDb.update(dbTables[0], args, "unique_id = ? AND table_id = ?", new String[] { uniqueId, tableId });
		return (result > 0) ? true : false;
	}
	
	/**
	 * Sets isMain by unique_id; server_timestamp is left as it is.
	 */
	public boolean updateTimetableIsMain(String uniqueId, int isMain){
		ContentValues args = new ContentValues();
		
		args.put("isMain", ""+isMain);

		int result = mDb.update(dbTables[1], args, "unique_id = ?", new String[] { uniqueId });
		return (result > 0) ? true : false;
	}

	/**
	 * Runs caller-supplied SQL and returns the integer in the first column of the first row, or 0
	 * when the result is empty. The connection is built lazily if close() has cleared it.
	 */
	public int getNotesCount(String sql, String[] inputData) {
		int count = 0;
		
		if (mDbHelper == null)
			mDbHelper = new DatabaseHelper(mCtx);
		
		if (mDb == null)
			mDb = mDbHelper.getWritableDatabase();

		// rawQuery runs outside the try, so an SQL error propagates to the caller. The finally
		// block still closes the cursor when reading fails.
		Cursor mCursor = mDb.rawQuery(sql, inputData);
		try {
			// 찾은 데이터가 있으면 첫번째 데이터로 이동
			mCursor.moveToFirst();
			if (mCursor.getCount() <= 0 || mCursor.getColumnCount() <= 0)	return 0;

			count = mCursor.getInt(0);	
		} catch (NullPointerException e) {
		} catch(CursorIndexOutOfBoundsException e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return count;
	}


	
	/**
	 * Pages through non-deleted all_note rows by sort_timestamp, with update_timestamp breaking
	 * ties. Flag 0 returns rows strictly before f_timestamp, newest first. Flag 1 returns every
	 * row oldest first and ignores f_timestamp and num. Flag 2 returns rows strictly after
	 * f_timestamp, oldest first. num 0 leaves limit empty, which the query builder treats as no
	 * LIMIT.
	 */
	public Cursor fetchAllNoteData(String f_timestamp, int num, int flag) throws SQLException {
		String sign = "";
		if(flag == 0) sign = "<";
		if(flag == 2) sign = ">";
		String limit = "";
		if(num != 0) limit = ""+num;
		Cursor mCursor = null;
		if(flag == 0){
			mCursor = mDb.query(dbTables[12], newAllNoteAttr, "cast(sort_timestamp as INTEGER) "+sign+" ?"+
					" AND status != 2", new String[] { f_timestamp }, null, null, "cast(sort_timestamp as INTEGER) DESC, cast(update_timestamp as INTEGER) DESC", limit); 
		}else if(flag == 1){
			mCursor = mDb.query(dbTables[12], newAllNoteAttr, "status != 2", null, null, null, "cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", null);
		}else{
			// Reached by flag 2 and by any value other than 0 and 1; only flag 2 fills sign with a
			// comparison.
			mCursor = mDb.query(dbTables[12], newAllNoteAttr, "cast(sort_timestamp as INTEGER) "+sign+" ?"+
					" AND status != 2", new String[] { f_timestamp }, null, null, "cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", limit);
		}
		
		
		return mCursor;
	}
	
	/**
	 * Range listing of non-deleted all_note rows. Flag 0 gives [f_start, f_end) newest first, and
	 * any value other than 0 and 2 gives the same range oldest first. Flag 2 gives (f_start,
	 * f_end] oldest first, plus every schedule without an end whose start is after f_start. Flag 0
	 * binds f_end first to match its placeholder order.
	 */
	public Cursor fetchAllNoteData(String f_start, String f_end, int flag) throws SQLException {
		Cursor mCursor = null;
		if(flag == 0){
			mCursor = mDb.query(dbTables[12], newAllNoteAttr, "cast(sort_timestamp as INTEGER) < ?"+
					" AND cast(sort_timestamp as INTEGER) >= ? AND status != 2", new String[] { f_end, f_start }, null, null,
					"cast(sort_timestamp as INTEGER) DESC, cast(update_timestamp as INTEGER) DESC", null);
		}else if(flag == 2){
		// AND binds tighter than OR, so this reads (range) OR (open-ended schedule), and the outer
		// parentheses keep status != 2 applying to both. Example: an open schedule starting after
		// f_start is returned even when its sort_timestamp lies past f_end.
		mCursor = mDb.query(dbTables[12], newAllNoteAttr, "(cast(sort_timestamp as INTEGER) > ?"+
				" AND cast(sort_timestamp as INTEGER) <= ? OR ((end_schedule_timestamp IS NULL OR end_schedule_timestamp = '')" +
						" AND note_type = 1 AND cast(start_schedule_timestamp as INTEGER) > ?)) AND status != 2", new String[] { f_start, f_end, f_start }, null, null,
				"cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", null);
		}else{
		mCursor = mDb.query(dbTables[12], newAllNoteAttr, "cast(sort_timestamp as INTEGER) >= ?"+
				" AND cast(sort_timestamp as INTEGER) < ? AND status != 2", new String[] { f_start, f_end }, null, null,
				"cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", null);
		}
		return mCursor;
	}
	
	/**
	 * The same three ranges as the previous overload, limited to one subject_id. Flag 2 here has
	 * no clause for open-ended schedules.
	 */
	public Cursor fetchAllNoteData(String uniqueId, String f_start, String f_end, int flag) throws SQLException {
		Cursor mCursor = null;
		if(flag == 0){
			mCursor = mDb.query(dbTables[12], newAllNoteAttr, "cast(sort_timestamp as INTEGER) < ?"+
					" AND cast(sort_timestamp as INTEGER) >= ? AND status != 2 AND "+
					"subject_id = ?", new String[] { f_end, f_start, uniqueId }, null, null, "cast(sort_timestamp as INTEGER) DESC, cast(update_timestamp as INTEGER) DESC", null);
		}else if(flag == 2){
			mCursor = mDb.query(dbTables[12], newAllNoteAttr, "cast(sort_timestamp as INTEGER) > ?"+
					" AND cast(sort_timestamp as INTEGER) <= ? AND status != 2 AND "+
					"subject_id = ?", new String[] { f_start, f_end, uniqueId }, null, null, "cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", null);
		}else{
			mCursor = mDb.query(dbTables[12], newAllNoteAttr, "cast(sort_timestamp as INTEGER) >= ?"+
					" AND cast(sort_timestamp as INTEGER) < ? AND status != 2 AND "+
					"subject_id = ?", new String[] { f_start, f_end, uniqueId }, null, null, "cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", null);
		}
		return mCursor;
	}
	
	/**
	 * Schedules that are neither deleted nor repeating (note_type 1, repeat_type 0), ordered by
	 * update_timestamp compared as text, not cast.
	 */
	public Cursor fetchScheduleAllNoteData() throws SQLException {
		Cursor mCursor = null;
		mCursor = mDb.query(dbTables[12], newAllNoteAttr, "status != 2 "+
				"AND note_type = 1 AND repeat_type = 0", null, null, null, "update_timestamp ASC", null);
		return mCursor;
	}
	
	/**
	 * fetchAllNoteData(String, int, int) restricted to subject_id uniqueId. The argument arrays
	 * list f_timestamp before uniqueId to follow the placeholders.
	 */
	public Cursor fetchSubjectNoteData(String uniqueId, String f_timestamp, int num, int flag) throws SQLException {
		String sign = "";
		if(flag == 0) sign = "<";
		if(flag == 2) sign = ">";
		String limit = "";
		if(num != 0) limit = ""+num;
		Cursor mCursor = null;
		if(flag == 0){
			mCursor = mDb.query(dbTables[12], newAllNoteAttr, "cast(sort_timestamp as INTEGER) "+sign+" ?"+
					" AND status != 2 AND subject_id = ?", new String[] { f_timestamp, uniqueId }, null, null,
					"cast(sort_timestamp as INTEGER) DESC, cast(update_timestamp as INTEGER) DESC", limit); 
		}else if(flag == 1){
			// Flag 1 returns every note of the subject oldest first, ignoring f_timestamp and num.
			mCursor = mDb.query(dbTables[12], newAllNoteAttr, "status != 2 AND subject_id = ?", new String[] { uniqueId }, null, null, "cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", null);
		}else{
			mCursor = mDb.query(dbTables[12], newAllNoteAttr, "cast(sort_timestamp as INTEGER) "+sign+" ?"+
					" AND status != 2 AND subject_id = ?", new String[] { f_timestamp, uniqueId }, null, null,
					"cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", limit);
		}
		return mCursor;
	}
	
	/**
	 * The delete has the same effect as deleteRepeatNoteWithUniqueId. Any exception, including one
	 * from a closed connection, gives false.
	 */
	public boolean deleteRepeatNoteDatabaseWithUniqueId(String uniqueId) {
		boolean result = false;

		if (mDbHelper == null)
			mDbHelper = new DatabaseHelper(mCtx);
		
		if (mDb == null)
			mDb = mDbHelper.getWritableDatabase();
        // delete the repeated copies of the note, keeping the original
		try {
			int ret = mDb.delete(dbTables[12], "unique_id = ? AND "
									+"local_id != ?", new String[] { uniqueId, uniqueId });
			if (ret > 0) result = true;
		} catch (Exception e) {
			result = false;
		}

        return result;
	}
	
	/**
	 * Removes the single all_note row whose local_id equals its unique_id. Copies with other
	 * local_ids remain; deleteRepeatNoteDatabaseWithUniqueId removes those.
	 */
	public boolean deleteNoteDatabaseWithUniqueId(String uniqueId) {
		boolean result = false;

		if (mDbHelper == null)
			mDbHelper = new DatabaseHelper(mCtx);
		
		if (mDb == null)
			mDb = mDbHelper.getWritableDatabase();
        // delete the note whose unique id and local id both match
		try {
			int ret = mDb.delete(dbTables[12], "unique_id = ? AND "
									+"local_id = ?", new String[] { uniqueId, uniqueId });
			if (ret > 0) result = true;
		} catch (Exception e) {
			result = false;
		}

        return result;
	}
	
	/**
	 * Sets status on every tag row of a note, whatever its tag_name. note_in_tag has no
	 * server_timestamp, so nothing is cleared.
	 */
	public boolean updateNoteInTagToDatabaseWithUniqueIdAndStatus(String uniqueId, int status) {
		ContentValues args = new ContentValues();

		args.put("status", Integer.toString(status));

		int result = mDb.update(dbTables[11], args, "unique_id = ?", new String[] { uniqueId });
		return (result > 0) ? true : false;
	}


	/**
	 * Matches uniqueId against local_id, so one all_note row changes. server_timestamp is nulled
	 * so the new status is pending.
	 */
	public boolean updateAllNoteToDatabaseWithUniqueIdAndStatus(String uniqueId, int status) {
		ContentValues args = new ContentValues();

		args.putNull("server_timestamp");
		args.put("status", Integer.toString(status));

		int result = mDb.update(dbTables[12], args, "local_id = ?", new String[] { uniqueId });
		return (result > 0) ? true : false;
	}
	
	/**
	 * Moves every non-deleted note of subject uniqueId to subject id, or detaches them when id is
	 * null. Each moved note has its status reset to 0 and its server_timestamp nulled. Returns
	 * false when the subject had no such notes.
	 */
	public boolean updateAllNoteToDatabaseWithSubjectId(String uniqueId, String id) {
		boolean result = false;
		ContentValues args = new ContentValues();

		args.putNull("server_timestamp");
		if (id == null) {
			args.putNull("subject_id");
		} else {
			args.put("subject_id", id);			
		}
		args.put("status", 0);

		// The where clause binds only uniqueId; the new subject id goes in through args.
		int ret = mDb.update(dbTables[12], args, "subject_id = ? AND status != 2", new String[] { uniqueId });
		if (ret > 0) {
			result = true ;
		} else
			result = false;

		return result;
	}
	
	

	/**
	 * All non-deleted rows sharing unique_id, which includes every copy of a repeating note, in
	 * sort_timestamp order.
	 */
	public Cursor fetchAllNoteData(String uniqueId) throws SQLException {
		Cursor mCursor;
		mCursor = mDb.query(dbTables[12], newAllNoteAttr, "unique_id = ? AND status != 2", new String[] { uniqueId }, 
				null, null, "cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", null); 
		
		return mCursor;
	}
	
	/**
	 * The row of a note at one sort_timestamp, matched as text on both columns; deleted rows are
	 * included.
	 */
	public Cursor fetchAllNoteData(String unique_id, String sort_timestamp) throws SQLException {
		Cursor mCursor;
		mCursor = mDb.query(dbTables[12], newAllNoteAttr, "unique_id = ? AND "+
				"sort_timestamp = ?", 
				new String[] { unique_id, sort_timestamp }, null, null, null, null); 
		
		return mCursor;
	}
	
	/**
	 * LIKE matches tag names that contain tag_name anywhere, ignoring ASCII case: "math" finds
	 * "Math101" and "applied math". A % or _ inside tag_name acts as a wildcard. unique_id is
	 * ordered as text.
	 */
	public Cursor fetchNoteInTag(String tag_name) {
		Cursor mCursor;
		mCursor = mDb.query(dbTables[11], noteInTagAttr, "tag_name LIKE ? AND status != 2", new String[] {"%" + tag_name + "%"}, null, 
                null, "unique_id DESC", null); 
		return mCursor;
	}
	
	/**
	 * Flag 0 returns all hot searches in no set order; any other flag returns the ten with the
	 * highest count.
	 */
	public Cursor fetchHotSearch(int flag) {
		Cursor mCursor;
		if(flag == 0) {
			mCursor = mDb.query(dbTables[10], hotSearchAttr, null, null, null, 
				null, null, null);
		}
		else {
			mCursor = mDb.query(dbTables[10], hotSearchAttr, null, null, null, 
					null, "count DESC", "10");
		}
		return mCursor;
	}
	
	/**
	 * Upcoming schedules with an alert: non-deleted note_type 1 rows with alert != 0 whose
	 * sort_timestamp is after ClassUpUtil.getTimestamp() at call time, oldest update first. Unlike
	 * most methods here, it also reopens when mDb is set but no longer open.
	 */
	public Cursor fetchAlertScheduleData() {
		if (mDbHelper == null)
			mDbHelper = new DatabaseHelper(mCtx);
		
		if (mDb == null)
			mDb = mDbHelper.getWritableDatabase();
		else if (!mDb.isOpen()) {
			mDb = mDbHelper.getWritableDatabase();
		}

		Cursor mCursor = mDb.query(dbTables[12], newAllNoteAttr, "status != 2 AND note_type = 1 AND "+
				"alert != 0 AND cast(sort_timestamp as INTEGER) > " + ClassUpUtil.getTimestamp(), null, 
				null, null, "cast(update_timestamp as INTEGER) ASC", null);

		return mCursor;
	}
	
	/**
	 * Matches table_id against subject unique_id and returns at most one row holding only
	 * server_timestamp. With no ORDER BY, when several timetables hold that unique_id, which row
	 * comes back is not fixed.
	 */
	public Cursor fetchSameSubjectTimestampData(String table_id) {
		Cursor c = mDb.query(dbTables[0], new String [] {"server_timestamp"}, "unique_id = ?",
				new String[] { table_id }, null, null, null, "1");
		return c;
	}


    /**
     * Moves every schedule without an end (note_type 1 with a NULL or empty
     * end_schedule_timestamp) to timestamp by rewriting its start, default start and
     * sort_timestamp. No status filter is applied, and server_timestamp stays as it is.
     */
    public boolean updateAlwaysTodayAllNoteToDatabaseWithTimestamp(String timestamp) {

        if (mDbHelper == null) mDbHelper = new DatabaseHelper(mCtx);
        if (mDb == null) mDb = mDbHelper.getWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("start_schedule_timestamp", timestamp);
        args.put("default_start_schedule_timestamp", timestamp);
        args.put("sort_timestamp", timestamp);


        return mDb.update(dbTables[12], args, "note_type = 1 AND "
                + "(end_schedule_timestamp IS NULL OR end_schedule_timestamp = '')", null) > 0;
    }

    /**
     * Gives an all_note row an end as an all-day item, sets the emoticon and status 3, and nulls
     * server_timestamp. Once it has an end, the row no longer matches the open-ended filters of
     * updateAlwaysTodayAllNoteToDatabaseWithTimestamp and fetchAlwaysTodayAllNoteData.
     */
    public boolean updateAllNoteToDatabaseWithUniqueIdAndEndScheduleTimestampAndEmoticonId(String unique_id,
                                                                                           String end_scheudle_tiemstamp, int emoticon_id) {
        ContentValues args = new ContentValues();
        args.putNull("server_timestamp");
        args.put("end_schedule_timestamp", end_scheudle_tiemstamp);
        args.put("default_end_schedule_timestamp", end_scheudle_tiemstamp);
        args.put("is_all_day", Integer.toString(1));
        args.put("is_emoticon", Integer.toString(1));
        args.put("emoticon_id", Integer.toString(emoticon_id));
        args.put("status", Integer.toString(3));
        return mDb.update(dbTables[12], args, "local_id = ?", new String[]{String.valueOf(unique_id)}) > 0;
    }

    /**
     * Sets a timetable's background and nulls server_timestamp. background_timestamp is written
     * every time, even when it is null.
     */
    public boolean updateTimetableBackgroundToDatabaseWithTimestamp(String unique_id,
                                                                     String background_timestamp, int background_type, int background_number) {
        if (mDbHelper == null) mDbHelper = new DatabaseHelper(mCtx);
        if (mDb == null) mDb = mDbHelper.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.putNull("server_timestamp");
        args.put("background_timestamp", background_timestamp);
        // -1 leaves the stored value unchanged
        if(background_type != -1)
            args.put("background_type", background_type);
        if(background_number != -1)
            args.put("background_number", background_number);
        return mDb.update(dbTables[1], args, "unique_id = ?", new String[]{String.valueOf(unique_id)}) > 0;
    }

    /**
     * Writes only update_timestamp. Unlike updateTimetableName or updateTimetableStatus, it leaves
     * server_timestamp as it is, so the row is not queued for fetchUnprocessedData by this call.
     */
    public boolean updateTimetableUpdateTimestampToDatabaseWithTimestamp(String unique_id,
                                                                     String update_timestamp) {
        ContentValues args = new ContentValues();
        args.put("update_timestamp", update_timestamp);
        return mDb.update(dbTables[1], args, "unique_id = ?", new String[]{String.valueOf(unique_id)}) > 0;
    }

    /**
     * Start times of every open-ended schedule, the same rows
     * updateAlwaysTodayAllNoteToDatabaseWithTimestamp rewrites; deleted ones are included.
     */
    public Cursor fetchAlwaysTodayAllNoteData(String timestamp) throws SQLException {
        if (mDbHelper == null) mDbHelper = new DatabaseHelper(mCtx);
        if (mDb == null) mDb = mDbHelper.getWritableDatabase();

        Cursor mCursor = mDb.query(dbTables[12], new String[]{"start_schedule_timestamp"},
                "note_type = 1 AND "
                + "(end_schedule_timestamp IS NULL OR end_schedule_timestamp = '')", null, null, null, null, null);

        return mCursor;
    }


    /**
     * Stores a timestamp from the server, which takes the timetable out of fetchUnprocessedData
     * type 1. The IllegalStateException of a closed connection gives false.
     */
    public boolean updateTimetableServerTimestampToDatabaseWithTimestamp(String unique_id,
                                                                     String server_timestamp) {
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

    /**
     * alertTime is compared as quoted text, so the long is matched by its decimal form: 1500
     * becomes alertTime = '1500'. Any exception leaves the result null.
     */
    public Cursor fetchAlertData(long alertTime) throws SQLException {
        if (mDbHelper == null) mDbHelper = new DatabaseHelper(mCtx);
        if (mDb == null) mDb = mDbHelper.getWritableDatabase();
        Cursor mCursor = null;
        try {
            mCursor = mDb.query(dbTables[13], alertAttr,
                    "alertTime = '" + alertTime + "'",
                    null, null, null, null, null);
        } catch (Exception e) {
            // DO NOTHING
        }
        return mCursor;
    }

    /**
     * Deletes every alert at that alertTime, matched as text in the same way as fetchAlertData.
     */
    public boolean deleteAlertData(long alertTime) {
        if (mDbHelper == null) mDbHelper = new DatabaseHelper(mCtx);
        if (mDb == null) mDb = mDbHelper.getWritableDatabase();
        return mDb.delete(dbTables[13],
                "alertTime = '" + alertTime + "'",
                null) > 0;
    }

    /**
     * Database helper class
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Version 25 is compared with the version stored in the file when the database is first
         * opened, which decides between onCreate and onUpgrade.
         */
        public DatabaseHelper(Context context) {
            super(context, "UserData.db", null, 25);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A new file reaches here. onUpgrade calls bootstrapDB itself only after a failed
            // step.
            bootstrapDB(db);
        }

        /**
         * Creates the current layout of every table with IF NOT EXISTS, so it can run again over a
         * partly dropped database, as onUpgrade's catch blocks do. It recreates only what is
         * missing and keeps rows in the tables that survived.
         */
        private void bootstrapDB(SQLiteDatabase db) {
            // subject in its newest form, keyed by local_id, with the columns of subjectAttr in
            // the same order. unique_id is a plain column here with no unique constraint.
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
                    + "start_timestamp TEXT, end_timestamp TEXT, repeat_type INTEGER DEFAULT 0, notice_subject_id TEXT);");

            // timeTable keyed by unique_id with all 40 columns of timeTableAttr. isLunch and
            // isDinner are NOT NULL with default 0.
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


            // widget with an autoincrement _id ahead of the 76 widgetAttr columns; most settings
            // are NOT NULL with defaults.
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


            // The current all_note layout, matching newAllNoteAttr. local_id is the key, so copies
            // of a repeating note share unique_id and differ in local_id.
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
            db.execSQL("CREATE TABLE IF NOT EXISTS note_in_tag (unique_id TEXT, "
                    + "tag_name TEXT, "
                    + "status INTEGER DEFAULT 0, PRIMARY KEY (unique_id, tag_name));");

            // create alarm table
            db.execSQL("CREATE TABLE IF NOT EXISTS alert ("
                    + "unique_id TEXT PRIMARY KEY, "
                    + "content TEXT, "
                    + "alertTime TEXT, "
                    + "hash TEXT, "
                    + "type INTEGER DEFAULT 0);");

            // The friend tables are built from the column arrays, so their layout follows
            // friendSubjectAttr and friendTimeTableAttr.
            createFriendTables(db);

            // the space (6) and bookmark (4) tables the older screens (spaces, in-app browser) read
            createNotExist(4, db);
            createNotExist(6, db);
            // the own, subject and space notes (my_note, subject_note, space_note) the older note screens keep
            createNotExist(2, db);
            createNotExist(3, db);
            createNotExist(5, db);
        }


		/**
		 * Each block tests oldVersion alone, not the version reached so far, so a file several
		 * versions behind passes through every later step in order; the steps from 19 on are
		 * separate methods. Any exception drops the listed tables, rebuilds them empty with
		 * bootstrapDB and records a resync flag instead of propagating.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d("ClassUpDbAdapter", "oldVersion : " + oldVersion
					+ ", newVersion : " + newVersion);
			try {
				// Version 2 files get table_id on subject, plus fresh timeTable and widget tables
				// that already carry textSize, the widget columns ending in 45 and the lunch and
				// dinner columns. The block for versions 3–7 below leaves version 2 out.
				if (oldVersion == 2) {
					db.execSQL("ALTER TABLE subject ADD table_id INTEGER;");
					createNotExist(1, db);

					db.execSQL("CREATE TABLE widget (_id INTEGER PRIMARY KEY autoincrement, "
							+ "textColor23 INTEGER DEFAULT 34 NOT NULL, textColor42 INTEGER DEFAULT 34 NOT NULL, "
							+ "textColor43 INTEGER DEFAULT 34 NOT NULL, cubeAlpha42 INTEGER DEFAULT 0 NOT NULL, "
							+ "cubeSubjectColor42 INTEGER DEFAULT 34 NOT NULL, cubeDayColor42 INTEGER DEFAULT 34 NOT NULL, "
							+ "cubeTextSize42 INTEGER DEFAULT 1 NOT NULL, cubeStartDay42 INTEGER DEFAULT 0 NOT NULL, "
							+ "cubeEndDay42 INTEGER DEFAULT 4 NOT NULL, cubeAlpha43 INTEGER DEFAULT 0 NOT NULL, "
							+ "cubeSubjectColor43 INTEGER DEFAULT 34 NOT NULL, cubeDayColor43 INTEGER DEFAULT 34 NOT NULL, "
							+ "cubeTextSize43 INTEGER DEFAULT 1 NOT NULL, cubeStartDay43 INTEGER DEFAULT 0 NOT NULL, "
							+ "cubeEndDay43 INTEGER DEFAULT 4 NOT NULL, tableStartDay44 INTEGER DEFAULT 0 NOT NULL, "
							+ "tableEndDay44 INTEGER DEFAULT 4 NOT NULL, tableStartTime44 INTEGER DEFAULT 8 NOT NULL, "
							+ "tableEndTime44 INTEGER DEFAULT 23 NOT NULL, tableStartPeriod44 INTEGER DEFAULT 0 NOT NULL, "
							+ "tableEndPeriod44 INTEGER DEFAULT 0 NOT NULL, tableIsLine44 INTEGER DEFAULT 0 NOT NULL, "
							+ "tableBackAlpha44 INTEGER DEFAULT 0 NOT NULL, tableBoxAlpha44 INTEGER DEFAULT 0 NOT NULL, "
							+ "tableLineAlpha44 INTEGER DEFAULT 0 NOT NULL, tableSubjectColor44 INTEGER DEFAULT 34 NOT NULL, "
							+ "tableDayColor44 INTEGER DEFAULT 34 NOT NULL, tableTextSize44 INTEGER DEFAULT 1 NOT NULL, "
							+ "tableStartDay54 INTEGER DEFAULT 0 NOT NULL, tableEndDay54 INTEGER DEFAULT 4 NOT NULL, "
							+ "tableStartTime54 INTEGER DEFAULT 8 NOT NULL, tableEndTime54 INTEGER DEFAULT 23 NOT NULL, "
							+ "tableStartPeriod54 INTEGER DEFAULT 0 NOT NULL, tableEndPeriod54 INTEGER DEFAULT 0 NOT NULL, "
							+ "tableIsLine54 INTEGER DEFAULT 0 NOT NULL, tableBackAlpha54 INTEGER DEFAULT 0 NOT NULL, "
							+ "tableBoxAlpha54 INTEGER DEFAULT 0 NOT NULL, tableLineAlpha54 INTEGER DEFAULT 0 NOT NULL, "
							+ "tableSubjectColor54 INTEGER DEFAULT 34 NOT NULL, tableDayColor54 INTEGER DEFAULT 54 NOT NULL, "
							+ "tableTextSize54 INTEGER DEFAULT 1 NOT NULL, tableStartDay55 INTEGER DEFAULT 0 NOT NULL, "
							+ "tableEndDay55 INTEGER DEFAULT 4 NOT NULL, tableStartTime55 INTEGER DEFAULT 8 NOT NULL, "
							+ "tableEndTime55 INTEGER DEFAULT 23 NOT NULL, tableStartPeriod55 INTEGER DEFAULT 0 NOT NULL, "
							+ "tableEndPeriod55 INTEGER DEFAULT 0 NOT NULL, tableIsLine55 INTEGER DEFAULT 0 NOT NULL, "
							+ "tableBackAlpha55 INTEGER DEFAULT 0 NOT NULL, tableBoxAlpha55 INTEGER DEFAULT 0 NOT NULL, "
							+ "tableLineAlpha55 INTEGER DEFAULT 0 NOT NULL, tableSubjectColor55 INTEGER DEFAULT 34 NOT NULL, "
							+ "tableDayColor55 INTEGER DEFAULT 34 NOT NULL, tableTextSize55 INTEGER DEFAULT 1 NOT NULL, "
							+ "table_id INTEGER, textColor24 INTEGER DEFAULT 34 NOT NULL,"
							+ "tableStartDay45 INTEGER DEFAULT 0 NOT NULL, tableEndDay45 INTEGER DEFAULT 4 NOT NULL, "
							+ "tableStartTime45 INTEGER DEFAULT 8 NOT NULL, tableEndTime45 INTEGER DEFAULT 23 NOT NULL, "
							+ "tableStartPeriod45 INTEGER DEFAULT 0 NOT NULL, tableEndPeriod45 INTEGER DEFAULT 0 NOT NULL, "
							+ "tableIsLine45 INTEGER DEFAULT 0 NOT NULL, tableBackAlpha45 INTEGER DEFAULT 0 NOT NULL, "
							+ "tableBoxAlpha45 INTEGER DEFAULT 0 NOT NULL, tableLineAlpha45 INTEGER DEFAULT 0 NOT NULL, "
							+ "tableSubjectColor45 INTEGER DEFAULT 34 NOT NULL, tableDayColor45 INTEGER DEFAULT 34 NOT NULL, "
							+ "tableTextSize45 INTEGER DEFAULT 1 NOT NULL, isShowSetting INTEGER, isOpenClick INTEGER, isShowBorder INTEGER);");
				} else if (oldVersion == 3) {
					// Version 3 adds subjectTextColor before the shared blocks below.
					db.execSQL("ALTER TABLE timeTable ADD subjectTextColor INTEGER DEFAULT 34 NOT NULL;");
				}
				// Applies to every file older than 5, including version 2, and adds only subject's
				// fifth class slot.
				if (oldVersion < 5) {
					db.execSQL("ALTER TABLE subject ADD fifthDay TEXT;");
					db.execSQL("ALTER TABLE subject ADD fifthStartTime TEXT;");
					db.execSQL("ALTER TABLE subject ADD fifthEndTime TEXT;");
					db.execSQL("ALTER TABLE subject ADD fifthClassRoom TEXT;");
				}
				// Versions 3 to 7 receive the timetable text size, the widget columns ending in
				// 45, the widget options, and the lunch and dinner columns. Versions 4 and 5 also
				// get textColor24.
				if (oldVersion > 2 && oldVersion < 8) {
					if (oldVersion == 4 || oldVersion == 5) { // widget
						db.execSQL("ALTER TABLE widget ADD textColor24 INTEGER DEFAULT 34 NOT NULL;");
					}
					db.execSQL("ALTER TABLE timeTable ADD textSize INTEGER DEFAULT 10 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD tableStartDay45 INTEGER DEFAULT 0 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD tableEndDay45 INTEGER DEFAULT 4 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD tableStartTime45 INTEGER DEFAULT 8 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD tableEndTime45 INTEGER DEFAULT 23 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD tableStartPeriod45 INTEGER DEFAULT 0 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD tableEndPeriod45 INTEGER DEFAULT 0 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD tableIsLine45 INTEGER DEFAULT 0 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD tableBackAlpha45 INTEGER DEFAULT 0 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD tableBoxAlpha45 INTEGER DEFAULT 0 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD tableLineAlpha45 INTEGER DEFAULT 0 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD tableSubjectColor45 INTEGER DEFAULT 34 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD tableDayColor45 INTEGER DEFAULT 34 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD tableTextSize45 INTEGER DEFAULT 1 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD isShowSetting INTEGER DEFAULT 1 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD isOpenClick INTEGER DEFAULT 1 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD isShowBorder INTEGER DEFAULT 1 NOT NULL;");

					// LUNCH
					db.execSQL("ALTER TABLE timeTable ADD isLunch INTEGER DEFAULT 0 NOT NULL;");
					db.execSQL("ALTER TABLE timeTable ADD lunch_after INTEGER;");
					db.execSQL("ALTER TABLE timeTable ADD lunch_period INTEGER;");

					// DINNER
					db.execSQL("ALTER TABLE timeTable ADD isDinner INTEGER DEFAULT 0 NOT NULL;");
					db.execSQL("ALTER TABLE timeTable ADD dinner_after INTEGER;");
					db.execSQL("ALTER TABLE timeTable ADD dinner_period INTEGER;");

				}
				// Version 8 gets only the lunch and dinner columns, which the 3–7 block already
				// adds for earlier files.
				if (oldVersion == 8) {
					// LUNCH
					db.execSQL("ALTER TABLE timeTable ADD isLunch INTEGER DEFAULT 0 NOT NULL;");
					db.execSQL("ALTER TABLE timeTable ADD lunch_after INTEGER;");
					db.execSQL("ALTER TABLE timeTable ADD lunch_period INTEGER;");

					// DINNER
					db.execSQL("ALTER TABLE timeTable ADD isDinner INTEGER DEFAULT 0 NOT NULL;");
					db.execSQL("ALTER TABLE timeTable ADD dinner_after INTEGER;");
					db.execSQL("ALTER TABLE timeTable ADD dinner_period INTEGER;");
				}

				// 기존 정보 삭제 후 다시 만들기
				if (oldVersion <= 10) {
					// Up to version 10, the note tables and bookmark are dropped with their rows
					// and rebuilt in the current form; the later blocks guarded by oldVersion > 10
					// leave these rebuilt tables alone. createNotExist(4) here builds the space
					// table, because the helper numbers tables differently from dbTables, so
					// bookmark is not recreated in this block.
					db.execSQL("DROP TABLE IF EXISTS my_note;");
					db.execSQL("DROP TABLE IF EXISTS subject_note;");
					db.execSQL("DROP TABLE IF EXISTS bookmark;");
					createNotExist(2, db);
					createNotExist(3, db);
					createNotExist(4, db);
				}

				// isShowStartTime for every file before version 12.
				if (oldVersion < 12) {
					db.execSQL("ALTER TABLE timeTable ADD isShowStartTime INTEGER DEFAULT 1;");
				}

				if (oldVersion > 10 && oldVersion < 13) {
					// Versions 11 and 12 add device_timestamp to both note tables.
					db.execSQL("ALTER TABLE my_note ADD device_timestamp TEXT;");
					db.execSQL("ALTER TABLE subject_note ADD device_timestamp TEXT;");
				}

				// 버전 14
				if (oldVersion > 10 && oldVersion < 14) {
					// Versions 11–13 add pic_cnt, unique_id and schedule_timestamp to the note
					// tables, columns that the version 19 migration later reads from the *_prev
					// copies.
					db.execSQL("ALTER TABLE my_note ADD pic_cnt INTEGER DEFAULT 0;");
					db.execSQL("ALTER TABLE subject_note ADD pic_cnt INTEGER DEFAULT 0;");

					db.execSQL("ALTER TABLE my_note ADD unique_id TEXT;");
					db.execSQL("ALTER TABLE subject_note ADD unique_id TEXT;");

					db.execSQL("ALTER TABLE my_note ADD schedule_timestamp TEXT;");
					db.execSQL("ALTER TABLE subject_note ADD schedule_timestamp TEXT;");
				}

				// 버전 15
				if (oldVersion >= 11 && oldVersion < 15) {
					// Versions 11–14 add emoticon_id and isUTC to the note tables.
					// upgradeToVersion19 uses isUTC to recognise the older note layout.
					db.execSQL("ALTER TABLE my_note ADD emoticon_id INTEGER DEFAULT 0;");
					db.execSQL("ALTER TABLE subject_note ADD emoticon_id INTEGER DEFAULT 0;");

					db.execSQL("ALTER TABLE my_note ADD isUTC INTEGER DEFAULT 0;");
					db.execSQL("ALTER TABLE subject_note ADD isUTC INTEGER DEFAULT 0;");
				}

				if (oldVersion < 15) {
					// Every file before 15 gets isShowEndTime on timetables, and emoticon_id and
					// created on subjects.
					db.execSQL("ALTER TABLE timeTable ADD isShowEndTime INTEGER DEFAULT 1;");
					db.execSQL("ALTER TABLE subject ADD emoticon_id INTEGER DEFAULT 0;");
					db.execSQL("ALTER TABLE subject ADD created INTEGER DEFAULT 0;");
				}

				if (oldVersion < 16) {
					db.execSQL("ALTER TABLE timeTable ADD subjectAlpha INTEGER DEFAULT 100;");
					db.execSQL("ALTER TABLE timeTable ADD dtTextSize INTEGER DEFAULT 12;");
				}

				if (oldVersion > 10 && oldVersion < 17) {
					// field_exists guards these two ALTERs because adding a column that already
					// exists throws SQLiteException, which would lead to the rebuild below. The
					// subject_note ALTERs are not guarded.
					if (!field_exists("select * from sqlite_master where name = 'my_note' and sql like '%image_key%' ", db))
						db.execSQL("ALTER TABLE my_note ADD image_key TEXT;");

					if (!field_exists("select * from sqlite_master where name = 'my_note' and sql like '%isEmoticon%' ", db))
						db.execSQL("ALTER TABLE my_note ADD isEmoticon INTEGER DEFAULT 0;");

					db.execSQL("ALTER TABLE subject_note ADD isEmoticon INTEGER DEFAULT 0;");
					db.execSQL("ALTER TABLE subject_note ADD image_key TEXT;");
				}


				// 버전 18
				if (oldVersion < 18) {
					// Widget text sizes for every file before version 18.
					db.execSQL("ALTER TABLE widget ADD textSize23 INTEGER DEFAULT 2 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD textSize24 INTEGER DEFAULT 3 NOT NULL;");

					db.execSQL("ALTER TABLE widget ADD textSize43 INTEGER DEFAULT 2 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD textSize44 INTEGER DEFAULT 3 NOT NULL;");
				}

				// Version 19
				if (oldVersion > 10 && oldVersion < 19) {
					// Moves my_note and subject_note to their current layout for versions 11–18.
					// Files at 10 or below were already rebuilt that way above.
					upgradeToVersion19(db);
				}

				// Version 20
				if (oldVersion < 20) {
					// Step 20 moves subjects, timetables and widgets to *_prev copies and back,
					// and merges the notes into the older all_note.
					upgradeToVersion20(db);
				}

			// Version 21
				if (oldVersion < 21) {
					// Step 21 replaces all_note with the current layout and drops my_note,
					// subject_note and bookmark.
					upgradeToVersion21(db);
				}

			// Version 22
				if (oldVersion < 22) {
					// Step 22 rebuilds subject and timeTable with server timestamps and status,
					// copying old rows through *_prev.
					upgradeToVersion22(db);
				}

			// Version 23
				if (oldVersion < 23) {
					// Step 23 adds the alert table.
					upgradeToVersion23(db);
				}

			// Version 24
				if (oldVersion < 24) {
					// Step 24 adds the sixth to tenth class slots and repeat data to subject, and
					// two timetable options. These ALTERs rely on the subject and timeTable shapes
					// that step 22 produced.
					upgradeToVersion24(db);
				}

			// Version 25
				if (oldVersion < 25) {
					upgradeToVersion25(db);
				}



			} catch (SQLiteException ex) {
				// Drops subject, timeTable, my_note, subject_note, bookmark, all_note, space,
				// space_note, widget, tag, hot_search, note_in_tag and alert, using
				// dropFalseTable's own codes. The *_prev tables and the friend tables are not in
				// the list, so existing friend tables and their rows survive the rebuild.
				dropFalseTable(0, db);
				dropFalseTable(1, db);
				dropFalseTable(2, db);
				dropFalseTable(3, db);
				dropFalseTable(4, db);
				dropFalseTable(7, db);
				dropFalseTable(11, db);
				dropFalseTable(12, db);
				dropFalseTable(13, db);
				dropFalseTable(15, db);
				dropFalseTable(16, db);
				dropFalseTable(17, db);
				dropFalseTable(18, db);

				// Recreates every dropped table empty in its current form; tables left in place
				// are kept because of IF NOT EXISTS.
				bootstrapDB(db);
				resyncStart();
				Log.d("TAG", "here in SQLiteException");
				ex.printStackTrace();
			}

			catch (Exception e) {
				// Any other exception, for example a NumberFormatException from the *_prev
				// readers, gets the same drop and rebuild.
				dropFalseTable(0, db);
				dropFalseTable(1, db);
				dropFalseTable(2, db);
				dropFalseTable(3, db);
				dropFalseTable(4, db);
				dropFalseTable(7, db);
				dropFalseTable(11, db);
				dropFalseTable(12, db);
				dropFalseTable(13, db);
				dropFalseTable(15, db);
				dropFalseTable(16, db);
				dropFalseTable(17, db);
				dropFalseTable(18, db);

				bootstrapDB(db);
				resyncStart();
				e.printStackTrace();
			}
		}

		/**
		 * Records the value 5 under SyncAppFailType in the application's prefsEditor and commits
		 * it. Both catch blocks of onUpgrade call this after rebuilding.
		 */
		public void resyncStart() {
			ClassUpApplication mClassupApp = ClassUpApplication.getInstance();
			mClassupApp.prefsEditor.putInt("SyncAppFailType", 5);
			mClassupApp.prefsEditor.commit();
		}

		/**
		 * Returns true when the query yields at least one row. Callers pass a sqlite_master search
		 * with sql LIKE '%name%'. That is a substring test over the whole CREATE statement that
		 * ignores ASCII case and treats _ as any single character, so a name found inside another
		 * column name also counts. Example: testing 'pic' would match a table that has a pic_cnt
		 * column.
		 */
		public boolean field_exists(String p_query, SQLiteDatabase db) {
			Cursor mCursor = db.rawQuery(p_query, null);

			if (mCursor != null && mCursor.moveToFirst()) {
				mCursor.close();
				return true; // field가 존재합니다.
			} else {
				mCursor.close();
				return false; // 존재하지 않습니다.
			}
		}

		/**
		 * Looks a table up by this method's own codes: 0 subject, 1 timeTable, 2 my_note, 3
		 * subject_note, 4 bookmark, 5 my_note_prev, 6 subject_note_prev, 7 subject_prev, 8
		 * timeTable_prev, 9 widget_prev. Codes 7–9 are one lower than dropFalseTable's codes for
		 * the same tables, while 5 and 6 match.
		 */
		public boolean isExistTable(int type, SQLiteDatabase db) {
			String[] table_names = new String[] { "subject", "timeTable",
					"my_note", "subject_note", "bookmark", "my_note_prev",
					"subject_note_prev", "subject_prev", "timeTable_prev",
					"widget_prev" };
			String query = "select DISTINCT tbl_name from " + "sqlite_master "
					+ "where tbl_name = " + "'" + table_names[type] + "'";

			Cursor c = db.rawQuery(query, null);

			if (c != null) {
				if (c.getCount() > 0) {
					c.close();
					return true;
				} else {
					c.close();
				}
			}
			return false;

		}


		// Creates the table selected by type unless it already exists
		public void createNotExist(int type, SQLiteDatabase db) {
			// Codes here: 0, 8 and 15 are three layouts of subject; 1, 9 and 16 of timeTable; 7
			// and 11 of all_note. The rest are 2 my_note, 3 subject_note, 4 space, 5 space_note, 6
			// bookmark, 10 widget, 12 tag, 13 hot_search, 14 note_in_tag and 17 alert. Because of
			// IF NOT EXISTS, asking for a newer layout while an older table of that name exists
			// keeps the old one, which is why the upgrade steps rename tables first.
			if (type == 0) 
				db.execSQL("CREATE TABLE IF NOT EXISTS subject (id INTEGER PRIMARY KEY autoincrement, subjectName TEXT, firstDay TEXT, firstStartTime TEXT, firstEndTime TEXT, firstClassRoom TEXT, secondDay TEXT, secondStartTime TEXT, secondEndTime TEXT, secondClassRoom TEXT, thirdDay TEXT, thirdStartTime TEXT, thirdEndTime TEXT, thirdClassRoom TEXT, fourthDay TEXT, fourthStartTime TEXT, fourthEndTime TEXT, fourthClassRoom TEXT, classProf TEXT, subjectYear INTEGER, semester INTEGER, unique_id TEXT, color INTEGER, table_id TEXT, fifthDay TEXT, fifthStartTime TEXT, fifthEndTime TEXT, fifthClassRoom TEXT, emoticon_id INTEGER DEFAULT 0, created INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 1);");
			else if (type == 1) 
				db.execSQL("CREATE TABLE IF NOT EXISTS timeTable (unique_id TEXT PRIMARY KEY, tableName TEXT, startDay INTEGER, endDay INTEGER, startHour INTEGER, endHour INTEGER, startMinute INTEGER, endMinute INTEGER, type INTEGER, isLine INTEGER, color INTEGER, lesson_period INTEGER, pause_period INTEGER, isScroll INTEGER, isZero INTEGER, lineAlpha INTEGER, viewType INTEGER, isBackground INTEGER, isMain INTEGER, subjectTextColor INTEGER, textSize INTEGER, isLunch INTEGER DEFAULT 0 NOT NULL, lunch_after INTEGER, lunch_period INTEGER, isDinner INTEGER DEFAULT 0 NOT NULL, dinner_after INTEGER, dinner_period INTEGER, isShowStartTime INTEGER DEFAULT 1, isShowEndTime INTEGER DEFAULT 1, subjectAlpha INTEGER DEFAULT 100, dtTextSize INTEGER DEFAULT 12);");
			else if (type == 2) 
				db.execSQL("CREATE TABLE IF NOT EXISTS my_note (unique_id TEXT PRIMARY KEY, server_timestamp TEXT, device_timestamp TEXT, update_timestamp TEXT, subject_id TEXT, user_id TEXT, user_name TEXT, profile_id TEXT, is_facebook INTEGER DEFAULT 0, is_use_own_profile DEFAULT 0, is_share INTEGER DEFAULT 0, is_get_share INTEGER DEFAULT 0, share_user_id TEXT, share_user_name TEXT, share_profile_id TEXT, share_is_facebook INTEGER DEFAULT 0, share_is_use_own_profile DEFAULT 0, selected_friends TEXT, content TEXT, start_schedule_timestamp TEXT, end_schedule_timestamp TEXT, default_start_schedule_timestamp TEXT, default_end_schedule_timestamp TEXT, deprecate_timestamp TEXT, is_all_day INTEGER DEFAULT 0, repeat_type INTEGER DEFAULT 0, repeat_timestamp TEXT, image_key TEXT, pic_cnt INTEGER DEFAULT 0, web_url TEXT, web_image_url TEXT, web_title TEXT, is_emoticon INTEGER DEFAULT 0, emoticon_id INTEGER DEFAULT 0, status INTEGER DEFAULT 0, note_type INTEGER DEFAULT 0);");
			else if (type == 3) 
				db.execSQL("CREATE TABLE IF NOT EXISTS subject_note (unique_id TEXT PRIMARY KEY, server_timestamp TEXT, device_timestamp TEXT, update_timestamp TEXT, subject_id TEXT, user_id TEXT, user_name TEXT, profile_id TEXT, is_facebook INTEGER DEFAULT 0, is_use_own_profile DEFAULT 0, is_share INTEGER DEFAULT 0, content TEXT, start_schedule_timestamp TEXT, end_schedule_timestamp TEXT, default_start_schedule_timestamp TEXT, default_end_schedule_timestamp TEXT, deprecate_timestamp TEXT, is_all_day INTEGER DEFAULT 0, repeat_type INTEGER DEFAULT 0, repeat_timestamp TEXT, image_key TEXT, pic_cnt INTEGER DEFAULT 0, web_url TEXT, web_image_url TEXT, web_title TEXT, is_emoticon INTEGER DEFAULT 0, emoticon_id INTEGER DEFAULT 0, status INTEGER DEFAULT 0, note_type INTEGER DEFAULT 0);");
			else if (type == 4) 
				db.execSQL("CREATE TABLE IF NOT EXISTS space (local_id TEXT PRIMARY KEY, unique_id TEXT, name TEXT, server_timestamp TEXT, update_timestamp TEXT, device_timestamp TEXT, user_id TEXT, is_pic INTEGER DEFAULT 0, color INTEGER DEFAULT 0, image_key TEXT, is_noti INTEGER DEFAULT 1, status INTEGER DEFAULT 0, recent_space_note_timestamp TEXT);");
			else if (type == 5) 
				db.execSQL("CREATE TABLE IF NOT EXISTS space_note (local_id TEXT PRIMARY KEY, unique_id TEXT, server_timestamp TEXT, update_timestamp TEXT, device_timestamp TEXT, space_id TEXT, user_id TEXT, name TEXT, profile_id TEXT, is_facebook INTEGER DEFAULT 0, is_use_own_profile INTEGER DEFAULT 1, content TEXT, start_schedule_timestamp TEXT, end_schedule_timestamp TEXT, default_start_schedule_timestamp TEXT, default_end_schedule_timestamp TEXT, deprecate_timestamp TEXT, is_all_day INTEGER DEFAULT 0, repeat_type INTEGER DEFAULT 0, repeat_timestamp TEXT, image_key TEXT, pic_cnt INTEGER DEFAULT 0, web_url TEXT, web_image_url TEXT, web_title TEXT, is_emoticon INTEGER DEFAULT 0, emoticon_id INTEGER DEFAULT 1, status INTEGER DEFAULT 0, note_type INTEGER DEFAULT 0);");
			else if (type == 6) 
				db.execSQL("CREATE TABLE IF NOT EXISTS bookmark (_id INTEGER PRIMARY KEY autoincrement, title TEXT, url TEXT, object_id TEXT);");
			else if (type == 7) {
                Log.d("TAG", "here create all_note");
				// The older all_note layout of allNoteAttr, which upgrade step 20 creates and
				// fills.
				db.execSQL("CREATE TABLE IF NOT EXISTS all_note (local_id TEXT PRIMARY KEY, unique_id TEXT, server_timestamp TEXT, update_timestamp TEXT, device_timestamp TEXT, subject_id TEXT, space_id TEXT, university_id TEXT, user_id TEXT, name TEXT, profile_id TEXT, is_facebook INTEGER DEFAULT 0, is_use_own_profile INTEGER DEFAULT 1, is_share INTEGER DEFAULT 1, content TEXT, start_schedule_timestamp TEXT, end_schedule_timestamp TEXT, default_start_schedule_timestamp TEXT, default_end_schedule_timestamp TEXT, deprecate_timestamp TEXT, is_all_day INTEGER DEFAULT 0, repeat_type INTEGER DEFAULT 0, repeat_timestamp TEXT, image_key TEXT, pic_cnt INTEGER DEFAULT 0, web_url TEXT, web_image_url TEXT, web_title TEXT, is_reply INTEGER DEFAULT 0, reply_cnt INTEGER DEFAULT 0, subject_name TEXT, is_emoticon INTEGER DEFAULT 0, emoticon_id INTEGER DEFAULT 1, status INTEGER DEFAULT 0, note_type INTEGER DEFAULT 0, category INTEGER DEFAULT 0);");
			} else if (type == 8) {
				// The oldest subject layout, with an autoincrement id and server_id.
				db.execSQL("CREATE TABLE IF NOT EXISTS subject (id INTEGER PRIMARY KEY autoincrement, subjectName TEXT, firstDay TEXT, firstStartTime TEXT, firstEndTime TEXT, firstClassRoom TEXT, secondDay TEXT, secondStartTime TEXT, secondEndTime TEXT, secondClassRoom TEXT, thirdDay TEXT, thirdStartTime TEXT, thirdEndTime TEXT, thirdClassRoom TEXT, fourthDay TEXT, fourthStartTime TEXT, fourthEndTime TEXT, fourthClassRoom TEXT, classProf TEXT, subjectYear INTEGER, semester INTEGER, server_id INTEGER, color INTEGER, table_id INTEGER, fifthDay TEXT, fifthStartTime TEXT, fifthEndTime TEXT, fifthClassRoom TEXT, emoticon_id INTEGER DEFAULT 0, created INTEGER DEFAULT 0);");
			} else if (type == 9) {
				db.execSQL("CREATE TABLE IF NOT EXISTS timeTable (id INTEGER PRIMARY KEY autoincrement, tableName TEXT, startDay INTEGER, endDay INTEGER, startHour INTEGER, endHour INTEGER, startMinute INTEGER, endMinute INTEGER, type INTEGER, isLine INTEGER, color INTEGER, server_id INTEGER, lesson_period INTEGER, pause_period INTEGER, isScroll INTEGER, isZero INTEGER, lineAlpha INTEGER, viewType INTEGER, isBackground INTEGER, isMain INTEGER, subjectTextColor INTEGER, textSize INTEGER, isLunch INTEGER DEFAULT 0 NOT NULL, lunch_after INTEGER, lunch_period INTEGER, isDinner INTEGER DEFAULT 0 NOT NULL, dinner_after INTEGER, dinner_period INTEGER, isShowStartTime INTEGER DEFAULT 1, isShowEndTime INTEGER DEFAULT 1, subjectAlpha INTEGER DEFAULT 100, dtTextSize INTEGER DEFAULT 12);");
			}
             else if (type == 10) {
                db.execSQL("CREATE TABLE IF NOT EXISTS widget (_id INTEGER PRIMARY KEY autoincrement, textColor23 INTEGER DEFAULT 34 NOT NULL, textColor42 INTEGER DEFAULT 34 NOT NULL, textColor43 INTEGER DEFAULT 34 NOT NULL, cubeAlpha42 INTEGER DEFAULT 0 NOT NULL, cubeSubjectColor42 INTEGER DEFAULT 34 NOT NULL, cubeDayColor42 INTEGER DEFAULT 34 NOT NULL, cubeTextSize42 INTEGER DEFAULT 1 NOT NULL, cubeStartDay42 INTEGER DEFAULT 0 NOT NULL, cubeEndDay42 INTEGER DEFAULT 4 NOT NULL, cubeAlpha43 INTEGER DEFAULT 0 NOT NULL, cubeSubjectColor43 INTEGER DEFAULT 34 NOT NULL, cubeDayColor43 INTEGER DEFAULT 34 NOT NULL, cubeTextSize43 INTEGER DEFAULT 1 NOT NULL, cubeStartDay43 INTEGER DEFAULT 0 NOT NULL, cubeEndDay43 INTEGER DEFAULT 4 NOT NULL, tableStartDay44 INTEGER DEFAULT 0 NOT NULL, tableEndDay44 INTEGER DEFAULT 4 NOT NULL, tableStartTime44 INTEGER DEFAULT 8 NOT NULL, tableEndTime44 INTEGER DEFAULT 23 NOT NULL, tableStartPeriod44 INTEGER DEFAULT 0 NOT NULL, tableEndPeriod44 INTEGER DEFAULT 0 NOT NULL, tableIsLine44 INTEGER DEFAULT 0 NOT NULL, tableBackAlpha44 INTEGER DEFAULT 0 NOT NULL, tableBoxAlpha44 INTEGER DEFAULT 0 NOT NULL, tableLineAlpha44 INTEGER DEFAULT 0 NOT NULL, tableSubjectColor44 INTEGER DEFAULT 34 NOT NULL, tableDayColor44 INTEGER DEFAULT 34 NOT NULL, tableTextSize44 INTEGER DEFAULT 1 NOT NULL, tableStartDay54 INTEGER DEFAULT 0 NOT NULL, tableEndDay54 INTEGER DEFAULT 4 NOT NULL, tableStartTime54 INTEGER DEFAULT 8 NOT NULL, tableEndTime54 INTEGER DEFAULT 23 NOT NULL, tableStartPeriod54 INTEGER DEFAULT 0 NOT NULL, tableEndPeriod54 INTEGER DEFAULT 0 NOT NULL, tableIsLine54 INTEGER DEFAULT 0 NOT NULL, tableBackAlpha54 INTEGER DEFAULT 0 NOT NULL, tableBoxAlpha54 INTEGER DEFAULT 0 NOT NULL, tableLineAlpha54 INTEGER DEFAULT 0 NOT NULL, tableSubjectColor54 INTEGER DEFAULT 34 NOT NULL, tableDayColor54 INTEGER DEFAULT 54 NOT NULL, tableTextSize54 INTEGER DEFAULT 1 NOT NULL, tableStartDay55 INTEGER DEFAULT 0 NOT NULL, tableEndDay55 INTEGER DEFAULT 4 NOT NULL, tableStartTime55 INTEGER DEFAULT 8 NOT NULL, tableEndTime55 INTEGER DEFAULT 23 NOT NULL, tableStartPeriod55 INTEGER DEFAULT 0 NOT NULL, tableEndPeriod55 INTEGER DEFAULT 0 NOT NULL, tableIsLine55 INTEGER DEFAULT 0 NOT NULL, tableBackAlpha55 INTEGER DEFAULT 0 NOT NULL, tableBoxAlpha55 INTEGER DEFAULT 0 NOT NULL, tableLineAlpha55 INTEGER DEFAULT 0 NOT NULL, tableSubjectColor55 INTEGER DEFAULT 34 NOT NULL, tableDayColor55 INTEGER DEFAULT 34 NOT NULL, tableTextSize55 INTEGER DEFAULT 1 NOT NULL, table_id TEXT, textColor24 INTEGER DEFAULT 34 NOT NULL,tableStartDay45 INTEGER DEFAULT 0 NOT NULL, tableEndDay45 INTEGER DEFAULT 4 NOT NULL, tableStartTime45 INTEGER DEFAULT 8 NOT NULL, tableEndTime45 INTEGER DEFAULT 23 NOT NULL, tableStartPeriod45 INTEGER DEFAULT 0 NOT NULL, tableEndPeriod45 INTEGER DEFAULT 0 NOT NULL, tableIsLine45 INTEGER DEFAULT 0 NOT NULL, tableBackAlpha45 INTEGER DEFAULT 0 NOT NULL, tableBoxAlpha45 INTEGER DEFAULT 0 NOT NULL, tableLineAlpha45 INTEGER DEFAULT 0 NOT NULL, tableSubjectColor45 INTEGER DEFAULT 34 NOT NULL, tableDayColor45 INTEGER DEFAULT 34 NOT NULL, tableTextSize45 INTEGER DEFAULT 1 NOT NULL, isShowSetting INTEGER, isOpenClick INTEGER, isShowBorder INTEGER,textSize23 INTEGER DEFAULT 2 NOT NULL, textSize24 INTEGER DEFAULT 3 NOT NULL, textSize43 INTEGER DEFAULT 2 NOT NULL, textSize44 INTEGER DEFAULT 3 NOT NULL);");
            }
            else if (type == 11) {
             // The current all_note, the same statement bootstrapDB runs.
             db.execSQL("CREATE TABLE IF NOT EXISTS all_note (local_id TEXT PRIMARY KEY, unique_id TEXT, server_timestamp TEXT, update_timestamp TEXT, device_timestamp TEXT, subject_id TEXT, user_id TEXT, name TEXT, profile_id TEXT, is_facebook INTEGER DEFAULT 0, is_use_own_profile INTEGER DEFAULT 1, content TEXT, start_schedule_timestamp TEXT, end_schedule_timestamp TEXT, default_start_schedule_timestamp TEXT, default_end_schedule_timestamp TEXT, deprecate_timestamp TEXT, is_all_day INTEGER DEFAULT 0, repeat_type INTEGER DEFAULT 0, repeat_timestamp TEXT, image_key TEXT, pic_cnt INTEGER DEFAULT 0, web_url TEXT, web_image_url TEXT, web_title TEXT, is_emoticon INTEGER DEFAULT 0, emoticon_id INTEGER DEFAULT 1, status INTEGER DEFAULT 0, note_type INTEGER DEFAULT 0, category INTEGER DEFAULT 0, sort_timestamp TEXT, alert INTEGER DEFAULT 0);");
            }
            else if (type == 12) {
             db.execSQL("CREATE TABLE IF NOT EXISTS tag (name TEXT PRIMARY KEY, count INTEGER DEFAULT 0, timestamp TEXT);");
            }
            else if (type == 13) {
             db.execSQL("CREATE TABLE IF NOT EXISTS hot_search (name TEXT PRIMARY KEY, count INTEGER DEFAULT 0, timestamp TEXT);");
            }
            else if (type == 14) {
             // One row for each note and tag: unique_id and tag_name together are the key.
             db.execSQL("CREATE TABLE IF NOT EXISTS note_in_tag (unique_id TEXT, tag_name TEXT, status INTEGER DEFAULT 0, PRIMARY KEY (unique_id, tag_name));");
            }
            else if (type == 15) {
             // subject as built by step 22: keyed by local_id, with status. It lacks uuid, the
             // sixth to tenth slots and the repeat columns, which step 24 adds.
             db.execSQL("CREATE TABLE IF NOT EXISTS subject (local_id TEXT PRIMARY KEY, server_timestamp TEXT, update_timestamp TEXT, device_timestamp TEXT, subjectName TEXT, firstDay TEXT, firstStartTime TEXT, firstEndTime TEXT, firstClassRoom TEXT, secondDay TEXT, secondStartTime TEXT, secondEndTime TEXT, secondClassRoom TEXT, thirdDay TEXT, thirdStartTime TEXT, thirdEndTime TEXT, thirdClassRoom TEXT, fourthDay TEXT, fourthStartTime TEXT, fourthEndTime TEXT, fourthClassRoom TEXT, fifthDay TEXT, fifthStartTime TEXT, fifthEndTime TEXT, fifthClassRoom TEXT, classProf TEXT, subjectYear INTEGER, semester INTEGER, color INTEGER, unique_id TEXT, table_id TEXT, emoticon_id INTEGER DEFAULT 0, created INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 1, status INTEGER DEFAULT 0);");
            }
            else if (type == 16) {
             // timeTable as built by step 22, without background_extension_type and
             // isRemoveEmptyTime, which step 24 adds.
             db.execSQL("CREATE TABLE IF NOT EXISTS timeTable (unique_id TEXT PRIMARY KEY, server_timestamp TEXT, update_timestamp TEXT, device_timestamp TEXT, tableName TEXT, startDay INTEGER, endDay INTEGER, startHour INTEGER, endHour INTEGER, startMinute INTEGER, endMinute INTEGER, type INTEGER, isLine INTEGER, color INTEGER, isScroll INTEGER, lesson_period INTEGER, pause_period INTEGER, isZero INTEGER, lineAlpha INTEGER, viewType INTEGER, isBackground INTEGER, isMain INTEGER, subjectTextColor INTEGER, textSize INTEGER, isLunch INTEGER DEFAULT 0 NOT NULL, lunch_after INTEGER, lunch_period INTEGER, isDinner INTEGER DEFAULT 0 NOT NULL, dinner_after INTEGER, dinner_period INTEGER, isShowStartTime INTEGER DEFAULT 1, isShowEndTime INTEGER DEFAULT 1, subjectAlpha INTEGER DEFAULT 100, dtTextSize INTEGER DEFAULT 12, background_timestamp TEXT, background_type INTEGER DEFAULT 1, background_number INTEGER DEFAULT 0, status INTEGER DEFAULT 0);");
            }
            else if (type == 17) {
             db.execSQL("CREATE TABLE IF NOT EXISTS alert (unique_id TEXT PRIMARY KEY, content TEXT, alertTime TEXT, hash TEXT, type INTEGER DEFAULT 0);");
            }
		}


		/**
		 * Returns false as soon as one expected column name is missing from the table's CREATE
		 * text, for subject, timeTable, my_note, subject_note and bookmark; any other type counts
		 * as complete. The subject and timeTable lists describe older layouts that include
		 * server_id.
		 */
		public boolean isExistColumn(int type, SQLiteDatabase db) {
			boolean result = false;
			String[] subject_fields = {"subjectName", "firstDay", "firstStartTime", "firstEndTime", "firstClassRoom", "secondDay", "secondStartTime", "secondEndTime", "secondClassRoom", "thirdDay", "thirdStartTime", "thirdEndTime", "thirdClassRoom", "fourthDay", "fourthStartTime", "fourthEndTime", "fourthClassRoom", "fifthDay", "fifthStartTime", "fifthEndTime", "fifthClassRoom", "classProf", "subjectYear", "semester", "server_id", "color", "table_id", "emoticon_id", "created"};
			String[] timetable_fileds = {"tableName", "startDay", "endDay", "startHour", "endHour", "startMinute", "endMinute", "type", "isLine", "color", "server_id", "isScroll", "lesson_period", "pause_period", "isZero", "lineAlpha", "viewType", "isBackground", "isMain", "subjectTextColor", "textSize", "isLunch", "lunch_after", "lunch_period", "isDinner", "dinner_after", "dinner_period", "isShowStartTime", "isShowEndTime", "subjectAlpha", "dtTextSize"};
			String[] my_note_fields = {"unique_id", "server_timestamp", "device_timestamp", "update_timestamp", "subject_id", "user_id", "user_name", "profile_id", "is_facebook", "is_use_own_profile", "is_share", "is_get_share", "share_user_id", "share_user_name", "share_profile_id", "share_is_facebook", "share_is_use_own_profile", "selected_friends", "content", "start_schedule_timestamp", "end_schedule_timestamp", "default_start_schedule_timestamp", "default_end_schedule_timestamp", "deprecate_timestamp", "is_all_day", "repeat_type", "repeat_timestamp", "image_key", "pic_cnt", "web_url", "web_image_url", "web_title", "is_emoticon", "emoticon_id", "status", "note_type"};
			String[] subject_note_fields = {"unique_id", "server_timestamp", "device_timestamp", "update_timestamp", "subject_id", "user_id", "user_name", "profile_id", "is_facebook", "is_use_own_profile", "is_share", "content", "start_schedule_timestamp", "end_schedule_timestamp", "default_start_schedule_timestamp", "default_end_schedule_timestamp", "deprecate_timestamp", "is_all_day", "repeat_type", "repeat_timestamp", "image_key", "pic_cnt", "web_url", "web_image_url", "web_title", "is_emoticon", "emoticon_id", "status", "note_type"};
			String[] bookmark_fields = {"title", "url", "object_id"};
			
			if (type == 0) { //subject
				for (int i=0; i<subject_fields.length; i++) {
					if (operationSQLQuery("SELECT * FROM sqlite_master WHERE name = 'subject' and sql like '%"+subject_fields[i]+"%'", db) == false)
						return result;
				}
			}
			else if (type == 1) { //timeTable
				for (int i=0; i<timetable_fileds.length; i++) {
					if (operationSQLQuery("SELECT * FROM sqlite_master WHERE name = 'timeTable' and sql like '%"+timetable_fileds[i]+"%'", db) == false) 
						return result;
				}
				return true;
			}
			else if (type == 2) { //my_note
				for (int i=0; i<my_note_fields.length; i++) {
					if (operationSQLQuery("SELECT * FROM sqlite_master WHERE name = 'my_note' and sql like '%"+my_note_fields[i]+"%'", db) == false) 
						return result;
				}
				return true;
			}
			else if (type == 3) { //subject_note
				for (int i=0; i<subject_note_fields.length; i++) {
					if (operationSQLQuery("SELECT * FROM sqlite_master WHERE name = 'subject_note' and sql like '%"+subject_note_fields[i]+"%'", db) == false) 
						return result;
				}
				return true;
			}
			else if (type == 4) { //bookmark
				for (int i=0; i<bookmark_fields.length; i++) {
					if (operationSQLQuery("SELECT * FROM sqlite_master WHERE name = 'bookmark' and sql like '%"+bookmark_fields[i]+"%'", db) == false) 
						return result;
				}
				return true;
			}
			
			return true;
		}
		
		/**
		 * The same row test as field_exists, used by isExistColumn for each column name.
		 */
		public boolean operationSQLQuery(String query, SQLiteDatabase db) {
			
			boolean result;
			
			Cursor mCursor = db.rawQuery(query, null);
							
			if(mCursor != null && mCursor.moveToFirst()) {
				mCursor.close();
				result = true;
				
			} else {
				mCursor.close();
				result = false;
			}
			
			return result;
		}
		
		/**
		 * Drops tables by its own codes: 0 subject, 1 timeTable, 2 my_note, 3 subject_note, 4
		 * bookmark, 5 my_note_prev, 6 subject_note_prev, 7 all_note, 8 subject_prev, 9
		 * timeTable_prev, 10 widget_prev, 11 space, 12 space_note, 13 widget, 14 all_note_prev, 15
		 * tag, 16 hot_search, 17 note_in_tag, 18 alert. Other codes do nothing, and IF EXISTS
		 * makes a missing table harmless.
		 */
		public void dropFalseTable(int type, SQLiteDatabase db) {
			if (type == 0) { //subject
				db.execSQL("DROP TABLE IF EXISTS subject;");
			}
			else if (type == 1) { //timeTable
				db.execSQL("DROP TABLE IF EXISTS timeTable;");
			}
			else if (type == 2) { //my_note
				db.execSQL("DROP TABLE IF EXISTS my_note;");
			}
			else if (type == 3) { //subject_note
				db.execSQL("DROP TABLE IF EXISTS subject_note;");
			}
			else if (type == 4) { //bookmark
				db.execSQL("DROP TABLE IF EXISTS bookmark;");
			}
			else if (type == 5) { //my_note_prev
				db.execSQL("DROP TABLE IF EXISTS my_note_prev;");
			}
			else if (type == 6) { //subject_note_prev
				db.execSQL("DROP TABLE IF EXISTS subject_note_prev;");
			}
			else if (type == 7) { //all_note
				db.execSQL("DROP TABLE IF EXISTS all_note;");
			}
			else if (type == 8) { //subject_prev
				db.execSQL("DROP TABLE IF EXISTS subject_prev;");
			}
			else if (type == 9) { //timeTable_prev
				db.execSQL("DROP TABLE IF EXISTS timeTable_prev;");
			}
			else if (type == 10) { //widget_prev
				db.execSQL("DROP TABLE IF EXISTS widget_prev;");
			}
			else if (type == 11) { //space
				db.execSQL("DROP TABLE IF EXISTS space;");
			}
			else if (type == 12) { //space_note
				db.execSQL("DROP TABLE IF EXISTS space_note;");
			}
			else if (type == 13) { //widget
				db.execSQL("DROP TABLE IF EXISTS widget;");
			}
			else if (type == 14) { //all_note_prev
				db.execSQL("DROP TABLE IF EXISTS all_note_prev;");
			}
			else if (type == 15) { //tag
				db.execSQL("DROP TABLE IF EXISTS tag;");
			}
			else if (type == 16) { //hot_search
				db.execSQL("DROP TABLE IF EXISTS hot_search;");
			}
			else if (type == 17) { //note_in_tag
				db.execSQL("DROP TABLE IF EXISTS note_in_tag;");
			}
			else if (type == 18) { //alert
				db.execSQL("DROP TABLE IF EXISTS alert;");
			}
		
		}
		
		
		
		// type 1 reads the additional image_key and isEmoticon columns
		public void readMyNotePrevDatabase(int type, SQLiteDatabase db) {
			// Copies my_note_prev rows into my_note in myNoteAttr order, newest timestamp first,
			// keeping only rows with a positive user_id. Type 0 reads 19 columns; type 1 also
			// reads image_key (19) and isEmoticon (20). Each row's schedule text and
			// schedule_timestamp decide note_type: 1 for a schedule, 0 for plain text or a
			// negative timestamp, and 2 for a link. Name, profile and login fields come from the
			// ClassUpApplication instance, not from the old row.
			Cursor mClassUpCursor;

			ClassUpApplication singleton = ClassUpApplication.getInstance();
			
			String[] prevMyNoteAttr2 = {"_id", "content", "schedule", "url", "image_url", "selected_time", "timestamp", "selected_friends", "share_user", "is_share", "user_id", "created", "deleted", "device_timestamp", "pic_cnt", "unique_id", "schedule_timestamp", "emoticon_id", "isUTC"};
			// 0     , 1       , 2       , 3    , 4        , 5                , 6        , 7                , 8          , 9        , 10       , 11        , 12       , 13                , 14      , 15         , 16                  , 17          , 18
			
			String[] prevMyNoteAttr = {"_id", "content", "schedule", "url", "image_url", "selected_time", "timestamp", "selected_friends", "share_user", "is_share", "user_id", "created", "deleted", "device_timestamp", "pic_cnt", "unique_id", "schedule_timestamp", "emoticon_id", "isUTC", "image_key", "isEmoticon"};
			// 0     , 1       , 2       , 3    , 4        , 5                , 6        , 7                , 8          , 9        , 10       , 11        , 12       , 13                , 14      , 15         , 16                  , 17          , 18    , 19         , 20

			
			if (type == 0) {
				mClassUpCursor = db.query("my_note_prev", prevMyNoteAttr2, null, null, null, null, "CAST(timestamp AS INTEGER) DESC", null);
			}
			else {
				mClassUpCursor = db.query("my_note_prev", prevMyNoteAttr, null, null, null, null, "CAST(timestamp AS INTEGER) DESC", null);
			}
			
			try {
				while(mClassUpCursor.moveToNext()) {
					
					int user_id, is_share;
					
					String content = mClassUpCursor.getString(1);
					String schedule = mClassUpCursor.getString(2);
					String url = mClassUpCursor.getString(3);
					String image_url = mClassUpCursor.getString(4);
					String timestamp = mClassUpCursor.getString(6);
					String selected_friends = mClassUpCursor.getString(7);
					String device_timestamp = mClassUpCursor.getString(13);
					String unique_id = mClassUpCursor.getString(15);
					String schedule_timestamp = mClassUpCursor.getString(16);  		

					is_share = 0;
					user_id = 0;
					int pic_cnt = 0;
					int emoticon_id = 0;
					
					try {
						// Integer columns default to 0 when null. A failure reading them is
						// swallowed and leaves the defaults, for example user_id 0, which makes
						// the row be skipped below.
						if (!mClassUpCursor.isNull(9)) { is_share = mClassUpCursor.getInt(9); }
						if (!mClassUpCursor.isNull(10)) { user_id = mClassUpCursor.getInt(10); }
						if (!mClassUpCursor.isNull(14)) { pic_cnt = mClassUpCursor.getInt(14); }
						if (!mClassUpCursor.isNull(17)) { emoticon_id = mClassUpCursor.getInt(17); }
					}
					catch (Exception e) {}
					
					String image_key = null;
					int isEmoticon = 0;
					
					if (type == 1) {
						image_key = mClassUpCursor.getString(19);
						
						try {
							if (!mClassUpCursor.isNull(20)) { isEmoticon = mClassUpCursor.getInt(20); }
						}
						catch (Exception e) {}
					}
					
					
					// Rows without a positive user_id are not copied.
					if (user_id > 0) {
						String start_schedule_timestamp = null;
						String end_schedule_timestamp = null;
						String repeat_timestamp = null;
						String deprecate_timestamp = null;
						String web_title = null;
						String web_url = null;
						String web_image_url = null;
						int is_all_day = 0;
						int repeat_type = 0;
						int note_type = 1;
						
						// device_timestamp falls back to the old timestamp and later also becomes
						// update_timestamp.
						if (device_timestamp == null || device_timestamp.length() == 0) device_timestamp = timestamp;
						
						// Missing ids are built as user_id_device_timestamp; for example, user 7
						// and device_timestamp 1000 give "7_1000".
						if (unique_id == null || unique_id.length() == 0) unique_id = user_id+"_"+device_timestamp;
						
						
						if (schedule != null && schedule.length() != 0) { //일정이 있는경우
							note_type = 1;
							
							if (schedule_timestamp != null && schedule_timestamp.length() != 0) {
								
								long end = Long.parseLong(schedule_timestamp);
								
								// A negative schedule_timestamp makes the note plain text.
								if (end < 0) {
									note_type = 0;
								}
								else {
									end_schedule_timestamp = schedule_timestamp;
									
									if (pic_cnt == 0) image_key = null;
									
									// A value ending in 999 marks an all-day schedule: the end is
									// kept and the start is set one day minus one millisecond
									// earlier. Example: end 86399999 gives start 86399999 −
									// 86400000 + 1 = 0.
									if (schedule_timestamp.substring(schedule_timestamp.length()-3).equals("999")) { //일정이 있는 종일인경우
										is_all_day = 1;
										long start = Long.parseLong(schedule_timestamp) - 1000*60*60*24 + 1;
										
										start_schedule_timestamp = Long.toString(start);
									}
									else  { //일정이 있는 종일 아닌경우
										// Otherwise the schedule text is split on " ~ ". The part
										// after it is read as the end in hours:minutes, and token
										// 4 of the part before it, split on spaces, as the start.
										// Example: 09:30 to 11:00 gives 570 and 660 minutes, a
										// delta of 90, so start = end − 5,400,000 ms. Text that
										// does not split into two parts keeps the start equal to
										// the end.
										String[] sche_arr = schedule.split(" ~ ");
										
										if (sche_arr.length == 2) {
											String end_time = sche_arr[1];
											String[] end_arr = end_time.split(":");
											int end_minutes = Integer.parseInt(end_arr[0])*60 + Integer.parseInt(end_arr[1]);
											
											// A first part with fewer than five tokens throws
											// ArrayIndexOutOfBoundsException here, which reaches
											// onUpgrade's catch and its full rebuild.
											String start_time = sche_arr[0].split(" ")[4];
											String[] start_arr = start_time.split(":");
											
											int start_minutes = Integer.parseInt(start_arr[0])*60 + Integer.parseInt(start_arr[1]);
											
											int delta_minutes = end_minutes - start_minutes;
															
											// delta_minutes * 60 * 1000 is int arithmetic. The
											// largest same-day delta, 1439 minutes, gives
											// 86,340,000, which is within int range.
											start_schedule_timestamp = Long.toString(Long.parseLong(schedule_timestamp) - delta_minutes*60*1000);
										}
										else {
											start_schedule_timestamp = schedule_timestamp;
										}
									}
									
	
									
								}
								
								// A schedule note with pictures but no image_key takes unique_id
								// as its key; without pictures the key is cleared.
								if (pic_cnt == 0) image_key = null;
								else if (image_key == null || image_key.length() == 0) image_key = unique_id;
								
								
							}
							else { //일정이 없는경우
								note_type = 0;
							}
						}
						else { //일정이없는경우
							// A link note: the old content becomes web_title and content is
							// cleared.
							if (url != null && url.length() != 0) {
								web_title = content;
								web_url = url;
								web_image_url = image_url;
								note_type = 2;
								content = null;
							}
							else {
								note_type = 0;
								if (pic_cnt != 0 && (image_key == null || image_key.length() == 0)) image_key = unique_id;
							}
						}
						
						// The friend selection is kept only for shared notes.
						if (is_share == 0) selected_friends = null;
						
						int is_facebook = 0;
						
						String update_timestamp = device_timestamp;
						
						if (singleton.isFacebookLogin) 
							is_facebook = 1;
						
						// Positions follow myNoteAttr. Position 4, subject_id, stays null because
						// these are own notes. Positions 11–16 are share fields set to 0 or null.
						// Start and end are repeated into the default_* slots, and status at 34 is
						// 0.
						ArrayList<CharSequence> noteLists = new ArrayList<CharSequence>();
						
						noteLists.add(unique_id);
						noteLists.add(timestamp);
						noteLists.add(device_timestamp);
						noteLists.add(update_timestamp);
						noteLists.add(null);
						noteLists.add(user_id+"");
						noteLists.add(singleton.userName);
						noteLists.add(singleton.profileId);
						noteLists.add(is_facebook+"");
						noteLists.add(singleton.useOwnProfile+"");
						noteLists.add(is_share+"");
						noteLists.add("0");
						noteLists.add(null);
						noteLists.add(null);
						noteLists.add(null);
						noteLists.add("0");
						noteLists.add("0");
						noteLists.add(selected_friends);
						noteLists.add(content);
						noteLists.add(start_schedule_timestamp);
						noteLists.add(end_schedule_timestamp);
						noteLists.add(start_schedule_timestamp);
						noteLists.add(end_schedule_timestamp);
						noteLists.add(deprecate_timestamp);
						noteLists.add(is_all_day+"");
						noteLists.add(repeat_type+"");
						noteLists.add(repeat_timestamp);
						noteLists.add(image_key);
						noteLists.add(pic_cnt+"");
						noteLists.add(web_url);
						noteLists.add(web_image_url);
						noteLists.add(web_title);
						noteLists.add(isEmoticon+"");
						noteLists.add(emoticon_id+"");
						noteLists.add("0");
						noteLists.add(note_type+"");
						
						
						ContentValues initialValues = new ContentValues();
						for (int i=0; i<noteLists.size(); i++) {
							String value = (String) noteLists.get(i);
							
							if (value == null) initialValues.putNull(myNoteAttr[i]);
							else {
								initialValues.put(myNoteAttr[i], value);
							}
						}
						
						// replace is keyed by unique_id, so old rows sharing an id collapse into
						// one. The last row read wins, which under the DESC order is the one with
						// the oldest timestamp.
						db.replace(dbTables[2], null, initialValues);
					}
					
				}
			}
			finally {
				mClassUpCursor.close();
			}
		}
		
		
		


        // type 0 reads the older "_id" based layout of subject_note_prev, any other type the "unique_id" based one
        public void readSubjectNotePrevDatabase(int type, SQLiteDatabase db) {
            // Copies subject_note_prev rows that have both a positive subject_id and a positive
            // user_id into subject_note, converting schedules the same way readMyNotePrevDatabase
            // does. Type 0 reads the _id layout and type 1 the unique_id layout. Columns 1–10 sit
            // at the same positions in both, so they are read once after the branch. Schedule
            // notes are also written into my_note.
            Cursor mClassUpCursor = null;
            String[] prevSubjectNoteAttr;
            String[] prevSubjectNoteAttr2;
            prevSubjectNoteAttr2 = new String[]{
                    "_id",
                    "content",
                    "schedule",
                    "url",
                    "image_url",
                    "selected_time",
                    "user_name",
                    "timestamp",
                    "is_share",
                    "user_id",
                    "subject_id",
                    "created",
                    "deleted",
                    "device_timestamp",
                    "pic_cnt",
                    "unique_id",
                    "schedule_timestamp",
                    "emoticon_id",
                    "isUTC"
            };
            prevSubjectNoteAttr = new String[]{
                    "unique_id",
                    "content",
                    "schedule",
                    "url",
                    "image_url",
                    "selected_time",
                    "user_name",
                    "timestamp",
                    "is_share",
                    "user_id",
                    "subject_id",
                    "deleted",
                    "device_timestamp",
                    "pic_cnt",
                    "schedule_timestamp",
                    "emoticon_id",
                    "isUTC",
                    "isEmoticon",
                    "image_key"
            };

            if (type == 0) {
                mClassUpCursor = db.query("subject_note_prev", prevSubjectNoteAttr2, null, null, null, null, "CAST(timestamp AS INTEGER) DESC", null);
            } else {
                mClassUpCursor = db.query("subject_note_prev", prevSubjectNoteAttr, null, null, null, null, "CAST(timestamp AS INTEGER) DESC", null);
            }

            try {
                while (mClassUpCursor.moveToNext()) {
                    String device_timestamp;
                    String unique_id;
                    String schedule_timestamp;
                    String image_key = null;
                    int pic_cnt = 0;
                    int emoticon_id = 0;
                    int isEmoticon = 0;
                    // _id layout: device_timestamp at 13, unique_id at 15, schedule_timestamp at
                    // 16, pic_cnt at 14, emoticon_id at 17. image_key and isEmoticon keep their
                    // defaults.
                    if (type == 0) {
                        device_timestamp = mClassUpCursor.getString(13);
                        unique_id = mClassUpCursor.getString(15);
                        schedule_timestamp = mClassUpCursor.getString(16);

                        try {
                            if (!mClassUpCursor.isNull(14)) {
                                pic_cnt = mClassUpCursor.getInt(14);
                            }
                            if (!mClassUpCursor.isNull(17)) {
                                emoticon_id = mClassUpCursor.getInt(17);
                            }
                        } catch (Exception e) {
                        }

                    } else {
                        // unique_id layout: the id at 0, device_timestamp at 12, pic_cnt at 13,
                        // schedule_timestamp at 14, emoticon_id at 15, isEmoticon at 17, image_key
                        // at 18.
                        unique_id = mClassUpCursor.getString(0);
                        device_timestamp = mClassUpCursor.getString(12);

                        try {
                            if (!mClassUpCursor.isNull(13)) {
                                pic_cnt = mClassUpCursor.getInt(13);
                            }
                            if (!mClassUpCursor.isNull(15)) {
                                emoticon_id = mClassUpCursor.getInt(15);
                            }
                            if (!mClassUpCursor.isNull(17)) {
                                isEmoticon = mClassUpCursor.getInt(17);
                            }
                        } catch (Exception e) {
                        }

                        schedule_timestamp = mClassUpCursor.getString(14);
                        image_key = mClassUpCursor.getString(18);
                    }
                    String content = mClassUpCursor.getString(1);
                    String schedule = mClassUpCursor.getString(2);
                    String url = mClassUpCursor.getString(3);
                    String image_url = mClassUpCursor.getString(4);
                    String user_name = mClassUpCursor.getString(6);
                    String timestamp = mClassUpCursor.getString(7);
                    int is_share = 0;
                    int user_id = 0;
                    int subject_id = 0;

                    try {
                        if (!mClassUpCursor.isNull(8)) {
                            is_share = mClassUpCursor.getInt(8);
                        }
                        if (!mClassUpCursor.isNull(9)) {
                            user_id = mClassUpCursor.getInt(9);
                        }
                        if (!mClassUpCursor.isNull(10)) {
                            subject_id = mClassUpCursor.getInt(10);
                        }
                    } catch (Exception e) {
                    }


                    //Subject id 가 존재하는 데이터들만 옮겨 준다.
                    if (subject_id > 0 && user_id > 0) {
                        String st_schedule_timestamp = null;
                        String end_schedule_timestamp = null;
                        String repeat_timestamp = null;
                        String deprecate_timestamp = null;
                        String web_title = null;
                        String web_url = null;
                        String web_image_url = null;
                        int is_all_day = 0;
                        int repeat_type = 0;
                        int subject_note_type;


                        if (device_timestamp == null || device_timestamp.length() == 0) {
                            device_timestamp = timestamp;
                        }

                        if (unique_id == null || unique_id.length() == 0) {
                            // Missing ids become subject_id_user_id_device_timestamp, for example
                            // "3_7_1000".
                            unique_id = subject_id + "_" + user_id + "_" + device_timestamp;
                        }


                        if (schedule != null && schedule.length() != 0) {
                            if (schedule_timestamp != null && schedule_timestamp.length() != 0) {
                                if (Long.parseLong(schedule_timestamp) < 0) {
                                    subject_note_type = 0;
                                } else {
                                    subject_note_type = 1;

                                    if (pic_cnt == 0) {
                                        image_key = null;
                                    }

                                    end_schedule_timestamp = schedule_timestamp;


                                    if (schedule_timestamp.substring(schedule_timestamp.length() - 3).equals("999")) {
                                        is_all_day = 1;
                                        // The same all-day rule as for own notes: 86400000 ms is
                                        // one day, so the start is one day minus one millisecond
                                        // before the end.
                                        st_schedule_timestamp = Long.toString((Long.parseLong(schedule_timestamp) - 86400000 + 1));


                                    } else {
                                        String[] sche_arr = schedule.split(" ~ ");
                                        if (sche_arr.length == 2) {
                                            String end_time = sche_arr[1];
                                            String[] end_arr = end_time.split(":");
                                            int end_minutes = Integer.parseInt(end_arr[0]) * 60 + Integer.parseInt(end_arr[1]);

                                            String start_time = sche_arr[0].split(" ")[4];
                                            String[] start_arr = start_time.split(":");

                                            int start_minutes = Integer.parseInt(start_arr[0]) * 60 + Integer.parseInt(start_arr[1]);
                                            int delta_minutes = end_minutes - start_minutes;

                                            // The same hours:minutes difference as in
                                            // readMyNotePrevDatabase, subtracted from the end in
                                            // milliseconds.
                                            st_schedule_timestamp = Long.toString(Long.parseLong(schedule_timestamp) - delta_minutes * 60 * 1000);
                                        } else {
                                            st_schedule_timestamp = schedule_timestamp;
                                        }
                                    }
                                }


                                if (pic_cnt == 0) {
                                    image_key = null;
                                } else if (image_key == null || image_key.length() == 0) {
                                    image_key = unique_id;
                                }
                            } else {
                                subject_note_type = 0;
                            }

                        } else if (url != null && url.length() != 0) {
                            // A link note: content moves to web_title and the url and image url
                            // fill the web columns.
                            subject_note_type = 2;
                            web_title = content;//web 인경우에 web_title로 들어간다.
                            content = null;

                            web_url = url;
                            web_image_url = image_url;

                        } else {
                            subject_note_type = 0;

                            if (pic_cnt != 0 && (image_key == null || image_key.length() == 0)) {
                                image_key = unique_id;
                            }
                        }


                        String update_timestamp = device_timestamp;

                        ArrayList<CharSequence> subjectNoteLists = new ArrayList<CharSequence>();
                        subjectNoteLists.add(unique_id);
                        subjectNoteLists.add(timestamp);
                        subjectNoteLists.add(device_timestamp);
                        subjectNoteLists.add(update_timestamp);
                        subjectNoteLists.add(subject_id + "");
                        subjectNoteLists.add(user_id + "");
                        subjectNoteLists.add(user_name);
                        // Every migrated subject note gets profile_id 0, is_facebook 0 and
                        // is_use_own_profile 1; user_name comes from the old row.
                        subjectNoteLists.add("0");
                        subjectNoteLists.add("0");
                        subjectNoteLists.add("1");
                        subjectNoteLists.add(is_share + "");
                        subjectNoteLists.add(content);
                        subjectNoteLists.add(st_schedule_timestamp);
                        subjectNoteLists.add(end_schedule_timestamp);
                        subjectNoteLists.add(st_schedule_timestamp);
                        subjectNoteLists.add(end_schedule_timestamp);
                        subjectNoteLists.add(deprecate_timestamp);
                        subjectNoteLists.add(is_all_day + "");
                        subjectNoteLists.add(repeat_type + "");
                        subjectNoteLists.add(repeat_timestamp);
                        subjectNoteLists.add(image_key);
                        subjectNoteLists.add(pic_cnt + "");
                        subjectNoteLists.add(web_url);
                        subjectNoteLists.add(web_image_url);
                        subjectNoteLists.add(web_title);
                        subjectNoteLists.add(isEmoticon + "");
                        subjectNoteLists.add(emoticon_id + "");


                        // status 0, then the note_type worked out above, completing the 29
                        // subjectNoteAttr positions.
                        subjectNoteLists.add("0");
                        subjectNoteLists.add(subject_note_type + "");


                        ContentValues initialValues = new ContentValues();
                        for (int i = 0; i < subjectNoteLists.size(); i++) {

                            String value = (String) subjectNoteLists.get(i);

                            if (value == null) {
                                initialValues.putNull(subjectNoteAttr[i]);
                            } else {
                                initialValues.put(subjectNoteAttr[i], value);
                            }
                        }
                        // Keyed by unique_id, so the last row read for an id wins.
                        db.replace(dbTables[3], null, initialValues);

                        //스케줄 노트는 myNote 에도 넣어 준다.
                        if (subject_note_type == 1) {
                            // Turns the 29-entry subject note list into myNoteAttr's 36 entries by
                            // inserting, one after another at 11–17: is_get_share 0, three null
                            // share fields, share_is_facebook 0, share_is_use_own_profile 0 and a
                            // null selected_friends. content then moves from 11 to 18. subject_id
                            // stays filled, so these copies do not match the subject_id IS NULL
                            // queries for own notes.
                            subjectNoteLists.add(11, "0");
                            subjectNoteLists.add(12, null);
                            subjectNoteLists.add(13, null);
                            subjectNoteLists.add(14, null);
                            subjectNoteLists.add(15, "0");
                            subjectNoteLists.add(16, "0");
                            subjectNoteLists.add(17, null);

                            ContentValues initialValues2 = new ContentValues();
                            for (int i = 0; i < subjectNoteLists.size(); i++) {

                                String value = (String) subjectNoteLists.get(i);

                                if (value == null) {
                                    initialValues2.putNull(myNoteAttr[i]);
                                } else {
                                    initialValues2.put(myNoteAttr[i], value);
                                }
                            }
                            db.replace(dbTables[2], null, initialValues2);
                        }
                    }
                }
            } finally {
                mClassUpCursor.close();
            }
        }

        /**
         * Copies the oldest timetable layout from timeTable_prev into the timeTable built by
         * createNotExist(1), using server_id as the new unique_id. Every column read is parsed as
         * an integer. textSize, the lunch and dinner settings, the show-time flags, subjectAlpha
         * and dtTextSize fall back to 10, 4, 60, 8, 10, 1, 1, 100 and 12 when null; the other
         * columns must hold numbers, or NumberFormatException reaches onUpgrade's rebuild.
         */
        public void readTimeTablePrevFromDatabase(SQLiteDatabase db) {
            String[] timeTablePrevAttr = {
                    "tableName",
                    "startDay",
                    "endDay",
                    "startHour",
                    "endHour",
                    "startMinute",
                    "endMinute",
                    "type",
                    "isLine",
                    "color",
                    "server_id",
                    "isScroll",
                    "lesson_period",
                    "pause_period",
                    "isZero",
                    "lineAlpha",
                    "viewType",
                    "isBackground",
                    "isMain",
                    "subjectTextColor",
                    "textSize",
                    "isLunch",
                    "lunch_after",
                    "lunch_period",
                    "isDinner",
                    "dinner_after",
                    "dinner_period",
                    "isShowStartTime",
                    "isShowEndTime",
                    "subjectAlpha",
                    "dtTextSize",
            };

            // Shadows the outer timeTableAttr with the column order of the target table, unique_id
            // first. The list built below follows this local array, not the 40-column one.
            String[] timeTableAttr = {
                    "unique_id",
                    "tableName",
                    "startDay",
                    "endDay",
                    "startHour",
                    "endHour",
                    "startMinute",
                    "endMinute",
                    "type",
                    "isLine",
                    "color",
                    "isScroll",
                    "lesson_period",
                    "pause_period",
                    "isZero",
                    "lineAlpha",
                    "viewType",
                    "isBackground",
                    "isMain",
                    "subjectTextColor",
                    "textSize",
                    "isLunch",
                    "lunch_after",
                    "lunch_period",
                    "isDinner",
                    "dinner_after",
                    "dinner_period",
                    "isShowStartTime",
                    "isShowEndTime",
                    "subjectAlpha",
                    "dtTextSize",
            };

            Cursor mClassUpCursor = db.query("timeTable_prev", timeTablePrevAttr, null, null, null, null, null);

            if (mClassUpCursor == null)
                return;

            try {

                while (mClassUpCursor.moveToNext()) {

                    String tName = mClassUpCursor.getString(0);
                    int sDay = Integer.parseInt(mClassUpCursor.getString(1));
                    int eDay = Integer.parseInt(mClassUpCursor.getString(2));
                    int sHour = Integer.parseInt(mClassUpCursor.getString(3));
                    int eHour = Integer.parseInt(mClassUpCursor.getString(4));
                    int sMinute = Integer.parseInt(mClassUpCursor.getString(5));
                    int eMinute = Integer.parseInt(mClassUpCursor.getString(6));
                    int tType = Integer.parseInt(mClassUpCursor.getString(7));
                    int isL = Integer.parseInt(mClassUpCursor.getString(8));
                    int c = Integer.parseInt(mClassUpCursor.getString(9));
                    int sId = Integer.parseInt(mClassUpCursor.getString(10));
                    int isS = Integer.parseInt(mClassUpCursor.getString(11));
                    int lp = Integer.parseInt(mClassUpCursor.getString(12));
                    int pp = Integer.parseInt(mClassUpCursor.getString(13));
                    int isZ = Integer.parseInt(mClassUpCursor.getString(14));
                    int lAlpha = Integer.parseInt(mClassUpCursor.getString(15));
                    int vT = Integer.parseInt(mClassUpCursor.getString(16));
                    int isB = Integer.parseInt(mClassUpCursor.getString(17));
                    int isM = Integer.parseInt(mClassUpCursor.getString(18));
                    int stColor = Integer.parseInt(mClassUpCursor.getString(19));

                    int tSize = 10;
                    if (mClassUpCursor.getString(20) != null)
                        tSize = Integer.parseInt(mClassUpCursor.getString(20));

                    int isLun = Integer.parseInt(mClassUpCursor.getString(21));

                    int lunchA = 4;
                    if (mClassUpCursor.getString(22) != null)
                        lunchA = Integer.parseInt(mClassUpCursor.getString(22));

                    int lunchP = 60;
                    if (mClassUpCursor.getString(23) != null)
                        lunchP = Integer.parseInt(mClassUpCursor.getString(23));

                    int isD = Integer.parseInt(mClassUpCursor.getString(24));

                    int dinnerA = 8;
                    if (mClassUpCursor.getString(25) != null)
                        dinnerA = Integer.parseInt(mClassUpCursor.getString(25));

                    int dinnerP = 10;
                    if (mClassUpCursor.getString(26) != null)
                        dinnerP = Integer.parseInt(mClassUpCursor.getString(26));

                    int isSST = 1;
                    if (mClassUpCursor.getString(27) != null)
                        isSST = Integer.parseInt(mClassUpCursor.getString(27));

                    int isSET = 1;
                    if (mClassUpCursor.getString(28) != null)
                        isSET = Integer.parseInt(mClassUpCursor.getString(28));

                    int subjectAlpha = 100;
                    if (mClassUpCursor.getString(29) != null)
                        subjectAlpha = Integer.parseInt(mClassUpCursor.getString(29));

                    int dtTextSize = 12;
                    if (mClassUpCursor.getString(30) != null)
                        dtTextSize = Integer.parseInt(mClassUpCursor.getString(30));

                    // Subject text colour 34 is rewritten as 35, as readWidgetPrevFromDatabase
                    // does for widget colours.
                    if (stColor == 34)
                        stColor = 35;

                    ArrayList<CharSequence> timeTableData = new ArrayList<CharSequence>();

                    timeTableData.add(sId + "");//uniqueId
                    timeTableData.add(tName);//tableName
                    timeTableData.add(sDay + "");//startDay
                    timeTableData.add(eDay + "");//endDay
                    timeTableData.add(sHour + "");//startHour
                    timeTableData.add(eHour + "");//endHour
                    timeTableData.add(sMinute + "");//startMinute
                    timeTableData.add(eMinute + "");//endMinute
                    timeTableData.add(tType + "");//type
                    timeTableData.add(isL + "");//isLine
                    timeTableData.add(c + "");//color
                    timeTableData.add(isS + "");//isScroll
                    timeTableData.add(lp + "");//lesson_period
                    timeTableData.add(pp + "");//pause_period
                    timeTableData.add(isZ + "");//isZero
                    timeTableData.add(lAlpha + "");//lineAlpha
                    timeTableData.add(vT + "");//viewType
                    timeTableData.add(isB + "");//isBackground
                    timeTableData.add(isM + "");//isMain
                    timeTableData.add(stColor + "");//subjectTextColor
                    timeTableData.add(tSize + "");//textSize
                    timeTableData.add(isLun + "");//isLunch
                    timeTableData.add(lunchA + "");//lunch_after
                    timeTableData.add(lunchP + "");//lunch_period
                    timeTableData.add(isD + "");//isDinner
                    timeTableData.add(dinnerA + "");//dinner_after
                    timeTableData.add(dinnerP + "");//dinner_period
                    timeTableData.add(isSST + "");//isShowStartTime
                    timeTableData.add(isSET + "");//isShowEndTime
                    timeTableData.add(subjectAlpha + "");//subjectAlpha
                    timeTableData.add(dtTextSize + "");//dtTextSize

                    ContentValues initialValues = new ContentValues();
                    for (int i = 0; i < timeTableData.size(); i++) {

                        String value = (String) timeTableData.get(i);

                        if (value == null) {
                            initialValues.putNull(timeTableAttr[i]);
                        } else {
                            initialValues.put(timeTableAttr[i], value);
                        }
                    }

                    // replace is keyed by unique_id, so prev rows with the same server_id collapse
                    // into one.
                    db.replace(dbTables[1], null, initialValues);

                }
            } finally {
                mClassUpCursor.close();
            }
        }

        /**
         * Copies subject_prev into the subject table made by createNotExist(0), with server_id
         * going into unique_id. year, semester, server_id, color, table_id, emoticon_id and
         * created are parsed as integers, so a null or non-numeric value there throws and ends in
         * onUpgrade's rebuild.
         */
        public void readSubjectPrevFromDatabase(SQLiteDatabase db) {

            // specify attributes
            String[] subjectPrevAttr = {
                    "subjectName",
                    "firstDay",
                    "firstStartTime",
                    "firstEndTime",
                    "firstClassRoom",
                    "secondDay",
                    "secondStartTime",
                    "secondEndTime",
                    "secondClassRoom",
                    "thirdDay",
                    "thirdStartTime",
                    "thirdEndTime",
                    "thirdClassRoom",
                    "fourthDay",
                    "fourthStartTime",
                    "fourthEndTime",
                    "fourthClassRoom",
                    "fifthDay",
                    "fifthStartTime",
                    "fifthEndTime",
                    "fifthClassRoom",
                    "classProf",
                    "subjectYear",
                    "semester",
                    "server_id",
                    "color",
                    "table_id",
                    "emoticon_id",
                    "created"
            };


            // Local target order. Only its first 29 names are written, so is_notification keeps
            // its default of 1.
            String[] subjectAttr = {
                    "subjectName",
                    "firstDay",
                    "firstStartTime",
                    "firstEndTime",
                    "firstClassRoom",
                    "secondDay",
                    "secondStartTime",
                    "secondEndTime",
                    "secondClassRoom",
                    "thirdDay",
                    "thirdStartTime",
                    "thirdEndTime",
                    "thirdClassRoom",
                    "fourthDay",
                    "fourthStartTime",
                    "fourthEndTime",
                    "fourthClassRoom",
                    "fifthDay",
                    "fifthStartTime",
                    "fifthEndTime",
                    "fifthClassRoom",
                    "classProf",
                    "subjectYear",
                    "semester",
                    "unique_id",
                    "color",
                    "table_id",
                    "emoticon_id",
                    "created",
                    "is_notification"
            };

            Cursor mClassUpCursor = db.query("subject_prev", subjectPrevAttr, null, null, null, null, null);

            if (mClassUpCursor == null)
                return;
            try {
                while (mClassUpCursor.moveToNext()) {

                    String sName = mClassUpCursor.getString(0);
                    String fDay = mClassUpCursor.getString(1);
                    String fsTime = mClassUpCursor.getString(2);
                    String feTime = mClassUpCursor.getString(3);
                    String fcRoom = mClassUpCursor.getString(4);
                    String sDay = mClassUpCursor.getString(5);
                    String ssTime = mClassUpCursor.getString(6);
                    String seTime = mClassUpCursor.getString(7);
                    String scRoom = mClassUpCursor.getString(8);
                    String tDay = mClassUpCursor.getString(9);
                    String tsTime = mClassUpCursor.getString(10);
                    String teTime = mClassUpCursor.getString(11);
                    String tcRoom = mClassUpCursor.getString(12);
                    String fourDay = mClassUpCursor.getString(13);
                    String foursTime = mClassUpCursor.getString(14);
                    String foureTime = mClassUpCursor.getString(15);
                    String fourcRoom = mClassUpCursor.getString(16);
                    String fiveDay = mClassUpCursor.getString(17);
                    String fivesTime = mClassUpCursor.getString(18);
                    String fiveeTime = mClassUpCursor.getString(19);
                    String fivecRoom = mClassUpCursor.getString(20);
                    String cProf = mClassUpCursor.getString(21);
                    int year = Integer.parseInt(mClassUpCursor.getString(22));
                    int semester = Integer.parseInt(mClassUpCursor.getString(23));
                    int sId = Integer.parseInt(mClassUpCursor.getString(24));
                    int color = Integer.parseInt(mClassUpCursor.getString(25));
                    int tId = Integer.parseInt(mClassUpCursor.getString(26));
                    int emoticon_id = Integer.parseInt(mClassUpCursor.getString(27));
                    int created = Integer.parseInt(mClassUpCursor.getString(28));

                    ArrayList<CharSequence> subjectData = new ArrayList<CharSequence>();

                    subjectData.add(sName);//subjectName
                    subjectData.add(fDay);//firstDay
                    subjectData.add(fsTime);//firstStartTime
                    subjectData.add(feTime);//firstEndTime
                    subjectData.add(fcRoom);//firstClassRoom
                    subjectData.add(sDay);//secondDay
                    subjectData.add(ssTime);//secondStartTime
                    subjectData.add(seTime);//secondEndTime
                    subjectData.add(scRoom);//secondClassRoom
                    subjectData.add(tDay);//thirdDay
                    subjectData.add(tsTime);//thirdStartTime
                    subjectData.add(teTime);//thirdEndTime
                    subjectData.add(tcRoom);//thirdClassRoom
                    subjectData.add(fourDay);//fourthDay
                    subjectData.add(foursTime);//fourthStartTime
                    subjectData.add(foureTime);//fourthEndTime
                    subjectData.add(fourcRoom);//fourthClassRoom
                    subjectData.add(fiveDay);//fifthDay
                    subjectData.add(fivesTime);//fifthStartTime
                    subjectData.add(fiveeTime);//fifthEndTime
                    subjectData.add(fivecRoom);//fifthClassRoom
                    subjectData.add(cProf);//classProf
                    subjectData.add(year + "");//subjectYear
                    subjectData.add(semester + "");//semester
                    subjectData.add(sId + "");//server_id
                    subjectData.add(color + "");//color
                    subjectData.add(tId + "");//table_id
                    subjectData.add(emoticon_id + "");//emoticon_id
                    subjectData.add(created + "");//created

                    ContentValues initialValues = new ContentValues();
                    for (int i = 0; i < subjectData.size(); i++) {

                        String value = (String) subjectData.get(i);

                        if (value == null) {
                            initialValues.putNull(subjectAttr[i]);
                        } else {
                            initialValues.put(subjectAttr[i], value);
                        }
                    }
                    // The subject table from createNotExist(0) has an autoincrement id key and no
                    // unique constraint on unique_id, so every prev row becomes a new row.
                    db.replace(dbTables[0], null, initialValues);
                }
            } finally {
                mClassUpCursor.close();
            }
        }


		/************************************************************
		 * MOVE FUNCTION
		 ************************************************************/
		/**
		 * My note를 all note로 옮긴다.
		 * @param db 옮길 database
		 */
		public void moveNoteToAllNote(SQLiteDatabase db) {
			// Copies every my_note row into all_note (dbTables[8], older allNoteAttr layout),
			// newest update first. local_id and unique_id both take the note's unique_id, and the
			// device and update timestamps swap places to fit the target order. subject_id,
			// space_id and university_id stay null, the share columns are not carried over, and
			// category is set to 1.
			String newTableName = dbTables[2];

			// my note from the old table
			Cursor mClassUpCursor = db.query(newTableName, myNoteAttr, null, null,
					null, null, "CAST(update_timestamp AS INTEGER) DESC",
					null);

			// convert it to all note
			if (mClassUpCursor != null) {
				try {
					while (mClassUpCursor.moveToNext()) {
						ArrayList<CharSequence> allNoteLists = new ArrayList<CharSequence>();

						allNoteLists.add(mClassUpCursor.getString(0));
						allNoteLists.add(mClassUpCursor.getString(0));
						allNoteLists.add(mClassUpCursor.getString(1));
						// In my_note, position 3 is update_timestamp and 2 is device_timestamp,
						// while all_note stores update before device.
						allNoteLists.add(mClassUpCursor.getString(3));
						allNoteLists.add(mClassUpCursor.getString(2));
						allNoteLists.add(null);
						allNoteLists.add(null);
						allNoteLists.add(null);
						allNoteLists.add(mClassUpCursor.getString(5));
						allNoteLists.add(mClassUpCursor.getString(6));
						allNoteLists.add(mClassUpCursor.getString(7));
						allNoteLists.add(mClassUpCursor.getString(8));
						allNoteLists.add(mClassUpCursor.getString(9));
						allNoteLists.add(mClassUpCursor.getString(10));
						// Positions 18–31, content through web_title, map onto all_note positions
						// 14–27.
						allNoteLists.add(mClassUpCursor.getString(18));
						allNoteLists.add(mClassUpCursor.getString(19));
						allNoteLists.add(mClassUpCursor.getString(20));
						allNoteLists.add(mClassUpCursor.getString(21));
						allNoteLists.add(mClassUpCursor.getString(22));
						allNoteLists.add(mClassUpCursor.getString(23));
						allNoteLists.add(mClassUpCursor.getString(24));
						allNoteLists.add(mClassUpCursor.getString(25));
						allNoteLists.add(mClassUpCursor.getString(26));
						allNoteLists.add(mClassUpCursor.getString(27));
						allNoteLists.add(mClassUpCursor.getString(28));
						allNoteLists.add(mClassUpCursor.getString(29));
						allNoteLists.add(mClassUpCursor.getString(30));
						allNoteLists.add(mClassUpCursor.getString(31));
						// is_reply and reply_cnt become 0, and subject_name stays null.
						allNoteLists.add("0");
						allNoteLists.add("0");
						allNoteLists.add(null);
						allNoteLists.add(mClassUpCursor.getString(32));
						allNoteLists.add(mClassUpCursor.getString(33));
						allNoteLists.add(mClassUpCursor.getString(34));
						allNoteLists.add(mClassUpCursor.getString(35));
						allNoteLists.add("1");

						// Insert into new table
						ContentValues initialValues = new ContentValues();
						for (int i = 0; i < allNoteLists.size(); i++) {
							String strValue = (String) allNoteLists.get(i);
							if (strValue == null) {
								initialValues.putNull(allNoteAttr[i]);
							} else {
								initialValues.put(allNoteAttr[i], strValue);
							}
						}
						// replace is keyed by local_id. A subject note moved afterwards with the
						// same unique_id overwrites this row, so the version from
						// moveSubjectNoteToAllNote is the one kept.
						db.replace(dbTables[8], null, initialValues);
					}
				} finally {
					mClassUpCursor.close();
				}
			}
		}

		public void moveSubjectNoteToAllNote(SQLiteDatabase db) {
			String newTableName = dbTables[3];

			// subject notes from the old table
			Cursor mClassUpCursor = db.query(newTableName, subjectNoteAttr,
					null, null, null, null, "CAST(update_timestamp AS INTEGER) DESC", null);

			// convert it to all note
			if (mClassUpCursor != null) {
				try {
					while (mClassUpCursor.moveToNext()) {
						ArrayList<CharSequence> allNoteLists = new ArrayList<CharSequence>();

						allNoteLists.add(mClassUpCursor.getString(0));
						allNoteLists.add(mClassUpCursor.getString(0));
						allNoteLists.add(mClassUpCursor.getString(1));
						allNoteLists.add(mClassUpCursor.getString(3));
						allNoteLists.add(mClassUpCursor.getString(2));
						// Unlike own notes, subject_id is carried over from position 4; positions
						// 11–24 map onto all_note positions 14–27.
						allNoteLists.add(mClassUpCursor.getString(4));
						allNoteLists.add(null);
						allNoteLists.add(null);
						allNoteLists.add(mClassUpCursor.getString(5));
						allNoteLists.add(mClassUpCursor.getString(6));
						allNoteLists.add(mClassUpCursor.getString(7));
						allNoteLists.add(mClassUpCursor.getString(8));
						allNoteLists.add(mClassUpCursor.getString(9));
						allNoteLists.add(mClassUpCursor.getString(10));
						allNoteLists.add(mClassUpCursor.getString(11));
						allNoteLists.add(mClassUpCursor.getString(12));
						allNoteLists.add(mClassUpCursor.getString(13));
						allNoteLists.add(mClassUpCursor.getString(14));
						allNoteLists.add(mClassUpCursor.getString(15));
						allNoteLists.add(mClassUpCursor.getString(16));
						allNoteLists.add(mClassUpCursor.getString(17));
						allNoteLists.add(mClassUpCursor.getString(18));
						allNoteLists.add(mClassUpCursor.getString(19));
						allNoteLists.add(mClassUpCursor.getString(20));
						allNoteLists.add(mClassUpCursor.getString(21));
						allNoteLists.add(mClassUpCursor.getString(22));
						allNoteLists.add(mClassUpCursor.getString(23));
						allNoteLists.add(mClassUpCursor.getString(24));
						allNoteLists.add("0");
						allNoteLists.add("0");
						allNoteLists.add(null);
						allNoteLists.add(mClassUpCursor.getString(25));
						allNoteLists.add(mClassUpCursor.getString(26));
						allNoteLists.add(mClassUpCursor.getString(27));
						allNoteLists.add(mClassUpCursor.getString(28));
						// category 1, as for own notes, fills position 35.
						allNoteLists.add("1");

						// Insert into new table
						ContentValues initialValues = new ContentValues();
						for (int i = 0; i < allNoteLists.size(); i++) {
							String strValue = (String) allNoteLists.get(i);
							if (strValue == null) {
								initialValues.putNull(allNoteAttr[i]);
							} else {
								initialValues.put(allNoteAttr[i], strValue);
							}
						}
						db.replace(dbTables[8], null, initialValues);

					}
				} finally {
					mClassUpCursor.close();
				}
			}
		}

		/************************************************************
		 * READ FUNCTION
		 ************************************************************/
		/**
		 * SQL에서 widget info를 읽어온다.
		 * @param db
		 */
		public void readWidgetPrevFromDatabase(SQLiteDatabase db) {
			ClassUpApplication.getInstance();
			// Copies each widget_prev row into widget, field by field in widgetAttr order, with
			// the value rewrites listed below. Every column read is parsed as an integer, so a
			// null or non-numeric one throws and ends in onUpgrade's rebuild.
			Cursor mClassUpCursor = db.query("widget_prev", widgetAttr, null, null,
					null, null, null);

			if (mClassUpCursor != null) {
				try {
					while (mClassUpCursor.moveToNext()) {
						// colors 34 become 35, table text size 1 becomes 2, box alphas are reset to 70
						int textColor23 = Integer.parseInt(mClassUpCursor.getString(0));
						if (textColor23 == 34)
							textColor23 = 35;

						int textColor24 = Integer.parseInt(mClassUpCursor.getString(55));
						if (textColor24 == 34)
							textColor24 = 35;

						int textColor42 = Integer.parseInt(mClassUpCursor.getString(1));
						if (textColor42 == 34)
							textColor42 = 35;

						int textColor43 = Integer.parseInt(mClassUpCursor.getString(2));
						if (textColor43 == 34)
							textColor43 = 35;

						// Cube alpha is reset to 70 as well, so column 3 is never read. Columns 9,
						// 23, 36, 49 and 64 are skipped the same way.
						int cubeAlpha42 = 70;
						int cubeSubjectColor42 = Integer.parseInt(mClassUpCursor.getString(4));
						if (cubeSubjectColor42 == 34)
							cubeSubjectColor42 = 35;

						int cubeDayColor42 = Integer.parseInt(mClassUpCursor.getString(5));
						if (cubeDayColor42 == 34)
							cubeDayColor42 = 35;

						// Cube text sizes are copied unchanged; only the table text sizes map 1 to
						// 2.
						int cubeTextSize42 = Integer.parseInt(mClassUpCursor.getString(6));
						int cubeStartDay42 = Integer.parseInt(mClassUpCursor.getString(7));
						int cubeEndDay42 = Integer.parseInt(mClassUpCursor.getString(8));

						int cubeAlpha43 = 70;
						int cubeSubjectColor43 = Integer.parseInt(mClassUpCursor.getString(10));
						if (cubeSubjectColor43 == 34)
							cubeSubjectColor43 = 35;

						int cubeDayColor43 = Integer.parseInt(mClassUpCursor.getString(11));
						if (cubeDayColor43 == 34)
							cubeDayColor43 = 35;

						int cubeTextSize43 = Integer.parseInt(mClassUpCursor.getString(12));
						int cubeStartDay43 = Integer.parseInt(mClassUpCursor.getString(13));
						int cubeEndDay43 = Integer.parseInt(mClassUpCursor.getString(14));

						int tableStartDay44 = Integer.parseInt(mClassUpCursor.getString(15));
						int tableEndDay44 = Integer.parseInt(mClassUpCursor.getString(16));
						int tableStartTime44 = Integer.parseInt(mClassUpCursor.getString(17));
						int tableEndTime44 = Integer.parseInt(mClassUpCursor.getString(18));
						int tableStartPeriod44 = Integer.parseInt(mClassUpCursor.getString(19));
						int tableEndPeriod44 = Integer.parseInt(mClassUpCursor.getString(20));
						int tableIsLine44 = Integer.parseInt(mClassUpCursor.getString(21));

						int tableBackAlpha44 = Integer.parseInt(mClassUpCursor.getString(22));
						int tableBoxAlpha44 = 70;
						int tableLineAlpha44 = Integer.parseInt(mClassUpCursor.getString(24));

						int tableSubjectColor44 = Integer.parseInt(mClassUpCursor.getString(25));
						if (tableSubjectColor44 == 34)
							tableSubjectColor44 = 35;

						int tableDayColor44 = Integer.parseInt(mClassUpCursor.getString(26));
						if (tableDayColor44 == 34)
							tableDayColor44 = 35;

						int tableTextSize44 = Integer.parseInt(mClassUpCursor.getString(27));
						if (tableTextSize44 == 1)
							tableTextSize44 = 2;

						int tableStartDay54 = Integer.parseInt(mClassUpCursor.getString(28));
						int tableEndDay54 = Integer.parseInt(mClassUpCursor.getString(29));
						int tableStartTime54 = Integer.parseInt(mClassUpCursor.getString(30));
						int tableEndTime54 = Integer.parseInt(mClassUpCursor.getString(31));
						int tableStartPeriod54 = Integer.parseInt(mClassUpCursor.getString(32));
						int tableEndPeriod54 = Integer.parseInt(mClassUpCursor.getString(33));
						int tableIsLine54 = Integer.parseInt(mClassUpCursor.getString(34));

						int tableBackAlpha54 = Integer.parseInt(mClassUpCursor.getString(35));
						int tableBoxAlpha54 = 70;
						int tableLineAlpha54 = Integer.parseInt(mClassUpCursor.getString(37));

						int tableSubjectColor54 = Integer.parseInt(mClassUpCursor.getString(38));
						if (tableSubjectColor54 == 34)
							tableSubjectColor54 = 35;

						int tableDayColor54 = Integer.parseInt(mClassUpCursor.getString(39));
						if (tableDayColor54 == 34)
							tableDayColor54 = 35;

						int tableTextSize54 = Integer.parseInt(mClassUpCursor.getString(40));
						if (tableTextSize54 == 1)
							tableTextSize54 = 2;

						int tableStartDay55 = Integer.parseInt(mClassUpCursor.getString(41));
						int tableEndDay55 = Integer.parseInt(mClassUpCursor.getString(42));
						int tableStartTime55 = Integer.parseInt(mClassUpCursor.getString(43));
						int tableEndTime55 = Integer.parseInt(mClassUpCursor.getString(44));
						int tableStartPeriod55 = Integer.parseInt(mClassUpCursor.getString(45));
						int tableEndPeriod55 = Integer.parseInt(mClassUpCursor.getString(46));
						int tableIsLine55 = Integer.parseInt(mClassUpCursor.getString(47));

						int tableBackAlpha55 = Integer.parseInt(mClassUpCursor.getString(48));
						int tableBoxAlpha55 = 70;
						int tableLineAlpha55 = Integer.parseInt(mClassUpCursor.getString(50));

						int tableSubjectColor55 = Integer.parseInt(mClassUpCursor.getString(51));
						if (tableSubjectColor55 == 34)
							tableSubjectColor55 = 35;

						int tableDayColor55 = Integer.parseInt(mClassUpCursor.getString(52));
						if (tableDayColor55 == 34)
							tableDayColor55 = 35;

						int tableTextSize55 = Integer.parseInt(mClassUpCursor.getString(53));
						if (tableTextSize55 == 1)
							tableTextSize55 = 2;

						// Position 54 is table_id; serverId is only the local variable's name.
						int serverId = Integer.parseInt(mClassUpCursor.getString(54));

						int tableStartDay45 = Integer.parseInt(mClassUpCursor.getString(56));
						int tableEndDay45 = Integer.parseInt(mClassUpCursor.getString(57));
						int tableStartTime45 = Integer.parseInt(mClassUpCursor.getString(58));
						int tableEndTime45 = Integer.parseInt(mClassUpCursor.getString(59));
						int tableStartPeriod45 = Integer.parseInt(mClassUpCursor.getString(60));
						int tableEndPeriod45 = Integer.parseInt(mClassUpCursor.getString(61));
						int tableIsLine45 = Integer.parseInt(mClassUpCursor.getString(62));

						int tableBackAlpha45 = Integer.parseInt(mClassUpCursor.getString(63));
						int tableBoxAlpha45 = 70;
						int tableLineAlpha45 = Integer.parseInt(mClassUpCursor.getString(65));

						int tableSubjectColor45 = Integer.parseInt(mClassUpCursor.getString(66));
						if (tableSubjectColor45 == 34)
							tableSubjectColor45 = 35;

						int tableDayColor45 = Integer.parseInt(mClassUpCursor.getString(67));
						if (tableDayColor45 == 34)
							tableDayColor45 = 35;

						int tableTextSize45 = Integer.parseInt(mClassUpCursor.getString(68));
						if (tableTextSize45 == 1)
							tableTextSize45 = 2;

						int isShowSetting = Integer.parseInt(mClassUpCursor.getString(69));
						int isOpenClick = Integer.parseInt(mClassUpCursor.getString(70));
						int isShowBorder = Integer.parseInt(mClassUpCursor.getString(71));
						int textSize23 = Integer.parseInt(mClassUpCursor.getString(72));
						int textSize24 = Integer.parseInt(mClassUpCursor.getString(73));
						int textSize43 = Integer.parseInt(mClassUpCursor.getString(74));
						int textSize44 = Integer.parseInt(mClassUpCursor.getString(75));

						// The 76 values are listed in widgetAttr order, with table_id at 54 and
						// textColor24 at 55, which the loop below relies on by index.
						ArrayList<CharSequence> widgetToWrite = AppUtils
								.toList(textColor23 + "",
										textColor42 + "",
										textColor43 + "",
										cubeAlpha42 + "",
										cubeSubjectColor42 + "",
										cubeDayColor42 + "",
										cubeTextSize42 + "",
										cubeStartDay42 + "",
										cubeEndDay42 + "",
										cubeAlpha43 + "",
										cubeSubjectColor43 + "",
										cubeDayColor43 + "",
										cubeTextSize43 + "",
										cubeStartDay43 + "",
										cubeEndDay43 + "",
										tableStartDay44 + "", tableEndDay44 + "",
										tableStartTime44 + "", tableEndTime44 + "",
										tableStartPeriod44 + "", tableEndPeriod44 + "",
										tableIsLine44 + "", tableBackAlpha44
												+ "", tableBoxAlpha44 + "",
										tableLineAlpha44 + "",
										tableSubjectColor44 + "",
										tableDayColor44 + "",
										tableTextSize44 + "", 
										tableStartDay54 + "", tableEndDay54 + "",
										tableStartTime54 + "", tableEndTime54 + "",
										tableStartPeriod54 + "", tableEndPeriod54 + "",
										tableIsLine54 + "", tableBackAlpha54
												+ "", 
										tableBoxAlpha54 + "",
										tableLineAlpha54 + "",
										tableSubjectColor54 + "",
										tableDayColor54 + "",
										tableTextSize54 + "", 
										tableStartDay55 + "", tableEndDay55 + "",
										tableStartTime55 + "", tableEndTime55 + "",
										tableStartPeriod55 + "", tableEndPeriod55 + "",
										tableIsLine55 + "", tableBackAlpha55
												+ "", 
										tableBoxAlpha55 + "",
										tableLineAlpha55 + "",
										tableSubjectColor55 + "",
										tableDayColor55 + "",
										tableTextSize55 + "", 
										serverId + "", textColor24 + "",
										tableStartDay45 + "", tableEndDay45 + "",
										tableStartTime45 + "", tableEndTime45 + "",
										tableStartPeriod45 + "", tableEndPeriod45 + "",
										tableIsLine45 + "", tableBackAlpha45
												+ "", 
										tableBoxAlpha45 + "",
										tableLineAlpha45 + "",
										tableSubjectColor45 + "",
										tableDayColor45 + "",
										tableTextSize45 + "", 
										isShowSetting + "",
										isOpenClick + "",
										isShowBorder + "",
										textSize23 + "",
										textSize24 + "",
										textSize43 + "",
										textSize44 + "");

						ContentValues initialValues = new ContentValues();
						for (int i = 0; i < widgetToWrite.size(); i++) {
							String strValue = (String) widgetToWrite.get(i);
							if (strValue == null) {
								initialValues.putNull(widgetAttr[i]);
							} else {
								initialValues.put(widgetAttr[i], strValue);
							}
						}
						// widget's key is the autoincrement _id, so each prev row is inserted as a
						// new row.
						db.replace(dbTables[5], null, initialValues);
					}
				} finally {
					mClassUpCursor.close();
				}
			}
		}




		/**
		 * Copies timeTable_prev, in the unique_id layout, into the step 22 timeTable
		 * (createNotExist(16)) using the outer 40-column timeTableAttr. The three timestamps are
		 * left null, so every migrated timetable is pending for fetchUnprocessedData type 1.
		 * background_type 1, background_number 0 and status 0 are filled in at positions 35–37.
		 */
		public void readTimeTablePrevFromDatabaseV2(SQLiteDatabase db){
			
			String[] timeTablePrevAttr = { "unique_id", "tableName", "startDay", "endDay", "startHour"
					, "endHour", "startMinute", "endMinute", "type", "isLine", "color", "isScroll", "lesson_period"
					, "pause_period", "isZero", "lineAlpha", "viewType", "isBackground", "isMain", "subjectTextColor"
					, "textSize", "isLunch", "lunch_after", "lunch_period", "isDinner", "dinner_after", "dinner_period"
					, "isShowStartTime", "isShowEndTime", "subjectAlpha", "dtTextSize" };
			
			Cursor mClassUpCursor = db.query("timeTable_prev", timeTablePrevAttr, null, null, null, null ,null );
	        if (mClassUpCursor != null) {
	        	try {
			        while (mClassUpCursor.moveToNext()) {
			        	
						String uId = mClassUpCursor.getString(0);
						String tName = mClassUpCursor.getString(1);
						int sDay = Integer.parseInt(mClassUpCursor.getString(2));
						int eDay = Integer.parseInt(mClassUpCursor.getString(3));
						int sHour = Integer.parseInt(mClassUpCursor.getString(4));
						int eHour = Integer.parseInt(mClassUpCursor.getString(5));
						int sMinute = Integer.parseInt(mClassUpCursor.getString(6));
						int eMinute = Integer.parseInt(mClassUpCursor.getString(7));
						int tType = Integer.parseInt(mClassUpCursor.getString(8));
						int isL = Integer.parseInt(mClassUpCursor.getString(9));
						int c = Integer.parseInt(mClassUpCursor.getString(10));
						int isS = Integer.parseInt(mClassUpCursor.getString(11));
						int lp = Integer.parseInt(mClassUpCursor.getString(12));
						int pp = Integer.parseInt(mClassUpCursor.getString(13));
						int isZ = Integer.parseInt(mClassUpCursor.getString(14));
						int lAlpha = Integer.parseInt(mClassUpCursor.getString(15));
						int vT = Integer.parseInt(mClassUpCursor.getString(16));
						int isB = Integer.parseInt(mClassUpCursor.getString(17));
						int isM = Integer.parseInt(mClassUpCursor.getString(18));
						int stColor = Integer.parseInt(mClassUpCursor.getString(19));
						int tSize = 10;
						if(mClassUpCursor.getString(20) != null){
							tSize = Integer.parseInt(mClassUpCursor.getString(20));
						}
						int isLun = Integer.parseInt(mClassUpCursor.getString(21));
						int lunchA = 4; 
						if(mClassUpCursor.getString(22) != null){
							lunchA = Integer.parseInt(mClassUpCursor.getString(22));
						}
						int lunchP = 60; 
						if(mClassUpCursor.getString(23) != null){
							lunchP = Integer.parseInt(mClassUpCursor.getString(23));
						}
						int isD = Integer.parseInt(mClassUpCursor.getString(24));
						int dinnerA = 8; 
						if(mClassUpCursor.getString(25) != null){
							dinnerA = Integer.parseInt(mClassUpCursor.getString(25));
						}
						int dinnerP = 10; 
						if(mClassUpCursor.getString(26) != null){
							dinnerP = Integer.parseInt(mClassUpCursor.getString(26));
						}
						int isSST = 1; 
						if(mClassUpCursor.getString(27) != null){
							isSST = Integer.parseInt(mClassUpCursor.getString(27));
						}
						int isSET = 1; 
						if(mClassUpCursor.getString(28) != null){
							isSET = Integer.parseInt(mClassUpCursor.getString(28));
						}
						int subjectAlpha = 100; 
						if(mClassUpCursor.getString(29) != null){
							subjectAlpha = Integer.parseInt(mClassUpCursor.getString(29));
						}
						int dtTextSize = 12; 
						if(mClassUpCursor.getString(30) != null){
							dtTextSize = Integer.parseInt(mClassUpCursor.getString(30));
						}
			        	
						ArrayList<CharSequence> timeTableData = new ArrayList<CharSequence>();
						// "" + uId turns a null id into the text "null".
						timeTableData.add("" + uId);
						timeTableData.add(null);
						timeTableData.add(null);
						timeTableData.add(null);
						timeTableData.add(tName);
						timeTableData.add("" + sDay);
						timeTableData.add("" + eDay);
						timeTableData.add("" + sHour);
						timeTableData.add("" + eHour);
						timeTableData.add("" + sMinute);
						timeTableData.add("" + eMinute);
						timeTableData.add("" + tType);
						timeTableData.add("" + isL);
						timeTableData.add("" + c);
						timeTableData.add("" + isS);
						timeTableData.add("" + lp);
						timeTableData.add("" + pp);
						timeTableData.add("" + isZ);
						timeTableData.add("" + lAlpha);
						timeTableData.add("" + vT);
						timeTableData.add("" + isB);
						timeTableData.add("" + isM);
						timeTableData.add("" + stColor);
						timeTableData.add("" + tSize);
						timeTableData.add("" + isLun);
						timeTableData.add("" + lunchA);
						timeTableData.add("" + lunchP);
						timeTableData.add("" + isD);
						timeTableData.add("" + dinnerA);
						timeTableData.add("" + dinnerP);
						timeTableData.add("" + isSST);
						timeTableData.add("" + isSET);
						timeTableData.add("" + subjectAlpha);
						timeTableData.add("" + dtTextSize);
						timeTableData.add(null);
						timeTableData.add("1");
						timeTableData.add("0");
						timeTableData.add("0");
						
						ContentValues initialValues = new ContentValues();
						for (int i = 0; i < timeTableData.size(); i++){
							String str = (String) timeTableData.get(i);
							if(str == null){
								initialValues.putNull(timeTableAttr[i]);
							}
							else{
								initialValues.put(timeTableAttr[i], str);
							}
			            }
			            db.replace(dbTables[1], null, initialValues);
			        }
	        	} finally {
		            mClassUpCursor.close();
			    }
	        }
		
		}
		
		/**
		 * Copies subject_prev into the step 22 subject table (createNotExist(15)) in the outer
		 * subjectAttr order, building local_id as table_id_unique_id: table "3" and unique id "17"
		 * give "3_17". server_timestamp is left null, so every migrated subject is pending, and
		 * status is 0. subjectYear, semester, color, emoticon_id, created and is_notification are
		 * parsed as integers.
		 */
		public void readSubjectPrevFromDatabaseV2(SQLiteDatabase db){
			
			String[] subjectPrevAttr = { "subjectName", "firstDay", "firstStartTime", "firstEndTime", "firstClassRoom"
					, "secondDay", "secondStartTime", "secondEndTime", "secondClassRoom"
			    	, "thirdDay", "thirdStartTime", "thirdEndTime", "thirdClassRoom"
			    	, "fourthDay", "fourthStartTime", "fourthEndTime", "fourthClassRoom"
			    	, "fifthDay", "fifthStartTime", "fifthEndTime", "fifthClassRoom"
					, "classProf", "subjectYear", "semester", "unique_id", "color", "table_id", "emoticon_id", "created" , "is_notification" };
			
			Cursor mClassUpCursor = db.query("subject_prev", subjectPrevAttr, null, null, null, null ,null );
	        if (mClassUpCursor != null) {
	        	try {
			        while (mClassUpCursor.moveToNext()) {
			        	
			        	String	 sName = mClassUpCursor.getString(0);
						String fDay = mClassUpCursor.getString(1);
						String fsTime = mClassUpCursor.getString(2);
						String feTime = mClassUpCursor.getString(3);
						String fcRoom = mClassUpCursor.getString(4);
						String sDay = mClassUpCursor.getString(5);
						String ssTime = mClassUpCursor.getString(6);
						String seTime = mClassUpCursor.getString(7);
						String scRoom = mClassUpCursor.getString(8);
						String tDay = mClassUpCursor.getString(9);
						String tsTime = mClassUpCursor.getString(10);
						String teTime = mClassUpCursor.getString(11);
						String tcRoom = mClassUpCursor.getString(12);
						String fourDay = mClassUpCursor.getString(13);
						String foursTime = mClassUpCursor.getString(14);
						String foureTime = mClassUpCursor.getString(15);
						String fourcRoom = mClassUpCursor.getString(16);
						String fiveDay = mClassUpCursor.getString(17);
						String fivesTime = mClassUpCursor.getString(18);
						String fiveeTime = mClassUpCursor.getString(19);
						String fivecRoom = mClassUpCursor.getString(20);
						String cProf = mClassUpCursor.getString(21);
						int year = Integer.parseInt(mClassUpCursor.getString(22));
						int semester = Integer.parseInt(mClassUpCursor.getString(23));
						String uId = mClassUpCursor.getString(24);
						int color = Integer.parseInt(mClassUpCursor.getString(25));
						String tId = mClassUpCursor.getString(26);
						int emoticon_id = Integer.parseInt(mClassUpCursor.getString(27));
				
						int created = Integer.parseInt(mClassUpCursor.getString(28));
						int is_notification = Integer.parseInt(mClassUpCursor.getString(29));
						
						Log.d("classUpDbAdapter", "year : "+year+", semester : "+semester+", color : "+color+", emoticon_id : "+emoticon_id+", created : "+created+", is_notification : "+is_notification);
						
						ArrayList<CharSequence> subjectData = new ArrayList<CharSequence>();
						subjectData.add(tId + "_" + uId);
						subjectData.add(null);
						subjectData.add(null);
						subjectData.add(null);
						subjectData.add(sName);
						subjectData.add(fDay);
						subjectData.add(fsTime);
						subjectData.add(feTime);
						subjectData.add(fcRoom);
						subjectData.add(sDay);
						subjectData.add(ssTime);
						subjectData.add(seTime);
						subjectData.add(scRoom);
						subjectData.add(tDay);
						subjectData.add(tsTime);
						subjectData.add(teTime);
						subjectData.add(tcRoom);
						subjectData.add(fourDay);
						subjectData.add(foursTime);
						subjectData.add(foureTime);
						subjectData.add(fourcRoom);
						subjectData.add(fiveDay);
						subjectData.add(fivesTime);
						subjectData.add(fiveeTime);
						subjectData.add(fivecRoom);
						subjectData.add(cProf);
						subjectData.add("" + year);
						subjectData.add("" + semester);
						subjectData.add("" + color);
						subjectData.add("" + uId);
						subjectData.add("" + tId);
						subjectData.add("" + emoticon_id);
						subjectData.add("" + created);
						subjectData.add("" + is_notification);
						// status 0 at position 34 completes the 35 entries; the columns from uuid
						// on are not filled.
						subjectData.add("0");
						
						ContentValues initialValues = new ContentValues();
						for (int i = 0; i < subjectData.size(); i++){
							String str = (String) subjectData.get(i);
							if(str == null){
								initialValues.putNull(subjectAttr[i]);
							} else{
								initialValues.put(subjectAttr[i], str);
							}
			            }
			            db.replace(dbTables[0], null, initialValues);
			        }
	        	} finally {
		            mClassUpCursor.close();
			    }
	        }
			
		
		}
		
		/**
		 * Step 19 renames my_note and subject_note to *_prev when they exist and creates the
		 * current layouts. It copies the old rows over when the prev table has every column of the
		 * older layout, then drops both *_prev tables. The reader's type depends on which later
		 * columns the prev CREATE text contains.
		 */
		public void upgradeToVersion19(SQLiteDatabase db){
			
			if(!isExistTable(2, db)){
				
				createNotExist(2, db);
				
			} else{

				// The rename has to come first: createNotExist uses IF NOT EXISTS, so without it
				// the old my_note would stay in place.
				db.execSQL("ALTER TABLE my_note RENAME TO my_note_prev;");
				
                createNotExist(2, db); 
                
			}
			
            // Drops and recreates my_note until every listed column appears in its CREATE text.
            // createNotExist(2) names all of them, so one pass is enough once the old table has
            // been renamed away.
            while(!isExistColumn(2, db)){
            	dropFalseTable(2, db);
                createNotExist(2, db);
            }
	        
            //subject_note
            if(!isExistTable(3, db)){
            	
            	createNotExist(3, db);
            } else{
            	
            	db.execSQL("ALTER TABLE subject_note RENAME TO subject_note_prev;");

                createNotExist(3, db);
            }
			
            while(!isExistColumn(3, db)){
            	dropFalseTable(3, db);
                createNotExist(3, db);
            }
			
	        boolean ok;
	        String[] prevMyNoteAttr2 = { "_id", 
	        		"content", 
                    "schedule", 
                    "url", 
                    "image_url",
                    "selected_time", 
                    "timestamp", 
                    "selected_friends",
                    "share_user", 
                    "is_share", 
                    "user_id", 
                    "created",
                    "deleted",
                    "device_timestamp",
                    "pic_cnt",
                    "unique_id",
                    "schedule_timestamp",
                    "emoticon_id",
                    "isUTC"
            };
        
	        String prevDbName = dbTables[2] + "_prev";
	        
	        ok = true;
	        // ok stays true only if every listed column name occurs in my_note_prev's CREATE text.
	        for (int i = 0; i < prevMyNoteAttr2.length; i++){
	        	if (!field_exists("select * from sqlite_master where name = '" + prevDbName + "' and sql like '%" + prevMyNoteAttr2[i] + "%' ", db)) {
	        		ok = false;
	        		break;
	        	}
	        }
			
	        if (ok){
	        	// image_key selects the newer layout (type 1); otherwise isUTC selects type 0.
	        	if (field_exists("select * from sqlite_master where name = '" + prevDbName + "' and sql like '%image_key%' ", db)) {
	        		readMyNotePrevDatabase(1, db);
	        	} else if (field_exists("select * from sqlite_master where name = '" + prevDbName + "' and sql like '%isUTC%' ", db)) {
	        		readMyNotePrevDatabase(0, db);
	        	}
	        }
			
	        String[] prevSubjectNoteAttr2 = { "_id", 
	        		"content", 
                    "schedule", 
                    "url", 
                    "image_url",
                    "selected_time", 
                    "user_name",
                    "timestamp", 
                    "is_share", 
                    "user_id", 
                    "subject_id",
                    "created",
                    "deleted",
                    "device_timestamp",
                    "pic_cnt",
                    "unique_id",
                    "schedule_timestamp",
                    "emoticon_id",
                    "isUTC"
            };
	        
	        prevDbName = dbTables[3] + "_prev";
	        
	        ok = true;
	        for (int i = 0; i < prevSubjectNoteAttr2.length; i++){
	        	if (!field_exists("select * from sqlite_master where name = '" + prevDbName + "' and sql like '%" + prevSubjectNoteAttr2[i] + "%' ", db)) {
	        		ok = false;
	        		break;
	        	}
	        }
			
	        if (ok){
	        	// isEmoticon selects the unique_id layout (type 1); otherwise isUTC selects the
	        	// _id layout (type 0).
	        	if (field_exists("select * from sqlite_master where name = '" + prevDbName + "' and sql like '%isEmoticon%' ", db)) {
	        		readSubjectNotePrevDatabase(1, db);
	        	} else if (field_exists("select * from sqlite_master where name = '" + prevDbName + "' and sql like '%isUTC%' ", db)) {
	        		readSubjectNotePrevDatabase(0, db);
	        	}
	        }
	        
	        // isExistTable codes 5 and 6 are my_note_prev and subject_note_prev, the same codes
	        // dropFalseTable uses for them.
	        if(isExistTable(5, db)){
               dropFalseTable(5, db);
	        }

	        if(isExistTable(6, db)){
               dropFalseTable(6, db);
	        }
		
		}
		
		/**
		 * Step 20 renames subject, timeTable and widget to *_prev, rebuilds them in their
		 * version-20 layouts, copies the old rows over and drops the prev tables. It then merges
		 * my_note and subject_note into the older all_note. space and space_note are created here
		 * too.
		 */
		public void upgradeToVersion20(SQLiteDatabase db){
			//subject
			db.execSQL("ALTER TABLE subject RENAME TO subject_prev;");
            
			createNotExist(0, db);
            // timeTable
			
			db.execSQL("ALTER TABLE timeTable RENAME TO timeTable_prev;");
            
			createNotExist(1, db);
            
            // widget
			db.execSQL("ALTER TABLE widget RENAME TO widget_prev;");
            
			createNotExist(10, db);
		
			
			// Codes 4, 5 and 7 are space, space_note and the older all_note in createNotExist's
			// numbering.
			createNotExist(4, db);
			
			createNotExist(5, db);
			
			createNotExist(7, db);
			
			// The readers run before the prev tables are dropped just below; reversing that order
			// would leave nothing to read.
			readSubjectPrevFromDatabase(db);
			readTimeTablePrevFromDatabase(db);
			readWidgetPrevFromDatabase(db);
			
			// isExistTable codes 7, 8 and 9 are subject_prev, timeTable_prev and widget_prev,
			// which dropFalseTable numbers 8, 9 and 10.
			if(isExistTable(7, db)){
               dropFalseTable(8, db);
	        }
			
			if(isExistTable(8, db)){
               dropFalseTable(9, db);
	        }

			if(isExistTable(9, db)){
               dropFalseTable(10, db);
	        }
			
			// Subject notes are moved second, so for a shared unique_id the subject note's row
			// replaces the my_note copy.
			moveNoteToAllNote(db);
			moveSubjectNoteToAllNote(db);
        	
		};

		/**
		 * Step 21 renames the step 20 all_note and then drops it as all_note_prev without copying
		 * its rows, so all_note starts empty in the current layout. It creates tag, hot_search and
		 * note_in_tag, and drops my_note, subject_note and bookmark.
		 */
		public void upgradeToVersion21(SQLiteDatabase db){

			db.execSQL("ALTER TABLE all_note RENAME TO all_note_prev;");
            
			// Codes 11–14 are all_note, tag, hot_search and note_in_tag.
			createNotExist(11, db);
			
			createNotExist(12, db);
			
			createNotExist(13, db);
			
			createNotExist(14, db);
			
			dropFalseTable(2, db);
			
			dropFalseTable(3, db);
			
			dropFalseTable(4, db);
			
			dropFalseTable(14, db);
        	
		};
		
		/**
		 * Step 22 renames subject and timeTable, rebuilds them with local_id and server timestamp
		 * columns (codes 15 and 16), copies rows with the V2 readers, and then removes
		 * subject_prev and timeTable_prev (drop codes 8 and 9).
		 */
		public void upgradeToVersion22(SQLiteDatabase db){
			
			Log.d("classUpDbAdapter", "here update 22 version");
			
			//subject
			db.execSQL("ALTER TABLE subject RENAME TO subject_prev;");
			db.execSQL("ALTER TABLE timeTable RENAME TO timeTable_prev;");
            
			createNotExist(15, db);
			
			createNotExist(16, db);
				
			// Both copies must finish before the drops below, which remove their source tables.
			readTimeTablePrevFromDatabaseV2(db);
			readSubjectPrevFromDatabaseV2(db);
			
			dropFalseTable(8, db);
			dropFalseTable(9, db);
        	
		};
		
		public void upgradeToVersion23(SQLiteDatabase db){
			
			Log.d("classUpDbAdapter", "here update 23 version");
			
			// Code 17 is the alert table.
			createNotExist(17, db);
		};
		
		/**
		 * Step 24 brings subject and timeTable from the step 22 layouts up to those of
		 * bootstrapDB, except notice_subject_id, which step 25 adds. Each ALTER throws on a column
		 * that already exists, which would send the upgrade to the rebuild.
		 */
		public void upgradeToVersion24(SQLiteDatabase db){
			
			Log.d("classUpDbAdapter", "here update 24 version");
			
			//subject
			db.execSQL("ALTER TABLE subject ADD uuid TEXT;");
			db.execSQL("ALTER TABLE subject ADD isOnline INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE subject ADD sixthDay TEXT;");
			db.execSQL("ALTER TABLE subject ADD sixthStartTime TEXT;");
			db.execSQL("ALTER TABLE subject ADD sixthEndTime TEXT;");
			db.execSQL("ALTER TABLE subject ADD sixthClassRoom TEXT;");
			db.execSQL("ALTER TABLE subject ADD seventhDay TEXT;");
			db.execSQL("ALTER TABLE subject ADD seventhStartTime TEXT;");
			db.execSQL("ALTER TABLE subject ADD seventhEndTime TEXT;");
			db.execSQL("ALTER TABLE subject ADD seventhClassRoom TEXT;");
			db.execSQL("ALTER TABLE subject ADD eighthDay TEXT;");
			db.execSQL("ALTER TABLE subject ADD eighthStartTime TEXT;");
			db.execSQL("ALTER TABLE subject ADD eighthEndTime TEXT;");
			db.execSQL("ALTER TABLE subject ADD eighthClassRoom TEXT;");
			db.execSQL("ALTER TABLE subject ADD ninthDay TEXT;");
			db.execSQL("ALTER TABLE subject ADD ninthStartTime TEXT;");
			db.execSQL("ALTER TABLE subject ADD ninthEndTime TEXT;");
			db.execSQL("ALTER TABLE subject ADD ninthClassRoom TEXT;");
			db.execSQL("ALTER TABLE subject ADD tenthDay TEXT;");
			db.execSQL("ALTER TABLE subject ADD tenthStartTime TEXT;");
			db.execSQL("ALTER TABLE subject ADD tenthEndTime TEXT;");
			db.execSQL("ALTER TABLE subject ADD tenthClassRoom TEXT;");
			db.execSQL("ALTER TABLE subject ADD start_timestamp TEXT;");
			db.execSQL("ALTER TABLE subject ADD end_timestamp TEXT;");
			db.execSQL("ALTER TABLE subject ADD repeat_type INTEGER DEFAULT 0;");
			
			db.execSQL("ALTER TABLE timeTable ADD background_extension_type INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE timeTable ADD isRemoveEmptyTime INTEGER DEFAULT 0;");
		}

		// the class board a subject posts to (the newer code reads it at subject column 60), and
		// the tables of friends' timetables and subjects
		public void upgradeToVersion25(SQLiteDatabase db){

			Log.d("classUpDbAdapter", "here update 25 version");

			// Adds the last column of subjectAttr.
			db.execSQL("ALTER TABLE subject ADD notice_subject_id TEXT;");
			// Uses IF NOT EXISTS, so friend tables that already exist are kept.
			createFriendTables(db);
		}

		/**
		 * Builds both friend tables from the column arrays: the first name is the primary key and
		 * every other name becomes a TEXT column, for example "local_id TEXT PRIMARY KEY,
		 * server_timestamp TEXT, update_timestamp TEXT, …". Because of IF NOT EXISTS, an existing
		 * friend table keeps its old columns when the arrays grow.
		 */
		public void createFriendTables(SQLiteDatabase db){
			StringBuilder subjectColumns = new StringBuilder("local_id TEXT PRIMARY KEY");
			for (int i = 1; i < friendSubjectAttr.length; i++)
				subjectColumns.append(", ").append(friendSubjectAttr[i]).append(" TEXT");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + dbTables[14] + " (" + subjectColumns + ");");

			StringBuilder timetableColumns = new StringBuilder("unique_id TEXT PRIMARY KEY");
			for (int i = 1; i < friendTimeTableAttr.length; i++)
				timetableColumns.append(", ").append(friendTimeTableAttr[i]).append(" TEXT");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + dbTables[15] + " (" + timetableColumns + ");");
		}
		
    }
}
