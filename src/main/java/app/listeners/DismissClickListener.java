/*
 * Dialog button listener that dismisses its dialog, whichever button was pressed.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.userProfileActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {
  public DismissClickListener(userProfileActivity host) {
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
