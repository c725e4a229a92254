/*
 * Draws the full list widget. For each instance it builds a RemoteViews with a date header, a
 * background taken from the stored opacity level, click targets for the app, the style screen and
 * the write screen, and a list filled by WidgetListService. Before that it schedules a daily
 * midnight alarm that starts WidgetIntentService for that instance. onReceive re-runs this drawing
 * for every instance and reloads the list on update, options-changed or custom list-update
 * broadcasts. onDeleted cancels each instance's daily alarm, and onDisabled cancels the shared
 * clock-tick alarm.
 */
package com.evvevan.ClassUp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.listeners.AppUtils;

import java.util.Arrays;
import java.util.Calendar;

public class ClassUpAppFullListWidgetProvider extends AppWidgetProvider {
	
	private static String TAG = "ClassUpAppListWidgetProvider";
	
	/**
	 * Index 0 is empty because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
	 */
	private static String[] dayNames = {"", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	/**
	 * Indexed by the stored "listBackAlpha" level; with 11 entries, only levels 0 to 10 are valid.
	 */
	private static int[] backColors = {-1, -436207617, -855638017, -1291845633, -1711276033, Integer.MAX_VALUE,
		1728053247, 1291845631, 872415231, 436207615, 16777215};
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		
		Log.d(TAG, "Called onEnabled");
		
	}

	/**
	 * PendingIntent identity is the request code plus the intent's action, package and data, not
	 * its extras. This one therefore matches any alarm built from the same custom action with
	 * request code 0, which is what allows the cancels below to hit it.
	 */
	private PendingIntent createClockTickIntent(Context context) {
        Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE_LIST").setPackage(context.getPackageName());
        PendingIntent pendIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendIntent;
    }
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		Log.d(TAG, Arrays.toString(appWidgetIds));
		
		// Each id the system passed in is redrawn on its own.
		final int N = appWidgetIds.length;
		for(int i=0;i<N;i++) {
			Log.d(TAG, "in onUpdated appId : " + appWidgetIds[i]);
			updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
		}
	}
	
	/**
	 * Static, so it needs no provider instance. When "login" is missing or equals "NO", nothing is
	 * scheduled or drawn and the widget keeps its previous look.
	 */
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		
		SharedPreferences pref = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
		String login = pref.getString("login", "NO");
		
		if(!("NO".equals(login))) { 
			
			// next midnight
			Calendar calendar = Calendar.getInstance();
			// HOUR 0 with AM gives 00:00:00 today; adding one day makes it the next midnight. For
			// example, 14:30 on the 5th becomes 00:00 on the 6th. Milliseconds are not cleared.
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.HOUR, 0);
			calendar.set(Calendar.AM_PM, Calendar.AM);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			
			Intent widgetServiceIntent = new Intent(context, WidgetIntentService.class);
			widgetServiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			widgetServiceIntent.putExtra("type", 4);
			// Extras do not count when PendingIntents are matched, so the per-id data URI,
			// together with the appWidgetId request code, keeps each instance's alarm separate.
			// onDeleted rebuilds this URI to find the alarm.
			widgetServiceIntent.setData(Uri.withAppendedPath(Uri.parse("customuri://widget/id/"), String.valueOf(appWidgetId)));
			PendingIntent pendingIntent = PendingIntent.getService(context, appWidgetId, widgetServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// Cancelling first replaces any earlier alarm for this instance; the interval
			// 1000*60*60*24 is 86,400,000 ms, one day.
			am.cancel(pendingIntent);
			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 60 * 60 * 24, pendingIntent);
			
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.classup_list_widget);

			Intent backToAppintent = new Intent(context, ClassUpActivity.class);
			backToAppintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			backToAppintent.putExtra("pType", 2);
			
			// Using appWidgetId as the request code gives each instance its own PendingIntent, and
			// FLAG_UPDATE_CURRENT refreshes its extras.
			PendingIntent pIntent = PendingIntent.getActivity(context, appWidgetId, backToAppintent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.rootLayout, pIntent);
			
			// Build.VERSION.SDK is a string and is parsed here; on level 11 and above the list
			// rows get a click template that opens the app with pType 2.
			if(Integer.valueOf(Build.VERSION.SDK) >= 11) {
				Intent toggleIntent = new Intent(context, ClassUpActivity.class);
		        toggleIntent.putExtra("pType", 2);
		        toggleIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        PendingIntent toggleIntentPendingIntent = PendingIntent.getActivity(context, appWidgetId,
		                toggleIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        views.setPendingIntentTemplate(R.id.noteList, toggleIntentPendingIntent);
			}
			
			views.setViewVisibility(R.id.styleBtn, View.VISIBLE);
			Intent configIntent = new Intent(context, ClassUpAppFullListWidgetConfig.class);
			configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			PendingIntent pendingConfigIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.styleBtn, pendingConfigIntent);
			
			Intent intent = new Intent(context, writeNoteWidgetActivity.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			PendingIntent pendingIntent1 = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.writeBtn, pendingIntent1);
			
			Calendar cal = Calendar.getInstance();
			int mMonth = cal.get(Calendar.MONTH);
			int mDate = cal.get(Calendar.DATE);
			int mDay = cal.get(Calendar.DAY_OF_WEEK);
			
			// MONTH is zero-based, hence the +1; for example, Tuesday 5 March gives "Tue 3.5".
			String date = dayNames[mDay] + " " + (mMonth+1) + "." + mDate;
			
			int b_alpha = pref.getInt("listBackAlpha", 0);
			// A stored level outside 0 to 10 would throw an ArrayIndexOutOfBoundsException here.
			views.setInt(R.id.rootLayout, "setBackgroundColor", backColors[b_alpha]);
			
			int dateTextColor = pref.getInt("listDateTextColor", 35);
			views.setTextViewText(R.id.date, date);
			views.setInt(R.id.date, "setTextColor", AppUtils.themeColor(dateTextColor));
			
			Intent svcIntent = new Intent(context, WidgetListService.class);
			svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// The rows of noteList come from WidgetListService for this instance id; after
			// redrawing, onReceive calls notifyAppWidgetViewDataChanged so the rows reload.
			views.setRemoteAdapter(appWidgetId, R.id.noteList, svcIntent);
			
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
	

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		
		Log.d(TAG, "Called onDeleted");
		// The intents are rebuilt without the extras used in updateAppWidget; they still match
		// because only the class, data URI and request code count.
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		for(int appWidgetId : appWidgetIds) {
			Intent widgetServiceIntent = new Intent(context, WidgetIntentService.class);
			widgetServiceIntent.setData(Uri.withAppendedPath(Uri.parse("customuri://widget/id/"), String.valueOf(appWidgetId)));
			PendingIntent pendingIntent = PendingIntent.getService(context, appWidgetId, widgetServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(pendingIntent);
			pendingIntent.cancel();
		}
	}

	@Override
	public void onDisabled(Context context) {
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Cancels the alarm that uses the custom list-update action; the per-instance alarms were
		// already cancelled in onDeleted.
		alarmManager.cancel(createClockTickIntent(context));
		
		super.onDisabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class sends the standard actions on to onUpdate, onDeleted and the other
		// callbacks; the update branch below then runs onUpdate a second time.
		super.onReceive(context, intent);
		
		Log.d(TAG, "Called onReceive");
		
		String action = intent.getAction();

		Log.d(TAG, "Action : " + action);
		
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
		// Only the instances of this provider class are looked up, whichever ids came with the
		// broadcast.
		int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
		
		if(AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
			// onEnabled
		}else if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) ||
				AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action) ||
				"android.appwidget.action.APPWIDGET_UPDATE_LIST".equals(action)) {
			
			SharedPreferences pref = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
			
			boolean stopTimer = pref.getBoolean("stopTimer", false);
			boolean startTimer = pref.getBoolean("startTimer", false);
			
			// Only when "startTimer" is set and "stopTimer" is not: the clock-tick alarm is
			// cancelled and "startTimer" is cleared, so this happens once per setting.
			if(!stopTimer && startTimer) { 
				AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(createClockTickIntent(context));
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("startTimer", false);
				edit.commit();
			}
			
			// Redraws every instance of this provider, then marks noteList stale so its rows are
			// fetched again.
			onUpdate(context, widgetManager, widgetIds);
	        widgetManager.notifyAppWidgetViewDataChanged(widgetIds, R.id.noteList);
		}else if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			// onDeleted
		}else if(AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
			// onDisabled
		}
	}
}
