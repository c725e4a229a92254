/*
 * Checks two timetable pieces without any network. The first is TimetableItemView's new-note icon,
 * which is chosen from two string timestamps in the application's prefs, keyed by the subject's
 * board id. The second is AppUtils' JSON builders, itemsToJson and entriesToJson, which return an
 * object whose "items" array holds one object per row. The prefs are committed before each card is
 * built, and a new card is built after every change, so each check sees the current values.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import app.ui.common.TimetableItemView;

import com.evvevan.ClassUp.ClassUpApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

    /** A subject card shows the new-note icon only while its board ("SA:") is newer than the last visit ("Last:"). */
    @Test
    public void newNoteBadgeFollowsTheBoardTimestamps() {
        Context context = ApplicationProvider.getApplicationContext();
        ClassUpApplication app = ClassUpApplication.getInstance();
        ScheduleNote subject = new ScheduleNote("s1", 0, 0, "Physics", "Mon", "09:00", "10:00", "A101", "Kim", 3, 1, 0);
        // text48 holds the board id, and the prefs keys are "SA:" or "Last:" followed by it,
        // giving "SA:board7" and "Last:board7" below.
        subject.text48 = "board7";

        app.prefsEditor.putString("SA:board7", "2000000000000").putString("Last:board7", "1000000000000").commit();
        assertEquals(View.VISIBLE, newNoteIcon(new TimetableItemView(context, subject)).getVisibility());

        // With equal stamps the icon is GONE, so only an SA stamp strictly greater than the Last
        // stamp shows it.
        app.prefsEditor.putString("Last:board7", "2000000000000").commit();
        assertEquals(View.GONE, newNoteIcon(new TimetableItemView(context, subject)).getVisibility());
    }

    /**
     * The icon is found through the card's own newNoteIconId field rather than a resource id.
     */
    private static ImageView newNoteIcon(TimetableItemView card) {
        return (ImageView) card.findViewById(card.newNoteIconId);
    }

    /** Unsynced subjects go to post_subjects as rows under the subject column names, slots by position, empty slots left out. */
    @Test
    public void subjectSyncBodyUsesTheColumnNames() throws Exception {
        // Most slots of the long positional constructor are null. The second-slot fields among
        // them must be absent from the JSON, while the int 12 must come out as the colour "12".
        ScheduleNote row = new ScheduleNote("s9", "100", "200", null, "Algebra",
                "Tue", "10:00", "11:15", "B2", null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, "Lee", 2026, 1, 12, "t1", 4, 0, 1, 0, "uuid9", 0,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, 0, "board9");
        ArrayList<ScheduleNote> rows = new ArrayList<>();
        rows.add(row);

        // itemsToJson takes the whole list, and index 0 of its "items" array is this single row.
        JSONObject o = AppUtils.itemsToJson(rows).getJSONArray("items").getJSONObject(0);

        assertEquals("s9", o.getString("unique_id"));
        assertEquals("t1", o.getString("table_id"));
        assertEquals("Algebra", o.getString("subjectName"));
        assertEquals("Tue", o.getString("firstDay"));
        assertEquals("11:15", o.getString("firstEndTime"));
        assertEquals("B2", o.getString("firstClassRoom"));
        assertEquals("12", o.getString("color"));
        assertEquals("Lee", o.getString("classProf"));
        assertEquals("uuid9", o.getString("uuid"));
        assertEquals("board9", o.getString("notice_subject_id"));
        // A null slot is left out altogether (has is false), yet device_timestamp is present as
        // JSON null, so the two null cases come out differently.
        assertFalse(o.has("secondDay"));
        assertTrue(o.isNull("device_timestamp"));
    }

    /** Unsynced timetables go to post_timetables with the main_ mirror's mapping. */
    @Test
    public void timetableSyncBodyUsesTheColumnNames() throws Exception {
        // Positional arguments: the name comes first and the unique id "t1" sits in the middle.
        // The asserts below pin which argument feeds each key, for example 50 becomes
        // lesson_period and 4 becomes lunch_after.
        TimetableEntry table = new TimetableEntry("Spring", 1, 5, 9, 18, 0, 30, 1, 0, 7, "t1", 0, 50, 10, 0,
                0, 0, 0, 0, 35, 12, 1, 4, 60, 0, 8, 60, 1, 1);
        LinkedList<TimetableEntry> tables = new LinkedList<>();
        tables.add(table);

        JSONObject o = AppUtils.entriesToJson(tables).getJSONArray("items").getJSONObject(0);

        assertEquals("t1", o.getString("unique_id"));
        assertEquals("Spring", o.getString("tableName"));
        // Numbers are read back with getString, which turns a JSON number into its text, so these
        // checks pass whether the builder writes "1" or 1.
        assertEquals("1", o.getString("startDay"));
        assertEquals("5", o.getString("endDay"));
        assertEquals("9", o.getString("startHour"));
        assertEquals("18", o.getString("endHour"));
        assertEquals("30", o.getString("endMinute"));
        assertEquals("1", o.getString("table_type"));
        assertEquals("7", o.getString("color"));
        assertEquals("50", o.getString("lesson_period"));
        assertEquals("10", o.getString("pause_period"));
        assertEquals("1", o.getString("isLunch"));
        assertEquals("4", o.getString("lunch_after"));
    }
}
