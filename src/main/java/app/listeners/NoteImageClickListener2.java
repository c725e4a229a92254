/*
 * When one of up to five thumbnails is tapped, opens a full-screen image viewer over a note's
 * pending images. The view's tag selects the image list, the view's id sets the start position,
 * and the overlay view is given the viewer once it is shown.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.newNoteFragment;

import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.LinkedList;

public class NoteImageClickListener2 implements View.OnClickListener {
    public final newNoteFragment fragment;

    public NoteImageClickListener2(newNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        LinkedList images = (LinkedList) newNoteFragment.getPendingImages(fragment).get(view.getTag().toString());
        ImageOverlayView overlayView = new ImageOverlayView(newNoteFragment.getClassUpActivity(fragment));
        ImageViewer.Builder builder;
        // Any view id not matched below leaves the start position at 0.
        int pos = 0;

        switch (view.getId()) {
            case R.id.noteImage1:
                pos = 0;
                break;
            case R.id.noteImage2:
                pos = 1;
                break;
            case R.id.noteImage3:
                // With exactly three images, the third and fourth thumbnails map to positions 1
                // and 2; for example, tapping image 4 of a three-image note opens at index 2.
                // Otherwise each thumbnail maps to its own position.
                pos = images.size() == 3 ? 1 : 2;
                break;
            case R.id.noteImage4:
                pos = images.size() == 3 ? 2 : 3;
                break;
            case R.id.noteImage5:
                pos = 4;
                break;
        }

        builder = new ImageViewer.Builder<>(newNoteFragment.getClassUpActivity(fragment), images);
        builder.setOverlayView(overlayView);
        builder.setStartPosition(pos);

        // The overlay receives the viewer instance that show() returns.
        overlayView.setImageViewer(builder.show());
    }
}
