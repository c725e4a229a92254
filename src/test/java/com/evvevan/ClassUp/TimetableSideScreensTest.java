/*
 * Tests for the timetable's side screens, each driven through Robolectric: a test signs in or logs
 * in, makes a main table through the MainTimetableTest helpers, then opens each next screen from
 * the intent the previous one started and hands that screen's result back with receiveResult, as
 * Android would on return. Menus are answered through pick, which works on whichever
 * MaterialDialog opened last. Tests that talk to the server start TestBackend and poll with
 * AccountTest.waitUntil, since uploads and downloads finish off the test thread. The stores are
 * closed around every test, and the home field keeps the home screen whose started intents a test
 * reads.
 */
package com.evvevan.ClassUp;

import static com.evvevan.ClassUp.MainTimetableTest.awaitCard;
import static com.evvevan.ClassUp.MainTimetableTest.idle;
import static com.evvevan.ClassUp.MainTimetableTest.settingsFromTimetable;
import static com.evvevan.ClassUp.MainTimetableTest.signedIn;
import static com.evvevan.ClassUp.MainTimetableTest.tableColumn;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.TestBackend;

/** The timetable's side screens and the settings screen's resync and share. */
@RunWith(RobolectricTestRunner.class)
public class TimetableSideScreensTest {

    /**
     * Runs both before and after each test so that no test sees a store left open by another;
     * closeDatabases is an instance method, so a throwaway MainTimetableTest is made to call it.
     */
    @Before
    @After
    public void settleAndClose() throws InterruptedException {
        new MainTimetableTest().closeDatabases();
    }

    /**
     * Must follow a click that opened a MaterialDialog, or the cast fails; the item callback is
     * called directly with a dummy view, as a tap on row which would.
     */
    private static void pick(int which) {
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        menu.onItemSelected(menu, new View(menu.getContext()), which, menu.getItems().get(which), false);
        // Lets the work the menu item posts to the main looper run before the caller looks for
        // started screens or dialogs.
        idle();
    }

    /**
     * The home screen a test long-clicks cards on and reads started intents from; it is set by
     * subjectCard or by the test itself.
     */
    private ClassUpActivity home;

    /** The home screen with a main table holding one subject added by hand; returns that subject's card. */
    private TimetableItemView subjectCard(String name) throws Exception {
        // The subject is added from one home screen, and the card is then awaited on a second one
        // built afterwards, so it must come from the stored row.
        signedIn();
        MainTimetableTest.makeMainTable("Week");
        MainTimetableTest.addFromTimetable(Robolectric.buildActivity(ClassUpActivity.class).setup().get(), name);
        home = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        TimetableItemView card = awaitCard(home, name);
        assertNotNull(card);
        MainTimetableTest.settle();
        return card;
    }

    /**
     * Returns null when no subject row has that unique_id; open is called first because the stores
     * are closed between tests.
     */
    private static String subjectColumn(String id, String column) {
        TimetableDatabase db = TimetableDatabase.getInstance(ClassUpApplication.getInstance());
        db.open();
        Cursor c = db.db.query(TimetableDatabase.TABLE_NAMES[0], new String[]{column}, "unique_id = ?",
                new String[]{id}, null, null, null);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    /** The settings screen's edit row opens the style screen; lines switched on there are saved with the table. */
    @Test
    public void styleScreenChangesTheTableLines() throws Exception {
        ClassUpApplication app = signedIn();
        MainTimetableTest.makeMainTable("Style");
        String id = app.prefs.getString("main_server_id", "0");
        // Kept so the test can check that saving the line setting leaves the table's day range as
        // it was.
        String days = tableColumn(id, "startDay") + "-" + tableColumn(id, "endDay");
        timeTableSettingActivity settings = settingsFromTimetable();
        settings.findViewById(R.id.dayHourLayout).performClick();
        Intent toStyle = shadowOf(settings).getNextStartedActivity();
        manageSelectedTimeTableActivity style = Robolectric.buildActivity(manageSelectedTimeTableActivity.class, toStyle).setup().get();
        CheckBox lines = style.findViewById(R.id.tableDivisionBtn);
        // A new table starts with its division lines off.
        assertTrue(!lines.isChecked());
        lines.performClick();
        style.saveBtnPressed(null);
        // The settings screen writes isLine only after it has this result and its own save runs.
        shadowOf(settings).receiveResult(toStyle, shadowOf(style).getResultCode(), shadowOf(style).getResultIntent());
        settings.saveBtnPressed(null);
        assertEquals("1", tableColumn(id, "isLine"));
        assertEquals(days, tableColumn(id, "startDay") + "-" + tableColumn(id, "endDay"));
        // The main_ prefs mirror the main table, so the new line setting must show there too.
        assertEquals(1, app.prefs.getInt("main_isLine", 0));
    }

    /** A custom colour from the palette's picker, chosen while making a table, is the new table's colour. */
    @Test
    public void customColourChosenForANewTable() throws Exception {
        ClassUpApplication app = signedIn();
        createNewTimeTableActivity create = Robolectric.buildActivity(createNewTimeTableActivity.class).setup().get();
        // The colour button of the create screen opens the palette screen.
        create.findViewById(R.id.colorDayBtn).performClick();
        Intent toColors = shadowOf(create).getNextStartedActivity();
        timeTableColorEditActivity colors = Robolectric.buildActivity(timeTableColorEditActivity.class, toColors).setup().get();
        colors.findViewById(R.id.customColorLayout).performClick();
        idle();
        // An opaque colour; the palette returns it in the result code with the alpha byte dropped,
        // 0xFF336699 becoming 0x336699.
        colors.onColorSelected(0, 0xFF336699);
        shadowOf(create).receiveResult(toColors, shadowOf(colors).getResultCode(), shadowOf(colors).getResultIntent());
        ((android.widget.EditText) create.findViewById(R.id.inputName)).setText("Blue");
        create.saveBtnPressed(null);
        Robolectric.buildActivity(SelectBackgroundActivity.class, shadowOf(create).getNextStartedActivity()).setup().get()
                .doneBtnPressed(null);
        TimetableDatabase db = TimetableDatabase.getInstance(app);
        Cursor c = db.db.query(TimetableDatabase.TABLE_NAMES[1], new String[]{"color"}, "tableName = ?", new String[]{"Blue"}, null, null, null);
        assertTrue(c.moveToFirst());
        // The colour is stored as a decimal string, so 0x336699 is expected as "3368601".
        assertEquals("" + 0x336699, c.getString(0));
        c.close();
    }

    /** A background colour chosen for a new table stays when the wallpaper grid, opened after it, is left by back. */
    @Test
    public void leavingTheWallpaperGridKeepsTheChosenColour() throws Exception {
        ClassUpApplication app = signedIn();
        // The storage permission is granted up front, so the background screen's choices run
        // without a permission prompt in the way.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        createNewTimeTableActivity create = Robolectric.buildActivity(createNewTimeTableActivity.class).setup().get();
        ((android.widget.EditText) create.findViewById(R.id.inputName)).setText("Plain");
        create.saveBtnPressed(null);
        SelectBackgroundActivity background = Robolectric.buildActivity(SelectBackgroundActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        background.findViewById(R.id.firstCell).performClick();
        // Menu item 0 of the first cell leads to the palette screen, read next as toColors.
        pick(0);
        Intent toColors = shadowOf(background).getNextStartedActivity();
        timeTableColorEditActivity colors = Robolectric.buildActivity(timeTableColorEditActivity.class, toColors).setup().get();
        ((android.widget.GridView) colors.findViewById(R.id.colorGridView)).performItemClick(null, 5, 5);
        // Palette position 5 is sent back by result code only, with no data intent.
        shadowOf(background).receiveResult(toColors, shadowOf(colors).getResultCode(), null);
        background.findViewById(R.id.firstCell).performClick();
        // Menu item 1 leads to the wallpaper grid instead.
        pick(1);
        Intent toGrid = shadowOf(background).getNextStartedActivity();
        DefaultWallpaperActivity grid = Robolectric.buildActivity(DefaultWallpaperActivity.class, toGrid).setup().get();
        grid.backBtnPressed(null);
        // Leaving by back sends the grid's result code and no data; the colour chosen before must
        // not be lost by this.
        shadowOf(background).receiveResult(toGrid, shadowOf(grid).getResultCode(), null);
        background.doneBtnPressed(null);
        Cursor c = TimetableDatabase.getInstance(app).db.query(TimetableDatabase.TABLE_NAMES[1],
                new String[]{"background_type", "background_number"}, "tableName = ?", new String[]{"Plain"}, null, null, null);
        assertTrue(c.moveToFirst());
        // Type 0 and number 5 are expected: the colour choice from palette position 5, not a
        // wallpaper.
        assertEquals("0 5", c.getString(0) + " " + c.getString(1));
        c.close();
    }

    /**
     * A subject's "invite via link" asks the stand-in for its uuid, keeps it and opens the link built
     * from it; another user opens that page, follows its app link and the class shows on their timetable.
     */
    @Test
    public void inviteLinkOfASubject() throws Exception {
        // Starts the test backend, which the log-ins, uploads and link page here need.
        TestBackend.start();
        AccountTest.account("sharer@mail.example", "secret77", "Sharer");
        MainTimetableTest.logIn("sharer@mail.example", "secret77");
        MainTimetableTest.makeMainTable("Week");
        MainTimetableTest.addFromTimetable(Robolectric.buildActivity(ClassUpActivity.class).setup().get(), "Optics", "Lab 3");
        home = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        TimetableItemView card = awaitCard(home, "Optics");
        // The card's tag holds the subject's unique_id, used below to read its row.
        String id = (String) card.getTag();
        String table = ClassUpApplication.getInstance().prefs.getString("main_server_id", "0");
        // The invite asks the server for the subject, so the test waits until the upload holding
        // its room has arrived.
        AccountTest.waitUntil(() -> MainTimetableTest.get("https://www.app-server.example/subjects/get_subjects?table_id=" + table).contains("Lab 3"));
        card.performLongClick();
        // Menu item 5 of a card's long-click menu is "invite via link".
        pick(5);
        Intent[] view = new Intent[1];
        AccountTest.waitUntil(() -> {
            // Intents that are not ACTION_VIEW are skipped, since the home screen may start itself
            // again in between.
            Intent next = shadowOf(home).getNextStartedActivity(); // (the home may also restart itself)
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) view[0] = next;
            return view[0] != null;
        });
        String uuid = subjectColumn(id, "uuid");
        assertNotNull(uuid);
        // The expected link puts the stored uuid in the path and adds an nsi query made from the
        // id's UTF-8 bytes in Base64 without line breaks, then URL-encoded.
        assertEquals(Uri.parse("https://www.timetable-app.example/e/a/" + uuid + "?nsi="
                + Uri.encode(android.util.Base64.encodeToString(id.getBytes("UTF-8"), android.util.Base64.NO_WRAP))), view[0].getData());
        // The first slot is kept so the invited user's copy can be compared to it.
        String slot = subjectColumn(id, "firstDay") + subjectColumn(id, "firstStartTime") + subjectColumn(id, "firstEndTime");

        // The sharer logs out; a second account with its own main table then plays the invited
        // user.
        Robolectric.buildActivity(settingActivity.class).setup().get().logout();
        AccountTest.account("invited@mail.example", "secret77", "Invited");
        MainTimetableTest.logIn("invited@mail.example", "secret77");
        MainTimetableTest.makeMainTable("Mine");
        // The page behind the link is fetched and its first href with the app scheme is taken,
        // with &amp; turned back into & as in HTML.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"(app://[^\"]+)\"")
                .matcher(MainTimetableTest.get(view[0].getData().toString()));
        assertTrue(link.find());
        Intent follow = new Intent(Intent.ACTION_VIEW, Uri.parse(link.group(1).replace("&amp;", "&")));
        // The app's manifest must route that link to TestActivity, which is then built with it.
        assertEquals(TestActivity.class.getName(),
                home.getPackageManager().resolveActivity(follow, 0).activityInfo.name);
        Robolectric.buildActivity(TestActivity.class, follow).setup();
        assertNotNull(awaitCard(Robolectric.buildActivity(ClassUpActivity.class).setup().get(), "Optics"));
        // The invited copy keeps the shared subject's id, so the same row must now hold the same
        // day and times.
        assertEquals(slot, subjectColumn(id, "firstDay") + subjectColumn(id, "firstStartTime") + subjectColumn(id, "firstEndTime"));
        assertEquals("Lab 3", subjectColumn(id, "firstClassRoom"));
    }

    /** The reminder picked from a subject's menu is stored for it and is the one checked when the menu opens again. */
    @Test
    public void reminderTimeOfASubject() throws Exception {
        TimetableItemView card = subjectCard("Ethics");
        card.performLongClick();
        // Menu item 2 opens the reminder choices; list position 2 is expected to store 10 under
        // SubjectAlarmTime_ plus the subject id.
        pick(2);
        AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
        times.getListView().performItemClick(null, 2, 2);
        assertEquals(10, ClassUpApplication.getInstance().prefs.getInt("SubjectAlarmTime_" + card.getTag(), 0));
        card.performLongClick();
        pick(2);
        // On reopening, the checked position comes back from that stored value, so position 2 is
        // checked again.
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
    }

    /** A photo taken while the screen is rebuilt (the device turned) still goes to the crop screen with its file. */
    @Test
    public void cameraPhotoSurvivesARebuiltScreen() {
        // The controller is kept, not just the activity, so the screen can be rebuilt with
        // recreate.
        org.robolectric.android.controller.ActivityController<SpaceSettingsActivity> run =
                Robolectric.buildActivity(SpaceSettingsActivity.class).setup();
        android.widget.ListView rows = run.get().findViewById(R.id.settingLists);
        rows.performItemClick(null, 0, 0);
        // First settings row, then menu item 2 for the camera; its EXTRA_OUTPUT holds the file the
        // photo goes to.
        pick(2);
        Intent toCamera = shadowOf(run.get()).getNextStartedActivity();
        Uri photo = toCamera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Recreate destroys this instance and builds a new one; the result then reaches the new
        // instance, so the photo file must outlive the rebuild.
        run.recreate();
        shadowOf(run.get()).receiveResult(toCamera, android.app.Activity.RESULT_OK, null);
        Intent toCrop = shadowOf(run.get()).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), toCrop.getComponent().getClassName());
        // The crop screen gets the photo's file path as its data string.
        assertEquals(photo.getPath(), toCrop.getData().toString());
    }

    /** A photo from the gallery goes through the crop screen; its 16:7 and square crops become the space header. */
    @Test
    public void croppedPhotoBecomesTheHeaderBackground() throws Exception {
        ClassUpApplication app = ClassUpApplication.getInstance();
        java.io.File photo = new java.io.File(app.getFilesDir(), "photo.jpeg");
        // A plain 320 by 200 JPEG in the app's files folder serves as the gallery photo.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(320, 200, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        SpaceSettingsActivity space = Robolectric.buildActivity(SpaceSettingsActivity.class).setup().get();
        android.widget.ListView rows = space.findViewById(R.id.settingLists);
        rows.performItemClick(null, 0, 0);
        // Menu item 3 opens the gallery; the test answers it with the file's Uri.
        pick(3);
        Intent toGallery = shadowOf(space).getNextStartedActivity();
        shadowOf(space).receiveResult(toGallery, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent toCrop = shadowOf(space).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), toCrop.getComponent().getClassName());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop).setup().get();
        idle();
        crop.okBtnPressed(null);
        // The crop writes its files off the main thread, so the test waits until the screen
        // finishes.
        AccountTest.waitUntil(crop::isFinishing);
        shadowOf(space).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        android.graphics.Bitmap wide = android.graphics.BitmapFactory.decodeFile(app.space_dir + "bg_header_main.jpeg");
        android.graphics.Bitmap square = android.graphics.BitmapFactory.decodeFile(app.space_dir + "bg_header_main_square.jpeg");
        // The wide crop keeps the 320 width at 16:7, so its height is 320 * 7 / 16 = 140 in
        // integer arithmetic.
        assertEquals(320 * 7 / 16, wide.getHeight());
        assertEquals(square.getWidth(), square.getHeight());
    }

    /** The settings screen's resync replaces the table's subjects with the rows the stand-in holds for it. */
    @Test
    public void resyncBringsTheTablesSubjectsFromTheStandIn() throws Exception {
        TestBackend.start();
        int uid = AccountTest.account("resync@mail.example", "secret77", "Re Sync");
        ClassUpApplication app = signedIn();
        MainTimetableTest.makeMainTable("Resync");
        String id = app.prefs.getString("main_server_id", "0");
        // The table and a subject that was never stored locally are posted straight to the server,
        // so only a resync can bring Statistics into the store.
        AccountTest.call("https://www.app-server.example/time_tables/post_timetables", "{\"user_id\":\"" + uid
                + "\",\"recent_timestamp\":\"0\",\"items\":[{\"unique_id\":\"" + id + "\",\"tableName\":\"Resync\"}]}", "application/json");
        AccountTest.call("https://www.app-server.example/subjects/post_subjects", "{\"user_id\":\"" + uid
                + "\",\"recent_timestamp\":\"0\",\"items\":[{\"unique_id\":\"s-91\",\"table_id\":\"" + id
                + "\",\"subjectName\":\"Statistics\",\"firstDay\":\"Tue\",\"status\":\"0\"}]}", "application/json");
        timeTableSettingActivity settings = settingsFromTimetable();
        settings.findViewById(R.id.resyncLayout).performClick();
        // Option 0 of the resync menu; the settings screen finishes once the resync has stored the
        // rows.
        pick(0);
        AccountTest.waitUntil(settings::isFinishing);
        assertEquals("Statistics", subjectColumn("s-91", "subjectName"));
        // The synced row must be tied to the main table through table_id.
        assertEquals(id, subjectColumn("s-91", "table_id"));
    }

    /** Of two synced subjects, the one deleted from its edit screen leaves the stand-in and stays gone after logging in again. */
    @Test
    public void deletedSubjectStaysGoneAfterLoggingInAgain() throws Exception {
        TestBackend.start();
        AccountTest.account("delete@mail.example", "secret77", "De Lete");
        MainTimetableTest.logIn("delete@mail.example", "secret77");
        MainTimetableTest.makeMainTable("Week");
        ActivityController<ClassUpActivity> homeScreen = Robolectric.buildActivity(ClassUpActivity.class).setup();
        home = homeScreen.get();
        MainTimetableTest.addFromTimetable(home, "Optics");
        // the subject screen closes onto the same home screen
        homeScreen.pause().stop().restart().resume();
        MainTimetableTest.addFromTimetable(home, "Ethics");
        homeScreen.pause().stop().restart().resume();
        String subjects = "https://www.app-server.example/subjects/get_subjects?table_id="
                + ClassUpApplication.getInstance().prefs.getString("main_server_id", "0");
        // Both subjects must be on the server before one is deleted, so the deletion is what
        // removes Ethics there.
        AccountTest.waitUntil(() -> MainTimetableTest.get(subjects).contains("Optics") && MainTimetableTest.get(subjects).contains("Ethics"));
        MainTimetableTest.settle();
        // deleted on the home screen where the sync just ended, without opening it again
        TimetableItemView card = awaitCard(home, "Ethics");
        MainTimetableTest.settle();
        card.performLongClick();
        // Menu item 3 opens the subject's edit screen.
        pick(3);
        subjectEditActivity edit = Robolectric.buildActivity(subjectEditActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // the day row, the alarm row, then the delete row
        SubjectsTest.formRow(edit, 2).findViewById(R.id.subjectDeletBtn).performClick();
        // Deleting opens the home screen; building it is what lets the deletion reach the server.
        Robolectric.buildActivity(ClassUpActivity.class, shadowOf(edit).getNextStartedActivity()).setup();
        AccountTest.waitUntil(() -> !MainTimetableTest.get(subjects).contains("Ethics"));
        MainTimetableTest.settle();

        Robolectric.buildActivity(settingActivity.class).setup().get().logout();
        // Logging in again reloads subjects from the server; Optics returning shows the reload
        // ran, so Ethics being absent is meaningful.
        MainTimetableTest.logIn("delete@mail.example", "secret77");
        AccountTest.waitUntil(() -> MainTimetableTest.stored(0, "Optics"));
        MainTimetableTest.settle();
        assertTrue(!MainTimetableTest.stored(0, "Ethics"));
    }

    /** Share as image draws the table into a JPEG and offers it to other apps. */
    @Test
    public void shareAsImageOffersTheTimetablePicture() throws Exception {
        signedIn();
        MainTimetableTest.makeMainTable("Shared");
        timeTableSettingActivity settings = settingsFromTimetable();
        // The storage permission is granted so the share can write its image without a prompt.
        shadowOf(settings.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as on a device, the public Pictures folder lies in the external storage (Robolectric keeps them apart)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                android.os.Environment.getExternalStoragePublicDirectory("Pictures").getParentFile().toPath());
        settings.findViewById(R.id.shareLayout).performClick();
        // Option 1 of the share menu is "share as image".
        pick(1);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is offered through the app's FileProvider, so the stream Uri has that
        // authority.
        assertEquals("com.evvevan.android.fileprovider", stream.getAuthority());
        java.io.File image = new java.io.File(timeTableSettingActivity.getImagePath(settings));
        assertTrue(image.length() > 0);
        // The shared Uri must name the file the settings screen reports and wrote, which is not
        // empty.
        assertTrue(stream.getPath().endsWith(image.getName()));
    }
}
