package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.listeners.NoteDatabase;
import app.listeners.ScheduleLoader;
import app.listeners.TimetableDatabase;
import app.listeners.TimetableEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;


import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.listeners.TimetableFragment;
import app.listeners.TimetableView;
import app.ui.common.TimetableItemView;

/**
 * The timetable screens through the app's own classes: a table made in createNewTimeTableActivity
 * and SelectBackgroundActivity becomes the main one; its settings screen renames it.
 */
@RunWith(RobolectricTestRunner.class)
public class TimetableFlowTest {

    @Before
    @After
    public void closeDatabases() {
        ClassUpApplication app = ClassUpApplication.getInstance();
        TimetableDatabase.getInstance(app).close();
        NoteDatabase.getInstance(app).close();
        classUpDbAdapter.getInstance(app).close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A signed-in user as the log-in leaves one (no server call needed to make a table). */
    private static ClassUpApplication signedIn() {
        ClassUpApplication app = ClassUpApplication.getInstance();
        app.prefsEditor.putString("login", "YES").putInt("user_id", 42).putInt("dbVersion", 22).commit();
        app.userId = 42;
        return app;
    }

    /** Makes a table named name through the create screen and the background screen. */
    private static Intent makeTable(String name) {
        createNewTimeTableActivity create = Robolectric.buildActivity(createNewTimeTableActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.inputName)).setText(name);
        create.saveBtnPressed(null);
        Intent toBackground = shadowOf(create).getNextStartedActivity();
        assertEquals(SelectBackgroundActivity.class.getName(), toBackground.getComponent().getClassName());

        SelectBackgroundActivity background = Robolectric.buildActivity(SelectBackgroundActivity.class, toBackground).setup().get();
        background.doneBtnPressed(null);
        idle();
        return shadowOf(background).getNextStartedActivity();
    }

    /** What the timetable reload on the way back home does: the main table mirrored into main_ prefs. */
    private static TimetableEntry mainTable() {
        LinkedList<TimetableEntry> tables = new LinkedList<>();
        ScheduleLoader.loadTableSettings(ClassUpApplication.getInstance(), tables);
        String main = ClassUpApplication.getInstance().prefs.getString("main_server_id", "0");
        for (TimetableEntry t : tables) {
            if (t.code.equals(main)) {
                return t;
            }
        }
        return null;
    }

    /** The new table is stored, becomes the main one, and the app goes back to the timetable. */
    @Test
    public void newTimetableBecomesMain() {
        ClassUpApplication app = signedIn();
        Intent home = makeTable("Spring term");
        assertEquals(ClassUpActivity.class.getName(), home.getComponent().getClassName());

        TimetableEntry main = mainTable();
        assertNotNull(main);
        assertEquals("Spring term", main.title);
        assertEquals("Spring term", app.prefs.getString("main_tableName", null));
        assertTrue(app.prefs.getBoolean("IsCanBackgroundSync", false));
    }

    /** The settings screen of the main table renames it in the table row and the main_ mirror. */
    @Test
    public void settingsScreenRenamesTheTable() {
        ClassUpApplication app = signedIn();
        makeTable("Old name");
        mainTable();
        String id = app.prefs.getString("main_server_id", "0");

        timeTableSettingActivity settings = Robolectric.buildActivity(timeTableSettingActivity.class).setup().get();
        assertEquals("Old name", ((TextView) settings.findViewById(R.id.nameTitle)).getText().toString());
        timeTableSettingActivity.setTableName(settings, "New name");
        settings.saveBtnPressed(null);
        assertTrue(settings.isFinishing());

        assertEquals("New name", app.prefs.getString("main_tableName", null));
        TimetableDatabase db = TimetableDatabase.getInstance(app);
        db.open();
        Cursor c = db.db.query(TimetableDatabase.TABLE_NAMES[1], new String[]{"tableName"}, "unique_id = ?",
                new String[]{id}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("New name", c.getString(0));
        c.close();
    }

    /** A subject of the table, stored as a sync leaves it. */
    private static void addLinearAlgebra(String table) {
        ArrayList<String> subject = new ArrayList<>(Arrays.asList("s-77", null, "1700000000001", "1700000000001",
                "Linear Algebra", "Mon", "09:00", "10:30", "R101"));
        for (int i = 0; i < 16; i++) subject.add(null);
        subject.addAll(Arrays.asList("Prof. Kim", "2024", "1", "5", "77", table, "0", "0", "1", "0", null, "0"));
        for (int i = 0; i < 20; i++) subject.add(null);
        subject.addAll(Arrays.asList(null, null, "0", null));
        TimetableDatabase.getInstance(ClassUpApplication.getInstance()).insertSubject(subject, 0);
    }

    /**
     * The repair screen's subject resync (no backend here, so no reply) keeps the main table's subjects and
     * offers the retry, instead of emptying the table and going on to the timetable.
     */
    @Test
    public void subjectResyncWithoutAReplyKeepsTheSubjects() throws Exception {
        ClassUpApplication app = signedIn();
        makeTable("My week");
        mainTable();
        addLinearAlgebra(app.prefs.getString("main_server_id", "0"));
        // what a subject page without its subject id starts
        Intent toRepair = new Intent(app, SyncAppActivity.class).putExtra("isInvalidSubject", true);
        SyncAppActivity sync = Robolectric.buildActivity(SyncAppActivity.class, toRepair).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(40);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(sync).getNextStartedActivity());
        assertTrue(MainTimetableTest.stored(0, "Linear Algebra"));
    }

    /** Signed in, the app opens on the main timetable with the subject's card on its day column. */
    @Test
    public void appOpensOnTheMainTimetableWithItsSubjects() throws Exception {
        ClassUpApplication app = signedIn();
        makeTable("My week");
        mainTable();
        addLinearAlgebra(app.prefs.getString("main_server_id", "0"));

        ClassUpActivity home = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(ClassUpActivity.CLASS_FRAGMENT_TAG);
        assertTrue(fragment instanceof TimetableFragment);
        TimetableFragment timetable = (TimetableFragment) fragment;
        assertEquals("My week", TimetableFragment.getNameTitle(timetable).getText().toString());

        TimetableView page = (TimetableView) TimetableFragment.getPageSwitcher(timetable).getCurrentView();
        long end = System.currentTimeMillis() + 20000;
        TimetableItemView card = null;
        while (card == null && System.currentTimeMillis() < end) {
            idle();
            card = MainTimetableTest.findCard(page, "Linear Algebra");
            Thread.sleep(40);
        }
        assertNotNull(card);
        assertEquals(0, page.columnOf("Mon"));
    }
}
