/*
 * Draws the large-text widget and keeps it refreshed. updateWidget builds RemoteViews showing
 * today's and tomorrow's dates in the stored text color, connects the subject grid to
 * WidgetGridTextListService, wires taps to open ClassUpActivity or the config screen, and sets a
 * daily alarm from the next midnight that starts WidgetIntentService for that widget. onUpdate
 * calls it for each widget id, onReceive reruns onUpdate and reloads the grids on update
 * broadcasts and clock changes, and onDeleted cancels the alarms of removed widgets.
 */
package com.evvevan.ClassUp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.TransactionTooLargeException;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.listeners.AppUtils;
import app.listeners.BaseWidgetProvider;

import java.util.Calendar;

public class ClassUpAppTextLargeWidgetProvider extends BaseWidgetProvider
{
	public static String logTag = "ClassUpAppTextLargeWidgetProvider";
	/**
	 * Shared static value reassigned on every updateWidget call; only the alarm time is read from
	 * it.
	 */
	public static Calendar calendar;
		
	//pragma mark static functions
	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) throws TransactionTooLargeException
	{
		SharedPreferences prefs = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
		boolean isLogin = false;
		
		if("NO".equals(prefs.getString("login", "NO"))){
			isLogin = false;
		}
		else{
			isLogin = true;
		}
		
		// Index 0 is blank because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
		String[] dayName = { "", context.getString(R.string.Sun) , context.getString(R.string.Mon), context.getString(R.string.Tue), context.getString(R.string.Wed), context.getString(R.string.Thu), context.getString(R.string.Fri), context.getString(R.string.Sat) };
		
		// next midnight, when the daily refresh alarm fires
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		// HOUR 0 with AM_PM AM moves the time to 00:00 today, and adding a day gives the next
		// midnight, e.g. 15:20 becomes 00:00 of the following day.
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.AM_PM, Calendar.AM);
		calendar.add(Calendar.DATE, 1);
		
	    Intent updateIntent = new Intent(context, WidgetIntentService.class);
		updateIntent.putExtra("appWidgetId",appWidgetId);
		updateIntent.putExtra("type", 1);
		// Intent matching ignores extras but compares the data URI, so the per-widget URI gives
		// each widget its own PendingIntent and alarm; onDeleted rebuilds the same URI to cancel
		// it.
		updateIntent.setData(Uri.withAppendedPath(Uri.parse("customuri://widget/id/"), String.valueOf(appWidgetId)));
		PendingIntent pendingIntent = PendingIntent.getService(context, appWidgetId, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.classup_textlarge_widget);
	
		Intent listViewTemplate = new Intent(context, ClassUpActivity.class);
		// Serves both as the template for grid item taps and as the tap action of the whole
		// widget.
		listViewTemplate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
		listViewTemplate.putExtra("pType", 1);
		PendingIntent listPendingIntent = PendingIntent.getActivity(context, appWidgetId, listViewTemplate, PendingIntent.FLAG_UPDATE_CURRENT);
		
		views.setPendingIntentTemplate(R.id.subjectGrid, listPendingIntent);
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Clears any earlier alarm for this widget before setting the daily repeat from the next
		// midnight.
		am.cancel(pendingIntent);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
		
		int color = prefs.getInt("textColor43", 35);
		
		views.setViewVisibility(R.id.settingBtn, View.GONE);
		views.setOnClickPendingIntent(R.id.rootLayout, listPendingIntent);
		
		// A negative stored color is treated as palette entry 0; above 35 is a custom color, 0 to
		// 35 a palette entry.
		if(color < 0){
			color = 0;
		}
		
		views.setViewVisibility(R.id.styleBtn, View.VISIBLE);
		
		Intent setting2Intent = new Intent(context, ClassUpAppTextLargeWidgetConfig.class);
		setting2Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		// "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID, the key the config
		// activity reads.
		setting2Intent.putExtra("appWidgetId", appWidgetId);
	 	PendingIntent setting2PendingIntent = PendingIntent.getActivity(context, appWidgetId, setting2Intent, PendingIntent.FLAG_UPDATE_CURRENT);
	 	views.setOnClickPendingIntent(R.id.styleBtn, setting2PendingIntent);
	 	
	 	
	 	Calendar currentCalendar = Calendar.getInstance();
		int currentMonth = currentCalendar.get(Calendar.MONTH);
		int currentDate = currentCalendar.get(Calendar.DAY_OF_MONTH);
		int currentDay = currentCalendar.get(Calendar.DAY_OF_WEEK);
		// Adding a day rolls the month as needed; MONTH is 0-based, hence the +1. On Wednesday,
		// January 31 the labels are "Wed 1.31" and "Thu 2.1" before AppUtils.formatDate.
		currentCalendar.add(Calendar.DATE, 1);
		int nextMonth = currentCalendar.get(Calendar.MONTH);
		int nextDate = currentCalendar.get(Calendar.DAY_OF_MONTH);
		int nextDay = currentCalendar.get(Calendar.DAY_OF_WEEK);
		
		String date1 = new StringBuilder().append(dayName[currentDay]).append(" ").append(currentMonth+1).append(".").append(currentDate).toString();
		String date2 = new StringBuilder().append(dayName[nextDay]).append(" ").append(nextMonth+1).append(".").append(nextDate).toString();
		
		views.setTextViewText(R.id.date_1, AppUtils.formatDate(date1));
		views.setTextViewText(R.id.date_2, AppUtils.formatDate(date2));
		
		if(color > 35){
			views.setInt(R.id.date_1, "setTextColor", AppUtils.getCustomColor(color));
			views.setInt(R.id.date_2, "setTextColor", AppUtils.getCustomColor(color));
		}else{
			views.setInt(R.id.date_1, "setTextColor", ClassUpApplication.colorPalette[color]);
			views.setInt(R.id.date_2, "setTextColor", ClassUpApplication.colorPalette[color]);
		}
	 	
	 	
		Intent svcIntent = new Intent(context, WidgetGridTextListService.class);
		svcIntent.putExtra("appWidgetId", appWidgetId);
		// The grid's items come from this service, which receives the widget id as an extra.
		views.setRemoteAdapter(appWidgetId, R.id.subjectGrid, svcIntent);
		
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

		
	//pragma mark override methods
	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		super.onDeleted(context, appWidgetIds);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		for(int appWidgetId : appWidgetIds) {
			Intent widgetServiceIntent = new Intent(context, WidgetIntentService.class);
			widgetServiceIntent.setData(Uri.withAppendedPath(Uri.parse("customuri://widget/id/"), String.valueOf(appWidgetId)));
			// Same class, data URI and request code as the alarm's PendingIntent; its extras are
			// left out because they take no part in matching.
			am.cancel(PendingIntent.getService(context, appWidgetId, widgetServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		
		Log.d(logTag, "Called onDeleted");
	}
	
	@Override
	public void onDisabled(Context context)
	{
		super.onDisabled(context);
	
		Log.d(logTag, "Called onDisabled");
	}
	
	@Override
	public void onEnabled(Context context)
	{
		super.onEnabled(context);
	
		Log.d(logTag, "Called onEnabled");
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);
		
		Log.d(logTag, "Called onReceive");
		
		String action = intent.getAction();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
		// Ids of every placed instance of this provider, used by the refresh branches below.
		int widgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, ClassUpAppTextLargeWidgetProvider.class));
		
		if(AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action))
		{
		}
		else if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action))
		{
			// Update broadcasts and clock changes both redraw every instance and then make each
			// subject grid fetch its items again.
			onUpdate(context, appWidgetManager, widgetIds);
			appWidgetManager.notifyAppWidgetViewDataChanged(widgetIds, R.id.subjectGrid);
		}
		else if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action))
		{
		}
		else if(AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action))
		{
		}
		else if(Intent.ACTION_TIME_CHANGED.equals(action))
		{
			onUpdate(context, appWidgetManager, widgetIds);
			appWidgetManager.notifyAppWidgetViewDataChanged(widgetIds, R.id.subjectGrid);
		}
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		
		Context c = wrapContext(context);
		super.onUpdate(c, appWidgetManager, appWidgetIds);
		
		Log.d(logTag, "Called onUpdate");
		
		// The wrapped context c is used for super and for every updateWidget call; each widget has
		// its own try, so a failure is logged and the remaining widgets still update.
		int N = appWidgetIds.length;
		for(int i = 0; i < N; i++)
		{
			try
			{
				updateWidget(c, appWidgetManager, appWidgetIds[i]);
			}
			catch (TransactionTooLargeException e)
			{
				e.printStackTrace();
			}
			catch(RuntimeException  e){
				e.printStackTrace();
			}
		}		
	}
}
