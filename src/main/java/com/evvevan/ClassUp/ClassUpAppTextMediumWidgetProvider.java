/*
 * Draws the medium text widget: a day header and up to six rows of start time, room and subject
 * name for today's classes, in the color and size stored in "UserPref". updateAppWidget is the
 * entry point used by onUpdate and by the configuration screen. It reschedules a daily alarm that
 * starts WidgetIntentService at the next midnight, then loads subjects through
 * readSubjectFromDatabase into static fields, sorts them and fills the RemoteViews. The static
 * mDbHelper and mySubjects are created in updateAppWidget before readSubjectFromDatabase uses
 * them, so that method depends on being called from there. onDeleted cancels each removed widget's
 * alarm by rebuilding a matching intent.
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
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import app.listeners.AppUtils;

public class ClassUpAppTextMediumWidgetProvider extends AppWidgetProvider {
	
	private static String TAG = "ClassUpAppTextMediumWidgetProvider";

	/**
	 * timeIds[k] and nameIds[k] together form visible row k, for six rows in all.
	 */
	private static int[] timeIds = { R.id.time_1, R.id.time_2, R.id.time_3, R.id.time_4, R.id.time_5, R.id.time_6 };
	private static int[] nameIds = { R.id.name_1, R.id.name_2, R.id.name_3, R.id.name_4, R.id.name_5, R.id.name_6 };
	
	/**
	 * Holds the same sp table as the configuration screen, indexed by the stored size index.
	 */
	private static int[] text_sizes = {
		11, 13, 15, 17, 19
	};
	
	/**
	 * Static state shared between updateAppWidget and readSubjectFromDatabase, created afresh on
	 * each updateAppWidget call.
	 */
	private static ArrayList<Subject> mySubjects;
	private static classUpDbAdapter mDbHelper;
	private static Calendar calendar;
	
	@Override
	public void onEnabled(Context context)
	{
	    super.onEnabled(context);
	    Log.d(TAG, "Called onEnabled");
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.d(TAG, "Called onUpdate");

		// Each widget is updated on its own; a RuntimeException from one, such as a
		// NumberFormatException raised in readSubjectFromDatabase, is printed and the loop moves
		// on to the next id.
		final int N = appWidgetIds.length;
        
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            
    		try
    		{
    			updateAppWidget(context, appWidgetManager, appWidgetId);
    		}
    		catch (RuntimeException re)
    		{
    			re.printStackTrace();
    		}
        }
	}

	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) throws RuntimeException {
		SharedPreferences pref = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
		String login = pref.getString("login", "NO");
		if ("NO".equals(login)) {
		}
		mDbHelper = new classUpDbAdapter(context);
		mDbHelper.open();

		mySubjects = new ArrayList<Subject>();
		// Index 0 is empty, so Calendar.DAY_OF_WEEK values 1 (Sunday) to 7 (Saturday) index both
		// arrays directly.
		String[] kDays = { "", "일", "월", "화", "수", "목", "금", "토" };
		String[] eDays = { "", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
		
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Clearing the seconds, minutes, HOUR and AM_PM fields gives midnight today, and adding a
		// day moves the first alarm to the next midnight; an update at 15:40 on the 3rd therefore
		// schedules 00:00 on the 4th.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.AM_PM, 0);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		Intent APPWIGET_INTENT = new Intent(context, WidgetIntentService.class);
		APPWIGET_INTENT.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		APPWIGET_INTENT.putExtra("type", 8);
		// The per-widget data URI and request code keep each widget's PendingIntent separate,
		// because extras do not count when intents are matched; onDeleted rebuilds the same URI to
		// cancel it.
		APPWIGET_INTENT.setData(Uri.withAppendedPath(Uri.parse("customuri://widget/id/"), String.valueOf(appWidgetId)));
		PendingIntent APPWIDGET_PINTENT = PendingIntent.getService(context, appWidgetId, APPWIGET_INTENT, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager aManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Cancelling first keeps a single alarm per widget across repeated updates, and the new
		// alarm then repeats every 24 hours.
		aManager.cancel(APPWIDGET_PINTENT);
		aManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, APPWIDGET_PINTENT);
		
		// This call relies on mDbHelper having been opened and mySubjects created above.
		readSubjectFromDatabase(pref.getString("main_server_id", "0"));
		
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.classup_textmedium_widget);
		
		// Uses the same keys and color and size defaults as the configuration screen, but both
		// flags default to 0 here.
		int textColor = pref.getInt("textColor24", 35);
		int textSize = pref.getInt("textSize24", 3);
		int isOpenClick = pref.getInt("isOpenClick", 0);
		int isShowSetting = pref.getInt("isShowSetting", 0);
		
		// An empty intent goes on the root first, so an open-app intent from an earlier update is
		// replaced when isOpenClick is off; the settings button likewise starts hidden.
		Intent defaultIntent = new Intent();
        PendingIntent defaultPentIntent = PendingIntent.getActivity(context, appWidgetId, defaultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.rootLayout, defaultPentIntent);
        views.setViewVisibility(R.id.settingBtn, View.GONE);
	    
        if (isOpenClick == 1) {
			Intent openIntent = new Intent(context, ClassUpActivity.class);
	        // NEW_TASK is needed to start an activity from outside one, and CLEAR_TOP with
	        // SINGLE_TOP reuses an existing ClassUpActivity.
	        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        PendingIntent openPendingIntent = PendingIntent.getActivity(context, appWidgetId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        views.setOnClickPendingIntent(R.id.rootLayout, openPendingIntent);
        }
        if (isShowSetting == 1) {
    		views.setViewVisibility(R.id.settingBtn, View.VISIBLE);
        	// The settings button reopens the configuration screen for this same widget id.
        	Intent settingIntent = new Intent(context, ClassUpAppTextMediumWidgetConfig.class);
    		settingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        	PendingIntent settingPentIntent = PendingIntent.getActivity(context, appWidgetId, settingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.settingBtn, settingPentIntent);
        }
        
        // A negative color index is raised to 0; above 35 it is a custom color, else it indexes
        // colorPalette. An out-of-range size index instead falls back to 2 (15 sp), so 7 becomes 2.
        if (textColor < 0) {
        	textColor = 0;
        }
        textColor = AppUtils.paletteColor(textColor);
        if (textSize < 0) {
        	textSize = 2;
        }
        if (textSize > 4) {
        	textSize = 2;
        }
        
        // Sorting by Subject's own ordering decides which classes take the first rows.
        Collections.sort(mySubjects);
        int day;
        // number of rows filled with today's subjects
        int j = 0;
        int i;
        // Today is read fresh here, because calendar was moved to tomorrow above.
        day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Only a subject whose day, passed through default_day, matches today fills a row and
        // advances j; a non-matching subject writes blanks into row j, which the next match
        // overwrites. On a Wednesday, for example, subjects sorted Mon, Wed, Wed fill rows 0 and 1
        // and leave j at 2.
        for (i = 0; i < mySubjects.size(); i++) {
        	Subject sd = mySubjects.get(i);
        	String dayString = "";
        	String timeString = "";
        	String nameString = "";
        	if (default_day(sd.subjectDay).equals(kDays[day])) {
        		dayString = eDays[day];
            	// Each time row shows the start time and room as "start - room"; the end time is
            	// not shown.
            	timeString = sd.subStartTime + " - " + sd.classRoom;
            	nameString = sd.subjectName;
        	}
        	// Once six rows are filled, j is 6 and the loop stops.
        	if (j < 6) {
        		if (dayString.equals("") || timeString.equals("") || nameString.equals("")) {
            		views.setTextViewText(R.id.day, eDays[day]);
            		views.setTextViewText(timeIds[j], timeString);
                	views.setTextViewText(nameIds[j], nameString);
            	}
            	else {
                	views.setTextViewText(R.id.day, dayString);
                	views.setTextViewText(timeIds[j], timeString);
                	views.setTextViewText(nameIds[j], nameString);
                	// Color and size are applied only to filled rows.
                	views.setInt(R.id.day, "setTextColor", textColor);
                	views.setInt(timeIds[j], "setTextColor", textColor);
                	views.setInt(nameIds[j], "setTextColor", textColor);
                	views.setFloat(timeIds[j], "setTextSize", text_sizes[textSize]);
                	views.setFloat(nameIds[j], "setTextSize", text_sizes[textSize]);
                	j++;
            	}
        	}
        	else {
        		break;
        	}
        }
        // With no class today, the header still shows the weekday in the chosen color.
        if (j == 0) {
        	views.setTextViewText(R.id.day, eDays[day]);
        	views.setInt(R.id.day, "setTextColor", textColor);
        }
        // Rows from j to 5 are blanked, so entries from an earlier day do not remain.
        for (i = j; i < 6; i++) {
        	views.setTextViewText(timeIds[i], "");
        	views.setTextViewText(nameIds[i], "");
        }

		mDbHelper.close();
		
		// Replaces the widget's views with this complete set.
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// This intent matches the one scheduled in updateAppWidget by component, data URI and
		// request code; extras are left out because they do not affect matching.
		for(int appWidgetId : appWidgetIds) {
			Intent widgetServiceIntent = new Intent(context, WidgetIntentService.class);
			widgetServiceIntent.setData(Uri.withAppendedPath(Uri.parse("customuri://widget/id/"), String.valueOf(appWidgetId)));
			am.cancel(PendingIntent.getService(context, appWidgetId, widgetServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		Log.d(TAG, "Called onDeleted");
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.d(TAG, "Called onDisabled");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		Log.d(TAG, "Called onReceive");
		final String action = intent.getAction();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
		// All ids of this provider are fetched, so the update branch refreshes every placed widget
		// rather than only the ids in the broadcast; super.onReceive has already dispatched the
		// standard callbacks.
		int []appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
		if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
			
		}
		else if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			onUpdate(context, appWidgetManager, appWidgetIds);
		}
		else if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			
		}
		else if(AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
			
		}
	}

	/**
	 * Fills mySubjects from the rows fetchData returns for table_id. Each row is one subject with
	 * up to five meeting slots (day, start, end, room) at columns 5 to 24, followed by professor,
	 * year, semester, color and id. The first slot is always added and the others only when their
	 * day is non-null, so a row meeting Monday and Thursday yields two entries. Year, semester and
	 * color go through Integer.parseInt and throw on non-numeric text.
	 */
	public static void readSubjectFromDatabase(String table_id) {
		String fDay, fsTime, feTime, fcRoom, sDay, ssTime, seTime, scRoom, tDay, tsTime, teTime, tcRoom, fourDay, foursTime, foureTime, fourcRoom, fiveDay, fivesTime, fiveeTime, fivecRoom, cProf, sName;
		int year, color, semester;
		String sId;
		Subject subjectData1, subjectData2, subjectData3, subjectData4, subjectData5;

		mySubjects.clear();
		
		Cursor mClassUpCursor = mDbHelper.fetchData(table_id, 0);
		
		while (mClassUpCursor.moveToNext()) {
			sName = mClassUpCursor.getString(4);
			fDay = mClassUpCursor.getString(5);
			fsTime = mClassUpCursor.getString(6);
			feTime = mClassUpCursor.getString(7);
			fcRoom = mClassUpCursor.getString(8);
			sDay = mClassUpCursor.getString(9);
			ssTime = mClassUpCursor.getString(10);
			seTime = mClassUpCursor.getString(11);
			scRoom = mClassUpCursor.getString(12);
			tDay = mClassUpCursor.getString(13);
			tsTime = mClassUpCursor.getString(14);
			teTime = mClassUpCursor.getString(15);
			tcRoom = mClassUpCursor.getString(16);
			fourDay = mClassUpCursor.getString(17);
			foursTime = mClassUpCursor.getString(18);
			foureTime = mClassUpCursor.getString(19);
			fourcRoom = mClassUpCursor.getString(20);
			fiveDay = mClassUpCursor.getString(21);
			fivesTime = mClassUpCursor.getString(22);
			fiveeTime = mClassUpCursor.getString(23);
			fivecRoom = mClassUpCursor.getString(24);
			cProf = mClassUpCursor.getString(25);
			year = Integer.parseInt(mClassUpCursor.getString(26));
			semester = Integer.parseInt(mClassUpCursor.getString(27));
			sId = mClassUpCursor.getString(29);
			color = Integer.parseInt(mClassUpCursor.getString(28));
			
			subjectData1 = new Subject(sId, year, semester, sName, fDay, fsTime, feTime, fcRoom, cProf, color, 0, 0);
			subjectData2 = new Subject(sId, year, semester, sName, sDay, ssTime, seTime, scRoom, cProf, color, 0, 0);
			subjectData3 = new Subject(sId, year, semester, sName, tDay, tsTime, teTime, tcRoom, cProf, color, 0, 0);
			subjectData4 = new Subject(sId, year, semester, sName, fourDay, foursTime, foureTime, fourcRoom, cProf, color, 0, 0);
			subjectData5 = new Subject(sId, year, semester, sName, fiveDay, fivesTime, fiveeTime, fivecRoom, cProf, color, 0, 0);
			
			mySubjects.add(subjectData1);
			if (subjectData2.subjectDay != null) {
				mySubjects.add(subjectData2);
			}
			if (subjectData3.subjectDay != null) {
				mySubjects.add(subjectData3);
			}
			if (subjectData4.subjectDay != null) {
				mySubjects.add(subjectData4);
			}
			if (subjectData5.subjectDay != null) {
				mySubjects.add(subjectData5);
			}
		}
		mClassUpCursor.close();
	}

	// Maps a Korean or English day name to the Korean one; anything else counts as Sunday
	public static String default_day(String key) {
		if (key.equals("월") || key.equals("Mon")) {
			return "월";
		}
		if (key.equals("화") || key.equals("Tue")) {
			return "화";
		}
		if (key.equals("수") || key.equals("Wed")) {
			return "수";
		}
		if (key.equals("목") || key.equals("Thu")) {
			return "목";
		}
		if (key.equals("금") || key.equals("Fri")) {
			return "금";
		}
		if (key.equals("토") || key.equals("Sat")) {
			return "토";
		}
		return "일";
	}
}
