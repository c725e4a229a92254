/*
 * Dialog button listener for the image upload screen whose click handler runs no code of its own.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.UploadImageActivity;

public class UploadImageDismissListener implements DialogInterface.OnClickListener
{
    public UploadImageDismissListener(UploadImageActivity activity)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
