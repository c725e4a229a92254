/*
 * Switches the displayed friend timetable when a dialog item is picked. In NoteDatabase the old
 * timetable's main status is set to 0 and the new one's to 1, a reload flag is committed to
 * preferences, and the activity then reapplies its theme, background and timetable.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.friendTimetableActivity;

public class FriendTimetableSelectListener implements DialogInterface.OnClickListener {

    public final friendTimetableActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Picking the index that is already selected only closes the dialog and leaves the
        // database and preferences untouched.
        if (which == friendTimetableActivity.getSelectedIndex(activity)) {
            dialog.dismiss();
            return;
        }

        NoteDatabase timetableDB = NoteDatabase.getInstance(activity);
        // Status 0 must be written while the old timetable is still current; if it were written
        // after the switch, it would clear the new selection instead.
        timetableDB.setMainStatus(friendTimetableActivity.getCurrentTimetable(activity).code, 0, true);
        friendTimetableActivity.setSelectedIndex(activity, which);
        friendTimetableActivity.setCurrentTimetable(activity, (TimetableEntry) friendTimetableActivity.getTimetables(activity).get(which));
        timetableDB.setMainStatus(friendTimetableActivity.getCurrentTimetable(activity).code, 1, true);

        ClassUpApplication application = ClassUpApplication.getInstance();
        application.prefsEditor.putBoolean("isNeedReloadFriendTable", true);
        application.prefsEditor.commit();

        activity.applyTheme();
        activity.loadBackground();
        activity.postTimetable();
        dialog.dismiss();
    }

    public FriendTimetableSelectListener(friendTimetableActivity owner) {
        activity = owner;
    }

}
