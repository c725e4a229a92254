/*
 * Click handler that starts SearchNoteActivity from the activity returned by
 * newNoteFragment.getClassUpActivity for the held fragment, passing NoteKind.MyNoteType in the
 * bulletinType extra. That activity is looked up twice, once to build the intent and once to start
 * it.
 */
package app.ui.common;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.SearchNoteActivity;

import app.listeners.NoteKind;
import com.evvevan.ClassUp.newNoteFragment;

public class SearchMyNoteClickListener implements View.OnClickListener {
    public final newNoteFragment fragment;

    public SearchMyNoteClickListener(newNoteFragment noteFragment) {
        super();
        this.fragment = noteFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(newNoteFragment.getClassUpActivity
            (this.fragment), SearchNoteActivity.class);
        intent.putExtra("bulletinType", NoteKind.MyNoteType);
        newNoteFragment.getClassUpActivity(this.fragment).startActivity(intent);
    }
}
