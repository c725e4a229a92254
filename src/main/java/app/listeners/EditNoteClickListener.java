/*
 * Click handler on a comment row that opens the note editor for that note, allowing edits only
 * when the note's author is the signed-in user; the result returns to the comments activity under
 * request code 8888.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.NoticeCommentsActivity;

public class EditNoteClickListener implements View.OnClickListener {
    public final NoticeCommentsActivity.CommentsAdapter adapter;
    public final Note note;
    public final ClassUpApplication application;

    public EditNoteClickListener(NoticeCommentsActivity.CommentsAdapter adapter, Note note, ClassUpApplication application) {
        this.adapter = adapter;
        this.note = note;
        this.application = application;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.activity, EditNoteActivity.class);
        intent.putExtra("note", note);

        // The application holds userId as an int and the note holds it as a string, so the int is
        // converted first; 17 matches "17" but not "017".
        if (Integer.toString(application.userId).equals(note.userId))
            intent.putExtra("edit", true);
        else
            intent.putExtra("edit", false);

        intent.putExtra("bulletinType", NoteKind.NoticeType);
        adapter.activity.startActivityForResult(intent, 8888);
    }
}
