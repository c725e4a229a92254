/*
 * Closes the dialog it is attached to when any of its buttons is pressed, taking no other action.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.friendTimetableActivity;

/**
 * Dialog click listener that only dismisses the dialog.
 */
public class DismissClickListener2 implements DialogInterface.OnClickListener {

    public DismissClickListener2(friendTimetableActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
