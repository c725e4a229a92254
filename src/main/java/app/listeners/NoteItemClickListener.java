/*
 * Opens the clicked search result in EditNoteActivity, passing the note, its image paths, the
 * activity's bulletin type and an edit flag, and starts it for result with request code 8888,
 * which is also handed to echoInt first.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.SearchNoteActivity;

public class NoteItemClickListener implements View.OnClickListener {
    public final SearchNoteActivity.NoticeAdapter owner;
    public final Note note;

    public NoteItemClickListener(SearchNoteActivity.NoticeAdapter noticeAdapter, Note note) {
        owner = noticeAdapter;
        this.note = note;
    }

    @Override
    public void onClick(View v) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        // The numeric user id becomes text so it can be compared with the note's userId string;
        // user 15 matches only a note whose userId is "15".
        String uid = new StringBuilder("").append(app.userId).toString();
        // Editing is allowed only for notes written by the current user.
        final boolean edit = uid.equals(note.userId);
        String allPath[] = note.getImagePaths();

        Intent intent = new Intent(owner.activity, EditNoteActivity.class);
        intent.putExtra("note", note);
        intent.putExtra("edit", edit);
        intent.putExtra("all_path", allPath);
        intent.putExtra("bulletinType", SearchNoteActivity.getBulletinType(owner.activity));
        SearchNoteActivity.echoInt(owner.activity, 8888);
        owner.activity.startActivityForResult(intent, 8888);
    }
}
