/*
 * When the watched view gains focus, puts the note screen into editing mode: the edit and delete
 * buttons are hidden, the save button is shown, and the activity is flagged dirty.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.EditNoteActivity;

public class EditNoteFocusListener implements View.OnFocusChangeListener {
    public final EditNoteActivity activity;

    public EditNoteFocusListener(EditNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus leaves the buttons and the dirty flag as they are.
        if (hasFocus) {
            EditNoteActivity.getEditButton(activity).setVisibility(View.GONE);
            EditNoteActivity.getDeleteButton(activity).setVisibility(View.GONE);
            EditNoteActivity.getSaveButton(activity).setVisibility(View.VISIBLE);
            EditNoteActivity.setDirty(activity, true);
        }
    }
}
