/*
 * Receives the downloaded timetable background, either as a decoded bitmap saved as JPEG or as a
 * raw stream saved as GIF, in a per-server folder under the app's upload directory. Both paths
 * name the file serverId_timestamp_background_timetable, delete older entries from the matching
 * failed-download folder, and point the fragment's background view at the saved file through a
 * Fresco controller. onFailure restores the bundled default background on both the background view
 * and the fragment's root layout. onBitmapLoaded does nothing.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BackgroundDownloadCallback implements ImageDownloadHandler2.ImageCallback {
    public final TimetableFragment fragment;

    public BackgroundDownloadCallback(TimetableFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap, String serverId, String timestamp) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        String path = app.timetableUploadDir + serverId + "/";
        File dir = new File(path);
        // mkdirs creates the whole per-server path, so the save below has a directory to write
        // into on first download.
        if(!dir.exists()){
            dir.mkdirs();
        }
        // Save the image into the directory.
        String filename = path + serverId + "_" + timestamp + "_background_timetable.jpeg";
        // With a null bitmap nothing is written, but the cleanup and the controller below still
        // run for this filename.
        if (bitmap != null) {
            ImageDownloadHandler2.saveBitmap(bitmap, filename);
            Log.d("classFragment", "here in down success! " + serverId);
        }
        File failedDir = new File(app.timetableFailedDir + serverId + "/");
        File[] failedFiles = failedDir.listFiles();
        if(failedFiles != null) {
            for (File failedFile : failedFiles) {
                String failedFilename = failedFile.getName();
                // A name with exactly four underscore parts carries its timestamp in the second
                // part; the saved name itself fits, for example "7_200_background_timetable.jpeg"
                // gives "7", "200", "background", "timetable.jpeg".
                String[] elements = failedFilename.split("_");
                if (elements.length == 4) {
                    String failedTimestamp = elements[1];

                    // Only strictly older files are removed: new timestamp 200 against failed
                    // "150" deletes it, while an equal 200 keeps it. A non-numeric second part
                    // makes parseLong throw NumberFormatException, which is not caught here.
                    if (Long.valueOf(Long.parseLong(timestamp)).compareTo(Long.valueOf(Long.parseLong(failedTimestamp))) > 0) {
                        if (failedFile.exists()) {
                            failedFile.delete();
                        }
                    }
                }
            }
        }

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(ImageRequest.fromUri(Uri.parse("file://" + filename)));
        builder.setAutoPlayAnimations(true);
        AbstractDraweeController controller = builder.build();

        TimetableFragment.getBackgroundView(fragment).setController(controller);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String serverId, int fitX, int fitY, SimpleDraweeView view) {

    }

    /**
     * Cleans the failed folder before writing, unlike onBitmapReady, so cleanup still happens when
     * the copy below fails.
     */
    @Override
    public void onStreamReady(InputStream is, String serverId, String timestamp) {
        Log.d("classFragment", "hello??! what?");
        ClassUpApplication app = ClassUpApplication.getInstance();
        String path = app.timetableUploadDir + serverId + "/";
        File dir = new File(path);
        if(!dir.exists()){
            dir.mkdirs();
        }

        File failedDir = new File(app.timetableFailedDir + serverId + "/");
        File[] failedFiles = failedDir.listFiles();
        if(failedFiles != null) {
            for (File failedFile : failedFiles) {
                String failedFilename = failedFile.getName();
                String[] elements = failedFilename.split("_");
                if (elements.length == 4) {
                    String failedTimestamp = elements[1];

                    if (Long.valueOf(Long.parseLong(timestamp)).compareTo(Long.valueOf(Long.parseLong(failedTimestamp))) > 0) {
                        if (failedFile.exists()) {
                            failedFile.delete();
                        }
                    }
                }
            }
        }

        // Save the stream into the directory.
        String filename = path + serverId + "_" + timestamp + "_background_timetable.gif";
        FileOutputStream fos = null;
        try {
            File filefile = new File(filename);
            if(filefile.exists()){
                filefile.delete();
                filefile.createNewFile();
            }
            fos = new FileOutputStream(filename);
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8192-byte chunks until read returns -1 at end of stream, writing only the
            // len bytes actually read each time.
            while((len = is.read(buf)) != -1){
                fos.write(buf, 0, len);
            }
            is.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Both streams are closed on failure as well, and the early return keeps the view from
            // being pointed at a partly written file.
            try { is.close(); } catch (IOException ignored) { }
            if (fos != null) {
                try { fos.close(); } catch (IOException ignored) { }
            }
            onFailure();
            return;
        }
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(ImageRequest.fromUri(Uri.parse("file://" + filename)));
        // Auto-play lets the saved GIF animate once loaded.
        builder.setAutoPlayAnimations(true);
        AbstractDraweeController controller = builder.build();

        TimetableFragment.getBackgroundView(fragment).setController(controller);
    }

    @Override
    public void onFailure() {
        // The same drawable is set as the view's placeholder and as the root layout's background,
        // so the default shows whether or not the view later draws an image.
        TimetableFragment.getBackgroundView(fragment).getHierarchy().setPlaceholderImage(R.drawable.bg_timetable_12);
        TimetableFragment.getRootLayout(fragment).setBackgroundResource(R.drawable.bg_timetable_12);
    }
}
