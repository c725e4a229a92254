/*
 * Dialog click listener for the login screen; it keeps no reference to the activity and ignores
 * every click.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.LoginActivity;

public class LoginClickListener implements DialogInterface.OnClickListener {
    public LoginClickListener(LoginActivity activity) {
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
