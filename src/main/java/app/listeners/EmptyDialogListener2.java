/*
 * Dialog button handler whose click does nothing; the activity passed to the constructor is not
 * kept.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.eventListActivity;

public class EmptyDialogListener2 implements DialogInterface.OnClickListener {
    public EmptyDialogListener2(eventListActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // do nothing
    }
}
