package app.listeners;

import android.text.Html;
import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.timeTableSettingActivity;

import e.a.a.h_2;

public class RenameTimetableClickListener implements View.OnClickListener {
	
	public final timeTableSettingActivity activity;
	
	public RenameTimetableClickListener(timeTableSettingActivity timeTableSettingActivity) {
		this.activity = timeTableSettingActivity;
	}
	@Override
	public void onClick(View v) {
		timeTableSettingActivity.getTableName(activity);
		
		h_2.a_2 builder = new h_2.a_2(activity);
		
		// Html.fromHtml ignores plain line breaks, so they become <br/>.
		builder.a(Html.fromHtml(builder.a.getString(R.string.ChangeTimetableName)
				.replace("\n", "<br/>")));
		
		
		builder.na = 1;
		// The current name is prefilled. The callback gets this listener so it can reach the
		// activity.
		builder.a(activity.getString(R.string.NewTableName),
				timeTableSettingActivity.getTableName(activity), true,
				new TimetableRenameCallback(RenameTimetableClickListener.this));
		
		builder.b();
	}

}
