/*
 * Toggles the done mark on a note in a sectioned list and spreads the change to every copy of that
 * note. The click flips emoticonId and writes the new state to the note database. It then copies
 * emoticonId and extraFlag, matched by unique id, into three places: the adapter's sections, the
 * note manager's date map and the application cache, for each key in the note's date range. Last,
 * it updates the strike-through and icon, sets a preference flag, redraws the row, reloads all
 * notes and uploads local notes.
 */
package app.listeners;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageButton;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.eventListActivity;

import java.util.LinkedList;

public class MarkNoteClickListener implements View.OnClickListener
{

	public final com.evvevan.ClassUp.NoteSectionAdapter adapter;
	public final int groupPosition;
	public final int itemPosition;
	public final eventListActivity.ViewHolder holder;
	
	public MarkNoteClickListener( com.evvevan.ClassUp.NoteSectionAdapter adapter, int groupPosition, int itemPosition, eventListActivity.ViewHolder holder)
	{
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.itemPosition = itemPosition;
		this.holder = holder;
	}

	@Override
	public void onClick(View v)
	{
        ClassUpApplication applicationState = ClassUpApplication.getInstance();
        if(applicationState.prefs.getBoolean("isSoundEffectOn", true))
        	adapter.activity.playCompletionSound();
        
        NoteDatabase ndb = NoteDatabase.instance(adapter.activity);
        
        // Assumes groupPosition indexes sectionKeys and itemPosition indexes that section's list;
        // only a missing section list is checked.
        final String key = (String)adapter.sectionKeys.get(groupPosition) ;
        LinkedList<Note> notes = (LinkedList<Note>) adapter.notesBySection.get(key) ;
        if( notes == null )
        	return;
        Note n = (Note)notes.get(itemPosition);
        boolean addExtra = false;
        // Only 1 goes back to 0; any other value counts as not done, so a click sets it to 1.
        if( n.emoticonId == 1 )
        {
        	n.emoticonId = 0;
        	((ImageButton)v).setImageResource(R.drawable.ic_note_mark_empty);
        }
        else
        {
        	n.emoticonId = 1;
        	// 처음 clear 할때만 더해줌
        	if( n.noteType == 1 )
        	{
        		RepeatNote rn = (RepeatNote)n;
        		if( rn.endDate == null || rn.endDate.length() == 0 )
        			addExtra = true;
        	}
        	((ImageButton)v).setImageResource(R.drawable.ic_note_mark_done);
        }
        
        // update DB
        if( addExtra )
        {
        	// Subtracts 86,399,000 ms (23 h 59 m 59 s) from the parsed value of
        	// FileUtils.getToday(); for example, 86,400,000 becomes 1,000.
        	long today = Long.parseLong(FileUtils.getToday()) - (3600 * 1000 * 23 + 60 * 1000 * 59 + 1000 * 59);
        	String ts = Long.toString(today);
        	// Status stays 0 only for a note with status 0 and no server id; any other note is
        	// written with status 3, so status 0 with a server id gives 3.
        	int status = n.status == 0 && n.serverId == null ? 0 : 3;
        	ndb.updateDoneStateWithEndDate(n.noteId, ts, n.emoticonId, status);
        	((RepeatNote)n).endDate = ts;
        	((RepeatNote)n).isAllDay = 1;
        	((RepeatNote)n).allDayStart = ts;
        	((RepeatNote)n).memo = adapter.activity.getString(R.string.AllDay);
        }
        else
        {
        	int status = n.status == 0 && n.serverId == null ? 0 : 3;
        	ndb.updateDoneState(n.noteId, n.emoticonId, status);
        }
        
        
        // cache note into ndbCache;
        String startDate;
        String endDate;
        // A repeat note with an all-day start spans from formatDate(1) to formatDate(2); any other
        // note uses a single key, so start equals end.
        if( n.noteType == 1 )
        {
        	startDate = ((RepeatNote)n).formatDate(1);
        	if( ((RepeatNote)n).allDayStart != null && ((RepeatNote)n).allDayStart.length() != 0 )
        	{
        		endDate = ((RepeatNote)n).formatDate(2);
        	}
        	else
        		endDate = startDate;
        }
        else 
        {
	        startDate = n.formatDate(0);
	        endDate = startDate;
        }
        
      
        long start = Long.parseLong(startDate);
        long end = Long.parseLong(endDate);
        // Each integer from start to end inclusive is tried as a section key, so a single-key note
        // runs the loop once.
        for( long timestamp = start ; timestamp <= end ; timestamp ++ )
        {
        	LinkedList<Note> sectionNotes = adapter.notesBySection.get(Long.toString(timestamp));
        	LinkedList<Note> sectionNote2 = (LinkedList<Note>) eventListActivity.getNoteManager(adapter.activity).getNotesByDate().get(Long.toString(timestamp));
        	LinkedList<Note> cachedNotes = applicationState.notesCache.get(Long.toString(timestamp));
        	if( sectionNotes != null )
        		for( Note nn : sectionNotes )
        		{
        			// Only the first note with the same unique id in each list is updated.
        			if( nn.uniqueId.equals(n.uniqueId) )
        			{
        				nn.emoticonId = n.emoticonId;
        				nn.extraFlag = n.extraFlag;
        				break;
        			}
        		}
        	if( sectionNote2 != null )
        		for( Note nn : sectionNote2 )
        		{
        			if( nn.uniqueId.equals(n.uniqueId) )
        			{
        				nn.emoticonId = n.emoticonId;
        				nn.extraFlag = n.extraFlag;
        				break;
        			}
        		}
        		
        	if( cachedNotes != null )
        	{
        		for( Note nn : cachedNotes )
        		{
        			if( nn.uniqueId.equals(n.uniqueId) )
        			{
        				nn.emoticonId = n.emoticonId;
        				nn.extraFlag = n.extraFlag;
        				break;
        			}
        		}
        	}
        }
        
		// The strike-through is cleared first and set again only for a done note, so the text
		// matches emoticonId whichever way the click went.
		if( (holder.content.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG ) > 0 )
		{	
			holder.content.setPaintFlags(holder.content.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		if( n.emoticonId == 1 )
		{
			((ImageButton)v).setImageResource(R.drawable.ic_note_mark_done);
			
			holder.content.setPaintFlags(holder.content.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
        
        applicationState.prefsEditor.putBoolean( "JustDone", true );
    	applicationState.prefsEditor.commit();
	        
        eventListActivity.getSectionedAdapter(adapter.activity).refresh();
        
    	// Only the clicked row is redrawn, found by mapping the group and item positions to a flat
    	// list position.
    	int notePosition = eventListActivity.getSectionedAdapter(adapter.activity).getNotePosition(this.groupPosition, itemPosition);
    	eventListActivity.getSectionedAdapter(adapter.activity).listAdapter.notifyItemChanged(notePosition, 1);
    	// update Noteslist 
    	ScheduleLoader.loadAllNotes( adapter.activity, 0 );
    	adapter.activity.uploadLocalNotes();
	}
}
