/*
 * Opens note search for a selected tag unless the fragment is updating its list. The search tag is
 * the text after '#', and the bulletin type is MyNoteType.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.SearchNoteActivity;
import com.evvevan.ClassUp.newNoteFragment;

public class SearchTagClickListener2 implements OnValueSelectedListener {
	public final com.evvevan.ClassUp.newNoteFragment.NoteAdapter fragment;

	public SearchTagClickListener2(com.evvevan.ClassUp.newNoteFragment.NoteAdapter noteAdapter) {
		this.fragment = noteAdapter;
	}

	@Override
	public void onValueSelected(View view, String tags) {
		if (newNoteFragment.isUpdatingList(this.fragment.fragment)) {
			return;
		}
		// Removing the view's click listener keeps a second tap from launching another search
		// through this view.
		view.setOnClickListener(null);
		// "#math" splits into "" and "math", so "math" is sent; "math" gives one part and is sent
		// whole; "a#b#c" gives three parts and sends "a".
		String[] splittedTags = tags.split("\\#");
		Intent intent = new Intent(newNoteFragment.getClassUpActivity(this.fragment.fragment), SearchNoteActivity.class);
		if (splittedTags.length == 2) {
			intent.putExtra("tag", splittedTags[1]);
		} else {
			intent.putExtra("tag", splittedTags[0]);
		}
		intent.putExtra("bulletinType", NoteKind.MyNoteType);
		newNoteFragment.getClassUpActivity(this.fragment.fragment).startActivity(intent);
	}
}
