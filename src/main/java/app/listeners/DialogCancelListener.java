/*
 * Dialog button listener that cancels its dialog, which also fires any cancel listener set on it.
 */
package app.listeners;

import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnClickListener {
    public DialogCancelListener(DeleteAlertClickListener holder) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
