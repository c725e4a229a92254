/*
 * Opens the note editor for a tapped search result. The intent carries the note, its image paths
 * and the activity's bulletin type, and edit is true only when the note's userId equals the stored
 * user_id preference.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.SearchNoteActivity;

public class SearchNoteItemListener implements ItemActionListener {

	@SuppressWarnings("WeakerAccess")
	public final SearchNoteActivity.NoticeAdapter adapterHolder;
	@SuppressWarnings("WeakerAccess")
	public final Note note;

	public SearchNoteItemListener(SearchNoteActivity.NoticeAdapter adapter, Note note) {
		this.adapterHolder = adapter;
		this.note = note;
	}


	@Override
	public void onItemAction(View view, String action, int groupIndex, int contentIndex) {


		view.setOnClickListener(null);
		Note item = note;

		String[] all_path = item.getImagePaths();

		ClassUpApplication app = ClassUpApplication.getInstance();
        Intent intent = new Intent(adapterHolder.activity, EditNoteActivity.class);

		intent.putExtra("note", item);

		// user_id is stored as an int with a default of 0 and compared as a string, so userId "7"
		// matches but "07" does not.
		if(item.userId.equals(Integer.toString(app.prefs.getInt("user_id", 0))))
			intent.putExtra("edit", true);
		else
			intent.putExtra("edit", false);

		intent.putExtra("bulletinType", SearchNoteActivity.getBulletinType(adapterHolder.activity));
		intent.putExtra("all_path", all_path);
        // The same value is passed to echoInt and used as the request code for
        // startActivityForResult.
        SearchNoteActivity.echoInt(adapterHolder.activity, 8888);
        adapterHolder.activity.startActivityForResult(intent, 8888);
	}
}
