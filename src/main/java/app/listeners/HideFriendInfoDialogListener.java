/*
 * Dialog button handler on the friend timetable screen. It stores false under
 * isShowFriendTimetableInfo, commits synchronously, and cancels the clicked dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.friendTimetableActivity;

public class HideFriendInfoDialogListener implements DialogInterface.OnClickListener {
    public HideFriendInfoDialogListener(friendTimetableActivity activity){ }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // No value is read first; the preference is written on every click.
        application.prefsEditor.putBoolean("isShowFriendTimetableInfo", false);
        application.prefsEditor.commit();

        dialog.cancel();
    }
}
