/*
 * Wheel-change listener for the timetable screen: a change on the wheel with id R.id.period moves
 * the period wheel to the new item with animation, and any other wheel moves the minutes wheel.
 */
package app.listeners;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.createNewTimeTableActivity;
import com.evvevan.ClassUp.wheel.WheelView;

import com.evvevan.ClassUp.wheel.OnWheelChangedListener;

public class PeriodWheelListener implements OnWheelChangedListener{
	public final createNewTimeTableActivity activity;
	public PeriodWheelListener(createNewTimeTableActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Every wheel other than R.id.period falls into the else branch, not only the minutes
		// wheel.
		if(wheel.getId()== R.id.period)
			createNewTimeTableActivity.getPeriodWheel(activity).setCurrentItem(newValue,true);
		else
			createNewTimeTableActivity.getMinsWheel(activity).setCurrentItem(newValue,true);
	}

}
