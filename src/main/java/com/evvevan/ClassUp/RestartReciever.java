/*
 * On each broadcast it receives, starts this app's service for the WIDGET_DATA action; setting the
 * package keeps the intent from reaching other apps.
 */
package com.evvevan.ClassUp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RestartReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
        Log.d("REstartRecevier", "restart!!!!");
		Intent widgetIntent = new Intent("com.evvevan.ClassUp.WIDGET_DATA").setPackage(context.getPackageName());
		context.startService(widgetIntent);
	}

}
