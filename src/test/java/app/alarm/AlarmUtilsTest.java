package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmUtilsTest {

    /** The class reminders are armed from the alert table: with no subject reminder and no note alert, no alarm. */
    @Test
    public void noRemindersArmNoAlarm() {
        Context context = ApplicationProvider.getApplicationContext();
        app.listeners.TimetableDatabase.getInstance(context).close();
        com.evvevan.ClassUp.classUpDbAdapter.getInstance(context).close();
        AlarmUtils.rescheduleAlarms(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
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
