/*
 * Exercises TimetableDatabase and NoteDatabase on the UserData.db file. Rows inserted through
 * their insert methods are read back by cursor index after a new application start on the same
 * file. A hand-built version-23 file is upgraded to 25 on first open, a friend's timetable lands
 * apart from the user's own, and subjects stay pending for upload until stamped. Every test starts
 * and ends by closing all three singletons, so each one opens the file afresh.
 */
package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.listeners.NoteDatabase;
import app.listeners.TimetableDatabase;

/**
 * The data layer over UserData.db: rows written through the app's DAO classes read back the same,
 * at the column positions the loaders read, after a new start on the same database file, and an older schema is upgraded by the
 * helper's own upgrade path without losing rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Application context from Robolectric, passed to each getInstance call.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Closing before the test, not only after it, drops handles an earlier test class may have
        // left open on the singletons.
        closeDatabases();
    }

    @After
    public void tearDown() {
        closeDatabases();
    }

    // every open handle and singleton of the data layer goes, as at the end of a process
    private void closeDatabases() {
        TimetableDatabase.getInstance(context).close();
        NoteDatabase.getInstance(context).close();
        classUpDbAdapter.getInstance(context).close();
    }

    private static ArrayList<String> row(String... values) {
        // Mutable copy, since the DAO methods take an ArrayList and tests set or append items on
        // the result.
        return new ArrayList<String>(Arrays.asList(values));
    }

    private static ArrayList<String> timetableRow() {
        // Forty values in timeTable column order. Index 4 is the name and 5 to 8 are start day,
        // end day, start hour and end hour; index 21, "1", is the isMain column of the pre-24
        // schema built below. Indices 4, 7 and 21 are the ones read back.
        return row("101", null, "1700000000000", "1700000000000", "Spring 2024",
                "0", "4", "9", "18", "0", "0", "0", "1", "3", "0", "60", "10", "0", "35", "0", "0",
                "1", "0", "10", "0", null, null, "0", null, null, "1", "1", "100", "12",
                null, "1", "0", "0", "0", "0");
    }

    private static ArrayList<String> subjectRow() {
        // Sixty-one values in the same layout as ClassBoardTest.addSubject, except the day "1" and
        // index 60 "board-201", the column the upgrade test calls notice_subject_id.
        ArrayList<String> s = row("s-201", null, "1700000000001", "1700000000001", "Data Science",
                "1", "09:00", "10:30", "R101");
        for (int i = 0; i < 16; i++) s.add(null); // second .. fifth slot
        s.addAll(row("Prof. Kim", "2024", "1", "5", "201", "101", "0", "0", "1", "0", null, "0"));
        for (int i = 0; i < 20; i++) s.add(null); // sixth .. tenth slot
        s.addAll(row(null, null, "0", "board-201"));
        return s;
    }

    private static ArrayList<String> noteRow() {
        // Thirty-two values: index 5 is the subject id "201", 11 the content, and 30 a timestamp,
        // the positions read back in the first test.
        return row("n-301", "n-301", null, "1700000000002", "1700000000002", "201", "7", "me", "0", "0", "1",
                "bring the laptop", null, null, null, null, null, "0", "0", null, null, "0", null, null,
                null, "0", "0", "0", "0", "0", "1700000000002", "0");
    }

    @Test
    public void timetableSubjectAndNoteSurviveANewStart() {
        // The number arguments choose the table: 1 for timetable settings, 0 for subjects, 12 for
        // notes. The same numbers are passed when reading back.
        TimetableDatabase.getInstance(context).insertRow(timetableRow(), 1);
        TimetableDatabase.getInstance(context).insertSubject(subjectRow(), 0);
        NoteDatabase.getInstance(context).insert(noteRow(), 12);

        // a new start of the app on the same database file
        closeDatabases();
        // Clearing the static instance and running attachBaseContext and onCreate on a new object
        // acts as a new process start. The singletons were closed, so getInstance below opens the
        // file again.
        ClassUpApplication.instance = null;
        ClassUpApplication app = new ClassUpApplication();
        app.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();

        // read back at the column positions the loaders (ScheduleLoader) read
        TimetableDatabase db = TimetableDatabase.getInstance(app);
        Cursor tables = db.queryTableSettings(1);
        assertEquals(1, tables.getCount());
        tables.moveToFirst();
        assertEquals("101", tables.getString(0));
        assertEquals("Spring 2024", tables.getString(4));
        assertEquals("9", tables.getString(7));
        assertEquals("1", tables.getString(21));
        tables.close();

        Cursor subjects = db.getSubjects(0);
        assertEquals(1, subjects.getCount());
        subjects.moveToFirst();
        assertEquals("Data Science", subjects.getString(4));
        assertEquals("09:00", subjects.getString(6));
        assertEquals("R101", subjects.getString(8));
        assertEquals("201", subjects.getString(29));
        assertEquals("101", subjects.getString(30));
        assertEquals("board-201", subjects.getString(60));
        subjects.close();

        Cursor note = NoteDatabase.getInstance(app).queryRows("n-301", 12);
        assertTrue(note.moveToFirst());
        assertEquals("201", note.getString(5));
        assertEquals("bring the laptop", note.getString(11));
        assertEquals("1700000000002", note.getString(30));
        note.close();
    }

    @Test
    public void upgradeFromVersion23KeepsTheRows() {
        closeDatabases();
        // The file is deleted and rebuilt by hand with the pre-24 subject and timeTable tables,
        // and its user_version is set to 23. The helper's first open therefore sees an old version
        // and runs its upgrade.
        context.deleteDatabase("UserData.db");
        File file = context.getDatabasePath("UserData.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // subject and timeTable as they were before version 24
        old.execSQL("CREATE TABLE subject (local_id TEXT PRIMARY KEY, server_timestamp TEXT, update_timestamp TEXT, device_timestamp TEXT, "
                + "subjectName TEXT, firstDay TEXT, firstStartTime TEXT, firstEndTime TEXT, firstClassRoom TEXT, secondDay TEXT, "
                + "secondStartTime TEXT, secondEndTime TEXT, secondClassRoom TEXT, thirdDay TEXT, thirdStartTime TEXT, thirdEndTime TEXT, "
                + "thirdClassRoom TEXT, fourthDay TEXT, fourthStartTime TEXT, fourthEndTime TEXT, fourthClassRoom TEXT, "
                + "fifthDay TEXT, fifthStartTime TEXT, fifthEndTime TEXT, fifthClassRoom TEXT, classProf TEXT, subjectYear INTEGER, "
                + "semester INTEGER, color INTEGER, unique_id TEXT, table_id TEXT, emoticon_id INTEGER DEFAULT 0, created INTEGER DEFAULT 0, "
                + "is_notification INTEGER DEFAULT 1, status INTEGER DEFAULT 0);");
        old.execSQL("CREATE TABLE timeTable (unique_id TEXT PRIMARY KEY, server_timestamp TEXT, update_timestamp TEXT, device_timestamp TEXT, "
                + "tableName TEXT, startDay INTEGER, endDay INTEGER, startHour INTEGER, endHour INTEGER, startMinute INTEGER, endMinute INTEGER, "
                + "type INTEGER, isLine INTEGER, color INTEGER, isScroll INTEGER, lesson_period INTEGER, pause_period INTEGER, isZero INTEGER, "
                + "lineAlpha INTEGER, viewType INTEGER, isBackground INTEGER, isMain INTEGER, subjectTextColor INTEGER, textSize INTEGER, "
                + "isLunch INTEGER DEFAULT 0 NOT NULL, lunch_after INTEGER, lunch_period INTEGER, isDinner INTEGER DEFAULT 0 NOT NULL, "
                + "dinner_after INTEGER, dinner_period INTEGER, isShowStartTime INTEGER DEFAULT 1, isShowEndTime INTEGER DEFAULT 1, "
                + "subjectAlpha INTEGER DEFAULT 100, dtTextSize INTEGER DEFAULT 12, background_timestamp TEXT, "
                + "background_type INTEGER DEFAULT 1, background_number INTEGER DEFAULT 0, status INTEGER DEFAULT 0);");
        // Only the columns the read-back needs are given; the rest take their defaults or NULL.
        old.execSQL("INSERT INTO timeTable (unique_id, tableName, startDay, endDay, startHour, endHour, startMinute, endMinute, type, isLine, "
                + "color, isScroll, lesson_period, pause_period, isZero, lineAlpha, viewType, isBackground, isMain, subjectTextColor, textSize) "
                + "VALUES ('101', 'Spring 2024', 0, 4, 9, 18, 0, 0, 0, 1, 3, 0, 60, 10, 0, 35, 0, 0, 1, 0, 10)");
        old.execSQL("INSERT INTO subject (local_id, subjectName, firstDay, firstStartTime, firstEndTime, firstClassRoom, classProf, "
                + "subjectYear, semester, color, unique_id, table_id) "
                + "VALUES ('s-201', 'Data Science', '1', '09:00', '10:30', 'R101', 'Prof. Kim', 2024, 1, 5, '201', '101')");
        old.setVersion(23);
        old.close();

        // This first getInstance opens the file through the helper, so the upgrade from 23 has run
        // before the query.
        Cursor tables = TimetableDatabase.getInstance(context).queryTableSettings(1);
        assertTrue(tables.moveToFirst());
        assertEquals("Spring 2024", tables.getString(4));
        assertEquals("0", tables.getString(38)); // background_extension_type, added by version 24
        tables.close();

        Cursor subjects = TimetableDatabase.getInstance(context).getSubjects(0);
        assertTrue(subjects.moveToFirst());
        assertEquals("Data Science", subjects.getString(4));
        assertEquals("0", subjects.getString(59)); // repeat_type, added by version 24
        assertEquals(null, subjects.getString(60)); // notice_subject_id, added by version 25
        subjects.close();
        assertEquals(25, TimetableDatabase.getInstance(context).db.getVersion());

        // version 25 brings the friends' tables that logging out clears
        TimetableDatabase.getInstance(context).clearTable(14);
        TimetableDatabase.getInstance(context).clearTable(15);
    }

    @Test
    public void aFriendsTimetableStaysApartFromOwn() {
        TimetableDatabase db = TimetableDatabase.getInstance(context);
        ArrayList<String> friendTable = timetableRow();
        // A different unique_id and one extra value, user_id 77, make the row a friend's timetable
        // written to table 15.
        friendTable.set(0, "901");
        friendTable.add("77"); // the friend's user_id
        db.insertRecord(friendTable, 15);

        Cursor own = db.queryTableSettings(1);
        // Nothing reached the user's own settings read with 1; the friend's row is found by user
        // id through NoteDatabase.queryById on table 15.
        assertEquals(0, own.getCount());
        own.close();
        Cursor friends = NoteDatabase.getInstance(context).queryById("77", 15);
        assertTrue(friends.moveToFirst());
        assertEquals("901", friends.getString(0));
        assertEquals("Spring 2024", friends.getString(4));
        friends.close();
    }

    @Test
    public void subjectChangesWaitForTheServerUntilStamped() {
        TimetableDatabase db = TimetableDatabase.getInstance(context);
        db.insertSubject(subjectRow(), 0);
        // queryEntries(null, 0) lists the subjects still to be sent, and a newly inserted row
        // counts until it is stamped.
        Cursor pending = db.queryEntries(null, 0);
        assertEquals(1, pending.getCount());
        pending.close();

        // the server's answer stamps the subject: nothing is left to send
        db.saveStamp("201", "101", "1700000000100");
        pending = db.queryEntries(null, 0);
        assertEquals(0, pending.getCount());
        pending.close();

        // a new colour is a change to send again
        db.updateSubjectColor("201", "101", 7, 1, "1700000000200");
        pending = db.queryEntries(null, 0);
        assertEquals(1, pending.getCount());
        pending.close();

        // deleted (status 2): gone from the timetable, still to be sent
        db.deleteSubject("201", "101", 2);
        Cursor shown = db.getSubjects(0);
        assertEquals(0, shown.getCount());
        shown.close();
        pending = db.queryEntries(null, 0);
        assertEquals(1, pending.getCount());
        pending.close();
    }
}
