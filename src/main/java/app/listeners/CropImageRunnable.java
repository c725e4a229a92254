/*
 * Runnable that loads one image into both crop views of a CropActivity: a wide view fixed at 16:7
 * and a square view at 1:1. If a view rejects the path with IllegalArgumentException, it shows an
 * alert whose OK button is handled by DismissFinishListener.
 */
package app.listeners;

import androidx.appcompat.app.AlertDialog;

import android.net.Uri;

import com.evvevan.ClassUp.CropActivity;
import com.evvevan.ClassUp.R;

public class CropImageRunnable implements Runnable {
  public final CropActivity activity;
  public final Uri imageUri;

  public CropImageRunnable(CropActivity activity, Uri imageUri) {
    this.activity = activity;
    this.imageUri = imageUri;
  }

  @Override
  public void run() {
    try {
      CropActivity.getWideCropView(activity).setImageFilePath(imageUri.toString());
      CropActivity.getWideCropView(activity).setAspectRatio(16, 7);
      // The steps run in order, so if the wide view throws, the square view never receives the
      // path.
      CropActivity.getSquareCropView(activity).setImageFilePath(imageUri.toString());
      CropActivity.getSquareCropView(activity).setAspectRatio(1, 1);
    } catch (IllegalArgumentException e) {
      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
      dialogBuilder.setMessage("Image file does not exist.");
      dialogBuilder.setPositiveButton(activity.getString(R.string.Ok), new DismissFinishListener(this));
      dialogBuilder.show();
    }
  }
}
