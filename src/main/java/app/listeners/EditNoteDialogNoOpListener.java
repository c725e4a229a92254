/*
 * Dialog button handler for the note-editing screen whose onClick body is empty, so a press runs
 * no code here.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.EditNoteActivity;

public class EditNoteDialogNoOpListener implements DialogInterface.OnClickListener {
    public EditNoteDialogNoOpListener(EditNoteActivity activity){}
    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
