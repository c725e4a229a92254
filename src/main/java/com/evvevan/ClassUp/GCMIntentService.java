/*
 * Handles incoming push messages and new push tokens. A data message becomes a notification only
 * when the top task's package is not this app's. Tapping the notification opens ClassUpActivity
 * with the message type and unique id as extras. A new token is passed to RegistrationReceiver
 * wrapped in a registration-complete intent.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.listeners.NotificationHelper;
import app.listeners.RegistrationReceiver;

import java.util.List;

public class GCMIntentService extends FirebaseMessagingService {
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {

    String message = remoteMessage.getData().get("message");

    Log.d("TAG", "data : " + remoteMessage.getData());

    // Stays 0 when the payload has no server_id, and is then passed to showNotification as 0.
    int serverId = 0;

    String stringId = remoteMessage.getData().get("server_id");
    // Integer.parseInt throws NumberFormatException on a non-numeric value, so a bad server_id
    // ends the handler before any notification.
    if (stringId != null)
      serverId = Integer.parseInt(remoteMessage.getData().get("server_id"));

    String stringUniqueId = remoteMessage.getData().get("unique_id");
    // Unlike server_id there is no null check, so the payload must carry a numeric type or
    // parseInt throws.
    int type = Integer.parseInt(remoteMessage.getData().get("type"));

    String packageName;

    ActivityManager am = (ActivityManager) this.getSystemService(Activity.ACTIVITY_SERVICE);
    // Asks for at most one task, the most recent, whose top activity decides whether the app is in
    // front.
    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

    if (taskInfo.size() != 0) {
      packageName = taskInfo.get(0).topActivity.getPackageName();
    } else {
      // An empty name never equals the package, so a notification is shown when no task is
      // reported.
      packageName = "";
    }
    // Only show a notification when the app is not in the foreground
    if (!packageName.equalsIgnoreCase("com.evvevan.ClassUp")) {
      Bundle bd = new Bundle();
      bd.putInt("pType", type);
      bd.putString("unique_id", stringUniqueId);

      Intent intent = new Intent(this, ClassUpActivity.class);
      // CLEAR_TOP with SINGLE_TOP lets an existing ClassUpActivity on top receive the intent
      // instead of a new instance being stacked.
      intent.setFlags(
          Intent.FLAG_ACTIVITY_NEW_TASK
              | Intent.FLAG_ACTIVITY_CLEAR_TOP
              | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtras(bd);

      NotificationHelper.showNotification(
          this, intent, serverId, R.drawable.ic_status_noti, getString(R.string.app_name), message);
    }
  }

  /** A new push token: stored as the "registrationComplete" broadcast is (RegistrationReceiver). */
  @Override
  public void onNewToken(String token) {
    new RegistrationReceiver(null).onReceive(
        this, new Intent(QuickstartPreferences.REGISTRATION_COMPLETE).putExtra("token", token));
  }

  @Override
  public void onDeletedMessages() {}
}
