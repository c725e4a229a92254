package com.evvevan.ClassUp;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class classUpDbAdapter {

	private static class DatabaseHelper extends SQLiteOpenHelper {

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d("ClassUpDbAdapter", "oldVersion : " + oldVersion
					+ ", newVersion : " + newVersion);
			try {
				// The checks below run in order and add up: a database several versions behind
				// runs every later block that matches its oldVersion. A version-2 database gets
				// the whole widget table here, with textColor24, the 45 columns and the
				// isShow/isOpen flags, so the later widget block starts at version 3.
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
					// SQLite will not add a NOT NULL column without a non-null DEFAULT, so every
					// NOT NULL column added here carries one.
					db.execSQL("ALTER TABLE timeTable ADD subjectTextColor INTEGER DEFAULT 34 NOT NULL;");
				}
				if (oldVersion < 5) {
					db.execSQL("ALTER TABLE subject ADD fifthDay TEXT;");
					db.execSQL("ALTER TABLE subject ADD fifthStartTime TEXT;");
					db.execSQL("ALTER TABLE subject ADD fifthEndTime TEXT;");
					db.execSQL("ALTER TABLE subject ADD fifthClassRoom TEXT;");
				}
				// Version 2 is left out because its widget table was just created with these
				// columns, and adding one twice throws SQLiteException. Only versions 4 and 5 get
				// textColor24 here.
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
				// The block above stops below 8, so version 8 adds the lunch and dinner columns on
				// its own.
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
					db.execSQL("DROP TABLE IF EXISTS my_note;");
					db.execSQL("DROP TABLE IF EXISTS subject_note;");
					db.execSQL("DROP TABLE IF EXISTS bookmark;");
					createNotExist(2, db);
					createNotExist(3, db);
					createNotExist(4, db);
				}

				if (oldVersion < 12) {
					db.execSQL("ALTER TABLE timeTable ADD isShowStartTime INTEGER DEFAULT 1;");
				}

				if (oldVersion > 10 && oldVersion < 13) {
					db.execSQL("ALTER TABLE my_note ADD device_timestamp TEXT;");
					db.execSQL("ALTER TABLE subject_note ADD device_timestamp TEXT;");
				}

				// 버전 14
				if (oldVersion > 10 && oldVersion < 14) {
					db.execSQL("ALTER TABLE my_note ADD pic_cnt INTEGER DEFAULT 0;");
					db.execSQL("ALTER TABLE subject_note ADD pic_cnt INTEGER DEFAULT 0;");

					db.execSQL("ALTER TABLE my_note ADD unique_id TEXT;");
					db.execSQL("ALTER TABLE subject_note ADD unique_id TEXT;");

					db.execSQL("ALTER TABLE my_note ADD schedule_timestamp TEXT;");
					db.execSQL("ALTER TABLE subject_note ADD schedule_timestamp TEXT;");
				}

				// 버전 15
				if (oldVersion >= 11 && oldVersion < 15) {
					db.execSQL("ALTER TABLE my_note ADD emoticon_id INTEGER DEFAULT 0;");
					db.execSQL("ALTER TABLE subject_note ADD emoticon_id INTEGER DEFAULT 0;");

					db.execSQL("ALTER TABLE my_note ADD isUTC INTEGER DEFAULT 0;");
					db.execSQL("ALTER TABLE subject_note ADD isUTC INTEGER DEFAULT 0;");
				}

				if (oldVersion < 15) {
					db.execSQL("ALTER TABLE timeTable ADD isShowEndTime INTEGER DEFAULT 1;");
					db.execSQL("ALTER TABLE subject ADD emoticon_id INTEGER DEFAULT 0;");
					db.execSQL("ALTER TABLE subject ADD created INTEGER DEFAULT 0;");
				}

				if (oldVersion < 16) {
					db.execSQL("ALTER TABLE timeTable ADD subjectAlpha INTEGER DEFAULT 100;");
					db.execSQL("ALTER TABLE timeTable ADD dtTextSize INTEGER DEFAULT 12;");
				}

				if (oldVersion > 10 && oldVersion < 17) {
					// This looks for the name in the table's stored CREATE statement, which SQLite
					// updates on ADD COLUMN. LIKE matches any substring and ignores ASCII case.
					// The guard stops a duplicate ADD on my_note from throwing. subject_note has
					// no guard.
					if (!field_exists("select * from sqlite_master where name = 'my_note' and sql like '%image_key%' ", db))
						db.execSQL("ALTER TABLE my_note ADD image_key TEXT;");

					if (!field_exists("select * from sqlite_master where name = 'my_note' and sql like '%isEmoticon%' ", db))
						db.execSQL("ALTER TABLE my_note ADD isEmoticon INTEGER DEFAULT 0;");

					db.execSQL("ALTER TABLE subject_note ADD isEmoticon INTEGER DEFAULT 0;");
					db.execSQL("ALTER TABLE subject_note ADD image_key TEXT;");
				}


				// 버전 18
				if (oldVersion < 18) {
					db.execSQL("ALTER TABLE widget ADD textSize23 INTEGER DEFAULT 2 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD textSize24 INTEGER DEFAULT 3 NOT NULL;");

					db.execSQL("ALTER TABLE widget ADD textSize43 INTEGER DEFAULT 2 NOT NULL;");
					db.execSQL("ALTER TABLE widget ADD textSize44 INTEGER DEFAULT 3 NOT NULL;");
				}

				// Version 19
				if (oldVersion > 10 && oldVersion < 19) {
					upgradeToVersion19(db);
				}

				// Version 20
				if (oldVersion < 20) {
					upgradeToVersion20(db);
				}

			// Version 21
				if (oldVersion < 21) {
					upgradeToVersion21(db);
				}

			// Version 22
				if (oldVersion < 22) {
					upgradeToVersion22(db);
				}

			// Version 23
				if (oldVersion < 23) {
					upgradeToVersion23(db);
				}

			// Version 24
				if (oldVersion < 24) {
					upgradeToVersion24(db);
				}



			} catch (SQLiteException ex) {
				// Any failed step lands here and rebuilds the database, so changing one ALTER can
				// cause a full wipe. The exception is swallowed, so SQLiteOpenHelper still records
				// newVersion, and the rebuild must leave a complete schema.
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

				// Tables are dropped before the rebuild, so its creates start from nothing.
				bootstrapDB(db);
				// Local data was rebuilt, so a resync flag is stored for later.
				resyncStart();
				Log.d("TAG", "here in SQLiteException");
				ex.printStackTrace();
			}

			catch (Exception e) {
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
		 * Stores 5 under "SyncAppFailType" through the application's shared editor and commits it.
		 */
		public void resyncStart() {
			ClassUpApplication mClassupApp = ClassUpApplication.getInstance();
			mClassupApp.edit.putInt("SyncAppFailType", 5);
			mClassupApp.edit.commit();
		}

		/**
		 * Returns true when p_query yields at least one row. The caller supplies the full query.
		 */
		public boolean field_exists(String p_query, SQLiteDatabase db) {
			Cursor mCursor = db.rawQuery(p_query, null);

			// The cursor is closed on both paths before returning.
			if (mCursor != null && mCursor.moveToFirst()) {
				mCursor.close();
				return true; // field가 존재합니다.
			} else {
				mCursor.close();
				return false; // 존재하지 않습니다.
			}
		}

		/**
		 * type indexes table_names, 0 to 9; any other value throws ArrayIndexOutOfBoundsException.
		 * Example: type 2 checks "my_note".
		 */
		public boolean isExistTable(int type, SQLiteDatabase db) {
			String[] table_names = new String[] { "subject", "timeTable",
					"my_note", "subject_note", "bookmark", "my_note_prev",
					"subject_note_prev", "subject_prev", "timeTable_prev",
					"widget_prev" };
			// The table name comes only from the fixed array above and is quoted straight into the
			// SQL. Indexes share their table's tbl_name in sqlite_master, and DISTINCT keeps the
			// count at 0 or 1.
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
			// A null cursor or zero rows both count as the table being absent.
			return false;

		}
	}

}
