/*
 * Dialog button handler that cancels the dialog; the constructor does not keep the
 * TimetableFragment it is given.
 */
package app.listeners;

import android.content.DialogInterface;

public class DialogCancelListener2 implements DialogInterface.OnClickListener {
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
    
    public DialogCancelListener2(TimetableFragment owner) {
        
    }
}
