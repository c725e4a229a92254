package com.evvevan.ClassUp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class classUpDbAdapter {
	/**
	 * Positions matter: the note migration below writes to dbTables[2], which is "my_note".
	 */
	private static final String[] dbTables = {"subject", "timeTable", "my_note", "subject_note", "bookmark", "widget", "space", "space_note", "all_note", "tag", "hot_search", "note_in_tag", "all_note", "alert"};

	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Returns false at the first listed column whose name is missing from the table's stored
		 * CREATE statement; type 0 and any type above 4 otherwise fall through to true.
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
					// LIKE '%name%' matches any text containing the name, so a name that appears
					// inside another column name also counts as present.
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
		 * True only when the query yields at least one row; the cursor is closed before returning
		 * either way.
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
		 * Type codes 0 to 4 name the same tables as in isExistColumn; codes above 18 do nothing,
		 * and IF EXISTS makes a missing table a no-op.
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
			Cursor mClassUpCursor;

			ClassUpApplication singleton = ClassUpApplication.getInstance();
			
			String[] prevMyNoteAttr2 = {"_id", "content", "schedule", "url", "image_url", "selected_time", "timestamp", "selected_friends", "share_user", "is_share", "user_id", "created", "deleted", "device_timestamp", "pic_cnt", "unique_id", "schedule_timestamp", "emoticon_id", "isUTC"};
			// 0     , 1       , 2       , 3    , 4        , 5                , 6        , 7                , 8          , 9        , 10       , 11        , 12       , 13                , 14      , 15         , 16                  , 17          , 18
			
			String[] prevMyNoteAttr = {"_id", "content", "schedule", "url", "image_url", "selected_time", "timestamp", "selected_friends", "share_user", "is_share", "user_id", "created", "deleted", "device_timestamp", "pic_cnt", "unique_id", "schedule_timestamp", "emoticon_id", "isUTC", "image_key", "isEmoticon"};
			// 0     , 1       , 2       , 3    , 4        , 5                , 6        , 7                , 8          , 9        , 10       , 11        , 12       , 13                , 14      , 15         , 16                  , 17          , 18    , 19         , 20

			
			if (type == 0) {
				// The CAST makes the order numeric, so a text timestamp "9" sorts below "10"
				// instead of after it.
				mClassUpCursor = db.query("my_note_prev", prevMyNoteAttr2, null, null, null, null, "CAST(timestamp AS INTEGER) DESC", null);
			}
			else {
				mClassUpCursor = db.query("my_note_prev", prevMyNoteAttr, null, null, null, null, "CAST(timestamp AS INTEGER) DESC", null);
			}
			
			// The finally block closes the cursor even when a Long or Integer parse below throws
			// out of the loop.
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
					
					// A failing read leaves that column and every later one in this block at 0.
					try {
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
					
					
					// Rows without a positive user_id are skipped and never migrated.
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
						
						if (device_timestamp == null || device_timestamp.length() == 0) device_timestamp = timestamp;
						
						// For example, user 42 with device timestamp "1400000000000" gives the key
						// "42_1400000000000".
						if (unique_id == null || unique_id.length() == 0) unique_id = user_id+"_"+device_timestamp;
						
						
						if (schedule != null && schedule.length() != 0) { //일정이 있는경우
							note_type = 1;
							
							if (schedule_timestamp != null && schedule_timestamp.length() != 0) {
								
								long end = Long.parseLong(schedule_timestamp);
								
								// A negative schedule timestamp turns the row into a plain note
								// with no times.
								if (end < 0) {
									note_type = 0;
								}
								else {
									end_schedule_timestamp = schedule_timestamp;
									
									if (pic_cnt == 0) image_key = null;
									
									// An end time ending in "999" marks an all-day entry.
									if (schedule_timestamp.substring(schedule_timestamp.length()-3).equals("999")) { //일정이 있는 종일인경우
										is_all_day = 1;
										// The start is one day before the end, plus 1 ms:
										// 1400086399999 - 86400000 + 1 = 1400000000000.
										long start = Long.parseLong(schedule_timestamp) - 1000*60*60*24 + 1;
										
										start_schedule_timestamp = Long.toString(start);
									}
									else  { //일정이 있는 종일 아닌경우
										// The schedule text is expected as "<four tokens> HH:MM ~
										// HH:MM"; the fifth space-separated token before " ~ " is
										// the start time.
										String[] sche_arr = schedule.split(" ~ ");
										
										if (sche_arr.length == 2) {
											String end_time = sche_arr[1];
											String[] end_arr = end_time.split(":");
											int end_minutes = Integer.parseInt(end_arr[0])*60 + Integer.parseInt(end_arr[1]);
											
											String start_time = sche_arr[0].split(" ")[4];
											String[] start_arr = start_time.split(":");
											
											int start_minutes = Integer.parseInt(start_arr[0])*60 + Integer.parseInt(start_arr[1]);
											
											// For example, "09:30 ~ 11:00" gives 660 - 570 = 90
											// minutes, so the start is 5,400,000 ms before the
											// end.
											int delta_minutes = end_minutes - start_minutes;
															
											start_schedule_timestamp = Long.toString(Long.parseLong(schedule_timestamp) - delta_minutes*60*1000);
										}
										else {
											// Without a " ~ " range the entry gets a zero-length
											// span.
											start_schedule_timestamp = schedule_timestamp;
										}
									}
									
	
									
								}
								
								// A note with pictures but no stored key falls back to unique_id
								// as its image key.
								if (pic_cnt == 0) image_key = null;
								else if (image_key == null || image_key.length() == 0) image_key = unique_id;
								
								
							}
							else { //일정이 없는경우
								note_type = 0;
							}
						}
						else { //일정이없는경우
							// A note with a URL becomes a link note: its text moves into web_title
							// and content is left empty.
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
						
						// Friend selection is kept only for shared notes.
						if (is_share == 0) selected_friends = null;
						
						int is_facebook = 0;
						
						String update_timestamp = device_timestamp;
						
						if (singleton.isFacebook) 
							is_facebook = 1;
						
						// The i-th value is stored under myNoteAttr[i], so the order of these 36
						// adds is the column order; moving one shifts every later column.
						ArrayList<CharSequence> noteLists = new ArrayList<CharSequence>();
						
						noteLists.add(unique_id);
						noteLists.add(timestamp);
						noteLists.add(device_timestamp);
						noteLists.add(update_timestamp);
						// Migrated notes are attached to no subject.
						noteLists.add(null);
						noteLists.add(user_id+"");
						noteLists.add(singleton.name);
						noteLists.add(singleton.profile_id);
						noteLists.add(is_facebook+"");
						noteLists.add(singleton.isUseOwnProfile+"");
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
						// The default start and end times start out equal to the computed ones.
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
							// The cast holds because only Strings and nulls are added to the list.
							String value = (String) noteLists.get(i);
							
							if (value == null) initialValues.putNull(myNoteAttr[i]);
							else {
								initialValues.put(myNoteAttr[i], value);
							}
						}
						
						// replace inserts the row or, on a unique-constraint conflict, overwrites
						// the existing one instead of failing.
						db.replace(dbTables[2], null, initialValues);
					}
					
				}
			}
			finally {
				mClassUpCursor.close();
			}
		}
		
		
		
	}
}
