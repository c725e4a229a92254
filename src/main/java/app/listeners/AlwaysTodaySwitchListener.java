/*
 * Keeps the event input screen in step with its always-today switch. Turning it on stores the flag
 * in the activity's schedule, hides the all-day, start, end and alarm rows and their separator
 * lines, and pins the start to today's midnight with no end. Turning it off shows those rows again
 * and sets the end equal to the start. Both directions clear the all-day switch and reset the
 * alert, working directly on the activity's public fields, which must be set up before the
 * listener is attached.
 */
package app.listeners;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.evvevan.ClassUp.EventInputActivity;

import java.util.Calendar;
import java.util.Date;

public class AlwaysTodaySwitchListener implements CompoundButton.OnCheckedChangeListener {
	public final EventInputActivity activity;
	
	public AlwaysTodaySwitchListener(EventInputActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.schedule.alwaysToday = isChecked;
		// Cleared in both branches, so switching always-today either way leaves all-day unchecked.
		activity.allDaySwitch.setChecked(false);
		if (isChecked) {
			activity.allDayLayout.setVisibility(View.GONE);
			activity.startLayout.setVisibility(View.GONE);
			activity.endLayout.setVisibility(View.GONE);
			activity.alarmLayout.setVisibility(View.GONE);
			
			activity.line1.setVisibility(View.GONE);
			activity.line2.setVisibility(View.GONE);
			activity.line4.setVisibility(View.GONE);
			activity.line5.setVisibility(View.GONE);
			activity.line6.setVisibility(View.GONE);
			
			// Local midnight of the current day: at 14:35 the start becomes 00:00:00.000 of the
			// same date, whatever time the switch was flipped.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);	
			activity.schedule.setStartDate(cal.getTime());
			String sdate = FileUtils.formatDate(activity.schedule.startDate, 0);
			String stime = FileUtils.formatDate(activity.schedule.startDate, 1);
			activity.startDateText.setText(sdate);


			activity.startTimeText.setText(stime);
			// Clearing the end leaves a start-only schedule, matching the hidden end row.
			activity.schedule.setEndDate((Date)null);
		}
		else {
			activity.allDayLayout.setVisibility(View.VISIBLE);
			activity.startLayout.setVisibility(View.VISIBLE);
			activity.endLayout.setVisibility(View.VISIBLE);
			activity.alarmLayout.setVisibility(View.VISIBLE);
			
			activity.line1.setVisibility(View.VISIBLE);
			activity.line2.setVisibility(View.VISIBLE);
			activity.line4.setVisibility(View.VISIBLE);
			activity.line5.setVisibility(View.VISIBLE);
			activity.line6.setVisibility(View.VISIBLE);
			
			// The end copies the start, so the end texts set below start out equal to the start
			// texts.
			activity.schedule.setEndDate(activity.schedule.startDate);
			String sdate = FileUtils.formatDate(activity.schedule.startDate, 0);
			String stime = FileUtils.formatDate(activity.schedule.startDate, 1);
			String edate = FileUtils.formatDate(activity.schedule.endDate, 0);
			String etime = FileUtils.formatDate(activity.schedule.endDate, 1);
			activity.startDateText.setText(sdate);
			activity.startTimeText.setText(stime);

			activity.endDateText.setText(edate);
			activity.endTimeText.setText(etime);
			
			// Compares the formatted day texts only; right after the copy they match, so only the
			// end time stays visible.
			if (sdate.equals(edate)) {
				activity.endDateText.setVisibility(View.GONE);
			}
			else {
				activity.endDateText.setVisibility(View.VISIBLE);	
			}
			
			if (activity.schedule.alwaysToday) {
				Log.d("EventInputActivity", "why true?");
			}
			Log.d("EventInputActivity", "endDate : " + activity.schedule.endDate);
		}
		
		// Alert type 0 goes with alarmOptions[0]; resetting both keeps the stored alert and its
		// label in agreement after either change.
		activity.schedule.setAlertType(0);
		activity.alarmInfo.setText(activity.alarmOptions[0]);
	}
}
