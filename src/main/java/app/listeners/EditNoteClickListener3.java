/*
 * Opens EditNoteActivity for a note tapped in the search adapter and waits for a result under
 * request code 8888. It passes the note, its image paths and the activity's bulletin type. The
 * edit flag is true only when the note's userId equals the application's current userId as text,
 * so notes owned by someone else open with editing off.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.eventListActivity;

public class EditNoteClickListener3 implements View.OnClickListener {
	public final com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter owner;
	public final Note note;
	public EditNoteClickListener3(com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter owner, Note note) {
		this.owner = owner;
		this.note = note;
	}
	@Override
	public void onClick(View v) {
		ClassUpApplication app = ClassUpApplication.getInstance();
		// Appending to a StringBuilder turns app.userId into text whatever its type, so the match
		// with note.userId is a plain string equals.
		String currentUserId = new StringBuilder().append(app.userId).toString();
		boolean isEdit = currentUserId.equals(note.userId);
		String[] allPaths = note.getImagePaths();

		Intent editnoteIntent = new Intent(owner.activity, EditNoteActivity.class);
		editnoteIntent.putExtra("note", note);
		editnoteIntent.putExtra("edit", isEdit);
		editnoteIntent.putExtra("all_path", allPaths);
		editnoteIntent.putExtra("bulletinType", owner.activity.getBulletinType());
		// Records 8888 as the pending request code before launching; keep it equal to the code
		// passed to startActivityForResult on the next line.
		eventListActivity.setPendingRequestCode(owner.activity, 8888);
		owner.activity.startActivityForResult(editnoteIntent, 8888);
	}
}
