/*
 * Each click opens the activity's time input dialog with argument 2; the listener holds no other
 * state.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.createNewTimeTableActivity;

public class TimeTableClickListener2
		implements View.OnClickListener
{
	public final createNewTimeTableActivity activity;

	public TimeTableClickListener2(createNewTimeTableActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		this.activity.showTimeInputDialog(2);
	}
}
