/*
 * Logs a reload-cancel message when TimetablePageView.DEBUG is set and otherwise does nothing; the
 * constructor argument is not kept.
 */
package app.listeners;

import android.util.Log;

public class ReloadCancelRunnable implements Runnable {
    public ReloadCancelRunnable(TimetablePageView timetablePageView) {
    }

    @Override
    public void run() {
        if(TimetablePageView.DEBUG)
            Log.d(TimetablePageView.TAG, "reload Subjects canclel");
    }
}
