/*
 * Handles incoming broadcasts in two ways. A boot-completed or time-set broadcast makes
 * SubjectAlarmService cancel and then re-set the subject alarms. Any other intent is treated as a
 * subject alarm: its name, professor, room and id extras become a notification that opens
 * ClassUpActivity.
 */
package com.evvevan.ClassUp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmManagerHelper extends BroadcastReceiver 
{
	public AlarmManagerHelper() {}

	/**
	 * Extra keys that onReceive reads, so senders must use these same keys.
	 */
	public static final String ID = "id";
	public static final String ALARM_TIME = "alarmTime";
	public static final String NAME = "name";
	public static final String PROFESSOR = "professor";
	public static final String ROOM = "room";
	public static final String TIME_HOUR="timeHour";
	public static final String TIME_MINUTE="timeMinute";
	
	@Override
	public void onReceive(Context context, Intent inten) 
	{        
		Log.d("AlarmManagerHelper", "here onReceive");

		// A null intent carries no action or extras, so it is ignored.
		if(inten == null) return;
		
		Log.d("AlarmManagerHelper", "here onReceive : " + inten.getAction());

		// Action names are compared case-insensitively. This branch returns before any
		// notification is built.
		if(inten.getAction() != null && context != null && (inten.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED") || inten.getAction().equalsIgnoreCase("android.intent.action.TIME_SET")))
		{
			Log.d("Alarmmanagerhelper", "onReceive: BOOT_COMPLETED");
			SubjectAlarmService.cancelAlarms(context);
			SubjectAlarmService.setAlarms(context);
			return;
		}
		
		if(context==null) return;
		
		String sn = inten.getStringExtra(NAME);
		String prof = inten.getStringExtra(PROFESSOR);
		String room = inten.getStringExtra(ROOM);

		// Missing extras fall back to an id of 0 and an alarm time of 10.
		int alarm_id = inten.getIntExtra(ID, 0);
		int alarm_time = inten.getIntExtra(ALARM_TIME, 10);
		
		Log.d("AlarmManagerHelper", "alarm_id : " + alarm_id + ", subject_Name : " + sn);
		
		subjectNotification(context, sn, prof, room, alarm_id, alarm_time);
	}
	
	public void subjectNotification(Context context, String sn, String prof, String room, int id, int alarm_time) {
		Intent pIntent = new Intent(context, ClassUpActivity.class);
		// Joins the non-empty parts with ", ". For example, name "Math", no professor and room
		// "B1" give "Math, B1"; if all are empty the message stays "".
		String message = "";
		if (sn != null && sn.length() != 0)
			message += sn;
		if (prof != null && prof.length() != 0)
			message += (message.length() != 0 ? ", " : "") + prof;
		if (room != null && room.length() != 0)
			message += (message.length() != 0 ? ", " : "") + room;
		KSBNotification.addNotification(context, pIntent, id, R.drawable.ic_status_noti, message,
				context.getString(R.string.app_name), message);
	}
}
