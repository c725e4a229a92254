package app.listeners;

import android.graphics.drawable.Animatable;
import android.util.Log;

import com.evvevan.ClassUp.fanLetterActivity;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;

/**
 * Image-loading callback for the letter list that only logs: size and quality of the final image
 * at debug level, a line for each intermediate image, and the failing request id on error. The
 * adapter argument is ignored.
 */
public class ImageLoadListener extends BaseControllerListener<Object> {
    public ImageLoadListener(com.evvevan.ClassUp.fanLetterActivity.LetterAdapter adapter) {
    }

    @Override
    public void onFinalImageSet(String str, Object obj, Animatable animatable) {
        // The result arrives typed as Object and is cast to ImageInfo; a null result logs nothing.
        ImageInfo imageInfo = (ImageInfo) obj;
        if (imageInfo != null) {
            QualityInfo qualityInfo = imageInfo.getQualityInfo();
            // The five values fill the five placeholders of the format string below, in order:
            // width, height, quality level, good-enough flag, full-quality flag.
            Object[] args = new Object[5];
            args[0] = imageInfo.getWidth();
            args[1] = imageInfo.getHeight();
            args[2] = qualityInfo.getQuality();
            args[3] = qualityInfo.isOfGoodEnoughQuality();
            args[4] = qualityInfo.isOfFullQuality();
            // Checking loggability first skips the formatted log call when debug logging is off.
            if (FLog.isLoggable(FLog.DEBUG)) {
                FLog.d("TAG", "Final image received! Size %d x %d, "
                        + "Quality level %d, good enough: %s, full quality: %s", args);
            }
        }
    }

    @Override
    public void onIntermediateImageSet(String str, Object obj) {
        ImageInfo imageInfo = (ImageInfo) obj;
        Log.d("TAG", "Intermediate image received");
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        Log.e("TAG", "Error loading " + id);
    }
}
