package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.listeners.NotificationHelper;
import app.listeners.TimetableDatabase;

/**
 * Class reminders (AlertReceiver, AlertJobService, AlarmUtils.rescheduleAlarms), their re-arming on boot
 * and clock changes, the clock-change receiver, push messages and the push token. The receivers and
 * services are reached by name, as the system reaches them. The app reads the wall clock (System.currentTimeMillis, Calendar), which Robolectric does not
 * move, so the reminder test waits for the next real minute.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private static final String[] DAYS = {"", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    private Context context;
    private AlarmManager alarmManager;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        TimetableDatabase.getInstance(context).close();
        classUpDbAdapter.getInstance(context).close();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        NotificationHelper.unreadCount = 0;
        NotificationHelper.inboxStyle = null;
        // the alert job's AsyncTask runs at once
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // LocalBroadcastManager keeps the first test's application in a static
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        context.getSharedPreferences("UserPref", Context.MODE_PRIVATE).edit().putString("login", "YES")
                .putString("main_server_id", "101").commit();
    }

    /** The app's work that a test started (the timetable's sync, the token's upload) ends before the next test. */
    @After
    public void settle() throws InterruptedException {
        MainTimetableTest.settle();
    }

    private static Class<?> appClass(String name) {
        try {
            return Class.forName(name.contains(".") ? name : "com.evvevan.ClassUp." + name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(name + " is not in the build", e);
        }
    }

    /** A subject of the main timetable (101) meeting once a week at the local time of classMillis. */
    private void addSubject(String id, String name, long classMillis, int reminderMinutes) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(classMillis);
        String start = String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        ArrayList<String> s = new ArrayList<String>(Arrays.asList("s-" + id, null, "1700000000001", "1700000000001",
                name, DAYS[cal.get(Calendar.DAY_OF_WEEK)], start, "23:59", "R101"));
        for (int i = 0; i < 16; i++) s.add(null);
        s.addAll(Arrays.asList("Prof. Kim", "2024", "1", "5", id, "101", "0", "0", "1", "0", null, "0"));
        for (int i = 0; i < 20; i++) s.add(null);
        s.addAll(Arrays.asList(null, null, "0", null));
        TimetableDatabase.getInstance(context).insertSubject(s, 0);
        context.getSharedPreferences("UserPref", Context.MODE_PRIVATE).edit().putInt("SubjectAlarmTime_" + id, reminderMinutes).commit();
    }

    /** Delivers the broadcasts and runs the job AlertReceiver queued (job 1, AlertJobService). */
    private void runAlertJob() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(1);
        assertNotNull("AlertReceiver queued no job", job);
        assertEquals("com.evvevan.ClassUp.AlertJobService", job.getService().getClassName());
        scheduler.cancel(1);
        @SuppressWarnings("unchecked")
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(job.getService().getClassName());
        JobService service = (JobService) Robolectric.buildService(type).create().get();
        service.onStartJob(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowAlarmManager.ScheduledAlarm reminderAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        if (alarm != null) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals("com.evvevan.ClassUp.EVENT", intent.getAction());
            assertEquals("com.evvevan.ClassUp.AlertReceiver", intent.getComponent().getClassName());
        }
        return alarm;
    }

    private static long nextMinute() {
        long now = System.currentTimeMillis();
        long next = (now / 60000 + 1) * 60000;
        // leave the app a few seconds to arm the alarm before that minute starts
        return next - now < 10000 ? next + 60000 : next;
    }

    /**
     * ClassUpActivity.onPause's broadcast arms the reminder of a class 10 minutes before it starts;
     * at that minute the alarm shows one notification naming the class, and firing it again in the
     * same minute shows nothing more; the next reminder is a week later.
     */
    @Test
    public void classReminderFiresOnceTenMinutesBeforeClass() throws Exception {
        appClass("AlertReceiver");
        appClass("AlertJobService");
        long reminder = nextMinute();
        addSubject("201", "Data Science", reminder + 10 * 60000, 10);

        context.sendBroadcast(new Intent("com.evvevan.ClassUp.EVENT").setClassName(context, "com.evvevan.ClassUp.AlertReceiver"));
        runAlertJob();
        ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm();
        assertNotNull(alarm);
        assertEquals(reminder, alarm.getTriggerAtMs());
        assertEquals(0, NotificationHelper.unreadCount);

        long wait = reminder - System.currentTimeMillis();
        Thread.sleep(Math.max(0, wait) + 200);
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, wait) + 200));
        alarm.operation.send();
        runAlertJob();
        assertEquals(1, NotificationHelper.unreadCount);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(1);
        assertEquals("Data Science, Prof. Kim, R101", shadowOf(shown).getContentText().toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("com.evvevan.ClassUp.ClassUpActivity", open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("pType", -1));

        alarm.operation.send();
        runAlertJob();
        assertEquals(1, NotificationHelper.unreadCount);
        assertEquals(reminder + 7L * 24 * 60 * 60000, reminderAlarm().getTriggerAtMs());
        // the wake lock AlertReceiver took is let go once the job is done
        PowerManager.WakeLock wakeLock = ReflectionHelpers.getStaticField(appClass("AlertReceiver"), "wakeLock");
        assertFalse(wakeLock.isHeld());
    }

    /** The alert job tells the scheduler that its work goes on after onStartJob, and reports its end (jobFinished). */
    @Test
    public void alertJobRunsUntilItsWorkEnds() throws Exception {
        ArrayList<Runnable> work = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        @SuppressWarnings("unchecked")
        Class<? extends Service> type = (Class<? extends Service>) appClass("AlertJobService");
        JobService service = (JobService) Robolectric.buildService(type).create().get();
        assertTrue(service.onStartJob(null));
        assertFalse(shadowOf(service).getIsJobFinished());
        work.forEach(Runnable::run);
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    /** After a reboot or a clock change the system's broadcast re-arms the class reminders. */
    @Test
    public void bootAndTimeChangeReArmTheReminders() throws Exception {
        appClass("AlertReceiver");
        long classStart = System.currentTimeMillis() + 3 * 60 * 60000;
        addSubject("202", "Linear Algebra", classStart, 15);
        long expected = (classStart / 60000) * 60000 - 15 * 60000;

        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED}) {
            alarmManager.cancelAll();
            assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
            context.sendBroadcast(new Intent(action));
            runAlertJob();
            ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm();
            assertNotNull(action, alarm);
            assertEquals(action, expected, alarm.getTriggerAtMs());
        }
    }

    /** A subject whose reminder is off arms nothing; a second subject's reminder is armed. */
    @Test
    public void onlySubjectsWithAReminderAreArmed() {
        long now = System.currentTimeMillis();
        addSubject("203", "Ethics", now + 60 * 60000, 0);
        app.alarm.AlarmUtils.rescheduleAlarms(context);
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
        addSubject("204", "Statistics", now + 2 * 60 * 60000, 5);
        app.alarm.AlarmUtils.rescheduleAlarms(context);
        assertEquals(((now + 2 * 60 * 60000) / 60000) * 60000 - 5 * 60000, reminderAlarm().getTriggerAtMs());
    }

    /** A clock change while logged in sets today's week day and asks the timetable to reload. */
    @Test
    public void clockChangeResetsTheDayAndReloadsTheTable() throws Exception {
        Class<?> receiverClass = appClass("app.listeners.LoginStateReceiver");
        BroadcastReceiver receiver = (BroadcastReceiver) receiverClass.getConstructors()[0].newInstance((Object) null);
        // as ClassUpActivity.onCreate registers it
        context.registerReceiver(receiver, new IntentFilter("android.intent.action.TIME_SET"));
        ClassUpApplication app = ClassUpApplication.getInstance();
        app.weekDay = 0;
        context.sendBroadcast(new Intent("android.intent.action.TIME_SET"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), app.weekDay);
        assertTrue(context.getSharedPreferences("UserPref", Context.MODE_PRIVATE).getBoolean("isNeedReloadTable", false));
    }

    /**
     * A push message of each type posts a notification that opens ClassUpActivity with pType and
     * unique_id, which it routes: 0 fan letters, 1 the subject page, 2 the notes feed, 3 requests, 4 friends.
     */
    @Test
    public void pushMessagesOpenTheirScreens() throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Service> type = (Class<? extends Service>) appClass("GCMIntentService");
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.buildService(type).create().get();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int pType = 0; pType <= 4; pType++) {
            service.onMessageReceived(new RemoteMessage.Builder("sender@gcm.googleapis.com")
                    .addData("message", "message " + pType).addData("server_id", "" + (40 + pType))
                    .addData("unique_id", "u" + pType).addData("type", "" + pType).build());
            Notification shown = shadowOf(nm).getNotification(40 + pType);
            assertNotNull("type " + pType, shown);
            assertEquals("message " + pType, shadowOf(shown).getContentText().toString());
            Intent open = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals("com.evvevan.ClassUp.ClassUpActivity", open.getComponent().getClassName());
            assertEquals(pType, open.getIntExtra("pType", -1));
            assertEquals("u" + pType, open.getStringExtra("unique_id"));
            // the tap: ClassUpActivity starts logged in on the timetable and routes pType
            // (1 looks the subject up in this week's subjects the timetable loaded, 2 swaps in the notes feed)
            if (SCREENS[pType] != null) {
                context.getSharedPreferences("UserPref", Context.MODE_PRIVATE).edit().putInt("dbVersion", 22)
                        .putInt("RecentRootView", 0).putInt("main_endDay", 6).commit();
                if (pType == 1) {
                    addSubject("u1", "Optics", System.currentTimeMillis(), 0);
                    ClassUpActivity home = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
                    AccountTest.waitUntil(() -> ClassUpActivity.getTableManager(home).getThisWeekSubjectCount() > 0);
                }
                // onCreate routes it (the timetable's own start-up is not waited for)
                ClassUpActivity activity = Robolectric.buildActivity(ClassUpActivity.class, open).create().get();
                Intent started = shadowOf(activity).getNextStartedActivity();
                assertEquals("com.evvevan.ClassUp." + SCREENS[pType], started.getComponent().getClassName());
                if (pType == 1) assertEquals("u1", started.getStringExtra("server_id"));
            }
        }
    }

    private static final String[] SCREENS = {"fanLetterActivity", "eventListActivity", null, "RequestsActivity", "friendsActivity"};

    /**
     * A new token, delivered as the messaging service delivers it (NEW_TOKEN to GCMIntentService), is
     * stored as "device" and goes to the backend stand-in with the home screen's next get_default_v2.
     */
    @Test
    public void pushTokenIsStoredAndSentWithTheDefaults() throws Exception {
        Object backend = stubs.server.TestBackend.start();
        AccountTest.account("token@mail.example", "secret77", "Token");
        MainTimetableTest.logIn("token@mail.example", "secret77");
        // as FirebaseMessaging hands a new token to the app's messaging service (queued, MESSAGING_EVENT started)
        ShadowApplication app = shadowOf((android.app.Application) context);
        app.clearStartedServices();
        new FcmBroadcastProcessor(context).process(new Intent("com.google.firebase.messaging.NEW_TOKEN")
                .putExtra("token", "fcm-token-1").addFlags(Intent.FLAG_RECEIVER_FOREGROUND));
        AccountTest.waitUntil(() -> app.peekNextStartedService() != null);
        Intent started = app.getNextStartedService();
        @SuppressWarnings("unchecked")
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
        Robolectric.buildService(type, started).create().startCommand(0, 1);
        SharedPreferences prefs = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        AccountTest.waitUntil(() -> "fcm-token-1".equals(prefs.getString("device", "__none")));
        assertTrue(prefs.getBoolean("token_updated", false));

        Robolectric.buildActivity(ClassUpActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
                .setup();
        // the stand-in keeps the token it was sent on the user's row
        Object store = ReflectionHelpers.getField(backend, "store");
        AccountTest.waitUntil(() -> "fcm-token-1".equals(ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(store,
                "userByEmail", ReflectionHelpers.ClassParameter.from(String.class, "token@mail.example")), "deviceToken")));
    }
}
