/*
 * Opens a full-screen image viewer on a search result's pictures, starting at the tapped one. The
 * view's tag is the key into the activity's cache of image URI lists.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.SearchNoteActivity;

import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.LinkedList;

public class NoteImageClickListener implements View.OnClickListener {
    public final SearchNoteActivity activity;

    public NoteImageClickListener(SearchNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int index = 0;
        // Maps the tapped thumbnail to its list position: noteImage2 to noteImage5 give 1 to 4,
        // and any other id starts at 0.
        switch (view.getId()) {
            case R.id.noteImage2:
                index = 1;
                break;
            case R.id.noteImage3:
                index = 2;
                break;
            case R.id.noteImage4:
                index = 3;
                break;
            case R.id.noteImage5:
                index = 4;
                break;
            default:
                index = 0;
                break;
        }

        ImageOverlayView galleryWidget = new ImageOverlayView(this.activity);
        LinkedList<android.net.Uri> imageUris = SearchNoteActivity.getImageUriCache(this.activity).get(view.getTag());
        ImageViewer.Builder builder = new ImageViewer.Builder<>(this.activity, imageUris);
        builder.setOverlayView(galleryWidget);
        builder.setStartPosition(index);

        // The overlay gets the viewer that show() returns, so it is linked to the viewer that is
        // actually displayed.
        galleryWidget.setImageViewer(builder.show());
    }
}
