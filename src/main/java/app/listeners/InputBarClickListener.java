/*
 * Handles the three buttons on the event list's input bar. Add saves a personal note or posts a
 * notice, then reloads subjects. Photo records a pending photo dialog and asks for storage
 * permission. Calendar opens the event input screen for a result. Any other view id is ignored.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.EventInputActivity;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.TextInputBar;
import com.evvevan.ClassUp.eventListActivity;

/**
 * Handles the add, calendar and photo buttons of the event list's input bar.
 */
public class InputBarClickListener implements TextInputBar.OnInputBarButtonClickListener {

    public final eventListActivity activity;

    public InputBarClickListener(eventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addBtn:
                // The empty placeholder is set from the list as it stands before the new entry is
                // saved. A non-empty list hides it, and a null or empty list shows it.
                if ((activity.getBulletinType() == NoteKind.MyNoteType)) {
                    if ((eventListActivity.getNotesByDate(activity)!= null) && (eventListActivity.getNotesByDate(activity).size()!= 0)) {
                        eventListActivity.getEmptyLayout(activity).setVisibility(View.GONE);
                    } else {
                        eventListActivity.getEmptyLayout(activity).setVisibility(View.VISIBLE);
                    }
                } else {
                    if ((eventListActivity.getNoticeNotes(activity)!= null) && (eventListActivity.getNoticeNotes(activity).size() != 0)) {
                        eventListActivity.getEmptyLayout(activity).setVisibility(View.GONE);
                    }
                    else {
                        eventListActivity.getEmptyLayout(activity).setVisibility(View.VISIBLE);
                    }

                }
                if (activity.getBulletinType() == NoteKind.MyNoteType) {
                    // Only the personal note path clears the input text after saving. A posted
                    // notice leaves the text in place.
                    activity.saveNewNote();
                    eventListActivity.getInputBar(activity).getInputText().setText("");
                } else {
                    activity.postNotice();
                }
                // Subjects are reloaded with type 2 after both save paths.
                eventListActivity.getNoteManager(activity).loadSubjectsByType(2);
                break;

            case R.id.photoBtn:
                // The pending flag is set before permission is requested, so it is already in
                // place whenever the permission outcome comes back.
                eventListActivity.setPhotoDialogPending(activity, true);
                app.ui.common.EventListPermissionsDispatcher.requestStoragePermission(activity);
                break;

            case R.id.calendarBtn:
                // The stored pending code is the same 7777 passed to startActivityForResult, so
                // the result can be matched to this request.
                eventListActivity.setPendingRequestCode(activity, 7777);
                Intent scheduleActivity = new Intent(activity, EventInputActivity.class);
                scheduleActivity.putExtra("schedule", activity.getSchedule());
                scheduleActivity.putExtra("fromActivity", true);
                scheduleActivity.putExtra("bulletinType", activity.getBulletinType());
                activity.startActivityForResult(scheduleActivity, 7777);
                break;

            default:
                break;
        }
    }
}
