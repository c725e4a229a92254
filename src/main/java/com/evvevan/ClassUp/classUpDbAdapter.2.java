package com.evvevan.ClassUp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * Wraps the app's SQLite tables; mDb is opened lazily by some methods, while the others expect it
 * to be open already.
 */
public class classUpDbAdapter {
	/**
	 * dbTables indicates meaning of each index under below. 
	 * 0 : subject table,
	 * 1 : timeTable table,
	 * 2 : my_note table
	 * 3 : subject_note table
	 * 4 : bookmark table
	 * 5 : widget table
	 * 6 : space table
	 * 7 : space_note table
	 * 8 : all_note table.
	 * 9 : tag table
	 * 10 : hot_search table
	 * 11 : note_in_tag table
	 * 12 : all_note table
	 * 13 : alert table
	 */
	private static final String[] dbTables = {"subject", "timeTable", 
		"my_note", "subject_note", 
		"bookmark", "widget", 
		"space", "space_note", 
		"all_note", "tag", 
		"hot_search", "note_in_tag", "all_note", "alert"};
	
	private static final String[] hotSearchAttr = {"name", "count", "timestamp"};
	
	private static final String[] noteInTagAttr = {"unique_id", "tag_name", "status"};

    private final Context mCtx;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
        
	public Cursor fetchRecentSubjectData(int type) throws SQLException {
		String setType = "DESC";
		// Type 0 returns the oldest synced subject, any other type the newest; the LIMIT of 1
		// yields at most one row.
		if (type == 0) setType = "ASC";
		Cursor mCursor = mDb.query(dbTables[0], new String[] { "unique_id", "server_timestamp"}, 
				"server_timestamp IS NOT NULL", null, 
				null, null, 
				"CAST(server_timestamp AS INTEGER) "+setType, "1");
		return mCursor;
	}
	
	public boolean updateData(String uniqueID, ArrayList<CharSequence> data, int tableID){
		ContentValues args = new ContentValues();
		boolean result = false;

		if ( tableID == 0){
			// For subjects the loop starts at 1, so data.get(0) is never written. A null at index
			// 1 clears that column, and any other null leaves its column unchanged.
			for (int i=1; i<data.size(); i++) {
				if (data.get(i) != null)
					args.put(subjectAttr[i], data.get(i).toString());
				else if (i == 1)
					args.putNull(subjectAttr[i]);
			}
		}
		if ( tableID == 1){
			// Timetable data starts at index 0, so data maps one-to-one onto timeTableAttr.
			for (int i=0; i<data.size(); i++) {
				if (data.get(i) != null)
					args.put(timeTableAttr[i], data.get(i).toString());
				else if (i == 1)
					args.putNull(timeTableAttr[i]); // clear the server timestamp
			}
		}
	
		// With a tableID other than 0 or 1, args stays empty and update throws
		// IllegalArgumentException; the catch then returns false.
		try
		{
		    int data_result = mDb.update(dbTables[tableID], args, "unique_id = ?",
		                                     new String[] { uniqueID });
			if (data_result > 0)
				result = true;
		}
		catch (IllegalArgumentException e)
		{ }
		
		return result;
	}
	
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
		    // Same as the overload above, but the row must match both table_id and unique_id.
		    int data_result = mDb.update(dbTables[tableID], args, "table_id = ? AND unique_id = ?",
		                                     new String[] { table_id, uniqueID });
			if (data_result > 0)
				result = true;
		}
		catch (IllegalArgumentException e)
		{ }

		return result;
	}
	
	public boolean updateSpecificData(String uniqueID, ArrayList<CharSequence> data, int[] dataPosition){
		ContentValues args = new ContentValues();
		boolean result = false;
		
		// dataPosition[i] names the widgetAttr column for data.get(i), so it needs at least
		// data.size() entries. Null entries are skipped.
		for (int i=0; i<data.size(); i++) {
			if (data.get(i) != null)
				args.put(widgetAttr[dataPosition[i]], data.get(i).toString());
		}
	
		// At least one entry must be non-null, since update with no values throws and nothing here
		// catches it. The widget row is matched on table_id.
		int data_result = mDb.update(dbTables[5], args, "table_id = ?",
		                                 new String[] { uniqueID });
		if (data_result > 0)
			result = true;
		
		return result;
	}
	
	/**
	 * param is {id, timestamp}. Flag 0 checks subject notes and any other flag checks space notes.
	 * Returns 1 when param or either element is null, and 0 when the subject or space has no
	 * notes.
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
				// The second query runs when the count is nonzero or unreadable.
				if (count.getCount() <= 0 || count.getColumnCount() <= 0 || count.getInt(0) != 0) {
					if(flag == 0){
						// COUNT(*) always yields one row, so the ORDER BY and LIMIT do not change
						// the result. The value is the number of notes whose server_timestamp is
						// at or after param[1].
						sql = "SELECT COUNT(*) FROM subject_note WHERE subject_id = ? AND CAST(server_timestamp AS INTEGER) >= ? ORDER BY CAST(server_timestamp AS INTEGER) DESC LIMIT 1";
					}else{
						sql = "SELECT COUNT(*) FROM space_note WHERE space_id = ? AND CAST(server_timestamp AS INTEGER) >= ? ORDER BY CAST(server_timestamp AS INTEGER) DESC LIMIT 1";
					}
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
	
	public boolean updateTimetableBackground(String uniqueId, String update_timestamp, int backgroundColor, int isBackground, int fontColor, int fontSize, int status) {
		ContentValues args = new ContentValues();
		// Clears the server timestamp, and update_timestamp is written only when it is given.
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
	
	public boolean updateMainTimetable(String uniqueId, int isMain){
		ContentValues args = new ContentValues();
		
		args.put(timeTableAttr[21], isMain);
		
		int result = mDb.update(dbTables[1], args, "unique_id = ?",
		                        new String[] { uniqueId });
		
		return (result > 0) ? true : false;
	}
	
	public boolean updateTimetableStartHour(String uniqueId, int startHour){
		ContentValues args = new ContentValues();
		
		args.put(timeTableAttr[7], startHour);
		// Setting the start hour also writes 0 to column 9.
		args.put(timeTableAttr[9], 0);

		int result = mDb.update(dbTables[1], args, "unique_id = ?",
		                        new String[] { uniqueId });
		
		return (result > 0) ? true : false;
	}
	
	public boolean updateTimetableEndDay(String uniqueId, int endDay){
		ContentValues args = new ContentValues();
		
		args.put(timeTableAttr[3], endDay);
		
		int result = mDb.update(dbTables[1], args, "unique_id = ?",
		                        new String[] { uniqueId });
		
		return (result > 0) ? true : false;
	}
	
	public boolean updateTimetableName(String uniqueId, String name, int status){
		ContentValues args = new ContentValues();
		
		args.putNull(timeTableAttr[1]);
		args.put(timeTableAttr[4], name);
		args.put(timeTableAttr[37], status);
		
		int result = mDb.update(dbTables[1], args, "unique_id = ?",
		                        new String[] { uniqueId });
		
		return (result > 0) ? true : false;
	}
	
	public boolean updateTimetableStatus(String uniqueId, int status){
		ContentValues args = new ContentValues();
		
		args.putNull(timeTableAttr[1]);
		args.put(timeTableAttr[37], status);
		
		int result = mDb.update(dbTables[1], args, "unique_id = ?", 
		                        new String[] { uniqueId });

		return (result > 0) ? true : false;
	}
	
	public Cursor readWidgetScheduleNote (String timestamp) {
		Cursor cursor = null;
		if (mDbHelper == null)
			mDbHelper = new DatabaseHelper(mCtx);
		
		if (mDb == null)
			mDb = mDbHelper.getWritableDatabase();
		try {
			// Excludes status 2. Keeps schedules that end after timestamp, plain notes sorted
			// after it, and schedules with no end. At most 20 rows are returned, or null if the
			// query throws NullPointerException.
			cursor = mDb.query(dbTables[12], null, 
					"status != 2 AND (((note_type = 1 AND cast(end_schedule_timestamp as INTEGER) > ?) OR (note_type = 0 AND cast(sort_timestamp as INTEGER) > ?)) " +
						"OR (note_type = 1 AND (end_schedule_timestamp IS NULL OR end_schedule_timestamp = '')))",
						new String[] { timestamp, timestamp }, null, null, "cast(sort_timestamp as INTEGER) ASC, cast(device_timestamp as INTEGER) ASC", "20");
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
		return cursor;
	}
	
	public boolean updateAllNoteServerTimestampToDatabase (String noteId, String serverTimestamp, int emoticonId) {
		ContentValues args = new ContentValues();

		// Both timestamps get the same server value.
		args.put("server_timestamp", serverTimestamp);
		args.put("update_timestamp", serverTimestamp);
		args.put("is_emoticon", "1");
		args.put("emoticon_id", ""+emoticonId);

		int result = mDb.update(dbTables[12], args, "unique_id = ?", new String[] { noteId });
		return (result > 0) ? true : false;
	}
	
	public boolean updateAllNoteEmoticonToDatabase (String noteId, int emoticonId) {
		ContentValues args = new ContentValues();

		args.putNull("server_timestamp");
		args.put("is_emoticon", "1");
		args.put("emoticon_id", ""+emoticonId);
		args.put("status", "3");

		// This matches on local_id, while the method above matches on unique_id.
		int result = mDb.update(dbTables[12], args, "local_id = ?", new String[] { noteId });
		return (result > 0) ? true : false;
	}
	
	public boolean updateSubjectEmoticonToDatabase (String uniqueId, String tableId, int emoticonId, String timestamp, int status) {
		ContentValues args = new ContentValues();

		// Clearing server_timestamp takes the subject out of fetchRecentSubjectData's results.
		args.putNull("server_timestamp");
		args.put("update_timestamp", timestamp);
		args.put("emoticon_id", ""+emoticonId);
		args.put("created", "2");
		args.put("status", status);

		int result = mDb.update(dbTables[0], args, "unique_id = ? AND table_id = ?", new String[] { uniqueId, tableId });
		return (result > 0) ? true : false;
	}
	
	public boolean updateSubjectColorToDatabase (String uniqueId, String tableId, int subjectColor, int status, String timestamp) {
		ContentValues args = new ContentValues();

		args.putNull("server_timestamp");
		args.put("update_timestamp", timestamp);
		args.put("color", ""+subjectColor);
		args.put("status", ""+status);

		int result = mDb.update(dbTables[0], args, "unique_id = ? AND table_id = ?", new String[] { uniqueId, tableId });
		return (result > 0) ? true : false;
	}
	
	public boolean updateTimetableIsMain(String uniqueId, int isMain){
		ContentValues args = new ContentValues();
		
		args.put("isMain", ""+isMain);

		int result = mDb.update(dbTables[1], args, "unique_id = ?", new String[] { uniqueId });
		return (result > 0) ? true : false;
	}

	/**
	 * The caller's SQL must put an integer in its first column. Returns 0 for an empty result or a
	 * caught exception, and the cursor is always closed.
	 */
	public int getNotesCount(String sql, String[] inputData) {
		int count = 0;
		
		if (mDbHelper == null)
			mDbHelper = new DatabaseHelper(mCtx);
		
		if (mDb == null)
			mDb = mDbHelper.getWritableDatabase();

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


	
	public Cursor fetchAllNoteData(String f_timestamp, int num, int flag) throws SQLException {
		// Flag 0 pages backward (older, descending), flag 2 forward (newer, ascending), and flag 1
		// returns everything. Only these three flags build a valid comparison.
		String sign = "";
		if(flag == 0) sign = "<";
		if(flag == 2) sign = ">";
		String limit = "";
		// num 0 leaves the limit empty, which means no limit.
		if(num != 0) limit = ""+num;
		Cursor mCursor = null;
		if(flag == 0){
			mCursor = mDb.query(dbTables[12], newAllNoteAttr, "cast(sort_timestamp as INTEGER) "+sign+" ?"+
					" AND status != 2", new String[] { f_timestamp }, null, null, "cast(sort_timestamp as INTEGER) DESC, cast(update_timestamp as INTEGER) DESC", limit); 
		}else if(flag == 1){
			// Flag 1 ignores f_timestamp and num.
			mCursor = mDb.query(dbTables[12], newAllNoteAttr, "status != 2", null, null, null, "cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", null);
		}else{
			mCursor = mDb.query(dbTables[12], newAllNoteAttr, "cast(sort_timestamp as INTEGER) "+sign+" ?"+
					" AND status != 2", new String[] { f_timestamp }, null, null, "cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", limit);
		}
		
		
		return mCursor;
	}
	
	public Cursor fetchAllNoteData(String f_start, String f_end, int flag) throws SQLException {
		Cursor mCursor = null;
		if(flag == 0){
			// Flag 0 covers [f_start, f_end) newest first; the last branch covers the same range
			// oldest first.
			mCursor = mDb.query(dbTables[12], newAllNoteAttr, "cast(sort_timestamp as INTEGER) < ?"+
					" AND cast(sort_timestamp as INTEGER) >= ? AND status != 2", new String[] { f_end, f_start }, null, null,
					"cast(sort_timestamp as INTEGER) DESC, cast(update_timestamp as INTEGER) DESC", null);
		}else if(flag == 2){
		// Flag 2 covers (f_start, f_end] plus open-ended schedules starting after f_start. AND
		// binds tighter than OR, so the parentheses keep status != 2 applied to both.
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
	
	public Cursor fetchAllNoteData(String uniqueId, String f_start, String f_end, int flag) throws SQLException {
		Cursor mCursor = null;
		if(flag == 0){
			// Same ranges as the three-argument overload, limited to one subject and without the
			// open-ended schedule case.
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
	
	public Cursor fetchScheduleAllNoteData() throws SQLException {
		Cursor mCursor = null;
		mCursor = mDb.query(dbTables[12], newAllNoteAttr, "status != 2 "+
				"AND note_type = 1 AND repeat_type = 0", null, null, null, "update_timestamp ASC", null);
		return mCursor;
	}
	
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
			mCursor = mDb.query(dbTables[12], newAllNoteAttr, "status != 2 AND subject_id = ?", new String[] { uniqueId }, null, null, "cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", null);
		}else{
			mCursor = mDb.query(dbTables[12], newAllNoteAttr, "cast(sort_timestamp as INTEGER) "+sign+" ?"+
					" AND status != 2 AND subject_id = ?", new String[] { f_timestamp, uniqueId }, null, null,
					"cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", limit);
		}
		return mCursor;
	}
	
	public boolean deleteRepeatNoteDatabaseWithUniqueId(String uniqueId) {
		boolean result = false;

		if (mDbHelper == null)
			mDbHelper = new DatabaseHelper(mCtx);
		
		if (mDb == null)
			mDb = mDbHelper.getWritableDatabase();
        // delete the repeated copies of the note, keeping the original
		try {
			// Both arguments bind the same id, so the row whose local_id equals its unique_id is
			// kept.
			int ret = mDb.delete(dbTables[12], "unique_id = ? AND "
									+"local_id != ?", new String[] { uniqueId, uniqueId });
			if (ret > 0) result = true;
		} catch (Exception e) {
			result = false;
		}

        return result;
	}
	
	public boolean deleteNoteDatabaseWithUniqueId(String uniqueId) {
		boolean result = false;

		if (mDbHelper == null)
			mDbHelper = new DatabaseHelper(mCtx);
		
		if (mDb == null)
			mDb = mDbHelper.getWritableDatabase();
        // delete the note whose unique id and local id both match
		try {
			// Only the row whose local_id equals its unique_id is deleted.
			int ret = mDb.delete(dbTables[12], "unique_id = ? AND "
									+"local_id = ?", new String[] { uniqueId, uniqueId });
			if (ret > 0) result = true;
		} catch (Exception e) {
			result = false;
		}

        return result;
	}
	
	public boolean updateNoteInTagToDatabaseWithUniqueIdAndStatus(String uniqueId, int status) {
		ContentValues args = new ContentValues();

		args.put("status", Integer.toString(status));

		int result = mDb.update(dbTables[11], args, "unique_id = ?", new String[] { uniqueId });
		return (result > 0) ? true : false;
	}


	public boolean updateAllNoteToDatabaseWithUniqueIdAndStatus(String uniqueId, int status) {
		ContentValues args = new ContentValues();

		args.putNull("server_timestamp");
		args.put("status", Integer.toString(status));

		int result = mDb.update(dbTables[12], args, "local_id = ?", new String[] { uniqueId });
		return (result > 0) ? true : false;
	}
	
	public boolean updateAllNoteToDatabaseWithSubjectId(String uniqueId, String id) {
		boolean result = false;
		ContentValues args = new ContentValues();

		args.putNull("server_timestamp");
		// Moves every note outside status 2 from subject uniqueId to id. A null id detaches the
		// notes, and status is reset to 0.
		if (id == null) {
			args.putNull("subject_id");
		} else {
			args.put("subject_id", id);			
		}
		args.put("status", 0);

		int ret = mDb.update(dbTables[12], args, "subject_id = ? AND status != 2", new String[] { uniqueId });
		if (ret > 0) {
			result = true ;
		} else
			result = false;

		return result;
	}
	
	

	public Cursor fetchAllNoteData(String uniqueId) throws SQLException {
		Cursor mCursor;
		mCursor = mDb.query(dbTables[12], newAllNoteAttr, "unique_id = ? AND status != 2", new String[] { uniqueId }, 
				null, null, "cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", null); 
		
		return mCursor;
	}
	
	public Cursor fetchAllNoteData(String unique_id, String sort_timestamp) throws SQLException {
		Cursor mCursor;
		mCursor = mDb.query(dbTables[12], newAllNoteAttr, "unique_id = ? AND "+
				"sort_timestamp = ?", 
				new String[] { unique_id, sort_timestamp }, null, null, null, null); 
		
		return mCursor;
	}
	
	public Cursor fetchNoteInTag(String tag_name) {
		Cursor mCursor;
		// Substring match; a % or _ inside tag_name also acts as a wildcard.
		mCursor = mDb.query(dbTables[11], noteInTagAttr, "tag_name LIKE ? AND status != 2", new String[] {"%" + tag_name + "%"}, null, 
                null, "unique_id DESC", null); 
		return mCursor;
	}
	
	public Cursor fetchHotSearch(int flag) {
		Cursor mCursor;
		if(flag == 0) {
			// Flag 0 returns every entry unordered; any other flag returns the top 10 by count.
			mCursor = mDb.query(dbTables[10], hotSearchAttr, null, null, null, 
				null, null, null);
		}
		else {
			mCursor = mDb.query(dbTables[10], hotSearchAttr, null, null, null, 
					null, "count DESC", "10");
		}
		return mCursor;
	}
	
	public Cursor fetchAlertScheduleData() {
		if (mDbHelper == null)
			mDbHelper = new DatabaseHelper(mCtx);
		
		if (mDb == null)
			mDb = mDbHelper.getWritableDatabase();
		else if (!mDb.isOpen()) {
			mDb = mDbHelper.getWritableDatabase();
		}

		// The current timestamp is evaluated once here and written into the SQL text.
		Cursor mCursor = mDb.query(dbTables[12], newAllNoteAttr, "status != 2 AND note_type = 1 AND "+
				"alert != 0 AND cast(sort_timestamp as INTEGER) > " + ClassUpUtil.getTimestamp(), null, 
				null, null, "cast(update_timestamp as INTEGER) ASC", null);

		return mCursor;
	}
	
	public Cursor fetchSameSubjectTimestampData(String table_id) {
		// table_id is compared against the unique_id column.
		Cursor c = mDb.query(dbTables[0], new String [] {"server_timestamp"}, "unique_id = ?",
				new String[] { table_id }, null, null, null, "1");
		return c;
	}
}
