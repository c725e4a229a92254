/*
 * Opens the time picker for either the lunch setting or the class setting. It first rebuilds the
 * hour wheel with one label per block that fits between the start time and midnight. It then shows
 * the picker, preselects the stored value and records which setting is being picked.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.timeTableSettingActivity;

import com.evvevan.ClassUp.wheel.AbstractWheelTextAdapter;
import com.evvevan.ClassUp.wheel.ArrayWheelAdapter;

public class TimeTableSettingClickListener2 implements View.OnClickListener {

	public final timeTableSettingActivity activity;

	public TimeTableSettingClickListener2(timeTableSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// fill item arrays
		// first fill hour picker
		int basicMinute = (23 - timeTableSettingActivity.getStartHour(activity) + 1) * 60;
		int minuteOffset = -timeTableSettingActivity.getStartMinute(activity);
		basicMinute += minuteOffset;
		// Each block is one unit plus one break, and integer division drops the remainder: 930
		// minutes with 50-minute units and 10-minute breaks gives 15 blocks. A zero sum divides by
		// zero.
		int totalBlock = basicMinute / (timeTableSettingActivity.getMinutesPerUnit(activity) + timeTableSettingActivity.getBreakMinutes(activity));
		AbstractWheelTextAdapter adapter = new ArrayWheelAdapter<>(activity, activity.getBlockLabels(totalBlock));
		adapter.itemResourceId = R.layout.wheel_text_item;
		adapter.itemTextResourceId = R.id.text;
		timeTableSettingActivity.getHourWheel(activity).setViewAdapter(adapter);

		timeTableSettingActivity.getPickerLayout(activity).setVisibility(View.VISIBLE);
		timeTableSettingActivity.setPickerShown(activity, true);

		// Any view other than lunchLayout is treated as the class setting.
		if (v.getId() == R.id.lunchLayout) {

			// Stored values are one-based: the hour item is the value minus 1, and the minute
			// wheel moves in steps of 5, so a lunch minute of 15 selects item 2.
			timeTableSettingActivity.getHourWheel(activity).setCurrentItem(timeTableSettingActivity.getLunchHour(activity) - 1);
			timeTableSettingActivity.getMinuteWheel(activity).setCurrentItem((timeTableSettingActivity.getLunchMinute(activity) / 5) - 1);
			timeTableSettingActivity.setLunchPicked(activity, true);

		} else {
			timeTableSettingActivity.getHourWheel(activity).setCurrentItem(timeTableSettingActivity.getClassHour(activity) - 1);
			timeTableSettingActivity.getMinuteWheel(activity).setCurrentItem(
					(timeTableSettingActivity.getClassMinute(activity) / 5) - 1);
			timeTableSettingActivity.setClassPicked(activity, true);
		}

	}

}
