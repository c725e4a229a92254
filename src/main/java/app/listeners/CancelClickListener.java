/*
 * Any dialog button wired to this listener cancels that dialog, whatever button index arrives.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.userSchoolActivity;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(userSchoolActivity.ResponseHandler handler) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
