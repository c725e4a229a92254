/*
 * Replays a tap on the fragment's today button by calling its todayClickListener with a null view,
 * so the tap can be posted as a Runnable.
 */
package app.listeners;

import com.evvevan.ClassUp.newNoteFragment;

public class ClickRunnable implements Runnable {
    public final newNoteFragment fragment;
    public ClickRunnable(com.evvevan.ClassUp.newNoteFragment.NoteSyncTask task,newNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.todayClickListener.onClick(null);
    }
}
