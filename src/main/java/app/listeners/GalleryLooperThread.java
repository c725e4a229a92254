/*
 * Worker thread that prepares a Looper and posts a gallery reload to the activity's handler, which
 * runs the reload on that handler's thread.
 */
package app.listeners;

import android.os.Looper;

import com.evvevan.ClassUp.CustomGalleryActivity;

public class GalleryLooperThread extends Thread {
    public final CustomGalleryActivity activity;

    public GalleryLooperThread(CustomGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Looper.prepare gives this thread a Looper; without it Looper.myLooper() below would
        // return null.
        Looper.prepare();
        activity.handler.post(new GalleryRefreshRunnable(this));
        Looper.myLooper().quit();
        Looper.loop();
    }
}
