/*
 * Changes a signed-in user's password. classUpBtnPressed checks the length and the confirmation
 * locally, hides the form behind a progress bar and starts a PasswordRequestThread. The thread
 * POSTs the current and new password and hands the reply to PasswordResponseHandler on the main
 * thread. The screen closes only when the reply's "success" field is "Good". A network error, a
 * non-200 status, malformed JSON or any other value restores the form and shows a toast.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.AppUtils;
import app.listeners.BaseActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class changePasswordActivity extends BaseActivity implements TextView.OnEditorActionListener {

	public EditText currentPasswordText, newPasswordText, confirmPasswordText;
	public ProgressBar progressBar;
	public Button nextButton;
	
	public PasswordRequestThread requestThread;
	public PasswordResponseHandler handler = new PasswordResponseHandler(this);
	
	public void backBtnPressed(View v)
	{
		finish();
	}	
	
	/**
	 * Length is checked before the match: "abc12" (5 characters) is rejected even if the
	 * confirmation matches. The current password is not checked locally; the server decides.
	 */
	public void classUpBtnPressed(View v)
	{
		String newPassword = newPasswordText.getText().toString();
		
		if (newPassword.length() < 6) {
			AppUtils.showToast(this, getString(R.string.PasswordLength), Toast.LENGTH_SHORT);		
			return;
		}
				
		String currentPassword = currentPasswordText.getText().toString();
		String confirmPassword = confirmPasswordText.getText().toString();
		
		if (newPassword.equals(confirmPassword) == false) {
			AppUtils.showToast(this, getString(R.string.changePassword_MatchPassword), Toast.LENGTH_SHORT);
			return;
		}
		
		ClassUpApplication mainApp = ClassUpApplication.getInstance();
		
		// Update User Info
		progressBar.setVisibility(View.VISIBLE);
		// The inputs and button are hidden while the request runs, so nothing can be edited or
		// resubmitted. Every failure path in the handler makes them visible again.
		newPasswordText.setVisibility(View.INVISIBLE);
		confirmPasswordText.setVisibility(View.INVISIBLE);
		currentPasswordText.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.INVISIBLE);
		
		// 패스워드 변경
		String URL = "https://www.timetable-service.example/users/" + String.valueOf(mainApp.userId) + "/change_password";
		// A form-encoded body for the POST. Both passwords go through encodeParam, so characters
		// such as & or = cannot break the field boundaries.
		String values = "user[password]="+ encodeParam(currentPassword) +
				"&user[new_password]=" + encodeParam(newPassword) + "&isMobile=1&encrypt_type=1";
		
		requestThread = new PasswordRequestThread(URL, values);
		requestThread.start();
	}
	
	/**
	 * Form-encodes a value as UTF-8, and returns it raw if that charset is reported unsupported.
	 */
	private static String encodeParam(String value)
	{
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		
		currentPasswordText = (EditText)findViewById(R.id.passwd);
		// All three fields share this listener, but onEditorAction submits only for the confirm
		// field.
		currentPasswordText.setOnEditorActionListener(this);
		newPasswordText = (EditText)findViewById(R.id.nPasswd);
		newPasswordText.setOnEditorActionListener(this);
		confirmPasswordText = (EditText)findViewById(R.id.cnPasswd);
		confirmPasswordText.setOnEditorActionListener(this);
		
		progressBar = (ProgressBar)findViewById(R.id.progcircle);
		progressBar.setVisibility(View.GONE);
		
		nextButton = (Button)findViewById(R.id.nextBtn);
	}
	

	/**
	 * Makes a single attempt with no retry; the outcome is always delivered as one message to the
	 * handler.
	 */
	class PasswordRequestThread extends Thread {

		public String url;
		public String requestBody;
		public String response;
		public int errorFlag;

		public PasswordRequestThread(String url, String value) {
			this.url = url;
			this.requestBody = value;
			this.response = null;
			this.errorFlag = 0;
		}

		@Override
		public void run() {
			URL url_instance;
			HttpURLConnection connection;
			StringBuilder sb = new StringBuilder();
			String line;

			try {
				System.setProperty("http.keepAlive", "false");
				url_instance = new URL(url);

				connection = (HttpURLConnection) url_instance.openConnection();
				if (connection != null) {
					try {
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					// Only the connect phase is bounded, to 1000 ms.
					connection.setConnectTimeout(1000);
					connection.setUseCaches(false);
					OutputStream output = connection.getOutputStream();
					output.write(requestBody.getBytes());
					output.close();
					// A non-200 status leaves response null, which is flagged as an error below.
					if (connection.getResponseCode() == 200) {
						BufferedReader rd = new BufferedReader(
								new InputStreamReader(connection
										.getInputStream()));
						try {
							while ((line = rd.readLine()) != null) {
								sb.append(line + "\n");
							}
						} finally {
							rd.close();
						}
						response = sb.toString();
					}
					} finally {
						connection.disconnect();
					}
				}

			} catch (Exception e) {
				// Any failure, from a malformed URL to an I/O error, ends up here as a flagged
				// error.
				errorFlag = 1;
			}

			if (response == null) {
				errorFlag = 1;
			}

			// what is left at 0, since the handler does not switch on it.
			Message msg = new Message();
			msg.arg1 = errorFlag;
			msg.obj = response;
			handler.sendMessage(msg);

		}
	}

	static class PasswordResponseHandler extends Handler {

		public final changePasswordActivity activity;
		public String responseBody;

		public PasswordResponseHandler(changePasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {

			responseBody = (String) msg.obj;

			// The error path restores the form and shows the generic service-error toast.
			if (msg.arg1 == 1) {
				changePasswordActivity.getProgressBar(activity).setVisibility(View.GONE);
				changePasswordActivity.getNextButton(activity).setVisibility(View.VISIBLE);
				changePasswordActivity.getCurrentPasswordText(activity).setVisibility(View.VISIBLE);
				changePasswordActivity.getConfirmPasswordText(activity).setVisibility(View.VISIBLE);
				changePasswordActivity.getNewPasswordText(activity).setVisibility(View.VISIBLE);
				AppUtils.showToast(activity, activity.getString(R.string.serviceerr), Toast.LENGTH_SHORT);
				return;
			} else
			{
				try {
					JSONObject json = new JSONObject(responseBody);

					// toString accepts "success" of any JSON type; a missing key throws
					// JSONException, which is handled below.
					String succ = json.get("success").toString();

					// The comparison is exact and case-sensitive; "good" counts as a wrong
					// password.
					if("Good".equals(succ))
					{						
						AppUtils.showToast(activity, activity.getString(R.string.changePassword_ChangeSuccess), Toast.LENGTH_SHORT);
					     // The keyboard is hidden for each field before finish, so it does not
					     // stay up over the previous screen.
					     InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					     imm.hideSoftInputFromWindow(changePasswordActivity.getCurrentPasswordText(activity).getWindowToken(), 0); 
					     imm.hideSoftInputFromWindow(changePasswordActivity.getConfirmPasswordText(activity).getWindowToken(), 0);
					     imm.hideSoftInputFromWindow(changePasswordActivity.getNewPasswordText(activity).getWindowToken(), 0);
	
						activity.finish();
					}
					else 
					{
						changePasswordActivity.getProgressBar(activity).setVisibility(View.GONE);
						changePasswordActivity.getNextButton(activity).setVisibility(View.VISIBLE);
						changePasswordActivity.getCurrentPasswordText(activity).setVisibility(View.VISIBLE);
						changePasswordActivity.getConfirmPasswordText(activity).setVisibility(View.VISIBLE);
						changePasswordActivity.getNewPasswordText(activity).setVisibility(View.VISIBLE);
						AppUtils.showToast(activity, activity.getString(R.string.changePassword_FaultPassword), Toast.LENGTH_SHORT);
					}					
				} catch (JSONException e) {
					e.printStackTrace();
					changePasswordActivity.getProgressBar(activity).setVisibility(View.GONE);
					changePasswordActivity.getNextButton(activity).setVisibility(View.VISIBLE);
					changePasswordActivity.getCurrentPasswordText(activity).setVisibility(View.VISIBLE);
					changePasswordActivity.getConfirmPasswordText(activity).setVisibility(View.VISIBLE);
					changePasswordActivity.getNewPasswordText(activity).setVisibility(View.VISIBLE);
					AppUtils.showToast(activity, activity.getString(R.string.serviceerr), Toast.LENGTH_SHORT);
				}
			}
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    // event is null for soft-keyboard actions. For a hardware Enter only ACTION_DOWN submits,
	    // so the matching key-up does not send a second request. Returning false keeps the default
	    // editor handling.
	    if (v.getId() == R.id.cnPasswd && (event == null || event.getAction() == KeyEvent.ACTION_DOWN))
	    {	        	
	        classUpBtnPressed(null);
	    }
	return false;
	}	
	
	/**
	 * Static accessors let the static handler reach the activity's views.
	 */
	public static ProgressBar getProgressBar(changePasswordActivity activity)
	{
		return activity.progressBar;
	}
	
	public static Button getNextButton(changePasswordActivity activity)
	{
		return activity.nextButton;
	}
	public static EditText getCurrentPasswordText(changePasswordActivity activity)
	{
		return activity.currentPasswordText;
	}
	public static EditText getConfirmPasswordText(changePasswordActivity activity)
	{
		return activity.confirmPasswordText;
	}
	public static EditText getNewPasswordText(changePasswordActivity activity)
	{
		return activity.newPasswordText;
	}
	
}
