/*
 * Drives the class-board screens end to end under Robolectric with native graphics. Most tests
 * first add subject rows to the local timetable database, create accounts and server data over
 * HTTP, and write the signed-in user into the shared preferences, then build activities, click
 * their views and check the lists, dialogs, files and server answers that follow. Screens are
 * chained the same way throughout: a click records an intent, getNextStartedActivity takes it, the
 * next activity is built from it and, where a result matters, receiveResult hands that result
 * back. Most clicks are followed by idle so work posted back to the main thread has run before the
 * asserts.
 */
package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import com.afollestad.materialdialogs.MaterialDialog;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.Arrays;

import app.listeners.TimetableDatabase;
import stubs.server.TestBackend;
import androidx.recyclerview.widget.RecyclerView;

/** Native graphics: Fresco decodes the board's photos into reused bitmaps (inBitmap), as on a device. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ClassBoardTest {

    /**
     * Application context taken fresh in setUp. It reaches the database singletons, the permission
     * grants and the content resolver.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Started before each test, ahead of any screen, so the HTTP calls made below by helpers
        // and by the screens themselves have the backend to answer them.
        TestBackend.start();
        context = ApplicationProvider.getApplicationContext();
    }

    /** The static database singletons keep the first test's file (see NotesTest); closed after each. */
    @org.junit.After
    public void closeDatabases() {
        classUpDbAdapter.getInstance(context).close();
        TimetableDatabase.getInstance(context).close();
        app.listeners.NoteDatabase.getInstance(context).close();
    }

    /** A subject (id)  of the main timetable "101", met on Mondays. */
    static void addSubject(String id) {
        // Builds the 61 values insertSubject takes in column order. Index 4 is the name and 5 to 8
        // the first meeting (day, start, end, room). Indices 9 to 24 are the four empty meeting
        // slots, 25 is the professor, 29 the id passed in, and 30 the table id "101" that signIn
        // stores as main_server_id. For id "201", index 29 holds "201", the same server_id
        // openSubjectPage is later called with.
        ArrayList<String> s = new ArrayList<String>(Arrays.asList("s-" + id, null, "1700000000001", "1700000000001",
                "Data Science", "Mon", "09:00", "10:30", "R101"));
        for (int i = 0; i < 16; i++) s.add(null);
        s.addAll(Arrays.asList("Prof. Kim", "2024", "1", "5", id, "101", "0", "0", "1", "0", null, "0"));
        for (int i = 0; i < 20; i++) s.add(null);
        s.addAll(Arrays.asList(null, null, "0", null));
        TimetableDatabase.getInstance(ApplicationProvider.getApplicationContext()).insertSubject(s, 0);
    }

    /** Two accounts of the class, signed up through the stand-in's own endpoint (set-up). */
    static int signUp(String name) throws Exception {
        // System.nanoTime() is appended to the email so two sign-ups with the same name, in one
        // test or across tests, get distinct addresses; "%40" is the form-encoded "@".
        String body = "user[userEmail]=" + name + System.nanoTime() + "%40test.example&user[password]=pw123456"
                + "&user[userName]=" + name + "&user[university_id]=1";
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.service.example/users/user_create_v2").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole
        // response body as one token. The new account's id sits in the nested user.user object of
        // that JSON.
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(sc.next()).getJSONObject("user").getJSONObject("user").getInt("id");
        }
    }

    private static void signIn(int userId) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        // commit() writes synchronously, so an activity built right after this call reads the new
        // login. main_server_id "101" matches the table id addSubject gives every subject, and the
        // in-memory userId field is set beside the stored one.
        app.prefsEditor.putString("login", "YES").putInt("user_id", userId).putString("main_server_id", "101").commit();
        app.userId = userId;
    }

    static eventListActivity openSubjectPage(String id) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), eventListActivity.class);
        intent.putExtra("server_id", id);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the page returned is ready for clicks. Its server_id picks the subject by the id
        // addSubject stored at index 29.
        return Robolectric.buildActivity(eventListActivity.class, intent).setup().get();
    }

    /** Opens a screen with its window shown, as a device's window manager does, so its Fresco pictures load. */
    static <T> T shown(java.util.concurrent.Callable<T> open) throws Exception {
        // The property makes Robolectric mark new windows as visible, which the Fresco drawees on
        // the screen need before they fetch. It is cleared in finally, so screens opened
        // afterwards, or after open throws, get the default again.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        try {
            return open.call();
        } finally {
            System.clearProperty("robolectric.areWindowsMarkedVisible");
        }
    }

    static void idle() throws InterruptedException {
        // Forty rounds of a 50 ms sleep followed by a main-looper drain, about two seconds in all.
        // This gives background threads time to finish and then runs what they posted; a single
        // drain would miss results posted after it.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * On the subject page a notice posted by one account reaches the class board; another
     * account of the class sees it and comments on it; its author deletes it.
     */
    @Test
    public void noticeIsSeenCommentedAndDeletedThroughTheBoard() throws Exception {
        // The subject row lives in the shared local database, so all three sessions below see it.
        // Only the signed-in account changes between them.
        addSubject("201");
        int author = signUp("Ann");
        int mateId = signUp("Ben");
        signIn(author);
        eventListActivity page = openSubjectPage("201");
        assertFalse(page.isFinishing());
        // Switches the page to its notice board before typing; the idle lets the board's list
        // load.
        page.noticeTypeBtn.performClick();
        idle();
        page.inputText.setText("midterm moved to Friday");
        page.addBtn.performClick();
        idle();
        // The author's own new notice is the board's only row.
        assertEquals(1, boardRows(page));
        // Finished so the next page is built fresh for a different signed-in user.
        page.finish();

        // another account of the class sees the notice on the board and comments on it
        signIn(mateId);
        eventListActivity mate = openSubjectPage("201");
        mate.noticeTypeBtn.performClick();
        idle();
        assertEquals(1, boardRows(mate));
        View row = boardRow(mate, 0);
        // For an account other than the author, the row's menu icon is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.moreView).getVisibility());
        row.findViewById(R.id.commentsBtn).performClick();
        // getNextStartedActivity returns and removes the intent the comments button started; it is
        // used unchanged to build the comments screen.
        Intent toComments = Shadows.shadowOf(mate).getNextStartedActivity();
        NoticeCommentsActivity comments = Robolectric.buildActivity(NoticeCommentsActivity.class, toComments).setup().get();
        idle();
        TextInputBar bar = comments.findViewById(R.id.inputLayout);
        bar.getInputText().setText("thanks, noted");
        // Idling after typing and again after the add click lets the text reach the bar before the
        // post, and lets the posted comment be listed before counting.
        idle();
        bar.getAddBtn().performClick();
        idle();
        RecyclerView commentList = comments.findViewById(R.id.pull_refresh_list);
        assertEquals(1, commentList.getAdapter().getItemCount());
        comments.finish();

        // its author deletes it from the notice editor
        signIn(author);
        eventListActivity own = openSubjectPage("201");
        own.noticeTypeBtn.performClick();
        idle();
        View mine = boardRow(own, 0);
        // the own row's menu icon sits at the row's right at its own size; no blank button beside the comments
        mine.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // After measuring at an exact 1080 px width and unlimited height and laying out at that
        // size, the positions are real. With the icon's left edge past 540, the middle of the row,
        // and its width under 540, it sits in the right half without stretching across the row.
        mine.layout(0, 0, 1080, mine.getMeasuredHeight());
        View more = mine.findViewById(R.id.moreView);
        assertTrue(more.getLeft() > 540 && more.getWidth() < 540);
        assertEquals(View.GONE, mine.findViewById(R.id.dayOrSetting).getVisibility());
        // The comments button's text starts with the count, here 1 from the comment the other
        // account added.
        assertTrue(((android.widget.TextView) mine.findViewById(R.id.commentsBtn)).getText().toString().startsWith("1"));
        // The first item of the row's menu opens the notice editor, whose intent is taken next.
        mine.findViewById(R.id.moreView).performClick();
        chooseFirstItem();
        Intent toEditor = Shadows.shadowOf(own).getNextStartedActivity();
        EditNoteActivity editor = Robolectric.buildActivity(EditNoteActivity.class, toEditor).setup().get();
        // Delete asks for confirmation in a dialog; choosing its first item confirms, after which
        // the editor finishes.
        editor.findViewById(R.id.deleteBtn).performClick();
        chooseFirstItem();
        idle();
        assertTrue(editor.isFinishing());

        signIn(mateId);
        eventListActivity again = openSubjectPage("201");
        again.noticeTypeBtn.performClick();
        idle();
        // Reopened as the other account, the board has no rows left.
        assertEquals(0, boardRows(again));
    }

    /** A notice edited by its author shows the new text on the board and on the stand-in. */
    @Test
    public void noticeEditedByItsAuthorShowsTheNewText() throws Exception {
        addSubject("205");
        signIn(signUp("Ann"));
        eventListActivity page = openSubjectPage("205");
        page.noticeTypeBtn.performClick();
        idle();
        page.inputText.setText("quiz on Monday");
        page.addBtn.performClick();
        idle();
        boardRow(page, 0).findViewById(R.id.moreView).performClick();
        chooseFirstItem();
        Intent toEditor = Shadows.shadowOf(page).getNextStartedActivity();
        EditNoteActivity editor = Robolectric.buildActivity(EditNoteActivity.class, toEditor).setup().get();
        // Edit, change and save are clicked in this order on the editor built from the menu's
        // intent.
        editor.findViewById(R.id.editBtn).performClick();
        ((android.widget.EditText) editor.findViewById(R.id.contentEdit)).setText("quiz on Tuesday");
        editor.findViewById(R.id.saveBtn).performClick();
        idle();
        assertTrue(editor.isFinishing());
        // Robolectric doesn't pass a finished activity's result back by itself. receiveResult
        // delivers the editor's result intent, with RESULT_OK, to the page's onActivityResult, and
        // the row below shows the text it carried.
        Shadows.shadowOf(page).receiveResult(toEditor, android.app.Activity.RESULT_OK, Shadows.shadowOf(editor).getResultIntent());
        idle();

        // A row created and bound now shows what the adapter holds after the result, not a view
        // bound before it.
        View row = boardRow(page, 0);
        idle();
        assertEquals("quiz on Tuesday", ((android.widget.TextView) row.findViewById(R.id.content)).getText().toString());
        // The server copy is checked as well: the first notice that get_notices returns for
        // subject 205 carries the edited content.
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.server.example/subjects/205/get_notices").openConnection();
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            assertEquals("quiz on Tuesday", new org.json.JSONArray(sc.next()).getJSONObject(0).getString("content"));
        }
    }

    /** The page's pencil opens the subject filled in; a changed professor shows on the page. */
    @Test
    public void pencilEditsTheSubjectOfThePage() throws Exception {
        addSubject("206");
        signIn(signUp("Ann"));
        org.robolectric.android.controller.ActivityController<eventListActivity> run = Robolectric.buildActivity(
                eventListActivity.class, new Intent(context, eventListActivity.class).putExtra("server_id", "206")).setup();
        eventListActivity page = run.get();
        ArrayList<View> pencil = new ArrayList<>();
        // The pencil is found through the window's view tree by its content description, "Edit
        // class".
        page.getWindow().getDecorView().findViewsWithText(pencil, "Edit class", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        pencil.get(0).performClick();
        Intent toEdit = Shadows.shadowOf(page).getNextStartedActivity();
        subjectEditActivity edit = Robolectric.buildActivity(subjectEditActivity.class, toEdit).setup().get();
        // The edit screen built from the pencil's intent is filled with the stored name and
        // professor from addSubject.
        assertEquals("Data Science", ((android.widget.EditText) edit.findViewById(R.id.subjectName)).getText().toString());
        android.widget.EditText prof = edit.findViewById(R.id.profName);
        assertEquals("Prof. Kim", prof.getText().toString());
        prof.setText("Prof. Lee");
        edit.findViewById(R.id.saveBtn).performClick();
        idle();
        // Pausing and resuming the page makes it read the subject again, so the saved professor
        // reaches profTitle.
        run.pause().resume();
        assertEquals("Prof. Lee", ((android.widget.TextView) page.findViewById(R.id.profTitle)).getText().toString());
    }

    private static int boardRows(eventListActivity page) {
        RecyclerView list = page.findViewById(R.id.pull_refresh_list);
        // Counts the adapter's items, so the result doesn't depend on how many rows the list has
        // laid out.
        return list.getAdapter().getItemCount();
    }

    private static View boardRow(eventListActivity page, int position) {
        RecyclerView list = page.findViewById(R.id.pull_refresh_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a new holder for the position instead of reading the list's children.
        // This gives a row view even when the RecyclerView has laid none out; the view returned is
        // not attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void chooseFirstItem() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Selects item 0 of the newest dialog by calling onItemSelected directly, with a blank
        // view and empty text. The looper drain then runs what the choice posted.
        dialog.onItemSelected(dialog, new View(dialog.getContext()), 0, "", false);
        ShadowLooper.idleMainLooper();
    }

    /** The account's phone syncs its subject 201 to the stand-in (set-up: the members are those enrolled). */
    private static void enroll(int userId, String id) throws Exception {
        // The JSON is built by concatenation, with userId and id quoted as strings. It sends one
        // subject item with table_id "101" and status "0", and the call only checks for HTTP 200.
        String body = "{\"user_id\":\"" + userId + "\",\"recent_timestamp\":\"0\",\"items\":[{\"unique_id\":\"" + id + "\",\"table_id\":\"101\",\"subject_name\":\"Data Science\",\"status\":\"0\"}]}";
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.app-server.example/subjects/post_subjects").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** The members strip of the subject page opens the class members, filtered by name. */
    @Test
    public void subjectPageListsTheClassMembers() throws Exception {
        addSubject("202");
        int ann = signUp("Ann");
        int ben = signUp("Ben");
        // Both accounts are enrolled before Ann signs in, so the members screen receives two
        // people.
        enroll(ann, "202");
        enroll(ben, "202");
        signIn(ann);
        eventListActivity page = openSubjectPage("202");
        page.findViewById(R.id.mateImageWrapper).performClick();
        Intent toMembers = Shadows.shadowOf(page).getNextStartedActivity();
        getSubjectPeopleActivity members = Robolectric.buildActivity(getSubjectPeopleActivity.class, toMembers).setup().get();
        idle();
        android.widget.ListView list = members.findViewById(R.id.peopleList);
        assertEquals(2, list.getAdapter().getCount());
        // filterMembers narrows the same list adapter, leaving only Ben's entry.
        members.filterMembers("Ben");
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * A photo of a board notice posted by another member shows on the board and full screen in the
     * image viewer; the viewer's share button saves it under Pictures/ClassUp ("Image only") or sends it.
     */
    @Test
    public void noticePhotoOpensInTheImageViewer() throws Exception {
        addSubject("203");
        int ben = signUp("Ben");
        // Ben's phone posted a notice with one photo, and the photo is in S3 (set-up through the stand-in)
        String body = "notice[unique_id]=" + ben + "_1700000000000&notice[subject_id]=203&notice[user_id]=" + ben
                + "&notice[content]=board&notice[image_key]=" + ben + "_1700000000000&notice[pic_cnt]=1&notice[status]=0&notice[notice_type]=0";
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.server.example/subjects/203/post_notice").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        // The S3 path repeats the image key as folder and as file prefix; the viewer's URL is
        // later checked to end with the same file name.
        String key = ben + "_1700000000000";
        HttpURLConnection put = (HttpURLConnection) new URL("https://s3-us-west-2.amazonaws.com/notes-bucket/newNoteImages/subjectNotices/"
                + key + "/" + key + "_noticeImage.jpeg").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream os = put.getOutputStream()) {
            // A blank 40 by 30 bitmap, JPEG-encoded straight into the upload; the shared copy's
            // width is compared with its 40 at the end.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, os);
        }
        assertEquals(200, put.getResponseCode());

        signIn(signUp("Ann"));
        // Write permission is granted up front so saving the picture doesn't stop at a permission
        // request.
        Shadows.shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        eventListActivity page = shown(() -> openSubjectPage("203"));
        page.noticeTypeBtn.performClick();
        idle();
        RecyclerView list = page.findViewById(R.id.pull_refresh_list);
        com.facebook.drawee.view.SimpleDraweeView photo = list.getChildAt(0).findViewById(R.id.noteImage1);
        // Up to ten more idle rounds, about twenty seconds at most, until Fresco has put the
        // decoded photo into the drawee.
        for (int i = 0; i < 10 && !photo.getHierarchy().hasImage(); i++) idle();
        assertTrue(photo.getHierarchy().hasImage());
        // Clicked under shown so the image viewer's dialog window is visible too and its own
        // drawee loads.
        shown(photo::performClick);

        android.app.Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        idle();
        // The overlay is found by type anywhere in the dialog's view tree. Its pager has to be on
        // position 0, the notice's only image.
        app.listeners.ImageOverlayView overlay = (app.listeners.ImageOverlayView) find(viewer.getWindow().getDecorView(), app.listeners.ImageOverlayView.class);
        assertEquals(0, overlay.imageViewer.getCurrentPosition());
        assertTrue(overlay.imageViewer.getUrl(0), overlay.imageViewer.getUrl(0).endsWith(key + "_noticeImage.jpeg"));
        com.facebook.drawee.view.SimpleDraweeView shown = (com.facebook.drawee.view.SimpleDraweeView) find(viewer.getWindow().getDecorView(), com.facebook.drawee.view.SimpleDraweeView.class);
        assertTrue(shown.getHierarchy().hasImage());

        // the media store's Pictures/ClassUp (the host keeps its external storage root apart from its public Pictures folder)
        java.io.File pictures = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Pictures/ClassUp");
        viewer.findViewById(R.id.btnShare).performClick();
        idle();
        chooseFirstItem();
        idle();
        // The first share item saves only: a Success toast and one file in the folder.
        assertEquals(page.getString(R.string.Success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, pictures.list().length);
        viewer.findViewById(R.id.btnShare).performClick();
        idle();
        MaterialDialog share = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the share dialog starts a chooser, and the ACTION_SEND intent is the chooser's
        // EXTRA_INTENT.
        share.onItemSelected(share, new View(context), 1, "", false);
        idle();
        Intent sent = Shadows.shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        android.net.Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = context.getContentResolver().openInputStream(stream)) {
            // The shared stream decodes to the 40-pixel-wide image that was uploaded.
            assertEquals(40, android.graphics.BitmapFactory.decodeStream(in).getWidth());
        }
        // Sending also left a file in the folder, making two.
        assertEquals(2, pictures.list().length);
    }

    private static View find(View v, Class<?> type) {
        // Depth-first, pre-order search: the view itself is checked first, then each child subtree
        // in index order. It returns the first instance of type, or null when none is found.
        if (type.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Notices another member posts on two boards of the main table give those subjects' "SA:" times on the home screen's resume. */
    @Test
    public void boardTimesOfTheMainTablesSubjectsComeOnResume() throws Exception {
        addSubject("231");
        addSubject("232");
        int me = signUp("Ann"), mate = signUp("Ben");
        for (String board : new String[]{"231", "232"}) {
            HttpURLConnection c = (HttpURLConnection) new URL("https://www.app-server.example/subjects/" + board + "/post_notice").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                // Each notice is posted as the other account with only user_id and content.
                os.write(("notice[user_id]=" + mate + "&notice[content]=quiz+on+Monday").getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
        }
        signIn(me);
        // Building the home activity runs its resume, which is expected to store each board's time
        // in the preferences under "SA:" plus the subject id.
        Robolectric.buildActivity(ClassUpActivity.class).setup();
        android.content.SharedPreferences prefs = ClassUpApplication.getInstance().prefs;
        AccountTest.waitUntil(() -> prefs.contains("SA:231") && prefs.contains("SA:232"));
        // Both values are stored as strings and must parse to positive longs.
        assertTrue(Long.parseLong(prefs.getString("SA:231", "0")) > 0 && Long.parseLong(prefs.getString("SA:232", "0")) > 0);
    }

    /** The list widget's write button opens the quick note; saved, the memo is stored and the screen closes. */
    @Test
    public void quickNoteFromTheListWidgetIsStored() throws Exception {
        // User id 7 is only written to the preferences; no account is created on the server for
        // this test.
        signIn(7);
        Intent write = new Intent(context, writeNoteWidgetActivity.class);
        // The widget id extra is set as a home-screen widget's launch would set it.
        write.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, 5);
        writeNoteWidgetActivity quick = Robolectric.buildActivity(writeNoteWidgetActivity.class, write).setup().get();
        ((android.widget.EditText) quick.findViewById(R.id.contentEdit)).setText("buy lab goggles");
        // Drained once so the typed text is in place before the save click.
        ShadowLooper.idleMainLooper();
        quick.findViewById(R.id.saveBtn).performClick();
        idle();
        assertTrue(quick.isFinishing());
        // The memo is looked up in table index 12 by its exact content; one row means it was
        // stored once.
        android.database.Cursor c = TimetableDatabase.getInstance(context).db.query(TimetableDatabase.tableNames[12],
                null, "content = ?", new String[]{"buy lab goggles"}, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    /** On the board, a notice with a photo picked in the gallery posts to the stand-in and its photo reaches S3. */
    @Test
    public void noticeWithPhotoPostsToTheBoard() throws Exception {
        addSubject("204");
        int ann = signUp("Ann");
        signIn(ann);
        // Storage and camera permissions are granted up front so picking a photo doesn't stop at a
        // permission request.
        Shadows.shadowOf((android.app.Application) context).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA);
        // A 40 by 30 JPEG in the cache directory plays the photo picked in the gallery.
        java.io.File photo = new java.io.File(context.getCacheDir(), "p.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        org.robolectric.android.controller.ActivityController<eventListActivity> run = Robolectric.buildActivity(
                eventListActivity.class, new Intent(context, eventListActivity.class).putExtra("server_id", "204")).setup();
        eventListActivity page = run.get();
        page.noticeTypeBtn.performClick();
        idle();
        page.inputText.setText("lab photos");
        page.findViewById(R.id.photoBtn).performClick();
        MaterialDialog source = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the photo-source dialog starts an activity for result, taken next as the
        // gallery request.
        source.onItemSelected(source, new View(context), 1, "", false);
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.IntentForResult toGallery = Shadows.shadowOf(page).getNextStartedActivityForResult();
        // The gallery result carries the picked paths in the "all_path" string array.
        Intent picked = new Intent().putExtra("all_path", new String[]{photo.getPath()});
        Shadows.shadowOf(page).receiveResult(toGallery.intent, android.app.Activity.RESULT_OK, picked);
        // After the gallery result, the page starts UploadImageActivity for result with the picked
        // photo.
        org.robolectric.shadows.ShadowActivity.IntentForResult toCompose = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(UploadImageActivity.class.getName(), toCompose.intent.getComponent().getClassName());
        UploadImageActivity compose = Robolectric.buildActivity(UploadImageActivity.class, toCompose.intent).setup().get();
        idle();
        compose.findViewById(R.id.saveBtn).performClick();
        idle();
        assertTrue(compose.isFinishing());
        // Handing the compose screen's result back to the page is what posts the notice, checked
        // on the server just below.
        Shadows.shadowOf(page).receiveResult(toCompose.intent, android.app.Activity.RESULT_OK, Shadows.shadowOf(compose).getResultIntent());
        idle();

        HttpURLConnection c = (HttpURLConnection) new URL("https://www.server.example/subjects/204/get_notices").openConnection();
        String notices;
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            notices = sc.next();
        }
        org.json.JSONObject notice = new org.json.JSONArray(notices).getJSONObject(0);
        assertEquals("lab photos", notice.getString("content"));
        assertEquals("1", notice.getString("pic_cnt"));
        // image_key names both the queue folder and the photo file, as in the S3 path of the photo
        // test above.
        String key = notice.getString("image_key");
        // the photo waits in the notice's upload queue; back on the page (onResume) it goes to S3 and leaves the queue
        java.io.File queued = new java.io.File(ClassUpApplication.getInstance().noticeFailedDir + key + "/" + key + "_noticeImage.jpeg");
        assertTrue(queued.getPath(), queued.exists());
        // The bytes are read now because the upload on resume removes the queued file.
        byte[] photoBytes = java.nio.file.Files.readAllBytes(queued.toPath());
        // Pausing and resuming the page runs its onResume, which sends the queued photo.
        run.pause().resume();
        // Up to twenty idle rounds, about forty seconds at most, until the queued file is gone.
        for (int i = 0; i < 20 && queued.exists(); i++) idle();
        assertFalse(queued.getPath(), queued.exists());
        // the app's image client presigns the S3 address (Cognito credentials) and gets the same bytes back
        com.squareup.okhttp.OkHttpClient http = new com.squareup.okhttp.OkHttpClient();
        // The interceptor rewrites the request to a presigned S3 address. request() on the
        // response is the final request, so its URL has to carry X-Amz-Signature.
        http.interceptors().add(new app.listeners.PresignedUrlInterceptor(ClassUpApplication.getInstance(), new app.s3.S3ClientProvider()));
        com.squareup.okhttp.Response image = http.newCall(new com.squareup.okhttp.Request.Builder().url("https://s3-us-west-2.amazonaws.com/classup/newNoteImages/subjectNotices/"
                + key + "/" + key + "_noticeImage.jpeg").build()).execute();
        assertTrue(image.request().urlString(), image.request().urlString().contains("X-Amz-Signature="));
        org.junit.Assert.assertArrayEquals(photoBytes, image.body().bytes());
    }

    /** An edited notice handed back to the board in an intent keeps its comment count. */
    @Test
    public void parcelledNoticeKeepsItsCommentCount() {
        NoticeMemoNote note = new NoticeMemoNote("n-1", "1700000000000", "1700000000000", "1700000000000", "s-1", "7",
                "Ann", "0", 0, 0, 1, 0, 5, 3, "quiz moved", null, 0);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        note.writeToParcel(parcel, 0);
        // Rewinds the parcel to the start; createFromParcel reads from the current position, which
        // after writing is the end of the data.
        parcel.setDataPosition(0);
        NoticeMemoNote back = NoticeMemoNote.CREATOR.createFromParcel(parcel);
        // recycle returns the parcel to the pool; the note read back no longer needs it.
        parcel.recycle();
        assertEquals(3, back.comments);
        assertEquals("quiz moved", back.content);
    }
}
