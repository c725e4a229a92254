/*
 * Lets a user search schools by name within a region, pick one, and send a request that creates
 * their account there; on success it saves the account into shared preferences, seeds the local
 * timetable database and opens PreviewSettingActivity. Each network call runs on an
 * HttpRequestThread, which hands its result to ResponseHandler as a Message whose what is the
 * request kind (0 school search, 1 user creation) and whose arg1 is the error flag. The
 * universities list backs schoolAdapter, and the flags endReached, loadingMore, showEmptyMessage
 * and failedCount carry state between searches, the list listeners and the handler. The static
 * accessors near the end expose these fields to the listener classes built in onCreate.
 */
package com.evvevan.ClassUp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.listeners.AdapterRefreshRunnable;
import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.CancelClickListener;
import app.listeners.ClassUpController;
import app.listeners.ScheduleLoader;
import app.listeners.ItemRecord;
import app.listeners.KeyboardVisibilityListener;
import app.listeners.LoadingDialog;
import app.listeners.SchoolListAdapter;
import app.listeners.SchoolRefreshRunnable;
import app.listeners.SchoolSearchTextWatcher;
import app.listeners.SearchAdapter;
import app.listeners.TimetableDatabase;
import app.listeners.TimetableEntry;
import app.listeners.UniversityScrollListener;
import app.listeners.UniversitySelectListener;
import app.listeners.UserSchoolRefreshRunnable;
import app.listeners.UserSchoolScrollListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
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

public class userSchoolActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
	
	/**
	 * Separate from resultHandler; handed out only through getUiHandler.
	 */
	public Handler uiHandler = new Handler();
	
	/** Shows the currently selected region. Click this button to change region */
	public Button regionButton;
	
	/** Click this button to add a university. */
	public ImageButton addUniButton;
	
	/** List of universities */
	public ArrayList<ItemRecord> universities;
	
	/** Listview to display the list of 'search result schools' */
	public ListView schoolList;
	
	/** Listview to display the list of 'auto-completed schools' */
	public ListView autoList;
	
	/** The root layout for this activity.  */
	public RelativeLayout rootLayout;
	
	/** The EditText for searching text of this activity. */
	public EditText searchField;
	
	/**
	 * Stored and read only through setKeyboardHeight and getKeyboardHeight.
	 */
	public int keyboardHeight; 
	
	/**
	 * Made visible when a search starts and hidden again by ResponseHandler whenever any response
	 * arrives.
	 */
	public ProgressBar progressBar;
	
	/** The ListAdapter for the listview. */
	public SchoolListAdapter schoolAdapter;

	/** The ListAdapter for the auto-complete search result. */
	public SearchAdapter autoCompleteAdapter;
	
	/** The country code of currently selected region. */
	public String countryCode;
	
	/** University to send HTTP request for new user creation. */
	public int selectedUniId;
	
	/** University name to send HTTP request for new user creation. */
	public String uniName;
	
	/** The country code of the selected university. */
	public String uniCountryCode;	
	
	/** The dialog appears when sending data to server and waiting for response. */
	public LoadingDialog progressDialog;
	
	/** List mode handed to the auto-complete adapter. */
	public int listMode;

	/** The ClassUpController instance for this activity */
	public ClassUpController dataManager;
	
	/** When true, the school list scroll is reset after results arrive. */
	public boolean autoScrollPending;
	
	/**
	 * Stored and read only through setRootHeight and getRootHeight.
	 */
	public int rootHeight;
	
	/** The RequestThread handling network operations */
	public HttpRequestThread requestThread;
	
	/** True once a result page with fewer than 20 schools has been received. */
	public boolean endReached;
	
	/** When true, the next received schools are appended to the list instead of replacing it. */
	public boolean loadingMore;
	
	/**
	 * Stored and read only through setLastQuery and getLastQuery.
	 */
	public String lastQuery;
	
	/** Sent as isFailed with the next user creation request. */
	public int failedCount;
	
	/** True if a dialog should be shown when a search finds no school. */
	public boolean showEmptyMessage;
	
	/**
	 * Built once per activity and holds a reference back to it.
	 */
	public Runnable refreshRunnable = new UserSchoolRefreshRunnable(this);
	
	/**
	 * Created in a field initializer while the activity is being built on the main thread, so the
	 * no-argument Handler constructor binds it to the main looper and handleMessage may touch
	 * views.
	 */
	public ResponseHandler resultHandler = new ResponseHandler(this);
	
	/**
	 * OnCreate callback for selecting university. In this activity, the users can select the university to join.
	 * @param savedInstanceState the saved instance of previous activity if this activity was previously terminated and newly launched.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.user_school);
    	
    	// The controller is obtained here and released in onDestroy by removing this activity from
    	// ClassUpController.instances.
    	dataManager = ClassUpController.getInstance(this, 3);
    	
    	ClassUpApplication app = ClassUpApplication.getInstance();
    	listMode = 1;
    	
    	endReached = false;
    	loadingMore = false;
    	countryCode = app.countryCode;
    	// Turns the stored region code into a country name in the device language for the region
    	// button.
    	final String displayCountry = new Locale("", countryCode).getDisplayCountry();
    	
    	rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
    	// Layout changes of the root view are watched by KeyboardVisibilityListener, which reaches
    	// this activity's heights through the static setters below.
    	rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this));
    	
    	regionButton = (Button) findViewById(R.id.regionBtn);
    	regionButton.setText(displayCountry);
    	addUniButton = (ImageButton) findViewById(R.id.addUniBtn);
    	addUniButton.setEnabled(true);

    	universities = new ArrayList<ItemRecord>();
 
    	autoList = (ListView) findViewById(R.id.autoList);
    	
    	schoolList = (ListView) findViewById(R.id.schoolList);
		schoolList.setVisibility(View.VISIBLE);
    	schoolList.setOnScrollListener(new UniversityScrollListener(this));
    	
    	searchField = (EditText) findViewById(R.id.searchText);
    	searchField.setOnEditorActionListener(this);
    	searchField.addTextChangedListener(new SchoolSearchTextWatcher(this));
    	
    	schoolAdapter = new SchoolListAdapter(this);
    	schoolAdapter.setItems(universities);
    	schoolList.setAdapter(schoolAdapter);
    	schoolList.setOnItemClickListener(this);  
    	
    	autoCompleteAdapter = new SearchAdapter(this);
    	autoCompleteAdapter.mode = listMode;
    	// The auto-complete adapter is filtered to the same region as the school search, and is
    	// filtered again whenever a search fails.
    	autoCompleteAdapter.setFilter(countryCode);
    	autoList.setAdapter(autoCompleteAdapter);
    	autoList.setOnItemClickListener(new UniversitySelectListener(this));
    	autoList.setOnScrollListener(new UserSchoolScrollListener(this));    	

    	progressBar = (ProgressBar) findViewById(R.id.progcircle);
    	progressBar.setVisibility(View.GONE);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();  

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }   
        // Removes this activity from the controller's shared instances collection so that
        // collection stops referring to a destroyed activity.
        ClassUpController.instances.remove(this);
    }
    
    /** Starts a school search when the search action key is pressed in the search field. */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {     
    	// Only the search key of the search field starts a search, and true is returned even for
    	// other keys, which marks every editor action as consumed.
    	if (v.getId() == R.id.searchText && actionId == EditorInfo.IME_ACTION_SEARCH) {
        	searchField = (EditText) findViewById(R.id.searchText);
    		String query = searchField.getText().toString();

    		// Queries under three characters only show a toast; for example "ab" sends nothing,
    		// while "abc" sends a search.
    		if(query.length() < 3) {
     	       Toast.makeText(userSchoolActivity.this, "" + getString(R.string.More3Char), Toast.LENGTH_SHORT).show();      	
     	    } else {
     	    	// Set before the search so that an empty result page opens the "no school" dialog
     	    	// once.
     	    	showEmptyMessage = true;
     	    	searchSchools(query);
     	    }
        }
		return true;
    }

    /**
     * Joins the university of the selected listview item.
     */
	public void onItemClick(AdapterView<?> av, View v, int position, long index) {
		
		// Each row's ViewHolder stores the university id as the name view's id and the country
		// code as that view's tag, so the selection comes from the view rather than from
		// universities.
		SchoolListAdapter.ViewHolder viewer = (SchoolListAdapter.ViewHolder) v.getTag();
		selectedUniId = viewer.name.getId();
		uniName = viewer.name.getText().toString();
		uniCountryCode = viewer.name.getTag().toString();
		startUserCreate();
	}    


	public void addUniBtnPressed(View v) {
	    Bundle dataBundle = new Bundle();
	    dataBundle.putInt("type", 1);
	    // Passes on the password this activity was started with, so the add-university screen can
	    // sign up with it as well.
	    dataBundle.putString("password", getIntent().getStringExtra("password"));
	    Intent intent = new Intent(this, addUniversityActivity.class);
	    intent.putExtras(dataBundle);
	    startActivity(intent);
	}

	public void changeRegionBtnPressed(View v) {
	    Bundle dataBundle = new Bundle();
	    dataBundle.putInt("type", 0);   
	    dataBundle.putString("countryCode", countryCode);
	    Intent intent = new Intent(this, selectRegionActivity.class);
	    intent.putExtras(dataBundle);
	    // Request code 0; the chosen region comes back through onActivityResult.
	    startActivityForResult(intent, 0);
	}

	public void improveBtnPressed(View v) {
		// The button's tag holds the row position, and the size check skips clicks on a row whose
		// list was cleared by a newer search.
		int position = (Integer) v.getTag();
		if(position < universities.size()) {
			ItemRecord record = universities.get(position);
			Intent intent = new Intent(this, ImproveUniversityActivity.class);
			intent.putExtra("server_id", record.index);
			startActivity(intent);
		}
	}

	public void joinBtnPressed(View v) {
		int position = (Integer) v.getTag();
		// Same position check as improveBtnPressed; the record's index, label and detail become
		// the id, name and country code sent by startUserCreate.
		if(position < universities.size()) {
			ItemRecord record = universities.get(position);
			selectedUniId = record.index;
			uniName = record.label;
			uniCountryCode = record.detail;
			startUserCreate();
		}
	}
	
	public void backBtnPressed(View v) {
	    finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The region picker returns the country code under "key" and its display name under
        // "value"; a cancelled pick changes nothing.
        if (resultCode == RESULT_OK) {
        	Bundle extras = data.getExtras();
        	String cc = (String)extras.get("key");
        	String dispCC = (String)extras.get("value");
        	regionButton.setText(dispCC);

			// The search is repeated only when the code really changed, ignoring case, with the
			// paging flags reset so the new region starts at its first page.
			if(!countryCode.equalsIgnoreCase(cc)) {
				// setSelection is skipped on an empty list.
				if(universities.size() != 0) schoolList.setSelection(0);
	    		endReached = false;
	    		loadingMore = false;
	    		countryCode = cc;
	    		searchSchools(searchField.getText().toString());
	    	}
        }
    }
    
    
    /** Sends the request creating the user account at the selected university. */
	public void startUserCreate() {
		// Profile values come from the "UserPref" preferences, and any missing one is sent as its
		// "__none" or "0" default, while the password comes from this activity's intent.
		SharedPreferences prefs = getSharedPreferences("UserPref", MODE_PRIVATE);
		String deviceToken = prefs.getString("device", "__none");
		String email = prefs.getString("email", "__none");
		String password = getIntent().getStringExtra("password");
		String name = prefs.getString("name", "__none");
		String profileId = prefs.getString("profileId", "0");
		// The dialog stays up until ResponseHandler dismisses it, or until onDestroy does.
		progressDialog = LoadingDialog.showLoadingDialog(this, null, true, null);
		String params = null;
		
		// Three request bodies. Facebook sends an empty password with isFacebook=1 and profile_id.
		// Google sends an empty password with gp_profile_id. Otherwise the password that the sign-up
		// step handed on is sent with encrypt_type=1. Any missing preference is sent as its "__none"
		// or "0" default.
		if("YES".equals(prefs.getString("facebook", "NO"))) {
			params = new StringBuilder("&user[userEmail]=").append(encodeParam(email))
					.append("&user[userName]=").append(encodeParam(name))
					.append("&user[university_id]=").append(selectedUniId)
					.append("&user[deviceToken]=").append(encodeParam(deviceToken))
					.append("&user[password]=&user[isFacebook]=1&user[profile_id]=").append(encodeParam(profileId))
					.append("&isMobile=1&countryCode=").append(encodeParam(uniCountryCode))
					.append("&user[tableName]=").append(encodeParam(getString(R.string.MyTimetable)))
					.append("&isFailed=").append(failedCount)
					.toString();
		} else if(prefs.getBoolean("google", false)) {
			String gp_profile = prefs.getString("gp_profile_id", "0");	
			params = new StringBuilder("user[userEmail]=").append(encodeParam(email))
					.append("&user[userName]=").append(encodeParam(name))
					.append("&user[university_id]=").append(selectedUniId)
					.append("&user[deviceToken]=").append(encodeParam(deviceToken))
					.append("&user[password]=&user[isFacebook]=0&user[profile_id]=0&user[gp_profile_id]=").append(encodeParam(gp_profile))
					.append("&isMobile=1&countryCode=").append(encodeParam(uniCountryCode))
					.append("&user[tableName]=").append(encodeParam(getString(R.string.MyTimetable)))
					.append("&isFailed=").append(failedCount)
					.toString();
		} else {
			params = new StringBuilder("user[userEmail]=").append(encodeParam(email))
					.append("&user[userName]=").append(encodeParam(name))
					.append("&user[university_id]=").append(selectedUniId)
					.append("&user[deviceToken]=").append(encodeParam(deviceToken))
					.append("&user[password]=").append(encodeParam(password))
					.append("&user[isFacebook]=0&user[profile_id]=0&isMobile=1&countryCode=").append(encodeParam(uniCountryCode))
					.append("&encrypt_type=1&user[tableName]=").append(encodeParam(getString(R.string.MyTimetable)))
					.append("&isFailed=").append(failedCount)
					.toString();
		} 
		
		// POST request (method 1), so its response reaches ResponseHandler with msg.what 1.
		String url = "https://www.school-planner.example/users/user_create_v2";
		requestThread = new HttpRequestThread(url, params, 1);
		requestThread.start();
	}

	/**
	 * Percent-encodes a form value as UTF-8 and turns null into an empty value; UTF-8 support is
	 * guaranteed on Java, so the checked exception is only rewrapped.
	 */
	private static String encodeParam(String value) {
		if(value == null) return "";
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/* Handles the responses of HttpRequestThread. */
	public static class ResponseHandler extends Handler {
		
		public final userSchoolActivity activity;
		
		public ResponseHandler(userSchoolActivity activity) {
			super();
			this.activity = activity;
		}

		public static userSchoolActivity getActivity(ResponseHandler handler) {
			return handler.activity;
		}

		/**
		 * Holds the body of the last handled response.
		 */
		public String responseBody;
		
		@Override
		public void handleMessage(Message msg) {
			ClassUpApplication app = ClassUpApplication.getInstance();
			TimetableDatabase db = TimetableDatabase.getInstance(activity);
			// These UI resets run for every message, so a failed request also clears the spinner
			// and the loading dialog.
			activity.progressBar.setVisibility(View.GONE);
			activity.addUniButton.setEnabled(true);
	        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
	        	activity.progressDialog.dismiss();
	        } 
	        
	        
	        // arg1 1 means every attempt failed or came back empty; the view then falls back to
	        // the local auto-complete list for the current region.
	        if(msg.arg1 == 1) {
	        	activity.autoList.setVisibility(View.VISIBLE);
	        	activity.schoolList.setVisibility(View.GONE);
	        	activity.autoCompleteAdapter.setFilter(activity.countryCode);
	    		activity.autoCompleteAdapter.setMode(1);
	    		activity.runOnUiThread(new AdapterRefreshRunnable(this));
	        	return;
	        }
	        
	        
	        responseBody = (String) msg.obj;
			
			try {
				JSONObject jsonResponse = new JSONObject(responseBody);
				
				if(msg.what == 0) {		        
			        String uniName;
			        String countryCode;
			        int uniId;
			        int studentCount;
			        // Expected shape: a "university" array whose elements each wrap a "university"
			        // object with id, uniName, countryCode and student_count; a missing key or
			        // another type throws and is caught below.
			        JSONArray schooldata = (JSONArray) jsonResponse.get("university");
					ArrayList<ItemRecord> temp = new ArrayList<ItemRecord>();
			        for(int i = 0; i < schooldata.length(); i++) {
			        	JSONObject o1 = (JSONObject) schooldata.get(i);
			        	JSONObject o2 = (JSONObject) o1.get("university");
			        	uniId = (Integer) o2.get("id");
			        	uniName = o2.get("uniName").toString();
			        	countryCode = o2.get("countryCode").toString();
			        	studentCount = (Integer) o2.get("student_count");
			        	temp.add(new ItemRecord(uniId, uniName, countryCode, studentCount));
			        }
			        
			        // loadingMore true means append and skip the jump to the top; it is cleared
			        // after one use below, so only the next page appends.
			        if(!activity.loadingMore) {
			        	activity.universities.clear();
			        }
			        activity.universities.addAll(temp);	 
			        
			        // The dialog is shown at most once per search, because showEmptyMessage is
			        // cleared right after it.
			        if(activity.universities.size() == 0 && activity.showEmptyMessage) {
			        	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			        	builder.setMessage(activity.getString(R.string.SchoolCheck));
			        	builder.setPositiveButton(activity.getString(R.string.Ok), new CancelClickListener(this));
			        	final Dialog dial = builder.create();
			        	
			        	// Skips showing the dialog while the activity is finishing, when a dialog
			        	// can no longer be attached to it.
			        	if(!activity.isFinishing()) dial.show();
			        	activity.showEmptyMessage = false;
			        }
			        
			        activity.schoolList.setVisibility(View.VISIBLE);
			        activity.autoList.setVisibility(View.GONE);
			        activity.runOnUiThread(new SchoolRefreshRunnable(this, activity));
				        
			        if(!activity.loadingMore) {
			        	if(activity.universities.size() != 0) activity.schoolList.setSelection(0);
			        } else {
			        	activity.loadingMore = false;
			        }

			        // Pages hold at most 20 schools, so a shorter page is taken as the last; for
			        // example 20 rows leave endReached false, while 7 rows set it.
			        if(schooldata.length() < 20) {
			        	activity.endReached = true;
			        }
			        
			        if(activity.autoScrollPending) {
			        	AppUtils.resetScroll(activity.schoolList);        	
			        }
				} else {
					// A missing or null "user" marks failedCount, so the next startUserCreate
					// sends isFailed=1, and the user stays on this screen.
					if(!(jsonResponse.has("user")) || jsonResponse.get("user") == JSONObject.NULL) {
						activity.failedCount = 1;
			    	} else {
				    	JSONObject user = null;
				    	// The reply wraps the account twice, as "user" inside "user"; the
				    	// university id is read from the top level and replaces selectedUniId.
				    	JSONObject o = (JSONObject) jsonResponse.get("user");
	        			user = (JSONObject) o.get("user");

	        			int uniId = jsonResponse.getInt("university_id");
				        activity.selectedUniId = uniId;
	        			int userId = (Integer) user.get("id");
	        			// A user id of 0 counts as a failed creation and stops before anything is
	        			// saved.
	        			if(userId == 0) {
	        				activity.failedCount = 1;
	        				return;
	        			}
	        			int iUseOwnProfile = (Integer) user.get("isUseOwnProfile");
	        			
	        			if("YES".equals(app.prefs.getString("facebook", "NO"))) {
	        				app.isFacebookLogin = true;
	        			}

	        			app.prefsEditor.putInt("user_id", userId);
	        			String pId = (String) user.get("profile_id");
	        			String fb = (String) user.get("fb_profile_id");
	        			                            
	        			app.prefsEditor.putBoolean("SubjectBoxAlphaUpdated", true);                         
	        			app.prefsEditor.putString("profileId", pId);
	        			app.prefsEditor.putString("fb_profile_id", fb);                                              
	        			app.prefsEditor.putBoolean("isFriendAlarmOn", true);                         
	        			app.prefsEditor.putBoolean("isFanAlarmOn", true);                          
	        			app.prefsEditor.putBoolean("isTagAlarmOn", true);                          
	        			app.prefsEditor.putBoolean("isConnectAlarmOn", true);                      
	        			app.prefsEditor.putBoolean("isSpaceAlarmOn", true);

	        			app.prefsEditor.putString("countryCode", activity.uniCountryCode);
	        			app.prefsEditor.putInt("uniNum", activity.selectedUniId);
	        			app.prefsEditor.putString("uniName", activity.uniName);
	        			app.prefsEditor.putString("login", "YES");
	        			app.prefsEditor.putInt("isUseOwnProfile", iUseOwnProfile);
	        			// commit writes synchronously, so the reads from app.prefs below already
	        			// see the new values.
	        			app.prefsEditor.commit();
	        			app.isFanAlarmOn = true;
	        			app.isFriendAlarmOn = true;
	        			app.countryCode = activity.uniCountryCode;
	        			app.useOwnProfile = iUseOwnProfile;
	        			app.userId = app.prefs.getInt("user_id", 0);
	        			app.profileId = app.prefs.getString("profileId", "0");
	        			app.userName = app.prefs.getString("name", "__none");
	        			app.universityId = activity.selectedUniId;       			
	        			
	        			String bundleName = "Timetable 1";
	        			
	        			// Only a Korean university gets a localized default timetable name.
	        			if("KR".equals(activity.uniCountryCode)) {
	        				bundleName = "시간표 1";
	        			}       			

	        			String currentDate = AppUtils.getCurrentTimestamp();
	        			String currentDateTime = AppUtils.getCurrentTimestamp();
	        			
	        			// The fixed column values of the default timetable row, with the current
	        			// timestamp placed in three of them.
	        			ArrayList<CharSequence> defaultTable = new ArrayList<CharSequence>(Arrays.<CharSequence>asList(currentDate, null, currentDateTime, currentDateTime, bundleName, "0", "4", "8", "23", "0", "0", "0", "0", "35", "0", "50", "10", "0", "4", "0", "1", "1", "35", "10", "0", "4", "60", 
	        					"0", "8", "60", "1", "1", "70", "12", null, "1", "0", "0", "0")); 
	        			
	        			
	        			// The second argument of insertRows chooses the table, 1 here and 5 for
	        			// itemStyles below.
	        			db.insertRows(defaultTable, 1);
	        			ArrayList<CharSequence> itemStyles = AppUtils.toList(
	        					"35", "35", "35", "70", "35", "35", "1", "0", "4", "70", "35", "35", "1", "0", "4", "0", "4", "8", "23", "0", "0", "0", "0", "70", "6", "35", "35", "2", "0", "4", "8", "23", "0", "0", "0", "0", "70", "6", "35", "35", "2", "0", "4", "8", "23", "0", "0", "0", "0", "70", "6", "35", "35", "2", currentDate,
	        					"35", "0", "4", "8", "23", "0", "0", "0", "0", "70", "6", "35", "35", "2", "1", "1", "1", "2", "3", "2", "3");    
	        			
	        			db.insertRows(itemStyles, 5);   
	        			LinkedList<TimetableEntry> result = new LinkedList<TimetableEntry>();
	    		        // Loads the just-inserted timetable settings back from the database into
	    		        // the controller.
	    		        ScheduleLoader.loadTableSettings(activity, result);
	    		        activity.dataManager.setTimetables(result);
	        			// Writes uniNum again with the id from the reply, which already equals
	        			// selectedUniId.
	        			app.prefsEditor.putInt("uniNum", uniId);
			            app.universityId = uniId;
	        			app.prefsEditor.putInt("dbVersion", 22);
	        			app.prefsEditor.putBoolean("isJustLoginLogout", true);	   
	        			app.prefsEditor.commit();
	        			
	                    Intent intent = new Intent(activity, PreviewSettingActivity.class);
	                    // If PreviewSettingActivity is already in the task, the activities above
	                    // it, this one included, are closed.
	                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    activity.startActivity(intent);	
	                    
			    	}
				}
           
			} catch (JSONException e) {
				e.printStackTrace();
				// Parse errors only mark failedCount for user creation; a bad search reply leaves
				// the list as searchSchools already cleared it.
				if(msg.what != 0) activity.failedCount = 1;
			} catch (ClassCastException ecp) {
				ecp.printStackTrace();
				if(msg.what != 0) activity.failedCount = 1;
			}
		}
	}
	
	/*
	 * =========================== Asynchronous request ===========================================
	 */
	/**
	 * The Thread handling GET/POST request via HTTP. This thread can send GET/POST request and receive response from server.
	 */
	public class HttpRequestThread extends Thread {
		public String url;
		public String postBody;
		public String response;
		public int method;
		public int hasError;
		/**
		 * Set from the main thread and read on this thread after execute, hence volatile.
		 */
		public volatile boolean cancelled;

		public HttpRequestThread(String url, String postBody, int method){
			this.url = url;
			response = null;
			this.method = method;
			hasError = 0;
			this.postBody = postBody;
		}

		/**
		 * Retries by calling itself, both on any exception and on an empty body, until numTries
		 * exceeds 5; starting from 0 that allows 7 attempts before hasError is set to 1 and an
		 * empty string is returned.
		 */
		public String execute(int numTries) {
			String result = "";
			StringBuilder sb = new StringBuilder();
			HttpURLConnection nc = null;
			BufferedReader reader = null;
	        try {
	        	// This system property applies to every HttpURLConnection in the process, not just
	        	// this one.
	        	System.setProperty("http.keepAlive", "false");
	        	URL website = new URL(url);
	        	
				nc = (HttpURLConnection) website.openConnection();  
				
				if (nc != null){
					if(method == 0) {
						nc.setRequestMethod("GET");
						// GET waits at most 1 s to connect and 5 s per read; POST only sets the
						// connect timeout.
						nc.setConnectTimeout(1000);
						nc.setReadTimeout(5000);
						nc.setUseCaches(false);
					} else {
						nc.setRequestMethod("POST");
						nc.setDoInput(true);
						nc.setDoOutput(true);
						nc.setConnectTimeout(1000);
						nc.setUseCaches(false);
						OutputStream os = nc.getOutputStream();
						// Uses the platform default charset, which leaves the percent-encoded
						// ASCII body unchanged.
						os.write(postBody.getBytes());
			            os.flush();
			            os.close();
					}
					
					// A status other than 200 leaves result empty, which falls into the retry
					// below.
					if(nc.getResponseCode() == HttpURLConnection.HTTP_OK){				
						String line;						
						reader = new BufferedReader(new InputStreamReader(nc.getInputStream()));

						while(true){          		
							line = reader.readLine();							
							if(line == null) break;
							sb.append(line + "\n");
						}
						reader.close();
						result = sb.toString();
					}					
					nc.disconnect();
				}
				
			} catch (Exception e) {
				if(reader != null) {
					try { reader.close(); } catch (Exception ce) { }
				}
				if(nc != null) nc.disconnect();
				if(numTries > 5) {
					hasError = 1;
					return result;
				} else {
					numTries++;
					return execute(numTries);
				}
			}
			
			if(result == null || result.length() == 0) {
				if(numTries > 5) {
					hasError = 1;
					return result;
				} else {
					numTries++;
					return execute(numTries);
				}
			}			
			return result;
		}
		
		@Override
		public void run() {
			response = execute(0);			
			if(response == null || response.length() == 0) {
				hasError = 1;
			}
			// A superseded search still finishes its network calls but posts nothing, so its rows
			// cannot overwrite newer results.
			if(cancelled) return;
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = hasError;
			msg.obj = response;
			resultHandler.sendMessage(msg);		
		}
	}

	/**
	 * Filters the local auto-complete adapter with the current text and shows that list instead of
	 * the server results.
	 */
	public void filterAutoComplete() {
		String query = searchField.getText().toString();
		
		autoCompleteAdapter.searchText = query;
		autoCompleteAdapter.filter.filter(query);
		schoolList.setVisibility(View.GONE);
		autoList.setVisibility(View.VISIBLE);
	}
	
	public void searchBtnPressed(View v) {
		if(v.getId() == R.id.searchBtn) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
			searchField = (EditText) findViewById(R.id.searchText);
	    	String query = searchField.getText().toString();
	    	
	    	if(query.length() < 3) {
	    	       Toast.makeText(this, "" + getString(R.string.More3Char), Toast.LENGTH_SHORT).show();      	
	    	} else {
	    		// Unlike onEditorAction, the keyboard is hidden first, and showEmptyMessage is set
	    		// whether the query was long enough or not.
	    		searchSchools(query);
	    	}
	    	showEmptyMessage = true;
		}
	}
	
	public void searchSchools(String query) {
		autoList.setVisibility(View.GONE);
		schoolList.setVisibility(View.VISIBLE);
		// Clears the list and endReached before the request goes out, so old rows vanish at once
		// and the new first page starts paging afresh.
		universities.clear();
		endReached = false;

		try {
			progressBar.setVisibility(View.VISIBLE);
			// The query is always sent with from=0, so this method fetches the first page only;
			// countryCode is appended as it stands.
			String url = new StringBuilder("https://www.school-planner.example/universities/get_university?uniName=").append(URLEncoder.encode(query, "UTF-8"))
					.append("&countryCode=").append(countryCode)
					.append("&from=0").toString();
			// Only a running search is cancelled, so a pending user-creation request still
			// delivers its reply.
			if(requestThread != null && requestThread.method == 0) {
				requestThread.cancelled = true;
				loadingMore = false;
			}
			// Drops search replies already queued but not yet handled, so only this request's rows
			// reach the list.
			resultHandler.removeMessages(0);
			requestThread = new HttpRequestThread(url, null, 0);
			requestThread.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The static accessors from here on give listener classes direct reads and writes of this
	 * activity's fields; every setter returns the value it stored.
	 */
	public static SearchAdapter getAutoCompleteAdapter(userSchoolActivity activity)
	{
		return activity.autoCompleteAdapter;
	}

	public static RelativeLayout getRootLayout(userSchoolActivity activity)
	{
		return activity.rootLayout;
	}

	public static int setRootHeight(userSchoolActivity activity, int rootHeight)
	{
		activity.rootHeight = rootHeight;
		return rootHeight;
	}

	public static int getRootHeight(userSchoolActivity activity)
	{
		return activity.rootHeight;
	}

	public static int setKeyboardHeight(userSchoolActivity activity, int keyboardHeight)
	{
		activity.keyboardHeight = keyboardHeight;
		return keyboardHeight;
	}

	public static int getKeyboardHeight(userSchoolActivity activity)
	{
		return activity.keyboardHeight;
	}

	public static boolean setAutoScrollPending(userSchoolActivity activity, boolean autoScrollPending)
	{
		activity.autoScrollPending = autoScrollPending;
		return autoScrollPending;
	}

	public static SchoolListAdapter getSchoolAdapter(userSchoolActivity activity)
	{
		return activity.schoolAdapter;
	}

	public static ArrayList<ItemRecord> getUniversities(userSchoolActivity activity)
	{
		return activity.universities;
	}

	public static String setLastQuery(userSchoolActivity activity, String lastQuery)
	{
		activity.lastQuery = lastQuery;
		return lastQuery;
	}

	public static String getLastQuery(userSchoolActivity activity)
	{
		return activity.lastQuery;
	}

	public static int setListMode(userSchoolActivity activity, int listMode)
	{
		activity.listMode = listMode;
		return listMode;
	}

	public static int getListMode(userSchoolActivity activity)
	{
		return activity.listMode;
	}

	public static Handler getUiHandler(userSchoolActivity activity)
	{
		return activity.uiHandler;
	}

	/**
	 * Read by the list listeners to stop asking for more once a short page has arrived.
	 */
	public static boolean isEndReached(userSchoolActivity activity)
	{
		return activity.endReached;
	}

	public static boolean isLoadingMore(userSchoolActivity activity)
	{
		return activity.loadingMore;
	}

	/**
	 * A true value makes ResponseHandler append the next search page instead of replacing the
	 * list, after which it clears the flag.
	 */
	public static boolean setLoadingMore(userSchoolActivity activity, boolean loadingMore)
	{
		activity.loadingMore = loadingMore;
		return loadingMore;
	}

	public static EditText getSearchField(userSchoolActivity activity)
	{
		return activity.searchField;
	}

	public static String getCountryCode(userSchoolActivity activity)
	{
		return activity.countryCode;
	}

	/**
	 * Replacing the thread here does not cancel the one it replaces.
	 */
	public static HttpRequestThread setRequestThread(userSchoolActivity activity, HttpRequestThread requestThread)
	{
		activity.requestThread = requestThread;
		return requestThread;
	}

	public static HttpRequestThread getRequestThread(userSchoolActivity activity)
	{
		return activity.requestThread;
	}

	public static String getUniCountryCode(userSchoolActivity activity)
	{
		return activity.uniCountryCode;
	}

	public static String setUniName(userSchoolActivity activity, String uniName)
	{
		activity.uniName = uniName;
		return uniName;
	}

	public static String setUniCountryCode(userSchoolActivity activity, String uniCountryCode)
	{
		activity.uniCountryCode = uniCountryCode;
		return uniCountryCode;
	}

	public static int setSelectedUniId(userSchoolActivity activity, int selectedUniId)
	{
		activity.selectedUniId = selectedUniId;
		return selectedUniId;
	}
}
