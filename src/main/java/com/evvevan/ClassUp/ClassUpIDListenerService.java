/*
 * On each Firebase instance ID token refresh, reads the current token and sends it in-process as a
 * "registrationComplete" broadcast.
 */
package com.evvevan.ClassUp;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class ClassUpIDListenerService extends FirebaseInstanceIdService {

	@Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		String token = FirebaseInstanceId.getInstance().getToken();
		Log.d("ClassUpIDListenerService", "token refreshed");
		// Notify that registration has completed.
		Intent registrationComplete = new Intent("registrationComplete");
		// Receivers registered with LocalBroadcastManager read the token from the "token" extra.
		registrationComplete.putExtra("token", token);
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

	}

}
