package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.listeners.NoteDatabase;
import app.listeners.TimetableDatabase;
import app.listeners.TimetableFragment;
import app.listeners.TimetableView;
import app.ui.common.TimetableItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 5/6, second round: the main timetable with subjects added through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class Timetable2Test {

    @Before
    @After
    public void closeDatabases() {
        ClassUpApplication app = ClassUpApplication.getInstance();
        TimetableDatabase.getInstance(app).close();
        NoteDatabase.getInstance(app).close();
        classUpDbAdapter.getInstance(app).close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ClassUpApplication signedIn() {
        ClassUpApplication app = ClassUpApplication.getInstance();
        app.prefsEditor.putString("login", "YES").putInt("user_id", 42).putInt("dbVersion", 22).commit();
        app.userId = 42;
        return app;
    }

    private static TimetableFragment timetableOf(ClassUpActivity home) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(ClassUpActivity.CLASS_FRAGMENT_TAG);
        assertTrue(fragment instanceof TimetableFragment);
        return (TimetableFragment) fragment;
    }

    /** From the timetable's add button: subjectInputActivity, a name and Monday, saved. */
    private static void addFromTimetable(ClassUpActivity home, String name) {
        timetableOf(home).rootView.findViewById(R.id.addBtn).performClick();
        Intent toInput = shadowOf(home).getNextStartedActivity();
        assertEquals(subjectInputActivity.class.getName(), toInput.getComponent().getClassName());
        subjectInputActivity input = Robolectric.buildActivity(subjectInputActivity.class, toInput).setup().get();
        ((EditText) input.findViewById(R.id.subjectName)).setText(name);
        input.findViewById(R.id.monBtn).performClick();
        input.findViewById(R.id.saveBtn).performClick();
        assertTrue(input.isFinishing());
    }

    static TimetableItemView findCard(View view, String title) {
        if (view instanceof TimetableItemView) {
            TextView first = (TextView) ((ViewGroup) view).findViewById(((TimetableItemView) view).titleViewId);
            if (first != null && title.contentEquals(first.getText())) {
                return (TimetableItemView) view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TimetableItemView found = findCard(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the current page's subject read and returns the card titled title, or null. */
    static TimetableItemView awaitCard(ClassUpActivity home, String title) throws InterruptedException {
        TimetableView page = (TimetableView) TimetableFragment.getPageSwitcher(timetableOf(home)).getCurrentView();
        long end = System.currentTimeMillis() + 5000;
        TimetableItemView card = null;
        while (card == null && System.currentTimeMillis() < end) {
            idle();
            card = findCard(page, title);
            Thread.sleep(40);
        }
        return card;
    }

    /** Reported crash: signed in with no main timetable row, a subject exists; the timetable lays it out. */
    @Test
    public void noMainTableRowWithASubjectOpens() throws Exception {
        signedIn();
        ClassUpActivity home = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        addFromTimetable(home, "Ethics");
        ClassUpActivity again = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        assertNotNull(awaitCard(again, "Ethics"));
    }

    /** C1: a subject added by hand from the main timetable's add button shows on its Monday slot. */
    @Test
    public void subjectAddedByHandShowsOnTheMainTimetable() throws Exception {
        signedIn();
        createNewTimeTableActivity create = Robolectric.buildActivity(createNewTimeTableActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.inputName)).setText("Term");
        create.saveBtnPressed(null);
        SelectBackgroundActivity background = Robolectric.buildActivity(SelectBackgroundActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        background.doneBtnPressed(null);
        idle();

        ClassUpActivity home = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        assertEquals("Term", TimetableFragment.getNameTitle(timetableOf(home)).getText().toString());
        addFromTimetable(home, "Physics");
        ClassUpActivity back = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        assertNotNull(awaitCard(back, "Physics"));
    }
}
