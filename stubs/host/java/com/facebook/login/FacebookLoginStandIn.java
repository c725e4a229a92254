/*
 * FacebookLoginStandIn: stands for Facebook log-in (what answers LoginManager.logInWithReadPermissions),
 * NOT the real service. A Robolectric shadow (registered in src/test/resources/robolectric.properties) of
 * the SDK's FacebookActivity that the log-in starts. It holds one Facebook user for the run: at the first
 * log-in it has the Graph API make a test user (POST {app-id}/accounts/test-users, answered on
 * graph.facebook.com by the backend stand-in's GraphStub) and keeps that user's id and access token.
 * Each log-in grants the asked permissions and answers as the SDK's log-in screen does: RESULT_OK with a
 * LoginClient.Result holding the access token. (In com.facebook.login for the SDK's package-private
 * Request and Result.)
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.GraphRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(className = "com.facebook.FacebookActivity")
public class FacebookLoginStandIn extends ShadowActivity {
    private static String userId;
    private static String accessToken;

    @RealObject
    private Activity screen;

    @Implementation
    public void onCreate(Bundle saved) throws JSONException {
        LoginClient.Request request = screen.getIntent().getBundleExtra(LoginFragment.REQUEST_KEY)
                .getParcelable(LoginFragment.EXTRA_REQUEST);
        if (accessToken == null) {
            JSONObject user = GraphRequest.newPostRequest(null, request.getApplicationId() + "/accounts/test-users",
                    new JSONObject(), null).executeAndWait().getJSONObject();
            userId = user.getString("id");
            accessToken = user.getString("access_token");
        }
        AccessToken token = new AccessToken(accessToken, request.getApplicationId(), userId, request.getPermissions(),
                null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        Bundle result = new Bundle();
        result.putParcelable(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        screen.setResult(Activity.RESULT_OK, new Intent().putExtras(result));
        screen.finish();
    }
}
