/*
 * Removes the tapped image from a note that is being edited. It drops the item from the adapter
 * and, where present, from the path list, and lowers the image count. It then marks the note as
 * changed and switches the buttons to save mode.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.evvevan.ClassUp.EditNoteActivity;

public class NoteItemRemoveListener implements AdapterView.OnItemClickListener {

    public final EditNoteActivity activity;

    public NoteItemRemoveListener(EditNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
        // Taps do nothing unless the note is in edit mode.
        if(!EditNoteActivity.isEditable(activity)) return;

        EditNoteActivity.getImageAdapter(activity).items.remove(position);
        EditNoteActivity.getImageAdapter(activity).notifyDataSetChanged();

        EditNoteActivity.setImageChanged(activity, true);


        EditNoteActivity.setImageCount(activity, EditNoteActivity.getImageCount(activity) - 1);

        // The path list may be shorter than the adapter's items, so it is trimmed only when index
        // position exists in it.
        if(EditNoteActivity.getImagePaths(activity).size() > position)
            EditNoteActivity.getImagePaths(activity).remove(position);


        EditNoteActivity.setDirty(activity, true);

        // Save is shown while edit and delete are hidden, so save is the only one of the three
        // left visible.
        EditNoteActivity.getSaveButton(activity).setVisibility(View.VISIBLE);
        EditNoteActivity.getEditButton(activity).setVisibility(View.GONE);
        EditNoteActivity.getDeleteButton(activity).setVisibility(View.GONE);
    }
}
