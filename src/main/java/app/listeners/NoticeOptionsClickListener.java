/*
 * Click handler on a comment row that opens a Material dialog listing Edit then Delete.
 * NoticeCommentMenuClick receives the choice and reaches the row's note and adapter through this
 * listener.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.NoticeCommentsActivity;
import com.evvevan.ClassUp.R;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Shows the edit and delete options for an item.
 */
public class NoticeOptionsClickListener implements View.OnClickListener {
    public final NoticeCommentsActivity.CommentsAdapter owner;
    public final Note note;
    public NoticeOptionsClickListener(NoticeCommentsActivity.CommentsAdapter commentsAdapter, Note item) {
        this.owner = commentsAdapter;
        this.note = item;
    }
    @Override
    public void onClick(View v) {
        // The order fixes the indexes the callback sees: 0 for Edit and 1 for Delete.
        final CharSequence[] items = {
                owner.activity.getString(R.string.Edit),
                owner.activity.getString(R.string.Delete)
        };
        MaterialDialog.Builder builder = new MaterialDialog.Builder(owner.activity);
        builder.items(items);
        builder.itemsCallback(new NoticeCommentMenuClick(this));
        builder.show();
    }
}
