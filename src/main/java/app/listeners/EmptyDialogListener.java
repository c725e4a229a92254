/*
 * Dialog click listener that does nothing for any button; the activity passed to the constructor
 * is not stored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.profileUpdateActivity;

public class EmptyDialogListener implements DialogInterface.OnClickListener {

    public EmptyDialogListener(profileUpdateActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }

}
