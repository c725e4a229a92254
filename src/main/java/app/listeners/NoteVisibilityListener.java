/*
 * Shows or hides the empty-notes placeholder when the note input bar appears or disappears. An
 * open input bar always hides the placeholder. Once the bar is closed, the placeholder shows only
 * when there are no notes.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.TextInputBar;
import com.evvevan.ClassUp.newNoteFragment;

public class NoteVisibilityListener implements TextInputBar.OnInputBarShowListener {
    public final newNoteFragment fragment;

    public NoteVisibilityListener(newNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShowChanged(boolean visible) {
        if (visible) {
            newNoteFragment.getEmptyLayout(fragment).setVisibility(View.GONE);
        } else if (newNoteFragment.getNotesByDate(fragment) == null || newNoteFragment.getNotesByDate(fragment).size() == 0) {
            newNoteFragment.getEmptyLayout(fragment).setVisibility(View.VISIBLE);
        } else {
            newNoteFragment.getEmptyLayout(fragment).setVisibility(View.GONE);
        }
    }
}
