/*
 * Opens a note for editing when an item in a sectioned event list is acted on. The group position
 * picks a section key from the activity's key list, and that key picks the note list from the
 * adapter's map. A note whose ids differ is reloaded by its unique id. The current and previous
 * ids are written to shared preferences, and then the edit screen starts with request code 8888,
 * which is recorded on the activity first.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.eventListActivity;

import java.util.LinkedList;

public class EventItemClickCallbackImpl implements ItemActionListener {
    public final com.evvevan.ClassUp.NoteSectionAdapter owner;
    public final int groupPos;
    public final int childPos;

    public EventItemClickCallbackImpl(com.evvevan.ClassUp.NoteSectionAdapter owner, int groupPos, int childPos) {
        this.owner = owner;
        this.groupPos = groupPos;
        this.childPos = childPos;
    }

    @Override
    public void onItemAction(View view, String text, int groupPosHint, int childPosHint) {
        // While the activity is in editing mode the action is ignored and the view keeps its click
        // listener.
        if (eventListActivity.getEditing(this.owner.activity))
            return;
        ClassUpApplication application = ClassUpApplication.getInstance();
        // non-zero hints override the stored positions
        if (groupPosHint == 0)
            groupPosHint = this.groupPos;
        if (childPosHint == 0)
            childPosHint = this.childPos;
        // An empty key list or an out-of-range group ends the call quietly; for example, with 3
        // sections a group position of 3 returns.
        if (eventListActivity.getSectionKeys(this.owner.activity).size() == 0)
            return;
        if (eventListActivity.getSectionKeys(this.owner.activity).size() <= groupPosHint)
            return;
        String sectionKey = (String) eventListActivity.getSectionKeys(this.owner.activity).get(groupPosHint);
        LinkedList<Note> noteList = this.owner.notesBySection.get(sectionKey);
        if (noteList.size() <= childPosHint)
            return;
        // The view's click listener is removed only after the range checks pass.
        view.setOnClickListener(null);
        Note note = (Note) noteList.get(childPosHint);
        // A note whose uniqueId differs from its noteId is replaced by the copy loaded under that
        // unique id.
        if (!note.uniqueId.equals(note.noteId))
            note = ScheduleLoader.loadNoteByUniqueId(this.owner.activity, note.uniqueId);

        // The previous id is looked up with the same positions used to open the note.
        String prevId = this.owner.activity.getPreviousNoteId(childPosHint, groupPosHint, noteList);
        // When no previous note id is found, the note's own unique id is stored as the previous
        // one.
        if (prevId == null)
            prevId = note.uniqueId;

        application.prefsEditor.putString("editPrevUniqueId", prevId);
        application.prefsEditor.putString("editUniqueId", note.uniqueId);
        // commit() writes synchronously, so both ids are saved before the edit screen is started.
        application.prefsEditor.commit();

        String[] imagePaths = note.getImagePaths();
        Intent intent = new Intent(this.owner.activity, EditNoteActivity.class);
        intent.putExtra("note", note);
        intent.putExtra("edit", true);
        intent.putExtra("all_path", imagePaths);
        intent.putExtra("bulletinType", this.owner.activity.getBulletinType());
        // The activity records 8888 as its pending request code before the edit screen is started
        // with that same code.
        eventListActivity.setPendingRequestCode(this.owner.activity, 8888);
        this.owner.activity.startActivityForResult(intent, 8888);
    }
}
