/*
 * Supplies a dialog click listener that keeps no state and takes no action, so a click has only
 * the dialog's own effect.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.writeNoteWidgetActivity;

public class WriteNoteWidgetDialogListener implements
		DialogInterface.OnClickListener {

	public WriteNoteWidgetDialogListener(writeNoteWidgetActivity context) {
	}
	
	// does nothing on click
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
