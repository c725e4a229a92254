package com.evvevan.ClassUp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * Wraps the app's SQLite database. Most methods take an int type that indexes dbTables, so type 0
 * is subject, 1 is timeTable and so on. Types 8 and 12 both address all_note: 8 writes it with
 * allNoteAttr and 12 reads and writes it with newAllNoteAttr. Each *Attr array gives a table's
 * columns in the order createData reads its input list and queries return them, so existing
 * positions must not move; new columns belong at the end.
 */
public class classUpDbAdapter {

	//테이블 들
	private static final String[] dbTables = { "subject", "timeTable","my_note", "subject_note", "bookmark", "widget","space","space_note", "all_note", "tag","hot_search", "note_in_tag", "all_note", "alert"};


	//각 테이블 컬럼들
	
	private static final String[] subjectAttr = {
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
                    "repeat_type"
    		};
	
	
	private static final String[] timeTableAttr = {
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
	 * Widget rows are read by table_id through fetchData(..., 5).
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
	 * Positions differ between tables: update_timestamp is 2 in timeTableAttr but 3 here. The
	 * numbers in these comments are the cursor column indexes.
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
	 * _id is returned by queries but never written by createData, which starts at title.
	 */
	private static final String[] bookmarkAttr = {
			"_id",
			"title",
			"url",
			"object_id"
    };
	
	/**
	 * Index 10, is_noti, is left out of the row by createData when its value is "-1".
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
	 * Used only by createData type 8. Type 12 reads and writes the same table with newAllNoteAttr.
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

    private static final String[] newAllNoteAttr = {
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
	 * tag and hot_search share this three-column layout.
	 */
	private static final String[] tagAttr = {
			"name",
			"count",
			"timestamp"
    };

	private static final String[] hotSearchAttr = {
			"name",
			"count",
			"timestamp"
	};
	
	private static final String[] noteInTagAttr = {
			"unique_id",
			"tag_name",
			"status"
	};

    private static final String[] alertAttr = {
            "unique_id",
            "content",
            "alertTime",
            "hash",
            "type"
    };

    private static classUpDbAdapter mAdapter;

    /**
     * The first call builds and opens the adapter. Because close() clears mAdapter, a later call
     * builds and opens a fresh one.
     */
    public static classUpDbAdapter getInstance(Context ctx){
        if(mAdapter == null) {
            synchronized(classUpDbAdapter.class) {
                mAdapter = new classUpDbAdapter(ctx);
                mAdapter.open();
            }
        }
        return mAdapter;
    }
    //mDb가 null일때가 있다. open이나 close 과정에서
    private static final String DATABASE_NAME = "UserData.db";
    private static final String TAG = "classUpDbAdapter";

    private SQLiteDatabase mDb;
    private DatabaseHelper mDbHelper;
    private final Context mCtx;

    public classUpDbAdapter(Context ctx) {
        this.mCtx = ctx;

    }

    public synchronized classUpDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public synchronized void close() {
        if(mDbHelper != null)
            mDbHelper.close();
        mDbHelper = null;
        if(mDb != null)
            mDb.close();
        mDb = null;
        // Other holders of this instance keep a null mDb until they call a method that reopens it.
        mAdapter = null;
    }

	public boolean deleteData(int type)
	{
		// With no where clause every row of the table goes. Returns true only if at least one row
		// was removed.
		return mDb.delete(dbTables[type], null, null) > 0;
	}

	public boolean deleteData(String sId, int type)
	{
		// Each type matches its own column. Types without a branch return false without touching
		// the database. String.valueOf on a null id gives the text "null", so it matches that text
		// and not NULL columns.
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

	public boolean deleteDataWithSubjectAndTable(String sId, String tId)
	{
		return mDb.delete(dbTables[0], "table_id = ? AND unique_id = ?", new String[]{String.valueOf(tId), String.valueOf(sId)}) > 0;
	}
	
	public boolean updateSubjectToDatabaseWithUniqueIdAndTableIdAndStatus(String unique_id, String table_id, int status) {
		ContentValues args = new ContentValues();
		// A NULL server_timestamp puts the row back in the pending set returned by
		// fetchUnprocessedData(..., 0).
		args.putNull("server_timestamp");
		
		args.put("status", Integer.toString(status));
		return mDb.update(dbTables[0], args, "unique_id = ? AND table_id = ?", new String[]{String.valueOf(unique_id), String.valueOf(table_id)}) > 0;
	}
	
	public boolean updateSubjectToDatabaseWithUniqueIdAndServerTimestamp(String unique_id, String table_id, String server_timestamp) {
		boolean bUpdateResult = false;
		try{
			ContentValues args = new ContentValues();
			// A non-null timestamp takes the row out of the pending set. An IllegalStateException,
			// as from a closed database, yields false.
			args.put("server_timestamp", server_timestamp);
			
			int c = mDb.update(dbTables[0], args, "unique_id = ? AND table_id = ?", new String[]{String.valueOf(unique_id), String.valueOf(table_id)});
			
			if (c >0)
				 bUpdateResult = true;
		}catch(IllegalStateException e)
		{
			
		}
		
		return bUpdateResult;
		
	}
	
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
	
	public boolean deleteDataWithTableId(String tId)
	{
		return mDb.delete(dbTables[0], "table_id = ?", new String[]{String.valueOf(tId)}) > 0;
	}
	
	public boolean deleteRepeatNoteWithUniqueId(String unique_id)
	{
		 if (mDbHelper == null) {
            mDbHelper = new DatabaseHelper(mCtx);
        }
        if (mDb == null) { 
        	 mDb = mDbHelper.getWritableDatabase();
        }
        
        // Keeps only the row whose local_id equals unique_id, the row fetchData(..., 12) reads,
        // and deletes every other row with that unique_id.
        return mDb.delete(dbTables[12], "unique_id = ? AND local_id != ?", new String[]{String.valueOf(unique_id), String.valueOf(unique_id)}) > 0;
	}
	
	/**
	 * Position i of data is written to column i of the type's *Attr array, so callers must build
	 * the list in that order. A list longer than the array throws, except for type 0.
	 */
	public long createData(ArrayList<CharSequence> data, int type) {
    	String sData;
    	ContentValues initialValues = new ContentValues();
    	if (type == 0) {
    		for (int i=0; i<data.size(); i++) 
    		{
    			if(data.get(i) != null) 
    			{
    				// For subject, entries past subjectAttr are dropped, and null entries are left
    				// out of the row instead of being written as NULL.
    				if(i < subjectAttr.length)
    					initialValues.put(subjectAttr[i], data.get(i).toString());
    			}
    			else
    			{
    				Log.d(TAG, "subject null position : " + i + ", name : " + subjectAttr[i]);
    			}
    		}
    	} else if (type == 1) {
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
    			// From type 2 on, every element must be a String or null. Any other CharSequence
    			// throws ClassCastException on this cast.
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
    			
				// i+1 skips "_id", so data starts at title and holds at most three entries. A null
				// is stored as an empty string, not NULL.
				initialValues.put(bookmarkAttr[i+1], sData);
    		}
    	} 
    	else if (type == 5) {
    		for (int i=0; i<data.size(); i++) {
    			// Every widget element must be non-null, since toString is called on it.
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
            for (int i=0; i<data.size(); i++) {
                sData = (String)data.get(i);
                if(sData == null) {
                    initialValues.putNull(alertAttr[i]);
                } else {
                    initialValues.put(alertAttr[i], sData);
                }
            }
        }

        // close() clears both fields, so the database is reopened here when needed.
        if (mDbHelper == null) {
            mDbHelper = new DatabaseHelper(mCtx);
        }
        if (mDb == null) {
            mDb = mDbHelper.getWritableDatabase();
        }

        // replace inserts the row, or on a key conflict deletes the old row and inserts this one.
        // Columns not put above then take the table default instead of keeping their old value.
        // Returns the new row id, or -1 on error.
        return mDb.replace(dbTables[type], null, initialValues);
    }

    public Cursor fetchAllDatas(int type) 
    {
    	try
    	{
	    	if (type == 1)
	    	{
	    		// The integer cast gives numeric order; as text, "9" would sort above "10" in
	    		// descending order. Rows with status 2 are left out here, in the subject branch
	    		// and in fetchData(..., 0).
	    		return mDb.query(dbTables[type], timeTableAttr, "status != 2", null, null, null, "CAST(unique_id AS INTEGER) DESC");
	    	}
	    	else if (type == 4)
	    	{
	    		return mDb.query(dbTables[type], bookmarkAttr, null, null, null, null, null);
	    	}
            else if (type == 9)
            {
                return mDb.query(dbTables[type], tagAttr, null, null, null, null, null);
            } else if (type == 0)
            {
                return mDb.query(dbTables[type], subjectAttr, "status != 2", null, null, null, null);
            }
	    	// Only types 0, 1, 4 and 9 are served. Other types, and any runtime failure including
	    	// a null mDb, return null.
	    	return null;
    	}
    	catch (RuntimeException e)
    	{
    		return null;
    	}
    }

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
	        		// For types 0 and 5 the argument is matched against table_id, not unique_id.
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
                // Requiring local_id to equal unique_id returns the single row that
                // deleteRepeatNoteWithUniqueId keeps.
                mCursor = mDb.query(dbTables[type], newAllNoteAttr, "unique_id = ? AND local_id = ?", new String[]{String.valueOf(unique_id), String.valueOf(unique_id)}, null, null, null, null);
	        }
    	}
        catch (Exception e)
        {
        	
        }
        	
        // Null for unlisted types or when the query throws, so callers must check before use.
        return mCursor;
    }

    public Cursor fetchUnprocessedData(String subject_id, int type) throws SQLException {
    	if(mDbHelper == null)
              mDbHelper = new DatabaseHelper(mCtx);
        if (mDb == null) 
        	mDb = mDbHelper.getWritableDatabase(); 
        Cursor mCursor = null;
        // Pending rows are those whose server_timestamp is NULL. subject_id is ignored for types
        // 0, 1, 2 and 6, and matched against space_id for 7 and 12. Unlisted types return null.
        if (type == 0) {
            mCursor = mDb.query(dbTables[type], subjectAttr, "server_timestamp IS NULL", null, null, null,  "CAST(update_timestamp AS INTEGER) ASC", null);
        } 
        else if (type == 1) {
            // The timetable is ordered by device_timestamp, the other types by update_timestamp.
            mCursor = mDb.query(dbTables[type], timeTableAttr, "server_timestamp IS NULL", null, null, null, "CAST(device_timestamp AS INTEGER) ASC", null);
        } 
        else if (type == 2) {
            // Only pending notes that have no subject.
            mCursor = mDb.query(dbTables[type], myNoteAttr, "server_timestamp IS NULL AND subject_id IS NULL", null, null, null, "CAST(update_timestamp AS INTEGER) ASC", null);
        }
        else if (type == 3) {
            mCursor = mDb.query(dbTables[type], subjectNoteAttr, "server_timestamp IS NULL AND subject_id = ?", new String[]{String.valueOf(subject_id)}, null, null, "CAST(update_timestamp AS INTEGER) ASC", null);
        }
        else if (type == 6) {
            // Spaces come newest first, unlike the other types.
            mCursor = mDb.query(dbTables[type], spaceAttr, "server_timestamp IS NULL", null, null, null, "CAST(update_timestamp AS INTEGER) DESC", null);
        }
        else if (type == 7) {
            mCursor = mDb.query(dbTables[type], spaceNoteAttr, "server_timestamp IS NULL AND space_id = ?", new String[]{String.valueOf(subject_id)}, null, null, "CAST(update_timestamp AS INTEGER) ASC", null);
        }
        else if (type == 12) {
            // A null id returns pending notes of every space instead of being bound as a filter
            // value.
            if(subject_id == null)
                mCursor = mDb.query(dbTables[type], newAllNoteAttr, "server_timestamp IS NULL", null, null, null, "CAST(update_timestamp AS INTEGER) ASC", null);
            else
                mCursor = mDb.query(dbTables[type], newAllNoteAttr, "server_timestamp IS NULL AND space_id = ?", new String[]{subject_id}, null, null, "CAST(update_timestamp AS INTEGER) ASC", null);
        }


        return mCursor;
    }
    
    public Cursor fetchRecentAllNoteData(int order) throws SQLException {
        Cursor mCursor = null;
        String ordeStr = "DESC";
        
        // 0 asks for the oldest server_timestamp, any other value for the newest. The limit of "1"
        // leaves at most one row in the cursor.
        if(order == 0)
        	ordeStr = "ASC";

        if(mDbHelper == null)
            mDbHelper = new DatabaseHelper(mCtx);
        if (mDb == null) 
        	mDb = mDbHelper.getWritableDatabase(); 

        mCursor = mDb.query(dbTables[12], new String[]{"unique_id", "server_timestamp"}, "server_timestamp IS NOT NULL" , null, null, null, "CAST(server_timestamp AS INTEGER) " +ordeStr, "1");
        return mCursor;
    }
    
    
    public Cursor fetchRecentAllNoteData(String server_timestamp) throws SQLException {
        Cursor mCursor = null;
    
        // Newest synced note at or before the given timestamp, compared as integers. With stored
        // values 100 and 200, "150" returns the row with 100. This method does not reopen the
        // database, so mDb must be open.
        mCursor = mDb.query(dbTables[12], new String[]{"unique_id", "server_timestamp"}, "server_timestamp IS NOT NULL AND cast(server_timestamp as INTEGER) <= ?", new String[]{String.valueOf(server_timestamp)}, null, null, "CAST(server_timestamp AS INTEGER) DESC", "1");
        return mCursor;
    }
    
    public Cursor fetchRecentTimetableData(int order) throws SQLException {
        Cursor mCursor = null;
        String ordeStr = "DESC";
        
        if(order == 0)
        	ordeStr = "ASC";

        // Same as fetchRecentAllNoteData(int) but for timeTable, and it also needs an open mDb.
        mCursor = mDb.query(dbTables[1], new String[]{"unique_id", "server_timestamp"}, "server_timestamp IS NOT NULL" , null, null, null, "CAST(server_timestamp AS INTEGER) " +ordeStr, "1");
        return mCursor;
    }

}
