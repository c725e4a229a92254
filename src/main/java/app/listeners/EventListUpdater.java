package app.listeners;

import com.evvevan.ClassUp.eventListActivity;

import java.util.LinkedList;

/**
 * Rebuilds the sectioned event list after more notes arrive and tells its adapter only about the
 * rows appended at the end. Each section header counts as one row, and so does each note under it.
 */
public class EventListUpdater implements Runnable {

	public final EventListScrollListener holder;

	public EventListUpdater(EventListScrollListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		//Count current items
		int noteCount = 0, totalCount;
		for (String date : eventListActivity.getSectionKeys(holder.activity)) {
			LinkedList<?> list = eventListActivity.getNotesByDate(holder.activity).get(date);
			if (list != null) {
				noteCount += list.size();
			}
		}
		// This is the row count before refilling: 3 sections holding 10 notes give 13. A date with
		// no note list adds only its header.
		totalCount = noteCount + eventListActivity.getSectionKeys(holder.activity).size();
		//Add received items
		holder.activity.fillSectionKeys(eventListActivity.getSectionKeys(holder.activity));
		noteCount = 0;
		for (String date : eventListActivity.getSectionKeys(holder.activity)) {
			LinkedList<?> list = eventListActivity.getNotesByDate(holder.activity).get(date);
			if (list != null) {
				noteCount += list.size();
			}
		}
		int total = noteCount + eventListActivity.getSectionKeys(holder.activity).size();
		//Updates section
		eventListActivity.getSectionedAdapter(holder.activity).setSections(eventListActivity.getSectionKeys(holder.activity),
				eventListActivity.getNotesByDate(holder.activity));
		// With 13 rows before, and 5 sections holding 16 notes after, this reports 8 rows inserted
		// from position 13; new rows are assumed to follow the existing ones.
		eventListActivity.getSectionedAdapter(holder.activity).notifyItemRangeInserted(totalCount, total - totalCount);
	}
}
