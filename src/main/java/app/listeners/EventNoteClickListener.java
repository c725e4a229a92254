/*
 * Opens the note editor for a tapped note and waits for its result under request code 8888. The
 * editor receives the note, its image paths, the activity's bulletin type and a flag telling
 * whether the current user wrote the note.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.eventListActivity;

public class EventNoteClickListener implements View.OnClickListener {
	public final Note note;
	public final com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter eventListActivity;

	public EventNoteClickListener(com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter eventListActivity, Note note)
	{
		this.eventListActivity = eventListActivity;
		this.note = note;
	}

	@Override
	public void onClick(View v) {
		ClassUpApplication application = ClassUpApplication.getInstance();
		// Edit rights are given only when the application's userId, turned into text, equals the
		// note's userId string exactly.
		boolean isAdmin = new StringBuilder().append("").append(application.userId).toString().equals(this.note.userId);
		String[] allImagePath = this.note.getImagePaths();

		Intent intent = new Intent(this.eventListActivity.activity, EditNoteActivity.class);

		intent.putExtra("note", note);
		intent.putExtra("edit", isAdmin);
		intent.putExtra("all_path", allImagePath);
		intent.putExtra("bulletinType", this.eventListActivity.activity.getBulletin());

		// The same code 8888 is recorded on the list activity before the launch, so the stored
		// code and the launch code match.
		com.evvevan.ClassUp.eventListActivity.setPendingRequestCode(this.eventListActivity.activity, 8888);
		this.eventListActivity.activity.startActivityForResult(intent, 8888);
	}
}
