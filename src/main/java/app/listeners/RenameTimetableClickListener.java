/*
 * Opens a text-input dialog to rename the current timetable, prefilled with its present name. The
 * typed result goes to TimetableRenameCallback, which checks and saves it.
 */
package app.listeners;

import android.text.Html;
import android.text.InputType;
import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.timeTableSettingActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public class RenameTimetableClickListener implements View.OnClickListener {
	
	public final timeTableSettingActivity activity;
	
	public RenameTimetableClickListener(timeTableSettingActivity timeTableSettingActivity) {
		this.activity = timeTableSettingActivity;
	}
	@Override
	public void onClick(View v) {
		timeTableSettingActivity.getTableName(activity);
		
		MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
		
		// Newlines in the string resource become <br/> tags because Html.fromHtml ignores plain
		// line breaks.
		builder.content(Html.fromHtml(builder.getContext().getString(R.string.ChangeTimetableName)
				.replace("\n", "<br/>")));
		
		
		builder.inputType(InputType.TYPE_CLASS_TEXT);
		// The true argument allows empty input, which the callback turns into the default name.
		builder.input(activity.getString(R.string.NewTableName),
				timeTableSettingActivity.getTableName(activity), true,
				new TimetableRenameCallback(RenameTimetableClickListener.this));
		
		builder.show();
	}

}
