/*
 * Text watcher that only writes a debug log line from each text-change callback; it never reads
 * the text or uses the activity passed in.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.evvevan.ClassUp.EditNoteActivity;

public class EditNoteLoggingWatcher implements TextWatcher {
    public EditNoteLoggingWatcher(EditNoteActivity activity) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("TAG", "onTextchagned");
    }

    /**
     * For each edit Android calls beforeTextChanged, then onTextChanged, then afterTextChanged, so
     * one edit logs three lines.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.d("TAG", "beforeTextChanged");
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.d("TAG", "afterTextChanged");
    }
}
