/*
 * Click handler for a notice in the search results that opens NoticeCommentsActivity for that
 * note. The note is identified by its subjectId under "subject_id" and its uniqueId under
 * "subject_notice_id", and the launch uses the adapter's activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.NoticeCommentsActivity;
import com.evvevan.ClassUp.eventListActivity;

public class NoticeCommentsClickListener implements View.OnClickListener {

    public final com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter owner;
    public final Note item;

    public NoticeCommentsClickListener(com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter owner, Note item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.activity, NoticeCommentsActivity.class);
        intent.putExtra("subject_id", item.subjectId);
        intent.putExtra("subject_notice_id", item.uniqueId);
        owner.activity.startActivity(intent);
    }
}
