/*
 * Shows a two-entry dialog with Edit and Delete for a note in a search result list, and hands the
 * choice to a NoteMenuClickListener that wraps this listener.
 */
package app.listeners;

import com.afollestad.materialdialogs.MaterialDialog;

import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.eventListActivity;

public class EditDeleteClickListener implements View.OnClickListener {
    public final com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter item;
    public final Note note;

    public EditDeleteClickListener(com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter item, Note note) {
        this.item = item;
        this.note = note;
    }

    @Override
    public void onClick(View view) {
        // Edit comes before Delete in this array, so any code that matches on the chosen position
        // depends on this order.
        CharSequence[] list = {item.activity.getString(R.string.Edit), item.activity.getString(R.string.Delete)};
        MaterialDialog.Builder builder = new MaterialDialog.Builder(item.activity);
        builder.a(list);
        builder.itemsCallback(new NoteMenuClickListener(this));
        builder.show();
    }
}
