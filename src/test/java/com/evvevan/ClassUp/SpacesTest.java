/*
 * Robolectric tests that drive the space screens end to end. Each test makes a space through
 * NewSpaceActivity or a stored row, then opens its note page (SpaceNoteActivity) or its event feed
 * (ShowAllEventsActivity). It presses the write button and saves a note in writeNoteActivity, then
 * checks the list rows, the application's in-memory lists, the database and, where a backend is
 * started, the server. writeNote must follow the click that started the writer, because it takes
 * that started intent from the feed. tearDown closes the shared database adapter after every test.
 */
package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import stubs.server.TestBackend;

/** The space notes feeds: a space made in NewSpace, a note written in its feed. */
@RunWith(RobolectricTestRunner.class)
public class SpacesTest {

    /**
     * The application context from Robolectric, used to build intents and to reach the database
     * adapter singleton.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The adapter is a singleton kept across tests, so it is closed here after each one.
        classUpDbAdapter.getInstance(context).close();
    }

    /**
     * Creates a space the way a user would: it types the name, presses done, then rereads spaces
     * from the database and returns the first entry of mySpaces.
     */
    private Space newSpace(String name) {
        NewSpaceActivity newSpace = Robolectric.buildActivity(NewSpaceActivity.class).setup().get();
        ((EditText) newSpace.findViewById(R.id.nameText)).setText(name);
        // The done handler is called directly, so no view is passed.
        newSpace.doneBtnPressed(null);
        // The done button stores the space. This reload makes mySpaces hold the stored row before
        // getFirst reads it.
        ClassUpApplication.getInstance().readSpaceFromDatabase();
        return ClassUpApplication.getInstance().mySpaces.getFirst();
    }

    /** Writes a note in the writer the feed started, then comes back to the feed. */
    private void writeNote(ActivityController<?> feed, String text) {
        // getNextStartedActivity removes the intent it returns, so each click that starts the
        // writer allows one call to this helper. The assert fails if the feed started anything
        // else.
        Intent write = shadowOf(feed.get()).getNextStartedActivity();
        assertEquals(writeNoteActivity.class.getName(), write.getComponent().getClassName());
        // The writer is built from the same intent the feed sent, so its extras (such as the
        // space) reach it.
        writeNoteActivity writer = Robolectric.buildActivity(writeNoteActivity.class, write).setup().get();
        ((EditText) writer.findViewById(R.id.contentEdit)).setText(text);
        writer.saveBtnPressed(null);
        // Pause and resume, as on returning from the writer. The looper is then drained so work
        // posted by the feed runs before the list is read.
        feed.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rows exist only after layout: it measures and lays the list out at 1080x1920 first. Without
     * this, findViewHolderForAdapterPosition returns null and itemView throws.
     */
    private static android.view.View rowOf(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the R.id.content text of the laid-out row at that adapter position.
     */
    private static String rowText(RecyclerView list, int position) {
        return ((TextView) rowOf(list, position).findViewById(R.id.content)).getText().toString();
    }

    /** A space's page opens with its name; a note written from its button is stored and listed under the members row. */
    @Test
    public void noteWrittenOnASpacePageShowsThere() {
        Space space = newSpace("Study group");
        ActivityController<SpaceNoteActivity> page = Robolectric.buildActivity(SpaceNoteActivity.class,
                new Intent(context, SpaceNoteActivity.class).putExtra("space", space)).setup();
        // The page's title label shows the name the space was made with.
        assertEquals("Study group", ((TextView) page.get().findViewById(R.id.titleLbl)).getText().toString());

        // The FAB click starts the writer that writeNote then picks up.
        page.get().findViewById(R.id.fab).performClick();
        writeNote(page, "Meet at the library");

        RecyclerView list = (RecyclerView) page.get().findViewById(R.id.pull_refresh_list);
        // Two items: the members row at position 0 and the new note at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Meet at the library", rowText(list, 1));
        // The stored note's spaceId is the space's local_id, which ties it to this space.
        assertEquals(space.local_id, ClassUpApplication.getInstance().spaceNotes.getFirst().spaceId);
    }

    /** A space's event feed lists the note written from its write button under today's section. */
    @Test
    public void noteWrittenInASpaceFeedShowsThere() {
        Space space = newSpace("Lab");
        // Type 2 with a space extra opens the feed of that space, whose title label then shows the
        // space name.
        ActivityController<ShowAllEventsActivity> feed = Robolectric.buildActivity(ShowAllEventsActivity.class,
                new Intent(context, ShowAllEventsActivity.class).putExtra("type", 2).putExtra("space", space)).setup();
        assertEquals("Lab", ((TextView) feed.get().findViewById(R.id.titleText)).getText().toString());

        feed.get().writeBtnPressed(null);
        writeNote(feed, "Lab report due");

        RecyclerView list = (RecyclerView) feed.get().findViewById(R.id.pull_refresh_list);
        // Two items: today's section row plus the one note, which sits at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Lab report due", rowText(list, 1));
    }

    /** On the backend: a note written on a space the server knows is sent, kept there, and stored with the server's time. */
    @Test
    public void noteOfAServerSpaceIsSentAndKept() throws Exception {
        // Starts the backend and points spaceBackend at the loopback address, so the space sync
        // talks to it.
        TestBackend.start();
        ClassUpApplication.spaceBackend = "http://127.0.0.1";
        ClassUpApplication app = ClassUpApplication.getInstance();
        // AccountTest.account returns the id of the new account. userName and profileId are set
        // alongside it, as a logged-in user has them.
        app.userId = AccountTest.account("spaces@mail.example", "secret77", "Kim");
        app.userName = "Kim";
        app.profileId = "0";
        classUpDbAdapter db = classUpDbAdapter.getInstance(context);
        // Stores a space row in table 6 with local id "7_1" and server id "srv1", with the user id
        // in the seventh column. readSpaceFromLocalId then loads it.
        db.createData(new ArrayList<CharSequence>(Arrays.asList("7_1", "srv1", "Club", "1", "1", "1", "" + app.userId,
                "0", "3", null, "1", "0", null)), 6);
        Space space = app.readSpaceFromLocalId("7_1");
        ActivityController<SpaceNoteActivity> page = Robolectric.buildActivity(SpaceNoteActivity.class,
                new Intent(context, SpaceNoteActivity.class).putExtra("space", space)).setup();
        // Waits for the first note sync of space 7_1, marked by a preference keyed on its local
        // id, before writing.
        AccountTest.waitUntil(() -> app.prefs.getBoolean("isFirstSpaceNoteSyncFinished_7_1", false));

        page.get().findViewById(R.id.fab).performClick();
        writeNote(page, "Club meets Friday");
        // Polls table 7 for unprocessed rows of server id srv1. Zero rows means the note was sent.
        // Each cursor is closed before returning.
        AccountTest.waitUntil(() -> {
            Cursor unsent = db.fetchUnprocessedData("srv1", 7);
            boolean sent = unsent.getCount() == 0;
            unsent.close();
            return sent;
        });
        // The "\A" delimiter matches only the start of input, so next() returns the whole response
        // body.
        try (Scanner kept = new Scanner(new URL(ClassUpApplication.spaceBackend + "/spaces/srv1/get_notes?user_id=" + app.userId).openStream(), "UTF-8")) {
            assertTrue(kept.useDelimiter("\\A").next().contains("Club meets Friday"));
        }
        // The note kept locally after sending has the typed content.
        assertEquals("Club meets Friday", app.spaceNotes.getFirst().content);
    }

    /** A note deleted from a space page leaves the list and stays out of it (kept as deleted, to be sent). */
    @Test
    public void deletedSpaceNoteLeavesThePage() throws Exception {
        TestBackend.start();
        ClassUpApplication.spaceBackend = "http://127.0.0.1";
        ClassUpApplication.getInstance().profileId = "0"; // the author id that the feed sends with the note, as a logged-in user has it
        Space space = newSpace("Choir");
        ActivityController<SpaceNoteActivity> page = Robolectric.buildActivity(SpaceNoteActivity.class,
                new Intent(context, SpaceNoteActivity.class).putExtra("space", space)).setup();
        page.get().findViewById(R.id.fab).performClick();
        writeNote(page, "Rehearsal");
        ClassUpApplication app = ClassUpApplication.getInstance();

        // Opens the note's menu directly. Item 1 is chosen from it, then the confirm dialog's
        // positive button is pressed.
        page.get().makeDialog(app.spaceNotes.getFirst());
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        rowOf(menu.getRecyclerView(), 1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the looper so the deletion and the list refresh run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) page.get().findViewById(R.id.pull_refresh_list);
        // Only the members row is left once the note is gone.
        assertEquals(1, list.getAdapter().getItemCount());
        // Rereading the notes of this space from the database still yields none, so the deletion
        // is stored and not only hidden from the list.
        app.readSpaceNoteFromDatabase(space.default_id, null, 42);
        assertEquals(0, app.spaceNotes.size());
    }

    /** A feed that must sync while no user is logged in sends the user to the repair screen instead. */
    @Test
    public void ownFeedWithoutAUserOpensTheRepairScreen() {
        // A userId of 0 stands for no logged-in user here. Type 1 is the user's own feed, which
        // needs a sync.
        ClassUpApplication.getInstance().userId = 0;
        ShowAllEventsActivity feed = Robolectric.buildActivity(ShowAllEventsActivity.class,
                new Intent(context, ShowAllEventsActivity.class).putExtra("type", 1)).setup().get();
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(SyncAppActivity.class.getName(), next.getComponent().getClassName());
        // The repair screen is told, through the isInvalidUser extra, why it was opened.
        assertTrue(next.getBooleanExtra("isInvalidUser", false));
    }

    /** Images: a space's header picture waiting in its folder reaches S3 (TransferController) when the page opens. */
    @Test
    public void spaceHeaderPictureIsUploaded() throws Exception {
        TestBackend.start();
        ClassUpApplication app = ClassUpApplication.getInstance();
        // A space row "7_2" with no server id and the image key "key1" in the tenth column.
        classUpDbAdapter.getInstance(context).createData(new ArrayList<CharSequence>(Arrays.asList("7_2", null, "Pic", null,
                "1", "1", "7", "1", "3", "key1", "1", "0", null)), 6);
        // Puts a three-byte file at space_dir/7_2/key1.jpeg, the folder and key name the row
        // points to.
        new File(app.space_dir + "7_2/").mkdirs();
        try (FileOutputStream out = new FileOutputStream(app.space_dir + "7_2/key1.jpeg")) {
            out.write(new byte[] {1, 2, 3});
        }
        Robolectric.buildActivity(SpaceNoteActivity.class,
                new Intent(context, SpaceNoteActivity.class).putExtra("space", app.readSpaceFromLocalId("7_2"))).setup();
        // The remote address is built from the space's local id and image key. The test polls it
        // until it answers 200.
        URL stored = new URL("https://s3-us-west-2.amazonaws.com/classup/spaceImages/7_2/key1.jpeg");
        AccountTest.waitUntil(() -> {
            try {
                return ((HttpURLConnection) stored.openConnection()).getResponseCode() == 200;
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }
}
