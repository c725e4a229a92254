/*
 * Handles the Facebook Graph reply with the user's profile. If the reply has no error, it reads
 * email, id and name from the JSON and stores them in the user preferences with the facebook and
 * google flags. It then builds a find_user query URL and registers a new ServerRequestThread as
 * the activity's session thread before starting it. When the email is missing or reads as the text
 * "null", an address is built from the profile id instead. A reply carrying an error makes it do
 * nothing.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.util.Log;

import com.evvevan.ClassUp.ClassUpActivity;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import app.alarm.AlarmUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseHandler implements GraphRequest.GraphJSONObjectCallback {
	public final ClassUpLoginCallback activity;
	public LoginResponseHandler(ClassUpLoginCallback activity) {
		this.activity = activity;
	}
	@Override
	public void onCompleted(JSONObject jsonObject, GraphResponse response) {
		// Nothing happens unless response.getError() is null.
		if (response.getError() == null) {
			String strEmail = null;
			String strUserName = null;
			String strProfileId = null;
			String strDevice;
			
			SharedPreferences prefs = AlarmUtils.getUserPreferences(activity.activity);
			// The device token defaults to "__none" when absent and goes into the URL as stored,
			// like the profile id; only email and user name are URL-encoded.
			strDevice = prefs.getString("device", "__none");

			try {
				// getString throws JSONException on a missing key, sending control to the catch
				// below; email is read first, so a missing email also skips the id and name reads
				// here.
				strEmail = jsonObject.getString("email");
				strProfileId = jsonObject.getString("id");
				strUserName = jsonObject.getString("name");
				Log.d(ClassUpActivity.TAG, "email : " + strEmail);
				if (strEmail == null || "null".equals(strEmail)) {
					strEmail = strProfileId + "@users.example";
				}

				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("email", strEmail);
				editor.putString("name", strUserName);
				editor.putString("facebook", "YES");
				editor.putString("profileId", strProfileId);
				editor.putBoolean("google", false);
				// commit writes synchronously, so the preferences are saved before the request
				// thread is created.
				editor.commit();

				String geturl = null;
				try {
					geturl = "https://www.service.example/sessions/find_user?email=" + URLEncoder.encode(strEmail, "UTF-8")
							+ "&deviceToken=" + strDevice
							+ "&profile_id=" + strProfileId 
							+ "&userName=" + URLEncoder.encode(strUserName, "UTF-8")
							+ "&isMobile=" + 1
							+ "&version=" + 2;

					// The thread is stored on the activity first and then fetched back to start,
					// so the running thread is the one the activity holds.
					ClassUpActivity.setSessionThread(activity.activity, activity.activity.new ServerRequestThread(geturl, 0));
					ClassUpActivity.getSessionThread(activity.activity).start();
				} catch (UnsupportedEncodingException e) {
					// If encoding fails, no request thread is started, but the preferences written
					// above remain.
					e.printStackTrace();
				}

			} catch (JSONException e) {
				// Reached when any of email, id or name is missing; the email is always rebuilt
				// from the profile id in this branch.
				Log.d(ClassUpActivity.TAG, "here not error! in catch");
				try {
					strProfileId = jsonObject.getString("id");
					strUserName = jsonObject.getString("name");
				} catch (JSONException e1) {
				}
				strEmail = strProfileId + "@users.example";

				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("email", strEmail);
				editor.putString("name", strUserName);
				editor.putString("facebook", "YES");
				editor.putString("profileId", strProfileId);
				editor.putBoolean("google", false);
				editor.commit();

				String geturl = null;
				try {
					// Same URL and thread start as the normal branch, but with the rebuilt email.
					geturl = "https://www.service.example/sessions/find_user?email=" + URLEncoder.encode(strEmail, "UTF-8")
							+ "&deviceToken=" + strDevice
							+ "&profile_id=" + strProfileId
							+ "&userName=" + URLEncoder.encode(strUserName, "UTF-8")
							+ "&isMobile=" + 1
							+ "&version=" + 2;

					ClassUpActivity.setSessionThread(activity.activity, activity.activity.new ServerRequestThread(geturl, 0));
					ClassUpActivity.getSessionThread(activity.activity).start();
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
			}
		}
	}
}
