/*
 * Loads one image from a content URI or a file path, stores it in a file and shows it in crop
 * views or plain image views. createLoadTask shows a loading dialog and returns a LoadRunnable.
 * The caller runs that runnable, which decodes the image into the shared bitmap field. It then
 * posts a ShowResultRunnable to the handler, which either shows an error dialog or fills the views
 * and closes the dialog. The constructor picks the mode: crop views, gallery URI plus file, or
 * file only. release drops any result that has not been shown yet.
 */
package app.listeners;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageCropLoader {
    public Context context;
    /**
     * Target file for the downloaded bytes and the path that is reloaded for display;
     * downloadImage rewrites it for a GIF, so later steps read the new value.
     */
    public String filePath;

    public Uri uri; // image uri

    public boolean useCropView;
    public boolean fromGallery;
    /**
     * Set during loading only when a GIF is too big; ShowResultRunnable reads it to choose the
     * error text.
     */
    public boolean gifTooLarge;

    public ImageCropView cropView;
    public ImageCropView previewCropView;

    public ImageView simpleImageView;
    public ImageView previewImageView;
    /**
     * Written by the load step and then replaced by scaleToScreen; a null value when the result
     * runs means loading failed.
     */
    public Bitmap bitmap;

    public LoadingDialog progressDialog;
    /**
     * Created in the field initializer, so it is bound to the Looper of the thread that builds the
     * loader, and results run there.
     */
    public Handler handler = new Handler();

    // Set by release on the handler's thread; a result posted afterwards is ignored.
    private volatile boolean released;

    /**
     * Crop mode: the image comes from uri, is written to no file, and goes into both crop views.
     */
    public ImageCropLoader(Context context, Uri uri, ImageCropView cropView, ImageCropView previewCropView) {
        this.context = context;
        this.uri = uri;
        this.cropView = cropView;
        this.previewCropView = previewCropView;

        useCropView = true;
    }

    /**
     * Gallery mode: the bytes from uri are copied to filePath, then scaled, saved and shown in the
     * plain views.
     */
    public ImageCropLoader(Context context, Uri uri, String filePath, ImageView simpleImageView, ImageView previewImageView) {
        this.context = context;
        this.uri = uri;
        this.simpleImageView = simpleImageView;
        this.previewImageView = previewImageView;

        useCropView = false;
        fromGallery = true;
        this.filePath = filePath;
    }

    /**
     * File mode: the image is decoded straight from filePath with no URI, then scaled, saved back
     * and shown.
     */
    public ImageCropLoader(Context context, String filePath, ImageView simpleImageView, ImageView previewImageView) {
        this.context = context;
        this.simpleImageView = simpleImageView;
        this.previewImageView = previewImageView;

        useCropView = false;
        fromGallery = false;
        this.filePath = filePath;
    }

    /**
     * Keeps no views, so the display steps skip them and only the file work runs; fromGallery
     * chooses between reading uri and decoding filePath.
     */
    public ImageCropLoader(Context context, Uri uri, String filePath, boolean fromGallery) {
        this.context = context;
        this.uri = uri;
        this.filePath = filePath;
        this.fromGallery = fromGallery;
    }

    public ImageCropLoader(Context context, String filePath, boolean fromGallery) {
        this.context = context;
        this.filePath = filePath;
        this.fromGallery = fromGallery;
    }

    /**
     * Runs on the handler's thread once loading ends and turns the bitmap field into either an
     * error dialog or updated views.
     */
    class ShowResultRunnable implements Runnable {
        // outer loader, read by the error dialog's click listener
        final ImageCropLoader loader = ImageCropLoader.this;

        public void run() {
            if (released) return;
            if (bitmap == null) {
                dismissDialog();
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                // The size message appears only when downloadImage refused a GIF; any other null
                // result, such as a missing file or a decode failure, gets the "does not exist"
                // text.
                if (gifTooLarge)
                    builder.setMessage("GIF image size is not exceed 5MB.");
                else
                    builder.setMessage("Image file does not exist.");
                // The listener gets this runnable so it can reach the loader's context and finish
                // a CropActivity.
                builder.setPositiveButton(context.getString(R.string.Ok), new CropErrorClickListener(this));
                builder.show();
            } else if (useCropView) {
                dismissDialog();

                cropView.setImageBitmap(bitmap);
                // The main crop view uses a 16:7 frame and the preview uses a square one, both
                // over the same bitmap.
                cropView.setAspectRatio(16, 7);

                previewCropView.setImageBitmap(bitmap);
                previewCropView.setAspectRatio(1, 1);
            } else {
                if (fromGallery) {
                    Log.d("ShowImageUtil", "here gallery : " + filePath);
                    // The extension includes the dot, for example ".gif" from "/a/b/photo.gif",
                    // and it is compared without regard to case.
                    String extension = filePath.substring(filePath.lastIndexOf("."));
                    Log.d("ShowImageUtil", "extension : " + extension);

                    // A GIF is shown from the saved file with animation on and is not scaled or
                    // re-encoded, so the file keeps its GIF bytes.
                    if (".gif".equalsIgnoreCase(extension)) {
                        Log.d("ShowImageUtil", "gif");

                        // When simpleImageView is not null it must be a SimpleDraweeView, because
                        // it is cast without a check.
                        if (simpleImageView != null) {
                            Log.d("ShowImageUtil", "save gif filePath : " + filePath);

                            Uri uri = Uri.parse("file://" + filePath);
                            AppUtils.evictImageCache(uri);

                            com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder builder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
                            builder.setImageRequest(com.facebook.imagepipeline.request.ImageRequest.fromUri(uri));
                            builder.setOldController(((SimpleDraweeView) simpleImageView).getController());
                            builder.setAutoPlayAnimations(true);

                            com.facebook.drawee.controller.AbstractDraweeController controller = builder.build();
                            ((SimpleDraweeView) simpleImageView).setController(controller);
                        }

                        if (previewImageView != null) {
                            previewImageView.setImageBitmap(bitmap);
                        }
                    } else {
                        // Scaling replaces the bitmap and saving overwrites filePath as JPEG; if
                        // either step returns false, no view changes, but the dialog is still
                        // closed below.
                        if (scaleToScreen(filePath) && (saveBitmap())) {
                            if (simpleImageView != null) {
                                Uri uri = Uri.parse("file://" + filePath);
                                AppUtils.evictImageCache(uri);

                                com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder builder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
                                builder.setImageRequest(com.facebook.imagepipeline.request.ImageRequest.fromUri(uri));
                                builder.setOldController(((SimpleDraweeView) simpleImageView).getController());
                                builder.setAutoPlayAnimations(false);

                                com.facebook.drawee.controller.AbstractDraweeController controller = builder.build();
                                ((SimpleDraweeView) simpleImageView).setController(controller);
                            }

                            if (previewImageView != null) {
                                previewImageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                } else {
                    // File mode does the same scale and save, and evicts the cache before
                    // reloading the path.
                    if (scaleToScreen(filePath) && (saveBitmap())) {
                        if (simpleImageView != null) {
                            Uri uri = Uri.parse("file://" + filePath);
                            AppUtils.evictImageCache(uri);

                            com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder builder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
                            builder.setImageRequest(com.facebook.imagepipeline.request.ImageRequest.fromUri(uri));
                            builder.setOldController(((SimpleDraweeView) simpleImageView).getController());
                            builder.setAutoPlayAnimations(false);

                            com.facebook.drawee.controller.AbstractDraweeController controller = builder.build();
                            ((SimpleDraweeView) simpleImageView).setController(controller);
                        }

                        if (previewImageView != null) {
                            previewImageView.setImageBitmap(bitmap);
                        }
                    }
                }

                // Closes the dialog in both plain view branches, whatever the outcome; the crop
                // branch closes it earlier.
                dismissDialog();
            }
        }
    }

    /**
     * Does the blocking work: reading, writing and decoding. Only the view work is handed back to
     * the handler.
     */
    public class LoadRunnable implements Runnable {
        public void run() {
            // Crop and gallery modes read from uri; only file mode decodes filePath directly.
            if (useCropView || fromGallery) {
                bitmap = downloadImage();
            } else {
                bitmap = decodeFile();
            }

            ShowResultRunnable runnable = new ShowResultRunnable();
            // The result is posted even when bitmap is null, so the error dialog also runs on the
            // handler's thread.
            handler.post(runnable);
        }
    }

    /**
     * Must be called on a thread that may show a dialog, because the loading dialog appears before
     * the runnable is handed back.
     */
    public LoadRunnable createLoadTask() {
        showDialog();
        return new LoadRunnable();
    }

    /**
     * The screen that used this loader is gone: its dialog is closed and pending view updates
     * are dropped. The loaded bitmap stays for the save that may still read it.
     */
    public void release() {
        released = true;
        dismissDialog();
        // Removes a result that is already queued; one that the load thread posts after this line
        // is stopped by the released flag instead.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The dialog reference is cleared once it has been dismissed, so showDialog creates a new one
     * next time.
     */
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            progressDialog = null;
        }
    }

    /**
     * Copies the URI's bytes to filePath, then decodes them again from the URI with sampling. It
     * returns null on a refused GIF or on a FileNotFoundException, NullPointerException or
     * IOException.
     */
    public Bitmap downloadImage() {
        Bitmap bitmap = null;
        int reqLength = AppUtils.getImageRequestSize();
        Log.d("TAG", "downloadImage : " + reqLength);

        InputStream stream = null;
        try {
            ContentResolver cr = context.getContentResolver();
            stream = cr.openInputStream(uri);

            byte[] byteArray = readStream(stream);
            // Checks the first three bytes for the "GIF" signature.
            if (byteArray.length != 0 && byteArray[0] == 'G' && byteArray[1] == 'I' && byteArray[2] == 'F') {
                // The limit is 5 * 1024 * 1024 = 5,242,880 bytes; a GIF of that size or larger is
                // refused and nothing is written.
                if (byteArray.length >= 1024 * 1024 * 5) { // 최대 5MB 까지만 지원
                    gifTooLarge = true;
                    return null;
                }

                // Replaces every "jpeg" in the path, for example "/x/photo.jpeg" becomes
                // "/x/photo.gif", so the result step later finds the ".gif" extension.
                filePath = filePath.replace("jpeg", "gif");
                Log.d("ShowImageUtil", "jpeg to gif");
            }

            // 파일로 저장
            writeBytes(byteArray);
            stream.close();

            // 이미지 Scaling
            stream = cr.openInputStream(uri);
            // This first pass reads only the image size into options and decodes no pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);

            // A request size of 0 leaves inSampleSize at 1, so the image is decoded at full size.
            if (reqLength != 0) {
                Log.d("TAG", "inSample : " + calculateSampleSize(options, reqLength, reqLength));
                options.inSampleSize = calculateSampleSize(options, reqLength, reqLength);
            }

            options.inInputShareable = true;
            options.inDither = false;
            options.inTempStorage = new byte[32 * 1024];
            options.inPurgeable = true;
            options.inJustDecodeBounds = false;

            // The bounds pass used up the stream, so it is rewound or reopened before the pixel
            // decode.
            if (stream.markSupported()) {
                stream.reset();
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            } else {
                stream.close();
                stream = cr.openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (stream != null) stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Reads to the end of the stream in 1 KB chunks and returns the whole content as one in-memory
     * array.
     */
    public byte[] readStream(InputStream fileStream) throws IOException {

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[1024];

        while ((nRead = fileStream.read(data)) != -1) {
            buffer.write(data, 0, nRead);
        }

        return buffer.toByteArray();
    }

    /**
     * Replaces any existing file with the given bytes. It returns true whenever it returns
     * normally, because an IOException is only logged.
     */
    public boolean writeBytes(byte[] bytes) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(filePath);
            fos.write(bytes);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Decodes filePath at full resolution with no sampling. It returns null for a null path, a
     * missing file, an IOException or an OutOfMemoryError.
     */
    public Bitmap decodeFile() {
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inInputShareable = true;
        options.inDither = false;
        options.inTempStorage = new byte[32 * 1024];
        options.inPurgeable = true;
        options.inJustDecodeBounds = false;

        Log.d("ShowImageUtil", "filePaht : " + filePath);
        FileInputStream is = null;
        File imageFile = null;

        try {
            imageFile = new File(filePath);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // A missing file leaves the stream null, which skips the decode below; a RuntimeException,
        // such as a null File, returns null at once.
        try {
            is = new FileInputStream(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            return null;
        }

        try {
            if (is != null) bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null, options);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Writes the current bitmap to filePath as JPEG at quality 100, replacing the file's contents.
     * It returns false if the file cannot be opened or there is no bitmap.
     */
    public boolean saveBitmap() {
        File file = new File(filePath);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        if (bitmap == null) return false;

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Sizes the image returned by AppUtils.prepareBitmap to the screen and stores the result in
     * the bitmap field. The side that matches the screen depends on how the two aspect ratios
     * compare, and the other side keeps the image's ratio.
     */
    public boolean scaleToScreen(String imagePath) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        Bitmap bitmap = AppUtils.prepareBitmap(this.bitmap, imagePath);
        if (bitmap == null)
            return false;

        float maxWidth = app.displayMetrics.widthPixels;
        float maxHeight = app.displayMetrics.heightPixels;

        float originalWidth = bitmap.getWidth();
        float originalHeight = bitmap.getHeight();

        float resizeWidth = maxWidth;
        float resizeHeight = maxHeight;

        // Example on a 1080x1920 screen: an image of 2000x1000 gives 1.78 >= 0.5, so the height
        // becomes 1920 and the width 2000 / (1000 / 1920) = 3840. An image of 1000x3000 gives 1.78
        // < 3, so the width becomes 1080 and the height 3240.
        if ((maxHeight / maxWidth) >= (originalHeight / originalWidth)) {
            float verticalRatio = originalWidth / (originalHeight / maxHeight);
            resizeWidth = (int) verticalRatio;
        } else {
            float horizontalRatio = originalHeight / (originalWidth / maxWidth);
            resizeHeight = (int) horizontalRatio;
        }

        try {
            // On OutOfMemoryError the bitmap field keeps its earlier value and false is returned,
            // so nothing is saved or shown.
            this.bitmap = Bitmap.createScaledBitmap(bitmap, (int) resizeWidth, (int) resizeHeight, true);
        } catch (OutOfMemoryError e) {
            return false;
        }

        return true;
    }

    /**
     * Picks a power-of-two decode divisor from the bounds in options; it stays 1 when both sides
     * already fit the request.
     */
    public int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        Log.d("TAG", "height : " + options.outHeight);
        Log.d("TAG", "width : " + options.outWidth);

        int inSampleSize = 1;

        // Example with a request of 1024: an image of 8000x6000 has halves 4000 and 3000, so 2
        // keeps both quotients at 1024 or more, 4 gives 750 and stops, and the result is 4. An
        // image of 4000x3000 gives 2.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Double at least once, then keep doubling while both halves still reach
            // the requested height and width.
            do {
                inSampleSize *= 2;
            } while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth);
        }

        return inSampleSize;
    }

    /**
     * Opens a new loading dialog only when there is none or the current one is no longer showing,
     * so repeated calls do not stack dialogs.
     */
    public void showDialog() {
        if (progressDialog == null) {
            progressDialog = LoadingDialog.showLoadingDialog(context, null, true, null);
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog = LoadingDialog.showLoadingDialog(context, null, true, null);
            }
        }
    }
}
