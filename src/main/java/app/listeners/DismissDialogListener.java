/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the constructor argument
 * is ignored.
 */
package app.listeners;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(TimeTableDeleteClickListener listener) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
