/*
 * Handles a bitmap loaded by an ImageOverlayView by saving it through the view and reporting the
 * outcome in a toast. Mode 0 only saves. Any other mode also starts a share of the saved image's
 * Uri before the success toast. A null bitmap and a null Uri from saveBitmap both count as
 * failure, and no share starts in either case.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.evvevan.ClassUp.R;

public class ImageDownloadCallback implements ImageOverlayView.BitmapCallback {
    public final ImageOverlayView imageView;
    public final int mode;

    public ImageDownloadCallback(ImageOverlayView imageView, int mode) {
        this.imageView = imageView;
        this.mode = mode;
    }
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        Log.d("TAG", "hfinishDownloadImage");
        if (mode == 0) {
            if (bitmap != null) {
                Uri uri = imageView.saveBitmap(bitmap);
                if (uri != null) {
                    AppUtils.showToast(imageView.getContext(), imageView.getContext().getString(R.string.Success), Toast.LENGTH_SHORT);
                } else {
                    AppUtils.showToast(imageView.getContext(), imageView.getContext().getString(R.string.Failure), Toast.LENGTH_SHORT);
                }
            } else {
                AppUtils.showToast(imageView.getContext(), imageView.getContext().getString(R.string.Failure), Toast.LENGTH_SHORT);
            }
        } else {
            if (bitmap != null) {
                Uri uri = imageView.saveBitmap(bitmap);
                if (uri != null) {
                    // Sharing starts only with a non-null Uri, because the Uri returned by
                    // saveBitmap is what is handed to the share.
                    ImageOverlayView.startShare(imageView, uri);
                    AppUtils.showToast(imageView.getContext(), imageView.getContext().getString(R.string.Success), Toast.LENGTH_SHORT);
                } else {
                    AppUtils.showToast(imageView.getContext(), imageView.getContext().getString(R.string.Failure), Toast.LENGTH_SHORT);
                }
            } else {
                AppUtils.showToast(imageView.getContext(), imageView.getContext().getString(R.string.Failure), Toast.LENGTH_SHORT);
            }
        }
    }
}
