package app.listeners;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.EventInputActivity;

/**
 * Builds a schedule event from the edited note and opens the event input screen.
 */
public class EditNoteEventClickListener implements View.OnClickListener {

    public final EditNoteActivity activity;

    public EditNoteEventClickListener(EditNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventDraft se = new EventDraft(activity);
        se.eventKind = EditNoteActivity.getNoteType(activity);

        Note n = EditNoteActivity.getNote(activity);

        // Both instances are obtained before ClassUpController.mSubjects is read; the returned
        // objects are not kept.
        ClassUpApplication.getInstance();
        ClassUpController.getInstance(se.context, 3);
        // Notes without a subject id skip this block and keep the event's defaults.
        if (n.subjectId != null) {
            se.subjectId = n.subjectId;
            String subjectTitle = null;
            for (ScheduleNote subject: ClassUpController.mSubjects) {
                if (subject.noteId.equals(n.subjectId)) {
                    subjectTitle = subject.title;
                    break;
                }
            }
            // An id that matches no known subject also clears the subject id, so the event never
            // refers to a missing subject.
            if (subjectTitle != null) {
                se.subjectTitle = subjectTitle;
                // The selection spans the title plus one character, e.g. "Math" gives 0 to 5.
                se.secondLink = new TextSelection(0, se.subjectTitle.length() + 1);
            }
            else {
                se.subjectId = null;
                se.subjectTitle = null;
                se.secondLink = new TextSelection(0, 0);
            }
        }

        // noteType 0 becomes a memo; any other value becomes a schedule event parsed from the
        // note's display text.
        if (n.noteType == 0) {
            se.eventType = EventType.MemoEventType;
        }
        else {
            se.eventType = EventType.ScheduleEventType;
            Log.d("Schedule", "data : " + se.toDisplayString(n));
            se.setInputText(se.toDisplayString(n));
        }
        Intent scheduleActivity = new Intent(activity, EventInputActivity.class);
        scheduleActivity.putExtra("schedule", se);
        scheduleActivity.putExtra("fromActivity", true);
        scheduleActivity.putExtra("bulletinType", EditNoteActivity.getNoteType(activity));
        // Request code 3 identifies this result when it returns.
        activity.startActivityForResult(scheduleActivity, 3);
    }
}
