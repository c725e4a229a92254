/*
 * Fetches the Firebase instance token on the IntentService worker thread. It reports progress
 * through two local broadcasts, one sent before the fetch and one sent after it that carries the
 * token.
 */
package com.evvevan.ClassUp;

import android.app.IntentService;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // 등록 시작 브로드캐스트 보냄
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_GENERATING));
        // getToken may return null when no token exists yet, so receivers of the completion
        // broadcast must handle a null token extra.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "token received : " + (token != null));

        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        registrationComplete.putExtra("token", token);
        // 등록 완료라는 브로드캐스트 보냄
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
