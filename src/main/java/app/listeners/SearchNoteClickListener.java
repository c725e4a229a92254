/*
 * Opens a search-result note for editing. Each listener keeps the row and note index it was bound
 * to. On click it reloads the activity's section keys and finds that section's note list in the
 * app-wide map. It then starts EditNoteActivity for a result, passing the note and its image
 * paths.
 */
package app.listeners;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.SearchNoteActivity;

import java.util.LinkedList;

public class SearchNoteClickListener implements View.OnClickListener{
	public final SearchNoteActivity.MyNoteAdapter parent;
	public final int rowIndex;
	public final int noteIndex;
	
	
	public SearchNoteClickListener(SearchNoteActivity.MyNoteAdapter parent,
			int rowIndex, int noteIndex) {
		super();
		this.parent = parent;
		this.rowIndex = rowIndex;
		this.noteIndex = noteIndex;
	}
	@Override
	public void onClick(View arg0) {
		
		Log.d("TAG", "here~ onCLick");
		// A busy activity swallows the click: the flag is cleared and nothing opens, so the next
		// click goes through.
		if(SearchNoteActivity.isBusy(parent.activity)) {
			Log.d("TAG", "here~ onCLick");
			SearchNoteActivity.setBusy(parent.activity, false);
			return;
		}
		Log.d("TAG", "here~ onCLick2 : "+SearchNoteActivity.getSectionKeys(parent.activity).size());
		// Keys are reloaded before lookup so rowIndex is checked against the current sections. An
		// empty or out-of-range key list means no action.
		SearchNoteActivity.setSectionKeys(parent.activity, parent.activity.loadSectionKeys());
		//note detail.
		ClassUpApplication app = ClassUpApplication.getInstance();
		if(SearchNoteActivity.getSectionKeys(parent.activity).size() == 0)
			return;
		if(SearchNoteActivity.getSectionKeys(parent.activity).size() <= rowIndex)
			return;
		String sectionKey = SearchNoteActivity.getSectionKeys(parent.activity).get(rowIndex);
		LinkedList<Note> notes = app.noteListMap.get(sectionKey);
		
		if(notes.size() <= noteIndex)
			return;
		if(notes.size() > noteIndex) {
			Note clickedNote = notes.get(noteIndex);
			// When uniqueId and noteId differ, the list entry is replaced by a full load by unique
			// id before it is sent on.
			if(!clickedNote.uniqueId.equals(clickedNote.noteId))
				clickedNote = ScheduleLoader.loadNoteByUniqueId(parent.activity, clickedNote.uniqueId);
			Log.d("TAG", "note unique_id : "+clickedNote.uniqueId+", local_id : "+clickedNote.noteId);
			String[] images = clickedNote.getImagePaths();

			Intent intent = new Intent(parent.activity, EditNoteActivity.class);
			intent.putExtra("note", clickedNote);
			intent.putExtra("edit", true);
			intent.putExtra("all_path", images);
			// The edit result comes back to the search activity under request code 8888.
			parent.activity.startActivityForResult(intent, 8888);
		}
		
		
	}

}
