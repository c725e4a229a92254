/*
 * Click listener holding the timetable settings activity; any click calls its setMode with 3,
 * ignoring the clicked view.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimeTableSettingClickListener4 implements View.OnClickListener
{

	public final timeTableSettingActivity activity;
	
	public TimeTableSettingClickListener4( timeTableSettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.setMode(3);
	}

}
