/*
 * Click handler in the note editor that starts SubjectListsActivity for a result with request code
 * 2, passing the editor's currently selected row in the "selected_row" extra.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.SubjectListsActivity;

public class SubjectListOpenClickListener implements View.OnClickListener {
    
    public final EditNoteActivity activity;
    
    @Override
    public void onClick(View view) {
        Intent i = new Intent(activity, SubjectListsActivity.class);
        i.putExtra("selected_row", EditNoteActivity.getSelectedRow(activity));
        activity.startActivityForResult(i, 2);
    }
    
    public SubjectListOpenClickListener(EditNoteActivity owner) {
        activity = owner;
    }
}
