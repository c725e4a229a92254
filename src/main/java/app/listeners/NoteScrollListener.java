/*
 * Tracks scrolling through a sectioned list of notes grouped by date key. Each scroll maps the
 * first visible row to a section and item, turns the today button 5 degrees by comparing that pair
 * with the one stored on the fragment, and stores the new pair. It then counts the notes left in
 * the scroll direction. When ten or fewer remain and the loader reports more, it loads notes
 * around the edge note's date into the fragment's map and posts a runnable to the list. The
 * fragment's two boolean flags gate all of this, and any NullPointerException is printed and
 * ignored.
 */
package app.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvevan.ClassUp.newNoteFragment;

import com.afollestad.sectionedrecyclerview.ItemCoord;

import java.util.HashMap;
import java.util.LinkedList;

public class NoteScrollListener extends RecyclerView.OnScrollListener {

    public final newNoteFragment fragment;

    public NoteScrollListener(newNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Nothing happens while either flag is set. The upward load sets isNoteSaved and leaves it
        // set, so later scrolls are skipped until something clears it.
        if(!newNoteFragment.isNoteSaved(fragment) && !newNoteFragment.isSavePending(fragment)) {
            LinearLayoutManager tempManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int currentPosition = tempManager.findFirstVisibleItemPosition();

            try {
                ItemCoord temp = newNoteFragment.getAdapter(fragment).getRelativePosition(currentPosition);
                int sectionIndex = temp.section();
                int itemIndex = temp.relativePos();

                // A negative item index stops here, before the stored position or the button
                // rotation is touched.
                if (itemIndex < 0) return;

                // On the first handled scroll, the stored pair starts equal to the current one, so
                // the button does not turn.
                if (newNoteFragment.getScrollPosition(fragment) == null)
                    newNoteFragment.setScrollPosition(fragment, new IntPair(sectionIndex, itemIndex));

                // turn the today button according to the scroll direction
                if (newNoteFragment.getScrollPosition(fragment).first > sectionIndex)
                    fragment.todayBtn.setRotation(fragment.todayBtn.getRotation() + 5);
                else if (newNoteFragment.getScrollPosition(fragment).first < sectionIndex)
                    fragment.todayBtn.setRotation(fragment.todayBtn.getRotation() - 5);
                else if (newNoteFragment.getScrollPosition(fragment).second > itemIndex)
                    fragment.todayBtn.setRotation(fragment.todayBtn.getRotation() + 5);
                else if (newNoteFragment.getScrollPosition(fragment).second < itemIndex)
                    fragment.todayBtn.setRotation(fragment.todayBtn.getRotation() - 5);

                // Example: with stored (2, 5) and current (2, 7), the sections match and 5 < 7
                // turns the button by -5 degrees. The pair is then replaced, so the next scroll
                // compares against (2, 7).
                newNoteFragment.setScrollPosition(fragment, new IntPair(sectionIndex, itemIndex));

                LinkedList<String> sectionKeys = new LinkedList<String>();
                fragment.fillSectionKeys(sectionKeys);

                // With no section keys there is no edge note to load from, so the load checks stop
                // here.
                if(sectionKeys.size() == 0) return;

                // load more notes once ten or fewer remain in the scroll direction
                if(dy >= 0) {
                    if (!newNoteFragment.isSavePending(fragment)) {
                        // Example: with section sizes 4, 6 and 3 and the view at section 1, item
                        // 2, the count is 6 - 2 - 1 = 3 notes after it plus 3 = 6. That is at most
                        // 10, so a load is tried.
                        int count = 0;
                        for (int i = sectionIndex; i < sectionKeys.size(); i++) {
                            String key = sectionKeys.get(i);
                            LinkedList<Note> temp2 = newNoteFragment.getNotesByDate(fragment).get(key);
                            if (i == sectionIndex)
                                count = temp2.size() - itemIndex - 1;
                            else
                                count += temp2.size();
                        }

                        if (count <= 10) {
                            // The last section key's last note supplies the date for the loader,
                            // with the same argument 2 passed to both countNotes and
                            // loadNotesAround.
                            String dateKey = sectionKeys.getLast();

                            Note tempNote = newNoteFragment.getNotesByDate(fragment).get(dateKey).getLast();
                            if(ScheduleLoader.countNotes(newNoteFragment.getClassUpActivity(fragment), tempNote.dateMillis, 2)
                                    != 0) {
                                // isSavePending is held true for the duration of the load and
                                // merge, then cleared.
                                newNoteFragment.setSavePending(fragment, true);
                                HashMap<String, LinkedList<Note>> tempMap = new HashMap<String, LinkedList<Note>>();
                                ScheduleLoader.loadNotesAround(newNoteFragment.getClassUpActivity(fragment), tempNote.dateMillis,
                                        2, tempMap);
                                if (newNoteFragment.getNotesByDate(fragment) == null)
                                    newNoteFragment.setNotesByDate(fragment, new HashMap<String, LinkedList<Note>>());
                                // putAll replaces the list of any date key already in the map with
                                // the newly loaded one.
                                newNoteFragment.getNotesByDate(fragment).putAll(tempMap);
                                // post queues NoteCountRunnable on the list's message queue, so it
                                // runs after this scroll callback returns.
                                recyclerView.post(new NoteCountRunnable(this));
                                newNoteFragment.setSavePending(fragment, false);
                            }
                        }
                    }
                } else {
                    if(!newNoteFragment.isNoteSaved(fragment)) {
                        // Example: at section 1, item 3, with section 0 holding 4 notes, the count
                        // is 3 + 1 = 4 plus 4 = 8.
                        int count = 0;
                        for (int i = sectionIndex; i >= 0; i -= 1) {
                            // Indices past the end of the key list are skipped, so they add
                            // nothing to the count.
                            if (sectionKeys.size() > i) {
                                String key = sectionKeys.get(i);
                                LinkedList<Note> temp2 = newNoteFragment.getNotesByDate(fragment).get(key);
                                if (i == sectionIndex)
                                    count = itemIndex + 1;
                                else
                                    count += temp2.size();
                            }
                        }
                        if (count <= 10) {
                            String dateKey = sectionKeys.getFirst();
                            // The first key's first note supplies the date, with argument 0 passed
                            // to both loader calls.
                            Note tempNote = newNoteFragment.getNotesByDate(fragment).get(dateKey).getFirst();
                            if(ScheduleLoader.countNotes(newNoteFragment.getClassUpActivity(fragment), tempNote.dateMillis, 0)
                                    != 0) {
                                HashMap<String, LinkedList<Note>> tempMap = new HashMap<String, LinkedList<Note>>();
                                newNoteFragment.setNoteSaved(fragment, true);
                                ScheduleLoader.loadNotesAround(newNoteFragment.getClassUpActivity(fragment), tempNote.dateMillis,
                                        0, tempMap);
                                if (newNoteFragment.getNotesByDate(fragment) == null)
                                    newNoteFragment.setNotesByDate(fragment, new HashMap<String, LinkedList<Note>>());
                                newNoteFragment.getNotesByDate(fragment).putAll(tempMap);
                                // This direction posts NoteListRefresher rather than
                                // NoteCountRunnable.
                                recyclerView.post(new NoteListRefresher(this));
                            }
                        }
                    }
                }
            } catch(NullPointerException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }
}
