/*
 * Click handler for the edit control of a note item in the note fragment. It uses the positions
 * fixed at construction to pick a section key from the fragment and a note list from the adapter's
 * map, and stops on any out-of-range position. It reloads the note by unique id when its ids
 * differ and stores the current and previous ids in preferences. Finally it starts the edit screen
 * from the fragment's host activity with request code 8888, without a bulletin type extra.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.newNoteFragment;

import java.util.LinkedList;

public class NoteItemEditClickListener implements View.OnClickListener {
    public final com.evvevan.ClassUp.newNoteFragment.NoteAdapter owner;
    public final int groupPos;
    public final int childPos;

    public NoteItemEditClickListener(com.evvevan.ClassUp.newNoteFragment.NoteAdapter owner, int groupPos, int childPos) {
        this.owner = owner;
        this.groupPos = groupPos;
        this.childPos = childPos;
    }

    @Override
    public void onClick(View view) {
        final ClassUpApplication application = ClassUpApplication.getInstance();
        if (newNoteFragment.getSectionKeys(owner.fragment).size() == 0)
            return;
        if (newNoteFragment.getSectionKeys(owner.fragment).size() <= groupPos)
            return;
        String sectionKey = newNoteFragment.getSectionKeys(owner.fragment).get(groupPos);
        LinkedList<Note> notes = owner.notesBySection.get(sectionKey);
        if (notes.size() <= childPos)
            return;
        if (notes.size() > childPos) {
            Note note = notes.get(childPos);
            // The reload goes through the fragment's host activity, the same one later used to
            // start the edit screen.
            if (!note.uniqueId.equals(note.noteId))
                note = ScheduleLoader.loadNoteByUniqueId(newNoteFragment.getClassUpActivity(owner.fragment), note.uniqueId);

            String prevUniqueId = owner.fragment.getPreviousUniqueId(childPos, groupPos, notes);
            // If no previous unique id is found, the note's own unique id is saved as the previous
            // one.
            if (prevUniqueId == null)
                prevUniqueId = note.uniqueId;

            application.prefsEditor.putString("editPrevUniqueId", prevUniqueId);
            application.prefsEditor.putString("editUniqueId", note.uniqueId);
            application.prefsEditor.commit();

            String[] paths = note.getImagePaths();
            // The host activity's pendingRequestCode is set to 8888 before the edit screen is
            // started with that code.
            newNoteFragment.getClassUpActivity(owner.fragment).pendingRequestCode = 8888;
            Intent intent = new Intent(newNoteFragment.getClassUpActivity(owner.fragment), EditNoteActivity.class);
            intent.putExtra("note", note);
            intent.putExtra("edit", true);
            intent.putExtra("all_path", paths);
            newNoteFragment.getClassUpActivity(owner.fragment).startActivityForResult(intent, 8888);
        }
    }
}
