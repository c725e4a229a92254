/*
 * Shows a single-choice dialog with the every-week and every-two-weeks options once both the start
 * and end timestamps are set; the choice goes to the activity's dialogListener.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.subjectInputActivity;

public class RepeatDialogListener implements View.OnClickListener {
	public final subjectInputActivity activity;

	public RepeatDialogListener(subjectInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final String startDayText = subjectInputActivity.getStartTimestamp(activity), endDayText = subjectInputActivity.getEndTimestamp(activity);
		if (startDayText == null || endDayText == null) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		CharSequence[] repeatTypes = new CharSequence [] {activity.getString(R.string.EveryWeek), activity.getString(R.string.Every2Week)};
		// The activity's alarm type picks the preselected row: index 0 or 1 checks that option,
		// and -1 leaves no row checked.
		int alertType = subjectInputActivity.getAlarmType(activity);
		builder.setSingleChoiceItems(repeatTypes, alertType, activity.dialogListener);
		builder.create().show();
	}
}
