/*
 * Opens a note linked from a comment in the note editor, in edit mode only when the current user
 * wrote it. The result comes back to the activity under request code 8888.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.NoticeCommentsActivity;

public class NoteOpenListener implements ItemActionListener {
    public final NoticeCommentsActivity.CommentsAdapter owner;
    public final Note note;

    public NoteOpenListener(NoticeCommentsActivity.CommentsAdapter owner, Note note) {
        this.owner = owner;
        this.note = note;
    }


    @Override
    public void onItemAction(View widget, String text, int start, int end) {
        widget.setOnClickListener(null);
        ClassUpApplication app = ClassUpApplication.getInstance();
        Intent intent = new Intent(owner.activity, EditNoteActivity.class);
        intent.putExtra("note", note);
        // app.userId is turned into a string to compare with the note's string userId. For
        // example, 42 and "42" give edit true; any other value, null included, gives false.
        if (Integer.toString(app.userId).equals(note.userId)) {
            intent.putExtra("edit", true);
        } else {
            intent.putExtra("edit", false);
        }
        intent.putExtra("bulletinType", NoteKind.NoticeType);
        owner.activity.startActivityForResult(intent, 8888);
    }
}
