/*
 * Runs on the activity handler's thread: loads the gallery images, appends them to the adapter,
 * then refreshes the activity so the new items appear.
 */
package app.listeners;

import com.evvevan.ClassUp.CustomGalleryActivity;

public class GalleryRefreshRunnable implements Runnable {
    public final GalleryLooperThread looper;

    public GalleryRefreshRunnable(GalleryLooperThread looper) {
        this.looper = looper;
    }

    @Override
    public void run() {
        CustomGalleryActivity activity = looper.activity;
        activity.galleryAdapter.addItems(CustomGalleryActivity.loadImages(activity));
        CustomGalleryActivity.refresh(looper.activity);
    }
}
