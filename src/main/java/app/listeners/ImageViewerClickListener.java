/*
 * Opens a note's images when one of its thumbnails is clicked. The clicked view's tag, as a
 * string, keys the activity's map of note image lists, and the view id picks the start index. An
 * ImageOverlayView and a d_2.a_2 built over that list are wired together, and the value returned
 * by a() is handed to the overlay.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.eventListActivity;

import e.n.a.d_2;

import java.util.LinkedList;

public class ImageViewerClickListener implements View.OnClickListener {
    public final eventListActivity activity;

    public ImageViewerClickListener(eventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must be set, since toString() is called on it directly.
        LinkedList imagePaths = (LinkedList) eventListActivity.getNoteImageUris(this.activity).get(v.getTag().toString());
        // Index of the image to open first; a note with three images skips one thumbnail slot.
        int screenContainerId = 0;
        // Example: with four images, noteImage4 opens at index 3; with three images it opens at
        // index 2. Any view id not listed starts at 0.
        switch (v.getId()) {
            case R.id.noteImage2:
                screenContainerId = 1;
                break;
            case R.id.noteImage3:
                if (imagePaths.size() == 3) {
                    screenContainerId = 1;
                    break;
                } else {
                    screenContainerId = 2;
                }
                break;
            case R.id.noteImage4:
                if (imagePaths.size() == 3) {
                    screenContainerId = 2;
                    break;
                } else {
                    screenContainerId = 3;
                }
                break;
            case R.id.noteImage5:
                screenContainerId = 4;
        }

        ImageOverlayView imageOverlayView = new ImageOverlayView(this.activity);
        d_2.a_2 imageViewerBuilder = new d_2.a_2<>(this.activity, imagePaths);
        imageViewerBuilder.e_4 = imageOverlayView;
        imageViewerBuilder.d = screenContainerId;
        imageOverlayView.setImageViewer(imageViewerBuilder.a());
    }

}
