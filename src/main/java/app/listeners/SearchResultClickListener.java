/*
 * Opens the note editor for a tapped search result. The section key at the group index names a
 * list in the application's noteListMap, and the note at the child index in that list is chosen.
 * EditNoteActivity then starts for a result with request code 8888, receiving the note, an edit
 * flag and the note's image paths.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.SearchNoteActivity;

import java.util.LinkedList;

public class SearchResultClickListener implements ItemActionListener {

    public final SearchNoteActivity.MyNoteAdapter owner;
    public final int groupIndex;
    public final int childIndex;

    @Override
    public void onItemAction(View itemView, String id, int originalGroupIndex, int originalChildIndex) {
        SearchNoteActivity.setBusy(owner.activity, true);
        int gi = groupIndex;
        int ci = childIndex;
        // Nonzero indices from the callback override the ones given at construction, and a zero
        // keeps the stored value; e.g. stored (2, 3) with callback (0, 1) gives group 2, child 1.
        if (originalGroupIndex != 0) gi = originalGroupIndex;
        if (originalChildIndex != 0) ci = originalChildIndex;

        ClassUpApplication application = ClassUpApplication.getInstance();
        // With no section keys nothing opens, and a group or child index out of range also returns
        // without starting the editor.
        if (SearchNoteActivity.getSectionKeys(owner.activity).size() != 0) {
            if (SearchNoteActivity.getSectionKeys(owner.activity).size() <= gi) return;
            String sectionName = SearchNoteActivity.getSectionKeys(owner.activity).get(gi);
            LinkedList<Note> notes = application.noteListMap.get(sectionName);
            if (notes.size() <= ci) return;
            Note note = null;

            if (notes.size() > ci) {
                note = notes.get(ci);
                // When uniqueId differs from noteId, the list entry is replaced by the note that
                // ScheduleLoader loads for that uniqueId.
                if (!note.uniqueId.equals(note.noteId))
                    note = ScheduleLoader.loadNoteByUniqueId(owner.activity, note.uniqueId);
            } else return;

            String[] paths = note.getImagePaths();

            Intent intent = new Intent(owner.activity, EditNoteActivity.class);
            intent.putExtra("note", note);
            intent.putExtra("edit", true);

            /* pass paths */
            intent.putExtra("all_path", paths);
            owner.activity.startActivityForResult(intent, 8888);
        }

    }

    public SearchResultClickListener(SearchNoteActivity.MyNoteAdapter owner, int gi, int ci) {
        this.owner = owner;
        groupIndex = gi;
        childIndex = ci;
    }

}
