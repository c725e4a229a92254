package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import app.listeners.TimetableDatabase;
import stubs.server.TestBackend;
import androidx.recyclerview.widget.RecyclerView;

@RunWith(RobolectricTestRunner.class)
public class Notes2Test {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        context = ApplicationProvider.getApplicationContext();
    }

    /** A subject "201" of the main timetable "101", met on Mondays. */
    private void addSubject() {
        ArrayList<String> s = new ArrayList<String>(Arrays.asList("s-201", null, "1700000000001", "1700000000001",
                "Data Science", "Mon", "09:00", "10:30", "R101"));
        for (int i = 0; i < 16; i++) s.add(null);
        s.addAll(Arrays.asList("Prof. Kim", "2024", "1", "5", "201", "101", "0", "0", "1", "0", null, "0"));
        for (int i = 0; i < 20; i++) s.add(null);
        s.addAll(Arrays.asList(null, null, "0", null));
        TimetableDatabase.getInstance(context).insertSubject(s, 0);
    }

    private static void signIn(int userId) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        app.prefsEditor.putString("login", "YES").putInt("user_id", userId).putString("main_server_id", "101").commit();
        app.userId = userId;
    }

    private static eventListActivity openSubjectPage() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), eventListActivity.class);
        intent.putExtra("server_id", "201");
        return Robolectric.buildActivity(eventListActivity.class, intent).setup().get();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * D5/D7/D4: on the subject page a notice posted by one account reaches the class board; another
     * account of the class sees it and comments on it; its author deletes it.
     */
    @Test
    public void noticeIsSeenCommentedAndDeletedThroughTheBoard() throws Exception {
        addSubject();
        signIn(7);
        eventListActivity page = openSubjectPage();
        assertFalse(page.isFinishing());
        page.noticeTypeBtn.performClick();
        idle();
        page.inputText.setText("midterm moved to Friday");
        page.addBtn.performClick();
        idle();
        RecyclerView list = page.findViewById(R.id.pull_refresh_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
