package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.listeners.NoteDatabase;
import app.listeners.ScheduleLoader;
import app.listeners.TimetableDatabase;
import app.listeners.TimetableEntry;
import app.listeners.TimetableFragment;
import app.listeners.TimetableView;
import app.ui.common.TimetableItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.database.Cursor;
import java.time.Duration;
import stubs.server.TestBackend;

/**
 * The main timetable with subjects added through the app's screens. Native graphics:
 * Fresco decodes the timetable's background into reused bitmaps (inBitmap), as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTimetableTest {

    /**
     * Waits until the app's own background work (AsyncTasks, loader requests) has ended and its results have
     * reached the main thread, so that nothing a test started runs on into the next one.
     */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            // quiet: nothing was due on the main thread, and after a pause still nothing is due or running
            boolean nothingDue = shadowOf(Looper.getMainLooper()).isIdle();
            idle();
            Thread.sleep(50);
            quiet = nothingDue && shadowOf(Looper.getMainLooper()).isIdle() && !appWorkRunning() ? quiet + 1 : 0;
        }
    }

    /**
     * A thread is busy for the app while its stack holds app code (a loader thread waiting for its next request
     * is not); AsyncTasks still queued one after another wait for their turn.
     */
    private static boolean appWorkRunning() {
        if (!((java.util.ArrayDeque<?>) org.robolectric.util.ReflectionHelpers.getField(
                android.os.AsyncTask.SERIAL_EXECUTOR, "mTasks")).isEmpty()) return true;
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement frame : thread.getValue()) {
                String c = frame.getClassName();
                if (c.startsWith("app.") || c.startsWith("com.evvevan.")) {
                    if (!c.equals("app.listeners.AsyncLoader$LoaderThread")) return true;
                    break;
                }
            }
        }
        return false;
    }

    @Before
    @After
    public void closeDatabases() throws InterruptedException {
        settle();
        ClassUpApplication app = ClassUpApplication.getInstance();
        TimetableDatabase.getInstance(app).close();
        NoteDatabase.getInstance(app).close();
        classUpDbAdapter.getInstance(app).close();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ClassUpApplication signedIn() {
        ClassUpApplication app = ClassUpApplication.getInstance();
        app.prefsEditor.putString("login", "YES").putInt("user_id", 42).putInt("dbVersion", 22).commit();
        app.userId = 42;
        return app;
    }

    static TimetableFragment timetableOf(ClassUpActivity home) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(ClassUpActivity.CLASS_FRAGMENT_TAG);
        assertTrue(fragment instanceof TimetableFragment);
        return (TimetableFragment) fragment;
    }

    /** From the timetable's add button: subjectInputActivity, a name and Monday, saved. */
    static void addFromTimetable(ClassUpActivity home, String name) {
        addFromTimetable(home, name, null);
    }

    /** The same with a room (when not null) typed into Monday's row. */
    static void addFromTimetable(ClassUpActivity home, String name, String room) {
        timetableOf(home).rootView.findViewById(R.id.addBtn).performClick();
        Intent toInput = shadowOf(home).getNextStartedActivity();
        assertEquals(subjectInputActivity.class.getName(), toInput.getComponent().getClassName());
        subjectInputActivity input = Robolectric.buildActivity(subjectInputActivity.class, toInput).setup().get();
        ((EditText) input.findViewById(R.id.subjectName)).setText(name);
        input.findViewById(R.id.monBtn).performClick();
        if (room != null) {
            idle();
            ((EditText) input.findViewById(R.id.classRoom)).setText(room);
        }
        input.findViewById(R.id.saveBtn).performClick();
        assertTrue(input.isFinishing());
    }

    static TimetableItemView findCard(View view, String title) {
        if (view instanceof TimetableItemView) {
            TextView first = (TextView) ((ViewGroup) view).findViewById(((TimetableItemView) view).titleViewId);
            if (first != null && title.contentEquals(first.getText())) {
                return (TimetableItemView) view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TimetableItemView found = findCard(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the current page's subject read and returns the card titled title, or null. */
    static TimetableItemView awaitCard(ClassUpActivity home, String title) throws InterruptedException {
        TimetableView page = (TimetableView) TimetableFragment.getPageSwitcher(timetableOf(home)).getCurrentView();
        long end = System.currentTimeMillis() + 5000;
        TimetableItemView card = null;
        while (card == null && System.currentTimeMillis() < end) {
            idle();
            card = findCard(page, title);
            Thread.sleep(40);
        }
        return card;
    }

    /** Reported crash: signed in with no main timetable row, a subject exists; the timetable lays it out. */
    @Test
    public void noMainTableRowWithASubjectOpens() throws Exception {
        signedIn();
        ClassUpActivity home = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        addFromTimetable(home, "Ethics");
        ClassUpActivity again = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        assertNotNull(awaitCard(again, "Ethics"));
    }

    /** A subject added by hand from the main timetable's add button shows on its Monday slot. */
    @Test
    public void subjectAddedByHandShowsOnTheMainTimetable() throws Exception {
        signedIn();
        createNewTimeTableActivity create = Robolectric.buildActivity(createNewTimeTableActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.inputName)).setText("Term");
        create.saveBtnPressed(null);
        SelectBackgroundActivity background = Robolectric.buildActivity(SelectBackgroundActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        background.doneBtnPressed(null);
        idle();

        ClassUpActivity home = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        assertEquals("Term", TimetableFragment.getNameTitle(timetableOf(home)).getText().toString());
        addFromTimetable(home, "Physics");
        ClassUpActivity back = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        assertNotNull(awaitCard(back, "Physics"));
    }

    static void makeMainTable(String name) throws InterruptedException {
        Thread.sleep(5); // a table's id is its creation millisecond: two tables by hand never share one
        createNewTimeTableActivity create = Robolectric.buildActivity(createNewTimeTableActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.inputName)).setText(name);
        create.saveBtnPressed(null);
        SelectBackgroundActivity background = Robolectric.buildActivity(SelectBackgroundActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        background.doneBtnPressed(null);
        idle();
        // what the timetable's reload on the way back home does: the main table mirrored into main_ prefs
        ScheduleLoader.loadTableSettings(ClassUpApplication.getInstance(), new java.util.LinkedList<TimetableEntry>());
    }

    static void logIn(String email, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountTest.type(login, R.id.etEmail, email);
        AccountTest.type(login, R.id.etPassword, password);
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals(ClassUpActivity.class.getName(), AccountTest.nextStarted(login).getComponent().getClassName());
    }

    /** A new account on the stand-in, logged in through the log-in screen, with a main table made by hand; returns its id. */
    static int loggedInWithTable(String email, String table) throws Exception {
        TestBackend.start();
        int uid = AccountTest.account(email, "secret77", "Student");
        logIn(email, "secret77");
        makeMainTable(table);
        return uid;
    }

    /** What the stand-in answers to a GET (test read-back, not the app). */
    static String get(String url) {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (Exception e) {
            return "";
        }
    }

    static boolean stored(int type, String value) {
        Cursor c = TimetableDatabase.getInstance(ClassUpApplication.getInstance()).queryTableSettings(type);
        boolean found = false;
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) found |= value.equals(c.getString(i));
        }
        c.close();
        return found;
    }

    /** After an edit the stand-in holds the timetable and the subject; logging in again brings both back. */
    @Test
    public void syncedTimetableAndSubjectComeBackAfterLoggingInAgain() throws Exception {
        int uid = loggedInWithTable("sync2@mail.example", "Synced term");
        ClassUpActivity home = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        addFromTimetable(home, "Optics");
        String table = ClassUpApplication.getInstance().prefs.getString("main_server_id", "0");

        Robolectric.buildActivity(ClassUpActivity.class).setup();
        AccountTest.waitUntil(() -> get("https://www.app-server.example/users/" + uid + "/get_timetables").contains("Synced term")
                && get("https://www.app-server.example/subjects/get_subjects?table_id=" + table).contains("Optics"));

        Robolectric.buildActivity(settingActivity.class).setup().get().logout();
        assertTrue(!stored(0, "Optics") && !stored(1, "Synced term"));
        logIn("sync2@mail.example", "secret77");
        AccountTest.waitUntil(() -> stored(1, "Synced term") && stored(0, "Optics"));
    }

    /**
     * The 4th built-in wallpaper, picked from the timetable's wallpaper button (ClassUp wallpapers), is the
     * timetable's background again after logging out and in: the stand-in serves the picture for the table's row.
     */
    @Test
    public void builtInWallpaperComesBackAfterLoggingInAgain() throws Exception {
        int uid = loggedInWithTable("wall@mail.example", "Walled");
        org.robolectric.android.controller.ActivityController<ClassUpActivity> home =
                Robolectric.buildActivity(ClassUpActivity.class).setup();
        timetableOf(home.get()).wallpaperButton.performClick();
        shadowOf(ClassUpApplication.getInstance()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreviewSettingActivity preview = Robolectric.buildActivity(PreviewSettingActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.firstCell).performClick();
        com.afollestad.materialdialogs.MaterialDialog sources =
                (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        sources.onItemSelected(sources, new View(preview), 1, sources.getItems().get(1), false);
        Intent toGrid = shadowOf(preview).getNextStartedActivity();
        DefaultWallpaperActivity grid = Robolectric.buildActivity(DefaultWallpaperActivity.class, toGrid).setup().get();
        ((android.widget.GridView) grid.findViewById(R.id.defaultGridView)).performItemClick(null, 3, 3);
        shadowOf(preview).receiveResult(toGrid, shadowOf(grid).getResultCode(), null);
        preview.doneBtnPressed(null);
        AccountTest.waitUntil(preview::isFinishing);
        home.pause().resume(); // back on the timetable, which sends its row
        AccountTest.waitUntil(() -> get("https://www.app-server.example/users/" + uid + "/get_timetables").contains("\"background_number\":3"));
        settle(); // its sync has ended and does not run on into the log-out
        home.pause().stop().destroy(); // as logging out leaves it

        Robolectric.buildActivity(settingActivity.class).setup().get().logout();
        logIn("wall@mail.example", "secret77");
        // logIn's wait is answered at once by the intents that earlier screens started: the log-in has landed once it is YES
        AccountTest.waitUntil(() -> "YES".equals(ClassUpApplication.getInstance().prefs.getString("login", null)));
        ClassUpActivity again = ClassBoardTest.shown(() -> Robolectric.buildActivity(ClassUpActivity.class).setup().get());
        awaitDrawn(TimetableFragment.getBackgroundView(timetableOf(again)), R.drawable.bg_timetable_15);
    }

    /** Waits until view draws at its centre the colour of drawable (a one-colour picture), past Fresco's fade-in. */
    static void awaitDrawn(View view, int drawable) throws InterruptedException {
        int colour = BitmapFactory.decodeResource(view.getResources(), drawable).getPixel(0, 0);
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        AccountTest.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            view.draw(new Canvas(drawn));
            return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2) == colour;
        });
    }

    /** The settings screen of the main table, opened from the timetable's settings button. */
    static timeTableSettingActivity settingsFromTimetable() throws Exception {
        ClassUpActivity home = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        String main = ClassUpApplication.getInstance().prefs.getString("main_server_id", "0");
        // the home screen's table load has finished when its current table is the main one
        AccountTest.waitUntil(() -> ClassUpActivity.getTableManager(home).getCurrentTimetable() != null
                && main.equals(ClassUpActivity.getTableManager(home).getCurrentTimetable().code));
        settle(); // and its sync has ended: its answer lands before the settings screen's changes, not among them
        timetableOf(home).rootView.findViewById(R.id.editBtn).performClick();
        Intent toSettings = shadowOf(home).getNextStartedActivity();
        assertEquals(timeTableSettingActivity.class.getName(), toSettings.getComponent().getClassName());
        return Robolectric.buildActivity(timeTableSettingActivity.class, toSettings).setup().get();
    }

    static String tableColumn(String id, String column) {
        TimetableDatabase db = TimetableDatabase.getInstance(ClassUpApplication.getInstance());
        db.open();
        Cursor c = db.db.query(TimetableDatabase.TABLE_NAMES[1], new String[]{column}, "unique_id = ?",
                new String[]{id}, null, null, null);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    /** The start wheel opens on the table's :00 and confirmed unmoved keeps it; set to 9:30 and saved, it changes
     *  the table's hours in its row and the main_ mirror. */
    @Test
    public void settingsScreenChangesTheHours() throws Exception {
        ClassUpApplication app = signedIn();
        makeMainTable("Hours");
        String id = app.prefs.getString("main_server_id", "0");
        timeTableSettingActivity settings = settingsFromTimetable();
        settings.findViewById(R.id.startTimeLayout).performClick();
        settings.findViewById(R.id.pickerConfirm).performClick();
        assertEquals(0, timeTableSettingActivity.getStartMinute(settings));
        settings.findViewById(R.id.startTimeLayout).performClick();
        timeTableSettingActivity.getHourWheel(settings).setCurrentItem(8);
        timeTableSettingActivity.getMinuteWheel(settings).setCurrentItem(5);
        settings.findViewById(R.id.pickerConfirm).performClick();
        settings.saveBtnPressed(null);
        assertEquals("9", tableColumn(id, "startHour"));
        assertEquals("30", tableColumn(id, "startMinute"));
        assertEquals(9, app.prefs.getInt("main_startHour", 0));
    }

    /** With two tables, deleting the main one from its settings screen takes it off the list. */
    @Test
    public void settingsScreenDeletesTheTable() throws Exception {
        ClassUpApplication app = signedIn();
        makeMainTable("Keep");
        makeMainTable("Drop");
        String id = app.prefs.getString("main_server_id", "0");
        timeTableSettingActivity settings = settingsFromTimetable();
        assertEquals("Drop", ((TextView) settings.findViewById(R.id.nameTitle)).getText().toString());
        // the screen's "hide" closes the action panel that "more" opened (the code hides no table)
        settings.findViewById(R.id.moreBtn).performClick();
        assertEquals(View.VISIBLE, timeTableSettingActivity.getActionPanel(settings).getVisibility());
        settings.findViewById(R.id.hideBtn).performClick();
        assertEquals(View.GONE, timeTableSettingActivity.getActionPanel(settings).getVisibility());
        settings.findViewById(R.id.deleteLayout).performClick();
        com.afollestad.materialdialogs.MaterialDialog choice =
                (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        choice.onItemSelected(choice, new View(settings), 0, choice.getItems().get(0), false);
        idle();
        assertTrue(settings.isFinishing());
        // never synced, so the row goes at once (a synced one would keep status 2 until the server has it)
        assertEquals(null, tableColumn(id, "tableName"));
        java.util.LinkedList<TimetableEntry> tables = new java.util.LinkedList<>();
        ScheduleLoader.loadTableSettings(app, tables);
        assertEquals("Keep", app.prefs.getString("main_tableName", null));
    }

    /** Tapping another timetable in the drawer makes it the main one and the timetable shows it. */
    @Test
    public void drawerSwitchesTheMainTimetable() throws Exception {
        ClassUpApplication app = signedIn();
        makeMainTable("First");
        makeMainTable("Second");
        ClassUpActivity home = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        awaitCard(home, "-");
        java.util.LinkedList<TimetableEntry> tables = ClassUpActivity.getTableManager(home).getTimetables();
        int position = 0;
        while (!"First".equals(tables.get(position).title)) position++;

        android.widget.ListView drawer = ClassUpActivity.getDrawerList(home);
        ClassUpActivity.getDrawerLayout(home).openDrawer(drawer, false);
        idle();
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        ClassUpActivity.getDrawerLayout(home).closeDrawer(drawer, false);
        AccountTest.waitUntil(() -> "First".equals(app.prefs.getString("main_tableName", null))
                && "First".contentEquals(TimetableFragment.getNameTitle(timetableOf(home)).getText()));
    }

    /** A colour picked in PreviewSetting (settings -> preview -> colour) is saved and the timetable draws with it. */
    @Test
    public void colourChosenInPreviewSettingShows() throws Exception {
        ClassUpApplication app = signedIn();
        makeMainTable("Colours");
        timeTableSettingActivity settings = settingsFromTimetable();
        settings.findViewById(R.id.previewBtn).performClick();
        PreviewSettingActivity preview = Robolectric.buildActivity(PreviewSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.secondCell).performClick();
        Intent toColors = shadowOf(preview).getNextStartedActivity();
        timeTableColorEditActivity colors = Robolectric.buildActivity(timeTableColorEditActivity.class, toColors).setup().get();
        android.widget.GridView grid = colors.findViewById(R.id.colorGridView);
        grid.performItemClick(null, 12, 12);
        shadowOf(preview).receiveResult(toColors, shadowOf(colors).getResultCode(), shadowOf(colors).getResultIntent());
        preview.doneBtnPressed(null);
        AccountTest.waitUntil(() -> app.prefs.getInt("main_color", 0) == 12);

        ClassUpActivity home = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        TimetableView page = (TimetableView) TimetableFragment.getPageSwitcher(timetableOf(home)).getCurrentView();
        assertEquals(12, page.highlightColor);
    }
}
