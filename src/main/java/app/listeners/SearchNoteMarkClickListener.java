/*
 * Toggles a note's done mark from the search results. A click can play a sound, then flips
 * emoticonId on the cached note and its button image, and writes the mark and a sync value to the
 * database. It then copies the new state into both grouped-session maps and the application's note
 * map under the note's start key, and refreshes only that adapter row. dayIndex and itemIndex,
 * fixed at construction, locate the note through the adapter's section keys.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageButton;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.SearchNoteActivity;

import java.util.LinkedList;

public class SearchNoteMarkClickListener implements View.OnClickListener {

	public final SearchNoteActivity.MyNoteAdapter outer;
	public final int dayIndex;
	public final int itemIndex;
	
	public SearchNoteMarkClickListener(SearchNoteActivity.MyNoteAdapter outer, int dayIndex, int itemIndex) {
		this.outer = outer;
		this.dayIndex = dayIndex;
		this.itemIndex = itemIndex;
	}
	
	@Override
	public void onClick(View view) {
		ClassUpApplication app = ClassUpApplication.getInstance();
		// The sound plays only when isSoundEffectOn is true, which is also the default.
		boolean isSound = app.prefs.getBoolean("isSoundEffectOn", true);
		if(isSound) {
			outer.activity.playYaySound();
		}
		
		TimetableDatabase dbEngine	= TimetableDatabase.getInstance(outer.activity);
		
		// dayIndex selects the section key, and itemIndex selects the note within
		// app.noteListMap's list for that key.
		String sectionKey = outer.sectionKeys.get(dayIndex);
		LinkedList<Note> noteList = app.noteListMap.get(sectionKey);
		Note tnote = noteList.get(itemIndex);
		boolean makeAllDone = false;
		// Any mark other than 1 counts as unmarked, so the toggle sets it to 1.
		if(tnote.emoticonId == 1) {
			
			tnote.emoticonId = 0;
			((ImageButton)view).setImageResource(R.drawable.ic_note_mark_empty);
		} else {
			
			tnote.emoticonId = 1;
			// Marking a type-1 timetable note that has no endDate sets makeAllDone, which selects
			// the database update that also takes an end timestamp.
			if(tnote.noteType == 1) {
				TimeTableNote note = (TimeTableNote)tnote;
				if( (note.endDate == null) || (note.endDate.length() == 0) ) {
					makeAllDone = true;
				} else {
					makeAllDone = false;
				}
			}
			((ImageButton)view).setImageResource(R.drawable.ic_note_mark_done);
		}
		// update
		int shouldSync = 3;
		// The sync value stays 3 unless the note has status 0 and no server timestamp, in which
		// case it is 0.
		if(tnote.status == 0 && tnote.serverTimestamp == null) {
			shouldSync = 0;
		}
		if(makeAllDone == true) {
			// The current timestamp is reduced by 86,400,000 and raised by 1,000, a net reduction
			// of 86,399,000.
			String endOfDay = Long.toString(Long.parseLong(AppUtils.getNowTimestamp()) - 24*3600*1000 + 1000);
			dbEngine.updateMark(tnote.noteId, endOfDay, tnote.emoticonId, shouldSync);
		} else {
			dbEngine.updateMark(tnote.noteId, tnote.emoticonId, shouldSync);
		}
		// update other views
		String startDateString;
		long startTimestamp, endTimestamp;
		// Timetable notes use formatDate(1), or formatDate(2) when allDayStart is non-empty; other
		// notes use formatDate(0). The result must parse as a long.
		if(tnote.noteType == 1) {
			TimeTableNote note = (TimeTableNote)tnote;
			startDateString = note.formatDate(1);
			String allDayStartString = note.allDayStart;
			if(allDayStartString == null || allDayStartString.length() == 0) {
			} else {
				startDateString = note.formatDate(2);
			}
		} else {
			startDateString = tnote.formatDate(0);
		}
		startTimestamp = Long.parseLong(startDateString);
		endTimestamp   = Long.parseLong(startDateString);
		// Both bounds are parsed from the same string, so the loop body runs exactly once, for
		// that single key.
		for(long i=startTimestamp; i<=endTimestamp; i += 1) {
			// copy the mark state into every cached copy of this note
			LinkedList<Note> noteListBoard = SearchNoteActivity.getRegistry(outer.activity).getGroupedSessions().get(Long.toString(i));
			if(noteListBoard != null) {
				for(Note iNote : noteListBoard) {
					// In each list, only the first copy with a matching uniqueId is updated, and
					// extraFlag is copied along with the mark.
					if(iNote.uniqueId.equals(tnote.uniqueId)) {
						iNote.emoticonId = tnote.emoticonId;
						iNote.extraFlag = tnote.extraFlag;
						break;
					}
				}
			}
			LinkedList<Note> noteListBoardAlt = SearchNoteActivity.getRegistry(outer.activity).getGroupedSessionsAlt().get(Long.toString(i));
			if(noteListBoardAlt != null) {
				for(Note iNote : noteListBoardAlt) {
					if(iNote.uniqueId.equals(tnote.uniqueId)) {
						iNote.emoticonId = tnote.emoticonId;
						iNote.extraFlag = tnote.extraFlag;
						break;
					}
				}
			}
			LinkedList<Note> mineNoteList = app.noteListMap.get(Long.toString(i));
			if(mineNoteList != null) {
				for(Note iNote : mineNoteList) {
					if(iNote.uniqueId.equals(tnote.uniqueId)) {
						iNote.emoticonId = tnote.emoticonId;
						iNote.extraFlag = tnote.extraFlag;
						break;
					}
				}
			}
		}
		
		SearchNoteActivity.getMyNoteAdapter(outer.activity).getItemCount();
		// Only the row at the note's absolute position is rebound, not the whole list.
		int targetPosition = SearchNoteActivity.getMyNoteAdapter(outer.activity).getAbsolutePosition(dayIndex, itemIndex);
        SearchNoteActivity.getMyNoteAdapter(outer.activity).notifyItemRangeChanged(targetPosition, 1);
	}
}
