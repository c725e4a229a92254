package app.listeners;

import android.graphics.Bitmap;

/**
 * Copying a notice into my notes: a picture that was in no cache is downloaded, written as JPEG to
 * the copy's picture path, and then the note pictures are synced and uploaded.
 */
public class NoteImageDownloadCallback implements ImageOverlayView.BitmapCallback {
    public final NoteCopyClickListener owner;
    public final String path;

    public NoteImageDownloadCallback(NoteCopyClickListener owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        AppUtils.saveBitmap(path, bitmap);
        ImageUploader.syncNoteImages();
        ImageUploader.uploadNoteImages(owner.activityHolder.activity);
    }
}
