/*
 * Runnable that refills the new-note fragment's section keys and tells its adapter how many rows
 * were added. The fragment is reached through the NoteScrollListener held in the field.
 */
package app.listeners;

import com.evvevan.ClassUp.newNoteFragment;

import java.util.LinkedList;

public class NoteListRefresher implements Runnable {
    public final NoteScrollListener fragment;
    public NoteListRefresher(NoteScrollListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The row count is every note in every section plus one per section key, taken before and
        // after refilling.
        int sizeWasCount = 0;
        for (String key : newNoteFragment.getSectionKeys(fragment.fragment)) {
            LinkedList<Note> notes = newNoteFragment.getNotesByDate(fragment.fragment).get(key);
            if (notes != null) {
                sizeWasCount += notes.size();
            }
        }
        sizeWasCount += newNoteFragment.getSectionKeys(fragment.fragment).size();
        fragment.fragment.fillSectionKeys(newNoteFragment.getSectionKeys(fragment.fragment));
        int sizeCount = 0;
        for (String key : newNoteFragment.getSectionKeys(fragment.fragment)) {
            LinkedList<Note> notes = newNoteFragment.getNotesByDate(fragment.fragment).get(key);
            if (notes != null) {
                sizeCount += notes.size();
            }
        }
        sizeCount += newNoteFragment.getSectionKeys(fragment.fragment).size();
        newNoteFragment.getAdapter(fragment.fragment).setData(newNoteFragment.getSectionKeys(fragment.fragment), newNoteFragment.getNotesByDate(fragment.fragment));
        // The difference is reported as inserted at position 0, so new rows are treated as added
        // above the old ones. Sections of 3 and 4 notes give 9; after refilling to 2, 3 and 4 the
        // count is 12, so 3 rows are inserted at the top.
        newNoteFragment.getAdapter(fragment.fragment).notifyItemRangeInserted(0, sizeCount - sizeWasCount);
        newNoteFragment.setNoteSaved(fragment.fragment, false);
    }
}
