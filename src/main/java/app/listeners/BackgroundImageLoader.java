/*
 * Applies the result of a background image download to the timetable preview screen. onBitmapReady
 * saves a decoded bitmap in a per-name folder under the upload directory. onStreamReady copies raw
 * bytes to a .gif file there, and onFailure falls back to a bundled drawable. Both success paths
 * delete older entries from the matching failed folder. They then point the activity's background
 * view at the saved file through a Fresco controller with autoplay on, so animated images play.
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

public class BackgroundImageLoader implements ImageDownloadHandler2.ImageCallback {

    public final PreviewSettingActivity activity;

    public BackgroundImageLoader(PreviewSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapReady(Bitmap resource, final String fileName, String timestamp) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        // There is one folder per fileName under the upload directory, and mkdirs also creates any
        // missing parent folders.
        String pathBuild = app.timetableUploadDir + fileName + "/";
        File file = new File(pathBuild);
        if (!file.exists()) {
            file.mkdirs();
        }

        String path;
        // The extension follows the activity's animation type: 0 gives .jpeg and any other value
        // gives .gif. For fileName "abc" and timestamp "170", the path ends in
        // abc/abc_170_background_timetable.jpeg.
        int animType = PreviewSettingActivity.getAnimType(this.activity);
        if (animType == 0) {
            path = app.timetableUploadDir + fileName + "/" + fileName + "_" + timestamp + "_background_timetable.jpeg";
        } else {
            path = app.timetableUploadDir + fileName + "/" + fileName + "_" + timestamp + "_background_timetable.gif";
        }
        // A null bitmap is not saved. The bundled drawable is decoded instead, so the background
        // and thumbnail below still get an image.
        if (resource != null) {
            ImageDownloadHandler2.saveBitmap(resource, path);
            Log.d("PreviewSettingActivity", "here in down success! " + fileName);
        } else {
            resource = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.bg_timetable_12);
        }

        File failedFile = new File(app.timetableFailedDir + fileName + "/");
        // The failed folder for this name has to exist, since listFiles returns null for a missing
        // folder and the loop would throw.
        for (File failedTempName : failedFile.listFiles()) {
            String[] split = failedTempName.getName().split("_");
            // Only names with exactly four underscore-separated parts are checked, and the second
            // part is read as a timestamp. Entry "abc_100_x_y" against timestamp "170" is deleted
            // because 170 > 100, while an equal timestamp is kept. Both values must parse as long,
            // or NumberFormatException is thrown.
            if (split.length == 4) {
                String failedTimestamp = split[1];
                if (Long.valueOf(Long.parseLong(timestamp)).compareTo(Long.valueOf(Long.parseLong(failedTimestamp))) > 0 && failedTempName.exists()) {
                    failedTempName.delete();
                }
            }
        }

        // The activity stores the bitmap, while the background view loads the file at path on its
        // own.
        PreviewSettingActivity.setBackground(this.activity, resource);
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setImageRequest(ImageRequest.fromUri(Uri.parse("file://" + path)));
        controllerBuilder.setAutoPlayAnimations(true);
        AbstractDraweeController draweeController = controllerBuilder.build();
        PreviewSettingActivity.getBackgroundView(this.activity).setController(draweeController);
        PreviewSettingActivity.getThumbnail(this.activity).setImageBitmap(resource);
    }

    @Override
    public void onStreamReady(InputStream inputStream, String fileName, String timestamp) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        String pathBuild = app.timetableUploadDir + fileName + "/";
        File file = new File(pathBuild);
        if (!file.exists()) {
            file.mkdirs();
        }

        String path;
        // Here older failed entries are removed before the bytes are written, by the same
        // four-part timestamp rule as in onBitmapReady.
        File failedFile = new File(app.timetableFailedDir + fileName + "/");
        for (File failedTempName : failedFile.listFiles()) {
            String[] split = failedTempName.getName().split("_");
            if (split.length == 4) {
                String failedTimestamp = split[1];
                if (Long.valueOf(Long.parseLong(timestamp)).compareTo(Long.valueOf(Long.parseLong(failedTimestamp))) > 0 && failedTempName.exists()) {
                    failedTempName.delete();
                }
            }
        }

        // Stream data is always written as .gif, whatever the animation type is.
        path = app.timetableUploadDir + fileName + "/" + fileName + "_" + timestamp + "_background_timetable.gif";

        try {
            File file1 = new File(path);
            if (file1.exists()) {
                file1.delete();
                file1.createNewFile();
            }
            try {
                FileOutputStream fos = new FileOutputStream(path);
                try {
                    int bytesRead = -1;
                    // The copy runs in 8192-byte chunks until read returns -1. The nested finally
                    // blocks close the output and then the input even when a write fails.
                    byte[] buffer = new byte[8192];
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, bytesRead);
                    }
                } finally {
                    fos.close();
                }
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy deletes the partial file and shows the fallback image, and the return
            // skips loading that file.
            new File(path).delete();
            onFailure();
            return;
        }

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setImageRequest(ImageRequest.fromUri(Uri.parse("file://" + path)));
        controllerBuilder.setAutoPlayAnimations(true);
        AbstractDraweeController draweeController = controllerBuilder.build();
        PreviewSettingActivity.getBackgroundView(this.activity).setController(draweeController);
    }

    @Override
    public void onFailure() {
        Log.d("PreviewSettingActivity", "here in down error!  bitmap null..." + PreviewSettingActivity.getServerId(this.activity));
        // setBackground runs first because the thumbnail below reads the stored bitmap back
        // through getBackground.
        PreviewSettingActivity.setBackground(this.activity, BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.bg_timetable_12));
        PreviewSettingActivity.getBackgroundView(this.activity).getHierarchy().setPlaceholderImage(R.drawable.bg_timetable_12);
        PreviewSettingActivity.getThumbnail(this.activity).setImageBitmap(PreviewSettingActivity.getBackground(this.activity));
    }

    @Override
    public void onBitmapLoaded(Bitmap mBitmap, String serverId, int isDynamo, int isFromGallery, SimpleDraweeView target) {
    }
}
