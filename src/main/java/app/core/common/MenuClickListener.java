package app.core.common;

import android.view.View;

import com.evvevan.ClassUp.newNoteFragment;

/**
 * The notes feed's menu button: opens the drawer of the ClassUpActivity that holds the fragment.
 */
public class MenuClickListener implements View.OnClickListener {
    public final newNoteFragment fragment;

    public MenuClickListener(newNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        newNoteFragment.getClassUpActivity(fragment).openDrawer();
    }
}
