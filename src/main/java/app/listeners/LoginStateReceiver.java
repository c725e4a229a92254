/*
 * Receives a broadcast and acts only when the stored login preference is YES. In that case it
 * records today's weekday on the application and sets the isNeedReloadTable flag in the UserPref
 * preferences. Any other login value, or a missing one, leaves both unchanged.
 */
package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.evvevan.ClassUp.ClassUpActivity;
import com.evvevan.ClassUp.ClassUpApplication;

import app.alarm.AlarmUtils;

import java.util.Calendar;

public class LoginStateReceiver extends BroadcastReceiver {
    @SuppressWarnings("unused")
    public LoginStateReceiver(ClassUpActivity activity) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(ClassUpActivity.TAG, "onReceiver in classupActivity");
        final ClassUpApplication application = ClassUpApplication.getInstance();
        if ("YES".equals(application.prefs.getString("login", "__none"))) {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
            application.weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

            SharedPreferences userPref = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);

            AlarmUtils.putBooleanPref(userPref, "isNeedReloadTable", true);
        }
    }
}
