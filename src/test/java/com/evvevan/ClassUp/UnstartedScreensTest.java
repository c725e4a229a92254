/*
 * Starts, under Robolectric, screens that nothing else in the app launches, and checks each one
 * through the stored rows, preferences, started intents or result codes it leaves behind. A test
 * builds an activity with setup(), fills fields or taps rows that layOut has made exist, then
 * reads what happened from the activity and view shadows. Where one screen's result feeds another,
 * the test carries the intent across by hand with receiveResult. The timetable, note and adapter
 * database singletons are shared by every activity within a test, and tearDown closes all three
 * after each test so no open handle carries over.
 */
package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import app.listeners.NoteDatabase;
import app.listeners.TimetableDatabase;

/** The screens nothing in the app starts, started as the host starts them. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    private Context context;

    @Before
    public void setUp() {
        // Robolectric's application context, fetched again before each test so the databases
        // opened through it belong to that test's application.
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TimetableDatabase.getInstance(context).close();
        NoteDatabase.getInstance(context).close();
        classUpDbAdapter.getInstance(context).close();
    }

    /**
     * A ListView creates its row views only during layout, so without measuring and laying it out
     * in a fixed 1080 by 1920 box, getChildAt returns null and no row can be tapped or read.
     */
    private static void layOut(ListView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    /** A space made in NewSpace is stored and shows in the space list after "Personal". */
    @Test
    public void spaceMadeInNewSpaceShowsInTheSpaceList() {
        NewSpaceActivity newSpace = Robolectric.buildActivity(NewSpaceActivity.class).setup().get();
        ((EditText) newSpace.findViewById(R.id.nameText)).setText("Study group");
        // The button handler is called with a null view, so the save runs without a real click.
        newSpace.doneBtnPressed(null);
        assertTrue(newSpace.isFinishing());

        SpaceListsActivity lists = Robolectric.buildActivity(SpaceListsActivity.class).setup().get();
        ListView list = (ListView) lists.findViewById(R.id.spaceLists);
        layOut(list);
        // Two rows: "Personal" at position 0 and the new space at position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Study group", ((Space) list.getAdapter().getItem(1)).name);
        // Reading the laid-out row, not just the adapter item, shows that the name is bound into
        // R.id.spaceName.
        TextView name = (TextView) list.getChildAt(1).findViewById(R.id.spaceName);
        assertEquals("Study group", name.getText().toString());

        // Tapping the new space's row starts the note writer, which receives that space's local_id
        // as the "space_id" extra.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent writer = shadowOf(lists).getNextStartedActivity();
        assertEquals(writeNoteActivity.class.getName(), writer.getComponent().getClassName());
        assertEquals(((Space) list.getAdapter().getItem(1)).local_id, writer.getStringExtra("space_id"));
    }

    /** A header colour picked in the colour grid is the colour the new space is stored with. */
    @Test
    public void pickedHeaderColourIsStoredWithTheSpace() {
        ChangeColorActivity colours = Robolectric.buildActivity(ChangeColorActivity.class).setup().get();
        android.widget.GridView grid = (android.widget.GridView) colours.findViewById(R.id.colorGridView);
        // Cell 5 is tapped; the grid answers RESULT_OK with an intent that carries the choice.
        grid.performItemClick(null, 5, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(colours).getResultCode());

        NewSpaceActivity newSpace = Robolectric.buildActivity(NewSpaceActivity.class).setup().get();
        Intent request = new Intent(newSpace, ChangeColorActivity.class);
        // The request has to be started before receiveResult, which delivers the colour grid's
        // result intent to NewSpace's result handler as if the grid had been opened from it.
        newSpace.startActivityForResult(request, 0);
        shadowOf(newSpace).receiveResult(request, Activity.RESULT_OK, shadowOf(colours).getResultIntent());
        ((EditText) newSpace.findViewById(R.id.nameText)).setText("Red space");
        newSpace.doneBtnPressed(null);

        ClassUpApplication.getInstance().readSpaceFromDatabase();
        // Only one space is stored in this test, so the first space read back is the new one, and
        // its colour equals the tapped cell index 5.
        assertEquals(5, ClassUpApplication.getInstance().mySpaces.getFirst().color);
    }

    /** An empty name stores nothing and keeps the screen open. */
    @Test
    public void emptySpaceNameStoresNothing() {
        NewSpaceActivity newSpace = Robolectric.buildActivity(NewSpaceActivity.class).setup().get();
        // No name is typed before Done.
        newSpace.doneBtnPressed(null);
        assertTrue(!newSpace.isFinishing());
        ClassUpApplication.getInstance().readSpaceFromDatabase();
        assertEquals(0, ClassUpApplication.getInstance().mySpaces.size());
    }

    /** A bookmark saved shows in the bookmark list; tapping it opens it in the browser. */
    @Test
    public void bookmarkAddedShowsInTheListAndOpens() {
        // The title and URL extras prefill the form, so saving needs no typing.
        Intent add = new Intent(context, AddBookmarkActivity.class);
        add.putExtra("title", "Campus news");
        add.putExtra("URL", "http://news.example/campus");
        AddBookmarkActivity adder = Robolectric.buildActivity(AddBookmarkActivity.class, add).setup().get();
        adder.saveBtnPressed(null);
        assertTrue(adder.isFinishing());

        ActivityController<KSBWebBrowserActivity> browserController =
                Robolectric.buildActivity(KSBWebBrowserActivity.class).setup();
        KSBWebBrowserActivity browser = browserController.get();
        // The bookmark button opens the list for a result, which the shadow records as the next
        // activity started for result.
        browser.bookBtnPressed(null);
        Intent started = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(BookmarkActivity.class.getName(), started.getComponent().getClassName());

        // The list screen is built from that same intent, so it sees exactly the extras the
        // browser sent.
        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class, started).setup().get();
        ListView list = (ListView) bookmarks.findViewById(R.id.bookList);
        layOut(list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Campus news", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Tapping the only row finishes the list with RESULT_OK and the chosen bookmark in the
        // result intent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(bookmarks).getResultCode());

        // Handing that result back to the browser must make its WebView load the bookmark's URL,
        // read back through the WebView shadow.
        shadowOf(browser).receiveResult(started, Activity.RESULT_OK, shadowOf(bookmarks).getResultIntent());
        assertEquals("http://news.example/campus", shadowOf(browser.getWebView()).getLastLoadedUrl());
    }

    /** Done on the address keyboard saves a new bookmark, as the save button does. */
    @Test
    public void doneOnTheAddressSavesANewBookmark() {
        Intent add = new Intent(context, AddBookmarkActivity.class);
        add.putExtra("title", "Library");
        add.putExtra("URL", "http://lib.example/");
        AddBookmarkActivity adder = Robolectric.buildActivity(AddBookmarkActivity.class, add).setup().get();
        ((EditText) adder.findViewById(R.id.inputUrl)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertTrue(adder.isFinishing());

        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        ListView list = (ListView) bookmarks.findViewById(R.id.bookList);
        layOut(list);
        // One row here also means Done saved the bookmark once, not twice.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Library", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    /** A tap on a table in the older "my timetables" list makes it the main table. */
    @Test
    public void olderTimetableListMakesATableMain() throws Exception {
        TimetableDatabase db = TimetableDatabase.getInstance(context);
        // Table 101 is stored as main ("1") and 102 as not main ("0"); all other columns come from
        // timetableRow.
        db.insertRow(timetableRow("101", "Spring", "1"), 1);
        db.insertRow(timetableRow("102", "Autumn", "0"), 1);
        // Loads both stored tables into memory so the list screen has rows to show.
        ClassUpDbUtil.readTimeTableFromDatabase(context);

        myTimeTableListActivity activity = Robolectric.buildActivity(myTimeTableListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.tableList);
        layOut(list);
        // The test does not rely on the list's order, so it finds whichever row holds 102 before
        // tapping it.
        int row = "102".equals(((TimeTable) list.getAdapter().getItem(0)).unique_id) ? 0 : 1;
        assertEquals("102", ((TimeTable) list.getAdapter().getItem(row)).unique_id);
        list.performItemClick(list.getChildAt(row), row, row);

        Intent next = null;
        // The next screen is not started at click time, so each pass waits 20 ms, runs pending
        // main-looper work and checks again, giving up after 100 passes of 20 ms.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ClassUpActivity.class.getName(), next.getComponent().getClassName());
        // After the tap 102 is main and 101 has lost the flag, so only one table is main.
        assertEquals("1", isMain("102"));
        assertEquals("0", isMain("101"));
    }

    /** A bookmark edited through the list keeps its new title (the row is matched by its _id). */
    @Test
    public void bookmarkEditedKeepsItsNewTitle() {
        Intent add = new Intent(context, AddBookmarkActivity.class);
        add.putExtra("title", "Old title");
        add.putExtra("URL", "http://news.example/a");
        Robolectric.buildActivity(AddBookmarkActivity.class, add).setup().get().saveBtnPressed(null);

        ActivityController<BookmarkActivity> controller = Robolectric.buildActivity(BookmarkActivity.class).setup();
        BookmarkActivity bookmarks = controller.get();
        ListView list = (ListView) bookmarks.findViewById(R.id.bookList);
        // Edit mode is switched on before the rows are laid out, so the rows that get tapped are
        // the edit-mode rows holding R.id.manageBtn.
        bookmarks.editBtnPressed(null);
        layOut(list);
        list.getChildAt(0).findViewById(R.id.manageBtn).performClick();
        // The row's manage button starts the editor with that bookmark's data, and this intent
        // builds the editor below.
        Intent edit = shadowOf(bookmarks).getNextStartedActivity();

        AddBookmarkActivity editor = Robolectric.buildActivity(AddBookmarkActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.inputTitle)).setText("New title");
        editor.saveBtnPressed(null);
        assertTrue(editor.isFinishing());

        // Pausing and resuming makes the list screen read the bookmarks again; the rows are
        // rebuilt, so the list is laid out once more.
        controller.pause().resume();
        layOut(list);
        // Still one row: the edit changed the stored bookmark rather than adding a second one.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("New title", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    /** Save image on a long-pressed picture whose download fails tells so, not "Done." */
    @Test
    public void imageThatFailsToDownloadIsNotReportedSaved() throws Exception {
        KSBWebBrowserActivity browser = Robolectric.buildActivity(KSBWebBrowserActivity.class).setup().get();
        // The WebView is made to report a long press on an image whose download fails.
        shadowOf(browser.getWebView()).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(
                android.webkit.WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1:9/photo.jpg"));
        // The long-click listener is invoked directly; it opens a dialog of actions for the image.
        shadowOf(browser.getWebView()).getOnLongClickListener().onLongClick(browser.getWebView());
        // Item 0 of that dialog is the save action.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The toast comes only after the download attempt ends, so the loop waits up to 100 passes
        // of 50 ms, running main-looper work each time.
        for (int i = 0; i < 100 && org.robolectric.shadows.ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The failure must show the service-error text rather than the "Done" message.
        assertEquals(context.getString(R.string.serviceerr), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Space settings open the default-space list; turning Campus off stores it hidden. */
    @Test
    public void hidingADefaultSpaceIsStored() {
        SpaceSettingsActivity settings = Robolectric.buildActivity(SpaceSettingsActivity.class).setup().get();
        ListView rows = (ListView) settings.findViewById(R.id.settingLists);
        layOut(rows);
        // Settings row 2 is the one that opens the default-space list.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(HideDefaultActivity.class.getName(), started.getComponent().getClassName());

        HideDefaultActivity hide = Robolectric.buildActivity(HideDefaultActivity.class, started).setup().get();
        ListView list = (ListView) hide.findViewById(R.id.hideLists);
        layOut(list);
        // Row 1 holds the Campus switch; checked means shown.
        androidx.appcompat.widget.SwitchCompat campus =
                (androidx.appcompat.widget.SwitchCompat) list.getChildAt(1).findViewById(R.id.spaceSwitch);
        assertTrue(campus.isChecked());
        // Turning the switch off must set only Campus's hide key, leaving Personal's untouched.
        campus.performClick();
        assertTrue(ClassUpApplication.getInstance().prefs.getBoolean("IsHideCampus", false));
        assertTrue(!ClassUpApplication.getInstance().prefs.getBoolean("IsHidePersonal", false));
    }

    /** On a screen too short for all four rows, the last row, scrolled to in a reused row, turns its own space off. */
    @Test
    public void hidingTheLastDefaultSpaceAfterScrolling() {
        HideDefaultActivity hide = Robolectric.buildActivity(HideDefaultActivity.class).setup().get();
        ListView list = (ListView) hide.findViewById(R.id.hideLists);
        // Measuring first gives a real row height to size the list by.
        list.measure(0, 0);
        int row = list.getChildAt(0).getHeight();
        // The list is one and a half rows tall, so the four rows cannot all be on screen and rows
        // must be recycled as it scrolls.
        list.layout(0, 0, 1080, row * 3 / 2);
        for (int i = 0; i < 3; i++)
            list.scrollListBy(row);
        assertEquals(3, list.getLastVisiblePosition());
        // The bottom child is a recycled view that first showed another row; its switch must hide
        // the row it shows now, FanLetter, and not the row it was built for.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.spaceSwitch).performClick();
        assertTrue(ClassUpApplication.getInstance().prefs.getBoolean("IsHideFanLetter", false));
        assertTrue(!ClassUpApplication.getInstance().prefs.getBoolean("IsHidePersonal", false));
    }

    /** The terms row opens the terms page, in Korean when the app's language is "ko". */
    @Test
    public void termsRowOpensTheTermsPage() {
        // The language is set before the screen is built, so the row's address is chosen for
        // Korean.
        ClassUpApplication.getInstance().language = "ko";
        SelectTermPrivacyActivity chooser = Robolectric.buildActivity(SelectTermPrivacyActivity.class).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.termprivacyList);
        layOut(list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(chooser).getNextStartedActivity();
        assertEquals(TermsPrivacyActivity.class.getName(), started.getComponent().getClassName());
        // The page address travels as the "url" extra.
        assertEquals("http://www.maker.example/ko/terms", started.getStringExtra("url"));
    }

    /** A colour tapped in the widget setup returns OK with the same widget id. */
    @Test
    public void widgetSetupReturnsItsWidgetId() {
        // The shadow registers a widget of this provider and layout and returns its new id, which
        // the setup screen gets as the host would pass it.
        int widgetId = shadowOf(android.appwidget.AppWidgetManager.getInstance(context))
                .createWidget(ClassUpAppWidthTableWidgetProvider.class, R.layout.classup_table_widget);
        Intent configure = new Intent(context, ClassUpWidgetConfigure.class);
        configure.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ClassUpWidgetConfigure activity = Robolectric.buildActivity(ClassUpWidgetConfigure.class, configure).setup().get();
        android.widget.GridView grid = (android.widget.GridView) activity.findViewById(R.id.colorGridView);
        // Tapping colour 3 must finish the screen with RESULT_OK and echo the widget id, since a
        // widget host reads EXTRA_APPWIDGET_ID from the result to know which widget was set up.
        grid.performItemClick(null, 3, 3);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
    }

    /**
     * Scans every row of fetchAllDatas(1) and returns column 21 of the last row whose column 0
     * equals id, or null when no row matches; column 21 is where timetableRow places its isMain
     * argument.
     */
    private String isMain(String id) {
        Cursor c = classUpDbAdapter.getInstance(context).fetchAllDatas(1);
        String value = null;
        while (c.moveToNext())
            if (id.equals(c.getString(0)))
                value = c.getString(21);
        // The cursor is closed before returning.
        c.close();
        return value;
    }

    /**
     * Builds the 40-value column list that insertRow takes; only the id at position 0, the name at
     * 4 and the main flag at 21 vary between calls, and every other value is fixed.
     */
    private static ArrayList<String> timetableRow(String id, String name, String isMain) {
        return new ArrayList<String>(Arrays.asList(id, null, "1700000000000", "1700000000000", name,
                "0", "4", "9", "18", "0", "0", "0", "1", "3", "0", "60", "10", "0", "35", "0", "0",
                isMain, "0", "10", "0", null, null, "0", null, null, "1", "1", "100", "12",
                null, "1", "0", "0", "0", "0"));
    }
}
