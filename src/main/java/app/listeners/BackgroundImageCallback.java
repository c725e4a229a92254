/*
 * Receives a downloaded timetable background, either as a decoded Bitmap or as a raw byte stream,
 * and stores it in a folder named after the timetable id under the app's timetable upload
 * directory. It then shows that file in the fragment's background view through a Fresco
 * controller. Bitmaps are saved as a .jpeg file, while streams are copied byte for byte into a
 * .gif file. onFailure shows a bundled drawable instead, on both the background view and the
 * fragment's root layout.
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

/**
 * Timetable background 이미지 처리
 */
public class BackgroundImageCallback implements ImageDownloadHandler2.ImageCallback {

    /**
     * Fragment whose background view and root layout receive the image; it is reached only through
     * TimetableFragment's static getters.
     */
    public final TimetableFragment fragment;

    public BackgroundImageCallback(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String objectName, int width, int height, SimpleDraweeView drawee) {

    }

    @Override
    public void onBitmapReady(Bitmap bitmap, String timetableId, String imageFormat) {
        ClassUpApplication app = ClassUpApplication.getInstance();

        // The id is appended straight after timetableUploadDir, so that directory string must end
        // with a separator for each timetable to get its own folder.
        String backgroundDir = new StringBuilder().append(app.timetableUploadDir).append(timetableId).append("/").toString();

        File bg = new File(backgroundDir);

        // mkdirs also creates any missing parent folders, so the file written below has somewhere
        // to go.
        if (!bg.exists())
            bg.mkdirs();

        // With a timetableUploadDir ending in a separator, id 42 and format full, this gives
        // .../42/42_full_background_timetable.jpeg.
        String fileName = new StringBuilder().append(app.timetableUploadDir).append(timetableId).append("/").append(timetableId).append("_").append(imageFormat).append("_").append("background_timetable.jpeg").toString();

        // With a null bitmap nothing is written, and the controller below loads whatever file
        // already sits at this path.
        if (bitmap != null) {
            ImageDownloadHandler2.saveBitmap(bitmap, fileName);

            Log.d("classFragment", "here in down success! " + timetableId);
        }


        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(ImageRequest.fromUri(Uri.parse("file://" + fileName)));
        builder.setAutoPlayAnimations(true);

        AbstractDraweeController controller = builder.build();

        TimetableFragment.getBackgroundView(fragment).setController(controller);
    }

    @Override
    public void onStreamReady(InputStream responseStream, String timetableId, String imageFormat) {
        Log.d("classFragment", "hello??!");

        ClassUpApplication app = ClassUpApplication.getInstance();

        final String backgroundDir = new StringBuilder().append(app.timetableUploadDir).append(timetableId).append("/").toString();

        File bg = new File(backgroundDir);

        if (!bg.exists())
            bg.mkdirs();

        // The stream's bytes are copied without re-encoding, so an animated image keeps its frames
        // in this .gif file for the autoplay controller.
        String fileName = new StringBuilder().append(app.timetableUploadDir).append(timetableId).append("/").append(timetableId).append("_").append(imageFormat).append("_").append("background_timetable.gif").toString();

        FileOutputStream fileOutputStream = null;

        try {
            File file = new File(fileName);

            // An older file at this path is removed and recreated empty, so the copy below starts
            // from zero bytes.
            if (file.exists()) {
                file.delete();
                file.createNewFile();

            }

            fileOutputStream = new FileOutputStream(fileName);

            byte[] buf = new byte[8192];

            int c = 0;

            // Reads in 8 KB chunks until read returns -1 at end of stream, and writes only c bytes
            // because the last read may fill part of the buffer.
            while ((c = responseStream.read(buf)) != -1)
                fileOutputStream.write(buf, 0, c);

            responseStream.close();
            fileOutputStream.close();

        }
        catch (IOException e) {
            // On an IOException the error is logged and the default background is shown instead.
            e.printStackTrace();
            onFailure();
            return;
        }
        finally {
            // The finally block runs on the failure path too, so both streams are closed there;
            // exceptions from these closes are ignored.
            try {
                responseStream.close();
            } catch (IOException ignored) {
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(ImageRequest.fromUri(Uri.parse("file://" + fileName)));
        builder.setAutoPlayAnimations(true);

        AbstractDraweeController controller = builder.build();

        TimetableFragment.getBackgroundView(fragment).setController(controller);
    }

    @Override
    public void onFailure() {
        // The same bg_timetable_12 drawable becomes the view's placeholder and the root layout's
        // background.
        TimetableFragment.getBackgroundView(fragment).getHierarchy().setPlaceholderImage(R.drawable.bg_timetable_12);
        TimetableFragment.getRootLayout(fragment).setBackgroundResource(R.drawable.bg_timetable_12);
    }

}
