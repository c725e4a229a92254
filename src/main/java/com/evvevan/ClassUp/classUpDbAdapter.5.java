package com.evvevan.ClassUp;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * This holds the DatabaseHelper that creates the app's SQLite tables on request, one table per
 * call.
 */
public class classUpDbAdapter {

    /**
	 * Database helper class
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		// Creates the table selected by type unless it already exists
		public void createNotExist(int type, SQLiteDatabase db) {
			// Several types share a table name but use different schemas. Types 0, 8 and 15 all
			// build subject, types 1, 9 and 16 build timeTable, and types 7 and 11 build all_note.
			// Every statement uses IF NOT EXISTS, so whichever runs first fixes the columns. A
			// later call with another type for the same table changes nothing. Editing a column
			// list here only affects databases that do not have that table yet. A type outside 0
			// to 17 matches no branch and silently creates nothing.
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
                // This logs on every type 7 call, even when the table already exists and the
                // statement has no effect.
                Log.d("TAG", "here create all_note");
				// This shares the all_note name with type 11, and whichever of the two runs first
				// decides the columns.
				db.execSQL("CREATE TABLE IF NOT EXISTS all_note (local_id TEXT PRIMARY KEY, unique_id TEXT, server_timestamp TEXT, update_timestamp TEXT, device_timestamp TEXT, subject_id TEXT, space_id TEXT, university_id TEXT, user_id TEXT, name TEXT, profile_id TEXT, is_facebook INTEGER DEFAULT 0, is_use_own_profile INTEGER DEFAULT 1, is_share INTEGER DEFAULT 1, content TEXT, start_schedule_timestamp TEXT, end_schedule_timestamp TEXT, default_start_schedule_timestamp TEXT, default_end_schedule_timestamp TEXT, deprecate_timestamp TEXT, is_all_day INTEGER DEFAULT 0, repeat_type INTEGER DEFAULT 0, repeat_timestamp TEXT, image_key TEXT, pic_cnt INTEGER DEFAULT 0, web_url TEXT, web_image_url TEXT, web_title TEXT, is_reply INTEGER DEFAULT 0, reply_cnt INTEGER DEFAULT 0, subject_name TEXT, is_emoticon INTEGER DEFAULT 0, emoticon_id INTEGER DEFAULT 1, status INTEGER DEFAULT 0, note_type INTEGER DEFAULT 0, category INTEGER DEFAULT 0);");
			} else if (type == 8) {
				// Like type 0, this subject layout keys rows by an autoincrement id. It stores
				// server_id and an INTEGER table_id where type 0 has a TEXT unique_id and a TEXT
				// table_id, and it has no is_notification column. Code reading subject can only
				// rely on columns present in the layout that created the table.
				db.execSQL("CREATE TABLE IF NOT EXISTS subject (id INTEGER PRIMARY KEY autoincrement, subjectName TEXT, firstDay TEXT, firstStartTime TEXT, firstEndTime TEXT, firstClassRoom TEXT, secondDay TEXT, secondStartTime TEXT, secondEndTime TEXT, secondClassRoom TEXT, thirdDay TEXT, thirdStartTime TEXT, thirdEndTime TEXT, thirdClassRoom TEXT, fourthDay TEXT, fourthStartTime TEXT, fourthEndTime TEXT, fourthClassRoom TEXT, classProf TEXT, subjectYear INTEGER, semester INTEGER, server_id INTEGER, color INTEGER, table_id INTEGER, fifthDay TEXT, fifthStartTime TEXT, fifthEndTime TEXT, fifthClassRoom TEXT, emoticon_id INTEGER DEFAULT 0, created INTEGER DEFAULT 0);");
			} else if (type == 9) {
				// Types 1 and 16 key timeTable by a TEXT unique_id. This layout uses an
				// autoincrement id plus a server_id column instead.
				db.execSQL("CREATE TABLE IF NOT EXISTS timeTable (id INTEGER PRIMARY KEY autoincrement, tableName TEXT, startDay INTEGER, endDay INTEGER, startHour INTEGER, endHour INTEGER, startMinute INTEGER, endMinute INTEGER, type INTEGER, isLine INTEGER, color INTEGER, server_id INTEGER, lesson_period INTEGER, pause_period INTEGER, isScroll INTEGER, isZero INTEGER, lineAlpha INTEGER, viewType INTEGER, isBackground INTEGER, isMain INTEGER, subjectTextColor INTEGER, textSize INTEGER, isLunch INTEGER DEFAULT 0 NOT NULL, lunch_after INTEGER, lunch_period INTEGER, isDinner INTEGER DEFAULT 0 NOT NULL, dinner_after INTEGER, dinner_period INTEGER, isShowStartTime INTEGER DEFAULT 1, isShowEndTime INTEGER DEFAULT 1, subjectAlpha INTEGER DEFAULT 100, dtTextSize INTEGER DEFAULT 12);");
			}
             else if (type == 10) {
                // Every settings column except table_id, isShowSetting, isOpenClick and
                // isShowBorder is NOT NULL with a default. An insert that omits them gets the
                // defaults, while an explicit NULL for any of them fails. The three flags have no
                // default and stay NULL unless set.
                db.execSQL("CREATE TABLE IF NOT EXISTS widget (_id INTEGER PRIMARY KEY autoincrement, textColor23 INTEGER DEFAULT 34 NOT NULL, textColor42 INTEGER DEFAULT 34 NOT NULL, textColor43 INTEGER DEFAULT 34 NOT NULL, cubeAlpha42 INTEGER DEFAULT 0 NOT NULL, cubeSubjectColor42 INTEGER DEFAULT 34 NOT NULL, cubeDayColor42 INTEGER DEFAULT 34 NOT NULL, cubeTextSize42 INTEGER DEFAULT 1 NOT NULL, cubeStartDay42 INTEGER DEFAULT 0 NOT NULL, cubeEndDay42 INTEGER DEFAULT 4 NOT NULL, cubeAlpha43 INTEGER DEFAULT 0 NOT NULL, cubeSubjectColor43 INTEGER DEFAULT 34 NOT NULL, cubeDayColor43 INTEGER DEFAULT 34 NOT NULL, cubeTextSize43 INTEGER DEFAULT 1 NOT NULL, cubeStartDay43 INTEGER DEFAULT 0 NOT NULL, cubeEndDay43 INTEGER DEFAULT 4 NOT NULL, tableStartDay44 INTEGER DEFAULT 0 NOT NULL, tableEndDay44 INTEGER DEFAULT 4 NOT NULL, tableStartTime44 INTEGER DEFAULT 8 NOT NULL, tableEndTime44 INTEGER DEFAULT 23 NOT NULL, tableStartPeriod44 INTEGER DEFAULT 0 NOT NULL, tableEndPeriod44 INTEGER DEFAULT 0 NOT NULL, tableIsLine44 INTEGER DEFAULT 0 NOT NULL, tableBackAlpha44 INTEGER DEFAULT 0 NOT NULL, tableBoxAlpha44 INTEGER DEFAULT 0 NOT NULL, tableLineAlpha44 INTEGER DEFAULT 0 NOT NULL, tableSubjectColor44 INTEGER DEFAULT 34 NOT NULL, tableDayColor44 INTEGER DEFAULT 34 NOT NULL, tableTextSize44 INTEGER DEFAULT 1 NOT NULL, tableStartDay54 INTEGER DEFAULT 0 NOT NULL, tableEndDay54 INTEGER DEFAULT 4 NOT NULL, tableStartTime54 INTEGER DEFAULT 8 NOT NULL, tableEndTime54 INTEGER DEFAULT 23 NOT NULL, tableStartPeriod54 INTEGER DEFAULT 0 NOT NULL, tableEndPeriod54 INTEGER DEFAULT 0 NOT NULL, tableIsLine54 INTEGER DEFAULT 0 NOT NULL, tableBackAlpha54 INTEGER DEFAULT 0 NOT NULL, tableBoxAlpha54 INTEGER DEFAULT 0 NOT NULL, tableLineAlpha54 INTEGER DEFAULT 0 NOT NULL, tableSubjectColor54 INTEGER DEFAULT 34 NOT NULL, tableDayColor54 INTEGER DEFAULT 54 NOT NULL, tableTextSize54 INTEGER DEFAULT 1 NOT NULL, tableStartDay55 INTEGER DEFAULT 0 NOT NULL, tableEndDay55 INTEGER DEFAULT 4 NOT NULL, tableStartTime55 INTEGER DEFAULT 8 NOT NULL, tableEndTime55 INTEGER DEFAULT 23 NOT NULL, tableStartPeriod55 INTEGER DEFAULT 0 NOT NULL, tableEndPeriod55 INTEGER DEFAULT 0 NOT NULL, tableIsLine55 INTEGER DEFAULT 0 NOT NULL, tableBackAlpha55 INTEGER DEFAULT 0 NOT NULL, tableBoxAlpha55 INTEGER DEFAULT 0 NOT NULL, tableLineAlpha55 INTEGER DEFAULT 0 NOT NULL, tableSubjectColor55 INTEGER DEFAULT 34 NOT NULL, tableDayColor55 INTEGER DEFAULT 34 NOT NULL, tableTextSize55 INTEGER DEFAULT 1 NOT NULL, table_id TEXT, textColor24 INTEGER DEFAULT 34 NOT NULL,tableStartDay45 INTEGER DEFAULT 0 NOT NULL, tableEndDay45 INTEGER DEFAULT 4 NOT NULL, tableStartTime45 INTEGER DEFAULT 8 NOT NULL, tableEndTime45 INTEGER DEFAULT 23 NOT NULL, tableStartPeriod45 INTEGER DEFAULT 0 NOT NULL, tableEndPeriod45 INTEGER DEFAULT 0 NOT NULL, tableIsLine45 INTEGER DEFAULT 0 NOT NULL, tableBackAlpha45 INTEGER DEFAULT 0 NOT NULL, tableBoxAlpha45 INTEGER DEFAULT 0 NOT NULL, tableLineAlpha45 INTEGER DEFAULT 0 NOT NULL, tableSubjectColor45 INTEGER DEFAULT 34 NOT NULL, tableDayColor45 INTEGER DEFAULT 34 NOT NULL, tableTextSize45 INTEGER DEFAULT 1 NOT NULL, isShowSetting INTEGER, isOpenClick INTEGER, isShowBorder INTEGER,textSize23 INTEGER DEFAULT 2 NOT NULL, textSize24 INTEGER DEFAULT 3 NOT NULL, textSize43 INTEGER DEFAULT 2 NOT NULL, textSize44 INTEGER DEFAULT 3 NOT NULL);");
            }
            else if (type == 11) {
             // This differs from the type 7 all_note. It drops space_id, university_id, is_share,
             // is_reply, reply_cnt and subject_name, and adds sort_timestamp and alert.
             db.execSQL("CREATE TABLE IF NOT EXISTS all_note (local_id TEXT PRIMARY KEY, unique_id TEXT, server_timestamp TEXT, update_timestamp TEXT, device_timestamp TEXT, subject_id TEXT, user_id TEXT, name TEXT, profile_id TEXT, is_facebook INTEGER DEFAULT 0, is_use_own_profile INTEGER DEFAULT 1, content TEXT, start_schedule_timestamp TEXT, end_schedule_timestamp TEXT, default_start_schedule_timestamp TEXT, default_end_schedule_timestamp TEXT, deprecate_timestamp TEXT, is_all_day INTEGER DEFAULT 0, repeat_type INTEGER DEFAULT 0, repeat_timestamp TEXT, image_key TEXT, pic_cnt INTEGER DEFAULT 0, web_url TEXT, web_image_url TEXT, web_title TEXT, is_emoticon INTEGER DEFAULT 0, emoticon_id INTEGER DEFAULT 1, status INTEGER DEFAULT 0, note_type INTEGER DEFAULT 0, category INTEGER DEFAULT 0, sort_timestamp TEXT, alert INTEGER DEFAULT 0);");
            }
            else if (type == 12) {
             // Rows are keyed by name, so each tag occurs once. A plain insert of an existing name
             // conflicts, and a repeat has to be recorded by updating count on the existing row.
             db.execSQL("CREATE TABLE IF NOT EXISTS tag (name TEXT PRIMARY KEY, count INTEGER DEFAULT 0, timestamp TEXT);");
            }
            else if (type == 13) {
             // This has the same shape as tag, with the same one-row-per-name rule.
             db.execSQL("CREATE TABLE IF NOT EXISTS hot_search (name TEXT PRIMARY KEY, count INTEGER DEFAULT 0, timestamp TEXT);");
            }
            else if (type == 14) {
             // unique_id is the primary key, so each unique_id maps to at most one tag_name. A
             // plain insert of a second row with the same unique_id is rejected and does not add
             // another tag.
             db.execSQL("CREATE TABLE IF NOT EXISTS note_in_tag (unique_id TEXT PRIMARY KEY, tag_name TEXT, status INTEGER DEFAULT 0);");
            }
            else if (type == 15) {
             // This subject layout swaps the autoincrement id for a TEXT local_id key, which
             // SQLite does not assign on insert. It adds the three timestamps and status, and
             // lists the fifth-day columns before classProf. Inserts should name their columns
             // rather than rely on position.
             db.execSQL("CREATE TABLE IF NOT EXISTS subject (local_id TEXT PRIMARY KEY, server_timestamp TEXT, update_timestamp TEXT, device_timestamp TEXT, subjectName TEXT, firstDay TEXT, firstStartTime TEXT, firstEndTime TEXT, firstClassRoom TEXT, secondDay TEXT, secondStartTime TEXT, secondEndTime TEXT, secondClassRoom TEXT, thirdDay TEXT, thirdStartTime TEXT, thirdEndTime TEXT, thirdClassRoom TEXT, fourthDay TEXT, fourthStartTime TEXT, fourthEndTime TEXT, fourthClassRoom TEXT, fifthDay TEXT, fifthStartTime TEXT, fifthEndTime TEXT, fifthClassRoom TEXT, classProf TEXT, subjectYear INTEGER, semester INTEGER, color INTEGER, unique_id TEXT, table_id TEXT, emoticon_id INTEGER DEFAULT 0, created INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 1, status INTEGER DEFAULT 0);");
            }
            else if (type == 16) {
             // This extends the type 1 timeTable layout with the three timestamps, the background_
             // columns and status. isScroll now comes before lesson_period, so positional inserts
             // written for type 1 would put values in the wrong columns.
             db.execSQL("CREATE TABLE IF NOT EXISTS timeTable (unique_id TEXT PRIMARY KEY, server_timestamp TEXT, update_timestamp TEXT, device_timestamp TEXT, tableName TEXT, startDay INTEGER, endDay INTEGER, startHour INTEGER, endHour INTEGER, startMinute INTEGER, endMinute INTEGER, type INTEGER, isLine INTEGER, color INTEGER, isScroll INTEGER, lesson_period INTEGER, pause_period INTEGER, isZero INTEGER, lineAlpha INTEGER, viewType INTEGER, isBackground INTEGER, isMain INTEGER, subjectTextColor INTEGER, textSize INTEGER, isLunch INTEGER DEFAULT 0 NOT NULL, lunch_after INTEGER, lunch_period INTEGER, isDinner INTEGER DEFAULT 0 NOT NULL, dinner_after INTEGER, dinner_period INTEGER, isShowStartTime INTEGER DEFAULT 1, isShowEndTime INTEGER DEFAULT 1, subjectAlpha INTEGER DEFAULT 100, dtTextSize INTEGER DEFAULT 12, background_timestamp TEXT, background_type INTEGER DEFAULT 1, background_number INTEGER DEFAULT 0, status INTEGER DEFAULT 0);");
            }
            else if (type == 17) {
             // unique_id is the key, so each id holds at most one alert. type is 0 when an insert
             // leaves it out.
             db.execSQL("CREATE TABLE IF NOT EXISTS alert (unique_id TEXT PRIMARY KEY, content TEXT, alertTime TEXT, hash TEXT, type INTEGER DEFAULT 0);");
            }
		}
	}

}
