/*
 * Reacts to a broadcast carrying a new note for the note fragment. It clears the input text,
 * caches the content and adds a schedule range for timetable notes with an end date. It then
 * inserts the note at the top of the list and marks the fragment as not detached.
 */
package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvevan.ClassUp.newNoteFragment;

public class NoteReceiver extends BroadcastReceiver {

    public final newNoteFragment fragment;

    public NoteReceiver(newNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent must carry a "note" extra. Without it, note is null and the first field read
        // throws.
        Note note = intent.getParcelableExtra("note");
        newNoteFragment.getInputBar(this.fragment).getInputText().setText("");

        String content = note.content;
        NoteUtils.cacheNoteContent(newNoteFragment.getClassUpActivity(this.fragment), content, note.uniqueId, note.deviceTimestamp);
        if (note.noteType == 1) {
            // noteType 1 is handled as a TimeTableNote, and the cast throws for any other class.
            TimeTableNote timetableNote = (TimeTableNote) note;
            if (!(timetableNote.endDate == null || timetableNote.endDate.length() == 0)) {
                try {
                    // A clone goes into the schedule range, not the note that is inserted at the
                    // top below.
                    Note copyNote = (Note) timetableNote.clone();
                    NoteUtils.insertScheduleRange(newNoteFragment.getClassUpActivity(this.fragment), timetableNote.startDate, timetableNote.endDate, copyNote, AppUtils.getCurrentTimestamp(), 1);
                    if (timetableNote.repeatFlag != RepeatType.NoneRepeatType.code) {
                        note.clone();
                        NoteUtils.updateRepeatNotes();
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }

        this.fragment.insertNote(0, note.uniqueId, note);
        newNoteFragment.setDetached(this.fragment, false);
    }
}
