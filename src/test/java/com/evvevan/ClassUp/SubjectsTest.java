package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import java.util.Calendar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.listeners.TimetableDatabase;
import stubs.server.TestBackend;

/** Subjects added by hand or from the catalogue, edited, deleted, and the pickers. */
@RunWith(RobolectricTestRunner.class)
public class SubjectsTest {

    private static Cursor subject(String name) {
        Cursor c = TimetableDatabase.getInstance(RuntimeEnvironment.getApplication()).db.query("subject",
                new String[]{"unique_id", "firstDay", "firstStartTime", "firstEndTime", "secondDay", "color", "emoticon_id", "status"},
                "subjectName = ? AND status != 2", new String[]{name}, null, null, null);
        return c.moveToFirst() ? c : null;
    }

    private static subjectInputActivity typed(String name) {
        subjectInputActivity a = Robolectric.buildActivity(subjectInputActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.subjectName)).setText(name);
        return a;
    }

    /** The row view the adapter of a subject form draws at a position (the list lays out nothing here). */
    static View formRow(Activity a, int position) {
        ListView list = a.findViewById(R.id.formList);
        return list.getAdapter().getView(position, null, list);
    }

    private static void pickDate(Activity a, int layoutId, int year, int month, int day) {
        a.findViewById(layoutId).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(View timeButton, int hour, int minute) {
        timeButton.performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String addByHand(String name) {
        subjectInputActivity a = typed(name);
        a.findViewById(R.id.monBtn).performClick();
        a.findViewById(R.id.wedBtn).performClick();
        a.findViewById(R.id.saveBtn).performClick();
        assertTrue(a.isFinishing());
        Cursor c = subject(name);
        assertNotNull(c);
        return c.getString(0);
    }

    // a subject added by hand is stored with its two days at the default times
    @Test
    public void subjectAddedByHandIsStored() {
        addByHand("Physics");
        Cursor c = subject("Physics");
        assertEquals("Mon", c.getString(1));
        assertEquals("08:00", c.getString(2));
        assertEquals("09:00", c.getString(3));
        assertEquals("Wed", c.getString(4));
        assertEquals("0", c.getString(7));
    }

    // error path: no name gives the code's own message and stores nothing
    @Test
    public void subjectWithoutNameShowsMessage() {
        subjectInputActivity a = typed("");
        a.findViewById(R.id.monBtn).performClick();
        a.findViewById(R.id.saveBtn).performClick();
        assertEquals(a.getString(R.string.EnterClassTitle), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    // rule: two rows of one day that overlap are refused
    @Test
    public void overlappingRowsOfOneDayAreRefused() {
        subjectInputActivity a = typed("Overlap");
        a.findViewById(R.id.monBtn).performClick();
        a.findViewById(R.id.monBtn).performClick();
        a.findViewById(R.id.saveBtn).performClick();
        assertEquals(a.getString(R.string.addClassAlert16), ShadowToast.getTextOfLatestToast());
        assertEquals(null, subject("Overlap"));
    }

    // rule: a row added after another row of its day was deleted keeps its own times and room
    @Test
    public void rowAddedAfterDeleteKeepsItsOwnRoom() {
        subjectInputActivity a = typed("Lab");
        a.findViewById(R.id.monBtn).performClick();
        a.findViewById(R.id.monBtn).performClick();
        formRow(a, 0).findViewById(R.id.deleteBtn).performClick();
        ((EditText) formRow(a, 0).findViewById(R.id.classRoom)).setText("A1");
        a.findViewById(R.id.monBtn).performClick();
        pickTime(formRow(a, 1).findViewById(R.id.endTime), 11, 0);
        pickTime(formRow(a, 1).findViewById(R.id.startTime), 10, 0);
        ((EditText) formRow(a, 1).findViewById(R.id.classRoom)).setText("B2");
        a.findViewById(R.id.saveBtn).performClick();
        Cursor c = TimetableDatabase.getInstance(a).db.query("subject", new String[]{"firstStartTime", "firstClassRoom",
                "secondStartTime", "secondClassRoom"}, "subjectName = ?", new String[]{"Lab"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("08:00 A1 10:00 B2", c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
    }

    // rule: an end before the start is refused
    @Test
    public void endBeforeStartIsRefused() {
        subjectInputActivity a = typed("Backwards");
        a.findViewById(R.id.friBtn).performClick();
        pickTime(formRow(a, 0).findViewById(R.id.startTime), 15, 0);
        a.findViewById(R.id.saveBtn).performClick();
        assertEquals(a.getString(R.string.addClassAlert11), ShadowToast.getTextOfLatestToast());
        assertEquals(null, subject("Backwards"));
    }

    // rule: a date range shorter than seven days is refused
    @Test
    public void dateRangeUnderAWeekIsRefused() {
        subjectInputActivity a = typed("Short");
        a.findViewById(R.id.monBtn).performClick();
        a.findViewById(R.id.startEndTimeLayout).performClick();
        Intent range = new Intent().putExtra("startTimestamp", "1700000000000").putExtra("endTimestamp", "1700300000000");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, range);
        a.findViewById(R.id.saveBtn).performClick();
        assertEquals(a.getString(R.string.AtLeast7Days), ShadowToast.getTextOfLatestToast());
    }

    // rule: in the period table the end follows from the start and the number of periods
    @Test
    public void endTimeFollowsFromPeriods() {
        subjectInputActivity a = typed("x");
        assertEquals("11:20", a.calculateEndTime("09:30", "2"));
        assertEquals("10:20", a.calculateEndTime("09:30", "1"));
    }

    // an edit moves the slot
    @Test
    public void editMovesSlot() {
        String id = addByHand("Chemistry");
        subjectEditActivity e = Robolectric.buildActivity(subjectEditActivity.class,
                new Intent().putExtra("unique_id", id)).setup().get();
        assertEquals("Chemistry", ((EditText) e.findViewById(R.id.subjectName)).getText().toString());
        pickTime(formRow(e, 0).findViewById(R.id.endTime), 12, 0);
        pickTime(formRow(e, 0).findViewById(R.id.startTime), 11, 0);
        e.findViewById(R.id.saveBtn).performClick();
        Cursor c = subject("Chemistry");
        assertEquals("11:00", c.getString(2));
        assertEquals("12:00", c.getString(3));
    }

    // rule: a day row deleted and added again many times can still be copied from the first row and saved
    @Test
    public void rowAddedAgainAfterManyDeletesIsCopied() {
        String id = addByHand("Botany");
        subjectEditActivity e = Robolectric.buildActivity(subjectEditActivity.class,
                new Intent().putExtra("unique_id", id)).setup().get();
        for (int i = 0; i < 11; i++) {
            e.findViewById(R.id.tueBtn).performClick();
            formRow(e, 1).findViewById(R.id.deleteBtn).performClick();
        }
        e.findViewById(R.id.tueBtn).performClick();
        ((EditText) formRow(e, 0).findViewById(R.id.classRoom)).setText("B12");
        ViewGroup form = (ViewGroup) e.findViewById(R.id.formList).getParent();
        form.getChildAt(form.indexOfChild(e.findViewById(R.id.formList)) - 1).performClick(); // same for all days
        e.findViewById(R.id.saveBtn).performClick();
        assertEquals("B12", e.rows.get(1).get("room"));
        assertEquals("Tue", subject("Botany").getString(4));
    }

    // delete removes the subject from the timetable
    @Test
    public void deleteRemovesSubject() {
        String id = addByHand("History");
        subjectEditActivity e = Robolectric.buildActivity(subjectEditActivity.class,
                new Intent().putExtra("unique_id", id)).setup().get();
        // two day rows, then the alarm row, then the delete row
        formRow(e, 3).findViewById(R.id.subjectDeletBtn).performClick();
        assertEquals(null, subject("History"));
    }

    // a class found in the school's catalogue on the stand-in is added
    @Test
    public void catalogueClassIsAdded() throws Exception {
        TestBackend.start();
        ClassUpApplication.getInstance().universityId = 1;
        searchClassActivity s = Robolectric.buildActivity(searchClassActivity.class,
                new Intent().putExtra("searchName", "Calculus")).setup().get();
        for (int i = 0; i < 100 && s.results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, s.results.size());
        // rule: slots with the same time and room share one entry of the summary line
        assertEquals("Tue, Thu 11:00 ~ 12:15 Math 204", s.timeSummaries.get(0).toString());
        android.widget.Button plus = new android.widget.Button(s);
        plus.setTag(s.results.get(0)[1].toString());
        s.plusBtnPressed(plus);
        Cursor c = subject("Calculus I");
        assertNotNull(c);
        assertEquals("Tue", c.getString(1));
        assertEquals("11:00", c.getString(2));
    }

    // fallback: from the search row of the input screen to the catalogue, whose manual button opens the input screen
    @Test
    public void catalogueFallsBackToManualInput() {
        subjectInputActivity a = typed("Linear Algebra");
        a.findViewById(R.id.searchLayout).performClick();
        Intent toSearch = shadowOf(a).getNextStartedActivity();
        assertEquals("Linear Algebra", toSearch.getStringExtra("searchName"));
        searchClassActivity s = Robolectric.buildActivity(searchClassActivity.class, toSearch).setup().get();
        s.manualBtnPressed(null);
        assertEquals(subjectInputActivity.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    // opened without a name to look for, the catalogue starts with an empty search and no results
    @Test
    public void catalogueOpensWithoutName() {
        searchClassActivity s = Robolectric.buildActivity(searchClassActivity.class).setup().get();
        assertEquals("", s.searchText.getText().toString());
        assertTrue(s.results.isEmpty());
    }


    // the chosen colour and sticker are saved with the subject and read back after a restart
    @Test
    public void colourAndStickerAreSaved() {
        subjectInputActivity a = typed("Art");
        a.findViewById(R.id.tueBtn).performClick();

        a.findViewById(R.id.colorBtn).performClick();
        Intent toColors = shadowOf(a).getNextStartedActivity();
        colorEditActivity colors = Robolectric.buildActivity(colorEditActivity.class, toColors).setup().get();
        GridView grid = colors.findViewById(R.id.colorGridView);
        grid.performItemClick(null, 12, 12);
        shadowOf(a).receiveResult(toColors, shadowOf(colors).getResultCode(), shadowOf(colors).getResultIntent());

        a.findViewById(R.id.stickerBtn2).performClick();
        Intent toStickers = shadowOf(a).getNextStartedActivity();
        stickerListActivity stickers = Robolectric.buildActivity(stickerListActivity.class, toStickers).setup().get();
        GridView stickerGrid = stickers.findViewById(R.id.stickerGridView);
        stickerGrid.performItemClick(null, 4, 4);
        shadowOf(a).receiveResult(toStickers, shadowOf(stickers).getResultCode(), shadowOf(stickers).getResultIntent());

        a.findViewById(R.id.saveBtn).performClick();
        TimetableDatabase.getInstance(a).close(); // read back from a newly opened store
        Cursor c = subject("Art");
        assertEquals("12", c.getString(5));
        assertEquals("5", c.getString(6));
    }

    // a custom colour from the colour picker comes back as its RGB value (opaque alpha dropped)
    @Test
    public void customColourIsReturned() {
        colorEditActivity colors = Robolectric.buildActivity(colorEditActivity.class).setup().get();
        colors.findViewById(R.id.customColorLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(colors.getSupportFragmentManager().findFragmentByTag("color-picker-dialog"));
        colors.onColorSelected(0, 0xFF123456);
        assertEquals(0x123456, shadowOf(colors).getResultCode());
    }

    // the subject picker returns the tapped row
    @Test
    public void subjectPickerReturnsRow() {
        SubjectListsActivity l = Robolectric.buildActivity(SubjectListsActivity.class).setup().get();
        ListView list = l.findViewById(R.id.subjectLists);
        list.getAdapter().getView(0, null, list).findViewById(R.id.rowLayout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
        assertEquals(0, shadowOf(l).getResultIntent().getIntExtra("selected_row", -1));
        assertTrue(l.isFinishing());
    }


    // an invite link adds the shared subject and opens the app
    @Test
    public void inviteLinkAddsSubject() {
        Uri link = Uri.parse("app://www.schedule.example/id=4711&subjectName=Biology&firstDay=Fri&firstStartTime=13:00"
                + "&firstEndTime=14:00&firstClassRoom=B2&classProf=Kim&uuid=abc&equalCount=2");
        TestActivity t = Robolectric.buildActivity(TestActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        Cursor c = subject("Biology");
        assertNotNull(c);
        assertEquals("4711", c.getString(0));
        assertEquals("Fri", c.getString(1));
        assertEquals(ClassUpActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
    }
    // the picked range comes back as epoch milliseconds, from the start day's midnight to the end day's last millisecond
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

    // the repeat picker returns the chosen repeat
    @Test
    public void repeatPickerReturnsChoice() {
        repeatSelectActivity r = Robolectric.buildActivity(repeatSelectActivity.class).setup().get();
        ListView list = r.findViewById(R.id.repeatList);
        list.performItemClick(null, 3, 3);
        assertEquals(3, shadowOf(r).getResultIntent().getIntExtra("row", -1));
    }

}
