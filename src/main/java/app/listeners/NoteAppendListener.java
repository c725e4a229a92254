/*
 * Click handler that appends an empty string to the edit-note activity's content field, which
 * leaves the text as it was.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.EditNoteActivity;

public class NoteAppendListener implements View.OnClickListener {
	public final EditNoteActivity activity;
	
	public NoteAppendListener(EditNoteActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View arg0) {
		EditNoteActivity.getContentEditText(activity).append("");
	}
	

}
