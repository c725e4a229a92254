/*
 * Decodes a downloaded image stream and hands the result to a callback chosen by mode. Mode 3
 * passes the raw stream on. Mode 2 returns a bitmap with its unique id through onBitmapReady, and
 * any other mode returns a bitmap with its target size and view through onBitmapLoaded. Decoding
 * reads the stream twice, first for bounds and then for pixels, so the stream must support reset.
 * The static saveBitmap writes a bitmap to a file as JPEG.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.facebook.drawee.view.SimpleDraweeView;

import app.async.BitmapSampler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageDownloadHandler2 extends RemoteImageLoader
{
	public int mode;
	public String path;
	public String uniqueId;
	public int targetSize;
	public SimpleDraweeView view;
	/**
	 * Must be assigned before a load finishes, because neither constructor sets it and every path
	 * of onLoaded and onError calls it.
	 */
	public ImageCallback callback;

	public interface ImageCallback {
		public void onBitmapLoaded(Bitmap bitmap, String filePath, int mode, int targetSize, SimpleDraweeView view);
		public void onBitmapReady(Bitmap bitmap, String filePath, String uniqueId);
		public void onStreamReady(InputStream stream, String filePath, String uniqueId );
		public void onFailure();
	}
	
	/**
	 * Constructor for display loads: it keeps the target size and view that onBitmapLoaded passes
	 * back, and uniqueId stays null.
	 */
	public ImageDownloadHandler2(Context context, String url, String path, int mode, int targetSize, SimpleDraweeView view)
	{
		super(context, url);
		this.path = path;
		this.mode = mode;
		this.targetSize = targetSize;
		this.view = view;
	}
	
	/**
	 * Constructor keyed by a unique id, which onBitmapReady and onStreamReady pass back;
	 * targetSize and view stay unset.
	 */
	public ImageDownloadHandler2( Context context, String url, int mode, String path, String uid )
	{
		super(context, url);
		this.mode = mode;
		this.path = path;
		this.uniqueId = uid;
	}
	
	@Override
	public void onLoaded(InputStream feed)
	{
		if( mode == 3 )
		{
			callback.onStreamReady(feed, path, uniqueId);
		}
		else
		{

			int quality = FileUtils.getTargetSize();
			Log.d("TAG", "downloadImage : " + quality );

			try {
				// The first pass fills only the bounds into opt, so the sample size can be chosen
				// without allocating pixels.
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(feed, null, opt);
			    // A target of 0 leaves inSampleSize unset, so the image decodes at full size.
			    if( quality != 0)
			    {
			    	Log.d("TAG","inSample : "+BitmapSampler.calculateInSampleSize(opt, quality, quality));
			        opt.inSampleSize = BitmapSampler.calculateInSampleSize(opt, quality, quality);

			        
			    }
			    opt.inInputShareable = true;
			    opt.inDither=false;                     //Disable Dithering mode
			    opt.inTempStorage=new byte[32 * 1024];
			    opt.inPurgeable = true;
			    opt.inJustDecodeBounds = false;

			    // The bounds pass consumed the stream, so a second decode needs reset. When
			    // marking isn't supported, load() is called again instead of decoding here.
			    if( !feed.markSupported() )
			    	load();
			    else
			    {
				    feed.reset();
		    
				    if( mode == 2)
						callback.onBitmapReady(BitmapFactory.decodeStream(feed, null, opt)
								, path, uniqueId );  
				    else
					    callback.onBitmapLoaded(BitmapFactory.decodeStream(feed, null, opt)
		    				, path, mode, targetSize, view);
			    }
			} catch (NullPointerException e) {
			    // Decode failures still reach the callback with a null bitmap, using the same mode
			    // split as the success path.
			    e.printStackTrace();
			    if( mode == 2)
					callback.onBitmapReady( (Bitmap)null, path, uniqueId );  
			    else
				    callback.onBitmapLoaded(null, path, mode, targetSize
				    		, view);
			}
			 catch (IOException e) {
				    e.printStackTrace();
				    if( mode == 2)
						callback.onBitmapReady( (Bitmap)null, path, uniqueId );  
				    else
					    callback.onBitmapLoaded(null, path, mode, targetSize
					    		, view);
			}
		  
		}
	}

	@Override
	public void onError( Throwable e )
	{
		callback.onFailure();
		e.printStackTrace();
	}

	public static void saveBitmap( Bitmap bitmap, String path )
	{
	    // Any existing file is removed first. If the output stream can't be opened, nothing is
	    // written and the method returns.
	    File file = new File( path );
	    if( file.exists() )
	    	file.delete();

	    FileOutputStream fo = null;
	    
	    try
	    {
	        fo = new FileOutputStream( file );
	    }
	    catch (FileNotFoundException e)
	    {
	        e.printStackTrace();
	        return;
	    }

	    bitmap.compress( Bitmap.CompressFormat.JPEG, 100, fo);
	    try
	    {
	        fo.close();
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    }
	    
	}

}
