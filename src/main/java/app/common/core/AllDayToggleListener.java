package app.common.core;

import android.view.View;
import android.widget.CompoundButton;

import com.evvevan.ClassUp.EventInputActivity;

/**
 * The all-day switch of the event editor: on, the schedule covers whole days (EventDraft.setAllDay)
 * and only the dates are shown; off, the times are shown again. Running it twice changes nothing more.
 */
public class AllDayToggleListener implements CompoundButton.OnCheckedChangeListener {
	public final EventInputActivity activity;

	public AllDayToggleListener(EventInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.schedule.setAllDay(isChecked);
		if (isChecked) {
			activity.startTimeText.setVisibility(View.GONE);
			activity.endTimeText.setVisibility(View.GONE);
			activity.endDateText.setVisibility(View.VISIBLE);
		} else {
			activity.startTimeText.setVisibility(View.VISIBLE);
			activity.endTimeText.setVisibility(View.VISIBLE);
		}
	}
}
