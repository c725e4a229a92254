/*
 * Removes a tapped image from the widget note screen. The entry at the clicked position is dropped
 * from the adapter's items, the list is refreshed, and the same position is removed from the
 * activity's image paths.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.evvevan.ClassUp.writeNoteWidgetActivity;

public class WriteNoteWidgetItemRemoveListener implements AdapterView.OnItemClickListener {

    public final writeNoteWidgetActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View line, int position, long id) {
        writeNoteWidgetActivity.getImageAdapter(activity).items.remove(position);
        writeNoteWidgetActivity.getImageAdapter(activity).notifyDataSetChanged();
        // Both lists are indexed by the same position, so they must stay aligned entry for entry.
        writeNoteWidgetActivity.getImagePaths(activity).remove(position);
    }

    public WriteNoteWidgetItemRemoveListener(writeNoteWidgetActivity owner) {
        activity = owner;
    }

}
