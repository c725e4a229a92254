/*
 * Receives the result of downloading a friend's timetable background and shows it in the
 * activity's background view. A stream result is written to a GIF and a bitmap result to a JPEG,
 * each in a per-friend folder and named from the friend id and timestamp. The view then gets a
 * Fresco controller that loads that file with animations autoplaying. On failure the view gets a
 * fixed placeholder drawable, and onBitmapLoaded does nothing.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.friendTimetableActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TimetableBackgroundCallback implements ImageDownloadHandler2.ImageCallback {
    public final friendTimetableActivity activity;

    public TimetableBackgroundCallback(friendTimetableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bmp, String friendId, int width, int height, SimpleDraweeView simpleDraweeView) {
    }

    @Override
    public void onStreamReady(InputStream instream, String friendId, String timestamp) {
        Log.d("friendTimetableActivity", "hello??!");
        ClassUpApplication appInstance = ClassUpApplication.getInstance();
        String uploadFolderPathWithSubject = appInstance.friendUploadDir + friendId + "/";
        File folderObject = new File(uploadFolderPathWithSubject);
        if (!folderObject.exists()) {
            folderObject.mkdirs();
        }
        // The folder path is reused to hold the full file path, for example
        // "<friendUploadDir>f1/f1_<timestamp>_background_timetable.gif" for friend f1.
        uploadFolderPathWithSubject = appInstance.friendUploadDir + friendId + "/" + friendId + "_" + timestamp + "_background_timetable.gif";
        FileOutputStream fos = null;
        try {
            File gifFile = new File(uploadFolderPathWithSubject);
            if (gifFile.exists()) {
                gifFile.delete();
                gifFile.createNewFile();
            }
            fos = new FileOutputStream(uploadFolderPathWithSubject);
            // Copies the stream in 8 KB chunks until read returns -1 at end of stream.
            byte[] buf = new byte[8192];
            while (true) {
                int len = instream.read(buf);
                if (len == -1) {
                    break;
                }
                fos.write(buf, 0, len);
            }
            instream.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block repeats the closes so both streams are also closed when the copy
            // throws partway.
            closeQuietly(instream);
            closeQuietly(fos);
        }
        // Runs after the try whether or not the write succeeded, so the view loads whatever is at
        // that path.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(ImageRequest.fromUri(Uri.parse("file://" + uploadFolderPathWithSubject)));
        builder.setAutoPlayAnimations(true);
        AbstractDraweeController ctrl = builder.build();
        friendTimetableActivity.getBackgroundView(this.activity).setController(ctrl);
    }

    @Override
    public void onBitmapReady(Bitmap bmp, String friendId, String timestamp) {
        ClassUpApplication appInstance = ClassUpApplication.getInstance();
        String uploadFolderPathWithSubject = appInstance.friendUploadDir + friendId + "/";
        File folderObject = new File(uploadFolderPathWithSubject);
        if (!folderObject.exists()) {
            folderObject.mkdirs();
        }
        uploadFolderPathWithSubject = appInstance.friendUploadDir + friendId + "/" + friendId + "_" + timestamp + "_background_timetable.jpeg";
        // A null bitmap skips the save, but the view is still pointed at the JPEG path and shows
        // whatever file is already there, if any.
        if (bmp != null) {
            ImageDownloadHandler2.saveBitmap(bmp, uploadFolderPathWithSubject);
            Log.d("friendTimetableActivity", "here in down success! " + friendId);
        }
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(ImageRequest.fromUri(Uri.parse("file://" + uploadFolderPathWithSubject)));
        builder.setAutoPlayAnimations(true);
        AbstractDraweeController ctrl = builder.build();
        friendTimetableActivity.getBackgroundView(this.activity).setController(ctrl);
    }

    @Override
    public void onFailure() {
        friendTimetableActivity.getBackgroundView(this.activity).getHierarchy().setPlaceholderImage(R.drawable.bg_timetable_12);
    }

    /**
     * Ignores a null argument and swallows IOException, so the cleanup in finally can't throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
