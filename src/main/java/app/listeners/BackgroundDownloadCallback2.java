/*
 * Receives a downloaded timetable background for one user and saves it under a per-email folder in
 * the app's timetable upload directory. A decoded bitmap is saved as JPEG, while a raw stream is
 * copied byte by byte to a GIF file. Before writing, both handlers delete each cached file in that
 * folder whose name splits into four underscore tokens and carries an older timestamp, and they
 * report each removal to ImageUploader. After writing, the saved file is shown on the fragment's
 * background view through a Fresco controller with animation autoplay on. onFailure instead puts a
 * bundled drawable on both the view's placeholder and the root layout.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BackgroundDownloadCallback2 implements ImageDownloadHandler2.ImageCallback {

	/**
	 * Source of the activity used for deletion requests and of the views that display the
	 * background.
	 */
	public final TimetableFragment fragment;

	public BackgroundDownloadCallback2(TimetableFragment fragment, int extensionType) {
		this.fragment = fragment;
		// The background's extension type (0 JPEG, else GIF), passed along with each deletion.
		this.extensionType = extensionType;
	}

	public final int extensionType;

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String email, int width, int height, SimpleDraweeView image) {
		//not used in this callback.

	}

	@Override
	public void onBitmapReady(Bitmap bitmap, String email, String timestamp) {
		ClassUpApplication app = ClassUpApplication.getInstance();
		String dirPath = app.timetableUploadDir + email + "/";
		File dirs = new File(dirPath);
		// Creating the folder first means the file saved below has a directory to go into;
		// listFiles can still return null on an I/O error, which the null check covers.
		if (!dirs.exists()) {
			dirs.mkdirs();
		}
		File timetableCache = new File(app.timetableUploadDir + email + "/");
		File[] timetableFiles = timetableCache.listFiles();

		// remove backgrounds older than the new one
		if (timetableFiles != null) {
			for (File timetableFile : timetableFiles) {
				String fileName = timetableFile.getName();
				String[] tokens = fileName.split("_");
				// Only names with exactly four underscore tokens count as cached backgrounds:
				// E_123_background_timetable.jpeg splits into E, 123, background and
				// timetable.jpeg, so tokens[1] is the timestamp as long as the email has no
				// underscore.
				if (tokens.length == 4) {
					String cachedTimestamp = tokens[1];
					// Both strings are parsed as longs, and a non-numeric token throws
					// NumberFormatException out of the callback. The comparison is strict, so a
					// file with the same timestamp as the new one is kept, and the suffix is not
					// checked, so older JPEG and GIF files are both removed.
					Long newCNDTs = Long.valueOf(Long.parseLong(timestamp));
					Long cachedCNDTs = Long.valueOf(Long.parseLong(cachedTimestamp));
					if (newCNDTs.compareTo(cachedCNDTs) > 0) {
						if (timetableFile.exists()) {
							timetableFile.delete();
							// Each removed timestamp is passed on with the constructor's extension
							// type, not the suffix of the file just deleted.
							ImageUploader.deleteTimetableBackground(TimetableFragment.getClassUpActivity(fragment), email, cachedTimestamp, null, extensionType);
						}
					}
				}
			}
		}
		StringBuilder builder = new StringBuilder();


		// For timestamp 123 the path ends in email/email_123_background_timetable.jpeg, which
		// matches the four-token pattern the cleanup loop looks for.
		builder.append(app.timetableUploadDir).append(email).append("/").append(email);

		String completePath = builder.append("_").append(timestamp).append("_background_timetable.jpeg").toString();

		// With a null bitmap nothing is written, but the view below is still pointed at this path.
		if (bitmap != null) {
			ImageDownloadHandler2.saveBitmap(bitmap, completePath);
			Log.d("classFragment","here in down success! "+email);
		}

		PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
		controllerBuilder.setImageRequest(ImageRequest.fromUri(Uri.parse("file://" + completePath)));
		controllerBuilder.setAutoPlayAnimations(true);
		AbstractDraweeController controller = controllerBuilder.build();
		TimetableFragment.getBackgroundView(fragment).setController(controller);
	}

	@Override
	public void onStreamReady(final InputStream inStr, String email, String timestamp) {

		Log.d("classFragment", "here got here!!");
		ClassUpApplication app = ClassUpApplication.getInstance();
		String dirPath = app.timetableUploadDir + email + "/";
		File dirs = new File(dirPath);
		if (!dirs.exists()) {
			dirs.mkdirs();
		}
		File timetableCache = new File(app.timetableUploadDir + email + "/");
		File[] timetableFiles = timetableCache.listFiles();

		// remove backgrounds older than the new one
		if (timetableFiles != null) {
			for (File timetableFile : timetableFiles) {
				String fileName = timetableFile.getName();
				String[] tokens = fileName.split("_");
				if (tokens.length == 4) {
					String cachedTimestamp = tokens[1];
					Long newCNDTs = Long.valueOf(Long.parseLong(timestamp));
					Long cachedCNDTs = Long.valueOf(Long.parseLong(cachedTimestamp));
					if (newCNDTs.compareTo(cachedCNDTs) > 0) {
						if (timetableFile.exists()) {
							timetableFile.delete();
							ImageUploader.deleteTimetableBackground(TimetableFragment.getClassUpActivity(fragment), email, cachedTimestamp, null, extensionType);
						}
					}
				}
			}
		}
		StringBuilder builder = new StringBuilder();


		builder.append(app.timetableUploadDir).append(email).append("/").append(email);

		// The name follows the same scheme as the bitmap path but ends in .gif, so both kinds fall
		// under one cleanup rule.
		String completePath = builder.append("_").append(timestamp).append("_background_timetable.gif").toString();
		FileOutputStream fOut = null;
		try{
			File file = new File(completePath);
			// A file that already exists with this timestamp is deleted and recreated empty before
			// the stream overwrites it.
			if(file.exists()) {
				file.delete();
				file.createNewFile();
			}
			fOut = new FileOutputStream(completePath);
			int read;
			// Copies in 8 KB chunks; read returns -1 at end of stream, and each write uses only
			// the bytes actually read.
			byte[] data = new byte[8192];

			while((read = inStr.read(data)) != -1)
			{
				fOut.write(data, 0, read);
			}
			//cleaning
			inStr.close();
			fOut.close();
		} catch(IOException e) {e.printStackTrace(); onFailure(); return;}
		finally {
			// Runs on success and on failure, so both streams are closed even when the copy
			// throws; errors from these closes are ignored.
			try { inStr.close(); } catch (IOException ignored) {}
			if (fOut != null) {
				try { fOut.close(); } catch (IOException ignored) {}
			}
		}

		// Runs only after a successful copy.
		PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
		controllerBuilder.setImageRequest(ImageRequest.fromUri(Uri.parse("file://" + completePath)));
		controllerBuilder.setAutoPlayAnimations(true);
		AbstractDraweeController controller = controllerBuilder.build();
		TimetableFragment.getBackgroundView(fragment).setController(controller);
	}

	@Override
	public void onFailure() {
		// Applies the bundled timetable background to both the Drawee placeholder and the
		// fragment's root layout.
		TimetableFragment.getBackgroundView(fragment).getHierarchy().setPlaceholderImage(R.drawable.bg_timetable_12);
		TimetableFragment.getRootLayout(fragment).setBackgroundResource(R.drawable.bg_timetable_12);
	}
}
