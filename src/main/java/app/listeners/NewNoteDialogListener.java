/*
 * Dialog button listener tied to the new-note fragment; its click handler takes no action of its
 * own.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.newNoteFragment;

public class NewNoteDialogListener implements DialogInterface.OnClickListener {

    public NewNoteDialogListener(newNoteFragment newNoteFragment) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
