/*
 * Runnable that replaces the text in the owning listener's input bar with a single slash,
 * discarding what was there.
 */
package app.listeners;

import com.evvevan.ClassUp.TextInputBar;

public class TextInputSlashRunnable implements Runnable {
    public final TextInputBarClickListener owner;

    public TextInputSlashRunnable(TextInputBarClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        TextInputBar.getEditText(owner.bar).setText("/");
    }
}
