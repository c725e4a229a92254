/*
 * On click, sets the note widget activity's request code to 2. It then opens the subject list
 * screen with the currently selected row, expecting a result under request code 2 as well.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.SubjectListsActivity;
import com.evvevan.ClassUp.writeNoteWidgetActivity;

public class OpenSubjectListListener implements View.OnClickListener {
	public final writeNoteWidgetActivity activity;
	
	public OpenSubjectListListener(writeNoteWidgetActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		writeNoteWidgetActivity.setRequestCode(activity, 2);
		Intent intent = new Intent(activity, SubjectListsActivity.class);
		intent.putExtra("selected_row", writeNoteWidgetActivity.getSelectedRow(activity));
		activity.startActivityForResult(intent, 2);
		
	}

}
