/*
 * Keeps a reference to a text input bar and serves as an autocomplete adapter callback; no
 * callback methods are defined here.
 */
package app.listeners;

import com.evvevan.ClassUp.TextInputBar;

public class SuggestionCallbackBar implements AutoCompleteAdapter.Callback2 {
    public final TextInputBar bar;

    public SuggestionCallbackBar(TextInputBar bar) {
        this.bar = bar;
    }
}
