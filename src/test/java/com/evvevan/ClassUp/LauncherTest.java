/*
 * Starts the app as the home launcher would, by resolving the MAIN/LAUNCHER intent for this
 * package and building that activity, then walks the window's view tree for visible buttons. The
 * test counts them, clicks each one found by its label and checks what the shadow activity
 * recorded: the next started activity or the last permission request. Clicks and checks alternate
 * because each getNextStartedActivity call takes one started intent off the shadow's queue.
 */
package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app started from its launcher on a fresh install: the welcome screen and its four buttons.
 * The launcher activity is found through the manifest's MAIN/LAUNCHER filter.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private Activity startFromLauncher() {
        Context context = ApplicationProvider.getApplicationContext();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one launcher entry must exist in the package, and it must be the home activity.
        assertEquals(1, launchers.size());
        assertEquals(ClassUpActivity.class.getName(), launchers.get(0).activityInfo.name);
        // The resolved entry only names the class, so setClass makes the launch intent explicit
        // before Robolectric builds the activity with it.
        launch.setClass(context, ClassUpActivity.class);
        // setup drives the activity through create, start and resume, so the layout is inflated
        // and attached before any views are searched.
        return Robolectric.buildActivity(ClassUpActivity.class, launch).setup().get();
    }

    /**
     * Depth-first walk that recurses into every ViewGroup whatever its visibility, so a visible
     * Button inside a hidden parent is still collected.
     */
    private static void collectButtons(View view, List<Button> out) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            out.add((Button) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectButtons(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first collected button whose text equals the resource string, or null, which
     * makes the caller's performClick throw.
     */
    private static Button button(Activity activity, int textRes) {
        List<Button> buttons = new ArrayList<Button>();
        collectButtons(activity.getWindow().getDecorView(), buttons);
        for (Button b : buttons) {
            if (activity.getString(textRes).contentEquals(b.getText())) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void welcomeScreenHasFourWorkingButtons() {
        Activity activity = startFromLauncher();
        ShadowActivity shadow = shadowOf(activity);
        assertNotNull(activity.findViewById(R.id.backView));

        List<Button> buttons = new ArrayList<Button>();
        collectButtons(activity.getWindow().getDecorView(), buttons);
        // Exactly four visible buttons, counting any nested at any depth under the decor view.
        assertEquals(4, buttons.size());

        button(activity, R.string.label_sign_up).performClick();
        assertEquals(FirstStepActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        button(activity, R.string.AppLogin).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        // Google: the accounts permission is asked for first (request code 0)
        button(activity, R.string.label_google_login).performClick();
        // The Google button starts no activity here, so the check reads the recorded permission
        // request instead.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals("android.permission.GET_ACCOUNTS", request.requestedPermissions[0]);

        // Facebook: the Facebook SDK's login screen is opened
        button(activity, R.string.label_facebook_login).performClick();
        Intent facebook = shadow.getNextStartedActivity();
        assertNotNull(facebook);
        // The class name is passed as the failure message, so a mismatch reports which activity
        // was actually started.
        assertTrue(facebook.getComponent().getClassName(), facebook.getComponent().getClassName().startsWith("com.facebook."));
    }
}
