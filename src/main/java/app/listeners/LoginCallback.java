/*
 * Receives the Facebook login outcome for LoginActivity. Cancel and error both close the
 * activity's progress dialog if it is showing, and error also logs out when authorization failed
 * while a token is still held. Success starts an asynchronous Graph me request and passes this
 * callback into the FacebookUserCallback it creates.
 */
package app.listeners;

import android.os.Bundle;

import com.evvevan.ClassUp.LoginActivity;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class LoginCallback implements FacebookCallback<LoginResult> {

    public final LoginActivity activity;
    public LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel() {
        if(LoginActivity.getProgressDialog(activity)!=null && LoginActivity.getProgressDialog(activity).isShowing()) {
            LoginActivity.getProgressDialog(activity).dismiss();
        }
    }
    @Override
    public void onError(FacebookException fe) {
        if(LoginActivity.getProgressDialog(activity)!=null && LoginActivity.getProgressDialog(activity).isShowing()) {
            LoginActivity.getProgressDialog(activity).dismiss();
        }
        // Logs out only for an authorization failure while an access token is held.
        if (fe instanceof FacebookAuthorizationException && AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }
    @Override
    public void onSuccess(final LoginResult loginResult) {
        // The user profile is requested first; the login continues in FacebookUserCallback


        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new FacebookUserCallback(this,loginResult));
        Bundle parameters = new Bundle();
        // The fields parameter limits the profile to id, name, email and gender;
        // FacebookUserCallback reads only id, name and email from it.
        parameters.putString("fields", "id,name,email,gender");
        request.setParameters(parameters);
        // executeAsync returns at once and the callback runs when the response arrives, so this
        // method leaves the progress dialog as it is.
        request.executeAsync();

    }

}
