/*
 * Checks how EventDraft reads the event command text. Each test builds a draft on the Robolectric
 * application context and passes a string to setInputText. It then reads the public fields that
 * the parse fills in: eventType, allDay, startDate, endDate, alertType, startMillis and
 * alwaysToday.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The "/date" command of the notes input bar: TextInputBar writes "Event(start/end/alert)" into the
 * text (8-digit stamps for all-day, 12-digit for timed) or "/AlwaysToday", and the draft reads it
 * back; the note is then stored under the start day.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Formats to the minute with the US locale, so expected strings use ASCII digits. An 8-digit
     * day stamp shows its implied time here: a start day ends in 0000 and an end day in 2359.
     */
    private static String day(java.util.Date date) {
        return new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(date);
    }

    @Test
    public void allDayRangeCommandGivesAScheduleFromMidnightToDayEnd() {
        EventDraft draft = new EventDraft(ApplicationProvider.getApplicationContext());
        draft.setInputText("Event(20261216/20261218/2)");

        assertEquals(EventType.ScheduleEventType, draft.eventType);
        assertTrue(draft.allDay);
        assertEquals("202612160000", day(draft.startDate));
        assertEquals("202612182359", day(draft.endDate));
        assertEquals(AlertType.FiveMinutesAgoAlertType, draft.alertType);
        // startMillis holds the decimal string of startDate's epoch milliseconds, not a formatted
        // date.
        assertEquals(Long.toString(draft.startDate.getTime()), draft.startMillis);
    }

    @Test
    public void timedSingleCommandEndsWhereItStarts() {
        EventDraft draft = new EventDraft(ApplicationProvider.getApplicationContext());
        draft.setInputText("Event(201612161430)");

        assertFalse(draft.allDay);
        assertEquals("201612161430", day(draft.startDate));
        // A 12-digit stamp with nothing after it gives an end equal to the start and no alert.
        assertEquals(draft.startDate, draft.endDate);
        assertEquals(AlertType.NoneAlertType, draft.alertType);
    }

    @Test
    public void alwaysTodayHasNoEndAndClearingMakesAMemo() {
        EventDraft draft = new EventDraft(ApplicationProvider.getApplicationContext());
        draft.setInputText("/AlwaysToday");
        assertTrue(draft.alwaysToday);
        assertNull(draft.endDate);
        assertEquals(EventType.ScheduleEventType, draft.eventType);

        // A null input resets the draft: alwaysToday goes back to false and the type falls back to
        // memo.
        draft.setInputText(null);
        assertFalse(draft.alwaysToday);
        assertEquals(EventType.MemoEventType, draft.eventType);
    }
}
