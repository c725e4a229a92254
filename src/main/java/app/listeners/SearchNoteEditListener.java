/*
 * Click listener in the search note adapter that opens EditNoteActivity for a note. It passes the
 * note, whether the current user wrote it, its image paths and the bulletin type, and waits for a
 * result under request code 8888.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.SearchNoteActivity;

/**
 * Search 글 수정 리스너
 */
public class SearchNoteEditListener implements View.OnClickListener {


    public final SearchNoteActivity.NoticeAdapter parent;
    public final Note clickedNote;

    public SearchNoteEditListener(SearchNoteActivity.NoticeAdapter adapter, Note noteInfo) {
        this.parent = adapter;
        this.clickedNote = noteInfo;
    }

    @Override
    public void onClick(View v) {

        ClassUpApplication app = ClassUpApplication.getInstance();

        // Ids are compared as strings, so an app userId of 15 matches only the exact text "15".
        boolean editable = String.valueOf(app.userId).equals(clickedNote.userId);


        String[] images = clickedNote.getImagePaths();

        Intent intent = new Intent(parent.activity, EditNoteActivity.class);

        intent.putExtra("note", clickedNote);
        intent.putExtra("edit", editable);
        intent.putExtra("all_path", images);
        intent.putExtra("bulletinType", SearchNoteActivity.getBulletinType(parent.activity));

        // echoInt gets the same 8888 used as the request code just below, so the two values must
        // be kept in step.
        SearchNoteActivity.echoInt(parent.activity, 8888);
                
        parent.activity.startActivityForResult(intent, 8888);
    }
}
