/*
 * Handles the choice in a note's action list on the search screen, reaching the note and the
 * SearchNoteActivity through two levels of owner. Item 0 opens EditNoteActivity for the note,
 * editable only when the note's userId equals the current user's id. Item 1 shows a loading dialog
 * and starts a RequestThread that sends a delete request for the note. Other positions do nothing.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.SearchNoteActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public class NoteActionClickListener implements MaterialDialog.ListCallback {

    public final NoteOptionsClickListener owner;

    public NoteActionClickListener(NoteOptionsClickListener noteOptionsClickListener) {
        this.owner = noteOptionsClickListener;
    }

    @Override
    public void onSelection(MaterialDialog listDialog, View view, int which, CharSequence charSequence) {
        if(which == 0) {
            ClassUpApplication app = ClassUpApplication.getInstance();
            // The numeric user id becomes a String by concatenation so it can be compared with the
            // note's String userId.
            String myID = "" + app.userId;
            boolean isMine = myID.equals(owner.note.userId);

            String[] paths = owner.note.getImagePaths();

            Intent intent = new Intent(owner.owner.activity, EditNoteActivity.class);
            intent.putExtra("note", owner.note);
            intent.putExtra("edit", isMine);
            intent.putExtra("bulletinType", SearchNoteActivity.getBulletinType(owner.owner.activity));
            intent.putExtra("all_path", paths);
            // The same value 8888 is passed to echoInt and used as the request code for the edit
            // screen.
            SearchNoteActivity.echoInt(owner.owner.activity, 8888);
            owner.owner.activity.startActivityForResult(intent, 8888);
        } else if(which == 1) {
            SearchNoteActivity activity = owner.owner.activity;
            SearchNoteActivity.setLoadingDialog(activity, LoadingDialog.showLoadingDialog(activity, null, true, null));
            // The form body carries the note's uniqueId and the activity's notice subject id.
            final String requestString = "notice[unique_id]=" + owner.note.uniqueId + "&notice[subject_id]=" + SearchNoteActivity.getNoticeSubjectId(owner.owner.activity);
            SearchNoteActivity.setRequestThread(owner.owner.activity, owner.owner.activity.new RequestThread("https://www.service.example/subjects/delete_notice", requestString, 1));
            // The thread is stored on the activity before it starts, and it is started through
            // that stored reference.
            SearchNoteActivity.getRequestThread(owner.owner.activity).start();
        }
    }
}
