/*
 * Shows the signed-in user's friends in a pull-to-refresh list, loading them from a web service.
 * When the list is empty and no fetch is running, onResume shows a loading dialog and starts
 * FriendsFetchThread. The thread posts the response body, or an error flag, to FriendsHandler on
 * the UI thread. The handler parses the JSON array into NoteItem entries, appends them to the
 * friends list that FriendsAdapter also holds, and tells the adapter to redraw. FriendsLoadTask
 * repeats the download and parse as an AsyncTask and ends the list's refresh animation when it
 * finishes.
 */
package com.evvevan.ClassUp;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.listeners.LoadingDialog;
import app.listeners.NoteItem;
import app.listeners.FriendsRefreshListener2;
import app.listeners.BaseActivity;
import app.listeners.ItemClickListener;
import app.listeners.SearchClickListener2;
import app.listeners.FriendTimetableClickListener2;
import app.listeners.FriendIntroClickListener;
import app.listeners.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class friendsActivity extends BaseActivity {
    /**
     * FriendsAdapter is given this same list instance, so appending here and then calling
     * notifyDataSetChanged is how new rows appear. The list is only ever appended to, never
     * replaced.
     */
    public LinkedList<NoteItem> friends;
    public FriendsAdapter adapter;
    public PullToRefreshListView refreshList;

    public LoadingDialog progressDialog;
    public TextView emptyView;

    /**
     * onResume checks this to avoid starting a second download while one is still alive.
     */
    public FriendsFetchThread fetchThread;
    /**
     * Created during construction with Handler's no-argument constructor, so it binds to the main
     * looper and handleMessage runs on the UI thread, where views may be touched.
     */
    public FriendsHandler handler = new FriendsHandler(this);

    public View.OnClickListener searchListener = new SearchClickListener2 (this);

    /**
     * Closes the screen; the View argument is unused.
     */
    public void backBtnPressed (View view) {
        finish ();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        // The layout must be set before any findViewById call below can find the views.
        setContentView(R.layout.friends_fragment);

        friends = new LinkedList<> ();

        ImageButton searchBtn = (ImageButton) findViewById (R.id.searchBtn);
        searchBtn.setOnClickListener (searchListener);

        refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // A refresh starts when the user pulls at the bottom of the list, not the top.
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshList.setOnRefreshListener(new FriendsRefreshListener2(this));

        // The adapter shares the friends list rather than copying it; see the field comment.
        adapter = new FriendsAdapter (this, friends);
        ListView listview = refreshList.getRefreshableView();
        refreshList.setOnItemClickListener(new ItemClickListener(this));
        listview.setAdapter(adapter);

        emptyView = (TextView) findViewById(R.id.noFriend);
        // Stays hidden until a successful parse yields zero friends.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy ()
    {
        // Dismisses a dialog still showing from an unfinished fetch, so its window is not left
        // attached to a finished activity.
        if ((progressDialog != null) && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

        super.onDestroy ();
    }

    @Override
    public void onResume ()
    {
        super.onResume ();

        // A fetch runs only while nothing has loaded yet. After one load, returning to the screen
        // does not refetch; after a failed load the list is still empty, so the next resume
        // retries.
        if ((friends.size () == 0) && ((fetchThread == null) || !fetchThread.isAlive ()))
        {

            // The handler dismisses this dialog when the thread reports back, on success or
            // failure.
            progressDialog = LoadingDialog.showLoadingDialog (this, null, true, null);

            ClassUpApplication app = ClassUpApplication.getInstance ();

            // For a userId of 42 this builds ...get_friends?friend[user_id]=42&dynamo=1.
            String fetchUrl = "https://api.service.example/friends/get_friends?";
            fetchUrl += "friend[user_id]=";
            fetchUrl += app.userId;
            fetchUrl += "&dynamo=1";


            fetchThread = new FriendsFetchThread(fetchUrl);
            fetchThread.start();
        }

    }

    /**
     * Static so the class itself holds no implicit outer reference; it reaches the activity only
     * through the explicit field and the static getters.
     */
    static class FriendsHandler extends Handler
    {
        public final friendsActivity activity;
        public String response;

        public FriendsHandler(friendsActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg)
        {
            // This is null whenever arg1 is 1, so it is parsed only in the else branch.
            response = (String)msg.obj;

            if ((friendsActivity.getProgressDialog(activity) != null) && friendsActivity.getProgressDialog(activity).isShowing ())
            {
                friendsActivity.getProgressDialog(activity).dismiss();
            }

            // arg1 is 1 when the thread hit an exception or got no HTTP 200 body.
            if (msg.arg1 == 1)
            {
                AppUtils.showToast (activity, new StringBuilder().append(activity.getString (R.string.serviceerr)), Toast.LENGTH_SHORT);
            }
            else
            {
                try {
                    // Expects a top-level array whose elements each wrap the friend's fields in a
                    // "user" object.
                    JSONArray jsonArray = new JSONArray (response);
                    Log.d("TAG", "receiveString : " + response);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject user = (JSONObject) jsonArray.get(i);
                        user = (JSONObject) user.get("user");

                        // The int casts require org.json to have parsed these values as Integer.
                        // Any other type raises ClassCastException, which the JSONException
                        // handler below does not catch.
                        int userId = (int) user.get("id");
                        int isFacebook = (int) user.get("isFacebook");
                        // university_id goes through toString and parseInt, so both 7 and "7" give
                        // 7.
                        int userUniversity = Integer.parseInt(user.get("university_id").toString());
                        Log.d("friendsListActivity", "university_id : " + userUniversity);
                        String profileId = user.get("profile_id").toString();
                        int isUseOwnProfile = (int) user.get("isUseOwnProfile");
                        String userName = "";
                        // A JSON null comes back as JSONObject.NULL, whose toString is "null", so
                        // the following check turns it into an empty string. A missing key makes
                        // get throw JSONException instead.
                        if (user.get("userName") != null)
                            userName = user.get("userName").toString();
                        if (userName.equals("null"))
                            userName = "";
                        String intro = "";
                        if (user.get("introduce") != null)
                            intro = user.get("introduce").toString();
                        if (intro.equals("null"))
                            intro = "";

                        NoteItem item = new NoteItem (intro, userName, profileId, isFacebook, userId, 0, userUniversity, isUseOwnProfile);

                        friendsActivity.getFriends(activity).add(item);
                    }
                    // The empty-state text shows only when the list, including any items already
                    // present, is still empty after parsing.
                    if (friendsActivity.getFriends (activity).size () == 0)
                        friendsActivity.getEmptyView(activity).setVisibility(View.VISIBLE);
                    else friendsActivity.getEmptyView(activity).setVisibility(View.GONE);

                    friendsActivity.getAdapter(activity).notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    friendsActivity.getAdapter(activity).notifyDataSetChanged();
                    AppUtils.showToast (activity, new StringBuilder().append(activity.getString (R.string.serviceerr)), Toast.LENGTH_SHORT);
                }

            }
        }
    }


    /**
     * A non-static inner class, so run can post to the enclosing activity's handler.
     */
    class FriendsFetchThread extends Thread
    {
        public String url;

        public String response;
        public int errorCode;

        public FriendsFetchThread (String url)
        {
            this.url = url;
            response = null;
            errorCode = 0;
        }

        @Override
        public void run ()
        {
            StringBuilder builder = new StringBuilder();
            try
            {
                // This sets a JVM-wide system property, so it affects every later
                // HttpURLConnection in the process, not just this one.
                System.setProperty("http.keepAlive", "false");

                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();

                if(conn!=null){
                    conn.setRequestMethod("GET");
                    // Only connecting is limited to one second; no read timeout is set, so a
                    // stalled body read can block this thread.
                    conn.setConnectTimeout(1000);

                    conn.setUseCaches(false);

                    try {
                    // Any status other than 200 leaves response null, which is reported below as
                    // errorCode 1.
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        try {

                        for (;;) {
                            String line = reader.readLine();
                            if (line == null)
                                break;
                            // Each line gets a newline appended, so the body ends in '\n'; the
                            // JSON parser skips that trailing whitespace.
                            builder.append(line + '\n');
                        }

                        } finally {
                            // Closing in finally releases the stream even when readLine throws;
                            // the exception still reaches the outer catch.
                            reader.close();
                        }

                        response = builder.toString();
                    }
                    } finally {
                    conn.disconnect();
                    }

                }

            }
            catch (Exception e)
            {
                // Exceptions are not passed on; the handler only shows a generic service-error
                // toast.
                errorCode = 1;
            }

            // Covers the case where the request succeeded but the status was not 200.
            if (response == null)
            {
                errorCode = 1;
            }

            // send the response back through the handler
            Message message = new Message();
            // The handler reads success or failure from arg1 and the body from obj.
            message.arg1 = this.errorCode;
            message.obj = response;

            // SEND THE MESSAGE HERE
            handler.sendMessage(message);
        }
    }


    /**
     * Reads rows straight from the shared friends list, so it must only be notified on the UI
     * thread after that list changes.
     */
    public class FriendsAdapter extends BaseAdapter {
        public final friendsActivity activity = friendsActivity.this;

        public LayoutInflater l_Inflater;
        public LinkedList<NoteItem> friends;


        public FriendsAdapter(Context context, LinkedList<NoteItem> results) {
            l_Inflater = LayoutInflater.from(context);
            friends = results;
        }

        public int getCount() {
            return friends.size();
        }

        public Object getItem(int position) {
            return friends.get(position);
        }

        public long getItemId(int position) {
            // Row ids are list positions, so an id is not tied to a particular friend.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            RowHolder holder;

            // Standard holder pattern: the row is inflated and its child views are looked up once,
            // then cached in the tag for recycled rows.
            if (convertView == null) {
                holder = new RowHolder();
                convertView = l_Inflater.inflate(R.layout.friend_data_row, parent, false);
                holder.profileImage = (SimpleDraweeView) convertView.findViewById(R.id.profileImage);
                holder.tButton = (ImageButton) convertView.findViewById (R.id.tBtn);
                holder.lButton = (ImageButton) convertView.findViewById (R.id.lBtn);
                holder.friendsButtons = (RelativeLayout) convertView.findViewById (R.id.friendsButtons);
                holder.nameText = (TextView) convertView.findViewById(R.id.userName);
                holder.introText = (TextView) convertView.findViewById(R.id.intro);
                convertView.setTag (holder);
            }
            else
            {
                holder = (RowHolder) convertView.getTag ();
            }

            NoteItem item = friends.get (position);

            // Recycled rows keep state from earlier items, so visibility and listeners are reset
            // for every bind. Each image branch below then makes the picture visible again.
            holder.profileImage.setVisibility(View.GONE);
            holder.friendsButtons.setVisibility (View.VISIBLE);
            // New listeners are created per bind so each button acts on the item now shown, not on
            // the item the recycled row last showed.
            holder.tButton.setOnClickListener (new FriendTimetableClickListener2 (this, item));
            holder.lButton.setOnClickListener (new FriendIntroClickListener(this, item));

            String FUrl = "";
            // If sortOrder is 1, or userId is not 1, the picture comes from the bucket path, e.g.
            // receiverId 5 and profileId 9 give .../profileImages/5/profile_9.jpeg. Otherwise it
            // is the Graph picture for profileId.
            if(item.sortOrder == 1){
                holder.profileImage.setVisibility(View.VISIBLE);
                FUrl = "https://s3-us-west-2.amazonaws.com/example-bucket/profileImages/";
                FUrl += item.receiverId;
                FUrl += "/profile_";
                FUrl += item.profileId;
                FUrl += ".jpeg";
                holder.profileImage.setImageURI(Uri.parse(FUrl));
            } else {
                if (item.userId == 1){
                    holder.profileImage.setVisibility(View.VISIBLE);
                    FUrl = "http://graph.facebook.com/";
                    FUrl += item.profileId;
                    FUrl += "/picture?type=normal";
                    holder.profileImage.setImageURI(Uri.parse(FUrl));

                } else {
                    holder.profileImage.setVisibility(View.VISIBLE);
                    FUrl = "https://s3-us-west-2.amazonaws.com/example-bucket/profileImages/";
                    FUrl += item.receiverId;
                    FUrl += "/profile_";
                    FUrl += item.profileId;
                    FUrl += ".jpeg";
                    holder.profileImage.setImageURI(Uri.parse(FUrl));
                }

            }

            holder.nameText.setText(item.userName);
            holder.introText.setText (item.message);

            return convertView;
        }
    }

    /**
     * Caches the row's child views so getView skips findViewById when a row is recycled.
     */
    static class RowHolder {
        public TextView nameText;
        public TextView introText;
        public RelativeLayout friendsButtons;
        public SimpleDraweeView profileImage;
        public ImageButton tButton;
        public ImageButton lButton;

        public RowHolder() {}
    }

    //For refreshing
    public class FriendsLoadTask extends AsyncTask
    {
        /**
         * The refresh listener argument is accepted but not stored.
         */
        public FriendsLoadTask(FriendsRefreshListener2 friendsRefreshListener2) {
        }

        @Override
        public Object doInBackground(Object[] params) {
            // params[0] is taken as the URL to download.
            String[] urls = (String[]) params;
            StringBuilder builder = new StringBuilder();

            String result = null;
            try
            {
                System.setProperty("http.keepAlive", "false");

                HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();

                if(conn!=null){
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(1000);

                    conn.setUseCaches(false);

                    try {
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        try {

                        for (;;) {
                            String line = reader.readLine();
                            if (line == null)
                                break;
                            builder.append(line + '\n');
                        }

                        } finally {
                            reader.close();
                        }

                        result = builder.toString();
                    }
                    } finally {
                    conn.disconnect();
                    }

                }
            }
            catch (Exception e)
            {
            }

            // Returned to onPostExecute on the UI thread.
            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            String output = (String) result;
            // A null result skips parsing, but the code below still runs so the refresh indicator
            // always stops.
            if (output != null)
            {
                try {
                    JSONArray jsonArray = new JSONArray(output);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject user = (JSONObject) jsonArray.get(i);
                        user = (JSONObject) user.get("user");

                        int userId = (int) user.get("id");
                        int isFacebook = (int) user.get("isFacebook");
                        int userUniversity = Integer.parseInt(user.get("university_id").toString());
                        String profileId = user.get("profile_id").toString();
                        int isUseOwnProfile = (int) user.get("isUseOwnProfile");
                        String userName = "";
                        if (user.get("userName") != null)
                            userName = user.get("userName").toString();
                        if (userName.equals("null"))
                            userName = "";
                        String intro = "";
                        if (user.get("introduce") != null)
                            intro = user.get("introduce").toString();
                        if (intro.equals("null"))
                            intro = "";

                        NoteItem item = new NoteItem (intro, userName, profileId, isFacebook, userId, 0, userUniversity, isUseOwnProfile);

                        // New items are appended after those already in the list; nothing is
                        // cleared first.
                        getFriends(friendsActivity.this).add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            getAdapter(friendsActivity.this).notifyDataSetChanged();
            // Ends the pull-to-refresh animation started by the refresh listener.
            getRefreshList(friendsActivity.this).onRefreshComplete();

            super.onPostExecute(result);
        }
    }

    /**
     * These static getters let the static handler, and code holding only an activity reference,
     * reach the activity's fields.
     */
    public static LinkedList<NoteItem> getFriends(friendsActivity activity){
        return activity.friends;
    }
    public static FriendsAdapter getAdapter(friendsActivity activity){
        return activity.adapter;
    }
    public static PullToRefreshListView getRefreshList(friendsActivity activity){
        return activity.refreshList;
    }
    public static LoadingDialog getProgressDialog(friendsActivity activity) { return activity.progressDialog; }
    public static TextView getEmptyView(friendsActivity activity) { return activity.emptyView; }
}
