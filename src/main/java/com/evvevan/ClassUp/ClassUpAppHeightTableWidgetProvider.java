/*
 * Draws a weekly class timetable home-screen widget as nested RemoteViews, with day columns, a
 * time axis down the side and one weighted block per class. onUpdate and onReceive pass each
 * widget id to updateAppWidget. That method reads display settings from the UserPref preferences,
 * loads subjects through readSubjectFromDatabase into the static mySubjects list, optionally adds
 * lunch and dinner entries, and groups the subjects by day. When there are subjects,
 * setStartEndHourAndMinute fits the static startHour, endHour and delta_period range to them.
 * Table type 0 is an hour grid fitted this way, type 1 is a period grid, and type 2 takes its hour
 * range from preferences. Each day becomes paired block and gap weights in 5-minute units, drawn
 * by inflating clock_view layouts whose name ends in the weight.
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
import android.graphics.Typeface;
import android.os.TransactionTooLargeException;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import app.listeners.AppUtils;

public class ClassUpAppHeightTableWidgetProvider extends AppWidgetProvider {

	private static String TAG = "ClassUpAppTableWidgetProvider";
	/**
	 * Database adapter opened at the start of updateAppWidget and closed at its end;
	 * readSubjectFromDatabase reads through it, so it must be open before that call.
	 */
	private static classUpDbAdapter mDbHelper;
	/**
	 * Subjects for the current table, rebuilt by readSubjectFromDatabase on each update and
	 * extended with meal pseudo-subjects for period tables; setStartEndHourAndMinute scans it.
	 */
	private static ArrayList<Subject> mySubjects;
	/**
	 * Visible grid range shared by updateAppWidget and setStartEndHourAndMinute; delta_period is
	 * the number of rows, one hour each for table types 0 and 2 or one period each for type 1.
	 */
	private static int startHour, endHour, delta_period;

	/**
	 * Parallel with timeLayoutIds and periodTimeIds: index i in all three names the same one of
	 * the 38 time-axis rows.
	 */
	private static int timeIds[] = { R.id.time01, R.id.time02, R.id.time03, R.id.time04,
			R.id.time05, R.id.time06, R.id.time07, R.id.time08, R.id.time09,
			R.id.time10, R.id.time11, R.id.time12, R.id.time13, R.id.time14,
			R.id.time15, R.id.time16, R.id.time17, R.id.time18, R.id.time19,
			R.id.time20, R.id.time21, R.id.time22, R.id.time23, R.id.time24,
			R.id.time25, R.id.time26, R.id.time27, R.id.time28, R.id.time29,
			R.id.time30, R.id.time31, R.id.time32, R.id.time33, R.id.time34,
			R.id.time35, R.id.time36, R.id.time37, R.id.time38 };

	private static int timeLayoutIds[] = { R.id.timeLayout01, R.id.timeLayout02,
			R.id.timeLayout03, R.id.timeLayout04, R.id.timeLayout05,
			R.id.timeLayout06, R.id.timeLayout07, R.id.timeLayout08,
			R.id.timeLayout09, R.id.timeLayout10, R.id.timeLayout11,
			R.id.timeLayout12, R.id.timeLayout13, R.id.timeLayout14,
			R.id.timeLayout15, R.id.timeLayout16, R.id.timeLayout17,
			R.id.timeLayout18, R.id.timeLayout19, R.id.timeLayout20,
			R.id.timeLayout21, R.id.timeLayout22, R.id.timeLayout23,
			R.id.timeLayout24, R.id.timeLayout25, R.id.timeLayout26,
			R.id.timeLayout27, R.id.timeLayout28, R.id.timeLayout29,
			R.id.timeLayout30, R.id.timeLayout31, R.id.timeLayout32,
			R.id.timeLayout33, R.id.timeLayout34, R.id.timeLayout35,
			R.id.timeLayout36, R.id.timeLayout37, R.id.timeLayout38 };

	private static int periodTimeIds[] = { R.id.periodTime01, R.id.periodTime02,
			R.id.periodTime03, R.id.periodTime04, R.id.periodTime05,
			R.id.periodTime06, R.id.periodTime07, R.id.periodTime08,
			R.id.periodTime09, R.id.periodTime10, R.id.periodTime11,
			R.id.periodTime12, R.id.periodTime13, R.id.periodTime14,
			R.id.periodTime15, R.id.periodTime16, R.id.periodTime17,
			R.id.periodTime18, R.id.periodTime19, R.id.periodTime20,
			R.id.periodTime21, R.id.periodTime22, R.id.periodTime23,
			R.id.periodTime24, R.id.periodTime25, R.id.periodTime26,
			R.id.periodTime27, R.id.periodTime28, R.id.periodTime29,
			R.id.periodTime30, R.id.periodTime31, R.id.periodTime32,
			R.id.periodTime33, R.id.periodTime34, R.id.periodTime35,
			R.id.periodTime36, R.id.periodTime37, R.id.periodTime38 };

	/**
	 * Hour labels in 12-hour form for hours 6 through 23, indexed by hour minus 6; the hour-grid
	 * labelling loop must keep its index below 18.
	 */
	private static String timeStrings[] = { "06", "07", "08", "09", "10", "11", "12",
			"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11" };

	/**
	 * Period numbers 00 to 38, indexed by period; the period-table loop reads index i or i + 1,
	 * minus the meal rows already passed.
	 */
	private static String periodStrings[] = { "00", "01", "02", "03", "04", "05", "06",
			"07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17",
			"18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28",
			"29", "30", "31", "32", "33", "34", "35", "36", "37", "38" };

	/**
	 * Day-column layouts that rows are stacked into; the code below inflates entry 0 for every
	 * column.
	 */
	private static int dayLayoutIds[] = { R.layout.day_view9, R.layout.day_view10,
			R.layout.day_view11, R.layout.day_view12, R.layout.day_view13,
			R.layout.day_view14, R.layout.day_view15, R.layout.day_view16,
			R.layout.day_view17, R.layout.day_view18 };

	/**
	 * Per-day containers indexed like kDays: viewIds hold the subject and gap blocks, and lviewIds
	 * hold the optional grid-line cells.
	 */
	private static int viewIds[] = { R.id.dayView01, R.id.dayView02, R.id.dayView03,
			R.id.dayView04, R.id.dayView05, R.id.dayView06, R.id.dayView07 };

	private static int lviewIds[] = { R.id.ldayView01, R.id.ldayView02, R.id.ldayView03,
			R.id.ldayView04, R.id.ldayView05, R.id.ldayView06, R.id.ldayView07 };

	/**
	 * Grid-line cell backgrounds: the first index is tableIsLine45 minus 1 (two styles), and the
	 * second is tableLineAlpha45 (eight steps, 0 to 7).
	 */
	private static int lineBackViews[][] = {
			{ R.drawable.widget_border_ff, R.drawable.widget_border_dd,
					R.drawable.widget_border_bb, R.drawable.widget_border_99,
					R.drawable.widget_border_88, R.drawable.widget_border_66,
					R.drawable.widget_border_44, R.drawable.widget_border_22 },
			{ R.drawable.widget_wborder_ff, R.drawable.widget_wborder_dd,
					R.drawable.widget_wborder_bb, R.drawable.widget_wborder_99,
					R.drawable.widget_wborder_88, R.drawable.widget_wborder_66,
					R.drawable.widget_wborder_44, R.drawable.widget_wborder_22 } };

	private static int dayIds[] = { R.id.day01, R.id.day02, R.id.day03, R.id.day04,
			R.id.day05, R.id.day06, R.id.day07 };

	/**
	 * Sizes chosen by tableTextSize45 (0 to 3) for the subject name, room and professor; start and
	 * end times stay at 8.
	 */
	private static int textSizes[] = { 8, 10, 12, 14 };

	/**
	 * Top and bottom border colors indexed by tableBackAlpha45, so that setting must stay in
	 * 0..10.
	 */
	private static int lineColors[] = { -13312, -436220928, -855651328,
			-1291858944, -1711289344, 2147470336, 1728039936, 1291832320,
			872401920, 436194304, 16763904 };

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d(TAG, "Called onEnabled");
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Each widget id is rendered on its own; a TransactionTooLargeException from one is
		// printed and the loop moves on to the next id.
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			try {
				updateAppWidget(context, appWidgetManager, appWidgetId);
			} catch (TransactionTooLargeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the whole widget for one id from scratch and sends it with
	 * appWidgetManager.updateAppWidget as the very last step, so nothing reaches the screen if an
	 * earlier step throws. It resets the static range fields before recomputing them.
	 */
	public static void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) throws TransactionTooLargeException {
		SharedPreferences pref = context.getSharedPreferences("UserPref",
				Context.MODE_PRIVATE);
		String login = pref.getString("login", "NO");

		if ("NO".equals(login)) {
		}
		String directory = context.getFilesDir().getAbsolutePath();
		// Opened here and closed just before the final update; readSubjectFromDatabase below
		// depends on it being open.
		mDbHelper = new classUpDbAdapter(context);
		mDbHelper.open();
		mySubjects = new ArrayList<Subject>();

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// Seven day keys, Monday first as default_day shows; index i here is the same day index
		// used by startDay, endDay, dayIds, viewIds and lviewIds.
		String[] kDays = { "\uc6d4", "\ud654", "\uc218", "\ubaa9", "\uae08",
				"\ud1a0", "\uc77c" };

		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.classup_table_widget);

		// Defaults for the hour grid: 18 rows covering hours 6 through 23 inclusive; later steps
		// overwrite these per table type.
		startHour = 6;
		endHour = 23;
		delta_period = 18;
		
		// startDay and endDay bound the visible columns inclusively; the defaults 0 and 4 show the
		// first five keys.
		int startDay = pref.getInt("main_startDay", 0);
		int endDay = pref.getInt("main_endDay", 4);
		int isBackground = pref.getInt("main_isBackground", 0);
		int table_type = pref.getInt("main_table_type", 0);
		int isLunch = pref.getInt("main_isLunch", 0);
		int lunch_after = pref.getInt("main_lunch_after", 0);
		int lunch_period = pref.getInt("main_lunch_period", 0);
		int isDinner = pref.getInt("main_isDinner", 0);
		int dinner_after = pref.getInt("main_dinner_after", 0);
		int dinner_period = pref.getInt("main_dinner_period", 0);
		int startMinute = pref.getInt("main_startMinute", 0);
		int lesson_period = pref.getInt("main_lesson_period", 50);
		// one_period is a full period slot, lesson plus pause: 50 + 10 = 60 minutes with the
		// defaults.
		int one_period = lesson_period + pref.getInt("main_pause_period", 10);
		int isZero = pref.getInt("main_isZero", 0);
		int viewType = pref.getInt("main_viewType", 0);

		// Table appearance settings; dayColor and subjectColor are palette indexes, converted to
		// colors just below.
		int backAlpha = pref.getInt("tableBackAlpha45", 0);
		int dayColor = pref.getInt("tableDayColor45", 35);
		int isLine = pref.getInt("tableIsLine45", 0);
		int subjectColor = pref.getInt("tableSubjectColor45", 35);
		int textSize = pref.getInt("tableTextSize45", 1);
		int boxAlpha = pref.getInt("tableBoxAlpha45", 0);
		int lineAlpha = pref.getInt("tableLineAlpha45", 0);
		dayColor = AppUtils.paletteColor(dayColor);
		subjectColor = AppUtils.paletteColor(subjectColor);

		int isOpenClick = pref.getInt("isOpenClick", 0);
		int isShowSetting = pref.getInt("isShowSetting", 0);
		int isShowBorder = pref.getInt("isShowBorder", 0);
		String table_id = pref.getString("main_server_id", "0");
		
		int isShowStartTime = pref.getInt("main_isShowStartTime", 1);
		int isShowEndTime = pref.getInt("main_isShowEndTime", 1);

		// Runs before the meal entries are added, because it clears mySubjects first.
		readSubjectFromDatabase(table_id);
		// Period tables start at the configured hour; type 2 reads its range later, after the
		// subject-based fitting pass.
		if (table_type == 1) {
			startHour = pref.getInt("main_startHour", 6);
		}

		// Intents
		Intent intent = new Intent();
		// The default root click target wraps an empty Intent; it is replaced below when
		// isOpenClick is 1.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				appWidgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		views.setOnClickPendingIntent(R.id.rootLayout, pendingIntent);

		// Start from a known state (settings button hidden, border lines shown); the preferences
		// below then switch these.
		views.setViewVisibility(R.id.settingBtn, View.GONE);
		views.setViewVisibility(R.id.topLine, View.VISIBLE);
		views.setViewVisibility(R.id.bottomLine, View.VISIBLE);

		if (isOpenClick == 1) {
			// appWidgetId is the request code, so each widget gets its own PendingIntent, and
			// FLAG_CANCEL_CURRENT replaces any earlier one with that code.
			Intent intent2 = new Intent(context, ClassUpActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent2 = PendingIntent.getActivity(context,
					appWidgetId, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
			views.setOnClickPendingIntent(R.id.rootLayout, pendingIntent2);
		}
		if (isShowSetting == 1) {
			// The settings button opens the config activity with this widget's id passed as the
			// standard extra.
			views.setViewVisibility(R.id.settingBtn, View.VISIBLE);
			Intent intent2 = new Intent(context,
					ClassUpAppTableHeightWidgetConfig.class);
			intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

			PendingIntent pendingIntent2 = PendingIntent.getActivity(context,
					appWidgetId, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
			views.setOnClickPendingIntent(R.id.settingBtn, pendingIntent2);
		}
		if (isShowBorder == 0) {
			views.setViewVisibility(R.id.topLine, View.GONE);
			views.setViewVisibility(R.id.bottomLine, View.GONE);
		}

		// Per-day maps keyed by kDays for subjects, block weights and gap weights; each layoutDict
		// list and its marginDict list are filled in pairs.
		HashMap<String, LinkedList<Subject>> subjectDict = new HashMap<String, LinkedList<Subject>>();
		HashMap<String, LinkedList<Integer>> layoutDict = new HashMap<String, LinkedList<Integer>>();
		HashMap<String, LinkedList<Integer>> marginDict = new HashMap<String, LinkedList<Integer>>();

		// init_view
		int i;
		// Clear the backgrounds of the day headers and of every time row before styling them.
		for (i=0; i<7; i++) {
			views.setInt(dayIds[i], "setBackgroundResource", 0);
		}

		for (i=0; i<timeIds.length; i++) {
			views.setInt(timeLayoutIds[i], "setBackgroundResource", 0);
			views.setInt(periodTimeIds[i], "setBackgroundResource", 0);
			views.setInt(timeIds[i], "setBackgroundResource", 0);
		}

		// background image
		if (isBackground == 1) {
			// The background image is looked up per table id in app-private storage; a missing
			// file or a failed decode falls back to bg_main.
			String path = directory + "/background_" + table_id + ".jpeg";
			File backFile = new File(path);

			if (backFile.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inInputShareable = true;
				options.inDither = false;
				options.inTempStorage = new byte[32 * 1024];
				options.inPurgeable = true;
				options.inJustDecodeBounds = false;
				// On screens narrower than 640 px the image is decoded at half width and half
				// height, which shrinks the bitmap carried by the RemoteViews.
				if (metrics.widthPixels < 640) {
					options.inSampleSize = 2;
				}

				FileInputStream fs = null;
				try {
					fs = new FileInputStream(backFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				// The stream is closed in finally whether decoding succeeds or throws.
				Bitmap back_bit = null;
				if (fs != null) {
					try {
						back_bit = BitmapFactory.decodeFileDescriptor(
								fs.getFD(), null, options);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (fs != null) {
							try {
								fs.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}

				if (back_bit == null) {
					views.setImageViewResource(R.id.widgetBackground,
							R.drawable.bg_main);
				} else {
					views.setImageViewBitmap(R.id.widgetBackground, back_bit);
				}

			} else {
				views.setImageViewResource(R.id.widgetBackground,
						R.drawable.bg_main);
			}

		} else {
			views.setImageViewResource(R.id.widgetBackground,
					R.drawable.bg_main);
		}

		// Transparency falls in steps of 25.5: backAlpha 0 gives 255, 4 gives 255 - 102 = 153, and
		// 10 gives 0.
		int alphanumber = 255 - (int) (backAlpha * 25.5);
		views.setInt(R.id.widgetBackground, "setAlpha", alphanumber);
		views.setInt(R.id.topLine, "setBackgroundColor",
				lineColors[backAlpha]);
		views.setInt(R.id.bottomLine, "setBackgroundColor",
				lineColors[backAlpha]);

		if (table_type == 1) {
			// Meals become pseudo-subjects with unique_id -1 (lunch) and -2 (dinner), one on each
			// of the seven days; they are skipped when the list already holds one.
			if (isLunch == 1) {
				boolean isAlreadyLunch = false;

				if (mySubjects.size() != 0) {
					for (i=mySubjects.size()-1; i>=0; i--) {
						Subject lunch = mySubjects.get(i);
						if ("-1".equals(lunch.unique_id)) {
							isAlreadyLunch = true;
							break;
						}
					}
				}

				if (!isAlreadyLunch) {
					// Lunch starts lunch_after full periods after the day start: startHour 9,
					// startMinute 0, one_period 60 and lunch_after 4 give 540 + 240 = 780, that is
					// 13:00, ending at 14:00 when lunch_period is 60.
					int stM = startHour * 60 + startMinute + one_period
							* lunch_after;
					int etM = stM + lunch_period;
					for (i = 0; i < kDays.length; i++) {
						String day = kDays[i];
						mySubjects.add(new Subject("-1", 0, 0, context
								.getString(R.string.lunchTime), day,
								makeMinuteToTime(stM), makeMinuteToTime(etM),
								"", "", 33, 0, 0));
					}
				}
			}

			if (isDinner == 1) {
				boolean isAlreadyDinner = false;

				if (mySubjects.size() != 0) {
					for (i=mySubjects.size()-1; i>=0; i--) {
						Subject lunch = mySubjects.get(i);
						if ("-2".equals(lunch.unique_id)) {
							isAlreadyDinner = true;
							break;
						}
					}
				}

				if (!isAlreadyDinner) {
					// Dinner is likewise placed dinner_after periods in, and moved later by
					// lunch_period when lunch is on: with the numbers above and dinner_after 8,
					// 540 + 480 + 60 = 1080, that is 18:00.
					int stM = startHour * 60 + startMinute + one_period
							* dinner_after;
					if (isLunch == 1)
						stM += lunch_period;
					int etM = stM + dinner_period;
					for (i = 0; i < kDays.length; i++) {
						String day = kDays[i];
						mySubjects.add(new Subject("-2", 0, 0, context
								.getString(R.string.dinnerTime), day,
								makeMinuteToTime(stM), makeMinuteToTime(etM),
								"", "", 33, 0, 0));
					}
				}
			}
		}
		// Group subjects by day: only columns in startDay..endDay receive subjects and the others
		// get an empty list; default_day turns each subject's day text into a kDays key.
		for (i = 0; i < 7; i++) {
			LinkedList<Subject> sDatas = new LinkedList<Subject>();
			String key = kDays[i];

			if (i >= startDay && i <= endDay) {
				for (int j = 0; j < mySubjects.size(); j++) {
					Subject sd = mySubjects.get(j);
					if (key.equals(default_day(sd.subjectDay))) {
						sDatas.add(sd);
					}
				}
			}

			subjectDict.put(key, sDatas);
		}

		// Each day's list is put in Subject's own compareTo order; the weight pass below measures
		// the gap from each entry to the next one in this order.
		for (LinkedList<Subject> tempList : subjectDict.values()) {
			Collections.sort(tempList);
		}

		// The range is fitted only when subjects exist; otherwise the defaults stand, such as
		// 6..23 for type 0.
		if (mySubjects.size() != 0) {
			setStartEndHourAndMinute(table_type, startMinute, isLunch,
					isDinner, lunch_period, dinner_period, one_period);
		}

		// day_of_week
		if (table_type == 2) {
			// Type 2 overrides the fitted range with the configured one: 8 to 20 gives 13 hourly
			// rows.
			startHour = pref.getInt("main_startHour", 6);
			endHour = pref.getInt("main_endHour", 23);
			delta_period = endHour - startHour + 1;
		}

		// Show every day column, header and grid-line container first, then hide the ones outside
		// startDay..endDay.
		for (i = 0; i < 7; i++) {
			views.setViewVisibility(viewIds[i], View.VISIBLE);
		}

		for (i = 0; i < 7; i++) {
			views.setViewVisibility(lviewIds[i], View.VISIBLE);
		}

		for (i = 0; i < 7; i++) {
			views.setViewVisibility(dayIds[i], View.VISIBLE);
			views.setViewVisibility(viewIds[i], View.VISIBLE);
			views.setViewVisibility(lviewIds[i], View.VISIBLE);
		}

		for (i = 0; i < 7; i++) {
			if (!(i >= startDay && i <= endDay)) {
				views.setViewVisibility(dayIds[i], View.GONE);
				views.setViewVisibility(viewIds[i], View.GONE);
				views.setViewVisibility(lviewIds[i], View.GONE);
			}
		}
		for (i = 0; i < 7; i++) {
			views.setInt(dayIds[i], "setTextColor", dayColor);
		}

		// Empty columns 0..endDay so that each holds only the rows added below.
		for (i = 0; i < endDay + 1; i++) {
			views.removeAllViews(viewIds[i]);
		}
		for (i = 0; i < endDay + 1; i++) {
			views.removeAllViews(lviewIds[i]);
		}

		// Reset every time row to visible and uncentered; the axis passes below hide rows outside
		// the range and center the meal rows.
		for (i = 0; i < timeLayoutIds.length; i++) {
			views.setViewVisibility(timeLayoutIds[i], View.VISIBLE);
			views.setInt(timeLayoutIds[i], "setGravity", Gravity.NO_GRAVITY);
			views.setInt(timeIds[i], "setTextColor", dayColor);
			views.setInt(periodTimeIds[i], "setTextColor", dayColor);
		}

		// heightSize is the column length in minutes, and the weights of a column add up to at
		// most heightSize / 5. Hour grids use 60 minutes per row, so 6 rows give 360 minutes, or
		// 72 units.
		int widgetPeriod = delta_period;
		int oneTime = 60;
		int heightSize = widgetPeriod * oneTime;

		//time_and_period
		if (table_type == 0 || table_type == 2) {
			// A fitted start before hour 6 has no row or label, so the range falls back to the
			// full 6..23 grid.
			if (startHour - 6 < 0) {
				startHour = 6;
				endHour = 23;
				delta_period = 18;
				widgetPeriod = delta_period;
				heightSize = widgetPeriod * oneTime;
			}

			// The row index is hour minus 6: startHour 9 with endHour 14 labels rows 3..8 as 09,
			// 10, 11, 12, 01, 02, then hides rows 0..2 and rows 9..37.
			for (i = startHour - 6; i < (startHour - 6) + widgetPeriod; i++) {
				views.setViewVisibility(timeIds[i], View.VISIBLE);
				views.setTextViewText(timeIds[i], timeStrings[i]);
				views.setTextViewText(periodTimeIds[i], "");
			}

			for (i = 0; i < startHour - 6; i++) {
				views.setViewVisibility(timeLayoutIds[i], View.GONE);
			}

			for (i = endHour - 6 + 1; i < timeIds.length; i++) {
				views.setViewVisibility(timeLayoutIds[i], View.GONE);
			}
		} else if (table_type == 1) {
			// Each enabled meal adds one row, and the column length counts every row as one_period
			// minutes.
			if (isLunch == 1)
				widgetPeriod += 1;
			if (isDinner == 1)
				widgetPeriod += 1;
			heightSize = widgetPeriod * one_period;

			for (i = 0; i < timeLayoutIds.length; i++) {
				if (i >= widgetPeriod) {
					views.setViewVisibility(timeLayoutIds[i], View.GONE);
				}
			}

			// q counts the meal rows passed so far, so period numbering carries on after a meal
			// row without a skipped number.
			int q = 0;
			int startTotalMinute = startHour * 60 + startMinute;
			int endTotalMinute = startTotalMinute + lesson_period;
			// All 38 rows get text, and rows at or past widgetPeriod were hidden above.
			// startTotalMinute and endTotalMinute hold the current row's times and are moved on at
			// the end of each pass for the next row.
			for (i = 0; i < timeIds.length; i++) {
				views.setViewVisibility(timeIds[i], View.VISIBLE);

				String start = makeMinuteToTime(startTotalMinute);
				String end = makeMinuteToTime(endTotalMinute);
				views.setTextViewText(periodTimeIds[i], start + "\n" + end);

				views.setInt(timeLayoutIds[i], "setGravity", Gravity.NO_GRAVITY);

				String tt = "";

				// When isZero is 1, periods are numbered from 00; otherwise from 01.
				if (isZero == 1)
					tt = periodStrings[i - q];
				else
					tt = periodStrings[i + 1 - q];

				if (isLunch == 1 || isDinner == 1) {
					if (isLunch == 1 && isDinner != 1) {

						// Example with start 9:00, lesson 50, pause 10, lunch_after 4 and lunch
						// 60: row 3 reads 12:00-12:50 and sets the next row to 13:00-14:00, row 4
						// shows the lunch label, and row 5 reads 14:00-14:50 and is numbered 05.
						if (lunch_after == i) {
							tt = context.getString(R.string.lunchTime);

							views.setViewVisibility(timeIds[i], View.GONE);

							views.setInt(timeLayoutIds[i], "setGravity",
									Gravity.CENTER_VERTICAL);
							q++;
						}

						if (lunch_after == i + 1) {
							startTotalMinute += one_period;
							endTotalMinute = startTotalMinute + lunch_period;
						} else if (lunch_after == i) {
							startTotalMinute += lunch_period;
							endTotalMinute = startTotalMinute + lesson_period;
						} else {
							startTotalMinute += one_period;
							endTotalMinute = startTotalMinute + lesson_period;
						}

					} else if (isLunch != 1 && isDinner == 1) {
						
						if (dinner_after == i) {
							tt = context.getString(R.string.dinnerTime);

							views.setViewVisibility(timeIds[i], View.GONE);

							views.setInt(timeLayoutIds[i], "setGravity",
									Gravity.CENTER_VERTICAL);
							q++;
						}

						if (dinner_after == i + 1) {
							startTotalMinute += one_period;
							endTotalMinute = startTotalMinute + dinner_period;
						} else if (dinner_after == i) {
							startTotalMinute += dinner_period;
							endTotalMinute = startTotalMinute + lesson_period;
						} else {
							startTotalMinute += one_period;
							endTotalMinute = startTotalMinute + lesson_period;
						}

					} else {

						// With both meals, the lunch row is at lunch_after and the dinner row sits
						// one past dinner_after, because the lunch row is above it; the time
						// advance below uses the same offsets.
						if (lunch_after == i) {
							tt = context.getString(R.string.lunch);
							views.setViewVisibility(timeIds[i], View.GONE);
							views.setInt(timeLayoutIds[i], "setGravity",
									Gravity.CENTER_VERTICAL);
							q++;
						} else if (dinner_after == i - 1) {
							tt = context.getString(R.string.dinner);
							views.setViewVisibility(timeIds[i], View.GONE);
							views.setInt(timeLayoutIds[i], "setGravity",
									Gravity.CENTER_VERTICAL);
							q++;
						}

						if (lunch_after == i + 1) {
							startTotalMinute += one_period;
							endTotalMinute = startTotalMinute + lunch_period;
						} else if (dinner_after + 1 == i + 1) {
							startTotalMinute += one_period;
							endTotalMinute = startTotalMinute + dinner_period;
						} else if (lunch_after == i) {
							startTotalMinute += lunch_period;
							endTotalMinute = startTotalMinute + lesson_period;
						} else if (dinner_after == i - 1) {
							startTotalMinute += dinner_period;
							endTotalMinute = startTotalMinute + lesson_period;
						} else {
							startTotalMinute += one_period;
							endTotalMinute = startTotalMinute + lesson_period;
						}

					}
				} else {
					// Without meals, rows are one_period apart and each lasts lesson_period.
					startTotalMinute += one_period;
					endTotalMinute = startTotalMinute + lesson_period;
				}
				
				views.setTextViewText(timeIds[i], tt);
			}
		}

		//clock_item
		if (isLine > 0) {
			// Optional grid lines: each visible column gets widgetPeriod cells with the chosen
			// border drawable, placed in that column's lviewIds container.
			LinkedList<RemoteViews> lrvLists = new LinkedList<RemoteViews>();

			for (int j = 0; j < 7; j++) {
				RemoteViews newViews = new RemoteViews(
						context.getPackageName(), dayLayoutIds[0]);
				lrvLists.add(newViews);
			}

			for (int j = 0; j < 7; j++) {
				if (j >= startDay && j <= endDay) {
					RemoteViews lrv = lrvLists.get(j);

					for (i = 0; i < widgetPeriod; i++) {
						// Every grid cell uses the clock_view12 layout, resolved by name at run
						// time.
						RemoteViews nvs = new RemoteViews(
								context.getPackageName(),
								context.getResources().getIdentifier(
										"clock_view" + 12, "layout",
										context.getPackageName()));
						nvs.setInt(R.id.clockView, "setBackgroundResource",
								lineBackViews[isLine - 1][lineAlpha]);

						lrv.addView(R.id.dayLayout, nvs);
					}

					views.addView(lviewIds[j], lrv);
				}
			}
		}
		
		// One fresh day layout per column; only those in startDay..endDay are filled and attached
		// below.
		LinkedList<RemoteViews> rvLists = new LinkedList<RemoteViews>();
		for (int j = 0; j < 7; j++) {
			RemoteViews newViews = new RemoteViews(context.getPackageName(),
					dayLayoutIds[0]);
			rvLists.add(newViews);
		}
		
		// insert_item: layout and margin weights are counted in 5-minute units
		for (i = 0; i < 7; i++) {

			// For one day, layoutLists and marginLists grow in step. Each index is a subject block
			// (layout above 0, margin 0), a gap (margin above 0, layout 0), or 0/0 for a subject
			// that gets no block. Values are minutes divided by 5.
			if (i >= startDay && i <= endDay) {
				boolean isWLunch = false;
				boolean isWDinner = false;

				LinkedList<Subject> sDatas = subjectDict
						.get(kDays[(i)]);
				String key = kDays[(i)];
				LinkedList<Integer> layoutLists = new LinkedList<Integer>();
				LinkedList<Integer> marginLists = new LinkedList<Integer>();

				// weightSum ends up as the minutes left below the day's last subject and becomes
				// the trailing gap; an empty day keeps heightSize and becomes one full-length gap.
				int weightSum = heightSize;

				for (int j = 0; j < sDatas.size(); j++) {

					boolean isL = false;
					boolean isD = false;
					boolean isLastDinner = false;
					weightSum = heightSize;

					Subject sd = sDatas.get(j);

					// Times are stored as H:MM text; start and end below are hour offsets from the
					// grid's first hour.
					String[] startList = sd.subStartTime.split(":");
					String sh = startList[0];
					String sm = startList[1];
					String[] endList = sd.subEndTime.split(":");
					String eh = endList[0];
					String em = endList[1];

					int startHourToInt = Integer.parseInt(sh);
					int endHourToInt = Integer.parseInt(eh);
					int startMinuteToInt = Integer.parseInt(sm);
					int endMinuteToInt = Integer.parseInt(em);

					int start = startHourToInt - startHour;
					int end = endHourToInt - startHour;
					int dayTime = 0;

					// Period tables measure from startHour:startMinute; types 0 and 2 use the
					// other branch below.
					if (table_type != 0 && table_type != 2) {
						// A subject starting at or before the grid's first hour is clipped:
						// dayTime runs from whichever is later, the grid start or the subject's
						// start within that hour, to the subject's end.
						if (start <= 0) {
							if (start == 0) {
								if (startMinuteToInt - startMinute >= 0) {
									dayTime = end * 60 + endMinuteToInt
											- startMinuteToInt;
								} else {
									dayTime = end * 60 + endMinuteToInt
											- startMinute;
								}
							} else {
								dayTime = end * 60 + endMinuteToInt - startMinute;
							}

							// The subject ends within the first hour: a positive span becomes a
							// block followed by the gap to the next subject; otherwise it becomes
							// a 0/0 placeholder.
							if (end == 0) {

								if (dayTime > 0) {

									if (dayTime >= heightSize)
										dayTime = heightSize;

									layoutLists.add(dayTime / 5);
									marginLists.add(0);

									if (j + 1 < sDatas.size()) {
										Subject sd2 = sDatas.get(j + 1);

										String[] startList2 = sd2.subStartTime
												.split(":");
										String sh2 = startList2[0];
										String sm2 = startList2[1];

										int startHourToInt2 = Integer
												.parseInt(sh2);
										int startMinuteToInt2 = Integer
												.parseInt(sm2);

										int margin = (startHourToInt2 - startHour)
												* 60
												+ startMinuteToInt2
												- startMinute
												- dayTime;
										if (margin > 0) {
											marginLists.add((margin) / 5);
											layoutLists.add(0);
										}
									}
								} else {
									layoutLists.add(0);
									marginLists.add(0);
								}

							} else if (end > 0) {

								if (dayTime >= heightSize)
									dayTime = heightSize;

								// A leading gap from the grid start is added only before the first
								// subject, or before the second when the first was a placeholder.
								if (j == 0) {
									int gap = start * 60 + startMinuteToInt
											- startMinute;
									if (gap / 5 > 0) {
										marginLists
												.add(gap / 5);
										layoutLists.add(0);
									}
								} else if (j == 1) {
									int tLayout = layoutLists.get(j - 1);
									int tMargin = marginLists.get(j - 1);

									if (tLayout == 0 && tMargin == 0) {
										int gap = start * 60 + startMinuteToInt
												- startMinute;
										if (gap > 0) {
											marginLists.add(gap / 5);
											layoutLists.add(0);
										}
									}

								}

								layoutLists.add(dayTime / 5);
								marginLists.add(0);
								if (j + 1 < sDatas.size()) {
									Subject sd2 = sDatas.get(j + 1);

									String[] startList2 = sd2.subStartTime
											.split(":");
									String sh2 = startList2[0];
									String sm2 = startList2[1];

									int startHourToInt2 = Integer
											.parseInt(sh2);
									int startMinuteToInt2 = Integer
											.parseInt(sm2);

									// The gap to the next subject is its start offset minus this
									// subject's start offset plus dayTime; nothing is added when
									// the two touch or overlap.
									int margin = (startHourToInt2 - startHour)
											* 60 + startMinuteToInt2
											- startMinute
											- (start * 60 + startMinuteToInt
													- startMinute + dayTime);

									if (margin > 0) {
										marginLists.add((margin) / 5);
										layoutLists.add(0);
									}

								}

							} else {
								layoutLists.add(0);
								marginLists.add(0);
							}
						} else {
							// The subject lies inside the grid, so its span is its length in
							// minutes.
							int minute = (endHourToInt - startHourToInt)
									* 60
									+ (endMinuteToInt - startMinuteToInt);

							// A meal pseudo-subject fills exactly one row (one_period) however
							// long the meal is. isL and isD, and the per-day isWLunch and
							// isWDinner, are set only when another subject follows it.
							if (sd.unique_id.startsWith("-")) {
								minute = one_period;
								if ("-1".equals(sd.unique_id)) {
									if (j + 1 < sDatas.size()) {
										isL = true;
										isWLunch = true;
									}
								}
								if ("-2".equals(sd.unique_id)) {
									if (j + 1 < sDatas.size()) {
										isD = true;
										isWDinner = true;
									}
								}
							}

							dayTime = minute;

							if (dayTime >= heightSize)
								dayTime = heightSize;

							if (j == 0) {
								int gap = start * 60 + startMinuteToInt
										- startMinute;

								if (gap / 5 != 0) {
									marginLists
											.add(gap / 5);
									layoutLists.add(0);
								}
							} else if (j == 1) {
								int tLayout = layoutLists.get(j - 1);
								int tMargin = marginLists.get(j - 1);

								if (tLayout == 0 && tMargin == 0) {
									int gap = start * 60 + startMinuteToInt
											- startMinute;
									if (gap > 0) {
										marginLists.add(gap / 5);
										layoutLists.add(0);
									}
								}

							}

							marginLists.add(0);

							layoutLists.add(dayTime / 5);

							if (j + 1 < sDatas.size()) {
								Subject sd2 = sDatas.get(j + 1);

								String[] startList2 = sd2.subStartTime
										.split(":");
								String sh2 = startList2[0];
								String sm2 = startList2[1];

								int startHourToInt2 = Integer.parseInt(sh2);
								int startMinuteToInt2 = Integer.parseInt(sm2);

								// The gap is measured from the drawn end of this block. After a
								// meal, one_period minus the meal length is added back so the gap
								// counts from the real end of the meal. Example: a 40-minute lunch
								// at 13:00 with one_period 60 and the next class at 13:40 gives 40
								// - 60 + 20 = 0, so no gap.
								int gap = (startHourToInt2 - startHour)
										* 60
										+ startMinuteToInt2
										- startMinute
										- (start * 60 + startMinuteToInt
												- startMinute + dayTime);

								if (isL || isD) {
									if (isL && !isD)
										gap += one_period
												- lunch_period;
									else if (!isL && isD)
										gap += one_period
												- dinner_period;
									else {
										gap += one_period
												- lunch_period;
										gap += one_period
												- dinner_period;
									}
								}

								if (gap > 0) {
									marginLists.add((gap) / 5);
									layoutLists.add(0);
								}
							} else {
								// A dinner that is the day's last subject is flagged, so its row
								// adjustment is left out of weightSum.
								if ("-2".equals(sd.unique_id)) {
									isLastDinner = true;
								}
							}
						}
					} else {
						// Hour-grid branch: a subject that starts before startHour counts only the
						// part from the grid start to its end.
						if (start < 0) {
							dayTime = end * oneTime + endMinuteToInt
									- startMinute;

							if (end == 0) {

								if (dayTime != 0) {

									if (dayTime >= heightSize)
										dayTime = heightSize;

									layoutLists.add(dayTime / 5);
									marginLists.add(0);

									if (j + 1 < sDatas.size()) {
										Subject sd2 = sDatas.get(j + 1);

										String[] startList2 = sd2.subStartTime
												.split(":");
										String sh2 = startList2[0];
										String sm2 = startList2[1];

										int startHourToInt2 = Integer
												.parseInt(sh2);
										int startMinuteToInt2 = Integer
												.parseInt(sm2);

										int margin = (startHourToInt2 - startHour)
												* oneTime
												+ startMinuteToInt2
												- dayTime;

										if (margin > 0) {
											marginLists.add((margin) / 5);
											layoutLists.add(0);
										}

									}
								} else {
									layoutLists.add(0);
									marginLists.add(0);
								}

							} else if (end > 0) {

								if (dayTime >= heightSize)
									dayTime = heightSize;

								layoutLists.add(dayTime / 5);
								marginLists.add(0);

								if (j + 1 < sDatas.size()) {
									Subject sd2 = sDatas.get(j + 1);

									String[] startList2 = sd2.subStartTime
											.split(":");
									String sh2 = startList2[0];
									String sm2 = startList2[1];

									int startHourToInt2 = Integer
											.parseInt(sh2);
									int startMinuteToInt2 = Integer
											.parseInt(sm2);

									int margin = (startHourToInt2 - startHour)
											* oneTime
											+ startMinuteToInt2
											- dayTime;
									if (margin > 0) {
										marginLists.add((margin) / 5);
										layoutLists.add(0);
									}
								}
							} else {
								layoutLists.add(0);
								marginLists.add(0);
							}
						} else {
							// A subject inside the hour grid keeps its own length: 10:30 to 12:00
							// is 90 minutes, weight 18.
							int minute = (endHourToInt - startHourToInt) * oneTime
									+ (endMinuteToInt - startMinuteToInt);

							dayTime = minute;

							if (dayTime >= heightSize)
								dayTime = heightSize;

							if (j == 0) {
								// Leading gap before the first subject unless it starts right at
								// the top of the grid: startHour 9 and a 10:30 class give (60 +
								// 30) / 5 = 18.
								if (startMinuteToInt / 5 + start != 0) {
									marginLists.add((start * oneTime + startMinuteToInt) / 5);
									layoutLists.add(0);
								}
							} else if (j == 1) {
								int tLayout = layoutLists.get(j - 1);
								int tMargin = marginLists.get(j - 1);

								if (tLayout == 0 && tMargin == 0) {
									int gap = (start * oneTime + startMinuteToInt);
									if (gap > 0) {
										marginLists.add((gap) / 5);
										layoutLists.add(0);
									}
								}
							}

							marginLists.add(0);

							layoutLists.add(dayTime / 5);

							if (j + 1 < sDatas.size()) {
								Subject sd2 = sDatas.get(j + 1);

								String[] startList2 = sd2.subStartTime
										.split(":");
								String sh2 = startList2[0];
								String sm2 = startList2[1];

								int startHourToInt2 = Integer.parseInt(sh2);
								int startMinuteToInt2 = Integer.parseInt(sm2);

								int margin = (startHourToInt2 - startHour) * oneTime
										+ startMinuteToInt2
										- (start * oneTime + startMinuteToInt + dayTime);
								if (margin > 0) {
									marginLists.add((margin) / 5);
									layoutLists.add(0);
								}

							}
						}
					}

					// Minutes used so far are taken from heightSize; since weightSum is reset on
					// each pass, only the last subject's result is kept. Period tables also remove
					// the meal-row adjustments seen so far that day.
					if (table_type != 0 && table_type != 2) {
						weightSum -= (start * 60 + startMinuteToInt - startMinute + dayTime);
						if (isWLunch || isWDinner) {
							if (isWLunch && !isWDinner) {
								weightSum -= (one_period - lunch_period);
							} else if (!isWLunch && isWDinner) {
								weightSum -= (one_period - dinner_period);
							} else {
								weightSum -= (one_period - lunch_period);
								if (!isLastDinner)
									weightSum -= (one_period - dinner_period);
							}
						}
					} else {
						// Hour grids subtract the end offset: 360 minutes from startHour 9 with
						// the last class ending at 13:30 leaves 360 - 270 = 90, a trailing gap of
						// 18.
						weightSum -= (end * oneTime + endMinuteToInt);
					}
				}

				if (weightSum > 0) {
					marginLists.add(weightSum / 5);
					layoutLists.add(0);
				}

				layoutDict.put(key, layoutLists);
				marginDict.put(key, marginLists);
			}
		}

		// Second pass turns the weight lists into views; k walks sDatas, so each block entry is
		// drawn with the next subject in the list.
		for (i = 0; i < 7; i++) {
			if (!(i >= startDay && i <= endDay))
				continue;

			LinkedList<Subject> sDatas = subjectDict
					.get(kDays[i]);
			
			LinkedList<Integer> layoutLists = layoutDict
					.get(kDays[i]);
			
			LinkedList<Integer> marginLists = marginDict
					.get(kDays[i]);
			
			RemoteViews rv = rvLists.get(i);
			int k = 0;
			int checkWeight = 0;

			for (int j = 0; j < layoutLists.size(); j++) {
				int lw = layoutLists.get(j);
				int mw = marginLists.get(j);
				int weight = lw + mw;

				checkWeight += weight;
				// The running total is capped at heightSize / 5. With 72 units, a total of 70 plus
				// an entry of 6 gives delta -4, so the entry shrinks to 2 and the total returns to
				// 72; every later entry then shrinks to 0.
				int delta = (heightSize / 5) - checkWeight;

				if (delta < 0) {
					if (lw != 0 || mw != 0) {
						if (lw == 0) {
							mw += delta;
						} else if (mw == 0) {
							lw += delta;
						}
					}
					checkWeight += delta;
				}

				// Weights are clamped to 0..228 before becoming the clock_view layout suffix;
				// getIdentifier returns 0 for a name it cannot find.
				if (lw < 0)
					lw = 0;
				if (mw < 0)
					mw = 0;

				if (lw > 228)
					lw = 228;
				if (mw > 228)
					mw = 228;

				int lId = 0, mId = 0;

				if (lw != 0)
					lId = context.getResources().getIdentifier(
							"clock_view" + lw, "layout",
							context.getPackageName());
				if (mw != 0)
					mId = context.getResources().getIdentifier(
							"clock_view" + mw, "layout",
							context.getPackageName());

				// An entry with no layout on either side counts as a subject placeholder and only
				// advances k; a gap entry adds an empty weighted view; a block entry renders the
				// next subject.
				if (lId == 0 && mId == 0) {
					k++;
				} else if (lId == 0) {
					RemoteViews newViews = new RemoteViews(
							context.getPackageName(), mId);
					rv.addView(R.id.dayLayout, newViews);
				} else {

					// The column stops when block entries outnumber the subjects.
					if (sDatas.size() == k) {
						break;
					}

					Subject sd = sDatas.get(k);
					RemoteViews newViews = new RemoteViews(
							context.getPackageName(), lId);

					// viewType picks the lines shown: 0 shows name and room, 1 name only, 2 name
					// and professor, and any other value all three.
					if (viewType == 0) {
						newViews.setViewVisibility(R.id.subjectName, View.VISIBLE);
						newViews.setViewVisibility(R.id.classRoom, View.VISIBLE);
						newViews.setViewVisibility(R.id.profName, View.GONE);
					} else if (viewType == 1) {
						newViews.setViewVisibility(R.id.subjectName, View.VISIBLE);
						newViews.setViewVisibility(R.id.classRoom, View.GONE);
						newViews.setViewVisibility(R.id.profName, View.GONE);
					} else if (viewType == 2) {
						newViews.setViewVisibility(R.id.subjectName, View.VISIBLE);
						newViews.setViewVisibility(R.id.classRoom, View.GONE);
						newViews.setViewVisibility(R.id.profName, View.VISIBLE);
					} else {
						newViews.setViewVisibility(R.id.subjectName, View.VISIBLE);
						newViews.setViewVisibility(R.id.classRoom, View.VISIBLE);
						newViews.setViewVisibility(R.id.profName, View.VISIBLE);
					}
					
					if (isShowStartTime == 1) {
						newViews.setViewVisibility(R.id.startTime, View.VISIBLE);					
					} else {
						newViews.setViewVisibility(R.id.startTime, View.GONE);
					}
					
					if (isShowEndTime == 1) {
						newViews.setViewVisibility(R.id.endTime, View.VISIBLE);					
					} else {
						newViews.setViewVisibility(R.id.endTime, View.GONE);
					}
					
					newViews.setTextViewText(R.id.subjectName, sd.subjectName);
					String classRoom = "";

					if (sd.classRoom != null) {
						classRoom = sd.classRoom;
					}

					String classProf = "";

					if (sd.classProf != null) {
						classProf = sd.classProf;
					}

					// 12-hour display: hours before 12 keep the stored text, as in AM 09:30; hour
					// 12 stays 12, and later hours lose 12 and get a leading zero, so 13:05
					// becomes PM 01:05.
					String time = sd.subStartTime;
					String[] timeArr = sd.subStartTime.split(":");
					int hour = Integer.parseInt(timeArr[0]);

					if (hour < 12) {
						time = "AM " + time;
					} else {
						hour = (hour == 12) ? hour : hour - 12;
						time = hour + ":" + timeArr[1];
						if (hour < 10)
							time = "0" + hour + ":" + timeArr[1];
						time = "PM " + time;
					}

					String time2 = sd.subEndTime;
					String[] timeArr2 = sd.subEndTime.split(":");
					int hour2 = Integer.parseInt(timeArr2[0]);

					if (hour2 < 12) {
						time2 = "AM " + time2;
					} else {
						hour2 = (hour2 == 12) ? hour2 : hour2 - 12;
						time2 = hour2 + ":" + timeArr2[1];
						if (hour2 < 10)
							time2 = "0" + hour2 + ":" + timeArr2[1];
						time2 = "PM " + time2;
					}

					newViews.setImageViewResource(R.id.icon, context
							.getResources()
							.getIdentifier("sti_" + sd.emoticon_id, "drawable",
									context.getPackageName()));
					newViews.setTextViewText(R.id.endTime, time2);
					newViews.setTextViewText(R.id.startTime, time);
					newViews.setTextViewText(R.id.classRoom, classRoom);
					newViews.setTextViewText(R.id.profName, classProf);

					newViews.setInt(R.id.endTime, "setTextColor",
							subjectColor);
					newViews.setInt(R.id.startTime, "setTextColor",
							subjectColor);
					newViews.setInt(R.id.classRoom, "setTextColor",
							subjectColor);
					newViews.setInt(R.id.subjectName, "setTextColor",
							subjectColor);
					newViews.setInt(R.id.profName, "setTextColor",
							subjectColor);

					// The texts set above are replaced here by bold spans of the same strings.
					SpannableString span = new SpannableString(time2);
					span.setSpan(new StyleSpan(Typeface.BOLD), 0, time2.length(),
							0);
					newViews.setTextViewText(R.id.endTime, span);

					span = new SpannableString(time);
					span.setSpan(new StyleSpan(Typeface.BOLD), 0, time.length(),
							0);
					newViews.setTextViewText(R.id.startTime, span);

					span = new SpannableString(classRoom);
					span.setSpan(new StyleSpan(Typeface.BOLD), 0,
							classRoom.length(), 0);
					newViews.setTextViewText(R.id.classRoom, span);

					span = new SpannableString(sd.subjectName);
					span.setSpan(new StyleSpan(Typeface.BOLD), 0,
							(sd.subjectName).length(), 0);
					newViews.setTextViewText(R.id.subjectName, span);

					span = new SpannableString(classProf);
					span.setSpan(new StyleSpan(Typeface.BOLD), 0,
							classProf.length(), 0);
					newViews.setTextViewText(R.id.profName, span);

					newViews.setFloat(R.id.endTime, "setTextSize", 8);
					newViews.setFloat(R.id.startTime, "setTextSize", 8);
					newViews.setFloat(R.id.classRoom, "setTextSize",
							textSizes[textSize]);
					newViews.setFloat(R.id.subjectName, "setTextSize",
							textSizes[textSize]);
					newViews.setFloat(R.id.profName, "setTextSize",
							textSizes[textSize]);

					// The block background is a bitmap from
					// ClassUpAppWidthTableWidgetProvider.getBackground, built from the subject's
					// color and boxAlpha.
					newViews.setImageViewBitmap(R.id.clockBackView,
							ClassUpAppWidthTableWidgetProvider.getBackground(context, sd.color, boxAlpha));

					rv.addView(R.id.dayLayout, newViews);

					k++;
				}
			}
			views.addView(viewIds[i], rv);
		}
		// The database is closed before the finished views are sent.
		mDbHelper.close();
		
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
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
		// After the base class handles the broadcast, an update or options-changed action
		// re-renders every instance of this provider found by getAppWidgetIds, not only the ids
		// carried in the intent.
		String action = intent.getAction();
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context.getApplicationContext());
		ComponentName appWidget = new ComponentName(context, getClass());
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(appWidget);
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
				|| AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED
						.equals(action)) {
			onUpdate(context, appWidgetManager, appWidgetIds);
		}
	}

	/**
	 * Rebuilds mySubjects from the table's rows; mDbHelper must be open. Each row holds up to five
	 * day, start, end and room slots (columns 5-8, 9-12, 13-16, 17-20 and 21-24) that share the
	 * name, professor, year, semester, color, id and emoticon, and each slot becomes its own
	 * Subject. Integer.parseInt throws on non-numeric text in the number columns.
	 */
	public static void readSubjectFromDatabase(String table_id) {
		mySubjects.clear();
		Cursor mClassUpCursor = mDbHelper.fetchData(table_id, 0);

		while (mClassUpCursor.moveToNext()) {
			String sName = mClassUpCursor.getString(4);
			String fDay = mClassUpCursor.getString(5);
			String fsTime = mClassUpCursor.getString(6);
			String feTime = mClassUpCursor.getString(7);
			String fcRoom = mClassUpCursor.getString(8);

			String sDay = mClassUpCursor.getString(9);
			String ssTime = mClassUpCursor.getString(10);
			String seTime = mClassUpCursor.getString(11);
			String scRoom = mClassUpCursor.getString(12);

			String tDay = mClassUpCursor.getString(13);
			String tsTime = mClassUpCursor.getString(14);
			String teTime = mClassUpCursor.getString(15);
			String tcRoom = mClassUpCursor.getString(16);

			String fourDay = mClassUpCursor.getString(17);
			String foursTime = mClassUpCursor.getString(18);
			String foureTime = mClassUpCursor.getString(19);
			String fourcRoom = mClassUpCursor.getString(20);

			String fiveDay = mClassUpCursor.getString(21);
			String fivesTime = mClassUpCursor.getString(22);
			String fiveeTime = mClassUpCursor.getString(23);
			String fivecRoom = mClassUpCursor.getString(24);

			String cProf = mClassUpCursor.getString(25);
			int year = Integer.parseInt(mClassUpCursor.getString(26));
			int semester = Integer.parseInt(mClassUpCursor.getString(27));
			String sId = mClassUpCursor.getString(29);
			int color = Integer.parseInt(mClassUpCursor.getString(28));
			int emoticon_id = Integer.parseInt(mClassUpCursor.getString(31));

			Subject subjectData1 = new Subject(sId, year, semester, sName,
					fDay, fsTime, feTime, fcRoom, cProf, color, emoticon_id, 0);
			Subject subjectData2 = new Subject(sId, year, semester, sName,
					sDay, ssTime, seTime, scRoom, cProf, color, emoticon_id, 0);
			Subject subjectData3 = new Subject(sId, year, semester, sName,
					tDay, tsTime, teTime, tcRoom, cProf, color, emoticon_id, 0);
			Subject subjectData4 = new Subject(sId, year, semester, sName,
					fourDay, foursTime, foureTime, fourcRoom, cProf, color, emoticon_id, 0);
			Subject subjectData5 = new Subject(sId, year, semester, sName,
					fiveDay, fivesTime, fiveeTime, fivecRoom, cProf, color, emoticon_id, 0);
			// The first slot is always added; the later slots only when their day column is
			// non-null.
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

	/**
	 * Splits minutes from midnight into a zero-padded HH:MM string: 545 becomes 09:05. Values of
	 * 1440 or more are not wrapped, so 1500 gives 25:00.
	 */
	public static String makeMinuteToTime(int totalMinute) {
		int h = totalMinute / 60;
		int m = totalMinute % 60;

		String minutes = "" + m;
		String hours = "" + h;

		if (m < 10) {
			minutes = "0" + m;
		}

		if (h < 10) {
			hours = "0" + h;
		}

		return hours + ":" + minutes;
	}

	/**
	 * Finds the earliest start and latest end over all of mySubjects, which must not be empty, and
	 * rewrites the static range from them.
	 */
	public static void setStartEndHourAndMinute(int table_type,
			int startMinute, int isLunch, int isDinner, int lunch_period,
			int dinner_period, int one_period) {
		Subject first = mySubjects.get(0);
		String f_s[] = first.subStartTime.split(":");
		String f_e[] = first.subEndTime.split(":");
		int f_sH = Integer.parseInt(f_s[0]);
		int f_sM = Integer.parseInt(f_s[1]);
		int f_eH = Integer.parseInt(f_e[0]);
		int f_eM = Integer.parseInt(f_e[1]);

		int min = f_sH * 60 + f_sM;
		int max = f_eH * 60 + f_eM;

		for (int i = 1; i < mySubjects.size(); i++) {
			Subject sd = mySubjects.get(i);

			String sArr[] = sd.subStartTime.split(":");
			String eArr[] = sd.subEndTime.split(":");

			int sH = Integer.parseInt(sArr[0]);
			int sM = Integer.parseInt(sArr[1]);

			int eH = Integer.parseInt(eArr[0]);
			int eM = Integer.parseInt(eArr[1]);

			int toMin = sH * 60 + sM;
			int toMax = eH * 60 + eM;

			min = (min > toMin) ? toMin : min;
			max = (max < toMax) ? toMax : max;
		}

		// Hour grid: start at the hour of the earliest start and end at the hour holding the
		// latest end, one less when that end falls exactly on the hour; 09:30 to 15:00 gives 9 to
		// 14, which is 6 rows.
		if (table_type == 0) {
			startHour = min / 60;
			endHour = max / 60;
			endHour = (max % 60 == 0) ? endHour - 1 : endHour;
			delta_period = endHour - startHour + 1;
		} else {
			// Period table: count the periods needed from the start to the latest end, with meal
			// lengths taken off, rounded up. Start 9:00, end 17:50, a 60-minute lunch and
			// one_period 60 give 530 - 60 = 470, so 7 full periods plus a remainder, which makes
			// 8.
			int total_minute = max - (startHour * 60 + startMinute);
			if (isLunch == 1)
				total_minute -= lunch_period;
			if (isDinner == 1)
				total_minute -= dinner_period;
			delta_period = total_minute / one_period;
			if (total_minute % one_period != 0) {
				delta_period++;
			}
		}

	}

	/**
	 * Maps an English abbreviation from Mon to Sat, or a kDays key, to the matching kDays key; any
	 * other text, Sun included, gives the last key. The key must not be null.
	 */
	public static String default_day(String key) {
		return ((key.equals("\uc6d4") || key.equals("Mon")) ? "\uc6d4"
				: (key.equals("\ud654") || key.equals("Tue")) ? "\ud654"
						: (key.equals("\uc218") || key.equals("Wed")) ? "\uc218"
								: (key.equals("\ubaa9") || key.equals("Thu")) ? "\ubaa9"
										: (key.equals("\uae08") || key.equals("Fri")) ? "\uae08"
												: (key.equals("\ud1a0") || key.equals("Sat")) ? "\ud1a0"
														: "\uc77c");
	}

}
