/*
 * Loads an image from a content uri or a file path and shows it, either in two crop views or in
 * plain image views. ShowImage or ShowImageForCrop opens a loading dialog and returns a
 * PhotoLoader, which the caller must run. The PhotoLoader decodes into the shared bitmap field and
 * posts a ShowImage step to mHandler. That step shows an error dialog when decoding failed.
 * Otherwise it fills the crop views; or it saves a gallery image as JPEG to filePath, scales it
 * with rotation and shows it; or it scales and shows a path image and then deletes that file.
 */
package com.evvevan.ClassUp;

import app.listeners.AppUtils;
import app.listeners.LoadingDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.widget.ImageView;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShowImageUtil {
    private LoadingDialog mProgress;
    /**
     * True only when the crop-view constructor is used. It sends ShowImage into the crop branch
     * and makes PhotoLoader read from the uri.
     */
    boolean isNeedCrop;
    ImageCropView icv,icv2;
    Bitmap bitmap;
    /**
     * new Handler() binds to the looper of the thread that builds this object, so the posted
     * ShowImage step runs on that thread, which must be the main thread for the views to be
     * touched.
     */
    Handler mHandler = new Handler();
    Context context;
    Uri uri;
    ImageView iv,iv2;
    /**
     * True makes PhotoLoader decode from uri and ShowImage save the result to filePath before
     * showing it. False decodes filePath directly and deletes that file after showing it.
     */
    boolean isGetFromGallery;
    String filePath;

    private static final String TAG = "ShowImageUtil";

    /*
    @param icv image crop 뷰 현재는 isNeedCrop옵션이 true인 경우 사용
     */
    public ShowImageUtil(Context context, Uri uri, ImageCropView icv, ImageCropView icv2) {
        this.context = context;
        this.uri = uri;
        this.icv = icv;
        this.icv2 = icv2;
        this.isNeedCrop = true;
    }

    /*
    @param uri 이미지 uri
    @param filePath 이미지 파일 업데이트할 파일 경로
    @param iv 이미지뷰 현재는 isNeedCrop옵션이 false인 경우 사용
     */

    public ShowImageUtil(Context context, Uri uri, String filePath, ImageView iv, ImageView iv2) {
        this.context = context;
        this.uri = uri;
        this.iv = iv;
        this.iv2 = iv2;
        this.isNeedCrop = false;
        this.isGetFromGallery = true;
        this.filePath = filePath;
    }

    /**
     * Sets no views; ShowImage's null checks skip iv and iv2, and the processed image is reached
     * through getBitmap.
     */
    public ShowImageUtil(Context context, Uri uri, String filePath, boolean isGetFromGallery) {
        this.context = context;
        this.uri = uri;
        this.filePath = filePath;
        this.isGetFromGallery = isGetFromGallery;
    }

    /*
    @param filePath 이미지 파일 업데이트할 파일 경로
    @param iv 이미지뷰 현재는 isNeedCrop옵션이 false인 경우 사용
     */
    public ShowImageUtil(Context context, String filePath, ImageView iv, ImageView iv2) {
        this.context = context;
        this.iv = iv;
        this.iv2 = iv2;
        this.isNeedCrop = false;
        this.isGetFromGallery = false;
        this.filePath = filePath;
    }

    public ShowImageUtil(Context context, String filePath, boolean isGetFromGallery) {
        this.context = context;
        this.filePath = filePath;
        this.isGetFromGallery = isGetFromGallery;
    }

    /**
     * Both entry points do the same thing: they show the dialog on the calling thread and return a
     * loader that does no work until it is run.
     */
    public ShowImageUtil.PhotoLoader ShowImageForCrop() {
        showProgress();
        return new PhotoLoader();
    }

    public ShowImageUtil.PhotoLoader ShowImage() {
        showProgress();
        return new PhotoLoader();
    }

    /**
     * Decoding happens on whichever thread runs this. The result goes into the outer bitmap field,
     * which the posted ShowImage step then reads.
     */
    class PhotoLoader implements Runnable {

        @Override
        public void run() {
            if (isNeedCrop || isGetFromGallery) {
                bitmap = downloadImage();
            } else {
                bitmap = getBitmapFromPath();
            }

            ShowImage si = new ShowImage();
            mHandler.post(si);
        }
    }

    class ShowImage implements Runnable {

        @Override
        public void run() {
            // A null bitmap is how both decoders report a missing file or a failed stream, so one
            // message covers every load failure.
            if (bitmap == null) {
                destroyProgress();
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage("Image file does not exist.");
                dialog.setPositiveButton(context.getString(R.string.Ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        if (context instanceof CropActivity) {
                            ((CropActivity) context).finish();
                        }
                    }
                });

                dialog.show();
            } else {
                // The same bitmap goes to both crop views, one framed at 16:7 and the other
                // square.
                if (isNeedCrop) {
                    destroyProgress();
                    icv.setImageBitmap(bitmap);
                    icv.setAspectRatio(16, 7);
                    icv2.setImageBitmap(bitmap);
                    icv2.setAspectRatio(1,1);
                } else {
                    if (isGetFromGallery) {
                        // Each step gates the next: if saving or scaling fails, the views keep
                        // their old image and only the loading dialog is closed.
                        if (saveFile()) {
                            if (resizeBitmapWithRotation(filePath)) {
                                if (iv != null) {
                                    iv.setImageBitmap(bitmap);
                                }
                                if (iv2 != null) {
                                    iv2.setImageBitmap(bitmap);
                                }
                            }
                        }
                    } else {
                        if (resizeBitmapWithRotation(filePath)) {
                            if (iv != null) {
                                iv.setImageBitmap(bitmap);
                            }
                            if (iv2 != null) {
                                iv2.setImageBitmap(bitmap);
                            }
                            // The file at filePath is removed only after its scaled copy is shown;
                            // when scaling fails, the file is kept.
                            File f = new File(filePath);
                            if (f != null) {
                                f.delete();
                            }
                        }
                    }

                    destroyProgress();
                }
            }
        }
    }

    /**
     * Decodes the uri in two passes. A bounds-only pass reads the dimensions, then the image is
     * decoded with a power-of-two sample size that keeps it within the maximum texture size. When
     * that size is reported as 0, no sample size is set and the image decodes at full resolution.
     * Stream errors are printed and null is returned.
     */
    public Bitmap downloadImage() {
        Bitmap bitmap = null;

        int maxTextureSize = ClassUpUtil.getMaxTextureSize();
        Log.d("TAG", "downloadImage : " + maxTextureSize);

        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);

            if (maxTextureSize != 0) {
                Log.d("TAG", "inSample : " + calculateInSampleSize(options, maxTextureSize, maxTextureSize));
                options.inSampleSize = calculateInSampleSize(options, maxTextureSize, maxTextureSize);
            }

            options.inInputShareable = true;
            options.inDither=false;
            options.inTempStorage=new byte[32 * 1024];
            options.inPurgeable = true;
            options.inJustDecodeBounds = false;
            // The bounds pass has consumed the stream, so it is closed and a new stream is
            // opened on the same uri.
            is.close();
            is = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * A new dialog is opened only when none is showing, so repeated calls do not stack loading
     * dialogs.
     */
    public void showProgress() {
        if (mProgress == null) {
            mProgress = LoadingDialog.showLoadingDialog(context, null, true, null);
        } else {
            if(!mProgress.isShowing()){
                mProgress = LoadingDialog.showLoadingDialog(context, null, true, null);
            }
        }
    }

    /**
     * The field is cleared only after a showing dialog is dismissed. A dialog that is no longer
     * showing stays in the field, and the next showProgress replaces it.
     */
    public void destroyProgress() {
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                try {
                    mProgress.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mProgress = null;
            }
        }
    }

    public boolean saveFile() {
        boolean isSaveFile = false;


        File rFile = new File(filePath);
        OutputStream rOut = null;

        try {
            rOut = new FileOutputStream(rFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Returns false without a bitmap or a writable file. The JPEG is written at quality 100,
        // with the orientation of the original image, which resizeBitmapWithRotation reads.
        if(bitmap == null || rOut == null) {
            isSaveFile = false;
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, rOut);

            try {
                rOut.close();
                ExifInterface exif = new ExifInterface(filePath);
                // The orientation comes from the file behind the source uri, whose path is
                // resolved by AppUtils.getRealPath.
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, new ExifInterface(AppUtils.getRealPath(context, uri)).getAttribute(ExifInterface.TAG_ORIENTATION));
                exif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // True is returned once the JPEG is written, even if copying the orientation tag
            // failed.
            isSaveFile = true;
        }

        return isSaveFile;
    }

    /**
     * Gets a rotated copy from ClassUpUtil.getRotatePhoto using filePath, then scales it to cover
     * the screen while keeping its aspect ratio. The result replaces bitmap. False is returned,
     * leaving bitmap unchanged, if rotation gives null or scaling runs out of memory.
     */
    public boolean resizeBitmapWithRotation(String filePath) {
        boolean isResize = false;
        ClassUpApplication singleton = ClassUpApplication.getInstance();
        Bitmap rotatePhoto = ClassUpUtil.getRotatePhoto(bitmap, filePath);

        if (rotatePhoto != null) {
            int sWidth =  singleton.displayMetrics.widthPixels;
            int sHeight = singleton.displayMetrics.heightPixels;
            float sRate = (float) sHeight / sWidth;
            int rWidth = rotatePhoto.getWidth();
            int rHeight = rotatePhoto.getHeight();

            float iRate = (float) rHeight / rWidth;

            // One side is set to the screen's size and the other is at least as large, so small
            // images are enlarged too. Example: on a 1000x2000 screen (ratio 2.0), a 2000x3000
            // image (ratio 1.5) takes this branch: rate = 1.5, so the result is 1333x2000.
            if (sRate >= iRate) {
                float rate = (float) rHeight / sHeight;
                rHeight = sHeight;
                rWidth = (int) ((float) rWidth / rate);
            } else {
                float rate = (float) rWidth / sWidth;
                rWidth = sWidth;
                rHeight = (int) ((float) rHeight / rate);
            }

            try {
                bitmap = Bitmap.createScaledBitmap(rotatePhoto, rWidth, rHeight, true);
                isResize = true;
            } catch (OutOfMemoryError e) {
            }
        }

        return isResize;
    }

    /**
     * Decodes filePath at full resolution with no sample size. A null path, a missing file or
     * running out of memory all return null.
     */
    public Bitmap getBitmapFromPath() {
        Bitmap bmp = null;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inInputShareable = true;
        bitmapOptions.inDither=false;
        bitmapOptions.inTempStorage=new byte[32 * 1024];
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inJustDecodeBounds = false;

        File f = null;
        Log.d(TAG, "filePaht : " + filePath);
        try {
            f = new File(filePath);
        } catch(NullPointerException e) {
            e.printStackTrace();
        }

        FileInputStream fs=null;
        try {
            fs = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch(NullPointerException e) {
            // file object을 생성하지 못함
            return null;
        } catch (RuntimeException e) {
            return null;
        }

        if(fs!=null) {
            try {
                bmp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, bitmapOptions);
            } catch (IOException e) {
                e.printStackTrace();
            } catch(OutOfMemoryError e) {
                // Heap memory 오버플로우
            }
            finally {
                if(fs!=null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return bmp;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Example: for 4000x3000 bounds and 2048 requested on both sides, the halves are 2000 and
     * 1500. The size becomes 2, then 1500/2 = 750 is below 2048, so 2 is returned and the image
     * decodes at 2000x1500. Images within both limits return 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        Log.d("TAG", "height : " + options.outHeight);
        Log.d("TAG", "width : " + options.outWidth);

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Double inSampleSize at least once, then until half of either side
            // divided by it falls below the requested size.
            do {
                inSampleSize *= 2;
            } while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth);
        }

        return inSampleSize;
    }
}
