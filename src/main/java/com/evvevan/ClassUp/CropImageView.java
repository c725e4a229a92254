package com.evvevan.ClassUp;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Wraps one ImageView that fills and centers in this layout. While touched, the image view is
 * instead given the height mImageHeight, centered vertically.
 */
public class CropImageView extends RelativeLayout {

    private static String TAG = "CropImageView";

    private ImageView imageView;
    private int mImageHeight;
    private boolean mIsTouched = false;
    private ImageView.ScaleType mRecentScaleType;

    /**
     * android default constructor for create view instance
     *
     * @param context
     */
    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    /**
     * android default constructor for create view instance
     *
     * @param context
     * @param attrs
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * create and add image view
     *
     * @param context
     */
    private void init(Context context) {

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);

        imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        // CENTER_CROP is the starting scale type. mRecentScaleType stays null until setScaleType
        // is called.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView);
    }

    /**
     * image view getter
     *
     * @return image view
     */
    public ImageView getImageView() {
        return imageView;
    }

    /**
     * while touched, the image view is laid out with the set image height
     *
     * @param isTouched
     */
    public void setIsTouched(boolean isTouched) {
        mIsTouched = isTouched;
    }

    /**
     * image height getter
     *
     * @return image height
     */
    public int getImageHeight() {
        return mImageHeight;
    }


    /**
     * Only used while touched. It takes effect on the next layout or size change.
     */
    public void setImageHeight(int imageHeight){
        mImageHeight = imageHeight;
    }

    /**
     * scale type setter to image view
     *
     * @param scaleType scale type
     */
    public void setScaleType(ImageView.ScaleType scaleType){
        imageView.setScaleType(scaleType);
        mRecentScaleType = scaleType;
    }

    /**
     * on view draw
     *
     * @param canvas canvas
     */
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if(mIsTouched){
            Log.d(TAG, "mIsTouched is True in onDraw");
        }
    }

    /**
     * on decide child view layout position
     *
     * @param changed is changed
     * @param left left point
     * @param top top point
     * @param right right point
     * @param bottom bottom point
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);
        if(mIsTouched){
            // The image is centered vertically. With h = 1000 and mImageHeight = 600, nt = 200 and
            // nb = 800. A height larger than h makes nt negative, so the image extends past both
            // edges.
            int h = bottom - top;
            int nt = (h - mImageHeight) / 2;
            int nb = nt + mImageHeight;
            imageView.layout(0, nt, right - left, nb);
        }
    }

    /**
     * on view size is changed
     *
     * @param w width
     * @param h height
     * @param oldw old width
     * @param oldh old height
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(mIsTouched){
            Log.d(TAG, "misTouched : onSizeChanged(" + w + "," + h + "," + oldw + "," + oldh + ")");
            // These fixed params stay after mIsTouched is cleared. Only init sets MATCH_PARENT.
            LayoutParams params = new LayoutParams(w, mImageHeight);
            params.addRule(CENTER_IN_PARENT);
            imageView.setLayoutParams(params);
        }
    }
}
