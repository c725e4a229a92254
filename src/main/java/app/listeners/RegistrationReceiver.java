/*
 * Broadcast receiver that branches on three registration action strings. Only
 * "registrationComplete" has an effect: it saves the broadcast's token into the private "UserPref"
 * preferences. The other two actions run empty branches.
 */
package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.evvevan.ClassUp.ClassUpActivity;
import com.evvevan.ClassUp.ClassUpApplication;

public class RegistrationReceiver extends BroadcastReceiver {

  public RegistrationReceiver(ClassUpActivity owner) {
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // getAction returns null for a broadcast with no action, and calling equals on that null
    // throws.
    if ( action.equals("registrationReady") )
    {
    }
    else if ( action.equals("registrationGenerating") )
    {
    }
    else if ( action.equals("registrationComplete") )
    {
      ClassUpApplication.getInstance();
      String token = intent.getStringExtra("token");
      // A completion broadcast without a "token" extra changes nothing.
      if (token != null) {
        Log.d(ClassUpActivity.TAG, "token here22 : "+token);
        // The token is stored under "device" and flagged so its update can be detected.
        SharedPreferences tempSP =  context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = tempSP.edit();
        editor.putString("device", token);
        editor.putBoolean("token_updated", true);
        // commit writes synchronously, so the token is saved before onReceive returns.
        editor.commit();
      }
    }
  }
}
