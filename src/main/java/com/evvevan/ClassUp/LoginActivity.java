/*
 * Signs a user in by email and password, Facebook or Google, and on the server's reply fills the
 * local note database and preferences before opening ClassUpActivity. Every path ends in an
 * HttpRequestThread that does the request off the UI thread and posts a Message to LoginHandler,
 * which runs on the main thread. The handler parses the JSON reply and inserts rows into
 * NoteDatabase: timetables as kind 1, generated rows per schedule entry as kind 5, and subjects as
 * kind 0. It then stores user settings in preferences. loginType is the shared state that decides
 * what the handler does when the server reports no matching user.
 */
package com.evvevan.ClassUp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.core.app.ActivityCompat;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import app.listeners.AppSettingsDialogListener2;
import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.ScheduleLoader;
import app.listeners.KeyboardHideTouchListener;
import app.listeners.LoadingDialog;
import app.listeners.LoginCallback;
import app.listeners.LoginClickListener;
import app.listeners.LoginEditorActionListener;
import app.listeners.LoginTextWatcher;
import app.listeners.GetAccountsDenyListener;
import app.listeners.NoteDatabase;
import app.listeners.PermissionDialogListener2;
import app.listeners.PermissionHelper5;
import app.listeners.TimetableEntry;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity
{
	public static String logTag = "LoginActivity";
	
	/**
	 * Replaced by each login path just before start(); getRequestThread and setRequestThread
	 * expose it to helpers outside this class.
	 */
	public HttpRequestThread requestThread;

	/**
	 * Built in a field initializer, so the Handler binds to the looper of the thread constructing
	 * the activity, the main thread, and handleMessage may touch views.
	 */
	public LoginHandler handler = new LoginHandler(this);
	
	/**
	 * Keeps the address as typed, not URL-encoded; getEmail hands it to the handler, which stores
	 * it when loginType is 0.
	 */
	public String email;
	/**
	 * Overwritten with its URL-encoded form in loginBtnPressed before the request body is built.
	 */
	public String password;
	
	/**
	 * 1 after the Facebook button, 2 after the Google path, otherwise the default 0; the email
	 * button never resets it, so it keeps whichever value was set last.
	 */
	public int loginType;
	/**
	 * Shown only on the Google path; both the handler and onDestroy dismiss it if it is still
	 * showing.
	 */
	public LoadingDialog progressDialog;
	
	/**
	 * Stays null until the Facebook button is pressed, and a new one is created on every press;
	 * onActivityResult forwards non-Google results to it.
	 */
	public CallbackManager callbackManager;

    @BindView(R.id.etEmail)
	public EditText etEmail;
    @BindView(R.id.etPassword)
	public EditText etPassword;
    @BindView(R.id.loginBtn)
	public Button loginBtn;
    @BindView(R.id.progress)
	public ProgressBar progress;
    @BindView(R.id.backView)
	public View backView;
    @BindView(R.id.scrollView)
	public ScrollView scrollView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);
        ButterKnife.bind(this);

		// Two palette entries at the same index form a bottom-to-top gradient behind the form.
		int[] colors = {ClassUpApplication.fallbackColors[65], ClassUpApplication.highlightColors[65]};
		GradientDrawable backgroundDrawable= new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		backgroundDrawable.setCornerRadius(0.0f);
		backView.setBackgroundDrawable(backgroundDrawable);
		scrollView.setOnTouchListener(new KeyboardHideTouchListener(this));
		
		// The button starts dimmed and disabled; the only text-change listener attached here is
		// LoginTextWatcher on the email field.
		loginBtn.setTextColor(0xaaffffff);
		loginBtn.setEnabled(false);
		
		etEmail.addTextChangedListener(new LoginTextWatcher(this));
		etEmail.requestFocus();
		
		etPassword.setOnEditorActionListener(new LoginEditorActionListener(this));
	}
	
	public void doNothing(){}

	@OnClick(R.id.backBtn)
	public void backBtnPressed(View v)
	{
		finish();
	}

	@OnClick(R.id.loginBtn)
	public void loginBtnPressed(View v)
	{
		email = etEmail.getText().toString();

		// The email is validated first, and the password is read only once it passes.
		if(isInvalidEmail(email))
		{
			Toast.makeText(this, getString(R.string.EmailCheck), Toast.LENGTH_SHORT).show();
			return;
		}

		password = etPassword.getText().toString();
		
		// Fewer than 6 characters is rejected before any network work, e.g. "abc12" has length 5
		// and only produces a toast.
		if(password.length()<6)
		{
			Toast.makeText(this, getString(R.string.PasswordLength), Toast.LENGTH_SHORT).show();
			
			return;
		}
		
		ClassUpApplication app = ClassUpApplication.getInstance();
		
		// The spinner takes the button text's place; the handler restores the text and hides the
		// spinner on every reply, whether it succeeded or failed.
		loginBtn.setText("");
		progress.setVisibility(View.VISIBLE);

		// Missing token falls back to "__none"; it goes into the body without URL encoding.
		String deviceToken = app.prefs.getString("device", "__none");
		String encodedEmail = email;
		
		try
		{
			password = URLEncoder.encode(password,"UTF-8");
			encodedEmail = URLEncoder.encode(email, "UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
		}

		String urlString = "https://www.studyapp.example/sessions/login";
		
		// A non-null postBody makes the thread send POST, and what 0 routes the reply to the login
		// branch of the handler.
		requestThread = new HttpRequestThread(urlString, 0);
		requestThread.postBody = "email="+encodedEmail+"&password="+password+"&deviceToken="+
		deviceToken+"&isMobile=1"+"&version="+2;
		requestThread.start();
	}

	@OnClick(R.id.googleLoginBtn)
	public void googleLoginBtnPressed(View v)
	{
		// With the accounts permission already granted, sign-in starts at once. Otherwise a
		// rationale dialog is shown when the system asks for one, or the permission is requested
		// directly with code 4, whose result comes back through onRequestPermissionsResult.
		if(PermissionUtils.hasSelfPermissions(this, PermissionHelper5.permissions))
		{
			startGoogleSignIn();
		}
		else
		{
			if (PermissionUtils.shouldShowRequestPermissionRationale(this, PermissionHelper5.permissions))
			{
				showAccountsPermissionRationale(new PermissionHelper5.GetAccountsPermissionRequest(this, null));
			}
			else
			{
				ActivityCompat.requestPermissions(this,
						PermissionHelper5.permissions,
						4);
			}
		}
	}

	@OnClick(R.id.facebookLoginBtn)
	public void facebookLoginBtnPressed(View v)
	{
		// Set before launching so the handler later treats an unknown user as a social login and
		// opens userSchoolActivity.
		loginType = 1;
		
		
		callbackManager = CallbackManager.Factory.create();		
			
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
		// The login result reaches this callback only through onActivityResult, which runs after
		// this method returns, so registering after the login call still catches it.
		LoginManager.getInstance().registerCallback(callbackManager, new LoginCallback(this));
	}

	@OnClick(R.id.forgotBtn)
	public void forgotBtnPressed(View v)
	{
		Intent myIntent = new Intent(this,ForgotPasswordActivity.class);
        startActivity(myIntent);
	}
	
	
	@Override
	public void onDestroy()
	{
		// Dismissing here keeps the dialog's window from outliving the activity when it is
		// destroyed while a request is still pending.
		if(progressDialog!=null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}

		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}


	public void startGoogleSignIn()
	{
		// Set before the Play services check, so loginType stays 2 even when sign-in is not
		// started.
		loginType = 2;
		ClassUpApplication app = ClassUpApplication.getInstance();

		boolean isPlayServicesAvailable = true;
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// A recoverable problem shows the services error dialog and an unrecoverable one finishes
		// the activity; in both cases no sign-in intent is launched.
		if (result != ConnectionResult.SUCCESS)
		{
			if (GooglePlayServicesUtil.isUserRecoverableError(result))
			{
				GooglePlayServicesUtil.getErrorDialog(result, this, 9000)
						.show();
			}
			else
			{
				finish();
			}
			isPlayServicesAvailable = false;
		}

		if (isPlayServicesAvailable) {
			Intent signInIntent = app.googleSignInClient.getSignInIntent();
			// Request code 0 is the value onActivityResult matches to treat a result as Google
			// sign-in.
			startActivityForResult(signInIntent, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		ClassUpApplication app = ClassUpApplication.getInstance();
		// Once "login" is "YES", every later result is ignored. Code 0 goes to the Google path and
		// any other code to the Facebook callbackManager, whose NullPointerException is caught for
		// the case where the Facebook button was never pressed.
		String login = app.prefs.getString("login", "__none");

		if(!"YES".equals(login))
		{
			if (requestCode == 0)
			{
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
				try
				{
					// getResult throws ApiException on failure or cancel; both outcomes go through
					// handleGoogleAccount, which does nothing for a null account.
					GoogleSignInAccount account = task.getResult(ApiException.class);

					Log.d(logTag, "name : "+account.getDisplayName() + ", email : "+account.getEmail() + ", id : "+account.getId());

					handleGoogleAccount(account);
				} catch (ApiException e)
				{
					Log.w(logTag, "signInResult:failed code=" + e.getStatusCode());

					handleGoogleAccount(null);
				}
			} else
			{
				try
				{
					callbackManager.onActivityResult(requestCode, resultCode, data);
				} catch (NullPointerException n)
				{
				}
			}
		}
	}

	/**
	 * Writes the Google profile into the "UserPref" preferences file, not app.prefs, then sends a
	 * GET to find_user with what 0, so the reply is handled like an email login.
	 */
	public void handleGoogleAccount(GoogleSignInAccount acct) {


		if(acct != null) {

			SharedPreferences sharedPref = getSharedPreferences("UserPref", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();


			String email = acct.getEmail();
			String userId = acct.getId();
			String userName = acct.getDisplayName();

			// A missing email, or the literal text "null", is replaced by an address built from
			// the account id, e.g. id 1234 gives an address starting "1234@".
			if(email==null || "null".equals(email))
			{
				email = userId + "@studyapp.example";
			}

			editor.putString("email", email);

			editor.putString("name", userName);
			editor.putString("facebook", "NO");
			editor.putString("profileId", "0");
			editor.putBoolean("google", true);
			editor.putString("gp_profile_id", userId);
			editor.commit();
			
			// Unlike the email path, the device token here is read from "UserPref" rather than
			// app.prefs.
			String deviceToken = sharedPref.getString("device", "__none");
			try {
				// If anything in this block throws NullPointerException, the request is still
				// sent, with email unencoded and userName fixed to "No name". On
				// UnsupportedEncodingException no request is sent.
				progressDialog = LoadingDialog.showLoadingDialog(LoginActivity.this, null, true, null);


				// Email and userName are encoded, while deviceToken and userId go in as they are;
				// a null display name is sent as "No name".
				String urlString = "https://www.studyapp.example/sessions/find_user?email="+URLEncoder.encode(email, "UTF-8")+"&deviceToken="+
						deviceToken+"&profile_id="+userId+"&userName="+URLEncoder.encode(userName == null ? "No name" : userName, "UTF-8") +"&isMobile=1&google=1&version="+2;

				requestThread = new HttpRequestThread(urlString, 0);
				requestThread.start();
				
			} catch(NullPointerException e) {
				String urlString = "https://www.studyapp.example/sessions/find_user?email="+email+"&deviceToken="+
					deviceToken+"&profile_id="+userId+"&userName="+"No name" +"&isMobile=1&google=1&version="+2;

				requestThread = new HttpRequestThread(urlString, 0);
				requestThread.start();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}
	
	public boolean isInvalidEmail(String email)
	{
		String regex = "^[_a-z0-9-]+(.[_a-z0-9-]+)*@(?:\\w+\\.)+\\w+$";
		Pattern emailPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher emailMatcher = emailPattern.matcher(email);
		return !emailMatcher.matches();
	}
	
	/**
	 * Each instance does one request: GET when postBody is null and POST otherwise. It then posts
	 * one Message carrying what, a failure flag in arg1 and the body text in obj.
	 */
	public class HttpRequestThread extends Thread
	{
		public String url;
		/**
		 * Must be assigned before start(), because run reads it to choose the method and the body.
		 */
		public String postBody;
		/**
		 * Stays null unless the response code is 200; when set, each line of the body ends in
		 * "\n".
		 */
		public String result;
		public int failed;
		/**
		 * Copied into msg.what; the handler processes only 0, and every construction in this class
		 * passes 0.
		 */
		public int what;

		public HttpRequestThread(String url, int what)
		{
			this.url = url;
			result = null;
			// 0 : success, 1 : fail
			failed = 0;
			this.what = what;
		}

		@Override
		public void run()
		{
			StringBuilder requestResult = new StringBuilder();
			try
			{	
				// This is a JVM-wide system property, so it turns keep-alive off for every
				// connection in the process, not only this one.
				System.setProperty("http.keepAlive", "false");
				URL url = new URL(this.url);
				
				HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
				if(urlConnection != null)
				{
					try
					{
					urlConnection.setRequestMethod(postBody == null ? "GET" : "POST");
					// Only the connect timeout is set, at 1000 ms; reading the response uses the
					// connection's default read timeout.
					urlConnection.setConnectTimeout(1000);
					urlConnection.setUseCaches(false);
					if(postBody != null)
					{
						urlConnection.setDoOutput(true);
						OutputStream output = urlConnection.getOutputStream();
						output.write(postBody.getBytes());
						output.close();
					}
	
					int responseCode = urlConnection.getResponseCode();
	
					// Any other status leaves result null, which the null check after the try
					// turns into a failure.
					if(responseCode == HttpURLConnection.HTTP_OK)
					{
						BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
						try
						{
						while (true)
						{
						    String line = in.readLine();
						    if (line == null)
						    {
						        break;
						    }
						    requestResult.append(line + "\n");
						}
	
						}
						finally
						{
							in.close();
						}
	
						result = requestResult.toString();
					}
					}
					finally
					{
						// Runs in finally so the connection is released even when writing or
						// reading throws.
						urlConnection.disconnect();
					}
				}
				
			} catch (Exception e)
			{
				// Any exception, including a bad URL or a timeout, is reported as failure, with no
				// detail passed on.
				failed = 1;
			}
			
			// Covers the non-200 case, where no exception was thrown but no body was read.
			if(result == null)
			{
				failed = 1;
			}
			
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = failed;
			msg.obj = result;
			// Sending from this background thread queues the Message for handleMessage on the main
			// thread.
			handler.sendMessage(msg);
		}
	}

	/**
	 * Not cancelable, so the user must pick Allow or Deny; both listeners receive the
	 * PermissionRequest to continue or abandon the request.
	 */
	public void showAccountsPermissionRationale(PermissionRequest dialog)
	{

		new AlertDialog.Builder(this)
				.setTitle(
						getString(R.string.GetAccountsPermissionTitle))
				.setMessage(
						getString(R.string.GetAccountsPermissionMessage))
				.setPositiveButton(
						getString(R.string.PermissionAllow),
						new PermissionDialogListener2(this, dialog))
				.setNegativeButton(
						getString(R.string.PermissionDeny),
						new GetAccountsDenyListener(this, dialog))
				.setCancelable(false)
				.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Grant results are handed with the request code to PermissionHelper5, which decides
		// whether Google sign-in proceeds.
		PermissionHelper5.handlePermissionResult(this, requestCode, grantResults);

	}

	/**
	 * When the system wants a rationale, this only logs. Otherwise the first call just flips the
	 * stored flag from its default true to false with no dialog, and every later call shows a
	 * dialog offering the app settings screen or "not now".
	 */
	public void checkAccountsPermission()
	{
		ClassUpApplication app = ClassUpApplication.getInstance();

		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				"android.permission.GET_ACCOUNTS"))
		{
			Log.d("TAG", "here~!!");

		}

		else
		{
			boolean isFirstGetAccountsPermissionNeverAsk = app.prefs.getBoolean("isFirstGetAccountsPermissionNeverAsk", true);
			if(isFirstGetAccountsPermissionNeverAsk)
			{
				app.prefsEditor.putBoolean("isFirstGetAccountsPermissionNeverAsk", false);
				app.prefsEditor.commit();

			} else {

				new AlertDialog.Builder(this)
						.setTitle(
								getString(R.string.GetAccountsPermissionTitle))
						.setMessage(
								getString(R.string.GetAccountsPermissionMessage)+"\n\n"+getString(R.string.GetAccountsPermissionDenyNeverAskMessage))
						.setPositiveButton(
								getString(R.string.PermissionAppSettings),
								new AppSettingsDialogListener2(
										this))
						.setNegativeButton(
								getString(R.string.PermissionNotNow),
								new LoginClickListener(this))
						.setCancelable(false)
						.show();
			}

		}
	}

	/**
	 * Runs each HttpRequestThread reply on the main thread: it resets the loading UI, then parses
	 * a successful body and either reports an unknown user or stores the account's data.
	 */
	class LoginHandler extends Handler {

		public LoginActivity activity;
		public String response;
		
		public LoginHandler(LoginActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			ClassUpApplication app = ClassUpApplication.getInstance();
			NoteDatabase noteDatabase = NoteDatabase.getInstance(activity);
			
			// obj is null on failure; it is parsed only when arg1 is 0.
			response = (String) msg.obj;
			
			// The UI is reset before the outcome is checked, so the spinner and dialog clear on
			// failure too.
			activity.progress.setVisibility(View.GONE);
			activity.loginBtn.setText(activity.getString(R.string.AppLogin));
			
			if(activity.progressDialog!=null && activity.progressDialog.isShowing())
			{
				activity.progressDialog.dismiss();
			}
			
			if(msg.arg1==1) {
				Toast.makeText(activity, activity.getString(R.string.serviceerr), Toast.LENGTH_SHORT).show();
			}
			else {

				try 
				{
					JSONObject json;
					// Subject fields copied in this order right after the composite id; a field
					// that is missing or JSON null becomes Java null.
					String[] columnTable = new String[] {"created_at", "updated_at", "device_timestamp", "subjectName", "firstDay", "firstStartTime",
							"firstEndTime", "firstClassRoom", "secondDay", "secondStartTime", "secondEndTime", "secondClassRoom", "thirdDay",
							"thirdStartTime", "thirdEndTime", "thirdClassRoom", "fourthDay", "fourthStartTime", "fourthEndTime", "fourthClassRoom",
							"fifthDay", "fifthStartTime", "fifthEndTime", "fifthClassRoom", "classProf", "subjectYear", "semester"};

					// Index 0, unique_id, is added separately, so the loop below starts at 1 and
					// supplies defaults by index for the remaining settings.
					String[] columnEventTableSetting = new String[] {"unique_id", "server_timestamp", "update_timestamp", "device_timestamp", "tableName",
							"startDay", "endDay", "startHour", "endHour", "startMinute", "endMinute", "table_type",
							"isLine", "color", "isScroll", "lesson_period", "pause_period", "isZero", "lineAlpha", "viewType"};

					// A malformed body, or a missing key read through get, throws JSONException
					// and ends in the catch below with the service error toast.
					json = new JSONObject(response);

					if(msg.what==0)
					{
						// When is_user is 0, a Facebook or Google login goes on to
						// userSchoolActivity. An email login shows a toast instead: the email
						// message for reason "No Email", the password message for any other
						// reason.
						if(Integer.parseInt(json.get("is_user").toString())==0)
						{
							if(activity.loginType != 0) {
								Intent userSchoolIntent = new Intent(activity, userSchoolActivity.class);
								activity.startActivity(userSchoolIntent);
							} else {
								String reason = json.get("reason").toString();
								String toastText = activity.getString(R.string.Login_ReasonPassword);

								if(reason.equals("No Email")) {
									toastText =  activity.getString(R.string.Login_ReasonEmail);
								}
								Toast.makeText(activity, ""+toastText, Toast.LENGTH_SHORT).show();
							}
						}

						else
						{
							// get throws JSONException if any of these three keys is absent, so
							// all three are required for a known user.
							JSONObject userJson = (JSONObject) json.get("user");
							JSONArray subjectJsonArray = (JSONArray) json.get("subject");
							JSONArray timetableJsonArray = (JSONArray) json.get("time_table");

							// update timetables in notedatabase
							for (int i = 0; i < timetableJsonArray.length(); i++) {
								// Each array element wraps its record under a "time_table" key;
								// json is reused for the inner object.
								json = (JSONObject) timetableJsonArray.get(i);
								json = (JSONObject) json.get("time_table");

								String unique_id = json.get("unique_id").toString();

								if (unique_id != null) {
									ArrayList<String> dataTable = new ArrayList<String>();

									dataTable.add(unique_id);
									// Each present, non-null setting is copied as text. Otherwise
									// a default is used: null for indexes 1 to 3, the MyTimetable
									// string for tableName at 4, and fixed values after that, e.g.
									// index 13, color, gets "35" and index 15 gets "50".
									for (int j = 1; j < columnEventTableSetting.length; j++) {
										if (json.has(columnEventTableSetting[j]) && json.get(columnEventTableSetting[j]) != JSONObject.NULL) {
											dataTable.add(json.get(columnEventTableSetting[j]).toString());
										} else if (j >= 1 && j <= 3) {
											dataTable.add(null);
										} else if (j == 4) {
											dataTable.add(activity.getString(R.string.MyTimetable));
										} else if (j == 5) {
											dataTable.add("0");
										} else if (j == 6) {
											dataTable.add("4");
										} else if (j == 7) {
											dataTable.add("8");
										} else if (j == 8) {
											dataTable.add("23");
										} else if (j == 9) {
											dataTable.add("0");
										} else if (j == 10) {
											dataTable.add("0");
										} else if (j == 11) {
											dataTable.add("0");
										} else if (j == 12) {
											dataTable.add("0");
										} else if (j == 13) {
											dataTable.add("35");
										} else if (j == 14) {
											dataTable.add("0");
										} else if (j == 15) {
											dataTable.add("50");
										} else if (j == 16) {
											dataTable.add("10");
										} else if (j == 17) {
											dataTable.add("0");
										} else if (j == 18) {
											dataTable.add("6");
										} else if (j == 19) {
											dataTable.add("0");
										}
									}

									// After the 20 settings comes a fixed "1". Then only the last
									// timetable in the array gets "1" in the following slot and
									// every earlier one gets "0".
									dataTable.add("1");
									if (i == timetableJsonArray.length() - 1) {
										Log.d("LoginActivity", "here in main table : "+unique_id);
										dataTable.add("1");
									} else {
										dataTable.add("0");
									}

									// The value is compared as a float, so "34" or "34.0" is
									// stored as "35" while any other value is copied unchanged.
									if (Float.parseFloat(json.get("subjectTextColor").toString()) == 34) {
										dataTable.add("35");

									} else {
										dataTable.add(json.get("subjectTextColor").toString());
									}
									dataTable.add(json.get("textSize").toString());
									// JSONObject.NULL prints as "null", so this catches a JSON
									// null. An absent key still throws from get.
									if ("null".equals(json.get("isLunch").toString())) {
										dataTable.add("0");
									} else {
										dataTable.add(json.get("isLunch").toString());
									}
									if ("null".equals(json.get("lunch_after").toString())) {
										dataTable.add("4");
									} else {
										dataTable.add(json.get("lunch_after").toString());
									}
									if ("null".equals(json.get("lunch_period").toString())) {
										dataTable.add("60");
									} else {
										dataTable.add(json.get("lunch_period").toString());
									}

									if ("null".equals(json.get("isDinner").toString())) {
										dataTable.add("0");
									} else {
										dataTable.add(json.get("isDinner").toString());
									}
									if ("null".equals(json.get("dinner_after").toString())) {
										dataTable.add("8");
									} else {
										dataTable.add(json.get("dinner_after").toString());
									}
									if ("null".equals(json.get("dinner_period").toString())) {
										dataTable.add("60");
									} else {
										dataTable.add(json.get("dinner_period").toString());
									}

									// Defaults to 1 when the key is absent or null; a non-integer
									// string throws NumberFormatException.
									int isShowStartTime = json.has("isShowStartTime") && json.get("isShowStartTime") != JSONObject.NULL ? Integer.parseInt(json.get("isShowStartTime").toString()) : 1;
									dataTable.add(""+ isShowStartTime);

									int isShowEndTime = json.has("isShowEndTime") && json.get("isShowEndTime") != JSONObject.NULL ? Integer.parseInt(json.get("isShowEndTime").toString()) : 1;
									dataTable.add(""+ isShowEndTime);

									dataTable.add(json.get("subjectAlpha").toString());
									dataTable.add(json.get("dtTextSize").toString());

									if (json.has("background_timestamp") && json.get("background_timestamp") != JSONObject.NULL) {
										dataTable.add(json.get("background_timestamp").toString());
									} else {
										dataTable.add(null);
									}

									if (json.has("background_type") && json.get("background_type") != JSONObject.NULL) {
										dataTable.add(json.get("background_type").toString());
									} else {
										dataTable.add("1");
									}

									if (json.has("background_number") && json.get("background_number") != JSONObject.NULL) {
										dataTable.add(json.get("background_number").toString());
									} else {
										dataTable.add("0");
									}

									dataTable.add(json.get("status").toString());

									if (json.has("background_extension_type") && json.get("background_extension_type") != JSONObject.NULL) {
										dataTable.add(json.get("background_extension_type").toString());
									} else {
										dataTable.add("0");
									}

									// insert receives a plain list, so adding, removing or
									// reordering any add above shifts every later value into the
									// wrong position.
									noteDatabase.insert(dataTable, 1);
								}
							}

							LinkedList<TimetableEntry> entries = new LinkedList<TimetableEntry>();
							ScheduleLoader.loadTableSettings(activity, entries);

							for (int i = 0; i < entries.size(); i++) {
								TimetableEntry entry = entries.get(i);
								// One kind-5 row per loaded entry: fixed values interleaved with
								// the entry's start and end day, hour and minute, and its code.
								noteDatabase.insert(AppUtils.toList("35", "35", "35", "70", "35", "35", "1", Integer.toString(entry.startDay),
										Integer.toString(entry.endDay), "70", "35", "35", "1", Integer.toString(entry.startDay),
										Integer.toString(entry.endDay), Integer.toString(entry.startDay), Integer.toString(entry.endDay),
										Integer.toString(entry.startHour), Integer.toString(entry.endHour), "0", Integer.toString(entry.startMinute),
										Integer.toString(entry.endMinute), "0", "70", "6", "35", "35", "2", Integer.toString(entry.startDay),
										Integer.toString(entry.endDay), Integer.toString(entry.startHour), Integer.toString(entry.endHour), "0",
										Integer.toString(entry.startMinute), Integer.toString(entry.endMinute), "0", "70", "6", "35", "35", "2",
										Integer.toString(entry.startDay), Integer.toString(entry.endDay), Integer.toString(entry.startHour),
										Integer.toString(entry.endHour), "0", Integer.toString(entry.startMinute), Integer.toString(entry.endMinute),
										"0", "70", "6", "35", "35", "2", entry.code, "35", Integer.toString(entry.startDay),
										Integer.toString(entry.endDay), Integer.toString(entry.startHour), Integer.toString(entry.endHour), "0",
										Integer.toString(entry.startMinute), Integer.toString(entry.endMinute), "0", "70", "6", "35", "35", "2",
										"1", "1", "1", "2", "3", "2", "3"), 5);
							}
							
							String name = userJson.get("userName").toString();
							
							app.prefsEditor.putString("name", name);
							app.prefsEditor.commit();
							// Read back from prefs right after the commit, so app.userName matches
							// what was stored.
							app.userName = app.prefs.getString("name", "__none");

							for (int i = 0; i < subjectJsonArray.length(); i++) {
								json = (JSONObject) subjectJsonArray.get(i);
								json = (JSONObject) json.get("subject");

								String server_id = json.get("id").toString();
								String table_id = json.get("table_id").toString();

								Log.d("LoginActivity", "server_id : " + server_id + ", table_id : " + table_id);

								if (server_id != null && table_id != null) {
									ArrayList<String> subjectData = new ArrayList<String>();

									// The row id joins table and subject ids, e.g. table_id "3"
									// and id "17" give "3_17".
									subjectData.add(table_id + "_" + server_id);

									for (int j = 0; j < columnTable.length; j++) {

										if (json.has(columnTable[j]) && json.get(columnTable[j]) != JSONObject.NULL) {
											Log.d("LoginActivity", "keys j : " + j + ", data : "+json.get(columnTable[j]));
											subjectData.add(json.get(columnTable[j]).toString());
										} else {
											subjectData.add(null);
										}
									}

									String emoticon_id = json.get("emoticon_id").toString();
									String isNoti = json.get("is_notification").toString();

									// Without a color, a random value from 0 to 109 is used, since
									// Math.random() is below 1. A given color such as "12.0" is
									// truncated to 12.
									int color = (int) (Math.random() * 110F);
									if (json.has("color") && json.get("color") != JSONObject.NULL) {
										color = (int) Float.parseFloat(json.get("color").toString());
									}
									subjectData.add(Integer.toString(color));

									subjectData.add(server_id);
									subjectData.add(table_id);

									subjectData.add(emoticon_id);
									subjectData.add("0");
									subjectData.add(isNoti);

									if (json.has("status") && json.get("status") != JSONObject.NULL) {
										subjectData.add(json.get("status").toString());
									} else {
										subjectData.add("0");
									}

									String uuid = json.has("uuid") && json.get("uuid") != JSONObject.NULL ? json.get("uuid").toString() : null;
									subjectData.add(uuid);

									if (json.has("isOnline") && json.get("isOnline") != JSONObject.NULL) {
										subjectData.add(json.get("isOnline").toString());
									} else {
										subjectData.add("0");
									}

									// A second block of optional fields follows the fixed ones;
									// each absent or null value again becomes Java null.
									String[] columnTable2 = new String[]{"sixthDay", "sixthStartTime", "sixthEndTime", "sixthClassRoom",
											"seventhDay", "seventhStartTime", "seventhEndTime", "seventhClassRoom",
											"eighthDay", "eighthStartTime", "eighthEndTime", "eighthClassRoom",
											"ninthDay", "ninthStartTime", "ninthEndTime", "ninthClassRoom",
											"tenthDay", "tenthStartTime", "tenthEndTime", "tenthClassRoom", "start_timestamp", "end_timestamp"};

									for (int j = 0; j < columnTable2.length; j++) {

										if (json.has(columnTable2[j]) && json.get(columnTable2[j]) != JSONObject.NULL) {
											Log.d("LoginActivity", "j : " + j + ", data : " + json.get(columnTable2[j]));
											subjectData.add(json.get(columnTable2[j]).toString());
										} else {
											subjectData.add(null);
										}
									}

									if (json.has("repeat_type") && json.get("repeat_type") != JSONObject.NULL) {
										subjectData.add(json.get("repeat_type").toString());
									} else {
										subjectData.add("0");
									}

									if (json.has("notice_subject_id") && json.get("notice_subject_id") != JSONObject.NULL) {
										subjectData.add(json.get("notice_subject_id").toString());
									} else {
										subjectData.add(null);
									}

									noteDatabase.insert(subjectData, 0);
								}
							}

							String fb_profile_id = null;
							if (userJson.has("fb_profile_id") && userJson.get("fb_profile_id") != JSONObject.NULL) {
								fb_profile_id = (String) userJson.get("fb_profile_id");
							}

							// server_id and isUseOwnProfile are cast straight to Integer, so they
							// must arrive as JSON integers. university_id goes through parseInt
							// and may also arrive as a string.
							int server_id = (Integer) userJson.get("server_id");
							String profile_id = userJson.get("profile_id").toString();
							int uniNum = Integer.parseInt(userJson.get("university_id").toString());
							String uniName = (String) userJson.get("uniName");
							String countryCode = (String) userJson.get("countryCode");
							int isUseOwnProfile = (Integer) userJson.get("isUseOwnProfile");
							

							// Any non-zero number turns the alarm on, e.g. 2 gives true; the same
							// rule holds for the four flags below.
							boolean isFanAlarmOn = Integer.parseInt(userJson.get("isFanAlarmOn").toString())==0 ? false : true;

							app.prefsEditor.putBoolean("isFanAlarmOn", isFanAlarmOn);




							boolean isFriendAlarmOn = Integer.parseInt(userJson.get("isFriendAlarmOn").toString())==0 ? false : true;

							app.prefsEditor.putBoolean("isFriendAlarmOn", isFriendAlarmOn);




							boolean isTagAlarmOn = Integer.parseInt(userJson.get("isTagAlarmOn").toString())==0 ? false : true;

							app.prefsEditor.putBoolean("isTagAlarmOn", isTagAlarmOn);



							
							boolean isConnectAlarmOn = Integer.parseInt(userJson.get("isConnectAlarmOn").toString())==0 ? false : true;
							app.prefsEditor.putBoolean("isConnectAlarmOn", isConnectAlarmOn);


							boolean isSpaceAlarmOn = Integer.parseInt(userJson.get("isSpaceAlarmOn").toString())==0 ? false : true;
							app.prefsEditor.putBoolean("isSpaceAlarmOn", isSpaceAlarmOn);
							app.prefsEditor.putBoolean("SubjectBoxAlphaUpdated", true);

							
							app.prefsEditor.putString("fb_profile_id", fb_profile_id);
							
							app.prefsEditor.putInt("isUseOwnProfile", isUseOwnProfile);


							app.prefsEditor.putInt("user_id", server_id);

							// With loginType 0, the typed email replaces the stored one, any
							// stored password is removed and both social markers are cleared. With
							// 1 or 2 these keys keep their existing values.
							if(activity.loginType == 0) {
								// a Google or Facebook log-in keeps the account the service gave (as ClassUpActivity's handler)
								app.prefsEditor.putString("email", getEmail(activity));
								app.prefsEditor.remove("password");
								app.prefsEditor.putString("facebook", "NO");
								app.prefsEditor.putBoolean("google", false);
							}

							
							app.prefsEditor.putInt("uniNum", uniNum);
							app.prefsEditor.putString("uniName", uniName);
							// After commit, "login" = "YES" makes onActivityResult ignore any
							// later results.
							app.prefsEditor.putString("login", "YES");
							
							app.prefsEditor.putString("profileId", profile_id);
							
							app.prefsEditor.putString("countryCode", countryCode);
							
							app.prefsEditor.putBoolean("isJustLoginLogout", true);
							
							// One synchronous commit writes every put since the earlier name
							// commit, so the values land together before the app fields are read
							// back.
							app.prefsEditor.commit();

							app.countryCode = countryCode;
							app.isFanAlarmOn = isFanAlarmOn;
							app.isFriendAlarmOn = isFriendAlarmOn;
							app.userId = server_id;
							app.useOwnProfile = isUseOwnProfile;
							// profileId and isFacebookLogin are taken from prefs after the commit
							// rather than from the local values.
							app.profileId = app.prefs.getString("profileId", "0");
							uniName = app.prefs.getString("uniName", "__none");
							app.universityId = uniNum;
							app.isFacebookLogin = "YES".equals(app.prefs.getString("facebook", "NO"));

							Intent myIntent = new Intent(LoginActivity.this, ClassUpActivity.class);
							// CLEAR_TOP removes activities above an existing ClassUpActivity; this
							// activity is not finished here.
							myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							LoginActivity.this.startActivity(myIntent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure shows the same toast as a network failure.
					Toast.makeText(activity, activity.getString(R.string.serviceerr), Toast.LENGTH_SHORT).show();
				} 
			}
		}
	};

	public static HttpRequestThread getRequestThread(LoginActivity loginActivity)
	{
		return loginActivity.requestThread;
	}

	/**
	 * Returns the thread it was given, so callers can assign and use it in one expression.
	 */
	public static HttpRequestThread setRequestThread(LoginActivity loginActivity, HttpRequestThread requestThread)
	{
		loginActivity.requestThread = requestThread;
		return requestThread;
	}

	public static LoadingDialog getProgressDialog(LoginActivity loginActivity)
	{
		return loginActivity.progressDialog;
	}

	public static int getLoginType(LoginActivity loginActivity)
	{
		return loginActivity.loginType;
	}

	/**
	 * Returns the typed address; only a local copy was URL-encoded for the request.
	 */
	public static String getEmail(LoginActivity loginActivity)
	{
		return loginActivity.email;
	}
}
