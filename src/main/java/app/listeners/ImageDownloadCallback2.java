/*
 * Shows a downloaded timetable background on a PreviewSettingActivity, saving it first under a
 * per-timetable folder. onBitmapReady writes the bitmap to a .jpeg or .gif file chosen by the
 * activity's animation type. It then sets the bitmap as the activity's background and thumbnail,
 * and points the background drawee view at the saved file through a Fresco controller that
 * autoplays animations. onStreamReady copies raw bytes to a .gif file and points the drawee view
 * at it, handing off to onFailure if the copy throws. onFailure puts the bundled bg_timetable_12
 * drawable in the background, the placeholder and the thumbnail.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.PreviewSettingActivity;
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
 * Fills the timetable background preview. Files are saved as
 * <timetableUploadDir><timetableId>/<timetableId>_<timestamp>_background_timetable with a .jpeg or .gif
 * extension.
 */
public class ImageDownloadCallback2 implements ImageDownloadHandler2.ImageCallback {

    /**
     * Activity whose background, background view and thumbnail the callbacks write through
     * PreviewSettingActivity's static accessors.
     */
    public final PreviewSettingActivity activity;

    public ImageDownloadCallback2(PreviewSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap, String timetableId, String timestamp) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        // timetableUploadDir is joined to the id with no separator added, so it must already end
        // in one; the folder is created with any missing parents before a file is written into it.
        File folder = new File(app.timetableUploadDir + timetableId + "/");
        if(!folder.exists())
            folder.mkdirs();

        String saved_filename;
        // Animation type 0 gets a .jpeg name and any other value .gif; e.g. id "t1" and timestamp
        // "100" give <timetableUploadDir>t1/t1_100_background_timetable.jpeg.
        if (PreviewSettingActivity.getAnimType(activity) == 0) {
            saved_filename = app.timetableUploadDir + timetableId + "/" + timetableId + "_" +
                    timestamp + "_background_timetable.jpeg";
        } else {
            saved_filename = app.timetableUploadDir + timetableId + "/" + timetableId + "_" +
                    timestamp + "_background_timetable.gif";
        }

        Bitmap requested = bitmap;
        // A null bitmap is not saved; the bundled default drawable is decoded and shown in its
        // place.
        if (requested != null) {
            ImageDownloadHandler2.saveBitmap(requested, saved_filename);
            Log.d("PreviewSettingActivity", "here in down success! " + timetableId);
        } else {
            //show default image :
            requested = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.bg_timetable_12);
        }
        // The same bitmap, saved or default, goes to both the stored background and the thumbnail.
        PreviewSettingActivity.setBackground(activity, requested);

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(ImageRequest.fromUri(Uri.parse("file://" + saved_filename)));
        builder.setAutoPlayAnimations(true);
        AbstractDraweeController controller = builder.build();

        PreviewSettingActivity.getBackgroundView(activity).setController(controller);

        PreviewSettingActivity.getThumbnail(activity).setImageBitmap(requested);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url, int animType, int themeType,
                               SimpleDraweeView target) {
        // unused
    }

    @Override
    public void onStreamReady(InputStream response, String timetableId, String timestamp) {

        ClassUpApplication app = ClassUpApplication.getInstance();
        final File folder = new File(app.timetableUploadDir + timetableId + "/");
        if(!folder.exists())
            folder.mkdirs();

        // Stream data is written with a .gif extension whatever the animation type.
        final String saved_filename = app.timetableUploadDir + timetableId + "/" +
                    timetableId + "_" + timestamp + "_background_timetable.gif";

        try {
            File file = new File(saved_filename);
            // An existing file at this path is removed and recreated before being opened for
            // writing.
            if(file.exists()) {
                file.delete();
                file.createNewFile();
            }

            FileOutputStream output = new FileOutputStream(saved_filename);
            try {
                int read;
                // Copies in 8 KB chunks until read returns -1 at end of stream; the inner finally
                // closes the output file even when a read or write throws.
                byte[] bytes = new byte[8192];

                while ((read = response.read(bytes)) != -1) {
                    output.write(bytes, 0, read);
                }
            } finally {
                output.close();
            }

        } catch (IOException e) {
            // On an I/O error the defaults are shown through onFailure and the method returns
            // before a controller is built for the partial file.
            e.printStackTrace();
            onFailure();
            return;
        } finally {
            // The response stream is closed on both the success and the failure path; an error
            // while closing is only logged.
            try {
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(ImageRequest.fromUri(Uri.parse("file://" + saved_filename)));
        builder.setAutoPlayAnimations(true);
        AbstractDraweeController controller = builder.build();

        PreviewSettingActivity.getBackgroundView(activity).setController(controller);
    }

    @Override
    public void onFailure() {
        // setBackground must run before the thumbnail line, which reads the background back
        // through getBackground.
        PreviewSettingActivity.setBackground(activity, BitmapFactory.decodeResource(activity.
            getResources(), R.drawable.bg_timetable_12));
        PreviewSettingActivity.getBackgroundView(activity).getHierarchy().setPlaceholderImage(R.
            drawable.bg_timetable_12);
        PreviewSettingActivity.getThumbnail(activity).setImageBitmap(PreviewSettingActivity.
            getBackground(activity));
    }
}
