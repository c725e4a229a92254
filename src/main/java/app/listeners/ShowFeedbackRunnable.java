/*
 * Runnable that hands its activity, message and code to ImageUploader.deleteNoteImages with 1 as
 * the last argument.
 */
package app.listeners;

import com.evvevan.ClassUp.eventListActivity;

public class ShowFeedbackRunnable implements Runnable {

    public final eventListActivity activity;
    public final String message;
    public final int code;

    /**
     * Of the constructor's arguments, only activity, message and code are stored.
     */
    public ShowFeedbackRunnable(com.evvevan.ClassUp.newNoteFragment.NoteSyncTask noteSyncTask, eventListActivity
        activity, String message, int code) {
        this.activity = activity;
        this.message = message;
        this.code = code;
    }

    @Override
    public void run() {
        ImageUploader.
            deleteNoteImages(activity, message, code, 1);
    }
}
