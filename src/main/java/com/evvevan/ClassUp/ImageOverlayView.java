/*
 * Overlay drawn on an ImageViewer with a description line and a share button, letting the user
 * save the shown image to the gallery or share it. The button asks the hosting activity's
 * permission dispatcher for storage access. A broadcast with the SEND_PERMISSION_SUCCESS action,
 * received only while the view is attached, opens a two-item dialog. The chosen item runs
 * downloadImage, whose ImageGetter fetches the viewer's current URL and decodes a bitmap scaled to
 * the maximum texture size. A listener then writes it as a JPEG file, registers it with
 * MediaStore, and either toasts the outcome or also sends a share intent.
 */
package com.evvevan.ClassUp;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evvevan.ClassUp.util.ImageResizer;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageOverlayView extends RelativeLayout {

    /**
     * The viewer whose current URL is downloaded; it must be set with setImageViewer before a
     * download starts.
     */
    ImageViewer iv;
    private TextView tvDescription;
    private String sharingText;

    public ImageOverlayView(Context context) {
        super(context);
        init();
    }

    public ImageOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setImageViewer(ImageViewer iv) {
        this.iv = iv;
    }

    public void setDescription(String description) {
        // Works only after init has run in a constructor, since tvDescription is looked up there.
        tvDescription.setText(description);
    }

    public void setShareText(String text) {
        sharingText = text;
    }

    /**
     * Sends the saved image's content Uri, together with the text from setShareText, through a
     * chooser.
     */
    private void sendShareIntent(Uri imageUri) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharingText);
        sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        sendIntent.setType("image/*");
        getContext().startActivity(Intent.createChooser(sendIntent, getContext().getString(R.string.timeTableSetting_ShareTimetable)));
    }

    private void init() {
        // Inflates into this view itself, so the layout's children become children of this
        // RelativeLayout and findViewById can reach them.
        inflate(getContext(), R.layout.view_image_overlay, this);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        View btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any context that is not an eventListActivity is cast to ClassUpActivity, so the
                // overlay must be hosted by one of these two activities.
                if(getContext() instanceof eventListActivity){
                    eventListActivityPermissionsDispatcher.showWriteExternalStorageWithPermissionCheck((eventListActivity) getContext());
                } else {
                    ClassUpActivityPermissionsDispatcher.showWriteExternalStorageWithPermissionCheck((ClassUpActivity) getContext());
                }

            }
        });
    }

    /**
     * Fires for the SEND_PERMISSION_SUCCESS action registered in onAttachedToWindow and shows the
     * save-or-share choice.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            new MaterialDialog.Builder(getContext())
                    .items(getContext().getString(R.string.timeTableSetting_OnlyImage), getContext().getString(R.string.timeTableSetting_ShareOther))
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            ClassUpApplication app = ClassUpApplication.getInstance();

                            // Item 0 only saves; item 1 saves and then shares.
                            if(which == 0){
                                downloadImage(0);
                            }
                            else{
                                downloadImage(1);
                            }
                        }

                    })
                    .show();
        }
    };

    // type 0이면 갤러리에 저장하고 type 1이면 사진 전송
    public void downloadImage(final int type) {

        Log.d("TAG", "here downalod Image");
        // Takes the URL the viewer shows at this moment, so the saved image is the one visible
        // when the item was chosen.
        ImageGetter getter = new ImageGetter(getContext(), iv.getUrl(), type);

        getter.setDownloadImageListener(new DownloadImageListener() {

            @Override
            public void finishDownloadImage(Bitmap bm) {
                Log.d("TAG", "hfinishDownloadImage");
                // Every failure path, whether a null bitmap or a null Uri, shows the same failure
                // toast.
                if (type == 0) {
                    if (bm != null) {
                        // 성공
                        Uri uri = saveImageToGallery(bm);
                        if (uri != null) {
                            Toast.makeText(getContext(), getContext().getString(R.string.Success), Toast.LENGTH_SHORT).show();
                        } else {
                            // 실패
                            Toast.makeText(getContext(), getContext().getString(R.string.Failure), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), getContext().getString(R.string.Failure), Toast.LENGTH_SHORT).show();

                    }
                } else { // 공유

                    // Sharing also writes to the gallery first, because the share intent needs the
                    // content Uri that saveImageToGallery returns.
                    if (bm != null) {
                        // 성공
                        Uri uri = saveImageToGallery(bm);
                        if (uri != null) {
                            sendShareIntent(uri);
                            Toast.makeText(getContext(), getContext().getString(R.string.Success), Toast.LENGTH_SHORT).show();

                        } else {
                            // 실패
                            Toast.makeText(getContext(), getContext().getString(R.string.Failure), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), getContext().getString(R.string.Failure), Toast.LENGTH_SHORT).show();

                    }
                }
            }

        });


        getter.get();
    }

    /**
     * Returns the MediaStore content Uri of the written JPEG, or null if the file could not be
     * opened or closed; in those two cases a failure toast is shown here.
     */
    public Uri saveImageToGallery(Bitmap bm) {

        Uri uri = null;
        ClassUpApplication app = ClassUpApplication.getInstance();

        // mkdir creates only the last directory level, so the parent of imageDirectory must
        // already exist.
        File ifile = new File(app.imageDirectory);
        if(!ifile.exists()) {
            ifile.mkdir();
        }
        // imageDirectory is joined by plain concatenation, so it must end with a separator. The
        // timestamp gives each call its own name, and an existing file with that name is deleted
        // first.
        String fileName = app.imageDirectory + "ClassUpNote_" + ClassUpUtil.getTimestamp() + ".jpeg";
        File oFile = new File(fileName);

        if (oFile.exists()) {
            oFile.delete();
        }

        OutputStream out = null;
        try {
            out = new FileOutputStream(oFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getString(R.string.Failure), Toast.LENGTH_SHORT).show();
            return uri;
        }
        // Quality 100 is the highest JPEG quality setting.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);

        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getString(R.string.Failure), Toast.LENGTH_SHORT).show();
            return uri;
        }

        // 갤러리 미디어 스캐너에 등록

        ContentValues values = new ContentValues();
        // DATE_TAKEN holds the current wall-clock time in milliseconds, and DATA links the new row
        // to the path of the file just written.
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, fileName);

        // insert returns null when the row cannot be added, and the download listener reports that
        // as a failure.
        uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        return uri;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.evvevan.ClassUp.SEND_PERMISSION_SUCCESS");
        // Paired with the unregister in onDetachedFromWindow, so the dialog can appear only while
        // the overlay is attached.
        getContext().registerReceiver(mReceiver, intentfilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(mReceiver);

    }

    ImageGetter	getImageGetter(Context context, String url, int type) {
        ImageGetter getter = new ImageGetter(context, url, type);
        return getter;

    }

    /**
     * An inner class, so getContext and downloadImage refer to the enclosing overlay; type is kept
     * so the same kind of download can be restarted.
     */
    class ImageGetter extends ImagePipelineStreamGetter {

        DownloadImageListener mListener;
        Bitmap bitmap;
        int type;

        public ImageGetter(Context context, String imageUrl, int type) {
            super(context, imageUrl);
            this.type = type;

        }

        public void setDownloadImageListener(DownloadImageListener listener) {
            this.mListener = listener;
        }


        @Override
        public void onSuccess(final InputStream inputStream) {
            // A zero texture size skips downsampling and leaves inSampleSize at its default.
            int maxTextureSize = ClassUpUtil.getMaxTextureSize();


            Log.d("TAG", "downloadImage : " + maxTextureSize);
            BitmapFactory.Options opts = null;
            try {
                opts = new BitmapFactory.Options();
                // The first decode reads only the image bounds into opts, without allocating
                // pixels, so the sample size can be worked out before the real decode.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, opts);

                if (maxTextureSize != 0) {
                    Log.d("TAG", "inSample : " + ImageResizer.calculateInSampleSize(opts, maxTextureSize, maxTextureSize));
                    opts.inSampleSize = ImageResizer.calculateInSampleSize(opts, maxTextureSize, maxTextureSize);
                }


                opts.inInputShareable = true;
                opts.inDither = false;
                opts.inTempStorage = new byte[32 * 1024];
                opts.inPurgeable = true;
                // Cleared so the second decode produces actual pixels.
                opts.inJustDecodeBounds = false;

                // The bounds pass has consumed the stream, so decoding again needs reset. When
                // marking is unsupported, the whole download starts over with a new ImageGetter.
                if (inputStream.markSupported()) {
                    inputStream.reset();
                    mListener.finishDownloadImage(BitmapFactory.decodeStream(inputStream, null, opts));


                } else {
                    downloadImage(type);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                mListener.finishDownloadImage(null);

            } catch (IOException ie) {
                ie.printStackTrace();
                mListener.finishDownloadImage(null);

            }

        }

        @Override
        public void onError(Throwable throwable) {
            // Logs, then reports the failure to the listener so a failure toast is shown.
            throwable.printStackTrace();
            mListener.finishDownloadImage(null);

        }


    }

    public interface DownloadImageListener {
        void finishDownloadImage(Bitmap bitmap);
    }
}
