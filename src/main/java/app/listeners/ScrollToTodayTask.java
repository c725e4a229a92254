/*
 * Scrolls the fragment's note list so that a given section and item sit at the top, after
 * converting the pair to the adapter's flat position.
 */
package app.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evvevan.ClassUp.newNoteFragment;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;

public class ScrollToTodayTask implements Runnable {
    public final newNoteFragment fragment;
    public final IntPair position;

    public ScrollToTodayTask(newNoteFragment fragment, IntPair position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        newNoteFragment.NoteAdapter temp = newNoteFragment.getAdapter(fragment);
        int sIndex = position.first;
        int iIndex = position.second;
        // Example: section 2, item 0 at flat position 9 becomes 8, the header row; a flat position
        // of 0 is left as is.
        int flatIndex = temp.getAbsolutePosition(sIndex, iIndex);
        // include the section header when the first item of a section is targeted
        if(iIndex == 0 && flatIndex >= 1)
            flatIndex -= 1;
        LinearLayoutManager layoutManager = ((LinearLayoutManager) fragment.mListView.getLayoutManager());
        // An offset of 0 aligns the target row's top with the top edge of the list.
        layoutManager.scrollToPositionWithOffset(flatIndex, 0);

    }
}
