/*
 * Keeps the widget note screen's save button enabled only when there is something to save, that
 * is, typed text or at least one attached image.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.evvevan.ClassUp.writeNoteWidgetActivity;

public class WriteNoteTextWatcher implements TextWatcher {
    public final writeNoteWidgetActivity activity;

    public WriteNoteTextWatcher(writeNoteWidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // After each edit, empty text with zero images disables the button and gives it the
        // disabled text colour; for example, clearing the text while one image is attached keeps
        // saving enabled.
        if (editable.toString().length() == 0 && writeNoteWidgetActivity.getImageCount(activity) == 0) {
            writeNoteWidgetActivity.getSaveButton(activity).setEnabled(false);
            writeNoteWidgetActivity.getSaveButton(activity).setTextColor(0xaaffffff);
        } else {
            // Any text, or any attached image, re-enables the button and restores its enabled text
            // colour.
            writeNoteWidgetActivity.getSaveButton(activity).setEnabled(true);
            writeNoteWidgetActivity.getSaveButton(activity).setTextColor(0xffffffff);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }
}
