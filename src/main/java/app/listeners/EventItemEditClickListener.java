/*
 * Click handler for the edit control of an event-list item. It always uses the section and item
 * positions fixed at construction and does not check the activity's editing mode. It bounds-checks
 * both positions and reloads the note by unique id when needed. It then saves the current and
 * previous ids to preferences and starts the edit screen with request code 8888, passing the note,
 * its image paths and the bulletin type.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.eventListActivity;

import java.util.LinkedList;

public class EventItemEditClickListener implements View.OnClickListener {
    public final com.evvevan.ClassUp.NoteSectionAdapter owner;
    public final int groupPos;
    public final int childPos;

    public EventItemEditClickListener(com.evvevan.ClassUp.NoteSectionAdapter owner, int groupPos, int childPos) {
        this.owner = owner;
        this.groupPos = groupPos;
        this.childPos = childPos;
    }

    @Override
    public void onClick(View view) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // Returns without action on an empty key list, a group position past the last section, or
        // a child position at or past the note list's size.
        if (eventListActivity.getSectionKeys(owner.activity).size() == 0)
            return;
        if (eventListActivity.getSectionKeys(owner.activity).size() <= groupPos)
            return;
        String sectionKey = (String) eventListActivity.getSectionKeys(owner.activity).get(groupPos);
        LinkedList<Note> noteList = owner.notesBySection.get(sectionKey);
        if (noteList.size() <= childPos)
            return;
        Note note = (Note) noteList.get(childPos);
        // A mismatch between uniqueId and noteId swaps in the note loaded by its unique id.
        if (!note.uniqueId.equals(note.noteId))
            note = ScheduleLoader.loadNoteByUniqueId(owner.activity, note.uniqueId);

        String prevId = owner.activity.getPreviousNoteId(childPos, groupPos, noteList);
        // With no previous id found, the current note's unique id takes its place.
        if (prevId == null)
            prevId = note.uniqueId;

        application.prefsEditor.putString("editPrevUniqueId", prevId);
        application.prefsEditor.putString("editUniqueId", note.uniqueId);
        application.prefsEditor.commit();

        String[] imagePaths = note.getImagePaths();
        Intent intent = new Intent(owner.activity, EditNoteActivity.class);
        intent.putExtra("note", note);
        intent.putExtra("edit", true);
        intent.putExtra("all_path", imagePaths);
        intent.putExtra("bulletinType", owner.activity.getBulletinType());
        // The pending request code is set on the activity before startActivityForResult uses the
        // same 8888.
        eventListActivity.setPendingRequestCode(owner.activity, 8888);
        owner.activity.startActivityForResult(intent, 8888);
    }
}
