/*
 * Receives a friend's downloaded timetable background, either as a raw stream saved as a .gif or
 * as a Bitmap saved as a .jpeg. Each file goes into a folder named after fileName under the app's
 * friend upload directory. Before saving, both paths delete stamped files in that folder whose
 * date stamp is older than dateText. Each path then builds a Fresco controller for the saved file
 * and installs it on the activity's background view. A failure only sets a placeholder image.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.friendTimetableActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageDownloadHandler implements ImageDownloadHandler2.ImageCallback {
	/**
	 * Activity whose background view gets the loaded image or the placeholder.
	 */
	public final friendTimetableActivity activity;
	
	public ImageDownloadHandler(friendTimetableActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onStreamReady(InputStream stream, String fileName, String dateText) {
		Log.d("friendTimetableActivity", "here got here!!");
		String path = null;
		FileOutputStream fos = null;
		ClassUpApplication app = ClassUpApplication.getInstance();
		// mkdirs also creates any missing parent folders, so the first download for a friend needs
		// no setup.
		final String uploadDirectory = app.friendUploadDir+fileName+"/"; 
		File dir = new File(uploadDirectory);
		if(!dir.exists())
			dir.mkdirs();

		// Drop cached backgrounds older than the requested date
		File[] files = new File(app.friendUploadDir+fileName+"/").listFiles();
		if(files != null) {
			for(File f : files) {
				// Only names with exactly four underscore-separated parts count, which matches the
				// fileName_date_background_timetable.ext layout built below. A fileName that
				// contains an underscore gives more parts and is never pruned.
				String[] file_name = f.getName().split("_");
				if(file_name.length == 4) {
					String dateStr = file_name[1];

					// Both dateText and the stamp must parse as longs, or valueOf throws. The test
					// is strict: with dateText 200, a file stamped 150 is deleted, while one
					// stamped 200 is kept and then overwritten below.
					if(Long.valueOf(Long.valueOf(dateText)).compareTo(Long.valueOf(dateStr)) > 0) {
						if(f.exists())
							f.delete();
					}
				}
			}
		}

		StringBuilder builder = new StringBuilder();
		path = builder.append(app.friendUploadDir)
				.append(fileName)
				.append("/")
				.append(fileName)
				.append("_").append(dateText)
				.append("_background_timetable.gif")
				.toString();
		
		try {
			File file = new File(path);
			if(file.exists()) {
				file.delete();
				file.createNewFile();
			}
			// The copy runs in 8192-byte chunks until read returns -1. An IOException is only
			// logged, and the view below is still pointed at the path.
			fos = new FileOutputStream(path);
			byte[] buf = new byte[8192];
			int rd = -1;
			while((rd = stream.read(buf)) != -1) {
				fos.write(buf, 0, rd);
			}
			stream.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed again here so they are released even when the copy throws
			// part way through.
			try {
				if(fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		PipelineDraweeControllerBuilder backgroundControllerBuilder = Fresco.newDraweeControllerBuilder();
		backgroundControllerBuilder.setImageRequest(ImageRequest.fromUri(Uri.parse("file://"+path)));
		backgroundControllerBuilder.setAutoPlayAnimations(true);

		AbstractDraweeController backgroundController = backgroundControllerBuilder.build();
		friendTimetableActivity.getBackgroundView(activity).setController(backgroundController);
	}

	@Override
	public void onBitmapReady(Bitmap bitmap, String fileName, String dateText) {
		String path = null;
		ClassUpApplication app = ClassUpApplication.getInstance();
		final String uploadDirectory = app.friendUploadDir+fileName+"/"; 
		File dir = new File(uploadDirectory);
		if(!dir.exists())
			dir.mkdirs();

		// Same pruning rule as the stream path. Because only the stamp is compared, older .gif
		// copies are removed as well.
		File[] files = new File(app.friendUploadDir+fileName+"/").listFiles();
		if(files != null) {
			for(File f : files) {
				String[] file_name = f.getName().split("_");
				if(file_name.length == 4) {
					String dateStr = file_name[1];

					if(Long.valueOf(Long.valueOf(dateText)).compareTo(Long.valueOf(dateStr)) > 0) {
						if(f.exists())
							f.delete();
					}
				}
			}
		
		}
		StringBuilder builder = new StringBuilder();
		path = builder.append(app.friendUploadDir)
				.append(fileName)
				.append("/")
				.append(fileName)
				.append("_").append(dateText)
				.append("_background_timetable.jpeg")
				.toString();
		
		// A null bitmap writes nothing, but the controller below is built for the same path either
		// way.
		if(bitmap != null) {
			ImageDownloadHandler2.saveBitmap(bitmap, path);
			Log.d("friendTimetableActivity", "here in down success! "+fileName);
		}
		
		PipelineDraweeControllerBuilder backgroundControllerBuilder = Fresco.newDraweeControllerBuilder();
		backgroundControllerBuilder.setImageRequest(ImageRequest.fromUri(Uri.parse("file://"+path)));
		backgroundControllerBuilder.setAutoPlayAnimations(true);
		
		AbstractDraweeController backgroundController = backgroundControllerBuilder.build();
		
		friendTimetableActivity.getBackgroundView(activity).setController(backgroundController);
	}

	/**
	 * Has no body, so nothing happens for per-item loads in this handler.
	 */
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String key, int drawableId,
			int position, SimpleDraweeView adapterView) {
	}
	
	@Override
	public void onFailure() {
		// On failure the background keeps a fixed placeholder drawable instead of a friend's
		// image.
		friendTimetableActivity.getBackgroundView(activity).getHierarchy().setPlaceholderImage(R.drawable.bg_timetable_12);
	}
}
