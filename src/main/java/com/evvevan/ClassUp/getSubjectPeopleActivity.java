/*
 * Shows the people of a subject or the members of a space, fetched as JSON on a background thread
 * and listed with a search box. onCreate reads the intent extras, picks the request URL by type,
 * shows a loading dialog and starts MembersFetcher. The fetcher posts its status and body to
 * MembersHandler, which dismisses the dialog, sets the count title, turns each JSON user into a
 * NoteItem in members, and binds the adapter to a copy held in filteredMembers. Searching later
 * rebuilds filteredMembers from members and refreshes that adapter when one is set.
 */
package com.evvevan.ClassUp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.LoadingDialog;
import app.listeners.NoteItem;
import app.listeners.OpenProfileItemClickListener;
import app.listeners.SearchTextWatcher2;
import app.listeners.SubjectPeopleAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class getSubjectPeopleActivity extends BaseActivity implements TextView.OnEditorActionListener{

    public LoadingDialog progressDialog;
    
    /**
     * serverId is the subject id for type 0 and the space id otherwise; a non-empty
     * noticeSubjectId replaces it in the type 0 request.
     */
    public String serverId;
    public String noticeSubjectId;
    /**
     * members holds every parsed person in sorted order; filteredMembers is the list the adapter
     * shows.
     */
    public LinkedList<NoteItem> members;
    public LinkedList<NoteItem> filteredMembers;

    /**
     * Returns the list currently bound to the adapter, which filterMembers refills.
     */
    public static LinkedList<NoteItem> getFilteredMembers(getSubjectPeopleActivity activity) {
        return activity.filteredMembers;
    }
    /**
     * Built when the activity is built, so it binds to the main thread's looper and its
     * handleMessage runs there; the fetcher thread reaches it through this field.
     */
    public MembersHandler handler = new MembersHandler(this);
    public MembersFetcher membersFetcher;
    public TextView titleView;
    public ListView peopleList;
    public EditText searchText;
    /**
     * Type 0 loads subject enrollment and any other value loads space members; the handler also
     * uses it to pick the title string.
     */
    public int type;
    public String subjectName;
    
    public void backBtnPressed(View v) {
        finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_subject_people);
        
        ClassUpApplication ca = ClassUpApplication.getInstance();
        
        // The intent must carry extras, since getExtras() returns null when there are none and the
        // reads below would then throw.
        Bundle extras = getIntent().getExtras();
        serverId = extras.getString("server_id");
        // Defaults to "" so the empty check below can choose the server-id fallback.
        noticeSubjectId = extras.getString("notice_subject_id", "");
        type = extras.getInt("type");
        
        subjectName = extras.getString("subject_name");
        
        members = new LinkedList<NoteItem>();
        filteredMembers = new LinkedList<NoteItem>();
        
        titleView = (TextView) findViewById(R.id.listTitle);
        
        // The "th" language shows only the first space-separated word of the Mate string, and
        // both types get the same title.
        if ("th".equals(ca.language)) {
            String[] strs = getString(R.string.Mate).split(" ");
            String parsed = strs[0];
            titleView.setText(parsed);
            if(type == 1) {
            	strs = getString(R.string.Mate).split(" ");
                parsed = strs[0];
                titleView.setText(parsed);
            }
        }
        
        
        peopleList = (ListView) findViewById(R.id.peopleList);
        peopleList.setOnItemClickListener(new OpenProfileItemClickListener(this));
        
        searchText = (EditText) findViewById(R.id.searchText);
        searchText.setOnEditorActionListener(this);
        searchText.addTextChangedListener(new SearchTextWatcher2(this));
        
        // Keeps the keyboard hidden when the screen opens even though the search field is present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        
        // The dialog stays up until MembersHandler or onDestroy dismisses it.
        progressDialog = LoadingDialog.showLoadingDialog(this, null, true, null);
        
        String url = null;
    
        
        
        if(type == 0) {
        	 int needCheck = 0;
        	 String subjectId = noticeSubjectId;
             // Without a notice subject id, fall back to the server id and ask the server to check it
             if ("".equals(subjectId)) {
                 subjectId = serverId;
                 needCheck = 1;
             }
             // For example, with no notice subject id and server id 7, the request asks for
             // subject 7 with isNeedCheck=1.
             url = "https://www.service.example/subjects/get_enroll_people?subject[subject_id]=" + subjectId + "&subject[user_id]="
                     + ca.userId + "&isMobile=1" + "&isNeedCheck=" + needCheck;
        	
        } else {
        	 url = "https://www.service.example/spaces/" + serverId + "/get_members?space[user_id]=" + ca.userId;
        }
        

        membersFetcher = new MembersFetcher(url);
        // Network I/O runs off the main thread; the result comes back through handler.
        membersFetcher.start();   
    }

    
    @Override
    public void onDestroy() {
        // Covers the case where the activity is destroyed before the fetch completes and the
        // handler has not yet dismissed the dialog.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        
        super.onDestroy();
    }
    
    /**
     * Filters only for the search key on the search field, but returns true for every action, so
     * the editor's default handling never runs.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.searchText && actionId == EditorInfo.IME_ACTION_SEARCH)
            filterMembers(searchText.getText().toString());
        return true;
    }
    
    
    public void searchBtnPressed(View v) {
        if (v.getId() == R.id.searchBtn)
            filterMembers(searchText.getText().toString());
    }
    
    
    /**
     * A null query restores the full list; any other query keeps members whose userName contains
     * it, case-sensitively, so "" keeps everyone and "an" keeps "Dana" but not "ANNA". The
     * non-null branch refills the same list object the adapter holds, which is why
     * notifyDataSetChanged is enough to redraw.
     */
    public void filterMembers(String query) {
        filteredMembers.clear(); 
        
        if (query == null) {
            filteredMembers = (LinkedList<NoteItem>) members.clone();
            if (peopleList.getAdapter() != null)
                ((BaseAdapter) peopleList.getAdapter()).notifyDataSetChanged();
        } else {
            for (int i = 0; i < members.size(); i++) {
                NoteItem member = members.get(i);
                if (member.userName.indexOf(query) != -1)
                    filteredMembers.add(member);
            }
            if (peopleList.getAdapter() != null)
                ((BaseAdapter) peopleList.getAdapter()).notifyDataSetChanged();
        }
    }
    
    
    /**
     * Performs one GET and reports through handler: arg1 is 0 with the body in obj, or 1 on any
     * failure.
     */
    class MembersFetcher extends Thread {
        public String url;
        public String response;
        public int status;
        
        public MembersFetcher(String url) {
            this.url = url;
            response = null;
            status = 0;
        }
        
        public void run() {
            StringBuilder sb = new StringBuilder();
            try {
                // Turns off HTTP keep-alive for the whole process, so each request opens a fresh
                // connection.
                System.setProperty("http.keepAlive", "false");
                URL connectURL = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) connectURL .openConnection();
                if (conn != null) {
                    try {
                    conn.setRequestMethod("GET");
                    // A 1000 ms connect timeout; a slow or unreachable server ends in the
                    // exception branch with status 1.
                    conn.setConnectTimeout(1000);
                    conn.setUseCaches(false);
                    // Only a 200 sets response; any other code leaves it null, which the check
                    // after the try turns into status 1.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        try {
                        for (;;) {
                            String line = br.readLine();
                            if (line == null)
                                break;
                            // The "\n" is added back because readLine strips line terminators.
                            sb.append(line + "\n");
                        }
                        } finally {
                        br.close();
                        }
                        response = sb.toString();
                    }
                    } finally {
                    conn.disconnect();
                    }
                }
            } catch (Exception ex) {
                status = 1;
            }

            if (response == null) status = 1;
            
            Message msg = new Message();
            msg.arg1 = status;
            msg.obj = response;
            handler.sendMessage(msg);
        }
    };
    
    
    /**
     * Static, so it reaches the activity only through its explicit field; it handles the single
     * result message from MembersFetcher.
     */
    static class MembersHandler extends Handler {
        public final getSubjectPeopleActivity activity;
        public String responseBody;
        
        public MembersHandler(getSubjectPeopleActivity activity) {
            this.activity = activity;
        }
        
        public void handleMessage(Message msg) {
            
            ClassUpApplication ca = ClassUpApplication.getInstance();
            
            
            responseBody = (String) msg.obj;
            
            if (activity.progressDialog != null)
                if (activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();
            
            // On failure the list is still bound, to a copy of members, so the view has an adapter
            // even when nothing loaded.
            if (msg.arg1 == 1) {
                AppUtils.showToast(this.activity, new StringBuilder().append(this.activity.getString(R.string.serviceerr)), Toast.LENGTH_SHORT);
                activity.filteredMembers = (LinkedList<NoteItem>) activity.members.clone()  ;
                activity.peopleList.setAdapter(new SubjectPeopleAdapter(this.activity, activity.filteredMembers, activity.subjectName));

                return;
            }
            
            try {
            	
                // The body must be a JSON array whose items each wrap the person in a "user"
                // object.
                JSONArray array = new JSONArray(responseBody);

                if ("th".equals(ca.language)) {
                    String[] strs = activity.getString(R.string.Mate).split(" ");
                    String parsed = strs[0];
                    // Here both types use the first word of Mate, e.g. "<first word> (12)" for 12
                    // users.
                    activity.titleView.setText(AppUtils.formatText(parsed + " (" + array.length() + ")"));
                    if(activity.type == 1) {
                    	strs = activity.getString(R.string.Mate).split(" ");
                        parsed = strs[0];
                        activity.titleView.setText(AppUtils.formatText(parsed + " (" + array.length() + ")"));
                    }
                    
                } else if ("ar".equals(ca.language)) { 
                    // The "ar" language drops the parentheses: "<Mate> 12" rather than "<Mate>
                    // (12)".
                    activity.titleView.setText(AppUtils.formatText(activity.getString(R.string.Mate) + " " + array.length()));
                    if(activity.type == 1) 
                        activity.titleView.setText(AppUtils.formatText(activity.getString(R.string.Members) + " " + array.length()));
                        
                } else {
                    
                    // Default form: Mate for type 0 and Members for type 1, each followed by the
                    // count in parentheses, e.g. "<Members> (3)"; the count is the array length,
                    // taken before any item is parsed.
                    activity.titleView.setText(AppUtils.formatText(activity.getString(R.string.Mate) + " (" + array.length() + ")"));
                    if(activity.type == 1) 
                        activity.titleView.setText(AppUtils.formatText(activity.getString(R.string.Members) + " (" + array.length() + ")"));
                    
                }
                
                
                for (int i = 0; i < array.length(); i++) {
                    JSONObject user = (JSONObject) array.get(i);
                    user = (JSONObject) user.get("user");
                    
                    // id, isFacebook, university_id and isUseOwnProfile must be integers or
                    // integer strings, and profile_id is read as a string; a missing key throws
                    // JSONException, which stops parsing at that item.
                    int id = Integer.parseInt(user.get("id").toString());
                    int isFacebook = Integer.parseInt(user.get("isFacebook").toString());
                    int universityId = Integer.parseInt(user.get("university_id").toString());
                    int isUseOwnProfile = Integer.parseInt(user.get("isUseOwnProfile").toString());
                    String profileId = user.get("profile_id").toString();
                    String userName = "";
                    String intro = "";
                    // userName and introduce are optional and default to "".
                    if (user.has("userName") && user.get("userName") != null)
                        userName = user.get("userName").toString();
                    if (user.has("introduce") && user.get("introduce") != null)
                        intro = user.get("introduce").toString();

                    NoteItem.NoteItemBuilder builder = new NoteItem.NoteItemBuilder();
                    builder.userId = id;
                    builder.userName = userName;
                    builder.profileId = profileId;
                    builder.memo = intro;
                    // Builder fields carry other data here: extra holds the university id,
                    // replyCount the own-profile flag and sortOrder the Facebook flag.
                    builder.extra = universityId;
                    builder.replyCount = isUseOwnProfile;
                    builder.sortOrder = isFacebook;
                    NoteItem member = builder.build();
                    activity.members.add(member);
                    // Re-sorts by NoteItem's natural order after each insertion, so members stays
                    // ordered throughout.
                    Collections.sort(activity.members);
                }
            } catch (JSONException e) {
                // Entries parsed before the failing item remain in members and are still shown
                // below.
                e.printStackTrace();
                AppUtils.showToast(this.activity, new StringBuilder().append(this.activity.getString(R.string.serviceerr)), Toast.LENGTH_SHORT);
            }
            
            
            // A copy is bound rather than members itself, so filtering can clear and refill
            // filteredMembers without losing the full list.
            activity.filteredMembers = (LinkedList<NoteItem>) activity.members.clone()  ;
            activity.peopleList.setAdapter(new SubjectPeopleAdapter(this.activity, activity.filteredMembers, activity.subjectName));
            
        }
    };
    
}
