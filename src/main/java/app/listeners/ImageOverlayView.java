package app.listeners;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;

import app.async.BitmapSampler;

import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Overlay for the image viewer with a share button
 */
public class ImageOverlayView extends RelativeLayout {

    public String shareText;

    public TextView descriptionView;

    public BroadcastReceiver sendPermissionReceiver;

    public ImageViewer imageViewer;

    /**
     * Callback for bitmap loading
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public ImageOverlayView(Context context) {
        super(context);

        // The receiver is created and registered once per construction, and onDetachedFromWindow
        // unregisters it, so the pairing assumes one detach per constructed view.
        this.sendPermissionReceiver = new ImageShareReceiver(this);

        RelativeLayout.inflate(getContext(), R.layout.view_image_overlay, this);
        
        descriptionView = (TextView) findViewById(R.id.tvDescription);
        findViewById(R.id.btnShare).setOnClickListener(new SharePermissionClickListener(this));
        
        // listen for the send permission result
        final IntentFilter intentFilter = new IntentFilter();

        // This action string has to match, character for character, the action of the broadcast
        // that reports the permission result.
        intentFilter.addAction("com.evvevan.ClassUp.SEND_PERMISSION_SUCCESS");

        androidx.core.content.ContextCompat.registerReceiver(this.getContext(), sendPermissionReceiver, intentFilter, androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Static entry point that only forwards to the instance method.
     */
    public static void startShare(ImageOverlayView view, Uri uri) {
        view.startShare(uri);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.getContext().unregisterReceiver(sendPermissionReceiver);
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public void setImageViewer(ImageViewer imageviewer) {
        this.imageViewer = imageviewer;
    }

    public void setShareText(String text) {
        shareText = text;
    }

    /**
     * Share Image with given thumbnail uri
     * @param savedUri uri of shared thumbnail
     */
    public final void startShare(Uri savedUri) {
        // EXTRA_TEXT is whatever setShareText last stored, and it is null if that was never
        // called. The stream is the given uri, shared as a generic image type.
        Intent shareIntent =   new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra(Intent.EXTRA_STREAM, savedUri);
        shareIntent.setType("image/*");
        getContext().startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.timeTableSetting_ShareTimetable)));
    }

    /**
     * The URL is read at the index returned by getCurrentItem(), so it follows the page showing at
     * the moment of the call. type is carried unchanged to both the task and its callback.
     */
    public void downloadImage(int type) {
        Log.d("TAG", "here downalod Image");
        Context context = getContext();
        int currentPosition = imageViewer.getCurrentPosition();

        String url = imageViewer.getUrl(currentPosition);

        ImageDownloadTask downloadTask = new ImageDownloadTask(context, url, type);

        downloadTask.callback = new ImageDownloadCallback(this, type);

        downloadTask.load();

    }

    /**
     * Save bitmap to a file and register it in the media store
     * @param bm bitmap
     * @return content uri of the saved image, or null on failure
     */
    public Uri saveBitmap(Bitmap bm) {
        ClassUpApplication app = ClassUpApplication.getInstance();

        // mkdir creates only the last path segment, so the parent of picturesDir must
        // already exist.
        File saveFile = new File(app.picturesDir);

        if (!saveFile.exists()) {
            saveFile.mkdir();
        }

        // The directory string is joined directly to the name, so picturesDir must end
        // with a path separator.
        String fileString = app.picturesDir + "ClassUpNote" + "_" + AppUtils.getTimeStamp() + ".jpeg";

        saveFile = new File(fileString);

        // A file with the same timestamped name is deleted first, so the new image replaces it.
        if (saveFile.exists()) saveFile.delete();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri url = null;

        OutputStream out = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android 10 the media store makes the file itself (an app that targets 30 and
                // above may not set DATA): the entry is named in Pictures/ClassUp and the JPEG is
                // written into it.
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, saveFile.getName());
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/ClassUp");
                // ContentResolver.insert may return null, and that null is returned to the caller as well.
                url = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (url == null) return null;
                out = getContext().getContentResolver().openOutputStream(url);
            } else {
                out = new FileOutputStream(saveFile);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            AppUtils.showMessage(getContext(), getContext().getString(R.string.Failure), Toast.LENGTH_SHORT);

            Toast.makeText(getContext(), getContext().getString(R.string.Failure), Toast.LENGTH_SHORT).show();

            return null;
        }

        // JPEG at quality 100; the boolean result of compress is not checked.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);

        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            AppUtils.showMessage(getContext(), getContext().getString(R.string.Failure), Toast.LENGTH_SHORT);

            return null;
        }

        if (url == null) {
            // DATA holds the absolute file path of the JPEG written above.
            values.put(MediaStore.MediaColumns.DATA, fileString);

            // ContentResolver.insert may return null, and that null is returned to the caller as well.
            url = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return url;
    }

    public ImageDownloadTask createDownloadTask(Context context, String url, int type) {
        return new ImageDownloadTask(context, url, type);
    }

    /**
     * Downloads an image and hands the decoded bitmap to the callback
     */
    public class ImageDownloadTask extends RemoteImageLoader {

        public BitmapCallback callback;

        /**
         * Holds the type passed to the constructor, so a repeated download uses the same value.
         */
        public int type;

        public ImageDownloadTask(Context context, String url, int type) {
            super(context, url);

            this.type = type;

        }

        /**
         * Image stream loaded.
         * Decodes it, sampled down to the maximum image size.
         * @param is loaded image stream
         */
        @Override
        public void onLoaded(InputStream is) {
            // A value of 0 skips sampling, and the image is then decoded at full size.
            int scaleSize = AppUtils.getMaxImageSize();

            Log.d("TAG", "downloadImage : " +scaleSize  );

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // First pass reads only the dimensions, which the sample size calculation needs.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);

                if (scaleSize != 0) {
                    Log.d("TAG", "inSample : " + BitmapSampler.calculateInSampleSize(options, scaleSize, scaleSize));
                    options.inSampleSize = BitmapSampler.calculateInSampleSize(options, scaleSize, scaleSize);
                }

                options.inInputShareable = true;
                options.inDither = false;

                // Scratch buffer for the decoder: 32 * 1024 = 32768 bytes.
                options.inTempStorage = new byte[32 * 1024];

                options.inPurgeable = true;

                // Must be false again, or the second decode returns no bitmap.
                options.inJustDecodeBounds = false;

                // the stream cannot be read twice, so download again
                if (is.markSupported()) {
                    is.reset();
                } else {
                    // Starts a new download for the current page and returns without invoking the
                    // callback for this stream.
                    downloadImage(type);
                    return;
                }

                Bitmap bm = BitmapFactory.decodeStream(is, null, options);

                callback.onBitmapLoaded(bm);
            }
            catch(NullPointerException e) {
                e.printStackTrace();

                callback.onBitmapLoaded(null);
                
            }
            catch (IOException e) {
                e.printStackTrace();

                callback.onBitmapLoaded(null);
            }

        }

        @Override
        public void onError(Throwable t) {
            // Errors are logged, and the callback then receives null.
            t.printStackTrace();
            callback.onBitmapLoaded(null);
        }
    }
}
