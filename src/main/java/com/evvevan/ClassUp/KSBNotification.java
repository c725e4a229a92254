/*
 * Posts app notifications that build up into one grouped summary. Each addNotification call
 * appends its message to a shared inbox style and bumps a shared counter. Once more than one
 * message is pending, it clears the shown notifications and reposts with the inbox view.
 * removeNotification resets the counter and inbox and clears everything, so the next message
 * starts a fresh stack.
 */
package com.evvevan.ClassUp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class KSBNotification {
	/**
	 * Messages posted since the last removeNotification, shared by all callers.
	 */
	static int number = 0;
	static android.support.v4.app.NotificationCompat.InboxStyle inboxStyle;
	static Bitmap bitmap;
	static BitmapDrawable d;
	
	public static void addNotification (Context context, Intent intent, int mId, int icon, String ticker, String contentTitle, String contentMsg) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("pType", 1);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The launcher icon drawable and its bitmap are loaded once and kept in static fields for
        // later calls.
        if (d != null) {
        	if (bitmap == null) bitmap = d.getBitmap();
        } else {
        	d = (BitmapDrawable) context.getResources().getDrawable(R.drawable.app_luncher_icon);
        	bitmap = d.getBitmap();
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (inboxStyle == null) {
            inboxStyle = new NotificationCompat.InboxStyle();
        }
        inboxStyle.addLine(contentMsg);
        // The title uses number + 1 because the counter is incremented below; on the third call
        // number is 2, so the title reads 3 new messages and setNumber gets 3.
        inboxStyle.setBigContentTitle(String.valueOf(number + 1) + " new messages");
        
        String CHANNEL_ID = "noti_01";
        // Notification channels exist only from Android O, and the channel is created only if the
        // system does not already have it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Log.d("KSBNotification", "here in channel created!!");
			NotificationChannel mChannel = nm.getNotificationChannel(CHANNEL_ID);
			if (mChannel == null) {
				CharSequence name = context.getString(R.string.Default);
				int importance = NotificationManager.IMPORTANCE_DEFAULT;

				mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
				nm.createNotificationChannel(mChannel);
				Log.d("KSBNotification", "here in class channel");
			}
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(icon).setContentTitle(contentTitle)
				.setContentText(contentMsg).setContentIntent(contentIntent).setNumber(++ number).setDefaults(Notification.DEFAULT_ALL)
				.setGroup("ClassUp_Notification").setGroupSummary(true).setAutoCancel(true);

		Log.d("TAG", "here is number : " + String.valueOf(number));
        // From the second message on, earlier notifications are cancelled so the summary holding
        // every inbox line replaces them.
        if (number > 1) {
            try {
                nm.cancelAll();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            mBuilder.setLargeIcon(bitmap);
            mBuilder.setStyle(inboxStyle);

        }
        // A RuntimeException from notify is ignored and the caller continues.
        try {
            nm.notify(mId, mBuilder.build());
        } catch (RuntimeException e) {

        }
    }

    public static void removeNotification (Context context) {
        number = 0;
        inboxStyle = null;
        Log.d("TAG", "here is number in removed : " + String.valueOf(number));

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            nm.cancelAll();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
	}
}
