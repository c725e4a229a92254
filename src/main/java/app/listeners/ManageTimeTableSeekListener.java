/*
 * Applies a seek bar's position to the timetable screen's line opacity only when the user lifts
 * the finger, so dragging causes no updates along the way; the progress value is passed unchanged.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.manageSelectedTimeTableActivity;

public class ManageTimeTableSeekListener implements SeekBar.OnSeekBarChangeListener {
	public final manageSelectedTimeTableActivity activity;
	public ManageTimeTableSeekListener(manageSelectedTimeTableActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		manageSelectedTimeTableActivity.setLineOpacity(activity, seekbar.getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
}
