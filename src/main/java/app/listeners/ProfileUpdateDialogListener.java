/*
 * Dialog button listener for the profile update screen; its click handler takes no action of its
 * own.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.profileUpdateActivity;

public class ProfileUpdateDialogListener implements DialogInterface.OnClickListener {
    public ProfileUpdateDialogListener(profileUpdateActivity profileUpdateActivity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
