/*
 * Handles a dialog button by closing the dialog and then finishing the activity held by the owning
 * CropImageRunnable.
 */
package app.listeners;

import android.content.DialogInterface;

public class DismissFinishListener implements DialogInterface.OnClickListener {

    public final CropImageRunnable owner;

    public DismissFinishListener(CropImageRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.activity.finish();
    }
}
