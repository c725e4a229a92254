/*
 * Dialog button handler whose click does nothing, so the only effect of the button is the dialog's
 * own default behaviour, such as dismissal.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.writeNoteWidgetActivity;

public class WriteNoteNoOpClickListener implements DialogInterface.OnClickListener {
    public WriteNoteNoOpClickListener(writeNoteWidgetActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
