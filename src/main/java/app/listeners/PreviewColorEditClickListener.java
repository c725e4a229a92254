/*
 * Opens the timetable color editor from the preview settings screen, passing the current main
 * color under "color" and expecting a result with request code 0.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.PreviewSettingActivity;
import com.evvevan.ClassUp.timeTableColorEditActivity;

public class PreviewColorEditClickListener implements View.OnClickListener {

	public final PreviewSettingActivity activity;
	
	public PreviewColorEditClickListener(PreviewSettingActivity context) {
		activity = context;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, timeTableColorEditActivity.class);
		intent.putExtra("color", PreviewSettingActivity.getMainColor(activity));
		activity.startActivityForResult(intent, 0);
	}

}
