/*
 * Merges saved note data into the event list screen and refreshes it. run() copies the extras into
 * the activity's notes-by-date map and stores the edit id in preferences. It then rebuilds the
 * section keys and adapter data and may scroll to the updated note. Last, it reloads notes,
 * uploads local notes, sets the note manager to mode 2 and empties the input text. Only position 0
 * looks up the note's section and row, so only then can a scroll happen.
 */
package app.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.eventListActivity;

import java.util.HashMap;

public class EventSaveRunnable implements Runnable {
    public final eventListActivity activity;
    public final HashMap extras;
    public final int position;
    public final Note item;
    public final String editId;

    public EventSaveRunnable(eventListActivity activity, HashMap extras, int position, Note item, String editId) {
        this.activity = activity;
        this.extras = extras;
        this.position = position;
        this.item = item;
        this.editId = editId;
    }

    @Override
    public void run() {
        ClassUpApplication app = ClassUpApplication.getInstance();
        // Creating the map when it is absent lets putAll run on a first save; putAll replaces
        // entries whose keys already exist.
        if (eventListActivity.getNotesByDate(this.activity) == null) {
            eventListActivity.setNotesByDate(this.activity, new HashMap());
        }

        eventListActivity.getNotesByDate(this.activity).putAll(this.extras);
        IntPair pair = null;
        if (this.position == 0) {
            pair = this.activity.updateNoteInSection(this.item);
        }

        // commit() writes the edit id synchronously, before the list is rebuilt.
        app.prefsEditor.putString("editUniqueId", this.editId);
        app.prefsEditor.commit();
        // setData reads the section keys again after fillSectionKeys has run.
        this.activity.fillSectionKeys(eventListActivity.getSectionKeys(this.activity));
        eventListActivity.getSectionedAdapter(this.activity).setData(eventListActivity.getSectionKeys(this.activity), eventListActivity.getNotesByDate(this.activity));
        eventListActivity.getSectionedAdapter(this.activity).notifyDataSetChanged();
        if (pair != null && pair.first >= 0 && pair.second >= 0) {
            // Sections are expanded before getAbsolutePosition, so the position is taken from the
            // expanded list.
            eventListActivity.getSectionedAdapter(this.activity).expandAllSections();
            int pos = eventListActivity.getSectionedAdapter(this.activity).getAbsolutePosition(pair.first, pair.second);
            // For the first row of a section, scroll one row further up.
            if (pair.second == 0 && pos >= 1) {
                // Example: a note at section 2, row 0 with absolute position 7 scrolls to 6. A
                // row-3 note keeps its position, and position 0 stays 0.
                --pos;
            }

            LinearLayoutManager manager = (LinearLayoutManager)eventListActivity.getNoteList(this.activity).getLayoutManager();
            manager.scrollToPositionWithOffset(pos, 0);
        }

        ScheduleLoader.loadAllNotes(this.activity, 1);
        this.activity.uploadLocalNotes();
        eventListActivity.getNoteManager(this.activity).setMode(2);
        eventListActivity.getInputBar(this.activity).getInputText().setText("");
    }

}
