/*
 * Drives the friend, fan-letter, profile and friend-timetable screens against the test backend,
 * which is started before each test. Each test creates fresh accounts with signUp, switches the
 * signed-in user by writing the shared ClassUpApplication singleton through as(), builds
 * activities with Robolectric and clicks their views. After each action it waits with await, which
 * pumps the main looper until a condition holds or 15 s pass. makeFriends chains one user's
 * request with the other's accept so later tests can start from a friendship. The database
 * singletons are closed after every test so the next test opens its own files.
 */
package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.FriendRequestDialogListener;
import app.listeners.ProfilePhotoPickListener;
import app.listeners.NoteDatabase;
import app.listeners.NoteItem;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Scanner;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.TestBackend;

/**
 * Social screens against the backend stand-in: two accounts find each other,
 * become friends, exchange a fan letter and rename; then the rules those screens rest on. Native graphics:
 * Fresco decodes the profile pictures into reused bitmaps (inBitmap), as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialTest {

    /**
     * Incremented on each sign-up and joined with nanoTime, so two accounts made in the same
     * nanosecond still get different emails.
     */
    private static int seq;

    @Before
    public void backend() throws Exception {
        TestBackend.start();
    }

    /** The database singletons keep the file of the test that opened them (see MainTimetableTest): closed after each. */
    @org.junit.After
    public void closeDatabases() throws InterruptedException {
        // Reuses MainTimetableTest's teardown on a new instance, so the singletons are closed the
        // same way in both classes.
        new MainTimetableTest().closeDatabases();
    }

    // --- helpers -------------------------------------------------------------------------

    /** Signs up through the stand-in's own endpoint; returns the new user's id. */
    private static int signUp(String name, int school, String extra) throws Exception {
        String email = "social" + (++seq) + System.nanoTime() + "@test.example";
        // extra is appended as is, so it must begin with "&" and already be encoded, e.g.
        // "&user[isFacebook]=1&user[profile_id]=998877".
        String body = "user[userEmail]=" + URLEncoder.encode(email, "UTF-8") + "&user[password]=pw123456"
                + "&user[userName]=" + URLEncoder.encode(name, "UTF-8") + "&user[university_id]=" + school + extra;
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.service.example/users/user_create_v2").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // The id is read from user.user.id, the same nesting S3Test reads.
            return new JSONObject(s.next()).getJSONObject("user").getJSONObject("user").getInt("id");
        }
    }

    /** A user's public profile as the stand-in keeps it (test check, not the app). */
    private static JSONObject profileOnServer(int id) throws Exception {
        // The viewer id is the profile's own id, so the check reads the profile as its owner sees
        // it, independent of the signed-in user.
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.campus-app.example/profiles/" + id
                + "/get_profile_json?profile[viewer_id]=" + id + "&dynamo=1").openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next()).getJSONObject("user");
        }
    }

    /** A JSON body posted to the stand-in the way the friend's own phone would sync it (test set-up). */
    private static void postJson(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Asserting 200 here stops the test at the set-up step that failed, not later at a
        // confusing screen assertion.
        assertEquals(200, c.getResponseCode());
    }

    /** The signed-in user, as the app keeps it after login. */
    private static ClassUpApplication as(int id, String name) {
        // Mutates the one application instance, so every screen built afterwards acts as this
        // user. universityId is always 1 and profileId "0", even for accounts signed up with
        // another school.
        ClassUpApplication app = ClassUpApplication.getInstance();
        app.userId = id;
        app.userName = name;
        app.universityId = 1;
        app.profileId = "0";
        // Synchronous commit, so screens that read the prefs see the new id and name at once.
        app.prefsEditor.putInt("user_id", id).putString("name", name).commit();
        return app;
    }

    /** Runs the main looper until the background request has been answered. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 15 s deadline. Each pass runs the main-thread tasks already posted, then sleeps 20 ms to
        // give background threads time to post more.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs callbacks posted during the final sleep. If the condition is still
        // false, the test fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Extras for a profile opened with profile_id "0" and isFacebook 0, i.e. no own picture on
     * either kind of account.
     */
    private static Intent profileOf(int userId, String name) {
        Bundle b = new Bundle();
        b.putInt("user_id", userId);
        b.putString("profile_id", "0");
        b.putString("userName", name);
        b.putInt("isFacebook", 0);
        return new Intent(ClassUpApplication.getInstance(), userProfileActivity.class).putExtras(b);
    }

    private static userProfileActivity openProfile(int userId, String name) throws InterruptedException {
        userProfileActivity p = Robolectric.buildActivity(userProfileActivity.class, profileOf(userId, name)).setup().get();
        // The name view shows the expected name only after the profile reply has been applied, so
        // this marks the first load as done.
        await(() -> name.equals(userProfileActivity.getNameView(p).getText().toString()));
        return p;
    }

    private static friendsActivity friendsOf() throws InterruptedException {
        friendsActivity f = Robolectric.buildActivity(friendsActivity.class).setup().get();
        // The progress dialog must exist and be hidden. Checking only !isShowing() could pass
        // before the load has even shown the dialog.
        await(() -> f.progressDialog != null && !f.progressDialog.isShowing());
        return f;
    }

    /**
     * a's request moves the profile's friend state to 1 (requesting). b's request list must then
     * hold exactly that one row; accepting it empties the list. b must have no other pending
     * requests, or the count of 1 is never reached.
     */
    private static void makeFriends(int a, String aName, int b, String bName) throws InterruptedException {
        as(a, aName);
        userProfileActivity p = openProfile(b, bName);
        // Option 0 toggles the request: it sends one from state 0, and
        // cancellingPendingRequestResetsState shows a second call taking 1 back to 0. A null
        // dialog is accepted here.
        new FriendRequestDialogListener(p).onSelection(null, null, 0, "");
        await(() -> userProfileActivity.getFriendState(p) == 1);
        as(b, bName);
        RequestsActivity r = Robolectric.buildActivity(RequestsActivity.class).setup().get();
        await(() -> r.adapter.getCount() == 1);
        // A row built from the adapter with no convertView, so its accept button's click handler
        // runs as on a shown row.
        View row = r.adapter.getView(0, null, r.pullRefreshList.getRefreshableView());
        row.findViewById(R.id.acceptBtn).performClick();
        await(() -> r.adapter.getCount() == 0);
    }

    // --- screens -------------------------------------------------------------------------

    /** Find by name, request, accept, both list each other, profile and timetable open. */
    @Test
    public void findRequestAcceptAndListEachOther() throws Exception {
        int alice = signUp("Alice Lindqvist", 1, ""), bob = signUp("Bob Okonkwo", 1, "");

        as(alice, "Alice Lindqvist");
        searchFriendsActivity s = Robolectric.buildActivity(searchFriendsActivity.class).setup().get();
        // A lower-case part of the surname, so the test also relies on the search matching "Bob
        // Okonkwo" from "okonkwo".
        s.searchText.setText("okonkwo");
        s.findViewById(R.id.searchBtn).performClick();
        await(() -> s.friends.size() == 1);
        ListView list = s.friendsList;
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The profile is built from the intent the list click actually started, so its extras come
        // from the app, not from profileOf.
        Intent toProfile = shadowOf(s).getNextStartedActivity();
        assertEquals(userProfileActivity.class.getName(), toProfile.getComponent().getClassName());
        assertEquals(bob, toProfile.getIntExtra("user_id", 0));

        userProfileActivity p = Robolectric.buildActivity(userProfileActivity.class, toProfile).setup().get();
        await(() -> "Bob Okonkwo".equals(userProfileActivity.getNameView(p).getText().toString()));
        p.findViewById(R.id.settingBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        // The dialog opened by the settings button is passed to the listener to send the request
        // as the user's choice would.
        new FriendRequestDialogListener(p).onSelection((MaterialDialog) ShadowDialog.getLatestDialog(), null, 0, "");
        await(() -> userProfileActivity.getFriendState(p) == 1);
        assertEquals(p.getString(R.string.CUProfileView_FriendRequesting), userProfileActivity.getLetterView(p).getText().toString());

        as(bob, "Bob Okonkwo");
        RequestsActivity r = Robolectric.buildActivity(RequestsActivity.class).setup().get();
        await(() -> r.adapter.getCount() == 1);
        assertEquals("Alice Lindqvist", ((NoteItem) r.adapter.getItem(0)).userName);
        View row = r.adapter.getView(0, null, r.pullRefreshList.getRefreshableView());
        row.findViewById(R.id.acceptBtn).performClick();
        await(() -> r.adapter.getCount() == 0);

        friendsActivity bobs = friendsOf();
        assertEquals(1, bobs.friends.size());
        assertEquals("Alice Lindqvist", bobs.friends.get(0).userName);
        as(alice, "Alice Lindqvist");
        friendsActivity alices = friendsOf();
        assertEquals(1, alices.friends.size());
        // The friend entry keeps the other user's id in receiverId; Bob's own list is checked by
        // name instead.
        assertEquals(bob, alices.friends.get(0).receiverId);

        // a friend's row opens the profile, which now shows the friendship and opens the timetable
        ListView rows = alices.refreshList.getRefreshableView();
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent again = shadowOf(alices).getNextStartedActivity();
        userProfileActivity p2 = Robolectric.buildActivity(userProfileActivity.class, again).setup().get();
        // State 2 marks an accepted friendship, which is when the timetable button leads to the
        // friend's timetable.
        await(() -> userProfileActivity.getFriendState(p2) == 2);
        p2.findViewById(R.id.timeTableBtn).performClick();
        Intent toTimetable = shadowOf(p2).getNextStartedActivity();
        assertEquals(friendTimetableActivity.class.getName(), toTimetable.getComponent().getClassName());
        assertEquals(bob, toTimetable.getIntExtra("user_id", 0));
    }

    /** A fan letter written by one shows in the other's inbox and can be deleted. */
    @Test
    public void fanLetterArrivesAndIsDeleted() throws Exception {
        int carol = signUp("Carol Mbeki", 1, ""), dan = signUp("Dan Petrov", 1, "");

        as(carol, "Carol Mbeki");
        Bundle extras = new Bundle();
        // isFan true with a receiver_id makes the screen write a letter to Dan rather than edit
        // Carol's own introduction; the intro text starts empty.
        extras.putString("intro", "");
        extras.putBoolean("isFan", true);
        extras.putInt("receiver_id", dan);
        introduceActivity w = Robolectric.buildActivity(introduceActivity.class,
                new Intent(ClassUpApplication.getInstance(), introduceActivity.class).putExtras(extras)).setup().get();
        w.contentInput.setText("Good luck with the exams!");
        w.saveButton.performClick();
        await(w::isFinishing);

        as(dan, "Dan Petrov");
        // the launcher's drawer lights the new-letter dot of "Fan letters"
        ClassUpApplication.getInstance().prefsEditor.putString("login", "YES").commit();
        ClassUpActivity home = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        await(() -> home.drawerAdapter.getView(4, null, home.drawerList).findViewById(R.id.newImage).getVisibility() == View.VISIBLE);
        fanLetterActivity inbox = Robolectric.buildActivity(fanLetterActivity.class).setup().get();
        await(() -> inbox.letters.size() == 1);
        assertEquals("Good luck with the exams!", inbox.letters.get(0).text);
        assertEquals("Carol Mbeki", inbox.letters.get(0).userName);

        RecyclerView list = inbox.letterList;
        // A RecyclerView creates view holders only on layout, so without this measure and layout
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        fanLetterActivity.ViewHolder holder = (fanLetterActivity.ViewHolder) list.findViewHolderForAdapterPosition(0);
        // The reply intent must target the sender (Carol) and keep isFan, so the answer goes out
        // as a fan letter too.
        holder.moreView.performClick();
        Intent reply = shadowOf(inbox).getNextStartedActivity();
        assertEquals(introduceActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(carol, reply.getIntExtra("receiver_id", 0));
        assertTrue(reply.getBooleanExtra("isFan", false));
        // The type view opens a confirmation dialog; pressing its positive button deletes the
        // letter.
        holder.typeView.performClick();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> inbox.letters.isEmpty());

        // A new screen loads the inbox from the server again, so this checks the deletion there,
        // not just the removal from the first screen's list.
        fanLetterActivity reopened = Robolectric.buildActivity(fanLetterActivity.class).setup().get();
        await(() -> reopened.progressDialog != null && !reopened.progressDialog.isShowing());
        assertTrue(reopened.letters.isEmpty());
        assertEquals(View.VISIBLE, reopened.noLetterText.getVisibility());
    }

    /** A name change saved on the own profile screen shows on the profile others see. */
    @Test
    public void nameChangeShowsOnProfile() throws Exception {
        int erin = signUp("Erin Walsh", 1, ""), finn = signUp("Finn Adeyemi", 1, "");

        ClassUpApplication app = as(erin, "Erin Walsh");
        profileUpdateActivity edit = Robolectric.buildActivity(profileUpdateActivity.class).setup().get();
        assertEquals("Erin Walsh", edit.nameInput.getText().toString());
        edit.nameInput.setText("Erin Walsh-Kim");
        edit.introInput.setText("Maths, second year");
        // Saves both the name and the introduction. Afterwards the app's userName, the "name" pref
        // and introduce must all carry the new values.
        edit.saveBtnPressed(edit.nameInput);
        await(edit::isFinishing);
        assertEquals("Erin Walsh-Kim", app.userName);
        assertEquals("Erin Walsh-Kim", app.prefs.getString("name", ""));
        assertEquals("Maths, second year", app.introduce);

        as(finn, "Finn Adeyemi");
        // openProfile waits for the new name, so another user's view of the profile proves the
        // server stored the change.
        userProfileActivity p = openProfile(erin, "Erin Walsh-Kim");
        assertEquals("Maths, second year", userProfileActivity.getIntroView(p).getText().toString());
    }

    /** The own introduction is saved and kept by the app. */
    @Test
    public void ownIntroductionIsSaved() throws Exception {
        int gus = signUp("Gus Moreau", 1, "");
        ClassUpApplication app = as(gus, "Gus Moreau");
        Bundle extras = new Bundle();
        extras.putString("intro", "old");
        // isFan false with no receiver makes the screen edit Gus's own introduction, prefilled
        // from the "intro" extra.
        extras.putBoolean("isFan", false);
        introduceActivity w = Robolectric.buildActivity(introduceActivity.class,
                new Intent(app, introduceActivity.class).putExtras(extras)).setup().get();
        assertEquals("old", w.contentInput.getText().toString());
        w.contentInput.setText("Likes chess");
        w.saveButton.performClick();
        await(w::isFinishing);
        assertEquals("Likes chess", app.introduce);

        int viewer = signUp("Hana Sato", 1, "");
        as(viewer, "Hana Sato");
        userProfileActivity p = openProfile(gus, "Gus Moreau");
        assertEquals("Likes chess", userProfileActivity.getIntroView(p).getText().toString());
    }

    // --- rules ---------------------------------------------------------------------------

    /** Cancelling a pending request from the profile turns the state back to "none". */
    @Test
    public void cancellingPendingRequestResetsState() throws Exception {
        int ivy = signUp("Ivy Novak", 1, ""), jon = signUp("Jon Haddad", 1, "");
        as(ivy, "Ivy Novak");
        userProfileActivity p = openProfile(jon, "Jon Haddad");
        new FriendRequestDialogListener(p).onSelection(null, null, 0, "");
        await(() -> userProfileActivity.getFriendState(p) == 1);
        // The same option again on a pending request cancels it and turns the state back to 0.
        new FriendRequestDialogListener(p).onSelection(null, null, 0, "");
        await(() -> userProfileActivity.getFriendState(p) == 0);
        assertEquals(p.getString(R.string.CUProfileView_RequestFriend), userProfileActivity.getLetterView(p).getText().toString());

        as(jon, "Jon Haddad");
        RequestsActivity r = Robolectric.buildActivity(RequestsActivity.class).setup().get();
        // The count is 0 both before and after loading, so the test waits for the load to finish
        // before checking that nothing arrived.
        await(() -> r.progressDialog != null && !r.progressDialog.isShowing());
        assertEquals(0, r.adapter.getCount());
        assertEquals(View.VISIBLE, r.noInfoText.getVisibility());
    }

    /** Received requests come first with accept/ignore, sent ones after with cancel; ignore and cancel each remove their row. */
    @Test
    public void requestsAreSectionedAndIgnoreRemovesOne() throws Exception {
        // Lee requests Kim and Kim requests Mo, so Kim's list has one received row (Lee) and one
        // sent row (Mo).
        int kim = signUp("Kim Laine", 1, ""), lee = signUp("Lee Varga", 1, ""), mo = signUp("Mo Ruiz", 1, "");
        as(lee, "Lee Varga");
        userProfileActivity toKim = openProfile(kim, "Kim Laine");
        new FriendRequestDialogListener(toKim).onSelection(null, null, 0, "");
        await(() -> userProfileActivity.getFriendState(toKim) == 1);
        as(kim, "Kim Laine");
        userProfileActivity toMo = openProfile(mo, "Mo Ruiz");
        new FriendRequestDialogListener(toMo).onSelection(null, null, 0, "");
        await(() -> userProfileActivity.getFriendState(toMo) == 1);

        RequestsActivity r = Robolectric.buildActivity(RequestsActivity.class).setup().get();
        await(() -> r.adapter.getCount() == 2);
        assertEquals("Lee Varga", ((NoteItem) r.adapter.getItem(0)).userName);
        assertEquals("Mo Ruiz", ((NoteItem) r.adapter.getItem(1)).userName);
        View received = r.adapter.getView(0, null, r.pullRefreshList.getRefreshableView());
        assertEquals(View.VISIBLE, received.findViewById(R.id.acceptBtn).getVisibility());
        assertEquals(View.GONE, received.findViewById(R.id.cancelBtn).getVisibility());
        View sent = r.adapter.getView(1, null, r.pullRefreshList.getRefreshableView());
        assertEquals(View.VISIBLE, sent.findViewById(R.id.cancelBtn).getVisibility());

        received.findViewById(R.id.ignoreBtn).performClick();
        await(() -> r.adapter.getCount() == 1);
        assertEquals("Mo Ruiz", ((NoteItem) r.adapter.getItem(0)).userName);
        // Ignoring Kim's only received request must clear the application's received-requests
        // flag; the sent row left over does not keep it set.
        assertFalse(ClassUpApplication.getInstance().hasReceivedRequests);
        View stillSent = r.adapter.getView(0, null, r.pullRefreshList.getRefreshableView());
        stillSent.findViewById(R.id.cancelBtn).performClick();
        await(() -> r.adapter.getCount() == 0);
        assertEquals(View.VISIBLE, r.noInfoText.getVisibility());
    }

    /** A request from a Facebook account keeps its Facebook picture id and flag (the row shows its Graph picture). */
    @Test
    public void facebookRequesterKeepsFacebookPicture() throws Exception {
        int nia = signUp("Nia Facebook", 1, "&user[isFacebook]=1&user[profile_id]=998877");
        int oto = signUp("Oto Plain", 1, "");
        makeFriends(nia, "Nia Facebook", oto, "Oto Plain");
        // after the accept, the requester is the accepted friend kept by the app
        LinkedList<NoteItem> accepted = ClassUpApplication.getInstance().acceptedFriends;
        // Oto accepts last, so Nia's entry is the last one in the shared accepted list.
        NoteItem item = accepted.getLast();
        assertEquals(nia, item.receiverId);
        assertEquals("998877", item.profileId);
        assertEquals(1, item.userId);     // the Facebook flag
        assertEquals(0, item.sortOrder);  // no own picture
    }

    /** Someone with no friends sees the no-friend text; a search on the other tab finds only other schools. */
    @Test
    public void emptyFriendListAndOtherSchoolTab() throws Exception {
        int zq = signUp("Zoltra Quist", 1, "");
        // School 2, so only the other-schools search can find this account, while the same-school
        // list stays empty.
        int far = signUp("Zoltra Farland", 2, "");
        as(zq, "Zoltra Quist");
        friendsActivity f = friendsOf();
        assertTrue(f.friends.isEmpty());
        assertEquals(View.VISIBLE, f.emptyView.getVisibility());

        searchFriendsActivity s = Robolectric.buildActivity(searchFriendsActivity.class).setup().get();
        s.searchText.setText("zoltra");
        // The other button searches other schools and shows that list in place of the same-school
        // list.
        s.findViewById(R.id.otherBtn).performClick();
        await(() -> s.others.size() == 1);
        assertEquals(far, s.others.get(0).receiverId);
        assertEquals(View.VISIBLE, s.otherList.getVisibility());
        assertEquals(View.GONE, s.friendsList.getVisibility());
    }

    /** Pulling the friends list at its end asks for the friends after the last one; nothing is doubled. */
    @Test
    public void pullAtEndPagesWithoutDoubling() throws Exception {
        int quinn = signUp("Quinn Abara", 1, ""), rae = signUp("Rae Tanaka", 1, ""), sol = signUp("Sol Brandt", 1, "");
        makeFriends(rae, "Rae Tanaka", quinn, "Quinn Abara");
        makeFriends(sol, "Sol Brandt", quinn, "Quinn Abara");
        as(quinn, "Quinn Abara");
        friendsActivity f = friendsOf();
        assertEquals(2, f.friends.size());
        // A refresh started at the end of the list asks for friends after the last one. There are
        // none, so the count must stay 2 with Sol still last.
        f.refreshList.setRefreshing();
        assertTrue(f.refreshList.isRefreshing());
        await(() -> !f.refreshList.isRefreshing());
        assertEquals(2, f.friends.size());
        assertEquals("Sol Brandt", f.friends.getLast().userName);
    }

    /** A profile lists that user's friends; pulling from the top reloads them without doubling. */
    @Test
    public void profileListsFriendsAndReloads() throws Exception {
        int tia = signUp("Tia Moss", 1, ""), uma = signUp("Uma Reyes", 1, ""), vic = signUp("Vic Lund", 1, "");
        makeFriends(uma, "Uma Reyes", tia, "Tia Moss");
        as(vic, "Vic Lund");
        userProfileActivity p = openProfile(tia, "Tia Moss");
        await(() -> userProfileActivity.getFriends(p).size() == 1);
        assertEquals("Uma Reyes", ((NoteItem) userProfileActivity.getFriends(p).get(0)).userName);
        // A pull from the top reloads the profile's friend list, which must replace the old list,
        // not add to it.
        userProfileActivity.getListView(p).setRefreshing();
        await(() -> !userProfileActivity.getListView(p).isRefreshing());
        assertEquals(1, userProfileActivity.getFriends(p).size());
    }

    /** A profile left before its first reply opens no loading dialog afterwards and asks for no friend list. */
    @Test
    public void profileLeftBeforeReplyFetchesNoFriends() throws Exception {
        int zoe = signUp("Zoe Park", 1, "");
        as(signUp("Abe Stone", 1, ""), "Abe Stone");
        org.robolectric.android.controller.ActivityController<userProfileActivity> c =
                Robolectric.buildActivity(userProfileActivity.class, profileOf(zoe, "Zoe Park")).create().start().resume();
        userProfileActivity p = c.get();
        p.finish();
        c.pause().stop().destroy();
        // The reply still arrives and fills in the name, so the wait marks the point by which any
        // further request would have started.
        await(() -> "Zoe Park".equals(userProfileActivity.getNameView(p).getText().toString()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The fetch thread's requestType stays 1, which the test takes as showing that no
        // friend-list request followed.
        assertEquals(1, userProfileActivity.getFetchThread(p).requestType);
    }

    /**
     * A picked photo is uploaded as the next profile picture, kept and shown on the profile screen;
     * "Basic" goes back to the default.
     */
    @Test
    public void pickedPhotoIsUploadedAndResetToDefault() throws Exception {
        int wes = signUp("Wes Ito", 1, "");
        ClassUpApplication app = as(wes, "Wes Ito");
        // Starts from the state with no own picture and no social login.
        app.useOwnProfile = 0;
        app.isFacebookLogin = false;
        File picked = new File(app.getCacheDir(), "picked.jpeg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 640×480 JPEG in the cache, so the upload has decodable image data.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        profileUpdateActivity edit = Robolectric.buildActivity(profileUpdateActivity.class).setup().get();
        // Option 2 opens the picker; its intent is answered with the picked file's URI.
        new ProfilePhotoPickListener(edit).onSelection(null, null, 2, "");
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Advances the main looper's clock by 1.1 s, so tasks posted with a delay inside that
        // window run before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        await(() -> app.useOwnProfile == 1);
        // After the first upload the picture number goes from "0" to "1", both in the app and on
        // the server.
        assertEquals("1", app.profileId);
        assertEquals("1", app.prefs.getString("profileId", ""));
        assertEquals("1", profileOnServer(wes).getString("profile_id"));
        assertEquals(1, profileOnServer(wes).getInt("isUseOwnProfile"));
        userProfileActivity p = ClassBoardTest.shown(() -> openProfile(wes, "Wes Ito"));
        await(() -> userProfileActivity.getProfileImage(p).getHierarchy().hasImage());

        // Option 0 ("Basic") writes "0" to the prefs at once, as the next assertion shows, while
        // the server is only updated by a later request.
        new ProfilePhotoPickListener(edit).onSelection(null, null, 0, "");
        assertEquals("0", app.prefs.getString("profileId", ""));
        // Exceptions count as "not yet", so a failed read just retries until the deadline.
        await(() -> {
            try {
                return profileOnServer(wes).getInt("isUseOwnProfile") == 0;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("0", profileOnServer(wes).getString("profile_id"));
    }

    /** A friend's timetable is downloaded, shown under its title with its subjects' cards and its built-in
     *  wallpaper, switched to the friend's other table, kept as a local copy and saved as an image. */
    @Test
    public void friendTimetableIsDownloadedShownAndKept() throws Exception {
        int xan = signUp("Xan Olsen", 1, ""), yui = signUp("Yui Kato", 1, "");
        // Two tables for Yui. The one whose unique_id ends in 01 is marked isMain and must open
        // first; its background fields lead to bg_timetable_15 below.
        postJson("https://www.timetable.example/time_tables/post_timetables", "{\"user_id\":\"" + yui
                + "\",\"recent_timestamp\":\"0\",\"items\":[{\"unique_id\":\"" + yui + "02\",\"tableName\":\"Yui autumn term\"},"
                + "{\"unique_id\":\"" + yui + "01\",\"tableName\":\"Yui spring term\",\"isMain\":\"1\","
                + "\"background_type\":\"3\",\"background_number\":\"3\",\"background_timestamp\":\"1700000000000\"}]}");
        // Both subjects belong to the main table, so both cards must appear on the first view.
        postJson("https://www.timetable.example/subjects/post_subjects", "{\"user_id\":\"" + yui + "\",\"recent_timestamp\":\"0\",\"items\":["
                + "{\"unique_id\":\"y-1\",\"table_id\":\"" + yui + "01\",\"subjectName\":\"Algebra\",\"firstDay\":\"Mon\",\"color\":\"12\"},"
                + "{\"unique_id\":\"y-2\",\"table_id\":\"" + yui + "01\",\"subjectName\":\"Botany\",\"firstDay\":\"Wed\"}]}");
        makeFriends(xan, "Xan Olsen", yui, "Yui Kato");
        ClassUpApplication app = as(xan, "Xan Olsen");
        Intent open = new Intent(app, friendTimetableActivity.class).putExtra("user_id", yui).putExtra("university_id", 1);
        friendTimetableActivity t = ClassBoardTest.shown(() -> Robolectric.buildActivity(friendTimetableActivity.class, open).setup().get());
        // currentTimetable is set only once the downloaded table is in place, so the wait gates
        // every check after it.
        await(() -> t.currentTimetable != null);
        assertEquals("Yui spring term", t.nameTitle.getText().toString());
        assertEquals(2, t.timetables.size());
        await(() -> MainTimetableTest.findCard(friendTimetableActivity.getSwitcher(t).getCurrentView(), "Algebra") != null
                && MainTimetableTest.findCard(friendTimetableActivity.getSwitcher(t).getCurrentView(), "Botany") != null);
        MainTimetableTest.awaitDrawn(friendTimetableActivity.getBackgroundView(t), R.drawable.bg_timetable_15);

        // the menu switches to the friend's other table
        int other = 1 - friendTimetableActivity.getSelectedIndex(t);
        t.menuBtnPressed(null);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, other, other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Yui autumn term", t.nameTitle.getText().toString());

        // the copy the screen keeps of the friend's timetable
        Cursor kept = NoteDatabase.getInstance(app).queryById("" + yui, 15);
        assertTrue(kept.moveToFirst());
        kept.close();

        // the wallpaper button saves it as an image into the app's picture folder, asking for storage first
        String storage = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        t.wallpaperButton.performClick();
        // The first click only asks for storage permission. The result callback is then called by
        // hand, with the request's own code, as the system would after a grant.
        assertEquals(storage, shadowOf(t).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(storage);
        t.onRequestPermissionsResult(shadowOf(t).getLastRequestedPermission().requestCode, new String[]{storage},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(t.getString(R.string.Success), ShadowToast.getTextOfLatestToast());
        // Success means at least one file with the ClassUp_ prefix exists in the app's picture
        // folder.
        File[] pictures = new File(app.picturesDir).listFiles((dir, name) -> name.startsWith("ClassUp_"));
        assertTrue(pictures != null && pictures.length > 0);
    }
}
