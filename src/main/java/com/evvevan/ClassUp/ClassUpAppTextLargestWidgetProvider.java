/*
 * Draws a widget that lists today's classes on the left and tomorrow's on the right, up to six
 * each. updateAppWidget opens the database and re-arms a per-widget alarm for the next midnight.
 * It then fills the static mySubjects through readSubjectFromDatabase and builds RemoteViews using
 * the colour, size and click options saved by the config activity. Because the helper and list are
 * shared statics, readSubjectFromDatabase works only after updateAppWidget has opened mDbHelper
 * and created the list. onUpdate and onReceive trigger redraws, and onDeleted cancels the alarms
 * that updateAppWidget sets.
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

public class ClassUpAppTextLargestWidgetProvider extends AppWidgetProvider {
	
	private static String TAG = "ClassUpAppTextLargestWidgetProvider";
	/**
	 * Reassigned on each updateAppWidget call and used by readSubjectFromDatabase.
	 */
	private static classUpDbAdapter mDbHelper;
	private static Calendar calendar;
	private static ArrayList<Subject> mySubjects;

	/**
	 * Six row slots per column; j (today) or nj (tomorrow) selects the next free slot in these
	 * arrays.
	 */
	private static int leftTimeIds[] = {R.id.left_time_1, R.id.left_time_2, R.id.left_time_3, R.id.left_time_4, R.id.left_time_5, R.id.left_time_6};
	private static int leftNameIds[] = {R.id.left_name_1, R.id.left_name_2, R.id.left_name_3, R.id.left_name_4, R.id.left_name_5, R.id.left_name_6};
	private static int rightTimeIds[] = {R.id.right_time_1, R.id.right_time_2, R.id.right_time_3, R.id.right_time_4, R.id.right_time_5, R.id.right_time_6};
	private static int rightNameIds[] = {R.id.right_name_1, R.id.right_name_2, R.id.right_name_3, R.id.right_name_4, R.id.right_name_5, R.id.right_name_6};
	/**
	 * Must stay identical to the table in the config activity, which stores indices into it.
	 */
	private static int text_sizes[] = {11,13,15,17,19};	

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d(TAG, "Called onEnabled");		
	}
	
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.d(TAG, "Called onUpdate");
		
        // Perform this loop procedure for each App Widget that belongs to this provider
        final int N = appWidgetIds.length;
        // Each widget is wrapped on its own, so a RuntimeException such as a NumberFormatException
        // from parsing a database column is printed and the remaining widgets still update.
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            try{
            	updateAppWidget(context, appWidgetManager, appWidgetId);
            }
            catch(RuntimeException re){
            	re.printStackTrace();
            }
        }
		
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		for(int appWidgetId : appWidgetIds) {
			Intent widgetServiceIntent = new Intent(context, WidgetIntentService.class);
			// Rebuilds the same component, data URI and request code as updateAppWidget;
			// PendingIntent matching ignores extras, so this finds and cancels that widget's
			// alarm.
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
        
        String action = intent.getAction();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        // Ids come from the manager for every widget of this provider, not from the broadcast's
        // extras.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));      
        
        if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            // AppWidgetProvider.onReceive above already dispatches update broadcasts to onUpdate,
            // so this call redraws every widget of the provider a second time.
            onUpdate(context, appWidgetManager, appWidgetIds);
        } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
        } else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
        }
	}

	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) throws RuntimeException{			
		SharedPreferences pref = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
		String login = pref.getString("login", "NO");		
		
		if("NO".equals(login)){	}
		
		mDbHelper = new classUpDbAdapter(context);
		mDbHelper.open();			
		mySubjects = new ArrayList<Subject>();
		
		String kDays[]={"","일","월","화","수","목","금","토"};
		String eDays[]={"","Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
		// Builds the next midnight: clearing seconds, minutes and the 12-hour HOUR with AM_PM set
		// to AM gives 00:00 today, and one day is then added. For example, at 15:40 on a Tuesday
		// the first alarm is 00:00 Wednesday; milliseconds are left unchanged.
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.AM_PM, Calendar.AM);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		
		Intent networkIntent = new Intent(context, WidgetIntentService.class);
		networkIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
		networkIntent.putExtra("type", 7);		
		// The per-widget data URI and the widget id used as request code keep each widget's
		// PendingIntent distinct.
		networkIntent.setData( Uri.withAppendedPath( Uri.parse("customuri://widget/id/"), String.valueOf(appWidgetId) ) );
		PendingIntent pi = PendingIntent.getService( context, appWidgetId, networkIntent, PendingIntent.FLAG_UPDATE_CURRENT );
		AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Cancelling first means each redraw replaces this widget's alarm instead of adding
		// another; the alarm then fires daily, sending type 7 to WidgetIntentService.
		mgr.cancel(pi);
		mgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);

		readSubjectFromDatabase(pref.getString("main_server_id", "0"));
		
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.classup_textlargest_widget);    	

		// Same keys as the config activity, but isOpenClick and isShowSetting default to 0 here
		// instead of 1, so before a first save the setting button stays hidden and the root keeps
		// the empty Intent.
		int textColor = pref.getInt("textColor42", 35);
    	int textSize = pref.getInt("textSize44", 3);
    	int isOpenClick = pref.getInt("isOpenClick", 0);		
    	int isShowSetting = pref.getInt("isShowSetting", 0);

		PendingIntent onPendingIntent;
		Intent onIntent = new Intent();
		// Baseline state of an empty Intent on the root and a hidden setting button, which the two
		// flags below may override.
		onPendingIntent = PendingIntent.getActivity(context, appWidgetId, onIntent, PendingIntent.FLAG_UPDATE_CURRENT);        
        views.setOnClickPendingIntent(R.id.rootLayout, onPendingIntent);
		views.setViewVisibility(R.id.settingBtn, View.GONE);
        
        if(isOpenClick == 1){
			onIntent = new Intent(context, ClassUpActivity.class);
			onIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			onPendingIntent = PendingIntent.getActivity(context, appWidgetId, onIntent, PendingIntent.FLAG_UPDATE_CURRENT);        
			views.setOnClickPendingIntent(R.id.rootLayout, onPendingIntent);
		}
		if(isShowSetting == 1){
			views.setViewVisibility(R.id.settingBtn, View.VISIBLE);
			
			// The setting button reopens the config activity with this widget id, which that
			// activity needs in order not to finish at once.
			onIntent = new Intent(context, ClassUpAppTextLargestWidgetConfig.class);				           
	        onIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId );
	        onPendingIntent =  PendingIntent.getActivity(context, appWidgetId, onIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	                     
			views.setOnClickPendingIntent(R.id.settingBtn, onPendingIntent) ;
		}

    	// A negative color becomes 0; above 35 it is a custom color, else it indexes colorPalette.
    	// An out-of-range size falls back to index 2 (15) instead.
    	if(textColor < 0)	textColor = 0;
    	textColor = AppUtils.paletteColor(textColor);
    	if(textSize < 0) textSize = 2;
    	if(textSize > 4) textSize = 2;
		
		// Uses Subject's own ordering, which decides the order in which slots fill.
		Collections.sort(mySubjects);	
		
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), matching indices 1..7 of kDays and
		// eDays, where slot 0 is unused; nDay wraps, so Saturday (7) gives tomorrow as 1, Sunday.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		int nDay = day+1;
		if(day == 7) nDay = 1;
		int j = 0, nj = 0;
		
		for(int i=0;i<mySubjects.size();i++){
			Subject sd = mySubjects.get(i);
			String leftDayString = "";
			String leftTimeString = "";
			String leftNameString = "";
			String rightDayString = "";
			String rightTimeString = "";
			String rightNameString = "";

			// default_day folds English and Korean day names onto the Korean form before the
			// comparison with kDays.
			if(default_day(sd.subjectDay).equals(kDays[day])){
				leftDayString = eDays[day];
				leftTimeString = sd.subStartTime + " - " +sd.classRoom;
				leftNameString = sd.subjectName;
			}
			if(default_day(sd.subjectDay).equals(kDays[nDay])){
				rightDayString = eDays[nDay];
				rightTimeString = sd.subStartTime + " - " +sd.classRoom;
				rightNameString = sd.subjectName;
			}
			// A matching entry fills slot j and advances it. A non-match only rewrites the header
			// and blanks slot j, which a later match or the clearing loop overwrites. Matches
			// after the sixth are dropped, and a match with an empty subject name is treated as a
			// non-match.
			if(j < 6){				
				if(!leftDayString.equals("") && !leftTimeString.equals("") && !leftNameString.equals("")){
					views.setTextViewText(R.id.left_day, leftDayString);
					views.setTextViewText(leftTimeIds[j], leftTimeString);
					views.setTextViewText(leftNameIds[j], leftNameString);					
					views.setInt(R.id.left_day, "setTextColor", textColor);
					views.setInt(leftTimeIds[j], "setTextColor", textColor);
					views.setInt(leftNameIds[j], "setTextColor", textColor);
					views.setFloat(leftTimeIds[j], "setTextSize", text_sizes[textSize]);
					views.setFloat(leftNameIds[j], "setTextSize", text_sizes[textSize]);
					j++;					
				}
				else{
					views.setTextViewText(R.id.left_day, eDays[day]);
					views.setTextViewText(leftTimeIds[j], leftTimeString);
					views.setTextViewText(leftNameIds[j], leftNameString);
				}
			}

			if(nj < 6){
				if(!rightDayString.equals("") && !rightTimeString.equals("") && !rightNameString.equals("")){
					views.setTextViewText(R.id.right_day, rightDayString);
					views.setTextViewText(rightTimeIds[nj], rightTimeString);
					views.setTextViewText(rightNameIds[nj], rightNameString);					
					views.setInt(R.id.right_day, "setTextColor", textColor);
					views.setInt(rightTimeIds[nj], "setTextColor", textColor);
					views.setInt(rightNameIds[nj], "setTextColor", textColor);
					views.setFloat(rightTimeIds[nj], "setTextSize", text_sizes[textSize]);
					views.setFloat(rightNameIds[nj], "setTextSize", text_sizes[textSize]);
					nj++;
				}
				else{
					views.setTextViewText(R.id.right_day, eDays[nDay]);
					views.setTextViewText(rightTimeIds[nj], rightTimeString);
					views.setTextViewText(rightNameIds[nj], rightNameString);	
				}
			}
		}
		
		// With no class today, the header still shows today's name in the chosen colour; the loop
		// then blanks every unused slot.
		if(j == 0){
			views.setTextViewText(R.id.left_day, eDays[day]);
			views.setInt(R.id.left_day, "setTextColor", textColor);
		}
		for(int i=j;i<6;i++){
			views.setTextViewText(leftTimeIds[i], "");
			views.setTextViewText(leftNameIds[i], "");	
		}		
		if(nj == 0){
			views.setTextViewText(R.id.right_day, eDays[nDay]);
			views.setInt(R.id.right_day, "setTextColor", textColor);
		}
		for(int i=nj;i<6;i++){
			views.setTextViewText(rightTimeIds[i], "");
			views.setTextViewText(rightNameIds[i], "");			
		}
        // Closed before the views are pushed; readSubjectFromDatabase has already closed its
        // cursor.
        mDbHelper.close();  		
		appWidgetManager.updateAppWidget(appWidgetId, views);		

	}

	/**
	 * Turns each cursor row into one Subject per meeting, from five groups of day, start, end and
	 * room at columns 5-8, 9-12, 13-16, 17-20 and 21-24. The first meeting is always added and the
	 * others only when their day is non-null, so a row with days Mon and Wed and three null days
	 * yields two entries. Columns 26-28 must hold integers or parseInt throws
	 * NumberFormatException.
	 */
	public static void readSubjectFromDatabase(String table_id){
		String sName,fDay,fsTime, feTime, fcRoom, sDay,ssTime, seTime, scRoom,
		tDay,tsTime, teTime, tcRoom, fourDay,foursTime, foureTime, fourcRoom,
		fiveDay,fivesTime, fiveeTime, fivecRoom,cProf;
    	int year, semester, color;
    	String sId;
    	// Requires mySubjects to have been created by updateAppWidget; clearing it drops the
    	// previous update's entries.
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
			
			Subject subjectData1 = new Subject(sId, year, semester, sName, fDay, fsTime, feTime, fcRoom, cProf, color, 0, 0);
			Subject subjectData2 = new Subject(sId, year, semester, sName, sDay, ssTime, seTime, scRoom, cProf, color, 0, 0);
			Subject subjectData3 = new Subject(sId, year, semester, sName, tDay, tsTime, teTime, tcRoom, cProf, color, 0, 0);
			Subject subjectData4 = new Subject(sId, year, semester, sName, fourDay, foursTime, foureTime, fourcRoom, cProf, color, 0, 0);
			Subject subjectData5 = new Subject(sId, year, semester, sName, fiveDay, fivesTime, fiveeTime, fivecRoom, cProf, color, 0, 0);

			mySubjects.add(subjectData1);						
			if(subjectData2.subjectDay != null) mySubjects.add(subjectData2);
			if(subjectData3.subjectDay != null) mySubjects.add(subjectData3);
			if(subjectData4.subjectDay != null) mySubjects.add(subjectData4);
			if(subjectData5.subjectDay != null) mySubjects.add(subjectData5);
		}
		mClassUpCursor.close();	
	}
	
	/**
	 * Maps an English abbreviation or a Korean day name to the Korean name; anything unmatched,
	 * including Sunday in either form, yields the Sunday name, and a null key throws on the first
	 * equals.
	 */
	public static String default_day(String key){
		if(key.equals("월") || key.equals("Mon"))
			return "월";
		else if(key.equals("화") || key.equals("Tue"))
			return "화";
		else if(key.equals("수") || key.equals("Wed"))
			return "수";		
		else if(key.equals("목") || key.equals("Thu"))
			return "목";				
		else if(key.equals("금") || key.equals("Fri"))
			return "금";
		else if(key.equals("토") || key.equals("Sat"))
			return "토";
		else
			return "일";		
	}
	
}
