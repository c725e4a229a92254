/*
 * Runnable that shows a toast with a fixed message and duration on the activity of a
 * SearchNoteActivity.ResponseHandler. The values are captured at construction, so it can be posted
 * and run later.
 */
package app.listeners;

import com.evvevan.ClassUp.SearchNoteActivity;

public class SearchNoteShowRunnable implements Runnable {

    public final SearchNoteActivity.ResponseHandler owner;
    public final String message;
    public final int duration;

    public SearchNoteShowRunnable(SearchNoteActivity.ResponseHandler SearchNoteActivity, String message, int duration) {
        this.owner = SearchNoteActivity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        AppUtils.showToast(owner.activity, message, duration);
    }
}
