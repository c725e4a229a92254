/*
 * Passes the upcoming subjects to the controller, then sends event 0x0200L. The event carries
 * View.GONE when both the upcoming list and the recent timetables are empty, and View.VISIBLE
 * otherwise.
 */
package app.listeners;

import android.view.View;

import java.util.ArrayList;

public class RefreshRunnable implements Runnable {
	public final ClassUpController target;
	public final ArrayList items;
	
	public RefreshRunnable(TimetableFragment fragment, ClassUpController target,
			ArrayList items) {
		this.target = target;
		this.items = items;
	}

	@Override
	public void run() {
		this.target.setUpcomingSubjects(items);
		if(items.size()== 0 && this.target.getRecentTimetables().size() == 0) {
			this.target.sendEventWithValue(this, 0x0200L, null, View.GONE);
		}
		else {
			this.target.sendEventWithValue(this, 0x0200L, null, View.VISIBLE);
		}
	}

}
