/*
 * Reads timetable data from TimetableDatabase cursors and turns each row into app objects: table
 * settings, main-table display settings, subjects, notes and search entries. Results go either
 * into lists and maps the caller passes in or into fields of the application singleton.
 * loadTableSettings and loadMainTable also mirror the main table's settings into
 * SharedPreferences, promoting a table to main when none is flagged or the flagged one has status
 * 2. Notes are grouped into a HashMap keyed by each note's formatDate(0) title. The around, past
 * and future loaders count notes to split a window of 60, fill groups through the closest-note
 * finders, then call loadNextNotePage, which drops one boundary day and re-reads it in full.
 * Columns are read by fixed index and many are parsed with Integer.parseInt, so a null or
 * non-numeric value in those columns throws.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.evvevan.ClassUp.ClassUpApplication;

import app.alarm.AlarmUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Holds only static methods and one static flag. Each loader gets
 * TimetableDatabase.getInstance(context) and reads cursor columns by fixed index, so a change to a
 * query's column list has to be matched in every method that reads that layout; the note loaders
 * share one layout and the subject loaders another.
 */
public class ScheduleLoader {
    /**
     * When true, loadSubjectList logs each subject row and loadSubjectsInRange logs the range and
     * each title. It is public and static, so setting it affects every caller at once. The other
     * Log.d calls in this class run whether or not it is set.
     */
    public static boolean debugLogging = false;

    /**
     * Prepends one TimetableEntry per table row to the caller's list and copies the row flagged as
     * main into "UserPref" preferences under main_ keys. In the finally block it either hands the
     * main table's id to loadMainTable or promotes the head of the list with updateTableStatus and
     * starts over by recursion. The list is not cleared on entry, only before a recursive pass.
     */
    public static void loadTableSettings(Context context, LinkedList<TimetableEntry> list){
        boolean isMain = false;
        // The preferences file "UserPref" is both written for the main row and read back in the
        // finally block, so both sides must use this same name.
        SharedPreferences prefs = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);

        TimetableDatabase dbUtil = TimetableDatabase.getInstance(context);

        // A null cursor skips the whole try/finally, so the list stays untouched, no table is
        // promoted and loadMainTable is not called.
        Cursor cursor = dbUtil.queryTableSettings(1);
        if (cursor != null) {
            try {
                while(cursor.moveToNext()){
                    String tableName = cursor.getString(0);
                    String serverId = cursor.getString(1);
                    String serverTimestamp = cursor.getString(2);
                    String updateTimestamp = cursor.getString(3);
                    String deviceTimestamp = cursor.getString(4);
                    // Columns 5 to 22, 24, 27 and 35 to 38 go straight through Integer.parseInt,
                    // so a null or non-numeric value in any of them throws NumberFormatException
                    // and ends the loop; the finally block then still runs.
                    int startDay = Integer.parseInt(cursor.getString(5));
                    int endDay = Integer.parseInt(cursor.getString(6));
                    int startHour = Integer.parseInt(cursor.getString(7));
                    int endHour = Integer.parseInt(cursor.getString(8));
                    int startMinute = Integer.parseInt(cursor.getString(9));
                    int endMinute = Integer.parseInt(cursor.getString(10));
                    int tableType = Integer.parseInt(cursor.getString(11));
                    int isLine = Integer.parseInt(cursor.getString(12));
                    int color = Integer.parseInt(cursor.getString(13));
                    int isScroll = Integer.parseInt(cursor.getString(14));
                    int lessonPeriod = Integer.parseInt(cursor.getString(15));
                    int pausePeriod = Integer.parseInt(cursor.getString(16));
                    int isZero = Integer.parseInt(cursor.getString(17));
                    int lineAlpha = Integer.parseInt(cursor.getString(18));
                    int viewType = Integer.parseInt(cursor.getString(19));
                    int isBackground = Integer.parseInt(cursor.getString(20));
                    int isMainTable = Integer.parseInt(cursor.getString(21));
                    int subjectTextColor = Integer.parseInt(cursor.getString(22));
                    String textSizeS = cursor.getString(23);
                    // Columns 23, 25, 26 and 28 to 33 may be null, and each then keeps the literal
                    // on its declaration line; e.g. a null column 23 leaves textSize at 10 and a
                    // null column 26 leaves lunchPeriod at 60. A non-null but non-numeric value
                    // still throws.
                    int textSize = 10;
                    if (textSizeS != null) {
                        textSize = Integer.parseInt(textSizeS);
                    }
                    int isLunch = Integer.parseInt(cursor.getString(24));
                    String lunchAfterS = cursor.getString(25);
                    int lunchAfter = 4;
                    if (lunchAfterS != null) {
                        lunchAfter = Integer.parseInt(lunchAfterS);
                    }
                    String lunchPeriodS = cursor.getString(26);
                    int lunchPeriod = 60;
                    if (lunchPeriodS != null) {
                        lunchPeriod = Integer.parseInt(lunchPeriodS);
                    }
                    int isDinner = Integer.parseInt(cursor.getString(27));
                    String dinnerAfterS = cursor.getString(28);
                    int dinnerAfter = 8;
                    if (dinnerAfterS != null) {
                        dinnerAfter = Integer.parseInt(dinnerAfterS);
                    }
                    String dinnerPeriodS = cursor.getString(29);
                    int dinnerPeriod = 10;
                    if (dinnerPeriodS != null) {
                        dinnerPeriod = Integer.parseInt(dinnerPeriodS);
                    }
                    String isShowStartTimeS = cursor.getString(30);
                    int isShowStartTime = 1;
                    if (isShowStartTimeS != null) {
                        isShowStartTime = Integer.parseInt(isShowStartTimeS);
                    }
                    String isShowEndTimeS = cursor.getString(31);
                    int isShowEndTime = 1;
                    if (isShowEndTimeS != null) {
                        isShowEndTime = Integer.parseInt(isShowEndTimeS);
                    }
                    String subjectAlphaS = cursor.getString(32);
                    int subjectAlpha = 100;
                    if (subjectAlphaS != null) {
                        subjectAlpha = Integer.parseInt(subjectAlphaS);
                    }
                    String dtTextSizeS = cursor.getString(33);
                    int dtTextSize = 12;
                    if (dtTextSizeS != null) {
                        dtTextSize = Integer.parseInt(dtTextSizeS);
                    }
                    String backgroundTimestamp = cursor.getString(34);
                    int backgroundType = Integer.parseInt(cursor.getString(35));
                    int backgroundNumber = Integer.parseInt(cursor.getString(36));
                    int backgroundExtensionType = Integer.parseInt(cursor.getString(37));
                    int status = Integer.parseInt(cursor.getString(38));

                    // For table types 2 and 0 the minutes read from the row are discarded, so such
                    // an entry, and the main_ preferences copied from it, start and end on whole
                    // hours. A row with startHour 9 and startMinute 30 ends up with 9 and 0.
                    if(tableType == 2 || tableType == 0){
                        startMinute = 0;
                        endMinute = 0;
                    }
                    //create table entry object
                    TimetableEntry entry = new TimetableEntry(
                            tableName, serverId, serverTimestamp, updateTimestamp, deviceTimestamp, startDay, endDay,
                            startHour, endHour, startMinute, endMinute, tableType, isLine, color, isScroll,
                            lessonPeriod, pausePeriod, isZero, lineAlpha, viewType, isBackground, isMainTable,
                            subjectTextColor, textSize, isLunch, lunchAfter, lunchPeriod, isDinner, dinnerAfter,
                            dinnerPeriod, isShowStartTime, isShowEndTime, subjectAlpha, dtTextSize,
                            backgroundTimestamp, backgroundType, backgroundNumber, backgroundExtensionType, status
                    );
                    // These two fields are assigned again after construction, so the entry carries
                    // the values computed above whatever the constructor does with those
                    // arguments.
                    entry.subjectAlpha = subjectAlpha;
                    entry.dtTextSize = dtTextSize;

                    // Every row flagged as main writes the same main_ keys, so when several rows
                    // carry the flag, the one read last decides what the preferences hold and
                    // which status the finally block sees.
                    if(isMainTable == 1) {
                        isMain = true;
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("main_server_timestamp", entry.serverTimestamp);
                        edit.putString("main_update_timestamp",entry.updateTimestamp);
                        edit.putString("main_device_timestamp", entry.deviceTimestamp);

                        // The values come from the entry's fields rather than the local variables,
                        // so the TimetableEntry constructor decides which argument lands under
                        // which key; e.g. main_server_id stores entry.code and main_lesson_period
                        // stores entry.lessonMinutes.
                        edit.putString("main_tableName", entry.title);
                        edit.putInt("main_startDay", entry.startDay);
                        edit.putInt("main_endDay", entry.endDay);

                        edit.putInt("main_startHour", entry.startHour);
                        edit.putInt("main_endHour", entry.endHour);
                        edit.putInt("main_startMinute", entry.startMinute);
                        edit.putInt("main_endMinute", entry.endMinute);
                        edit.putInt("main_table_type", entry.tableType);

                        edit.putInt("main_isLine", entry.isLine);
                        edit.putInt("main_color", entry.color);
                        edit.putString("main_server_id", entry.code);
                        edit.putInt("main_isScroll", entry.isScroll);
                        edit.putInt("main_lesson_period", entry.lessonMinutes);
                        edit.putInt("main_pause_period", entry.pauseMinutes);
                        edit.putInt("main_isZero", entry.isZero);

                        edit.putInt("main_lineAlpha", entry.lineAlpha);
                        edit.putInt("main_viewType", entry.viewType);

                        edit.putInt("main_isBackground", entry.isBackground);
                        edit.putInt("main_subjectTextColor", entry.subjectTextColor);
                        edit.putInt("main_textSize", entry.textSize);
                        edit.putInt("main_isLunch", entry.isLunch);
                        edit.putInt("main_lunch_after", entry.lunchAfterPeriod);
                        edit.putInt("main_lunch_period", entry.lunchMinutes);

                        edit.putInt("main_isDinner", entry.isDinner);
                        edit.putInt("main_dinner_after", entry.dinnerAfterPeriod);
                        edit.putInt("main_dinner_period", entry.dinnerMinutes);

                        edit.putInt("main_isShowStartTime", entry.isShowStartTime);
                        edit.putInt("main_isShowEndTime", entry.isShowEndTime);

                        edit.putInt("main_subjectAlpha", entry.subjectAlpha);
                        edit.putInt("main_dtTextSize", entry.dtTextSize);

                        edit.putString("main_background_timestamp", entry.backgroundTimestamp);
                        edit.putInt("main_background_type", entry.backgroundType);
                        edit.putInt("main_background_number", entry.backgroundNumber);
                        edit.putInt("main_background_extension_type", entry.backgroundExtensionType);
                        edit.putInt("main_status", entry.status);

                        // commit() writes synchronously before the next row is read, so the
                        // main_status and main_server_id read in the finally block see this row's
                        // values.
                        edit.commit();
                    }
                    // addFirst reverses cursor order: rows read as A, B, C leave the list as [C,
                    // B, A] in front of anything the caller had added, so list.get(0) below is the
                    // last row read.
                    list.addFirst(entry);

                }
            }finally{
                // The finally block also runs when parsing a row throws. Promotion and
                // loadMainTable then work from the rows added before the failure, and the
                // exception propagates afterwards unless this block throws first. The cursor is
                // closed before any recursive call opens a new one.
                cursor.close();
                if (isMain) {
                    // if the main table is marked deleted, make the first table active;
                    // otherwise, load its settings
                    int tableStatus = prefs.getInt("main_status", 0);
                    if (tableStatus == 2){
                        if (list.size() != 0) {
                            // updateTableStatus is called with the head's code, i.e. the last row
                            // read, and 1. With rows A, B (main, status 2), C the call is made for
                            // C. The list is then emptied and filled again by a full re-read.
                            dbUtil.updateTableStatus(list.get(0).code, 1, false);
                            list.clear();
                            // Each recursive pass repeats the whole read, the main-row copy into
                            // preferences and the same checks on the rows it gets back.
                            loadTableSettings(context, list);
                        }
                    }
                    else {
                        // The id passed on is the one just committed under main_server_id, with
                        // "0" only as the fallback for a missing key.
                        loadMainTable(context, prefs.getString("main_server_id", "0"));
                    }
                } else { // no main table exists - make the first table as the main
                    // Rows exist but none is flagged as main: the last row read is promoted the
                    // same way and the list rebuilt. With an empty cursor nothing happens and the
                    // list stays empty.
                    if (list.size() != 0) {
                        dbUtil.updateTableStatus(list.get(0).code, 1, false);
                        list.clear();
                        loadTableSettings(context, list);
                    }
                }

            }
        }
    }

    /**
     * Loads the display settings row for the table with the given code into
     * app.settingsStore. It then mirrors them into the app preferences when the main
     * table changed.
     */
    public static void loadMainTable(Context context, String code){
        // The loop writes app.settingsStore directly; the copy below reads app.prefs and writes
        // through app.prefsEditor on the same singleton.
        ClassUpApplication app = ClassUpApplication.getInstance();

        TimetableDatabase dbUtil = TimetableDatabase.getInstance(context);
        // queryRows is called with the table code and 5, and moveToNext runs on the result
        // directly, so a cursor must come back here.
        Cursor cursor = dbUtil.queryRows(code, 5);
        // Each row replaces app.settingsStore, so with several rows the last one wins. With
        // no rows the previous settingsStore stays, and the copy below may write that older
        // object's values.
        while(cursor.moveToNext()){
            // Columns 0 to 53 and 55 to 75 are parsed with Integer.parseInt and must hold whole
            // numbers. Only column 54, the id, is read as a string.
            int backgroundType = Integer.parseInt(cursor.getString(0));
            int backgroundNumber = Integer.parseInt(cursor.getString(1));

            int changeSetting = Integer.parseInt(cursor.getString(2));
            int tableOption = Integer.parseInt(cursor.getString(3));
            int timetableType = Integer.parseInt(cursor.getString(4));
            int startDay = Integer.parseInt(cursor.getString(5));
            int endDay = Integer.parseInt(cursor.getString(6));
            int openPeriodSize = Integer.parseInt(cursor.getString(7));
            int boxColor = Integer.parseInt(cursor.getString(8));
            int LineColor = Integer.parseInt(cursor.getString(9));

            int back42 = Integer.parseInt(cursor.getString(10));
            int line42 = Integer.parseInt(cursor.getString(11));
            int open42 = Integer.parseInt(cursor.getString(12));
            int align42 = Integer.parseInt(cursor.getString(13));
            int back43 = Integer.parseInt(cursor.getString(14));
            int line43 = Integer.parseInt(cursor.getString(15));
            int open43 = Integer.parseInt(cursor.getString(16));
            int align43 = Integer.parseInt(cursor.getString(17));
            int back44 = Integer.parseInt(cursor.getString(18));
            int line44 = Integer.parseInt(cursor.getString(19));
            int open44 = Integer.parseInt(cursor.getString(20));
            int align44 = Integer.parseInt(cursor.getString(21));
            int back54 = Integer.parseInt(cursor.getString(22));
            int line54 = Integer.parseInt(cursor.getString(23));
            int open54 = Integer.parseInt(cursor.getString(24));
            int align54 = Integer.parseInt(cursor.getString(25));
            int back55 = Integer.parseInt(cursor.getString(26));
            int line55 = Integer.parseInt(cursor.getString(27));
            int open55 = Integer.parseInt(cursor.getString(28));
            int align55 = Integer.parseInt(cursor.getString(29));
            int back45 = Integer.parseInt(cursor.getString(30));
            int line45 = Integer.parseInt(cursor.getString(31));
            int open45 = Integer.parseInt(cursor.getString(32));
            int align45 = Integer.parseInt(cursor.getString(33));
            int isButtonVisible = Integer.parseInt(cursor.getString(34));
            int isSubjectVisible = Integer.parseInt(cursor.getString(35));
            int isBackVisible = Integer.parseInt(cursor.getString(36));
            int subColor = Integer.parseInt(cursor.getString(37));
            int alphaValue = Integer.parseInt(cursor.getString(38));
            int fontSize = Integer.parseInt(cursor.getString(39));
            int originSize = Integer.parseInt(cursor.getString(40));
            int daySize = Integer.parseInt(cursor.getString(41));
            int coolColor = Integer.parseInt(cursor.getString(42));
            int syncColor = Integer.parseInt(cursor.getString(43));
            int myColor = Integer.parseInt(cursor.getString(44));
            int cute = Integer.parseInt(cursor.getString(45));
            int isRound = Integer.parseInt(cursor.getString(46));
            int alarmText = Integer.parseInt(cursor.getString(47));
            int alarmAlpha = Integer.parseInt(cursor.getString(48));
            int alarmColor = Integer.parseInt(cursor.getString(49));
            int alarmAction = Integer.parseInt(cursor.getString(50));
            int isEnd = Integer.parseInt(cursor.getString(51));
            int maintext = Integer.parseInt(cursor.getString(52));
            int mainAlpha = Integer.parseInt(cursor.getString(53));
            String id = cursor.getString(54);
            int myBoxColor = Integer.parseInt(cursor.getString(55));
            int quickShowBack = Integer.parseInt(cursor.getString(56));
            int tabRound = Integer.parseInt(cursor.getString(57));
            int tableIsGone = Integer.parseInt(cursor.getString(58));
            int timetableUnit = Integer.parseInt(cursor.getString(59));
            int cursorMinute = Integer.parseInt(cursor.getString(60));
            int bjscolor = Integer.parseInt(cursor.getString(61));
            int cardHeight = Integer.parseInt(cursor.getString(62));
            int lineLen = Integer.parseInt(cursor.getString(63));
            int mainCornorRadius = Integer.parseInt(cursor.getString(64));
            int mainBorderWidth = Integer.parseInt(cursor.getString(65));
            int quickBackRadius = Integer.parseInt(cursor.getString(66));
            int quickBackColor = Integer.parseInt(cursor.getString(67));

            int tabbedType = Integer.parseInt(cursor.getString(68));
            int quickTextSize = Integer.parseInt(cursor.getString(69));
            int widgetType = Integer.parseInt(cursor.getString(70));
            int viewPagerTablet = Integer.parseInt(cursor.getString(71));
            int extensionColor = Integer.parseInt(cursor.getString(72));
            int addTextColor = Integer.parseInt(cursor.getString(73));
            int addBackColor = Integer.parseInt(cursor.getString(74));
            int addBorderColor = Integer.parseInt(cursor.getString(75));

            // Arguments are positional in cursor order. The copy below reads differently named
            // fields such as textColor23, cubeAlpha42 and tableStartDay44, so MainTableConfig's
            // constructor decides how these columns map onto the stored preference keys.
            app.settingsStore = new MainTableConfig(backgroundType,backgroundNumber,
                    changeSetting, tableOption, timetableType,  startDay,  endDay,
                    openPeriodSize,  boxColor,  LineColor,
                    back42,  line42,  open42,  align42,  back43,
                    line43,  open43,  align43,  back44,  line44,
                    open44,  align44,  back54,  line54,  open54,
                    align54,  back55,  line55,  open55,  align55,
                    back45,  line45,  open45,  align45,  isButtonVisible,
                    isSubjectVisible,  isBackVisible,  subColor,  alphaValue,
                    fontSize,  originSize,  daySize,  coolColor,  syncColor,
                    myColor,  cute,  isRound,  alarmText,
                    alarmAlpha,  alarmColor,  alarmAction,
                    isEnd,  maintext,  mainAlpha,
                    id,  myBoxColor,  quickShowBack, tabRound,
                    tableIsGone, timetableUnit, cursorMinute, bjscolor, cardHeight,
                    lineLen,  mainCornorRadius,  mainBorderWidth,
                    quickBackRadius,  quickBackColor,  tabbedType,  quickTextSize,  widgetType,
                    viewPagerTablet, extensionColor, addTextColor, addBackColor, addBorderColor);
        }



        // The copy into preferences runs only when the requested code differs from the stored
        // mainTableId. A stored "0" with code "12" triggers it, while a call whose code already
        // equals the stored value skips it.
        if (!code.equals(app.prefs.getString("mainTableId", "0"))) {
            ClassUpApplication controller2 = ClassUpApplication.getInstance();
            // A null settingsStore skips the copy and leaves preferences unchanged. That happens
            // when no row was read and none had been set before.
            if (controller2.settingsStore != null) {
                controller2.prefsEditor.putInt("textColor23", controller2.settingsStore.textColor23);
                controller2.prefsEditor.putInt("textColor24", controller2.settingsStore.textColor24);


                controller2.prefsEditor.putInt("textColor42", controller2.settingsStore.textColor42);
                controller2.prefsEditor.putInt("textColor43", controller2.settingsStore.textColor43);

                controller2.prefsEditor.putInt("cubeAlpha42", controller2.settingsStore.cubeAlpha42);
                controller2.prefsEditor.putInt("cubeSubjectColor42", controller2.settingsStore.cubeSubjectColor42);
                controller2.prefsEditor.putInt("cubeDayColor42", controller2.settingsStore.cubeDayColor42);
                controller2.prefsEditor.putInt("cubeTextSize42", controller2.settingsStore.cubeTextSize42);
                controller2.prefsEditor.putInt("cubeStartDay42", controller2.settingsStore.cubeStartDay42);
                controller2.prefsEditor.putInt("cubeEndDay42", controller2.settingsStore.cubeEndDay42);

                controller2.prefsEditor.putInt("cubeAlpha43", controller2.settingsStore.cubeAlpha43);
                controller2.prefsEditor.putInt("cubeSubjectColor43", controller2.settingsStore.cubeSubjectColor43);
                controller2.prefsEditor.putInt("cubeDayColor43", controller2.settingsStore.cubeDayColor43);
                controller2.prefsEditor.putInt("cubeTextSize43", controller2.settingsStore.cubeTextSize43);
                controller2.prefsEditor.putInt("cubeStartDay43", controller2.settingsStore.cubeStartDay43);
                controller2.prefsEditor.putInt("cubeEndDay43", controller2.settingsStore.cubeEndDay43);

                controller2.prefsEditor.putInt("tableStartDay44", controller2.settingsStore.tableStartDay44);
                controller2.prefsEditor.putInt("tableEndDay44", controller2.settingsStore.tableEndDay44);
                controller2.prefsEditor.putInt("tableStartTime44", controller2.settingsStore.tableStartTime44);
                controller2.prefsEditor.putInt("tableEndTime44", controller2.settingsStore.tableEndTime44);
                controller2.prefsEditor.putInt("tableStartPeriod44", controller2.settingsStore.tableStartPeriod44);
                controller2.prefsEditor.putInt("tableEndPeriod44", controller2.settingsStore.tableEndPeriod44);
                controller2.prefsEditor.putInt("tableIsLine44", controller2.settingsStore.tableIsLine44);
                controller2.prefsEditor.putInt("tableBackAlpha44", controller2.settingsStore.tableBackAlpha44);
                controller2.prefsEditor.putInt("tableBoxAlpha44", controller2.settingsStore.tableBoxAlpha44);
                controller2.prefsEditor.putInt("tableLineAlpha44", controller2.settingsStore.tableLineAlpha44);
                controller2.prefsEditor.putInt("tableSubjectColor44", controller2.settingsStore.tableSubjectColor44);
                controller2.prefsEditor.putInt("tableDayColor44", controller2.settingsStore.tableDayColor44);
                controller2.prefsEditor.putInt("tableTextSize44", controller2.settingsStore.tableTextSize44);

                controller2.prefsEditor.putInt("tableStartDay54", controller2.settingsStore.tableStartDay54);
                controller2.prefsEditor.putInt("tableEndDay54", controller2.settingsStore.tableEndDay54);
                controller2.prefsEditor.putInt("tableStartTime54", controller2.settingsStore.tableStartTime54);
                controller2.prefsEditor.putInt("tableEndTime54", controller2.settingsStore.tableEndTime54);
                controller2.prefsEditor.putInt("tableStartPeriod54", controller2.settingsStore.tableStartPeriod54);
                controller2.prefsEditor.putInt("tableEndPeriod54", controller2.settingsStore.tableEndPeriod54);
                controller2.prefsEditor.putInt("tableIsLine54", controller2.settingsStore.tableIsLine54);
                controller2.prefsEditor.putInt("tableBackAlpha54", controller2.settingsStore.tableBackAlpha54);
                controller2.prefsEditor.putInt("tableBoxAlpha54", controller2.settingsStore.tableBoxAlpha54);
                controller2.prefsEditor.putInt("tableLineAlpha54", controller2.settingsStore.tableLineAlpha54);
                controller2.prefsEditor.putInt("tableSubjectColor54", controller2.settingsStore.tableSubjectColor54);
                controller2.prefsEditor.putInt("tableDayColor54", controller2.settingsStore.tableDayColor54);
                controller2.prefsEditor.putInt("tableTextSize54", controller2.settingsStore.tableTextSize54);

                controller2.prefsEditor.putInt("tableStartDay55", controller2.settingsStore.tableStartDay55);
                controller2.prefsEditor.putInt("tableEndDay55", controller2.settingsStore.tableEndDay55);
                controller2.prefsEditor.putInt("tableStartTime55", controller2.settingsStore.tableStartTime55);
                controller2.prefsEditor.putInt("tableEndTime55", controller2.settingsStore.tableEndTime55);
                controller2.prefsEditor.putInt("tableStartPeriod55", controller2.settingsStore.tableStartPeriod55);
                controller2.prefsEditor.putInt("tableEndPeriod55", controller2.settingsStore.tableEndPeriod55);
                controller2.prefsEditor.putInt("tableIsLine55", controller2.settingsStore.tableIsLine55);
                controller2.prefsEditor.putInt("tableBackAlpha55", controller2.settingsStore.tableBackAlpha55);
                controller2.prefsEditor.putInt("tableBoxAlpha55", controller2.settingsStore.tableBoxAlpha55);
                controller2.prefsEditor.putInt("tableLineAlpha55", controller2.settingsStore.tableLineAlpha55);
                controller2.prefsEditor.putInt("tableSubjectColor55", controller2.settingsStore.tableSubjectColor55);
                controller2.prefsEditor.putInt("tableDayColor55", controller2.settingsStore.tableDayColor55);
                controller2.prefsEditor.putInt("tableTextSize55", controller2.settingsStore.tableTextSize55);

                // mainTableId is written from settingsStore.mainTableId, not from code. It is the
                // value the condition above compares against on the next call.
                controller2.prefsEditor.putString("mainTableId", controller2.settingsStore.mainTableId);

                controller2.prefsEditor.putInt("tableStartDay45", controller2.settingsStore.tableStartDay45);
                controller2.prefsEditor.putInt("tableEndDay45", controller2.settingsStore.tableEndDay45);
                controller2.prefsEditor.putInt("tableStartTime45", controller2.settingsStore.tableStartTime45);
                controller2.prefsEditor.putInt("tableEndTime45", controller2.settingsStore.tableEndTime45);
                controller2.prefsEditor.putInt("tableStartPeriod45", controller2.settingsStore.tableStartPeriod45);
                controller2.prefsEditor.putInt("tableEndPeriod45", controller2.settingsStore.tableEndPeriod45);
                controller2.prefsEditor.putInt("tableIsLine45", controller2.settingsStore.tableIsLine45);
                controller2.prefsEditor.putInt("tableBackAlpha45", controller2.settingsStore.tableBackAlpha45);
                controller2.prefsEditor.putInt("tableBoxAlpha45", controller2.settingsStore.tableBoxAlpha45);
                controller2.prefsEditor.putInt("tableLineAlpha45", controller2.settingsStore.tableLineAlpha45);
                controller2.prefsEditor.putInt("tableSubjectColor45", controller2.settingsStore.tableSubjectColor45);
                controller2.prefsEditor.putInt("tableDayColor45", controller2.settingsStore.tableDayColor45);
                controller2.prefsEditor.putInt("tableTextSize45", controller2.settingsStore.tableTextSize45);
                controller2.prefsEditor.putInt("isShowSetting", controller2.settingsStore.isShowSetting);
                controller2.prefsEditor.putInt("isOpenClick", controller2.settingsStore.isOpenClick);
                controller2.prefsEditor.putInt("isShowBorder", controller2.settingsStore.isShowBorder);
                controller2.prefsEditor.putInt("textSize23", controller2.settingsStore.textSize23);
                controller2.prefsEditor.putInt("textSize24", controller2.settingsStore.textSize24);
                controller2.prefsEditor.putInt("textSize43", controller2.settingsStore.textSize43);
                controller2.prefsEditor.putInt("textSize44", controller2.settingsStore.textSize44);


                // All puts go through the shared prefsEditor and take effect with this synchronous
                // commit. Any other edits pending on that same editor are committed along with
                // them.
                controller2.prefsEditor.commit();
            }
        }
        // The cursor is closed after the copy, whether or not the copy ran.
        cursor.close();
    }




    /**
     * Adds notes to noteGroups, keyed by formatDate(0) titles: around timestamp for option 1,
     * before it for 0, after it for 2; any other option loads nothing. It then re-reads boundary
     * days through loadNextNotePage. The first value of the returned IntPair is the target day's
     * position among the sorted titles, and the second is 0 on every path. noteGroups is not
     * cleared, so groups the caller already had count in that position.
     */
    public static IntPair loadNotesAround(Context context, String timestamp, int option, HashMap<String, LinkedList<Note>> noteGroups) {

        ClassUpApplication.getInstance();

        int offsetA = 0;
        int offsetB = 0;
        // Starts true because the 30/30 branch and the last around branch rely on it without
        // setting it.
        boolean needPreviousPage = true;
        boolean needNextPage;
        if (option == 1) { // around
            // A null timestamp makes countNotes ignore the option and count every note whose
            // status is not 2.
            int totalCount = countNotes(context, null, 1);

            // Above 60 notes the window is split between past and future so the two finder calls
            // together ask for 60. At 60 or fewer, one option 1 search is made and no boundary
            // pages are loaded.
            if (totalCount > 60) {

                // get count of all the past notes
                int pastCount = countNotes(context, timestamp, 0);
                // get count of all the future notes
                int futureCount = countNotes(context, timestamp, 2);

                Note closestPastNote;
                Note closestFutureNote;
                // Notes whose sort timestamp equals timestamp fall into neither count, since both
                // queries use strict comparisons. With 100 notes, 20 of them past, the past finder
                // gets 0 and the future one 60 - 20 = 40, and only the next page is loaded
                // afterwards.
                if(pastCount <= 30) {
                    Log.d("TAG", "here~~ past count is less than 30");
                    closestPastNote = findClosestNote(context, timestamp, 0, 0, noteGroups);
                    closestFutureNote = findClosestNote(context, timestamp, 60-pastCount, 2, noteGroups);
                    needNextPage = true;
                    needPreviousPage = false;
                } else if(futureCount >= 30) {
                    Log.d("TAG", "here~~ future count is more than 30");
                    // More than 30 past and at least 30 future notes, e.g. 50 and 45, give each
                    // side 30. Both boundary pages follow, since needPreviousPage keeps its
                    // initial true.
                    closestPastNote = findClosestNote(context, timestamp, 30, 0, noteGroups);
                    closestFutureNote = findClosestNote(context, timestamp, 30, 2, noteGroups);
                    needNextPage = true;
                } else {
                    Log.d("TAG", "here~~ future count is less than 30 " + timestamp);
                    // More than 30 past and fewer than 30 future notes give the past side the
                    // remainder. 90 past and 10 future give limits 60 - 10 = 50 and 0, with only
                    // the previous page loaded.
                    closestPastNote = findClosestNote(context, timestamp, 60-futureCount, 0, noteGroups);
                    closestFutureNote = findClosestNote(context, timestamp, 0, 2, noteGroups);
                    needNextPage = false;
                }

                // Titles are sorted as strings, so offsetA is a position in lexicographic title
                // order, taken after both finders have added their groups and before paging.
                String[] groupKeys = noteGroups.keySet().toArray(new String[noteGroups.size()]);
                Arrays.sort(groupKeys);
                LinkedList<String> groups = new LinkedList<>(Arrays.asList(groupKeys));

                // The target day is the past note's day when it equals the string
                // AlarmUtils.formatTimestamp gives for timestamp. Otherwise it is the future
                // note's day, and failing that the past note's day again. With no past note,
                // offsetA stays 0 even when a future note was found.
                if (closestPastNote != null) {
                    String targetDate = closestPastNote.formatDate(0);

                    // target the past note if it falls on the day of the timestamp,
                    // otherwise the closest future note
                    if (targetDate.equals(AlarmUtils.formatTimestamp(timestamp))) {
                        offsetA = groups.indexOf(targetDate);
                        noteGroups.get(targetDate).indexOf(closestPastNote);
                    } else if (closestFutureNote != null) {
                        String targetDate2 = closestFutureNote.formatDate(0);
                        offsetA = groups.indexOf(targetDate2);
                        noteGroups.get(targetDate2).indexOf(closestFutureNote);
                    } else {
                        offsetA = groups.indexOf(targetDate);
                        noteGroups.get(targetDate).indexOf(closestPastNote);
                    }
                }
            } else {
                // The option 1 finder gets 0 as its limit here. offsetA is the position of the
                // closest note's day, or 0 when the finder returns null.
                Note closestNote = findClosestNote(context, timestamp, 0, 1, noteGroups);

                if (closestNote != null) {
                    String targetNote = closestNote.formatDate(0);

                    String[] groupKeys = noteGroups.keySet().toArray(new String[noteGroups.size()]);
                    Arrays.sort(groupKeys);
                    LinkedList<String> groups = new LinkedList<>(Arrays.asList(groupKeys));

                    offsetA = groups.indexOf(targetNote);
                    noteGroups.get(targetNote).indexOf(closestNote);
                }
                needNextPage = false;
                needPreviousPage = false;
            }
        } else if (option == 0) { // past
            // Past-only load of 60. The page before is added as well when any group was loaded.
            findClosestNote(context, timestamp, 60, 0, noteGroups);
            needPreviousPage = !noteGroups.isEmpty();
            needNextPage = false;
        } else {
            if (option == 2) { // future
                // Future-only load of 60. The next page is requested only when noteGroups holds a
                // group, because loadNextNotePage takes the last key and would throw
                // NoSuchElementException on an empty map. The check covers groups the caller
                // supplied too.
                findClosestNote(context, timestamp, 60, 2, noteGroups);
                needNextPage = !noteGroups.isEmpty();
            } else {
                needNextPage = false;
            }
            needPreviousPage = false;
        }

        // The previous page is loaded first, then the next. Each call removes and re-reads one
        // boundary day: the first title for option 0, the last for option 2. Both expect at least
        // one group holding at least one note.
        if (needPreviousPage)
            loadNextNotePage(context, 0, 0, null, noteGroups);
        if (needNextPage)
            loadNextNotePage(context, 0, 2, null, noteGroups);

        // If a boundary day's re-read finds no notes, its title is not added back. A title that
        // offsetA counted can then be gone from the map the caller sees.
        return new IntPair(offsetA, offsetB);
    }

    /**
     * Loads every note returned by queryAllNotes into app.memoList, in cursor order.
     */
    public static void loadAllNotes(Context context, int option) {
        // ClassUpController.getInstance is called with 3 before ClassUpController.mSubjects is
        // scanned in the loop.
        ClassUpController.getInstance(context, 3);

        ClassUpApplication app = ClassUpApplication.getInstance();
        TimetableDatabase dbUtil = TimetableDatabase.getInstance(context);

        // memoList is cleared first, so each call replaces its contents; option only changes the
        // display text.
        app.memoList.clear();

        Cursor cursor = dbUtil.queryAllNotes(null, 12);
        while(cursor.moveToNext()){
            String noteId = cursor.getString(0);
            String serverId = cursor.getString(1);
            String serverTimestamp = cursor.getString(2);
            String updateTimestamp = cursor.getString(3);
            String deviceTimestamp = cursor.getString(4);
            String subjectId = cursor.getString(5);
            String startTimestamp = cursor.getString(6);
            String endTimestamp = cursor.getString(7);
            String flagTimestamp = cursor.getString(8);
            int replyCount = Integer.parseInt(cursor.getString(9));
            int noteFlag = Integer.parseInt(cursor.getString(10));
            String content = cursor.getString(11);
            String startSchedule = cursor.getString(12);
            String endSchedule = cursor.getString(13);
            String createScheduleTimestamp = cursor.getString(14);
            String modifiedScheduleTimestamp = cursor.getString(15);
            String scheduleLocation = cursor.getString(16);
            int scheduleFlag = Integer.parseInt(cursor.getString(17));
            int scheduleAlarm = Integer.parseInt(cursor.getString(18));
            String scheduleExtra = cursor.getString(19);
            String tagUniqueId = cursor.getString(20);
            int position = Integer.parseInt(cursor.getString(21));
            // Columns 22 to 24 are not read: the indexes jump from 21 to 25. Every note loader in
            // this class reads this same layout.
            int flagTimeEnd = Integer.parseInt(cursor.getString(25));
            int flagTimeFont = Integer.parseInt(cursor.getString(26));
            int flagTimeBorder = Integer.parseInt(cursor.getString(27));
            int noteType = Integer.parseInt(cursor.getString(28));
            int indent = Integer.parseInt(cursor.getString(29));
            String sortTimestamp = cursor.getString(30);
            int indentColor = Integer.parseInt(cursor.getString(31));

            String displayContent = content;
            // Only option 0 builds a prefixed display text; any other option passes the raw
            // content. The subject is found by a linear scan of mSubjects comparing noteId with
            // the note's subject id, and the first match wins; an empty title adds no prefix.
            if(option == 0) {
                // prefix the content with the title of the note's subject
                String subjectTitle = "";
                for(ScheduleNote tmpNote : ClassUpController.mSubjects){
                    if(tmpNote.noteId.equals(subjectId)){
                        subjectTitle = tmpNote.title;
                        break;
                    }
                }

                if (subjectTitle.length() != 0) {
                    // Unlike the other note loaders, spaces in the title are kept here. A title
                    // "Data Lab" gives "@Data Lab   " before the content, where they give
                    // "@Data_Lab   ".
                    displayContent = "@" + subjectTitle + "   " + content;
                }
            }

            Note targetMemo;
            // Type 0 becomes a ParcelableNote2, which takes none of the schedule columns 12 to 19
            // and no indentColor. Every other type becomes a TimeTableNote with all of them.
            if(noteType == 0){
                targetMemo = new ParcelableNote2(noteId, serverId, serverTimestamp, deviceTimestamp, updateTimestamp, sortTimestamp, subjectId, startTimestamp, endTimestamp, flagTimestamp,
                        replyCount, noteFlag, flagTimeEnd, flagTimeFont, flagTimeBorder, noteType, indent, content, tagUniqueId, position, displayContent);

            }
            else{
                targetMemo = new TimeTableNote(noteId, serverId, serverTimestamp, deviceTimestamp, updateTimestamp, sortTimestamp, subjectId, startTimestamp, endTimestamp, flagTimestamp,
                        replyCount, noteFlag, flagTimeEnd, flagTimeFont, flagTimeBorder, noteType, indent, content, startSchedule, endSchedule,
                        createScheduleTimestamp, modifiedScheduleTimestamp, scheduleLocation, scheduleFlag, scheduleAlarm, scheduleExtra, tagUniqueId, position, displayContent, indentColor);
            }
            app.memoList.add(targetMemo);
        }
        cursor.close();
    }

    /**
     * Reads the rows queryNotesByOffset returns for stdTimestamp, timeLimit and option, and adds
     * each note to noteGroups under its formatDate(0) title. Returns the note whose sort timestamp
     * lies nearest stdTimestamp, or null when no rows come back. stdTimestamp and every
     * sort_timestamp must parse as long. Every note read, closest or not, goes into noteGroups,
     * which is never cleared here.
     */
    public static Note findClosestNote(Context context, String stdTimestamp, int timeLimit, int option, HashMap<String, LinkedList<Note>> noteGroups) {
        ClassUpController.getInstance(context, 3);

        TimetableDatabase dbUtil = TimetableDatabase.getInstance(context);

        // Starting distance for the minimum search; the first row with a smaller distance becomes
        // the closest note.
        Long closestLong = Long.parseLong("9999999999999");
        Note closestNote = null;


        // Local map, named HashMap and so shadowing the class name inside this method, that holds
        // option 0's type-0 notes per day until after the loop.
        HashMap<String, LinkedList<Note>> HashMap = new HashMap<>();

        Cursor cursor = dbUtil.queryNotesByOffset(stdTimestamp, timeLimit, option);
        while(cursor.moveToNext()){
            String noteId = cursor.getString(0);
            String serverId = cursor.getString(1);
            String serverTimestamp = cursor.getString(2);
            String updateTimestamp = cursor.getString(3);
            String deviceTimestamp = cursor.getString(4);
            String subjectId = cursor.getString(5);
            String startTimestamp = cursor.getString(6);
            String endTimestamp = cursor.getString(7);
            String flagTimestamp = cursor.getString(8);
            int replyCount = Integer.parseInt(cursor.getString(9));
            int noteFlag = Integer.parseInt(cursor.getString(10));
            String content = cursor.getString(11);
            String startSchedule = cursor.getString(12);
            String endSchedule = cursor.getString(13);
            String createScheduleTimestamp = cursor.getString(14);
            String modifiedScheduleTimestamp = cursor.getString(15);
            String scheduleLocation = cursor.getString(16);
            int scheduleFlag = Integer.parseInt(cursor.getString(17));
            int scheduleAlarm = Integer.parseInt(cursor.getString(18));
            String scheduleExtra = cursor.getString(19);
            String tagUniqueId = cursor.getString(20);
            int position = Integer.parseInt(cursor.getString(21));
            int flagTimeEnd = Integer.parseInt(cursor.getString(25));
            int flagTimeFont = Integer.parseInt(cursor.getString(26));
            int flagTimeBorder = Integer.parseInt(cursor.getString(27));
            int noteType = Integer.parseInt(cursor.getString(28));
            int indent = Integer.parseInt(cursor.getString(29));
            String sortTimestamp = cursor.getString(30);
            int indentColor = Integer.parseInt(cursor.getString(31));

            // The distance is absolute, so past and future notes compete alike. For stdTimestamp
            // 1000, sort timestamps 900 and 1150 give 100 and 150, and the first wins.
            Long compareL = Math.abs(Long.parseLong(stdTimestamp) - Long.parseLong(sortTimestamp));

            String subjectTitle = "";
            for (ScheduleNote tmpNote : ClassUpController.mSubjects) {
                if (tmpNote.noteId.equals(subjectId)) {
                    subjectTitle = tmpNote.title;
                    break;
                }
            }

            String displayContent;
            if (subjectTitle.length() != 0) {
                // Spaces in the subject title become underscores, so "Data Lab" is shown as
                // "@Data_Lab" followed by three spaces and the content.
                displayContent = "@" + subjectTitle.replace(" ", "_") + "   " + content;
            } else {
                displayContent = content;
            }
            // Logged for every row regardless of debugLogging.
            Log.d("ClassUpDbUtil", "subject_id : " + subjectId + ", content : " + displayContent);

            Note targetMemo;
            if (noteType == 0) {
                targetMemo = new ParcelableNote2(noteId, serverId, serverTimestamp, deviceTimestamp, updateTimestamp, sortTimestamp, subjectId, startTimestamp, endTimestamp, flagTimestamp,
                        replyCount, noteFlag, flagTimeEnd, flagTimeFont, flagTimeBorder, noteType, indent, content, tagUniqueId, position, displayContent);

            } else {
                targetMemo = new TimeTableNote(noteId, serverId, serverTimestamp, deviceTimestamp, updateTimestamp, sortTimestamp, subjectId, startTimestamp, endTimestamp, flagTimestamp,
                        replyCount, noteFlag, flagTimeEnd, flagTimeFont, flagTimeBorder, noteType, indent, content, startSchedule, endSchedule,
                        createScheduleTimestamp, modifiedScheduleTimestamp, scheduleLocation, scheduleFlag, scheduleAlarm, scheduleExtra, tagUniqueId, position, displayContent, indentColor);
            }

            // Strict less-than keeps the earlier row on a tie. With distances 100 and 100, the
            // first row's note is returned.
            if (compareL < closestLong) {
                try {
                    // The returned note is whatever clone() yields, so it can be a different
                    // object from the one placed in noteGroups. If clone() throws
                    // CloneNotSupportedException, the stored instance itself is returned.
                    closestNote = (Note) targetMemo.clone();
                } catch (CloneNotSupportedException e) {
                    closestNote = targetMemo;
                }

                closestLong = compareL;
            }

            // A title seen for the first time gets a new list, which goes into noteGroups right
            // away. Titles already there, including ones from the caller, are extended.
            String groupTitle = targetMemo.formatDate(0);

            LinkedList<Note> targetList;
            if (noteGroups.get(groupTitle) == null) {
                targetList = new LinkedList<>();
                noteGroups.put(groupTitle, targetList);
            } else {
                targetList = noteGroups.get(groupTitle);
            }

            // when loading the past, type-0 notes of a day are collected apart and appended after the others
            LinkedList<Note> HashMapList = null;
            // With option 0, type-0 notes go into the local per-day list instead of the day's
            // group.
            if ((option == 0) && ((targetMemo.noteType == 0))) {
                if (HashMap.get(groupTitle) == null) {
                    HashMapList = new LinkedList<>();
                    HashMap.put(groupTitle, HashMapList);
                } else {
                    HashMapList = HashMap.get(groupTitle);
                }
            }

            // Option 0 prepends, reversing cursor order; every other option appends in cursor
            // order. A descending cursor t3, t2, t1 of type 1 leaves the group as [t1, t2, t3].
            if (option == 0) {
                if (targetMemo.noteType == 0) {
                    HashMapList.add(0, targetMemo);
                } else {
                    targetList.add(0, targetMemo);

                }
            } else {

                targetList.add(targetMemo);
            }
        }

        // Each day's deferred type-0 notes are then appended behind all other notes of that day,
        // including notes the group held before this call. Rows n3 (type 1), n2 (type 0), n1 (type
        // 1) on one day end as [n1, n3, n2].
        if (option == 0) {
            for (String key : HashMap.keySet()) {
                LinkedList<Note> groupList = HashMap.get(key);

                for (Note targetGroup : groupList) {
                    noteGroups.get(key).add(targetGroup);
                }
            }
        }

        cursor.close();

        return closestNote;
    }


    /**
     * Subject-filtered counterpart of loadNotesAround. Counting, closest-note search and paging
     * see only notes whose subject_id equals subjectId, through countNotesForSubject,
     * findClosestNoteInRange and loadNextNotePage with target 1. The branch limits, target-day
     * rule and page flags give the same results, with the two uneven cases tested in the other
     * order. Notes read here carry their raw content as display text.
     */
    public static IntPair loadNotesAroundSubject(Context context, String subjectId, String timestamp, int option, HashMap<String, LinkedList<Note>> noteGroups) {
        ClassUpApplication.getInstance();

        int offsetA = 0;
        int offsetB = 0;
        boolean needPreviousPage;
        boolean needNextPage;
        if (option == 1) { // around
            // With a null timestamp the option is ignored and every note of this subject whose
            // status is not 2 is counted.
            int totalCount = countNotesForSubject(context, subjectId, null, 1);

            if (totalCount > 60) {

                Note closestPastNote;
                Note closestFutureNote;
                // get count of all the past notes
                int pastCount = countNotesForSubject(context, subjectId, timestamp, 0);
                // get count of all the future notes
                int futureCount = countNotesForSubject(context, subjectId, timestamp, 2);

                // 100 subject notes with 25 in the past give limits 0 and 60 - 25 = 35, followed
                // only by the next page.
                if (pastCount <= 30) {
                    closestPastNote = findClosestNoteInRange(context, subjectId, timestamp, 0, 0, noteGroups);
                    closestFutureNote = findClosestNoteInRange(context, subjectId, timestamp, 60-pastCount, 2, noteGroups);
                    needPreviousPage = false;
                    needNextPage = true;

                } else if (futureCount < 30) {
                    Log.d("TAG", "here~~ ");
                    // 80 past and 5 future notes give limits 60 - 5 = 55 and 0, followed only by
                    // the previous page.
                    closestPastNote = findClosestNoteInRange(context, subjectId, timestamp, 60-futureCount, 0, noteGroups);
                    closestFutureNote = findClosestNoteInRange(context, subjectId, timestamp, 0, 2, noteGroups);
                    needPreviousPage = true;
                    needNextPage = false;
                } else {
                    // Reached with more than 30 past and at least 30 future notes: 30 each, then
                    // both pages.
                    closestPastNote = findClosestNoteInRange(context, subjectId, timestamp, 30, 0, noteGroups);
                    closestFutureNote = findClosestNoteInRange(context, subjectId, timestamp, 30, 2, noteGroups);
                    needPreviousPage = true;
                    needNextPage = true;
                }

                String[] groupKeys = noteGroups.keySet().toArray(new String[noteGroups.size()]);
                Arrays.sort(groupKeys);
                LinkedList<String> groups = new LinkedList<>(Arrays.asList(groupKeys));

                // Same target rule as loadNotesAround: the past note's day if it equals the
                // formatted timestamp, else the future note's day, else the past note's day.
                // offsetA stays 0 without a past note.
                if (closestPastNote != null) {
                    String targetNote = closestPastNote.formatDate(0);

                    if (targetNote.equals(AlarmUtils.formatTimestamp(timestamp))) {
                        offsetA = groups.indexOf(targetNote);
                        noteGroups.get(targetNote).indexOf(closestPastNote);
                    } else if (closestFutureNote != null) {
                        String targetNote2 = closestFutureNote.formatDate(0);
                        offsetA = groups.indexOf(targetNote2);
                        noteGroups.get(targetNote2).indexOf(closestFutureNote);
                    } else {
                        offsetA = groups.indexOf(targetNote);
                        noteGroups.get(targetNote).indexOf(closestPastNote);
                    }
                }

            } else {
                // At 60 or fewer notes, one option 1 search is made with limit 0 and no pages are
                // added.
                Note closestNote = findClosestNoteInRange(context, subjectId, timestamp, 0, 1, noteGroups);

                if (closestNote != null) {
                    String targetNote = closestNote.formatDate(0);

                    String[] groupKeys = noteGroups.keySet().toArray(new String[noteGroups.size()]);
                    Arrays.sort(groupKeys);
                    LinkedList<String> groups = new LinkedList<>(Arrays.asList(groupKeys));

                    offsetA = groups.indexOf(targetNote);
                    noteGroups.get(targetNote).indexOf(closestNote);
                }
                needPreviousPage = false;
                needNextPage = false;
            }
        } else if (option == 0) { // past
            findClosestNoteInRange(context, subjectId, timestamp, 60, 0, noteGroups);
            // The previous page is requested only when noteGroups holds any group, because
            // loadNextNotePage calls getFirst on the sorted titles and would throw on an empty
            // map.
            needPreviousPage = !noteGroups.isEmpty();
            needNextPage = false;
        } else if (option == 2) { // future
            findClosestNoteInRange(context, subjectId, timestamp, 60, 2, noteGroups);
            needPreviousPage = false;
            // Same guard for the next page, which reads the last title.
            needNextPage = !noteGroups.isEmpty();
        } else {
            // Any other option loads nothing and returns (0, 0).
            needPreviousPage = false;
            needNextPage = false;
        }

        // target 1 makes loadNextNotePage re-read the boundary day through readNotesForSubject
        // with this subjectId.
        if(needPreviousPage)
            loadNextNotePage(context, 1, 0, subjectId, noteGroups);
        if(needNextPage)
            loadNextNotePage(context, 1, 2, subjectId,  noteGroups);

        return new IntPair(offsetA, offsetB);
    }


    /**
     * Counts notes whose status is not 2. Option 0 restricts them to sort_timestamp strictly
     * before timestamp, and any option other than 0 and 1 to strictly after it. A null timestamp
     * or option 1 counts them all. Sort timestamps 100, 200, 300 with timestamp 200 give 1 past, 1
     * future and 3 in all.
     */
    public static int countNotes(Context context, String timestamp, int option) {

        TimetableDatabase dbUtil = TimetableDatabase.getInstance(context);

        String whereClause = "SELECT COUNT(*) FROM all_note WHERE status != 2";
        String[] whereArgs = null;
        // now select all the rows with either past or future timestamp
        if (timestamp != null) {
            if (option == 0) { // past
                whereClause = "SELECT COUNT(*) FROM all_note WHERE status != 2 AND cast(sort_timestamp as INTEGER) < ?";
                // timestamp goes in as a bound argument, not as part of the SQL text.
                whereArgs = new String[]{timestamp};
            } else if (option != 1) { // future
                whereClause = "SELECT COUNT(*) FROM all_note WHERE status != 2 AND cast(sort_timestamp as INTEGER) > ?";
                whereArgs = new String[]{timestamp};
            }
        }

        // countRows gets the full SELECT and its arguments; whereArgs stays null when no timestamp
        // filter applies.
        return dbUtil.countRows(whereClause, whereArgs);
    }

    /**
     * Picks a boundary note: for option 0, the first note of the first sorted title; otherwise the
     * last note of the last title. It removes that note's whole group and re-reads the calendar
     * day holding the note's dateMillis. target 0 re-reads all notes through readNotesInRange; any
     * other target uses readNotesForSubject with subjectId. noteGroups and the chosen group must
     * be non-empty, or getFirst or getLast throws NoSuchElementException.
     */
    public static void loadNextNotePage(Context context, int target,  int option, String subjectId, HashMap<String, LinkedList<Note>> noteGroups) {
        ClassUpApplication.getInstance();

        LinkedList<String> groups;
        // Both branches build the same sorted title list; target matters only for the read at the
        // end.
        if (target == 0) {
            String[] keys = noteGroups.keySet().toArray(new String[noteGroups.size()]);
            Arrays.sort(keys);
            groups = new LinkedList<>(Arrays.asList(keys));
        } else { // table note
            String[] keys = noteGroups.keySet().toArray(new String[noteGroups.size()]);
            Arrays.sort(keys);
            groups = new LinkedList<>(Arrays.asList(keys));
        }

        Note target2;
        if (option == 0) {
            String targetGroupName = groups.getFirst();
            if (target == 0) {
                target2 = noteGroups.get(targetGroupName).getFirst();
            } else {
                target2 = noteGroups.get(targetGroupName).getFirst();
            }
        } else {
            String targetGroupName = groups.getLast();
            if (target == 0) {
                target2 = noteGroups.get(targetGroupName).getLast();
            } else {
                target2 = noteGroups.get(targetGroupName).getLast();
            }
        }

        Log.d("ClassUpDbUtil", "note content : "  + target2.content + ", sort_timestamp : " + target2.dateMillis);
        // dateMillis must parse as long and is taken as epoch milliseconds by new Date.
        Date firstDate = new Date(Long.parseLong(target2.dateMillis));
        Calendar cal = Calendar.getInstance();
        cal.setTime(firstDate);
        // Day bounds use the device's default time zone. A note at 15:30 local time gives start at
        // 00:00 that day and end at 00:00 the next. Calendar.add on DATE keeps local midnight, so
        // across a daylight-saving change the span is 23 or 25 hours.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        String start_timestamp = Long.toString(cal.getTimeInMillis());
        cal.add(Calendar.DATE, 1);
        String end_tiemstamp = Long.toString(cal.getTimeInMillis());

        Log.d("ClassUpDbUtil", "start_timestamp : " + start_timestamp + ", end_tiemstamp : " + end_tiemstamp);


        // The removed key is the note's own formatDate(0) title, the same key the re-read groups
        // under, so the day comes back under it when any of its notes are read again.
        String k = target2.formatDate(0);
        // now remove all the items with key 'k'
        if (target == 0) {
            noteGroups.remove(k);
        } else {
            noteGroups.remove(k);
        }


        // The current timestamp is compared with end as a plain long, so both must use the same
        // unit.
        long todayT = Long.parseLong(AppUtils.getCurrentTimestamp());

        // the day that reaches today is read with option 3
        if (target == 0) {
            // Option 3 also takes type-1 notes with an empty end schedule whose start schedule is
            // at or after the day's start, with no upper bound, so such notes from later days are
            // added under their own titles.
            if (Long.parseLong(end_tiemstamp) >= todayT) {
                readNotesInRange(context,  start_timestamp, end_tiemstamp, 3, noteGroups);
            } else {
                readNotesInRange(context,  start_timestamp, end_tiemstamp, option, noteGroups);
            }
        } else { //table note
            if (Long.parseLong(end_tiemstamp) >= todayT) {
                readNotesForSubject(context, subjectId, start_timestamp, end_tiemstamp, 3, noteGroups);
            } else {
                readNotesForSubject(context, subjectId, start_timestamp, end_tiemstamp, option, noteGroups);
            }
        }


    }

    /**
     * Reads notes whose status is not 2 and whose sort_timestamp lies in [timestamp, timestamp2),
     * and adds them to noteGroups by formatDate(0) with the same option 0 ordering as
     * findClosestNote. Option 0 reads the range newest first and option 1 oldest first. Option 2
     * also admits type-1 notes without an end schedule whose start schedule lies in the range. Any
     * other option admits those whose start schedule is at or after timestamp.
     */
    public static void readNotesInRange(Context context,  String timestamp,  String timestamp2, int option, HashMap<String, LinkedList<Note>> noteGroups) {
        ClassUpController.getInstance(context, 3);

        TimetableDatabase dbUtil = TimetableDatabase.getInstance(context);

        Cursor cursor;
        // Per-day holding area for option 0's type-0 notes, appended after the loop.
        HashMap<String, LinkedList<Note>> HashMap = new HashMap<>();


        if (option == 0) { // past
            // Rows come newest first here and are prepended below, so each day's other notes end
            // up in ascending order.
            cursor = dbUtil.db.query(
                    TimetableDatabase.tableNames[12], TimetableDatabase.noteColumns, "cast(sort_timestamp as INTEGER) < '" + timestamp2 + "' AND cast(sort_timestamp as INTEGER) >= '" +
                            timestamp + "' AND status != 2", null, null, null,
                    "cast(sort_timestamp as INTEGER) DESC, cast(update_timestamp as INTEGER) DESC", null);

        } else if (option == 2) { // future
            // The OR arm admits a type-1 note whose end_schedule_timestamp is null or empty by its
            // start_schedule_timestamp, even when its sort_timestamp lies outside the range.
            cursor = dbUtil.db.query(
                    TimetableDatabase.tableNames[12], TimetableDatabase.noteColumns, "(cast(sort_timestamp as INTEGER) >= '" + timestamp + "' AND cast(sort_timestamp as INTEGER) < '" +
                            timestamp2 + "' OR ((end_schedule_timestamp IS NULL OR end_schedule_timestamp = '') AND note_type = 1 AND (cast(start_schedule_timestamp as INTEGER) >= " +
                            timestamp + " AND cast(start_schedule_timestamp as INTEGER) < " + timestamp2 + "))) AND status != 2", null, null, null,
                    "cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", null);
        } else if (option == 1) {
            // Option 1 is the plain range without the schedule arm, oldest first.
            cursor = dbUtil.db.query(
                    TimetableDatabase.tableNames[12], TimetableDatabase.noteColumns, "cast(sort_timestamp as INTEGER) >= '" + timestamp + "' AND cast(sort_timestamp as INTEGER) < '" +
                            timestamp2 + "' AND status != 2", null, null, null,
                    "cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", null);

        } else {
            // Used for option 3 from loadNextNotePage and any other value. It matches option 2
            // except that the start schedule has only the lower bound.
            cursor = dbUtil.db.query(
                    TimetableDatabase.tableNames[12], TimetableDatabase.noteColumns, "(cast(sort_timestamp as INTEGER) >= '" + timestamp + "' AND cast(sort_timestamp as INTEGER) < '" +
                            timestamp2 + "' OR ((end_schedule_timestamp IS NULL OR end_schedule_timestamp = '') AND note_type = 1 AND cast(start_schedule_timestamp as INTEGER) >= " + timestamp + ")) AND status != 2", null, null, null,
                    "cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", null);
        }

        while (cursor.moveToNext()) {
            String noteId = cursor.getString(0);
            String serverId = cursor.getString(1);
            String serverTimestamp = cursor.getString(2);
            String updateTimestamp = cursor.getString(3);
            String deviceTimestamp = cursor.getString(4);
            String subjectId = cursor.getString(5);
            String startTimestamp = cursor.getString(6);
            String endTimestamp = cursor.getString(7);
            String flagTimestamp = cursor.getString(8);
            int replyCount = Integer.parseInt(cursor.getString(9));
            int noteFlag = Integer.parseInt(cursor.getString(10));
            String content = cursor.getString(11);
            String startSchedule = cursor.getString(12);
            String endSchedule = cursor.getString(13);
            String createScheduleTimestamp = cursor.getString(14);
            String modifiedScheduleTimestamp = cursor.getString(15);
            String scheduleLocation = cursor.getString(16);
            int scheduleFlag = Integer.parseInt(cursor.getString(17));
            int scheduleAlarm = Integer.parseInt(cursor.getString(18));
            String scheduleExtra = cursor.getString(19);
            String tagUniqueId = cursor.getString(20);
            int position = Integer.parseInt(cursor.getString(21));
            int flagTimeEnd = Integer.parseInt(cursor.getString(25));
            int flagTimeFont = Integer.parseInt(cursor.getString(26));
            int flagTimeBorder = Integer.parseInt(cursor.getString(27));
            int noteType = Integer.parseInt(cursor.getString(28));
            int indent = Integer.parseInt(cursor.getString(29));
            String sortTimestamp = cursor.getString(30);
            int indentColor = Integer.parseInt(cursor.getString(31));

            String subjectTitle = "";
            for (ScheduleNote tmpNote : ClassUpController.mSubjects) {
                if (tmpNote.noteId.equals(subjectId)) {
                    subjectTitle = tmpNote.title;
                    break;
                }
            }

            String displayContent;
            if (subjectTitle.length() != 0) {
                displayContent = "@" + subjectTitle.replace(" ", "_") + "   " + content;
            } else {
                displayContent = content;
            }

            Note targetMemo;
            if (noteType == 0) {
                targetMemo = new ParcelableNote2(noteId, serverId, serverTimestamp, deviceTimestamp, updateTimestamp, sortTimestamp, subjectId, startTimestamp, endTimestamp, flagTimestamp,
                        replyCount, noteFlag, flagTimeEnd, flagTimeFont, flagTimeBorder, noteType, indent, content, tagUniqueId, position, displayContent);

            } else {
                targetMemo = new TimeTableNote(noteId, serverId, serverTimestamp, deviceTimestamp, updateTimestamp, sortTimestamp, subjectId, startTimestamp, endTimestamp, flagTimestamp,
                        replyCount, noteFlag, flagTimeEnd, flagTimeFont, flagTimeBorder, noteType, indent, content, startSchedule, endSchedule,
                        createScheduleTimestamp, modifiedScheduleTimestamp, scheduleLocation, scheduleFlag, scheduleAlarm, scheduleExtra, tagUniqueId, position, displayContent, indentColor);
            }
            Log.d("ClassUpDbUtil", "readALl start end content : " + content + ", sort_timestamp : " + sortTimestamp);
            // Grouped by formatDate(0); a new title gets its list put into noteGroups at once.
            String groupTitle = targetMemo.formatDate(0);

            LinkedList<Note> targetList;
            if (noteGroups.get(groupTitle) == null) {
                targetList = new LinkedList<>();
                noteGroups.put(groupTitle, targetList);
            } else {
                targetList = noteGroups.get(groupTitle);
            }

            LinkedList<Note> HashMapList = null;
            // Same deferral as findClosestNote: with option 0, type-0 notes wait in the local map
            // and are appended behind the rest of their day.
            if ((option == 0) && (targetMemo.noteType == 0)) {
                if (HashMap.get(groupTitle) == null) {
                    HashMapList = new LinkedList<>();
                    HashMap.put(groupTitle, HashMapList);
                } else {
                    HashMapList = HashMap.get(groupTitle);
                }
            }

            if (option == 0) {
                if (targetMemo.noteType == 0) {
                    HashMapList.add(0, targetMemo);
                } else {
                    targetList.add(0, targetMemo);

                }
            } else {

                targetList.add(targetMemo);
            }

        }

        if (option == 0) {
            for (String key : HashMap.keySet()) {
                LinkedList<Note> groupList = HashMap.get(key);

                for (Note targetGroup : groupList) {
                    noteGroups.get(key).add(targetGroup);
                }
            }
        }
        cursor.close();
    }

    /**
     * Appends every subject row to the given list and records the ids of subjects in the main
     * table in app.mainSubjectIds.
     */
    public static void loadSubjectList(Context context, ArrayList<ScheduleNote> subjects){

        ClassUpApplication app = ClassUpApplication.getInstance();
        // mainSubjectIds is cleared before the query, so it is left empty if reading fails partway
        // through.
        app.mainSubjectIds.clear();
        // Any NullPointerException inside this block, e.g. a null tableId reaching equals, ends
        // the method quietly, and the subjects and ids added before it stay. Integer.parseInt on a
        // null column throws NumberFormatException instead, which this catch does not handle.
        try{
            TimetableDatabase dbUtil = TimetableDatabase.getInstance(context);
            // queryTableSettings is called with 0 here and with 1 in loadTableSettings. The rows
            // read here become ScheduleNote subjects, and their column 0 is not read.
            Cursor cursor = dbUtil.queryTableSettings(0);

            // A null cursor leaves subjects unchanged and mainSubjectIds empty.
            if(cursor!=null){
                while(cursor.moveToNext()){
                    String serverTimestamp = cursor.getString(1);
                    String updateTimestamp = cursor.getString(2);
                    String deviceTimestamp = cursor.getString(3);
                    String title = cursor.getString(4);
                    String day1 = cursor.getString(5);
                    String start1 = cursor.getString(6);
                    String end1 = cursor.getString(7);
                    String place1 = cursor.getString(8);
                    String day2 = cursor.getString(9);
                    String start2 = cursor.getString(10);
                    String end2 = cursor.getString(11);
                    String place2 = cursor.getString(12);
                    String day3 = cursor.getString(13);
                    String start3 = cursor.getString(14);
                    String end3 = cursor.getString(15);
                    String place3 = cursor.getString(16);
                    String day4 = cursor.getString(17);
                    String start4 = cursor.getString(18);
                    String end4 = cursor.getString(19);
                    String place4 = cursor.getString(20);
                    String day5 = cursor.getString(21);
                    String start5 = cursor.getString(22);
                    String end5 = cursor.getString(23);
                    String place5 = cursor.getString(24);
                    String professor = cursor.getString(25);
                    // Columns 26 to 28, 31 to 34, 36 and 59 are parsed as whole numbers and throw
                    // on null or non-numeric values.
                    int colorIndex = Integer.parseInt(cursor.getString(26));
                    int textColorIndex = Integer.parseInt(cursor.getString(27));
                    int alarmBefore = Integer.parseInt(cursor.getString(28));
                    String uniqueId = cursor.getString(29);
                    String tableId = cursor.getString(30);
                    int isAlarm = Integer.parseInt(cursor.getString(31));
                    int attendCount = Integer.parseInt(cursor.getString(32));
                    int lateCount = Integer.parseInt(cursor.getString(33));
                    int absenceCount = Integer.parseInt(cursor.getString(34));
                    String createTimestamp = cursor.getString(35);
                    int status = Integer.parseInt(cursor.getString(36));
                    String day6 = cursor.getString(37);
                    String start6 = cursor.getString(38);
                    String end6 = cursor.getString(39);
                    String place6 = cursor.getString(40);
                    String day7 = cursor.getString(41);
                    String start7 = cursor.getString(42);
                    String end7 = cursor.getString(43);
                    String place7 = cursor.getString(44);
                    String day8 = cursor.getString(45);
                    String start8 = cursor.getString(46);
                    String end8 = cursor.getString(47);
                    String place8 = cursor.getString(48);
                    String day9 = cursor.getString(49);
                    String start9 = cursor.getString(50);
                    String end9 = cursor.getString(51);
                    String place9 = cursor.getString(52);
                    String day10 = cursor.getString(53);
                    String start10 = cursor.getString(54);
                    String end10 = cursor.getString(55);
                    String place10 = cursor.getString(56);
                    String startDate = cursor.getString(57);
                    String endDate = cursor.getString(58);
                    int repeatType = Integer.parseInt(cursor.getString(59));
                    String linkedId = cursor.getString(60);

                    // Only subjects of the table stored under main_server_id are listed in
                    // mainSubjectIds. The linked id is used in place of the subject's own id when one
                    // is set.
                    if (tableId.equals(app.prefs.getString("main_server_id", "0"))) {
                        // app.prefs is read once per row, so a main_server_id changed while this
                        // loop runs can split the rows between two ids.
                        if (linkedId == null) {
                            app.mainSubjectIds.add(uniqueId);
                        } else {
                            app.mainSubjectIds.add(linkedId);
                        }
                    }

                    if (debugLogging){
                        Log.d("ClassUpDbUtil", "unique_id : " + uniqueId + ", server_timestamp : " + serverTimestamp + ", title : " + title);
                    }

                    // subjects is appended to, not cleared. Each row gives one ScheduleNote
                    // carrying all ten slots, whereas loadTableSubjects splits slots into separate
                    // entries.
                    subjects.add(new ScheduleNote(uniqueId, serverTimestamp, updateTimestamp, deviceTimestamp, title,
                            day1, start1, end1, place1, day2, start2, end2, place2, day3, start3, end3, place3,
                            day4, start4, end4, place4, day5, start5, end5, place5, professor, colorIndex,
                            textColorIndex, alarmBefore, tableId, isAlarm, attendCount, lateCount, absenceCount,
                            createTimestamp, status, day6, start6, end6, place6, day7, start7, end7, place7,
                            day8, start8, end8, place8, day9, start9, end9, place9, day10, start10, end10, place10,
                            startDate, endDate, repeatType, linkedId));
                }
                // Reached only when the loop finishes, so the cursor stays open if the catch is
                // taken.
                cursor.close();
            }
        }catch(NullPointerException e){
        }
    }

    /**
     * Builds a note from the rows of queryRows(uniqueId, 12), with the subject-prefixed display
     * text that uses underscores for spaces. With several rows the last one read is returned; with
     * none, null.
     */
    public static Note loadNoteByUniqueId(Context context, String uniqueId){
        ClassUpController.getInstance(context, 3);

        Note result = null;
        TimetableDatabase dbUtil = TimetableDatabase.getInstance(context);
        Cursor cursor = dbUtil.queryRows(uniqueId, 12);
        while(cursor.moveToNext()){
            String noteId = cursor.getString(0);
            String serverId = cursor.getString(1);
            String serverTimestamp = cursor.getString(2);
            String updateTimestamp = cursor.getString(3);
            String deviceTimestamp = cursor.getString(4);
            String subjectId = cursor.getString(5);
            String startTimestamp = cursor.getString(6);
            String endTimestamp = cursor.getString(7);
            String flagTimestamp = cursor.getString(8);
            int replyCount = Integer.parseInt(cursor.getString(9));
            int noteFlag = Integer.parseInt(cursor.getString(10));
            String content = cursor.getString(11);
            String startSchedule = cursor.getString(12);
            String endSchedule = cursor.getString(13);
            String createScheduleTimestamp = cursor.getString(14);
            String modifiedScheduleTimestamp = cursor.getString(15);
            String scheduleLocation = cursor.getString(16);
            int scheduleFlag = Integer.parseInt(cursor.getString(17));
            int scheduleAlarm = Integer.parseInt(cursor.getString(18));
            String scheduleExtra = cursor.getString(19);
            String tagUniqueId = cursor.getString(20);
            int position = Integer.parseInt(cursor.getString(21));
            int flagTimeEnd = Integer.parseInt(cursor.getString(25));
            int flagTimeFont = Integer.parseInt(cursor.getString(26));
            int flagTimeBorder = Integer.parseInt(cursor.getString(27));
            int noteType = Integer.parseInt(cursor.getString(28));
            int indent = Integer.parseInt(cursor.getString(29));
            String sortTimestamp = cursor.getString(30);
            int indentColor = Integer.parseInt(cursor.getString(31));

            String subjectTitle = "";
            for (ScheduleNote tmpNote : ClassUpController.mSubjects) {
                if (tmpNote.noteId.equals(subjectId)) {
                    subjectTitle = tmpNote.title;
                    break;
                }
            }

            String displayContent;
            if (subjectTitle.length() != 0) {
                displayContent = "@" + subjectTitle.replace(" ", "_") + "   " + content;
            } else {
                displayContent = content;
            }
            if (noteType == 0) {
                result = new ParcelableNote2(noteId, serverId, serverTimestamp, deviceTimestamp, updateTimestamp, sortTimestamp, subjectId, startTimestamp, endTimestamp, flagTimestamp,
                        replyCount, noteFlag, flagTimeEnd, flagTimeFont, flagTimeBorder, noteType, indent, content, tagUniqueId, position, displayContent);

            } else {
                result = new TimeTableNote(noteId, serverId, serverTimestamp, deviceTimestamp, updateTimestamp, sortTimestamp, subjectId, startTimestamp, endTimestamp, flagTimestamp,
                        replyCount, noteFlag, flagTimeEnd, flagTimeFont, flagTimeBorder, noteType, indent, content, startSchedule, endSchedule,
                        createScheduleTimestamp, modifiedScheduleTimestamp, scheduleLocation, scheduleFlag, scheduleAlarm, scheduleExtra, tagUniqueId, position, displayContent, indentColor);
            }
        }
        cursor.close();
        return result;
    }


    /**
     * Subject-filtered counterpart of findClosestNote. Rows come from queryNotesByOffsetInRange
     * with subjectId, and the closest-note search, grouping and option 0 ordering work the same
     * way. The display text is the raw content with no subject prefix, and no per-row log is
     * written.
     */
    public static Note findClosestNoteInRange(Context context, String subjectId, String stdTimestamp, int timeLimit, int option, HashMap<String, LinkedList<Note>> noteGroups) {


        TimetableDatabase dbUtil = TimetableDatabase.getInstance(context);

        Long closestLong = Long.parseLong("9999999999999");
        Note closestNote = null;


        HashMap<String, LinkedList<Note>> HashMap = new HashMap<>();

        Cursor cursor = dbUtil.queryNotesByOffsetInRange(subjectId, stdTimestamp, timeLimit, option);
        while(cursor.moveToNext()){
            String noteId = cursor.getString(0);
            String serverId = cursor.getString(1);
            String serverTimestamp = cursor.getString(2);
            String updateTimestamp = cursor.getString(3);
            String deviceTimestamp = cursor.getString(4);
            // subjectId2 holds each row's own subject, keeping the subjectId parameter unchanged.
            String subjectId2 = cursor.getString(5);
            String startTimestamp = cursor.getString(6);
            String endTimestamp = cursor.getString(7);
            String flagTimestamp = cursor.getString(8);
            int replyCount = Integer.parseInt(cursor.getString(9));
            int noteFlag = Integer.parseInt(cursor.getString(10));
            String content = cursor.getString(11);
            String startSchedule = cursor.getString(12);
            String endSchedule = cursor.getString(13);
            String createScheduleTimestamp = cursor.getString(14);
            String modifiedScheduleTimestamp = cursor.getString(15);
            String scheduleLocation = cursor.getString(16);
            int scheduleFlag = Integer.parseInt(cursor.getString(17));
            int scheduleAlarm = Integer.parseInt(cursor.getString(18));
            String scheduleExtra = cursor.getString(19);
            String tagUniqueId = cursor.getString(20);
            int position = Integer.parseInt(cursor.getString(21));
            int flagTimeEnd = Integer.parseInt(cursor.getString(25));
            int flagTimeFont = Integer.parseInt(cursor.getString(26));
            int flagTimeBorder = Integer.parseInt(cursor.getString(27));
            int noteType = Integer.parseInt(cursor.getString(28));
            int indent = Integer.parseInt(cursor.getString(29));
            String sortTimestamp = cursor.getString(30);
            int indentColor = Integer.parseInt(cursor.getString(31));

            Long compareL = Math.abs(Long.parseLong(stdTimestamp) - Long.parseLong(sortTimestamp));

            Note targetMemo;

            if (noteType == 0) {
                // content is passed both as content and as display text.
                targetMemo = new ParcelableNote2(noteId, serverId, serverTimestamp, deviceTimestamp, updateTimestamp, sortTimestamp, subjectId2, startTimestamp, endTimestamp, flagTimestamp,
                        replyCount, noteFlag, flagTimeEnd, flagTimeFont, flagTimeBorder, noteType, indent, content, tagUniqueId, position, content);

            } else {
                targetMemo = new TimeTableNote(noteId, serverId, serverTimestamp, deviceTimestamp, updateTimestamp, sortTimestamp, subjectId2, startTimestamp, endTimestamp, flagTimestamp,
                        replyCount, noteFlag, flagTimeEnd, flagTimeFont, flagTimeBorder, noteType, indent, content, startSchedule, endSchedule,
                        createScheduleTimestamp, modifiedScheduleTimestamp, scheduleLocation, scheduleFlag, scheduleAlarm, scheduleExtra, tagUniqueId, position, content, indentColor);
            }

            if (compareL < closestLong) {
                try {
                    closestNote = (Note) targetMemo.clone();
                } catch (CloneNotSupportedException e) {
                    closestNote = targetMemo;
                }

                closestLong = compareL;
            }

            String groupTitle = targetMemo.formatDate(0);

            LinkedList<Note> targetList;
            if (noteGroups.get(groupTitle) == null) {
                targetList = new LinkedList<>();
                noteGroups.put(groupTitle, targetList);
            } else {
                targetList = noteGroups.get(groupTitle);
            }

            LinkedList<Note> HashMapList = null;
            if ((option == 0) && ((targetMemo.noteType == 0))) {
                if (HashMap.get(groupTitle) == null) {
                    HashMapList = new LinkedList<>();
                    HashMap.put(groupTitle, HashMapList);
                } else {
                    HashMapList = HashMap.get(groupTitle);
                }
            }

            if (option == 0) {
                if (targetMemo.noteType == 0) {
                    HashMapList.add(0, targetMemo);
                } else {
                    targetList.add(0, targetMemo);
                }
            } else {
                targetList.add(targetMemo);
            }
        }

        if (option == 0) {
            for (String key : HashMap.keySet()) {
                LinkedList<Note> groupList = HashMap.get(key);
                for (Note targetGroup : groupList) {
                    noteGroups.get(key).add(targetGroup);
                }
            }
        }
        cursor.close();


        return closestNote;
    }

    /**
     * Counts one subject's notes whose status is not 2. With a timestamp, option 0 keeps
     * sort_timestamp strictly before it, option 1 keeps all, and any other option keeps those
     * strictly after. A null timestamp counts all.
     */
    public static int countNotesForSubject(Context context, String subjectId, String timestamp, int option) {
        TimetableDatabase dbUtil = TimetableDatabase.getInstance(context);


        String whereClause = "SELECT COUNT(*) FROM all_note WHERE status != 2 AND subject_id = ?";
        String[] whereArgs;
        if (timestamp == null) {
            whereArgs = new String[]{subjectId};
        } else {
            if (option == 0) { // past
                whereClause = "SELECT COUNT(*) FROM all_note WHERE status != 2 AND cast(sort_timestamp as INTEGER) < ? AND subject_id = ?";
                // The argument order matches the placeholder order: timestamp first, then
                // subjectId.
                whereArgs = new String[]{timestamp, subjectId};
            } else if (option == 1) { // all notes
                whereArgs = new String[]{subjectId};
            } else {
                whereClause = "SELECT COUNT(*) FROM all_note WHERE status != 2 AND cast(sort_timestamp as INTEGER) > ? AND subject_id = ?";
                whereArgs = new String[]{timestamp, subjectId};
            }
        }

        return dbUtil.countRows(whereClause, whereArgs);
    }

    /**
     * Rebuilds app.noteListMap from the notes whose unique_id is listed in
     * app.tagMatchedIds, grouped by formatDate(0).
     */
    public static void loadNotesForSubjects(Context context) {

        ClassUpController.getInstance(context, 3);

        TimetableDatabase dbUtil = TimetableDatabase.getInstance(context);
        ClassUpApplication app = ClassUpApplication.getInstance();


        // app.noteListMap is rebuilt from scratch on every call.
        app.noteListMap.clear();

        // One query per id in app.tagMatchedIds. Groups receive notes in tagMatchedIds order first,
        // then ascending sort_timestamp within each query.
        for (String uniqueId: app.tagMatchedIds) {

            // unique_id is a bound argument, and notes with status 2 are left out. String.valueOf
            // turns a null id into the text "null".
            Cursor cursor = dbUtil.db.query(TimetableDatabase.tableNames[12], TimetableDatabase.noteColumns, "unique_id = ? AND status != 2",
                    new String[]{String.valueOf(uniqueId)}, null, null,"cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", null);

            while (cursor.moveToNext()) {
                String noteId = cursor.getString(0);
                String serverId = cursor.getString(1);
                String serverTimestamp = cursor.getString(2);
                String updateTimestamp = cursor.getString(3);
                String deviceTimestamp = cursor.getString(4);
                String subjectId = cursor.getString(5);
                String startTimestamp = cursor.getString(6);
                String endTimestamp = cursor.getString(7);
                String flagTimestamp = cursor.getString(8);
                int replyCount = Integer.parseInt(cursor.getString(9));
                int noteFlag = Integer.parseInt(cursor.getString(10));
                String content = cursor.getString(11);
                String startSchedule = cursor.getString(12);
                String endSchedule = cursor.getString(13);
                String createScheduleTimestamp = cursor.getString(14);
                String modifiedScheduleTimestamp = cursor.getString(15);
                String scheduleLocation = cursor.getString(16);
                int scheduleFlag = Integer.parseInt(cursor.getString(17));
                int scheduleAlarm = Integer.parseInt(cursor.getString(18));
                String scheduleExtra = cursor.getString(19);
                String tagUniqueId = cursor.getString(20);
                int position = Integer.parseInt(cursor.getString(21));
                int flagTimeEnd = Integer.parseInt(cursor.getString(25));
                int flagTimeFont = Integer.parseInt(cursor.getString(26));
                int flagTimeBorder = Integer.parseInt(cursor.getString(27));
                int noteType = Integer.parseInt(cursor.getString(28));
                int indent = Integer.parseInt(cursor.getString(29));
                String sortTimestamp = cursor.getString(30);
                int indentColor = Integer.parseInt(cursor.getString(31));

                String subjectTitle = "";
                for (ScheduleNote tmpNote : ClassUpController.mSubjects) {
                    if (tmpNote.noteId.equals(subjectId)) {
                        subjectTitle = tmpNote.title;
                        break;
                    }
                }

                String displayContent;
                if (subjectTitle.length() != 0) {
                    displayContent = "@" + subjectTitle.replace(" ", "_") + "   " + content;
                } else {
                    displayContent = content;
                }

                Note targetMemo;
                if (noteType == 0) {
                    targetMemo = new ParcelableNote2(noteId, serverId, serverTimestamp, deviceTimestamp, updateTimestamp, sortTimestamp, subjectId, startTimestamp, endTimestamp, flagTimestamp,
                            replyCount, noteFlag, flagTimeEnd, flagTimeFont, flagTimeBorder, noteType, indent, content, tagUniqueId, position, displayContent);

                } else {
                    targetMemo = new TimeTableNote(noteId, serverId, serverTimestamp, deviceTimestamp, updateTimestamp, sortTimestamp, subjectId, startTimestamp, endTimestamp, flagTimestamp,
                            replyCount, noteFlag, flagTimeEnd, flagTimeFont, flagTimeBorder, noteType, indent, content, startSchedule, endSchedule,
                            createScheduleTimestamp, modifiedScheduleTimestamp, scheduleLocation, scheduleFlag, scheduleAlarm, scheduleExtra, tagUniqueId, position, displayContent, indentColor);
                }
                String groupTitle = targetMemo.formatDate(0);


                LinkedList<Note> targetList;
                if (app.noteListMap.get(groupTitle) == null) {
                    targetList = new LinkedList<>();
                    app.noteListMap.put(groupTitle, targetList);
                } else {
                    targetList = app.noteListMap.get(groupTitle);
                }
                // Notes are appended in arrival order, so an id listed twice in tagMatchedIds adds
                // its notes twice.
                targetList.add(targetMemo);

            }
            cursor.close();

        }
    }

    /**
     * Subject-filtered counterpart of readNotesInRange, with the same four option filters and
     * orderings, each combined with subject_id = ?. Notes get their raw content as display text.
     */
    public static void readNotesForSubject(Context context, String subjectId, String timestamp,  String timestamp2, int option, HashMap<String, LinkedList<Note>> noteGroups) {
        TimetableDatabase dbUtil = TimetableDatabase.getInstance(context);
        Cursor cursor;


        HashMap<String, LinkedList<Note>> HashMap = new HashMap<>();

        if (option == 0) { // past
                // Option 0 rows come newest first and are prepended below, ending in ascending
                // order per day.
                cursor = dbUtil.db.query(
                        TimetableDatabase.tableNames[12], TimetableDatabase.noteColumns,
                        "cast(sort_timestamp as INTEGER) < '" + timestamp2 + "' AND cast(sort_timestamp as INTEGER) >= '" + timestamp + "' AND status != 2 " +
                                "AND subject_id = ?",
                        new String[]{String.valueOf(subjectId)}, null, null, "cast(sort_timestamp as INTEGER) DESC, cast(update_timestamp as INTEGER) DESC", null);

        } else if (option == 2) { // future
            // Same schedule arm as option 2 in readNotesInRange, bounded on both sides, for this
            // subject only.
            cursor = dbUtil.db.query(
                    TimetableDatabase.tableNames[12], TimetableDatabase.noteColumns,
                    "(cast(sort_timestamp as INTEGER) >= '" + timestamp + "' AND cast(sort_timestamp as INTEGER) < '" + timestamp2 + "' OR ((end_schedule_timestamp IS NULL OR end_schedule_timestamp = '') AND note_type = 1 AND " +
                            "(cast(start_schedule_timestamp as INTEGER) >= " + timestamp + " AND cast(start_schedule_timestamp as INTEGER) < " + timestamp2 + "))) AND status != 2 AND subject_id = ?",
                    new String[]{String.valueOf(subjectId)}, null, null, "cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", null);

        } else if (option == 1) {
            cursor = dbUtil.db.query(
                    TimetableDatabase.tableNames[12], TimetableDatabase.noteColumns,
                    "cast(sort_timestamp as INTEGER) >= '" + timestamp + "' AND cast(sort_timestamp as INTEGER) < '" + timestamp2 + "' AND status != 2 " +
                            "AND subject_id = ?",
                    new String[]{String.valueOf(subjectId)}, null, null, "cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", null);

        } else {
            // Option 3 and any other value: the start schedule has only the lower bound.
            cursor = dbUtil.db.query(
                    TimetableDatabase.tableNames[12], TimetableDatabase.noteColumns,
                    "(cast(sort_timestamp as INTEGER) >= '" + timestamp + "' AND cast(sort_timestamp as INTEGER) < '" + timestamp2 + "' OR ((end_schedule_timestamp IS NULL OR end_schedule_timestamp = '') AND note_type = 1 AND cast(start_schedule_timestamp as INTEGER) >= " + timestamp + ")) AND status != 2 " +
                            "AND subject_id = ?",
                    new String[]{String.valueOf(subjectId)}, null, null, "cast(sort_timestamp as INTEGER) ASC, cast(update_timestamp as INTEGER) ASC", null);

        }

        while (cursor.moveToNext()) {
            String noteId = cursor.getString(0);
            String serverId = cursor.getString(1);
            String serverTimestamp = cursor.getString(2);
            String updateTimestamp = cursor.getString(3);
            String deviceTimestamp = cursor.getString(4);
            String subjectId2 = cursor.getString(5);
            String startTimestamp = cursor.getString(6);
            String endTimestamp = cursor.getString(7);
            String flagTimestamp = cursor.getString(8);
            int replyCount = Integer.parseInt(cursor.getString(9));
            int noteFlag = Integer.parseInt(cursor.getString(10));
            String content = cursor.getString(11);
            String startSchedule = cursor.getString(12);
            String endSchedule = cursor.getString(13);
            String createScheduleTimestamp = cursor.getString(14);
            String modifiedScheduleTimestamp = cursor.getString(15);
            String scheduleLocation = cursor.getString(16);
            int scheduleFlag = Integer.parseInt(cursor.getString(17));
            int scheduleAlarm = Integer.parseInt(cursor.getString(18));
            String scheduleExtra = cursor.getString(19);
            String tagUniqueId = cursor.getString(20);
            int position = Integer.parseInt(cursor.getString(21));
            int flagTimeEnd = Integer.parseInt(cursor.getString(25));
            int flagTimeFont = Integer.parseInt(cursor.getString(26));
            int flagTimeBorder = Integer.parseInt(cursor.getString(27));
            int noteType = Integer.parseInt(cursor.getString(28));
            int indent = Integer.parseInt(cursor.getString(29));
            String sortTimestamp = cursor.getString(30);
            int indentColor = Integer.parseInt(cursor.getString(31));

            Note targetMemo;
            if (noteType == 0) {
                targetMemo = new ParcelableNote2(noteId, serverId, serverTimestamp, deviceTimestamp, updateTimestamp, sortTimestamp, subjectId2, startTimestamp, endTimestamp, flagTimestamp,
                        replyCount, noteFlag, flagTimeEnd, flagTimeFont, flagTimeBorder, noteType, indent, content, tagUniqueId, position, content);

            } else {
                targetMemo = new TimeTableNote(noteId, serverId, serverTimestamp, deviceTimestamp, updateTimestamp, sortTimestamp, subjectId2, startTimestamp, endTimestamp, flagTimestamp,
                        replyCount, noteFlag, flagTimeEnd, flagTimeFont, flagTimeBorder, noteType, indent, content, startSchedule, endSchedule,
                        createScheduleTimestamp, modifiedScheduleTimestamp, scheduleLocation, scheduleFlag, scheduleAlarm, scheduleExtra, tagUniqueId, position, content, indentColor);
            }
            String groupTitle = targetMemo.formatDate(0);

            LinkedList<Note> targetList;
            if (noteGroups.get(groupTitle) == null) {
                targetList = new LinkedList<>();
                noteGroups.put(groupTitle, targetList);
            } else {
                targetList = noteGroups.get(groupTitle);
            }

            LinkedList<Note> HashMapList = null;
            if ((option == 0) && (targetMemo.noteType == 0)) {
                if (HashMap.get(groupTitle) == null) {
                    HashMapList = new LinkedList<>();
                    HashMap.put(groupTitle, HashMapList);
                } else {
                    HashMapList = HashMap.get(groupTitle);
                }
            }

            if (option == 0) {
                if (targetMemo.noteType == 0) {
                    HashMapList.add(0, targetMemo);
                } else {
                    targetList.add(0, targetMemo);

                }
            } else {

                targetList.add(targetMemo);
            }

        }

        // Deferred type-0 notes go behind everything else in their day, as in findClosestNote.
        if (option == 0) {
            for (String key : HashMap.keySet()) {
                LinkedList<Note> groupList = HashMap.get(key);
                for (Note targetGroup : groupList) {
                    noteGroups.get(key).add(targetGroup);
                }
            }
        }

        cursor.close();
    }

    /**
     * Option 0 refills app.mySearches with a LabelCount (name, count, detail) for every row. Any
     * other option refills app.hotSearches with a SearchEntry name for each of the ten rows with
     * the highest count. Only the list being refilled is cleared. Column 1 is parsed as a whole
     * number either way, even though hot entries keep only the name.
     */
    public static void loadUsageEntries(Context context, int option) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        TimetableDatabase dbUtil = TimetableDatabase.getInstance(context);
        if (option == 0) {
            app.mySearches.clear();
        } else {
            app.hotSearches.clear();
        }

        // option 0 reads every entry, otherwise the ten most counted ones
        Cursor cursor;
        if (option == 0) {
            // No ORDER BY, so mySearches follows the order the database returns.
            cursor = dbUtil.db.query(TimetableDatabase.tableNames[10], TimetableDatabase.usageColumns, null, null, null, null, null, null);
        } else {
            // count DESC with limit "10"; rows tied at the cut are chosen by the database.
            cursor = dbUtil.db.query(TimetableDatabase.tableNames[10], TimetableDatabase.usageColumns, null, null, null, null, "count DESC", "10");
        }
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            int count = Integer.parseInt(cursor.getString(1));
            String detail = cursor.getString(2);
            if (option == 0) {
                LabelCount entry = new LabelCount(name, count, detail);
                app.mySearches.add(entry);
                continue;
            }
            // The continue above keeps option 0 rows out of this line.
            app.hotSearches.add(new SearchEntry(name));
        }
        cursor.close();
    }

    /**
     * Appends to list one ScheduleNote per time slot of the subject matching both code and
     * subjectId. isAfter selects tableNames[14] with subjectColumnsWithExtra instead of
     * tableNames[0] with subjectColumns. The list is not cleared.
     */
    public static void loadTableSubjects(Context context, String code, String subjectId, ArrayList<ScheduleNote> list, boolean isAfter){
        TimetableDatabase dbUtil = TimetableDatabase.getInstance(context);

        // The helper and the database are opened on demand before querying directly through
        // dbUtil.db.
        if (dbUtil.helper == null) {
            dbUtil.helper = new TimetableDatabase.DatabaseHelper(dbUtil.context);
        }
        if (dbUtil.db == null) {
            dbUtil.db = dbUtil.helper.getWritableDatabase();
        }

        Cursor cursor;
        if(!isAfter) {
            cursor = dbUtil.db.query(TimetableDatabase.tableNames[0], TimetableDatabase.subjectColumns, "table_id = ? AND unique_id = ?",
                    new String[]{String.valueOf(code), String.valueOf(subjectId)}, null, null, null, null);
        } else {
            cursor = dbUtil.db.query(TimetableDatabase.tableNames[14], TimetableDatabase.subjectColumnsWithExtra, "table_id = ? AND unique_id = ?",
                    new String[]{String.valueOf(code), String.valueOf(subjectId)}, null, null, null, null);
        }
        while(cursor.moveToNext()){
            String title = cursor.getString(4);
            String day1 = cursor.getString(5);
            String start1 = cursor.getString(6);
            String end1 = cursor.getString(7);
            String place1 = cursor.getString(8);
            String day2 = cursor.getString(9);
            String start2 = cursor.getString(10);
            String end2 = cursor.getString(11);
            String place2 = cursor.getString(12);
            String day3 = cursor.getString(13);
            String start3 = cursor.getString(14);
            String end3 = cursor.getString(15);
            String place3 = cursor.getString(16);
            String day4 = cursor.getString(17);
            String start4 = cursor.getString(18);
            String end4 = cursor.getString(19);
            String place4 = cursor.getString(20);
            String day5 = cursor.getString(21);
            String start5 = cursor.getString(22);
            String end5 = cursor.getString(23);
            String place5 = cursor.getString(24);
            String professor = cursor.getString(25);
            int colorIndex = Integer.parseInt(cursor.getString(26));
            int textColorIndex = Integer.parseInt(cursor.getString(27));
            int alarmBefore = Integer.parseInt(cursor.getString(28));
            String uniqueId = cursor.getString(29);
            int isAlarm = Integer.parseInt(cursor.getString(31));
            int attendCount = Integer.parseInt(cursor.getString(32));
            int lateCount = Integer.parseInt(cursor.getString(33));
            String createTimestamp = cursor.getString(35);
            String day6 = cursor.getString(37);
            String start6 = cursor.getString(38);
            String end6 = cursor.getString(39);
            String place6 = cursor.getString(40);
            String day7 = cursor.getString(41);
            String start7 = cursor.getString(42);
            String end7 = cursor.getString(43);
            String place7 = cursor.getString(44);
            String day8 = cursor.getString(45);
            String start8 = cursor.getString(46);
            String end8 = cursor.getString(47);
            String place8 = cursor.getString(48);
            String day9 = cursor.getString(49);
            String start9 = cursor.getString(50);
            String end9 = cursor.getString(51);
            String place9 = cursor.getString(52);
            String day10 = cursor.getString(53);
            String start10 = cursor.getString(54);
            String end10 = cursor.getString(55);
            String place10 = cursor.getString(56);
            String startDate = cursor.getString(57);
            String endDate = cursor.getString(58);
            int repeatType = Integer.parseInt(cursor.getString(59));
            // In the extra-column layout the linked id sits at column 61 instead of 60; every
            // other index is shared by both layouts.
            String linkedId = !isAfter ? cursor.getString(60) : cursor.getString(61);

            // one entry per filled time slot
            list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day1, start1, end1, place1, professor,
                    alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, startDate, endDate, repeatType, linkedId));
            // Slot 1 is added without a null check; slots 2 to 10 only when their day is set. A
            // row with day1 and day2 filled and the rest null yields two entries that differ only
            // in day, start, end and place.
            if(day2 != null){
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day2, start2, end2, place2, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, startDate, endDate, repeatType, linkedId));
            }
            if(day3 != null){
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day3, start3, end3, place3, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, startDate, endDate, repeatType, linkedId));
            }
            if(day4 != null){
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day4, start4, end4, place4, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, startDate, endDate, repeatType, linkedId));
            }
            if(day5 != null){
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day5, start5, end5, place5, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, startDate, endDate, repeatType, linkedId));
            }
            if(day6 != null){
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day6, start6, end6, place6, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, startDate, endDate, repeatType, linkedId));
            }
            if(day7 != null){
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day7, start7, end7, place7, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, startDate, endDate, repeatType, linkedId));
            }
            if(day8 != null){
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day8, start8, end8, place8, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, startDate, endDate, repeatType, linkedId));
            }
            if(day9 != null){
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day9, start9, end9, place9, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, startDate, endDate, repeatType, linkedId));
            }
            if(day10 != null){
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day10, start10, end10, place10, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, startDate, endDate, repeatType, linkedId));
            }
        }
        // Closed after every row has been expanded.
        cursor.close();
    }

    /**
     * Load subjects in target table with given code, considering range
     */
    public static void loadSubjectsInRange(Context context, String code, String rangeA, String rangeB, int startDay, ArrayList<ScheduleNote> list){
        // Builds a seven-day window: startDay2 = startDay + 2 and endDay = startDay2 + 6, each
        // wrapped once by subtracting 7. startDay 0 gives 2 and 8 → 1, and startDay 6 gives 8 → 1
        // and 14 → 7. endDay uses startDay2 before it wraps, so for startDay from -1 to 6 it lands
        // one day before startDay2 in the 1-to-7 cycle.
        int startDay2 = startDay + 2;
        int endDay = startDay2 + 6;
        if (startDay2 > 7) {
            startDay2 -= 7;
        }

        if (endDay > 7) {
            endDay -= 7;
        }

        boolean swap;
        // swap is true when the window runs past day 7, i.e. whenever startDay2 exceeds endDay. It
        // is true for startDay 0 (2 to 1) and false for startDay 6 (1 to 7).
        if (startDay2 > endDay) {
            swap = true;
        } else {
            swap = false;
        }

        // Parsing rangeA here makes a non-numeric value throw NumberFormatException before the
        // query. rangeA is later passed on as a string, while rangeB goes on as the parsed long
        // end.
        Long.parseLong(rangeA);
        long end = Long.parseLong(rangeB);

        // One Calendar instance is handed to every matchesRange call in the loop.
        Calendar cal = Calendar.getInstance();
        if (debugLogging) {
            Log.d("ClassUpDbUtil", "table start : " + rangeA + ", table end : " + rangeB);
        }

        TimetableDatabase dbUtil = TimetableDatabase.getInstance(context);
        // querySubjectsInRange gets the raw range strings and false.
        Cursor cursor = dbUtil.querySubjectsInRange(code, rangeA, rangeB, false);
        while(cursor.moveToNext()){
            String title = cursor.getString(4);
            if (debugLogging) {
                Log.d("ClassUpDbUtil", "here in read Subject sName : " + title);
            }
            String day1 = cursor.getString(5);
            String start1 = cursor.getString(6);
            String end1 = cursor.getString(7);
            String place1 = cursor.getString(8);
            String day2 = cursor.getString(9);
            String start2 = cursor.getString(10);
            String end2 = cursor.getString(11);
            String place2 = cursor.getString(12);
            String day3 = cursor.getString(13);
            String start3 = cursor.getString(14);
            String end3 = cursor.getString(15);
            String place3 = cursor.getString(16);
            String day4 = cursor.getString(17);
            String start4 = cursor.getString(18);
            String end4 = cursor.getString(19);
            String place4 = cursor.getString(20);
            String day5 = cursor.getString(21);
            String start5 = cursor.getString(22);
            String end5 = cursor.getString(23);
            String place5 = cursor.getString(24);
            String professor = cursor.getString(25);
            int colorIndex = Integer.parseInt(cursor.getString(26));
            int textColorIndex = Integer.parseInt(cursor.getString(27));
            int alarmBefore = Integer.parseInt(cursor.getString(28));
            String uniqueId = cursor.getString(29);
            int isAlarm = Integer.parseInt(cursor.getString(31));
            int attendCount = Integer.parseInt(cursor.getString(32));
            int lateCount = Integer.parseInt(cursor.getString(33));
            String createTimestamp = cursor.getString(35);
            String day6 = cursor.getString(37);
            String start6 = cursor.getString(38);
            String end6 = cursor.getString(39);
            String place6 = cursor.getString(40);
            String day7 = cursor.getString(41);
            String start7 = cursor.getString(42);
            String end7 = cursor.getString(43);
            String place7 = cursor.getString(44);
            String day8 = cursor.getString(45);
            String start8 = cursor.getString(46);
            String end8 = cursor.getString(47);
            String place8 = cursor.getString(48);
            String day9 = cursor.getString(49);
            String start9 = cursor.getString(50);
            String end9 = cursor.getString(51);
            String place9 = cursor.getString(52);
            String day10 = cursor.getString(53);
            String start10 = cursor.getString(54);
            String end10 = cursor.getString(55);
            String place10 = cursor.getString(56);
            String startDate = cursor.getString(57);
            String endDate = cursor.getString(58);
            int repeatType = Integer.parseInt(cursor.getString(59));
            String linkedId = cursor.getString(60);

            // each filled time slot is added only if it falls into the range
            if (AppUtils.matchesRange(cal, day1, swap, repeatType, startDay2, endDay, rangeA, end, startDate, endDate)) {
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day1, start1, end1, place1, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, linkedId));
            }
            // Slot 1 is tested even when day1 is null; slots 2 to 10 need a non-null day and a
            // true matchesRange. Entries here use the shorter ScheduleNote constructor without
            // startDate, endDate or repeatType, which only feed the range test.
            if (day2 != null && AppUtils.matchesRange(cal, day2, swap, repeatType, startDay2, endDay, rangeA, end, startDate, endDate)) {
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day2, start2, end2, place2, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, linkedId));
            }
            if (day3 != null && AppUtils.matchesRange(cal, day3, swap, repeatType, startDay2, endDay, rangeA, end, startDate, endDate)) {
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day3, start3, end3, place3, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, linkedId));
            }
            if (day4 != null && AppUtils.matchesRange(cal, day4, swap, repeatType, startDay2, endDay, rangeA, end, startDate, endDate)) {
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day4, start4, end4, place4, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, linkedId));
            }
            if (day5 != null && AppUtils.matchesRange(cal, day5, swap, repeatType, startDay2, endDay, rangeA, end, startDate, endDate)) {
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day5, start5, end5, place5, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, linkedId));
            }
            if (day6 != null && AppUtils.matchesRange(cal, day6, swap, repeatType, startDay2, endDay, rangeA, end, startDate, endDate)) {
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day6, start6, end6, place6, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, linkedId));
            }
            if (day7 != null && AppUtils.matchesRange(cal, day7, swap, repeatType, startDay2, endDay, rangeA, end, startDate, endDate)) {
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day7, start7, end7, place7, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, linkedId));
            }
            if (day8 != null && AppUtils.matchesRange(cal, day8, swap, repeatType, startDay2, endDay, rangeA, end, startDate, endDate)) {
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day8, start8, end8, place8, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, linkedId));
            }
            if (day9 != null && AppUtils.matchesRange(cal, day9, swap, repeatType, startDay2, endDay, rangeA, end, startDate, endDate)) {
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day9, start9, end9, place9, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, linkedId));
            }
            if (day10 != null && AppUtils.matchesRange(cal, day10, swap, repeatType, startDay2, endDay, rangeA, end, startDate, endDate)) {
                list.add(new ScheduleNote(uniqueId, colorIndex, textColorIndex, title, day10, start10, end10, place10, professor,
                        alarmBefore, isAlarm, attendCount, lateCount, createTimestamp, linkedId));
            }
        }
        // Closed after every row has been filtered.
        cursor.close();
    }
}
