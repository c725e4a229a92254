/*
 * Scrolls the event list to today's section. If the cached notes-by-date map has no entry for
 * today, or today lies outside the loaded range of sections, it reloads notes around today through
 * ScheduleLoader. The reloaded notes go to the note manager, and the section keys are refilled. It
 * then finds today's section index, rebuilds the sectioned adapter, collapses all sections and
 * scrolls there with the app bar collapsed.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evvevan.ClassUp.eventListActivity;

import app.alarm.AlarmUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class TodayClickListener implements View.OnClickListener {

	public final eventListActivity activity;

	public TodayClickListener(eventListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		String todayStr = FileUtils.todayString();
		// Below, the section keys and this code are compared as integers.
		String todayCode = AlarmUtils.formatTimestamp(todayStr);

		if (eventListActivity.getNotesByDate(activity) == null)
			eventListActivity.setNotesByDate(activity, new HashMap<>());

		int index;

		if (eventListActivity.getNotesByDate(activity).get(todayCode) == null) {
			HashMap<String, LinkedList<Note>> notesByDate = new HashMap<>();
			// A fresh map replaces the cached one and becomes the source for both the note manager
			// and the section keys.
			ScheduleLoader.loadNotesAroundSubject(activity, eventListActivity.getServerId(activity), todayStr, 1, notesByDate);
			eventListActivity.setNotesByDate(activity, notesByDate);

			eventListActivity.getNoteManager(activity).updateNotes(notesByDate);
			activity.fillSectionKeys(eventListActivity.getSectionKeys(activity));

			// position of the first section not before today
			index = 0;
			for (String section : eventListActivity.getSectionKeys(activity)) {
				// Counts the sections dated before today: with keys 10, 12 and 15 and today 13,
				// the index is 2.
				if (Integer.parseInt(section) < Integer.parseInt(todayCode)) {
					index++;
				} else
					break;
			}

			// If every section is before today the index would point past the end, so it steps
			// back to the last section; with no sections at all it becomes -1 and no scroll
			// happens.
			if (index >= eventListActivity.getSectionKeys(activity).size())
				index--;
		} else {

			try {
				// getLast and getFirst throw NoSuchElementException on an empty key list, which
				// the catch handles by using index 0.
				String latest = eventListActivity.getSectionKeys(activity).getLast();
				String earliest = eventListActivity.getSectionKeys(activity).getFirst();

				// Reloads when today comes after the newest loaded section or before the oldest
				// one.
				if(Integer.parseInt(latest)<Integer.parseInt(todayCode)|| Integer.parseInt(earliest)> Integer.parseInt(todayCode)) {
					HashMap<String, LinkedList<Note>> notesByDate = new HashMap<>();
					ScheduleLoader.loadNotesAroundSubject(activity, eventListActivity.getServerId(activity), todayStr, 1, notesByDate);
					eventListActivity.setNotesByDate(activity, notesByDate);

					eventListActivity.getNoteManager(activity).updateNotes(notesByDate);
					activity.fillSectionKeys(eventListActivity.getSectionKeys(activity));
				}

				// Exact match only: if today has no section the result is -1, which skips the
				// scroll below.
				index = eventListActivity.getSectionKeys(activity).indexOf(todayCode);
			} catch (NoSuchElementException ex) {
				ex.printStackTrace();
				index = 0;
			}
		}

		eventListActivity.getSectionedAdapter(activity).setSections(eventListActivity.getSectionKeys(activity), eventListActivity.getNotesByDate(activity));
		eventListActivity.getSectionedAdapter(activity).a_5.a();

		if (index >= 0) {
			eventListActivity.getSectionedAdapter(activity).collapseAll();

			int pos = eventListActivity.getSectionedAdapter(activity).getAbsolutePosition(index, 0);

			// Scrolls to the row just before the section's first item, but never below row 0.
			if (pos >= 1)
				pos -= 1;
			LinearLayoutManager layoutManager = (LinearLayoutManager) eventListActivity.getNoteList(activity).getLayoutManager();
			layoutManager.f(pos, 0);
			activity.appbar.setExpanded(false);
			activity.todayBtn.setRotation(0.0f);

		}
	}
}
