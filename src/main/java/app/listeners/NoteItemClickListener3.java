/*
 * Handles a tap on a subject tag in the note list by opening that subject's post list, when a
 * known subject matches the tag.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.eventListActivity;
import com.evvevan.ClassUp.newNoteFragment;

public class NoteItemClickListener3 implements OnTagSelectedListener {
	@Override
	public void onTagSelected(@SuppressWarnings("unused") View tagWidget, String text) { //태그를 클릭 했을 경우 해당 과목의 게시글 리스트로 이동한다.
		// The tap is ignored while the list is updating; otherwise the widget's click listener is
		// cleared before the lookup.
		if (newNoteFragment.isUpdatingList(host.fragment)) return;
		tagWidget.setOnClickListener(null);
		ClassUpApplication app = ClassUpApplication.getInstance();
		String serverId = app.prefs.getString("main_server_id", "0");
		// Underscores become spaces and the first character is dropped, so a tag text of "XAB_CD"
		// gives the title "AB CD".
		String title = text.replace("_", " ").substring(1);
		for (ScheduleNote item : newNoteFragment.getNoteManager(host.fragment).getSubjects()) {
			// A subject opens only if three pairs match: its title with the tag title, its text24
			// with the main server id, and its noteId with the event's subjectId. The first such
			// subject wins, and if none matches nothing happens.
			if (title.equals(item.title) && serverId.equals(item.text24)) {
				if (item.noteId.equals(event.subjectId)) {
					Intent intent = new Intent(newNoteFragment.getClassUpActivity(host.fragment), eventListActivity.class); //과목 게시글리스트 Activity로 이동.
					intent.putExtra("server_id", item.noteId);
                    newNoteFragment.getClassUpActivity(host.fragment).startActivity(intent);
					return;
				}
			}
		}
	}

	public final com.evvevan.ClassUp.newNoteFragment.NoteAdapter host;
	public final Note event;

	public NoteItemClickListener3(com.evvevan.ClassUp.newNoteFragment.NoteAdapter owningAdapter, Note owningEvent) {
		host = owningAdapter;
		event = owningEvent;
	}
}
