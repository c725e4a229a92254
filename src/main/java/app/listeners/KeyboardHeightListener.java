/*
 * On every global layout pass, measures the keyboard height from the fragment's root layout. It
 * runs the two FileUtils layout hooks on the fragment's activity in that order, then hands the
 * height to the input bar.
 */
package app.listeners;

import android.view.ViewTreeObserver;

import com.evvevan.ClassUp.newNoteFragment;

public class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final newNoteFragment activity;

    public KeyboardHeightListener(newNoteFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The keyboard height is the part of the root view not covered by the layout.
        int newHeight = newNoteFragment.getRootLayout(this.activity).getRootView()
            .getHeight() - newNoteFragment.getRootLayout(this.activity)
            .getHeight();
        FileUtils.onLayoutChanged(newNoteFragment.getClassUpActivity(this.activity));
        FileUtils.afterLayoutChanged(newNoteFragment.getClassUpActivity(this.activity));
        // Example: a 2000 px root view over a 1300 px layout gives 700.
        newNoteFragment.getInputBar(this.activity).setKeyboardHeight(newHeight);
    }

}
