/*
 * Places the app's home-screen widget providers in Robolectric's shadow widget host and checks
 * what they draw, where their taps lead and how they get redrawn. setUp writes a logged-in user
 * whose main table 101 shows all seven days, then inserts two subjects for today and one for
 * tomorrow, computed from the current calendar day. Helpers flatten a drawn view to its texts, run
 * a widget's list service factory to read the rows it serves, and hand recorded broadcasts to the
 * receivers they name. The tests cover drawn content, tap targets, saves from the configure
 * screens, alarms and the services that redraw widgets or keep their data.
 */
package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.listeners.NoteDatabase;
import app.listeners.TimetableDatabase;

/**
 * The home-screen widgets drawn in Robolectric's widget host from a logged-in user's timetable
 * that has subjects today (written through the app's DB classes).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday); the empty entry
     * fills index 0 so no offset is needed.
     */
    private static final String[] DAYS = {"", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    private Context context;
    private AppWidgetManager manager;
    /**
     * Shadow of manager; its createWidget draws the widget and getViewFor returns the drawn view.
     */
    private ShadowAppWidgetManager host;
    /**
     * Day names as the subject rows store them, so the tests work on whatever day the suite runs.
     */
    private String today;
    private String tomorrow;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        // the data layer's singletons outlive a test: start each test on its own database
        TimetableDatabase.getInstance(context).close();
        NoteDatabase.getInstance(context).close();
        classUpDbAdapter.getInstance(context).close();
        manager = AppWidgetManager.getInstance(context);
        host = shadowOf(manager);
        // Robolectric hands an explicit broadcast to every receiver whose filter has the action;
        // the system gives it to the named component only, which routeBroadcasts() does
        shadowOf((Application) context).clearRegisteredReceivers();
        Calendar cal = Calendar.getInstance();
        // tomorrow is read after adding one day, so on a Saturday ("Sat") it wraps to "Sun".
        today = DAYS[cal.get(Calendar.DAY_OF_WEEK)];
        cal.add(Calendar.DATE, 1);
        tomorrow = DAYS[cal.get(Calendar.DAY_OF_WEEK)];

        // the week shown covers every day, Monday (0) to Sunday (6)
        SharedPreferences.Editor edit = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE).edit();
        // These are written before any widget is placed, so every provider the tests create reads
        // them on its first draw.
        edit.putString("login", "YES").putString("main_server_id", "101")
                .putInt("main_startDay", 0).putInt("main_endDay", 6).putInt("main_endHour", 23)
                .putInt("isOpenClick", 1).putInt("isShowSetting", 1).commit();

        TimetableDatabase db = TimetableDatabase.getInstance(context);
        // Two subjects today and one tomorrow: "Ethics" tells apart widgets that show only today
        // from those that show more days.
        db.insertSubject(subject("201", "Data Science", today, "09:00", "10:30", "R101"), 0);
        db.insertSubject(subject("202", "Linear Algebra", today, "11:00", "12:00", "R202"), 0);
        db.insertSubject(subject("203", "Ethics", tomorrow, "13:00", "14:00", "R303"), 0);
    }

    private static ArrayList<String> row(String... values) {
        // Returns a resizable copy, so callers can append values or set single entries.
        return new ArrayList<String>(Arrays.asList(values));
    }

    // a subject row of the main timetable (101) in the app's column order
    private static ArrayList<String> subject(String id, String name, String day, String start, String end, String room) {
        // Every subject from this overload belongs to the main timetable 101 that setUp writes to
        // the preferences.
        return subject(id, name, day, start, end, room, "101");
    }

    // a subject row of the timetable with this id
    static ArrayList<String> subject(String id, String name, String day, String start, String end, String room, String table) {
        // Builds 61 values in the database's insert order: id "s-"+id, two equal timestamps, name,
        // day, start, end and room (0 to 8), 16 nulls (9 to 24), a block with the subject and
        // table ids (25 to 36), 20 nulls (37 to 56) and a last block (57 to 60). The ended-range
        // test writes past times into entries 57 and 58.
        ArrayList<String> s = row("s-" + id, null, "1700000000001", "1700000000001", name, day, start, end, room);
        for (int i = 0; i < 16; i++) s.add(null);
        s.addAll(row("Prof. Kim", "2024", "1", "5", id, table, "0", "0", "1", "0", null, "0"));
        for (int i = 0; i < 20; i++) s.add(null);
        s.addAll(row(null, null, "0", null));
        return s;
    }

    static String allText(View view) {
        // Depth-first walk that appends each TextView's text followed by '|'; callers only use
        // contains(), so view order does not matter.
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView)
            sb.append(((TextView) view).getText()).append('|');
        // Buttons and other TextView subclasses are collected too; a group's children are visited
        // in index order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), sb);
    }

    // the rows the widget's list service serves for this widget
    private String listRows(Class<? extends RemoteViewsService> service, int widgetId) {
        // Creates the service the way the system binds it and asks for the factory for this widget
        // id; onCreate and then onDataSetChanged run before getCount, as a host calls them, so the
        // rows are loaded first.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(service).create().get()
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        factory.onCreate();
        factory.onDataSetChanged();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews rv = factory.getViewAt(i);
            // Each row's RemoteViews is inflated under a throwaway FrameLayout so its texts can be
            // read.
            sb.append(allText(rv.apply(context, new FrameLayout(context))));
        }
        return sb.toString();
    }

    // delivers the broadcasts sent so far to the components they name, as the system does
    private void routeBroadcasts() throws Exception {
        // The main looper is idled first so broadcasts sent from posted tasks are recorded. Each
        // explicit one goes to a new instance of the named receiver, made by reflection through
        // its no-argument constructor; broadcasts with no component are skipped.
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent sent : shadowOf((Application) context).getBroadcastIntents()) {
            if (sent.getComponent() != null)
                ((BroadcastReceiver) Class.forName(sent.getComponent().getClassName())
                        .newInstance()).onReceive(context, sent);
        }
        // Cleared so a later call does not deliver the same broadcasts again.
        shadowOf((Application) context).clearBroadcastIntents();
    }

    private Intent clickTarget(View widget, int id) {
        // The click must have a handler, or the performClick assert fails; the result is the
        // activity the click started, or null if it started none.
        View v = widget.findViewById(id);
        assertNotNull(v);
        assertTrue(v.performClick());
        return shadowOf((android.app.Application) context).getNextStartedActivity();
    }

    @Test
    public void textWidgetsShowTodaysSubjects() {
        int medium = host.createWidget(ClassUpAppTextMediumWidgetProvider.class, R.layout.classup_textmedium_widget);
        String text = allText(host.getViewFor(medium));
        assertTrue(text, text.contains("Data Science") && text.contains("Linear Algebra") && !text.contains("Ethics"));

        int largest = host.createWidget(ClassUpAppTextLargestWidgetProvider.class, R.layout.classup_textlargest_widget);
        text = allText(host.getViewFor(largest));
        assertTrue(text, text.contains("Data Science") && text.contains("Ethics"));

        int small = host.createWidget(ClassUpAppTextSmallWidgetProvider.class, R.layout.classup_textsmall_widget);
        // The small and large text widgets draw their rows through list services, so their text is
        // read from the factory, not from the host's view.
        text = listRows(WidgetTextListService.class, small);
        assertTrue(text, text.contains("Data Science") && text.contains("R101") && !text.contains("Ethics"));

        int large = host.createWidget(ClassUpAppTextLargeWidgetProvider.class, R.layout.classup_textlarge_widget);
        text = listRows(WidgetGridTextListService.class, large);
        assertTrue(text, text.contains("Linear Algebra") && text.contains("Ethics"));

        // their default text, white, reads on the widget's card
        int cube = host.createWidget(ClassUpAppCubeWidgetProvider.class, R.layout.classup_cube_widget);
        for (int id : new int[]{medium, largest, small, large, cube}) {
            // The card must be a GradientDrawable. Color.luminance gives 1 for white, so a gap
            // above 0.5 means the card's luminance is under 0.5.
            int card = ((GradientDrawable) host.getViewFor(id).getBackground()).getColor().getDefaultColor();
            assertTrue(Integer.toHexString(card), Color.luminance(Color.WHITE) - Color.luminance(card) > 0.5);
        }
    }

    @Test
    public void cubeAndTableWidgetsShowTheWeek() {
        Class[] providers = {ClassUpAppCubeWidgetProvider.class, ClassUpAppSmallCubeWidgetProvider.class,
                ClassUpAppTableWidgetProvider.class, ClassUpAppWidthTableWidgetProvider.class,
                ClassUpAppHeightTableWidgetProvider.class, ClassUpAppFullTableWidgetProvider.class};
        int[] layouts = {R.layout.classup_cube_widget, R.layout.classup_cube_widget, R.layout.classup_table_widget,
                R.layout.classup_table_widget, R.layout.classup_table_widget, R.layout.classup_table_widget};
        // All six cube and table providers must show subjects of both days, since the shown week
        // takes in today and tomorrow.
        for (int i = 0; i < providers.length; i++) {
            int id = host.createWidget(providers[i], layouts[i]);
            String text = allText(host.getViewFor(id));
            assertTrue(providers[i].getSimpleName() + ": " + text,
                    text.contains("Data Science") && text.contains("Linear Algebra") && text.contains("Ethics"));
        }
    }

    @Test
    public void notesListWidgetShowsNotesAndItsWriteButtonOpensTheQuickNote() {
        // The note's times are one hour (60*60*1000 ms) after now.
        String sort = Long.toString(System.currentTimeMillis() + 60 * 60 * 1000L);
        // A note row linked to subject 201, in the note table's column order; the list shows its
        // text together with that subject's name.
        NoteDatabase.getInstance(context).insert(row("n-301", "n-301", null, sort, sort, "201", "7", "me", "0", "0", "1",
                "bring the laptop", null, null, null, null, null, "0", "0", null, null, "0", null, null,
                null, "0", "0", "0", "0", "0", sort, "0"), 12);

        int list = host.createWidget(ClassUpAppListWidgetProvider.class, R.layout.classup_list_widget);
        String text = listRows(WidgetListService.class, list);
        assertTrue(text, text.contains("bring the laptop") && text.contains("Data Science"));

        // The write button opens the quick-note screen and passes this widget's id.
        Intent write = clickTarget(host.getViewFor(list), R.id.writeBtn);
        assertEquals(writeNoteWidgetActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(list, write.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // the rows' midnight refresh reaches the list providers the manifest declares for it
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent refresh = null;
        // Keeps the last scheduled alarm whose PendingIntent carries the list-update action; the
        // intent must name the app's package, and the receiver query for it must include the list
        // provider.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent sent = shadowOf(alarm.operation).getSavedIntent();
            if ("android.appwidget.action.APPWIDGET_UPDATE_LIST".equals(sent.getAction()))
                refresh = sent;
        }
        assertNotNull(refresh);
        assertEquals(context.getPackageName(), refresh.getPackage());
        String receivers = context.getPackageManager().queryBroadcastReceivers(refresh, 0).toString();
        assertTrue(receivers, receivers.contains("ClassUpAppListWidgetProvider"));

        int full = host.createWidget(ClassUpAppFullListWidgetProvider.class, R.layout.classup_list_widget);
        // The full list uses the same list service and shows the same note.
        assertTrue(listRows(WidgetListService.class, full).contains("bring the laptop"));

        // a tap on the full list opens the app on the notes feed, as the list widget's does
        Intent open = clickTarget(host.getViewFor(full), R.id.rootLayout);
        // The tap's intent goes through ClassUpActivity's setup; the notes feed fragment must then
        // be found by its tag.
        ClassUpActivity app = Robolectric.buildActivity(ClassUpActivity.class, open).setup().get();
        assertNotNull(app.getSupportFragmentManager().findFragmentByTag(ClassUpActivity.NEW_NOTE_FRAGMENT_TAG));
    }

    @Test
    public void colourSetInTheConfigureScreenShowsOnTheNextDraw() throws Exception {
        // from each widget's gear: the colour grid's last cell (35, white) for the day texts, then a
        // custom colour for the subjects (on the text widgets both go to their one colour)
        Object[][] widgets = {
                {ClassUpAppTextMediumWidgetProvider.class, R.layout.classup_textmedium_widget, R.id.day},
                {ClassUpAppTextLargestWidgetProvider.class, R.layout.classup_textlargest_widget, R.id.left_day},
                {ClassUpAppCubeWidgetProvider.class, R.layout.classup_cube_widget, R.id.dayView01},
                {ClassUpAppTableWidgetProvider.class, R.layout.classup_table_widget, R.id.day01},
                {ClassUpAppWidthTableWidgetProvider.class, R.layout.classup_table_widget, R.id.day01},
                {ClassUpAppHeightTableWidgetProvider.class, R.layout.classup_table_widget, R.id.day01},
                {ClassUpAppFullTableWidgetProvider.class, R.layout.classup_table_widget, R.id.day01},
        };
        for (Object[] w : widgets) {
            // Each gear tap names a configure class in its started intent, which is built by
            // reflection. A screen with a day colour button gets cell 35 there and the custom
            // colour on colorBtn; a screen with only colorBtn gets 35 and then the custom colour
            // on it, so the custom colour is what it keeps.
            int id = host.createWidget((Class) w[0], (Integer) w[1]);
            String name = ((Class) w[0]).getSimpleName();
            Intent gear = clickTarget(host.getViewFor(id), R.id.settingBtn);
            Activity config = (Activity) Robolectric.buildActivity((Class) Class.forName(gear.getComponent().getClassName()), gear).setup().get();
            boolean dayButton = config.findViewById(R.id.colorDayBtn) != null;
            WidgetConfigureTest.pickColour(config, dayButton ? R.id.colorDayBtn : R.id.colorBtn, 35);
            WidgetConfigureTest.pickColour(config, R.id.colorBtn, -1);
            config.findViewById(R.id.saveBtn).performClick();
            assertTrue(name, config.isFinishing());

            // drawn on save and again on the next update
            for (int draw = 0; draw < 2; draw++) {
                // The first view holding the subject name must use the custom colour on both
                // checked draws.
                ArrayList<View> names = new ArrayList<View>();
                host.getViewFor(id).findViewsWithText(names, "Data Science", View.FIND_VIEWS_WITH_TEXT);
                assertEquals(name, 0xFF123456, ((TextView) names.get(0)).getCurrentTextColor());
                // The day view's id differs by layout and comes from the third entry of the
                // widget's row.
                TextView day = host.getViewFor(id).findViewById((Integer) w[2]);
                assertEquals(name, dayButton ? Color.WHITE : 0xFF123456, day.getCurrentTextColor());
                ((AppWidgetProvider) ((Class) w[0]).newInstance()).onUpdate(context, manager, new int[]{id});
            }
        }
    }

    @Test
    public void periodTableDrawsAFirstHourSubjectBelowItsGap() {
        // a period table from 09:00; tomorrow's 09:30-09:50 class starts 30 minutes below the top
        context.getSharedPreferences("UserPref", Context.MODE_PRIVATE).edit().putInt("main_table_type", 1).putInt("main_startHour", 9).commit();
        // Both settings are committed before the table is placed, so its first draw already uses
        // the period layout that starts at hour 9.
        TimetableDatabase.getInstance(context).insertSubject(subject("205", "Seminar", tomorrow, "09:30", "09:50", "R505"), 0);
        int table = host.createWidget(ClassUpAppFullTableWidgetProvider.class, R.layout.classup_table_widget);
        ArrayList<View> names = new ArrayList<View>();
        host.getViewFor(table).findViewsWithText(names, "Seminar", View.FIND_VIEWS_WITH_TEXT);
        View block = names.get(0);
        // Walks up from the subject's text to its child of dayLayout; index 1 means exactly one
        // view, the gap, sits above the block.
        while (((View) block.getParent()).getId() != R.id.dayLayout)
            block = (View) block.getParent();
        assertEquals(1, ((ViewGroup) block.getParent()).indexOfChild(block));
    }

    @Test
    public void subjectEditedInTheAppShowsOnTheNextUpdate() throws Exception {
        // Both widgets are drawn before the edit, so the new name can only come from a redraw.
        int medium = host.createWidget(ClassUpAppTextMediumWidgetProvider.class, R.layout.classup_textmedium_widget);
        int table = host.createWidget(ClassUpAppTableWidgetProvider.class, R.layout.classup_table_widget);

        TimetableDatabase.getInstance(context).saveSubject("201",
                subject("201", "Data Mining", today, "09:00", "10:30", "R101"), "101", 0);

        // the remake service redraws every placed widget by broadcasts to the providers
        Robolectric.buildService(RemakeService.class).create().startCommand(0, 1);
        // The service's broadcasts are only recorded; routeBroadcasts hands them to the providers
        // they name.
        routeBroadcasts();
        assertTrue(allText(host.getViewFor(medium)).contains("Data Mining"));
        assertTrue(allText(host.getViewFor(table)).contains("Data Mining"));
    }

    @Test
    public void midnightAlarmRedrawsTheTextWidgetsThroughTheIntentService() throws Exception {
        int small = host.createWidget(ClassUpAppTextSmallWidgetProvider.class, R.layout.classup_textsmall_widget);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Placing the small text widget schedules an alarm; the next scheduled one must target
        // WidgetIntentService.
        PendingIntent tick = shadowOf(alarms).getNextScheduledAlarm().operation;
        Intent fired = shadowOf(tick).getSavedIntent();
        assertEquals(WidgetIntentService.class.getName(), fired.getComponent().getClassName());

        TimetableDatabase.getInstance(context).saveSubject("202",
                subject("202", "Statistics", today, "11:00", "12:00", "R202"), "101", 0);
        // onHandleIntent is called directly with the alarm's intent; its first broadcast must be
        // an update for the small provider carrying this widget's id.
        Robolectric.buildIntentService(WidgetIntentService.class, fired).create().get().onHandleIntent(fired);
        Intent update = shadowOf((Application) context).getBroadcastIntents().get(0);
        assertEquals(ClassUpAppTextSmallWidgetProvider.class.getName(), update.getComponent().getClassName());
        assertEquals(small, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
        // Once the update reaches the provider, the list service serves the renamed subject.
        routeBroadcasts();
        assertTrue(listRows(WidgetTextListService.class, small).contains("Statistics"));
    }

    @Test
    public void restartReceiverStartsTheWidgetDataKeeper() {
        // Cleared so the next started service is the one the receiver starts.
        shadowOf((Application) context).clearStartedServices();
        new RestartReciever().onReceive(context, new Intent());
        Intent start = shadowOf((Application) context).getNextStartedService();
        assertEquals("com.evvevan.ClassUp.WIDGET_DATA", start.getAction());
        assertEquals(context.getPackageName(), start.getPackage());

        // The started service must be the instance getInstance returns; reading table 101 then
        // loads all three subjects from setUp.
        WidgetDataService keeper = Robolectric.buildService(WidgetDataService.class, start).create().startCommand(0, 1).get();
        assertTrue(WidgetDataService.getInstance(context) == keeper);
        keeper.readSubjectFromDatabase("101");
        assertEquals(3, keeper.mySubjects.size());
    }


    @Test
    public void bodyOpensTheAppAndGearOpensTheConfigureScreen() {
        Object[][] widgets = {
                {ClassUpAppTextSmallWidgetProvider.class, R.layout.classup_textsmall_widget, ClassUpAppTextSmallWidgetConfig.class},
                {ClassUpAppTextLargeWidgetProvider.class, R.layout.classup_textlarge_widget, ClassUpAppTextLargeWidgetConfig.class},
                {ClassUpAppTextMediumWidgetProvider.class, R.layout.classup_textmedium_widget, ClassUpAppTextMediumWidgetConfig.class},
                {ClassUpAppTextLargestWidgetProvider.class, R.layout.classup_textlargest_widget, ClassUpAppTextLargestWidgetConfig.class},
                {ClassUpAppListWidgetProvider.class, R.layout.classup_list_widget, ClassUpAppListWidgetConfig.class},
                {ClassUpAppFullListWidgetProvider.class, R.layout.classup_list_widget, ClassUpAppFullListWidgetConfig.class},
                {ClassUpAppCubeWidgetProvider.class, R.layout.classup_cube_widget, ClassUpAppCubeWidgetConfig.class},
                {ClassUpAppSmallCubeWidgetProvider.class, R.layout.classup_cube_widget, ClassUpAppCubeSmallWidgetConfig.class},
                {ClassUpAppTableWidgetProvider.class, R.layout.classup_table_widget, ClassUpAppTableWidgetConfig.class},
                {ClassUpAppWidthTableWidgetProvider.class, R.layout.classup_table_widget, ClassUpAppTableWidthWidgetConfig.class},
                {ClassUpAppHeightTableWidgetProvider.class, R.layout.classup_table_widget, ClassUpAppTableHeightWidgetConfig.class},
                {ClassUpAppFullTableWidgetProvider.class, R.layout.classup_table_widget, ClassUpAppTableFullWidgetConfig.class},
        };
        // For each provider a tap on rootLayout opens ClassUpActivity. The gear is settingBtn, or
        // styleBtn when settingBtn is absent or not visible, and it must open the paired configure
        // class with this widget's id.
        for (Object[] w : widgets) {
            int id = host.createWidget((Class) w[0], (Integer) w[1]);
            View view = host.getViewFor(id);
            String name = ((Class) w[0]).getSimpleName();
            Intent body = clickTarget(view, R.id.rootLayout);
            assertNotNull(name, body);
            assertEquals(name, ClassUpActivity.class.getName(), body.getComponent().getClassName());
            View gear = view.findViewById(R.id.settingBtn);
            if (gear == null || gear.getVisibility() != View.VISIBLE)
                gear = view.findViewById(R.id.styleBtn);
            assertTrue(name, gear.performClick());
            Intent config = shadowOf((Application) context).getNextStartedActivity();
            assertEquals(name, ((Class) w[2]).getName(), config.getComponent().getClassName());
            assertEquals(name, id, config.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        }
    }

    @Test
    public void subjectWhoseDateRangeHasEndedLeavesTheTextWidgets() {
        ArrayList<String> ended = subject("204", "Old Seminar", today, "15:00", "16:00", "R404");
        // Entries 57 and 58 get times 30 and 7 days before now, a range that ended a week ago, so
        // the subject must not be listed today.
        ended.set(57, Long.toString(System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000));
        ended.set(58, Long.toString(System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000));
        TimetableDatabase.getInstance(context).insertSubject(ended, 0);

        int small = host.createWidget(ClassUpAppTextSmallWidgetProvider.class, R.layout.classup_textsmall_widget);
        String text = listRows(WidgetTextListService.class, small);
        assertTrue(text, text.contains("Data Science") && !text.contains("Old Seminar"));
    }

    @Test
    public void everyConfigureScreenOpensAndSaves() {
        Class[][] pairs = {
                {ClassUpAppTextSmallWidgetConfig.class, ClassUpAppTextSmallWidgetProvider.class},
                {ClassUpAppTextLargeWidgetConfig.class, ClassUpAppTextLargeWidgetProvider.class},
                {ClassUpAppTextLargestWidgetConfig.class, ClassUpAppTextLargestWidgetProvider.class},
                {ClassUpAppListWidgetConfig.class, ClassUpAppListWidgetProvider.class},
                {ClassUpAppFullListWidgetConfig.class, ClassUpAppFullListWidgetProvider.class},
                {ClassUpAppCubeWidgetConfig.class, ClassUpAppCubeWidgetProvider.class},
                {ClassUpAppCubeSmallWidgetConfig.class, ClassUpAppSmallCubeWidgetProvider.class},
                {ClassUpAppTableWidgetConfig.class, ClassUpAppTableWidgetProvider.class},
                {ClassUpAppTableWidthWidgetConfig.class, ClassUpAppWidthTableWidgetProvider.class},
                {ClassUpAppTableHeightWidgetConfig.class, ClassUpAppHeightTableWidgetProvider.class},
                {ClassUpAppTableFullWidgetConfig.class, ClassUpAppFullTableWidgetProvider.class},
        };
        for (Class[] pair : pairs) {
            // Every widget is placed with the table layout whatever its provider; each screen is
            // started directly with the id, saved, and must finish with RESULT_OK.
            int id = host.createWidget(pair[1], R.layout.classup_table_widget);
            Intent open = new Intent(context, pair[0]).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            Activity screen = (Activity) Robolectric.buildActivity(pair[0], open).setup().get();
            // the size bar dragged to its end, where the screen has one
            if (screen.findViewById(R.id.textSizeBar) != null)
                WidgetConfigureTest.drag(screen, R.id.textSizeBar, 100);
            screen.findViewById(R.id.saveBtn).performClick();
            assertTrue(pair[0].getSimpleName(), screen.isFinishing());
            assertEquals(pair[0].getSimpleName(), Activity.RESULT_OK, shadowOf(screen).getResultCode());
        }
        // the table widget draws its subjects at the largest size
        int table = host.createWidget(ClassUpAppWidthTableWidgetProvider.class, R.layout.classup_table_widget);
        ArrayList<View> names = new ArrayList<View>();
        host.getViewFor(table).findViewsWithText(names, "Data Science", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(14f, ((TextView) names.get(0)).getTextSize(), 0.01f);
    }

    @Test
    public void fullListColourIsPickedFromItsOwnPalette() throws Exception {
        int full = host.createWidget(ClassUpAppFullListWidgetProvider.class, R.layout.classup_list_widget);
        // The full list's gear is styleBtn.
        Intent gear = clickTarget(host.getViewFor(full), R.id.styleBtn);
        ClassUpAppFullListWidgetConfig config = Robolectric.buildActivity(ClassUpAppFullListWidgetConfig.class, gear).setup().get();
        // no size bar or section colour, which neither the screen nor the widget reads
        assertNull(config.findViewById(R.id.textSizeBar));
        assertNull(config.findViewById(R.id.colorSectionBtn));

        config.findViewById(R.id.colorDateBtn).performClick();
        Intent pick = shadowOf(config).getNextStartedActivityForResult().intent;
        widgetTextColorEditActivity grid = Robolectric.buildActivity(widgetTextColorEditActivity.class, pick).setup().get();
        GridView colors = grid.findViewById(R.id.colorGridView);
        // The grid offers one cell per theme colour; cell 33 is picked, and after the broadcasts
        // are routed the widget's date must show themeColors[33].
        assertEquals(ClassUpApplication.themeColors.length, colors.getAdapter().getCount());
        colors.performItemClick(null, 33, 33);
        shadowOf(config).receiveResult(pick, shadowOf(grid).getResultCode(), null);
        config.findViewById(R.id.saveBtn).performClick();
        routeBroadcasts();

        TextView date = host.getViewFor(full).findViewById(R.id.date);
        assertEquals(ClassUpApplication.themeColors[33], date.getCurrentTextColor());

        // a custom colour from the picker of the reopened screen shows on the screen and in the widget
        config = Robolectric.buildActivity(ClassUpAppFullListWidgetConfig.class, gear).setup().get();
        config.findViewById(R.id.colorDateBtn).performClick();
        pick = shadowOf(config).getNextStartedActivityForResult().intent;
        grid = Robolectric.buildActivity(widgetTextColorEditActivity.class, pick).setup().get();
        grid.findViewById(R.id.customColorLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grid.onColorSelected(0, 0xFF123456);
        shadowOf(config).receiveResult(pick, shadowOf(grid).getResultCode(), null);
        // The screen's own sample date text shows the custom colour before save is pressed.
        assertEquals(0xFF123456, ((TextView) config.findViewById(R.id.widgetDateText)).getCurrentTextColor());
        config.findViewById(R.id.saveBtn).performClick();
        routeBroadcasts();
        date = host.getViewFor(full).findViewById(R.id.date);
        assertEquals(0xFF123456, date.getCurrentTextColor());
        // The screen is opened once more with the custom colour stored; any exception thrown there
        // fails the test.
        Robolectric.buildActivity(ClassUpAppFullListWidgetConfig.class, gear).setup();
    }
}
