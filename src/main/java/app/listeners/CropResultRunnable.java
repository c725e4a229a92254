/*
 * Saves both crops of a CropActivity and hands their file paths to the activity's handler in a
 * single message. The round crop is saved with index 0 under "path", and the square crop with
 * index 1 under "path2".
 */
package app.listeners;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.evvevan.ClassUp.CropActivity;

public class CropResultRunnable implements Runnable {

    public final CropActivity activity;

    public CropResultRunnable(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Nothing is saved or sent when the round crop view's f() returns true.
        if (!CropActivity.getRoundCropView(activity).f()) {
            Bitmap roundedCroppedImage = CropActivity.getRoundCropView(activity).getCroppedImage();
            Bitmap squareCroppedImage = CropActivity.getSquareCropView(activity).getCroppedImage();
            String imagePath = activity.saveCroppedImage(roundedCroppedImage, 0);
            String imagePath2 = activity.saveCroppedImage(squareCroppedImage, 1);
            Bundle bundle = new Bundle();
            bundle.putString("path", imagePath);
            bundle.putString("path2", imagePath2);
            Message msg = new Message();
            msg.setData(bundle);
            activity.handler.sendMessage(msg);
        }
    }

}
