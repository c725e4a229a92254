/*
 * Supplies the rows of a widget list that shows today's classes. Each data refresh reads the
 * selected table id from the "UserPref" preferences, loads every day slot of every subject from
 * the database, sorts them, and keeps only the slots whose day matches today's weekday. getViewAt
 * then builds one row per kept slot, styled by the saved text color and size. onCreate must run
 * before onDataSetChanged, because it creates the list that each refresh clears and refills.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;

public class TextListProvider implements RemoteViewsService.RemoteViewsFactory {
	/**
	 * Context used for preferences, the database adapter, string resources and the package name of
	 * the row layouts.
	 */
	private Context mCfx;

	/**
	 * Today's slots in sorted order, rebuilt by each onDataSetChanged; getCount and getViewAt read
	 * only this list.
	 */
	private LinkedList<Subject> subjects;

	/**
	 * Text sizes indexed by the "textSize23" preference; getViewAt clamps an index outside 0..4 to
	 * 2, which gives size 14.
	 */
	private static int text_sizes[] = {10,12,14,16,18};
	
	
	public TextListProvider(Context context) {
		mCfx = context;
	}
	
	@Override
	public void onCreate() {
		subjects =new LinkedList<Subject>();
	}

	@Override
	public void onDataSetChanged() {
        // Cleared first so rows from an earlier refresh do not pile up with the new ones.
        subjects.clear();
		
		SharedPreferences pref= mCfx.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
		String table_id = pref.getString("main_server_id", "0");
		LinkedList<Subject> mySubjects = readSubjectFromDatabase(table_id);
		Collections.sort(mySubjects);

		// Index 0 is empty because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday,
		// so kDays[day] lines up directly. For example, Tuesday is 3 and gives "화", the same
		// abbreviation default_day returns.
		final String kDays[] = {"" , "일","월","화","수","목","금","토"};
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_WEEK);
		for (int i = 0; i < mySubjects.size(); i++) {
			Subject sd = mySubjects.get(i);
			// default_day returns "일" for any day text it does not recognise, so such slots are
			// listed on Sundays.
			if (default_day(sd.subjectDay).equals(kDays[day])) {
				subjects.add(sd);
			}
		} // for
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public int getCount() {
		return subjects.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		int textColor;
		int textSize;
		int textRealColor;
		ClassUpApplication application=ClassUpApplication.getInstance();
		SharedPreferences pref= mCfx.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
		// Defaults are palette index 35 for color and size index 2, which is 14 in text_sizes.
		textColor=pref.getInt("textColor23",35);
		textSize=pref.getInt("textSize23",2);

		// A negative color falls back to index 0 and an out-of-range size falls back to 2. Colors
		// above 35 are handled further down as custom values instead of palette indexes.
		if(textColor<0) textColor=0;
		if(textSize<0) textSize=2;
		if(textSize > 4) textSize=2;
		Log.d("TAG","what is textSize : "+textSize);
		Subject sd;
		String text=null;
		RemoteViews remoteView = new RemoteViews(mCfx.getPackageName(), R.layout.text_widget_row);
        
		// On API 17 and later, right-to-left locales use the alternate row layout; older versions
		// keep the default row built above.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			if(ClassUpUtil.isRTL()) {
				remoteView = new RemoteViews(mCfx.getPackageName(), R.layout.text_widget_row2);
			}else{
				remoteView = new RemoteViews(mCfx.getPackageName(), R.layout.text_widget_row);
			}
		}
		// All four fields are blanked first, so a position beyond the list gives an empty row
		// rather than stale text. This can happen if the list shrinks between getCount and
		// getViewAt.
		remoteView.setTextViewText(R.id.subjectTime, "");
        remoteView.setTextViewText(R.id.classRoom, "");
        remoteView.setTextViewText(R.id.hyphone, "");
        remoteView.setTextViewText(R.id.subjectName, "");
		
	       if(subjects.size()>position){
		    	sd=subjects.get(position);
			    // Turns the slot's start time into a localized "HH:mm" string for the time column.
			    text=ClassUpUtil.dateLocalization(mCfx, sd.subStartTime, "HH:mm",-1,3);
			    remoteView.setInt(R.id.classRoom, "setLines", 1);
			    remoteView.setInt(R.id.subjectName, "setLines", 1);
	            remoteView.setTextViewText(R.id.subjectTime, text);
	            remoteView.setTextViewText(R.id.classRoom, sd.classRoom);
	            remoteView.setTextViewText(R.id.hyphone, "-");
	            remoteView.setTextViewText(R.id.subjectName, sd.subjectName);
	            // Values above 35 are converted by ClassUpUtil.intColorWithInt. Values 0..35 index
	            // ClassUpApplication.colorPalette, so the default 35 picks its entry at index 35.
	            if(textColor>35){
	            	textRealColor=ClassUpUtil.intColorWithInt(textColor);
	            }else{
	            	textRealColor=ClassUpApplication.colorPalette[textColor];
	            }
	            remoteView.setInt(R.id.subjectTime, "setTextColor",textRealColor);
	            remoteView.setInt(R.id.classRoom, "setTextColor",textRealColor);
	            remoteView.setInt(R.id.hyphone, "setTextColor",textRealColor);
	            remoteView.setInt(R.id.subjectName, "setTextColor",textRealColor);
	            remoteView.setFloat(R.id.subjectTime, "setTextSize", text_sizes[textSize]);
	            remoteView.setFloat(R.id.classRoom, "setTextSize", text_sizes[textSize]);
	            remoteView.setFloat(R.id.hyphone, "setTextSize", text_sizes[textSize]);
	            remoteView.setFloat(R.id.subjectName, "setTextSize",text_sizes[textSize]);
		    }
		// An empty fill-in intent makes the whole row clickable through the collection's template
		// pending intent, without adding any extras.
		Intent i = new Intent();
		remoteView.setOnClickFillInIntent (R.id.widget_row, i);

		return remoteView;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null makes the widget host use its default loading view.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions and are marked not stable, so the host does not assume a row
		// keeps its id across refreshes.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Each cursor row holds one subject with up to five day/start/end/room groups in columns 5–24.
	 * Each group becomes its own Subject that shares the name, professor, year, semester, color
	 * and id from columns 4 and 25–29. The first group is always added; groups 2–5 are added only
	 * when their day is non-null. A null cursor gives an empty list.
	 */
	public LinkedList<Subject> readSubjectFromDatabase(String table_id) {
		LinkedList<Subject> mySubjects=new LinkedList<Subject>();
		classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(mCfx);
		Cursor mClassUpCursor = null;
		try{
			 // A NullPointerException from fetchData is swallowed, which leaves the cursor null
			 // and the result empty.
			 mClassUpCursor=dbAdapter.fetchData(table_id, 0);
		}catch(NullPointerException e){
		}
		
		if (mClassUpCursor != null) {
			try {
				String sName;
				String fDay, fsTime, feTime, fcRoom; // my text fields for
														// first subject
				String sDay, ssTime, seTime, scRoom; // my text fields for
														// second subject
				String tDay, tsTime, teTime, tcRoom; // my text fields for for
														// third subject
				String fourDay, foursTime, foureTime, fourcRoom; // my text
																	// fields
																	// for for
																	// fourth
																	// subject
				String fiveDay, fivesTime, fiveeTime, fivecRoom; // my text
																	// fields
																	// for for
																	// fifth
																	// subject
				String cProf;
				int year, semester;
				int color;
				String uId;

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
					// Year, semester and color are stored as text and parsed. A non-numeric value
					// throws NumberFormatException, and the finally block still closes the cursor.
					year = Integer.parseInt(mClassUpCursor.getString(26));
					semester = Integer.parseInt(mClassUpCursor.getString(27));
					color = Integer.parseInt(mClassUpCursor.getString(28));
					uId = mClassUpCursor.getString(29);

					Subject subjectData1 = new Subject(uId, year, semester,
							sName, fDay, fsTime, feTime, fcRoom, cProf, color,0,0);

					Subject subjectData2 = new Subject(uId, year, semester,
							sName, sDay, ssTime, seTime, scRoom, cProf, color,0,0);

					Subject subjectData3 = new Subject(uId, year, semester,
							sName, tDay, tsTime, teTime, tcRoom, cProf, color,0,0);
					

					Subject subjectData4 = new Subject(uId, year, semester,
							sName, fourDay, foursTime, foureTime,
							fourcRoom, cProf, color,0,0);

					Subject subjectData5 = new Subject(uId, year, semester,
							sName, fiveDay, fivesTime, fiveeTime,
							fivecRoom, cProf, color,0,0); // for fifth
															// subject ////

					mySubjects.add(subjectData1);
					if(subjectData2.subjectDay!=null) mySubjects.add(subjectData2);
					if(subjectData3.subjectDay!=null) mySubjects.add(subjectData3);
					if(subjectData4.subjectDay!=null) mySubjects.add(subjectData4);
					if(subjectData5.subjectDay!=null) mySubjects.add(subjectData5);
				} // while
			} finally {
				// Closing in finally releases the cursor even when parsing fails partway through
				// the rows.
				mClassUpCursor.close();
			}
		} // if
		return mySubjects;

	}
	
	  
    /**
     * Maps a day written as the Korean abbreviation, the English three-letter form or the app's
     * localized string to the Korean abbreviation, for example "Wed" gives "수". Monday through
     * Saturday are checked in order; anything else, Sunday included, returns "일".
     */
    public String default_day(String key){
    	String[] days = new String[7];
    	
    	days[0]=mCfx.getString(R.string.Mon);
    	days[1]=mCfx.getString(R.string.Tue);
    	days[2]=mCfx.getString(R.string.Wed);
    	days[3]=mCfx.getString(R.string.Thu);
    	days[4]=mCfx.getString(R.string.Fri);
    	days[5]=mCfx.getString(R.string.Sat);
    	days[6]=mCfx.getString(R.string.Sun);
    	
    	if(key.equals("월") || key.equals("Mon") || key.equals(days[0])) return "월";
    	else if(key.equals("화") || key.equals("Tue") || key.equals(days[1])) return "화";
    	else if(key.equals("수") || key.equals("Wed") || key.equals(days[2])) return "수";
    	else if(key.equals("목") || key.equals("Thu") || key.equals(days[3])) return "목";
    	else if(key.equals("금") || key.equals("Fri") || key.equals(days[4])) return "금";
    	else if(key.equals("토") || key.equals("Sat") || key.equals(days[5])) return "토";
    	else return "일";
    }
	
}
