/*
 * Loads rows through the classUpDbAdapter singleton into collections held by ClassUpApplication,
 * copies the main timetable and widget settings into preferences, and wipes adapter tables. Each
 * reader takes columns by fixed index, so its positions must match the adapter's query for that
 * selector. Loading timetables picks or promotes a main table, then loads that table's widget
 * configuration. Loading notes fills a window of about 60 rows around a timestamp and groups the
 * notes by key into linked lists. It then fetches the complete day at the edge of that window
 * through readNoteOneDay. Subject-name prefixes on notes come from allSubjects as it stands when
 * the note is read.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.listeners.LabelCount;
import app.listeners.MainTableConfig;
import app.listeners.Note;
import app.listeners.SearchEntry;
import app.listeners.TagCount;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * Holds no fields and only static methods. Results land on the ClassUpApplication singleton, so
 * callers read the filled lists and maps from there after a call returns. The exceptions are the
 * methods that return a note, a count, an IndexPath, a flag or an alarm list.
 */
public class ClassUpDbUtil {
    /**
     * Rebuilds myTimeTables from the selector 1 rows and records the flagged main table in the
     * singleton and under main_ preference keys. It then either loads widget settings for that
     * table, or marks another table as main and calls itself again. Integer columns go through
     * Integer.parseInt. Those guarded by a null check fall back to a default. The rest throw
     * NumberFormatException on a null or non-numeric value, which ends the read once the finally
     * block has run.
     */
    public static void readTimeTableFromDatabase(Context context) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        // Cleared first so a re-read, including the recursive calls below, starts from an empty
        // list instead of appending duplicates. mainTable is not reset here, so a value left by an
        // earlier call still counts in the main check after the loop.
        singleton.myTimeTables.clear();
        // A null cursor skips the loop and the whole main-table step, leaving myTimeTables empty
        // and mainTable as it was.
        Cursor mClassUpCursor = dbAdapter.fetchAllDatas(1);
        if (mClassUpCursor != null) {
            try {
                while (mClassUpCursor.moveToNext()) {
                    String uId = mClassUpCursor.getString(0);
                    String server_timestamp = mClassUpCursor.getString(1);
                    String update_timestamp = mClassUpCursor.getString(2);
                    String device_timestamp = mClassUpCursor.getString(3);
                    String tName = mClassUpCursor.getString(4);
                    // Columns 0 to 4 stay strings; from column 5 the values are stored as text and
                    // parsed to int, so each must hold a decimal integer.
                    int sDay = Integer.parseInt(mClassUpCursor.getString(5));
                    int eDay = Integer.parseInt(mClassUpCursor.getString(6));
                    int sHour = Integer.parseInt(mClassUpCursor.getString(7));
                    int eHour = Integer.parseInt(mClassUpCursor.getString(8));
                    int sMinute = Integer.parseInt(mClassUpCursor.getString(9));
                    int eMinute = Integer.parseInt(mClassUpCursor.getString(10));
                    int tType = Integer.parseInt(mClassUpCursor.getString(11));
                    int isL = Integer.parseInt(mClassUpCursor.getString(12));
                    int c = Integer.parseInt(mClassUpCursor.getString(13));
                    int isS = Integer.parseInt(mClassUpCursor.getString(14));
                    int lp = Integer.parseInt(mClassUpCursor.getString(15));
                    int pp = Integer.parseInt(mClassUpCursor.getString(16));
                    int isZ = Integer.parseInt(mClassUpCursor.getString(17));
                    int lAlpha = Integer.parseInt(mClassUpCursor.getString(18));
                    int vT = Integer.parseInt(mClassUpCursor.getString(19));
                    int isB = Integer.parseInt(mClassUpCursor.getString(20));
                    int isM = Integer.parseInt(mClassUpCursor.getString(21));
                    int stColor = Integer.parseInt(mClassUpCursor.getString(22));
                    // Nullable columns take a fixed default. A null text size becomes 10, so a row
                    // with nothing in column 23 still builds a TimeTable. An empty string is not
                    // null and still reaches parseInt, which throws.
                    int tSize = (mClassUpCursor.getString(23) != null) ? Integer.parseInt(mClassUpCursor.getString(23)) : 10;
                    int isLun = Integer.parseInt(mClassUpCursor.getString(24));
                    // Lunch and dinner use the same pattern: 4 and 60 for the lunch pair, 8 and 10
                    // for the dinner pair, used only when the column is null. isLun and isD have
                    // no default and must be present.
                    int lunchA = (mClassUpCursor.getString(25) != null) ? Integer.parseInt(mClassUpCursor.getString(25)) : 4;
                    int lunchP = (mClassUpCursor.getString(26) != null) ? Integer.parseInt(mClassUpCursor.getString(26)) : 60;
                    int isD = Integer.parseInt(mClassUpCursor.getString(27));
                    int dinnerA = (mClassUpCursor.getString(28) != null) ? Integer.parseInt(mClassUpCursor.getString(28)) : 8;
                    int dinnerP = (mClassUpCursor.getString(29) != null) ? Integer.parseInt(mClassUpCursor.getString(29)) : 10;
                    // Both show-time flags default to 1 when their column is null.
                    int isSST = (mClassUpCursor.getString(30) != null) ? Integer.parseInt(mClassUpCursor.getString(30)) : 1;
                    int isSET = (mClassUpCursor.getString(31) != null) ? Integer.parseInt(mClassUpCursor.getString(31)) : 1;
                    // subjectAlpha defaults to 100 and dtTextSize, on the next line, to 12. Both
                    // values are also set on the object again after construction.
                    int subjectAlpha = (mClassUpCursor.getString(32) != null) ? Integer.parseInt(mClassUpCursor.getString(32)) : 100;
                    int dtTextSize = (mClassUpCursor.getString(33) != null) ? Integer.parseInt(mClassUpCursor.getString(33)) : 12;
                    // background_timestamp stays a string and may be null; it is passed through to
                    // the TimeTable and to main_background_timestamp unchanged.
                    String background_timestamp = mClassUpCursor.getString(34);
                    // Unlike the unprocessed-timetable reader, columns 35 and 36 have no null
                    // default here, so a null background type or number throws.
                    int background_type = Integer.parseInt(mClassUpCursor.getString(35));
                    int background_number = Integer.parseInt(mClassUpCursor.getString(36));
                    int status = Integer.parseInt(mClassUpCursor.getString(37));
                    TimeTable tt = new TimeTable(uId, server_timestamp, update_timestamp, device_timestamp, tName, sDay, eDay, sHour, eHour, sMinute, eMinute, tType, isL, c, isS, lp, pp, isZ, lAlpha, vT, isB, isM, stColor, tSize, isLun, lunchA, lunchP, isD, dinnerA, dinnerP, isSST, isSET, subjectAlpha, dtTextSize, background_timestamp, background_type, background_number, status);
                    // Assigned directly after the constructor as well, so the object's fields
                    // carry these row values, or the defaults, before they are copied to
                    // main_subjectAlpha and main_dtTextSize below.
                    tt.subjectAlpha = subjectAlpha;
                    tt.dtTextSize = dtTextSize;
                    Log.d("ClassUpDbUtil", "unique_id : " + uId + ", name : " + tName + " isMain : " + isM);
                    // A value of 1 in column 21 marks the main table. Each matching row overwrites
                    // mainTable and the main_ preferences, so if two rows carry 1, the one fetched
                    // last wins.
                    if (isM == 1) {
                        singleton.mainTable = tt;
                        // Each field of the main table is copied under a key with the main_
                        // prefix, so its settings can be read from preferences without a database
                        // query. A new TimeTable field needs its own line here to be copied as
                        // well.
                        singleton.prefsEditor.putString("main_server_timestamp", tt.server_timestamp);
                        singleton.prefsEditor.putString("main_update_timestamp", tt.update_timestamp);
                        singleton.prefsEditor.putString("main_device_timestamp", tt.device_timestamp);
                        singleton.prefsEditor.putString("main_tableName", tt.tableName);
                        singleton.prefsEditor.putInt("main_startDay", tt.startDay);
                        singleton.prefsEditor.putInt("main_endDay", tt.endDay);
                        singleton.prefsEditor.putInt("main_startHour", tt.startHour);
                        singleton.prefsEditor.putInt("main_endHour", tt.endHour);
                        singleton.prefsEditor.putInt("main_startMinute", tt.startMinute);
                        singleton.prefsEditor.putInt("main_endMinute", tt.endMinute);
                        singleton.prefsEditor.putInt("main_table_type", tt.table_type);
                        singleton.prefsEditor.putInt("main_isLine", tt.isLine);
                        singleton.prefsEditor.putInt("main_color", tt.color);
                        // The row's unique id is stored as main_server_id, next to the integer
                        // settings, so the main table's id is also available from preferences.
                        singleton.prefsEditor.putString("main_server_id", tt.unique_id);
                        singleton.prefsEditor.putInt("main_isScroll", tt.isScroll);
                        singleton.prefsEditor.putInt("main_lesson_period", tt.lesson_period);
                        singleton.prefsEditor.putInt("main_pause_period", tt.pause_period);
                        singleton.prefsEditor.putInt("main_isZero", tt.isZero);
                        singleton.prefsEditor.putInt("main_lineAlpha", tt.lineAlpha);
                        singleton.prefsEditor.putInt("main_viewType", tt.viewType);
                        singleton.prefsEditor.putInt("main_isBackground", tt.isBackground);
                        singleton.prefsEditor.putInt("main_subjectTextColor", tt.subjectTextColor);
                        singleton.prefsEditor.putInt("main_textSize", tt.textSize);
                        singleton.prefsEditor.putInt("main_isLunch", tt.isLunch);
                        singleton.prefsEditor.putInt("main_lunch_after", tt.lunch_after);
                        singleton.prefsEditor.putInt("main_lunch_period", tt.lunch_period);
                        singleton.prefsEditor.putInt("main_isDinner", tt.isDinner);
                        singleton.prefsEditor.putInt("main_dinner_after", tt.dinner_after);
                        singleton.prefsEditor.putInt("main_dinner_period", tt.dinner_period);
                        singleton.prefsEditor.putInt("main_isShowStartTime", tt.isShowStartTime);
                        singleton.prefsEditor.putInt("main_isShowEndTime", tt.isShowEndTime);
                        singleton.prefsEditor.putInt("main_subjectAlpha", tt.subjectAlpha);
                        singleton.prefsEditor.putInt("main_dtTextSize", tt.dtTextSize);
                        singleton.prefsEditor.putString("main_background_timestamp", tt.background_timestamp);
                        singleton.prefsEditor.putInt("main_background_type", tt.background_type);
                        singleton.prefsEditor.putInt("main_background_number", tt.background_number);
                        singleton.prefsEditor.putInt("main_status", tt.status);
                        // commit writes the batch before the next row is read. The main_status
                        // value it stores is what the check after the loop reads back.
                        singleton.prefsEditor.commit();
                    }
                    // addFirst reverses cursor order: rows A, B, C fetched in that order end as C,
                    // B, A. Index 0 therefore holds the last fetched row, which is the one
                    // promoted below when no usable main exists.
                    singleton.myTimeTables.addFirst(tt);
                }
            } finally {
                // Runs in finally, so the cursor is closed and the main-table step still runs when
                // a parse above throws, before that exception leaves the method.
                mClassUpCursor.close();
                if (singleton.mainTable != null) {
                    Log.d("ClassUpDbUtil", "main not null");
                    // The status is read back from preferences, not from mainTable. It holds the
                    // last main_status committed, in this call or an earlier one. A stored value
                    // of 2 means the first list entry is made the main table in the database
                    // instead.
                    if (singleton.prefs.getInt("main_status", 0) == 2) {
                        Log.d("ClassUpDbUtil", "main status 2");
                        if (singleton.myTimeTables.size() != 0) {
                            TimeTable tt = singleton.myTimeTables.get(0);
                            Log.d("ClassUpDbUtil", "tt unique_id : " + tt.unique_id + ", tt.name : " + tt.tableName);
                            // The flag is written through the adapter and the method calls itself,
                            // so myTimeTables, mainTable and the main_ preferences are rebuilt
                            // from the updated rows before this call returns.
                            dbAdapter.updateTimetableIsMain(singleton.myTimeTables.get(0).unique_id, 1);
                            readTimeTableFromDatabase(context);
                        }
                    } else {
                        // With a usable main table, its widget settings are loaded by unique_id.
                        // That call also writes them to preferences when the id differs from the
                        // stored mainTableId.
                        readWidgetFromDatabase(context, singleton.mainTable.unique_id);
                    }

                } else {
                    // No main table was found in this or an earlier call. The first list entry,
                    // which is the last row the cursor returned, is flagged as main in the
                    // database and the read is repeated so mainTable gets set from that row. With
                    // an empty list nothing happens and mainTable stays null.
                    Log.d("ClassUpDbUtil", "main null");
                    if (singleton.myTimeTables.size() != 0) {
                        TimeTable tt = singleton.myTimeTables.get(0);
                        Log.d("ClassUpDbUtil", "tt unique_id : " + tt.unique_id + ", tt.name : " + tt.tableName);

                        dbAdapter.updateTimetableIsMain(singleton.myTimeTables.get(0).unique_id, 1);
                        readTimeTableFromDatabase(context);
                    }
                }
            }
        }

    }

    /**
     * Fills mySubjects and subjectIds for one timetable from the selector 0 rows for table_id.
     * Each row stores up to five meeting slots of day, start, end and room, and becomes one
     * Subject per filled slot. All of those share the row's id, name, professor, color and other
     * fields. Example: a row with days in slots one and three gives two entries in mySubjects and
     * one in subjectIds.
     */
    public static void readSubjectFromDatabase(Context context, String table_id) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        singleton.mySubjects.clear();
        singleton.subjectIds.clear();

        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        // A null cursor throws NullPointerException at moveToNext, since this reader does not
        // check for one.
        Cursor mClassUpCursor = dbAdapter.fetchData(table_id, 0);

        while (mClassUpCursor.moveToNext()) {
            String sName = mClassUpCursor.getString(4);
            String fDay = mClassUpCursor.getString(5);
            String fsTime = mClassUpCursor.getString(6);
            String feTime = mClassUpCursor.getString(7);
            String fcRoom = mClassUpCursor.getString(8);
            String sDay = mClassUpCursor.getString(9);
            String ssTime = mClassUpCursor.getString(10);
            String seTime = mClassUpCursor.getString(11);
            String scRoom = mClassUpCursor.getString(12);
            String tDay = mClassUpCursor.getString(13);
            String tsTime = mClassUpCursor.getString(14);
            String teTime = mClassUpCursor.getString(15);
            String tcRoom = mClassUpCursor.getString(16);
            String fourDay = mClassUpCursor.getString(17);
            String foursTime = mClassUpCursor.getString(18);
            String foureTime = mClassUpCursor.getString(19);
            String fourcRoom = mClassUpCursor.getString(20);
            String fiveDay = mClassUpCursor.getString(21);
            String fivesTime = mClassUpCursor.getString(22);
            String fiveeTime = mClassUpCursor.getString(23);
            String fivecRoom = mClassUpCursor.getString(24);
            String cProf = mClassUpCursor.getString(25);
            // Year, semester and color are parsed as ints and must be numeric; the slot columns
            // before them are kept as strings.
            int year = Integer.parseInt(mClassUpCursor.getString(26));
            int semester = Integer.parseInt(mClassUpCursor.getString(27));
            int color = Integer.parseInt(mClassUpCursor.getString(28));
            String uId = mClassUpCursor.getString(29);
            // Column 30 is skipped and column 34 is not read here, because the short Subject
            // constructor below takes no table id or status.
            int emoticon_id = Integer.parseInt(mClassUpCursor.getString(31));
            int created = Integer.parseInt(mClassUpCursor.getString(32));
            int is_notification = Integer.parseInt(mClassUpCursor.getString(33));
            String uuid = mClassUpCursor.getString(35);
            // The first slot is added even when its day column is null. Slots two to five are
            // added only when their day is non-null. Only the day is checked, so a slot's times or
            // room may still be null.
            Subject subjectData1 = new Subject(uId, year, semester, sName, fDay, fsTime, feTime, fcRoom, cProf, color, emoticon_id, created, is_notification, uuid);
            singleton.mySubjects.add(subjectData1);


            if (sDay != null) {
                Subject subjectData2 = new Subject(uId, year, semester, sName, sDay, ssTime, seTime, scRoom, cProf, color, emoticon_id, created, is_notification, uuid);
                singleton.mySubjects.add(subjectData2);
            }
            if (tDay != null) {
                Subject subjectData3 = new Subject(uId, year, semester, sName, tDay, tsTime, teTime, tcRoom, cProf, color, emoticon_id, created, is_notification, uuid);
                singleton.mySubjects.add(subjectData3);
            }
            if (fourDay != null) {
                Subject subjectData4 = new Subject(uId, year, semester, sName, fourDay, foursTime, foureTime, fourcRoom, cProf, color, emoticon_id, created, is_notification, uuid);
                singleton.mySubjects.add(subjectData4);
            }
            if (fiveDay != null) {
                Subject subjectData5 = new Subject(uId, year, semester, sName, fiveDay, fivesTime, fiveeTime, fivecRoom, cProf, color, emoticon_id, created, is_notification, uuid);
                singleton.mySubjects.add(subjectData5);
            }

            // The id is added once per row, while mySubjects may hold several entries for it, so
            // the two lists are not index-aligned.
            singleton.subjectIds.add(uId);
        }
        mClassUpCursor.close();

    }

    /**
     * Loads the widget configuration for table_id from selector 5 into settingsStore. It then
     * writes it to preferences when table_id is not the id already stored as mainTableId. It also
     * empties mySubjects, so a subject list loaded before this call is gone afterwards.
     */
    public static void readWidgetFromDatabase(Context context, String table_id) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        singleton.mySubjects.clear();

        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        Cursor mClassUpCursor = dbAdapter.fetchData(table_id, 5);

        while (mClassUpCursor.moveToNext()) {
            // Column order does not follow constructor order. textColor24 comes from column 55 and
            // server_id from 54, and both are passed near the end of the argument list. Moving a
            // column means updating both the read and the argument position.
            int textColor23 = Integer.parseInt(mClassUpCursor.getString(0));
            int textColor24 = Integer.parseInt(mClassUpCursor.getString(55));
            int textColor42 = Integer.parseInt(mClassUpCursor.getString(1));
            int textColor43 = Integer.parseInt(mClassUpCursor.getString(2));

            // The 42 and 43 groups each take six consecutive columns, alpha first and end day
            // last: 3 to 8 and 9 to 14.
            int cubeAlpha42 = Integer.parseInt(mClassUpCursor.getString(3));
            int cubeSubjectColor42 = Integer.parseInt(mClassUpCursor.getString(4));
            int cubeDayColor42 = Integer.parseInt(mClassUpCursor.getString(5));
            int cubeTextSize42 = Integer.parseInt(mClassUpCursor.getString(6));
            int cubeStartDay42 = Integer.parseInt(mClassUpCursor.getString(7));
            int cubeEndDay42 = Integer.parseInt(mClassUpCursor.getString(8));

            int cubeAlpha43 = Integer.parseInt(mClassUpCursor.getString(9));
            int cubeSubjectColor43 = Integer.parseInt(mClassUpCursor.getString(10));
            int cubeDayColor43 = Integer.parseInt(mClassUpCursor.getString(11));
            int cubeTextSize43 = Integer.parseInt(mClassUpCursor.getString(12));
            int cubeStartDay43 = Integer.parseInt(mClassUpCursor.getString(13));
            int cubeEndDay43 = Integer.parseInt(mClassUpCursor.getString(14));

            // The 44, 54 and 55 groups each span thirteen consecutive columns, from start day to
            // text size: 15 to 27, 28 to 40 and 41 to 53.
            int tableStartDay44 = Integer.parseInt(mClassUpCursor.getString(15));
            int tableEndDay44 = Integer.parseInt(mClassUpCursor.getString(16));
            int tableStartTime44 = Integer.parseInt(mClassUpCursor.getString(17));
            int tableEndTime44 = Integer.parseInt(mClassUpCursor.getString(18));
            int tableStartPeriod44 = Integer.parseInt(mClassUpCursor.getString(19));
            int tableEndPeriod44 = Integer.parseInt(mClassUpCursor.getString(20));
            int tableIsLine44 = Integer.parseInt(mClassUpCursor.getString(21));
            int tableBackAlpha44 = Integer.parseInt(mClassUpCursor.getString(22));
            int tableBoxAlpha44 = Integer.parseInt(mClassUpCursor.getString(23));
            int tableLineAlpha44 = Integer.parseInt(mClassUpCursor.getString(24));
            int tableSubjectColor44 = Integer.parseInt(mClassUpCursor.getString(25));
            int tableDayColor44 = Integer.parseInt(mClassUpCursor.getString(26));
            int tableTextSize44 = Integer.parseInt(mClassUpCursor.getString(27));

            int tableStartDay54 = Integer.parseInt(mClassUpCursor.getString(28));
            int tableEndDay54 = Integer.parseInt(mClassUpCursor.getString(29));
            int tableStartTime54 = Integer.parseInt(mClassUpCursor.getString(30));
            int tableEndTime54 = Integer.parseInt(mClassUpCursor.getString(31));
            int tableStartPeriod54 = Integer.parseInt(mClassUpCursor.getString(32));
            int tableEndPeriod54 = Integer.parseInt(mClassUpCursor.getString(33));
            int tableIsLine54 = Integer.parseInt(mClassUpCursor.getString(34));
            int tableBackAlpha54 = Integer.parseInt(mClassUpCursor.getString(35));
            int tableBoxAlpha54 = Integer.parseInt(mClassUpCursor.getString(36));
            int tableLineAlpha54 = Integer.parseInt(mClassUpCursor.getString(37));
            int tableSubjectColor54 = Integer.parseInt(mClassUpCursor.getString(38));
            int tableDayColor54 = Integer.parseInt(mClassUpCursor.getString(39));
            int tableTextSize54 = Integer.parseInt(mClassUpCursor.getString(40));

            int tableStartDay55 = Integer.parseInt(mClassUpCursor.getString(41));
            int tableEndDay55 = Integer.parseInt(mClassUpCursor.getString(42));
            int tableStartTime55 = Integer.parseInt(mClassUpCursor.getString(43));
            int tableEndTime55 = Integer.parseInt(mClassUpCursor.getString(44));
            int tableStartPeriod55 = Integer.parseInt(mClassUpCursor.getString(45));
            int tableEndPeriod55 = Integer.parseInt(mClassUpCursor.getString(46));
            int tableIsLine55 = Integer.parseInt(mClassUpCursor.getString(47));
            int tableBackAlpha55 = Integer.parseInt(mClassUpCursor.getString(48));
            int tableBoxAlpha55 = Integer.parseInt(mClassUpCursor.getString(49));
            int tableLineAlpha55 = Integer.parseInt(mClassUpCursor.getString(50));
            int tableSubjectColor55 = Integer.parseInt(mClassUpCursor.getString(51));
            int tableDayColor55 = Integer.parseInt(mClassUpCursor.getString(52));
            int tableTextSize55 = Integer.parseInt(mClassUpCursor.getString(53));
            String server_id = mClassUpCursor.getString(54);
            // Columns 56 to 68 hold the 45 group. It is read after the 55 group and after
            // server_id, and the constructor takes it in the same position.
            int tableStartDay45 = Integer.parseInt(mClassUpCursor.getString(56));
            int tableEndDay45 = Integer.parseInt(mClassUpCursor.getString(57));
            int tableStartTime45 = Integer.parseInt(mClassUpCursor.getString(58));
            int tableEndTime45 = Integer.parseInt(mClassUpCursor.getString(59));
            int tableStartPeriod45 = Integer.parseInt(mClassUpCursor.getString(60));
            int tableEndPeriod45 = Integer.parseInt(mClassUpCursor.getString(61));
            int tableIsLine45 = Integer.parseInt(mClassUpCursor.getString(62));
            int tableBackAlpha45 = Integer.parseInt(mClassUpCursor.getString(63));
            int tableBoxAlpha45 = Integer.parseInt(mClassUpCursor.getString(64));
            int tableLineAlpha45 = Integer.parseInt(mClassUpCursor.getString(65));
            int tableSubjectColor45 = Integer.parseInt(mClassUpCursor.getString(66));
            int tableDayColor45 = Integer.parseInt(mClassUpCursor.getString(67));
            int tableTextSize45 = Integer.parseInt(mClassUpCursor.getString(68));
            int isShowSetting = Integer.parseInt(mClassUpCursor.getString(69));
            int isOpenClick = Integer.parseInt(mClassUpCursor.getString(70));

            // The three flags and four text sizes in columns 69 to 75 are the last values the
            // constructor takes.
            int isShowBorder = Integer.parseInt(mClassUpCursor.getString(71));
            int textSize23 = Integer.parseInt(mClassUpCursor.getString(72));
            int textSize24 = Integer.parseInt(mClassUpCursor.getString(73));
            int textSize43 = Integer.parseInt(mClassUpCursor.getString(74));
            int textSize44 = Integer.parseInt(mClassUpCursor.getString(75));


            // Each row replaces settingsStore, so with several rows the last one wins. With no
            // rows, settingsStore keeps whatever object it held before, and that object is what
            // widgetDataToPreference would write.
            singleton.settingsStore = new MainTableConfig(textColor23, textColor42, textColor43,
                    cubeAlpha42, cubeSubjectColor42, cubeDayColor42, cubeTextSize42, cubeStartDay42, cubeEndDay42,
                    cubeAlpha43, cubeSubjectColor43, cubeDayColor43, cubeTextSize43, cubeStartDay43, cubeEndDay43,
                    tableStartDay44, tableEndDay44, tableStartTime44, tableEndTime44, tableStartPeriod44, tableEndPeriod44,
                    tableIsLine44, tableBackAlpha44, tableBoxAlpha44, tableLineAlpha44, tableSubjectColor44, tableDayColor44, tableTextSize44,
                    tableStartDay54, tableEndDay54, tableStartTime54, tableEndTime54, tableStartPeriod54, tableEndPeriod54, tableIsLine54, tableBackAlpha54,
                    tableBoxAlpha54, tableLineAlpha54, tableSubjectColor54, tableDayColor54, tableTextSize54,
                    tableStartDay55, tableEndDay55, tableStartTime55, tableEndTime55, tableStartPeriod55, tableEndPeriod55, tableIsLine55,
                    tableBackAlpha55, tableBoxAlpha55, tableLineAlpha55, tableSubjectColor55, tableDayColor55, tableTextSize55, server_id, textColor24,
                    tableStartDay45, tableEndDay45, tableStartTime45, tableEndTime45, tableStartPeriod45, tableEndPeriod45, tableIsLine45,
                    tableBackAlpha45, tableBoxAlpha45, tableLineAlpha45, tableSubjectColor45, tableDayColor45, tableTextSize45,
                    isShowSetting, isOpenClick, isShowBorder, textSize23, textSize24, textSize43, textSize44);

        }
        // mainTableId is the id last written by widgetDataToPreference; a missing key reads as
        // "0".
        String saved_id = singleton.prefs.getString("mainTableId", "0");

        // Only a change of table triggers the write. Calling this again for the same table leaves
        // preferences as they are, even if the database row changed. table_id must be non-null
        // because equals is called on it.
        if (!table_id.equals(saved_id)) {
            widgetDataToPreference(context);
        }

        mClassUpCursor.close();


    }

    /**
     * Copies each field of settingsStore into preferences under a key equal to the field name,
     * plus mainTableId, and commits once at the end. Does nothing when settingsStore is null, as
     * it is after deleteWidgetData.
     */
    public static void widgetDataToPreference(Context context) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        if (singleton.settingsStore != null) {
            // The key strings here are the names other code reads back, so renaming one breaks
            // that reader unless both change together.
            singleton.prefsEditor.putInt("textColor23", singleton.settingsStore.textColor23);
            singleton.prefsEditor.putInt("textColor24", singleton.settingsStore.textColor24);
            singleton.prefsEditor.putInt("textColor42", singleton.settingsStore.textColor42);
            singleton.prefsEditor.putInt("textColor43", singleton.settingsStore.textColor43);
            singleton.prefsEditor.putInt("cubeAlpha42", singleton.settingsStore.cubeAlpha42);
            singleton.prefsEditor.putInt("cubeSubjectColor42", singleton.settingsStore.cubeSubjectColor42);
            singleton.prefsEditor.putInt("cubeDayColor42", singleton.settingsStore.cubeDayColor42);
            singleton.prefsEditor.putInt("cubeTextSize42", singleton.settingsStore.cubeTextSize42);
            singleton.prefsEditor.putInt("cubeStartDay42", singleton.settingsStore.cubeStartDay42);
            singleton.prefsEditor.putInt("cubeEndDay42", singleton.settingsStore.cubeEndDay42);

            singleton.prefsEditor.putInt("cubeAlpha43", singleton.settingsStore.cubeAlpha43);
            singleton.prefsEditor.putInt("cubeSubjectColor43", singleton.settingsStore.cubeSubjectColor43);
            singleton.prefsEditor.putInt("cubeDayColor43", singleton.settingsStore.cubeDayColor43);
            singleton.prefsEditor.putInt("cubeTextSize43", singleton.settingsStore.cubeTextSize43);
            singleton.prefsEditor.putInt("cubeStartDay43", singleton.settingsStore.cubeStartDay43);
            singleton.prefsEditor.putInt("cubeEndDay43", singleton.settingsStore.cubeEndDay43);

            singleton.prefsEditor.putInt("tableStartDay44", singleton.settingsStore.tableStartDay44);
            singleton.prefsEditor.putInt("tableEndDay44", singleton.settingsStore.tableEndDay44);
            singleton.prefsEditor.putInt("tableStartTime44", singleton.settingsStore.tableStartTime44);
            singleton.prefsEditor.putInt("tableEndTime44", singleton.settingsStore.tableEndTime44);
            singleton.prefsEditor.putInt("tableStartPeriod44", singleton.settingsStore.tableStartPeriod44);
            singleton.prefsEditor.putInt("tableEndPeriod44", singleton.settingsStore.tableEndPeriod44);
            singleton.prefsEditor.putInt("tableIsLine44", singleton.settingsStore.tableIsLine44);
            singleton.prefsEditor.putInt("tableBackAlpha44", singleton.settingsStore.tableBackAlpha44);
            singleton.prefsEditor.putInt("tableBoxAlpha44", singleton.settingsStore.tableBoxAlpha44);
            singleton.prefsEditor.putInt("tableLineAlpha44", singleton.settingsStore.tableLineAlpha44);
            singleton.prefsEditor.putInt("tableSubjectColor44", singleton.settingsStore.tableSubjectColor44);
            singleton.prefsEditor.putInt("tableDayColor44", singleton.settingsStore.tableDayColor44);
            singleton.prefsEditor.putInt("tableTextSize44", singleton.settingsStore.tableTextSize44);

            singleton.prefsEditor.putInt("tableStartDay54", singleton.settingsStore.tableStartDay54);
            singleton.prefsEditor.putInt("tableEndDay54", singleton.settingsStore.tableEndDay54);
            singleton.prefsEditor.putInt("tableStartTime54", singleton.settingsStore.tableStartTime54);
            singleton.prefsEditor.putInt("tableEndTime54", singleton.settingsStore.tableEndTime54);
            singleton.prefsEditor.putInt("tableStartPeriod54", singleton.settingsStore.tableStartPeriod54);
            singleton.prefsEditor.putInt("tableEndPeriod54", singleton.settingsStore.tableEndPeriod54);
            singleton.prefsEditor.putInt("tableIsLine54", singleton.settingsStore.tableIsLine54);
            singleton.prefsEditor.putInt("tableBackAlpha54", singleton.settingsStore.tableBackAlpha54);
            singleton.prefsEditor.putInt("tableBoxAlpha54", singleton.settingsStore.tableBoxAlpha54);
            singleton.prefsEditor.putInt("tableLineAlpha54", singleton.settingsStore.tableLineAlpha54);
            singleton.prefsEditor.putInt("tableSubjectColor54", singleton.settingsStore.tableSubjectColor54);
            singleton.prefsEditor.putInt("tableDayColor54", singleton.settingsStore.tableDayColor54);
            singleton.prefsEditor.putInt("tableTextSize54", singleton.settingsStore.tableTextSize54);

            singleton.prefsEditor.putInt("tableStartDay55", singleton.settingsStore.tableStartDay55);
            singleton.prefsEditor.putInt("tableEndDay55", singleton.settingsStore.tableEndDay55);
            singleton.prefsEditor.putInt("tableStartTime55", singleton.settingsStore.tableStartTime55);
            singleton.prefsEditor.putInt("tableEndTime55", singleton.settingsStore.tableEndTime55);
            singleton.prefsEditor.putInt("tableStartPeriod55", singleton.settingsStore.tableStartPeriod55);
            singleton.prefsEditor.putInt("tableEndPeriod55", singleton.settingsStore.tableEndPeriod55);
            singleton.prefsEditor.putInt("tableIsLine55", singleton.settingsStore.tableIsLine55);
            singleton.prefsEditor.putInt("tableBackAlpha55", singleton.settingsStore.tableBackAlpha55);
            singleton.prefsEditor.putInt("tableBoxAlpha55", singleton.settingsStore.tableBoxAlpha55);
            singleton.prefsEditor.putInt("tableLineAlpha55", singleton.settingsStore.tableLineAlpha55);
            singleton.prefsEditor.putInt("tableSubjectColor55", singleton.settingsStore.tableSubjectColor55);
            singleton.prefsEditor.putInt("tableDayColor55", singleton.settingsStore.tableDayColor55);
            singleton.prefsEditor.putInt("tableTextSize55", singleton.settingsStore.tableTextSize55);
            // This is the value readWidgetFromDatabase compares table_id with, so after this write
            // a second load of the same table skips the preference step.
            singleton.prefsEditor.putString("mainTableId", singleton.settingsStore.mainTableId);

            singleton.prefsEditor.putInt("tableStartDay45", singleton.settingsStore.tableStartDay45);
            singleton.prefsEditor.putInt("tableEndDay45", singleton.settingsStore.tableEndDay45);
            singleton.prefsEditor.putInt("tableStartTime45", singleton.settingsStore.tableStartTime45);
            singleton.prefsEditor.putInt("tableEndTime45", singleton.settingsStore.tableEndTime45);
            singleton.prefsEditor.putInt("tableStartPeriod45", singleton.settingsStore.tableStartPeriod45);
            singleton.prefsEditor.putInt("tableEndPeriod45", singleton.settingsStore.tableEndPeriod45);
            singleton.prefsEditor.putInt("tableIsLine45", singleton.settingsStore.tableIsLine45);
            singleton.prefsEditor.putInt("tableBackAlpha45", singleton.settingsStore.tableBackAlpha45);
            singleton.prefsEditor.putInt("tableBoxAlpha45", singleton.settingsStore.tableBoxAlpha45);
            singleton.prefsEditor.putInt("tableLineAlpha45", singleton.settingsStore.tableLineAlpha45);
            singleton.prefsEditor.putInt("tableSubjectColor45", singleton.settingsStore.tableSubjectColor45);
            singleton.prefsEditor.putInt("tableDayColor45", singleton.settingsStore.tableDayColor45);
            singleton.prefsEditor.putInt("tableTextSize45", singleton.settingsStore.tableTextSize45);

            // The three int flags are stored as ints, not booleans, so readers must use getInt
            // with these keys.
            singleton.prefsEditor.putInt("isShowSetting", singleton.settingsStore.isShowSetting);
            singleton.prefsEditor.putInt("isOpenClick", singleton.settingsStore.isOpenClick);
            singleton.prefsEditor.putInt("isShowBorder", singleton.settingsStore.isShowBorder);

            singleton.prefsEditor.putInt("textSize23", singleton.settingsStore.textSize23);
            singleton.prefsEditor.putInt("textSize24", singleton.settingsStore.textSize24);
            singleton.prefsEditor.putInt("textSize43", singleton.settingsStore.textSize43);
            singleton.prefsEditor.putInt("textSize44", singleton.settingsStore.textSize44);


            // A single commit covers each put above, so the widget keys are stored in one write.
            singleton.prefsEditor.commit();
        }


    }

    /**
     * Loads notes for the all-notes list into tempAllNotes and returns the IndexPath of the day
     * section nearest timestamp. Type 1 starts a fresh window around timestamp. Type 0 adds a page
     * of older notes and type 2 a page of newer ones; for those two the section stays 0. After
     * fetching, readNoteOneDay replaces the list of the edge day.
     */
    public static IndexPath readAllNoteFromDatabase(Context context, String timestamp, int type) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        // Only a fresh load clears the map. Older and newer pages add to what is already there, so
        // a page request with no earlier fresh load adds to whatever the map holds.
        if (type == 1)
            singleton.tempAllNotes.clear();

        // min_section is the only result; the flags below choose which edge days are fetched again
        // once the rows are in.
        int min_section = 0;
        Note min_note = null;
        boolean isNeedCheckPast = false;
        boolean isNeedCheckFuture = false;

        if (type == 1) {
            // few enough notes to load them all at once
            if (getAllNotesCount(context, null, 1) <= 60) {
                // With 60 or fewer countable notes in total, one fetch with limit 0 and type 1
                // fills the map. Neither check flag is set, so no edge day is read a second time.
                min_note = readAllNoteFromDatabase(context, timestamp, 0, 1);
                if (min_note != null) {
                    // The section is the position of the nearest note's key among all keys sorted
                    // as strings. Example: with keys k1, k3, k2 and the nearest note under k2, the
                    // sorted order k1, k2, k3 gives section 1.
                    String sort_time_str = ClassUpUtil.getKeyForNote(context, min_note.dateMillis);
                    String[] key_arr = singleton.tempAllNotes.keySet().toArray(new String[singleton.tempAllNotes.size()]);
                    Arrays.sort(key_arr);
                    LinkedList<String> sorted_arr = new LinkedList<String>(Arrays.asList(key_arr));

                    min_section = sorted_arr.indexOf(sort_time_str);
                    LinkedList<Note> arr = singleton.tempAllNotes.get(sort_time_str);
                    int min_index = arr.indexOf(min_note);
                }
            } else {
                // Both counts leave out rows whose sort_timestamp equals timestamp exactly,
                // because the queries use strict less-than and greater-than.
                int past_count = getAllNotesCount(context, timestamp, 0);
                int future_count = getAllNotesCount(context, timestamp, 2);
                Note future_min_note = null, past_min_note = null;

                // Few past notes: the past side is requested with limit 0, and the rest of a
                // 60-note window goes to the future. Example: 12 past notes leave a future limit
                // of 48, and only the newest edge day is read again afterwards.
                if (past_count <= 30) {
                    Log.d("TAG", "here~~ past count is less than 30");
                    past_min_note = readAllNoteFromDatabase(context, timestamp, 0, 0);
                    future_min_note = readAllNoteFromDatabase(context, timestamp, 60 - past_count, 2);
                    isNeedCheckFuture = true;
                } else if (future_count >= 30) {
                    Log.d("TAG", "here~~ future count is more than 30");
                    past_min_note = readAllNoteFromDatabase(context, timestamp, 30, 0);
                    future_min_note = readAllNoteFromDatabase(context, timestamp, 30, 2);
                    isNeedCheckPast = isNeedCheckFuture = true;
                } else {
                    Log.d("TAG", "here~~ future count is less than 30");
                    future_min_note = readAllNoteFromDatabase(context, timestamp, 0, 2);
                    past_min_note = readAllNoteFromDatabase(context, timestamp, 60 - future_count, 0);
                    isNeedCheckPast = true;
                }
                // Keys are collected after both fetches, so section indexes count days from either
                // side of timestamp.
                String[] key_arr = singleton.tempAllNotes.keySet().toArray(new String[singleton.tempAllNotes.size()]);
                Arrays.sort(key_arr);
                LinkedList<String> sorted_arr = new LinkedList<String>(Arrays.asList(key_arr));

                String sort_time_str;
                // If no past note came back, min_section stays 0 even when a future note was
                // found.
                if (past_min_note != null) {
                    int past_index;
                    // When the nearest past note shares its key with timestamp itself, that key is
                    // the section. Otherwise the nearest future note's key is preferred, and the
                    // past note's key is used only when no future note exists.
                    if (ClassUpUtil.getKeyForNote(context, past_min_note.dateMillis).equals(ClassUpUtil.getKeyForNote(context, timestamp))) { // go with past
                        sort_time_str = ClassUpUtil.getKeyForNote(context, past_min_note.dateMillis);
                        past_index = sorted_arr.indexOf(sort_time_str);
                        LinkedList<Note> arr = singleton.tempAllNotes.get(sort_time_str);
                        int min_index = arr.indexOf(past_min_note);
                        min_section = past_index;
                    } else { // check future
                        if (future_min_note != null) {
                            sort_time_str = ClassUpUtil.getKeyForNote(context, future_min_note.dateMillis);
                            past_index = sorted_arr.indexOf(sort_time_str);
                            LinkedList<Note> arr = singleton.tempAllNotes.get(sort_time_str);
                            int min_index = arr.indexOf(future_min_note);
                            min_section = past_index;
                        } else {
                            sort_time_str = ClassUpUtil.getKeyForNote(context, past_min_note.dateMillis);
                            past_index = sorted_arr.indexOf(sort_time_str);
                            LinkedList<Note> arr = singleton.tempAllNotes.get(sort_time_str);
                            int min_index = arr.indexOf(past_min_note);
                            min_section = past_index;
                        }
                    }
                }
            }
        } else if (type == 0) { // load 60 older notes
            // The row reader with limit 60 and type 0 inserts each note at the head of its key's
            // list. Its nearest-note result is not used here.
            readAllNoteFromDatabase(context, timestamp, 60, 0);
            isNeedCheckPast = true;
        } else if (type == 2) { // load 60 newer notes
            readAllNoteFromDatabase(context, timestamp, 60, 2);
            isNeedCheckFuture = true;
        }


        // Both re-reads work on tempAllNotes. readNoteOneDay takes the first or last key, so the
        // map must hold at least one key, or getFirst and getLast throw NoSuchElementException.
        if (isNeedCheckPast) {
            readNoteOneDay(context, 0, 0, null);
        }
        if (isNeedCheckFuture) {
            readNoteOneDay(context, 0, 2, null);
        }

        // The row part of the IndexPath is always 0; only the section is computed.
        return new IndexPath(min_section, 0);
    }

    /**
     * Runs one adapter fetch for the given limit and type and turns each row into a MemoNote or
     * ScheduleNote. Each note is filed under its key in tempAllNotes. Returns the clone of the
     * note whose sort_timestamp is closest to timestamp, or null when no rows come back.
     */
    public static Note readAllNoteFromDatabase(Context context, String timestamp, int limit, int type) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        // Starting value for the smallest distance, so the first row's distance replaces it.
        // Example: timestamp 1000 and sort_timestamp 400 give a distance of 600, which replaces
        // the starting value.
        Long min_delta = Long.parseLong("9999999999999");
        Note min_note = null;
        int i = 0;

        Cursor mClassUpCursor = dbAdapter.fetchAllNoteData(timestamp, limit, type);

        while (mClassUpCursor.moveToNext()) {
            String local_id = mClassUpCursor.getString(0);
            String unique_id = mClassUpCursor.getString(1);
            String server_timestamp = mClassUpCursor.getString(2);
            String update_timestamp = mClassUpCursor.getString(3);
            String device_timestamp = mClassUpCursor.getString(4);
            String subject_id = mClassUpCursor.getString(5);
            String user_id = mClassUpCursor.getString(6);
            String name = mClassUpCursor.getString(7);
            String profile_id = mClassUpCursor.getString(8);
            int is_facebook = Integer.parseInt(mClassUpCursor.getString(9));
            int is_use_own_profile = Integer.parseInt(mClassUpCursor.getString(10));
            String content = mClassUpCursor.getString(11);
            String start_schedule_timestamp = mClassUpCursor.getString(12);
            String end_schedule_timestamp = mClassUpCursor.getString(13);
            String default_start_schedule_timestamp = mClassUpCursor.getString(14);
            String default_end_schedule_timestamp = mClassUpCursor.getString(15);
            String deprecate_timestamp = mClassUpCursor.getString(16);
            int is_all_day = Integer.parseInt(mClassUpCursor.getString(17));
            int repeat_type = Integer.parseInt(mClassUpCursor.getString(18));
            String repeat_timestamp = mClassUpCursor.getString(19);
            String image_key = mClassUpCursor.getString(20);
            int pic_cnt = Integer.parseInt(mClassUpCursor.getString(21));
            int is_emoticon = Integer.parseInt(mClassUpCursor.getString(25));
            int emoticon_id = Integer.parseInt(mClassUpCursor.getString(26));
            int status = Integer.parseInt(mClassUpCursor.getString(27));
            int note_type = Integer.parseInt(mClassUpCursor.getString(28));
            int category = Integer.parseInt(mClassUpCursor.getString(29));
            // sort_timestamp drives the nearest-note distance, the map key and, through the note's
            // dateMillis, the day range in readNoteOneDay.
            String sort_timestamp = mClassUpCursor.getString(30);
            int alert = Integer.parseInt(mClassUpCursor.getString(31));

            Note note;

            // Both strings must parse as long. A null timestamp throws NumberFormatException on
            // the first row, though not when the cursor is empty.
            Long temp_min = Math.abs(Long.parseLong(timestamp) - Long.parseLong(sort_timestamp));

            String subject_content = content;
            String sn = "";
            // A linear scan of allSubjects for each note, stopping at the first subject whose
            // unique_id matches. With allSubjects empty, no prefix is added.
            for (Subject subject : singleton.allSubjects) {
                if (subject.unique_id.equals(subject_id)) {
                    sn = subject.subjectName;
                    break;
                }
            }
            // Spaces in the name become underscores, and three spaces separate it from the
            // content. Example: subject "Data Science" and content "exam" give "@Data_Science
            // exam", while content keeps the plain text.
            if (sn.length() != 0) {
                sn = sn.replace(" ", "_");
                subject_content = "@" + sn + "   " + content;
            }

            // note_type 0 builds a MemoNote. Any other value builds a ScheduleNote that also
            // carries the schedule, repeat and alert columns.
            if (note_type == 0) {
                note = new MemoNote(local_id, unique_id, server_timestamp, device_timestamp, update_timestamp, sort_timestamp, subject_id, user_id, name, profile_id, is_facebook, is_use_own_profile, is_emoticon, emoticon_id, status, note_type, category, content, image_key, pic_cnt, subject_content);
            } else {
                note = new ScheduleNote(local_id, unique_id, server_timestamp, device_timestamp, update_timestamp, sort_timestamp, subject_id, user_id, name, profile_id, is_facebook, is_use_own_profile, is_emoticon, emoticon_id, status, note_type, category, content, start_schedule_timestamp, end_schedule_timestamp, default_start_schedule_timestamp, default_end_schedule_timestamp, deprecate_timestamp, is_all_day, repeat_type, repeat_timestamp, image_key, pic_cnt, subject_content, alert);
            }

            // The test is strict, so among rows at the same distance the first one fetched stays
            // the nearest.
            if (temp_min < min_delta) {
                min_delta = temp_min;
                try {
                    // The returned value comes from clone(). If that throws
                    // CloneNotSupportedException, the note placed in the map is returned itself.
                    min_note = (Note) note.clone();
                } catch (CloneNotSupportedException e) {
                    min_note = note;
                }
            }

            Log.d("ClassUpDbUtil", "content : " + subject_content + ", sort_timestamp : " + note.dateMillis + ", update_timestamp : " + note.updateTimestamp + ", key : " + ClassUpUtil.getKeyForNote(context, note.dateMillis) + ", unique_id : " + unique_id);
            // Notes are grouped by the key ClassUpUtil.getKeyForNote derives from sort_timestamp.
            // A key's list is created the first time a note maps to it.
            String sort_time_str = ClassUpUtil.getKeyForNote(context, sort_timestamp);
            LinkedList<Note> arr;
            if (singleton.tempAllNotes.get(sort_time_str) == null) {
                arr = new LinkedList<Note>();
                singleton.tempAllNotes.put(sort_time_str, arr);
            } else {
                arr = singleton.tempAllNotes.get(sort_time_str);
            }
            // Older-note fetches insert at the head and all others append, so for type 0 the notes
            // within one key end up in the reverse of cursor order.
            if (type == 0)
                arr.add(0, note);
            else
                arr.add(note);
            i++;

        }
        mClassUpCursor.close();

        return min_note;

    }

    public static void readScheduleAllNoteFromDatabase(Context context) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        singleton.allSchedules.clear();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        Cursor mClassUpCursor = dbAdapter.fetchScheduleAllNoteData();
        while (mClassUpCursor.moveToNext()) {
            ScheduleNote note;
            String local_id = mClassUpCursor.getString(0);
            String unique_id = mClassUpCursor.getString(1);
            String server_timestamp = mClassUpCursor.getString(2);
            String update_timestamp = mClassUpCursor.getString(3);
            String device_timestamp = mClassUpCursor.getString(4);
            String subject_id = mClassUpCursor.getString(5);
            String user_id = mClassUpCursor.getString(6);
            String name = mClassUpCursor.getString(7);
            String profile_id = mClassUpCursor.getString(8);
            int is_facebook = Integer.parseInt(mClassUpCursor.getString(9));
            int is_use_own_profile = Integer.parseInt(mClassUpCursor.getString(10));
            String content = mClassUpCursor.getString(11);
            String start_schedule_timestamp = mClassUpCursor.getString(12);
            String end_schedule_timestamp = mClassUpCursor.getString(13);
            String default_start_schedule_timestamp = mClassUpCursor.getString(14);
            String default_end_schedule_timestamp = mClassUpCursor.getString(15);
            String deprecate_timestamp = mClassUpCursor.getString(16);
            int is_all_day = Integer.parseInt(mClassUpCursor.getString(17));
            int repeat_type = Integer.parseInt(mClassUpCursor.getString(18));
            String repeat_timestamp = mClassUpCursor.getString(19);
            String image_key = mClassUpCursor.getString(20);
            int pic_cnt = Integer.parseInt(mClassUpCursor.getString(21));
            int is_emoticon = Integer.parseInt(mClassUpCursor.getString(25));
            int emoticon_id = Integer.parseInt(mClassUpCursor.getString(26));
            int status = Integer.parseInt(mClassUpCursor.getString(27));
            int note_type = Integer.parseInt(mClassUpCursor.getString(28));
            int category = Integer.parseInt(mClassUpCursor.getString(29));
            String sort_timestamp = mClassUpCursor.getString(30);
            int alert = Integer.parseInt(mClassUpCursor.getString(31));

            String subject_content = content;
            String sn = "";
            for (Subject subject : singleton.allSubjects) {
                if (subject.unique_id.equals(subject_id)) {
                    sn = subject.subjectName;
                    break;
                }
            }
            if (sn.length() != 0) {
                sn = sn.replace(" ", "_");
                subject_content = "@" + sn + "   " + content;
            }

            note = new ScheduleNote(local_id, unique_id, server_timestamp, device_timestamp, update_timestamp, sort_timestamp, subject_id, user_id, name, profile_id, is_facebook, is_use_own_profile, is_emoticon, emoticon_id, status, note_type, category, content, start_schedule_timestamp, end_schedule_timestamp, default_start_schedule_timestamp, default_end_schedule_timestamp, deprecate_timestamp, is_all_day, repeat_type, repeat_timestamp, image_key, pic_cnt, subject_content, alert);

            // Notes are appended in cursor order without grouping by key, unlike the windowed
            // readers.
            singleton.allSchedules.add(note);
        }

        mClassUpCursor.close();
    }

    public static void readRepeatScheduleAllNoteFromDatabase() {

    }

    /**
     * Builds a COUNT query over all_note and passes it to the adapter with bound arguments. A null
     * timestamp or type 1 counts each row whose status is not 2. Type 0 counts rows before
     * timestamp, and any other type counts rows after it.
     */
    public static int getAllNotesCount(Context context, String timestamp, int type) {
        String[] datas = null;
        String sql;
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        if (timestamp == null) {
            sql = "SELECT COUNT(*) FROM all_note WHERE status != 2";
        } else if (type == 0) {
            // sort_timestamp is cast to INTEGER so SQLite compares the values as numbers. As text,
            // "999" would sort after "1000" and be counted on the wrong side.
            sql = "SELECT COUNT(*) FROM all_note WHERE status != 2 AND cast(sort_timestamp as INTEGER) < ?";
            // The timestamp is bound as a parameter rather than joined into the SQL text.
            datas = new String[]{timestamp};
        } else if (type == 1) {
            sql = "SELECT COUNT(*) FROM all_note WHERE status != 2";
        } else {
            sql = "SELECT COUNT(*) FROM all_note WHERE status != 2 AND cast(sort_timestamp as INTEGER) > ?";
            datas = new String[]{timestamp};
        }
        // datas stays null for the unfiltered queries, which have no placeholders to bind.
        return dbAdapter.getNotesCount(sql, datas);

    }

    // Reloads the whole day at the edge of the loaded range so it is not cut off.
    public static void readNoteOneDay(Context context, int activity_type, int type, String subject_id) {
        // activity_type 0 works on tempAllNotes. Any other value works on selectedClassAllNotes
        // and reloads through the subject reader with subject_id.
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        String[] key_arr;
        LinkedList<String> sorted_arr;
        if (activity_type == 0) {
            key_arr = singleton.tempAllNotes.keySet().toArray(new String[singleton.tempAllNotes.size()]);
            Arrays.sort(key_arr);
            sorted_arr = new LinkedList<String>(Arrays.asList(key_arr));
        } else {
            key_arr = singleton.selectedClassAllNotes.keySet().toArray(new String[singleton.selectedClassAllNotes.size()]);
            Arrays.sort(key_arr);
            sorted_arr = new LinkedList<String>(Arrays.asList(key_arr));
        }

        Note note;
        // Type 0 takes the first note of the smallest key; any other type takes the last note of
        // the largest key. The map and that key's list must be non-empty, or getFirst or getLast
        // throws NoSuchElementException.
        if (type == 0) {
            String key = sorted_arr.getFirst();
            LinkedList<Note> values;
            if (activity_type == 0) {
                values = singleton.tempAllNotes.get(key);
            } else {
                values = singleton.selectedClassAllNotes.get(key);
            }
            note = values.getFirst();
        } else {
            String key = sorted_arr.getLast();
            LinkedList<Note> values;
            if (activity_type == 0) {
                values = singleton.tempAllNotes.get(key);
            } else {
                values = singleton.selectedClassAllNotes.get(key);
            }
            note = values.getLast();
        }

        // dateMillis is read as epoch milliseconds and cut back to local midnight. Example: a note
        // at 15:30 gives a range from that day's 00:00 up to the next day's 00:00. That end is
        // added with Calendar.DATE, so month and year ends roll over.
        Date start_date = new Date(Long.parseLong(note.dateMillis));
        Calendar start_cal = Calendar.getInstance();
        start_cal.setTime(start_date);

        start_cal.set(Calendar.HOUR_OF_DAY, 0);
        start_cal.set(Calendar.MINUTE, 0);
        start_cal.set(Calendar.SECOND, 0);
        start_cal.set(Calendar.MILLISECOND, 0);

        String start_timestamp = Long.toString(start_cal.getTimeInMillis());
        start_cal.add(Calendar.DATE, 1);
        String end_timestamp = Long.toString(start_cal.getTimeInMillis());
        // The key comes from the same note. Its list is removed before the fetch, so the range
        // read refills it instead of adding second copies.
        String sort_time_str = ClassUpUtil.getKeyForNote(context, note.dateMillis);

        if (activity_type == 0) {
            singleton.tempAllNotes.remove(sort_time_str);
        } else {
            singleton.selectedClassAllNotes.remove(sort_time_str);
        }


        if (activity_type == 0) {
            // type is passed through, so an older-edge reload prepends rows as the page reader
            // did. A type of 1 would clear the whole of tempAllNotes in that overload.
            readAllNoteFromDatabase(context, start_timestamp, end_timestamp, type);
        } else {
            readSubjectNoteFromDatabase(context, subject_id, start_timestamp, end_timestamp, type);

        }
    }


    /**
     * Fetches the notes between two timestamps for the given type and files them into
     * tempAllNotes. It uses the same subject prefix and insertion rules as the limited reader but
     * tracks no nearest note. Type 1 clears the whole map first.
     */
    public static void readAllNoteFromDatabase(Context context, String start_timestamp, String end_timestamp, int type) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        if (type == 1) {
            singleton.tempAllNotes.clear();
        }

        Cursor mClassUpCursor = dbAdapter.fetchAllNoteData(start_timestamp, end_timestamp, type);

        while (mClassUpCursor.moveToNext()) {
            Note note;
            String local_id = mClassUpCursor.getString(0);
            String unique_id = mClassUpCursor.getString(1);
            String server_timestamp = mClassUpCursor.getString(2);
            String update_timestamp = mClassUpCursor.getString(3);
            String device_timestamp = mClassUpCursor.getString(4);
            String subject_id = mClassUpCursor.getString(5);
            String user_id = mClassUpCursor.getString(6);
            String name = mClassUpCursor.getString(7);
            String profile_id = mClassUpCursor.getString(8);
            int is_facebook = Integer.parseInt(mClassUpCursor.getString(9));
            int is_use_own_profile = Integer.parseInt(mClassUpCursor.getString(10));
            String content = mClassUpCursor.getString(11);
            String start_schedule_timestamp = mClassUpCursor.getString(12);
            String end_schedule_timestamp = mClassUpCursor.getString(13);
            String default_start_schedule_timestamp = mClassUpCursor.getString(14);
            String default_end_schedule_timestamp = mClassUpCursor.getString(15);
            String deprecate_timestamp = mClassUpCursor.getString(16);
            int is_all_day = Integer.parseInt(mClassUpCursor.getString(17));
            int repeat_type = Integer.parseInt(mClassUpCursor.getString(18));
            String repeat_timestamp = mClassUpCursor.getString(19);
            String image_key = mClassUpCursor.getString(20);
            int pic_cnt = Integer.parseInt(mClassUpCursor.getString(21));
            int is_emoticon = Integer.parseInt(mClassUpCursor.getString(25));
            int emoticon_id = Integer.parseInt(mClassUpCursor.getString(26));
            int status = Integer.parseInt(mClassUpCursor.getString(27));
            int note_type = Integer.parseInt(mClassUpCursor.getString(28));
            int category = Integer.parseInt(mClassUpCursor.getString(29));
            String sort_timestamp = mClassUpCursor.getString(30);
            int alert = Integer.parseInt(mClassUpCursor.getString(31));

            String sn = "";
            for (Subject subject : singleton.allSubjects) {
                if (subject.unique_id.equals(subject_id)) {
                    sn = subject.subjectName;
                    break;
                }
            }

            String subject_content = content;
            if (sn.length() != 0) {
                sn = sn.replace(" ", "_");
                subject_content = "@" + sn + "   " + content;
            }

            if (note_type == 0) {
                note = new MemoNote(local_id, unique_id, server_timestamp, device_timestamp, update_timestamp, sort_timestamp, subject_id, user_id, name, profile_id, is_facebook, is_use_own_profile, is_emoticon, emoticon_id, status, note_type, category, content, image_key, pic_cnt, subject_content);
            } else {
                note = new ScheduleNote(local_id, unique_id, server_timestamp, device_timestamp, update_timestamp, sort_timestamp, subject_id, user_id, name, profile_id, is_facebook, is_use_own_profile, is_emoticon, emoticon_id, status, note_type, category, content, start_schedule_timestamp, end_schedule_timestamp, default_start_schedule_timestamp, default_end_schedule_timestamp, deprecate_timestamp, is_all_day, repeat_type, repeat_timestamp, image_key, pic_cnt, subject_content, alert);
            }
            // Keys come from getKeyForNote on sort_timestamp, the same derivation readNoteOneDay
            // uses to remove the day it reloads.
            String sort_time_str = ClassUpUtil.getKeyForNote(context, sort_timestamp);
            LinkedList<Note> arr;
            if (singleton.tempAllNotes.get(sort_time_str) == null) {
                arr = new LinkedList<Note>();
                singleton.tempAllNotes.put(sort_time_str, arr);
            } else {
                arr = singleton.tempAllNotes.get(sort_time_str);
            }
            if (type == 0)
                arr.add(0, note);
            else
                arr.add(note);
        }

        mClassUpCursor.close();
    }

    /**
     * Returns true as soon as a row's start_schedule_timestamp is earlier than timestamp. Returns
     * false when each row starts at or after it, or no rows come back. A null cursor makes
     * moveToNext throw NullPointerException, which the outer catch turns into true.
     */
    public static boolean readAlwaysTodayAllNoteFromDatabase(Context context, String timestamp) {
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        try {
            Cursor mClassUpCursor = dbAdapter.fetchAlwaysTodayAllNoteData(timestamp);
            try {
            while (mClassUpCursor.moveToNext()) {
                String start_schedule_timestamp = mClassUpCursor.getString(0);
                // A null start column throws NumberFormatException from Long.parseLong, which the
                // catch below does not handle.
                if (Long.parseLong(start_schedule_timestamp) >= Long.parseLong(timestamp))
                    continue;
                else
                    return true;
            }
                return false;
            } finally {
                // The finally also closes the cursor on the early true return inside the loop.
                if (mClassUpCursor != null)
                    mClassUpCursor.close();
            }
        } catch (NullPointerException ne) {
            return true;
        }

    }

    /**
     * Rebuilds myTags from the selector 9 rows of name, count and timestamp. A null cursor leaves
     * the list empty, and the finally closes the cursor even when a count fails to parse.
     */
    public static void readTagFromDatabase(Context context) {

        ClassUpApplication singleton = ClassUpApplication.getInstance();
        singleton.myTags.clear();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        Cursor mClassUpCursor = dbAdapter.fetchAllDatas(9);
        TagCount tag = null;
        if (mClassUpCursor != null) {
            try {
                while (mClassUpCursor.moveToNext()) {
                    String name = mClassUpCursor.getString(0);
                    int count = Integer.parseInt(mClassUpCursor.getString(1));
                    String timestamp = mClassUpCursor.getString(2);
                    tag = new TagCount(name, count, timestamp);
                    singleton.myTags.add(tag);
                }
            } finally {
                mClassUpCursor.close();
            }
        }
    }

    /**
     * Rebuilds allSubjects with the full Subject constructor, one entry per row keeping all five
     * slots; the note readers search this list for subject names. A NullPointerException in the
     * block is caught and ignored, leaving the list with the rows added before it.
     */
    public static void readAllSubjectFromDatabase(Context context) {

        ClassUpApplication singleton = ClassUpApplication.getInstance();
        singleton.allSubjects.clear();

        try {
            classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
            Cursor mClassUpCursor = dbAdapter.fetchAllDatas(0);
            // A null cursor leaves allSubjects empty without an error.
            if (mClassUpCursor != null) {
                while (mClassUpCursor.moveToNext()) {
                    String server_timestamp = mClassUpCursor.getString(1);
                    String update_timestamp = mClassUpCursor.getString(2);
                    String device_timestamp = mClassUpCursor.getString(3);
                    String sName = mClassUpCursor.getString(4);
                    String fDay = mClassUpCursor.getString(5);
                    String fsTime = mClassUpCursor.getString(6);
                    String feTime = mClassUpCursor.getString(7);
                    String fcRoom = mClassUpCursor.getString(8);
                    String sDay = mClassUpCursor.getString(9);
                    String ssTime = mClassUpCursor.getString(10);
                    String seTime = mClassUpCursor.getString(11);
                    String scRoom = mClassUpCursor.getString(12);
                    String tDay = mClassUpCursor.getString(13);
                    String tsTime = mClassUpCursor.getString(14);
                    String teTime = mClassUpCursor.getString(15);
                    String tcRoom = mClassUpCursor.getString(16);
                    String fourDay = mClassUpCursor.getString(17);
                    String foursTime = mClassUpCursor.getString(18);
                    String foureTime = mClassUpCursor.getString(19);
                    String fourcRoom = mClassUpCursor.getString(20);
                    String fiveDay = mClassUpCursor.getString(21);
                    String fivesTime = mClassUpCursor.getString(22);
                    String fiveeTime = mClassUpCursor.getString(23);
                    String fivecRoom = mClassUpCursor.getString(24);
                    String cProf = mClassUpCursor.getString(25);
                    int year = Integer.parseInt(mClassUpCursor.getString(26));
                    int semester = Integer.parseInt(mClassUpCursor.getString(27));
                    int color = Integer.parseInt(mClassUpCursor.getString(28));
                    String uId = mClassUpCursor.getString(29);
                    // Column 0 is not read. Column 30 gives the table id and column 34 the status,
                    // both of which the per-table reader skips.
                    String table_id = mClassUpCursor.getString(30);
                    int emoticon_id = Integer.parseInt(mClassUpCursor.getString(31));
                    int created = Integer.parseInt(mClassUpCursor.getString(32));
                    int is_notification = Integer.parseInt(mClassUpCursor.getString(33));
                    int status = Integer.parseInt(mClassUpCursor.getString(34));
                    String uuid = mClassUpCursor.getString(35);

                    Log.d("ClassUpDbUtil", "unique_id : " + uId + ", server_timestamp : " + server_timestamp + ", title : " + sName);

                    Subject subjectData = new Subject(uId, server_timestamp, update_timestamp, device_timestamp, sName, fDay, fsTime, feTime, fcRoom, sDay, ssTime, seTime, scRoom, tDay, tsTime, teTime, tcRoom, fourDay, foursTime, foureTime, fourcRoom, fiveDay, fivesTime, fiveeTime, fivecRoom, cProf, year, semester, color, table_id, emoticon_id, created, is_notification, status, uuid);
                    // One entry per row, in cursor order, so a subject with five slots is still a
                    // single entry here.
                    singleton.allSubjects.add(subjectData);
                }
                mClassUpCursor.close();

            }
        } catch (NullPointerException ne) {

        }

    }


    /**
     * Fills unProcessedTimetables from fetchUnprocessedData with selector 1, mapping columns as
     * readTimeTableFromDatabase does. It keeps cursor order and leaves mainTable and preferences
     * untouched.
     */
    public static void readUnprocessedTimetableFromDatabase(Context context) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        singleton.unProcessedTimetables.clear();

        Cursor mClassUpCursor = dbAdapter.fetchUnprocessedData(null, 1);
        while (mClassUpCursor.moveToNext()) {
            String uId = mClassUpCursor.getString(0);
            String server_timestamp = mClassUpCursor.getString(1);
            String update_timestamp = mClassUpCursor.getString(2);
            String device_timestamp = mClassUpCursor.getString(3);
            String tName = mClassUpCursor.getString(4);
            int sDay = Integer.parseInt(mClassUpCursor.getString(5));
            int eDay = Integer.parseInt(mClassUpCursor.getString(6));
            int sHour = Integer.parseInt(mClassUpCursor.getString(7));
            int eHour = Integer.parseInt(mClassUpCursor.getString(8));
            int sMinute = Integer.parseInt(mClassUpCursor.getString(9));
            int eMinute = Integer.parseInt(mClassUpCursor.getString(10));
            int tType = Integer.parseInt(mClassUpCursor.getString(11));
            int isL = Integer.parseInt(mClassUpCursor.getString(12));
            int c = Integer.parseInt(mClassUpCursor.getString(13));
            int isS = Integer.parseInt(mClassUpCursor.getString(14));
            int lp = Integer.parseInt(mClassUpCursor.getString(15));
            int pp = Integer.parseInt(mClassUpCursor.getString(16));
            int isZ = Integer.parseInt(mClassUpCursor.getString(17));
            int lAlpha = Integer.parseInt(mClassUpCursor.getString(18));
            int vT = Integer.parseInt(mClassUpCursor.getString(19));
            int isB = Integer.parseInt(mClassUpCursor.getString(20));
            int isM = Integer.parseInt(mClassUpCursor.getString(21));
            int stColor = Integer.parseInt(mClassUpCursor.getString(22));
            int tSize = (mClassUpCursor.getString(23) != null) ? Integer.parseInt(mClassUpCursor.getString(23)) : 10;
            int isLun = Integer.parseInt(mClassUpCursor.getString(24));
            int lunchA = (mClassUpCursor.getString(25) != null) ? Integer.parseInt(mClassUpCursor.getString(25)) : 4;
            int lunchP = (mClassUpCursor.getString(26) != null) ? Integer.parseInt(mClassUpCursor.getString(26)) : 60;
            int isD = Integer.parseInt(mClassUpCursor.getString(27));
            int dinnerA = (mClassUpCursor.getString(28) != null) ? Integer.parseInt(mClassUpCursor.getString(28)) : 8;
            int dinnerP = (mClassUpCursor.getString(29) != null) ? Integer.parseInt(mClassUpCursor.getString(29)) : 10;
            int isSST = (mClassUpCursor.getString(30) != null) ? Integer.parseInt(mClassUpCursor.getString(30)) : 1;
            int isSET = (mClassUpCursor.getString(31) != null) ? Integer.parseInt(mClassUpCursor.getString(31)) : 1;
            int subjectAlpha = (mClassUpCursor.getString(32) != null) ? Integer.parseInt(mClassUpCursor.getString(32)) : 100;
            int dtTextSize = (mClassUpCursor.getString(33) != null) ? Integer.parseInt(mClassUpCursor.getString(33)) : 12;
            String background_timestamp = mClassUpCursor.getString(34);
            // Here background type and number default to 1 and 0 when null, while the main
            // timetable reader has no default for them.
            int background_type = (mClassUpCursor.getString(35) != null) ? Integer.parseInt(mClassUpCursor.getString(35)) : 1;
            int background_number = (mClassUpCursor.getString(36) != null) ? Integer.parseInt(mClassUpCursor.getString(36)) : 0;

            int status = Integer.parseInt(mClassUpCursor.getString(37));
            TimeTable tt = new TimeTable(uId, server_timestamp, update_timestamp, device_timestamp, tName, sDay, eDay, sHour, eHour, sMinute, eMinute, tType, isL, c, isS, lp, pp, isZ, lAlpha, vT, isB, isM, stColor, tSize, isLun, lunchA, lunchP, isD, dinnerA, dinnerP, isSST, isSET, subjectAlpha, dtTextSize, background_timestamp, background_type, background_number, status);

            // Appended in cursor order, unlike myTimeTables, which is built with addFirst.
            singleton.unProcessedTimetables.add(tt);
        }
        mClassUpCursor.close();
    }

    /**
     * Fills unProcessedSubjects from fetchUnprocessedData with selector 0, one full Subject per
     * row including table id and status, as readAllSubjectFromDatabase does.
     */
    public static void readUnprocessedSubjectFromDatabase(Context context) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        singleton.unProcessedSubjects.clear();

        Cursor mClassUpCursor = dbAdapter.fetchUnprocessedData(null, 0);

        while (mClassUpCursor.moveToNext()) {
            String server_timestamp = mClassUpCursor.getString(1);
            String update_timestamp = mClassUpCursor.getString(2);
            String device_timestamp = mClassUpCursor.getString(3);
            String sName = mClassUpCursor.getString(4);
            String fDay = mClassUpCursor.getString(5);
            String fsTime = mClassUpCursor.getString(6);
            String feTime = mClassUpCursor.getString(7);
            String fcRoom = mClassUpCursor.getString(8);
            String sDay = mClassUpCursor.getString(9);
            String ssTime = mClassUpCursor.getString(10);
            String seTime = mClassUpCursor.getString(11);
            String scRoom = mClassUpCursor.getString(12);
            String tDay = mClassUpCursor.getString(13);
            String tsTime = mClassUpCursor.getString(14);
            String teTime = mClassUpCursor.getString(15);
            String tcRoom = mClassUpCursor.getString(16);
            String fourDay = mClassUpCursor.getString(17);
            String foursTime = mClassUpCursor.getString(18);
            String foureTime = mClassUpCursor.getString(19);
            String fourcRoom = mClassUpCursor.getString(20);
            String fiveDay = mClassUpCursor.getString(21);
            String fivesTime = mClassUpCursor.getString(22);
            String fiveeTime = mClassUpCursor.getString(23);
            String fivecRoom = mClassUpCursor.getString(24);
            String cProf = mClassUpCursor.getString(25);
            int year = Integer.parseInt(mClassUpCursor.getString(26));
            int semester = Integer.parseInt(mClassUpCursor.getString(27));
            int color = Integer.parseInt(mClassUpCursor.getString(28));
            String unique_id = mClassUpCursor.getString(29);
            String table_id = mClassUpCursor.getString(30);
            int emoticon_id = Integer.parseInt(mClassUpCursor.getString(31));
            int created = Integer.parseInt(mClassUpCursor.getString(32));
            int is_notification = Integer.parseInt(mClassUpCursor.getString(33));
            int status = Integer.parseInt(mClassUpCursor.getString(34));
            String uuid = mClassUpCursor.getString(35);

            Subject subject = new Subject(unique_id, server_timestamp, update_timestamp, device_timestamp, sName, fDay, fsTime, feTime, fcRoom, sDay, ssTime, seTime, scRoom, tDay, tsTime, teTime, tcRoom, fourDay, foursTime, foureTime, fourcRoom, fiveDay, fivesTime, fiveeTime, fivecRoom, cProf, year, semester, color, table_id, emoticon_id, created, is_notification, status, uuid);
            singleton.unProcessedSubjects.add(subject);
        }
        mClassUpCursor.close();
    }

    public static void readUnprocessedAllNoteFromDatabaseWithType(Context context, int type) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);

        singleton.memoList.clear();
        Cursor mClassUpCursor = dbAdapter.fetchUnprocessedData(null, 12);

        while (mClassUpCursor.moveToNext()) {
            Note note;
            String local_id = mClassUpCursor.getString(0);
            String unique_id = mClassUpCursor.getString(1);
            String server_timestamp = mClassUpCursor.getString(2);
            String update_timestamp = mClassUpCursor.getString(3);
            String device_timestamp = mClassUpCursor.getString(4);
            String subject_id = mClassUpCursor.getString(5);
            String user_id = mClassUpCursor.getString(6);
            String user_name = mClassUpCursor.getString(7);
            String profile_id = mClassUpCursor.getString(8);
            int is_facebook = Integer.parseInt(mClassUpCursor.getString(9));
            int is_use_own_profile = Integer.parseInt(mClassUpCursor.getString(10));
            String content = mClassUpCursor.getString(11);
            String start_schedule_timestamp = mClassUpCursor.getString(12);
            String end_schedule_timestamp = mClassUpCursor.getString(13);
            String default_start_schedule_timestamp = mClassUpCursor.getString(14);
            String default_end_schedule_timestamp = mClassUpCursor.getString(15);
            String deprecate_timestamp = mClassUpCursor.getString(16);
            int is_all_day = Integer.parseInt(mClassUpCursor.getString(17));
            int repeat_type = Integer.parseInt(mClassUpCursor.getString(18));
            String repeat_timestamp = mClassUpCursor.getString(19);
            String image_key = mClassUpCursor.getString(20);
            int pic_cnt = Integer.parseInt(mClassUpCursor.getString(21));
            int is_emoticon = Integer.parseInt(mClassUpCursor.getString(25));
            int emoticon_id = Integer.parseInt(mClassUpCursor.getString(26));
            int status = Integer.parseInt(mClassUpCursor.getString(27));
            int note_type = Integer.parseInt(mClassUpCursor.getString(28));
            int category = Integer.parseInt(mClassUpCursor.getString(29));
            String sort_timestamp = mClassUpCursor.getString(30);
            int alert = Integer.parseInt(mClassUpCursor.getString(31));

            String subject_content = content;
            if (type == 0) {
                String sn = "";
                for (Subject subject : singleton.allSubjects) {
                    if (subject.unique_id.equals(subject_id)) {
                        sn = subject.subjectName;
                        break;
                    }
                }

                // Unlike the other readers, spaces in the subject name are kept here: "Data
                // Science" with content "exam" gives "@Data Science   exam".
                if (sn.length() != 0) {
                    subject_content = "@" + sn + "   " + content;
                }
            }
            if (note_type == 0) {
                note = new MemoNote(local_id, unique_id, server_timestamp, device_timestamp, update_timestamp, sort_timestamp, subject_id, user_id, user_name, profile_id, is_facebook, is_use_own_profile, is_emoticon, emoticon_id, status, note_type, category, content, image_key, pic_cnt, subject_content);
            } else {
                note = new ScheduleNote(local_id, unique_id, server_timestamp, device_timestamp, update_timestamp, sort_timestamp, subject_id, user_id, user_name, profile_id, is_facebook, is_use_own_profile, is_emoticon, emoticon_id, status, note_type, category, content, start_schedule_timestamp, end_schedule_timestamp, default_start_schedule_timestamp, default_end_schedule_timestamp, deprecate_timestamp, is_all_day, repeat_type, repeat_timestamp, image_key, pic_cnt, subject_content, alert);
            }
            // Memo and schedule notes go into the same list in cursor order, with no grouping by
            // key.
            singleton.memoList.add(note);
        }
        mClassUpCursor.close();
    }

    /**
     * Reads the selector 12 rows matching u_id and returns a note built from the last row, or null
     * when nothing matches.
     */
    public static Note readAllNoteFromDatabaseWithUniqueId(Context context, String u_id) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        Note note = null;

        Cursor mClassUpCursor = dbAdapter.fetchData(u_id, 12);
        while (mClassUpCursor.moveToNext()) {
            String local_id = mClassUpCursor.getString(0);
            String unique_id = mClassUpCursor.getString(1);
            String server_timestamp = mClassUpCursor.getString(2);
            String update_timestamp = mClassUpCursor.getString(3);
            String device_timestamp = mClassUpCursor.getString(4);
            String subject_id = mClassUpCursor.getString(5);
            String user_id = mClassUpCursor.getString(6);
            String name = mClassUpCursor.getString(7);
            String profile_id = mClassUpCursor.getString(8);
            int is_facebook = Integer.parseInt(mClassUpCursor.getString(9));
            int is_use_own_profile = Integer.parseInt(mClassUpCursor.getString(10));
            String content = mClassUpCursor.getString(11);
            String start_schedule_timestamp = mClassUpCursor.getString(12);
            String end_schedule_timestamp = mClassUpCursor.getString(13);
            String default_start_schedule_timestamp = mClassUpCursor.getString(14);
            String default_end_schedule_timestamp = mClassUpCursor.getString(15);
            String deprecate_timestamp = mClassUpCursor.getString(16);
            int is_all_day = Integer.parseInt(mClassUpCursor.getString(17));
            int repeat_type = Integer.parseInt(mClassUpCursor.getString(18));
            String repeat_timestamp = mClassUpCursor.getString(19);
            String image_key = mClassUpCursor.getString(20);
            int pic_cnt = Integer.parseInt(mClassUpCursor.getString(21));
            int is_emoticon = Integer.parseInt(mClassUpCursor.getString(25));
            int emoticon_id = Integer.parseInt(mClassUpCursor.getString(26));
            int status = Integer.parseInt(mClassUpCursor.getString(27));
            int note_type = Integer.parseInt(mClassUpCursor.getString(28));
            int category = Integer.parseInt(mClassUpCursor.getString(29));
            String sort_timestamp = mClassUpCursor.getString(30);
            int alert = Integer.parseInt(mClassUpCursor.getString(31));


            String subject_content = content;
            String sn = "";
            for (Subject subject : singleton.allSubjects) {
                if (subject.unique_id.equals(subject_id)) {
                    sn = subject.subjectName;
                    break;
                }
            }
            if (sn.length() != 0) {
                sn = sn.replace(" ", "_");
                subject_content = "@" + sn + "   " + content;
            }
            if (note_type == 0) {
                note = new MemoNote(local_id, unique_id, server_timestamp, device_timestamp, update_timestamp, sort_timestamp, subject_id, user_id, name, profile_id, is_facebook, is_use_own_profile, is_emoticon, emoticon_id, status, note_type, category, content, image_key, pic_cnt, subject_content);
            } else {
                note = new ScheduleNote(local_id, unique_id, server_timestamp, device_timestamp, update_timestamp, sort_timestamp, subject_id, user_id, name, profile_id, is_facebook, is_use_own_profile, is_emoticon, emoticon_id, status, note_type, category, content, start_schedule_timestamp, end_schedule_timestamp, default_start_schedule_timestamp, default_end_schedule_timestamp, deprecate_timestamp, is_all_day, repeat_type, repeat_timestamp, image_key, pic_cnt, subject_content, alert);
            }
        }

        mClassUpCursor.close();
        // Each row overwrites note, so if several rows match only the last one is returned.
        return note;

    }

    /**
     * Uses the same windowing as the all-notes version, but counts and rows are limited to
     * subject_id and stored in selectedClassAllNotes. The edge days are read again with
     * activity_type 1, so readNoteOneDay uses the subject range reader.
     */
    public static IndexPath readSubjectNoteFromDatabase(Context context, String subject_id, String timestamp, int type) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        // Only a fresh load clears the subject map; older and newer pages add to it.
        if (type == 1) {
            singleton.selectedClassAllNotes.clear();
        }
        int min_section = 0;
        Note min_note = null;
        boolean isNeedCheckPast = false;
        boolean isNeedCheckFuture = false;

        if (type == 1) {
            // few enough notes to load them all at once
            if (getSubjectNotesCount(context, subject_id, null, 1) <= 60) {
                min_note = readSubjectNoteFromDatabase(context, subject_id, timestamp, 0, 1);
                if (min_note != null) {
                    String sort_time_str = ClassUpUtil.getKeyForNote(context, min_note.dateMillis);
                    String[] key_arr = singleton.selectedClassAllNotes.keySet().toArray(new String[singleton.selectedClassAllNotes.size()]);
                    Arrays.sort(key_arr);
                    LinkedList<String> sorted_arr = new LinkedList<String>(Arrays.asList(key_arr));

                    min_section = sorted_arr.indexOf(sort_time_str);
                    LinkedList<Note> arr = singleton.selectedClassAllNotes.get(sort_time_str);
                    int min_index = arr.indexOf(min_note);
                }
            } else {
                int past_count = getSubjectNotesCount(context, subject_id, timestamp, 0);
                int future_count = getSubjectNotesCount(context, subject_id, timestamp, 2);
                Note future_min_note = null, past_min_note = null;

                // Example: 25 past notes for the subject give a future limit of 35, and only the
                // newest edge day is read again.
                if (past_count <= 30) {
                    past_min_note = readSubjectNoteFromDatabase(context, subject_id, timestamp, 0, 0);
                    future_min_note = readSubjectNoteFromDatabase(context, subject_id, timestamp, 60 - past_count, 2);
                    isNeedCheckFuture = true;
                } else if (future_count >= 30) {
                    past_min_note = readSubjectNoteFromDatabase(context, subject_id, timestamp, 30, 0);
                    future_min_note = readSubjectNoteFromDatabase(context, subject_id, timestamp, 30, 2);
                    isNeedCheckPast = isNeedCheckFuture = true;
                } else {
                    // Example: 5 future notes for the subject give a past limit of 55, and only
                    // the oldest edge day is read again.
                    Log.d("TAG", "here~~ ");
                    future_min_note = readSubjectNoteFromDatabase(context, subject_id, timestamp, 0, 2);
                    past_min_note = readSubjectNoteFromDatabase(context, subject_id, timestamp, 60 - future_count, 0);
                    isNeedCheckPast = true;
                }
                String[] key_arr = singleton.selectedClassAllNotes.keySet().toArray(new String[singleton.selectedClassAllNotes.size()]);
                Arrays.sort(key_arr);
                LinkedList<String> sorted_arr = new LinkedList<String>(Arrays.asList(key_arr));

                String sort_time_str;
                // As in the all-notes version, the section stays 0 when no past note came back,
                // and a past note on the same key as timestamp wins over a future one.
                if (past_min_note != null) {
                    int past_index;
                    if (ClassUpUtil.getKeyForNote(context, past_min_note.dateMillis).equals(ClassUpUtil.getKeyForNote(context, timestamp))) { // go with past
                        sort_time_str = ClassUpUtil.getKeyForNote(context, past_min_note.dateMillis);
                        past_index = sorted_arr.indexOf(sort_time_str);
                        LinkedList<Note> arr = singleton.selectedClassAllNotes.get(sort_time_str);
                        int min_index = arr.indexOf(past_min_note);
                        min_section = past_index;
                    } else { // check future
                        if (future_min_note != null) {
                            sort_time_str = ClassUpUtil.getKeyForNote(context, future_min_note.dateMillis);
                            past_index = sorted_arr.indexOf(sort_time_str);
                            LinkedList<Note> arr = singleton.selectedClassAllNotes.get(sort_time_str);
                            int min_index = arr.indexOf(future_min_note);
                            min_section = past_index;
                        } else {
                            sort_time_str = ClassUpUtil.getKeyForNote(context, past_min_note.dateMillis);
                            past_index = sorted_arr.indexOf(sort_time_str);
                            LinkedList<Note> arr = singleton.selectedClassAllNotes.get(sort_time_str);
                            int min_index = arr.indexOf(past_min_note);
                            min_section = past_index;
                        }
                    }

                }
            }
        } else if (type == 0) { // load 60 older notes
            readSubjectNoteFromDatabase(context, subject_id, timestamp, 60, 0);
            isNeedCheckPast = true;
        } else if (type == 2) { // load 60 newer notes
            readSubjectNoteFromDatabase(context, subject_id, timestamp, 60, 2);
            isNeedCheckFuture = true;
        }

        if (isNeedCheckPast) {
            readNoteOneDay(context, 1, 0, subject_id);
        }
        if (isNeedCheckFuture) {
            readNoteOneDay(context, 1, 2, subject_id);
        }

        return new IndexPath(min_section, 0);
    }

    /**
     * Fetches subject notes for one limit and type into selectedClassAllNotes and returns the
     * clone of the nearest note by sort_timestamp, or null with no rows. subject_content is the
     * plain content here, with no subject prefix.
     */
    public static Note readSubjectNoteFromDatabase(Context context, String subject_id, String timestamp, int limit, int type) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        Long min_delta = Long.parseLong("9999999999999");
        Note min_note = null;
        int i = 0;

        Cursor mClassUpCursor = dbAdapter.fetchSubjectNoteData(subject_id, timestamp, limit, type);
        while (mClassUpCursor.moveToNext()) {
            Note note;
            String local_id = mClassUpCursor.getString(0);
            String unique_id = mClassUpCursor.getString(1);
            String server_timestamp = mClassUpCursor.getString(2);
            String update_timestamp = mClassUpCursor.getString(3);
            String device_timestamp = mClassUpCursor.getString(4);
            String subj_id = mClassUpCursor.getString(5);
            String user_id = mClassUpCursor.getString(6);
            String name = mClassUpCursor.getString(7);
            String profile_id = mClassUpCursor.getString(8);
            int is_facebook = Integer.parseInt(mClassUpCursor.getString(9));
            int is_use_own_profile = Integer.parseInt(mClassUpCursor.getString(10));
            String content = mClassUpCursor.getString(11);
            String start_schedule_timestamp = mClassUpCursor.getString(12);
            String end_schedule_timestamp = mClassUpCursor.getString(13);
            String default_start_schedule_timestamp = mClassUpCursor.getString(14);
            String default_end_schedule_timestamp = mClassUpCursor.getString(15);
            String deprecate_timestamp = mClassUpCursor.getString(16);
            int is_all_day = Integer.parseInt(mClassUpCursor.getString(17));
            int repeat_type = Integer.parseInt(mClassUpCursor.getString(18));
            String repeat_timestamp = mClassUpCursor.getString(19);
            String image_key = mClassUpCursor.getString(20);
            int pic_cnt = Integer.parseInt(mClassUpCursor.getString(21));
            int is_emoticon = Integer.parseInt(mClassUpCursor.getString(25));
            int emoticon_id = Integer.parseInt(mClassUpCursor.getString(26));
            int status = Integer.parseInt(mClassUpCursor.getString(27));
            int note_type = Integer.parseInt(mClassUpCursor.getString(28));
            int category = Integer.parseInt(mClassUpCursor.getString(29));
            String sort_timestamp = mClassUpCursor.getString(30);
            int alert = Integer.parseInt(mClassUpCursor.getString(31));

            // Example: timestamp 5000 and sort_timestamp 5200 give a distance of 200. A later row
            // at 4900 gives 100 and becomes the nearest.
            Long temp_min = Math.abs(Long.parseLong(timestamp) - Long.parseLong(sort_timestamp));

            String subject_content = content;
            if (note_type == 0) {
                note = new MemoNote(local_id, unique_id, server_timestamp, device_timestamp, update_timestamp, sort_timestamp, subj_id, user_id, name, profile_id, is_facebook, is_use_own_profile, is_emoticon, emoticon_id, status, note_type, category, content, image_key, pic_cnt, subject_content);
            } else {
                note = new ScheduleNote(local_id, unique_id, server_timestamp, device_timestamp, update_timestamp, sort_timestamp, subj_id, user_id, name, profile_id, is_facebook, is_use_own_profile, is_emoticon, emoticon_id, status, note_type, category, content, start_schedule_timestamp, end_schedule_timestamp, default_start_schedule_timestamp, default_end_schedule_timestamp, deprecate_timestamp, is_all_day, repeat_type, repeat_timestamp, image_key, pic_cnt, subject_content, alert);
            }
            if (temp_min < min_delta) {
                min_delta = temp_min;
                try {
                    min_note = (Note) note.clone();
                } catch (CloneNotSupportedException e) {
                    min_note = note;
                }
            }

            String sort_time_str = ClassUpUtil.getKeyForNote(context, sort_timestamp);
            LinkedList<Note> arr;
            if (singleton.selectedClassAllNotes.get(sort_time_str) == null) {
                arr = new LinkedList<Note>();
                singleton.selectedClassAllNotes.put(sort_time_str, arr);
            } else {
                arr = singleton.selectedClassAllNotes.get(sort_time_str);
            }
            // As in the all-notes reader, type 0 prepends within a key, so older pages come out in
            // the reverse of cursor order.
            if (type == 0)
                arr.add(0, note);
            else
                arr.add(note);
            i++;

        }
        mClassUpCursor.close();
        return min_note;
    }

    /**
     * Counts notes of one subject whose status is not 2. Types 0 and 2 count before or after
     * timestamp; a null timestamp or type 1 counts all of them. The arguments list timestamp
     * before subject_id to match the placeholder order.
     */
    public static int getSubjectNotesCount(Context context, String subject_id, String timestamp, int type) {
        String sql;
        String[] datas;
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        if (timestamp == null) {
            sql = "SELECT COUNT(*) FROM all_note WHERE status != 2 AND subject_id = ?";
            datas = new String[]{subject_id};
        } else if (type == 0) {
            sql = "SELECT COUNT(*) FROM all_note WHERE status != 2 AND cast(sort_timestamp as INTEGER) < ? AND subject_id = ?";
            datas = new String[]{timestamp, subject_id};
        } else if (type == 1) {
            sql = "SELECT COUNT(*) FROM all_note WHERE status != 2 AND subject_id = ?";
            datas = new String[]{subject_id};
        } else {
            sql = "SELECT COUNT(*) FROM all_note WHERE status != 2 AND cast(sort_timestamp as INTEGER) > ? AND subject_id = ?";
            datas = new String[]{timestamp, subject_id};
        }

        return dbAdapter.getNotesCount(sql, datas);

    }

    /**
     * Rebuilds noteListMap with one query per id in tagMatchedIds, which readNoteInTagFromDatabase
     * fills. Each note is appended to the list for its key, so notes keep id order within a day.
     * An empty id list leaves the map empty.
     */
    public static void readAllNoteFromDatabaseWithUniqueIds(Context context) {
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        Note note;
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        singleton.noteListMap.clear();

        for (String uId : singleton.tagMatchedIds) {
            Cursor mClassUpCursor = dbAdapter.fetchAllNoteData(uId);
            while (mClassUpCursor.moveToNext()) {
                String local_id = mClassUpCursor.getString(0);
                String unique_id = mClassUpCursor.getString(1);
                String server_timestamp = mClassUpCursor.getString(2);
                String update_timestamp = mClassUpCursor.getString(3);
                String device_timestamp = mClassUpCursor.getString(4);
                String subject_id = mClassUpCursor.getString(5);
                String user_id = mClassUpCursor.getString(6);
                String name = mClassUpCursor.getString(7);
                String profile_id = mClassUpCursor.getString(8);
                int is_facebook = Integer.parseInt(mClassUpCursor.getString(9));
                int is_use_own_profile = Integer.parseInt(mClassUpCursor.getString(10));
                String content = mClassUpCursor.getString(11);
                String start_schedule_timestamp = mClassUpCursor.getString(12);
                String end_schedule_timestamp = mClassUpCursor.getString(13);
                String default_start_schedule_timestamp = mClassUpCursor.getString(14);
                String default_end_schedule_timestamp = mClassUpCursor.getString(15);
                String deprecate_timestamp = mClassUpCursor.getString(16);
                int is_all_day = Integer.parseInt(mClassUpCursor.getString(17));
                int repeat_type = Integer.parseInt(mClassUpCursor.getString(18));
                String repeat_timestamp = mClassUpCursor.getString(19);
                String image_key = mClassUpCursor.getString(20);
                int pic_cnt = Integer.parseInt(mClassUpCursor.getString(21));
                int is_emoticon = Integer.parseInt(mClassUpCursor.getString(25));
                int emoticon_id = Integer.parseInt(mClassUpCursor.getString(26));
                int status = Integer.parseInt(mClassUpCursor.getString(27));
                int note_type = Integer.parseInt(mClassUpCursor.getString(28));
                int category = Integer.parseInt(mClassUpCursor.getString(29));
                String sort_timestamp = mClassUpCursor.getString(30);
                int alert = Integer.parseInt(mClassUpCursor.getString(31));

                String subject_content = content;
                String sn = "";
                for (Subject subject : singleton.allSubjects) {
                    if (subject.unique_id.equals(subject_id)) {
                        sn = subject.subjectName;
                        break;
                    }
                }

                if (sn.length() != 0) {
                    sn = sn.replace(" ", "_");
                    subject_content = "@" + sn + "   " + content;
                }
                if (note_type == 0) {
                    note = new MemoNote(local_id, unique_id, server_timestamp, device_timestamp, update_timestamp, sort_timestamp, subject_id, user_id, name, profile_id, is_facebook, is_use_own_profile, is_emoticon, emoticon_id, status, note_type, category, content, image_key, pic_cnt, subject_content);
                } else {
                    note = new ScheduleNote(local_id, unique_id, server_timestamp, device_timestamp, update_timestamp, sort_timestamp, subject_id, user_id, name, profile_id, is_facebook, is_use_own_profile, is_emoticon, emoticon_id, status, note_type, category, content, start_schedule_timestamp, end_schedule_timestamp, default_start_schedule_timestamp, default_end_schedule_timestamp, deprecate_timestamp, is_all_day, repeat_type, repeat_timestamp, image_key, pic_cnt, subject_content, alert);
                }

                String sort_time_str = ClassUpUtil.getKeyForNote(context, sort_timestamp);
                LinkedList<Note> arr;
                if (singleton.noteListMap.get(sort_time_str) == null) {
                    arr = new LinkedList<Note>();
                    singleton.noteListMap.put(sort_time_str, arr);
                } else {
                    arr = singleton.noteListMap.get(sort_time_str);
                }
                arr.add(note);
            }
            // Each per-id cursor is closed before the next id is queried.
            mClassUpCursor.close();
        }

    }

    /**
     * Looks up notes by unique_id and sort_timestamp and returns one built from the last matching
     * row, or null. Only type 0 adds the subject prefix.
     */
    public static Note readAllNoteFromDatabaseWithUniqueId(Context context, String unique_id, String sort_timestamp, int type) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);

        Note note = null;

        Cursor mClassUpCursor = dbAdapter.fetchAllNoteData(unique_id, sort_timestamp);
        while (mClassUpCursor.moveToNext()) {
            String local_id = mClassUpCursor.getString(0);
            String uniq_id = mClassUpCursor.getString(1);
            String server_timestamp = mClassUpCursor.getString(2);
            String update_timestamp = mClassUpCursor.getString(3);
            String device_timestamp = mClassUpCursor.getString(4);
            String subject_id = mClassUpCursor.getString(5);
            String user_id = mClassUpCursor.getString(6);
            String name = mClassUpCursor.getString(7);
            String profile_id = mClassUpCursor.getString(8);
            int is_facebook = Integer.parseInt(mClassUpCursor.getString(9));
            int is_use_own_profile = Integer.parseInt(mClassUpCursor.getString(10));
            String content = mClassUpCursor.getString(11);
            String start_schedule_timestamp = mClassUpCursor.getString(12);
            String end_schedule_timestamp = mClassUpCursor.getString(13);
            String default_start_schedule_timestamp = mClassUpCursor.getString(14);
            String default_end_schedule_timestamp = mClassUpCursor.getString(15);
            String deprecate_timestamp = mClassUpCursor.getString(16);
            int is_all_day = Integer.parseInt(mClassUpCursor.getString(17));
            int repeat_type = Integer.parseInt(mClassUpCursor.getString(18));
            String repeat_timestamp = mClassUpCursor.getString(19);
            String image_key = mClassUpCursor.getString(20);
            int pic_cnt = Integer.parseInt(mClassUpCursor.getString(21));
            int is_emoticon = Integer.parseInt(mClassUpCursor.getString(25));
            int emoticon_id = Integer.parseInt(mClassUpCursor.getString(26));
            int status = Integer.parseInt(mClassUpCursor.getString(27));
            int note_type = Integer.parseInt(mClassUpCursor.getString(28));
            int category = Integer.parseInt(mClassUpCursor.getString(29));
            String s_t = mClassUpCursor.getString(30);
            int alert = Integer.parseInt(mClassUpCursor.getString(31));

            String subject_content = content;
            if (type == 0) {
                String sn = "";
                for (Subject subject : singleton.allSubjects) {
                    if (subject.unique_id.equals(subject_id)) {
                        sn = subject.subjectName;
                        break;
                    }
                }

                if (sn.length() != 0) {
                    sn = sn.replace(" ", "_");
                    subject_content = "@" + sn + "   " + content;
                }
            }

            if (note_type == 0) {
                note = new MemoNote(local_id, uniq_id, server_timestamp, device_timestamp, update_timestamp, s_t, subject_id, user_id, name, profile_id, is_facebook, is_use_own_profile, is_emoticon, emoticon_id, status, note_type, category, content, image_key, pic_cnt, subject_content);
            } else {
                note = new ScheduleNote(local_id, uniq_id, server_timestamp, device_timestamp, update_timestamp, s_t, subject_id, user_id, name, profile_id, is_facebook, is_use_own_profile, is_emoticon, emoticon_id, status, note_type, category, content, start_schedule_timestamp, end_schedule_timestamp, default_start_schedule_timestamp, default_end_schedule_timestamp, deprecate_timestamp, is_all_day, repeat_type, repeat_timestamp, image_key, pic_cnt, subject_content, alert);
            }
        }

        mClassUpCursor.close();
        return note;

    }

    /**
     * Range reader for subject notes, called from readNoteOneDay with activity_type 1. Unlike the
     * all-notes range reader it never clears the map, and notes carry no subject prefix.
     */
    public static void readSubjectNoteFromDatabase(Context context, String subject_id, String start_timestamp, String end_timestamp, int type) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);

        Cursor mClassUpCursor = dbAdapter.fetchAllNoteData(subject_id, start_timestamp, end_timestamp, type);
        while (mClassUpCursor.moveToNext()) {
            Note note;
            String local_id = mClassUpCursor.getString(0);
            String unique_id = mClassUpCursor.getString(1);
            String server_timestamp = mClassUpCursor.getString(2);
            String update_timestamp = mClassUpCursor.getString(3);
            String device_timestamp = mClassUpCursor.getString(4);
            String subj_id = mClassUpCursor.getString(5);
            String user_id = mClassUpCursor.getString(6);
            String name = mClassUpCursor.getString(7);
            String profile_id = mClassUpCursor.getString(8);
            int is_facebook = Integer.parseInt(mClassUpCursor.getString(9));
            int is_use_own_profile = Integer.parseInt(mClassUpCursor.getString(10));
            String content = mClassUpCursor.getString(11);
            String start_schedule_timestamp = mClassUpCursor.getString(12);
            String end_schedule_timestamp = mClassUpCursor.getString(13);
            String default_start_schedule_timestamp = mClassUpCursor.getString(14);
            String default_end_schedule_timestamp = mClassUpCursor.getString(15);
            String deprecate_timestamp = mClassUpCursor.getString(16);
            int is_all_day = Integer.parseInt(mClassUpCursor.getString(17));
            int repeat_type = Integer.parseInt(mClassUpCursor.getString(18));
            String repeat_timestamp = mClassUpCursor.getString(19);
            String image_key = mClassUpCursor.getString(20);
            int pic_cnt = Integer.parseInt(mClassUpCursor.getString(21));
            int is_emoticon = Integer.parseInt(mClassUpCursor.getString(25));
            int emoticon_id = Integer.parseInt(mClassUpCursor.getString(26));
            int status = Integer.parseInt(mClassUpCursor.getString(27));
            int note_type = Integer.parseInt(mClassUpCursor.getString(28));
            int category = Integer.parseInt(mClassUpCursor.getString(29));
            String sort_timestamp = mClassUpCursor.getString(30);
            int alert = Integer.parseInt(mClassUpCursor.getString(31));

            String subject_content = content;

            if (note_type == 0) {
                note = new MemoNote(local_id, unique_id, server_timestamp, device_timestamp, update_timestamp, sort_timestamp, subj_id, user_id, name, profile_id, is_facebook, is_use_own_profile, is_emoticon, emoticon_id, status, note_type, category, content, image_key, pic_cnt, subject_content);
            } else {
                note = new ScheduleNote(local_id, unique_id, server_timestamp, device_timestamp, update_timestamp, sort_timestamp, subj_id, user_id, name, profile_id, is_facebook, is_use_own_profile, is_emoticon, emoticon_id, status, note_type, category, content, start_schedule_timestamp, end_schedule_timestamp, default_start_schedule_timestamp, default_end_schedule_timestamp, deprecate_timestamp, is_all_day, repeat_type, repeat_timestamp, image_key, pic_cnt, subject_content, alert);
            }

            String sort_time_str = ClassUpUtil.getKeyForNote(context, sort_timestamp);
            LinkedList<Note> arr;
            if (singleton.selectedClassAllNotes.get(sort_time_str) == null) {
                arr = new LinkedList<Note>();
                singleton.selectedClassAllNotes.put(sort_time_str, arr);
            } else {
                arr = singleton.selectedClassAllNotes.get(sort_time_str);
            }
            // type 0 prepends and other types append, matching the page reader so a reloaded edge
            // day keeps the same order.
            if (type == 0)
                arr.add(0, note);
            else
                arr.add(note);
        }
        mClassUpCursor.close();
    }

    /**
     * Replaces tagMatchedIds with the unique ids fetchNoteInTag returns for tag_name, in cursor
     * order, as input for readAllNoteFromDatabaseWithUniqueIds.
     */
    public static void readNoteInTagFromDatabase(Context context, String tag_name) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        singleton.tagMatchedIds.clear();

        Cursor mClassUpCursor = dbAdapter.fetchNoteInTag(tag_name);
        while (mClassUpCursor.moveToNext()) {
            String unique_id = mClassUpCursor.getString(0);
            singleton.tagMatchedIds.add(unique_id);
        }
        mClassUpCursor.close();
    }

    /**
     * Type 0 rebuilds mySearches as LabelCount entries with name, count and timestamp. Any other
     * type rebuilds hotSearches from names only. Column 1 is parsed in both cases, so a
     * non-numeric count throws even when it is not used.
     */
    public static void readHotSearchFromDatabase(Context context, int type) {
        LabelCount searchData = null;
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        if (type == 0) {
            singleton.mySearches.clear();
        } else {
            singleton.hotSearches.clear();
        }

        Cursor mClassUpCursor = dbAdapter.fetchHotSearch(type);
        while (mClassUpCursor.moveToNext()) {
            String name = mClassUpCursor.getString(0);
            int count = Integer.parseInt(mClassUpCursor.getString(1));
            String timestamp = mClassUpCursor.getString(2);
            if (type == 0) {
                searchData = new LabelCount(name, count, timestamp);
                singleton.mySearches.add(searchData);
            } else {
                singleton.hotSearches.add(new SearchEntry(name));
            }
        }
        mClassUpCursor.close();
    }

    /**
     * Deletes the selector 0 rows that the subject readers load; allSubjects and mySubjects are
     * not cleared here.
     */
    public static void deleteSubjectData(Context context) {
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        dbAdapter.deleteData(0);
    }

    /**
     * Deletes the selector 1 timetable rows and drops mainTable, so the next
     * readTimeTableFromDatabase starts with no main. The main_ preferences are left as written.
     */
    public static void deleteTimeTableData(Context context) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        dbAdapter.deleteData(1);
        singleton.mainTable = null;
    }

    /**
     * Deletes the selector 5 rows and nulls settingsStore, which makes widgetDataToPreference do
     * nothing until readWidgetFromDatabase loads a row again.
     */
    public static void deleteWidgetData(Context context) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        dbAdapter.deleteData(5);
        singleton.settingsStore = null;
    }

    /**
     * Deletes selectors 9, 10 and 11. myTags, filled from selector 9, keeps its entries until the
     * next read.
     */
    public static void deleteTagData(Context context) {
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        dbAdapter.deleteData(9);
        dbAdapter.deleteData(10);
        dbAdapter.deleteData(11);
    }

    /**
     * Deletes selector 12, the rows that the by-id and unprocessed note readers query.
     */
    public static void deleteNoteData(Context context) {
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        dbAdapter.deleteData(12);
    }

    /**
     * Builds a new alarm list from fetchAlertScheduleData in cursor order, with ids 1, 2, 3 and so
     * on. Ids restart at 1 on each call, so the same note can get a different id when the rows
     * change.
     */
    public static LinkedList<NoteAlarmModel> readAlertScheduleAllNoteFromDatabase(Context context) {
        LinkedList<NoteAlarmModel> alarmLists = new LinkedList<NoteAlarmModel>();
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        Cursor mClassUpCursor = dbAdapter.fetchAlertScheduleData();

        int recent_alarm_id = 1;

        while (mClassUpCursor.moveToNext()) {
            String uniq_id = mClassUpCursor.getString(1);
            String content = mClassUpCursor.getString(11);
            String sort_timestamp = mClassUpCursor.getString(30);
            int alert = Integer.parseInt(mClassUpCursor.getString(31));

            // Only the unique id, content, sort_timestamp and alert columns are read; the fifth
            // constructor argument is fixed to true.
            NoteAlarmModel noteAlarmModel = new NoteAlarmModel(recent_alarm_id, sort_timestamp, content, alert, true, uniq_id);
            alarmLists.add(noteAlarmModel);
            recent_alarm_id = recent_alarm_id + 1;
        }

        mClassUpCursor.close();
        return alarmLists;
    }


}
