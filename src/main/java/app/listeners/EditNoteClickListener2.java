/*
 * Opens the note editor for one row of a sectioned note list. onClick finds the section key by
 * group position and the note by item position. It reloads the note by unique id when that differs
 * from its note id, and saves the previous and current unique ids to shared preferences. It then
 * starts the editor for a result, passing the note, an edit flag and its image paths.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.newNoteFragment;

import java.util.LinkedList;

public class EditNoteClickListener2 implements View.OnClickListener
{

	public final com.evvevan.ClassUp.newNoteFragment.NoteAdapter adapter;
	public final int groupPosition;
	public final int itemPosition;
	
	public EditNoteClickListener2( com.evvevan.ClassUp.newNoteFragment.NoteAdapter adapter, int groupPosition, int itemPosition)
	{
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.itemPosition = itemPosition;
	}

	@Override
	public void onClick(View v)
	{
		ClassUpApplication applicationState = ClassUpApplication.getInstance();
		
		// A group position at or past the number of section keys, including an empty key list,
		// ends the click with no effect.
		if( newNoteFragment.getSectionKeys(adapter.fragment).size() == 0 )
			return;
		if( newNoteFragment.getSectionKeys(adapter.fragment).size() <= groupPosition )
			return;
    	final String key = newNoteFragment.getSectionKeys(adapter.fragment).get(groupPosition); 
    	LinkedList<Note> notes = adapter.notesBySection.get(key);
    	if( notes.size() <= itemPosition )
    		return;
    	
    	if( notes.size() > itemPosition )	
    	{
    		Note n = notes.get(itemPosition);
    		// A note whose unique id differs from its note id is replaced by the copy loaded under
    		// that unique id.
    		if( !n.uniqueId.equals(n.noteId))
    			n = ScheduleLoader.loadNoteByUniqueId(newNoteFragment.getClassUpActivity(adapter.fragment), n.uniqueId);
        	String prevUniqueId = adapter.fragment.getPreviousUniqueId(itemPosition, groupPosition, notes);
        	// With no previous note, the note's own unique id is stored as the previous one.
        	if( prevUniqueId == null )
        		prevUniqueId = n.uniqueId;
        	applicationState.prefsEditor.putString("editPrevUniqueId", prevUniqueId);
        	applicationState.prefsEditor.putString("editUniqueId", n.uniqueId);
	    	applicationState.prefsEditor.commit();
	    	
	    	String[] all_path;
	    	all_path = n.getImagePaths();    			

        	// Set to the same request code that startActivityForResult receives below.
        	newNoteFragment.getClassUpActivity(adapter.fragment).pendingRequestCode = 8888;
        	Intent intent = new Intent(newNoteFragment.getClassUpActivity(adapter.fragment), EditNoteActivity.class );
            intent.putExtra("note", n);
            intent.putExtra("edit", true);
            intent.putExtra("all_path", all_path);
            newNoteFragment.getClassUpActivity(adapter.fragment).startActivityForResult(intent, 8888 );			    	
    	}
	}

}
