package com.evvevan.ClassUp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start command (README): starts the app in its host from the launcher, prints the texts of the
 *  visible views and writes target/screen.png. Not part of the test run (no *Test name). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShowApp {
    @Test
    public void show() throws Exception {
        if (Boolean.getBoolean("show.signup")) {
            signUp();
        }
        if (System.getProperty("show.login") != null) {
            logIn(System.getProperty("show.login"));
        }
        ClassUpActivity activity = AccountTest.launch();
        // the display is 1080x1920 (xxhdpi); the screen is drawn once its loads and layout passes have settled
        MainTimetableTest.settle();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/screen.png");
    }

    /** -Dshow.signup=true: signs up through the app's own three steps on the backend stand-in first. */
    private static void signUp() throws Exception {
        stubs.server.TestBackend.start();
        FirstStepActivity first = Robolectric.buildActivity(FirstStepActivity.class).setup().get();
        AccountTest.type(first, R.id.etEmail, "student@mail.example");
        first.findViewById(R.id.nextBtn).performClick();
        SecondStepActivity second = Robolectric.buildActivity(SecondStepActivity.class, AccountTest.nextStarted(first)).setup().get();
        AccountTest.type(second, R.id.etPassword, "secret77");
        AccountTest.type(second, R.id.etUsername, "Student");
        second.findViewById(R.id.nextBtn).performClick();
        AccountTest.joinSchool(org.robolectric.Shadows.shadowOf(second).getNextStartedActivity(), "Lakeside");
        System.out.println("signed up as student@mail.example at Lakeside College");
    }

    /**
     * -Dshow.login=google or facebook: logs in through the welcome screen's Google or Facebook button, answered by
     * the sign-in stand-ins (stubs/host; for Google the device holds the account student@mail.example), then joins
     * Lakeside College in the school picker as a new account on the backend stand-in.
     */
    private static void logIn(String service) throws Exception {
        stubs.server.TestBackend.start();
        boolean google = "google".equals(service);
        if (google) {
            AccountTest.googleAccountOnDevice("student@mail.example", "1000001", "Student");
        }
        ClassUpActivity welcome = AccountTest.launch();
        AccountTest.signInWith(welcome, AccountTest.withText(welcome.getWindow().getDecorView(),
                welcome.getString(google ? R.string.label_google_login : R.string.label_facebook_login)));
        AccountTest.joinSchool(AccountTest.nextStarted(welcome), "Lakeside");
        System.out.println("logged in with " + service + " as " + welcome.getSharedPreferences("UserPref", Context.MODE_PRIVATE).getString("email", null));
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
