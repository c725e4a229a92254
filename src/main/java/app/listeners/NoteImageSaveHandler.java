/*
 * Writes a loaded bitmap to a numbered JPEG in the app files folder, links it to the gallery item
 * at that index, then refreshes the adapter. Only onBitmapLoaded has a body.
 */
package app.listeners;

import android.graphics.Bitmap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evvevan.ClassUp.ClassUpApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NoteImageSaveHandler implements ImageDownloadHandler2.ImageCallback {
	public final GalleryAdapter fragment;

	public NoteImageSaveHandler(GalleryAdapter note) {
		this.fragment = note;
	}

	@Override
	public void onStreamReady(InputStream stream, String correct, String name) {
	}

	@Override
	public void onBitmapReady(Bitmap bitmap, String correct, String name)
	{
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String name, int searchTermId, int num, SimpleDraweeView simpleDraweeView) {

		ClassUpApplication app = ClassUpApplication.getInstance();
		try {
			// The name depends only on num, so a later image with the same num replaces the file.
			// For example, num 2 gives filesDir + "/noteImages_2.jpeg".
			String savePath = new StringBuilder().append(app.filesDir).append("/noteImages_").append(num).append(".jpeg").toString();

			File output = new File(savePath);

			FileOutputStream os = null;
			try {
				os = new FileOutputStream(output);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Quality 100 is the highest JPEG setting. If opening the file failed, os stays null,
			// and the NullPointerException that follows is absorbed by the outer catch, which
			// skips the list update and the refresh.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// num is used as a list index: with 3 items, num 3 saves the file but records nothing
			// in the adapter.
			if (GalleryAdapter.getItems(this.fragment).size() > num) {
				GalleryAdapter.getItems(this.fragment).get(num).title = new StringBuilder().append(app.filesDir).append("/noteImages_").append(num).append(".jpeg").toString();
				GalleryAdapter.getPendingFiles(this.fragment).add(savePath);
			}

			this.fragment.notifyDataSetChanged();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {
	}
}
