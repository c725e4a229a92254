/*
 * Runnable that tells the settings screen's adapter its data changed, so the list redraws when the
 * task runs.
 */
package app.listeners;

import com.evvevan.ClassUp.settingActivity;

public class SettingRefreshTask implements Runnable {

	public final settingActivity activity;
	
	public SettingRefreshTask(settingActivity context) {
		this.activity = context;
	}
	
	@Override
	public void run() {
		settingActivity.getAdapter(activity).notifyDataSetChanged();
	}
	
}
