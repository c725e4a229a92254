/*
 * Stand-in for ImageCropView (com.naver.android.helloyako.imagecrop.view). The library is not
 * served by Maven Central here, so this file gives only what the app calls, written from those
 * calls.
 */
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a bitmap whole (fit centre) and marks the largest centred area with the chosen aspect
 * ratio; {@link #getCroppedImage()} returns that area cut from the bitmap. There is no pan or
 * zoom, so the crop is always the centred one.
 */
public class ImageCropView extends ImageView {

    /** Longest side a decoded file may have; larger images are sampled down by powers of two. */
    private static final int MAX_DECODE_SIZE = 2048;

    private volatile Bitmap bitmap;
    private volatile int aspectX;
    private volatile int aspectY;

    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();

    public ImageCropView(Context context) {
        super(context);
        init();
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.FIT_CENTER);
        shadePaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /**
     * Decodes and shows an image. Takes a file path, or a file: or content: URI string.
     *
     * @throws IllegalArgumentException when there is no readable image there
     */
    public void setImageFilePath(String path) {
        Bitmap decoded = path == null ? null : decode(path);
        if (decoded == null) {
            throw new IllegalArgumentException("No readable image at " + path);
        }
        setImageBitmap(decoded);
    }

    /** Sets the crop area's width:height ratio, e.g. (16, 7) or (1, 1). */
    public void setAspectRatio(int aspectRatioWidth, int aspectRatioHeight) {
        if (aspectRatioWidth <= 0 || aspectRatioHeight <= 0) {
            throw new IllegalArgumentException("Aspect ratio must be positive");
        }
        aspectX = aspectRatioWidth;
        aspectY = aspectRatioHeight;
        invalidate();
    }

    /**
     * Returns the largest centred part of the bitmap with the set aspect ratio (the whole bitmap
     * when no ratio is set), or null when no bitmap is shown. Safe to call off the main thread.
     */
    public Bitmap getCroppedImage() {
        Bitmap source = bitmap;
        if (source == null) {
            return null;
        }
        Rect crop = cropRect(source.getWidth(), source.getHeight());
        return Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height());
    }

    /** The whole bitmap being shown, or null. */
    public Bitmap getViewBitmap() {
        return bitmap;
    }

    /** The view never animates a scale change, so it is never in the middle of one. */
    public boolean isChangingScale() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap source = bitmap;
        Drawable drawable = getDrawable();
        if (source == null || drawable == null || aspectX <= 0 || aspectY <= 0) {
            return;
        }
        // Where the bitmap lies on screen.
        imageRect.set(drawable.getBounds());
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());

        Rect crop = cropRect(source.getWidth(), source.getHeight());
        float scale = imageRect.width() / source.getWidth();
        float left = imageRect.left + crop.left * scale;
        float top = imageRect.top + crop.top * scale;
        float right = imageRect.left + crop.right * scale;
        float bottom = imageRect.top + crop.bottom * scale;

        // Shade what falls outside the crop, then frame the crop.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, top, shadePaint);
        canvas.drawRect(imageRect.left, bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, top, left, bottom, shadePaint);
        canvas.drawRect(right, top, imageRect.right, bottom, shadePaint);
        canvas.drawRect(left, top, right, bottom, framePaint);
    }

    /** Largest centred rectangle of the set ratio inside a width x height image. */
    private Rect cropRect(int width, int height) {
        int ax = aspectX;
        int ay = aspectY;
        if (ax <= 0 || ay <= 0) {
            return new Rect(0, 0, width, height);
        }
        int cropWidth = width;
        int cropHeight = (int) ((long) width * ay / ax);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * ax / ay);
        }
        cropWidth = Math.max(1, cropWidth);
        cropHeight = Math.max(1, cropHeight);
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    private Bitmap decode(String path) {
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        String file = null;
        if (scheme == null) {
            file = path;
        } else if ("file".equals(scheme)) {
            file = uri.getPath();
        }
        if (file != null && !new File(file).isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeStream(uri, file, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap decoded = decodeStream(uri, file, options);
            return decoded == null ? null : rotate(decoded, exifRotation(uri, file));
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private InputStream open(Uri uri, String file) throws IOException {
        if (file != null) {
            return new FileInputStream(file);
        }
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    private Bitmap decodeStream(Uri uri, String file, BitmapFactory.Options options) throws IOException {
        try (InputStream in = open(uri, file)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Degrees the camera's EXIF orientation asks for; 0 when unknown. */
    private int exifRotation(Uri uri, String file) {
        try {
            if (file != null) {
                return degrees(new ExifInterface(file));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try (InputStream in = open(uri, null)) {
                    return degrees(new ExifInterface(in));
                }
            }
        } catch (IOException | RuntimeException e) {
            // no usable EXIF data: keep the image as decoded
        }
        return 0;
    }

    private static int degrees(ExifInterface exif) {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static Bitmap rotate(Bitmap source, int degrees) {
        if (degrees == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (rotated != source) {
            source.recycle();
        }
        return rotated;
    }
}
