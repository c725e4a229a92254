/*
 * Opens the edit screen for a note tapped in the note list of newNoteFragment. It resolves the
 * note from the fragment's section keys and the adapter's notes by section. If the list entry is
 * only a partial copy, it loads the full note. Both the previous and the current unique ids are
 * stored in preferences before EditNoteActivity starts with the note and its image paths. Nothing
 * happens while the fragment is updating its list or when either position is out of range.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.newNoteFragment;

import java.util.LinkedList;

public class NoteItemClickListener2 implements ItemActionListener {
    public final com.evvevan.ClassUp.newNoteFragment.NoteAdapter fragmentHolder;

    public final int groupPosition;
    public final int childPosition;

    public NoteItemClickListener2(com.evvevan.ClassUp.newNoteFragment.NoteAdapter fragmentHolder, int groupPosition, int childPosition) {
        this.fragmentHolder = fragmentHolder;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onItemAction(View itemView, String tag, int groupPosition, int childPosition) {

        if (newNoteFragment.isUpdatingList(fragmentHolder.fragment))
            return;

        // Clears the item's click listener before the edit screen starts, so further taps on that
        // view reach no listener until one is set again.
        itemView.setOnClickListener(null);

        Note tNote;

        ClassUpApplication app = ClassUpApplication.getInstance();

        // A passed position of 0 falls back to the one stored at construction. For example, a call
        // with (0, 3) and stored (2, 5) uses group 2 and child 3.
        if(groupPosition == 0) groupPosition = this.groupPosition;
        if(childPosition == 0) childPosition = this.childPosition;

        // group index invalid
        if(newNoteFragment.getSectionKeys(fragmentHolder.fragment).size() == 0)
            return;
        if(newNoteFragment.getSectionKeys(fragmentHolder.fragment).size() <= groupPosition)
            return;

        String temp = newNoteFragment.getSectionKeys(fragmentHolder.fragment).get(groupPosition);
        LinkedList<Note> mList = fragmentHolder.notesBySection.get(temp);

        // child index invalid
        if(mList.size() <= childPosition)
            return;

        if(mList.size() > childPosition) {
            tNote = mList.get(childPosition);
            // A note whose uniqueId differs from its noteId is reloaded by uniqueId through
            // ScheduleLoader, and that copy is the one edited.
            if (!tNote.uniqueId.equals(tNote.noteId))
                tNote = ScheduleLoader.loadNoteByUniqueId(newNoteFragment.getClassUpActivity(fragmentHolder.fragment), tNote.uniqueId);
        }
        else {
            return;
        }

        //For basic information
        String prevUniqueId = fragmentHolder.fragment.getPreviousUniqueId(childPosition, groupPosition, mList);
        // With no previous note in the section, the note's own id serves as the previous id.
        if (prevUniqueId == null)
            prevUniqueId = tNote.uniqueId;

        app.prefsEditor.putString("editPrevUniqueId", prevUniqueId);
        app.prefsEditor.putString("editUniqueId", tNote.uniqueId);
        // commit writes the preferences synchronously, so both ids are stored before the edit
        // activity starts.
        app.prefsEditor.commit();

        // For Note data
        String paths[] = tNote.getImagePaths();
        // The same request code is stored as pending on the activity and passed to
        // startActivityForResult, so the two must change together.
        newNoteFragment.getClassUpActivity(fragmentHolder.fragment).pendingRequestCode = 8888;
        Intent intent = new Intent(newNoteFragment.getClassUpActivity(fragmentHolder.fragment), EditNoteActivity.class);
        intent.putExtra("note", tNote);
        intent.putExtra("edit", true);

        intent.putExtra("all_path", paths);
        newNoteFragment.getClassUpActivity(fragmentHolder.fragment).startActivityForResult(intent, 8888);

    }


}
