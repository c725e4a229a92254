/*
 * Main screen and login flow of the app, chosen at startup from the "login" entry in the
 * "UserPref" preferences, which only counts as logged in when it equals "YES". onCreate may first
 * send the user to SyncAppActivity, then either builds the logged-in screen (a timetable or notes
 * fragment in R.id.content_frame plus a navigation drawer driven by ClassUpController) or shows
 * the login buttons. Google sign-in results go to handleSignInAccount, which starts a
 * ServerRequestThread; that thread retries an HTTP GET and posts the body to ResponseHandler on
 * the main thread. ResponseHandler imports timetables, subjects and user settings into
 * TimetableDatabase and preferences, then relaunches this activity so the logged-in path runs. The
 * lifecycle methods pair up around the controller, receivers and widget refreshes, and
 * onActivityResult passes child-screen results on as broadcasts.
 */
package com.evvevan.ClassUp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.alarm.AlarmUtils;
import app.listeners.NoteBaseModel;
import app.listeners.AccountPermissionDialogListener;
import app.listeners.AccountsPermissionDialogListener;
import app.listeners.AppSettingsClickListener2;
import app.listeners.AppSettingsClickListener6;
import app.listeners.AppUtils;
import app.listeners.ClassUpController;
import app.listeners.ClassUpDrawerListener;
import app.listeners.ClassUpItemClickListener;
import app.listeners.ClassUpLoginCallback;
import app.listeners.DialogDismissListener;
import app.listeners.EmptyDialogClick;
import app.listeners.ScheduleMode;
import app.listeners.LoadingDialog;
import app.listeners.NoteBaseModel;
import app.listeners.NotificationHelper;
import app.listeners.PermissionDialogCancelListener;
import app.listeners.PermissionDialogConfirmListener;
import app.listeners.PermissionHelper3;
import app.listeners.RegistrationReceiver;
import app.listeners.ScheduleLoader;
import app.listeners.ScheduleNote;
import app.listeners.LoginStateReceiver;
import app.listeners.TimetableDatabase;
import app.listeners.TimetableEntry;
import app.listeners.TimetableFragment;
import app.listeners.TimeTableOpenClickListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ClassUpController.EventHandler lets the controller hand events to onEvent, filtered
 * by the mask from getEventMask. The class keeps the controller, the drawer views, the pending
 * login request and the receivers as fields so the lifecycle methods can release what onCreate and
 * onResume set up.
 */
public class ClassUpActivity extends NoteBaseModel implements ClassUpController.EventHandler

{
    public static String TAG = "ClassUpActivity";
    /**
     * Fragment tags are how later code finds the current root fragment again with
     * findFragmentByTag. CLASS_FRAGMENT_TAG marks the timetable root (rootView 0) and
     * NEW_NOTE_FRAGMENT_TAG marks the notes root (rootView 1).
     */
    public static String CLASS_FRAGMENT_TAG = "classFragment";
    public static String NEW_NOTE_FRAGMENT_TAG = "newNoteFragment";
    /**
     * This is the standard app-widget update action string, reused by sendWidgetUpdate so each
     * provider runs its normal update handling.
     */
    public static String ACTION_APPWIDGET_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";

    /**
     * These drawer views are assigned only on the logged-in path of onCreate, so they stay null on
     * the login screen, and null checks such as the one in onBackPressed depend on that.
     */
    public ListView drawerList;
    public DrawerAdapter drawerAdapter;

    /**
     * Created in onCreate after the task-root checks pass; the static getHandler accessor returns
     * null for an instance that finished early.
     */
    public Handler handler;
    public Runnable pendingRunnable;

    public ClassUpController tableManager;

    /**
     * Set to -1 in onCreate. onSaveInstanceState and onRestoreInstanceState only carry the notes
     * fragment's photo Uri across recreation when this is 0.
     */
    public int pendingRequestCode;

    /**
     * Holds the thread started by handleSignInAccount, so its reference outlives the method that
     * created it.
     */
    public ServerRequestThread sessionThread;

    /**
     * Shown when a Facebook or Google login request starts. ResponseHandler dismisses it when the
     * server answer arrives, and onDestroy dismisses it if it is still showing.
     */
    public LoadingDialog progressDialog;

    /**
     * Created by initRegistrationReceiver in onCreate, registered with LocalBroadcastManager in
     * onResume for three actions and unregistered in onPause.
     */
    public BroadcastReceiver registrationReceiver;
    /**
     * Stays null until facebookLoginBtnPressed runs. onActivityResult forwards non-Google results
     * to it while logged out.
     */
    public CallbackManager facebookCallbackManager;

    public DrawerLayout drawerLayout;

    /**
     * Built during field initialisation, which happens on the main thread, so the Handler binds to
     * the main looper and ServerRequestThread's messages are handled on the UI thread.
     */
    public ResponseHandler uiHandler = new ResponseHandler(this);
    /**
     * Registered for android.intent.action.TIME_SET only after onCreate passes both sync
     * redirects, and unregistered in onDestroy.
     */
    public BroadcastReceiver timeChangedReceiver = new LoginStateReceiver(this);

    /**
     * These static getters and setters read or replace the activity's fields without adding logic.
     * Each returns whatever the field holds at the time, so for example getDrawerAdapter returns
     * null on the login screen.
     */
    public static ClassUpController getTableManager(ClassUpActivity activity) {
        return activity.tableManager;
    }

    public static LoadingDialog getProgressDialog(ClassUpActivity activity) {
        return activity.progressDialog;
    }

    public static DrawerAdapter getDrawerAdapter(ClassUpActivity activity) {
        return activity.drawerAdapter;
    }

    public static DrawerLayout getDrawerLayout(ClassUpActivity activity) {
        return activity.drawerLayout;
    }

    public static ListView getDrawerList(ClassUpActivity activity) {
        return activity.drawerList;
    }

    public static Handler getHandler(ClassUpActivity activity) {
        return activity.handler;
    }

    public static Runnable getPendingRunnable(ClassUpActivity activity) {
        return activity.pendingRunnable;
    }

    public static void setPendingRunnable(ClassUpActivity activity, Runnable runnable) {
        activity.pendingRunnable = runnable;
    }

    public static ServerRequestThread getSessionThread(ClassUpActivity activity) {
        return activity.sessionThread;
    }

    public static void setSessionThread(ClassUpActivity activity, ServerRequestThread thread) {
        activity.sessionThread = thread;
    }

    /**
     * Must run before onResume registers the receiver. onCreate calls it before either sync
     * redirect can return early, so the receiver exists on every path that reaches onResume.
     */
    public void initRegistrationReceiver()
    {
        registrationReceiver = new RegistrationReceiver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme is applied before super.onCreate and before any layout is inflated, so every
        // view built from here on uses AppTheme.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        ClassUpApplication appState = ClassUpApplication.getInstance();
        SharedPreferences sharedPref = getSharedPreferences("UserPref", MODE_PRIVATE);
        // On Lollipop and later, an instance that is not the root of its task finishes straight
        // away, so a second launch on top of a running task does not stack another copy. Calling
        // finish inside onCreate skips onStart and onResume and goes straight to onDestroy.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
           if(!isTaskRoot()){
               finish();
               return;
           }
        }else{
            // Below Lollipop, a non-root instance survives only when isJustLoginLogout is set.
            // ResponseHandler sets that flag right before relaunching after login. The flag is
            // cleared in both the activity's UserPref file and the application's prefsEditor, so
            // it lets exactly one relaunch through.
            boolean isJustLoginLogout = sharedPref.getBoolean("isJustLoginLogout", false);
            if(isJustLoginLogout || isTaskRoot()){
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("isJustLoginLogout", false);
                editor.commit();
                appState.prefsEditor.putBoolean("isJustLoginLogout", false);
                appState.prefsEditor.commit();
            }else{
                finish();
                return;
            }
        }
        this.handler = new Handler();
        // -1 means no camera request is pending, so onSaveInstanceState writes nothing extra for a
        // fresh start.
        this.pendingRequestCode = -1;
        // The default locale is read further down and is the fallback for both the language and
        // the country code on the two main paths.
        Locale systemLocale = null;

        // Request the email and profile scopes for Google sign-in.
        GoogleSignInOptions.Builder signInBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        signInBuilder.requestEmail();
        Scope profileScope = new Scope("profile");
        // requestScopes takes one scope plus varargs, so an empty array makes "profile" the only
        // extra scope beyond the default sign-in and email.
        Scope[] extraScopes = new Scope[0];
        signInBuilder.requestScopes(profileScope, extraScopes);
        GoogleSignInOptions gso = signInBuilder.build();

        // The client is stored on the application object because startGoogleSignIn builds the
        // sign-in intent from it later, after a button press.
        appState.googleSignInClient = GoogleSignIn.getClient(this, gso);

        systemLocale = Locale.getDefault();
        AppUtils.prepare(this);

        // The notification channel is created before any redirect can return, so it exists on
        // every launch that passes the task-root check.
        createNotificationChannel();

        initRegistrationReceiver();

        // A nonzero SyncAppFailType sends the user to SyncAppActivity with one flag chosen by
        // value: 1 gives isDbUpdate, 2 isInvalidUser, 3 isInvalidSubject, and 4 isInvalidTimetable
        // plus the stored SyncAppFailTableId (default "0"). Any other nonzero value, for example
        // 7, gives isInvalidDB. The method then returns before the content view, the TIME_SET
        // receiver or the controller are set up.
        int failType = sharedPref.getInt("SyncAppFailType", 0);
        if(failType!= 0) {
            Bundle bundle = new Bundle();
            if (failType == 1) {
                bundle.putBoolean("isDbUpdate", true);
            }else if(failType == 2) {
                bundle.putBoolean("isInvalidUser", true);
            }else if(failType == 3) {
                bundle.putBoolean("isInvalidSubject",true);
            }else if(failType == 4) {
                bundle.putBoolean("isInvalidTimetable", true);
                bundle.putString("main_table_id",appState.prefs.getString("SyncAppFailTableId","0"));
            }
            else {
                bundle.putBoolean("isInvalidDB", true);
            }
            Intent intent  = new Intent(this,SyncAppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }

        // If the prefs file has no dbVersion, the default of 13 is read, which is below 22, so
        // that case also goes to SyncAppActivity with isDbUpdate. The logged-out path below writes
        // 22, so later launches pass this check.
        int dbVersion = sharedPref.getInt("dbVersion", 13);
        if(dbVersion < 22){
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDbUpdate",true);
            Intent intent  = new Intent(this,SyncAppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }

        // Registration happens only after both redirects. onDestroy catches
        // IllegalArgumentException because instances that returned earlier never registered this
        // receiver.
        IntentFilter timezoneChangedIntentFilter = new IntentFilter();
        timezoneChangedIntentFilter.addAction("android.intent.action.TIME_SET");
        registerReceiver(timeChangedReceiver,timezoneChangedIntentFilter);

        // Only the exact string "YES" means logged in. A missing key reads as "__none" and takes
        // the login-screen path.
        boolean isLogin = "YES".equals(sharedPref.getString("login", "__none"));
        if (isLogin)
        {
            // RecentRootView chooses the first root fragment: 0 opens the timetable fragment and
            // any other value opens the notes fragment. The pType branches below update it
            // whenever they switch the root.
            int recentRootView = sharedPref.getInt("RecentRootView", 0);

            tableManager = ClassUpController.getInstance(this, recentRootView);

            // The stored language wins. If it is null or empty, the default locale's language is
            // used, for example "en" for an English system locale.
            String bgLangId = AlarmUtils.getSystemLanguage(this);
            if (bgLangId == null || bgLangId.length() == 0) {
                appState.language = systemLocale.getLanguage();
            } else {
                appState.language = bgLangId;
            }

            // This reads dbVersion through appState.prefs with a default of 2 but writes 22
            // through the activity's UserPref editor.
            int currentDBVersion = appState.prefs.getInt("dbVersion",2);
            if(currentDBVersion < 22){
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("dbVersion",22);
                editor.commit();
            }
            // The root layout has to be set before the fragment transaction, because
            // R.id.content_frame and the drawer views come from it.
            setContentView(R.layout.root);
            tableManager.rootView = recentRootView;
            // Registers this activity as the controller's handler 0. onPause removes handler 0 and
            // onResume registers it again, so events only reach the activity while it is in the
            // foreground.
            tableManager.setActiveHandler(0, this);

            if (recentRootView == 0) {
                TimetableFragment classFragment = new TimetableFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Besides being added to the layout, the fragment is registered with the
                // controller under the container id. Later root switches replace that registration
                // the same way.
                transaction.add(R.id.content_frame, classFragment, CLASS_FRAGMENT_TAG);
                transaction.commit();
                tableManager.addHandler(R.id.content_frame, classFragment);
            }
            else {
                newNoteFragment newNoteFragment = new newNoteFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.content_frame, newNoteFragment, NEW_NOTE_FRAGMENT_TAG);
                transaction.commit();
                tableManager.addHandler(R.id.content_frame, newNoteFragment);
            }
            this.drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
            this.drawerLayout.addDrawerListener(new ClassUpDrawerListener(this));
            this.drawerList = (ListView)findViewById(R.id.left_drawer);

            this.drawerAdapter = new DrawerAdapter(this);
            this.drawerList.setAdapter(this.drawerAdapter);
            // The controller keeps this adapter as its timetable info. onResume hands it back to
            // the controller if the controller's copy is null.
            tableManager.setTimetableInfo(drawerAdapter);
            this.drawerList.setOnItemClickListener(new ClassUpItemClickListener(this));

            // Extras come from the launching intent, for example a notification. Without a pType
            // key nothing else happens. onNewIntent only stores a new intent, so this routing runs
            // only when the activity is created.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                Log.d(TAG, "extras : " + extras);
                if (extras.containsKey("pType") == false) {
                    return;
                }
                int pType = extras.getInt("pType");
                String serverId = extras.getString("unique_id");

                // pType 0 marks a new fan letter, so the drawer shows its badge, and opens the fan
                // letter screen.
                if (pType == 0) {
                    appState.hasNewFanLetter = true;
                    Intent intent = new Intent(ClassUpActivity.this, fanLetterActivity.class);
                    startActivity(intent);
                    return;
                } else if (pType == 1) {
                    // Finds the position of the week's subject whose noteId equals unique_id. If
                    // there is no match, index ends equal to the subject count. For example, with
                    // three subjects and a match on the second, index is 1; with no match it is 3.
                    // A null unique_id never matches because equals is called on the subject's id.
                    int index = 0;
                    for (ScheduleNote subject : this.tableManager.getThisWeekSubjects()) {
                        String server_id = subject.noteId;
                        if (server_id != null && server_id.equals(serverId)) {
                            break;
                        }
                        index++;
                    }
                    // When the notes root is showing, it is replaced by the timetable fragment,
                    // and rootView plus RecentRootView are reset to 0 so the choice also holds on
                    // the next cold start.
                    if (tableManager.rootView != 0) {
                        TimetableFragment classFragment = new TimetableFragment();
                        FragmentTransaction allNotesTransaction = getSupportFragmentManager().beginTransaction();
                        allNotesTransaction.replace(R.id.content_frame, classFragment, CLASS_FRAGMENT_TAG);
                        allNotesTransaction.commit();
                        tableManager.addHandler(R.id.content_frame, classFragment);
                        tableManager.rootView = 0;
                        SharedPreferences.Editor ed = sharedPref.edit();
                        ed.putInt("RecentRootView", 0);
                        ed.commit();
                    }
                    // The event screen opens only if a match was found: 1 < 3 opens it, while the
                    // no-match index 3 fails 3 > 3. It is given the server id, not the index.
                    if (tableManager.getThisWeekSubjectCount() > index) {
                        Bundle bundle = new Bundle();
                        bundle.putString("server_id", serverId);
                        Intent intent = new Intent(ClassUpActivity.this, eventListActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    return;
                }else if(pType == 2){
                    newNoteFragment newNoteFragment = new newNoteFragment();
                    FragmentTransaction allNotesTransaction = getSupportFragmentManager().beginTransaction();
                    allNotesTransaction.replace(R.id.content_frame, newNoteFragment, NEW_NOTE_FRAGMENT_TAG);
                    allNotesTransaction.commit();
                    tableManager.addHandler(R.id.content_frame, newNoteFragment);
                    tableManager.rootView = 1;
                    SharedPreferences.Editor ed = sharedPref.edit();
                    ed.putInt("RecentRootView", 1);
                    ed.commit();
                }else if(pType == 3){
                    Intent intent = new Intent(this,RequestsActivity.class);
                    this.startActivity(intent);
                }else if(pType == 4){
                    Intent intent = new Intent(this,friendsActivity.class);
                    this.startActivity(intent);
                }

            }
            return;
        }

        // Country detection: CDMA phones use the SIM's country ISO and other phones use the
        // configuration locale's country. The result is uppercased below, so "us" becomes "US".
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        String countryFromSIM = "";
        int phoneType = tm.getPhoneType();
        if (phoneType == TelephonyManager.PHONE_TYPE_CDMA)
            countryFromSIM = tm.getSimCountryIso();
        else
            countryFromSIM = getResources().getConfiguration().locale.getCountry();

        String bgLangId = AlarmUtils.getSystemLanguage(this);

        // If no country was found, both the country and the language come from the default locale,
        // which replaces any stored language.
        if (countryFromSIM.length() == 0) {
            countryFromSIM = systemLocale.getCountry().toString();
            bgLangId = systemLocale.getLanguage();
        }
        appState.language = bgLangId;
        appState.countryCode = countryFromSIM.toUpperCase();
        SharedPreferences.Editor ed = sharedPref.edit();
        ed.putString("countryCode",appState.countryCode);
        // Storing dbVersion 22 here lets the next launch pass the dbVersion check in onCreate
        // instead of being sent to SyncAppActivity.
        ed.putInt("dbVersion",22);
        ed.commit();
        setContentView(R.layout.main);
        View view = findViewById(R.id.backView);
        // The login background is a top-to-bottom gradient between entry 65 of the fallback
        // palette and entry 65 of the highlight palette. A corner radius of 0 keeps it rectangular
        // so it fills the view edge to edge.
        GradientDrawable newGDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int []{ClassUpApplication.fallbackColors[65], ClassUpApplication.highlightColors[65]});
        newGDrawable.setCornerRadius(0.0f);

        view.setBackgroundDrawable(newGDrawable);
    }

    public void facebookLoginBtnPressed(View view)
    {
        // The loading dialog stays up until ResponseHandler dismisses it or the activity is
        // destroyed.
        this.progressDialog = LoadingDialog.showLoadingDialog(this,null, true,null);

        this.facebookCallbackManager = CallbackManager.Factory.create();
        // The login request is sent before the callback is registered. That order still works
        // because the result only arrives later through onActivityResult, which passes it to
        // facebookCallbackManager, and by then registerCallback has run.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(new String[]{"public_profile", "email"}));

        LoginManager.getInstance().registerCallback(facebookCallbackManager, new ClassUpLoginCallback(this));

    }
    public void googleLoginBtnPressed(View view)
    {

        // Three cases: if the account permissions are already granted, sign-in starts directly; if
        // a rationale should be shown, the explanation dialog opens with a callback that can
        // continue the request; otherwise the system permission prompt is shown with request code
        // 0, and its answer goes to onRequestPermissionsResult. That 0 belongs to the permission
        // callback and is separate from the sign-in activity result code 0.
        if (PermissionUtils.hasSelfPermissions(this, PermissionHelper3.accountPermissions)) {
            startGoogleSignIn();
        }else if (PermissionUtils.shouldShowRequestPermissionRationale(this, PermissionHelper3.accountPermissions)) {
            showGetAccountsPermissionDialog(new PermissionHelper3.AccountPermissionCallback(this));
        } else {
            ActivityCompat.requestPermissions(this, PermissionHelper3.accountPermissions, 0);
        }
    }
    public void signUpBtnPressed(View view)
    {
        Intent intent = new Intent(ClassUpActivity.this, FirstStepActivity.class);
        startActivity(intent);
    }
    public void loginBtnPressed(View view)
    {
        Intent intent = new Intent(ClassUpActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPause()
    {
        // This repeats the onCreate login test, because the controller and loaders exist only for
        // a logged-in session.
        SharedPreferences sharedPref = getSharedPreferences("UserPref", MODE_PRIVATE);
        String isLoginString = sharedPref.getString("login", "__none");
        boolean isLogin = "YES".equals(isLoginString);
        if (isLogin) {
            // Removing handler 0 stops controller events from reaching a paused activity, and the
            // three loader tasks are cancelled. The NullPointerException catch covers a
            // controller, loader or task that was never created.
            try {
                tableManager.removeHandler(0);
                tableManager.getTimetableLoader().task.cancel();
                tableManager.getLocalLoader().task.cancel();
                tableManager.getRemoteLoader().task.cancel();
            } catch (NullPointerException ne) {
                // controller or loaders are not initialized
            }

        }

        // A single unregister call removes all three actions that onResume registered this
        // receiver for.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        // Widgets are refreshed and AlertReceiver is sent its explicit EVENT broadcast every time
        // the activity leaves the foreground, so changes made in the app show up outside it.
        refreshWidgets();
        Intent alertIntent = new Intent();
        alertIntent.setClass(this, AlertReceiver.class);
        alertIntent.setAction("com.evvevan.ClassUp.EVENT");
        sendBroadcast(alertIntent);

        super.onPause();

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Coming to the foreground clears the unread counter, the inbox-style notification state
        // and all posted notifications, so a later notification starts a new count.
        NotificationHelper.unreadCount = 0;
        NotificationHelper.inboxStyle = null;
        Log.d("TAG", "here is number in removed : " + NotificationHelper.unreadCount);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClassUpApplication.getInstance();
        SharedPreferences sharedPref = getSharedPreferences("UserPref", MODE_PRIVATE);
        String isLoginString = sharedPref.getString("login", "__none");

        // Three registrations of the same receiver cover the registration states ready, generating
        // and complete; onPause removes all of them.
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("registrationReady"));

        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                new IntentFilter("registrationGenerating"));
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                new IntentFilter("registrationComplete"));

        boolean isLogin = "YES".equals(isLoginString);

        if (isLogin) {
            int recentRootView = sharedPref.getInt("RecentRootView", 0);
            // The controller is only recreated when it is missing, keeping the RecentRootView
            // choice. setActiveHandler then undoes onPause's removeHandler(0).
            if (tableManager == null) {
                tableManager = ClassUpController.getInstance(this, recentRootView);
            }
            tableManager.setActiveHandler(0, this);
            // The loaders are resumed before the loads below are requested, because onPause
            // cancelled their tasks.
            tableManager.getTimetableLoader().resume();
            tableManager.getLocalLoader().resume();
            tableManager.getRemoteLoader().resume();
            Log.d(TAG,"onResume reloadTimetables");
            // Each resume reloads the timetables, all subjects and subjects of type 2, so data
            // changed in other screens appears here.
            tableManager.loadTimetables(tableManager.isSubjectsLoaded());
            tableManager.reloadAllSubjects(true);
            tableManager.loadSubjectsByType(2);

            // Puts the drawer adapter back as the controller's timetable info if the controller
            // has lost it.
            if (tableManager.getTimetableInfo() == null) {
                tableManager.setTimetableInfo(drawerAdapter);
            }
            AppUtils.refresh(this);

            int dbVersion = sharedPref.getInt("dbVersion", 13);
            if(dbVersion < 22){
                return;
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        // For a logged-in user the method closes an open drawer first, then asks for two back
        // presses on a root screen before finishing.
        ClassUpApplication application = ClassUpApplication.getInstance();
        TimetableDatabase.getInstance(this);

        SharedPreferences sharedPref = getSharedPreferences("UserPref", MODE_PRIVATE);
        String isLoginString = sharedPref.getString("login", "__none");
        boolean isLogin = "YES".equals(isLoginString);

        if (isLogin)
        {
            // An open drawer takes the back press for itself. drawerLayout is null on the login
            // screen, hence the null check.
            if (this.drawerLayout != null && this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                this.drawerLayout.closeDrawer(this.drawerList);
                return;
            }
            int rootView = tableManager.rootView;
            // Stops the notes list's scrolling before the activity may finish, so a fling is not
            // left running.
            newNoteFragment f = (newNoteFragment) getSupportFragmentManager().findFragmentByTag(NEW_NOTE_FRAGMENT_TAG);
            if (f != null) {
                f.mListView.stopScroll();
            }
            // backPressCount is capped at 2 and the activity only finishes once it exceeds 1.
            // Starting from 0, the first press makes it 1 and just returns; the second makes it 2,
            // then the schedule mode is reset, caches are cleared, settingsChanged is cleared and
            // the activity finishes.
            if (rootView == 0 || rootView == 1) {
                if (application.backPressCount < 2) {
                    application.backPressCount++;
                }
                if (application.backPressCount > 1) {
                    ScheduleMode.reset();
                    application.clearCaches();
                    application.settingsChanged = false;
                    finish();
                }
                return;
            }
        }
        // Logged-out users, and logged-in users on a root other than 0 or 1, leave with one press
        // after the caches are cleared.
        application.clearCaches();
        finish();
    }

    public void openDrawer()
    {
        this.drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onDestroy (){
        // The loading dialog is dismissed here so it does not outlive the window it is attached
        // to.
        if(this.progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if(this.tableManager!=null) {
            tableManager.clearHandlers();
        }
        // Removing this instance from the controller's shared instance list drops the controller's
        // reference to an activity that is being destroyed.
        ClassUpController.instances.remove(this);
        // The catch covers instances that returned from onCreate before registering, such as sync
        // redirects or non-root instances that finished early.
        try{
            unregisterReceiver(timeChangedReceiver);
        }catch(IllegalArgumentException e){
            // receiver was not registered
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        ClassUpApplication application = ClassUpApplication.getInstance();
        getSharedPreferences("UserPref", MODE_PRIVATE);

        // The login state is read from the application's prefs, so a result that arrives after
        // ResponseHandler saved "YES" is handled by the logged-in branch.
        String isLoginString = application.prefs.getString("login", "__none");
        boolean isLogin = "YES".equals(isLoginString);
        if(isLogin == false) {
            // While logged out, request code 0 is the Google sign-in started by startGoogleSignIn.
            // getResult throws ApiException when sign-in fails or is cancelled, and
            // handleSignInAccount(null) then does nothing.
            if(requestCode == 0){
                Task<GoogleSignInAccount> task =
                        GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount acct = task.getResult(ApiException.class);
                    Log.d(TAG, "name : " + acct.getDisplayName() + ", email : " + acct.getEmail() + ", id : " + acct.getId());

                    handleSignInAccount(acct);
                } catch (ApiException e) {
                    Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
                    handleSignInAccount((GoogleSignInAccount)null);
                }
            }else {
                try{
                    // Any other request code while logged out goes to the Facebook SDK. The
                    // NullPointerException catch covers the case where facebookLoginBtnPressed
                    // never created the callback manager.
                    this.facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
                }catch (NullPointerException ne)
                {
                    // no Facebook login in progress
                }
            }
        }else if(resultCode == RESULT_OK) {
            // While logged in, only RESULT_OK results are passed on, as app-wide broadcasts that
            // the notes fragment can receive. 9999 becomes an image-upload broadcast and 8888 a
            // note-update broadcast, each carrying the returned "note" parcelable.
            if(requestCode ==  9999){
                Log.d("TAG", "onActivityResult in ClassUpActivity");

                newNoteFragment f = (newNoteFragment) getSupportFragmentManager().findFragmentByTag(NEW_NOTE_FRAGMENT_TAG);
                if(f == null){
                    f = new newNoteFragment();
                }
                f.isDetached = true;
                Intent intent = new Intent("com.evvevan.ClassUp.SEND_FRAGMENT_UPLOAD_IMAGE");
                Parcelable note = data.getParcelableExtra("note");
                intent.putExtra("note",note);
                this.sendBroadcast(intent);
            }else if(requestCode ==8888){

                newNoteFragment f = (newNoteFragment) getSupportFragmentManager().findFragmentByTag(NEW_NOTE_FRAGMENT_TAG);
                if(f == null){
                    f = new newNoteFragment();
                }
                f.isDetached = true;
                Log.d(TAG,"send notice");
                Intent intent = new Intent("com.evvevan.ClassUp.SEND_FRAGMENT_UPDATE_NOTE");
                Parcelable note = data.getParcelableExtra("note");
                intent.putExtra("note",note);
                this.sendBroadcast(intent);
            }else if(requestCode != 2){

                Intent intent = new Intent("com.evvevan.ClassUp.SEND_FRAGMENT_IMAGE_DATA");
                intent.putExtra("requestCode",requestCode);

                if(requestCode == 1){
                    String[] all_path = data.getStringArrayExtra("all_path");
                    intent.putExtra("all_path",all_path);
                }

                this.sendBroadcast(intent);
            }
        }

    }

    public void showGetAccountsNeverAskDialog() {
        SharedPreferences sharedPref = getSharedPreferences("UserPref", MODE_PRIVATE);
        ClassUpApplication appState = ClassUpApplication.getInstance();
        // If the system would still show a rationale, the permission is not permanently denied and
        // only a log line is written.
        if(ActivityCompat.shouldShowRequestPermissionRationale(this , "android.permission.GET_ACCOUNTS")){
            Log.d("TAG","here~!!");

        }else{
            // The dialog pointing to app settings appears only when
            // isFirstGetAccountsPermissionNeverAsk reads false from appState.prefs. A missing key
            // defaults to true.
            if(appState.prefs.getBoolean("isFirstGetAccountsPermissionNeverAsk",true)){
                AlarmUtils.saveBoolean(sharedPref,"isFirstGetAccountsPermissionNeverAsk" , true);
            }else{
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(this.getString(R.string.GetAccountsPermissionTitle));
                alertDialogBuilder.setMessage(this.getString(R.string.GetAccountsPermissionMessage) + "\n\n" +this.getString(R.string.GetAccountsPermissionDenyNeverAskMessage));
                alertDialogBuilder.setPositiveButton(this.getString(R.string.PermissionAppSettings),new AppSettingsClickListener2(this));
                alertDialogBuilder.setNegativeButton(this.getString(R.string.PermissionNotNow),new EmptyDialogClick(this));
                // Not cancelable, so back or outside taps cannot dismiss it without choosing
                // settings or "not now".
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            }

        }
    }

    public void showWriteStorageNeverAskDialog() {
        SharedPreferences sharedPref = getSharedPreferences("UserPref", MODE_PRIVATE);
        ClassUpApplication.getInstance();
        if(ActivityCompat.shouldShowRequestPermissionRationale(this , "android.permission.WRITE_EXTERNAL_STORAGE")){
            Log.d("TAG","here~!!");

        }else{
            // The same check as the accounts version, but here the flag is read from and written
            // to the UserPref file. The dialog appears only when
            // isFirstWriteExternalStoragePermissionNeverAsk reads false.
            if(sharedPref.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk",true)){
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk",true);
                editor.commit();
            }else{
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(this.getString(R.string.WriteExternalStoragePermissionTitle));
                alertDialogBuilder.setMessage(this.getString(R.string.WriteExternalStoragePermissionMessage) + "\n\n"+ this.getString(R.string.WriteExternalStoragePermissionDenyNeverAskMessage));
                alertDialogBuilder.setPositiveButton(this.getString(R.string.PermissionAppSettings),new AppSettingsClickListener6(this));
                alertDialogBuilder.setNegativeButton(this.getString(R.string.PermissionNotNow),new DialogDismissListener(this));
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            }
        }
    }

    public void broadcastPermissionSuccess(){
        // The success notice goes out as an app-wide broadcast, not through LocalBroadcastManager,
        // so any registered receiver gets it.
        Intent intent = new Intent("com.evvevan.ClassUp.SEND_PERMISSION_SUCCESS");
        sendBroadcast(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Grant handling for every request code is done in PermissionHelper3, which receives the
        // results without the permission names.
        PermissionHelper3.onPermissionResult(this,requestCode,grantResults);
    }

    /**
     * A rationale dialog for storage access. Both buttons get the same PermissionRequest, so the
     * confirm listener can go ahead with the request and the cancel listener can cancel it. Making
     * the dialog non-cancelable means back or outside taps cannot dismiss it without a choice.
     */
    public void showWriteStoragePermissionDialog( PermissionRequest runnable)
    {
        SharedPreferences sharedPref = this.getSharedPreferences("UserPref", MODE_PRIVATE);

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(this.getString(R.string.WriteExternalStoragePermissionTitle));
        alertDialogBuilder.setMessage(this.getString(R.string.WriteExternalStoragePermissionMessage));
        alertDialogBuilder.setPositiveButton(this.getString(R.string.PermissionAllow),new PermissionDialogConfirmListener(this,sharedPref,runnable));
        alertDialogBuilder.setNegativeButton(this.getString(R.string.PermissionDeny),new PermissionDialogCancelListener(this,sharedPref,runnable));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    /**
     * The same rationale dialog for the accounts permission, opened from googleLoginBtnPressed
     * with PermissionHelper3's callback as the request.
     */
    public void showGetAccountsPermissionDialog( PermissionRequest runnable)
    {
        SharedPreferences sharedPref = this.getSharedPreferences("UserPref", MODE_PRIVATE);
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(this.getString(R.string.GetAccountsPermissionTitle));
        alertDialogBuilder.setMessage(this.getString(R.string.GetAccountsPermissionMessage));
        alertDialogBuilder.setPositiveButton(this.getString(R.string.PermissionAllow),new AccountsPermissionDialogListener(this,sharedPref,runnable));
        alertDialogBuilder.setNegativeButton(this.getString(R.string.PermissionDeny),new AccountPermissionDialogListener(this,sharedPref,runnable));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see the new extras. onCreate's
        // pType routing is not run again here.
        setIntent(intent);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the pending camera state written by onSaveInstanceState: when the saved request
        // code is 0, the "output" string is parsed back into the notes fragment's photoUri and
        // pendingRequestCode becomes 0 again.
        if(savedInstanceState.getInt("requestCode", -1) == 0) {
            newNoteFragment f = (newNoteFragment) getSupportFragmentManager().findFragmentByTag(NEW_NOTE_FRAGMENT_TAG);
            if (f == null) {
                f = new newNoteFragment();
            }
            f.photoUri = Uri.parse(savedInstanceState.getString("output"));
            pendingRequestCode = savedInstanceState.getInt("requestCode", -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // State is only written when a camera request is pending (code 0). The photo Uri is saved
        // as a string under "output" when it exists, together with the request code that
        // onRestoreInstanceState checks.
        if(pendingRequestCode == 0) {
            newNoteFragment f = (newNoteFragment) getSupportFragmentManager().findFragmentByTag(NEW_NOTE_FRAGMENT_TAG);
            if (f == null) {
                f = new newNoteFragment();
            }
            Uri photoUri = f.photoUri;
            if (photoUri != null) {
                outState.putString("output", photoUri.toString());
            }
            outState.putInt("requestCode", pendingRequestCode);
        }
        super.onSaveInstanceState(outState);
    }

    public void sendWidgetUpdate(int index)
    {
        Intent intent = null;
        int[] ids = null;

        // Maps the index to a widget provider: 0 text small, 1 text large, 3 table, 6 small cube,
        // 10 list. refreshWidgets only passes these five values.
        if(index == 0){
            intent = new Intent(this,ClassUpAppTextSmallWidgetProvider.class);
            ids = AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(this.getApplication()
                    ,ClassUpAppTextSmallWidgetProvider.class));
        }else if(index == 1){
            intent = new Intent(this,ClassUpAppTextLargeWidgetProvider.class);
            ids = AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(this.getApplication()
                    ,ClassUpAppTextLargeWidgetProvider.class));
        }else if(index == 3){
            intent = new Intent(this,ClassUpAppTableWidgetProvider.class);
            ids = AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(this.getApplication()
                    ,ClassUpAppTableWidgetProvider.class));
        }else if(index == 6){
            intent = new Intent(this,ClassUpAppSmallCubeWidgetProvider.class);
            ids = AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(this.getApplication()
                    ,ClassUpAppSmallCubeWidgetProvider.class));
        }else if(index == 10){
            intent = new Intent(this,ClassUpAppListWidgetProvider.class);
            ids = AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(this.getApplication()
                    ,ClassUpAppListWidgetProvider.class));
        }

        // An explicit intent with the standard update action and the provider's current widget ids
        // makes that provider run its update for those widgets.
        intent.setAction(ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        this.sendBroadcast(intent);
    }

    /**
     * Checks each of the five providers in turn and sends an update only when at least one widget
     * of that type is placed, so unused providers get no broadcast.
     */
    public void refreshWidgets()
    {
        //text small
        int[] ids = AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(this.getApplication()
                ,ClassUpAppTextSmallWidgetProvider.class));
        if(ids.length!=0){
            sendWidgetUpdate(0);
        }

        //text large
        ids = AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(this.getApplication()
                ,ClassUpAppTextLargeWidgetProvider.class));
        if(ids.length!=0){
            sendWidgetUpdate(1);
        }
        //table
        ids = AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(this.getApplication()
                ,ClassUpAppTableWidgetProvider.class));
        if(ids.length!=0){
            sendWidgetUpdate(3);
        }
        //small cube
        ids = AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(this.getApplication()
                ,ClassUpAppSmallCubeWidgetProvider.class));
        if(ids.length!=0){
            sendWidgetUpdate(6);
        }
        //list
        ids = AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(this.getApplication()
                ,ClassUpAppListWidgetProvider.class));
        if(ids.length!=0){
            sendWidgetUpdate(10);
        }
    }

    @Override
    public void onEvent(ClassUpController.EventData arg)
    {
        ClassUpApplication application = ClassUpApplication.getInstance();
        SharedPreferences sharedPref = this.getSharedPreferences("UserPref", MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPref.edit();
        // Type 4096 carries a JSONObject of account and status values. Every key read with
        // getString or getInt must be present, otherwise JSONException is thrown before anything
        // is written and the whole update is skipped.
        if(arg.type == 4096L){

            JSONObject object = (JSONObject)(arg.values);
            try{
                String newVersion = object.getString("Android");
                final int uniNum = object.getInt("university_id");
                int isUseOwnProfile = object.getInt("isUseOwnProfile");
                int isFanLetterChanged = object.getInt("isLetter");
                final String introduce = object.getString("introduce");
                final String profileId = object.getString("fb_profile_id");
                final int isFriendChanged = object.getInt("isFriend");

                // Each entry in timestamp_data is stored under "SA:" plus its subject id. A
                // timestamp that is null or shorter than 13 characters is replaced by thirteen
                // zeros, so "12345" is stored as "0000000000000". A failure partway through the
                // array happens before commit, so none of the edits are saved.
                if(object.has("timestamp_data") && object.get("timestamp_data") != JSONObject.NULL) {
                    JSONArray timestamp = object.getJSONArray("timestamp_data");
                    for (int i = 0; i < timestamp.length(); i++) {
                        JSONObject obj = timestamp.getJSONObject(i);
                        String savedTimestamp = obj.getString("timestamp");
                        String savedSubjectId = obj.getString("subject_id");
                        if (savedTimestamp == null || savedTimestamp.length() < 13) {
                            savedTimestamp = "0000000000000";
                        }
                        ed.putString("SA:" + savedSubjectId, savedTimestamp);
                    }
                }
                ed.putString("fb_profile_id",profileId);
                ed.putInt("isUseOwnProfile", isUseOwnProfile);
                ed.putInt("uniNum",uniNum);
                ed.putString("newVersion",newVersion);
                ed.commit();


                // Newlines become <br> before Html.fromHtml, which turns them back into line
                // breaks while decoding markup. For example "a\nb &amp; c" ends up as "a\nb & c".
                application.introduce = Html.fromHtml(introduce.replaceAll("\n","<br>")).toString();
                application.universityId = uniNum;
                // Only an isLetter of exactly 1 sets the fan-letter flag, while any isFriend of 1
                // or more sets the requests flag. The drawer rows read both flags to show their
                // badges.
                if( isFanLetterChanged == 1)
                {
                    application.hasNewFanLetter = true;
                }
                else
                {
                    application.hasNewFanLetter = false;
                }

                if( isFriendChanged >= 1)
                {
                    application.hasReceivedRequests = true;
                }else{
                    application.hasReceivedRequests = false;
                }

                application.latestVersion = newVersion;
                application.useOwnProfile = isUseOwnProfile;

                // When the timetable root is showing, event 512 is sent at once with the letter
                // and friend values; otherwise the same event is stored as the controller's
                // pendingEvent.
                if(tableManager.rootView == 0){
                    tableManager.sendEventWithValue(this,512L, -1, new int[]{isFanLetterChanged,isFriendChanged});
                }
                else{
                    ClassUpController.EventData ev = new ClassUpController.EventData();
                    ev.type = 512L;
                    ev.dataType = -1;
                    ev.values = new int[]{isFanLetterChanged,isFriendChanged};
                    tableManager.pendingEvent = ev;
                }
            }catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else {
            // Any other event type marks the table for reload and brings the timetable root to the
            // front.
            Log.d(TAG,"here handle event!");
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("isNeedReloadTable",true);
            editor.commit();
            int rootView = tableManager.rootView;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // From the notes root, the timetable fragment is added or re-shown, the notes fragment
            // is removed and the controller's rootView and content-frame handler are switched.
            // commitAllowingStateLoss is used because this event can arrive after
            // onSaveInstanceState, where a plain commit would throw IllegalStateException.
            if( rootView != 0){
                newNoteFragment f = (newNoteFragment) getSupportFragmentManager().findFragmentByTag(NEW_NOTE_FRAGMENT_TAG);
                TimetableFragment allNoteFragment = (TimetableFragment) getSupportFragmentManager().findFragmentByTag(CLASS_FRAGMENT_TAG);
                if(allNoteFragment == null){
                    allNoteFragment = new TimetableFragment();
                    fragmentTransaction.add(R.id.content_frame,allNoteFragment, CLASS_FRAGMENT_TAG);
                }else{
                    fragmentTransaction.show(allNoteFragment);
                    allNoteFragment.onResume();
                }
                fragmentTransaction.remove(f);
                fragmentTransaction.commitAllowingStateLoss();
                this.tableManager.rootView = 0;
                this.tableManager.removeHandler(R.id.content_frame);

                this.tableManager.addHandler(R.id.content_frame, allNoteFragment);

            }else{
                // When the timetable root is already showing, calling its onResume directly makes
                // it refresh with the reload flag set above.
                TimetableFragment allNoteFragment = (TimetableFragment) getSupportFragmentManager().findFragmentByTag(CLASS_FRAGMENT_TAG);
                allNoteFragment.onResume();
            }
        }
    }

    @Override
    public long getEventMask()
    {
        // 5120 is 4096 plus 1024, so the mask includes the 4096 type that onEvent handles in its
        // first branch.
        return 5120L;
    }

    public void onGetAccountsDenied() {
    }
    public void onWriteStorageDenied() {
    }


    /**
     * The drawer lists the timetables first, then eight fixed menu rows. With 2 timetables the
     * count is 10: positions 0 and 1 are timetables, 2 is "add timetable", 3 is notes, and so on
     * up to 9, which is contact. getItem returns null, so click handling works from positions.
     */
    public class DrawerAdapter  extends BaseAdapter {
        public final ClassUpActivity activity = ClassUpActivity.this;
        public LayoutInflater inflater;
        public LinkedList<TimetableEntry> timetables;
        public int count;

        public DrawerAdapter (Context context){
            this.inflater = LayoutInflater.from(context);
            this.timetables = new LinkedList<TimetableEntry>();
            // The count is stored rather than computed, so it must be recomputed wherever the
            // timetable list changes, as setItems does.
            this.count = 8 + this.timetables.size();
        }

        /**
         * Copies the given entries into the adapter's own list, so later changes to the caller's
         * list do not affect the drawer. Callers must notify the adapter afterwards, because this
         * method does not.
         */
        public void setItems(LinkedList<TimetableEntry> info){
            if(this.timetables == null){
                this.timetables = new LinkedList<>();
            }
            this.timetables.clear();
            this.timetables.addAll(info);
            this.count = 8 + this.timetables.size();
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ClassUpApplication appState = ClassUpApplication.getInstance();
            ViewHolder holder = null;

            // Views are inflated once and their children are kept in a ViewHolder tag, so recycled
            // rows skip the findViewById lookups.
            if (view == null)
            {
                holder = new ViewHolder();
                view = this.inflater.inflate(R.layout.drawer_data_row, parent, false);

                holder.lineView = view.findViewById(R.id.line);
                holder.iconView = (ImageView)view.findViewById(R.id.icon);
                holder.sectionView = (RelativeLayout)view.findViewById(R.id.sectionView);
                holder.titleView = (TextView)view.findViewById(R.id.title);
                holder.settingButton = (ImageButton)view.findViewById(R.id.settingBtn);
                holder.newImageView = (ImageView)view.findViewById(R.id.newImage);
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)view.getTag();
            }

            // Recycled rows keep the visibility from their last position, so the header, divider,
            // settings button and badge are all hidden first, and each case below turns on only
            // what it needs.
            holder.sectionView.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
            holder.settingButton.setVisibility(View.GONE);
            holder.newImageView.setVisibility(View.GONE);

            holder.settingButton.setImageResource(R.drawable.ic_list_setting);

            // Only the first row shows the section header, whether that row is a timetable or the
            // "add timetable" item.
            if(position == 0){
                holder.sectionView.setVisibility(View.VISIBLE);
            }
            int rootView = tableManager.rootView;
            // timetable entries come first, then the fixed menu items
            if(position < this.timetables.size()){
                holder.settingButton.setVisibility(View.VISIBLE);
                TimetableEntry entry = this.timetables.get(position);
                holder.titleView.setText(entry.title);

                SharedPreferences pref = AlarmUtils.getUserPreferences(ClassUpActivity.this);
                // A timetable row shows the "on" icon only when the timetable root is showing and
                // the entry's code equals the stored main_server_id (default "0"). Every other
                // timetable row gets the "off" icon.
                if(rootView == 0 && entry.code.equals(pref.getString("main_server_id","0"))){
                    holder.iconView.setImageResource(R.drawable.ic_menu_class_on);
                }else{
                    holder.iconView.setImageResource(R.drawable.ic_menu_class_off);
                }
                holder.settingButton.setOnClickListener(new TimeTableOpenClickListener(this, entry));
            }else{
                // Fixed rows are numbered from the end of the timetable list, so their order stays
                // the same however many timetables there are.
                switch(position - this.timetables.size()){
                    case 0:
                        holder.lineView.setVisibility(View.VISIBLE);
                        holder.titleView.setText(getString(R.string.Menu_AddTimetable));
                        holder.iconView.setImageResource(R.drawable.ic_menu_plus);
                        break;
                    case 1:
                        holder.lineView.setVisibility(View.VISIBLE);
                        holder.settingButton.setVisibility(View.GONE);
                        holder.titleView.setText(getString(R.string.Menu_Notes));
                        if(rootView == 1)
                            holder.iconView.setImageResource(R.drawable.ic_menu_note_on);
                        else
                            holder.iconView.setImageResource(R.drawable.ic_menu_note_off);
                        break;
                    case 2:
                        holder.titleView.setText(getString(R.string.Friends));
                        holder.iconView.setImageResource(R.drawable.ic_menu_friend_off);
                        break;
                    case 3:
                        holder.titleView.setText(getString(R.string.Menu_Requests));
                        holder.iconView.setImageResource(R.drawable.ic_menu_request_off);

                        // The badges for requests and fan letters follow the application flags
                        // that onEvent and onCreate set.
                        if(appState.hasReceivedRequests) {
                            holder.newImageView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        holder.lineView.setVisibility(View.VISIBLE);
                        holder.titleView.setText(getString(R.string.FanLetter));
                        holder.iconView.setImageResource(R.drawable.ic_menu_fanletter_off);

                        if( appState.hasNewFanLetter ) {
                            holder.newImageView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 5:
                        holder.lineView.setVisibility(View.VISIBLE);
                        holder.titleView.setText(getString(R.string.Menu_ProfileSettings));
                        holder.iconView.setImageResource(R.drawable.ic_menu_profile_off);
                        break;
                    case 6:
                        holder.titleView.setText(getString(R.string.Menu_Guide));
                        holder.iconView.setImageResource(R.drawable.ic_menu_contact_off);
                        break;
                    case 7:
                        holder.titleView.setText(getString(R.string.Menu_Contact));
                        holder.iconView.setImageResource(R.drawable.ic_menu_contact_off);
                        break;
                    default:
                        break;
                }

            }
            return view;
        }
    }

    /**
     * Holds the row's child views so getView can rebind a recycled row without looking them up
     * again.
     */
    static class ViewHolder
    {
        public View lineView;
        public ImageView iconView;
        public ImageView newImageView;
        public RelativeLayout sectionView;
        public TextView titleView;
        public ImageButton settingButton;

        public ViewHolder() {
        }
    }

    /**
     * Handles ServerRequestThread results on the main thread, so it can touch the UI and the
     * activity's fields. It dismisses the loading dialog on every message, including failed ones.
     */
    static class ResponseHandler extends Handler
    {
        public String response;
        public final ClassUpActivity activity;

        public ResponseHandler(ClassUpActivity activity){
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg)
        {
            ClassUpApplication application = ClassUpApplication.getInstance();
            TimetableDatabase db = TimetableDatabase.getInstance(activity);
            if(activity.progressDialog!= null && activity.progressDialog.isShowing() == true){
                this.activity.progressDialog.dismiss();
            }
            this.response = (String)msg.obj;
            int hasError = msg.arg1;
            // arg1 is 1 when the thread gave up with no body, and then nothing is parsed.
            if (hasError == 1) {
                return;
            }

            try {
                // Names of the 27 subject fields, copied in this order after the combined key of
                // each subject row.
                String[] subjectColumns = {
                        /* 0*/"created_at",
                        /* 1*/"updated_at",
                        /* 2*/"device_timestamp",
                        /* 3*/"subjectName",
                        /* 4*/"firstDay",
                        /* 5*/"firstStartTime",
                        /* 6*/"firstEndTime",
                        /* 7*/"firstClassRoom",
                        /* 8*/"secondDay",
                        /* 9*/"secondStartTime",
                        /* 10*/"secondEndTime",
                        /* 11*/"secondClassRoom",
                        /* 12*/"thirdDay",
                        /* 13*/"thirdStartTime",
                        /* 14*/"thirdEndTime",
                        /* 15*/"thirdClassRoom",
                        /* 16*/"fourthDay",
                        /* 17*/"fourthStartTime",
                        /* 18*/"fourthEndTime",
                        /* 19*/"fourthClassRoom",
                        /* 20*/"fifthDay",
                        /* 21*/"fifthStartTime",
                        /* 22*/"fifthEndTime",
                        /* 23*/"fifthClassRoom",
                        /* 24*/"classProf",
                        /* 25*/"subjectYear",
                        /* 26*/"semester" };
                // Names of the 20 timetable fields. Index 0 is read separately, and the loop below
                // fills indexes 1 to 19 from the JSON or from per-index defaults.
                String[] tableColumns = {
                        /* 0*/"unique_id",
                        /* 1*/"server_timestamp",
                        /* 2*/"update_timestamp",
                        /* 3*/"device_timestamp",
                        /* 4*/"tableName",
                        /* 5*/"startDay",
                        /* 6*/"endDay",
                        /* 7*/"startHour",
                        /* 8*/"endHour",
                        /* 9*/"startMinute",
                        /*10*/"endMinute",
                        /*11*/"table_type",
                        /*12*/"isLine",
                        /*13*/"color",
                        /*14*/"isScroll",
                        /*15*/"lesson_period",
                        /*16*/"pause_period",
                        /*17*/"isZero",
                        /*18*/"lineAlpha",
                        /*19*/"viewType" };
                JSONObject jObject = new JSONObject(this.response);
                // Only message kind 0, the user lookup started by handleSignInAccount, is handled.
                // A nonzero is_user means an existing account whose data is imported; 0 opens
                // school selection instead.
                if (msg.what == 0) {
                    Object isUserObject = jObject.get("is_user");
                    if (((Integer)isUserObject).intValue() != 0) {
                        JSONObject userJSONObj = (JSONObject)jObject.get("user");
                        JSONArray subjectArr = (JSONArray)jObject.get("subject");
                        JSONArray tableArr = (JSONArray)jObject.get("time_table");
                        int iCount = tableArr.length();
                        int jCount = subjectColumns.length;
                        int mCount = tableColumns.length;

                        // Uses the display name that handleSignInAccount saved under "name" before
                        // the request was sent.
                        application.userName = application.prefs.getString("name","__none");

                        for (int i = 0; i < iCount; i++) {
                            JSONObject tableJson = (JSONObject)tableArr.get(i);
                            tableJson = (JSONObject)tableJson.get("time_table");
                            String unique_id = tableJson.get("unique_id").toString();
                            if (unique_id == null) {
                                continue;
                            }

                            ArrayList arr = new ArrayList();
                            arr.add(unique_id);

                            // Each missing or JSON-null field gets the default for its index:
                            // indexes 1 to 3 get null, 4 the localized "my timetable" title, 5
                            // "0", 6 "4", 7 "8", 8 "23", 9 to 12 "0", 13 "35", 14 "0", 15 "50", 16
                            // "10", 17 "0", 18 "6" and 19 "0". The values in arr carry no column
                            // names, so the order of adds is part of the row format given to
                            // insertRow.
                            for (int k = 1; k < mCount; k++) {
                                if ((tableJson.has(tableColumns[k])) && (tableJson.get(tableColumns[k]) != JSONObject.NULL)) {
                                    arr.add(tableJson.get(tableColumns[k]).toString());
                                }
                                else if ((k >= 1) && (k <= 3)) {
                                    arr.add(null);
                                } else if (k == 4) {
                                    String myTimetableString = activity.getString(R.string.MyTimetable);
                                    arr.add(myTimetableString);
                                } else if (k == 5) {
                                    arr.add("0");
                                } else if (k == 6) {
                                    arr.add("4");
                                } else if (k == 7) {
                                    arr.add("8");
                                } else if (k == 8) {
                                    arr.add("23");
                                } else if (k == 9) {
                                    arr.add("0");
                                } else if (k == 10) {
                                    arr.add("0");
                                } else if (k == 11) {
                                    arr.add("0");
                                } else if (k == 12) {
                                    arr.add("0");
                                } else if (k == 13) {
                                    arr.add("35");
                                } else if (k == 14) {
                                    arr.add("0");
                                } else if (k == 15) {
                                    arr.add("50");
                                } else if (k == 16) {
                                    arr.add("10");
                                } else if (k == 17) {
                                    arr.add("0");
                                } else if (k == 18) {
                                    arr.add("6");
                                } else if (k == 19) {
                                    arr.add("0");
                                }
                            }

                            // After a constant "1", only the last timetable gets "1" and the
                            // others get "0". With three timetables, entries 0 and 1 get "0" and
                            // entry 2 gets "1".
                            arr.add("1");
                            if (i == iCount - 1) {
                                arr.add("1");
                            }
                            else {
                                arr.add("0");
                            }

                            // A subjectTextColor of exactly 34 is stored as "35"; any other value
                            // is stored as received. The key must exist, because get throws
                            // JSONException and that aborts the whole import.
                            float textColor = Float.parseFloat(tableJson.get("subjectTextColor").toString());
                            if (textColor == 34.0f) {
                                arr.add("35");
                            } else {
                                arr.add(tableJson.get("subjectTextColor").toString());
                            }

                            arr.add(tableJson.get("textSize").toString());

                            // JSONObject.NULL prints as "null", which is how JSON nulls are
                            // recognised here. The defaults are isLunch 0, lunch_after 4,
                            // lunch_period 60, isDinner 0, dinner_after 8 and dinner_period 60,
                            // and each key must still be present.
                            if ("null".equals(tableJson.get("isLunch").toString())){
                                arr.add("0");
                            }else{
                                arr.add(tableJson.get("isLunch").toString());
                            }

                            if ("null".equals(tableJson.get("lunch_after").toString())){
                                arr.add("4");
                            }else{
                                arr.add(tableJson.get("lunch_after").toString());
                            }

                            if ("null".equals(tableJson.get("lunch_period").toString())){
                                arr.add("60");
                            }else{
                                arr.add(tableJson.get("lunch_period").toString());
                            }

                            if ("null".equals(tableJson.get("isDinner").toString())){
                                arr.add("0");
                            }else{
                                arr.add(tableJson.get("isDinner").toString());
                            }

                            if ("null".equals(tableJson.get("dinner_after").toString())){
                                arr.add("8");
                            }else{
                                arr.add(tableJson.get("dinner_after").toString());
                            }

                            if ("null".equals(tableJson.get("dinner_period").toString())){
                                arr.add("60");
                            }else{
                                arr.add(tableJson.get("dinner_period").toString());
                            }

                            // The start and end time flags default to 1 when missing or null, and
                            // otherwise are parsed as integers.
                            int showStartTime = 1;
                            int showEndTime = 1;

                            if (tableJson.has("isShowStartTime") && (tableJson.get("isShowStartTime") != JSONObject.NULL)){
                                showStartTime = Integer.parseInt(tableJson.get("isShowStartTime").toString());
                            }
                            arr.add("" + showStartTime);
                            if (tableJson.has("isShowEndTime") && (tableJson.get("isShowEndTime") != JSONObject.NULL)){
                                showEndTime = Integer.parseInt(tableJson.get("isShowEndTime").toString());
                            }
                            arr.add("" + showEndTime);

                            arr.add(tableJson.get("subjectAlpha").toString());
                            arr.add(tableJson.get("dtTextSize").toString());

                            // The background fields are optional: timestamp defaults to null, type
                            // to "1", number to "0" and extension type to "0". subjectAlpha,
                            // dtTextSize and status are required.
                            if((tableJson.has("background_timestamp") && (tableJson.get("background_timestamp") != JSONObject.NULL))){
                                arr.add(tableJson.get("background_timestamp").toString());
                            }else{
                                arr.add(null);
                            }

                            if((tableJson.has("background_type") && (tableJson.get("background_type") != JSONObject.NULL))){
                                arr.add(tableJson.get("background_type").toString());
                            }else{
                                arr.add("1");
                            }

                            if ((tableJson.has("background_number") && (tableJson.get("background_number") != JSONObject.NULL))) {
                                arr.add(tableJson.get("background_number").toString());
                            } else {
                                arr.add("0");
                            }

                            arr.add(tableJson.get("status").toString());

                            if((tableJson.has("background_extension_type") && (tableJson.get("background_extension_type") != JSONObject.NULL))){
                                arr.add(tableJson.get("background_extension_type").toString());
                            }else{
                                arr.add("0");
                            }
                            // Type 1 is the timetable row kind; subject rows below are inserted
                            // with type 0.
                            db.insertRow(arr,1);
                        }
                        LinkedList<TimetableEntry> subjectEntries = new LinkedList<TimetableEntry>();
                        // For each loaded table-settings entry, a type 5 row is inserted, built
                        // from fixed literals and that entry's days, hours, lesson and pause
                        // minutes and code, repeated in several groups.
                        ScheduleLoader.loadTableSettings(this.activity,subjectEntries);
                        for (int i = 0; i < subjectEntries.size(); i++) {
                            TimetableEntry entry = subjectEntries.get(i);
                            db.insertRow(AppUtils.toList("35","35","35","70","35","35","1",
                                            Integer.toString(entry.startDay),Integer.toString(entry.endDay),
                                            "70","35","35","1",
                                            Integer.toString(entry.startDay),Integer.toString(entry.endDay),
                                            Integer.toString(entry.startDay),Integer.toString(entry.endDay),
                                            Integer.toString(entry.startHour),Integer.toString(entry.endHour),"0",
                                            Integer.toString(entry.lessonMinutes),
                                            Integer.toString(entry.pauseMinutes), "0", "70", "6",
                                            "35","35","2",
                                            Integer.toString(entry.startDay),Integer.toString(entry.endDay),
                                    Integer.toString(entry.startHour),Integer.toString(entry.endHour),"0",
                                    Integer.toString(entry.lessonMinutes),
                                    Integer.toString(entry.pauseMinutes), "0", "70", "6",

                                    "35","35","2",
                                    Integer.toString(entry.startDay),Integer.toString(entry.endDay),
                                    Integer.toString(entry.startHour),Integer.toString(entry.endHour),"0",
                                    Integer.toString(entry.lessonMinutes),
                                    Integer.toString(entry.pauseMinutes), "0", "70", "6",
                                    "35","35","2",
                                    entry.code,
                                    "35",Integer.toString(entry.startDay),
                                    Integer.toString(entry.endDay),Integer.toString(entry.startHour),
                                    Integer.toString(entry.endHour),"0",
                                    Integer.toString(entry.lessonMinutes),
                                    Integer.toString(entry.pauseMinutes), "0", "70", "6",
                                    "35","35","2",
                                    "1","1","1","2","3","2","3"),5);
                        }


                        for (int i = 0; i < subjectArr.length(); i++) {
                            JSONObject tableJson = (JSONObject)subjectArr.get(i);
                            tableJson = (JSONObject)tableJson.get("subject");

                            // Subject rows are keyed by table id and subject id joined with "_",
                            // so subject "42" of table "7" becomes "7_42", which keeps ids apart
                            // across timetables.
                            String sId = tableJson.get("id").toString();
                            String logicalTableId = tableJson.get("table_id").toString();

                            if ((sId != null) && (logicalTableId != null)) {
                                ArrayList arr = new ArrayList();
                                arr.add(logicalTableId + "_" + sId);
                                for (int k = 0; k < jCount; k++)
                                {
                                    if ((tableJson.has(subjectColumns[k])) && (tableJson.get(subjectColumns[k]) != JSONObject.NULL)) {
                                        arr.add(tableJson.get(subjectColumns[k]).toString());
                                    } else {
                                        arr.add(null);
                                    }
                                }

                                // emoticon_id and is_notification are required. The color is taken
                                // from the JSON and truncated, so "12.7" becomes 12; if it is
                                // missing or null, a random value from 0 to 109 is used.
                                String emoticonId = tableJson.get("emoticon_id").toString();
                                String noti = tableJson.get("is_notification").toString();
                                int randomColor = (int)(Math.random() * 110.0D);
                                if (tableJson.has("color") && (tableJson.get("color") != JSONObject.NULL)) {
                                    randomColor = (int)Float.parseFloat(tableJson.get("color").toString());
                                }
                                arr.add(Integer.toString(randomColor));
                                arr.add(sId);
                                arr.add(logicalTableId);
                                arr.add(emoticonId + "");
                                // After the color, the id, table id, emoticon, a constant "0" and
                                // the notification flag, the optional fields follow with their
                                // defaults: status "0", uuid null and isOnline "0".
                                arr.add("0");

                                arr.add(noti + "");
                                if (tableJson.has("status") && (tableJson.get("status") != JSONObject.NULL))
                                    arr.add(tableJson.get("status").toString());
                                else {
                                    arr.add("0");
                                }

                                if (tableJson.has("uuid") && (tableJson.get("uuid") != JSONObject.NULL))
                                    arr.add(tableJson.get("uuid").toString());
                                else {
                                    arr.add(null);
                                }

                                if (tableJson.has("isOnline") && (tableJson.get("isOnline") != JSONObject.NULL))
                                    arr.add(tableJson.get("isOnline").toString());
                                else {
                                    arr.add("0");
                                }

                                // 22 extra fields for the sixth to tenth meeting slots and the
                                // start and end timestamps, each stored as text or null.
                                String[] ofColumn = { "sixthDay", "sixthStartTime", "sixthEndTime", "sixthClassRoom", "seventhDay", "seventhStartTime", "seventhEndTime", "seventhClassRoom", "eighthDay", "eighthStartTime", "eighthEndTime", "eighthClassRoom", "ninthDay", "ninthStartTime", "ninthEndTime", "ninthClassRoom", "tenthDay", "tenthStartTime", "tenthEndTime", "tenthClassRoom", "start_timestamp", "end_timestamp" };

                                for (int f = 0; f < ofColumn.length; f++) {
                                    if ((tableJson.has(ofColumn[f])) && (tableJson.get(ofColumn[f]) != JSONObject.NULL))
                                        arr.add(tableJson.get(ofColumn[f]).toString());
                                    else {
                                        arr.add(null);
                                    }
                                }

                                // repeat_type defaults to "0" and notice_subject_id to null, which
                                // completes the row inserted with type 0.
                                if (tableJson.has("repeat_type") && (tableJson.get("repeat_type") != JSONObject.NULL))
                                    arr.add(tableJson.get("repeat_type").toString());
                                else {
                                    arr.add("0");
                                }

                                if (tableJson.has("notice_subject_id") && (tableJson.get("notice_subject_id") != JSONObject.NULL))
                                    arr.add(tableJson.get("notice_subject_id").toString());
                                else {
                                    arr.add(null);
                                }

                                db.insertRow(arr,0);
                            }
                        }
                        SharedPreferences pref = AlarmUtils.getUserPreferences(this.activity);

                        int user_id = ((Integer)userJSONObj.get("server_id")).intValue();
                        int uniNum = Integer.parseInt(userJSONObj.get("university_id").toString());
                        String uniName = (String)userJSONObj.get("uniName");
                        int isUseOwnProfile = ((Integer)userJSONObj.get("isUseOwnProfile")).intValue();
                        String profileId = (String)userJSONObj.get("fb_profile_id");
                        String gpprofileId = (String)userJSONObj.get("profile_id");
                        boolean isFanAlarmOn = true;
                        boolean isFriendAlarmOn = true;

                        // An alarm flag is false only when its value parses to 0; any other number
                        // turns it on.
                        int isOn = Integer.parseInt(userJSONObj.get("isFanAlarmOn").toString());
                        if (isOn == 0) {
                            isFanAlarmOn = false;
                        }
                        isOn = Integer.parseInt(userJSONObj.get("isFriendAlarmOn").toString());
                        if (isOn == 0) {
                            isFriendAlarmOn = false;
                        }
                        SharedPreferences.Editor editor = pref.edit();

                        AlarmUtils.putBooleanPref(editor, "isFanAlarmOn", isFanAlarmOn);
                        AlarmUtils.putBooleanPref(editor, "isFriendAlarmOn", isFriendAlarmOn);
                        AlarmUtils.putStringPref(editor, "fb_profile_id", profileId);
                        AlarmUtils.putIntPref(editor, "isUseOwnProfile", isUseOwnProfile);
                        AlarmUtils.putIntPref(editor, "user_id", user_id);
                        AlarmUtils.putIntPref(editor, "uniNum", uniNum);
                        AlarmUtils.putStringPref(editor, "uniName", uniName);
                        // Writing login "YES" switches later launches to the logged-in path.
                        // isJustLoginLogout lets the relaunched instance pass the pre-Lollipop
                        // task-root check in onCreate.
                        AlarmUtils.putStringPref(editor, "login", "YES");


                        AlarmUtils.putStringPref(editor, "profileId", gpprofileId);
                        AlarmUtils.putBooleanPref(editor,"isJustLoginLogout",true);
                        AlarmUtils.commitEditor(editor);

                        application.isFanAlarmOn = isFanAlarmOn;
                        application.isFriendAlarmOn = isFriendAlarmOn;
                        application.useOwnProfile = isUseOwnProfile;
                        application.userId = user_id;
                        // profileId is read back from the preferences just written, defaulting to
                        // "0".
                        application.profileId = pref.getString("profileId", "0");
                        application.universityId = uniNum;
                        // isFacebookLogin follows the stored "facebook" entry, which
                        // handleSignInAccount sets to "NO" for Google logins.
                        String fb = pref.getString("facebook", "NO");
                        if ("YES".equals(fb)) {
                            application.isFacebookLogin = true;
                        } else {
                            application.isFacebookLogin = false;
                        }

                        // A controller is created for the timetable root with its loaders resumed,
                        // then the activity relaunches with CLEAR_TOP so the logged-in onCreate
                        // path builds the main screen.
                        activity.tableManager = ClassUpController.getInstance(this.activity, 0);
                        activity.tableManager.getTimetableLoader().resume();
                        activity.tableManager.getLocalLoader().resume();
                        activity.tableManager.getRemoteLoader().resume();
                        Intent intent = new Intent(activity, ClassUpActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                    else {
                        activity.startActivity(new Intent(activity, userSchoolActivity.class));
                    }


                }

            }
            catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    public void handleSignInAccount(GoogleSignInAccount account) {
        // A null account, from a failed or cancelled sign-in, does nothing.
        if (account != null) {
            SharedPreferences sharedPref = this.getSharedPreferences("UserPref", MODE_PRIVATE);
            String email = account.getEmail();
            String accountId = account.getId();
            String personName = account.getDisplayName();
            // Without a usable email, a placeholder address is built from the account id so the
            // lookup request still has an email value.
            if(email == null || "null".equals(email)){
                email = accountId + "@timetable-service.example";
            }
            SharedPreferences.Editor ed = sharedPref.edit();
            ed.putString("email", email);
            ed.putString("name", personName);

            // Stores the Google login markers before the request is sent, so ResponseHandler later
            // sees facebook "NO" and reads the saved name.
            ed.putString("facebook", "NO");
            ed.putString("profileId", "0");
            ed.putBoolean("google", true);
            ed.putString("gp_profile_id", accountId);
            ed.commit();
            // The device token defaults to "__none" when it has not been stored yet.
            String deviceToken = sharedPref.getString("device", "__none");

            try{
                progressDialog = LoadingDialog.showLoadingDialog(this,null, true,null);
                if (personName == null) {
                    personName = "No name";
                }
                // The name, email and device token are URL-encoded as UTF-8; the account id is
                // added as it is. Message kind 0 sends the response to the user-lookup branch of
                // ResponseHandler.
                personName = URLEncoder.encode(personName, "UTF-8");
                String URLString = "https://www.timetable-service.example/sessions/find_user?email=" + URLEncoder.encode(email, "UTF-8") + "&deviceToken=" + URLEncoder.encode(deviceToken, "UTF-8") + "&profile_id=" + accountId + "&userName=" + personName + "&isMobile=" + 1 + "&google=1" + "&version=" + 2;
                this.sessionThread = new ServerRequestThread(URLString,0);

                this.sessionThread.start();
            }catch(NullPointerException e){

                // If building the encoded request throws NullPointerException, the request is sent
                // without encoding and with the name "No name".
                progressDialog = LoadingDialog.showLoadingDialog(this,null, true,null);
                String URLString = "https://www.timetable-service.example/sessions/find_user?email=" + email + "&deviceToken=" + deviceToken + "&profile_id=" + accountId + "&userName=" + "No name" + "&isMobile=" + 1 + "&google=1" + "&version=" + 2;
                this.sessionThread = new ServerRequestThread(URLString,0);
                this.sessionThread.start();
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
    }

    public void startGoogleSignIn(){

        ClassUpApplication appState = ClassUpApplication.getInstance();
        // Play services are checked against a minimum version. A resolvable problem shows the
        // system error dialog with request code 9000, and any other problem finishes the activity.
        // Only a successful check starts sign-in.
        int statusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, 12451000);
        boolean isAvailable;
        if (statusCode != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(statusCode)) {
                GoogleApiAvailability.getInstance().getErrorDialog(this, statusCode, 9000, null).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            isAvailable = false;
        } else {
            isAvailable = true;
        }
        if (isAvailable) {
            Intent signInIntent = appState.googleSignInClient.getSignInIntent();
            // Request code 0 is what onActivityResult treats as the Google sign-in result while
            // logged out.
            startActivityForResult(signInIntent, 0);
        }
    }

    public void createNotificationChannel()
    {
        // Channels exist only from API 26. The channel "noti_01" is created once with default
        // importance, and later launches find it already present and skip the creation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Log.d("ClassUpActivity", "count : " + notificationManager.getNotificationChannelGroups().size());
            if (notificationManager.getNotificationChannel("noti_01") == null) {
                final String CHANNEL_ID = "noti_01"; // The id of the channel.
                CharSequence name = getString(R.string.Default); // The user-visible name of the channel.
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                notificationManager.createNotificationChannel(mChannel);
                Log.d("ClassUpActivity", "here in class channel");
            }
        }
    }
    /**
     * As an inner class it can post to the outer activity's uiHandler. requestWhat becomes the
     * message's what value, which tells ResponseHandler which kind of request this was.
     */
    public class ServerRequestThread extends Thread
    {
        public String url;
        public String body;
        public int hasError;
        public int requestWhat;

        public ServerRequestThread(String mUrl ,int requestWhat)
        {
            this.url = mUrl;
            this.body = null;
            this.hasError = 0;
            this.requestWhat = requestWhat;
        }


        /**
         * Makes one GET attempt and retries on an exception or an empty body, counting up from
         * num. Calls run with num 0 to 6, so there are at most seven attempts with no delay
         * between them. When the attempt with num 6 fails, hasError is set to 1 and an empty
         * string is returned.
         */
        public String fetchWithRetry(final int num){
            ClassUpApplication.getInstance();
            String urlBody = "";
            HttpURLConnection urlConnection = null;
            BufferedReader buffer = null;
            StringBuilder res = new StringBuilder();
            try {
                // Turning off keep-alive is a system property, so it applies to every
                // HttpURLConnection in the process, not just this request.
                System.setProperty("http.keepAlive", "false");
                URL url = new URL(this.url);

                urlConnection = (HttpURLConnection) url.openConnection();
                if (urlConnection != null) {
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(1000);
                    urlConnection.setUseCaches(false);
                    // Only a 200 response is read; any other status leaves the body empty, which
                    // counts as a failure and is retried. Each line is added back with a trailing
                    // newline.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        buffer = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String line;
                        while ((line = buffer.readLine()) != null) {
                            res.append(line + "\n");
                        }
                        buffer.close();
                        urlBody = res.toString();
                    }
                    urlConnection.disconnect();
                }
            }catch(Exception e){
                if(buffer != null){
                    try {
                        buffer.close();
                    } catch (Exception ce) {
                        // ignore close failure
                    }
                }
                if(urlConnection != null){
                    urlConnection.disconnect();
                }
                if(num > 5){
                    this.hasError = 1;
                }else{
                    return fetchWithRetry(num+1);
                }
            }
            if(urlBody == null || urlBody.length() == 0){
                if(num > 5){
                    this.hasError = 1;
                }else{
                    return fetchWithRetry(num+1);
                }
            }
            return urlBody;
        }

        @Override
        public void run() {

            // Runs the request on this worker thread and then hands the result to the main thread.
            // An empty body also marks an error, so ResponseHandler skips parsing.
            this.body = fetchWithRetry(0);

            if ((body == null) || (body.length() == 0)) {
                this.hasError = 1;
            }
            Message msg = new Message();
            msg.arg1 = this.hasError;
            msg.obj = this.body;

            msg.what = this.requestWhat;
            // The message carries the error flag in arg1, the body in obj and the request kind in
            // what. It is queued to the main looper, where ResponseHandler.handleMessage runs.
            ClassUpActivity.this.uiHandler.sendMessage(msg);
        }
    }

}
