package com.evvevan.ClassUp;

import static com.evvevan.ClassUp.Timetable2Test.awaitCard;
import static com.evvevan.ClassUp.Timetable2Test.idle;
import static com.evvevan.ClassUp.Timetable2Test.settingsFromTimetable;
import static com.evvevan.ClassUp.Timetable2Test.signedIn;
import static com.evvevan.ClassUp.Timetable2Test.tableColumn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import app.listeners.TimetableDatabase;
import app.ui.common.TimetableItemView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.TestBackend;

/** Issue 5, third round: the timetable's side screens (B5, B8, B10-B12) and the settings screen's resync and share. */
@RunWith(RobolectricTestRunner.class)
public class Timetable3Test {

    @Before
    @After
    public void settleAndClose() throws InterruptedException {
        new Timetable2Test().closeDatabases();
    }

    private static void pick(int which) {
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        menu.onItemSelected(menu, new View(menu.getContext()), which, menu.getItems().get(which), false);
        idle();
    }

    private ClassUpActivity home;

    /** The home screen with a main table holding one subject added by hand; returns that subject's card. */
    private TimetableItemView subjectCard(String name) throws Exception {
        signedIn();
        Timetable2Test.makeMainTable("Week");
        Timetable2Test.addFromTimetable(Robolectric.buildActivity(ClassUpActivity.class).setup().get(), name);
        home = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        TimetableItemView card = awaitCard(home, name);
        assertNotNull(card);
        return card;
    }

    private static String subjectColumn(String id, String column) {
        TimetableDatabase db = TimetableDatabase.getInstance(ClassUpApplication.getInstance());
        db.open();
        Cursor c = db.db.query(TimetableDatabase.TABLE_NAMES[0], new String[]{column}, "unique_id = ?",
                new String[]{id}, null, null, null);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    /** B5: the settings screen's edit row opens the style screen; lines switched on there are saved with the table. */
    @Test
    public void styleScreenChangesTheTableLines() throws Exception {
        ClassUpApplication app = signedIn();
        Timetable2Test.makeMainTable("Style");
        String id = app.prefs.getString("main_server_id", "0");
        timeTableSettingActivity settings = settingsFromTimetable();
        settings.findViewById(R.id.dayHourLayout).performClick();
        Intent toStyle = shadowOf(settings).getNextStartedActivity();
        manageSelectedTimeTableActivity style = Robolectric.buildActivity(manageSelectedTimeTableActivity.class, toStyle).setup().get();
        CheckBox lines = style.findViewById(R.id.tableDivisionBtn);
        assertTrue(!lines.isChecked());
        lines.performClick();
        style.saveBtnPressed(null);
        shadowOf(settings).receiveResult(toStyle, shadowOf(style).getResultCode(), shadowOf(style).getResultIntent());
        settings.saveBtnPressed(null);
        assertEquals("1", tableColumn(id, "isLine"));
        assertEquals("Style", tableColumn(id, "tableName"));
        assertEquals(1, app.prefs.getInt("main_isLine", 0));
    }

    /** B8: a custom colour from the palette's picker, chosen while making a table, is the new table's colour. */
    @Test
    public void customColourChosenForANewTable() throws Exception {
        ClassUpApplication app = signedIn();
        createNewTimeTableActivity create = Robolectric.buildActivity(createNewTimeTableActivity.class).setup().get();
        create.findViewById(R.id.colorDayBtn).performClick();
        Intent toColors = shadowOf(create).getNextStartedActivity();
        timeTableColorEditActivity colors = Robolectric.buildActivity(timeTableColorEditActivity.class, toColors).setup().get();
        colors.findViewById(R.id.customColorLayout).performClick();
        idle();
        colors.onColorSelected(0, 0xFF336699);
        shadowOf(create).receiveResult(toColors, shadowOf(colors).getResultCode(), shadowOf(colors).getResultIntent());
        ((android.widget.EditText) create.findViewById(R.id.inputName)).setText("Blue");
        create.saveBtnPressed(null);
        Robolectric.buildActivity(SelectBackgroundActivity.class, shadowOf(create).getNextStartedActivity()).setup().get()
                .doneBtnPressed(null);
        TimetableDatabase db = TimetableDatabase.getInstance(app);
        Cursor c = db.db.query(TimetableDatabase.TABLE_NAMES[1], new String[]{"color"}, "tableName = ?", new String[]{"Blue"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("" + 0x336699, c.getString(0));
        c.close();
    }

    /** B10: "invite via link" on a subject asks the stand-in for its uuid, keeps it and opens the link built from it. */
    @Test
    public void inviteLinkOfASubject() throws Exception {
        TestBackend.start();
        TimetableItemView card = subjectCard("Optics");
        String id = (String) card.getTag();
        card.performLongClick();
        pick(5);
        Intent view = AccountTest.nextStarted(home);
        String uuid = subjectColumn(id, "uuid");
        assertNotNull(uuid);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://www.timetable-app.example/e/a/" + uuid + "?nsi="
                + android.util.Base64.encodeToString(id.getBytes("UTF-8"), android.util.Base64.DEFAULT)), view.getData());
    }

    /** B11: the reminder picked from a subject's menu is stored for it and is the one checked when the menu opens again. */
    @Test
    public void reminderTimeOfASubject() throws Exception {
        TimetableItemView card = subjectCard("Ethics");
        card.performLongClick();
        pick(2);
        AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
        times.getListView().performItemClick(null, 2, 2);
        assertEquals(10, ClassUpApplication.getInstance().prefs.getInt("SubjectAlarmTime_" + card.getTag(), 0));
        card.performLongClick();
        pick(2);
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
    }
}
