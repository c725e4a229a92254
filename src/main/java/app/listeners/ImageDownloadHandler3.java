/*
 * Saves a downloaded note or notice image into a folder per id and then shows that file in the
 * given view. onBitmapLoaded is the only callback with a body; the stream, ready and failure
 * callbacks do nothing.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evvevan.ClassUp.ClassUpApplication;

import java.io.File;
import java.io.InputStream;

public final class ImageDownloadHandler3 implements ImageDownloadHandler2.ImageCallback
{
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String integerId, int noteOrBulletin, int count, SimpleDraweeView imageView) {
		ClassUpApplication application = ClassUpApplication.getInstance();
		String fileName;
		// noteOrBulletin 0 selects the note folder; any other value selects the notice folder.
		if (noteOrBulletin == 0)
		{
			File dirFile = new File(new StringBuilder().append(application.noteUploadDir).append(integerId).append("/").toString());

			if (!dirFile.exists())
			{
				// The per-id folder must exist before saveBitmap writes into it.
				dirFile.mkdirs();
			}
			// The first image keeps a plain name and later ones get a count suffix: id "42" with
			// count 3 gives noteUploadDir + "42/42_noteImage_3.jpeg", while count 1 gives
			// "42/42_noteImage.jpeg".
			if (count == 1)
			{
				fileName = new StringBuilder().append(application.noteUploadDir).append(integerId).append("/").append(integerId)
					.append("_noteImage.jpeg").toString();
			}
			else
			{
				fileName = new StringBuilder().append(application.noteUploadDir).append(integerId).append("/").append(integerId)
					.append("_noteImage_").append(count)
					.append(".jpeg").toString();
			}
		}
		else
		{
			File file = new File(new StringBuilder().append(application.noticeUploadDir).append(integerId).append("/").toString());

			if (!file.exists())
			{
				file.mkdirs();
			}
			if (count == 1)
			{
				fileName = new StringBuilder().append(application.noticeUploadDir).append(integerId).append("/").append(integerId)
					.append("_noticeImage.jpeg").toString();
			}
			else
			{
				fileName = new StringBuilder().append(application.noticeUploadDir).append(integerId).append("/").append(integerId)
					.append("_noticeImage_").append(count)
					.append(".jpeg").toString();
			}
		}

		// With a null bitmap nothing is written, but the view is still pointed at the path below,
		// so it shows whatever file already sits there.
		if (bitmap != null)
		{
			ImageDownloadHandler2.saveBitmap(bitmap, fileName);
			Log.d("ClassUpUtil", "here in down success! " + integerId);
		}
		imageView.setImageURI(Uri.parse("file://" + fileName));
	}

	@Override
	public void onBitmapReady(Bitmap bitmap, String integerId, String userProfileImageId) {
	}

	@Override
	public void onStreamReady(InputStream stream, String integerId, String userProfileImageId) {
	}

	@Override
	public void onFailure()
	{
	}
}
