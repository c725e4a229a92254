/*
 * Receives the Facebook Graph profile after login, saves email, name, profile id and the login
 * flags in the UserPref preferences, and then starts the activity's HttpRequestThread against the
 * find_user endpoint. When reading a field throws, the catch branch reads the id and name again
 * and builds the email from the profile id. The preferences are committed before the request
 * thread is created in both branches.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evvevan.ClassUp.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;

public class FacebookUserCallback implements GraphRequest.GraphJSONObjectCallback {
    public final LoginCallback owner;
    public final LoginResult response;
    public FacebookUserCallback(LoginCallback owner, LoginResult response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
        // Only when the error is null is anything stored or sent; otherwise the callback does nothing.
        if (graphResponse.getError() == null) {

            SharedPreferences userPref = owner.activity.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = userPref.edit();

            String email="";
            String profileId="";
            String name="";

            try {
                email = jsonObject.getString("email");
                profileId = jsonObject.getString("id");
                name = jsonObject.getString("name");
                Log.d("TAG","email : "+email);
                if ((email == null ||  "null".equals(email))) {
                    email = profileId+"@timetable.example";
                }
                prefEditor.putString("email",email);
                prefEditor.putString("name",name);
                prefEditor.putString("facebook","YES");
                prefEditor.putString("profileId",profileId);
                prefEditor.putBoolean("google", false);
                prefEditor.commit();
                // The device token is whatever was stored earlier under device, and "__none" is
                // sent when nothing is stored.
                String deviceToken = userPref.getString("device", "__none");
                try {
                    String enc_name = URLEncoder.encode(name, "UTF-8");
                    // Name and email are URL-encoded, but the device token and profile id are
                    // appended unchanged.
                    String srvStr = "https://www.timetable.example/sessions/find_user?email=" + URLEncoder.encode(email, "UTF-8") + "&deviceToken=" + deviceToken + "&profile_id=" + profileId + "&userName=" + enc_name + "&isMobile=1&version=2";
                    // The new thread is stored on the activity before it is started, so the
                    // activity holds a reference to the running request.
                    LoginActivity.setRequestThread(owner.activity, owner.activity.new HttpRequestThread(srvStr, 0));
                    LoginActivity.getRequestThread(owner.activity).start();
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure only prints the stack trace, and then no request thread
                    // is started.
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                // Without an e-mail the profile id and name are read again and a generated address is used
                profileId = null;
                // Values read before the exception are discarded, so a field that is missing on
                // the second read stays null.
                name = null;
                try {
                    profileId = jsonObject.getString("id");
                    name = jsonObject.getString("name");
                } catch (JSONException ignored) {
                }
                email = profileId+"@timetable.example";
                prefEditor.putString("email",email);
                prefEditor.putString("name",name);
                prefEditor.putString("facebook","YES");
                prefEditor.putString("profileId",profileId);
                prefEditor.putBoolean("google", false);
                prefEditor.commit();
                String deviceToken = userPref.getString("device", "__none");
                try {
                    // In this branch the built email is not URL-encoded, and a null name is sent
                    // as an empty userName.
                    String srvStr = "https://www.timetable.example/sessions/find_user?email=" + email + "&deviceToken=" + deviceToken + "&profile_id=" + profileId + "&userName=" + URLEncoder.encode(name == null ? "" : name, "UTF-8") + "&isMobile=1&version=2";
                    LoginActivity.setRequestThread(owner.activity, owner.activity.new HttpRequestThread(srvStr, 0));
                    LoginActivity.getRequestThread(owner.activity).start();
                } catch (UnsupportedEncodingException ee) {
                    ee.printStackTrace();
                }
            }



            // The access token itself is never written to the log; a fixed placeholder is logged
            // in its place.
            Log.d("TAG", "user: " + jsonObject.toString());
            Log.d("TAG", "AccessToken: [hidden]");
        }
    }
}
