/*
 * Click handler for a notice in the search results that opens that notice's comments screen,
 * passing the notice's subject id and unique id as extras.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.NoticeCommentsActivity;
import com.evvevan.ClassUp.SearchNoteActivity;

public class NoticeCommentsClickListener2 implements View.OnClickListener {
    public final Note notice;
    public final SearchNoteActivity.NoticeAdapter owner;

    public NoticeCommentsClickListener2(SearchNoteActivity.NoticeAdapter owner, Note notice) {
        this.owner = owner;
        this.notice = notice;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.activity,
                NoticeCommentsActivity.class);

        intent.putExtra("subject_id", notice.subjectId);
        intent.putExtra("subject_notice_id", notice.uniqueId);

        // Started with startActivityForResult and request code 9999, so the result comes back to
        // the owning activity's onActivityResult under that code.
        owner.activity.startActivityForResult(intent, 9999);
    }
}
