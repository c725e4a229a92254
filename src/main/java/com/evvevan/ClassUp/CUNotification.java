/*
 * Posts and clears status-bar notifications by id through the system NotificationManager.
 * addNotification builds a notification that opens the given intent, cancels any notification
 * already shown under that id, then posts the new one. removeNotification only cancels by id.
 */
package com.evvevan.ClassUp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class CUNotification {
	public static void addNotification(Context context, Intent intent, int noticeId, int icon, String ticker, String title, String content, int isSound) {
		android.app.Notification notification;
		PendingIntent contentIntent;    	

		notification = new android.app.Notification(icon, ticker, System.currentTimeMillis());
		contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.setLatestEventInfo(context, title, content, contentIntent);

		// Only the value 1 turns on the default sound, vibration and lights; any other value posts
		// a silent notification.
		if (isSound == 1)
			notification.defaults |= android.app.Notification.DEFAULT_ALL;

		NotificationManager notiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notiManager.cancel(noticeId);
		notiManager.notify(noticeId, notification);
	}

	public static void removeNotification(Context context, int noticeId) {
		NotificationManager notiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notiManager.cancel(noticeId);
	}

}
