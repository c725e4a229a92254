package com.evvevan.ClassUp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class classUpDbAdapter {

	/**
	 * Code refers to tables by index: 2 is my_note, 3 is subject_note, 5 is widget, 8 is all_note.
	 * "all_note" also appears at index 12; the copies write to index 8.
	 */
	private static final String[] dbTables = {
		"subject", "timeTable", "my_note", "subject_note", "bookmark", "widget",
		"space", "space_note", "all_note", "tag", "hot_search", "note_in_tag",
		"all_note", "alert" };

	/**
	 * Database helper class
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		/************************************************************
		 * MOVE FUNCTION
		 ************************************************************/
		/**
		 * My note를 all note로 옮긴다.
		 * @param db 옮길 database
		 */
		public void moveNoteToAllNote(SQLiteDatabase db) {
			// Despite its name, this holds the source table, my_note, which the rows are read
			// from.
			String newTableName = dbTables[2];

			// my note from the old table
			Cursor mClassUpCursor = db.query(newTableName, myNoteAttr, null, null,
					null, null, "CAST(update_timestamp AS INTEGER) DESC",
					null);

			// convert it to all note
			if (mClassUpCursor != null) {
				try {
					// Rows come newest first by numeric timestamp, so "10" sorts above "9"; a
					// plain text sort would put "9" first.
					while (mClassUpCursor.moveToNext()) {
						ArrayList<CharSequence> allNoteLists = new ArrayList<CharSequence>();

						// Column 0 fills the first two all_note slots with the same value.
						allNoteLists.add(mClassUpCursor.getString(0));
						allNoteLists.add(mClassUpCursor.getString(0));
						allNoteLists.add(mClassUpCursor.getString(1));
						allNoteLists.add(mClassUpCursor.getString(3));
						allNoteLists.add(mClassUpCursor.getString(2));
						// This source has no value for slots 5 to 7, so they are stored as NULL;
						// subject notes fill slot 5 from their column 4.
						allNoteLists.add(null);
						allNoteLists.add(null);
						allNoteLists.add(null);
						allNoteLists.add(mClassUpCursor.getString(5));
						allNoteLists.add(mClassUpCursor.getString(6));
						allNoteLists.add(mClassUpCursor.getString(7));
						allNoteLists.add(mClassUpCursor.getString(8));
						allNoteLists.add(mClassUpCursor.getString(9));
						allNoteLists.add(mClassUpCursor.getString(10));
						// Columns 11 to 17 of my_note are skipped; the read jumps from 10 to 18.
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
						// Every migrated note gets the same fixed values in these three slots and
						// in the last one ("1").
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
						// Each list position i is written to column allNoteAttr[i], so the add
						// order above must match allNoteAttr exactly; a list longer than
						// allNoteAttr throws ArrayIndexOutOfBoundsException.
						for (int i = 0; i < allNoteLists.size(); i++) {
							// The cast is safe only while every entry is a String or null, which
							// getString and the literals above guarantee.
							String strValue = (String) allNoteLists.get(i);
							if (strValue == null) {
								// NULL is stored explicitly, so the column ends up NULL rather
								// than falling back to a column default.
								initialValues.putNull(allNoteAttr[i]);
							} else {
								initialValues.put(allNoteAttr[i], strValue);
							}
						}
						// replace() is SQLite INSERT OR REPLACE: a row that clashes on a unique or
						// primary key overwrites the existing one, so when two source rows clash,
						// the older one, processed later, wins.
						db.replace(dbTables[8], null, initialValues);
					}
				} finally {
					// Closing in finally releases the cursor even when a getString or replace call
					// throws partway through.
					mClassUpCursor.close();
				}
			}
		}

		/**
		 * Copies every subject note into all_note, using the same 36-slot layout as my notes.
		 */
		public void moveSubjectNoteToAllNote(SQLiteDatabase db) {
			// Source table is subject_note; the rows are copied into all_note and the source is
			// left unchanged.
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
						// Columns 3 and 2 are swapped here, just as in moveNoteToAllNote.
						allNoteLists.add(mClassUpCursor.getString(2));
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
						// Columns 25 to 28 fill the same slots that my_note fills from columns 32
						// to 35.
						allNoteLists.add(mClassUpCursor.getString(25));
						allNoteLists.add(mClassUpCursor.getString(26));
						allNoteLists.add(mClassUpCursor.getString(27));
						allNoteLists.add(mClassUpCursor.getString(28));
						allNoteLists.add("1");

						// Insert into new table
						ContentValues initialValues = new ContentValues();
						// Same positional mapping as in moveNoteToAllNote: 36 entries go to
						// allNoteAttr[0..35], so adding or moving one add() shifts every later
						// column.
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

						// Columns 3, 9, 23, 36, 49 and 64 are never read; each alpha at those
						// positions is forced to 70 instead.
						int cubeAlpha42 = 70;
						int cubeSubjectColor42 = Integer.parseInt(mClassUpCursor.getString(4));
						if (cubeSubjectColor42 == 34)
							cubeSubjectColor42 = 35;

						int cubeDayColor42 = Integer.parseInt(mClassUpCursor.getString(5));
						if (cubeDayColor42 == 34)
							cubeDayColor42 = 35;

						// Text sizes are remapped from 1 to 2 only for the four table layouts;
						// cube text sizes pass through unchanged.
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

						// Example: a stored size of 1 is written as 2; 0 or 3 are written
						// unchanged.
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

						// serverId is only parsed and re-stringified here, so a non-numeric id
						// aborts the row instead of being copied.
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
						// These four text sizes are copied unchanged, unlike the table text sizes.
						int textSize23 = Integer.parseInt(mClassUpCursor.getString(72));
						int textSize24 = Integer.parseInt(mClassUpCursor.getString(73));
						int textSize43 = Integer.parseInt(mClassUpCursor.getString(74));
						int textSize44 = Integer.parseInt(mClassUpCursor.getString(75));

						// textColor24 comes from column 55 but is passed after serverId, not
						// second, because the argument order follows the written row rather than
						// the order of the read columns.
						ArrayList<CharSequence> widgetToWrite = ClassUpUtil
								.makeWidgetData(textColor23 + "",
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
						// makeWidgetData's result is written by position into widgetAttr, so its
						// argument order, not the cursor's column order, decides which column gets
						// which value.
						for (int i = 0; i < widgetToWrite.size(); i++) {
							String strValue = (String) widgetToWrite.get(i);
							if (strValue == null) {
								initialValues.putNull(widgetAttr[i]);
							} else {
								initialValues.put(widgetAttr[i], strValue);
							}
						}
						// Each widget_prev row goes through replace(), so a widget row that
						// clashes on a key is overwritten rather than duplicated.
						db.replace(dbTables[5], null, initialValues);
					}
				} finally {
					mClassUpCursor.close();
				}
			}
		}

	}
}
