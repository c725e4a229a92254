/*
 * Refills the fragment's section keys and tells its adapter how many rows were appended. The row
 * count is the number of section keys plus the notes in every section. It is taken before and
 * after fillSectionKeys, and the difference is reported as rows inserted at the old end.
 */
package app.listeners;

import com.evvevan.ClassUp.newNoteFragment;

import java.util.LinkedList;

/**
 * UI 갱신 쓰레드
 */
public class NoteCountRunnable implements Runnable {

    public final NoteScrollListener owner;

    public NoteCountRunnable(NoteScrollListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        int section = 0;

        for (String date : newNoteFragment.getSectionKeys(owner.fragment)) {
            LinkedList notes = newNoteFragment.getNotesByDate(owner.fragment).get(date);

            if (notes != null)
                section += notes.size();

        }

        // For example, 2 keys holding 3 and 4 notes count as 2 + 7 = 9 rows.
        int oldCount = newNoteFragment.getSectionKeys(owner.fragment).size() +
                section;

        newNoteFragment fragment = owner.fragment;
        // The recount below sees only what fillSectionKeys changes in the fragment's own key list
        // and notes-by-date map.
        fragment.fillSectionKeys(newNoteFragment.getSectionKeys(fragment));

        section = 0;

        for (String date : newNoteFragment.getSectionKeys(owner.fragment)) {
            LinkedList notes = newNoteFragment.getNotesByDate(owner.fragment).get(date);

            if (notes != null)
                section += notes.size();

        }

        int newCount = newNoteFragment.getSectionKeys(owner.fragment).size() +
                section;

        newNoteFragment.getAdapter(owner.fragment).setData(newNoteFragment.getSectionKeys(owner.fragment),
                newNoteFragment.getNotesByDate(owner.fragment));

        // With 9 rows before and 14 after, this reports 5 rows inserted from position 9, so new
        // rows are assumed to follow the old ones.
        newNoteFragment.getAdapter(owner.fragment).notifyItemRangeInserted(oldCount, newCount - oldCount);

    }

}
