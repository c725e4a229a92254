/*
 * Long-press handler for a note row that shows a three-item menu titled with a short preview of
 * the note. The listener keeps the note and its section and row positions. NoteMenuListener2 reads
 * those values to act on the chosen item. The fragment is marked as updating its list before the
 * dialog opens.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.newNoteFragment;

import com.afollestad.materialdialogs.MaterialDialog;

public class NoteLongClickListener2 implements View.OnLongClickListener
{
    public final Note note;
    public final int position;
    public final int subPosition;
    public final com.evvevan.ClassUp.newNoteFragment.NoteAdapter adapter;

    public NoteLongClickListener2(com.evvevan.ClassUp.newNoteFragment.NoteAdapter adapter, Note note, int position, int subPosition)
    {
        this.adapter = adapter;
        this.note = note;
        this.position = position;
        this.subPosition = subPosition;
    }

    @Override
    public boolean onLongClick(View v)
    {
        String title = adapter.fragment.getString(R.string.None);
        try
        {
            // Content under 15 characters is used as it is. Longer text keeps its first 14
            // characters plus "...", so a 20-character note gives a 17-character title. If
            // plainContent is null, the exception is swallowed and the title stays the "None"
            // string.
            title = note.plainContent.length() < 15 ?
                    (note.plainContent) :
                    (note.plainContent.substring(0, 14) + "...");
        }
        catch(Exception ignored) {}

        newNoteFragment.setUpdatingList(adapter.fragment, true);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(newNoteFragment.getClassUpActivity(adapter.fragment));
        builder.title(title);
        // The order of these items fixes the indexes NoteMenuListener2 checks: 0 copy, 1 Delete, 2
        // Cancel.
        builder.items(adapter.fragment.getString(android.R.string.copy), adapter.fragment.getString(R.string.Delete), adapter.fragment.getString(R.string.Cancel));
        builder.itemsCallback(new NoteMenuListener2(this));
        builder.dismissListener(new NoteDialogDismissListener(this));
        builder.show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
