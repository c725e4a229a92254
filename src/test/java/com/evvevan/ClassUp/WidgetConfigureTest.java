/*
 * Tests the older widget configure screens under Robolectric, each started for a widget placed in
 * the shadow widget host. setUp logs a user in and builds a main table through the app's own
 * create and background screens, then loads that table's settings. open() starts a screen as a
 * widget host would, while pickColour and drag work the colour grid and seek bars the way a user
 * does. Each test then checks the saved preference keys, cells of the main table's widget row and
 * the update broadcast sent to the widget's provider. WidgetsTest also uses pickColour and drag.
 */
package com.evvevan.ClassUp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.LinkedList;

import app.listeners.NoteDatabase;
import app.listeners.ScheduleLoader;
import app.listeners.TimetableDatabase;
import app.listeners.TimetableEntry;

/**
 * The older widget configure screens, started by the host with a widget id: the options set there
 * are stored in UserPref and the main table's widget row, and the widget's provider is told to redraw.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigureTest {

    /**
     * Application context used by every helper; set again in each setUp.
     */
    private Application context;
    /**
     * Shadow of the widget manager: createWidget places a widget of a provider and layout and
     * returns the id the configure screens receive.
     */
    private ShadowAppWidgetManager host;
    /**
     * The app's own preferences object, read after a save to check what a screen stored.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        // The three data-layer singletons are closed so this test's writes go to a new database
        // rather than one left by an earlier test.
        TimetableDatabase.getInstance(context).close();
        NoteDatabase.getInstance(context).close();
        classUpDbAdapter.getInstance(context).close();
        host = shadowOf(AppWidgetManager.getInstance(context));
        ClassUpApplication app = ClassUpApplication.getInstance();
        // commit() writes at once, so the screens built below already see a logged-in user 42; the
        // userId field is set too, so code reading the field and code reading the preference
        // agree.
        app.prefsEditor.putString("login", "YES").putInt("user_id", 42).putInt("dbVersion", 22).commit();
        app.userId = 42;
        prefs = app.prefs;

        // a main table made in the app; the timetable's reload reads its widget row into settingsStore
        createNewTimeTableActivity create = Robolectric.buildActivity(createNewTimeTableActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.inputName)).setText("Term");
        // Saving a named table starts the background screen; that started intent is replayed into
        // SelectBackgroundActivity, whose done button finishes the table as the app would.
        create.saveBtnPressed(null);
        Robolectric.buildActivity(SelectBackgroundActivity.class, shadowOf(create).getNextStartedActivity())
                .setup().get().doneBtnPressed(null);
        // Runs the tasks both screens posted to the main looper before the table's settings are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The entry list is empty, so only the table settings are loaded here.
        ScheduleLoader.loadTableSettings(app, new LinkedList<TimetableEntry>());
    }

    /**
     * Starts a screen as a widget host would: it first asserts that the manifest resolves
     * ACTION_APPWIDGET_CONFIGURE to this class, then passes the widget id as EXTRA_APPWIDGET_ID
     * and runs the activity through setup().
     */
    private <T extends Activity> T open(Class<T> screen, int widgetId) {
        // setPackage limits the query below to the app's own activities.
        Intent start = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(context.getPackageName());
        // the manifest declares the screen as a configure activity
        boolean declared = false;
        // With |= one match among all resolved activities is enough; an undeclared screen fails
        // the assert with its class name as the message.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(start, 0))
            declared |= info.activityInfo.name.equals(screen.getName());
        assertTrue(screen.getName(), declared);
        start.setClass(context, screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(screen, start).setup().get();
    }

    // the colour button opens the colour grid, where the colour at position is picked (below 0: the
    // custom colour 0xFF123456 from its colour picker)
    static void pickColour(Activity screen, int button, int position) {
        // The click starts the grid for a result; that same intent is used to build the grid and
        // later to hand the result back to the screen.
        screen.findViewById(button).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        widgetTextColorEditActivity grid = Robolectric.buildActivity(widgetTextColorEditActivity.class, pick).setup().get();
        // A negative position takes the custom path: the custom layout opens the picker, the
        // looper is idled so it shows, and onColorSelected delivers the colour.
        if (position < 0) {
            grid.findViewById(R.id.customColorLayout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            grid.onColorSelected(0, 0xFF123456);
        } else
            ((GridView) grid.findViewById(R.id.colorGridView)).performItemClick(null, position, position);
        // Only the grid's result code goes back to the screen; the data intent is null.
        shadowOf(screen).receiveResult(pick, shadowOf(grid).getResultCode(), null);
    }

    // a drag of the bar that ends at progress
    static void drag(Activity screen, int bar, int progress) {
        // setProgress from code is not a user drag, so onStopTrackingTouch is then called by hand,
        // as a screen may save the value only there; a bar with no listener keeps just the
        // progress.
        SeekBar seekBar = screen.findViewById(bar);
        seekBar.setProgress(progress);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        if (listener != null)
            listener.onStopTrackingTouch(seekBar);
    }

    // the widget row of the main table, column at
    private String widgetRow(int column) {
        // The main table's id comes from the preferences written when setUp made the table,
        // falling back to "0" when absent.
        Cursor row = TimetableDatabase.getInstance(context).queryRows(prefs.getString("main_server_id", "0"), 5);
        // A missing row fails the test instead of throwing on getString.
        assertTrue(row.moveToFirst());
        String value = row.getString(column);
        // The cursor is closed before returning, so callers only get the string.
        row.close();
        return value;
    }

    /**
     * Takes the last broadcast naming this provider class as its component and checks it is an
     * update for exactly this one widget id; with no such broadcast update stays null and the test
     * errors.
     */
    private void assertRedrawAsked(Class provider, int widgetId) {
        Intent update = null;
        for (Intent sent : shadowOf(context).getBroadcastIntents())
            if (sent.getComponent() != null && provider.getName().equals(sent.getComponent().getClassName()))
                update = sent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertArrayEquals(new int[]{widgetId}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }

    @Test
    public void textConfigureSavesTheSmallTextWidgetsColourAndSize() {
        int id = host.createWidget(ClassUpAppTextSmallWidgetProvider.class, R.layout.classup_textsmall_widget);
        ClassUpTextWidgetConfigure screen = open(ClassUpTextWidgetConfigure.class, id);
        pickColour(screen, R.id.colorBtn, 5);
        ((SeekBar) screen.findViewById(R.id.textSizeBar)).setProgress(4);
        // The size bar was only set, not dragged, so the saved size 4 has to come from reading the
        // bar when save is pressed.
        screen.findViewById(R.id.saveBtn).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(5, prefs.getInt("textColor23", 0));
        assertEquals(4, prefs.getInt("textSize23", 0));
        // The same two choices are also stored as strings, in widget row columns 0 and 72.
        assertEquals("5", widgetRow(0));
        assertEquals("4", widgetRow(72));
        assertRedrawAsked(ClassUpAppTextSmallWidgetProvider.class, id);
    }

    @Test
    public void tableConfigureSavesLinesOpacitiesAndColours() {
        int id = host.createWidget(ClassUpAppTableWidgetProvider.class, R.layout.classup_table_widget);
        ClassUpTableWidgetConfigure screen = open(ClassUpTableWidgetConfigure.class, id);
        // The check button is clicked and the line colour dialog is answered with its first item;
        // afterwards the stored line setting is 1.
        screen.findViewById(R.id.checkBtn).performClick();
        screen.findViewById(R.id.lineColorBtn).performClick();
        AlertDialog lines = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(lines).clickOnItem(0);
        // Each opacity is stored as the raw bar progress: 40, 60 and 20 come back unchanged under
        // their keys.
        drag(screen, R.id.backOpacityBar, 40);
        drag(screen, R.id.opacityBar, 60);
        drag(screen, R.id.lineOpacityBar, 20);
        pickColour(screen, R.id.colorDayBtn, 7);
        screen.findViewById(R.id.saveBtn).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(1, prefs.getInt("tableIsLine44", 0));
        assertEquals(40, prefs.getInt("tableBackAlpha44", 0));
        assertEquals(60, prefs.getInt("tableBoxAlpha44", 0));
        assertEquals(20, prefs.getInt("tableLineAlpha44", 0));
        assertEquals(7, prefs.getInt("tableDayColor44", 0));
        // Widget row columns 21 and 26 hold the line setting and the day colour as strings.
        assertEquals("1", widgetRow(21));
        assertEquals("7", widgetRow(26));
        assertRedrawAsked(ClassUpAppTableWidgetProvider.class, id);
    }

    @Test
    public void cubeConfigureSavesTheSmallCubeWidgetsSettings() {
        int id = host.createWidget(ClassUpAppSmallCubeWidgetProvider.class, R.layout.classup_cube_widget);
        ClassUpAppWidgetConfigure screen = open(ClassUpAppWidgetConfigure.class, id);
        drag(screen, R.id.opacityBar, 50);
        drag(screen, R.id.textSizeBar, 3);
        pickColour(screen, R.id.colorBtn, 9);
        screen.findViewById(R.id.saveBtn).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(50, prefs.getInt("cubeAlpha42", 0));
        assertEquals(3, prefs.getInt("cubeTextSize42", 0));
        assertEquals(9, prefs.getInt("cubeSubjectColor42", 0));
        // The opacity of 50 is stored both under cubeAlpha42 and as "50" in column 3 of the widget
        // row.
        assertEquals("50", widgetRow(3));
        assertRedrawAsked(ClassUpAppSmallCubeWidgetProvider.class, id);
    }

    @Test
    public void cubeSampleTextsPickTheirOwnColour() {
        int id = host.createWidget(ClassUpAppCubeWidgetProvider.class, R.layout.classup_cube_widget);
        ClassUpAppCubeWidgetConfig screen = open(ClassUpAppCubeWidgetConfig.class, id);
        // Each sample text opens the grid for its own colour; the subject text is picked twice, so
        // only its last pick (5) must be saved, while the day text keeps 7.
        pickColour(screen, R.id.widgetText, 9);
        pickColour(screen, R.id.widgetDayText, 7);
        pickColour(screen, R.id.widgetText, 5);
        screen.findViewById(R.id.saveBtn).performClick();

        assertEquals(5, prefs.getInt("cubeSubjectColor43", 0));
        assertEquals(7, prefs.getInt("cubeDayColor43", 0));
    }

    @Test
    public void aNewTablesColourAndBoxOpacityDrawTheWidgetsAndOpenTheirScreens() {
        // the new table's widget row holds colour 35 (the newer palette's white) and box opacity 70
        assertEquals(35, prefs.getInt("textColor24", 0));
        // The box opacity is stored under a different key suffix from the colour; both were
        // written when setUp made the table.
        assertEquals(70, prefs.getInt("tableBoxAlpha55", 0));
        // The subject goes into the main table by the id in the preferences, so the widgets below
        // draw from the table setUp made.
        TimetableDatabase.getInstance(context).insertSubject(WidgetsTest.subject("201", "Data Science", "Mon",
                "09:00", "10:30", "R101", prefs.getString("main_server_id", "0")), 0);
        Class[] providers = {ClassUpAppCubeWidgetProvider.class, ClassUpAppHeightTableWidgetProvider.class,
                ClassUpAppFullTableWidgetProvider.class};
        int[] layouts = {R.layout.classup_cube_widget, R.layout.classup_table_widget, R.layout.classup_table_widget};
        // Each provider draws on placement; the drawn view's joined text must hold the subject
        // name, with the provider's name in the failure message.
        for (int i = 0; i < providers.length; i++) {
            int id = host.createWidget(providers[i], layouts[i]);
            String text = WidgetsTest.allText(host.getViewFor(id));
            assertTrue(providers[i].getSimpleName() + ": " + text, text.contains("Data Science"));
        }

        // the older text screens show it as white, as the colour grid does
        int medium = host.createWidget(ClassUpAppTextMediumWidgetProvider.class, R.layout.classup_textmedium_widget);
        int largest = host.createWidget(ClassUpAppTextLargestWidgetProvider.class, R.layout.classup_textlargest_widget);
        // Both screens go through open(), so their manifest declarations are checked as well.
        Activity[] screens = {open(ClassUpAppTextMediumWidgetConfig.class, medium),
                open(ClassUpAppTextLargestWidgetConfig.class, largest)};
        for (Activity screen : screens)
            assertEquals(Color.WHITE, ((ColorDrawable) screen.findViewById(R.id.colorBtn).getBackground()).getColor());
    }
}
