/*
 * Builds class-reminder alarms from the subject rows of the timetable saved in the "UserPref"
 * preferences, then schedules or cancels them with AlarmManager. readSubjectFromDatabase fills the
 * shared static alarmLists through makeAlarm, with one AlarmModel for each meeting slot.
 * cancelAlarms and setAlarms both refill that list before acting on it. Each enabled alarm becomes
 * a broadcast PendingIntent to AlarmManagerHelper, keyed by its alarm_id. setAlarms cancels first,
 * then sets each enabled alarm for the next time its weekday comes round.
 */
package com.evvevan.ClassUp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

public class SubjectAlarmService {

	/**
	 * Extra keys under which createPendingIntent stores the alarm's id, subject, professor, room
	 * and reminder hour and minute for the receiver.
	 */
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String PROFESSOR = "professor";
	public static final String ROOM = "room";
	public static final String TIME_HOUR = "timeHour";
	public static final String TIME_MINUTE = "timeMinute";


    public static final String ALARM_TIME = "alarmTime";

	/**
	 * Shared by every method here; readSubjectFromDatabase clears it without creating it, so it
	 * must exist before that call, as cancelAlarms and setAlarms ensure.
	 */
	static LinkedList<AlarmModel> alarmLists;
	
	/**
	 * reload alarms from database and cancel the pending broadcast of every enabled alarm
	 */
	public static void cancelAlarms(Context context) {
		SharedPreferences pref = context.getSharedPreferences("UserPref", Activity.MODE_PRIVATE);
		String table_id = pref.getString("main_server_id", "0");

		if(alarmLists == null)
			alarmLists = new LinkedList<AlarmModel>();

        alarmLists.clear();
		// Cancelling needs the request codes used when setting, so the list is rebuilt; ids are
		// handed out in row order from 1, so the same data yields the same ids.
		readSubjectFromDatabase(context, table_id);
		if(alarmLists != null){
			for(Iterator<AlarmModel> i = alarmLists.iterator(); i.hasNext();){
				AlarmModel alarm = i.next();
				if(alarm.isEnabled){
					PendingIntent pIntent = createPendingIntent(context, alarm);
					AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					// After the alarm is removed, the PendingIntent itself is cancelled, so the
					// next getBroadcast call creates a fresh one.
					alarmManager.cancel(pIntent);
					pIntent.cancel();
				}
			}
		}
	}
	
	public static void setAlarms(Context context) {
		if(alarmLists == null)
			alarmLists = new LinkedList<AlarmModel>();

		// Also refills alarmLists, which the read below clears and repeats.
		cancelAlarms(context);

		SharedPreferences pref = context.getSharedPreferences("UserPref", Activity.MODE_PRIVATE);
		String table_id = pref.getString("main_server_id", "0");
		
		readSubjectFromDatabase(context, table_id);
		for(Iterator<AlarmModel> i = alarmLists.iterator(); i.hasNext();){
			AlarmModel alarm = i.next();
			if(alarm.isEnabled){
				PendingIntent pIntent = createPendingIntent(context, alarm);
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, alarm.timeHour);
				calendar.set(Calendar.MINUTE, alarm.timeMinute);
				calendar.set(Calendar.SECOND, 0);
				
				int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
				int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				int nowMinute = Calendar.getInstance().get(Calendar.MINUTE);

                boolean alarmSet = false;
				// First pass finds the earliest repeating day from today to the end of this week
				// whose time is still ahead. Calendar numbers the days 1 (Sunday) to 7, while the
				// repeat flags run 0 to 6, hence day-1. Today counts only for a later hour, or the
				// same hour and a strictly later minute, so at Wednesday 10:00 a Wednesday 10:00
				// alarm is skipped.
				for(int day = 1; day <= 7; day++){
					if(alarm.getRepeatingDay(day-1)){
						if( day >= nowDay && (day != nowDay || alarm.timeHour >= nowHour) &&
                            (day != nowDay || alarm.timeHour != nowHour || alarm.timeMinute > nowMinute)){
							calendar.set(Calendar.DAY_OF_WEEK, day);

	                        Log.d("SubjectAlarmService", "alarm_id : " + alarm.alarm_id +", subject_Name : " + alarm.subjectName + ", subject_id : " + alarm.subject_id);
	                        setAlarm(context, calendar, pIntent);

                            alarmSet = true;
                            break;
						}
					}
				}

                // If nothing is left this week, take the earliest repeating day up to today and
                // add a week. At Wednesday 10:00, a Monday 9:00 alarm is set to Monday and then
                // moved one week on.
                if(!alarmSet){
                    for(int day = 1; day <= 7; day++){
                        if(alarm.getRepeatingDay(day-1)){
                            if( day <= nowDay  ){
                                calendar.set(Calendar.DAY_OF_WEEK, day);
                                calendar.add(Calendar.WEEK_OF_YEAR,1);

                                Log.d("SubjectAlarmService", "alarm_id : " + alarm.alarm_id +", subject_Name : " + alarm.subjectName + ", subject_id : " + alarm.subject_id);
                                setAlarm(context, calendar, pIntent);

                                break;
                            }
                        }
                    }
                }
			}
		}
	}

    @SuppressLint("NewApi")
    private static void setAlarm(Context context, Calendar calendar, PendingIntent pIntent){
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d("SubjectAlarmService", "calendar : " + calendar.getTime());
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                Log.d("SubjectAlarmService", "setExactAndAllowWhileIdle" );
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
            } else {
                Log.d("SubjectAlarmService", "setExact" );
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
            }
        } else {
            Log.d("SubjectAlarmService", "set" );
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
        }
    }
	
	/**
	 * alarm_id is the request code. PendingIntent matching ignores extras, so a later call with
	 * the same id finds this intent; FLAG_UPDATE_CURRENT replaces its extras, and cancelAlarms can
	 * cancel it.
	 */
	private static PendingIntent createPendingIntent(Context context, AlarmModel model) {
		Intent intent = new Intent(context, AlarmManagerHelper.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent.addFlags(0);
		}
		intent.putExtra(ID, model.alarm_id);
		intent.putExtra(NAME, model.subjectName);
		intent.putExtra(PROFESSOR, model.professor);
		intent.putExtra(ROOM, model.classRoom);
		intent.putExtra(TIME_HOUR, model.timeHour);
		intent.putExtra(TIME_MINUTE, model.timeMinute);
		return PendingIntent.getBroadcast(context, model.alarm_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Each row has up to five day/time/room slots. The first slot is always added, even with no
	 * day, and makeAlarm then disables it. The other four are added only when their day column is
	 * non-null. Ids run on across rows: two rows with two days each give ids 1 to 4.
	 */
	public static void readSubjectFromDatabase(Context context, String table_id){
		SharedPreferences pref = context.getSharedPreferences("UserPref", Activity.MODE_PRIVATE);
		
		alarmLists.clear(); 
		
		classUpDbAdapter mDbHelper = classUpDbAdapter.getInstance(context);
		if(mDbHelper == null){
			// With no shared adapter, a new one is opened; if open throws SQLException it closes
			// and retries once, and a second failure propagates.
			mDbHelper = new classUpDbAdapter(context);
			
			try{
				mDbHelper.open();
			}catch(SQLException e){
				mDbHelper.close();
				mDbHelper.open();
			}
		}
		
		Cursor mClassUpCursor = mDbHelper.fetchData(table_id, 0);
		int recent_alarm_id = 1;
		if(mClassUpCursor != null){
			try{
				String sName, fDay, sDay, tDay, fDay2, fDay3, cProf, sId;
				String fsTime, ssTime, tsTime, fsTime2, fsTime3;
				String fcRoom, scRoom, tcRoom, fcRoom2, fcRoom3;
				int alarm_time;
				while(mClassUpCursor.moveToNext()){
					sName = mClassUpCursor.getString(4);
					fDay = mClassUpCursor.getString(5);
					fsTime = mClassUpCursor.getString(6);
					fcRoom = mClassUpCursor.getString(8);
					
					sDay = mClassUpCursor.getString(9);
					ssTime = mClassUpCursor.getString(10);
					scRoom = mClassUpCursor.getString(12);
					
					tDay = mClassUpCursor.getString(13);
					tsTime = mClassUpCursor.getString(14);
					tcRoom = mClassUpCursor.getString(16);

					fDay2 = mClassUpCursor.getString(17);
					fsTime2 = mClassUpCursor.getString(18);
					fcRoom2 = mClassUpCursor.getString(20);
					
					fDay3 = mClassUpCursor.getString(21);
					fsTime3 = mClassUpCursor.getString(22);
					fcRoom3 = mClassUpCursor.getString(24);
					
					cProf = mClassUpCursor.getString(25);
					
					sId = mClassUpCursor.getString(29);
					// Reminder lead time in minutes; 0, which is also the default, leaves this
					// subject's alarms disabled.
					alarm_time = pref.getInt("SubjectAlarmTime_"+ sId, 0);
					Log.d("SubjectAlarmService", "alarm_time : " + alarm_time);
					AlarmModel alarm = makeAlarm(context, recent_alarm_id, fsTime, sName, cProf, fcRoom, alarm_time, sId, fDay);
					recent_alarm_id++;
					alarmLists.add(alarm);
					
					if(sDay != null){
						alarm = makeAlarm(context, recent_alarm_id, ssTime, sName, cProf, scRoom, alarm_time, sId, sDay);
						recent_alarm_id++;
						alarmLists.add(alarm);
					}
					if(tDay != null){
						alarm = makeAlarm(context, recent_alarm_id, tsTime, sName, cProf, tcRoom, alarm_time, sId, tDay);
						recent_alarm_id++;
						alarmLists.add(alarm);
					}
					if(fDay2 != null){
						alarm = makeAlarm(context, recent_alarm_id, fsTime2, sName, cProf, fcRoom2, alarm_time, sId, fDay2);
						recent_alarm_id++;
						alarmLists.add(alarm);
					}
					if(fDay3 != null){
						alarm = makeAlarm(context, recent_alarm_id, fsTime3, sName, cProf, fcRoom3, alarm_time, sId, fDay3);
						recent_alarm_id++;
						alarmLists.add(alarm);
					}
				}
			}catch(SQLiteException e){
				Log.e("SubjectAlarmService", "failed to read subjects", e);
				
			}catch(NullPointerException e){
				Log.e("SubjectAlarmService", "failed to read subjects", e);
				
			}finally{
				mClassUpCursor.close();
			}
		}
	}
	
	/**
	 * Monday to Saturday, in Korean or English short form, map to 1–6 and Sunday to 0, the index
	 * setAlarms reads as Calendar day-1. The alarm is enabled only with a nonzero saved lead time,
	 * a recognised day and an H:M time.
	 */
	public static AlarmModel makeAlarm(Context context, int r_id, String time, String sName, String prof, String room, int alarm_time, String subject_id, String day){
		SharedPreferences pref = context.getSharedPreferences("UserPref", Activity.MODE_PRIVATE);
		int day_of_week = -1;
		
		if("월".equals(day) || "Mon".equals(day)){
			day_of_week = 1;
		}else if("화".equals(day) || "Tue".equals(day)){
			day_of_week = 2;
		}else if("수".equals(day)|| "Wed".equals(day)){
			day_of_week = 3;
		}else if("목".equals(day)|| "Thu".equals(day)){
			day_of_week = 4;
		}else if("금".equals(day)|| "Fri".equals(day)){
			day_of_week = 5;
		}else if("토".equals(day)|| "Sat".equals(day)){
			day_of_week = 6;
		}else if("일".equals(day)|| "Sun".equals(day)){
			day_of_week = 0;
		}
		
		boolean enabled = false;

		if(pref.getInt("SubjectAlarmTime_" + subject_id, 0) != 0 && day_of_week >= 0)
			enabled = true;
				
		// A null time, or one with fewer than two parts, disables the alarm and keeps the 9:00
		// default; non-numeric parts make parseInt throw NumberFormatException. The lead time can
		// borrow an hour: "10:15" with 30 gives -15 minutes, so the alarm is set to 9:45.
		String[] arr = time == null ? new String[0] : time.split(":");
		int h = 9;
		int m = 0;
		if(arr.length < 2)
			enabled = false;
		else {
            m = Integer.parseInt(arr[1]) - alarm_time;
            h = Integer.parseInt(arr[0]);
            if (m < 0) {
                h--;
                m += 60;
            }
        }
		
		AlarmModel alarm = new AlarmModel(r_id, h, m, sName, prof, room, enabled, subject_id);
		if(day_of_week >= 0)
			alarm.setRepeatingDay(day_of_week, true);
		
		return alarm;
	}
}
