/*
 * Lets the user type a university name and pick a country, then sends them to a web service on a
 * background thread and applies the reply. doneBtnPressed builds one of two requests: a GET that
 * changes the current user's university (requestMode 0), or a form-encoded POST that creates the
 * user account (any other mode). It then starts a UniversityRequestThread, which retries and posts
 * a Message to UniversityResponseHandler on the main thread; the message's what is the request
 * type and its arg1 an error flag. The handler writes the returned ids and names into the
 * application singleton and its preferences, seeds the timetable database and opens the next
 * screen. It reads countryCode and universityName back through the static getters, so both must be
 * set before the thread starts.
 */
package com.evvevan.ClassUp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.listeners.AddUniversityCancelListener;
import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.ClassUpController;
import app.listeners.LoadingDialog;
import app.listeners.ScheduleLoader;
import app.listeners.TimetableDatabase;
import app.listeners.TimetableEntry;
import app.listeners.UniversityNameWatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class addUniversityActivity extends BaseActivity {

	/**
	 * universityName is copied from the text field on each Done press. countryCode starts as the
	 * app-wide country and is replaced by the region picker's result.
	 */
	public String universityName, countryCode;
	/**
	 * Reset to 0 on every Done press and sent as user[university_id]. In case 1 the handler first
	 * stores it as uniNum, then overwrites that with the server's university_id.
	 */
	public int		universityId;
	/**
	 * Sent as isFailed in the POST body. The handler sets it to 1 when the reply has no usable
	 * user, so the next Done press tells the server the previous attempt failed.
	 */
	public int failedFlag;
	/**
	 * Taken from the intent extra "type". 0 selects the GET change-university request; every other
	 * value selects the account-creation POST.
	 */
	public int requestMode;
	public ClassUpController loader;
	
	public Button regionButton;
	public Button doneButton;
	public EditText universityText; 
    public AlertDialog infoDialog;  
	public UniversityRequestThread requestThread;
	/**
	 * Built during field initialisation with the no-argument Handler constructor, so it binds to
	 * the looper of the thread creating the activity. That is the main thread, so handleMessage
	 * can touch views.
	 */
	public UniversityResponseHandler handler = new UniversityResponseHandler(this);
	public LoadingDialog progressDialog;
	
	public void backBtnPressed(View v)
	{
		finish();
	}

	/**
	 * Reads credentials from the "UserPref" preferences and the "password" intent extra, builds
	 * the request for the current requestMode, and starts a new request thread on each valid
	 * press.
	 */
	public void doneBtnPressed(View v)
	{
		ClassUpApplication mainApp = ClassUpApplication.getInstance();

		// Both a chosen country and a non-empty name are required. Otherwise the press is silently
		// ignored and no loading dialog appears.
		if (countryCode == null) return;
		if (universityText.getText().toString().length() == 0) return;
		
		SharedPreferences prefs = getSharedPreferences("UserPref",MODE_PRIVATE);
		String deviceToken = prefs.getString("device","__none");
		Log.d("TAG","token in uni : " + deviceToken);
		String email = prefs.getString("email","__none");
		String password = getIntent().getStringExtra("password");			
		String name = prefs.getString("name","__none");
		String profile_id = prefs.getString("profileId","0");
	    universityName=universityText.getText().toString();
	    
		universityId=0;
		// The loading dialog stays up until the handler dismisses it, or until onDestroy does.
		progressDialog = LoadingDialog.showLoadingDialog(this,null,true,null);	
		
		if (requestMode==0) // add university
		{			
			String URL = "";
			String newUniName = null;
			try {				
				// URLEncoder uses form encoding, so "Seoul Univ" becomes "Seoul+Univ".
				newUniName = URLEncoder.encode(universityName,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				newUniName = "New univ";
			}
			
			// university_id is fixed at 0 here. The new name and country go as query parameters,
			// and the reply's university_id decides the outcome.
			URL = "https://www.timetable-service.example/users/" + String.valueOf(mainApp.userId) + "/change_university?" + "user[university_id]=" + String.valueOf(0) +
					"&isMobile=1&" + "countryCode=" + countryCode +
					"&newUniName=" + newUniName;

			requestThread = new UniversityRequestThread(URL, null,0);		
		}
		else
		{
			String values="";
			
			// The three branches differ only in credential fields. Facebook sends an empty
			// password, isFacebook=1 and profile_id; Google sends profile_id=0 plus gp_profile_id;
			// the default sends the encoded password with encrypt_type=1.
			if("YES".equals(prefs.getString("facebook","NO")))
			{	
				values = "user[userEmail]=" + encodeParam(email) + "&user[userName]=" + encodeParam(name) + "&user[university_id]=" + String.valueOf(universityId) +
						"&user[deviceToken]=" + encodeParam(deviceToken) + "&user[password]=" +
						"&user[isFacebook]=1&user[profile_id]=" + encodeParam(profile_id) + "&newUniName=" + encodeParam(universityName) + "&isMobile=1&" + "countryCode=" + encodeParam(countryCode) +
						"&user[tableName]=" + encodeParam(getString(R.string.MyTimetable)) +
						"&isFailed=" + String.valueOf(failedFlag);												
			}	
			else if(prefs.getBoolean("google",false))
			{
				String gp_profileId = prefs.getString("gp_profile_id","0");		
				
				values = "user[userEmail]=" + encodeParam(email) + "&user[userName]=" + encodeParam(name) + "&user[university_id]=" + String.valueOf(universityId) +
						"&user[deviceToken]=" + encodeParam(deviceToken) + "&user[password]=" +
						"&user[isFacebook]=0" + "&user[profile_id]=0" + "&user[gp_profile_id]=" + encodeParam(gp_profileId) + "&newUniName=" + encodeParam(universityName) + "&isMobile=1&" + "countryCode=" + encodeParam(countryCode) +
						"&user[tableName]=" + encodeParam(getString(R.string.MyTimetable)) +
						"&isFailed=" + String.valueOf(failedFlag);
			}
			else
			{			
				values = "user[userEmail]=" + encodeParam(email) + "&user[userName]=" + encodeParam(name) + "&user[university_id]=" + String.valueOf(universityId) +
						"&user[deviceToken]=" + encodeParam(deviceToken) + "&user[password]=" + encodeParam(password) +
						"&user[isFacebook]=0&user[profile_id]=0&newUniName=" + encodeParam(universityName) + "&isMobile=1&" + "countryCode=" + encodeParam(countryCode) +
						"&encrypt_type=1&user[tableName]=" + encodeParam(getString(R.string.MyTimetable)) + "&isFailed=" +
						String.valueOf(failedFlag);
			}									
				
			// Request type 1 makes the thread POST the body, and makes the handler take its case 1
			// branch.
			requestThread = new UniversityRequestThread("https://www.timetable-service.example/users/user_create_v2", values,1);		
		}	
		requestThread.start();
	}
	
	/**
	 * Form-encodes a value as UTF-8. If that charset is reported unsupported, the raw value is
	 * returned unencoded.
	 */
	private static String encodeParam(String value)
	{
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	/**
	 * Opens the region picker with type 2 and the current code so it can show the selection; the
	 * choice comes back through onActivityResult.
	 */
	public void selectRegionBtnPressed(View v)
	{
		Bundle b = new Bundle();
		b.putInt("type", 2);
		b.putString("countryCode",countryCode);
		Intent i = new Intent(this, selectRegionActivity.class);
		i.putExtras(b);
		startActivityForResult(i,0);
	}
	
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
        
	    // Only RESULT_OK changes anything, so cancelling keeps the previous country. The "key"
	    // extra becomes countryCode and "value" becomes the button label.
	    if(resultCode == RESULT_OK) // if the result is ok
	    {
	       Bundle b = data.getExtras();
	       String key = (String)b.get("key");
	       String value = (String)b.get("value");
	       regionButton.setText(value);
	       countryCode = key;
	    }    
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_university);
		loader = ClassUpController.getInstance(this,3);
	 
		Bundle bun = getIntent().getExtras();
		// The intent must carry a "type" extra; a missing one reads as 0, the GET mode.
		requestMode = bun.getInt("type");

		ClassUpApplication mainApp = ClassUpApplication.getInstance();
		countryCode = mainApp.countryCode;	
		
		// A Locale with empty language and a country code yields that country's name in the
		// default locale, for example "KR" gives "South Korea" under English.
		Locale locale = new Locale("",countryCode);
		String countryDisplay = locale.getDisplayCountry();
		  
		doneButton = (Button)findViewById(R.id.doneBtn);
		universityText = (EditText)findViewById(R.id.uniText);
		universityText.addTextChangedListener(new UniversityNameWatcher(this)); 
		
		regionButton = (Button)findViewById(R.id.regionBtn);
		regionButton.setText(countryDisplay);
				
		// The info dialog opens each time the screen is created, before the user types anything.
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		String alertInputUniversity = getString(R.string.addUniversity_AddInfo);
		b.setMessage(alertInputUniversity);
		b.setPositiveButton(getString(R.string.Ok), new AddUniversityCancelListener(this));
        
		infoDialog = b.create();
		infoDialog.show();
	}
	
    @Override
    public void onDestroy()
    {
    	// The dialog is dismissed before super.onDestroy so its window is not left attached to a
    	// finished activity.
    	if (progressDialog != null && progressDialog.isShowing())
    		progressDialog.dismiss();
    	
    	super.onDestroy();
 	    // Drops this activity from the controller's static instances collection.
 	    ClassUpController.instances.remove(this);
    }
	
	/**
	 * Runs one request per instance; its result reaches the activity only through the handler
	 * message sent at the end of run.
	 */
	class UniversityRequestThread extends Thread {
		
		public String url;
		public String response;
		public String requestBody;
		/**
		 * 0 sends a GET with no body; any other value sends requestBody as a POST.
		 */
		public int requestType;
		/**
		 * Set to 1 once every attempt has failed or returned nothing.
		 */
		public int errorFlag;
		
		public UniversityRequestThread(String url, String value,int RequestType) {
			this.url = url;
			this.response = null;	
			this.requestType = RequestType;
			this.errorFlag = 0;
			this.requestBody = value;
		}
		
		/**
		 * Recursive retry, starting from 0. A failed or empty attempt recurses while retry is 5 or
		 * less, so there are at most 7 attempts (0 through 6). On attempt 6, errorFlag is set and
		 * "" is returned.
		 */
		public String fetchWithRetry(int retry)
		{
			ClassUpApplication mainApp = ClassUpApplication.getInstance();
			
			URL url_instance;			
			HttpURLConnection connection = null;			
			StringBuilder sb = new StringBuilder();		
			String line;
			String returnValue = "";
			
			try {
				// Disables HTTP keep-alive process-wide, for every connection opened afterwards.
				System.setProperty("http.keepAlive", "false");
	            url_instance = new URL(url);

	            connection = (HttpURLConnection) url_instance.openConnection();
	            if (connection != null)
	            {
	    			if(requestType == 0) {
	    				connection.setRequestMethod("GET");
	    				// Only the connect phase is bounded, to 1000 ms; reads have no timeout set
	    				// here.
	    				connection.setConnectTimeout(1000);
	    				connection.setUseCaches(false);
	    			}else
	    			{
	    				connection.setRequestMethod("POST");
	    				connection.setDoInput(true);
	    				connection.setDoOutput(true);
	    				connection.setConnectTimeout(1000);
	    				connection.setUseCaches(false);
	    				OutputStream output = connection.getOutputStream();
	    				// The body is already URL-encoded ASCII, so the platform default charset
	    				// used by getBytes gives the same bytes.
	    				output.write(requestBody.getBytes());
	    				output.flush();
	    				output.close();
	    			}
	    			
	            	// A body is read only on HTTP 200. Any other status leaves returnValue empty,
	            	// which counts as a failed attempt.
	            	if (connection.getResponseCode() == 200)
	            	{
			            BufferedReader rd = new BufferedReader(
			                    new InputStreamReader(connection.getInputStream()));
			    		while ((line = rd.readLine()) != null)
			    		{
			    			// Each line keeps a trailing newline, which JSON parsing ignores.
			    			sb.append( line + "\n" );
			    		}
			    		rd.close();
			    		returnValue = sb.toString();
		            }
	            	connection.disconnect();
	            }	            
	        } catch (Exception e)
            {
	        	if (connection != null) connection.disconnect();
	        	if (retry > 5) {
	        		// Service Error occurred.
	        		this.errorFlag = 1;
	        	} else {
	        		return fetchWithRetry(retry+1);
	        	}
            }
            
            // returnValue is never null here; an empty string covers non-200 replies, empty bodies
            // and swallowed exceptions alike.
            if (returnValue == null || returnValue.length() == 0)
            {
	        	if (retry > 5) {
	        		// Service Error occurred.
	        		this.errorFlag = 1;
	        	} else {
	        		return fetchWithRetry(retry+1);
	        	}            	
            }
            return returnValue;
		}
		
		
		@Override
		public void run()
		{	 
			this.response = fetchWithRetry(0);	
			
			// After all retries fail, the response is "", and this marks it as an error.
			if (this.response == null || this.response.length() == 0)
			{
				errorFlag = 1;
			}
			
			// what carries the request type, which selects the handler's switch case; arg1 carries
			// the error flag; obj carries the raw body.
			Message msg = new Message();
			msg.what = this.requestType;
			msg.arg1 = errorFlag;
			msg.obj = this.response;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * A static nested class, so it holds the activity only through the explicit field, not an
	 * implicit outer reference.
	 */
	static class UniversityResponseHandler extends Handler {
		public final addUniversityActivity activity;
		public String responseBody;
		
		public UniversityResponseHandler(addUniversityActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			ClassUpApplication mainApp = ClassUpApplication.getInstance();	
		    TimetableDatabase db = TimetableDatabase.getInstance(activity);		 
			
			// The dialog is dismissed first, so every outcome below, including errors, clears the
			// spinner.
			if (activity.progressDialog != null && activity.progressDialog.isShowing())
			{
				activity.progressDialog.dismiss();
			}
			
			// On error only a toast is shown; the screen stays open and the user can press Done
			// again.
			if (msg.arg1 == 1)
			{
				AppUtils.showToast(activity, activity.getString(R.string.serviceerr), Toast.LENGTH_SHORT);
				return;
			}
			
			responseBody = (String)msg.obj;
		
			try {
				JSONObject json = new JSONObject(responseBody);
				
				switch(msg.what)
				{
					// A university_id of 0 changes nothing and leaves the user on this screen.
					case 0:
						// Get just Univ Id
						int univNum = json.getInt("university_id");
						
						if (univNum != 0)
						{
							mainApp.prefsEditor.putInt("uniNum", univNum);
							mainApp.prefsEditor.putString("uniName", addUniversityActivity.getUniversityName(activity));
							mainApp.prefsEditor.putString("countryCode", addUniversityActivity.getCountryCode(activity));
							mainApp.prefsEditor.commit();
							mainApp.universityId = univNum;
							addUniversityActivity.getUniversityName(activity);
							mainApp.countryCode = addUniversityActivity.getCountryCode(activity);
						
							db.initTables(0);
							
							// Navigate back to the main view
							Intent i = new Intent(activity,ClassUpActivity.class);
							// CLEAR_TOP finishes the activities stacked above an existing
							// ClassUpActivity, including this one.
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(i);			
						}
						break;
					// Expects a reply shaped {"user":{"user":{"id":…}},"university_id":…}.
					case 1:
					{
						// Get User Information
						if (!json.has("user") || json.get("user") == JSONObject.NULL) {
							addUniversityActivity.setFailedFlag(activity, 1);
							return;
						}
						
						JSONObject json2 = (JSONObject)json.get("user");
						JSONObject json3 = (JSONObject)json2.get("user");
						// The casts require numeric id and isUseOwnProfile fields. A string there
						// throws ClassCastException, which the outer catch reports as a service
						// error.
						int user_id = (Integer)json3.get("id");
						
						if(user_id == 0)
						{
							addUniversityActivity.setFailedFlag(activity, 1);
							return;
						}					
						
						int useOwnProfile = (Integer) json3.get("isUseOwnProfile");
						LinkedList<TimetableEntry> timetables;
						
						try {
							if ("YES".equals(mainApp.prefs.getString("facebook","NO"))) {
								mainApp.isFacebookLogin = true;
								mainApp.prefsEditor.putInt("user_id", user_id);
							}
							
							mainApp.prefsEditor.putInt("user_id", user_id);
							// profile_id and fb_profile_id must be JSON strings. Otherwise the
							// ClassCastException is caught by the inner catch below.
							String profileId = (String)json3.get("profile_id"); 
						    String fb_profileId = (String)json3.get("fb_profile_id"); 
						    
						    mainApp.prefsEditor.putString("profileId", profileId);
						    mainApp.prefsEditor.putString("fb_profile_id", fb_profileId);
						    
							mainApp.prefsEditor.putBoolean("isFriendAlarmOn", true);
							mainApp.prefsEditor.putBoolean("isFanAlarmOn", true);					
							mainApp.prefsEditor.putBoolean("isTagAlarmOn", true);
							mainApp.prefsEditor.putBoolean("isConnectAlarmOn", true);
							mainApp.prefsEditor.putBoolean("isSpaceAlarmOn", true);
							
							mainApp.prefsEditor.putString("countryCode", addUniversityActivity.getCountryCode(activity));
			
							mainApp.prefsEditor.putInt("uniNum", addUniversityActivity.getUniversityId(activity));
							mainApp.prefsEditor.putString("uniName", addUniversityActivity.getUniversityName(activity));
							mainApp.prefsEditor.putString("login","YES");
							mainApp.prefsEditor.putInt("profileImage", 0);
							mainApp.prefsEditor.putInt("isUseOwnProfile", useOwnProfile);
							// Every preference above is committed in one batch before the
							// in-memory fields are refreshed from it.
							mainApp.prefsEditor.commit();
							
							mainApp.isFanAlarmOn = true;
							mainApp.isFriendAlarmOn = true;
							
							mainApp.countryCode = addUniversityActivity.getCountryCode(activity);
							mainApp.useOwnProfile = useOwnProfile;
							// Read back from preferences just committed, so it equals user_id.
							mainApp.userId = mainApp.prefs.getInt("user_id", 0);
							mainApp.profileId = mainApp.prefs.getString("profileId", "0");
							mainApp.userName = mainApp.prefs.getString("name", "__none");
							addUniversityActivity.getUniversityName(activity);
							mainApp.universityId = addUniversityActivity.getUniversityId(activity);	
							
							// Set default title to timetable 1
							String timetable_1;
							// A Korean-language default title for country code "KR", the English
							// one otherwise.
							if ("KR".equals(addUniversityActivity.getCountryCode(activity)) == true) {
								timetable_1 = "시간표 1";
							}else {
								timetable_1 = "Timetable 1";
							}
							
							// tableId is passed again to buildDefaultSettings below, which ties
							// the settings row to this new table.
							String tableId = AppUtils.getCurrentTimestamp();
							String timestamp = AppUtils.getCurrentTimestamp();
							// 38 positional values; insertTable receives them in list order, so
							// inserting or reordering entries shifts every later value.
							ArrayList<CharSequence> dbTable = new ArrayList<CharSequence>();
							dbTable.add(tableId);
							dbTable.add(null);
							dbTable.add(timestamp);
							dbTable.add(timestamp);
							dbTable.add(timetable_1);
							dbTable.add("0");
							dbTable.add("4");
							dbTable.add("8");
							dbTable.add("23");
							dbTable.add("0");
							dbTable.add("0");
							dbTable.add("0");
							dbTable.add("0");
							dbTable.add("35");
							dbTable.add("0");
							dbTable.add("50");
							dbTable.add("10");
							dbTable.add("0");
							dbTable.add("4");
							dbTable.add("0");
							dbTable.add("1");
							dbTable.add("1");
							dbTable.add("35");
							dbTable.add("10");
							dbTable.add("0");
							dbTable.add("4");
							dbTable.add("60");
							dbTable.add("0");
							dbTable.add("8");
							dbTable.add("60");
							dbTable.add("1");
							dbTable.add("1");
							dbTable.add("70");
							dbTable.add("12");
							dbTable.add(null);
							dbTable.add("1");
							dbTable.add("0");
							dbTable.add("0");
							
							db.insertTable(dbTable, 1);
														
							db.insertTable(AppUtils.buildDefaultSettings("35", "35", "35", "70", "35", "35", "1", "0", "4",
									"70", "35", "35", "1", "0", "4", 
									"0","4","8","23",
									"0","0","0","0",
									"70","6","35","35","2",
									"0","4","8","23",
									"0","0","0","0",
									"70","6","35","35","2",
									"0","4","8","23",
									"0","0","0","0",
									"70","6","35","35","2",									
									tableId,
									"35","0","4","8","23",
									"0","0","0","0",
									"70","6","35","35","2",
									"1","1","1","2","3","2","3"									
									),5);
						
							// toString followed by parseInt accepts the id as a JSON number or a
							// numeric string; both 123 and "123" give 123. This replaces the
							// uniNum written above.
							String universityIdStr = json.get("university_id").toString();
							
							mainApp.prefsEditor.putBoolean("SubjectBoxAlphaUpdated", true);
							mainApp.prefsEditor.putInt("uniNum", Integer.parseInt(universityIdStr));		
							mainApp.universityId = Integer.parseInt(universityIdStr);
							mainApp.prefsEditor.putInt("dbVersion", 22);
							mainApp.prefsEditor.commit();
				
							// The list is filled from the database rows just inserted, then handed
							// to the controller before the preview screen opens.
							timetables = new LinkedList<TimetableEntry>();
							ScheduleLoader.loadTableSettings(activity, timetables);
											
							addUniversityActivity.getLoader(activity).setTimetables(timetables);
							
							Intent i = new Intent(activity,PreviewSettingActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(i);
						} catch (JSONException e) {
							e.printStackTrace();
							AppUtils.showToast(activity, activity.getString(R.string.serviceerr), Toast.LENGTH_SHORT);
						} catch (ClassCastException e) {
							e.printStackTrace();
							AppUtils.showToast(activity, activity.getString(R.string.serviceerr), Toast.LENGTH_SHORT);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				AppUtils.showToast(activity, activity.getString(R.string.serviceerr), Toast.LENGTH_SHORT);
			} catch (ClassCastException e) {
				e.printStackTrace();
				AppUtils.showToast(activity, activity.getString(R.string.serviceerr), Toast.LENGTH_SHORT);
			}
		}
	}
	/**
	 * Static accessors let the static handler read the activity's fields.
	 */
	public static ClassUpController getLoader(addUniversityActivity act)
	{
		return act.loader;
	}
	public static Button getDoneButton(addUniversityActivity act)
	{
		return act.doneButton;
	}
	public static String getUniversityName(addUniversityActivity act)
	{
		return act.universityName;
	}
	public static String getCountryCode(addUniversityActivity act)
	{
		return act.countryCode;
	}
	public static int getUniversityId(addUniversityActivity act)
	{
		return act.universityId;
	}
	/**
	 * Returns the value it stored.
	 */
	public static int setFailedFlag(addUniversityActivity act, int value)
	{
		act.failedFlag = value;
		return value;
	}
	
	public static LoadingDialog getProgressDialog(addUniversityActivity act)
	{
		return act.progressDialog;
	}
}
