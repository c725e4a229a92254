/*
 * Opens EditNoteActivity for the note at a given section and row of the event list. It checks both
 * positions against the current data and reloads the note by unique id when that differs from its
 * note id. It then saves the previous and current unique ids to the app preferences and starts the
 * editor for a result with request code 8888, recording that code on the activity first.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.eventListActivity;

import java.util.LinkedList;

public class NoteClickListener2 implements View.OnClickListener {
    public final eventListActivity.EventListItemHolder adapter;
    public final int position; // 몇번 째 섹션
    public final int childPosition; // 몇번 째 이벤트

    public NoteClickListener2(eventListActivity.EventListItemHolder adapter,int position, int childPosition) {
        this.adapter = adapter;
        this.position = position;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View v) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        int sectionCount = eventListActivity.getSectionKeys(adapter.activity).size();
        // With no sections the click does nothing, and a section or row index beyond the current
        // data also returns silently, guarding against positions captured when the holder was
        // bound.
        if (sectionCount != 0) {
            if (sectionCount <= position) {
                return;
            }
            String headerKey = (String) eventListActivity.getSectionKeys(adapter.activity).get(position);
            LinkedList<Note> sv = adapter.notesBySection.get(headerKey);

            if (sv.size() <= childPosition) {
                return;
            }
            Note note = sv.get(childPosition);

            // When uniqueId differs from noteId, the note is reloaded by its unique id, so the
            // editor receives that stored record instead of the list entry.
            if (!note.uniqueId.equals(note.noteId)) {
                note = ScheduleLoader.loadNoteByUniqueId(adapter.activity,note.uniqueId);
            }

            // getPreviousNoteId may return null, and in that case the note's own unique id is
            // stored as the previous one.
            String prevId = adapter.activity.getPreviousNoteId(childPosition,position,sv);

            if (prevId == null){ prevId = note.uniqueId; }
            // commit writes both ids synchronously before the editor is launched.
            app.prefsEditor.putString("editPrevUniqueId", prevId);
            app.prefsEditor.putString("editUniqueId", note.uniqueId);
            app.prefsEditor.commit();

            String[] imagePaths = note.getImagePaths();
            Intent intent = new Intent(adapter.activity, EditNoteActivity.class);
            intent.putExtra("note", note);
            intent.putExtra("edit", true);
            intent.putExtra("all_path", imagePaths);
            intent.putExtra("bulletinType", adapter.activity.getBulletinType());

            // The pending request code stored on the activity matches the 8888 passed to
            // startActivityForResult.
            eventListActivity.setPendingRequestCode(adapter.activity, 8888);
            adapter.activity.startActivityForResult(intent, 8888);
        }
    }
}
