/*
 * Drives sign-up, log-in, Google and Facebook sign-in, settings, school picking and repair through
 * the app's real activities under Robolectric, with TestBackend answering the HTTP requests the
 * screens make. A test builds an activity with Robolectric.buildActivity, types into its fields
 * and clicks. It then waits through nextStarted, toastAfter or waitUntil, which idle the main
 * looper while the request threads answer. Only then does it check prefs, started intents, toasts
 * or the local timetable database. The static helpers are package-visible so other test classes
 * can reuse them, and login state is read from the "UserPref" shared preferences that the screens
 * write.
 */
package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.listeners.TimetableDatabase;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.TestBackend;

/**
 * Account and settings through the app's own screens, against the backend
 * stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Context context;
    /**
     * The file the screens store login state, user id, email and settings in; reads here see their
     * commits.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, so a screen's first request finds something to
        // answer it.
        TestBackend.start();
        context = ApplicationProvider.getApplicationContext();
        prefs = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
    }

    /**
     * Runs what the screens left on the main looper, among it Butter Knife's re-enabling of clicks
     * (DebouncingOnClickListener), which would otherwise stay off for the next test.
     */
    @org.junit.After
    public void tearDown() {
        // Main-looper work must run here, before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Removes the recording handler that requestsFromNowOn may have installed, so later
        // connections are not added to an old list.
        java.net.CookieHandler.setDefault(null);
    }

    // ---------------------------------------------------------------- helpers

    /** Lets the request threads answer and runs what they post to the main looper. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // A twenty-second budget polled every 40 ms. Idling before each check lets results posted
        // by request threads land before the condition is read, and running out of time ends in
        // fail rather than a return value.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(40);
        }
        fail("timed out");
    }

    /** The addresses that the app's connections ask for from now on (the JDK's cookie handler sees each request). */
    static java.util.List<String> requestsFromNowOn() {
        // CopyOnWriteArrayList, because connection threads add to it while the test thread reads
        // it.
        java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        java.net.CookieHandler.setDefault(new java.net.CookieHandler() {
            @Override
            public java.util.Map<String, java.util.List<String>> get(java.net.URI uri, java.util.Map<String, java.util.List<String>> headers) {
                // With a default CookieHandler set, HttpURLConnection asks get for cookies before
                // each request, so every URI is recorded with its query included. A match on the
                // bare path therefore shows that no query string was sent. The empty map adds no
                // cookies.
                asked.add(uri.toString());
                return java.util.Collections.emptyMap();
            }

            @Override
            public void put(java.net.URI uri, java.util.Map<String, java.util.List<String>> headers) {}
        });
        return asked;
    }

    static String toastAfter(Runnable action) throws InterruptedException {
        // Resetting first means the wait below can only end on a toast shown by this action, not
        // one left over from earlier steps.
        ShadowToast.reset();
        action.run();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        // peek leaves the intent queued, so the get on the next line consumes exactly the one that
        // was found.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A request to the stand-in as the service would have it (test set-up, not the app). */
    static JSONObject call(String url, String body, String type) throws Exception {
        // Builds requests the way the service would receive them, without going through any app
        // screen.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A null body makes a plain GET. Otherwise it sends a POST with the given content type and
        // the body encoded as UTF-8.
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole reply a single token, which is parsed as one JSON
            // object. An error status throws from getInputStream instead.
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** An account made on the stand-in; returns its user id. */
    static int account(String email, String password, String name) throws Exception {
        // Form-encoded sign-up with university_id 2. The reply nests the new id as user.user.id.
        JSONObject o = call("https://www.school-planner.example/users/user_create_v2",
                "user[userEmail]=" + email + "&user[userName]=" + name + "&user[university_id]=2&user[password]="
                        + password + "&user[isFacebook]=0&user[profile_id]=0&isMobile=1&countryCode=US&encrypt_type=1",
                "application/x-www-form-urlencoded");
        return o.getJSONObject("user").getJSONObject("user").getInt("id");
    }

    /**
     * Only setText is called, so text-change listeners run, but no click or focus change happens.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return context.getString(id);
    }

    // ---------------------------------------------------------------- sign-up

    @Test
    public void signUpThroughTheThreeStepsLandsLoggedIn() throws Exception {
        // Walks the three screens as a user does. The first screen's Next checks the address with
        // a request, so its next intent has to be waited for. The second step moves on at once, so
        // its intent is read directly.
        FirstStepActivity first = Robolectric.buildActivity(FirstStepActivity.class).setup().get();
        type(first, R.id.etEmail, "newcomer@mail.example");
        first.findViewById(R.id.nextBtn).performClick();
        Intent toSecond = nextStarted(first);
        assertEquals(SecondStepActivity.class.getName(), toSecond.getComponent().getClassName());
        assertEquals("newcomer@mail.example", prefs.getString("email", null));

        SecondStepActivity second = Robolectric.buildActivity(SecondStepActivity.class, toSecond).setup().get();
        type(second, R.id.etPassword, "secret77");
        type(second, R.id.etUsername, "New Comer");
        second.findViewById(R.id.nextBtn).performClick();
        Intent toSchool = shadowOf(second).getNextStartedActivity();
        assertEquals(userSchoolActivity.class.getName(), toSchool.getComponent().getClassName());
        assertNull("no password kept on the device", prefs.getString("password", null));

        userSchoolActivity school = Robolectric.buildActivity(userSchoolActivity.class, toSchool).setup().get();
        type(school, R.id.searchText, "Lakeside");
        school.searchBtnPressed(school.findViewById(R.id.searchBtn));
        // The search runs on a thread, and universities fills only once its answer is posted back
        // to the main looper.
        waitUntil(() -> school.universities.size() > 0);
        assertEquals("Lakeside College", school.universities.get(0).label);

        ListView list = school.findViewById(R.id.schoolList);
        // The list is not laid out, so row 0 is built straight from the adapter, and its join
        // button finishes the sign-up.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.joinBtn).performClick();
        Intent next = nextStarted(school);
        assertEquals(PreviewSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("YES", prefs.getString("login", null));
        assertTrue(prefs.getInt("user_id", 0) > 0);
        assertEquals("Lakeside College", prefs.getString("uniName", null));
        assertEquals(22, prefs.getInt("dbVersion", 0));
        // Logging in on the server with the chosen password returns is_user 1, which shows the
        // account was created with it.
        assertEquals(1, call("https://www.studyapp.example/sessions/login?email=newcomer@mail.example&password=secret77", null, null).getInt("is_user"));
    }

    @Test
    public void firstStepWithATakenAddressShowsDuplicateEmail() throws Exception {
        // The address is registered first, so the first step's check must refuse it and start no
        // screen.
        account("taken@mail.example", "secret77", "Taken");
        FirstStepActivity first = Robolectric.buildActivity(FirstStepActivity.class).setup().get();
        type(first, R.id.etEmail, "taken@mail.example");
        assertEquals(text(R.string.DuplicateEmail), toastAfter(() -> first.findViewById(R.id.nextBtn).performClick()));
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void firstStepRejectsAMalformedAddressWithoutAsking() throws Exception {
        FirstStepActivity first = Robolectric.buildActivity(FirstStepActivity.class).setup().get();
        type(first, R.id.etEmail, "Not An Address");
        first.findViewById(R.id.nextBtn).performClick();
        // No wait is needed: the malformed address is refused before any request, so the toast is
        // already showing when the click returns.
        assertEquals(text(R.string.EmailCheck), ShadowToast.getTextOfLatestToast());
        // the address must be lower case before the @, as the code's pattern says
        assertTrue(first.isInvalidEmail("Upper@mail.example"));
        assertTrue(!first.isInvalidEmail("lower.case@mail.example"));
    }

    @Test
    public void secondStepRefusesAPasswordUnderSixCharacters() {
        // Both refusals happen on the device and at once. Five characters fail the length rule,
        // six pass it, and then the empty user name is refused.
        SecondStepActivity second = Robolectric.buildActivity(SecondStepActivity.class).setup().get();
        type(second, R.id.etPassword, "12345");
        type(second, R.id.etUsername, "Short");
        second.findViewById(R.id.nextBtn).performClick();
        assertEquals(text(R.string.PasswordLength), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(second).getNextStartedActivity());

        type(second, R.id.etPassword, "123456");
        type(second, R.id.etUsername, "");
        second.findViewById(R.id.nextBtn).performClick();
        assertEquals(text(R.string.InputUsername), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- log in, forgot password

    @Test
    public void loginWithEmailAndPasswordGetsTheTimetablesBack() throws Exception {
        int uid = account("back@mail.example", "secret77", "Back Again");
        // A timetable is put on the server for this user before logging in, so finding it locally
        // afterwards shows that the login pulled it down.
        call("https://www.app-server.example/time_tables/post_timetables",
                "{\"user_id\":" + uid + ",\"recent_timestamp\":\"0\",\"items\":[{\"unique_id\":\"t-back-1\",\"tableName\":\"Spring\"}]}",
                "application/json");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etEmail, "back@mail.example");
        type(login, R.id.etPassword, "secret77");
        // Installed just before the click, so only the requests the login makes are recorded.
        java.util.List<String> asked = requestsFromNowOn();
        login.findViewById(R.id.loginBtn).performClick();
        Intent next = nextStarted(login);
        assertEquals(ClassUpActivity.class.getName(), next.getComponent().getClassName());
        // the password goes in the request's body, not in its address
        assertTrue(asked.toString(), asked.contains("https://www.studyapp.example/sessions/login"));
        assertEquals("YES", prefs.getString("login", null));
        assertEquals(uid, prefs.getInt("user_id", 0));
        assertEquals("Back Again", prefs.getString("name", null));
        assertNull("no password kept on the device", prefs.getString("password", null));

        // Scanning every column of every row keeps the check independent of which column holds the
        // table name.
        Cursor c = TimetableDatabase.getInstance(context).queryTableSettings(1);
        boolean found = false;
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) found |= "Spring".equals(c.getString(i));
        }
        c.close();
        assertTrue("the stored timetable came back", found);
    }

    @Test
    public void loginShowsTheCodesReasonForAWrongPasswordOrAnUnknownAddress() throws Exception {
        account("wrongpass@mail.example", "secret77", "Wrong");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etEmail, "wrongpass@mail.example");
        type(login, R.id.etPassword, "notmine1");
        // A wrong password and an unknown address each get their own message, chosen from the
        // server's answer, so both need toastAfter. The three-character password further down is
        // refused locally, so that toast is read directly.
        assertEquals(text(R.string.Login_ReasonPassword), toastAfter(() -> login.findViewById(R.id.loginBtn).performClick()));

        type(login, R.id.etEmail, "nobody@mail.example");
        assertEquals(text(R.string.Login_ReasonEmail), toastAfter(() -> login.findViewById(R.id.loginBtn).performClick()));
        // Neither failed attempt may set login to YES.
        assertEquals("login stays off", "NO", prefs.getString("login", "NO"));

        type(login, R.id.etPassword, "123");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals(text(R.string.PasswordLength), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginTakesAnAddressTypedWithCapitals() throws Exception {
        account("capital@mail.example", "secret77", "Capital");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The address was registered in lower case but is typed with a capital, and the login
        // still succeeds. The first sign-up step's pattern would refuse the same spelling.
        type(login, R.id.etEmail, "Capital@mail.example");
        type(login, R.id.etPassword, "secret77");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals(ClassUpActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordAsksForTheResetMail() throws Exception {
        account("forgot@mail.example", "secret77", "Forgot");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgotBtn).performClick();
        Intent toForgot = shadowOf(login).getNextStartedActivity();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, toForgot).setup().get();
        type(forgot, R.id.etEmail, "forgot@mail.example");
        assertEquals(text(R.string.ForgotPassword_Success), toastAfter(() -> forgot.findViewById(R.id.sendBtn).performClick()));
        // After the success toast the screen finishes itself.
        assertTrue(forgot.isFinishing());
    }

    // ---------------------------------------------------------------- Google, Facebook

    /** The launcher's start screen, opened as a user opens the app (logged out: the welcome screen). */
    static ClassUpActivity launch() {
        // ACTION_MAIN with the launcher category, as the home screen sends it. With login not set
        // to YES, this start screen shows the welcome view.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.evvevan.ClassUp", ClassUpActivity.class.getName());
        return Robolectric.buildActivity(ClassUpActivity.class, launcher).setup().get();
    }

    /** A Google account on the device, as the phone's account settings add it, and GET_ACCOUNTS granted. */
    static void googleAccountOnDevice(String email, String id, String name) {
        android.os.Bundle data = new android.os.Bundle();
        data.putString("id", id);
        data.putString("displayName", name);
        Context app = ApplicationProvider.getApplicationContext();
        // The account type is com.google, and the bundle stores the id and display name as the
        // account's user data.
        android.accounts.AccountManager.get(app).addAccountExplicitly(new android.accounts.Account(email, "com.google"), null, data);
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
    }

    /** The view under v that shows the text (the welcome screen's buttons have no id). */
    static View withText(View v, String text) {
        // Depth-first search by exact text, in child order, where the first match wins.
        // contentEquals compares against the CharSequence without turning it into a String.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Taps a log-in button; the sign-in screen that it starts (answered by the stand-ins in stubs/host) runs,
     * and its result goes back to the screen, as the host hands it.
     */
    static void signInWith(Activity screen, View button) throws Exception {
        button.performClick();
        Intent request = nextStarted(screen);
        // The started screen is only created, not resumed. Its result code and result intent are
        // then delivered back to the calling screen as its activity result.
        Activity service = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName())
                .asSubclass(Activity.class), request).create().get();
        shadowOf(screen).receiveResult(request, shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
    }

    /** Joins the first school that the picker finds for search; returns the screen started next. */
    static Intent joinSchool(Intent toSchool, String search) throws Exception {
        assertEquals(userSchoolActivity.class.getName(), toSchool.getComponent().getClassName());
        // The same steps as the sign-up test's school part, so both Google and Facebook sign-up
        // can end the same way.
        userSchoolActivity school = Robolectric.buildActivity(userSchoolActivity.class, toSchool).setup().get();
        type(school, R.id.searchText, search);
        school.searchBtnPressed(school.findViewById(R.id.searchBtn));
        waitUntil(() -> school.universities.size() > 0);
        ListView list = school.findViewById(R.id.schoolList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.joinBtn).performClick();
        return nextStarted(school);
    }

    /** The logged-in user's account as the stand-in keeps it. */
    private JSONObject accountOnStandIn() throws Exception {
        // Looks up whichever user id is in prefs at the time, so it follows the last sign-in.
        return call("https://www.schedule-app.example/sessions/admin_login?isMobile=1&user_id="
                + prefs.getInt("user_id", 0) + "&version=2", null, null).getJSONObject("user");
    }

    /** The log-in screen, opened from the welcome screen after the user logged out. */
    private LoginActivity loginScreenAfterLogOut() throws Exception {
        // Forcing login to NO makes the launched start screen show the welcome view, whose log-in
        // button is found by its text.
        prefs.edit().putString("login", "NO").commit();
        ClassUpActivity welcome = launch();
        withText(welcome.getWindow().getDecorView(), text(R.string.AppLogin)).performClick();
        return Robolectric.buildActivity(LoginActivity.class, nextStarted(welcome)).setup().get();
    }

    @Test
    public void googleButtonsSignUpANewAccountLogOutInSettingsAndLogItBackIn() throws Exception {
        googleAccountOnDevice("gnew@mail.example", "g-222", "G New");
        ClassUpActivity welcome = launch();
        signInWith(welcome, withText(welcome.getWindow().getDecorView(), text(R.string.label_google_login)));
        // Google sign-in with an unknown device account goes on to the school picker, and joining
        // ends on the preview screen. The server then keeps the device account's id as
        // gp_profile_id.
        assertEquals(PreviewSettingActivity.class.getName(), joinSchool(nextStarted(welcome), "Lakeside").getComponent().getClassName());
        assertEquals("g-222", accountOnStandIn().getString("gp_profile_id"));

        // Settings' log-out waits for Google's sign-out, then clears the account and opens the welcome screen
        settingActivity settings = Robolectric.buildActivity(settingActivity.class).setup().get();
        // showAlertDialog(12) opens a list dialog whose first row is the log-out choice.
        settings.showAlertDialog(12);
        pickFromListDialog(0);
        ClassUpActivity again = Robolectric.buildActivity(ClassUpActivity.class, nextStarted(settings)).setup().get();
        assertEquals("NO", prefs.getString("login", null));
        assertEquals(0, prefs.getInt("user_id", 0));
        Cursor c = TimetableDatabase.getInstance(context).queryTableSettings(1);
        // Log-out empties the local timetable settings as well as the login prefs.
        assertEquals(0, c.getCount());
        c.close();
        signInWith(again, withText(again.getWindow().getDecorView(), text(R.string.label_google_login)));
        // Signing in again with the same Google account finds it on the server and skips the
        // school picker, going straight to the start screen.
        assertEquals(ClassUpActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertEquals("YES", prefs.getString("login", null));

        LoginActivity login = loginScreenAfterLogOut();
        signInWith(login, login.findViewById(R.id.googleLoginBtn));
        assertEquals(ClassUpActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("YES", prefs.getString("login", null));
        assertEquals("gnew@mail.example", prefs.getString("email", null));
        // A Google log-in is recorded in prefs with the device account's address and the google
        // flag.
        assertTrue(prefs.getBoolean("google", false));
    }

    @Test
    public void facebookButtonsSignUpANewAccountAndLogItBackIn() throws Exception {
        ClassUpActivity welcome = launch();
        signInWith(welcome, withText(welcome.getWindow().getDecorView(), text(R.string.label_facebook_login)));
        assertEquals(PreviewSettingActivity.class.getName(), joinSchool(nextStarted(welcome), "Lakeside").getComponent().getClassName());
        JSONObject user = accountOnStandIn();
        // Facebook sign-up marks the server account with isFacebook 1, and its fb_profile_id
        // equals the profileId kept in prefs.
        assertEquals(1, user.getInt("isFacebook"));
        assertEquals(prefs.getString("profileId", null), user.getString("fb_profile_id"));
        String email = user.getString("userEmail");

        LoginActivity login = loginScreenAfterLogOut();
        signInWith(login, login.findViewById(R.id.facebookLoginBtn));
        assertEquals(ClassUpActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // Logging back in through Facebook brings back the email the server holds, although none
        // was typed.
        assertEquals(email, prefs.getString("email", null));
        assertEquals("YES", prefs.getString("facebook", null));
        assertTrue(ClassUpApplication.getInstance().isFacebookLogin);
    }

    // ---------------------------------------------------------------- country picker, terms

    @Test
    public void countryPickerReturnsTheCodeAndName() {
        // The picker is opened with type 0 and US as the current code.
        Intent in = new Intent().putExtra("type", 0).putExtra("countryCode", "US");
        selectRegionActivity region = Robolectric.buildActivity(selectRegionActivity.class, in).setup().get();
        int kr = -1;
        // Entries have the form "display name-regionsep-code". The loop keeps the last entry
        // ending in the KR code as the row to click.
        for (int i = 0; i < region.regions.size(); i++) if (region.regions.get(i).endsWith("-regionsep-KR")) kr = i;
        ListView list = region.findViewById(R.id.regionList);
        list.performItemClick(null, kr, kr);
        assertEquals(Activity.RESULT_OK, shadowOf(region).getResultCode());
        assertEquals("KR", shadowOf(region).getResultIntent().getStringExtra("key"));
        // The returned name is the JVM's display name for the code, so the expected value follows
        // the test's locale.
        assertEquals(new java.util.Locale("", "KR").getDisplayCountry(),
                shadowOf(region).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void typingNarrowsTheCountryList() {
        selectRegionActivity region = Robolectric.buildActivity(selectRegionActivity.class).setup().get();
        int all = region.regions.size();
        // Typing filters on the text before the separator, ignoring case, and rebuilds regions.
        // Clearing the field restores the full count.
        type(region, R.id.searchText, "kor");
        assertTrue(region.regions.size() > 0 && region.regions.size() < all);
        for (String r : region.regions) {
            assertTrue(r, r.split("-regionsep-")[0].toLowerCase().contains("kor"));
        }
        type(region, R.id.searchText, "");
        assertEquals(all, region.regions.size());
    }

    @Test
    public void termsLinkOpensTheTermsPage() {
        FirstStepActivity first = Robolectric.buildActivity(FirstStepActivity.class).setup().get();
        // The span's onClick is called directly, with the agreement text view as its widget.
        new app.listeners.TermsLinkSpan(first).onClick(first.agreeText);
        Intent toTerms = shadowOf(first).getNextStartedActivity();
        assertEquals(TermsPrivacyActivity.class.getName(), toTerms.getComponent().getClassName());
        TermsPrivacyActivity terms = Robolectric.buildActivity(TermsPrivacyActivity.class, toTerms).setup().get();
        assertEquals(text(R.string.Attributed_Terms), ((TextView) terms.findViewById(R.id.titleText)).getText().toString());
        assertTrue(shadowOf(terms.webView).getLastLoadedUrl().startsWith("https://vendor.example/"));
        assertTrue(shadowOf(terms.webView).getLastLoadedUrl().endsWith("/terms"));
    }
    // ---------------------------------------------------------------- settings

    /** Signs in through the log-in screen, as a returning user does. */
    private int loggedIn(String email) throws Exception {
        // Creates the account on the server, then logs in through the log-in screen, so prefs and
        // session are what a real log-in leaves behind.
        int uid = account(email, "secret77", "Setter");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, "secret77");
        login.findViewById(R.id.loginBtn).performClick();
        // Waiting for the next screen ensures the login's answer has been stored before the caller
        // goes on.
        nextStarted(login);
        return uid;
    }

    /** Taps a row of the list dialog that is showing (a MaterialDialog list). */
    private static void pickFromListDialog(int index) {
        com.afollestad.materialdialogs.MaterialDialog dialog =
                (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A MaterialDialog list is a RecyclerView, which has no view holders until it is measured
        // and laid out. Rows are found only after the forced layout, 800 pixels wide and at most
        // 1200 tall.
        androidx.recyclerview.widget.RecyclerView rows = dialog.getRecyclerView();
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 800, 1200);
        rows.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    /** The settings header shows its picture, name and intro below the bar's title, not over it. */
    @Test
    public void settingsHeaderShowsPictureNameAndIntroBelowTheBar() throws Exception {
        loggedIn("header@mail.example");
        settingActivity settings = Robolectric.buildActivity(settingActivity.class).setup().get();
        View root = settings.getWindow().getDecorView();
        // A 1080 by 1920 layout gives every view a real position in the window, which the location
        // checks below depend on.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Right after log-in no picture is set, so the profile view shows its placeholder.
        assertTrue(settings.profileView.getHierarchy().hasPlaceholderImage());
        assertTrue(settings.introText.getText().length() > 0 || settings.introText.getHint().length() > 0);
        int[] bar = new int[2], at = new int[2];
        settings.findViewById(R.id.toolbar).getLocationInWindow(bar);
        for (View v : new View[]{settings.profileView, settings.nameText, settings.introText}) {
            v.getLocationInWindow(at);
            // Each view's top must be at or below the toolbar's bottom, that is, the toolbar's top
            // plus its height.
            assertTrue(at[1] >= bar[1] + settings.findViewById(R.id.toolbar).getHeight());
        }
    }

    @Test
    public void settingsRowsOpenTheirScreensAndTheSwitchesStoreTheirChoice() throws Exception {
        loggedIn("settings@mail.example");
        settingActivity settings = Robolectric.buildActivity(settingActivity.class).setup().get();
        // 14 rows. Positions 4 and 5 bind the sound and dark-theme switches, 2 opens password
        // change and 11 the licences.
        assertEquals(14, settings.adapter.getItemCount());

        androidx.recyclerview.widget.RecyclerView rv = settings.recyclerView;
        // A holder is created and bound by hand, so its switch can be clicked without laying out
        // the list.
        settingActivity.ViewHolder sound = (settingActivity.ViewHolder) settings.adapter.onCreateViewHolder(rv, 0);
        settings.adapter.onBindViewHolder(sound, 4);
        boolean before = prefs.getBoolean("isSoundEffectOn", true);
        sound.effectSwitch.performClick();
        // Compared against the value read before the click, since the stored default may be either
        // state.
        assertEquals(!before, prefs.getBoolean("isSoundEffectOn", true));

        settingActivity.ViewHolder dark = (settingActivity.ViewHolder) settings.adapter.onCreateViewHolder(rv, 0);
        settings.adapter.onBindViewHolder(dark, 5);
        dark.effectSwitch.performClick();
        assertTrue(prefs.getBoolean("isBlackTheme", false));

        shadowOf(Looper.getMainLooper()).idle();
        // The 4000-pixel height lays out every row up to position 11, because
        // findViewHolderForAdapterPosition finds no holder for a row that was not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(changePasswordActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        rv.findViewHolderForAdapterPosition(11).itemView.performClick();
        assertEquals(licenceActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeSchoolReachesTheStandIn() throws Exception {
        int uid = loggedIn("school@mail.example");
        getSchoolActivity school = Robolectric.buildActivity(getSchoolActivity.class).setup().get();
        type(school, R.id.searchText, "Riverbend");
        school.searchBtnPressed(school.findViewById(R.id.searchBtn));
        waitUntil(() -> school.universities.size() > 0);
        ListView list = school.findViewById(R.id.schoolList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.joinBtn).performClick();
        // The screen finishes only after the server has answered the join, so waiting on
        // isFinishing covers that round trip.
        waitUntil(school::isFinishing);
        // The found school's number 3 is stored locally, and the server's record for the user
        // changes to the same university_id.
        assertEquals(3, prefs.getInt("uniNum", 0));
        assertEquals("Riverbend Institute of Technology", prefs.getString("uniName", null));
        JSONObject me = call("https://www.schedule-app.example/sessions/admin_login?isMobile=1&user_id=" + uid + "&version=2", null, null);
        assertEquals(3, me.getJSONObject("user").getInt("university_id"));
    }

    @Test
    public void leavingTheSchoolPickerBeforeAnEmptySearchAnswersShowsNoDialog() throws Exception {
        ActivityController<getSchoolActivity> screen = Robolectric.buildActivity(getSchoolActivity.class).setup();
        getSchoolActivity school = screen.get();
        type(school, R.id.searchText, "Nowhere Such School");
        school.searchBtnPressed(school.findViewById(R.id.searchBtn));
        // Back is pressed and the screen destroyed while its search thread is still running. The
        // thread is then awaited until it dies, and its late answer must not leave a dialog
        // showing.
        school.backBtnPressed(null);
        screen.pause().stop().destroy();
        getSchoolActivity.UniversityRequestThread search = school.requestThread;
        waitUntil(() -> !search.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue("a dialog on the closed screen's window", shown == null || !shown.isShowing());
    }

    @Test
    public void changeEmailAndPasswordReachTheStandIn() throws Exception {
        loggedIn("before@mail.example");
        ChangeEmailActivity change = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();
        EditText field = change.findViewById(R.id.etEmail);
        field.setText("after@mail.example");
        // okBtnPressed opens a list dialog, and its first row confirms the new address.
        change.okBtnPressed(null);
        pickFromListDialog(0);
        waitUntil(change::isFinishing);
        assertEquals("after@mail.example", prefs.getString("email", null));

        changePasswordActivity pw = Robolectric.buildActivity(changePasswordActivity.class).setup().get();
        type(pw, R.id.passwd, "secret77");
        type(pw, R.id.nPasswd, "fresh888");
        type(pw, R.id.cnPasswd, "fresh889");
        // Different new and confirm fields are refused on the device at once. A wrong current
        // password is refused from the server's answer, hence toastAfter. With correct fields the
        // change goes to the user's change_password path.
        pw.classUpBtnPressed(null);
        assertEquals(text(R.string.changePassword_MatchPassword), ShadowToast.getTextOfLatestToast());
        type(pw, R.id.cnPasswd, "fresh888");
        type(pw, R.id.passwd, "notmine1");
        assertEquals(text(R.string.changePassword_FaultPassword), toastAfter(() -> pw.classUpBtnPressed(null)));
        type(pw, R.id.passwd, "secret77");
        java.util.List<String> asked = requestsFromNowOn();
        assertEquals(text(R.string.changePassword_ChangeSuccess), toastAfter(() -> pw.classUpBtnPressed(null)));
        assertTrue(asked.toString(), asked.contains("https://www.timetable-service.example/users/" + prefs.getInt("user_id", 0) + "/change_password"));

        // The changed address now logs in on the server with the new password.
        JSONObject again = call("https://www.studyapp.example/sessions/login?email=after@mail.example&password=fresh888&isMobile=1&version=2", null, null);
        assertEquals(1, again.getInt("is_user"));
    }

    @Test
    public void notificationSwitchReachesTheStandIn() throws Exception {
        int uid = loggedIn("alarm@mail.example");
        SoundSettingActivity sound = Robolectric.buildActivity(SoundSettingActivity.class).setup().get();
        ListView list = sound.findViewById(R.id.alarmList);
        // Row 0 is the fan alarm box, checked by default. Unchecking it stores false locally, then
        // the server record turns to 0.
        android.widget.CheckBox fan = list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox);
        assertTrue(fan.isChecked());
        fan.performClick();
        waitUntil(() -> !prefs.getBoolean("isFanAlarmOn", true));
        JSONObject me = call("https://www.schedule-app.example/sessions/admin_login?isMobile=1&user_id=" + uid + "&version=2", null, null);
        assertEquals(0, me.getJSONObject("user").getInt("isFanAlarmOn"));
    }

    @Test
    public void languageChoiceIsStoredAndApplied() {
        LanguageChangeActivity language = Robolectric.buildActivity(LanguageChangeActivity.class).setup().get();
        // The row position equals the code's index in languages. Choosing ko stores it, sets the
        // default Locale and restarts the start screen, and row 0 removes the stored choice.
        int ko = language.languages.indexOf("ko");
        ListView list = language.findViewById(R.id.languageLists);
        list.performItemClick(null, ko, ko);
        assertEquals("ko", prefs.getString("SelectedLanguage", null));
        assertEquals("ko", java.util.Locale.getDefault().getLanguage());
        assertEquals(ClassUpActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 0, 0);
        assertNull(prefs.getString("SelectedLanguage", null));
    }

    @Test
    public void logOutClearsTheLocalDataAndDeleteAccountAsksTheStandInFirst() throws Exception {
        loggedIn("leaving@mail.example");
        settingActivity settings = Robolectric.buildActivity(settingActivity.class).setup().get();
        // The first row of dialog 12 logs out and the start screen opens at once, so its intent is
        // read directly.
        settings.showAlertDialog(12);
        pickFromListDialog(0);
        assertEquals(ClassUpActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("NO", prefs.getString("login", null));
        assertEquals(0, prefs.getInt("user_id", 0));
        Cursor c = TimetableDatabase.getInstance(context).queryTableSettings(1);
        assertEquals(0, c.getCount());
        c.close();

        loggedIn("deleting@mail.example");
        settingActivity settings2 = Robolectric.buildActivity(settingActivity.class).setup().get();
        // For dialog 13 the server is asked first, so the next screen is waited for.
        settings2.showAlertDialog(13);
        pickFromListDialog(0);
        Intent next = nextStarted(settings2);
        assertEquals(ClassUpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NO", prefs.getString("login", null));
        // the deleted account no longer logs in
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etEmail, "deleting@mail.example");
        type(login, R.id.etPassword, "secret77");
        // After deletion the server no longer knows the address, so the log-in gets the
        // unknown-address reason.
        assertEquals(text(R.string.Login_ReasonEmail), toastAfter(() -> login.findViewById(R.id.loginBtn).performClick()));
    }

    @Test
    public void contactRowsAndLicencesOpenTheirPages() {
        guideActivity guide = Robolectric.buildActivity(guideActivity.class).setup().get();
        ListView rows = guide.findViewById(R.id.guideList);
        // With country KR the list gets an extra first row, so the mail row moves from position 2
        // to 3.
        int mail = "KR".equals(ClassUpApplication.getInstance().countryCode) ? 3 : 2;
        rows.performItemClick(null, mail, mail);
        Intent chooser = shadowOf(guide).getNextStartedActivity();
        // The mail intent arrives wrapped in a chooser, and EXTRA_INTENT holds it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        licenceActivity licences = Robolectric.buildActivity(licenceActivity.class).setup().get();
        ListView list = licences.findViewById(R.id.licenceList);
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(licences).getNextStartedActivity();
        licenceDetailActivity page = Robolectric.buildActivity(licenceDetailActivity.class, detail).setup().get();
        assertEquals("http://mit-license.org/", shadowOf((android.webkit.WebView) page.findViewById(R.id.detail)).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- add a school, report, repair

    @Test
    public void addingAMissingSchoolCreatesTheAccountThere() throws Exception {
        // Prefs hold what the earlier sign-up steps would have stored, while the password travels
        // in the picker's intent.
        prefs.edit().putString("email", "addschool@mail.example")
                .putString("name", "Adder").putString("facebook", "NO").commit();
        // the school picker as the sign-up's second step opens it, with the password it hands on
        userSchoolActivity school = Robolectric.buildActivity(userSchoolActivity.class,
                new Intent().putExtra("password", "secret77")).setup().get();
        school.addUniBtnPressed(null);
        addUniversityActivity add = Robolectric.buildActivity(addUniversityActivity.class, nextStarted(school)).setup().get();
        type(add, R.id.uniText, "Hilltop Academy");
        add.doneBtnPressed(null);
        Intent next = nextStarted(add);
        assertEquals(PreviewSettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.getInt("user_id", 0) > 0);
        // Searching the server for "Hilltop" in the app's country finds exactly one school, the
        // one just added.
        JSONObject found = call("https://www.school-planner.example/universities/get_university?uniName=Hilltop&countryCode="
                + ClassUpApplication.getInstance().countryCode + "&from=0", null, null);
        assertEquals(1, found.getJSONArray("university").length());
    }

    @Test
    public void reportingASchoolProblemOpensAMailToTheTeam() {
        ImproveUniversityActivity improve = Robolectric.buildActivity(ImproveUniversityActivity.class,
                new Intent().putExtra("server_id", 7)).setup().get();
        improve.findViewById(R.id.uniNameLayout).performClick();
        Intent send = shadowOf(improve).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The server id 7 passed in must end the mail subject as "(7)".
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("(7)"));
    }

    @Test
    public void repairRebuildsTheLocalDataFromTheStandIn() throws Exception {
        int uid = loggedIn("repair@mail.example");
        call("https://www.app-server.example/time_tables/post_timetables",
                "{\"user_id\":" + uid + ",\"recent_timestamp\":\"0\",\"items\":[{\"unique_id\":\"t-rep-1\",\"tableName\":\"Autumn\"}]}",
                "application/json");
        // a table found broken: the start screen sends the user to the repair screen
        prefs.edit().putInt("SyncAppFailType", 4).putString("SyncAppFailTableId", "0").commit();
        // With SyncAppFailType 4 set before the start screen is built, it opens the repair screen.
        // The repair fetches the timetables again and resets the type to 0.
        ClassUpActivity start = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        Intent toRepair = shadowOf(start).getNextStartedActivity();
        assertEquals(SyncAppActivity.class.getName(), toRepair.getComponent().getClassName());

        SyncAppActivity sync = Robolectric.buildActivity(SyncAppActivity.class, toRepair).setup().get();
        Intent next = nextStarted(sync);
        assertEquals(ClassUpActivity.class.getName(), next.getComponent().getClassName());
        Cursor c = TimetableDatabase.getInstance(context).queryTableSettings(1);
        boolean found = false;
        while (c.moveToNext()) for (int i = 0; i < c.getColumnCount(); i++) found |= "Autumn".equals(c.getString(i));
        c.close();
        assertTrue(found);
        assertEquals(0, prefs.getInt("SyncAppFailType", -1));
    }

    /**
     * The user signs in through the log-in screen, which sets ClassUpApplication.userId; a user id
     * only written to prefs after the process started stays 0 in the app (initApp reads it once), the
     * request then asks for user 0 and onEvent drops the stand-in's "No User" answer.
     */
    @Test
    public void resumeRefreshesTheSessionAndVersionFromTheStandIn() throws Exception {
        // Set before the start screen resumes, and the resume's refresh then brings back 9.9.
        System.setProperty("stub.latestVersion", "9.9");
        loggedIn("resume@mail.example");
        // Removed first, so the wait below ends only after the resume has written it again.
        prefs.edit().remove("newVersion").commit();
        Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        waitUntil(() -> prefs.getString("newVersion", null) != null);
        assertEquals("9.9", prefs.getString("newVersion", null));
        // uniNum 2 matches the university_id that account sends when it creates the user.
        assertEquals(2, prefs.getInt("uniNum", 0));
        assertEquals("9.9", ClassUpApplication.getInstance().latestVersion);
    }

    /** Taps a menu row of the start screen's drawer; the row acts once the drawer has closed. */
    private static Intent drawerRow(ClassUpActivity start, int menuItem) throws InterruptedException {
        ListView drawer = start.findViewById(R.id.left_drawer);
        // Menu rows follow one row per timetable, so the row is the timetable count plus the menu
        // index. The drawer is then opened and closed without animation, so the row's action runs.
        int row = ClassUpActivity.getTableManager(start).getTimetableCount() + menuItem;
        drawer.performItemClick(null, row, row);
        androidx.drawerlayout.widget.DrawerLayout layout = start.findViewById(R.id.drawer_layout);
        layout.openDrawer(drawer, false);
        layout.closeDrawer(drawer, false);
        return nextStarted(start);
    }

    @Test
    public void drawerHelpOpensTheWebHelpAndContactOpensTheGuide() throws Exception {
        loggedIn("helpme@mail.example");
        ClassUpActivity start = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        // Throws away whatever the start screen launched when it was created, so nextStarted sees
        // the drawer's intent.
        shadowOf(start).getNextStartedActivity();
        Intent help = drawerRow(start, 6);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://help.vendor.example/support#PageTitle", help.getDataString());
        Intent guide = drawerRow(start, 7);
        assertEquals(guideActivity.class.getName(), guide.getComponent().getClassName());
    }

    @Test
    public void koreanContactListStartsWithTheChatRowAndShiftsTheOthers() {
        // Set on the application before the guide is built, which puts the chat row at position 0
        // and moves every other row down by one.
        ClassUpApplication.getInstance().countryCode = "KR";
        guideActivity guide = Robolectric.buildActivity(guideActivity.class).setup().get();
        ListView rows = guide.findViewById(R.id.guideList);
        assertEquals(text(R.string.Guide_ContactKakaoTalk), rows.getAdapter().getItem(0));
        rows.performItemClick(null, 0, 0);
        assertEquals("https://open.kakao.com/o/example", shadowOf(guide).getNextStartedActivity().getDataString());
        rows.performItemClick(null, 1, 1);
        Intent fan = shadowOf(guide).getNextStartedActivity();
        assertEquals(introduceActivity.class.getName(), fan.getComponent().getClassName());
        assertEquals(142, fan.getIntExtra("receiver_id", 0));
        rows.performItemClick(null, 8, 8);
        assertEquals("https://line.me/ti/g2/exampleinvite", shadowOf(guide).getNextStartedActivity().getDataString());
    }

    @Test
    public void repairWithoutAUserClearsTheLoginAndReturnsToTheStart() throws Exception {
        // login is YES but no user id is stored, and the fail type is 2. The start screen marks
        // the repair as an invalid user, and the repair clears login and email and resets the fail
        // type to 0.
        prefs.edit().putString("login", "YES").putString("email", "ghost@mail.example").putInt("SyncAppFailType", 2).commit();
        ClassUpActivity start = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        Intent toRepair = shadowOf(start).getNextStartedActivity();
        assertTrue(toRepair.getBooleanExtra("isInvalidUser", false));
        SyncAppActivity sync = Robolectric.buildActivity(SyncAppActivity.class, toRepair).setup().get();
        assertEquals(ClassUpActivity.class.getName(), nextStarted(sync).getComponent().getClassName());
        assertEquals("NO", prefs.getString("login", null));
        assertNull(prefs.getString("email", null));
        assertEquals(0, prefs.getInt("SyncAppFailType", 0));
    }
}
