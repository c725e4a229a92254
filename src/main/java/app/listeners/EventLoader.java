/*
 * Queues note loads and reports each outcome through a success or failure callback. Each entry
 * method takes a fresh id from idCounter, stores it in latestIds under its entry point, and puts
 * an EventLoadTask on taskQueue; the entry point becomes the task's loadMode. In modes 0 and 1,
 * load fills the caller's eventsByKey map and writes the index of the section to show into the
 * caller's IntPair; mode 2 appends label counts to the caller's list. A task posts onSuccess only
 * if its id is still the latest for its mode, so a newer request of the same mode turns older ones
 * into failures.
 */
package app.listeners;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.alarm.AlarmUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

public class EventLoader extends AsyncLoader {
	
	public EventLoader(Context context) {
		super(context);
	}

	/**
	 * entryPoint should be 0 (notes around a date) or 1 (notes for the subject in to); date is
	 * both an input and the output holder for the section index.
	 */
	public void loadEvents(IntPair date, String from, String to, int entryPoint,
			final HashMap<String, LinkedList<Note>> eventsByKey,
			final Runnable success, final Runnable failure) {
		int reqId = idCounter.incrementAndGet();
		// This is recorded before queueing, so any task of the same mode already queued or running
		// will post onFailure when it ends.
		latestIds.put(entryPoint, reqId);
		EventLoadTask task = new EventLoadTask(reqId, date, from, to, entryPoint, eventsByKey, success, failure);
		try {
			// put blocks until the queue accepts the task; if interrupted, the task is dropped
			// after latestIds was already updated, so no pending task of this mode will post
			// success.
			taskQueue.put(task);
		}
		catch(InterruptedException err) {
			Log.e("Cal", "loadEventsInBackground() interrupted!");
		}
	}

	public void loadEventsFromList(final ArrayList<TagCount> mDownloadedLabel,
			final ArrayList<String> mDownloadedCategory, int entryPoint,
			final Runnable success, final Runnable failure) {
		int reqId = idCounter.incrementAndGet();
		latestIds.put(entryPoint, reqId);
		// entryPoint is used as loadMode, so pass 2 to get label counts; results are appended to
		// mDownloadedLabel.
		EventLoadTask task = new EventLoadTask(reqId, mDownloadedLabel, mDownloadedCategory, 
				entryPoint, success, failure);
		try {
			taskQueue.put(task);
		}
		catch(InterruptedException err) {
			Log.e("Cal", "loadEventsInBackground() interrupted!");
		}
	}


	/**
	 * loadMode picks the work: 0 loads notes around a date, 1 loads notes for one subject, 2 reads
	 * label counts. It is also the key into latestIds.
	 */
	static class EventLoadTask implements LoadCallback {
		/**
		 * Compared with latestIds at the end of load to decide between onSuccess and onFailure.
		 */
		public int requestId;
		public int loadMode;
		/**
		 * Modes 0 and 1 overwrite first with the sorted-section index and second with scrollTo
		 * once loading is done.
		 */
		public IntPair date;
		public String dateKey;
		public String categoryKey;
		public Runnable onSuccess;
		public Runnable onFailure;
		/**
		 * Filled in place by the ScheduleLoader calls; keys are date strings matched against
		 * Note.formatDate(0) output.
		 */
		public HashMap<String, LinkedList<Note>> eventsByKey;
		public ArrayList<TagCount> resultItems;

		public EventLoadTask(int requestId, IntPair date, String from, String to,
				int loadMode, final HashMap<String, LinkedList<Note>> eventsByKey,
				Runnable success, Runnable failure) {
			this.requestId = requestId;
			this.date = date;
			// from becomes the center date key and to becomes the subject used by mode 1.
			this.dateKey = from;
			this.categoryKey = to;
			this.onSuccess = success;
			this.onFailure = failure;
			this.loadMode = loadMode;
			this.eventsByKey = eventsByKey;
		}

		/**
		 * Leaves date and eventsByKey null, so this constructor only suits mode 2.
		 */
		public EventLoadTask(int requestId, ArrayList<TagCount> mDownloadedLabel,
				ArrayList<String> mDownloadedCategory, int entryPoint, Runnable success,
				Runnable failure) {
			this.requestId = requestId;
			this.resultItems = mDownloadedLabel;
			this.onSuccess = success;
			this.onFailure = failure;
			this.loadMode = entryPoint;
		}


		/**
		 * Posts onFailure through the loader's handler instead of running it directly.
		 */
		@Override public void skip(AsyncLoader loader) {
			loader.handler.post(onFailure);
		}


		@Override public void load(AsyncLoader loader) {
			int firstSectionKey = 0;
			int scrollTo = 0;
			if (this.loadMode == 0) {
				Context context = loader.context;
				final String dateKey = this.dateKey;
				final IntPair centerSection = this.date;
				final HashMap<String, LinkedList<Note>> eventsByKey = this.eventsByKey;


				boolean loadPast = false;
				boolean loadFuture = false;
				// A null key with mode 1 is treated as the whole note set; 60 is the size of the
				// loaded window.
				final int noteCount = ScheduleLoader.countNotes(context, null, 1);
				// With at most 60 notes everything fits in one window, so no extra pages are
				// requested and only the closest note's section is located.
				if (noteCount <= 60) {
					final Note sectionHead = ScheduleLoader.findClosestNote(context, dateKey, 0, 1, eventsByKey);
					if (sectionHead != null) {
						String firstEvent = sectionHead.formatDate(0);
						// Sorting the date-string keys gives the section order; indexOf yields -1
						// if the section is not present.
						String[] sectionArray = eventsByKey.keySet().toArray(new String[eventsByKey.size()]);
						Arrays.sort(sectionArray);
						LinkedList<String> sectionList = new LinkedList<String>(Arrays.asList(sectionArray));
						firstSectionKey = sectionList.indexOf(firstEvent);
						eventsByKey.get(firstEvent).indexOf(sectionHead);

					}
				} else {
					final String centerEvent = dateKey;
					// Per these calls, 0 counts notes before the center and 2 counts notes after
					// it.
					final int pastCount = ScheduleLoader.countNotes(context, centerEvent, 0);// notes before
					final int futureCount = ScheduleLoader.countNotes(context, centerEvent, 2);// notes after
					final Note leftEdge;
					final Note rightEdge;
					// The window is split as 60 notes around the center. Example: pastCount 12
					// takes 0 before and 48 after and later pages forward; pastCount 45 with
					// futureCount 20 takes 0 after and 40 before and pages backward; 30 or more on
					// both sides takes 30 each way. A pastCount of exactly 30 takes this branch,
					// while a futureCount of 30 falls to the last one.
					if (pastCount <= 30){	
						Log.d("TAG", "here~~ past count is less than 30");
						leftEdge = ScheduleLoader.findClosestNote(context, centerEvent, 0, 0, eventsByKey);
						rightEdge = ScheduleLoader.findClosestNote(context, centerEvent, 60-pastCount, 2, eventsByKey);
						loadPast = false;
						loadFuture = true;
					}else if(futureCount < 30){
						Log.d("TAG", "here~~ future count is less than 30");

						rightEdge = ScheduleLoader.findClosestNote(context, centerEvent, 0, 2, eventsByKey);
						leftEdge = ScheduleLoader.findClosestNote(context, centerEvent, 60-futureCount, 0, eventsByKey);
						loadPast = true;
						loadFuture = false;
					}else{
						Log.d("TAG", "here~~ future count is more than 30");
						leftEdge = ScheduleLoader.findClosestNote(context, centerEvent, 30, 0, eventsByKey);
						rightEdge = ScheduleLoader.findClosestNote(context, centerEvent, 30, 2, eventsByKey);
						loadPast = true;
						loadFuture = true;			

					}
					// Built after the edge lookups because those calls add entries to eventsByKey.
					String[] sectionArray = eventsByKey.keySet().toArray(new String[eventsByKey.size()]);
					Arrays.sort(sectionArray);
					LinkedList<String> sectionList = new LinkedList<String>(Arrays.asList(sectionArray));
					if (leftEdge != null) {
						String firstEvent = leftEdge.formatDate(0);
						String timestampK = AlarmUtils.formatTimestamp(dateKey);
						// If the left edge falls on the requested date, that section is shown;
						// otherwise the right edge's section is used, or the left edge's when
						// there is no right edge.
						if (firstEvent.equals(timestampK)) {
							firstSectionKey = sectionList.indexOf(firstEvent);
							int firstEventKey = eventsByKey.get(firstEvent).indexOf(leftEdge);

						} else if (rightEdge != null){
							String lastEvent = rightEdge.formatDate(0);
							firstSectionKey = sectionList.indexOf(lastEvent);
							int lastEventKey = eventsByKey.get(lastEvent).indexOf(rightEdge);

						} else {
							firstSectionKey = sectionList.indexOf(firstEvent);
							int firstEventKey = eventsByKey.get(firstEvent).indexOf(leftEdge);

						}
					}
				}
				
				// Each flag requests one more page on the side that still has notes beyond the
				// window.
				if (loadPast) {
					ScheduleLoader.loadNextNotePage(loader.context,
							0, 0, null, eventsByKey);
				}
				if (loadFuture) {
					ScheduleLoader.loadNextNotePage(loader.context,
							0, 2, null, eventsByKey);
				}


				// Written back into the caller's IntPair; scrollTo is not changed by any branch
				// above, so second is set to 0.
				centerSection.first = firstSectionKey;
				centerSection.second = scrollTo;
			}
			else if (this.loadMode == 1) {
				int month = 0;
				int firstEventKey = 0;
				int lastEventKey = 0;
				Context context = loader.context;
				final String subject = this.categoryKey;
				final String dateKey = this.dateKey;
				final IntPair centerSection = this.date;
				final HashMap<String, LinkedList<Note>> eventsByKey = this.eventsByKey;


				boolean loadPast= false;
				boolean loadFuture = false;
				// Same windowing as mode 0, but every count and lookup is limited to the subject
				// taken from the to argument.
				final int noteCount = ScheduleLoader.countNotesForSubject(context, subject, null, 1);
				if(noteCount <= 60){

					final Note sectionHead = ScheduleLoader.findClosestNoteInRange(context, subject, dateKey,0, 1, eventsByKey);
					if (sectionHead != null) {
						String firstEvent = sectionHead.formatDate(0);
						String[] sectionArray = eventsByKey.keySet().toArray(new String[eventsByKey.size()]);
						Arrays.sort(sectionArray);
						LinkedList<String> sectionList = new LinkedList<String>(Arrays.asList(sectionArray));
						firstSectionKey = sectionList.indexOf(firstEvent);
						month = eventsByKey.get(firstEvent).indexOf(sectionHead);

					}
				}else{
					final String centerEvent = dateKey;
					
					final Note leftEdge;
					final Note rightEdge;
					final int countBefore = ScheduleLoader.countNotesForSubject(context, subject, centerEvent, 0);// notes before
					final int countAfter = ScheduleLoader.countNotesForSubject(context, subject, centerEvent, 2);// notes after



					if (countBefore <= 30) {
						leftEdge = ScheduleLoader.findClosestNoteInRange(context, subject, centerEvent, 0, 0, eventsByKey);
						rightEdge = ScheduleLoader.findClosestNoteInRange(context, subject,centerEvent, 60 - countBefore, 2, eventsByKey);
						loadPast = false;
						loadFuture = true;
					} else if (countAfter < 30) {
						Log.d("TAG", "here~~ ");
						rightEdge = ScheduleLoader.findClosestNoteInRange(context, subject, centerEvent, 0, 2, eventsByKey);
						leftEdge = ScheduleLoader.findClosestNoteInRange(context, subject,centerEvent, 60 - countAfter, 0, eventsByKey);
						loadPast = true;
						loadFuture = false;

					} else {
						leftEdge = ScheduleLoader.findClosestNoteInRange(context, subject,centerEvent, 30, 0, eventsByKey);
						rightEdge = ScheduleLoader.findClosestNoteInRange(context, subject, centerEvent, 30, 2, eventsByKey);
						loadPast = true;
						loadFuture = true;
					}
					String[] sectionArray = eventsByKey.keySet().toArray(new String[eventsByKey.size()]);
					Arrays.sort(sectionArray);
					LinkedList<String> sectionList = new LinkedList<String>(Arrays.asList(sectionArray));
					if(leftEdge!=null){
						String firstEvent = leftEdge.formatDate(0);
						String timestampK = AlarmUtils.formatTimestamp(dateKey);
						if(firstEvent.equals(timestampK)){
							firstSectionKey = sectionList.indexOf(firstEvent);
							firstEventKey = eventsByKey.get(firstEvent).indexOf(leftEdge);

						}else if(rightEdge==null){
							firstSectionKey = sectionList.indexOf(firstEvent);
							firstEventKey = eventsByKey.get(firstEvent).indexOf(leftEdge);
						}else{
							String lastEvent = rightEdge.formatDate(0);
							firstSectionKey = sectionList.indexOf(lastEvent);
							lastEventKey = eventsByKey.get(lastEvent).indexOf(rightEdge);
						}
					}
				}
				// Passing 1 and the subject keeps the extra pages limited to that subject.
				if(loadPast){
					ScheduleLoader.loadNextNotePage(loader.context,
							1, 0, subject, eventsByKey);

				}
				if(loadFuture){
					ScheduleLoader.loadNextNotePage(loader.context,
							1, 2, subject, eventsByKey);
				}



				centerSection.first = firstSectionKey;
				centerSection.second = scrollTo;
			}
			else if (this.loadMode == 2) {
				Context context = loader.context;
				TimetableDatabase db = TimetableDatabase.getInstance(context);
				final ArrayList<TagCount> labels = this.resultItems;

				// Rows are read as label, count text, category in that column order.
				Cursor cursor = db.query(9);
				if (cursor != null) {
					try {
						while (cursor.moveToNext()) {
							String label = cursor.getString(0);
							// A count column that is not an integer throws NumberFormatException
							// out of load; the finally still closes the cursor.
							int count = Integer.parseInt(cursor.getString(1));
							String category = cursor.getString(2);
							labels.add(new TagCount(label, count, category));
						}
					} finally {
						cursor.close();
					}
				}

			}
			{
				// Runs for every mode, including a loadMode outside 0 to 2 that loads nothing.
				// latestIds is keyed by loadMode, so only the newest request for that mode gets
				// onSuccess; an older one gets onFailure even if it loaded data.
				if (requestId == loader.latestIds.get(this.loadMode)) {
					loader.handler.post(onSuccess);
				}
				else {
					loader.handler.post(onFailure);
				}
			}
		}
	}


}
