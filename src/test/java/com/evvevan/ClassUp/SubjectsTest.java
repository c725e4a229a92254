package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs C1-C9 (issue 6): subjects added by hand or from the catalogue, edited, deleted, and the pickers. */
@RunWith(RobolectricTestRunner.class)
public class SubjectsTest {
    private static void pickDate(Activity a, int layoutId, int year, int month, int day) {
        a.findViewById(layoutId).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // C4: the picked range comes back as epoch milliseconds, from the start day's midnight to the end day's last millisecond
    @Test
    public void dateRangeIsReturned() {
        SubjectStartEndTimeActivity t = Robolectric.buildActivity(SubjectStartEndTimeActivity.class).setup().get();
        pickDate(t, R.id.startTimeLayout, 2026, Calendar.MARCH, 2);
        pickDate(t, R.id.endTimeLayout, 2026, Calendar.JUNE, 26);
        t.saveBtnPressed(null);
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(2026, Calendar.MARCH, 2);
        Calendar end = Calendar.getInstance();
        end.clear();
        end.set(2026, Calendar.JUNE, 27);
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        assertEquals("" + start.getTimeInMillis(), shadowOf(t).getResultIntent().getStringExtra("startTimestamp"));
        assertEquals("" + (end.getTimeInMillis() - 1), shadowOf(t).getResultIntent().getStringExtra("endTimestamp"));
    }

    // rule: with only a start picked, the range is that one day
    @Test
    public void startOnlyGivesOneDay() {
        SubjectStartEndTimeActivity t = Robolectric.buildActivity(SubjectStartEndTimeActivity.class).setup().get();
        pickDate(t, R.id.startTimeLayout, 2026, Calendar.MARCH, 2);
        t.saveBtnPressed(null);
        Intent result = shadowOf(t).getResultIntent();
        assertNotNull(result.getStringExtra("startTimestamp"));
        assertEquals(result.getStringExtra("startTimestamp"), result.getStringExtra("endTimestamp"));
    }

    // C8: the repeat picker returns the chosen repeat
    @Test
    public void repeatPickerReturnsChoice() {
        repeatSelectActivity r = Robolectric.buildActivity(repeatSelectActivity.class).setup().get();
        ListView list = r.findViewById(R.id.repeatList);
        list.performItemClick(null, 3, 3);
        assertEquals(3, shadowOf(r).getResultIntent().getIntExtra("row", -1));
    }
}
