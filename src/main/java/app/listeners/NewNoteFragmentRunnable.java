/*
 * Applies a newly built date-to-notes map to the new-note fragment. It stores the map, rebuilds
 * the section keys, refreshes the adapter and the note manager's grouped sessions, schedules a
 * scroll, and shows or hides the empty view. It holds the NoteUploadRunnable whose fragment it
 * updates and keeps an IntPair in callback.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.newNoteFragment;

import java.util.HashMap;

public class NewNoteFragmentRunnable implements Runnable {

    public final NoteUploadRunnable owner;
    public final HashMap map;
    public final IntPair callback;

    @Override
    public void run() {
        newNoteFragment.setNotesByDate(owner.fragment, map);
        // The map must be stored first, so that the adapter then receives the section keys and the
        // new map together.
        owner.fragment.fillSectionKeys(newNoteFragment.getSectionKeys(owner.fragment));
        newNoteFragment.getAdapter(owner.fragment).setData(newNoteFragment.getSectionKeys(owner.fragment), newNoteFragment.getNotesByDate(owner.fragment));
        newNoteFragment.getAdapter(owner.fragment).notifyDataSetChanged();
        newNoteFragment.getAdapter(owner.fragment).getItemCount();
        newNoteFragment.getNoteManager(owner.fragment).setGroupedSessions(map);

        // The scroll is posted on the list view 100 ms later, and only when at least one date
        // section exists.
        if (newNoteFragment.getNotesByDate(owner.fragment).keySet().size() != 0)
            owner.fragment.mListView.postDelayed(new ScrollToNoteRunnable(this), 100);

        // The empty layout is hidden when any date exists and shown otherwise.
        if (newNoteFragment.getNotesByDate(owner.fragment).size() != 0)
            newNoteFragment.getEmptyLayout(owner.fragment).setVisibility(View.GONE);
        else
            newNoteFragment.getEmptyLayout(owner.fragment).setVisibility(View.VISIBLE);
    }

    public NewNoteFragmentRunnable(NoteUploadRunnable ownerRunnable, HashMap notesMap, IntPair pair) {
        owner = ownerRunnable;
        map = notesMap;
        callback = pair;
    }

}
