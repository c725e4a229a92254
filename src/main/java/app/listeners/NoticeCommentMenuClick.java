/*
 * Handles the options menu of a notice comment: item 0 opens EditNoteActivity to edit the selected
 * note, and item 1 deletes it with an HTTP request on a thread. For the delete, the comment type,
 * the loading dialog and the request thread are all stored on the NoticeCommentsActivity instance
 * through its static setters, and the thread is then read back and started. Other items do
 * nothing.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.EditNoteActivity;
import com.evvevan.ClassUp.NoticeCommentsActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public class NoticeCommentMenuClick implements MaterialDialog.ListCallback {
    public NoticeCommentMenuClick(NoticeOptionsClickListener holder) {
        this.holder = holder;
    }
    public final NoticeOptionsClickListener holder;
    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        switch (which) {
            case 0:
                Intent intent = new Intent(this.holder.owner.activity, EditNoteActivity.class);
                intent.putExtra("note", this.holder.note);
                intent.putExtra("edit", true);
                intent.putExtra("bulletinType", NoteKind.NoticeType);
                // Request code 8888 is what the activity's result handler has to match to receive
                // the edit result.
                holder.owner.activity.startActivityForResult(intent, 8888);
                break;
            case 1:
                NoticeCommentsActivity.setCommentType(holder.owner.activity,NoticeCommentType.NoticeCommentDeleteType);

                // showLoadingDialog returns null if the window is gone, and that null is what gets
                // stored as the progress dialog.
                NoticeCommentsActivity.setProgressDialog(holder.owner.activity,LoadingDialog.showLoadingDialog(holder.owner.activity, null, true, null));
                // Form-encoded body, e.g. unique id 7 on notice 3 gives
                // comment[unique_id]=7&comment[subject_notice_id]=3.
                String body = "comment[unique_id]="+holder.note.uniqueId+"&comment[subject_notice_id]="+NoticeCommentsActivity.getSubjectNoticeId(holder.owner.activity);

                NoticeCommentsActivity.setCommentsTask(holder.owner.activity,
                        holder.owner.activity.new HttpRequestThread(
                                "https://www.notes-service.example/subjects/delete_notice_comment",
                                body,
                                1));
                // The thread is started only after it has been stored on the activity, by reading
                // it back from there.
                NoticeCommentsActivity.getCommentsTask(holder.owner.activity).start();
                break;
            default:
                break;
        }
    }
}
