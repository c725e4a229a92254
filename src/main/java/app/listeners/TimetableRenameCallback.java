/*
 * Applies the name entered in the rename dialog. A null or "0" table id is treated as invalid:
 * instead of renaming, it opens SyncAppActivity with an isInvalidTimetable flag. Otherwise the
 * name is stored on the activity, shown in its name and summary views, and saved to
 * TimetableDatabase with a table type.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.SyncAppActivity;
import com.evvevan.ClassUp.timeTableSettingActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public class TimetableRenameCallback implements MaterialDialog.InputCallback {

	public final RenameTimetableClickListener outer;
	
	public TimetableRenameCallback(RenameTimetableClickListener outer) {
		this.outer = outer;
	}
	
	@Override
	public void onInput(MaterialDialog dialog, CharSequence input) {
		
		if(timeTableSettingActivity.getTableId(outer.activity) == null
			|| timeTableSettingActivity.getTableId(outer.activity).equals("0")) {
			Bundle b = new Bundle();
			b.putBoolean("isInvalidTimetable", true);
			Intent i = new Intent(outer.activity, SyncAppActivity.class);
			// CLEAR_TOP removes any activities above an existing SyncAppActivity on the back stack
			// instead of stacking a new copy on top.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtras(b);
			outer.activity.startActivity(i);
			
		}
		
		else {
			timeTableSettingActivity.setTableName(outer.activity, input.toString());
			// Empty input, which the dialog allows, falls back to the MyTimetable string before
			// anything is shown or saved.
			if(input.toString().length() == 0) {
				timeTableSettingActivity.setTableName(outer.activity, outer.activity.getString(R.string.MyTimetable));
			}
			timeTableSettingActivity.getNameView(outer.activity)
						.setText(timeTableSettingActivity.getTableName(outer.activity));
			timeTableSettingActivity.getSummaryView(outer.activity)
						.setText(timeTableSettingActivity.getTableName(outer.activity));
			TimetableDatabase tableDb = TimetableDatabase.getInstance(outer.activity);
			int tableType = timeTableSettingActivity.getTableType(outer.activity);
			// The saved type is 0 only for type 0 with no shared key. Type 0 with a shared key, or
			// any other type such as 2, is saved as 1.
			if(tableType == 0 && timeTableSettingActivity.getSharedKey(outer.activity) == null)
				tableType = 0;
			else
				tableType = 1;
			tableDb.updateTimetable(timeTableSettingActivity.getTableId(outer.activity),
					timeTableSettingActivity.getTableName(outer.activity),
					tableType);

		}
	}
	
}
