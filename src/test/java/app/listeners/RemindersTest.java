package app.listeners;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.evvevan.ClassUp.ClassUpActivity;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EventInputActivity;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.SelectBackgroundActivity;
import com.evvevan.ClassUp.createNewTimeTableActivity;
import com.evvevan.ClassUp.TextInputBar;
import com.evvevan.ClassUp.UploadImageActivity;
import com.evvevan.ClassUp.classUpDbAdapter;
import com.evvevan.ClassUp.newNoteFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.LinkedList;
import java.util.function.BooleanSupplier;

/**
 * The in-app relays. Each broadcast is sent by the app's own sender and the receiver that the
 * notes feed, the timetable or the image viewer registered carries the result on.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @After
    public void closeDatabases() {
        classUpDbAdapter.getInstance(context).close();
        TimetableDatabase.getInstance(context).close();
        NoteDatabase.getInstance(context).close();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }

    /** A signed-in user's home on the notes feed. */
    private ClassUpActivity feedHome() {
        ClassUpApplication app = ClassUpApplication.getInstance();
        app.prefsEditor.putString("login", "YES").putInt("user_id", 7).putInt("dbVersion", 22)
                .putInt("RecentRootView", 1).commit();
        app.userId = 7;
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ClassUpActivity home = Robolectric.buildActivity(ClassUpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static newNoteFragment feedOf(ClassUpActivity home) {
        return (newNoteFragment) home.getSupportFragmentManager().findFragmentByTag(ClassUpActivity.NEW_NOTE_FRAGMENT_TAG);
    }

    private static void chooseItem(int which) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.onItemSelected(dialog, new View(dialog.getContext()), which, "", false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Photos for a feed note: the gallery's answer reaches the feed (SEND_FRAGMENT_IMAGE_DATA,
     * UploadLauncherReceiver), which opens the photo note with the paths and the typed text; the
     * saved note comes back (SEND_FRAGMENT_UPLOAD_IMAGE, NoteReceiver) into the feed's list. After a
     * restart the feed opened again shows the note with its kept photo.
     */
    @Test
    public void pickedPhotosBecomeAFeedNote() throws Exception {
        ClassUpActivity home = feedHome();
        newNoteFragment feed = feedOf(home);
        TextInputBar bar = newNoteFragment.getInputBar(feed);
        bar.getInputText().setText("lab photos");
        File photo = new File(context.getCacheDir(), "p0.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        home.findViewById(R.id.photoBtn).performClick();
        chooseItem(1);
        ShadowActivity shadow = shadowOf(home);
        ShadowActivity.IntentForResult toGallery = shadow.getNextStartedActivityForResult();
        assertEquals("classup.ACTION_MULTIPLE_PICK", toGallery.intent.getAction());
        shadow.receiveResult(toGallery.intent, Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{photo.getPath()}));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult toCompose = shadow.getNextStartedActivityForResult();
        assertEquals(UploadImageActivity.class.getName(), toCompose.intent.getComponent().getClassName());
        assertEquals(9999, toCompose.requestCode);
        assertArrayEquals(new String[]{photo.getPath()}, toCompose.intent.getStringArrayExtra("all_path"));
        assertEquals("lab photos", toCompose.intent.getStringExtra("content"));

        UploadImageActivity compose = Robolectric.buildActivity(UploadImageActivity.class, toCompose.intent).setup().get();
        compose.findViewById(R.id.saveBtn).performClick();
        Intent saved = shadowOf(compose).getResultIntent();
        String id = ((Note) saved.getParcelableExtra("note")).uniqueId;
        shadow.receiveResult(toCompose.intent, Activity.RESULT_OK, saved);
        waitUntil(() -> newNoteFragment.getNotesByDate(feed) != null && newNoteFragment.getNotesByDate(feed).values().stream()
                .anyMatch(day -> day.stream().anyMatch(n -> id.equals(n.uniqueId) && "lab photos".equals(n.content))));
        assertEquals("", bar.getInputText().getText().toString());

        // a new start of the app on the same database and files; the feed opened again shows the photo it kept
        closeDatabases();
        ClassUpApplication.instance = null;
        ClassUpApplication app = new ClassUpApplication();
        app.attachBaseContext(((Application) context).getBaseContext());
        app.onCreate();
        newNoteFragment again = feedOf(feedHome());
        waitUntil(() -> newNoteFragment.getPendingImages(again).containsKey(id));
        Uri kept = newNoteFragment.getPendingImages(again).get(id).getFirst();
        assertTrue(kept.toString(), kept.toString().startsWith("file://" + app.filesDir + "/my_note/")
                && kept.getPath().endsWith("/" + id + "/" + id + "_noteImage.jpeg") && new File(kept.getPath()).exists());
        boolean shown = false;
        for (int i = 0; i < again.mListView.getChildCount(); i++) {
            com.facebook.drawee.view.SimpleDraweeView image = again.mListView.getChildAt(i).findViewById(R.id.noteImage1);
            shown |= image != null && image.getController() != null
                    && kept.equals(ReflectionHelpers.callInstanceMethod(image.getController(), "getMainUri"));
        }
        assertTrue(shown);
    }

    /** The feed's calendar button: the event editor's Done (SEND_SCHEDULE_DATA, ScheduleReceiver) puts the event into the feed's input bar. */
    @Test
    public void eventEditorFillsTheFeedsInputBar() throws Exception {
        ClassUpActivity home = feedHome();
        TextInputBar bar = newNoteFragment.getInputBar(feedOf(home));
        assertTodayAllDayReachesTheBar(home, bar);
        assertTrue(bar.getInputText().hasFocus());
    }

    /** Opens the event editor from the feed's calendar button, sets all-day for today and checks the command in the bar. */
    private static void assertTodayAllDayReachesTheBar(ClassUpActivity home, TextInputBar bar) {
        home.findViewById(R.id.calendarBtn).performClick();
        Intent toEditor = shadowOf(home).getNextStartedActivity();
        EventInputActivity editor = Robolectric.buildActivity(EventInputActivity.class, toEditor).setup().get();
        editor.allDaySwitch.performClick();
        editor.doneBtnPressed(null);
        shadowOf(Looper.getMainLooper()).idle();
        String today = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
        assertEquals("Event(" + today + "/0) ", bar.getInputText().getText().toString());
    }

    /** The same in a language that writes dates with its own digits (Arabic): the command keeps ASCII digits. */
    @Test
    public void eventEditorWritesAsciiDigitsInArabic() throws Exception {
        ClassUpActivity home = feedHome();
        TextInputBar bar = newNoteFragment.getInputBar(feedOf(home));
        org.robolectric.RuntimeEnvironment.setQualifiers("ar");
        assertTodayAllDayReachesTheBar(home, bar);
    }

    /**
     * A finished background upload (ImageUploader's listener: GET_UPLOAD_IMAGE_SUCCESS,
     * UploadFinishReceiver) posts the timetable with its new background to the stand-in.
     */
    @Test
    public void finishedBackgroundUploadPostsTheTimetable() throws Exception {
        stubs.server.TestBackend.start();
        int uid = ReflectionHelpers.callStaticMethod(Class.forName("com.evvevan.ClassUp.AccountTest"), "account",
                ReflectionHelpers.ClassParameter.from(String.class, "upload@mail.example"),
                ReflectionHelpers.ClassParameter.from(String.class, "secret77"), ReflectionHelpers.ClassParameter.from(String.class, "Up"));
        ClassUpApplication app = ClassUpApplication.getInstance();
        app.prefsEditor.putString("login", "YES").putInt("user_id", uid).putInt("dbVersion", 22).putInt("RecentRootView", 0).commit();
        app.userId = uid;
        createNewTimeTableActivity create = Robolectric.buildActivity(createNewTimeTableActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.inputName)).setText("Term");
        create.saveBtnPressed(null);
        Robolectric.buildActivity(SelectBackgroundActivity.class, shadowOf(create).getNextStartedActivity()).setup().get().doneBtnPressed(null);
        Robolectric.buildActivity(ClassUpActivity.class).setup();
        String url = "https://www.app-server.example/users/" + uid + "/get_timetables";
        // the timetable's own posts on resume are answered: the table holds the stand-in's last stamp
        String table = app.prefs.getString("main_server_id", "0");
        waitUntil(() -> {
            android.database.Cursor c = TimetableDatabase.getInstance(context).db.query(TimetableDatabase.tableNames[1],
                    new String[]{"server_timestamp"}, "unique_id = ?", new String[]{table}, null, null, null);
            String stamp = c.moveToFirst() ? c.getString(0) : null;
            c.close();
            return stamp != null && get(url).contains("\"server_timestamp\":\"" + stamp + "\"");
        });

        // what the S3 transfer's listener is handed when the background photo has gone up
        File photo = new File(context.getCacheDir(), table + "_1765000000123_background_timetable.jpeg");
        assertTrue(photo.createNewFile());
        ImageUploader.pendingUploads = new java.util.HashMap<>();
        ImageUploader.pendingUploads.put(5, photo.getPath());
        Object listener = ReflectionHelpers.callConstructor(Class.forName("app.listeners.ImageUploader$UploadListener"),
                ReflectionHelpers.ClassParameter.from(Context.class, context));
        ReflectionHelpers.callInstanceMethod(listener, "onStateChanged", ReflectionHelpers.ClassParameter.from(int.class, 5),
                ReflectionHelpers.ClassParameter.from(TransferState.class, TransferState.COMPLETED));
        waitUntil(() -> get(url).contains("1765000000123"));
    }

    /** What the stand-in answers to a GET (test read-back, not the app). */
    private static String get(String url) {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The image viewer's share button with storage allowed (SEND_PERMISSION_SUCCESS,
     * ImageShareReceiver) asks "only the image / share"; "only the image" downloads the picture and
     * writes it to the pictures folder.
     */
    @Test
    public void shareChoiceDownloadsThePicture() throws Exception {
        stubs.server.TestBackend.start();
        String url = "https://classup.s3.us-west-2.amazonaws.com/noteImages/share.jpeg";
        java.net.HttpURLConnection put = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (java.io.OutputStream out = put.getOutputStream()) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertEquals(200, put.getResponseCode());
        ClassUpActivity home = feedHome();
        newNoteFragment feed = feedOf(home);
        // a note's first picture tapped in the feed opens the viewer with the share overlay
        newNoteFragment.getPendingImages(feed).put("n1", new LinkedList<>(java.util.Collections.singletonList(Uri.parse(url))));
        ImageView picture = new ImageView(home);
        picture.setId(R.id.noteImage1);
        picture.setTag("n1");
        new NoteImageClickListener2(feed).onClick(picture);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog choice = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(java.util.Arrays.asList(home.getString(R.string.timeTableSetting_OnlyImage),
                home.getString(R.string.timeTableSetting_ShareOther)), choice.getItems());
        chooseItem(0);
        File pictures = new File(android.os.Environment.getExternalStorageDirectory(), "Pictures/ClassUp");
        waitUntil(() -> pictures.list((d, n) -> n.startsWith("ClassUpNote_")) != null
                && pictures.list((d, n) -> n.startsWith("ClassUpNote_")).length == 1);
    }
}
