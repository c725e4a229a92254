/*
 * Robolectric tests of the subject page (eventListActivity): the class board code menu, the share
 * link, tags in rows and paging of the user's notes. setUp starts the backend before each test.
 * Each test then adds a subject through ClassBoardTest and signs in through signInWithSubject.
 * That helper creates an account over HTTP, posts the subject to it, writes the login preferences
 * and sets userId. Only then is the page opened. The helpers drive MaterialDialog choices, read
 * the clipboard and lay out list rows so view holders exist. closeDatabases closes the three
 * database singletons after each test.
 */
package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import app.listeners.TimetableDatabase;
import stubs.server.TestBackend;

/** The subject page's class board code, its paging and its share link. */
@RunWith(RobolectricTestRunner.class)
public class SubjectPageTest {

    /**
     * Set in setUp from ApplicationProvider and used for the clipboard and the databases.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Every test makes HTTP calls, so the backend is up before any of them runs.
        TestBackend.start();
        context = ApplicationProvider.getApplicationContext();
    }

    @After
    public void closeDatabases() {
        // All three databases are singletons, so each is closed after every test.
        classUpDbAdapter.getInstance(context).close();
        TimetableDatabase.getInstance(context).close();
        app.listeners.NoteDatabase.getInstance(context).close();
    }

    /**
     * Sends a GET when body is null and a POST of the UTF-8 body otherwise. It returns the whole
     * response text. HttpURLConnection throws from getInputStream on an error status, which fails
     * the test.
     */
    private static String call(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // The "\A" delimiter makes next() return the full body. An empty body makes next()
            // throw NoSuchElementException.
            return sc.next();
        }
    }

    /** An account signed up on the stand-in, signed in, with subject (id) synced to it (set-up). */
    private static int signInWithSubject(String id) throws Exception {
        // System.nanoTime makes each sign-up email distinct within a run. The id is read from the
        // nested user.user object of the reply.
        int userId = new JSONObject(call("https://www.service.example/users/user_create_v2", "user[userEmail]=ann"
                + System.nanoTime() + "%40test.example&user[password]=pw123456&user[userName]=Ann&user[university_id]=1"))
                .getJSONObject("user").getJSONObject("user").getInt("id");
        // Posts the subject with table_id 101, the same value stored as main_server_id below.
        call("https://www.app-server.example/subjects/post_subjects", "{\"user_id\":\"" + userId
                + "\",\"recent_timestamp\":\"0\",\"items\":[{\"unique_id\":\"" + id
                + "\",\"table_id\":\"101\",\"subject_name\":\"Data Science\",\"status\":\"0\"}]}");
        ClassUpApplication app = ClassUpApplication.getInstance();
        // commit writes synchronously, so the page sees the login as soon as it opens.
        app.prefsEditor.putString("login", "YES").putInt("user_id", userId).putString("main_server_id", "101")
                .putBoolean("isFirstSyncFinishedNewNote", true).commit();
        app.userId = userId;
        return userId;
    }

    /**
     * Selects an item of the latest dialog by calling its handler directly, then idles the looper.
     * It returns the latest dialog again, which is the new one when the choice opened another,
     * such as the code input.
     */
    private static MaterialDialog choose(int item) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.onItemSelected(dialog, new View(dialog.getContext()), item, "", false);
        ShadowLooper.idleMainLooper();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Trimmed because Base64.DEFAULT output ends with a line break, and the expected values
        // are trimmed the same way.
        return cm.getPrimaryClip().getItemAt(0).getText().toString().trim();
    }

    /**
     * Types the code into the input dialog, confirms with the positive button, and idles so the
     * result (toast or join) is shown.
     */
    private static void typeCode(MaterialDialog input, String code) {
        input.getInputEditText().setText(code);
        input.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The code menu (built; no view of the page has it) copies the board's code; a typed code
     * that is no board's shows the code's message; a board's code joins that board on the stand-in: its
     * code is then the one copied and the page's notices go to it.
     */
    @Test
    public void classBoardIsJoinedByItsCodeAndTheCodeIsCopied() throws Exception {
        ClassBoardTest.addSubject("301");
        signInWithSubject("301");
        eventListActivity page = ClassBoardTest.openSubjectPage("301");
        // the page hands the menu to no view: the built handler is called as a view would
        app.listeners.EventCodeClickListener codeMenu = new app.listeners.EventCodeClickListener(page);

        // Item 0 of the menu copies the board's code, which is the Base64 of the subject id.
        codeMenu.onClick(null);
        choose(0);
        assertEquals(Base64.encodeToString("301".getBytes(), Base64.DEFAULT).trim(), clipboard());

        codeMenu.onClick(null);
        // "12a" is Base64-encoded, but it is not a board's code, so only the message toast
        // appears.
        typeCode(choose(1), Base64.encodeToString("12a".getBytes(), Base64.DEFAULT));
        assertEquals(page.getString(R.string.InputCorrectCode), ShadowToast.getTextOfLatestToast());

        codeMenu.onClick(null);
        typeCode(choose(1), Base64.encodeToString("901".getBytes(), Base64.DEFAULT));
        ClassBoardTest.idle();
        // After joining, the server's make_uuid for subject 301 reports 901 as its notice subject.
        assertEquals("901", new JSONObject(call("https://www.classup.co/subjects/301/make_uuid", null)).getString("notice_subject_id"));
        codeMenu.onClick(null);
        choose(0);
        // The copied code now belongs to board 901, not 301.
        assertEquals(Base64.encodeToString("901".getBytes(), Base64.DEFAULT).trim(), clipboard());

        // Switches the input to notices, so the posted text lands on board 901's notices.
        page.noticeTypeBtn.performClick();
        ClassBoardTest.idle();
        page.inputText.setText("joined the class board");
        page.addBtn.performClick();
        ClassBoardTest.idle();
        assertTrue(call("https://www.server.example/subjects/901/get_notices", null).contains("joined the class board"));
    }

    /** A typed code that is no Base64 at all shows the code's message. */
    @Test
    public void aCodeThatIsNoBase64ShowsTheCodesMessage() throws Exception {
        ClassBoardTest.addSubject("304");
        signInWithSubject("304");
        eventListActivity page = ClassBoardTest.openSubjectPage("304");
        app.listeners.EventCodeClickListener codeMenu = new app.listeners.EventCodeClickListener(page);
        codeMenu.onClick(null);
        // The raw "12345" is typed without encoding, and it gets the same message as a wrong code.
        typeCode(choose(1), "12345");
        assertEquals(page.getString(R.string.InputCorrectCode), ShadowToast.getTextOfLatestToast());
    }

    /** The share-link button fetches the subject's link from the stand-in and offers to copy it. */
    @Test
    public void shareLinkIsMadeAndCopied() throws Exception {
        ClassBoardTest.addSubject("302");
        signInWithSubject("302");
        eventListActivity page = ClassBoardTest.openSubjectPage("302");
        page.linkCopyTextBtn.performClick();
        ClassBoardTest.idle();
        // The uuid is read from the server after the click, and the dialog's link is expected to
        // end with it.
        String uuid = new JSONObject(call("https://www.classup.co/subjects/302/make_uuid", null)).getString("uuid");
        MaterialDialog link = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://www.notes.example/e/a/" + uuid, link.getContentView().getText().toString());
        // The positive button copies the shown link to the clipboard.
        link.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("https://www.notes.example/e/a/" + uuid, clipboard());
    }

    /** A memo of the subject in the phone's notes (set-up). */
    private void addNote(int userId, String subject, long time, String content) {
        // Builds a 32-value row for table 12. The row holds 12 leading values with id userId_time
        // twice, then 16 fillers that are "0" at indexes 5, 6, 9, 13, 14 and 15 and null
        // elsewhere, then 4 trailing values.
        String ts = Long.toString(time);
        ArrayList<CharSequence> n = new ArrayList<CharSequence>(Arrays.asList(userId + "_" + ts, userId + "_" + ts, null, ts, ts,
                subject, "" + userId, "Ann", "0", "0", "0", content));
        for (int j = 0; j < 16; j++) n.add(j == 5 || j == 6 || j == 9 || j == 13 || j == 14 || j == 15 ? "0" : null);
        n.addAll(Arrays.asList("0", "1", ts, "0"));
        classUpDbAdapter.getInstance(context).createData(n, 12);
    }

    /** The subject page's row at position, laid out as the list shows it. */
    private static View row(eventListActivity page, int position) {
        RecyclerView list = page.findViewById(R.id.pull_refresh_list);
        // Exact 480x800 specs plus layout create the view holders, and the looper is idled so
        // pending binding runs first.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tag in a row of the subject page (my notes, then class notices) lists the notes with that tag. */
    @Test
    public void tagInASubjectPageRowListsTheNotesWithThatTag() throws Exception {
        ClassBoardTest.addSubject("304");
        signInWithSubject("304");
        eventListActivity page = ClassBoardTest.openSubjectPage("304");
        page.inputText.setText("lab report #lab");
        page.addBtn.performClick();
        ClassBoardTest.idle();
        // Row 1 holds the posted note. Its "#lab" tag intent opens the search, whose my-notes
        // section 0 has that one note.
        SearchNoteActivity search = Robolectric.buildActivity(SearchNoteActivity.class, NotesTest.tapTag(row(page, 1), "#lab")).setup().get();
        ClassBoardTest.idle();
        assertEquals(1, SearchNoteActivity.getMyNoteAdapter(search).getItemCount(0));

        page.noticeTypeBtn.performClick();
        ClassBoardTest.idle();
        page.inputText.setText("lab moved to room 2 #lab");
        page.addBtn.performClick();
        ClassBoardTest.idle();
        // After posting a notice, row 0 holds it, and its tag lists one class notice.
        search = Robolectric.buildActivity(SearchNoteActivity.class, NotesTest.tapTag(row(page, 0), "#lab")).setup().get();
        ClassBoardTest.idle();
        assertEquals(1, SearchNoteActivity.getNoteAdapter(search).getItemCount());
    }

    /** A tag picked from the search suggestions lists the class notices with that tag, not the last search's. */
    @Test
    public void suggestionPickedInNoticeSearchListsItsTag() throws Exception {
        ClassBoardTest.addSubject("305");
        signInWithSubject("305");
        eventListActivity page = ClassBoardTest.openSubjectPage("305");
        page.noticeTypeBtn.performClick();
        ClassBoardTest.idle();
        // Three notices are posted: two tagged #lab and one tagged #exam.
        for (String text : new String[]{"lab moved #lab", "lab report due #lab", "exam on friday #exam"}) {
            page.inputText.setText(text);
            page.addBtn.performClick();
            ClassBoardTest.idle();
        }
        // Only the intent's tag extra is kept; no search is opened for #lab.
        String lab = NotesTest.tapTag(row(page, 1), "#lab").getStringExtra("tag");
        SearchNoteActivity search = Robolectric.buildActivity(SearchNoteActivity.class, NotesTest.tapTag(row(page, 0), "#exam")).setup().get();
        ClassBoardTest.idle();
        assertEquals(1, SearchNoteActivity.getNoteAdapter(search).getItemCount());

        // Picking the #lab suggestion must replace the #exam results. Here that gives the two #lab
        // notices.
        search.searchListener.onSuggestionClicked(new app.listeners.SearchEntry(lab));
        ClassBoardTest.idle();
        assertEquals(2, SearchNoteActivity.getNoteAdapter(search).getItemCount());
    }

    /**
     * Note count without the section header rows the adapter also counts.
     */
    private static int notes(RecyclerView list) {
        eventListActivity.eventCustomAdapter adapter = (eventListActivity.eventCustomAdapter) list.getAdapter();
        return adapter.getItemCount() - adapter.getSectionCount();
    }

    /** My notes for the subject come 60 at a time (one a day here); scrolling to the end of the list loads the rest. */
    @Test
    public void scrollingToTheEndLoadsMoreNotes() throws Exception {
        ClassBoardTest.addSubject("303");
        int userId = signInWithSubject("303");
        // Tomorrow at 09:00. Each later note is 86400000 ms (one day) after the previous one, so
        // note 89 is 90 days out.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, 1);
        day.set(java.util.Calendar.HOUR_OF_DAY, 9);
        long tomorrow = day.getTimeInMillis();
        for (int i = 0; i < 90; i++) {
            addNote(userId, "303", tomorrow + i * 86400000L, "note " + i);
        }
        eventListActivity page = ClassBoardTest.openSubjectPage("303");
        ClassBoardTest.idle();
        RecyclerView list = page.findViewById(R.id.pull_refresh_list);
        // Only the first 60 of the 90 notes load at first.
        assertEquals(60, notes(list));
        // Scrolls to the last item, then 100 px further to reach the end of the list. This
        // triggers loading of the remaining 30.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.scrollBy(0, 100);
        ClassBoardTest.idle();
        assertEquals(90, notes(list));
    }
}
