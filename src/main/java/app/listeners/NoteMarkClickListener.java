/*
 * Toggles the done mark of a note in the sectioned note list when its mark button is tapped. It
 * may play a sound, flips emoticonId between 1 and 0, and saves the change to the timetable
 * database. It then copies the new state into each section the note spans, sets the row's
 * strike-through, redraws that row, reloads all notes and posts notes to the server. A noteType 1
 * note that is being marked and has no end date is also turned into an all-day note ending one day
 * before today, plus one second.
 */
package app.listeners;

import android.graphics.Paint;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.newNoteFragment;

import java.util.LinkedList;

public class NoteMarkClickListener implements View.OnClickListener {
	public final com.evvevan.ClassUp.newNoteFragment.NoteAdapter adapter;
	public final int dayPosition;
	public final int itemPosition;
	public final newNoteFragment.ViewHolder holder;
	public NoteMarkClickListener (com.evvevan.ClassUp.newNoteFragment.NoteAdapter adapter, int dayPosition, int itemPosition, newNoteFragment.ViewHolder holder) {
		this.adapter = adapter;
		this.dayPosition = dayPosition;
		this.itemPosition = itemPosition;
		this.holder = holder;
	}
	@Override
	public void onClick(View btn) {
		ClassUpApplication app = ClassUpApplication.getInstance();
		// The sound plays unless the preference is explicitly false; a missing key counts as on.
		if (app.prefs.getBoolean("isSoundEffectOn", true)){
			// create returns null when no player can be made, hence the check before start.
			MediaPlayer mp = MediaPlayer.create(adapter.fragment.classUpActivity, R.raw.yay_1);

			if (mp != null) {
				mp.start();
				mp.setOnCompletionListener(new PlaybackCompletionListener(adapter.fragment));
			}
		}
		TimetableDatabase db = TimetableDatabase.getInstance(newNoteFragment.getClassUpActivity(adapter.fragment));

		String key = adapter.sectionKeys.get(dayPosition);
		LinkedList<Note> list = adapter.notesBySection.get(key);
		// A position past the end of the section does nothing more; the sound above has already
		// played.
		if (list.size() > itemPosition) {
			Note n = list.get(itemPosition);
			int alldayChangeStatus = 0;
			// emoticonId 1 means marked; any other value is treated as unmarked and set to 1.
			if (n.emoticonId == 1) {
				n.emoticonId = 0;
				((ImageButton)btn).setImageResource(R.drawable.ic_note_mark_empty);	//	해제
			} else {
				n.emoticonId = 1;
				// Only noteType 1 notes are cast to TimeTableNote, and only those being marked
				// with a null or empty endDate get the all-day change.
				if (n.noteType == 1) {
					if (((TimeTableNote)n).endDate==null || ((TimeTableNote)n).endDate.length()==0) {
						alldayChangeStatus = 1;
					} else {
						alldayChangeStatus = 0;
					}
				}
				((ImageButton)btn).setImageResource(R.drawable.ic_note_mark_done);	//	체크
			}

			if(alldayChangeStatus==1){
				// Arithmetic runs before the concatenation with "", so a today value of 172800000
				// gives "86401000".
				String yesterdayTimeStamp = Long.parseLong(AppUtils.getTodayMillis()) - (24 * 60 * 60) * 1000 + 1000 +"";		//	하루 전...

				// A note counts as local when its status is 0 and it has no server timestamp;
				// local notes are saved with 0, others with 3.
				boolean local =false;
				if(n.status==0 && n.serverTimestamp==null){
					local = true;
				}
				db.updateNote(n.noteId, yesterdayTimeStamp, n.emoticonId,  local ? 0 : 3);

				// The in-memory note is changed to match the database write, and its memo is
				// replaced by the AllDay string.
				TimeTableNote tn = (TimeTableNote)n;
				tn.endDate=yesterdayTimeStamp;
				tn.isAllDay=1;
				tn.allDayStart=yesterdayTimeStamp;
				tn.memo = adapter.fragment.getString(R.string.AllDay);
			}else{
				boolean local =false;
				if(n.status==0 && n.serverTimestamp==null){
					local = true;
				}
				db.updateNote(n.noteId, n.emoticonId, local ? 0 : 3);
			}
				
			String firstKey = null;
			String lastKey = null;
			// Works out the range of section keys the note covers: formatDate(1) to formatDate(2)
			// for a noteType 1 note with an all-day start, otherwise a single key.
			if (n.noteType == 1) {
				TimeTableNote tn = (TimeTableNote)n;
				firstKey = tn.formatDate(1);
				if (tn.allDayStart == null || tn.allDayStart.length() == 0) {
					lastKey = firstKey;
				} else {
					lastKey = tn.formatDate(2);
				}
			} else {
				firstKey = n.formatDate(0);
				lastKey = firstKey;
			}
			
			// Both keys must parse as longs; each integer between them is tried as a section key
			// and absent sections are skipped, e.g. keys 5 to 7 visit 5, 6 and 7.
			long first = Long.parseLong(firstKey);
			long last = Long.parseLong(lastKey);
			
			long key2;
			for (key2 = first; key2 <= last; key2++) {
				LinkedList<Note> s = adapter.notesBySection.get(Long.toString(key2));
				if (s == null) {
					continue;
				}
				// copy the new state to the first entry of the same note in this section
				for (Note n2 : s) {
					if(n2.uniqueId.equals(n.uniqueId)) {
						n2.emoticonId = n.emoticonId;
						n2.extraFlag = n.extraFlag;
						break;
					}
				}
			}
			
			// Strike-through is cleared first and re-added only for a marked note, so the row
			// shows the new state whatever it showed before.
			if ((holder.content.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0 ) {
				int temp = holder.content.getPaintFlags();
				holder.content.setPaintFlags(temp & ~(Paint.STRIKE_THRU_TEXT_FLAG));
			}
			if (n.emoticonId== 1) {
				((ImageButton)btn).setImageResource(R.drawable.ic_note_mark_done);	//	체크
				int temp = holder.content.getPaintFlags();
				holder.content.setPaintFlags(temp | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// JustDone is set on every toggle, both marking and unmarking.
			app.prefsEditor.putBoolean("JustDone", true);
			app.prefsEditor.commit();

			newNoteFragment.getAdapter(adapter.fragment).getItemCount();
			// Turns the section and item indexes into the flat adapter position, so only that row
			// is redrawn.
			int totalPosition = newNoteFragment.getAdapter(adapter.fragment).getAbsolutePosition(dayPosition, itemPosition);
			newNoteFragment.getAdapter(adapter.fragment).notifyItemChanged(totalPosition);
			ScheduleLoader.loadAllNotes(newNoteFragment.getClassUpActivity(adapter.fragment), 0);
			adapter.fragment.postNotesToServer();
		}
	}
}
