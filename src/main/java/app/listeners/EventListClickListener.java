/*
 * List-dialog callback for the event list screen. Choosing entry 0 finds the note matching the
 * activity's server id in the main timetable, then either sets its subject status to 2 or deletes
 * the subject. It then clears the notes, resets two preferences keyed by that id and closes the
 * activity. Any other entry only dismisses the dialog.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.eventListActivity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Handles the list dialog selection
 */
public class EventListClickListener implements MaterialDialog.ListCallback {

    public final eventListActivity activity;

    public EventListClickListener(eventListActivity activity) {
        this.activity = activity;
    }

    
    @Override
    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        if (i == 0) {
            ClassUpApplication app = ClassUpApplication.getInstance();

            NoteDatabase db = NoteDatabase.getInstance(activity);

            // The main timetable id comes from preferences, with "0" when none is stored.
            String mainTimetableId = app.prefs.getString("main_server_id", "0");

            // These defaults apply when no note matches: isRepeat 1 sends the code to the status
            // update branch.
            int isRepeat = 1;

            String isHomePage = null;
            String image = null;
            int subjectTime = 0;

            // The loop stops at the first note whose id and timetable both match.
            for (TimetableItem2 item : eventListActivity.getNoteManager(activity).getNotes()) {
                if (item.noteId.equals(eventListActivity.getServerId(activity)) && item.serverTimetableId.equals(mainTimetableId)) {
                    isRepeat = item.isRepeat;
                    isHomePage = item.homePage;
                    image = item.image;
                    break;
                }
            }

            // Only an item with isRepeat 0, no homePage and a non-null image is deleted; every
            // other case, including no match, sets status 2.
            if (isRepeat == 0 && isHomePage == null) {
                if (image == null) {
                    db.updateSubjectStatus(eventListActivity.getServerId(activity), mainTimetableId, 2);
                }
                else {
                    db.deleteSubject(eventListActivity.getServerId(activity), mainTimetableId);
                }
            }
            else {
                db.updateSubjectStatus(eventListActivity.getServerId(activity), mainTimetableId, 2);
            }

            db.clearNote(eventListActivity.getServerId(activity), null);

            // Both keys end with the server id; the sync flag goes to false and the alarm time to
            // 0, since subjectTime is never changed.
            app.prefsEditor.putBoolean("isFirstSNSyncFinished_" + eventListActivity.getServerId(activity), false);


            app.prefsEditor.putInt("SubjectAlarmTime_" + eventListActivity.getServerId(activity), subjectTime);
            // commit writes the preferences synchronously before the activity finishes.
            app.prefsEditor.commit();

            activity.finish();
        }
        else {
            materialDialog.dismiss();
        }
    }
        

}
