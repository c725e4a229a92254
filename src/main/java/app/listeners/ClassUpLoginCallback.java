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

/**
 * Success builds a request for the logged-in user's profile; cancel and error only close the
 * progress dialog.
 */
public class ClassUpLoginCallback implements FacebookCallback<LoginResult> {
    public final ClassUpActivity activity;
    public ClassUpLoginCallback(ClassUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult result) {
        LoginResult loginResult = result;
        // The response goes to a LoginResponseHandler that holds this callback.
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new LoginResponseHandler(this));
        // The field list is attached to the request before c() is called.
        Bundle params = new Bundle();
        params.putString("fields", "id,name,email,gender");
        request.setParameters(params);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        // The dialog may be null or already hidden, so only a showing one is dismissed.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onError(FacebookException e) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        // Only an m_2 error, and only while b_2.b() is non-null, triggers J.a().b().
        if (e instanceof FacebookAuthorizationException) {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
        }
    }
}
