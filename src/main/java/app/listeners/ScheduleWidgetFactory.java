/*
 * Feeds the rows of a home-screen list widget with upcoming events. onCreate makes the empty
 * lists, and onDataSetChanged refills them: first the subjects, since loadEvents looks up subject
 * names in them, then events starting from today's midnight, grouped by day. It then arms a
 * broadcast at the next local midnight so the list refreshes when the day changes. getViewAt turns
 * one event into a row, with a date header shown only when the day differs from the row above,
 * colored text built from the user's preferences, and a fill-in intent for clicks.
 */
package app.listeners;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.text.BidiFormatter;

import com.crashlytics.android.Crashlytics;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;

import app.alarm.AlarmUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

public class ScheduleWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

	public Context context;
	public LinkedList<Event> events;
	public LinkedList<ScheduleNote> subjects;
	/**
	 * Font sizes in sp, indexed by the listTextSize preference, which must stay in 0 to 4; the
	 * default 2 gives 14.
	 */
	public int[] textSizes = { 12, 13, 14, 15, 16 };
	
	
	
	public ScheduleWidgetFactory(Context context) {
		this.context = context;
	}

	
	@Override
	public int getCount() {
		// Depends on onCreate having made the list.
		return events.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		SharedPreferences pref = context.getSharedPreferences("UserPref",
				Context.MODE_PRIVATE);
		int headerColor = pref.getInt("listSectionTextColor", 40);
		int scheduleColor = pref.getInt("listTimeTextColor", 37);
		int titleColor = pref.getInt("listSubjectNameTextColor", 38);
		int bodyColor = pref.getInt("listContentTextColor", 31);
		int fontSize = pref.getInt("listTextSize", 2);
		
		int headerTextColor, scheduleTextColor, titleTextColor, bodyTextColor;
		
		// Stored values above 40 are custom colors; 40 and below index themeColors directly, so
		// the default 40 reads themeColors[40].
		if (headerColor > 40) {
			headerTextColor = FileUtils.getCustomColor(headerColor);
		}
		else {
			headerTextColor = ClassUpApplication.themeColors[headerColor];
		}
		
		if (scheduleColor > 40) {
			scheduleTextColor = FileUtils.getCustomColor(scheduleColor);
		}
		else {
			scheduleTextColor = ClassUpApplication.themeColors[scheduleColor];
		}

		if (titleColor > 40) {
			titleTextColor = FileUtils.getCustomColor(titleColor);
		}
		else {
			titleTextColor = ClassUpApplication.themeColors[titleColor];
		}
		
		if (bodyColor > 40) {
			bodyTextColor = FileUtils.getCustomColor(bodyColor);
		}
		else {
			bodyTextColor = ClassUpApplication.themeColors[bodyColor];
		}

		
		
		if (events.size() <= position) {
			return null;
		}
		
		// Checked against the size above, because the list can be reloaded between getCount and
		// this call.
		Event widget = events.get(position);
		
		
		String nowday = widget.getDisplayText(1);
		
		int visibility;
		
		// The section header shows on the first row and on any row whose start day text differs
		// from the previous row's, so events of one day sit under a single header.
		if (position == 0) {
			visibility = View.VISIBLE;
		}
		else {		
			Event preItem = events.get(position - 1);
			String preday = preItem.getDisplayText(1);

			if (preday.equals(nowday)) {
				visibility = View.GONE;
			}
			else {
				visibility = View.VISIBLE;
			}
		}
		
		final RemoteViews views;
		
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        if (FileUtils.useAlternateLayout()) {
	    		views = new RemoteViews(context.getPackageName(),
	    				R.layout.list_widget_row2);
	        }
	        else {
	    		views = new RemoteViews(context.getPackageName(),
	    				R.layout.list_widget_row);
	        }
	    }
		else {
			views = new RemoteViews(context.getPackageName(),
					R.layout.list_widget_row);
		}
		
		// The first row has no top margin.
		if (position == 0) {
			views.setInt(R.id.marginView, "setVisibility", View.GONE);
		}
		else {
			views.setInt(R.id.marginView, "setVisibility", View.VISIBLE);
		}
		
		views.setViewVisibility(R.id.contentWrapper, View.VISIBLE);
		
		
		String sNote = "";
		String dateSchedule = widget.formatDate(0, 1);
		String todaySchedule = widget.formatDate(0, 2);

		// Today's and tomorrow's day texts, built with the same format code 2 as todaySchedule, so
		// plain equality can swap in the localized Today or Tomorrow label.
		Calendar cal2 = Calendar.getInstance();
		String today = FileUtils
				.formatTimestamp(Long.toString(cal2.getTimeInMillis()),
						2);
		cal2.add(Calendar.DAY_OF_MONTH, 1);
		String tomorrow = FileUtils
				.formatTimestamp(Long.toString(cal2.getTimeInMillis()),
						2);
		
		// Event type 1 rows: if the span is at most 86400000 ms, one day, the header is a single
		// day label; if it is longer, the header reads start ~ end day. Either way the row note is
		// the All Day string.
		if (widget.eventType == 1) {
			long start = Long.parseLong(widget.startTime);
			long end = Long.parseLong(widget.endTime);
			if (end - start <= 86400000) {
				Log.d("TAG", "sNote : " + widget.title + ", start : " + widget.startTime + ", end : " + widget.endTime);
				if (todaySchedule.equals(today)) {
					todaySchedule = context.getResources().getString(
							R.string.Today);
				}

				if (todaySchedule.equals(tomorrow)) {
					todaySchedule = context.getResources().getString(
							R.string.Tomorrow);
				}
				views.setTextViewText(R.id.schedule, todaySchedule);
			}
			else {
				Log.d("TAG", "sNote end : " + widget.title);
				todaySchedule += " ~ " + widget.formatDate(1, 2);
				views.setTextViewText(R.id.schedule, todaySchedule);
			}
			sNote = context.getResources().getString(R.string.AllDay);
		}
		else {
			// Without an end time the header is simply Today.
			if (widget.endTime == null || widget.endTime.length() == 0) {
				String str = context.getResources().getString(
						R.string.Today);
				views.setTextViewText(R.id.schedule, str);
			}
			else {
				// Same start and end: sNote becomes whatever follows the day text inside
				// dateSchedule. This relies on dateSchedule containing that day text, which
				// split() treats as a regular expression.
				if (widget.startTime.equals(widget.endTime)) {	
					boolean changedDate = false;
					// todaySchedule has already been replaced by the Today label when this
					// matches, so the tomorrow check below cannot also match.
					if (todaySchedule.equals(today)) {
						todaySchedule = context.getResources().getString(
								R.string.Today);
						sNote = dateSchedule.split(today)[1];
						changedDate = true;
					}
					
					if (todaySchedule.equals(tomorrow)) {
						todaySchedule = context.getResources().getString(
						R.string.Tomorrow);
						sNote = dateSchedule.split(tomorrow)[1];
						changedDate = true;
					}
					
					if (!changedDate) {
						sNote = dateSchedule.split(todaySchedule)[1];
					}
					views.setTextViewText(R.id.schedule, todaySchedule);
				}
				else {
					// Exactly two parts means the start day text occurs once in the end's text, so
					// the end is taken to fall on the same day: the header keeps one day and the
					// note shows start time ~ end.
					String dateSchedule2 = widget.formatDate(1, 1);
					if (dateSchedule2.split(todaySchedule).length == 2) {
						String sEnd = widget.formatDate(1, 0);
						sNote = dateSchedule + " ~ " + sEnd;	
						
						boolean changedDate = false;
						if (todaySchedule.equals(today)) {
							todaySchedule = context.getResources().getString(
									R.string.Today);
							sNote = dateSchedule.split(today)[1] + " ~ " + sEnd;
							changedDate = true;
						}
						
						if (todaySchedule.equals(tomorrow)) {
							todaySchedule = context.getResources().getString(
							R.string.Tomorrow);
							sNote = dateSchedule.split(tomorrow)[1] + " ~ " + sEnd;
							changedDate = true;
						}
						
						if (!changedDate) {
							sNote = dateSchedule.split(todaySchedule)[1] + " ~ " + sEnd;
						}
						
						views.setTextViewText(R.id.schedule, todaySchedule);
					}
					else {
						// Different days: the header shows both full texts joined by a tilde.
						dateSchedule = dateSchedule + " ~ " + dateSchedule2;
						views.setTextViewText(R.id.schedule, dateSchedule);	
					}
				}
			}
		}

		
		
		
		sNote = sNote.trim();
		String text;
		
		// Row text is the optional note, three spaces, then the subject-prefixed text when a
		// subject key exists, otherwise the bare title.
		if (sNote.length() == 0) {
			if (widget.subjectKey != null) {
				text = widget.displayText;
			}
			else {
				text = widget.title;
			}
		}
		else {
			if (widget.subjectKey == null) {
				text = sNote + "   " + widget.title;
			}
			else {
				text = sNote + "   " + widget.displayText;
			}	
		}
		
		if (text == null) {
			text = "";
		}
		
		// Span offsets below are counted on the lengths before this wrapping; any span that lands
		// out of range is caught and skipped.
		text = BidiFormatter.getInstance().unicodeWrap(text);
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		ForegroundColorSpan fgspan;
		int start = 0;
		if (sNote.length() != 0) {
			fgspan = new ForegroundColorSpan(scheduleTextColor);
			try {
				builder.setSpan(fgspan, 0, sNote.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				// Skips the three spaces that separate the note from the rest.
				start = sNote.length() + 3;
			} catch (IndexOutOfBoundsException e) {

			}
		}
		
		if (widget.subjectKey != null) {
			if (widget.displayText != null && widget.title != null) {
				// displayText is "@" + name + three spaces + title, so this difference is the name
				// length plus 4. Example: name Math and title Quiz give "@Math   Quiz", length 12,
				// and the span covers the 8 characters "@Math   ".
				if (widget.displayText.length() - widget.title.length() - 3 > 0) {
					fgspan = new ForegroundColorSpan(titleTextColor);
					try {
						builder.setSpan(
								fgspan,
								start,
								start + widget.displayText.length()
										- widget.title.length(),
										Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					} catch (IndexOutOfBoundsException ex) {
						Crashlytics.setInt("ListProvider endIndex1",
								widget.displayText.length()
								- widget.title.length() - 3);
					}
				}
			}
		}
		
		
		// Completed events are struck through across the whole text.
		if (widget.completed == 1) {
			StrikethroughSpan span;
			span = new StrikethroughSpan();
			try {
				builder.setSpan(span, 0, text.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (IndexOutOfBoundsException ex) {
				Crashlytics.setInt("ListProvider endIndex2",
						text.length());
			}
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Both text views share one size from textSizes; older platforms set it by reflection
			// through setFloat.
			views.setTextViewTextSize(R.id.schedule, TypedValue.COMPLEX_UNIT_SP, textSizes[fontSize]);
			views.setTextViewTextSize(R.id.content, TypedValue.COMPLEX_UNIT_SP, textSizes[fontSize]);
		} else {
			views.setFloat(R.id.schedule, "setTextSize", textSizes[fontSize]);
			views.setFloat(R.id.content, "setTextSize", textSizes[fontSize]);
		}
		views.setTextViewText(R.id.content, builder);
		views.setInt(R.id.section, "setVisibility", visibility);
		
		
		views.setInt(R.id.schedule, "setTextColor", headerTextColor);
		views.setInt(R.id.content, "setTextColor", bodyTextColor);
		
		
		final Intent fillInIntent = new Intent();
		// Only an extra is supplied here; the widget's pending intent template supplies the rest
		// of the click action.
		fillInIntent.putExtra("pType", 2);
		views.setOnClickFillInIntent(R.id.widget_row, fillInIntent);
		
		

		return (views);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return (1);
	}
	

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift on every reload, so they are reported as unstable.
		return (false);
	}

	@Override
	public void onCreate() {
		events = new LinkedList<Event>();
		subjects = new LinkedList<ScheduleNote>();
	}

	@Override
	public void onDestroy() {
	
	}
	
	/**
	 * Reads events from the given timestamp, groups them by the day text of the note column, and
	 * returns them with the day keys sorted as strings and rows within a day kept in cursor order.
	 * A NullPointerException while reading ends the loop and returns what was already grouped.
	 */
	public LinkedList<Event> loadEvents(String timestamp) {
		NoteDatabase db = NoteDatabase.getInstance(context);
		HashMap<String, LinkedList<Event>> scheduleDict = new HashMap<String, LinkedList<Event>>();
		LinkedList<Event> scheduleItems = new LinkedList<Event>();
		
		try {
			Cursor results = db.getEventsFrom(timestamp);
			if (results != null) {
				try {
				while(results.moveToNext()) {
					String noteId = results.getString(0);
					String subjectKey = results.getString(5);
					String title = results.getString(11);
					String startTime = results.getString(12);
					String endTime = results.getString(13);
					int eventType = Integer.parseInt(results.getString(17));
					int alarmType = Integer.parseInt(results.getString(18));
					String alarmInfo = results.getString(19);
					int completed = Integer.parseInt(results.getString(26));
					int timeType = Integer.parseInt(results.getString(28));
					String note = results.getString(30);
					
					// For time type 0 both start and end come from the note column.
					if (timeType == 0) {
						startTime = note;
						endTime = startTime;
					}

					String subjectName1 = "";
					// The first subject whose noteId equals the key supplies the name; no match
					// leaves it empty, giving "@" followed directly by the spaces.
					for (ScheduleNote item1 : subjects) {
						if (item1.noteId.equals(subjectKey)) {
							subjectName1 = item1.title;
							break;
						}
					}

					Event item = new Event(noteId, subjectKey, subjectName1,
							title, startTime, endTime, eventType, alarmType,
							alarmInfo, completed, note);
					
					String day = item.getDisplayText(0);
					
					LinkedList<Event> eventItems = null;
					if (scheduleDict.get(day) == null) {
						eventItems = new LinkedList<Event>();
						scheduleDict.put(day, eventItems);
					}
					else {
						eventItems = scheduleDict.get(day);
					}
					eventItems.add(item);
				}
				} finally {
				results.close();
				}
			}
		} catch (NullPointerException e) {
		}
		
		String[] scheduleDays = new String[scheduleDict.size()];
		scheduleDays = (String[])scheduleDict.keySet().toArray(scheduleDays);
		// Plain string order, so days come out in order only as far as their formatted text sorts
		// that way.
		Arrays.sort(scheduleDays);
		
		for (int i = 0; i < scheduleDays.length; i++) {
			LinkedList<Event> dayItems = scheduleDict.get(scheduleDays[i]);
			for (Event item : dayItems) {
				scheduleItems.add(item);
			}
		}
		
		return scheduleItems;
	}
	
	
	@Override
	public void onDataSetChanged() {
		SharedPreferences pref = context.getSharedPreferences("UserPref",
				Context.MODE_PRIVATE);

		String serverId = pref.getString("main_server_id", "0");	
		
		
		// Subjects are reloaded before events because loadEvents reads this list for names.
		subjects.clear();
		
		NoteDatabase db = NoteDatabase.getInstance(context);
		
		Cursor cursor1 = null;
		
		try {
			cursor1 = db.getSubjects(0);
		} catch (NullPointerException e) {

		}

		if (cursor1 != null) {
			try {
				while (cursor1.moveToNext()) {
					String noteId = cursor1.getString(4);
					String title = cursor1.getString(5);
					String alarmTime = cursor1.getString(6);
					String from = cursor1.getString(7);
					String to = cursor1.getString(8);
					String titleLecture = cursor1.getString(9);
					String alarmTimeLecture = cursor1.getString(10);
					String fromLecture = cursor1.getString(11);
					String toLecture = cursor1.getString(12);
					String titleProject = cursor1.getString(13);
					String alarmTimeProject = cursor1.getString(14);
					String fromProject = cursor1.getString(15);
					String toProject = cursor1.getString(16);
					String titleEvent = cursor1.getString(17);
					String alarmTimeEvent = cursor1.getString(18);
					String fromEvent = cursor1.getString(19);
					String toEvent = cursor1.getString(20);
					String titleExtra = cursor1.getString(21);
					String alarmTimeExtra = cursor1.getString(22);
					String fromExtra = cursor1.getString(23);
					String toExtra = cursor1.getString(24);
					String path = cursor1.getString(25);
					int pendingState = Integer.parseInt(cursor1.getString(26));
					int flag = Integer.parseInt(cursor1.getString(27));
					int isMine = Integer.parseInt(cursor1.getString(28));
					String id = cursor1.getString(29);
					// Each row yields a main subject, always kept, plus four variants built from
					// the other column groups, each added only when its path field is non-null.
					ScheduleNote item = new ScheduleNote(id, pendingState, flag, noteId, title, alarmTime, from, to, path, isMine, 0, 0);

					ScheduleNote item_lecture = new ScheduleNote(id, pendingState, flag, noteId, titleLecture, alarmTimeLecture, fromLecture, toLecture, path, isMine, 0, 0);

					ScheduleNote item_project = new ScheduleNote(id, pendingState, flag, noteId, titleProject, alarmTimeProject, fromProject, toProject, path, isMine, 0, 0);

					ScheduleNote item_event = new ScheduleNote(id, pendingState, flag, noteId, titleEvent, alarmTimeEvent, fromEvent, toEvent, path, isMine, 0, 0);

					ScheduleNote item_extra = new ScheduleNote(id, pendingState, flag, noteId, titleExtra, alarmTimeExtra, fromExtra, toExtra, path, isMine, 0, 0);
					
					subjects.add(item);
					
					if (item_lecture.path != null) {
						subjects.add(item_lecture);
					}
					
					if (item_project.path != null) {
						subjects.add(item_project);
					}
					
					if (item_event.path != null) {
						subjects.add(item_event);
					}

					if (item_extra.path != null) {
						subjects.add(item_extra);
					}

				}
			} finally {
				cursor1.close();
			}
		}
		
		// Cleared first, so a SQLiteException below leaves an empty list rather than stale rows.
		events.clear();
		try {
			FileUtils.initialize(context);
			Calendar cal1 = Calendar.getInstance();
			Long l = System.currentTimeMillis();
			Log.d("TAG", "timestamp : " + l.toString());
			cal1.setTimeInMillis(l);
			// Local midnight, so events that started earlier today are still loaded.
			cal1.set(Calendar.HOUR_OF_DAY, 0);
			cal1.set(Calendar.MINUTE, 0);
			cal1.set(Calendar.SECOND, 0);
			cal1.set(Calendar.MILLISECOND, 0);
			String timestamp = Long.toString(cal1.getTimeInMillis());
			Log.d("TAG", "after timestamp : " + timestamp);
			
			events = loadEvents(timestamp);
		}
		catch (SQLiteException e) {
		}
		
		AlarmManager alarms = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent("android.appwidget.action.APPWIDGET_UPDATE_LIST").setPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
		// Cancels the earlier alarm with a matching pending intent before arming the new one, so
		// at most one refresh stays scheduled through this intent.
		alarms.cancel(pending);
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);	
		// Next local midnight; RTC fires there without waking the device, and the broadcast
		// reloads the list so the Today and Tomorrow labels and the start cutoff move forward.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		
		alarms.set(AlarmManager.RTC, cal.getTimeInMillis(), PendingIntent.getBroadcast(context, 0, new Intent("android.appwidget.action.APPWIDGET_UPDATE_LIST").setPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT));
	}
	
	
	public class Event implements ReadyCallback {
		
		public String subjectKey;
		
		public String title;
		public String startTime;
		public String endTime;
		public int eventType;
		public String displayText;
		public int completed;
		public String note;
		
		public Event(String noteId, String subjectKey, String subjectName,
				String title, String startTime, String endTime, int eventType, int alarmType, String alarmInfo, int completed, String note) {
			this.subjectKey = subjectKey;
			this.title = title;
			this.startTime = startTime;
			this.endTime = endTime;
			this.eventType = eventType;

			if (subjectKey != null) {
				// displayText stays null when there is no subject key; getViewAt checks the key
				// before using it.
				displayText = "@" + subjectName + "   " + title;	
			}
			this.completed = completed;
			
			this.note = note;
		}
		
		/**
		 * Type 0 formats the note column, which loadEvents uses as the grouping day; any other
		 * type formats the start time, which getViewAt compares for section headers.
		 */
		public String getDisplayText(int type) {
			if (type == 0) {
				return AlarmUtils.formatTimestamp(this.note);
			}
			else {
				return AlarmUtils.formatTimestamp(this.startTime);
			}
		}
		
		/**
		 * Type 1 reads the end time, anything else the start; the chosen string is parsed as epoch
		 * milliseconds, so a non-numeric value throws NumberFormatException. The format code
		 * selects one of three argument pairs passed to FileUtils.formatDateTime.
		 */
		public String formatDate(int type, int format) {
			String notedate_string = startTime;
			if (type == 1) {
				notedate_string = endTime;
			}
			Date notedate_date = new Date(Long.parseLong(notedate_string));

			switch (format) {
			
			case 0:
				return FileUtils.formatDateTime(notedate_date, -1, 3);
			case 1:
				return FileUtils.formatDateTime(notedate_date, 0, 3);
			default:
				return FileUtils.formatDateTime(notedate_date, 0, -1);
			}
		}
	}

}
