/*
 * When the dialog is dismissed, this sets the note fragment's updating-list flag to false. It
 * reaches the fragment through the long-click listener's adapter.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.newNoteFragment;

public class NoteDialogDismissListener implements DialogInterface.OnDismissListener {
    public final NoteLongClickListener2 dialogHost;

    public NoteDialogDismissListener(NoteLongClickListener2 dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        newNoteFragment.setUpdatingList(dialogHost.adapter.fragment, false);
    }
}
