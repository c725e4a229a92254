package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreHelpTest {

    /** The class reminders tick once a minute: the next check is armed at the start of the next minute for AlertReceiver. */
    @Test
    public void remindersAreArmedForTheNextMinute() {
        Context context = ApplicationProvider.getApplicationContext();
        long before = System.currentTimeMillis();
        AlarmUtils.rescheduleAlarms(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(0, alarm.getTriggerAtMs() % 60000);
        assertEquals((before / 60000 + 1) * 60000, alarm.getTriggerAtMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.evvevan.ClassUp.EVENT", intent.getAction());
        assertEquals("com.evvevan.ClassUp.AlertReceiver", intent.getComponent().getClassName());
    }

    /** The recent start/end times of the subject time picker survive a save and load. */
    @Test
    public void recentTimesRoundTrip() {
        Context context = ApplicationProvider.getApplicationContext();
        List<String> saved = Arrays.asList("09:00_10:30_1700000000000", "13:00_14:00_1700000100000");
        AlarmUtils.saveStringList(AlarmUtils.getUserPreferences(context), AlarmUtils.RECENT_TIMES_KEY, saved);
        List<String> loaded = new ArrayList<String>();
        AlarmUtils.loadRecentTimes(AlarmUtils.getUserPreferences(context), loaded);
        assertEquals(saved, loaded);
    }
}
