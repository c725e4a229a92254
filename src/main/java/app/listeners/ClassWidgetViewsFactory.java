/*
 * Feeds rows to a home-screen collection widget that lists the day's scheduled entries. onCreate
 * creates the empty list and gets the controller. onDataSetChanged rebuilds that list: it queries
 * the notes database for the current range, expands each row's day/time/room slots (up to ten)
 * into separate ScheduleNote entries, sorts them, and keeps only those whose weekday matches
 * today. getCount and getViewAt then read the shared list and style each row with the text color
 * and size stored in the UserPref preferences. onCreate must run before the other methods, because
 * items is only created there.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;

public class ClassWidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {
	public Context context = null;
	/**
	 * Rebuilt by onDataSetChanged and read by getCount and getViewAt; it stays null until onCreate
	 * runs.
	 */
	public LinkedList<ScheduleNote> items;
	
	public ClassUpController dbManager;
	/**
	 * Sizes chosen by the textSize23 preference index; getViewAt clamps the stored index into 0..4
	 * before using it here.
	 */
	public static int[] textSizes = {10,12,14,16,18};
	public ClassWidgetViewsFactory(Context context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public RemoteViews getViewAt(int index) {
		// Preferences are read on every row bind, so a changed color or size shows on the next
		// refresh.
		SharedPreferences sharedPreferences = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE); 
		// If the keys are missing, color defaults to 35 and size to index 2, which is textSizes[2]
		// = 14.
		int color = sharedPreferences.getInt("textColor23", 35);
		int size = sharedPreferences.getInt("textSize23", 2);

		
		// A negative color becomes 0, and a size outside 0..4 falls back to 2; for example, a
		// stored size of 7 becomes 2 and renders at 14.
		if(color<0) color = 0;
		if(size<0) size = 2;
		if(size > 4) size = 2;
		Log.d("TAG", "what is textSize : " + size );
		// The base layout is assigned first, so below JELLY_BEAN_MR1 every row uses
		// text_widget_row; newer platforms switch to text_widget_row2 only when
		// AppUtils.useAltLayout is true.
		RemoteViews v = new RemoteViews(context.getPackageName(), R.layout.text_widget_row);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
			if(AppUtils.useAltLayout()) {
				v = new RemoteViews(context.getPackageName(), R.layout.text_widget_row2);
			} else {
				v = new RemoteViews(context.getPackageName(), R.layout.text_widget_row);
			}
		}
		// Clearing all four texts means an index at or past the end of items still returns a
		// valid, blank row.
		v.setTextViewText(R.id.subjectTime, "");
		v.setTextViewText(R.id.classRoom, "");
		v.setTextViewText(R.id.hyphone, "");
		v.setTextViewText(R.id.subjectName, "");

		if(items.size() > index) {
			ScheduleNote thisItem = items.get(index);
			String time = AppUtils.formatTime(context, thisItem.startTime, "HH:mm", -1, DateFormat.SHORT);

			// Each of these views is limited to one line, so long room or title text cannot grow
			// the row height.
			v.setInt(R.id.classRoom, "setLines", 1);
			v.setInt(R.id.subjectName, "setLines", 1);

			v.setTextViewText(R.id.subjectTime, time);
			v.setTextViewText(R.id.classRoom, thisItem.tag);
			v.setTextViewText(R.id.hyphone, "-");
			v.setTextViewText(R.id.subjectName, thisItem.title);
			// set color
			int customColor = 0;
			// Values above 35 go through AppUtils.getCustomColor, and 0..35 index
			// ClassUpApplication.colorPalette directly; the default 35 picks colorPalette[35].
			if(color > 35) {
				customColor = AppUtils.getCustomColor(color);
			} else {

				customColor = ClassUpApplication.colorPalette[color];
			}
			v.setInt(R.id.subjectTime, "setTextColor", customColor);
			v.setInt(R.id.classRoom, "setTextColor", customColor);
			v.setInt(R.id.hyphone, "setTextColor", customColor);
			v.setInt(R.id.subjectName, "setTextColor", customColor);
			
			v.setFloat(R.id.subjectTime, "setTextSize", textSizes[size]);
			v.setFloat(R.id.classRoom, "setTextSize", textSizes[size]);
			v.setFloat(R.id.hyphone, "setTextSize", textSizes[size]);
			v.setFloat(R.id.subjectName, "setTextSize", textSizes[size]);
			
		}
			
		// The empty fill-in intent makes the whole row clickable; the framework merges it into the
		// widget's pending-intent template.
		v.setOnClickFillInIntent(R.id.widget_row, new Intent());


		return(v);
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null lets the framework show its default loading view.
		return(null);
	}

	@Override
	public int getViewTypeCount() {
		return(1);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; because hasStableIds is false, ids are not relied on
		// across refreshes.
		return(position);
	}

	@Override
	public boolean hasStableIds() {
		return(false);
	}

	@Override
	public void onCreate() {
		items = new LinkedList<ScheduleNote>();
		// Gets a shared controller instance; onDestroy releases it by removing this context from
		// ClassUpController.instances.
		dbManager = ClassUpController.getInstance(context, 3);
	}

	@Override
	public void onDataSetChanged() {
		// The list is emptied first, so a failed query leaves the widget with no rows rather than
		// stale ones.
		items.clear();
		// The default range is refreshed before getRecentStartTimestamp reads from the same
		// controller.
		dbManager.updateDefaultRange();
		SharedPreferences sharedPreferences = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE); 
		// The server id defaults to "0" and the stored start day to 0.
		String server_id = sharedPreferences.getString("main_server_id", "0");
		int startDay = sharedPreferences.getInt("main_startDay", 0);
		// dateFrom and dateTo both start at the recent start timestamp; dateTo is then moved to
		// the end of the shown week (as in TimetableWidgetFactory), so today's meetings pass the range.
		String dateFrom = dbManager.getRecentStartTimestamp();
		String dateTo = dbManager.getRecentStartTimestamp();
		dateTo = AppUtils.getEndTimestamp(dateTo);
		LinkedList<ScheduleNote> ret = new LinkedList<ScheduleNote>();
		// Worked example: a stored 0 gives startDay 2 and endDay 8, which wraps to 1; since 2 > 1,
		// isComplex is set. A stored 6 gives startDay 8→1 and endDay 14→7, a range of 1..7 with no
		// wrap.
		startDay += 2;
		// the range always covers a whole week
		int endDay = startDay + 6;
		if(startDay > 7) {
			startDay -= 7;
		}
		if(endDay > 7)  {
			endDay -= 7;
		}
		boolean isComplex = false;
		if(startDay > endDay) {
			// the week wraps around
			isComplex = true;
		}
		
		// Both range strings must be numeric, or parseLong throws before any query runs.
		long queryStart = Long.parseLong(dateFrom);
        long queryEnd   = Long.parseLong(dateTo);
        
        Calendar feedTime = Calendar.getInstance();

		TimetableDatabase dbEngine = TimetableDatabase.getInstance(context);
		Cursor cr = null;
		// A NullPointerException from queryNotes is logged and treated as "no rows", so items
		// stays empty.
		try {
			cr = dbEngine.queryNotes(server_id, dateFrom, dateTo, false);
		} catch (NullPointerException e) {
			Log.e("TAG", "queryNotes failed", e);
			cr = null;
		}
		
		if(cr != null) {
			// These are declared once and overwritten for every cursor row.
			String subjectId = null, detail = null, title = null, rangeStart = null, rangeEnd = null;
			String day1 = null, start1 = null, end1 = null, room1 = null;
			String day2 = null, start2 = null, end2 = null, room2 = null;
			String day3 = null, start3 = null, end3 = null, room3 = null;
			String day4 = null, start4 = null, end4 = null, room4 = null;
			String day5 = null, start5 = null, end5 = null, room5 = null;
			String day6 = null, start6 = null, end6 = null, room6 = null;
			String day7 = null, start7 = null, end7 = null, room7 = null;
			String day8 = null, start8 = null, end8 = null, room8 = null;
			String day9 = null, start9 = null, end9 = null, room9 = null;
			String day10 = null, start10 = null, end10 = null, room10 = null;
			int kind = 0, colorValue = 0, status = 0, repeatOption = 0;
			try {
				while(cr.moveToNext()) {
					// Columns read: 4 is the subject id, 5–24 hold slots 1–5 as
					// day/start/end/room, 25 is the detail, 26–28 are kind/color/status parsed as
					// ints, 29 is the title, 37–56 hold slots 6–10, 57–58 are the range bounds and
					// 59 is the repeat option; 30–36 are not read. A null or non-numeric int
					// column throws NumberFormatException, and the finally block still closes the
					// cursor.
					subjectId       = cr.getString(4);
					day1            = cr.getString(5);
					start1          = cr.getString(6);
					end1            = cr.getString(7);
					room1           = cr.getString(8);
					day2            = cr.getString(9);
					start2          = cr.getString(10);
					end2            = cr.getString(11);
					room2           = cr.getString(12);
					day3            = cr.getString(13);
					start3          = cr.getString(14);
					end3            = cr.getString(15);
					room3           = cr.getString(16);
					day4            = cr.getString(17);
					start4          = cr.getString(18);
					end4            = cr.getString(19);
					room4           = cr.getString(20);
					day5            = cr.getString(21);
					start5          = cr.getString(22);
					end5            = cr.getString(23);
					room5           = cr.getString(24);
					detail          = cr.getString(25);
					kind            = Integer.parseInt(cr.getString(26));
					colorValue      = Integer.parseInt(cr.getString(27));
					status          = Integer.parseInt(cr.getString(28));
					title           = cr.getString(29);
					day6            = cr.getString(37);
					start6          = cr.getString(38);
					end6            = cr.getString(39);
					room6           = cr.getString(40);
					day7            = cr.getString(41);
					start7          = cr.getString(42);
					end7            = cr.getString(43);
					room7           = cr.getString(44);
					day8            = cr.getString(45);
					start8          = cr.getString(46);
					end8            = cr.getString(47);
					room8           = cr.getString(48);
					day9            = cr.getString(49);
					start9          = cr.getString(50);
					end9            = cr.getString(51);
					room9           = cr.getString(52);
					day10           = cr.getString(53);
					start10         = cr.getString(54);
					end10           = cr.getString(55);
					room10          = cr.getString(56);
					rangeStart      = cr.getString(57);
					rangeEnd        = cr.getString(58);
					repeatOption    = Integer.parseInt(cr.getString(59));
					
					// Slot 1 is always tested, while slots 2–10 are tested only when their day is
					// non-null. Each slot that passes becomes its own entry sharing the row's
					// title, kind, color, subject, detail and status, so one row can yield up to
					// ten entries.
					if(AppUtils.isInRange(feedTime, day1, isComplex, repeatOption, startDay, endDay, dateFrom, queryEnd, rangeStart, rangeEnd)) {
						ret.add(new ScheduleNote(title, kind, colorValue, subjectId, day1, start1, end1, room1, detail, status, 0, 0));
					}
					if(day2 != null) {
						if(AppUtils.isInRange(feedTime, day2, isComplex, repeatOption, startDay, endDay, dateFrom, queryEnd, rangeStart, rangeEnd)) {
							ret.add(new ScheduleNote(title, kind, colorValue, subjectId, day2, start2, end2, room2, detail, status, 0, 0));
						}
					}
					if(day3 != null) {
						if(AppUtils.isInRange(feedTime, day3, isComplex, repeatOption, startDay, endDay, dateFrom, queryEnd, rangeStart, rangeEnd)) {
							ret.add(new ScheduleNote(title, kind, colorValue, subjectId, day3, start3, end3, room3, detail, status, 0, 0));
						}
					}
					if(day4 != null) {
						if(AppUtils.isInRange(feedTime, day4, isComplex, repeatOption, startDay, endDay, dateFrom, queryEnd, rangeStart, rangeEnd)) {
							ret.add(new ScheduleNote(title, kind, colorValue, subjectId, day4, start4, end4, room4, detail, status, 0, 0));
						}
					}
					if(day5 != null) {
						if(AppUtils.isInRange(feedTime, day5, isComplex, repeatOption, startDay, endDay, dateFrom, queryEnd, rangeStart, rangeEnd)) {
							ret.add(new ScheduleNote(title, kind, colorValue, subjectId, day5, start5, end5, room5, detail, status, 0, 0));
						}
					}
					if(day6 != null) {
						if(AppUtils.isInRange(feedTime, day6, isComplex, repeatOption, startDay, endDay, dateFrom, queryEnd, rangeStart, rangeEnd)) {
							ret.add(new ScheduleNote(title, kind, colorValue, subjectId, day6, start6, end6, room6, detail, status, 0, 0));
						}
					}
					if(day7 != null) {
						if(AppUtils.isInRange(feedTime, day7, isComplex, repeatOption, startDay, endDay, dateFrom, queryEnd, rangeStart, rangeEnd)) {
							ret.add(new ScheduleNote(title, kind, colorValue, subjectId, day7, start7, end7, room7, detail, status, 0, 0));
						}
					}
					if(day8 != null) {
						if(AppUtils.isInRange(feedTime, day8, isComplex, repeatOption, startDay, endDay, dateFrom, queryEnd, rangeStart, rangeEnd)) {
							ret.add(new ScheduleNote(title, kind, colorValue, subjectId, day8, start8, end8, room8, detail, status, 0, 0));
						}
					}
					if(day9 != null) {
						if(AppUtils.isInRange(feedTime, day9, isComplex, repeatOption, startDay, endDay, dateFrom, queryEnd, rangeStart, rangeEnd)) {
							ret.add(new ScheduleNote(title, kind, colorValue, subjectId, day9, start9, end9, room9, detail, status, 0, 0));
						}
					}
					if(day10 != null) {
						if(AppUtils.isInRange(feedTime, day10, isComplex, repeatOption, startDay, endDay, dateFrom, queryEnd, rangeStart, rangeEnd)) {
							ret.add(new ScheduleNote(title, kind, colorValue, subjectId, day10, start10, end10, room10, detail, status, 0, 0));
						}
					}
				}
			} finally {
				cr.close();
			}
		}

		// Indexed by Calendar.DAY_OF_WEEK (1 is Sunday through 7 is Saturday); index 0 is never
		// used.
		String[] dateList = new String[] {"", "일", "월", "화", "수","목","금","토"};
        Calendar c = Calendar.getInstance(); 
		int day_of_week = c.get(Calendar.DAY_OF_WEEK);
        // Sorting before filtering means items ends up in the sorted order.
        Collections.sort(ret);
		for(ScheduleNote item : ret) {
			String comp1 = dateList[day_of_week];
			String comp2 = item.path;
			// Each item's path is normalized to a dateList token. For Mon–Sat, the token itself,
			// the English abbreviation or the localized R.string name maps to dateList[2..7]; any
			// other value, Sunday included, falls to dateList[1].
			String[] weekDays = new String[]{context.getString(R.string.Mon), context.getString(R.string.Tue), context.getString(R.string.Wed), context.getString(R.string.Thu), context.getString(R.string.Fri), context.getString(R.string.Sat), context.getString(R.string.Sun)};
			if(comp2.equals("월")||comp2.equals("Mon")||comp2.equals(weekDays[0])) comp2 = "월";
			else if(comp2.equals("화")||comp2.equals("Tue")||comp2.equals(weekDays[1])) comp2 = "화";
			else if(comp2.equals("수")||comp2.equals("Wed")||comp2.equals(weekDays[2])) comp2 = "수";
			else if(comp2.equals("목")||comp2.equals("Thu")||comp2.equals(weekDays[3])) comp2 = "목";
			else if(comp2.equals("금")||comp2.equals("Fri")||comp2.equals(weekDays[4])) comp2 = "금";
			else if(comp2.equals("토")||comp2.equals("Sat")||comp2.equals(weekDays[5])) comp2 = "토";
			else comp2 = "일";
			
			// Only entries for today's weekday reach items.
			if(comp1.equals(comp2)) {
				items.add(item);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with getInstance in onCreate by dropping this context's entry from the shared
		// instances.
		ClassUpController.instances.remove(context);
	}

}
