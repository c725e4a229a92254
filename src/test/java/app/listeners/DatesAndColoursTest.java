package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.evvevan.ClassUp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DatesAndColoursTest {

    /** "/AlwaysToday" typed in the input bar becomes a command text that reads back as always today from midnight. */
    @Test
    public void alwaysTodayCommandReadsBack() {
        Context context = ApplicationProvider.getApplicationContext();
        EventDraft typed = new EventDraft(context);
        typed.setInputText("/" + context.getString(R.string.AlwaysToday).replace(" ", ""));
        assertTrue(typed.summary, typed.summary.matches("Event\\(\\d{12}//0\\)"));

        EventDraft read = new EventDraft(context);
        read.setInputText(typed.summary);
        assertTrue(read.alwaysToday);
        assertNull(read.endDate);
        assertEquals(AlertType.NoneAlertType, read.alertType);
        Calendar start = Calendar.getInstance();
        start.setTime(read.startDate);
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, start.get(Calendar.MINUTE));
    }

    /** Notes are grouped by day under Note.formatDate(0); "today" and the loaders look days up by AlarmUtils.formatTimestamp. */
    @Test
    public void dayKeyOfATimestampIsTheNotesGroupKey() {
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.MARCH, 5, 23, 30, 0);
        Note note = new Note("1", null, null, null, null, null, 0, 0, 0, 0);
        note.dateMillis = Long.toString(day.getTimeInMillis());
        assertEquals("20260305", app.alarm.AlarmUtils.formatTimestamp(note.dateMillis));
        assertEquals(note.formatDate(0), app.alarm.AlarmUtils.formatTimestamp(note.dateMillis));
    }

    /** A subject on a day the main timetable leaves out raises the table-day alert. */
    @Test
    public void daysOutsideTheMainTableAreFlagged() {
        Context context = ApplicationProvider.getApplicationContext();
        context.getSharedPreferences("UserPref", Context.MODE_PRIVATE).edit().putInt("main_startDay", 0).putInt("main_endDay", 4).commit();
        assertTrue(AppUtils.checkDayAlarm(context, "Sat"));
        assertEquals(false, AppUtils.checkDayAlarm(context, "Wed"));
        assertEquals(false, AppUtils.checkDayAlarm(context, "\uc218"));
        context.getSharedPreferences("UserPref", Context.MODE_PRIVATE).edit().putInt("main_startDay", 5).putInt("main_endDay", 1).commit();
        assertEquals(false, AppUtils.checkDayAlarm(context, "Sun"));
        assertTrue(AppUtils.checkDayAlarm(context, "Wed"));
    }

    /** A subject's slot is listed in a week when its day is in the week and in the subject's period (and its week, every two weeks). */
    @Test
    public void subjectSlotsFallInTheirWeek() {
        Calendar monday = Calendar.getInstance();
        monday.clear();
        monday.set(2026, Calendar.MARCH, 2);
        String weekStart = Long.toString(monday.getTimeInMillis());
        long weekEnd = Long.parseLong(AppUtils.toDayEnd(Long.toString(monday.getTimeInMillis() + 6 * 86400000L)));
        Calendar scratch = Calendar.getInstance();
        // week shown from Monday (2) to Sunday (1)
        assertTrue(AppUtils.isInRange(scratch, "Wed", true, 0, 2, 1, weekStart, weekEnd, null, null));
        String thursday = Long.toString(monday.getTimeInMillis() + 3 * 86400000L);
        assertEquals(false, AppUtils.isInRange(scratch, "Wed", true, 0, 2, 1, weekStart, weekEnd, thursday, null));
        // every two weeks, started one week earlier: not this week; started two weeks earlier: this week
        String oneWeekEarlier = Long.toString(monday.getTimeInMillis() - 7 * 86400000L);
        String twoWeeksEarlier = Long.toString(monday.getTimeInMillis() - 14 * 86400000L);
        assertEquals(false, AppUtils.isInRange(scratch, "Wed", true, 1, 2, 1, weekStart, weekEnd, oneWeekEarlier, null));
        assertTrue(AppUtils.isInRange(scratch, "Wed", true, 1, 2, 1, weekStart, weekEnd, twoWeeksEarlier, null));
    }

    /** Every two weeks, started two weeks before a week past the spring clock change: that week still lists it. */
    @Test
    public void biweeklySlotsKeepTheirWeekAcrossTheClockChange() {
        java.util.TimeZone berlin = java.util.TimeZone.getTimeZone("Europe/Berlin");
        Calendar monday = Calendar.getInstance(berlin);
        monday.clear();
        monday.set(2026, Calendar.MARCH, 30);
        Calendar start = Calendar.getInstance(berlin);
        start.clear();
        start.set(2026, Calendar.MARCH, 18);
        assertTrue(AppUtils.isInRange(Calendar.getInstance(berlin), "Wed", true, 1, 2, 1, Long.toString(monday.getTimeInMillis()),
                monday.getTimeInMillis() + 6 * 86400000L, Long.toString(start.getTimeInMillis()), null));
    }

    /** Picked custom colors are stored as RGB + 0x1000000 (black as 0x1000000) and come back opaque. */
    @Test
    public void customColorNumbersComeBackOpaque() {
        int red = 0xFFFF0000;
        assertEquals(red, AppUtils.getCustomColor(red + 0x1000000));
        assertEquals(0xFF000000, AppUtils.getCustomColor(0x1000000));
    }
}
