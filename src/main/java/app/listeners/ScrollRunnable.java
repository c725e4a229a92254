/*
 * Scrolls the event list's note list down by the activity's saved scroll offset, truncated to an
 * int.
 */
package app.listeners;

import com.evvevan.ClassUp.eventListActivity;

public class ScrollRunnable implements Runnable {
	public final eventListActivity activity;
	
	public ScrollRunnable(eventListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		eventListActivity.getNoteList(activity).scrollBy(0, 
				(int)(eventListActivity.getSavedScrollOffset(activity)));
	}
}
