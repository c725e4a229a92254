/*
 * Shows friend requests in a pull-to-refresh list with two sections, and sends ignore, accept and
 * cancel actions to the server. Each resume and each action starts a RequestThread. It fetches one
 * URL with retries and posts the body to RequestsHandler, tagged by what: 0 is load, 1 ignore, 2
 * accept, 3 cancel. The handler either parses the JSON into NoteItem lists kept in requestsMap
 * under the two tabTitles, or removes the item at selectedPosition after a successful action, and
 * then notifies the adapter. RequestsAdapter reads requestsMap directly and renders both lists as
 * one flat sequence of rows.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.listeners.BaseActivity;
import app.listeners.LoadingDialog;
import app.listeners.NoteItem;
import app.listeners.OpenFriendSearchListener;
import app.listeners.RequestActionClickListener;
import app.listeners.RequestItemAcceptListener;
import app.listeners.RequestItemClickListener;
import app.listeners.RequestsRefreshListener;
import app.listeners.TimetableDatabase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestsActivity extends BaseActivity {

    /**
     * Holds the row widgets so getView can skip view lookups on recycled rows; ButterKnife.bind
     * fills the fields through RequestsActivity$ViewHolder_ViewBinding.
     */
    static class ViewHolder {
        public RelativeLayout sectionView;
        public TextView sectionTitle;
        public SimpleDraweeView requestImage;
        public RelativeLayout colorLayout;
        public ImageButton cancelBtn;
        public ImageButton acceptBtn;
        public ImageButton ignoreBtn;
        public TextView nameText;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Closes the activity; the View argument is not used.
     */
    public void backBtnPressed(View view){
        finish();
    }

    /**
     * Treats the two lists in requestsMap as one flat list: positions 0 to n-1 come from the
     * tabTitles[0] list and the rest from the tabTitles[1] list, offset by n. It keeps no copy, so
     * it must be notified after requestsMap changes.
     */
    public class RequestsAdapter extends BaseAdapter
    {
        /**
         * Gives the listeners this adapter constructs a typed path back to the enclosing activity.
         */
        public final RequestsActivity activity = RequestsActivity.this;
        public LayoutInflater inflater;

        public RequestsAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {

            // Until a load has put both keys in the map, the list reports no rows, so getItem and
            // getView, which assume both lists exist, are not asked for any.
            if (requestsMap.get(tabTitles[0]) == null || requestsMap.get(tabTitles[1]) == null) {
                return 0;
            }

            LinkedList<NoteItem> userFindList = requestsMap.get(tabTitles[0]);
            LinkedList<NoteItem> reviewFindList = requestsMap.get(tabTitles[1]);
            // For example, 3 items in the first list and 2 in the second give 5 rows.
            return userFindList.size() + reviewFindList.size();
        }

        public Object getItem(int position) {
            LinkedList<NoteItem> userFindList = requestsMap.get(tabTitles[0]);
            LinkedList<NoteItem> reviewFindList = requestsMap.get(tabTitles[1]);

            // With 3 and 2 items, position 2 returns the first list's last item, and position 4
            // gives targetPos 1 in the second list.
            if(userFindList.size() > position)
                return userFindList.get(position);
            else {
                int targetPos = position - userFindList.size();
                return reviewFindList.get(targetPos);
            }
        }

        /**
         * The row id is just the position, so ids shift when an item is removed.
         */
        public long getItemId(int position) { return position;}

        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final ViewHolder holder;

            // A new row is inflated and bound only when no recycled row is given; the holder
            // travels with the row in its tag.
            if (v == null) {
                v = inflater.inflate(R.layout.requests_data_row, parent, false);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            LinkedList<NoteItem> userFindList = requestsMap.get(tabTitles[0]);
            LinkedList<NoteItem> reviewFindList = requestsMap.get(tabTitles[1]);
            // A recycled row keeps the state of the item it showed before, so every optional part
            // is hidden first and only the parts this item needs are shown again below.
            holder.sectionView.setVisibility(View.GONE);
            holder.colorLayout.setVisibility(View.GONE);
            holder.requestImage.setVisibility(View.GONE);
            holder.acceptBtn.setVisibility(View.GONE);
            holder.ignoreBtn.setVisibility(View.GONE);
            holder.cancelBtn.setVisibility(View.GONE);

            // Section 1 covers positions below the first list's size; only position 0 shows the
            // header, with the list's count, for example "Title (3)".
            if(userFindList.size() > position) {        // section 1
                if(position == 0) {
                    holder.sectionView.setVisibility(View.VISIBLE);
                    holder.sectionTitle.setText(tabTitles[0] + " (" + userFindList.size() + ")");
                }

                NoteItem item = userFindList.get(position);
                // Loads the stored profile image path built from receiverId and profileId, unless
                // userId is 1 and sortOrder is not 1; in that case the picture comes from the
                // graph URL keyed by profileId. sortOrder carries the isFacebook flag from the
                // JSON.
                if(item.userId != 1 || item.sortOrder == 1) {
                    holder.requestImage.setVisibility(View.VISIBLE);
                    Uri myUri = Uri.parse("https://s3-us-west-2.amazonaws.com/example-bucket/profileImages/" + item.receiverId + "/profile_" + item.profileId + ".jpeg");
                    holder.requestImage.setImageURI(myUri);
                }
                else {
                    holder.requestImage.setVisibility(View.VISIBLE);
                    String url = "http://graph.facebook.com/" + item.profileId + "/picture?type=normal";
                    holder.requestImage.setImageURI(Uri.parse(url));
                }

                holder.nameText.setText(item.userName);

                // ignore button
                {
                    // The name's LayoutParams are edited in place, and addRule replaces the anchor
                    // for the same verb, so a recycled row moves its name between the cancel and
                    // ignore buttons rather than keeping both anchors.
                    RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
                    buttonLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.ignoreBtn);

                    // START_OF exists only from API 17, where it keeps the same placement in
                    // right-to-left layouts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        buttonLayoutParams.addRule(RelativeLayout.START_OF, R.id.ignoreBtn);
                    }

                    holder.ignoreBtn.setVisibility(View.VISIBLE);

                    // Section 1 listeners get the flat position, which here equals the index in
                    // the first list.
                    holder.ignoreBtn.setOnClickListener(new RequestItemClickListener(this, position, item));
                }
                // accept button
                {
                    holder.acceptBtn.setVisibility(View.VISIBLE);

                    holder.acceptBtn.setOnClickListener(new RequestItemAcceptListener(this, position, item));
                }
            }
            else if(reviewFindList.size() > position - userFindList.size()) { // section 2
                // This is the index within the second list. For example, position 3 with 3 items
                // in the first list gives 0, which also shows the second header.
                int targetPos = position - userFindList.size();

                if((position - userFindList.size()) == 0) {
                    holder.sectionView.setVisibility(View.VISIBLE);
                    holder.sectionTitle.setText(tabTitles[1] + " (" + reviewFindList.size() + ")");
                }

                NoteItem item = reviewFindList.get(position - userFindList.size());
                if(item.userId != 1 || item.sortOrder == 1) {
                    holder.requestImage.setVisibility(View.VISIBLE);
                    Uri myUri = Uri.parse("https://s3-us-west-2.amazonaws.com/example-bucket/profileImages/" + item.receiverId + "/profile_" + item.profileId + ".jpeg");
                    holder.requestImage.setImageURI(myUri);
                }
                else {
                    holder.requestImage.setVisibility(View.VISIBLE);
                    String url = "http://graph.facebook.com/" + item.profileId + "/picture?type=normal";
                    holder.requestImage.setImageURI(Uri.parse(url));
                }

                holder.nameText.setText(item.userName);
                // Same in-place rule change as in section 1, but anchored to the cancel button,
                // the only action shown in this section.
                RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
                buttonLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.cancelBtn);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    buttonLayoutParams.addRule(RelativeLayout.START_OF, R.id.cancelBtn);
                }

                holder.cancelBtn.setVisibility(View.VISIBLE);

                // Unlike section 1, the listener here receives the index within the second list,
                // which is the list that handler case 3 removes from.
                holder.cancelBtn.setOnClickListener(new RequestActionClickListener(this, targetPos, item));
            }

            return v;
        }
    }

    /**
     * Section titles from string resources, which also serve as the keys of requestsMap; index 0
     * is the first section shown and index 1 the second.
     */
    public String[] tabTitles;
    /**
     * Maps each section title to its NoteItem list; a load replaces both lists, and a successful
     * action edits one in place.
     */
    public HashMap<String, LinkedList> requestsMap;

    public RequestsAdapter adapter;
    public TextView noInfoText;

    public LoadingDialog progressDialog;
    public PullToRefreshListView pullRefreshList;
    public View.OnClickListener searchListener = new OpenFriendSearchListener(this);

    public int selectedPosition;   // position at clicked item
    /**
     * Built with the default constructor during activity construction, so it is bound to the
     * looper of the thread that creates the activity; RequestThread sends its results here.
     */
    public RequestsHandler handler = new RequestsHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requests_fragment);

        tabTitles = new String[]{getString(R.string.Request_GetRequest), getString(R.string.Request_MyRequest)};

        requestsMap = new HashMap<String, LinkedList>();

        // search
        ImageButton searchBtn = (ImageButton) findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(searchListener);

        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Refresh is triggered only by pulling from the end; RequestTask.onPostExecute checks for
        // this mode before rebuilding the lists.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        pullRefreshList.setOnRefreshListener(new RequestsRefreshListener(this));
        adapter = new RequestsAdapter(this);

        ListView actualListView = pullRefreshList.getRefreshableView();
        // The adapter goes on the inner ListView that PullToRefreshListView wraps.
        actualListView.setAdapter(adapter);

        // 검색된 정보가 없을 때 보이는 텍스트
        noInfoText = (TextView) findViewById(R.id.noInfoText);
        noInfoText.setText(getString(R.string.Request_NoRequestFound));
        // Stays hidden until a load or an action leaves zero items.
        noInfoText.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        final ClassUpApplication globalVariables = ClassUpApplication.getInstance();
        // The dialog stays up until RequestsHandler gets the thread's message, whether it reports
        // success or failure.
        progressDialog = LoadingDialog.showLoadingDialog(this, null, true, null);

        // All requests are reloaded on every resume, so the lists reflect the server each time the
        // activity returns to the foreground.
        String nextPageUrl = "https://www.service.example/friends/get_all_requests?friend[user_id]=" + globalVariables.userId;
        // With what set to 0, the handler parses the body as the full request list; the new thread
        // replaces the reference to any earlier one without stopping it.
        requestThread = new RequestThread(nextPageUrl, 0);
        requestThread.start();
    }

    /**
     * Loads a URL off the main thread and, on success, rebuilds both lists with the same parsing
     * as handler case 0.
     */
    public class RequestTask extends AsyncTask<String , Void ,String> {

        @Override
        public String doInBackground(String... params) {
            String testURL = params[0];
            StringBuilder content = new StringBuilder();
            String result = null;

            try {
                // This turns off connection reuse for the whole process, not just this request.
                System.setProperty("http.keepAlive", "false");
                URL url = new URL(testURL);
                HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();

                if (urlConnection != null) {
                    urlConnection.setRequestMethod("GET");
                    // Only the connect step gets a one-second limit; no read timeout is set here.
                    urlConnection.setConnectTimeout(1000);
                    urlConnection.setUseCaches(false);

                    // Any status other than 200 leaves result null, which onPostExecute treats as
                    // no data.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                        while (true) {
                            String line = bufferedReader.readLine();
                            if (line == null) {
                                break;
                            }
                            // readLine strips line breaks, so each line gets "\n" back and the
                            // body ends with an extra newline.
                            content.append(line + "\n");
                        }

                        bufferedReader.close();
                        result = content.toString();
                    }
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                // request failed; result stays null unless already read
            }

            return result;
        }

        @Override
        public void onPostExecute(String _json) {
            final ClassUpApplication globalVariables = ClassUpApplication.getInstance();

            if (_json != null)
            {
                try {
                    if(pullRefreshList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END)
                    {
                        // The old lists are dropped before parsing, so a JSONException midway
                        // leaves the map empty and getCount returns 0.
                        requestsMap.clear();

                        JSONArray collegeArray = new JSONArray(_json);
                        LinkedList<NoteItem> userFindList = new LinkedList<NoteItem>();
                        LinkedList<NoteItem> reviewFindList = new LinkedList<NoteItem>();

                        for (int i = 0; i < collegeArray.length(); i++) {
                            JSONArray userArray = (JSONArray)collegeArray.get(i);

                            // Only the first two elements of the outer array are read: element 0
                            // fills userFindList, element 1 fills reviewFindList, and any later
                            // elements are skipped.
                            if(i < 2) {

                                for(int j = 0; j < userArray.length(); ++j) {
                                    JSONObject requestJSON = (JSONObject)userArray.get(j);
                                    JSONObject userObject = (JSONObject)requestJSON.get("user");

                                    // The casts require id and isFacebook to be JSON integers;
                                    // university_id is parsed from its text form, so it may be a
                                    // number or a numeric string.
                                    int userId = (int)userObject.get("id");
                                    int isFacebook = (int)userObject.get("isFacebook");
                                    int reviewCount = Integer.parseInt(userObject.get("university_id").toString());
                                    String profileId = userObject.get("profile_id").toString();
                                    int isUseOwnProfile = userObject.getInt("isUseOwnProfile");
                                    // For example, isFacebook 1 with isUseOwnProfile 0 takes the
                                    // id from fb_profile_id, while isUseOwnProfile 1 keeps
                                    // profile_id.
                                    if(isFacebook == 1 && isUseOwnProfile != 1) {
                                        profileId = userObject.getString("fb_profile_id");
                                    }

                                    String nameStr;
                                    // A name or introduction that is missing or JSON null becomes
                                    // an empty string.
                                    if(userObject.has("userName") && userObject.get("userName") != JSONObject.NULL)
                                        nameStr = userObject.getString("userName");
                                    else
                                        nameStr = "";

                                    String messageStr = "";
                                    if(userObject.has("introduce") && userObject.get("introduce") != JSONObject.NULL) {
                                        messageStr = userObject.get("introduce").toString();
                                    }

                                    NoteItem.NoteItemBuilder builder = new NoteItem.NoteItemBuilder();
                                    builder.userId = userId;
                                    builder.userName = nameStr;
                                    builder.profileId = profileId;
                                    builder.message = messageStr;
                                    // replyCount, sortOrder and status carry university_id,
                                    // isFacebook and isUseOwnProfile.
                                    builder.replyCount = reviewCount;
                                    builder.sortOrder = isFacebook;
                                    builder.status = isUseOwnProfile;
                                    NoteItem item = builder.build();

                                    if(i == 0)
                                        userFindList.add(item);
                                    else
                                        reviewFindList.add(item);
                                }
                            }
                        }

                        // flag set while received requests exist
                        if(reviewFindList.size() == 0)
                            globalVariables.hasReceivedRequests = false;
                        else
                            globalVariables.hasReceivedRequests = true;

                        // The lists are stored crosswise: element 1 goes under tabTitles[0], the
                        // first section, and element 0 under tabTitles[1]. The flag above follows
                        // the first section's size.
                        requestsMap.put(tabTitles[0], reviewFindList);
                        requestsMap.put(tabTitles[1], userFindList);
                        adapter.notifyDataSetChanged();

                        if(userFindList.size() + reviewFindList.size() == 0)
                            noInfoText.setVisibility(View.VISIBLE);
                        else
                            noInfoText.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Ends the pull indicator whether or not parsing succeeded.
            pullRefreshList.onRefreshComplete();
            super.onPostExecute(_json);
        }
    }

    /**
     * Stores pos as the index that handler cases 1 to 3 remove from, and returns it unchanged.
     */
    public static int setSelectedPosition(RequestsActivity classupActivity, int pos) {
        classupActivity.selectedPosition = pos;
        return pos;
    }

    /**
     * Receives RequestThread results on the handler's thread. msg.what picks the operation (0
     * load, 1 ignore, 2 accept, 3 cancel), arg1 is 1 on failure, and obj holds the body.
     */
    static class RequestsHandler extends Handler {
        public final RequestsActivity activity;
        /**
         * The last body received; it is kept after handling.
         */
        public String response;

        public RequestsHandler(RequestsActivity _activity) {
            activity = _activity;
        }

        @Override
        public void handleMessage(Message msg) {
            final ClassUpApplication globalVariables = ClassUpApplication.getInstance();
            TimetableDatabase.getInstance(activity);
            response = (String)msg.obj;

            // The dialog shown by onResume or sendRequestAction is closed for every result,
            // failures included.
            if(activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();

            // request failed: only stop the refresh indicator
            if (msg.arg1 == 1)
            {
                if(activity.pullRefreshList.isRefreshing())
                    activity.pullRefreshList.onRefreshComplete();
                // The early return also skips the noInfoText update at the end, so the lists and
                // the empty text stay as they were.
                return;
            }

            try {
                switch (msg.what) {
                    case 0: {
                        // Parses the same way as RequestTask.onPostExecute, but the map is cleared
                        // only after the whole array has parsed, so a JSONException keeps the
                        // previous lists on screen.
                        JSONArray collegeArray = new JSONArray(response);
                        LinkedList<NoteItem> userFindList = new LinkedList<NoteItem>();
                        LinkedList<NoteItem> reviewFindList = new LinkedList<NoteItem>();

                        for (int i = 0; i < collegeArray.length(); i++) {
                            JSONArray userArray = (JSONArray)collegeArray.get(i);

                            if(i < 2) {

                                for(int j = 0; j < userArray.length(); ++j) {
                                    JSONObject requestJSON = (JSONObject)userArray.get(j);
                                    JSONObject userObject = (JSONObject)requestJSON.get("user");

                                    int userId = (int)userObject.get("id");
                                    int isFacebook = (int)userObject.get("isFacebook");
                                    int reviewCount = Integer.parseInt(userObject.get("university_id").toString());
                                    String profileId = userObject.get("profile_id").toString();
                                    int isUseOwnProfile = userObject.getInt("isUseOwnProfile");
                                    if(isFacebook == 1 && isUseOwnProfile != 1) {
                                        profileId = userObject.getString("fb_profile_id");
                                    }

                                    String nameStr;
                                    if(userObject.has("userName") && userObject.get("userName") != JSONObject.NULL)
                                        nameStr = userObject.getString("userName");
                                    else
                                        nameStr = "";

                                    String messageStr = "";
                                    if(userObject.has("introduce") && userObject.get("introduce") != JSONObject.NULL) {
                                        messageStr = userObject.get("introduce").toString();
                                    }

                                    NoteItem.NoteItemBuilder builder = new NoteItem.NoteItemBuilder();
                                    builder.userId = userId;
                                    builder.userName = nameStr;
                                    builder.profileId = profileId;
                                    builder.message = messageStr;
                                    builder.replyCount = reviewCount;
                                    builder.sortOrder = isFacebook;
                                    builder.status = isUseOwnProfile;
                                    NoteItem item = builder.build();

                                    if(i == 0)
                                        userFindList.add(item);
                                    else
                                        reviewFindList.add(item);
                                }
                            }
                        }

                        // flag set while received requests exist
                        if(reviewFindList.size() == 0)
                            globalVariables.hasReceivedRequests = false;
                        else
                            globalVariables.hasReceivedRequests = true;

                        activity.requestsMap.clear();
                        // Crosswise as in onPostExecute: the second JSON array becomes the first
                        // section.
                        activity.requestsMap.put(activity.tabTitles[0], reviewFindList);
                        activity.requestsMap.put(activity.tabTitles[1], userFindList);
                        activity.adapter.notifyDataSetChanged();

                        if(userFindList.size() + reviewFindList.size() == 0)
                            activity.noInfoText.setVisibility(View.VISIBLE);
                        else
                            activity.noInfoText.setVisibility(View.GONE);

                        break;
                    }
                    // An action reply is an object whose success field is read as an int; any
                    // value other than 1 leaves the lists unchanged.
                    case 1:
                    case 2:
                    case 3:
                        JSONObject jsonObject = new JSONObject(response);
                        int result = Integer.parseInt(jsonObject.get("success").toString());
                        if(result == 1) {
                            if(msg.what == 1) {
                                LinkedList<NoteItem> reviewFindList = activity.requestsMap.get(activity.tabTitles[0]);
                                // Ignore removes from the first section, so selectedPosition must
                                // hold the index within that list.
                                reviewFindList.remove(activity.selectedPosition);
                            }
                            else if(msg.what == 2) {
                                // An accepted request is appended to acceptedFriends before it is
                                // removed from the list.
                                LinkedList<NoteItem> userFindList = activity.requestsMap.get(activity.tabTitles[0]);
                                globalVariables.acceptedFriends.add(userFindList.get(activity.selectedPosition));
                                userFindList.remove(activity.selectedPosition);
                            }
                            else if(msg.what == 3) {
                                // Cancel works on the second section, matching the in-list index
                                // the adapter gives the cancel listener.
                                LinkedList<NoteItem> reviewFindList = activity.requestsMap.get(activity.tabTitles[1]);
                                reviewFindList.remove(activity.selectedPosition);
                            }

                            // flag set while received requests exist
                            if(activity.requestsMap.get(activity.tabTitles[0]).size() == 0)
                                globalVariables.hasReceivedRequests = false;
                            else
                                globalVariables.hasReceivedRequests = true;

                            activity.adapter.notifyDataSetChanged();
                        }
                        break;
                }
            } catch (JSONException e) {
                // A malformed body is only logged; the code below still runs.
                e.printStackTrace();
            }

            // Stops the pull indicator after every message that got past the failure check,
            // whichever case ran.
            if(activity.pullRefreshList.isRefreshing())
                activity.pullRefreshList.onRefreshComplete();

            LinkedList<NoteItem> reviewFindList = activity.requestsMap.get(activity.tabTitles[0]);
            LinkedList<NoteItem> userFindList = activity.requestsMap.get(activity.tabTitles[1]);
            // The null check covers a map without both keys, such as before the first successful
            // load.
            int itemCount = (reviewFindList == null || userFindList == null) ? 0 : reviewFindList.size() + userFindList.size();


            if(itemCount == 0)
                activity.noInfoText.setVisibility(View.VISIBLE);
            else
                activity.noInfoText.setVisibility(View.GONE);

        }
    }

    /**
     * The most recently started fetch; each new start overwrites it without waiting for or
     * stopping the previous one.
     */
    public RequestThread requestThread;

    /**
     * Shows the dialog and starts a fetch whose what equals actionType, so the handler's case
     * matches the action; item.receiverId goes into the query.
     */
    public void sendRequestAction(int actionType, NoteItem item) {
        final ClassUpApplication globalVariables = ClassUpApplication.getInstance();

        progressDialog = LoadingDialog.showLoadingDialog(this, null, true, null);

        String nextPageUrl;

        // 요청 거절
        if(actionType == 1) {
            // actionType 1 takes the ignore path, 2 the accept path, and every other value the
            // cancel path. The value is still passed on as what, so of those other values only 3
            // reaches the handler's cancel case.
            nextPageUrl = "https://www.service.example/friends/" + globalVariables.userId + "/ignore_request?friend[user_id]=" + item.receiverId;
        }
        else if(actionType == 2) {         // 요청 수락
            nextPageUrl = "https://www.service.example/friends/" + globalVariables.userId + "/accept_request?friend[user_id]=" + item.receiverId;
        }
        else {                             // 요청 취소
            nextPageUrl = "https://www.service.example/friends/" + globalVariables.userId + "/cancel_request?friend[user_id]=" + item.receiverId;
        }

        requestThread = new RequestThread(nextPageUrl, actionType);
        requestThread.start();
    }

    /**
     * Runs one GET on a background thread and posts the result to handler; the retries write
     * response and failed here, and run copies them into the message.
     */
    class RequestThread extends Thread {
        public String url;
        public String response;
        public int failed;
        public int what;

        public RequestThread(String _url, int _what) {
            url = _url;
            response = null;
            failed = 0;
            what = _what;
        }

        /**
         * Retries by recursion: an exception or an empty body calls fetch again with retry + 1
         * while retry is at most 5. A call from 0 therefore makes at most 7 attempts before failed
         * is set. A non-200 status leaves result empty, so it is retried too.
         */
        public String fetch(int retry){
            String result = "";
            StringBuilder content = new StringBuilder();
            HttpURLConnection urlConnection = null;
            BufferedReader bufferedReader = null;

            try {
                System.setProperty("http.keepAlive", "false");
                URL updateURL = new URL(url);

                urlConnection = (HttpURLConnection)updateURL.openConnection();

                if (urlConnection != null) {
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(1000);
                    urlConnection.setUseCaches(false);

                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                        while (true) {
                            String line = bufferedReader.readLine();
                            if (line == null) {
                                break;
                            }

                            content.append(line + "\n");
                        }

                        bufferedReader.close();
                        result = content.toString();
                    }

                    urlConnection.disconnect();
                }

            } catch (Exception e) {
                // Closes whatever was opened before the failure, so the next attempt starts with a
                // new connection.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception ignored) {
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                // retry a few times before reporting failure
                if(retry <= 5) {
                    return fetch(retry + 1);
                }
                else {
                    // Past the limit, failed is set and execution falls through to the empty check
                    // below, which sets it again and returns the empty string.
                    failed = 1;
                }
            }

            // result starts as "" and never becomes null here, so this branch means no 200
            // response or an empty body.
            if(result == null || result.length() == 0) {
                if(retry <= 5) {
                    return fetch(retry + 1);
                }
                else {
                    failed = 1;
                }

                return result;
            }

            return result;
        }

        @Override
        public void run(){
            response = fetch(0);

            // An empty body also counts as failure, which makes the handler return early.
            if(response == null || response.length() == 0)
                failed = 1;

            Message msg = new Message();
            msg.what = this.what;
            msg.arg1 = failed;
            msg.obj = response;

            // sendMessage queues the message for handleMessage on the handler's thread, so the
            // views are changed only there.
            handler.sendMessage(msg);
        }
    }
}
