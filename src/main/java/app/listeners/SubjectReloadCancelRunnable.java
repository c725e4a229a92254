/*
 * Only logs a cancel message when TimetableView.DEBUG is set; the constructor ignores its view
 * argument.
 */
package app.listeners;

import android.util.Log;

public class SubjectReloadCancelRunnable implements Runnable {
    public SubjectReloadCancelRunnable(TimetableView view) {

    }

    @Override
    public void run() {
        if (TimetableView.DEBUG)
            Log.d(TimetableView.TAG, "reload Subjects canclel");
    }

}
