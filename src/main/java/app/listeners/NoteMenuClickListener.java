/*
 * Handles the choice in a note's list dialog: index 0 opens the note in EditNoteActivity and index
 * 1 sends a delete request for it, while any other index does nothing. State is read from and
 * written to eventListActivity through the holder's item activity.
 */
package app.listeners;

import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.eventListActivity;

public class NoteMenuClickListener implements MaterialDialog.ListCallback {
    public final EditDeleteClickListener holder;

    public NoteMenuClickListener(EditDeleteClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        if (which == 0) {   // edit
            ClassUpApplication app = ClassUpApplication.getInstance();
            // Editing is allowed only when the app's userId turned into text equals the note's
            // userId; for example, 42 must match "42".
            boolean editable = (app.userId + "").equals(holder.note.userId);
            String paths[] = holder.note.getImagePaths();
            Intent intent = new Intent(holder.item.activity, EditNoteActivity.class);
            intent.putExtra("note", holder.note);
            intent.putExtra("edit", editable);
            intent.putExtra("bulletinType", holder.item.activity.getBulletinType());
            intent.putExtra("all_path", paths);

            // The request code is saved as pending on the activity with the same value passed to
            // startActivityForResult.
            eventListActivity.setPendingRequestCode(holder.item.activity, 8888);
            holder.item.activity.startActivityForResult(intent, 8888);
        } else if (which == 1) { // delete
            // The request type and the progress dialog are stored on the activity before the HTTP
            // thread starts, and the thread is kept there so it can be reached later.
            eventListActivity.setRequestType(holder.item.activity, NoticeType.NoticeDeleteType);
            eventListActivity.setProgressDialog(holder.item.activity, LoadingDialog.showLoadingDialog(
                    holder.item.activity, null, true, null));

            // The form body carries the note's unique id and the list's subject id, with the
            // values appended as they are.
            String postData = "notice[unique_id]=" + holder.note.uniqueId + "&notice[subject_id]="
                    + eventListActivity.getNoticeSubjectId(holder.item.activity);
            eventListActivity.setHttpThread(holder.item.activity,
                    holder.item.activity.new HttpThread("https://www.service.example/subjects/delete_notice", postData, 4));
            eventListActivity.getHttpThread(holder.item.activity).start();
        }
    }
}
