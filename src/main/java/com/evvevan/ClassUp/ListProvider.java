/*
 * Feeds rows to a home-screen collection widget that lists schedule notes from today onward. On
 * each refresh, onDataSetChanged first reloads subjects into allSubjects. It then loads notes from
 * today's local midnight through readScheduleNoteFromDatabase, which needs allSubjects to resolve
 * subject names, groups the notes by day key and flattens them into fullNotes. It also re-arms a
 * broadcast alarm for the next midnight. getViewAt then builds one row per entry of fullNotes,
 * taking colors and text size from the "UserPref" preferences and showing a day header only where
 * the day key changes.
 */
package com.evvevan.ClassUp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import androidx.core.text.BidiFormatter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.crashlytics.android.Crashlytics;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;

public class ListProvider implements RemoteViewsService.RemoteViewsFactory {
	/**
	 * Context used for preferences, database access, string resources and the alarm service.
	 */
	private Context mCfx;
	private LinkedList<Subject> allSubjects;
	/**
	 * Sizes in sp, indexed by the "listTextSize" preference; the default index 2 gives 14sp, and
	 * an index outside 0..4 throws when a row is built.
	 */
	private int[] text_sizes = {12,13,14,15,16};
	/**
	 * Rows in display order; getCount and getViewAt read it, and each refresh replaces it.
	 */
	private LinkedList<WidgetNote> fullNotes; 
	
	
	public ListProvider(Context context) {
		mCfx = context;
	}
	
	@Override
	public void onCreate() {
		// Both lists must exist before the first onDataSetChanged, which clears and refills them.
		fullNotes = new LinkedList<ListProvider.WidgetNote>();
		allSubjects = new LinkedList<Subject>();
	}

	@Override
	public void onDataSetChanged() {
		SharedPreferences pref = mCfx.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
		String table_id = pref.getString("main_server_id", "0");
		
		// Subjects are loaded before notes because readScheduleNoteFromDatabase looks subject
		// names up in allSubjects.
		readSubjectFromDatabase(table_id);
		// Cleared up front so that if a SQLiteException interrupts loading, the widget shows no
		// rows rather than the previous day's rows.
		fullNotes.clear();
		
		try {
			ClassUpUtil.checkAlwaysTodays(mCfx);
		
			Calendar cal = Calendar.getInstance();
			Long tsLong = System.currentTimeMillis();
			String timestamp = tsLong.toString();		
			Log.d("TAG", "timestamp : " + timestamp);
			cal.setTimeInMillis(tsLong);
			// Truncates now to local midnight, so that 15:42 today becomes 00:00 today; the query
			// is passed that instant in milliseconds as a string.
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			timestamp = Long.toString(cal.getTimeInMillis());
			Log.d("TAG", "after timestamp : " + timestamp);
			
			
			fullNotes = readScheduleNoteFromDatabase(timestamp);
		}catch(SQLiteException e) {
			
		}

        AlarmManager alarmManager = (AlarmManager)mCfx.getSystemService(Context.ALARM_SERVICE);
        // The alarm is cancelled before being set again. createClockTickIntent builds an equal
        // PendingIntent each time (same action, request code 0), so at most one midnight alarm
        // stays pending.
        alarmManager.cancel(createClockTickIntent(mCfx));     
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // refresh the list again at the next midnight
        calendar.add(Calendar.DATE, 1); 
        // RTC does not wake the device; the broadcast is delivered at the first wake after
        // midnight.
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), createClockTickIntent(mCfx));
		
	}
	
    private PendingIntent createClockTickIntent(Context context) {
       // Broadcast with this action that the alarm fires to trigger the next list refresh.
       Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE_LIST");
       return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

	@Override
	public void onDestroy() {
	}

	@Override
	public int getCount() {
		return fullNotes.size();
	}

	
	
	@SuppressWarnings("deprecation")
	@Override
	public RemoteViews getViewAt(int position) {

		// position will always range from 0 to getCount() - 1.
		SharedPreferences pref = this.mCfx.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
		// Color preferences are indexes. Values above 40 are turned into colors by
		// ClassUpUtil.intColorWithInt, and values up to 40 index ClassUpApplication.themeColors
		// directly; the defaults 40, 37, 38 and 31 all take the themeColors path.
		int sectionTextColor 	= pref.getInt("listSectionTextColor", 40);
		int timeTextColor 		= pref.getInt("listTimeTextColor", 37);
		int subjectNameTextColor= pref.getInt("listSubjectNameTextColor", 38); 
		int contentTextColor 	= pref.getInt("listContentTextColor", 31);
		
		int sectionTextRealColor;
		int timeTextRealColor;
		int subjectNameTextRealColor;
		int contentTextRealColor;
		
		int widgetTextSize = pref.getInt("listTextSize", 2);
		
		
		if(sectionTextColor > 40) {
			sectionTextRealColor = ClassUpUtil.intColorWithInt(sectionTextColor);
		}else {
			sectionTextRealColor = ClassUpApplication.themeColors[sectionTextColor];
		}
		
		if(timeTextColor > 40) {
			timeTextRealColor = ClassUpUtil.intColorWithInt(timeTextColor);
		}else {
			timeTextRealColor = ClassUpApplication.themeColors[timeTextColor];
		}
		
		if(subjectNameTextColor > 40) {
			subjectNameTextRealColor = ClassUpUtil.intColorWithInt(subjectNameTextColor);
		}else {
			subjectNameTextRealColor = ClassUpApplication.themeColors[subjectNameTextColor];
		}

		if(contentTextColor > 40) {
			contentTextRealColor = ClassUpUtil.intColorWithInt(contentTextColor);
		}else {
			contentTextRealColor = ClassUpApplication.themeColors[contentTextColor];
		}
		
		int sectionVisible = View.GONE;
		
		// Returns no view for a position the current list no longer has, for example after a
		// refresh shrank it.
		if(fullNotes.size() <= position) {
			return null;
		}
		
		WidgetNote note = fullNotes.get(position);
		// Day key of this row, compared with the previous row's key to decide whether the day
		// header is shown.
		String key = ClassUpUtil.getKeyForNote(mCfx, note.start_schedule_timestamp);
		
		// show the section header only when the day changes from the previous row
		if(position == 0) {
			sectionVisible = View.VISIBLE;
		}else {
			WidgetNote prev_note = fullNotes.get(position - 1);
			String prev_key = ClassUpUtil.getKeyForNote(mCfx, prev_note.start_schedule_timestamp);
			if(prev_key.equals(key)) {
				sectionVisible = View.GONE;
			}else {
				sectionVisible = View.VISIBLE;
			}
		}
		
		RemoteViews mView = new RemoteViews(this.mCfx.getPackageName(),R.layout.list_widget_row);
		// On API 17 and above the layout is chosen by text direction (list_widget_row2 for RTL);
		// below that the default layout built above is kept.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){ 
			if (ClassUpUtil.isRTL()) {
				mView = new RemoteViews(this.mCfx.getPackageName(),R.layout.list_widget_row2);
			}else {
				mView = new RemoteViews(this.mCfx.getPackageName(),R.layout.list_widget_row);
			}
		}
	
		
		// The spacer above the row is hidden only for the first row.
		if(position == 0) {
			mView.setInt(R.id.marginView, "setVisibility", View.GONE);
		}else {
			mView.setInt(R.id.marginView, "setVisibility", View.VISIBLE);
		}
		
		mView.setViewVisibility(R.id.contentWrapper, View.VISIBLE);
		
		
		// Later code splits the mode-1 string on the mode-2 string and treats the text after it as
		// the time part. The mode-1 string is therefore expected to contain the mode-2 string
		// followed by the time.
		String start_schedule_date_str = ClassUpUtil.getScheduleDateToString(mCfx, note.start_schedule_timestamp, 1);
		String except_time = ClassUpUtil.getScheduleDateToString(mCfx, note.start_schedule_timestamp, 2);
		
		Calendar cal = Calendar.getInstance();
		// Today and tomorrow are formatted from the current instant in mode 2, so they can be
		// compared with except_time.
		String today_str = ClassUpUtil.getScheduleDateToString(mCfx, Long.toString(cal.getTimeInMillis()), 2);
		cal.add(Calendar.DATE, 1); 
		String tomorrow_str = ClassUpUtil.getScheduleDateToString(mCfx, Long.toString(cal.getTimeInMillis()), 2);
		

		String time = "";
		
		// All-day notes spanning at most 86,400,000 ms (one day) show a single day label, with
		// Today or Tomorrow in place of the date. Longer ones show a start ~ end date range. The
		// time column always shows the AllDay string.
		if(note.is_all_day == 1) {
			
			if(Long.parseLong(note.end_schedule_timestamp) - Long.parseLong(note.start_schedule_timestamp) <= 24 * 60 * 60 * 1000) {
				Log.d("TAG","sNote : " + note.content + ", start : " + note.start_schedule_timestamp + ", end : " + note.end_schedule_timestamp);

				
				if(except_time.equals(today_str)) {
					except_time = mCfx.getString(R.string.Today);
				}
				if(except_time.equals(tomorrow_str)) {
					except_time = mCfx.getString(R.string.Tomorrow);
				}

				mView.setTextViewText(R.id.schedule, except_time);
			}else {
				Log.d("TAG","sNote end : " + note.content);
				mView.setTextViewText(R.id.schedule, except_time +" ~ " + ClassUpUtil.getScheduleDateToString(mCfx, note.end_schedule_timestamp, 2));
			}

			time = mCfx.getString(R.string.AllDay);

		}else {
			
			// A note with an end timestamp is a point in time when start equals end, and a range
			// otherwise; a note with no end falls to the plain Today label below.
			if(note.end_schedule_timestamp != null && note.end_schedule_timestamp.length() != 0) {
				if(note.start_schedule_timestamp.equals(note.end_schedule_timestamp)) {
					boolean isTimeSet = false;
					time = start_schedule_date_str;

					
					if(except_time.equals(today_str)) {
						except_time = mCfx.getString(R.string.Today);
						// String.split treats its argument as a regular expression. arr[1] is the
						// part after the date, with its leading space; the trim below removes that
						// space.
						String[] arr = start_schedule_date_str.split(today_str);
						time = arr[1];
						isTimeSet = true;
					}
					if(except_time.equals(tomorrow_str)) {
						except_time = mCfx.getString(R.string.Tomorrow);
						String[] arr = start_schedule_date_str.split(tomorrow_str);
						time = arr[1];
						isTimeSet = true;
					}
					if(!isTimeSet) {
						String[] arr = start_schedule_date_str.split(except_time);
						Log.d("ListProvider", "startSchedule : " + start_schedule_date_str +", except_time : " + except_time);
						Log.d("ListProvider", "content : " + note.content);
						Log.d("ListProvider", "arr : " + arr.length);
						Log.d("ListProvider", "arr : " + arr[0]);
						time = arr[1];
					}
		
					mView.setTextViewText(R.id.schedule, except_time);
					
				}else {
					boolean isTimeSet = false;
					String end_schedule_date_str = ClassUpUtil.getScheduleDateToString(mCfx, note.end_schedule_timestamp, 1);
					// Splitting the end's mode-1 string on the start's date yields two parts only
					// when the end falls on the start's date. In that case the row shows one day
					// label and a start ~ end time. Otherwise both full strings are shown.
					String[] end_schedule_arr = end_schedule_date_str.split(except_time);
					
					Log.d("ListProvider", "endScedule : " + end_schedule_date_str +", except_time : " + except_time);
					Log.d("ListProvider", "content : " + note.content);
					Log.d("ListProvider", "endarr : " + end_schedule_arr.length);
					Log.d("ListProvider", "endarr : " + end_schedule_arr[0]);
					
					if(end_schedule_arr.length == 2){
						time = start_schedule_date_str + " ~ " + ClassUpUtil.getScheduleDateToString(mCfx, note.end_schedule_timestamp, 0);

						
						if(except_time.equals(today_str)) {
							except_time = mCfx.getString(R.string.Today);
							String[] arr = start_schedule_date_str.split(today_str);
							time = arr[1] + " ~ " + ClassUpUtil.getScheduleDateToString(mCfx, note.end_schedule_timestamp, 0);
							isTimeSet = true;
						}
						if(except_time.equals(tomorrow_str)) {
							except_time = mCfx.getString(R.string.Tomorrow);
							String[] arr = start_schedule_date_str.split(tomorrow_str);
							time = arr[1] + " ~ " + ClassUpUtil.getScheduleDateToString(mCfx, note.end_schedule_timestamp, 0);
							isTimeSet = true;
						}
						if(!isTimeSet) {
							String[] arr = start_schedule_date_str.split(except_time);
							time = arr[1] + " ~ " + ClassUpUtil.getScheduleDateToString(mCfx, note.end_schedule_timestamp, 0);
						}
						
						
						mView.setTextViewText(R.id.schedule, except_time);


					}else {
						mView.setTextViewText(R.id.schedule, start_schedule_date_str + " ~ " + end_schedule_date_str);
					}
					
				}

				
			}else {
				mView.setTextViewText(R.id.schedule, mCfx.getString(R.string.Today));
			}
		}
	

		
		// Removes the whitespace left in front of the time by the split.
		time = time.trim();
		String content = note.content;
		
		
		// The text is either the note alone or the time, three spaces, then the note. For subject
		// notes, subject_content ("@name   content") is used instead of content.
		if(time.length() == 0) {
			if(note.subject_id == null) {
				content = note.content;
			}else {
				content = note.subject_content;
			}
		}else {
			
			if(note.subject_id == null) {
				content = time + "   " + note.content;
			}else {
				content = time + "   " + note.subject_content;
			}
			
		}
	
		if(content == null) {
			content = "";
		}
		
		

        BidiFormatter myBidiFormatter = BidiFormatter.getInstance();
        // Wrapping can add directional control characters, so the span offsets below are each
        // guarded against IndexOutOfBoundsException.
        content = myBidiFormatter.unicodeWrap(content);

		
		int start = 0;
		
		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		
		if(time.length() != 0) {
			ForegroundColorSpan tcs = new ForegroundColorSpan(timeTextRealColor);			
			try {
				// Colors the time part, then moves start past the time and its three-space
				// separator; a time of "09:00" (5 chars) puts start at 8.
				sb.setSpan(tcs, 0, time.length() , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				start = time.length() + 3;				
			}catch(IndexOutOfBoundsException e) {
			}
			
		}else {
			start = 0;
		}
		
		if(note.subject_id != null && note.subject_content != null && note.content != null) {
			// The length difference is the "@name   " prefix: with subject_content "@Math   read"
			// (12) and content "read" (4), 8 characters from start get the subject color.
			if(note.subject_content.length() - note.content.length() - 3 > 0) {
				ForegroundColorSpan fcs = new ForegroundColorSpan(subjectNameTextRealColor);
				try {
					sb.setSpan(fcs, start, start + note.subject_content.length() - note.content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}catch(IndexOutOfBoundsException e) {
					// Records the computed length as a Crashlytics key instead of letting the row
					// fail.
					Crashlytics.setInt("ListProvider endIndex1", note.subject_content.length() - note.content.length() - 3);
				}
			}
		}
		
		// emoticon_id 1 strikes through the whole row text.
		if(note.emoticon_id == 1) {
			StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
			try {
				sb.setSpan(strikethroughSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}catch(IndexOutOfBoundsException e) {
				Crashlytics.setInt("ListProvider endIndex2", content.length());
			}
		}

		
		mView.setTextViewTextSize(R.id.schedule, TypedValue.COMPLEX_UNIT_SP, text_sizes[widgetTextSize]);
		mView.setTextViewTextSize(R.id.content, TypedValue.COMPLEX_UNIT_SP, text_sizes[widgetTextSize]);


		mView.setTextViewText(R.id.content, sb);
		mView.setInt(R.id.section, "setVisibility", sectionVisible);
		// The schedule label takes the section color; the content keeps its per-part spans on top
		// of the content color.
		mView.setInt(R.id.schedule, "setTextColor", sectionTextRealColor); 
		mView.setInt(R.id.content, "setTextColor", contentTextRealColor); 


		Intent i = new Intent();
		i.putExtra("GoToNote", true);
		// The fill-in intent is merged with the collection's click template; the GoToNote extra
		// marks the click as coming from a row.
		mView.setOnClickFillInIntent(R.id.widget_row, i);
		
		return mView;
	
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null lets the widget host use its default loading view.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions and are declared unstable, since each refresh can reorder rows.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	
	/**
	 * Reads widget notes from the given timestamp onward, using fixed column indexes. Notes are
	 * bucketed by the day key of sort_timestamp, and buckets are concatenated in ascending string
	 * order of their keys, keeping cursor order within each bucket. A NullPointerException during
	 * reading is swallowed, and whatever was bucketed so far is returned.
	 */
	public LinkedList<WidgetNote> readScheduleNoteFromDatabase(String timestamp) {
	
		classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(mCfx);
		
		HashMap<String,LinkedList<WidgetNote>> dict = new HashMap<String, LinkedList<WidgetNote>>();
		
		try {
			Cursor mClassUpCursor = dbAdapter.readWidgetScheduleNote(timestamp);
			if (mClassUpCursor != null) { 
				LinkedList<WidgetNote> data;
				try {
				while(mClassUpCursor.moveToNext()) {
			    	  
					String unique_id 				= mClassUpCursor.getString(0);
					String subject_id 				= mClassUpCursor.getString(5);
					String content 					= mClassUpCursor.getString(11);
					String start_schedule_timestamp	= mClassUpCursor.getString(12);
					String end_schedule_timestamp 	= mClassUpCursor.getString(13);
					int is_all_day 					= Integer.parseInt(mClassUpCursor.getString(17));
					int repeat_type 				= Integer.parseInt(mClassUpCursor.getString(18));
					String repeat_timestamp 		= mClassUpCursor.getString(19);
					int emoticon_id 				= Integer.parseInt(mClassUpCursor.getString(26));
					int note_type 					= Integer.parseInt(mClassUpCursor.getString(28));
					String sort_timestamp 			= mClassUpCursor.getString(30);
					
					// For note_type 0, both start and end become sort_timestamp, so getViewAt
					// treats the note as a single point in time.
					if(note_type == 0) {
						start_schedule_timestamp = sort_timestamp;
						end_schedule_timestamp = sort_timestamp;
					}
					
					
					String subjectName = "";
					// Several Subject entries share one unique_id (one per meeting slot) and carry
					// the same name, so the first match is enough; with no match the name stays
					// empty.
					for(Subject subject: allSubjects) {
						if(subject.unique_id.equals(subject_id)) {
							subjectName = subject.subjectName;
							break;
						}
					}
							
					WidgetNote note = new WidgetNote(unique_id,subject_id,subjectName,content,start_schedule_timestamp,end_schedule_timestamp,is_all_day,repeat_type,repeat_timestamp, emoticon_id);
					
					
					
					String key = ClassUpUtil.getKeyForNote(mCfx,sort_timestamp);
	
					// Gets the day's bucket, creating it on the first note for that key.
					if(dict.get(key) == null) {
						data = new LinkedList<ListProvider.WidgetNote>();
						dict.put(key, data);
					}else {
						data = dict.get(key);
					}
					
					data.add(note);
					
				}
				} finally {
					// Closed in finally so that a parse error in a row still releases the cursor.
					mClassUpCursor.close();
				}
			}	

		}catch(NullPointerException e) {
		}
		
		
		LinkedList<WidgetNote> arr = new LinkedList<ListProvider.WidgetNote>();
		// Keys are ordered by plain string comparison of the values getKeyForNote returns.
		String[] key_arr = dict.keySet().toArray(new String[dict.size()]);
		Arrays.sort(key_arr);
		
		
		for(int i=0; i<key_arr.length; ++i) {
			LinkedList<WidgetNote> data = dict.get(key_arr[i]);
			
			for(WidgetNote n: data) {
				arr.add(n);
			}
		}

	
		return arr;
		
	}		
	


	
	/**
	 * Rebuilds allSubjects from every subject row. Each row holds up to five day/time/room slots
	 * sharing one uId: slot one is always added, and slots two to five only when their day is
	 * non-null. The table_id argument is not read here.
	 */
	public void readSubjectFromDatabase(String table_id) {
		allSubjects.clear();
		classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(mCfx);
		
		Cursor mClassUpCursor = null;
		
		try {
			mClassUpCursor = dbAdapter.fetchAllDatas(0);
		}catch(NullPointerException e) {
		
		}

		if (mClassUpCursor != null) { 
			try {
				while(mClassUpCursor.moveToNext()) {
			    	  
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
				// Year, semester and color are stored as text and parsed; a non-numeric value
				// throws NumberFormatException out of this method.
				int year = Integer.parseInt(mClassUpCursor.getString(26));	
				int semester = Integer.parseInt(mClassUpCursor.getString(27));
				int color = Integer.parseInt(mClassUpCursor.getString(28));
				String uId = mClassUpCursor.getString(29);
				
				Subject subjectData1 = new Subject(uId, year, semester, sName, fDay, fsTime, feTime, fcRoom, cProf, color, 0, 0);
				Subject subjectData2 = new Subject(uId, year, semester, sName, sDay, ssTime, seTime, scRoom, cProf, color, 0, 0);
				Subject subjectData3 = new Subject(uId, year, semester, sName, tDay, tsTime, teTime, tcRoom, cProf, color, 0, 0);
				Subject subjectData4 = new Subject(uId, year, semester, sName, fourDay, foursTime, foureTime, fourcRoom, cProf, color, 0, 0);
				Subject subjectData5 = new Subject(uId, year, semester, sName, fiveDay, fivesTime, fiveeTime, fivecRoom, cProf, color, 0, 0);

				allSubjects.add(subjectData1);
		        	if(subjectData2.subjectDay != null)
		        		allSubjects.add(subjectData2);
		        	if(subjectData3.subjectDay != null)
		        		allSubjects.add(subjectData3);
				if(subjectData4.subjectDay != null)
					allSubjects.add(subjectData4);
				if(subjectData5.subjectDay != null)
					allSubjects.add(subjectData5);
			    
				}			
				
			}finally {
				mClassUpCursor.close();
			}
			
		}
		
	}

	/**
	 * One widget row. subject_content is set only when subject_id is non-null, as "@" + name +
	 * three spaces + content. getViewAt relies on that exact layout to size the subject-name color
	 * span.
	 */
	public class WidgetNote {

		String unique_id;
		String subject_id;
		String subject_content;
		String subject_name;
		String content;
		String start_schedule_timestamp;
		String end_schedule_timestamp;
		String repeat_timestamp;
		int is_all_day;
		int repeat_type;
		int emoticon_id;
		
		WidgetNote(String unique_id, String subject_id, String subject_name, String content, String start_schedule_timestamp, String end_schedule_timestamp, int is_all_day, int repeat_type, String repeat_timestamp, int emoticon_id) {
			this.unique_id = unique_id;
			this.subject_id = subject_id;
			this.subject_name = subject_name;
			this.content = content;
			this.start_schedule_timestamp = start_schedule_timestamp;
			this.end_schedule_timestamp = end_schedule_timestamp;
			this.is_all_day = is_all_day;
			this.repeat_type = repeat_type;
			this.repeat_timestamp = repeat_timestamp;
			
			if(subject_id != null) {
				this.subject_content = "@" + subject_name + "   " + content;
			}
			this.emoticon_id = emoticon_id;
		}
	}
}
