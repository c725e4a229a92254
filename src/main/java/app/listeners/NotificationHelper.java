/*
 * Posts a notification that opens the given intent, keeping state in static fields across calls: a
 * cached launcher icon, a running unread count, and one inbox style that gains a line per message.
 * Each call makes sure the default channel exists on Android O and later and builds a grouped,
 * auto-cancelling summary notification. Once more than one message is unread, it clears the app's
 * notifications and shows the merged inbox form.
 */
package app.listeners;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;

import com.evvevan.ClassUp.R;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {

    public static BitmapDrawable iconDrawable;
    public static Bitmap iconBitmap;
    public static int unreadCount = 0;
    public static NotificationCompat.InboxStyle inboxStyle;

    public static void showNotification(Context context, Intent i, int NOTIFICATION_ID, int iconImage, String title, String msg){
        // These flags start the target in a fresh task that replaces any existing one, with Home
        // behind it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one pending intent,
        // overwriting its extras with the latest intent's.
        PendingIntent intent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // The bitmap is taken from the cached drawable only once. When no drawable is cached, the
        // launcher icon is loaded and both fields are filled.
        if(iconDrawable != null){
            if(iconBitmap == null)
                iconBitmap = iconDrawable.getBitmap();
        }else{
            iconDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.app_luncher_icon);
            iconBitmap = iconDrawable.getBitmap();
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(inboxStyle == null)
            inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(msg);
        // The title adds one before the count is incremented below, so the first call shows "1 new
        // messages" and the number 1.
        inboxStyle.setBigContentTitle((unreadCount+1) + " new messages");

        String CHANNEL_ID = "noti_01";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("KSBNotification", "here in channel created!!");

            NotificationChannel channel = nm.getNotificationChannel(CHANNEL_ID);

            if (channel == null) {
                CharSequence name = context.getString(R.string.Default);

                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                channel = new NotificationChannel(CHANNEL_ID, name, importance);

                nm.createNotificationChannel(channel);
                Log.d("KSBNotification", "here in class channel");
            }
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        mBuilder.setSmallIcon(iconImage);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(msg);
        mBuilder.setContentIntent(intent);
        mBuilder.setNumber(++unreadCount);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setGroup("ClassUp_Notification");

        mBuilder.setGroupSummary(true);
        mBuilder.setAutoCancel(true);
        Log.d("TAG", "here is number : " + unreadCount);
        // several unread messages are merged into a single inbox notification
        if(unreadCount > 1) {
            try {
                nm.cancelAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mBuilder.setLargeIcon(iconBitmap);

            mBuilder.setStyle(inboxStyle);
        }

        try {
            nm.notify(NOTIFICATION_ID, mBuilder.build());
        }
        catch (RuntimeException re)
        {
        }
    }

}
