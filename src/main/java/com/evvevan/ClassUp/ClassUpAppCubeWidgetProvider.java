/*
 * Renders a weekly timetable widget: it reads subjects from the local database, groups them by
 * weekday and fills one column of rows per shown day. readSubjectFromDatabase fills the static
 * mySubjects through the static mDbHelper, so updateAppWidget must create and open the helper
 * first. Each cell's background is a gradient bitmap cached as a JPEG in the app's files
 * directory: getBackground reads that file and falls back to makeCubeBackground, which draws and
 * saves it. onReceive sends update and options-changed broadcasts through onUpdate, which renders
 * each widget id on its own.
 */
package com.evvevan.ClassUp;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import app.listeners.AppUtils;

public class ClassUpAppCubeWidgetProvider extends AppWidgetProvider {

	/**
	 * Log tag used by the lifecycle callbacks.
	 */
	private static String TAG = "ClassUpAppCubeWidgetProvider";
	/**
	 * Shared by every update call; updateAppWidget replaces it on each call, so concurrent updates
	 * would share one helper.
	 */
	private static classUpDbAdapter mDbHelper;
	/**
	 * Rebuilt on each update and filled by readSubjectFromDatabase; updateAppWidget only reads it
	 * after that call returns.
	 */
	private static ArrayList<Subject> mySubjects;
    /**
     * Day header views, indexed 0 to 6 in the same order as kDays in updateAppWidget, so index i
     * names the header of the day kDays[i].
     */
    private static int[] dayIds = new int[]{R.id.dayView01, R.id.dayView02, R.id.dayView03, R.id.dayView04, R.id.dayView05, R.id.dayView06, R.id.dayView07};
    /**
     * Column containers for each day's rows, indexed like dayIds.
     */
    private static int[] layoutIds = new int[]{R.id.first_layout,R.id.second_layout,R.id.third_layout,R.id.fourth_layout,R.id.fifth_layout,R.id.sixth_layout,R.id.seventh_layout};
    /**
     * Text sizes picked by the cubeTextSize43 preference; updateAppWidget caps the index at 3 so
     * it stays in range, so the default of 1 gives size 10.
     */
    private static int[] textSizes = new int[]{8, 10, 12, 14};
    /**
     * Gradient start colors, indexed by a subject's color value used as cellId; makeCubeBackground
     * pairs colors[cellId] with end_colors[cellId].
     */
    private static int[] colors = new int[] {
        -1097390, -888467, -616305, -19778, -11558, -823519, -551333, -279145, -1310580,
        -803359, -3584, -8960, -5226, -856140, -684085, -16734639, -13650832, -8990337, -6363429, -4790050,
        -10080879, -6915364, -5467412, -3626782, -2901275, -16732433, -16732162, -6824449, -8793366, -6694164,
        -16777216, -10197916, -3618616, -5922921, -2961978, -10471149, -9090012, -7577031, -5866414, -3761043,
        -7457481, -5296338, -2990549, -678013, -668744, -4229374, -2061053, -212912, -275298, -925490, -12959147,
        -14129287, -9532787, -6964289, -4077625, -13413554, -16680608, -12208991, -8670422, -5056854, -10197727,
        -4735665, -4705419, -2985107, -2059588, -95232, -4185051, -865078, -207927, -74554, -803359, -204820,
        -888467, -888467, -3394, -4980821, -11264, -132025, -3809597, -16725505, -12333406, -2824201, -2626074,
        -9379339, -4004452, -261889, -2915566, -16756743, -3539009, -2910821, -8698985, -248500, -1745529, -7467520,
        -8912378, -3689770, -273431, -1118986, -668744, -4551934, -9793261, -3355470, -12802724, -16728177, -920907,
        -3761043, -1052741, -1578565, -1117453, -7430485, -1, 0
    };
    /**
     * Gradient end colors, read at the same index as colors, so any cellId must be a valid index
     * in both arrays.
     */
    private static int[] end_colors = new int[]{-1097390, -888467, -616305, -19778, -11558, -823519, -551333, -279145, -1310580,
        -803359, -3584, -8960, -5226, -856140, -684085, -16734639, -13650832, -8990337, -6363429, -4790050,
        -10080879, -6915364, -5467412, -3626782, -2901275, -16732433, -16732162, -6824449, -8793366, -6694164,
        -16777216, -10197916, -3618616, -5922921, -2961978, -10471149, -9090012, -7577031, -5866414, -3761043,
        -7457481, -5296338, -2990549, -678013, -668744, -4229374, -2061053, -212912, -275298, -925490, -12959147,
        -14129287, -9532787, -6964289, -4077625, -13413554, -16680608, -12208991, -8670422, -5056854, -10197727,
        -4735665, -4705419, -2985107, -2059588, -510464, -996555, -50384, -888467, -823519, -551333, -684085, -8960,
        -216794, -8960, -8960, -15532041, -14352831, -16734639, -7143779, -15181155, -16732433, -10566474, -11884,
        -10177548, -16720930, -5754247, -1716, -20547, -4200774, -2350032, -16072772, -10501148, -14738408,
        -16379551, -10080879, -4507779, -5467412, -5296338, -15198184, -15461097, -9079527, -4871095, -16771824,
        -15511464, -10471149, -7569805, -12567734, -7430485, -1117453, -1, 0
    };
	
	/**
	 * Only logs; all drawing happens in onUpdate.
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d(TAG, "Called onEnabled");
    }

	/**
	 * Each id is rendered on its own, and a RuntimeException from one widget is printed and
	 * skipped so the other widgets still update.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.d(TAG, Arrays.toString(appWidgetIds));
		
		final int N = appWidgetIds.length;
		for (int i=0; i<N; i++) {
			int appWidgetId = appWidgetIds[i];
			Log.d(TAG, "in onUpdated appId : " + appWidgetId);
			try {
				updateAppWidget(context, appWidgetManager, appWidgetId);
			} catch(RuntimeException re) {
				re.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the whole widget from scratch in order: database read, preferences, click intents,
	 * grouping subjects by day, then one row view per cell. A failed read closes the helper and
	 * rethrows to the caller.
	 */
	public static void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) throws RuntimeException {
		SharedPreferences pref = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
		
		String login = pref.getString("login", "NO");
		if("NO".equals(login)) {
		}
		// A new helper is opened on every call; readSubjectFromDatabase depends on it being open.
		mDbHelper = new classUpDbAdapter(context);
		mDbHelper.open();
		mySubjects = new ArrayList<Subject>();
		final String[] kDays = new String[] {"월","화","수","목","금","토","일"};
		// Construct the RemoteViews object
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.classup_cube_widget);
		
    	//read from database table
		String table_id = pref.getString("main_server_id", "0");
		// On failure the helper is closed here before rethrowing, so a bad row doesn't leave the
		// database open.
		try {
			readSubjectFromDatabase(table_id);
		} catch (RuntimeException re) {
			mDbHelper.close();
			throw re;
		}
		
    	// Preference defaults: days 0 to 4 show the first five kDays columns, and both colors are
    	// stored as indices that AppUtils.paletteColor turns into color values below.
    	int dayColor = pref.getInt("cubeDayColor43", 35);    	
    	int startDay = pref.getInt("main_startDay", 0);
    	int endDay = pref.getInt("main_endDay", 4);
    	int textSize = pref.getInt("cubeTextSize43", 1);    
    	int subjectColor = pref.getInt("cubeSubjectColor43", 35);
    	// Transparency percentage used by getBackground; 0 keeps cells opaque, 50 gives
    	// setAlpha(255 - 127) = 128.
    	int alpha = pref.getInt("cubeAlpha43", 0);
    	int isOpenClick = pref.getInt("isOpenClick", 0);
    	int isShowSetting = pref.getInt("isShowSetting", 0);
    	dayColor = AppUtils.paletteColor(dayColor);
    	subjectColor = AppUtils.paletteColor(subjectColor);
    	
    	//open main program
    	Intent intent = new Intent();
    	// The request code is the widget id, so each widget keeps its own PendingIntent; this
    	// default is replaced when isOpenClick is 1.
    	PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	views.setOnClickPendingIntent(R.id.rootLayout, pendingIntent);
    	// Hidden by default and made visible only when isShowSetting is 1.
    	views.setViewVisibility(R.id.settingLayout, View.GONE);
    	
    	// The open-app and settings intents point at different activities, so they don't overwrite
    	// each other even though both use appWidgetId as the request code.
    	if (1 == isOpenClick) {
    		intent = new Intent(context, ClassUpActivity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        	views.setOnClickPendingIntent(R.id.rootLayout, pendingIntent);
    	}
    	if (1 == isShowSetting) {
    		views.setViewVisibility(R.id.settingLayout, View.VISIBLE);
    		
    		//open setting program
    		intent = new Intent(context, ClassUpAppCubeWidgetConfig.class);
    		// Tells the config activity which widget to edit; FLAG_UPDATE_CURRENT makes the
    		// existing PendingIntent carry this extra.
    		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    		pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    		views.setOnClickPendingIntent(R.id.settingBtn, pendingIntent);
    	}
    	
    	/*
    	 * create subjectDict
    	 */ 
    	HashMap<String, LinkedList<Subject>> subjectDict = new HashMap<String, LinkedList<Subject>>();
    	// Every day gets a list up front, so later lookups by a kDays key always find one, even
    	// for days with no classes.
    	for (int i=0; i<7; i++) {
    		LinkedList<Subject> sDatas = new LinkedList<Subject>();
    		String key = kDays[i];
    		subjectDict.put(key, sDatas);
    	}    	   	
    	for (int i=0; i<mySubjects.size(); i++) {
    		Subject sd = mySubjects.get(i);
    		// default_day turns both Korean and English day names into a kDays key, so a subject
    		// stored as "Tue" lands in the "화" list.
    		LinkedList<Subject> sDatas = subjectDict.get(default_day(sd.subjectDay));
    		if(sDatas == null) continue;
    		sDatas.add(sd);
    	}
    	
    	// The longest day list sets the row count for every shown column, so columns line up; for
    	// example, Mon with 3 classes and Tue with 1 gives Tue one filled row and two blank ones.
    	// Hidden days also count toward this maximum.
    	int max = 0;
    	for(String key : subjectDict.keySet()) {
    		LinkedList<Subject> sDatas = subjectDict.get(key);
    		if (max < sDatas.size()) max = sDatas.size();
    	}    	
    	//sort 
    	for(LinkedList<Subject> sds : subjectDict.values())
    		Collections.sort(sds);
    	
    	//setting dayColor
    	for(int i=0; i<7; i++) {
    		// Each header gets its color first; hiding is done separately below.
    		views.setInt(dayIds[i], "setTextColor", dayColor);
    	}
    	
    	//setting grid row views
    	for (int i=0; i<7; i++) 
    		views.setViewVisibility(dayIds[i], View.VISIBLE);

    	// Columns are emptied before rows are added, so each column holds only the rows added in
    	// this update.
    	for (int i=0; i<7; i++)
    		views.removeAllViews(layoutIds[i]);
    	// Days after endDay and before startDay are hidden together with their columns; if
    	// startDay is greater than endDay, every column ends up hidden and the fill loop below
    	// doesn't run.
    	for (int i=endDay+1; i<7; i++) {
    		views.setViewVisibility(dayIds[i], View.GONE);
    		views.setViewVisibility(layoutIds[i], View.GONE);
    	}
    	for (int i=0; i<startDay; i++) {
    		views.setViewVisibility(dayIds[i], View.GONE);
    		views.setViewVisibility(layoutIds[i], View.GONE);
    	}
    	// Only the shown range is filled. Days with fewer than max subjects still get blank
    	// cube_widget_row views, which keeps every column the same height.
    	for (int i=startDay; i<endDay+1; i++) {
    		LinkedList<Subject> sDatas = subjectDict.get(default_day(kDays[i%7]));    		
    		for (int j=0; j<max; j++) {
    			RemoteViews newViews = new RemoteViews(context.getPackageName(), R.layout.cube_widget_row);
    			if(sDatas.size() > j) {
    				Subject sd = sDatas.get(j);
    				String name = sd.subjectName;
    				String room = sd.classRoom;
    				String subTime = sd.subStartTime;
    				String text = subTime + "\n" + name + "\n" + room;
    				// Caps the preference so textSizes[textSize] stays in bounds.
    				if(textSize > 3 ) {
    					textSize = 3;
    				}
    				newViews.setTextViewText(R.id.text, text);
    				newViews.setInt(R.id.text, "setTextColor", subjectColor);
    				newViews.setFloat(R.id.text, "setTextSize", textSizes[textSize]);
    				
    				// The subject's color value selects the cached background file and its
    				// gradient colors.
    				newViews.setImageViewBitmap(R.id.cellBackground, getBackground(context, sd.color, alpha));
    			}
    			views.addView(layoutIds[i], newViews);   			
    		}    		
    	}
    	// Closed only after all rows are built; an exception after the database read leaves it
    	// open.
    	mDbHelper.close();

		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);
		
	}
	/**
	 * Only logs; per-widget data kept in preferences is left in place.
	 */
	@Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    	super.onDeleted(context, appWidgetIds);
    	Log.d(TAG, "Called onDeleted");
    }
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}
	
	/**
	 * super.onReceive still does the standard AppWidgetProvider dispatch. For update and
	 * options-changed actions this then re-renders every instance of this provider, using
	 * getAppWidgetIds instead of the ids in the intent.
	 */
	@Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Log.d(TAG, "Called onReceive");
        String action = intent.getAction();
        Log.d(TAG, "Action : " + action);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
        if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
            return;
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) || AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)) {
        	this.onUpdate(context, appWidgetManager, appWidgetIds);
            return;
        } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            return;
        } else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
            return;
        }
    }

	/**
	 * Returns the cell background with transparency drawn into the pixels, because the RemoteViews
	 * receives a bitmap rather than the drawable. A cached file that is missing or can't be
	 * decoded leaves bitmap null; the steps after that then throw, and the catch branch draws and
	 * saves a fresh gradient instead. cellId 111 is always fully transparent, whatever the alpha
	 * preference.
	 */
	public static Bitmap getBackground(Context context, int cellId, int alpha) {
    	String directory = context.getFilesDir().getAbsolutePath();
    	Bitmap bitmap = null;
    	try {
    		//make alpha changeble
    		bitmap = BitmapFactory.decodeFile(directory + "cellBackground_" + cellId + ".jpeg");
    		BitmapDrawable bd = new BitmapDrawable(bitmap);   
    		if(cellId == 111) {
    			bd.setAlpha(0);
    		} else {
    			// Turns a 0 to 100 percentage into an opacity from 255 down to about 0; for
    			// example, 50 * 2.55 truncates to 127, which gives 128.
    			bd.setAlpha(255-(int)(alpha*2.55)); //make alpha changeable
    		}
    		bitmap = Bitmap.createBitmap(bd.getIntrinsicWidth(), bd.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    		Canvas canvas = new Canvas(bitmap);
            bd.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
            bd.draw(canvas);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		bitmap = makeCubeBackground(context, cellId);
    		BitmapDrawable bd = new BitmapDrawable(bitmap);
    		if(cellId == 111) {
    			bd.setAlpha(0);
    		} else {
    			bd.setAlpha(255-(int)(alpha*2.55)); //make alpha changeable
    		}
    		bitmap = Bitmap.createBitmap(bd.getIntrinsicWidth(), bd.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    		Canvas canvas = new Canvas(bitmap);
            bd.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
            bd.draw(canvas);  
    	}
    	return bitmap;
    }

    /**
     * Turns each database row into up to five Subject entries, one for each meeting slot. Each
     * slot is a group of four columns (day, start, end, room) from column 5 to 24, and the shared
     * name, professor, year, semester, color and id fill every entry. A row with only its first
     * two days set gives two entries with the same sId and color.
     */
    public static void readSubjectFromDatabase(String table_id) {
    	mySubjects.clear();
    	String sName, sDay,fsTime,feTime,fcRoom,ssTime,seTime,scRoom,tsTime,teTime,tcRoom,fourDay,fiveDay,fivesTime,fiveeTime,fivecRoom,cProf,foursTime,foureTime,fourcRoom,tDay, fDay;
    	int year, semester, color;
    	String sId;
    	// The cursor is closed in the finally block even when a parse below throws.
    	Cursor mClassUpCursor = mDbHelper.fetchData(table_id, 0);
    	try {
    	while(mClassUpCursor.moveToNext()) {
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
    		// Year, semester and color are stored as text; a non-numeric value throws
    		// NumberFormatException, which reaches updateAppWidget's catch.
    		year = Integer.parseInt(mClassUpCursor.getString(26));
    		semester = Integer.parseInt(mClassUpCursor.getString(27));
    		sId = mClassUpCursor.getString(29);
    		color = Integer.parseInt(mClassUpCursor.getString(28));
    		Subject subjectData1 = new Subject(sId, year, semester, sName, fDay, fsTime, feTime, fcRoom, cProf, color, 0,0);
    		Subject subjectData2 = new Subject(sId, year, semester, sName, sDay, ssTime, seTime, scRoom, cProf, color, 0,0);
    		Subject subjectData3 = new Subject(sId, year, semester, sName, tDay, tsTime, teTime, tcRoom, cProf, color, 0,0);
    		Subject subjectData4 = new Subject(sId, year, semester, sName, fourDay, foursTime, foureTime, fourcRoom, cProf, color, 0,0);
    		Subject subjectData5 = new Subject(sId, year, semester, sName, fiveDay, fivesTime, fiveeTime, fivecRoom, cProf, color, 0,0);
    		// The first slot is always added; the other slots are added only when their day is not
    		// null.
    		mySubjects.add(subjectData1);
    		if(subjectData2.subjectDay!=null)
    			mySubjects.add(subjectData2);
    		if(subjectData3.subjectDay!=null)
    			mySubjects.add(subjectData3);
    		if(subjectData4.subjectDay!=null)
    			mySubjects.add(subjectData4);
    		if(subjectData5.subjectDay!=null)
    			mySubjects.add(subjectData5);
    	}
    	} finally {
    	mClassUpCursor.close();
    	}
    }
    
    /**
     * Draws a 10 by 10 vertical gradient from colors[cellId] at the bottom to end_colors[cellId]
     * at the top and saves it as a JPEG at quality 100 for getBackground to reuse. If the file
     * can't be opened, the bitmap is returned without being saved, so it is drawn again on the
     * next update. JPEG has no alpha channel, which is why transparency is applied later in
     * getBackground.
     */
    public static Bitmap makeCubeBackground(Context context, int cellId) {  
    	String directory = context.getFilesDir().getAbsolutePath();
		
		/* make and save the background */
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
        		colors[cellId],end_colors[cellId]
        });
        gd.setCornerRadius(0f);
        gd.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	    gd.draw(canvas);
        
		File oFile = new File(directory + "cellBackground_" + cellId + ".jpeg");
		OutputStream oOut = null;
		try {
			oOut = new FileOutputStream(oFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return bitmap;
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, oOut);
		try {
			oOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
    }
    /**
     * Turns a Korean or three-letter English day name into its Korean kDays key. Any other value,
     * including "Sun", falls through to "일". The key must not be null, because key.equals would
     * throw.
     */
    public static String default_day(String key) {
    	if (key.equals("월") || key.equals("Mon") ) {
    		return "월";
        } else if (key.equals("화") || key.equals("Tue")){
        	return "화";
        } else if (key.equals("수") || key.equals("Wed")){
        	return "수";
        } else if (key.equals("목") || key.equals("Thu")){
        	return "목";
        } else if (key.equals("금") || key.equals("Fri")){
        	return "금";
        } else if (key.equals("토") || key.equals("Sat")){
        	return "토";
        } else {
        	return "일";
        }
    }
}
