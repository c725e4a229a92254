/*
 * Keeps a reference to a text input bar and serves as the autocomplete input view's control-button
 * listener, declaring no methods of its own.
 */
package app.listeners;

import com.evvevan.ClassUp.AutoCompleteInputView;
import com.evvevan.ClassUp.TextInputBar;

public class SuggestionSelectListener implements AutoCompleteInputView.ControlButtonListener {
    public final TextInputBar bar;

    public SuggestionSelectListener(TextInputBar bar) {
        this.bar = bar;
    }
}
