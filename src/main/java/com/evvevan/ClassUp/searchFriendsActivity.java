/*
 * Searches users by name over HTTP on a background thread and shows the results in two tabbed
 * lists, tab 0 backed by friends and tab 1 by others. search() URL-encodes the query, shows a
 * loading dialog and starts a SearchThread. That thread pauses one second and posts its result to
 * ResponseHandler on the main thread, which only accepts the reply from the thread currently held
 * in searchThread. The handler clears the target list on a new search, parses the JSON array into
 * NoteItems and refreshes the matching adapter. FriendsAdapter binds rows and, when the last row
 * of a long list is bound, starts a paging request that appends. tabType, searchQuery and
 * searchThread are shared by the click handlers, the adapter and the handler.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import app.listeners.BaseActivity;
import app.listeners.LoadingDialog;
import app.listeners.NoteItem;
import app.listeners.SearchFriendItemClickListener;
import app.listeners.SearchTextWatcher;
import app.listeners.SearchUserItemClickListener;
import app.listeners.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class searchFriendsActivity extends BaseActivity implements ListView.OnItemClickListener, TextView.OnEditorActionListener {
    // Search Properties
    public SearchThread searchThread;
    /**
     * Shown by search() and dismissed by ResponseHandler when the current thread's reply arrives.
     * Paging requests show no dialog, so that dismissal then only checks the one left from the
     * last search.
     */
    public LoadingDialog progressDialog;
    /**
     * 0 means the friends tab and 1 the other tab. It is sent as the type parameter, and
     * FriendsAdapter compares it with its own mode so paging only runs for the tab on screen.
     */
    public int tabType;
    /**
     * Holds the already URL-encoded query, so the paging URL built in FriendsAdapter can splice it
     * in unchanged and fetch further pages of the same search.
     */
    public String searchQuery;
    // view
    public EditText searchText;
    public Button ourButton;
    public Button otherButton;

    // Data

    public LinkedList<NoteItem> friends;
    /**
     * Results for tab 1; ResponseHandler fills friends or others depending on the message's arg2.
     */
    public LinkedList<NoteItem> others;
    public ListView friendsList;
    public ListView otherList;
    /**
     * Each adapter keeps a reference to one of the two lists above, so those lists are changed in
     * place and never replaced.
     */
    public FriendsAdapter friendsAdapter;
    public FriendsAdapter otherAdapter;

    public void backBtnPressed(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_friends);

        // The lists must exist before the adapters are built, because each adapter stores the same
        // list object that ResponseHandler later clears and fills.
        friends = new LinkedList<NoteItem>();
        others = new LinkedList<NoteItem>();

        tabType = 0;


        friendsList = (ListView) findViewById(R.id.friendsList);
        otherList = (ListView) findViewById(R.id.otherList);

        searchText = (EditText) findViewById(R.id.searchText);
        searchText.setOnEditorActionListener(this);
        searchText.addTextChangedListener(new SearchTextWatcher(this));

        // The mode argument decides which list field the adapter reads: 0 for friends, 1 for
        // others.
        friendsAdapter = new FriendsAdapter(this, friends, 0);
        otherAdapter = new FriendsAdapter(this, others, 1);

        friendsList.setAdapter(friendsAdapter);
        friendsList.setOnItemClickListener(new SearchFriendItemClickListener(this));

        otherList.setAdapter(otherAdapter);
        otherList.setOnItemClickListener(new SearchUserItemClickListener(this));

        ourButton = (Button)findViewById(R.id.ourBtn);
        otherButton = (Button)findViewById(R.id.otherBtn);
    }

    /**
     * Returns true for every action, so the editor event is consumed even when it is not the
     * search action and nothing is done.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 검색 버튼 눌림
        switch (v.getId()) {
            case R.id.searchText:
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Hides the soft keyboard before the search so the results list is not
                    // covered.
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                    search(searchText.getText().toString());
                }
                break;
        }
        return true;
    }

    // 검색 버튼 눌림
    public void searchBtnPressed(View v) {
        // Reacts only to the view with the searchBtn id; any other view passed in does nothing.
        switch (v.getId()) {
            case R.id.searchBtn:
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

                searchText = (EditText) findViewById(R.id.searchText);
                search(searchText.getText().toString());
        }
    }

    // 탭 전환 버튼 눌림
    // 검색창 텍스트 얻어옴
    public void topBtnPressed(View v) {
        // Highlights the pressed button, grays the other, and swaps which list is visible. It
        // re-runs the search only when the newly shown list is empty and the box has text;
        // otherwise it just refreshes that list. For example, with "kim" typed and others empty,
        // pressing otherBtn sets tabType to 1 and then calls search("kim"), so the request asks
        // for type=1.
        Button button = (Button)v;
        button.setTextColor(getResources().getColor(R.color.cu_yellow));

        String query = searchText.getText().toString();

        switch (v.getId()) {
            case R.id.otherBtn:
                // tabType must change before search() runs, since search() reads it for both the
                // URL and the thread's mode.
                tabType = 1;

                ourButton.setTextColor(getResources().getColor(R.color.cu_gray));

                otherList.setVisibility(View.VISIBLE);
                friendsList.setVisibility(View.GONE);
                if (others.size() == 0) {
                    if (query.length() != 0) {
                        search(query);
                    }
                } else {
                    otherAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.ourBtn:
                tabType = 0;

                otherButton.setTextColor(getResources().getColor(R.color.cu_gray));

                otherList.setVisibility(View.GONE);
                friendsList.setVisibility(View.VISIBLE);
                if (friends.size() == 0) {
                    if (query.length() != 0) {
                        search(query);
                    }
                } else {
                    friendsAdapter.notifyDataSetChanged();
                }
                break;
        }

    }

    // 친구 검색 시작
    // 다른 쓰레드가 돌고 있으면 종료
    // 검색어가 있으면 로딩 시작
    public void search(String s)
    {
        // A null query starts nothing, although a running thread is still interrupted first. An
        // empty string does start a request, because only null is checked here.
        ClassUpApplication application = ClassUpApplication.getInstance();

        // Interrupting only cuts short the one-second pause in run(). The old thread still posts
        // its message, which the handler drops.
        if (searchThread != null && searchThread.isAlive()) {
            searchThread.interrupt();
            searchThread = null;
        }
        if (s != null) {
            try {
                // Each call shows a new dialog and stores it in the field. ResponseHandler
                // dismisses it once the reply for this thread is handled.
                progressDialog = LoadingDialog.showLoadingDialog(searchFriendsActivity.this, null, true, null);
                // 검색어를 URL 인코딩해 보낸다.
                String encodeString = URLEncoder.encode(s, "UTF-8");
                searchQuery = encodeString;
                // from=0 requests the first page; type carries the current tab so the reply is
                // routed to that tab's list.
                String url = "https://www.campus-friends.example/friends/search_friends?friend[name]=" + encodeString + "&type="+tabType+"&friend[university_id]=" + application.universityId + "&elasticsearch=1&from=0";
                // requestCode 0 tells ResponseHandler to clear the target list before adding rows.
                searchThread = new SearchThread(url, 0, tabType);
                searchThread.start();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // 라인 클릭
    }


    /**
     * Runs one GET and posts a Message: what = request code (0 for a new search, 1 for the next
     * page), arg1 = error flag, obj = this thread (its response holds the body), arg2 = target list.
     */
    class SearchThread extends Thread
    {
        /**
         * Stays null unless the server answers HTTP 200; a null response is turned into an error
         * at the end of run().
         */
        public String response;
        public int errorFlag;
        public String url;
        /**
         * 0 for a new search and 1 for a next page; it becomes the message's what field.
         */
        public int requestCode;
        /**
         * Which list the reply belongs to (0 friends, 1 others); it is copied into arg2.
         */
        public int mode;
        public SearchThread(String url, int requestCode, int mode)
        {
            this.url = url;
            this.response = null;

            this.requestCode = requestCode;
            this.mode = mode;

            this.errorFlag = 0;
        }

        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            HttpURLConnection conn = null;
            try {
                // This is a process-wide system property, so it also affects every other
                // HttpURLConnection in the app.
                System.setProperty("http.keepAlive", "false");
                URL serverURL = new URL(url);
                conn = (HttpURLConnection) serverURL.openConnection();
                if(conn != null){
                    conn.setRequestMethod("GET");
                    // Only the connect phase is limited to one second; reading the body uses the
                    // connection's default timeout.
                    conn.setConnectTimeout(1000);
                    conn.setUseCaches(false);
                    // A non-200 status skips the body and leaves response null, which the check
                    // after the try marks as an error.
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(conn.getInputStream())
                        );
                        while(true) {
                            String line = br.readLine();
                            if (line == null)
                                break;
                            // readLine strips line endings, so each line gets a newline back; the
                            // JSON parser treats it as whitespace.
                            sb.append(line + "\n");
                        }
                        br.close();
                        response = sb.toString();
                    }
                    conn.disconnect();
                }
            } catch (Exception e) {
                // Any failure here, whether a bad URL, a timeout or an I/O error, sets the error
                // flag and closes the connection.
                errorFlag = 1;
                if (conn != null) conn.disconnect();
            }

            // This also covers a non-200 status, where no exception is thrown but no body is read.
            if (response == null) {
                errorFlag = 1;
            }

            try {
                // Every reply, including an error, reaches the handler at least one second after
                // the request finishes.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Message msg = new Message();
            msg.what = requestCode;
            msg.arg1 = errorFlag;
            msg.obj = this;
            msg.arg2 = mode;
            // Sending through the handler moves list updates and dialog dismissal onto the main
            // thread that owns the views.
            responseHandler.sendMessage(msg);
        }
    }

    /**
     * Created while the activity is being constructed on the main thread, so the no-argument
     * Handler binds to the main looper.
     */
    public ResponseHandler responseHandler = new ResponseHandler(this);
    static class ResponseHandler extends Handler {
        public final searchFriendsActivity activity;

        public String responseBody;


        public ResponseHandler(searchFriendsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(final Message msg) {
            // Replies from a thread that is no longer the current request are dropped.
            if (msg.obj != activity.searchThread) {
                return;
            }
            // Clearing the field lets FriendsAdapter start a paging request again, since it
            // refuses while searchThread is non-null.
            activity.searchThread = null;
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }

            // On an error only a toast is shown and both lists keep their current rows.
            if (msg.arg1 == 1) {
                AppUtils.showToast(activity, new StringBuilder().append(activity.getString(R.string.serviceerr)), Toast.LENGTH_SHORT);
                return;
            }

            this.responseBody = ((SearchThread) msg.obj).response;
            try {
                // The body must be a top-level JSON array. An object or malformed text goes to the
                // JSONException branch.
                JSONArray array= new JSONArray(responseBody);
                // A new search empties the list named by the request's mode (arg2). Rows below go
                // to that same list.
                if (msg.what == 0) {
                    if (msg.arg2 == 0)
                        activity.friends.clear();
                    else
                        activity.others.clear();
                }

                Log.d("TAG", "valeus count : "+array.length());

                for (int i = 0; i < array.length(); i++) {
                    JSONObject user = (JSONObject) array.get(i);
                    // JSONObject.get throws JSONException for a missing key. One bad row therefore
                    // stops the loop, and the rows already added stay in the list.
                    int user_id = (int) user.get("id");

                    int isFacebook = (int) user.get("isFacebook");

                    // Parsing the toString form accepts the id whether the server sends it as a
                    // number or as a string.
                    int university_id = Integer.parseInt(user.get("university_id").toString());

                    int isUseOwnProfile = (int) user.get("isUseOwnProfile");

                    // "0" is the fallback profile id when the row has neither its own profile_id
                    // nor a usable fb_profile_id.
                    String profileName = "0";

                    // With isUseOwnProfile 1 the own profile_id is used; otherwise fb_profile_id
                    // is used only if present and not JSON null.
                    if (isUseOwnProfile == 1){
                        profileName = user.get("profile_id").toString();
                    } else {
                        if( user.has("fb_profile_id") && (!(user.get("fb_profile_id") == JSONObject.NULL || user.get("fb_profile_id") == null) ) ){
                            profileName = user.get("fb_profile_id").toString();
                        }
                    }

                    String userName = "";
                    if (user.get("userName") != null)
                        userName = user.get("userName").toString();
                    // A JSON null prints as the text "null", so that text is mapped to an empty
                    // name.
                    if (userName.equals("null"))
                        userName = "";

                    String introduce = "";
                    if (user.get("introduce") != null)
                        introduce = user.get("introduce").toString();
                    if (introduce.equals("null"))
                        introduce = "";

                    String univName = "";
                    if (user.get("uniName") != null)
                        univName = user.get("uniName").toString();


                    Log.d("TAG", "user_id : " + user_id);
                    // Builder fields carry other data here: replyCount holds university_id, status
                    // holds isUseOwnProfile, and sortOrder holds isFacebook, which FriendsAdapter
                    // reads to pick the image source.
                    NoteItem.NoteItemBuilder friend = new NoteItem.NoteItemBuilder();
                    friend.userId = user_id;
                    friend.userName = userName;
                    friend.profileId = profileName;
                    friend.message = introduce;
                    friend.replyCount = university_id;
                    friend.status = isUseOwnProfile;
                    friend.sortOrder = isFacebook;
                    NoteItem item = friend.build();
                    if (msg.arg2 == 0)
                        activity.friends.add(item);
                    else
                        activity.others.add(item);
                }

                // The adapter is notified once after the whole array is added, not once per row.
                if (msg.arg2 == 0)
                    activity.friendsAdapter.notifyDataSetChanged();
                else
                    activity.otherAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // The list may already be cleared or partly filled when parsing fails, so the
                // adapter is still refreshed before the error toast.
                e.printStackTrace();
                if (msg.arg2 == 0)
                    activity.friendsAdapter.notifyDataSetChanged();
                else
                    activity.otherAdapter.notifyDataSetChanged();
                AppUtils.showToast(activity, new StringBuilder().append(activity.getString(R.string.serviceerr)), Toast.LENGTH_SHORT);
            }
        }
    }






    /**
     * One class serves both lists. The constructor sets only the list field that matches mode, and
     * the other field stays null.
     */
    public class FriendsAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public LinkedList<NoteItem> friends;
        public LinkedList<NoteItem> others;
        public int mode;

        public FriendsAdapter(Context context, LinkedList<NoteItem> data, int mode) {
            inflater = LayoutInflater.from(context);
            this.mode = mode;

            if (mode == 0)
                this.friends = data;
            else
                this.others = data;
        }

        public int getCount() {
            if (mode == 0)
                return friends.size();
            else
                return others.size();
        }

        public Object getItem(int i) {
            if (mode == 0)
                return friends.get(i);
            else
                return others.get(i);
        }

        /**
         * The position doubles as the row id; ids are not stable across changes to the list.
         */
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses recycled rows through FriendViewHolder stored as the view's tag. It fills the
         * name and profile image, applies start and end margins of 64 and 12 density units, and
         * may trigger paging. For example, with density 2.0 the margins become 128 and 24 pixels.
         */
        public View getView(int position, View view, ViewGroup viewGroup) {
            FriendViewHolder viewHolder;
            ClassUpApplication application = ClassUpApplication.getInstance();

            if (view == null) {
                viewHolder = new FriendViewHolder();
                view = inflater.inflate(R.layout.friend_data_row, viewGroup, false);

                viewHolder.profileImage = (SimpleDraweeView) view.findViewById(R.id.profileImage);
                viewHolder.friendsButtons = (RelativeLayout) view.findViewById(R.id.friendsButtons);
                viewHolder.userInfo = (RelativeLayout) view.findViewById(R.id.userInfo);
                viewHolder.userName = (TextView) view.findViewById(R.id.userName);
                viewHolder.intro = (TextView) view.findViewById(R.id.intro);

                view.setTag(viewHolder);
            } else {
                viewHolder = (FriendViewHolder) view.getTag();
            }
            if (mode == 0) {
                // A position past the end of the list returns the row without binding any data.
                if (position >= friends.size()) {
                    return view;
                }
            } else {
                if (position >= others.size()) {
                    return view;
                }
            }

            // The intro text and the buttons block are hidden on every row of this screen.
            viewHolder.intro.setVisibility(View.GONE);

            NoteItem item = null;
            if (mode == 0)
                item = friends.get(position);
            else
                item = others.get(position);

            viewHolder.profileImage.setVisibility(View.GONE);
            viewHolder.friendsButtons.setVisibility(View.GONE);
            RelativeLayout.LayoutParams userInfoLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            userInfoLp.addRule(RelativeLayout.CENTER_VERTICAL);

            // setMargins covers older platforms, and from API 17 the start and end margins also
            // follow right-to-left layouts.
            userInfoLp.setMargins((int) (64.0f * application.density), 0, (int) (12.0f * application.density), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                userInfoLp.setMarginStart((int) (64.0f * application.density));
                userInfoLp.setMarginEnd((int)(12.0f * application.density));
            }

            // sortOrder holds the row's isFacebook value. A value of 1 loads the stored profile
            // image from receiverId and profileId. Otherwise userId 1 picks the graph picture URL
            // and any other id uses the stored image path.
            if(item.sortOrder == 1) {

                viewHolder.profileImage.setVisibility(View.VISIBLE);
                String imageUrl = "https://s3-us-west-2.amazonaws.com/campus-assets/profileImages/";
                imageUrl += item.receiverId + "/profile_" + item.profileId + ".jpeg";
                viewHolder.profileImage.setImageURI(Uri.parse(imageUrl));
            }else{

                if (item.userId == 1) {
                    viewHolder.profileImage.setVisibility(View.VISIBLE);
                    String imageUrl = "http://graph.facebook.com/";
                    imageUrl += item.profileId + "/picture?type=normal" ;
                    viewHolder.profileImage.setImageURI(Uri.parse(imageUrl));
                } else {
                    viewHolder.profileImage.setVisibility(View.VISIBLE);
                    String imageUrl = "https://s3-us-west-2.amazonaws.com/campus-assets/profileImages/";
                    imageUrl += item.receiverId + "/profile_" + item.profileId + ".jpeg";
                    viewHolder.profileImage.setImageURI(Uri.parse(imageUrl));
                }
            }

            viewHolder.userInfo.setLayoutParams(userInfoLp);
            viewHolder.userName.setText(item.userName);
            viewHolder.userName.setGravity(Gravity.CENTER_VERTICAL);
            // On API 17 and above the name is aligned to END in right-to-left locales and to START
            // otherwise, replacing the vertical centering set just before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                if (AppUtils.isRightToLeft())
                    viewHolder.userName.setGravity(Gravity.END);
                else
                    viewHolder.userName.setGravity(Gravity.START);
            }

            int k = 0;
            if (mode == 0)
                k = friends.size();
            else
                k = others.size();
            // Paging starts only when the last row of a list holding at least 17 items is bound
            // and that list belongs to the tab shown, while no request is running. For example,
            // 20 rows with position 19 fetches from offset 20.
            if ((k < 17) || (position != k - 1) || mode != tabType || searchThread != null) {
                return view;
            }

            // last item
            String url = "https://www.campus-friends.example/friends/search_friends?friend[name]=" +
                         searchFriendsActivity.this.searchQuery +
                         "&type="+mode+"&friend[university_id]=" +
                         application.universityId +
                         "&elasticsearch=1&from=" + k;
            // SearchThread(String url, int requestCode, int mode)
            searchThread = new SearchThread(url, 1, mode);
            // requestCode 1 makes ResponseHandler append instead of clear, and no loading dialog
            // is shown. Assigning searchThread before start() blocks further paging until the
            // handler clears it, and a new search() replacing it causes this page's reply to be
            // dropped.
            searchThread.start();

            return view;
        }
    }

    /**
     * Returns the live list the adapter displays, so changes made by callers show up on the next
     * refresh.
     */
    public static LinkedList<NoteItem> getFriends(searchFriendsActivity activity) {
        return activity.friends;
    }

    public static LinkedList<NoteItem> getOthers(searchFriendsActivity activity) {
        return activity.others;
    }

    /**
     * Caches a row's child views so rebinding a recycled row skips the findViewById lookups.
     */
    static class FriendViewHolder {
        public SimpleDraweeView profileImage;
        public RelativeLayout friendsButtons;
        public RelativeLayout userInfo;
        public TextView userName;
        public TextView intro;
    }
}
