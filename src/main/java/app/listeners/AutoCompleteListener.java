/*
 * Passes completion results from the edit text into the owning TextInputBar. A non-empty prefix
 * together with a non-empty word fills the bar's completion state; any other result, or a
 * cancellation, resets it.
 */
package app.listeners;

import android.util.Log;

import com.evvevan.ClassUp.AutoCompleteEditText;
import com.evvevan.ClassUp.TextInputBar;

public class AutoCompleteListener implements AutoCompleteEditText.CompletionListener {

    public final TextInputBar bar;

    @Override
    public void onCompletionSet(String prefix, String suffix, TextSelection range) {
        Log.d("TAG", "setCompletion : " + prefix + ", word : " + suffix + ", wordRange : " + range.start + ", wordRangelength : " + range.end);
        if (prefix.length() > 0 && suffix.length() > 0) {
            TextInputBar.setCompletionPrefix(bar, prefix);
            // Only the part of the word after the typed prefix is stored, e.g. prefix "ma" with
            // word "math" stores "th".
            TextInputBar.setCompletionSuffix(bar, suffix.substring(prefix.length()));
            // The stored range keeps the word's start but uses the prefix length as its second
            // value.
            TextInputBar.setCompletionRange(bar, new TextSelection(range.start, prefix.length()));
            bar.onTextChangedPrefix(suffix, range);
        } else {
            bar.resetAutoComplete();
        }
    }

    @Override
    public void cancelation() {
        bar.resetAutoComplete();
    }

    public AutoCompleteListener(TextInputBar owner) {
        bar = owner;
    }

}
