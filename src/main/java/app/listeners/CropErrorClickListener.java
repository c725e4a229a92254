/*
 * Handles the OK button of the image load error dialog: it closes the dialog and, when the loader
 * that failed was created with a CropActivity, finishes that activity.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.CropActivity;

public class CropErrorClickListener implements DialogInterface.OnClickListener {

    public final ImageCropLoader.ShowResultRunnable runnable;

    public CropErrorClickListener(ImageCropLoader.ShowResultRunnable runnable) {
        this.runnable = runnable;
    }

    public void onClick (DialogInterface dialog,int which){
        dialog.dismiss();

        // Any other context is left open, with only the dialog closed.
        if(runnable.loader.context instanceof CropActivity) {
            ((CropActivity) runnable.loader.context).finish();
        }
    }
}
