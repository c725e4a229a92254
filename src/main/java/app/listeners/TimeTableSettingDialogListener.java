/*
 * Dialog click handler that carries five preset values for the timetable settings screen and
 * applies them on click unless its mode is 4 or 5.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimeTableSettingDialogListener implements
		DialogInterface.OnClickListener {

	public final timeTableSettingActivity activity;
	/**
	 * mode decides the behavior in onClick; mode and all five values are fixed at construction.
	 */
	public final int mode;
	public final int firstValue;
	public final int secondValue;
	public final int thirdValue;
	public final int fourthValue;
	public final int fifthValue;
	
	public TimeTableSettingDialogListener(timeTableSettingActivity context, int mode, int firstValue, int secondValue, int thirdValue, int fourthValue, int fifthValue) {
		this.activity = context;
		this.mode = mode;
		this.firstValue = firstValue;
		this.secondValue = secondValue;
		this.thirdValue = thirdValue;
		this.fourthValue = fourthValue;
		this.fifthValue = fifthValue;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Modes 4 and 5 only close the dialog. Every other mode writes all five values and sets
		// the default value to 23. The dialog is cancelled in every case.
		if (mode != 4 && mode != 5) {
			timeTableSettingActivity.setFirstValue(activity, firstValue);
			timeTableSettingActivity.setDefaultValue(activity, 23);
			timeTableSettingActivity.setSecondValue(activity, secondValue);
			timeTableSettingActivity.setThirdValue(activity, thirdValue);
			timeTableSettingActivity.setFourthValue(activity, fourthValue);
			timeTableSettingActivity.setFifthValue(activity, fifthValue);
		}
		
		dialog.cancel();
	}

}
