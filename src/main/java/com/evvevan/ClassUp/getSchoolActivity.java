/*
 * Lets the user search universities by name within a country, page through the results and join
 * one, which replaces the user's stored university. Searches and joins both run on a
 * UniversityRequestThread, which performs a GET with retries and posts the body to
 * SchoolResultHandler. The message is tagged with the request type (0 for search, 1 for join) and
 * an error flag, and the handler then either fills the list or saves the join and closes the
 * screen. The fields universities, loadingMore, endReached and scrollPending are shared with the
 * scroll, text and keyboard listeners, which reach them through the static accessors at the end.
 * Starting a new search cancels a pending search thread and drops its queued result.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.BaseActivity;
import app.listeners.CancelDialogListener;
import app.listeners.FileUtils;
import app.listeners.ItemRecord;
import app.listeners.KeyboardVisibilityListener2;
import app.listeners.LoadingDialog;
import app.listeners.ScrollLoadListener;
import app.listeners.ScrollLoadListener2;
import app.listeners.SchoolListAdapter;
import app.listeners.SchoolListItemClickListener;
import app.listeners.SchoolListRefreshRunnable;
import app.listeners.SchoolListRefreshTask;
import app.listeners.SchoolLoadRunnable;
import app.listeners.SchoolSearchTextWatcher2;
import app.listeners.SearchAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class getSchoolActivity extends BaseActivity implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
    public String language;
    public String selectedUniName;
    public String selectedCountryCode;
    public String countryCode;

    /**
     * Starts at 1 in onCreate and is also copied into autoAdapter.mode there; listeners read and
     * change it through setPage and getPage.
     */
    public int page;
    public int selectedId;
    public int keyboardHeight;
    public int rootHeight;

    public ListView schoolList;

    public String searchKeyword;
    public ProgressBar progressBar;
    public UniversityRequestThread requestThread;
    public LoadingDialog progressDialog;
    public ArrayList<ItemRecord> universities;
    public SchoolListAdapter schoolAdapter;
    public SearchAdapter autoAdapter;
    public ListView autoList;

    public Handler handler = new Handler();
    public RelativeLayout rootLayout;
    /**
     * A Handler built with no Looper binds to the thread that constructs the activity, so
     * handleMessage runs on that thread, and all view updates from the request threads go through
     * it.
     */
    public SchoolResultHandler resultHandler = new SchoolResultHandler(this);
    public Button regionButton;
    public EditText searchText;
    public Runnable layoutRunnable = new SchoolLoadRunnable(this);

    /**
     * Set when the user explicitly runs a search; the handler shows the no-results dialog only
     * while it is true, then clears it.
     */
    public boolean searchTriggered;
    /**
     * When true, the handler calls FileUtils.updateListLayout on the school list after each search
     * result; it is set from outside through setScrollPending.
     */
    public boolean scrollPending;
    /**
     * Becomes true once a search page returns fewer than 20 universities; it is reset whenever a
     * new search starts or the country changes.
     */
    public boolean endReached;
    /**
     * True while a follow-up page is being fetched, so the handler appends instead of replacing;
     * the handler clears it once the page arrives.
     */
    public boolean loadingMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_school);

        ClassUpApplication app = ClassUpApplication.getInstance();

        page = 1;
        endReached = false;
        loadingMore = false;
        universities = new ArrayList();
        countryCode = app.countryCode;
        language = app.language;

        // An empty language with a region code yields a locale whose getDisplayCountry gives the
        // country name in the device language, for example "KR" shows as "South Korea" on an
        // English device.
        Locale loc = new Locale("", countryCode);
        String countryName = loc.getDisplayCountry();
        
        // add keyboard shown listener
        rootLayout = (RelativeLayout)findViewById(R.id.rootLayout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener2(this));

        // set buttons
        regionButton = (Button)findViewById(R.id.regionBtn);
        regionButton.setText(countryName);

        autoList = (ListView)findViewById(R.id.autoList);
        autoList.setVisibility(View.GONE);

        schoolList = (ListView)findViewById(R.id.schoolList);
        schoolList.setVisibility(View.VISIBLE);
        schoolList.setOnItemClickListener(this);
        // The school list and the autocomplete list each get their own scroll listener, and only
        // one list is visible at a time: searches show schoolList and typing shows autoList.
        schoolList.setOnScrollListener(new ScrollLoadListener(this));

        searchText = (EditText)findViewById(R.id.searchText);
        searchText.setOnEditorActionListener(this);
        searchText.addTextChangedListener(new SchoolSearchTextWatcher2(this));

        schoolAdapter = new SchoolListAdapter(this);
        schoolAdapter.setItems(universities);
        schoolList.setAdapter(schoolAdapter);

        autoAdapter = new SearchAdapter(this);
        autoAdapter.mode = page;
        autoAdapter.setFilter(countryCode);
        autoList.setAdapter(autoAdapter);
        autoList.setTextFilterEnabled(true);

        autoList.setOnItemClickListener(new SchoolListItemClickListener(this));
        autoList.setOnScrollListener(new ScrollLoadListener2(this));

        progressBar = (ProgressBar)findViewById(R.id.progcircle);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed stays attached to a dead window,
        // so it is dismissed here.
        if( progressDialog != null && progressDialog.isShowing() )
            progressDialog.dismiss();
    }

    public void addUniBtnPressed(View v) {
        Bundle info = new Bundle();
        // The "type" extra tells the target screen which caller opened it; 0 is used here and 1
        // for the region picker.
        info.putInt("type", 0);

        Intent intent = new Intent(this, addUniversityActivity.class);
        intent.putExtras(info);
        startActivity(intent);
    }

    public void backBtnPressed(View v) {
        finish();
    }

    public void changeRegionBtnPressed(View v) {
        Bundle info = new Bundle();
        info.putInt("type", 1);
        info.putString("countryCode", countryCode);

        Intent intent = new Intent(this, selectRegionActivity.class);
        intent.putExtras(info);
        // Request code 0; the chosen region comes back through onActivityResult.
        startActivityForResult(intent, 0);
    }

    public void improveBtnPressed(View v)
    {
        // Each row's button carries its list position as an Integer tag, and the bounds check
        // skips stale positions left over after the list has been cleared or shrunk.
        int pos = (Integer)v.getTag();
        if( pos < universities.size() )
        {
            // 기관 정보 수정이 가능한 화면으로 넘어간다.
            ItemRecord r = universities.get(pos);
            Intent intent = new Intent(this, ImproveUniversityActivity.class);
            intent.putExtra("server_id", r.index);
            startActivity(intent);
        }
    }

    public void joinBtnPressed(View v)
    {
        ClassUpApplication app = ClassUpApplication.getInstance();

        int pos = (Integer)v.getTag();
        if( pos < universities.size() )
        {
            ItemRecord r = universities.get(pos);
            // Copies the row's id, label and detail into the selection fields, because the join
            // response handler later stores the name and country code from them.
            selectedId = r.index;
            selectedUniName = r.label;
            selectedCountryCode = r.detail;
            Log.d("TAG", "selected : " + selectedCountryCode);

            // The dialog stays up until SchoolResultHandler receives the join response, whether it
            // succeeded or failed.
            progressDialog = LoadingDialog.showLoadingDialog(this, null, true, null);

            String uniJoinUrlStr = "https://www.school-service.example/users/" + app.userId + "/change_university?user[university_id]=" + selectedId + "&isMobile=1";
            // Type 1 marks a join request. searchUniversities only cancels type 0 threads, so a
            // join still in progress is never cancelled by a new search.
            requestThread = new UniversityRequestThread(uniJoinUrlStr, 1);
            requestThread.start();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if( v.getId() == R.id.searchText && actionId == EditorInfo.IME_ACTION_SEARCH ) {
            searchText = (EditText)findViewById(R.id.searchText);
            String keyword = searchText.getText().toString();

            // Keywords under three characters are rejected with a toast. The action is still
            // consumed, because the method always returns true.
            if( keyword.length() < 3 ) {
                FileUtils.showToast(this, "" + getString(R.string.More3Char), Toast.LENGTH_SHORT);
            }
            else {
                // Sets searchTriggered so that an empty result for this search shows the "check
                // school" dialog.
                searchTriggered = true;
                searchUniversities(keyword);
            }
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ClassUpApplication app = ClassUpApplication.getInstance();

        // 현재 선택한 아이템을 변경한다.
        SchoolListAdapter.ViewHolder holder = (SchoolListAdapter.ViewHolder)view.getTag();
        selectedId = holder.name.getId();
        selectedUniName = holder.name.getText().toString();
        selectedCountryCode = holder.name.getTag().toString();
        Log.d("TAG", "selected : " + selectedCountryCode);

        progressDialog = LoadingDialog.showLoadingDialog(this, null, true, null);

        String uniJoinUrlStr = "https://www.school-service.example/users/" + app.userId + "/change_university?user[university_id]=" + selectedId + "&isMobile=1";
        requestThread = new UniversityRequestThread(uniJoinUrlStr, 1);
        requestThread.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void searchBtnPressed(View v) {
        if( v.getId() == R.id.searchBtn ) {
            // hide keyboard
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden first so the result list isn't covered.
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            
            searchText = (EditText)findViewById(R.id.searchText);
            String keyword = searchText.getText().toString();

            if( keyword.length() < 3 ) {
                FileUtils.showToast(this, "" + getString(R.string.More3Char), Toast.LENGTH_SHORT);
            }
            else {
                searchUniversities(keyword);
            }

            // Set even when the keyword was too short and no search ran, so a later empty result
            // would still show the dialog.
            searchTriggered = true;
        }
    }

    /**
     * Filters the autocomplete adapter with the current text and swaps it in for the school list.
     */
    public void applyAutoFilter() {
        String keyword = searchText.getText().toString();
        autoAdapter.searchText = keyword;
        autoAdapter.filter.filter(keyword);

        schoolList.setVisibility(View.GONE);
        autoList.setVisibility(View.VISIBLE);

    }

    public void searchUniversities(String keyword)
    {
        // The list is emptied at once and endReached reset, so a new search always starts from the
        // first page.
        universities.clear();
        autoList.setVisibility(View.GONE);
        schoolList.setVisibility(View.VISIBLE);
        endReached = false;

        try {
            progressBar.setVisibility(View.VISIBLE);

            // The keyword is URL-encoded as UTF-8; the country code is inserted as is. from=0 asks
            // for the first page.
            String url = "https://www.school-service.example/universities/get_university?uniName=" + URLEncoder.encode(keyword, "UTF-8") + "&countryCode=" + countryCode + "&from=0";
            // Only a running search thread is cancelled, and since it checks the flag only after
            // fetching, cancelling stops its message from being posted, not the network call.
            if( requestThread != null && requestThread.requestType == 0 ) {
                requestThread.cancelled = true;
                loadingMore = false;
            }
            // Removes any search result already queued, so an older response cannot land after
            // this search starts.
            resultHandler.removeMessages(0);
            requestThread = new UniversityRequestThread(url, 0);
            requestThread.start();
        }
        catch( UnsupportedEncodingException e ) {
            e.printStackTrace();

        }
    }

    public class UniversityRequestThread extends Thread {

        public String url;
        public String bodyText;
        public int requestType;
        /**
         * 0 while fetching succeeds; 1 once retries run out or the body is empty, and it is passed
         * to the handler in arg1.
         */
        public int errFlag;
        /**
         * Volatile because the UI thread sets it while this thread reads it in run.
         */
        public volatile boolean cancelled;

        public UniversityRequestThread(String url, int type) {
            this.url = url;
            bodyText = null;
            requestType = type;
            errFlag = 0;
        }

        /**
         * n counts attempts from 0. A failure or an empty body retries while n is at most 5, so a
         * request makes at most 7 attempts (n = 0 to 6) before errFlag becomes 1.
         */
        public String fetch(int n) {
            String body = "";
            StringBuilder responseBuilder = new StringBuilder();
            HttpURLConnection conn = null;
            try {
                // Sets a system property, so keep-alive is turned off for every connection opened
                // in this process after this call, not only this one.
                System.setProperty("http.keepAlive", "false");

                URL nodeURL = new URL(url);

                conn = (HttpURLConnection) nodeURL.openConnection();
                if (conn != null) {
                    conn.setRequestMethod("GET");
                    // Timeouts in milliseconds: 1 second to connect and 5 seconds per read.
                    conn.setConnectTimeout(1000);
                    conn.setReadTimeout(5000);
                    conn.setUseCaches(false);

                    int responseCode = conn.getResponseCode();
                    // Any non-200 status leaves body empty, which the check below treats as a
                    // failure and retries.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        for (; ; ) {
                            String line = reader.readLine();
                            if (line == null)
                                break;

                            // Every line, including the last, gets a trailing newline; the JSON
                            // parser ignores it.
                            responseBuilder.append(line + "\n");
                        }
                        reader.close();
                        body = responseBuilder.toString();
                    }

                    conn.disconnect();
                }
            }
            catch (Exception e) {
                if (conn != null)
                    conn.disconnect();
                if (n <= 5)
                    return fetch(n + 1);
                else
                    errFlag = 1;
            }

            // body starts as "" and is replaced only on a 200 response, so both exceptions and
            // non-200 responses reach this retry branch.
            if (body == null || body.length() == 0) {
                if (n <= 5)
                    return fetch(n + 1);
                else
                    errFlag = 1;
            }

            return body;
        }

        @Override
        public void run() {
            bodyText = fetch(0);
            // Repeats the empty-body check so errFlag is set even if fetch returned an empty
            // string.
            if( bodyText == null || bodyText.length() == 0 ) {
                errFlag = 1;
            }

            if( cancelled )
                return;
            Message msg = new Message();
            // what carries the request type, arg1 the error flag and obj the body; handleMessage
            // branches on exactly these fields.
            msg.what = requestType;
            msg.arg1 = errFlag;
            msg.obj = bodyText;
            resultHandler.sendMessage(msg);
        }
    }

    public static class SchoolResultHandler extends Handler {
        public final getSchoolActivity activity;
        public String responseBody;

        public SchoolResultHandler(getSchoolActivity activity) {
            this.activity = activity;
        }

        public static getSchoolActivity getActivity(SchoolResultHandler handler) {
            return handler.activity;
        }

        @Override
        public void handleMessage(Message msg) {
            ClassUpApplication app = ClassUpApplication.getInstance();

            activity.progressBar.setVisibility(View.GONE);
            if( activity.progressDialog != null && activity.progressDialog.isShowing() )
                activity.progressDialog.dismiss();

            // On failure the screen falls back to the autocomplete list in mode 1 for the current
            // country instead of showing an error.
            if( msg.arg1 == 1 ) {
                activity.autoList.setVisibility(View.VISIBLE);
                activity.schoolList.setVisibility(View.GONE);

                activity.autoAdapter.setFilter(activity.countryCode);
                activity.autoAdapter.mode = 1;

                activity.runOnUiThread(new SchoolListRefreshRunnable(this));
            }
            else {
                responseBody = (String) msg.obj;

                try {
                    JSONObject jResponse = new JSONObject(responseBody);

                    if (msg.what == 0) {
                        // Expected shape:
                        // {"university":[{"university":{"id":..,"uniName":..,"countryCode":..,"student_count":..}},
                        // ...]}. A missing key throws JSONException, and a value of the wrong type
                        // throws ClassCastException; both are caught below and the list is left
                        // unchanged.
                        JSONArray universityRs = (JSONArray) jResponse.get("university");

                        ArrayList receivedUniversities = new ArrayList();
                        for (int i = 0; i < universityRs.length(); i++) {
                            JSONObject univ = (JSONObject) ((JSONObject) universityRs.get(i)).get("university"); // 구조상 nested 되여있도록 되여있다.

                            int uni_id = (Integer) univ.get("id");
                            String uni_name = univ.get("uniName").toString();
                            String uni_country_code = univ.get("countryCode").toString();
                            int student_count = (Integer) univ.get("student_count");

                            receivedUniversities.add(new ItemRecord(uni_id, uni_name, uni_country_code, student_count));
                        }

                        // A follow-up page is appended, while a fresh search replaces the list, so
                        // loadingMore must be set before a page request is sent.
                        if( !activity.loadingMore )
                            activity.universities.clear();
                        activity.universities.addAll(receivedUniversities);

                        // 검색결과가 없는 경우에는 해당 Dialog를 띄우도록 한다.
                        if( activity.universities.size() == 0 && activity.searchTriggered && !activity.isFinishing() ) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                            dialog.setMessage("" + activity.getString(R.string.SchoolCheck));
                            dialog.setPositiveButton(activity.getString(R.string.Ok), new CancelDialogListener(this));
                            dialog.create().show();

                            activity.searchTriggered = false;
                        }

                        activity.schoolList.setVisibility(View.VISIBLE);
                        activity.autoList.setVisibility(View.GONE);

                        // The adapter refresh is posted through runOnUiThread. Because this
                        // handler already runs on the main thread, it executes immediately.
                        activity.runOnUiThread(new SchoolListRefreshTask(this, activity));

                        // scroll to top when first requested by user
                        if( !activity.loadingMore ) {
                            // Only a fresh search scrolls back to the top. A follow-up page keeps
                            // the scroll position and clears loadingMore, so the next page can be
                            // requested.
                            if( activity.universities.size() != 0 )
                                activity.schoolList.setSelection(0);
                        }
                        else
                            activity.loadingMore = false;

                        // check end-of-list
                        if( universityRs.length() < 20 )
                            activity.endReached = true;

                        if( activity.scrollPending ) {
                            FileUtils.updateListLayout(activity.schoolList);
                        }
                    }
                    else {
                        // 대학 가입했을 때 응답이다.
                        int uid = Integer.parseInt(jResponse.get("university_id").toString());

                        if (uid != 0)
                        {
                            // The new university is saved to preferences and mirrored in the
                            // application object, so other screens see it without reloading.
                            app.prefsEditor.putInt("uniNum", uid);
                            app.prefsEditor.putString("uniName", activity.selectedUniName); // 대학 이름
                            app.prefsEditor.putString("language", activity.language);
                            app.prefsEditor.putString("countryCode", activity.selectedCountryCode);
                            app.prefsEditor.commit();

                            app.countryCode = activity.selectedCountryCode;
                            app.universityId = uid;

                            activity.finish();
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int reqCode, int respCode, Intent data) {
        super.onActivityResult(reqCode, respCode, data);

        // Only the region picker is started for a result here. Its extras carry "key" (the country
        // code) and "value" (the display name).
        if( respCode == Activity.RESULT_OK ) {
            Bundle bundle = data.getExtras();
            String key = (String)bundle.get("key");
            String value = (String)bundle.get("value");

            regionButton.setText(value);

            // The comparison ignores case, so "kr" and "KR" count as the same region and no new
            // search runs.
            if( !countryCode.equalsIgnoreCase(key) ) {
                if( universities.size() != 0 )
                    schoolList.setSelection(0);

                endReached = false;
                loadingMore = false;

                countryCode = key;
                // This search skips the three-character check, so a region change searches with
                // whatever text is present, even if it is empty.
                searchUniversities(searchText.getText().toString());
            }
        }
    }

	/**
	 * Static accessors let the listener classes read and change the activity's fields. Each setter
	 * returns the value it stored, the way an assignment expression does.
	 */
	public static RelativeLayout getRootLayout(getSchoolActivity activity)
	{
		return activity.rootLayout;
	}

	public static int setRootHeight(getSchoolActivity activity, int rootHeight)
	{
		activity.rootHeight = rootHeight;
		return rootHeight;
	}

	public static int getRootHeight(getSchoolActivity activity)
	{
		return activity.rootHeight;
	}

	public static int setKeyboardHeight(getSchoolActivity activity, int keyboardHeight)
	{
		activity.keyboardHeight = keyboardHeight;
		return keyboardHeight;
	}

	public static int getKeyboardHeight(getSchoolActivity activity)
	{
		return activity.keyboardHeight;
	}

	public static boolean setScrollPending(getSchoolActivity activity, boolean scrollPending)
	{
		activity.scrollPending = scrollPending;
		return scrollPending;
	}

	public static SearchAdapter getAutoAdapter(getSchoolActivity activity)
	{
		return activity.autoAdapter;
	}

	public static EditText getSearchText(getSchoolActivity activity)
	{
		return activity.searchText;
	}

	public static String setSelectedUniName(getSchoolActivity activity, String selectedUniName)
	{
		activity.selectedUniName = selectedUniName;
		return selectedUniName;
	}

	public static String setSelectedCountryCode(getSchoolActivity activity, String selectedCountryCode)
	{
		activity.selectedCountryCode = selectedCountryCode;
		return selectedCountryCode;
	}

	public static String getSelectedCountryCode(getSchoolActivity activity)
	{
		return activity.selectedCountryCode;
	}

	public static int setSelectedId(getSchoolActivity activity, int selectedId)
	{
		activity.selectedId = selectedId;
		return selectedId;
	}

	public static int getSelectedId(getSchoolActivity activity)
	{
		return activity.selectedId;
	}

	public static LoadingDialog setProgressDialog(getSchoolActivity activity, LoadingDialog progressDialog)
	{
		activity.progressDialog = progressDialog;
		return progressDialog;
	}

	/**
	 * Listener code can install its own request thread here, for example for a follow-up page;
	 * searchUniversities will then cancel it if its type is 0.
	 */
	public static UniversityRequestThread setRequestThread(getSchoolActivity activity, UniversityRequestThread requestThread)
	{
		activity.requestThread = requestThread;
		return requestThread;
	}

	public static UniversityRequestThread getRequestThread(getSchoolActivity activity)
	{
		return activity.requestThread;
	}

	public static SchoolListAdapter getSchoolAdapter(getSchoolActivity activity)
	{
		return activity.schoolAdapter;
	}

	public static ArrayList<ItemRecord> getUniversities(getSchoolActivity activity)
	{
		return activity.universities;
	}

	public static String getSearchKeyword(getSchoolActivity activity)
	{
		return activity.searchKeyword;
	}

	public static String setSearchKeyword(getSchoolActivity activity, String searchKeyword)
	{
		activity.searchKeyword = searchKeyword;
		return searchKeyword;
	}

	public static Handler getHandler(getSchoolActivity activity)
	{
		return activity.handler;
	}

	public static int setPage(getSchoolActivity activity, int page)
	{
		activity.page = page;
		return page;
	}

	public static int getPage(getSchoolActivity activity)
	{
		return activity.page;
	}

	public static boolean isEndReached(getSchoolActivity activity)
	{
		// Scroll listeners read this flag to avoid requesting pages past the last short page.
		return activity.endReached;
	}

	public static boolean isLoadingMore(getSchoolActivity activity)
	{
		return activity.loadingMore;
	}

	/**
	 * Must be set to true before a follow-up page request, or the handler replaces the list
	 * instead of appending to it.
	 */
	public static boolean setLoadingMore(getSchoolActivity activity, boolean loadingMore)
	{
		activity.loadingMore = loadingMore;
		return loadingMore;
	}

	public static String getCountryCode(getSchoolActivity activity)
	{
		return activity.countryCode;
	}
}
