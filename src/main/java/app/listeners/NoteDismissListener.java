/*
 * Clears the note fragment's updating-list flag whenever the long-press dialog is dismissed,
 * however it closes.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.newNoteFragment;

public class NoteDismissListener implements DialogInterface.OnDismissListener {
    public final NoteLongClickListener owner;

    public NoteDismissListener(NoteLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        newNoteFragment.setUpdatingList(owner.parent.fragment, false);
    }
}
