/*
 * Shows a copy, delete and cancel menu when a note row is long-pressed, after marking the
 * fragment's list as updating. NoteActionMenuListener handles the chosen item and
 * NoteDismissListener the dismissal. Both get this listener, and with it the note and its group
 * and child positions.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.newNoteFragment;
import com.afollestad.materialdialogs.MaterialDialog;

public class NoteLongClickListener implements View.OnLongClickListener {
    public final com.evvevan.ClassUp.newNoteFragment.NoteAdapter parent;
    public final Note note;
    public final int groupIndex;
    public final int childIndex;

    public NoteLongClickListener(com.evvevan.ClassUp.newNoteFragment.NoteAdapter parent, Note note, int groupIndex, int childIndex) {
        this.parent = parent;
        this.note = note;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    @Override
    public boolean onLongClick(View v) {
        // Notes under 15 characters become the title as they are. Longer ones are cut to 14
        // characters plus "...". A null plainContent throws, is caught and leaves the None title.
        String title = parent.fragment.getString(R.string.None);
        try{
            if (note.plainContent.length() < 15)
                title = note.plainContent;
            else
                title = note.plainContent.substring(0, 14) + "...";
        }catch (Exception e){

        }
        newNoteFragment.setUpdatingList(parent.fragment, true);

        // The dialog is built on the fragment's ClassUp activity, not the fragment itself.
        MaterialDialog.Builder listDialog = new MaterialDialog.Builder(newNoteFragment.getClassUpActivity(parent.fragment));
        listDialog.title(title);
        // The item order copy, delete, cancel is the order in which the callback receives
        // positions 0, 1 and 2.
        listDialog.items(parent.fragment.getString(android.R.string.copy), parent.fragment.getString(R.string.Delete), parent.fragment.getString(R.string.Cancel));

        listDialog.itemsCallback(new NoteActionMenuListener(this));

        listDialog.dismissListener(new NoteDismissListener(this));

        listDialog.show();

        // True consumes the long press, so no click is delivered as well.
        return true;
    }
}
