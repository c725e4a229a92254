/*
 * Implements AutoCompleteAdapter.Host with no methods of its own and only keeps the input bar it
 * was built with.
 */
package app.listeners;

import com.evvevan.ClassUp.TextInputBar;

public class TextInputBarListener implements AutoCompleteAdapter.Host {
    public final TextInputBar bar;
    public TextInputBarListener(TextInputBar bar){
        this.bar = bar;
    }
}
