package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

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
import org.robolectric.shadows.ShadowToast;

import stubs.server.TestBackend;

/**
 * Account and settings jobs (A3-A15, F1-F12) through the app's own screens, against the backend
 * stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        context = ApplicationProvider.getApplicationContext();
        prefs = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- helpers

    /** Lets the request threads answer and runs what they post to the main looper. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(40);
        }
        fail("timed out");
    }

    static String toastAfter(Runnable action) throws InterruptedException {
        ShadowToast.reset();
        action.run();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A request to the stand-in as the service would have it (test set-up, not the app). */
    static JSONObject call(String url, String body, String type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** An account made on the stand-in; returns its user id. */
    static int account(String email, String password, String name) throws Exception {
        JSONObject o = call("https://www.school-planner.example/users/user_create_v2",
                "user[userEmail]=" + email + "&user[userName]=" + name + "&user[university_id]=2&user[password]="
                        + password + "&user[isFacebook]=0&user[profile_id]=0&isMobile=1&countryCode=US&encrypt_type=1",
                "application/x-www-form-urlencoded");
        return o.getJSONObject("user").getJSONObject("user").getInt("id");
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return context.getString(id);
    }


    @Test
    public void forgotPasswordAsksForTheResetMail() throws Exception {
        account("forgot@mail.example", "secret77", "Forgot");
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.etEmail, "forgot@mail.example");
        assertEquals(text(R.string.ForgotPassword_Success), toastAfter(() -> forgot.findViewById(R.id.sendBtn).performClick()));
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void countryPickerReturnsTheCodeAndName() {
        Intent in = new Intent().putExtra("type", 0).putExtra("countryCode", "US");
        selectRegionActivity region = Robolectric.buildActivity(selectRegionActivity.class, in).setup().get();
        int kr = -1;
        for (int i = 0; i < region.regions.size(); i++) if (region.regions.get(i).endsWith("-regionsep-KR")) kr = i;
        ListView list = region.findViewById(R.id.regionList);
        list.performItemClick(null, kr, kr);
        assertEquals(Activity.RESULT_OK, shadowOf(region).getResultCode());
        assertEquals("KR", shadowOf(region).getResultIntent().getStringExtra("key"));
        assertEquals(new java.util.Locale("", "KR").getDisplayCountry(),
                shadowOf(region).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void typingNarrowsTheCountryList() {
        selectRegionActivity region = Robolectric.buildActivity(selectRegionActivity.class).setup().get();
        int all = region.regions.size();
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
        Intent toTerms = new Intent().putExtra("title", text(R.string.Attributed_Terms)).putExtra("url", "https://vendor.example/terms");
        TermsPrivacyActivity terms = Robolectric.buildActivity(TermsPrivacyActivity.class, toTerms).setup().get();
        assertEquals(text(R.string.Attributed_Terms), ((TextView) terms.findViewById(R.id.titleText)).getText().toString());
        assertTrue(shadowOf(terms.webView).getLastLoadedUrl().startsWith("https://vendor.example/"));
        assertTrue(shadowOf(terms.webView).getLastLoadedUrl().endsWith("/terms"));
    }
    // ---------------------------------------------------------------- F1-F12 settings

    /** A signed-in user, as the log-in screen leaves one (account made on the stand-in). */
    private int loggedIn(String email) throws Exception {
        int uid = account(email, "secret77", "Setter");
        ClassUpApplication app = ClassUpApplication.getInstance();
        app.prefsEditor.putString("login", "YES").putInt("user_id", uid).putString("email", email).commit();
        app.userId = uid;
        return uid;
    }

    /** Taps a row of the list dialog that is showing (a MaterialDialog list). */
    private static void pickFromListDialog(int index) {
        com.afollestad.materialdialogs.MaterialDialog dialog =
                (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView rows = dialog.getRecyclerView();
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 800, 1200);
        rows.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    @Test
    public void changeEmailAndPasswordReachTheStandIn() throws Exception {
        loggedIn("before@mail.example");
        ChangeEmailActivity change = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();
        EditText field = change.findViewById(R.id.etEmail);
        field.setText("after@mail.example");
        change.okBtnPressed(null);
        pickFromListDialog(0);
        waitUntil(change::isFinishing);
        assertEquals("after@mail.example", prefs.getString("email", null));

        changePasswordActivity pw = Robolectric.buildActivity(changePasswordActivity.class).setup().get();
        type(pw, R.id.passwd, "secret77");
        type(pw, R.id.nPasswd, "fresh888");
        type(pw, R.id.cnPasswd, "fresh889");
        pw.classUpBtnPressed(null);
        assertEquals(text(R.string.changePassword_MatchPassword), ShadowToast.getTextOfLatestToast());
        type(pw, R.id.cnPasswd, "fresh888");
        type(pw, R.id.passwd, "notmine1");
        assertEquals(text(R.string.changePassword_FaultPassword), toastAfter(() -> pw.classUpBtnPressed(null)));
        type(pw, R.id.passwd, "secret77");
        assertEquals(text(R.string.changePassword_ChangeSuccess), toastAfter(() -> pw.classUpBtnPressed(null)));

        JSONObject again = call("https://www.studyapp.example/sessions/login?email=after@mail.example&password=fresh888&isMobile=1&version=2", null, null);
        assertEquals(1, again.getInt("is_user"));
    }

    @Test
    public void licencesOpenTheirPages() {
        licenceActivity licences = Robolectric.buildActivity(licenceActivity.class).setup().get();
        ListView list = licences.findViewById(R.id.licenceList);
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(licences).getNextStartedActivity();
        licenceDetailActivity page = Robolectric.buildActivity(licenceDetailActivity.class, detail).setup().get();
        assertEquals("http://mit-license.org/", shadowOf((android.webkit.WebView) page.findViewById(R.id.detail)).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- A10 add a school, A12 report, A13 repair

    @Test
    public void reportingASchoolProblemOpensAMailToTheTeam() {
        ImproveUniversityActivity improve = Robolectric.buildActivity(ImproveUniversityActivity.class,
                new Intent().putExtra("server_id", 7)).setup().get();
        improve.findViewById(R.id.uniNameLayout).performClick();
        Intent send = shadowOf(improve).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("(7)"));
    }
}
