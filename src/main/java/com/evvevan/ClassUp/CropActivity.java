/*
 * Lets the user crop one picture twice, once in a 16:7 frame and once in a square, and returns
 * both crops as JPEG file paths. onCreate fills the two crop views from the intent's data URI,
 * either by path or through ShowImageUtil when isGetFromGallery is set. okBtnPressed shows a
 * loading dialog and crops and saves both views on a background thread. It then sends the paths to
 * the handler han, which dismisses the dialog, sets RESULT_OK with extras path and path2, and
 * finishes. mProgress is dismissed wherever loading ends and again in onDestroy.
 */
package com.evvevan.ClassUp;

import app.listeners.LoadingDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropActivity extends AppCompatActivity {

    private ImageCropView imageCropView;
    private ImageCropView imageCropView2;
    private LoadingDialog mProgress;

    /**
     * Used by PhotoLoader to post a ShowImage back to the thread that created the activity, where
     * the views may be touched.
     */
    Handler mHandler = new Handler();
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop);

        imageCropView = (ImageCropView) findViewById(R.id.image);
        imageCropView2 = (ImageCropView) findViewById(R.id.image2);
        Intent i = getIntent();
        final Uri uri = i.getData();

        final RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);


        // Posted to the root layout so the crop views are filled on the UI thread after onCreate
        // returns; both views load the same file and differ only in aspect ratio.
        if (!getIntent().getBooleanExtra("isGetFromGallery", false)) {
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        imageCropView.setImageFilePath(uri.toString());
                        imageCropView.setAspectRatio(16, 7);

                        imageCropView2.setImageFilePath(uri.toString());
                        imageCropView2.setAspectRatio(1, 1);
                    } catch (IllegalArgumentException e) {
                        // Reached when setImageFilePath rejects the URI; OK closes the activity
                        // without calling setResult, so the caller receives RESULT_CANCELED.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(CropActivity.this);
                        dialog.setMessage("Image file does not exist.");
                        dialog.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                finish();
                            }
                        });
                        dialog.show();
                    }
                }
            });
        } else {
            rootLayout.post(new ShowImageUtil(this, uri, imageCropView, imageCropView2).ShowImageForCrop());
        }
    }

    public void cancelBtnPressed(View v) {
        finish();
    }

    /**
     * Crops on a worker thread so that encoding two JPEGs does not block the UI; the dialog shown
     * here stays up until han or onDestroy dismisses it.
     */
    public void okBtnPressed(View v) {

        mProgress = LoadingDialog.showLoadingDialog(CropActivity.this, null, true, null);

        Thread background = new Thread(new Runnable() {
            public void run() {
                // Crops are saved and a message sent only when the first view is not mid-scale;
                // otherwise the thread ends and han never runs.
                if (!imageCropView.isChangingScale()) {
                    Bitmap b = imageCropView.getCroppedImage();
                    Bitmap b2 = imageCropView2.getCroppedImage();
                    // Type 0 is the 16:7 crop and 1 the square one; either path is null if its
                    // file could not be opened, and that null is passed on in the extras.
                    String path =  saveToFile(b, 0);
                    String path2 = saveToFile(b2, 1);

                    Bundle bundle = new Bundle();
                    bundle.putString("path", path);
                    bundle.putString("path2", path2);
                    Message msg = new Message();
                    msg.setData(bundle);

                    han.sendMessage(msg);
                }
            }
        });
        background.start();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity, the main thread; it reads the keys path and path2 that okBtnPressed put
     * in the message.
     */
    Handler han = new Handler(){
        @Override
        public void handleMessage(Message m){
            if (mProgress!=null && mProgress.isShowing()) {
                mProgress.dismiss();
            }

            Bundle b = m.getData();
            String path = b.getString("path");
            String path2 = b.getString("path2");

            Intent resultIntent = new Intent();

            resultIntent.putExtra("path", path);
            resultIntent.putExtra("path2", path2);

            setResult(RESULT_OK, resultIntent);
            finish();
        }
    };

    public void onDestroy() {
        super.onDestroy();

        // Closes a dialog that is still showing when the activity goes away, for example when the
        // background thread skipped sending a message.
        if (mProgress!=null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Writes at JPEG quality 100 to singleton.filesDir plus a timestamp plus "_temp.jpeg".
     * Returns null if the file cannot be opened. A failed close still returns the path.
     */
    public String saveToFile(Bitmap bm, int type) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();

        // type (0 the 16:7 crop, 1 the square one) keeps two crops saved in the same millisecond apart
        String filePath = singleton.filesDir + ClassUpUtil.getTimestamp() + "_" + type + "_temp.jpeg";
        File rFile = new File(filePath);
        OutputStream rOut;
        try {
            rOut = new FileOutputStream(rFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        bm.compress(Bitmap.CompressFormat.JPEG, 100, rOut);
        try {
            rOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Returns false only when the bitmap in the first crop view is smaller than the ratio in both
     * directions: 10x5 against 16:7 gives false, while 20x5 gives true because its width is not
     * below 16.
     */
    private boolean isPossibleCrop(int widthRatio, int heightRatio){
        int bitmapWidth = imageCropView.getViewBitmap().getWidth();
        int bitmapHeight = imageCropView.getViewBitmap().getHeight();

        if(bitmapWidth < widthRatio && bitmapHeight < heightRatio){
            return false;
        }
        return true;
    }

    /**
     * Opens the URI through the content resolver and decodes it with BitmapFactory.decodeStream.
     * It returns null if the file is not found or the stream cannot be decoded. It also returns
     * null when a NullPointerException inside the try is swallowed.
     */
    public Bitmap downloadImage(Uri uri) {
        Bitmap bitmap = null;
        Log.d("TAG","downloadImage");
        try {
            InputStream is = getContentResolver().openInputStream(uri);;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inInputShareable = true;
            options.inDither = false;
            options.inTempStorage = new byte[32 * 1024];
            options.inPurgeable = true;
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (NullPointerException e) {
        }
        return bitmap;
    }

    /**
     * Decodes its URI with downloadImage on whichever thread runs it, then posts a ShowImage
     * holding the bitmap, possibly null, to mHandler so the views are updated on the activity's
     * thread.
     */
    class PhotoLoader implements Runnable {
        Uri uri;
        ImageCropView icv;
        ImageCropView icv2;

        public PhotoLoader(Uri uri, ImageCropView icv, ImageCropView icv2){
            this.uri = uri;
            this.icv = icv;
            this.icv2 = icv2;
        }

        @Override
        public void run() {
            Bitmap bitmap = downloadImage(uri);
            ShowImage si = new ShowImage(bitmap, icv, icv2);
            mHandler.post(si);
        }
    }

    /**
     * Dismisses the loading dialog, then shows the missing-file dialog for a null bitmap or sets
     * the bitmap on both crop views; run uses the activity's fields imageCropView and
     * imageCropView2, not icv and icv2.
     */
    public class ShowImage implements Runnable {
        Bitmap bitmap;
        ImageCropView icv;
        ImageCropView icv2;

        public ShowImage(Bitmap bitmap, ImageCropView icv, ImageCropView icv2) {
            this.bitmap = bitmap;

            this.icv = icv;
            this.icv2 = icv2;
        }

        @Override
        public void run() {
            if (mProgress!=null && mProgress.isShowing()) {
                mProgress.dismiss();
            }

            if (bitmap == null) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(CropActivity.this);
                dialog.setMessage("Image file does not exist.");
                dialog.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                });
                dialog.show();
            } else {
                imageCropView.setImageBitmap(bitmap);
                imageCropView.setAspectRatio(16, 7);
                imageCropView2.setImageBitmap(bitmap);
                imageCropView2.setAspectRatio(1, 1);
            }
        }
    }
}
