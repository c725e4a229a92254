package com.evvevan.ClassUp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.listeners.EventDraft;
import app.listeners.ItemInfo;
import app.listeners.Note;
import app.listeners.OnTagSelectedListener;
import app.listeners.OnValueSelectedListener;
import app.listeners.SearchSuggestionCallback;

@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * The app's three database singletons (classUpDbAdapter, TimetableDatabase, NoteDatabase) are
     * static and keep the file of the test that first opened them, while Robolectric gives each test
     * a new data folder: a later test would write through one and read through another. On a device
     * one process has one data folder; here each test closes them.
     */
    @org.junit.After
    public void closeDatabases() {
        android.content.Context context = ApplicationProvider.getApplicationContext();
        classUpDbAdapter.getInstance(context).close();
        app.listeners.TimetableDatabase.getInstance(context).close();
        app.listeners.NoteDatabase.getInstance(context).close();
    }

    /**
     * A note row's text: the leading "@subject", every "#tag" and the web link become taps that
     * reach their own listener with the tapped text (the tag tap is what opens the tag search).
     */
    @Test
    public void noteTextPartsReachTheirListeners() {
        LinkEllipseTextView view = new LinkEllipseTextView(ApplicationProvider.getApplicationContext());
        final List<String> seen = new ArrayList<>();
        view.setOnTextTagClickListener(new OnValueSelectedListener() {
            @Override
            public void onValueSelected(View v, String value) {
                seen.add("tag " + value);
            }
        });
        view.setOnTextUserTagClickListener(new OnTagSelectedListener() {
            @Override
            public void onTagSelected(View v, String text) {
                seen.add("subject " + text);
            }
        });
        view.setOnTextLinkClickListener(new SearchSuggestionCallback() {
            @Override
            public void onSuggestionSelected(View v, String suggestion) {
                seen.add("link " + suggestion);
            }
        });

        view.setSpannableText(new SpannableString("@Data_Base   read ch.3 #exam #week2 see https://notes.example/a"));

        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(view);
        }
        assertTrue(seen.contains("subject @Data_Base"));
        assertTrue(seen.contains("tag #exam"));
        assertTrue(seen.contains("tag #week2"));
        assertTrue(seen.contains("link https://notes.example/a"));
        assertEquals(4, seen.size());
    }

    /** Without links (comments, letters) the text stays plain, and "more" shows only when asked. */
    @Test
    public void plainTextHasNoTapsAndMoreIsOptIn() {
        LinkEllipseTextView view = new LinkEllipseTextView(ApplicationProvider.getApplicationContext());
        view.setIsLinkable(false);
        view.setSpannableText(new SpannableString("#exam tomorrow"));
        Spanned text = (Spanned) view.getText();
        assertEquals(0, text.getSpans(0, text.length(), ClickableSpan.class).length);
        assertEquals("#exam tomorrow", text.toString());

        view.setIsMore(true);
        view.setSpannableText(new SpannableString("long text"));
        assertTrue(view.getText().toString().endsWith(" more"));
        assertFalse(view.getText().toString().startsWith(" more"));
    }

    /**
     * The event editor opened for a result; all-day switched on and Done pressed returns the
     * schedule as whole days of today, with its "Event(day/alert)" command.
     */
    @Test
    public void eventEditorReturnsAnAllDaySchedule() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EventInputActivity.class);
        intent.putExtra("fromActivity", true);
        ActivityController<EventInputActivity> controller = Robolectric.buildActivity(EventInputActivity.class, intent).setup();
        EventInputActivity activity = controller.get();

        activity.allDaySwitch.performClick();
        assertEquals(View.GONE, activity.startTimeText.getVisibility());
        activity.doneBtnPressed(null);

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        EventDraft schedule = shadow.getResultIntent().getParcelableExtra("schedule");
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new java.util.Date());
        assertTrue(schedule.allDay);
        assertEquals(today + "0000", new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(schedule.startDate));
        assertEquals(today + "2359", new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(schedule.endDate));
        assertEquals("Event(" + today + "/0)", schedule.inputText);
        assertTrue(activity.isFinishing());
    }

    /**
     * Photos: the note's picker (classup.ACTION_MULTIPLE_PICK) lets the user add only as many
     * pictures as the note still has room for (five in all) and returns their paths as "all_path".
     */
    @Test
    public void galleryPicksNoMoreThanTheNoteHasRoomFor() {
        Intent intent = new Intent("classup.ACTION_MULTIPLE_PICK");
        intent.setClass(ApplicationProvider.getApplicationContext(), CustomGalleryActivity.class);
        intent.putExtra("pic_cnt", 3);
        CustomGalleryActivity activity = Robolectric.buildActivity(CustomGalleryActivity.class, intent).setup().get();
        ArrayList<ItemInfo> items = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            ItemInfo item = new ItemInfo();
            item.title = "/sdcard/DCIM/p" + i + ".jpg";
            items.add(item);
        }
        activity.galleryAdapter.addItems(items);

        GridView grid = activity.findViewById(R.id.gridGallery);
        for (int i = 0; i < 4; i++) {
            grid.performItemClick(activity.galleryAdapter.getView(i, null, grid), i, i);
        }
        activity.findViewById(R.id.btnGalleryOk).performClick();

        String[] paths = Shadows.shadowOf(activity).getResultIntent().getStringArrayExtra("all_path");
        assertArrayEquals(new String[]{"/sdcard/DCIM/p0.jpg", "/sdcard/DCIM/p1.jpg"}, paths);
    }

    /** The feed asking for earlier or later notes where there are none gets no day and no error. */
    @Test
    public void feedPagesBeforeAndAfterAnEmptyTimeLoadNothing() {
        java.util.HashMap<String, java.util.LinkedList<Note>> days = new java.util.HashMap<>();
        String now = Long.toString(System.currentTimeMillis());
        app.listeners.ScheduleLoader.loadNotesAround(ApplicationProvider.getApplicationContext(), now, 0, days);
        app.listeners.ScheduleLoader.loadNotesAround(ApplicationProvider.getApplicationContext(), now, 2, days);
        assertTrue(days.isEmpty());
    }

    /** A signed-in user on the notes feed types the text and presses Add; returns the feed. */
    private static newNoteFragment typeNoteInFeed(String text) throws Exception {
        ClassUpApplication app = ClassUpApplication.getInstance();
        app.prefsEditor.putString("login", "YES").putInt("user_id", 7).putInt("RecentRootView", 1).commit();
        app.userId = 7;
        ClassUpActivity activity = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        newNoteFragment feed = (newNoteFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ClassUpActivity.NEW_NOTE_FRAGMENT_TAG);

        TextInputBar bar = newNoteFragment.getInputBar(feed);
        bar.getInputText().setText(text);
        ShadowLooper.idleMainLooper();
        bar.getAddBtn().performClick();
        idle();
        return feed;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * A note typed in the feed with a "/date" command and a #tag is listed under its day and
     * the tag search finds it.
     */
    @Test
    public void noteTypedInTheFeedShowsUnderItsDayAndIsFoundByItsTag() throws Exception {
        newNoteFragment feed = typeNoteInFeed("Event(20261216/0) read ch.3 #exam");

        assertTrue(newNoteFragment.getSectionKeys(feed).contains("20261216"));
        Note note = newNoteFragment.getNotesByDate(feed).get("20261216").getFirst();
        assertTrue(note.content.contains("#exam"));

        ClassUpDbUtil.readNoteInTagFromDatabase(feed.getActivity(), "exam");
        assertTrue(ClassUpApplication.getInstance().tagMatchedIds.contains(note.uniqueId));

        // the own note's row has no comment bar; the bar's hint asks for a note
        assertEquals(View.GONE, feedRow(feed, 1).findViewById(R.id.bottomWrapper).getVisibility());
        assertEquals(feed.getString(R.string.WriteNote), newNoteFragment.getInputBar(feed).getInputText().getHint().toString());
    }

    /** The feed's row at the position (0 is the first day's header), bound as the list shows it. */
    private static View feedRow(newNoteFragment feed, int position) {
        androidx.recyclerview.widget.RecyclerView list = feed.getView().findViewById(R.id.pull_refresh_list);
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = list.getAdapter();
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        ShadowLooper.idleMainLooper();
        return holder.itemView;
    }

    /**
     * Taps the feed's note at the position, then in the editor Delete and its menu's Delete, or (given a text) Edit,
     * the text and Done; the home screen is paused meanwhile.
     */
    private static void changeNote(ActivityController<ClassUpActivity> home, newNoteFragment feed, int position, String text) throws Exception {
        feedRow(feed, position).findViewById(R.id.contentWrapper).performClick();
        home.pause();
        Intent toEditor = Shadows.shadowOf(home.get()).getNextStartedActivity();
        EditNoteActivity editor = Robolectric.buildActivity(EditNoteActivity.class, toEditor).setup().get();
        if (text == null) {
            editor.findViewById(R.id.deleteBtn).performClick();
            com.afollestad.materialdialogs.MaterialDialog menu = (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            menu.onItemSelected(menu, new View(menu.getContext()), 0, "", false);
        } else {
            editor.findViewById(R.id.editBtn).performClick();
            ((android.widget.EditText) editor.findViewById(R.id.contentEdit)).setText(text);
            editor.findViewById(R.id.saveBtn).performClick();
        }
        Shadows.shadowOf(home.get()).receiveResult(toEditor, Shadows.shadowOf(editor).getResultCode(), Shadows.shadowOf(editor).getResultIntent());
        home.resume();
        MainTimetableTest.settle();
    }

    /**
     * An own plain note of today and an own dated note, synced, deleted from the feed (tap, Delete, Delete) leave
     * the feed at once, are deleted on the stand-in at the next sync and stay gone after logging out and in.
     */
    @Test
    public void deletedNotesLeaveTheFeedAndTheStandIn() throws Exception {
        int userId = logInWithTheFeedAsHome("notes@mail.example");
        ActivityController<ClassUpActivity> run = Robolectric.buildActivity(ClassUpActivity.class).setup();
        newNoteFragment feed = (newNoteFragment) run.get().getSupportFragmentManager().findFragmentByTag(ClassUpActivity.NEW_NOTE_FRAGMENT_TAG);
        writeNotes(feed, "book a room", "Event(20261231/0) lab day");
        run.pause().resume();
        MainTimetableTest.settle();
        String notes = "https://api.example/all_notes/" + userId + "/get_notes";
        assertTrue(MainTimetableTest.get(notes).contains("lab day"));

        changeNote(run, feed, 1, null);
        changeNote(run, feed, 1, null);
        assertEquals(0, feedRows(feed));
        assertEquals("[]", MainTimetableTest.get(notes));

        Robolectric.buildActivity(settingActivity.class).setup().get().logout();
        MainTimetableTest.logIn("notes@mail.example", "secret77");
        ClassUpApplication.getInstance().prefsEditor.putInt("RecentRootView", 1).commit();
        // after logging in again the home screen starts itself afresh
        ClassUpActivity start = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        ClassUpActivity again = Robolectric.buildActivity(ClassUpActivity.class, Shadows.shadowOf(start).getNextStartedActivity()).setup().get();
        MainTimetableTest.settle();
        assertEquals(0, feedRows((newNoteFragment) again.getSupportFragmentManager().findFragmentByTag(ClassUpActivity.NEW_NOTE_FRAGMENT_TAG)));
    }

    /** A new account on the stand-in, logged in through the log-in screen, with the notes feed as its home screen; returns its id. */
    private static int logInWithTheFeedAsHome(String email) throws Exception {
        stubs.server.TestBackend.start();
        int userId = AccountTest.account(email, "secret77", "Ann");
        MainTimetableTest.logIn(email, "secret77");
        ClassUpApplication.getInstance().prefsEditor.putInt("RecentRootView", 1).commit();
        return userId;
    }

    /** Types each text in the feed's input bar and presses Add. */
    private static void writeNotes(newNoteFragment feed, String... texts) throws Exception {
        for (String text : texts) {
            newNoteFragment.getInputBar(feed).getInputText().setText(text);
            ShadowLooper.idleMainLooper();
            newNoteFragment.getInputBar(feed).getAddBtn().performClick();
            MainTimetableTest.settle();
        }
    }

    /** The texts of the note rows on the feed's screen, top to bottom, once the main clock has run on a second. */
    private static List<String> shownNotes(newNoteFragment feed) {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        androidx.recyclerview.widget.RecyclerView list = feed.getView().findViewById(R.id.pull_refresh_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!feed.noteAdapter.isHeader(list.getChildAdapterPosition(list.getChildAt(i)))) {
                texts.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.content)).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Of three own notes, one edited and then another deleted from the feed, and (after a fourth is
     * written) one deleted and then another edited: each time the feed at once shows the edited text and not the
     * deleted note.
     */
    @Test
    public void feedShowsTheEditedNoteAndNotTheDeletedOneInEitherOrder() throws Exception {
        logInWithTheFeedAsHome("edits@mail.example");
        ActivityController<ClassUpActivity> run = Robolectric.buildActivity(ClassUpActivity.class).setup();
        newNoteFragment feed = (newNoteFragment) run.get().getSupportFragmentManager().findFragmentByTag(ClassUpActivity.NEW_NOTE_FRAGMENT_TAG);
        writeNotes(feed, "return the projector cable", "print the handout for Friday", "email the lab partner about data");

        changeNote(run, feed, 1, "return the projector cable to room 12");
        changeNote(run, feed, 1, null);
        assertEquals(Arrays.asList("email the lab partner about data", "return the projector cable to room 12"), shownNotes(feed));

        writeNotes(feed, "book the lab");
        changeNote(run, feed, 1, null);
        changeNote(run, feed, 2, "book the lab for Monday");
        assertEquals(Arrays.asList("return the projector cable to room 12", "book the lab for Monday"), shownNotes(feed));
    }

    private static int feedRows(newNoteFragment feed) {
        androidx.recyclerview.widget.RecyclerView list = feed.getView().findViewById(R.id.pull_refresh_list);
        return list.getAdapter().getItemCount();
    }

    /** Taps the "#tag" of a note row's text; returns the screen that opens. */
    static Intent tapTag(View row, String tag) {
        LinkEllipseTextView content = row.findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        int at = text.toString().indexOf(tag);
        ClickableSpan[] spans = text.getSpans(at, at + tag.length(), ClickableSpan.class);
        assertEquals(text.toString(), 1, spans.length);
        spans[0].onClick(content);
        return Shadows.shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
    }

    /**
     * A new user's first feed sync brings the note kept on the stand-in and opens no other screen;
     * the note's tag in its row opens the tag search.
     */
    @Test
    public void syncedNoteOpensNoOtherScreenAndItsTagOpensTheSearch() throws Exception {
        stubs.server.TestBackend.start();
        int userId = ClassBoardTest.signUp("Ann");
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "https://api.example/all_notes/" + userId + "/post_notes").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (java.io.OutputStream os = c.getOutputStream()) {
            os.write(("{\"user_id\":\"" + userId + "\",\"recent_timestamp\":\"0\",\"items\":[{\"unique_id\":\""
                    + userId + "_1\",\"content\":\"lab report #lab\"}]}").getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        ClassUpApplication app = ClassUpApplication.getInstance();
        app.prefsEditor.putString("login", "YES").putInt("user_id", userId).putInt("RecentRootView", 1).commit();
        app.userId = userId;

        ClassUpActivity activity = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        newNoteFragment feed = (newNoteFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ClassUpActivity.NEW_NOTE_FRAGMENT_TAG);
        for (int i = 0; i < 10 && newNoteFragment.getSectionKeys(feed).isEmpty(); i++) idle();
        assertEquals(1, newNoteFragment.getSectionKeys(feed).size());
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());

        Intent search = tapTag(feedRow(feed, 1), "#lab");
        assertEquals(SearchNoteActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("lab", search.getStringExtra("tag"));
    }

    /**
     * The feed's search button opens the search; its field takes focus, the search key lists the
     * note with that tag, and the field offers that search again from the history when focused next.
     */
    @Test
    public void searchKeyFindsTheTagAndTheFieldOffersItsHistory() throws Exception {
        newNoteFragment feed = typeNoteInFeed("Event(20261218/0) quiz #chem");
        feed.getView().findViewById(R.id.searchBtn).performClick();
        Intent toSearch = Shadows.shadowOf(feed.getActivity()).getNextStartedActivity();
        SearchNoteActivity search = Robolectric.buildActivity(SearchNoteActivity.class, toSearch).setup().get();
        com.arlib.floatingsearchview.FloatingSearchView field = search.findViewById(R.id.floating_search_view);
        android.widget.EditText input = field.findViewById(R.id.search_bar_text);

        input.requestFocus();
        input.setText("chem");
        input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(1, SearchNoteActivity.getMyNoteAdapter(search).getItemCount(0));

        field.clearSearchFocus();
        input.requestFocus();
        androidx.recyclerview.widget.RecyclerView suggestions = field.findViewById(R.id.suggestions_list);
        List<? extends com.arlib.floatingsearchview.suggestions.model.SearchSuggestion> offered =
                ((com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter) suggestions.getAdapter()).getDataSet();
        assertEquals(1, offered.size());
        assertEquals("chem", offered.get(0).getBody());
    }

    /** The tag tapped in a note opens the tag search, which lists the note under its day; its first of two tags finds it. */
    @Test
    public void tagSearchListsTheTaggedNote() throws Exception {
        typeNoteInFeed("Event(20261217/0) book a room for midterm revision #midterm #studygroup");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SearchNoteActivity.class);
        intent.putExtra("tag", "midterm");
        intent.putExtra("bulletinType", app.listeners.NoteKind.MyNoteType);
        SearchNoteActivity search = Robolectric.buildActivity(SearchNoteActivity.class, intent).setup().get();
        idle();
        SearchNoteActivity.MyNoteAdapter adapter = SearchNoteActivity.getMyNoteAdapter(search);
        assertEquals(1, adapter.getSectionCount());
        assertEquals(1, adapter.getItemCount(0));
    }
}
