/*
 * Shows one user's profile and that user's friend list, loading both over HTTP off the main
 * thread. onCreate reads the target user from the intent extras and wires the views. Every
 * onResume starts a ProfileFetchThread for the profile, and the result comes back as a Message to
 * ProfileHandler, whose what field carries the request type. The handler fills the activity's
 * fields and views through the static accessors, and after the first profile load it calls
 * friendBtnPressed, which fetches the friend list into the shared friends LinkedList.
 * FriendListAdapter draws that same list, and FriendListLoader is an AsyncTask that replaces or
 * extends it from a given URL.
 */
package com.evvevan.ClassUp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.listeners.BaseActivity;
import app.listeners.DismissClickListener;
import app.listeners.FanIntroClickListener;
import app.listeners.FriendRequestDialogListener;
import app.listeners.FriendTimetableClickListener;
import app.listeners.FriendsRefreshListener;
import app.listeners.LoadingDialog;
import app.listeners.NoteItem;
import app.listeners.ProfileButtonListener;
import app.listeners.UserProfileClickListener;
import app.alarm.JsonUtils;

import java.io.BufferedReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class userProfileActivity extends BaseActivity
{
    /**
     * Shown while a fetch runs; ProfileHandler dismisses it on every message it handles, and
     * onDestroy dismisses it if it is still showing.
     */
    public LoadingDialog loadingDialog;
    public ProfileFetchThread fetchThread;
    /**
     * Read from isFacebook; the value 1, together with useOwnProfile other than 1, makes the
     * profile picture come from the graph picture URL instead of the image bucket.
     */
    public int facebookFlag;
    /**
     * Stays 0 until a profile load fills it; timeTableBtnPressed passes it on to
     * friendTimetableActivity.
     */
    public int universityId;
    /**
     * Id of the user being shown, taken from the intent; it goes into the profile and friend-list
     * URLs and is compared with the application's userId to detect the viewer's own profile.
     */
    public int userId;
    public int useOwnProfile;
    public String userName;
    public String profileId;
    public TextView nameView;
    public String introduction;
    public TextView letterView;
    public ImageButton friendButton;
    public ImageButton timetableButton;
    public ImageButton sendButton;
    /**
     * 0 means none, 1 a pending request and 2 friends; it picks the menu text, the label text and
     * whether the timetable may open.
     */
    public int friendState;
    public TextView introView;
    public RelativeLayout settingButton;
    public SimpleDraweeView profileImage;
    /**
     * True from onCreate until the first successful profile load; a failed message of type 0 sets
     * it back to true.
     */
    public boolean autoFriendRequest;
    /**
     * The no-arg Handler binds to the looper of the thread that constructs the activity, so fetch
     * results are handled there and not on the fetch thread.
     */
    public ProfileHandler handler = new ProfileHandler(this);
    public PullToRefreshListView listView;
    public FriendListAdapter adapter;
    /**
     * The adapter holds this same list instance, so adding to it and then calling
     * notifyDataSetChanged is enough to redraw the rows.
     */
    public LinkedList<NoteItem> friends;

    /**
     * Static accessors let the static ProfileHandler read and write the activity it holds; each
     * setter stores the value and returns it unchanged.
     */
    public static int getFacebookFlag(userProfileActivity activity) {
        return activity.facebookFlag;
    }

    public static String setIntroduction(userProfileActivity activity, String introduction) {
        activity.introduction = introduction;
        return introduction;
    }

    public static String setUserName(userProfileActivity activity, String userName) {
        activity.userName = userName;
        return userName;
    }

    public static String setProfileId(userProfileActivity activity, String profileId) {
        activity.profileId = profileId;
        return profileId;
    }

    public static int setUseOwnProfile(userProfileActivity activity, int useOwnProfile) {
        activity.useOwnProfile = useOwnProfile;
        return useOwnProfile;
    }

    public static String getIntroduction(userProfileActivity activity) {
        return activity.introduction;
    }

    public static int getFriendState(userProfileActivity activity) {
        return activity.friendState;
    }

    public static int setFriendState(userProfileActivity activity, int friendState) {
        activity.friendState = friendState;
        return friendState;
    }

    public static String getProfileId(userProfileActivity activity) {
        return activity.profileId;
    }

    public static String getUserName(userProfileActivity activity) {
        return activity.userName;
    }

    public static int getUseOwnProfile(userProfileActivity activity) {
        return activity.useOwnProfile;
    }

    public static SimpleDraweeView getProfileImage(userProfileActivity activity) {
        return activity.profileImage;
    }

    public static int getUserId(userProfileActivity activity) {
        return activity.userId;
    }

    public static int setFacebookFlag(userProfileActivity activity, int facebookFlag) {
        activity.facebookFlag = facebookFlag;
        return facebookFlag;
    }

    public static int setUniversityId(userProfileActivity activity, int universityId) {
        activity.universityId = universityId;
        return universityId;
    }

    public static TextView getNameView(userProfileActivity activity) {
        return activity.nameView;
    }

    public static TextView getIntroView(userProfileActivity activity) {
        return activity.introView;
    }

    public static TextView getLetterView(userProfileActivity activity) {
        return activity.letterView;
    }

    public static LoadingDialog getLoadingDialog(userProfileActivity activity) {
        return activity.loadingDialog;
    }

    public static LoadingDialog setLoadingDialog(userProfileActivity activity, LoadingDialog loadingDialog) {
        activity.loadingDialog = loadingDialog;
        return loadingDialog;
    }

    public static ImageButton getFriendButton(userProfileActivity activity) {
        return activity.friendButton;
    }

    public static ProfileFetchThread getFetchThread(userProfileActivity activity) {
        return activity.fetchThread;
    }

    public static ProfileFetchThread setFetchThread(userProfileActivity activity, ProfileFetchThread fetchThread) {
        activity.fetchThread = fetchThread;
        return fetchThread;
    }

    public static PullToRefreshListView getListView(userProfileActivity activity) {
        return activity.listView;
    }

    public static LinkedList getFriends(userProfileActivity activity) {
        return activity.friends;
    }

    public static FriendListAdapter getAdapter(userProfileActivity activity) {
        return activity.adapter;
    }

    public static boolean isAutoFriendRequest(userProfileActivity activity) {
        return activity.autoFriendRequest;
    }

    public static boolean setAutoFriendRequest(userProfileActivity activity, boolean autoFriendRequest) {
        activity.autoFriendRequest = autoFriendRequest;
        return autoFriendRequest;
    }

    public void backBtnPressed(View view) {
        this.finish();
    }

    /**
     * The list is fetched only while it is empty, so later taps just redraw the rows already
     * loaded; the fetched friends arrive at ProfileHandler as a type 4 message.
     */
    public void friendBtnPressed(View view) {
        friendButton.setImageResource(R.drawable.ic_friend_menu_friend_on);
        if (friends.size() == 0) {
            // ProfileHandler dismisses this dialog when the friend-list message arrives, whether
            // it succeeded or failed.
            loadingDialog = LoadingDialog.showLoadingDialog(this, null, true, null);
            String url = "https://www.campus-app.example/friends/get_friends?friend[user_id]=";

            StringBuilder sb = new StringBuilder(url);
            sb.append(userId);
            sb.append("&dynamo=1");
            // Type 4 makes ProfileHandler parse the body as a JSON array of friends; for userId 42
            // the query ends in user_id]=42&dynamo=1.
            fetchThread = new ProfileFetchThread(sb.toString(), 4);
            fetchThread.start();
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The launching intent must carry extras; profile_id, userName, isFacebook and user_id are
     * read from them, and getInt gives 0 for a key that is missing.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_profile);
        ClassUpApplication app = ClassUpApplication.getInstance();
        Bundle bundle = getIntent().getExtras();
        profileId = bundle.getString("profile_id");
        userName = bundle.getString("userName");
        facebookFlag = bundle.getInt("isFacebook");
        userId = bundle.getInt("user_id");
        // Arms the one-time friend-list fetch that follows the first profile load in
        // ProfileHandler.
        autoFriendRequest = true;
        friendState = 0;
        friends = new LinkedList<NoteItem>();
        TextView titleLabel = (TextView) findViewById(R.id.userTitle);
        titleLabel.setText(userName);
        nameView = (TextView) findViewById(R.id.nameText);
        introView = (TextView) findViewById(R.id.introText);
        profileImage = (SimpleDraweeView) findViewById(R.id.profileView);
        settingButton = (RelativeLayout) findViewById(R.id.settingBtn);
        settingButton.setOnClickListener(new ProfileButtonListener(this));
        letterView = (TextView) findViewById(R.id.letterText);
        sendButton = (ImageButton) findViewById(R.id.sendBtn);
        // Full-alpha white tint on the send icon.
        sendButton.setColorFilter(Color.argb(255, 255, 255, 255));
        // When the shown user is the signed-in user, the settings and send buttons are hidden.
        if (userId == app.userId) {
            settingButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
        }
        friendButton = (ImageButton) findViewById(R.id.friendBtn);
        friendButton.setImageResource(R.drawable.ic_friend_menu_friend_off);
        timetableButton = (ImageButton) findViewById(R.id.timeTableBtn);
        timetableButton.setImageResource(R.drawable.ic_friend_menu_timetable_off);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // BOTH lets the list be pulled from either end; FriendListLoader keeps the current rows
        // only when the pull came from the end.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new FriendsRefreshListener(this));
        // The adapter gets the activity's own friends list, so both fetch paths feed the rows
        // directly.
        adapter = new FriendListAdapter(this, friends);
        listView.getRefreshableView().setAdapter(adapter);
    }

    public void onDestroy()
    {
        // A dialog still showing when its activity is destroyed would outlive its window, so it is
        // dismissed before the superclass call.
        if ((loadingDialog != null) && loadingDialog.isShowing())
            loadingDialog.dismiss();

        super.onDestroy();
    }

    /**
     * Runs on every return to the screen, so the profile is fetched again each time, with a new
     * loading dialog and a new fetch thread.
     */
    public void onResume()
    {
        super.onResume();
        ClassUpApplication app = ClassUpApplication.getInstance();
        adapter.notifyDataSetChanged();
        loadingDialog = LoadingDialog.showLoadingDialog(this, null, true, null);

        // For a shown user 42 and a signed-in user 7 the path is
        // profiles/42/get_profile_json?profile[viewer_id]=7&dynamo=1, and type 1 tells the handler
        // to parse a profile object.
        StringBuilder builder = new StringBuilder("https://www.campus-app.example/profiles/");
        builder.append(userId);
        builder.append("/get_profile_json?profile[viewer_id]=");
        builder.append(app.userId);
        builder.append("&dynamo=1");
        String uri = builder.toString();
        fetchThread = new ProfileFetchThread(uri, 1);
        fetchThread.start();
    }

    /**
     * Opens introduceActivity addressed to this user, with an empty intro text and isFan set to
     * true.
     */
    public void sendBtnPressed(View view)
    {
        Bundle params = new Bundle();
        params.putString("intro", "");
        params.putBoolean("isFan", true);
        params.putInt("receiver_id", userId);
        Intent intent = new Intent(this, introduceActivity.class);
        intent.putExtras(params);
        startActivity(intent);
    }

    public void timeTableBtnPressed(View view)
    {
        // Only a confirmed friend (state 2) opens the timetable; universityId is 0 until a profile
        // load has filled it.
        if (friendState == 2) {
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", userId);
            bundle.putInt("university_id", universityId);
            Intent intent = new Intent(this, friendTimetableActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.NoFriend);
            builder.setPositiveButton(getString(R.string.Ok), new DismissClickListener(this));
            builder.create().show();
        }
    }

    /**
     * The first item's text follows friendState: 0 asks to send a request, 1 to cancel it, 2 to
     * unfriend, and any other value falls back to the request text; the second item is Cancel.
     * FriendRequestDialogListener handles the chosen item.
     */
    public void showFriendActionMenu()
    {
        String frontMessage = getString(R.string.userProfile_RequestFriendAlert);
        if (friendState == 1)
            frontMessage = getString(R.string.userProfile_RequestCancelAlert);
        else if (friendState == 2)
            frontMessage = getString(R.string.userProfile_RequestUnfriendAlert);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        CharSequence list[] = new CharSequence[] {
                frontMessage,
                getString(R.string.Cancel)
        };
        builder.items(list);
        builder.itemsCallback(new FriendRequestDialogListener(this));
        builder.show();
    }

    // Keeps returning -1 once the wrapped stream has reported its end
    final class EofGuardInputStream extends FilterInputStream
    {
        /**
         * Set the first time the wrapped stream returns -1; after that, reads no longer reach the
         * wrapped stream.
         */
        public boolean endReached;

        public EofGuardInputStream(InputStream in) {
            super(in);
        }

        /**
         * Only this array form of read is guarded; the single-byte read goes straight to the
         * wrapped stream through FilterInputStream.
         */
        public int read(byte buffer[], int offset, int count) throws IOException {
            if (!endReached) {
                int length = super.read(buffer, offset, count);
                if (length == -1) {
                    endReached = true;
                } else {
                    return length;
                }
            }
            return -1;
        }
    }

    /**
     * Performs one HTTP request on its own thread and posts the body to the activity's handler;
     * requestType chooses the HTTP method here and the parsing in ProfileHandler.
     */
    public class ProfileFetchThread extends Thread
    {
        public String url;
        public int requestType;
        public String body;
        /**
         * Becomes 1 once every retry has failed; it is sent to the handler as arg1.
         */
        public int failed;

        public ProfileFetchThread(String url, int requestType) {
            this.url = url;
            this.requestType = requestType;
            this.body = null;
            this.failed = 0;
        }

        /**
         * Returns the body with every line followed by a newline, or an empty string for a
         * response other than 200. Any exception retries by calling itself with requestCount plus
         * one: starting from 0, calls 0 to 5 retry and the call with count 6 sets failed, so one
         * request gets at most seven attempts and then returns an empty string.
         */
        public String fetchContent(int requestCount) {
            ClassUpApplication app = ClassUpApplication.getInstance();
            String returnValue = "";
            StringBuilder sb = new StringBuilder();
            try {
                // This is a process-wide property; with it false, HttpURLConnection opens a fresh
                // connection for each request instead of reusing one.
                System.setProperty("http.keepAlive", "false");
                URL url = new URL(this.url);
                HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
                if (urlConnection != null) {
                    if (requestType == 5) { // DELETE
                        urlConnection.setRequestMethod("DELETE");
                        // Connecting must finish within 1000 ms, otherwise the exception sends the
                        // request into the retry path.
                        urlConnection.setConnectTimeout(1000);
                        urlConnection.setUseCaches(false);
                    } else { //GET
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setConnectTimeout(1000);
                        urlConnection.setUseCaches(false);
                    }

                    // A response other than 200 leaves the body empty with failed still 0, so the
                    // handler tries to parse an empty string and the resulting JSONException is
                    // caught there.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        EofGuardInputStream inputStream = new EofGuardInputStream(urlConnection.getInputStream());
                        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                        while (true) {
                            String line = br.readLine();
                            if (line == null) {
                                break;
                            }
                            // readLine drops line terminators, so each line gets "\n" back and the
                            // body always ends with a newline when it is not empty.
                            sb.append(line + "\n");
                        }
                        br.close();
                        returnValue = sb.toString();
                    }

                    urlConnection.disconnect();
                }
            }
            catch (Exception e) {
                app.getClass();
                if (requestCount > 5)
                    this.failed = 1;
                else
                    returnValue = fetchContent(requestCount + 1);
            }
            return returnValue;
        }

        /**
         * The message carries failed in arg1, the request type in what and the body in obj.
         */
        public void run() {
            body = fetchContent(0);
            if (body == null)
                failed = 1;
            Message msg = new Message();
            msg.arg1 = failed;
            msg.what = requestType;
            msg.obj = body;
            handler.sendMessage(msg);
        }
    }

    /**
     * Static, so it keeps the activity only through the explicit field and reaches its state
     * through the static accessors.
     */
    static class ProfileHandler extends Handler
    {
        public final userProfileActivity activity;
        public String payload;

        public ProfileHandler(userProfileActivity activity) {
            this.activity = activity;
        }

        /**
         * Every message first dismisses the loading dialog; a message with arg1 1 is a failure and
         * skips parsing, and any other message is parsed according to its what value.
         */
        public void handleMessage(Message msg) {
            ClassUpApplication app = ClassUpApplication.getInstance();

            // Stores the body of the message being handled; each new message overwrites it.
            this.payload = (String)msg.obj;

            if (getLoadingDialog(activity) != null) {
                getLoadingDialog(activity).dismiss();
            }
            if (msg.arg1 == 1) { // Handle failures
                // A failed type 0 request arms the automatic friend-list fetch again.
                if (msg.what == 0) {
                    setAutoFriendRequest(activity, true);
                }
            } else {
                try {
                    if (msg.what == 1) {
                        final String overlayedText;

                        final JSONObject jsonObject = new JSONObject(payload);
                        // The user object is parsed again from its own text and turned into a map
                        // by JsonUtils.toMap.
                        JSONObject secondJsonObject = new JSONObject(jsonObject.get("user").toString());
                        HashMap userMap = (HashMap) JsonUtils.toMap(secondJsonObject);

                        // An absent introduce gives an empty introduction.
                        if (userMap.get("introduce") != null)
                            overlayedText = (String)userMap.get("introduce");
                        else
                            overlayedText = "";

                        // friend_state and isUseOwnProfile are cast directly and must arrive as
                        // JSON integers, while isFacebook and university_id are parsed from their
                        // text, so those two may arrive as numbers or as numeric strings.
                        setUseOwnProfile(activity, (Integer)userMap.get("isUseOwnProfile"));
                        setFriendState(activity, (Integer)userMap.get("friend_state"));
                        // Newlines become <br> before HTML parsing so that line breaks survive
                        // while entities are decoded; for example "Hi\n&amp; bye" ends up as "Hi",
                        // a newline, then "& bye".
                        setIntroduction(activity, Html.fromHtml(overlayedText.replaceAll("\n", "<br>")).toString());
                        setUserName(activity, (String)userMap.get("userName"));
                        setProfileId(activity, (String)userMap.get("profile_id"));
                        setFacebookFlag(activity, Integer.parseInt(userMap.get("isFacebook").toString()));
                        setUniversityId(activity, Integer.parseInt(userMap.get("university_id").toString()));
                        getNameView(activity).setText(getUserName(activity));
                        getIntroView(activity).setText(getIntroduction(activity));

                        // The graph picture is used only when isFacebook is 1 and isUseOwnProfile
                        // is not 1; every other combination loads the uploaded image from the
                        // bucket.
                        if (getFacebookFlag(activity) == 1 && getUseOwnProfile(activity) != 1) {
                            getProfileImage(activity).setVisibility(View.VISIBLE);
                            String uri = "http://graph.facebook.com/" + getProfileId(activity) + "/picture?type=normal";
                            getProfileImage(activity).setImageURI(Uri.parse(uri));
                        } else {
                            getProfileImage(activity).setVisibility(View.VISIBLE);
                            // For userId 42 and profileId "p9" the path ends in
                            // /42/profile_p9_original.jpeg.
                            String uri = "https://s3-us-west-2.amazonaws.com/campus-bucket/profileImages/" + getUserId(activity) + "/profile_" + getProfileId(activity) + "_original.jpeg";
                            getProfileImage(activity).setImageURI(Uri.parse(uri));
                        }
                        // The label follows friendState: 1 shows the pending-request text, 2 the
                        // unfriend text, and anything else the request text.
                        if (getFriendState(activity) == 1)
                            getLetterView(activity).setText(activity.getString(R.string.CUProfileView_FriendRequesting));
                        else if (getFriendState(activity) == 2)
                            getLetterView(activity).setText(activity.getString(R.string.CUProfileView_FriendDelete));
                        else
                            getLetterView(activity).setText(activity.getString(R.string.CUProfileView_RequestFriend));
                        // On the viewer's own profile the friend label is replaced by the
                        // profile-settings text.
                        if (getUserId(activity) == app.userId)
                            getLetterView(activity).setText(activity.getString(R.string.Menu_ProfileSettings));
                        // autoFriendRequest is true only from onCreate until the first profile
                        // loads. So the friend list is fetched once after that load, not on every
                        // onResume, and not when the screen is already closing.
                        if (isAutoFriendRequest(activity) && !activity.isFinishing()) {
                            setAutoFriendRequest(activity, false);
                            // Passes the friend button as the view; friendBtnPressed fetches only
                            // if the friend list is still empty.
                            activity.friendBtnPressed(getFriendButton(activity));
                        }
                    } else if (msg.what == 3) {
                        // Type 3 carries the outcome of a friend action; a success value other
                        // than 1 leaves both the state and the label unchanged.
                        final JSONObject jsonObject = new JSONObject(payload);
                        final int isSuccess = (Integer)jsonObject.get("success");
                        if (isSuccess == 1) { // YES
                            if (getFriendState(activity) == 0) { // none
                                setFriendState(activity, 1); // requesting
                            } else if (getFriendState(activity) == 1) { // requesting
                                setFriendState(activity, 0); // none
                            } else if (getFriendState(activity) == 2) { // friend
                                setFriendState(activity, 0); // none
                            }
                            if (getFriendState(activity) == 1) { // requesting
                                getLetterView(activity).setText(activity.getString(R.string.CUProfileView_FriendRequesting));
                            } else if (getFriendState(activity) == 2) { // friend
                                getLetterView(activity).setText(activity.getString(R.string.CUProfileView_FriendDelete));
                            } else { // none
                                getLetterView(activity).setText(activity.getString(R.string.CUProfileView_RequestFriend));
                            }
                        }
                    } else if (msg.what == 4) {
                        // Type 4 rows are appended without clearing the list; together with the
                        // empty check in friendBtnPressed, this path loads the list once per
                        // activity.
                        final JSONArray jsonUserArray = new JSONArray(payload);
                        for (int i = 0; i < jsonUserArray.length(); i++) {
                            final JSONObject obj = (JSONObject)jsonUserArray.get(i);
                            final JSONObject user = (JSONObject)obj.get("user");
                            // The user fields are cast to Integer and must arrive as JSON
                            // integers; university_id alone is parsed from its text.
                            final int userId = (Integer)user.get("id");
                            final int facebookFlag = (Integer)user.get("isFacebook");
                            final int universityId = Integer.parseInt(user.get("university_id").toString());
                            final String profileId = user.get("profile_id").toString();
                            final int useOwnProfile = (Integer)user.get("isUseOwnProfile");
                            // JSONObject.get throws JSONException for a missing key, which is
                            // caught below; rows added before that point stay in the list, but the
                            // adapter is not notified.
                            String userName = "";
                            String introduce = "";
                            if (user.get("userName") != null)
                                userName = user.get("userName").toString();
                            // A JSON null comes back as JSONObject.NULL, whose text is "null", so
                            // that text is mapped to an empty name; introduce gets the same
                            // treatment.
                            if (userName.equals("null"))
                                userName = "";
                            if (user.get("introduce") != null)
                                introduce = user.get("introduce").toString();
                            if (introduce.equals("null"))
                                introduce = "";

                            // Some NoteItem fields carry other data here: replyCount holds the
                            // university id, status holds isUseOwnProfile and sortOrder holds
                            // isFacebook, which the adapter reads to choose the picture source.
                            NoteItem.NoteItemBuilder builder = new NoteItem.NoteItemBuilder();
                            builder.userId = userId;
                            builder.userName = userName;
                            builder.profileId = profileId;
                            builder.message = introduce;
                            builder.replyCount = universityId;
                            builder.status = useOwnProfile;
                            builder.sortOrder = facebookFlag;

                            NoteItem noteItem = builder.build();
                            getFriends(activity).add(noteItem);
                        }
                        // A single notify after the loop redraws all the appended rows at once.
                        getAdapter(activity).notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and kept as the row's
     * tag so that a recycled row can skip findViewById.
     */
    static class RowViewHolder {
        public LinearLayout friendContainer;
        public TextView userNameText;
        public TextView introText;
        public RelativeLayout userInfoLayout;
        public RelativeLayout friendButtonsLayout;
        public RelativeLayout profileLayout;
        public SimpleDraweeView profileImageView;
        public ImageButton timetableButton;
        public ImageButton letterButton;

        public RowViewHolder() {}
    }

    /**
     * Draws one row per entry of the list it was given, which is the activity's friends list; the
     * row position is also used as the item id.
     */
    public class FriendListAdapter extends BaseAdapter {
        public final userProfileActivity activity = userProfileActivity.this;
        public LinkedList<NoteItem> friends;
        public LayoutInflater inflater;

        public FriendListAdapter(Context context, LinkedList<NoteItem> friends) {
            inflater = LayoutInflater.from(context);
            this.friends = friends;
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int i) {
            return friends.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A null convertView means a new row is inflated and its views are cached in a holder;
         * otherwise the holder is taken from the recycled row's tag.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            RowViewHolder holder;

            if (convertView == null) {
                holder = new RowViewHolder();
                convertView = inflater.inflate(R.layout.board_data_row, viewGroup, false);

                holder.profileLayout = (RelativeLayout) convertView.findViewById(R.id.profileView);

                final introButton introButton = (introButton) convertView.findViewById(R.id.introBtn);
                holder.friendContainer = (LinearLayout) convertView.findViewById(R.id.friendView);
                holder.profileImageView = (SimpleDraweeView) convertView.findViewById(R.id.f_profileImage);
                holder.timetableButton = (ImageButton) convertView.findViewById(R.id.tBtn);
                holder.letterButton = (ImageButton) convertView.findViewById(R.id.lBtn);
                holder.friendButtonsLayout = (RelativeLayout) convertView.findViewById(R.id.friendsButtons);
                holder.userInfoLayout = (RelativeLayout) convertView.findViewById(R.id.userInfo);
                holder.userNameText = (TextView) convertView.findViewById(R.id.userName);
                holder.introText = (TextView) convertView.findViewById(R.id.intro);

                convertView.setTag(holder);
            } else {
                holder = (RowViewHolder) convertView.getTag();
            }

            // Visibility is set on every bind, because a recycled row keeps whatever visibility it
            // last had.
            holder.profileLayout.setVisibility(View.GONE);
            holder.friendContainer.setVisibility(View.VISIBLE);
            holder.friendButtonsLayout.setVisibility(View.VISIBLE);

            NoteItem item = friends.get(i);

            // New listeners are made on each bind with the current item, so a recycled row acts on
            // the item it now shows.
            holder.friendContainer.setOnClickListener(new UserProfileClickListener(this, item));
            holder.friendButtonsLayout.setVisibility(View.VISIBLE);
            holder.timetableButton.setOnClickListener(new FriendTimetableClickListener(this, item));
            holder.letterButton.setOnClickListener(new FanIntroClickListener(this, item));
            // Places the user info block to the right of the picture and to the left of the button
            // group, centered vertically.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.LEFT_OF, holder.friendButtonsLayout.getId());
            param.addRule(RelativeLayout.RIGHT_OF, holder.profileImageView.getId());
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            // sortOrder holds the isFacebook value set by the loaders; for receiverId 7 and
            // profileId "p9" this path ends in /7/profile_p9.jpeg.
            if (item.sortOrder == 1) {
                String uri = "https://s3-us-west-2.amazonaws.com/campus-bucket/profileImages/";
                StringBuilder sb = new StringBuilder(uri);
                sb.append(item.receiverId);
                sb.append("/profile_");
                sb.append(item.profileId);
                sb.append(".jpeg");
                holder.profileImageView.setImageURI(Uri.parse(sb.toString()));
            } else if (item.userId == 1) {
                String fbUri = "http://graph.facebook.com/";
                StringBuilder facebookBuilder = new StringBuilder(fbUri);
                facebookBuilder.append(item.profileId);
                facebookBuilder.append("/picture?type=normal");
                holder.profileImageView.setImageURI(Uri.parse(facebookBuilder.toString()));
            } else {
                // The remaining case builds the same bucket path as the first branch.
                String imagePath = "https://s3-us-west-2.amazonaws.com/campus-bucket/profileImages/";
                StringBuilder builder = new StringBuilder(imagePath);
                builder.append(item.receiverId);
                builder.append("/profile_");
                builder.append(item.profileId);
                builder.append(".jpeg");
                holder.profileImageView.setImageURI(Uri.parse(builder.toString()));
            }
            holder.userInfoLayout.setLayoutParams(param);
            holder.userNameText.setText(item.userName);
            holder.introText.setText(item.message);

            return convertView;
        }
    }

    /**
     * An AsyncTask that GETs the URL in params[0] in the background and, on the UI thread, loads
     * the returned friend array into the activity's list; the constructor does not keep its
     * argument.
     */
    public class FriendListLoader extends AsyncTask
    {
        public FriendListLoader(ProfileButtonListener buttonListener) {
        }

        @Override
        public Object doInBackground(Object params[]) {
            String content = null;
            String urls[] = (String[])params;
            StringBuilder builder = new StringBuilder();
            try {
                // Same process-wide keep-alive setting and one-second connect timeout as
                // ProfileFetchThread, but without any retry.
                System.setProperty("http.keepAlive", "false");
                URL url = new URL(urls[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                if (conn != null) {
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(1000);
                    conn.setUseCaches(false);

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // OK
                        BufferedReader br;
                        br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while (true) {
                            String line = br.readLine();
                            if (line == null) {
                                break;
                            }
                            builder.append(line + "\n");
                        }
                        br.close();
                        content = builder.toString();
                    }
                    conn.disconnect();
                }
            } catch (Exception e) {
            }
            // Any exception leaves content null, the same result as a response other than 200.
            return content;
        }

        @Override
        public void onPostExecute(Object result) {
            String resultString = (String)result;

            // A null result skips parsing, but the refresh is still completed below.
            if (resultString != null) {
                try {
                    // The rows are cleared unless the pull came from the end, so pulling from the
                    // start replaces the list and pulling from the end appends the fetched users
                    // after the current ones.
                    if (getListView(userProfileActivity.this).getCurrentMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
                        getFriends(userProfileActivity.this).clear();
                    }

                    final JSONArray jsonUserArray = new JSONArray(resultString);
                    for (int i = 0; i < jsonUserArray.length(); ++i) {
                        final JSONObject obj = (JSONObject)jsonUserArray.get(i);
                        // Each element is parsed the same way as the type 4 message in
                        // ProfileHandler, with the same casts and the same mapping of "null" text
                        // to empty strings.
                        final JSONObject user = (JSONObject)obj.get("user");
                        final int userId = (Integer)user.get("id");
                        final int facebookFlag = (Integer)user.get("isFacebook");
                        final int universityId = Integer.parseInt(user.get("university_id").toString());
                        final String profileId = user.get("profile_id").toString();
                        final int useOwnProfile = (Integer)user.get("isUseOwnProfile");
                        String userName = "";
                        String introduce = "";
                        if (user.get("userName") != null)
                            userName = user.get("userName").toString();
                        if (userName.equals("null"))
                            userName = "";
                        if (user.get("introduce") != null)
                            introduce = user.get("introduce").toString();
                        if (introduce.equals("null"))
                            introduce = "";
                        // Same field mapping as in ProfileHandler: replyCount holds the university
                        // id, status holds isUseOwnProfile and sortOrder holds isFacebook.
                        NoteItem.NoteItemBuilder builder = new NoteItem.NoteItemBuilder();
                        builder.userId = userId;
                        builder.userName = userName;
                        builder.profileId = profileId;
                        builder.message = introduce;
                        builder.replyCount = universityId;
                        builder.status = useOwnProfile;
                        builder.sortOrder = facebookFlag;
                        NoteItem noteItem = builder.build();
                        getFriends(userProfileActivity.this).add(noteItem);
                    }
                    getAdapter(userProfileActivity.this).notifyDataSetChanged();
                }catch (JSONException e) {
                    // A missing key or a wrong JSON type stops the loop; rows added before that
                    // point stay, but the adapter is not notified.
                    e.printStackTrace();
                }
            }
            // Called for every result, so the pull indicator is released even after a failed fetch
            // or a JSON error.
            getListView(userProfileActivity.this).onRefreshComplete();
            super.onPostExecute(resultString);
        }
    }

}
