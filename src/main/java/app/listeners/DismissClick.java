/*
 * Dialog button listener that dismisses the dialog it belongs to; the constructor argument is not
 * kept.
 */
package app.listeners;

import android.content.DialogInterface;

public class DismissClick implements DialogInterface.OnClickListener {

    public DismissClick(FriendTimetableClickListener friendTimetableActivity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
