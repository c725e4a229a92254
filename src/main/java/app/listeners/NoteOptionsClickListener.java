/*
 * Clicking a search result's options button shows a dialog with Edit and Delete items for the held
 * note. The chosen item goes to a NoteActionClickListener that is given this listener, whose
 * public fields hold the note and its adapter.
 */
package app.listeners;

import com.afollestad.materialdialogs.MaterialDialog;

import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.SearchNoteActivity;

public class NoteOptionsClickListener implements View.OnClickListener {
    public final Note note;
    public final SearchNoteActivity.NoticeAdapter owner;

    public NoteOptionsClickListener(SearchNoteActivity.NoticeAdapter owner, Note note) {
        this.owner = owner;
        this.note = note;
    }

    @Override
    public void onClick(View v) {
        // Item positions are Edit at 0 and Delete at 1.
        String[] items = new String[]{this.owner.activity.getString(R.string.Edit), this.owner.activity.getString(R.string.Delete)};
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.owner.activity);
        builder.items(items);
        builder.itemsCallback(new NoteActionClickListener(this));
        builder.show();
    }
}
