/*
 * Opens the soft keyboard for the input bar's text field, using the input method service from the
 * held context. Nothing happens if that service is unavailable.
 */
package app.listeners;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.evvevan.ClassUp.TextInputBar;

/**
 * Shows the soft keyboard for the input bar's text field.
 */
public class ShowKeyboardRunnable implements Runnable {

    public final TextInputBar bar;
    public final NoteBaseModel context;

    public ShowKeyboardRunnable(TextInputBar bar, NoteBaseModel context) {
        this.bar = bar;
        this.context = context;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 asks for the keyboard without any special show mode.
            imm.showSoftInput(TextInputBar.getEditText(bar), 0);
        }
    }
}
