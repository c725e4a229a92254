/*
 * Signs a user in through the Facebook SDK, then fetches that user's saved account data from the
 * service and copies it into the local database and preferences. login() stores the calling
 * activity and login type in static fields, and facebookLogin() starts the SDK login. On success,
 * a Graph "me" request fills the UserPref preferences and launches GetDataTask with a find_user
 * query. The task downloads the reply on a background thread. On the UI thread it either opens the
 * school-selection screen for unknown users or writes time tables, subjects, alarms and profile
 * values, then opens the preview screen.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import app.listeners.AppUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {
    /**
     * Not assigned anywhere in this class; onPostExecute writes whatever value it holds into the
     * app preferences.
     */
    static String email;
    static String password;
    /**
     * Set by login() and read later by onPostExecute, where any value other than 0 sends an
     * unknown user to the school-selection screen.
     */
    static int loginType;
    /**
     * Shared by the SDK callbacks and GetDataTask for preferences, database access and starting
     * activities, so login() must set it before facebookLogin() runs.
     */
    static Activity mActivity;
    /**
     * A new manager is created on every facebookLogin() call and kept in a static field so it
     * stays reachable after this method returns.
     */
    static CallbackManager callbackManager;

    public LoginUtil() {
    }

    /**
     * Only type 1 starts a login here; any other value just records the activity and type.
     */
    public static void login(Activity activity, int _loginType) {
        mActivity = activity;
        loginType = _loginType;
        if (_loginType == 1) {
            facebookLogin();
        }
    }

    /**
     * Asks for the profile and e-mail read permissions, then registers the callback that turns a
     * successful login into a Graph request and a server lookup.
     */
    public static void facebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Graph requests the current user's profile with the login's access token;
                        // the fields are chosen by the parameters set after this callback is
                        // built.
                        GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted (JSONObject user, GraphResponse response){
                                    // Runs only when the Graph call returned no error; on an error
                                    // nothing is stored and no server lookup starts.
                                    if (response.getError() == null) {
                                        // Mode 0 opens the UserPref file as private to the app.
                                        SharedPreferences pref = mActivity.getSharedPreferences("UserPref", 0);
                                        SharedPreferences.Editor edit = pref.edit();

                                        String userEmail = null;
                                        String profileId = null;
                                        String userName = null;
                                        try
                                        {
                                            // getString throws JSONException when a key is absent,
                                            // which moves control to the catch branch below, so a
                                            // profile without e-mail is handled there.
                                            userEmail = user.getString("email");
                                            profileId = user.getString("id");
                                            userName = user.getString("name");

                                            Log.d("TAG", "email : " + userEmail);
                                            // Covers both a Java null and the literal text "null",
                                            // building an address from the profile id, e.g. id
                                            // 12345 becomes 12345 followed by the service's
                                            // domain.
                                            if(userEmail == null || "null".equals(userEmail))
                                            {
                                                userEmail = profileId + "@service-host.example";
                                            }

                                            edit.putString("email", userEmail);
                                            edit.putString("name", userName);
                                            edit.putString("facebook", "YES");
                                            edit.putString("profileId", profileId);
                                            edit.putBoolean("google", false);
                                            // commit() writes synchronously, so the values are on
                                            // disk before the server lookup starts.
                                            edit.commit();

                                            // "__none" is sent when no device token has been saved
                                            // yet.
                                            String deviceToken = pref.getString("device", "__none");
                                            try {
                                                String name = URLEncoder.encode(userName, "UTF-8");
                                                // Only the e-mail and the user name are URL-encoded;
                                                // the device token and profile id go into the query
                                                // as they are.
                                                String addr = "https://www.service-host.example/sessions/find_user?email=" + URLEncoder.encode(userEmail, "UTF-8")
                                                        + "&deviceToken=" + deviceToken + "&profile_id=" + profileId + "&userName=" + name + "&isMobile=1";

                                                (new GetDataTask()).execute(addr);
                                            }catch(UnsupportedEncodingException e){
                                                e.printStackTrace();
                                            }
                                        }catch (JSONException e) {
                                            try
                                            {
                                                // Re-reads id and name one at a time; if one is
                                                // missing, the empty catch leaves it null and only
                                                // the fields read before the failure keep their
                                                // values.
                                                profileId = user.getString("id");
                                                userName = user.getString("name");
                                            }
                                            catch(JSONException ex)
                                            {
                                            }

                                            // Without a usable e-mail, derive one from the profile id
                                            userEmail = profileId + "@service-host.example";

                                            edit.putString("email", userEmail);
                                            edit.putString("name", userName);
                                            edit.putString("facebook", "YES");
                                            edit.putString("profileId", profileId);
                                            edit.putBoolean("google", false);
                                            edit.commit();

                                            // Same lookup as in the success path, built from the
                                            // derived e-mail.
                                            String deviceToken = pref.getString("device", "__none");
                                            try {
                                                String name = URLEncoder.encode(userName, "UTF-8");
                                                String addr = "https://www.service-host.example/sessions/find_user?email=" + URLEncoder.encode(userEmail, "UTF-8")
                                                        + "&deviceToken=" + deviceToken + "&profile_id=" + profileId + "&userName=" + name + "&isMobile=1";

                                                (new GetDataTask()).execute(addr);
                                            }catch(UnsupportedEncodingException ex){
                                                ex.printStackTrace();
                                            }
                                        }

                                        Log.d("TAG", "user: " + user.toString());
                                    }
                                }
                            });
                        Bundle parameters = new Bundle();
                        // Gender is requested but not read by the completion callback above.
                        parameters.putString("fields", "id,name,email,gender");
                        request.setParameters(parameters);
                        // Runs the request off the calling thread; onCompleted receives the result
                        // later.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Login errors are only logged; nothing is stored and no lookup starts,
                        // and the same is true when the user cancels.
                        Log.e("test", "Error: " + exception);
                    }
        });
    }

    public static void googleLogin()
    {
    }

    /**
     * Downloads the find_user reply in the background and, on the UI thread, applies it to the
     * local database, preferences and application singleton.
     */
    static class GetDataTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... urls) {
            String receiveString = null;

            StringBuilder html = new StringBuilder();
            HttpURLConnection conn = null;
            BufferedReader br = null;
            try {
                // This system property affects every HttpURLConnection in the process, not just
                // this request.
                System.setProperty("http.keepAlive", "false");
                URL url = new URL(urls[0]);
                conn = (HttpURLConnection) url.openConnection();
                if (conn != null) {
                    conn.setRequestMethod("GET");
                    // The one-second limit covers only opening the connection; reading the body
                    // has no timeout set here.
                    conn.setConnectTimeout(1000);
                    conn.setUseCaches(false);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        while (true) {
                            String line = br.readLine();
                            if (line == null)
                                break;
                            // Each line gets its newline back because readLine strips it, so the
                            // body keeps its line breaks for the JSON parser.
                            html.append(line + "\n");
                        }
                        br.close();
                        receiveString = html.toString();
                    }
                    conn.disconnect();
                }

            } catch (Exception ex) {
                Log.e("TAG", "find_user request failed", ex);
            } finally {
                // The reader and connection are released again here so that an exception between
                // opening and the normal close still frees them.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return receiveString;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so all database writes and preference commits
            // below happen there.
            ClassUpApplication singleton = ClassUpApplication.getInstance();

            if(result != null) {
                classUpDbAdapter mDbHelper = null;
                try {
                    JSONArray subjectArray;
                    JSONArray emoticonArray;
                    JSONArray sNotificationsArray;
                    JSONArray timeObject;

                    // Values are read in this order into a positional list, so adding, removing or
                    // moving a key shifts every value after it in the subject row.
                    String[] subject_keys = {
                            "subjectName",
                            "firstDay",
                            "firstStartTime",
                            "firstEndTime",
                            "firstClassRoom",
                            "secondDay",
                            "secondStartTime",
                            "secondEndTime",
                            "secondClassRoom",
                            "thirdDay",
                            "thirdStartTime",
                            "thirdEndTime",
                            "thirdClassRoom",
                            "fourthDay",
                            "fourthStartTime",
                            "fourthEndTime",
                            "fourthClassRoom",
                            "fifthDay",
                            "fifthStartTime",
                            "fifthEndTime",
                            "fifthClassRoom",
                            "classProf",
                            "subjectYear",
                            "semester",
                            "id"
                    };

                    // Same positional rule as subject_keys, for the first 17 values of each
                    // time-table row.
                    String[] time_keys = {
                            "id",
                            "tableName",
                            "startDay",
                            "endDay",
                            "startHour",
                            "endHour",
                            "startMinute",
                            "endMinute",
                            "table_type",
                            "isLine",
                            "color",
                            "isScroll",
                            "lesson_period",
                            "pause_period",
                            "isZero",
                            "lineAlpha",
                            "viewType"
                    };

                    JSONObject jObject = new JSONObject(result);
                    // Going through toString lets is_user be either a JSON number or a numeric
                    // string; anything else throws NumberFormatException, which is not caught
                    // here.
                    int is_user = Integer.parseInt(jObject.get("is_user").toString());
                    if (is_user == 0) {
                        // login() passes 1 for this flow, so an unknown user is always sent to
                        // school selection; with type 0 nothing happens.
                        if(loginType != 0) {
                            Intent intent = new Intent(mActivity, userSchoolActivity.class);
                            mActivity.startActivity(intent);
                        }
                    } else {
                        JSONObject user = (JSONObject) jObject.get("user");
                        subjectArray = (JSONArray) jObject.get("subject");
                        timeObject = (JSONArray) jObject.get("time_table");
                        emoticonArray = (JSONArray) jObject.get("emoticon");
                        sNotificationsArray = (JSONArray) jObject.get("subject_notification");

                        // The helper is opened once for all inserts below and closed either after
                        // the writes or in the finally block.
                        mDbHelper = new classUpDbAdapter(mActivity);
                        mDbHelper.open();

                        // These two lists stay index-aligned: entry n of sub_lists is a subject id
                        // and entry n of table_lists is the id of the time table that lists it.
                        final LinkedList<String> sub_lists = new LinkedList<String>();
                        final LinkedList<String> table_lists = new LinkedList<String>();

                        for (int i = 0; i < timeObject.length(); i++) {
                            JSONObject object = (JSONObject) timeObject.get(i);
                            JSONObject time_table = (JSONObject) object.get("time_table");
                            ArrayList<CharSequence> tableData2 = new ArrayList<CharSequence>();

                            for (int j = 0; j < time_keys.length; j++) {
                                String temp = time_table.get(time_keys[j]).toString();
                                // JSON null prints as "null", so both it and the string "null" are
                                // stored as a real null.
                                if (temp.equals("null")) {
                                    tableData2.add(null);
                                } else {
                                    tableData2.add(temp);
                                }
                            }
                            String subject_ids = time_table.get("subject_ids").toString();
                            String[] subject_list = subject_ids.split(",");
                            // The loop starts at 1, so the first comma-separated piece is skipped,
                            // e.g. ",12,15" yields subjects 12 and 15, each paired with this
                            // table's id.
                            for (int k = 1; k < subject_list.length; k++) {
                                String subject_id = subject_list[k];
                                sub_lists.add(subject_id);
                                table_lists.add(time_table.get("id").toString());
                            }

                            tableData2.add("0");

                            // Only the first time table in the response gets "1" here; every later
                            // one gets "0".
                            if (i == 0) {
                                tableData2.add("1");
                            } else {
                                tableData2.add("0");
                            }

                            // A text color of 34 is stored as 35; any other value is copied
                            // unchanged, and a non-numeric value throws NumberFormatException.
                            if (Integer.parseInt(time_table.get("subjectTextColor").toString()) == 34) {
                                tableData2.add("35");
                            } else {
                                tableData2.add(time_table.get("subjectTextColor").toString());
                            }

                            tableData2.add(time_table.get("textSize").toString());

                            // Each lunch and dinner setting falls back to a fixed default when the
                            // server sends null: 0, 4 and 60 for lunch and 0, 8 and 60 for dinner.
                            if("null".equals(time_table.get("isLunch").toString()))
                            {
                                tableData2.add("0");
                            }
                            else
                            {
                                tableData2.add(time_table.get("isLunch").toString());
                            }

                            if("null".equals(time_table.get("lunch_after").toString()))
                            {
                                tableData2.add("4");
                            }
                            else
                            {
                                tableData2.add(time_table.get("lunch_after").toString());
                            }


                            if("null".equals(time_table.get("lunch_period").toString()))
                            {
                                tableData2.add("60");
                            }
                            else
                            {
                                tableData2.add(time_table.get("lunch_period").toString());
                            }

                            if("null".equals(time_table.get("isDinner").toString()))
                            {
                                tableData2.add("0");
                            }
                            else
                            {
                                tableData2.add(time_table.get("isDinner").toString());
                            }

                            if("null".equals(time_table.get("dinner_after").toString()))
                            {
                                tableData2.add("8");
                            }
                            else
                            {
                                tableData2.add(time_table.get("dinner_after").toString());
                            }

                            if("null".equals(time_table.get("dinner_period").toString()))
                            {
                                tableData2.add("60");
                            }
                            else
                            {
                                tableData2.add(time_table.get("dinner_period").toString());
                            }

                            tableData2.add("1");
                            tableData2.add("1");

                            tableData2.add(time_table.get("subjectAlpha").toString());
                            tableData2.add(time_table.get("dtTextSize").toString());
                            // Each row holds 31 values: the 17 keyed ones, then 14 appended in
                            // this fixed order, written as record kind 1.
                            mDbHelper.createData(tableData2, 1);
                        }



                        // Called after all time-table rows are inserted and before
                        // singleton.myTimeTables is iterated below.
                        ClassUpDbUtil.readTimeTableFromDatabase(mActivity);

                        for (int i = 0; i<singleton.myTimeTables.size(); i++) {
                            TimeTable tt = singleton.myTimeTables.get(i);
                            // Builds one positional row per time table by mixing constants with
                            // that table's days, hours, total period, line flag and unique id; the
                            // order must match what kind 5 rows expect.
                            ArrayList<CharSequence> tableData = AppUtils.toList("34", "34", "34", "0", "34", "34", "1", Integer.toString(tt.startDay), Integer.toString(tt.endDay), "0",
                                    "34", "34", "1", Integer.toString(tt.startDay), Integer.toString(tt.endDay), Integer.toString(tt.startDay), Integer.toString(tt.endDay),
                                    Integer.toString(tt.startHour), Integer.toString(tt.endHour), "0", Integer.toString(tt.total_period), Integer.toString(tt.isLine),"0","0","0",
                                    "34","35","1",Integer.toString(tt.startDay), Integer.toString(tt.endDay), Integer.toString(tt.startHour), Integer.toString(tt.endHour), "0", Integer.toString(tt.total_period),
                                    Integer.toString(tt.isLine),"0","0","0","34","35","1",Integer.toString(tt.startDay),
                                    Integer.toString(tt.endDay), Integer.toString(tt.startHour), Integer.toString(tt.endHour), "0", Integer.toString(tt.total_period), Integer.toString(tt.isLine),"0","0","0","34","35","1", tt.unique_id,
                                    "34", Integer.toString(tt.startDay), Integer.toString(tt.endDay), Integer.toString(tt.startHour), Integer.toString(tt.endHour), "0", Integer.toString(tt.total_period), Integer.toString(tt.isLine),"0","0","0","34","35","1",
                                    "1", "1", "1", "2", "3", "2", "3"
                                    );
                            mDbHelper.createData(tableData, 5);
                        }

                        String userName = user.get("userName").toString();
                        // The name is committed to the app preferences and then read back, so
                        // singleton.userName becomes "__none" only if the commit did not store it.
                        singleton.prefsEditor.putString("name", userName);
                        singleton.prefsEditor.commit();
                        singleton.userName = singleton.prefs.getString("name", "__none");

                        for (int i = 0; i < subjectArray.length(); i++) {
                            JSONObject object = (JSONObject) subjectArray.get(i);
                            JSONObject subject = (JSONObject) object.get("subject");
                            // emoticon and subject_notification are read at the same index as the
                            // subject, so both arrays need at least as many integer entries as
                            // subjectArray.
                            Integer emoticon_id = (Integer)emoticonArray.get(i);
                            Integer is_notification = (Integer)sNotificationsArray.get(i);

                            ArrayList<CharSequence> subData = new ArrayList<CharSequence>();

                            for (int j = 0; j < subject_keys.length; j++) {
                                String temp = subject.get(subject_keys[j]).toString();
                                if (temp.equals("null")) {
                                    subData.add(null);
                                } else {
                                    subData.add(temp);
                                }
                            }

                            // Produces an integer from 0 to 109 inclusive, different on each
                            // login.
                            int number = (int) (Math.random() * 110);
                            subData.add(Integer.toString(number));

                            int k = 0;
                            // Linear search for this subject's id in the list built from the time
                            // tables; each subject id is expected to appear there.
                            for (k = 0; k < sub_lists.size(); k++) {
                                String s_id = sub_lists.get(k);
                                if (s_id.equals(subject.get("id").toString()))
                                    break;
                            }
                            String table_id = table_lists.get(k);
                            // Removing the matched pair lets a repeated id map to successive
                            // tables: if subject 12 appears in two tables, the first subject with
                            // id 12 gets the first table and the next one gets the second.
                            sub_lists.remove(k);
                            table_lists.remove(k);
                            subData.add(table_id);
                            subData.add(""+emoticon_id);

                            subData.add("0");
                            subData.add(""+is_notification);
                            // The row is the 25 keyed values plus the random number, table id,
                            // emoticon id, a fixed "0" and the notification flag, written as
                            // record kind 0.
                            mDbHelper.createData(subData, 0);

                            singleton.createDefaultSubjectNoteData(subject.get("id").toString());
                        }

                        String fb_profile_id = null;
                        // has() guards a missing key and the NULL check guards an explicit JSON
                        // null; in both cases null is stored as the profile id.
                        if(user.has("fb_profile_id") && user.get("fb_profile_id" )!= JSONObject.NULL) {
                            fb_profile_id = (String)(user.get("fb_profile_id"));
                        }
                        // The direct int casts here and for isUseOwnProfile require JSON integers;
                        // a string value throws ClassCastException, which is not caught here.
                        int user_id = (int)user.get("server_id");

                        String profile_id = user.get("profile_id").toString();
                        int uniNum = Integer.parseInt(user.get("university_id").toString());
                        String uniName = (String)(user.get("uniName"));
                        String countryCode = (String)(user.get("countryCode"));
                        int isUseOwnProfile = (int)(user.get("isUseOwnProfile"));
                        boolean isFanAlarmOn = true;

                        // Each alarm flag is stored as false only for 0; any other number turns it
                        // on.
                        if(Integer.parseInt(user.get("isFanAlarmOn").toString()) == 0) isFanAlarmOn = false;
                        else isFanAlarmOn = true;
                        singleton.prefsEditor.putBoolean("isFanAlarmOn", isFanAlarmOn);

                        boolean isFriendAlarmOn = true;
                        if(Integer.parseInt(user.get("isFriendAlarmOn").toString()) == 0) isFriendAlarmOn = false;
                        else isFriendAlarmOn = true;
                        singleton.prefsEditor.putBoolean("isFriendAlarmOn", isFriendAlarmOn);

                        boolean isTagAlarmOn = true;
                        if(Integer.parseInt(user.get("isTagAlarmOn").toString()) == 0) isTagAlarmOn = false;
                        else isTagAlarmOn = true;
                        singleton.prefsEditor.putBoolean("isTagAlarmOn", isTagAlarmOn);

                        boolean isConnectAlarmOn = true;
                        if(Integer.parseInt(user.get("isConnectAlarmOn").toString()) == 0) isConnectAlarmOn = false;
                        else isConnectAlarmOn = true;
                        singleton.prefsEditor.putBoolean("isConnectAlarmOn", isConnectAlarmOn);

                        boolean isSpaceAlarmOn = true;
                        if(Integer.parseInt(user.get("isSpaceAlarmOn").toString()) == 0) isSpaceAlarmOn = false;
                        else isSpaceAlarmOn = true;
                        singleton.prefsEditor.putBoolean("isSpaceAlarmOn", isSpaceAlarmOn);

                        singleton.prefsEditor.putString("fb_profile_id",fb_profile_id);
                        singleton.prefsEditor.putInt("isUseOwnProfile", isUseOwnProfile);
                        singleton.prefsEditor.putInt("user_id", user_id);
                        singleton.prefsEditor.putString("email",email);
                        singleton.prefsEditor.putString("password",password);
                        singleton.prefsEditor.putInt("uniNum",uniNum);
                        singleton.prefsEditor.putString("uniName",uniName);
                        singleton.prefsEditor.putString("login","YES");
                        // The server lookup resets the flags written by the login callback, so
                        // after this point the app records a non-Facebook, non-Google login.
                        singleton.prefsEditor.putString("facebook","NO");
                        singleton.prefsEditor.putBoolean("google",false);
                        singleton.prefsEditor.putString("profileId",profile_id);
                        singleton.prefsEditor.putString("countryCode",countryCode);
                        // All preference values above are written in one commit; profileId and
                        // uniName are then read back from these preferences rather than taken from
                        // the locals.
                        singleton.prefsEditor.commit();

                        singleton.countryCode = countryCode ;
                        // Only the fan and friend alarm flags are copied to the singleton; the
                        // tag, connect and space flags are kept only in the preferences.
                        singleton.isFanAlarmOn = isFanAlarmOn;
                        singleton.isFriendAlarmOn = isFriendAlarmOn;
                        singleton.userId = user_id;
                        singleton.useOwnProfile = isUseOwnProfile;
                        singleton.profileId = singleton.prefs.getString("profileId", "0");
                        singleton.uniName = singleton.prefs.getString("uniName", "__none");
                        singleton.universityId = uniNum;
                        singleton.isFacebookLogin = false;

                        // Closing and clearing the helper here keeps the finally block from
                        // closing it a second time.
                        mDbHelper.close();
                        mDbHelper = null;
                        singleton.createDefaultNoteData();
                        singleton.makeDefaultBookmark();

                        Intent intent = new Intent(mActivity, PreviewSettingActivity.class);
                        // CLEAR_TOP removes activities above an existing PreviewSettingActivity
                        // instance instead of stacking a new copy on top of them.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mActivity.startActivity(intent);
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught; a JSON error leaves whatever rows and
                    // preferences were already written in place, and no screen is opened.
                    e.printStackTrace();
                } finally {
                    // Releases the database when a JSON error interrupted the writes before the
                    // normal close.
                    if (mDbHelper != null) {
                        mDbHelper.close();
                    }
                }
            } else {
                // A null result means the request failed or returned a non-200 status, so the user
                // sees the service error message instead.
                AppUtils.showToast(mActivity, new StringBuilder().append(mActivity.getString(R.string.serviceerr)), 0);
            }
            super.onPostExecute(result);
        }
    }
}
