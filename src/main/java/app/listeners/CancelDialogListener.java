/*
 * Dialog button listener that cancels its dialog for whichever button is pressed, so the dialog's
 * cancel handling runs rather than a plain dismissal.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.getSchoolActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener
{

    public CancelDialogListener(getSchoolActivity.SchoolResultHandler listener1)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
