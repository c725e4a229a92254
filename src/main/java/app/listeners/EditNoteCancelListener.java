/*
 * Dialog click listener built with an EditNoteActivity; its onClick takes no action.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.EditNoteActivity;

/**
 * Modify note 취소 클릭 리스너
 */
public class EditNoteCancelListener implements DialogInterface.OnClickListener {

    public EditNoteCancelListener(EditNoteActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
