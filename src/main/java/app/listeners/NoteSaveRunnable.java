/*
 * Applies a saved note to the new-note fragment. It merges the given values into the fragment's
 * notes map, records uniqueId as editUniqueId, rebuilds the section keys and adapter data, and in
 * mode 0 scrolls to the note's position. Afterwards it reloads all notes, posts notes to the
 * server, reloads type-2 subjects, and clears and disables the input bar.
 */
package app.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.newNoteFragment;

import java.util.HashMap;

public class NoteSaveRunnable implements Runnable {
    public final newNoteFragment fragment;
    public final HashMap values;
    public final int mode;
    public final Note item;
    public final String uniqueId;

    public NoteSaveRunnable(newNoteFragment fragment, HashMap values, int mode, Note item, String uniqueId) {
        this.fragment = fragment;
        this.values = values;
        this.mode = mode;
        this.item = item;
        this.uniqueId = uniqueId;
    }

    @Override
    public void run() {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // The map is created lazily so putAll never meets null. Entries with keys already present
        // are overwritten by values.
        if (newNoteFragment.getNotesByDate(fragment) == null) newNoteFragment.setNotesByDate(fragment, new HashMap());
        newNoteFragment.getNotesByDate(fragment).putAll(values);

        IntPair ippos = null;
        // Only mode 0 looks up a position; other modes leave ippos null, so the scroll block is
        // skipped.
        if (mode==0) {  // determine the note's new position in the list
            ippos = fragment.findNotePosition(item);
        }

        application.prefsEditor.putString("editUniqueId", uniqueId); application.prefsEditor.commit();

        fragment.fillSectionKeys(newNoteFragment.getSectionKeys(fragment));
        newNoteFragment.getAdapter(fragment).setData(newNoteFragment.getSectionKeys(fragment), newNoteFragment.getNotesByDate(fragment));
        newNoteFragment.getAdapter(fragment).notifyDataSetChanged();

        // A negative section or row from findNotePosition also skips the scroll.
        if (ippos!=null && ippos.first>=0 && ippos.second>=0) {
            newNoteFragment.getAdapter(fragment).notifyDataSetChanged();
            // The section and row are converted to one flat index. For example, if row 0 maps to
            // index 7, the scroll goes to 6, while index 0 stays 0 because of the pp>=1 check.
            int pp = newNoteFragment.getAdapter(fragment).getAbsolutePosition(ippos.first, ippos.second);

            if (ippos.second==0 && pp>=1) pp--; // first item of a section: scroll to the row before it

            ((LinearLayoutManager)fragment.mListView.getLayoutManager()).scrollToPositionWithOffset(pp, 0);
        }
        // Notes are reloaded through ScheduleLoader before postNotesToServer runs.
        ScheduleLoader.loadAllNotes(newNoteFragment.getClassUpActivity(fragment), 0);
        fragment.postNotesToServer();

        newNoteFragment.getNoteManager(fragment).loadSubjectsByType(2);
        // The input is reset last, after the save has been applied and posted.
        newNoteFragment.getInputBar(fragment).getInputText().setText("");
        newNoteFragment.getInputBar(fragment).getAddBtn().setEnabled(false);
    }
}
