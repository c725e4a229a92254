/*
 * Dialog click handler whose onClick does nothing; the new-note fragment passed in is accepted but
 * not stored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.newNoteFragment;

public class NewNoteDialogEmptyClickListener implements DialogInterface.OnClickListener {
    public NewNoteDialogEmptyClickListener(newNoteFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do on click
    }
}
