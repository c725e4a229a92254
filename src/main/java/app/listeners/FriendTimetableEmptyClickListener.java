/*
 * Dialog click handler whose onClick does nothing; the friend timetable activity passed in is
 * accepted but not stored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.friendTimetableActivity;

public class FriendTimetableEmptyClickListener implements DialogInterface.OnClickListener {
    public FriendTimetableEmptyClickListener(friendTimetableActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do on click
    }
}
