/*
 * Checks that a subject page's first note sync on a fresh install pulls in a note the account
 * already has on the test backend. The test creates an account over HTTP, posts one note for
 * subject 301 as another device would, inserts a local subject row carrying that server id, and
 * marks the app as logged in as the new user. Only then does it build the page, so the sync the
 * page starts finds the note and the user id in place. The last assertion requires the
 * application's note map to hold exactly that one note's text.
 */
package com.evvevan.ClassUp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Scanner;

import app.listeners.TimetableDatabase;
import stubs.server.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class S3Test {

    /**
     * POSTs body to url and returns the whole response as one string. The Content-Type header is
     * set only for bodies starting with "{", so the JSON note post is marked as JSON and the
     * form-encoded sign-up is not. The "\\A" delimiter makes Scanner return the entire stream as a
     * single token; an empty response would make next() throw NoSuchElementException.
     */
    private static String call(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (body.startsWith("{")) c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return sc.next();
        }
    }

    /**
     * On a fresh install the subject page's first note sync (get_notes) brings the account's
     * notes of that subject, written on another device, into the page's list.
     */
    @Test
    public void subjectPageFirstSyncBringsTheAccountsNotes() throws Exception {
        TestBackend.start();
        Context context = ApplicationProvider.getApplicationContext();
        // nanoTime makes the email unique on each run, so sign-up never meets an existing address;
        // "%40" is the form-encoded "@". The new id sits two levels down, under user.user.id.
        int uid = new JSONObject(call("https://www.service.example/users/user_create_v2", "user[userEmail]=s3"
                + System.nanoTime() + "%40test.example&user[password]=pw123456&user[userName]=Sue&user[university_id]=1"))
                .getJSONObject("user").getJSONObject("user").getInt("id");
        String stamp = String.valueOf(System.currentTimeMillis());
        // A sync batch with a single item: recent_timestamp "0", a unique_id built as uid_stamp,
        // subject_id "301" matching the page's server_id extra, and device and update timestamps
        // both equal to stamp.
        JSONObject other = new JSONObject().put("user_id", uid).put("recent_timestamp", "0").put("items", new JSONArray()
                .put(new JSONObject().put("unique_id", uid + "_" + stamp).put("subject_id", "301").put("content", "bring a calculator")
                        .put("device_timestamp", stamp).put("update_timestamp", stamp)));
        call("https://api.example/all_notes/" + uid + "/post_notes", other.toString());

        // Positional column values for insertSubject: 9 leading values, 16 nulls, 12 values, 20
        // nulls and 4 more, 61 entries in all. The order must follow the order insertSubject
        // expects. "301" lands at index 29, the same id the page is opened with, and "101" at
        // index 30 matches main_server_id below.
        ArrayList<String> s = new ArrayList<String>(Arrays.asList("s-301", null, "1700000000001", "1700000000001",
                "Statistics", "Mon", "09:00", "10:30", "R101"));
        for (int i = 0; i < 16; i++) s.add(null);
        s.addAll(Arrays.asList("Prof. Kim", "2024", "1", "5", "301", "101", "0", "0", "1", "0", null, "0"));
        for (int i = 0; i < 20; i++) s.add(null);
        s.addAll(Arrays.asList(null, null, "0", null));
        TimetableDatabase.getInstance(context).insertSubject(s, 0);
        ClassUpApplication app = ClassUpApplication.getInstance();
        // commit() writes synchronously, so the login flag, user id and main server id are
        // readable as soon as the activity starts.
        app.prefsEditor.putString("login", "YES").putInt("user_id", uid).putString("main_server_id", "101").commit();
        app.userId = uid;

        Robolectric.buildActivity(eventListActivity.class,
                new Intent(context, eventListActivity.class).putExtra("server_id", "301")).setup();
        // Up to 2 s (40 × 50 ms): each sleep lets the background request get its reply, and each
        // idle runs the callbacks it posted to the main thread. The loop runs a fixed number of
        // times and does not stop early.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Flattens the notes of every day in the map, so the assertion sees all of them whatever
        // key they were filed under.
        ArrayList<String> contents = new ArrayList<>();
        for (LinkedList<app.listeners.Note> day : app.selectedClassAllNotes.values())
            for (app.listeners.Note n : day) contents.add(n.content);
        assertEquals(Arrays.asList("bring a calculator"), contents);
    }
}
