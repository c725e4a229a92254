package com.evvevan.ClassUp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class classUpDbAdapter {

	/**
	 * Code reads entries by index (dbTables[0] for subject, [1] for timeTable, [2] and [3] for the
	 * note tables), so reordering this array changes those targets.
	 */
	private static final String[] dbTables =  { "subject",          // 0
												"timeTable",        // 1
		 		 	 	 	 	 	 	 		"my_note",          // 2
		 		 	 	 	 	 	 	 		"subject_note",     // 3
		 		 	 	 	 	 	 	 		"bookmark",         // 4
		 		 	 	 	 	 	 	 		"widget",           // 5
		 		 	 	 	 	 	 	 		"space",            // 6
		 		 	 	 	 	 	 	 		"space_note",       // 7
		 		 	 	 	 	 	 	 		"all_note",         // 8
		 		 	 	 	 	 	 	 		"tag",              // 9
		 		 	 	 	 	 	 	 		"hot_search",       // 10
		 		 	 	 	 	 	 	 		"note_in_tag",      // 11
		 		 	 	 	 	 	 	 		"all_note",         // 12
		 		 	 	 	 	 	 	 		"alert" };          // 13

	/**
	 * Holds one step per schema version. Each step renames, creates, copies or extends tables in
	 * the database it is given.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {


		/**
		 * Copies each timeTable_prev row into timeTable. NULL values in the newer optional columns
		 * get defaults.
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
						// Columns read without a null check go straight into Integer.parseInt. A
						// NULL or non-numeric value there throws NumberFormatException. The
						// finally block still closes the cursor, and the exception leaves the
						// upgrade.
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
						// Columns that may be NULL in the old table get a fixed default instead.
						// For example, a NULL textSize becomes 10.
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
						timeTableData.add("" + uId);
						timeTableData.add(null);
						timeTableData.add(null);
						timeTableData.add(null);
						timeTableData.add(tName);
						// Parsing and re-concatenating normalizes numeric text, e.g. "007" is
						// stored as "7".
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
							// Every entry added above is a String or null, so this cast holds.
							// Adding any other CharSequence would throw ClassCastException here.
							String str = (String) timeTableData.get(i);
							if(str == null){
								// The list is matched to timeTableAttr by position, so its 38
								// entries must stay in that column order. A null entry writes SQL
								// NULL, not the text "null".
								initialValues.putNull(timeTableAttr[i]);
							}
							else{
								initialValues.put(timeTableAttr[i], str);
							}
			            }
			            // replace deletes any existing row that conflicts on a unique key and
			            // inserts this one. If old rows share a key, only the last one read
			            // remains.
			            db.replace(dbTables[1], null, initialValues);
			        }
	        	} finally {
		            mClassUpCursor.close();
			    }
	        }
		
		}
		
		/**
		 * Copies each subject_prev row into subject, building the combined key described below.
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
						// year, semester, color, emoticon_id, created and is_notification have no
						// null fallback. A NULL in any of them aborts the copy with
						// NumberFormatException.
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
						// The new key joins table id and unique id, e.g. "3" and "abc" give
						// "3_abc". A null part becomes the text "null", as does a null uId in the
						// "" + uId entry below.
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
						subjectData.add("0");
						
						ContentValues initialValues = new ContentValues();
						for (int i = 0; i < subjectData.size(); i++){
							String str = (String) subjectData.get(i);
							if(str == null){
								// Positional match against subjectAttr, as in the time-table copy.
								// The 35 entries above must keep that column order.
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
		
		public void upgradeToVersion19(SQLiteDatabase db){
			
			// An existing my_note is renamed to my_note_prev first. This keeps its rows so they
			// can be copied into the freshly created table below.
			if(!isExistTable(2, db)){
				
				createNotExist(2, db);
				
			} else{

				db.execSQL("ALTER TABLE my_note RENAME TO my_note_prev;");
				
                createNotExist(2, db); 
                
			}
			
            // Drops and recreates until isExistColumn accepts the table. The loop ends only once
            // it does.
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
        
	        // This must equal the name given in the RENAME above, here "my_note_prev".
	        String prevDbName = dbTables[2] + "_prev";
	        
	        ok = true;
	        // Rows are copied only when every listed column name appears in the stored CREATE
	        // text. The test is a LIKE substring match, so for example "url" is also satisfied by
	        // "image_url".
	        for (int i = 0; i < prevMyNoteAttr2.length; i++){
	        	if (!field_exists("select * from sqlite_master where name = '" + prevDbName + "' and sql like '%" + prevMyNoteAttr2[i] + "%' ", db)) {
	        		ok = false;
	        		break;
	        	}
	        }
			
	        if (ok){
	        	// The image_key layout is checked first and read as variant 1. Since isUTC is
	        	// already required above, the else branch always runs when image_key is absent.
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
	        	// Same pattern for subject_note, with isEmoticon marking variant 1.
	        	if (field_exists("select * from sqlite_master where name = '" + prevDbName + "' and sql like '%isEmoticon%' ", db)) {
	        		readSubjectNotePrevDatabase(1, db);
	        	} else if (field_exists("select * from sqlite_master where name = '" + prevDbName + "' and sql like '%isUTC%' ", db)) {
	        		readSubjectNotePrevDatabase(0, db);
	        	}
	        }
	        
	        if(isExistTable(5, db)){
               dropFalseTable(5, db);
	        }

	        if(isExistTable(6, db)){
               dropFalseTable(6, db);
	        }
		
		}
		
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
		
			
			createNotExist(4, db);
			
			createNotExist(5, db);
			
			createNotExist(7, db);
			
			readSubjectPrevFromDatabase(db);
			readTimeTablePrevFromDatabase(db);
			readWidgetPrevFromDatabase(db);
			
			if(isExistTable(7, db)){
               dropFalseTable(8, db);
	        }
			
			if(isExistTable(8, db)){
               dropFalseTable(9, db);
	        }

			if(isExistTable(9, db)){
               dropFalseTable(10, db);
	        }
			
			moveNoteToAllNote(db);
			moveSubjectNoteToAllNote(db);
        	
		};

		public void upgradeToVersion21(SQLiteDatabase db){

			db.execSQL("ALTER TABLE all_note RENAME TO all_note_prev;");
            
			createNotExist(11, db);
			
			createNotExist(12, db);
			
			createNotExist(13, db);
			
			createNotExist(14, db);
			
			dropFalseTable(2, db);
			
			dropFalseTable(3, db);
			
			dropFalseTable(4, db);
			
			dropFalseTable(14, db);
        	
		};
		
		public void upgradeToVersion22(SQLiteDatabase db){
			
			Log.d("classUpDbAdapter", "here update 22 version");
			
			//subject
			db.execSQL("ALTER TABLE subject RENAME TO subject_prev;");
			db.execSQL("ALTER TABLE timeTable RENAME TO timeTable_prev;");
            
			createNotExist(15, db);
			
			createNotExist(16, db);
				
			readTimeTablePrevFromDatabaseV2(db);
			readSubjectPrevFromDatabaseV2(db);
			
			dropFalseTable(8, db);
			dropFalseTable(9, db);
        	
		};
		
		public void upgradeToVersion23(SQLiteDatabase db){
			
			Log.d("classUpDbAdapter", "here update 23 version");
			
			createNotExist(17, db);
		};
		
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
		
	}

}
