package app.listeners;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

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
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        ImageUploader.syncNoteImages();
        ImageUploader.uploadNoteImages(owner.activityHolder.activity);
    }
}
