/*
 * Hides the soft keyboard for the window that holds the text input bar's edit text, fetching the
 * input method service from the given context when it runs.
 */
package app.listeners;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.evvevan.ClassUp.TextInputBar;

public class HideKeyboardRunnable implements Runnable {

	public final TextInputBar bar;
	public final NoteBaseModel context;

	public HideKeyboardRunnable(TextInputBar bar, NoteBaseModel context) {


		this.bar = bar;
		this.context = context;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Flags 0 hides the keyboard even if it was shown explicitly; nothing happens if the
		// service is unavailable.
		if (imm != null)
			imm.hideSoftInputFromWindow(TextInputBar.getEditText(bar).getWindowToken(), 0);
	}
}
