package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.os.Looper;
import android.widget.GridView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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

    private static final String[] DAYS = {"", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    private Context context;
    private AppWidgetManager manager;
    private ShadowAppWidgetManager host;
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
        today = DAYS[cal.get(Calendar.DAY_OF_WEEK)];
        cal.add(Calendar.DATE, 1);
        tomorrow = DAYS[cal.get(Calendar.DAY_OF_WEEK)];

        // the week shown covers every day, Monday (0) to Sunday (6)
        SharedPreferences.Editor edit = context.getSharedPreferences("UserPref", 0).edit();
        edit.putString("login", "YES").putString("main_server_id", "101")
                .putInt("main_startDay", 0).putInt("main_endDay", 6).putInt("main_endHour", 23)
                .putInt("isOpenClick", 1).putInt("isShowSetting", 1).commit();

        TimetableDatabase db = TimetableDatabase.getInstance(context);
        db.insertSubject(subject("201", "Data Science", today, "09:00", "10:30", "R101"), 0);
        db.insertSubject(subject("202", "Linear Algebra", today, "11:00", "12:00", "R202"), 0);
        db.insertSubject(subject("203", "Ethics", tomorrow, "13:00", "14:00", "R303"), 0);
    }

    private static ArrayList<String> row(String... values) {
        return new ArrayList<String>(Arrays.asList(values));
    }

    // a subject row of the main timetable (101) in the app's column order
    private static ArrayList<String> subject(String id, String name, String day, String start, String end, String room) {
        ArrayList<String> s = row("s-" + id, null, "1700000000001", "1700000000001", name, day, start, end, room);
        for (int i = 0; i < 16; i++) s.add(null);
        s.addAll(row("Prof. Kim", "2024", "1", "5", id, "101", "0", "0", "1", "0", null, "0"));
        for (int i = 0; i < 20; i++) s.add(null);
        s.addAll(row(null, null, "0", null));
        return s;
    }

    private static String allText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView)
            sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), sb);
    }

    // the rows the widget's list service serves for this widget
    private String listRows(Class<? extends RemoteViewsService> service, int widgetId) {
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(service).create().get()
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        factory.onCreate();
        factory.onDataSetChanged();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews rv = factory.getViewAt(i);
            sb.append(allText(rv.apply(context, new FrameLayout(context))));
        }
        return sb.toString();
    }

    // delivers the broadcasts sent so far to the components they name, as the system does
    private void routeBroadcasts() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent sent : shadowOf((Application) context).getBroadcastIntents()) {
            if (sent.getComponent() != null)
                ((android.content.BroadcastReceiver) Class.forName(sent.getComponent().getClassName())
                        .newInstance()).onReceive(context, sent);
        }
        shadowOf((Application) context).clearBroadcastIntents();
    }

    private Intent clickTarget(View widget, int id) {
        View v = widget.findViewById(id);
        assertNotNull(v);
        assertTrue(v.performClick());
        return shadowOf((android.app.Application) context).getNextStartedActivity();
    }

    @Test
    public void restartReceiverStartsTheWidgetDataKeeper() {
        shadowOf((Application) context).clearStartedServices();
        new RestartReciever().onReceive(context, new Intent());
        Intent start = shadowOf((Application) context).getNextStartedService();
        assertEquals("com.evvevan.ClassUp.WIDGET_DATA", start.getAction());
        assertEquals(context.getPackageName(), start.getPackage());

        WidgetDataService keeper = Robolectric.buildService(WidgetDataService.class, start).create().startCommand(0, 1).get();
        assertTrue(WidgetDataService.getInstance(context) == keeper);
        keeper.readSubjectFromDatabase("101");
        assertEquals(3, keeper.mySubjects.size());
    }


    @Test
    public void notesListRowsShowNotesFromTodayOn() {
        String sort = Long.toString(System.currentTimeMillis() + 60 * 60 * 1000L);
        NoteDatabase.getInstance(context).insert(row("n-301", "n-301", null, sort, sort, "201", "7", "me", "0", "0", "1",
                "bring the laptop", null, null, null, null, null, "0", "0", null, null, "0", null, null,
                null, "0", "0", "0", "0", "0", sort, "0"), 12);
        String text = listRows(WidgetListService.class, 1);
        assertTrue(text, text.contains("bring the laptop") && text.contains("Data Science"));
    }
}
