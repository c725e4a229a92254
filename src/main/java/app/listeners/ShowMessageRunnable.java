/*
 * Runnable that hands the host's activity, message and code to ImageUploader.deleteNoteImages with
 * 5 as the last argument.
 */
package app.listeners;

import com.evvevan.ClassUp.eventListActivity;

public class ShowMessageRunnable implements Runnable {

    public final eventListActivity.EventHandler host;
    public final String message;
    public final int code;

    public ShowMessageRunnable(eventListActivity.EventHandler host, String message, int code) {
        this.host = host;
        this.message = message;
        this.code = code;
    }

    @Override
    public void run() {
        // The activity is looked up from the host each time run is called, not at construction.
        ImageUploader.deleteNoteImages(eventListActivity.EventHandler.getActivity(host), message, code, 5);
    }
}
