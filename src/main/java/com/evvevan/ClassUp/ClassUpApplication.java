/*
 * Holds the app's process-wide state as public fields and prepares it at startup. onCreate starts
 * the Facebook SDK and Crashlytics, stores the instance, then runs initApp. initApp reads screen
 * metrics, opens the UserPref preferences, sets up the Fresco image pipeline over OkHttp, builds
 * the directory tree under the files directory and runs one-time preference migrations.
 * resetUserData wipes the signed-in state, most preferences and the files directory, then rebuilds
 * the directories. The database helpers read classUpDbAdapter cursors into the shared note, space
 * and bookmark lists and turn unsent rows into JSON bodies for sync, while static color tables
 * feed the gradient images createCellBackgrounds writes.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.squareup.okhttp.OkHttpClient;

import app.listeners.AppUtils;
import app.listeners.ImageCropLoader;
import app.listeners.LabelCount;
import app.listeners.MainTableConfig;
import app.listeners.NoteItem;
import app.listeners.Note;
import app.listeners.PresignedUrlInterceptor;
import app.listeners.SearchEntry;
import app.listeners.TagCount;
import app.listeners.TimeTableNote;
import app.s3.S3ClientProvider;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object per process: other code reaches it through getInstance or the static instance field
 * and reads and writes its public fields directly, so the lists below are state shared by every
 * screen that uses them.
 */
public class ClassUpApplication extends MultiDexApplication {

	/**
	 * Set to null by resetUserData; initApp does not assign it.
	 */
	public String authToken;
	/**
	 * Loaded from the user_id preference on a logged-in start, 0 when absent; makeSyncJSON sends
	 * it as text.
	 */
	public int userId;
	public String userName;
	public String profileId;
	public int useOwnProfile;
	public int universityId;
	/**
	 * appVersion is fixed in initApp; latestVersion comes from the newVersion preference with the
	 * same fallback, and resetUserData sets it back to appVersion.
	 */
	public String appVersion;
	public String latestVersion;
	public boolean isFacebookLogin;

	public String timetableUploadDir;
	public String timetableFailedDir;
	public String friendUploadDir;

	public String noteUploadDir;
	public String noteFailedDir;

	public String noticeUploadDir;
	public String noticeFailedDir;

	public int weekDay;

	public boolean hasReceivedRequests;
	public boolean isInitialized;
	public boolean hasNewFanLetter;
	public boolean settingsChanged;

	public String picturesDir;

	/**
	 * Set by initApp from the resources: density is densityDpi divided by 160, and contentWidth is
	 * the screen width less a 12 dp margin on each side.
	 */
	public DisplayMetrics displayMetrics;
	public float density;
	public int contentWidth;

	/**
	 * This and the collections below up to tagMatchedIds are created by initApp, not at
	 * declaration, so they stay null until it runs; clearCaches empties all of them.
	 */
	public LinkedList<CharSequence> mainSubjectIds;
	public LinkedList<NoteItem> acceptedFriends;

	public HashMap<String, SpannableString> subjectSpanCache;
	public HashMap<String, SpannableString> noteSpanCache;

	public LinkedList<Note> lectureList;
	public LinkedList<Note> taskList;
	public LinkedList<Note> examList;
	public LinkedList<Note> memoList;
	public HashMap<String, LinkedList<Note>> subjectsByDay;

	/**
	 * Reset to 0 at startup and by resetUserData.
	 */
	public int backPressCount;

	public LinkedList<Object> pendingNotes;

	/**
	 * Both are set true at startup; on a logged-in start they are then replaced by the stored
	 * isFanAlarmOn and isFriendAlarmOn preferences.
	 */
	public boolean isFriendAlarmOn;
	public boolean isFanAlarmOn;

	public LinkedList<TimeTableNote> friendEntries;
	public LinkedList<TimeTableNote> pendingFriendEntries;
	public HashMap<String, LinkedList<Note>> noteListMap;

	public LinkedList<String> tagMatchedIds;

	public LinkedList<LabelCount> mySearches;
	public LinkedList<TagCount> myTags;
	public LinkedList<SearchEntry> hotSearches;

	// the lists the older screens (eventListActivity, myTimeTableListActivity) read, filled by ClassUpDbUtil
	public LinkedList<TimeTable> myTimeTables = new LinkedList<TimeTable>();
	public LinkedList<TimeTable> unProcessedTimetables = new LinkedList<TimeTable>();
	public TimeTable mainTable;
	public LinkedList<Subject> mySubjects = new LinkedList<Subject>();
	public LinkedList<Subject> allSubjects = new LinkedList<Subject>();
	public LinkedList<Subject> unProcessedSubjects = new LinkedList<Subject>();
	public LinkedList<String> subjectIds = new LinkedList<String>();
	public HashMap<String, LinkedList<Note>> tempAllNotes = new HashMap<String, LinkedList<Note>>();
	public HashMap<String, LinkedList<Note>> selectedClassAllNotes = new HashMap<String, LinkedList<Note>>();
	public LinkedList<ScheduleNote> allSchedules = new LinkedList<ScheduleNote>();

    /**
     * Locale-formatted strings for the digits 0 to 9, filled by initNumberStrings.
     */
    public String[] numberStrings;

	public String tagHistoryDir;

	public GoogleSignInClient googleSignInClient;

	public MainTableConfig settingsStore;

	public String profileThumbnailPath;

	public String filesDir;

	/**
	 * TreeMaps keep their keys sorted; these maps are created by initApp and, unlike the lists,
	 * are not emptied by clearCaches.
	 */
	public SortedMap<String, String> uniCountryCodes;

	public SortedMap<String, String> uniNames;

	public HashMap<String, HashMap<String, String>> uniIdsByCountry;

	public String countryCode;

	public String introduce;

    public ImageCropLoader imageCropLoader;

	public String language;

	/**
	 * prefs is the private UserPref file opened in initApp, and prefsEditor is the single editor
	 * through which every preference write in this class goes.
	 */
	public SharedPreferences.Editor prefsEditor;

	public SharedPreferences prefs;

	public String profileImagePath;

	// Older screens (spaces, in-app browser, bookmarks) read these.
	public String space_dir;
	public boolean isBackgroundChanged;
	public boolean isReSync;
	public android.os.Bundle saveWebBundle;
	public LinkedList<Space> mySpaces = new LinkedList<Space>();
	public LinkedList<Bookmark> bookmarks = new LinkedList<Bookmark>();
	// the older note screens (ShowAllEventsActivity, SpaceNoteActivity): own notes (my_note), a
	// space's notes (space_note), all notes (all_note), their schedules, and the rows to send
	public LinkedList<Note> myNotes = new LinkedList<Note>();
	public LinkedList<Note> spaceNotes = new LinkedList<Note>();
	public LinkedList<Note> allNotes = new LinkedList<Note>();
	public LinkedList<Note> mySchedules = new LinkedList<Note>();
	public LinkedList<Note> spaceSchedules = new LinkedList<Note>();
	/**
	 * Replaced wholesale by the readUnProcessed methods and sent as the notes array by the
	 * makeNote methods.
	 */
	public JSONArray unProcessedNotes = new JSONArray();
	public JSONArray unProcessedSpaceNotes = new JSONArray();
	public boolean isShowBlackView;
	public boolean saveBtnPressed;

	/**
	 * Set to this in onCreate, or created by getInstance while still null; initApp reads
	 * instance.density, so it must be assigned before initApp runs.
	 */
	public static ClassUpApplication instance;

	/**
	 * The one setting of the spaces' note server (the older space and note feeds send to it); a
	 * run or test that uses a backend on this machine sets it to "http://127.0.0.1".
	 */
	public static String spaceBackend = "http://203.0.113.10";

	/**
	 * Returns the object onCreate stored. Only when instance is still null does it construct one
	 * under the class lock and run initApp on it, after assigning instance first so initApp's read
	 * of instance.density succeeds.
	 */
	public static ClassUpApplication getInstance() {

		if (instance == null) {

			synchronized (ClassUpApplication.class) {

				instance = new ClassUpApplication();
				instance.initApp();
			}
		}
		return instance;
	}

	/**
	 * Builds each working directory path from the app's files directory and creates any that are
	 * missing; every path string ends with "/" so callers append file names directly. Called by
	 * initApp and again by resetUserData after the wipe; existing directories and an existing
	 * tags.txt are left as they are, so a repeat call only fills in what is missing.
	 */
	public void initDirectories() {

		this.filesDir = this.getFilesDir().getAbsolutePath();

		File filesDirFile = new File(this.filesDir);
		if (!filesDirFile.exists())
			filesDirFile.mkdirs();

		this.timetableUploadDir = this.filesDir
				+ "/timetable_background/upload/";
		File uploadDir = new File(this.timetableUploadDir);
		if (!uploadDir.exists())
			uploadDir.mkdirs();

		this.timetableFailedDir = this.filesDir + "/timetable_background/failed/";
		uploadDir = new File(this.timetableFailedDir);
		if (!uploadDir.exists())
			uploadDir.mkdirs();

		this.friendUploadDir = this.filesDir
				+ "/friend_timetable_background/upload/";
		uploadDir = new File(this.friendUploadDir);
		if (!uploadDir.exists())
			uploadDir.mkdirs();

		this.noteUploadDir = this.filesDir + "/my_note/upload/";
		uploadDir = new File(this.noteUploadDir);
		if (!uploadDir.exists())
			uploadDir.mkdirs();

		this.noteFailedDir = this.filesDir + "/my_note/failed/";
		uploadDir = new File(this.noteFailedDir);
		if (!uploadDir.exists())
			uploadDir.mkdirs();

		// Unlike the others, picturesDir is in the shared Pictures directory of external storage
		// under a ClassUp folder, so resetUserData's wipe of the files directory does not reach
		// it.
		this.picturesDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).getAbsolutePath()
				+ "/ClassUp/";
		uploadDir = new File(this.picturesDir);
		if (!uploadDir.exists())
			uploadDir.mkdirs();

		this.tagHistoryDir = this.filesDir + "/history_tags/";
		uploadDir = new File(tagHistoryDir);
		if (!uploadDir.exists())
			uploadDir.mkdirs();

		// tags.txt is created empty inside history_tags when absent; an IOException is printed and
		// startup continues without the file.
		File tagFile = new File(this.tagHistoryDir + "tags.txt");
		if (!tagFile.exists()) {
			try {
				tagFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		this.noticeUploadDir = this.filesDir + "/subject_notice/upload/";
		uploadDir = new File(this.noticeUploadDir);
		if (!uploadDir.exists())
			uploadDir.mkdirs();

		this.noticeFailedDir = this.filesDir + "/subject_notice/failed/";
		uploadDir = new File(this.noticeFailedDir);
		if (!uploadDir.exists())
			uploadDir.mkdirs();

		this.space_dir = this.filesDir + "/space/";
		uploadDir = new File(this.space_dir);
		if (!uploadDir.exists())
			uploadDir.mkdirs();

	}

    /**
     * Calls super first so the base context is attached before MultiDex.install uses this context;
     * a RuntimeException from either call is swallowed and startup goes on.
     */
    @Override
    public void attachBaseContext(Context base) {
        try {
            super.attachBaseContext(base);
            MultiDex.install(this);
        } catch (RuntimeException e) {
            // ignored
        }
    }

	/**
	 * Deletes the generated cell background files for indices 0 through 66 where they exist.
	 */
	public void deleteCellBackgrounds() {

		int i = 0;
		String filePath = null;

		for(i = 0;i < 67;i++)
		{
			// The path must be built exactly as in createCellBackgrounds and in initApp,
			// filesDir joined directly to "cellBackground_", or these deletes miss the generated
			// files.
			filePath = this.filesDir + "cellBackground_" + i + ".jpeg";
			File file = new File(filePath);
			if (file.exists())
				file.delete();
		}

	}

	/**
	 * Logs the user out locally: empties the in-memory caches, resets the identity fields,
	 * replaces the preferences with a small set of kept keys, deletes everything under the files
	 * directory and recreates the directory tree. initApp must have run first, since this uses
	 * prefs, prefsEditor and the lists clearCaches empties.
	 */
	public void resetUserData() {

		this.clearCaches();

		this.hasReceivedRequests = false;

		this.settingsChanged = false;
		this.authToken = null;
		this.userName = "";
		this.profileId = "";
		this.universityId = 0;
        this.latestVersion = this.appVersion;
        this.isFacebookLogin = false;
		this.backPressCount = 0;

		// keep the stored device id
		String previousDeviceId = this.prefs.getString("device", "__none");

		// SharedPreferences.Editor applies clear before any puts when the batch is committed,
		// whatever the call order, so these two "NO" values survive the commit below and the
		// stored state reads as logged out.
		this.prefsEditor.putString("login", "NO");
		this.prefsEditor.putString("facebook", "NO");
		// keep the stored db version
		int previousDbVersion = this.prefs.getInt("dbVersion", 22);
		// Everything else, including the one-time migration flags such as ColorBitmap and the
		// alarm settings, is dropped here, so the next start treats them as unset.
		this.prefsEditor.clear();
		this.prefsEditor.commit();

		// dbVersion was read before the clear, defaulting to 22 when absent, and is written back
		// so the stored version outlives a logout.
		this.prefsEditor.putInt("dbVersion", previousDbVersion);

		// The same three flags initApp's logged-out branch sets on a fresh install.
		this.prefsEditor.putBoolean("isUpdateDeviceTimestamp", true);
		this.prefsEditor.putBoolean("isUpdateScheduleTimestamp", true);
		this.prefsEditor.putBoolean("isUpdateNewNote", true);

		// restore the device id
		this.prefsEditor.putString("device", previousDeviceId);

		this.prefsEditor.commit();

		File filesDirFile = new File(this.filesDir);
		// Removes the files directory with all its contents; mkdir recreates the top directory if
		// it is gone, then initDirectories rebuilds the subfolders and an empty tags.txt.
		this.deleteRecursively(filesDirFile);
		if (!filesDirFile.exists())
			filesDirFile.mkdir();
		this.initDirectories();
	}

	/**
	 * Startup setup, run from onCreate or getInstance. instance must already point at this object
	 * because contentWidth is computed from instance.density. The logged-in branch runs one-time
	 * migrations, each guarded by a preference flag committed right after its step, so a finished
	 * step is not repeated on later starts; the logged-out branch writes fresh-install defaults
	 * instead.
	 */
	public void initApp() {

        S3ClientProvider s3ClientProvider = new S3ClientProvider();

		this.displayMetrics = this.getResources().getDisplayMetrics();
		// densityDpi over 160 gives the scale factor; for example 480 dpi gives 3.0.
		this.density = (float) (this.displayMetrics.densityDpi / 160.0);
		// The 12 dp margin is truncated to whole pixels before doubling: at density 3.0 on a 1080
		// px wide screen, (int) 36.0 * 2 = 72, so contentWidth is 1008.
		this.contentWidth = this.displayMetrics.widthPixels
				- (int) (instance.density * 12.0F) * 2;

		this.settingsChanged = false;

		Calendar cal = Calendar.getInstance();
		Log.d("ClassUpApplication", "cal : " + cal);
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); weekDay takes the value at
		// the time initApp runs.
		this.weekDay = cal.get(Calendar.DAY_OF_WEEK);

		// Every preference read in this class goes through prefs and every write through this
		// shared editor; commit writes synchronously, so each step below is stored before the next
		// one starts.
		this.prefs = this.getSharedPreferences("UserPref", MODE_PRIVATE);
		this.prefsEditor = this.prefs.edit();

        OkHttpClient okHttpClient = new OkHttpClient();
        // Java memory chunks and no native transcoder: the pipeline loads no native library.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(this, okHttpClient)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).experiment().setNativeCodeDisabled(true).build();
        // The interceptor, built with the S3ClientProvider created above, is added to the same
        // OkHttpClient object passed to the pipeline config builder, before Fresco.initialize
        // runs.
        okHttpClient.interceptors().add(new PresignedUrlInterceptor(this, s3ClientProvider));
        Fresco.initialize(this, config);

		// Number strings and directories are set up before the migrations below, which build file
		// paths from filesDir.
		this.initNumberStrings();
		this.initDirectories();

		this.hasReceivedRequests = false;

		this.isFriendAlarmOn = true;
		this.isFanAlarmOn = true;

		countryCode = this.prefs.getString("countryCode", "");

		this.mainSubjectIds = new LinkedList<CharSequence>();
		this.examList = new LinkedList<Note>();
		this.taskList = new LinkedList<Note>();
		this.lectureList = new LinkedList<Note>();

		this.subjectSpanCache = new HashMap<String, SpannableString>();
		this.noteSpanCache = new HashMap<String, SpannableString>();

		this.memoList = new LinkedList<Note>();
		this.subjectsByDay = new HashMap<String, LinkedList<Note>>();
		this.acceptedFriends = new LinkedList<NoteItem>();
		this.pendingNotes = new LinkedList<Object>();

		this.uniCountryCodes = new TreeMap<String, String>();
		this.uniNames = new TreeMap<String, String>();
		this.uniIdsByCountry = new HashMap<String, HashMap<String, String>>();

		this.friendEntries = new LinkedList<TimeTableNote>();
		this.pendingFriendEntries = new LinkedList<TimeTableNote>();
		this.noteListMap = new HashMap<String, LinkedList<Note>>();

		this.tagMatchedIds = new LinkedList<String>();

		this.myTags = new LinkedList<TagCount>();
		this.mySearches = new LinkedList<LabelCount>();

		this.hotSearches = new LinkedList<SearchEntry>();

		this.backPressCount = 0;

		// latestVersion equals appVersion unless a different newVersion value has been stored.
		this.appVersion = "9.1.9";
		this.latestVersion = this.prefs.getString("newVersion",
                "9.1.9");

		// Each last-connection time is seeded with the current time only when absent, so existing
		// values survive restarts; the three puts are committed together below.
		if (this.prefs.getString("timetableLastConnectionTime", null) == null)
			this.prefsEditor.putString("timetableLastConnectionTime",
					AppUtils.currentTimeString());
		if (this.prefs.getString("subjectLastConnectionTime", null) == null)
			this.prefsEditor.putString("subjectLastConnectionTime",
					AppUtils.currentTimeString());
		if (this.prefs.getString("noteLastConnectionTime", null) == null)
			this.prefsEditor.putString("noteLastConnectionTime", AppUtils.currentTimeString());
		this.prefsEditor.commit();

		// Logged-in start: migrate old preference formats, apply the one-time steps, then load the
		// user identity into fields.
		if (this.prefs.getString("login", "NO").equals("YES")) {
			// Older database versions stored the two ids as ints, which are rewritten as strings.
			// The check defaults to 20, so an install with no dbVersion key skips this block.
			if (this.prefs.getInt("dbVersion", 20) < 20) {
				try {
					// When a key already holds a string, getInt throws ClassCastException and the
					// catch rereads both keys with getString and writes them back as they are.
					int serverId = this.prefs.getInt("main_server_id", 0),
					mainTableId = this.prefs.getInt("mainTableId", 0);
					this.prefsEditor.putString("main_server_id",
							Integer.toString(serverId));
					this.prefsEditor.putString("mainTableId",
							Integer.toString(mainTableId));
				} catch (ClassCastException e) {
					String serverId = this.prefs.getString("main_server_id",
							"0"), mainTableId = this.prefs.getString(
							"mainTableId", "0");
					this.prefsEditor.putString("main_server_id", serverId);
					this.prefsEditor.putString("mainTableId", mainTableId);
				}
				this.prefsEditor.commit();
			}

			// Each alarm flag is forced on once, marked by its own "Updated" flag; for the fan and
			// friend alarms the stored value is then copied into the field.
			if (!this.prefs.getBoolean("isAlarmUpdated", false)) {
				this.prefsEditor.putBoolean("isFanAlarmOn", true);
				this.prefsEditor.putBoolean("isAlarmUpdated", true);
				this.prefsEditor.commit();
			}
			this.isFanAlarmOn = this.prefs.getBoolean("isFanAlarmOn", true);

			if (!this.prefs.getBoolean("isFriendAlarmUpdated", false)) {
				this.prefsEditor.putBoolean("isFriendAlarmOn", true);
				this.prefsEditor.putBoolean("isFriendAlarmUpdated", true);
				this.prefsEditor.commit();
			}
			this.isFriendAlarmOn = this.prefs.getBoolean("isFriendAlarmOn", true);

			if (!this.prefs.getBoolean("isConnectAlarmUpdated", false)) {
				this.prefsEditor.putBoolean("isConnectAlarmOn", true);
				this.prefsEditor.putBoolean("isConnectAlarmUpdated", true);
				this.prefsEditor.commit();
			}
			if (!this.prefs.getBoolean("isTagAlarmUpdated", false)) {
				this.prefsEditor.putBoolean("isTagAlarmOn", true);
				this.prefsEditor.putBoolean("isTagAlarmUpdated", true);
				this.prefsEditor.commit();
			}
			// Four flag-guarded steps manage the cell background files. On a first logged-in start
			// with none of the flags set: every index from 0 is written, the pass from 35 finds
			// those files already there and skips them, the deletion step removes indices 0 to 66,
			// index 65 is deleted again, and the last step writes every index from 0 afresh. Later
			// starts find all four flags true and skip them.
			if (!this.prefs.getBoolean("ColorBitmap", false)) {
				this.createCellBackgrounds(0);
				this.prefsEditor.putBoolean("ColorBitmap", true);
				this.prefsEditor.commit();
			}
			if (!this.prefs.getBoolean("ColorBitmapUpdate", false)) {
				this.createCellBackgrounds(35);
				this.prefsEditor.putBoolean("ColorBitmapUpdate", true);
				this.prefsEditor.commit();
			}
			if (!this.prefs.getBoolean("cellBackgroundDeleted", false)) {
				this.deleteCellBackgrounds();
				this.prefsEditor.putBoolean("cellBackgroundDeleted", true);
				this.prefsEditor.commit();
			}
			// createCellBackgrounds skips files that already exist, so index 65 is deleted first
			// to have it rewritten; other indices are written only if missing.
			if (!this.prefs.getBoolean("cellBackgroundGradient", false)) {
				String filePath = this.filesDir + "cellBackground_65.jpeg";
				File file = new File(filePath);
				file.delete();
				this.createCellBackgrounds(0);
				this.prefsEditor.putBoolean("cellBackgroundGradient", true);
				this.prefsEditor.commit();
			}
			// Each stored alpha level above 7 is reset to 0, so these values stay at most 7;
			// negative values are not touched.
			if (this.prefs.getInt("t_alpha", 0) > 7) {
				this.prefsEditor.putInt("t_alpha", 0);
				this.prefsEditor.commit();
			}
			if (this.prefs.getInt("wt_alpha", 0) > 7) {
				this.prefsEditor.putInt("wt_alpha", 0);
				this.prefsEditor.commit();
			}
			if (this.prefs.getInt("ft_alpha", 0) > 7) {
				this.prefsEditor.putInt("ft_alpha", 0);
				this.prefsEditor.commit();
			}
			if (this.prefs.getInt("lt_alpha", 0) > 7) {
				this.prefsEditor.putInt("lt_alpha", 0);
				this.prefsEditor.commit();
			}
			if (this.prefs.getInt("lwt_alpha", 0) > 7) {
				this.prefsEditor.putInt("lwt_alpha", 0);
				this.prefsEditor.commit();
			}
			if (this.prefs.getInt("lft_alpha", 0) > 7) {
				this.prefsEditor.putInt("lft_alpha", 0);
				this.prefsEditor.commit();
			}

			// Identity fields come from preferences with fallbacks: user 0, name "__none", profile
			// "0", university 0.
			this.userId = this.prefs.getInt("user_id", 0);
			this.userName = this.prefs.getString("name", "__none");
			this.profileId = this.prefs.getString("profileId", "0");
			this.universityId = this.prefs.getInt("uniNum", 0);
			this.useOwnProfile = this.prefs.getInt("isUseOwnProfile", 0);
			// Only the exact string "YES" counts as a Facebook login.
			if ("YES".equals(this.prefs.getString("facebook", "NO")))
				this.isFacebookLogin = true;
			else
				this.isFacebookLogin = false;

			// Crashlytics is tagged with the user id as text, the stored email (or "__none") and
			// the name; onCreate starts Fabric before initApp, so these calls come after it.
			Crashlytics.setUserIdentifier(new StringBuilder().append(userId)
					.toString());
			Crashlytics.setUserEmail(prefs.getString("email", "__none"));
			Crashlytics.setUserName(userName);
		}
		else
		{
			// Logged-out start: dbVersion is written as 22 only when no version is stored, so a
			// version kept through resetUserData is preserved.
			if(!this.prefs.contains("dbVersion"))
				this.prefsEditor.putInt("dbVersion", 22);
			// Backgrounds are generated and ColorBitmap and ColorBitmapUpdate are marked done, but
			// cellBackgroundDeleted and cellBackgroundGradient are not set, so the first logged-in
			// start still runs the delete-and-regenerate steps.
			this.createCellBackgrounds(0);
			this.prefsEditor.putBoolean("ColorBitmap", true);
			this.prefsEditor.putBoolean("ColorBitmapUpdate", true);
			this.prefsEditor.putBoolean("isFanAlarmOn", true);
			this.prefsEditor.putBoolean("isFriendAlarmOn", true);
			this.prefsEditor.putBoolean("isConnectAlarmOn", true);
			this.prefsEditor.putBoolean("isTagAlarmOn", true);
			this.prefsEditor.putBoolean("isSpaceAlarmOn", true);
			this.prefsEditor.putBoolean("isUpdateDeviceTimestamp", true);
			this.prefsEditor.putBoolean("isUpdateScheduleTimestamp", true);
			this.prefsEditor.putBoolean("isUpdateNewNote", true);
			this.prefsEditor.commit();
			this.isFanAlarmOn = true;
			this.isFriendAlarmOn = true;
		}
	}

	/**
	 * Empties the collections initApp creates, except the three university maps; the lists
	 * initialized at their declarations (notes, spaces, bookmarks, timetables) are left as they
	 * are. initApp must have run first, since these lists start null.
	 */
	public void clearCaches() {

		this.mainSubjectIds.clear();
		this.pendingNotes.clear();

		this.acceptedFriends.clear();
		this.memoList.clear();
		this.subjectsByDay.clear();
		this.taskList.clear();
		this.examList.clear();
		this.lectureList.clear();
		this.subjectSpanCache.clear();
		this.noteSpanCache.clear();

		this.myTags.clear();
		this.mySearches.clear();

		this.hotSearches.clear();

		this.friendEntries.clear();
		this.pendingFriendEntries.clear();
		this.noteListMap.clear();

		this.tagMatchedIds.clear();
	}

    /**
     * Caches the default locale's rendering of the digits 0 to 9, reusing the array when it
     * already exists; NumberFormat.getInstance uses the locale current at the call, so a later
     * locale change needs another call.
     */
    public void initNumberStrings() {
        if (numberStrings == null) {
            numberStrings = new String[10];
        }
        NumberFormat format = NumberFormat.getInstance();
        for (int i = 0; i < 10; i++){
            numberStrings[i] = format.format(i);
        }
    }

	/**
	 * Starts the Facebook SDK and Fabric with Crashlytics before initApp, whose logged-in path
	 * sets Crashlytics user details; instance is set before initApp reads instance.density.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());
		Fabric.with(this, new Crashlytics());

		instance = this;

		this.initApp();
	}

	/**
	 * For each index from startIndex below gradientStartColors.length, renders a 10 by 10 pixel
	 * gradient from gradientStartColors[i] to gradientEndColors[i] and saves it as a JPEG at
	 * quality 100 named by the index. Files that exist are not overwritten, so regenerating an
	 * index requires deleting its file first, as initApp does for index 65.
	 */
	public void createCellBackgrounds(int startIndex) {
		int i = 0;
		String filePath = null;
		Bitmap bitmap = null;
		Canvas canvas = null;
		FileOutputStream os = null;
		GradientDrawable gradient = null;

		for(i = startIndex;i < gradientStartColors.length;i++)
		{
			bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			// BOTTOM_TOP puts the start color at the bottom edge and the end color at the top;
			// where both arrays hold the same value at an index the image is a flat fill.
			gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,new int[] {
					gradientStartColors[i], gradientEndColors[i] });
			gradient.setCornerRadius(0.0f);
			gradient.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			gradient.draw(canvas);

			// filesDir has no trailing separator, so the name is joined to the directory's own
			// path and the file sits beside the files directory rather than inside it;
			// resetUserData's recursive delete of filesDir does not reach these images.
			filePath = this.filesDir + "cellBackground_" + i + ".jpeg";
			File file = new File(filePath);
			// The bitmap above is drawn even when the file exists; only the write is skipped.
			if (!file.exists()) {
				os = null;
				try {
					os = new FileOutputStream(file);
				} catch (FileNotFoundException exception) {
					exception.printStackTrace();
					// A file that cannot be opened is skipped and the loop moves on to the next
					// index.
					continue;
				}
				// The result of compress is not checked here; the stream is closed either way, and
				// a close failure is only printed.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				try {
					os.close();
				} catch (IOException exception) {
					exception.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes depth first: File.delete removes only empty directories, so every child goes before
	 * the directory itself, and a plain file is deleted directly.
	 */
	public void deleteRecursively(File target) {

        if (target.isDirectory()) {

            File[] files = target.listFiles();
            for (File file : files) {
                this.deleteRecursively(file);
            }
        }

        target.delete();
    }

	/**
	 * Has no initializer here; the static block below assigns it when the class is loaded, so it
	 * is set before any instance exists.
	 */
	public static int[][] boxColors;

	public static int[] colorPalette = new int[] { -1097390, -888467, -616305, -19778, -11558, -823519, -551333,
			-279145, -1310580, -803359, -3584, -8960, -5226, -856140, -684085, -16734639, -13650832, -8990337,
			-6363429, -4790050, -10080879, -6915364, -5467412, -3626782, -2901275, -16732433, -16732162, -6824449,
			-8793366, -6694164, -16777216, -13421773, -10066330, -6710887, -3355444, -1 };

	static {
		// each row: a base color followed by the same color at decreasing alpha
		int[][] alphaColors = {
				{-1097390, -571522734, -1141948078, -1712373422, -1997586094, 1726955858, 1156530514, 586105170},
				{-888467, -571313811, -1141739155, -1712164499, -1997377171, 1727164781, 1156739437, 586314093},
				{-616305, -571041649, -1141466993, -1711892337, -1997105009, 1727436943, 1157011599, 586586255},
				{-19778, -570445122, -1140870466, -1711295810, -1996508482, 1728033470, 1157608126, 587182782},
				{-11558, -570436902, -1140862246, -1711287590, -1996500262, 1728041690, 1157616346, 587191002},
				{-823519, -571248863, -1141674207, -1712099551, -1997312223, 1727229729, 1156804385, 586379041},
				{-551333, -570976677, -1141402021, -1711827365, -1997040037, 1727501915, 1157076571, 586651227},
				{-279145, -570704489, -1141129833, -1711555177, -1996767849, 1727774103, 1157348759, 586923415},
				{-1310580, -571735924, -1142161268, -1712586612, -1997799284, 1726742668, 1156317324, 585891980},
				{-803359, -571228703, -1141654047, -1712079391, -1997292063, 1727249889, 1156824545, 586399201},
				{-3584, -570428928, -1140854272, -1711279616, -1996492288, 1728049664, 1157624320, 587198976},
				{-8960, -570434304, -1140859648, -1711284992, -1996497664, 1728044288, 1157618944, 587193600},
				{-5226, -570430570, -1140855914, -1711281258, -1996493930, 1728048022, 1157622678, 587197334},
				{-856140, -571281484, -1141706828, -1712132172, -1997344844, 1727197108, 1156771764, 586346420},
				{-684085, -571109429, -1141534773, -1711960117, -1997172789, 1727369163, 1156943819, 586518475},
				{-16734639, -587159983, -1157585327, -1728010671, -2013223343, 1711318609, 1140893265, 570467921},
				{-13650832, -584076176, -1154501520, -1724926864, -2010139536, 1714402416, 1143977072, 573551728},
				{-8990337, -579415681, -1149841025, -1720266369, -2005479041, 1719062911, 1148637567, 578212223},
				{-6363429, -576788773, -1147214117, -1717639461, -2002852133, 1721689819, 1151264475, 580839131},
				{-4790050, -575215394, -1145640738, -1716066082, -2001278754, 1723263198, 1152837854, 582412510},
				{-10080879, -580506223, -1150931567, -1721356911, -2006569583, 1717972369, 1147547025, 577121681},
				{-6915364, -577340708, -1147766052, -1718191396, -2003404068, 1721137884, 1150712540, 580287196},
				{-5467412, -575892756, -1146318100, -1716743444, -2001956116, 1722585836, 1152160492, 581735148},
				{-3626782, -574052126, -1144477470, -1714902814, -2000115486, 1724426466, 1154001122, 583575778},
				{-2901275, -573326619, -1143751963, -1714177307, -1999389979, 1725151973, 1154726629, 584301285},
				{-16732433, -587157777, -1157583121, -1728008465, -2013221137, 1711320815, 1140895471, 570470127},
				{-16732162, -587157506, -1157582850, -1728008194, -2013220866, 1711321086, 1140895742, 570470398},
				{-6824449, -577249793, -1147675137, -1718100481, -2003313153, 1721228799, 1150803455, 580378111},
				{-8793366, -579218710, -1149644054, -1720069398, -2005282070, 1719259882, 1148834538, 578409194},
				{-6694164, -577119508, -1147544852, -1717970196, -2003182868, 1721359084, 1150933740, 580508396},
				{-16777216, -587202560, -1157627904, -1728053248, -2013265920, 1711276032, 1140850688, 570425344},
				{-10197916, -580623260, -1151048604, -1721473948, -2006686620, 1717855332, 1147429988, 577004644},
				{-3618616, -574043960, -1144469304, -1714894648, -2000107320, 1724434632, 1154009288, 583583944},
				{-5922921, -576348265, -1146773609, -1717198953, -2002411625, 1722130327, 1151704983, 581279639},
				{-2961978, -573387322, -1143812666, -1714238010, -1999450682, 1725091270, 1154665926, 584240582},
				{-10471149, -580896493, -1151321837, -1721747181, -2006959853, 1717582099, 1147156755, 576731411},
				{-9090012, -579515356, -1149940700, -1720366044, -2005578716, 1718963236, 1148537892, 578112548},
				{-7577031, -578002375, -1148427719, -1718853063, -2004065735, 1720476217, 1150050873, 579625529},
				{-5866414, -576291758, -1146717102, -1717142446, -2002355118, 1722186834, 1151761490, 581336146},
				{-3761043, -574186387, -1144611731, -1715037075, -2000249747, 1724292205, 1153866861, 583441517},
				{-7457481, -577882825, -1148308169, -1718733513, -2003946185, 1720595767, 1150170423, 579745079},
				{-5296338, -575721682, -1146147026, -1716572370, -2001785042, 1722756910, 1152331566, 581906222},
				{-2990549, -573415893, -1143841237, -1714266581, -1999479253, 1725062699, 1154637355, 584212011},
				{-678013, -571103357, -1141528701, -1711954045, -1997166717, 1727375235, 1156949891, 586524547},
				{-668744, -571094088, -1141519432, -1711944776, -1997157448, 1727384504, 1156959160, 586533816},
				{-4229374, -574654718, -1145080062, -1715505406, -2000718078, 1723823874, 1153398530, 582973186},
				{-2061053, -572486397, -1142911741, -1713337085, -1998549757, 1725992195, 1155566851, 585141507},
				{-212912, -570638256, -1141063600, -1711488944, -1996701616, 1727840336, 1157414992, 586989648},
				{-275298, -570700642, -1141125986, -1711551330, -1996764002, 1727777950, 1157352606, 586927262},
				{-925490, -571350834, -1141776178, -1712201522, -1997414194, 1727127758, 1156702414, 586277070},
				{-12959147, -583384491, -1153809835, -1724235179, -2009447851, 1715094101, 1144668757, 574243413},
				{-14129287, -584554631, -1154979975, -1725405319, -2010617991, 1713923961, 1143498617, 573073273},
				{-9532787, -579958131, -1150383475, -1720808819, -2006021491, 1718520461, 1148095117, 577669773},
				{-6964289, -577389633, -1147814977, -1718240321, -2003452993, 1721088959, 1150663615, 580238271},
				{-4077625, -574502969, -1144928313, -1715353657, -2000566329, 1723975623, 1153550279, 583124935},
				{-13413554, -583838898, -1154264242, -1724689586, -2009902258, 1714639694, 1144214350, 573789006},
				{-16680608, -587105952, -1157531296, -1727956640, -2013169312, 1711372640, 1140947296, 570521952},
				{-12208991, -582634335, -1153059679, -1723485023, -2008697695, 1715844257, 1145418913, 574993569},
				{-8670422, -579095766, -1149521110, -1719946454, -2005159126, 1719382826, 1148957482, 578532138},
				{-5056854, -575482198, -1145907542, -1716332886, -2001545558, 1722996394, 1152571050, 582145706},
				{-10197727, -580623071, -1151048415, -1721473759, -2006686431, 1717855521, 1147430177, 577004833},
				{-4735665, -575161009, -1145586353, -1716011697, -2001224369, 1723317583, 1152892239, 582466895},
				{-4705419, -575130763, -1145556107, -1715981451, -2001194123, 1723347829, 1152922485, 582497141},
				{-2985107, -573410451, -1143835795, -1714261139, -1999473811, 1725068141, 1154642797, 584217453},
				{-2059588, -572484932, -1142910276, -1713335620, -1998548292, 1725993660, 1155568316, 585142972},
				{-1, -570425345, -1140850689, -1711276033, -1996488705, 1728053247, 1157627903, 587202559}};
		boxColors = alphaColors;
	}

	/**
	 * createCellBackgrounds reads this array and gradientEndColors as pairs at the same index, and
	 * that index is also the number in each cellBackground_ file name, so reordering either array
	 * changes the colors behind a given file name once regenerated.
	 */
	public static int[] gradientStartColors = new int[] { -1097390, -888467, -616305, -19778, -11558, -823519,
			-551333, -279145, -1310580, -803359, -3584, -8960, -5226, -856140, -684085, -16734639, -13650832,
			-8990337, -6363429, -4790050, -10080879, -6915364, -5467412, -3626782, -2901275, -16732433, -16732162,
			-6824449, -8793366, -6694164, -16777216, -10197916, -3618616, -5922921, -2961978, -10471149, -9090012,
			-7577031, -5866414, -3761043, -7457481, -5296338, -2990549, -678013, -668744, -4229374, -2061053,
			-212912, -275298, -925490, -12959147, -14129287, -9532787, -6964289, -4077625, -13413554, -16680608,
			-12208991, -8670422, -5056854, -10197727, -4735665, -4705419, -2985107, -2059588, -95232, -4185051,
			-865078, -207927, -74554, -803359, -204820, -888467, -217050, -3394, -4980821, -11264, -132025,
			-3809597, -16725505, -12333406, -2824201, -2626074, -9379339, -4004452, -261889, -2915566, -16756743,
			-3539009, -2910821, -8698985, -248500, -1745529, -7467520, -8912378, -3689770, -273431, -1118986,
			-668744, -4551934, -9793261, -3355470, -12802724, -16728177, -920907, -3761043, -1052741, -1578565,
			-1117453, -7430485, -1 };

	public static int[] gradientEndColors = new int[] { -1097390, -888467, -616305, -19778, -11558, -823519,
			-551333, -279145, -1310580, -803359, -3584, -8960, -5226, -856140, -684085, -16734639, -13650832,
			-8990337, -6363429, -4790050, -10080879, -6915364, -5467412, -3626782, -2901275, -16732433, -16732162,
			-6824449, -8793366, -6694164, -16777216, -10197916, -3618616, -5922921, -2961978, -10471149, -9090012,
			-7577031, -5866414, -3761043, -7457481, -5296338, -2990549, -678013, -668744, -4229374, -2061053,
			-212912, -275298, -925490, -12959147, -14129287, -9532787, -6964289, -4077625, -13413554, -16680608,
			-12208991, -8670422, -5056854, -10197727, -4735665, -4705419, -2985107, -2059588, -510464, -996555,
			-50384, -888467, -823519, -551333, -684085, -8960, -7248, -8960, -8960, -15532041, -14352831,
			-16734639, -7143779, -15181155, -16732433, -10566474, -11884, -10177548, -16720930, -5754247, -1716,
			-20547, -4200774, -2350032, -16072772, -10501148, -14738408, -16379551, -10080879, -4507779, -5467412,
			-5296338, -15198184, -15461097, -9079527, -4871095, -16771824, -15511464, -10471149, -7569805,
			-12567734, -7430485, -1117453, -1 };

	public static int[] fallbackColors = new int[] { -1097390, -888467, -616305, -19778, -11558, -823519, -551333,
			-279145, -1310580, -803359, -3584, -8960, -5226, -856140, -684085, -16734639, -13650832, -8990337,
			-6363429, -4790050, -10080879, -6915364, -5467412, -3626782, -2901275, -16732433, -16732162, -6824449,
			-8793366, -6694164, -16777216, -10197916, -3618616, -5922921, -2961978, -10471149, -9090012, -7577031,
			-5866414, -3761043, -7457481, -5296338, -2990549, -678013, -668744, -4229374, -2061053, -212912,
			-275298, -925490, -12959147, -14129287, -9532787, -6964289, -4077625, -13413554, -16680608, -12208991,
			-8670422, -5056854, -10197727, -4735665, -4705419, -2985107, -2059588, -216794, -95232, -4185051,
			-865078, -207927, -74554, -803359, -204820, -888467, -888467, -3394, -4980821, -11264, -132025,
			-3809597, -16725505, -12333406, -2824201, -2626074, -9379339, -4004452, -261889, -2915566, -16756743,
			-3539009, -2910821, -8698985, -248500, -1745529, -7467520, -8912378, -3689770, -273431, -1118986,
			-668744, -4551934, -9793261, -3355470, -12802724, -16728177, -920907, -3761043, -1052741, -1578565,
			-1117453, -7430485, -1 };

	public static int[] highlightColors = new int[] { -1097390, -888467, -616305, -19778, -11558, -823519,
			-551333, -279145, -1310580, -803359, -3584, -8960, -5226, -856140, -684085, -16734639, -13650832,
			-8990337, -6363429, -4790050, -10080879, -6915364, -5467412, -3626782, -2901275, -16732433, -16732162,
			-6824449, -8793366, -6694164, -16777216, -10197916, -3618616, -5922921, -2961978, -10471149, -9090012,
			-7577031, -5866414, -3761043, -7457481, -5296338, -2990549, -678013, -668744, -4229374, -2061053,
			-212912, -275298, -925490, -12959147, -14129287, -9532787, -6964289, -4077625, -13413554, -16680608,
			-12208991, -8670422, -5056854, -10197727, -4735665, -4705419, -2985107, -2059588, -819850, -510464,
			-996555, -50384, -888467, -823519, -551333, -684085, -8960, -216794, -8960, -8960, -15532041,
			-14352831, -16734639, -7143779, -15181155, -16732433, -10566474, -11884, -10177548, -16720930,
			-5754247, -1716, -20547, -4200774, -2350032, -16072772, -10501148, -14738408, -16379551, -10080879,
			-4507779, -5467412, -5296338, -15198184, -15461097, -9079527, -4871095, -16771824, -15511464,
			-10471149, -7569805, -12567734, -7430485, -1117453, -1 };

	public static int[] themeColors = new int[] { -1097390, -888467, -616305, -19778, -11558, -823519, -551333,
			-279145, -1310580, -803359, -3584, -8960, -5226, -856140, -684085, -16734639, -13650832, -8990337,
			-6363429, -4790050, -10080879, -6915364, -5467412, -3626782, -2901275, -16732433, -16732162, -6824449,
			-8793366, -6694164, -16777216, -13487566, -10197916, -3618616, -1, -819850, -4146510, -888467, -212911,
			-8882056, -6710887 };


	/** Moves an image file (a header picked and cropped) to its place: copy, then delete the source. */
	public void moveImageFiles(String from, String to) {
		AppUtils.copyFile(from, to);
		new File(from).delete();
	}

	/** Reads the bookmark table (4) into bookmarks, in row order. */
	public void readBookmarkFromDatabase() {
		// Clears first, so each call replaces the list; a null cursor leaves it empty. Columns 0
		// to 3 go to the Bookmark constructor in cursor order, and the cursor is closed after the
		// last row.
		bookmarks.clear();
		android.database.Cursor c = classUpDbAdapter.getInstance(this).fetchAllDatas(4);
		if (c == null)
			return;
		while (c.moveToNext())
			bookmarks.add(new Bookmark(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
		c.close();
	}

	/** Reads the space table (6) into mySpaces, the columns in classUpDbAdapter's spaceAttr order. */
	public void readSpaceFromDatabase() {
		mySpaces.clear();
		// Each row becomes a Space from columns 0 to 12, with columns 7, 8, 10 and 11 read as ints
		// and the rest as strings; a null cursor leaves mySpaces empty.
		android.database.Cursor c = classUpDbAdapter.getInstance(this).fetchAllDatas(6);
		if (c == null)
			return;
		while (c.moveToNext())
			mySpaces.add(new Space(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),
					c.getString(6), c.getInt(7), c.getInt(8), c.getString(9), c.getInt(10), c.getInt(11), c.getString(12)));
		c.close();
	}
	/** The space with this local_id, read from the space table; null when there is none. */
	public Space readSpaceFromLocalId(String localId) {
		// Rereads the whole space table on every call, replacing mySpaces, then returns the first
		// entry whose local_id matches.
		readSpaceFromDatabase();
		for (Space space : mySpaces)
			if (space.local_id.equals(localId))
				return space;
		return null;
	}

	/** A space's notes, newest first: the first num (a new list) or, after timestamp, num more. */
	public void readSpaceNoteFromDatabase(String spaceId, String timestamp, int num) {
		// A null timestamp means a first page, so readNotes clears spaceNotes before filling it; a
		// non-null timestamp appends the next page. Table code 7 selects space notes here, 2 own
		// notes in the methods below.
		readNotes(spaceNotes, classUpDbAdapter.getInstance(this).fetchNoteData(spaceId, timestamp, num, 7), timestamp == null);
	}

	/** The own notes, newest first: the first num (a new list) or, after timestamp, num more. */
	public void readNoteFromDatabase(String timestamp, int num) {
		readNotes(myNotes, classUpDbAdapter.getInstance(this).fetchNoteData(null, timestamp, num, 2), timestamp == null);
	}

	/** Adds the own note with this unique_id (the default note) to myNotes. */
	public void readNoteFromDatabase(String uniqueId) {
		// Appends without clearing, so a note already in myNotes is added a second time.
		readNotes(myNotes, classUpDbAdapter.getInstance(this).fetchData(uniqueId, 2), false);
	}

	/** All notes (all_note), newest first: the first num (a new list) or, before timestamp, num more. */
	public void readAllNoteFromDatabase(String timestamp, int num) {
		// A null timestamp is replaced by Long.MAX_VALUE as text, a bound no stored long timestamp
		// exceeds, so the first page starts at the newest note; the list is cleared only in that
		// case.
		readNotes(allNotes, classUpDbAdapter.getInstance(this).fetchAllNoteData(timestamp == null ? "" + Long.MAX_VALUE : timestamp, num, 0), timestamp == null);
	}

	/** The own schedules not ended before timestamp, by start. */
	public void readScheduleNoteFromDatabase(String timestamp) {
		// Always replaces mySchedules, since clear is passed as true.
		readNotes(mySchedules, classUpDbAdapter.getInstance(this).fetchScheduleNoteData(null, timestamp, 2), true);
	}

	/** A space's schedules not ended before timestamp, by start. */
	public void readScheduleSpaceNoteFromDatabase(String spaceId, String timestamp) {
		readNotes(spaceSchedules, classUpDbAdapter.getInstance(this).fetchScheduleNoteData(spaceId, timestamp, 7), true);
	}

	/** The first of a space's schedules that runs on timestamp's day; null when none does. */
	public ScheduleNote readTodayScheduleSpaceNoteFromDatabaseWithTimestamp(String spaceId, String timestamp) {
		// Refreshes spaceSchedules, then finds midnight at the start of the next day in the
		// device's time zone and returns the first schedule starting before it. Since the query
		// keeps schedules not ended before timestamp and orders them by start, that match overlaps
		// timestamp's day. Example: for 14:30 on a day, dayEnd is 00:00 of the following day; a
		// schedule starting at 09:00 that day qualifies, one starting the next morning does not.
		readScheduleSpaceNoteFromDatabase(spaceId, timestamp);
		Calendar dayEnd = Calendar.getInstance();
		// timestamp is epoch milliseconds as text; a null or non-numeric value throws
		// NumberFormatException here.
		dayEnd.setTimeInMillis(Long.parseLong(timestamp));
		dayEnd.set(Calendar.HOUR_OF_DAY, 0);
		dayEnd.set(Calendar.MINUTE, 0);
		dayEnd.set(Calendar.SECOND, 0);
		dayEnd.set(Calendar.MILLISECOND, 0);
		dayEnd.add(Calendar.DATE, 1);
		// Each entry is cast to ScheduleNote; readNotes builds that class only for rows with
		// note_type 1, so this relies on the schedule query returning such rows.
		for (Note note : spaceSchedules)
			if (Long.parseLong(((ScheduleNote) note).start_schedule_timestamp) < dayEnd.getTimeInMillis())
				return (ScheduleNote) note;
		return null;
	}

	/** The own notes not yet on the server (server_timestamp NULL), as rows to send. */
	public void readUnProcessedNoteFromDatabase() {
		// Replaces unProcessedNotes with a fresh array; makeNoteJSONString sends whatever array is
		// current, so this read comes first.
		unProcessedNotes = readRows(classUpDbAdapter.getInstance(this).fetchUnprocessedData(null, 2));
	}

	/** A space's notes not yet on the server (server_timestamp NULL), as rows to send. */
	public void readUnProcessedSpaceNoteFromDatabase(String spaceId) {
		unProcessedSpaceNotes = readRows(classUpDbAdapter.getInstance(this).fetchUnprocessedData(spaceId, 7));
	}

	/** Body of POST my_notes/{uid}/post_notes_v2: the user and the unsent own notes. */
	public JSONObject makeNoteJSONString() {
		return makeSyncJSON(unProcessedNotes);
	}

	/** Body of POST spaces/{id}/post_notes: the user and the space's unsent notes. */
	public JSONObject makeSpaceNoteJSONString() {
		return makeSyncJSON(unProcessedSpaceNotes);
	}

	/** A schedule timestamp as text: type 0 the date and time, 1 the date. */
	public String getScheduleDateToString(String timestamp, int type) {
		// Shifts type by one for ClassUpUtil: 0 becomes 1 and 1 becomes 2.
		return ClassUpUtil.getScheduleDateToString(this, timestamp, type + 1);
	}

	/** A schedule timestamp as text: type 0 the date and time, 1 the date, 2 the time. */
	public String getTodayScheduleWithTimestamp(String timestamp, int type) {
		// Type 2 maps to ClassUpUtil's 0; the other types shift up by one, 0 to 1 and 1 to 2.
		return ClassUpUtil.getScheduleDateToString(this, timestamp, type == 2 ? 0 : type + 1);
	}

	/**
	 * Wraps the rows with the user id as text; user 42 gives {"user_id":"42","notes":[...]}. A
	 * JSONException is printed and the object built so far is returned.
	 */
	private JSONObject makeSyncJSON(JSONArray notes) {
		JSONObject dict = new JSONObject();
		try {
			dict.put("user_id", "" + userId);
			dict.put("notes", notes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dict;
	}

	/**
	 * Turns every cursor row into a JSON object keyed by column name, with SQL NULL as
	 * JSONObject.NULL and every other value as the string getString returns, so numbers arrive as
	 * text. A null cursor yields an empty array; otherwise the cursor is closed after the last
	 * row.
	 */
	private static JSONArray readRows(android.database.Cursor c) {
		JSONArray rows = new JSONArray();
		if (c == null)
			return rows;
		while (c.moveToNext()) {
			JSONObject row = new JSONObject();
			try {
				// A failed put skips that row's remaining columns, but the partial row is still
				// added.
				for (int i = 0; i < c.getColumnCount(); i++)
					row.put(c.getColumnName(i), c.isNull(i) ? JSONObject.NULL : c.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			rows.put(row);
		}
		c.close();
		return rows;
	}

	/** Fills list from the rows of my_note, space_note or all_note (a new list when clear). */
	private void readNotes(LinkedList<Note> list, android.database.Cursor c, boolean clear) {
		// Shared by all the note readers; the cursor may come from my_note, space_note or
		// all_note, whose columns differ, so every field is read by name and a missing column
		// yields null text or 0. The cursor is closed after the last row, and a null cursor leaves
		// the list cleared or untouched according to clear.
		if (clear)
			list.clear();
		if (c == null)
			return;
		while (c.moveToNext()) {
			String local_id = text(c, "local_id");
			String unique_id = text(c, "unique_id");
			// my_note rows are keyed by unique_id alone
			if (local_id == null)
				local_id = unique_id;
			// Tables carry the author under name or user_name; name is used whenever that column
			// exists.
			String name = c.getColumnIndex("name") >= 0 ? text(c, "name") : text(c, "user_name");
			String update_timestamp = text(c, "update_timestamp");
			// a note not on the server yet is dated by its own time (the lists show and sort by it)
			String server_timestamp = text(c, "server_timestamp") != null ? text(c, "server_timestamp") : update_timestamp;
			String content = text(c, "content");
			// 1 own and subject notes, 3 space notes (as the feeds store them)
			int category = c.getColumnIndex("category") >= 0 ? number(c, "category") : (c.getColumnIndex("space_id") >= 0 ? 3 : 1);
			// note_type picks the class: 1 gives a ScheduleNote, 2 a WebNote, anything else
			// (including 0 when the column is missing) a MemoNote.
			int note_type = number(c, "note_type");
			Note note;
			// ScheduleNote and MemoNote receive update_timestamp for two consecutive parameters
			// and content twice; WebNote takes no local_id, which noteId supplies below for every
			// type.
			if (note_type == 1)
				note = new ScheduleNote(local_id, unique_id, server_timestamp, text(c, "device_timestamp"), update_timestamp,
						update_timestamp, text(c, "subject_id"), text(c, "user_id"), name, text(c, "profile_id"),
						number(c, "is_facebook"), number(c, "is_use_own_profile"), number(c, "is_emoticon"), number(c, "emoticon_id"),
						number(c, "status"), note_type, category, content, text(c, "start_schedule_timestamp"), text(c, "end_schedule_timestamp"),
						text(c, "default_start_schedule_timestamp"), text(c, "default_end_schedule_timestamp"), text(c, "deprecate_timestamp"),
						number(c, "is_all_day"), number(c, "repeat_type"), text(c, "repeat_timestamp"), text(c, "image_key"),
						number(c, "pic_cnt"), content, 0);
			else if (note_type == 2)
				note = new WebNote(unique_id, server_timestamp, text(c, "device_timestamp"), update_timestamp,
						text(c, "subject_id"), text(c, "user_id"), name, text(c, "profile_id"), number(c, "is_facebook"),
						number(c, "is_use_own_profile"), number(c, "is_share"), number(c, "is_get_share"), text(c, "share_user_id"),
						text(c, "share_user_name"), text(c, "share_profile_id"), number(c, "share_is_facebook"),
						number(c, "share_is_use_own_profile"), text(c, "selected_friends"), number(c, "is_emoticon"),
						number(c, "emoticon_id"), number(c, "status"), note_type, category, text(c, "web_url"),
						text(c, "web_image_url"), text(c, "web_title"));
			else
				note = new MemoNote(local_id, unique_id, server_timestamp, text(c, "device_timestamp"), update_timestamp,
						update_timestamp, text(c, "subject_id"), text(c, "user_id"), name, text(c, "profile_id"),
						number(c, "is_facebook"), number(c, "is_use_own_profile"), number(c, "is_emoticon"), number(c, "emoticon_id"),
						number(c, "status"), note_type, category, content, text(c, "image_key"), number(c, "pic_cnt"), content);
			// Assigned after construction for every note type, so these fields hold the row's
			// values whatever each constructor does with its arguments.
			note.noteId = local_id;
			note.spaceId = text(c, "space_id");
			// A table without is_share counts the note as shared (1), while a missing is_get_share
			// gives 0.
			note.isShare = c.getColumnIndex("is_share") >= 0 ? number(c, "is_share") : 1;
			note.isGetShare = number(c, "is_get_share");
			note.shareUserId = text(c, "share_user_id");
			list.add(note);
		}
		c.close();
	}

	/**
	 * Looks the column up by name; an unknown column gives -1, which becomes null here instead of
	 * a cursor exception.
	 */
	private static String text(android.database.Cursor c, String column) {
		int i = c.getColumnIndex(column);
		return i < 0 ? null : c.getString(i);
	}

	/**
	 * Parses through Float so stored values such as "3.0" become 3; fractions truncate toward
	 * zero, so "2.7" gives 2. A missing column or null value gives 0, and non-numeric text throws
	 * NumberFormatException.
	 */
	private static int number(android.database.Cursor c, String column) {
		String value = text(c, column);
		return value == null ? 0 : (int) Float.parseFloat(value);
	}
}
