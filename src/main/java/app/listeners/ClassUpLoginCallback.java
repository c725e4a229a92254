/*
 * Receives the outcome of a Facebook login. On success it asks the Graph API for the user's id,
 * name, email and gender, and the reply goes to a LoginResponseHandler built around this callback.
 * On cancel or error it dismisses the activity's progress dialog if one is showing, and an
 * authorization error can also log the user out.
 */
package app.listeners;

import android.os.Bundle;

import com.evvevan.ClassUp.ClassUpActivity;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class ClassUpLoginCallback implements FacebookCallback<LoginResult> {
    /**
     * The activity whose progress dialog is dismissed on cancel and on error.
     */
    public final ClassUpActivity activity;
    public ClassUpLoginCallback(ClassUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new LoginResponseHandler(this));
        // The field list is attached to the request before it is executed.
        Bundle params = new Bundle();
        params.putString("fields", "id,name,email,gender");
        request.setParameters(params);
        // The request runs asynchronously, so onSuccess returns before the user data arrives at
        // LoginResponseHandler.
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        // The null check covers an activity that has no progress dialog yet; only a dialog that is
        // showing is dismissed.
        if (ClassUpActivity.getProgressDialog(activity) != null && ClassUpActivity.getProgressDialog(activity).isShowing()) {
            ClassUpActivity.getProgressDialog(activity).dismiss();
        }
    }

    @Override
    public void onError(FacebookException e) {
        if (ClassUpActivity.getProgressDialog(activity) != null && ClassUpActivity.getProgressDialog(activity).isShowing()) {
            ClassUpActivity.getProgressDialog(activity).dismiss();
        }

        // Only an authorization error, and only while an access token is held, logs out.
        if (e instanceof FacebookAuthorizationException) {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
        }
    }
}
