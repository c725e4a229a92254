/*
 * On an item action, opens EditNoteActivity for the bound note with its image paths, the bulletin
 * type and an edit flag, and starts it for result with request code 8888 after registering that
 * code through eventListActivity.setPendingRequestCode.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.eventListActivity;

public class NoteClickListener3 implements ItemActionListener{
	public final com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter owner;
	public final Note note;
	
	public NoteClickListener3(com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter owner,Note note){
		this.owner = owner;
		this.note=note;
	}
	
	@Override
	public void onItemAction(View view, String action, int position, int itemId) {
		view.setOnClickListener(null);
		String[] all_path = note.getImagePaths();
		
		ClassUpApplication global= ClassUpApplication.getInstance();
		Intent intent = new Intent(owner.activity, EditNoteActivity.class);
        intent.putExtra("note", note);
        // Editing is allowed only when the note's userId string equals the stored user_id; a
        // missing user_id reads as 0, so the comparison is then against "0".
        if(note.userId.equals(Integer.toString(global.prefs.getInt("user_id", 0))))
        {
	        intent.putExtra("edit", true);
        }
        else
        	intent.putExtra("edit", false);
        intent.putExtra("bulletinType", owner.activity.getBulletinType());
        intent.putExtra("all_path", all_path);

        // The same 8888 is registered here and passed to startActivityForResult, so both values
        // must change together.
        eventListActivity.setPendingRequestCode(owner.activity, 8888);
        owner.activity.startActivityForResult(intent, 8888);

	}

}
