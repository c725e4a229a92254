/*
 * GoogleSignInStandIn: stands for Google sign-in in Play services (what answers the intent of
 * GoogleSignInClient.getSignInIntent()), NOT the real service. A Robolectric shadow (registered in
 * src/test/resources/robolectric.properties) of the sign-in hub activity that the intent starts: it signs
 * in the Google account that the device holds (AccountManager, type "com.google"; its name is the e-mail,
 * its user data "id" and "displayName" the account's id and name) and answers as the hub does, RESULT_OK
 * with the signed-in account in the extra "googleSignInAccount". With no Google account on the device
 * it answers RESULT_CANCELED.
 */
package stubs.host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(className = "com.google.android.gms.auth.api.signin.internal.SignInHubActivity")
public class GoogleSignInStandIn extends ShadowActivity {
    @RealObject
    private Activity hub;

    @Implementation
    protected void onCreate(Bundle saved) {
        AccountManager manager = AccountManager.get(hub);
        Account[] accounts = manager.getAccountsByType("com.google");
        if (accounts.length == 0) {
            hub.setResult(Activity.RESULT_CANCELED);
        } else {
            String id = manager.getUserData(accounts[0], "id");
            GoogleSignInAccount account = GoogleSignInAccount.zaa(id, null, accounts[0].name,
                    manager.getUserData(accounts[0], "displayName"), null, null, null,
                    System.currentTimeMillis() / 1000 + 3600, id, new HashSet<>());
            hub.setResult(Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        }
        hub.finish();
    }
}
