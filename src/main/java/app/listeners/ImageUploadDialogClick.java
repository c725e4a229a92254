/*
 * Dialog click listener whose onClick does nothing, so the clicked button runs no code of its own.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.UploadImageActivity;

public class ImageUploadDialogClick implements DialogInterface.OnClickListener {
  public ImageUploadDialogClick(UploadImageActivity activity) {
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }
}
