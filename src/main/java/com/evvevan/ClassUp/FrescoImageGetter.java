/*
 * Turns a downloaded image stream into a Bitmap scaled down to the device's maximum texture size
 * and passes it to a DownloadImageListener. The stream is read twice: once to learn the image
 * bounds and once to decode with the chosen sample size. Type 2 results go through the
 * background_timestamp callback, and every other type goes through the callback that carries pos
 * and view. saveImage is a separate static helper that writes a bitmap to a file as JPEG.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evvevan.ClassUp.util.ImageResizer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FrescoImageGetter extends com.evvevan.ClassUp.ImagePipelineStreamGetter {
	Context mCfx;
	DownloadImageListener mListener;
	
	String url, unique_id;
	String background_timestamp;
    int pos;
	int type;
	Bitmap bitmap;
    SimpleDraweeView view;
	
	/**
	 * Each constructor sets only some fields, and the rest keep Java defaults; for example pos is
	 * 0 and view is null unless this constructor is used.
	 */
	public FrescoImageGetter(Context context, String imageUrl, String server_id, int type, int pos, SimpleDraweeView view){
		super(context, imageUrl);

		this.mCfx = context;
		this.url = imageUrl;

		this.unique_id = server_id;
		this.type = type;
        this.pos = pos;
        this.view = view;
	}
	
	public FrescoImageGetter(Context context, String imageUrl, int type){
		super(context, imageUrl);

		this.mCfx = context;
		this.url = imageUrl;
		this.type = type;
	}

	public FrescoImageGetter(Context context, String imageUrl, int type, String unique_id){
		super(context, imageUrl);
		
		this.mCfx = context;
		this.url = imageUrl;
		this.type = type;
		this.unique_id = unique_id;
	}
	
	public FrescoImageGetter(Context context, String imageUrl, int type, String unique_id, String background_timestamp){
		super(context, imageUrl);
		
		this.mCfx = context;
		this.url = imageUrl;
		this.type = type;
		this.unique_id = unique_id;
		this.background_timestamp = background_timestamp;
	}
	
    /**
     * The two finishDownloadImage overloads are chosen by type, and a null bitmap means decoding
     * failed.
     */
    public interface DownloadImageListener {
		void errorDownloadImage();
		void finishDownloadImage(Bitmap bitmap, String unique_id, int type, int pos, SimpleDraweeView view);
		void finishDownloadImage(Bitmap bitmap, String unique_id, String background_timestamp);
	}
    
    /**
     * Must be called before a result arrives, because onSuccess and onError call mListener without
     * a null check.
     */
    public void setDownloadImageListener(DownloadImageListener listener){
    	mListener = listener;
    }
    
	@Override
    public void onSuccess(InputStream stream) {
		int maxTextureSize = ClassUpUtil.getMaxTextureSize();
		Log.d("TAG", "downloadImage : " + maxTextureSize);
		
		try{
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this pass only fills in the image's width and height
			// and decodes no pixels.
			BitmapFactory.decodeStream(stream, null, op);

			// A maxTextureSize of 0 skips sampling, so the image is decoded at full size.
			if(maxTextureSize != 0){
				Log.d("TAG", "inSample : " + ImageResizer.calculateInSampleSize(op, maxTextureSize, maxTextureSize));
				op.inSampleSize = ImageResizer.calculateInSampleSize(op, maxTextureSize, maxTextureSize);
			}
			
			op.inInputShareable = true;
			op.inDither = false;
            op.inTempStorage=new byte[32 * 1024]; 
            op.inPurgeable = true;
            // Switches the options back to a real decode for the second pass.
            op.inJustDecodeBounds = false;
			
            if(stream.markSupported()){
            	// Rewinds the stream so the second decode starts from the first byte again.
            	stream.reset();
                
            	if(type == 2){
            		mListener.finishDownloadImage(BitmapFactory.decodeStream(stream, null, op), unique_id, background_timestamp);
            	}else{            		
                    mListener.finishDownloadImage(BitmapFactory.decodeStream(stream, null, op), unique_id, type, pos, view);
            	}
            }else{
                get();
			}
		}catch(NullPointerException e){
			e.printStackTrace();
			// On an NPE or I/O error the matching callback still fires, with a null bitmap.
			if(type == 2){
				mListener.finishDownloadImage(null, unique_id, background_timestamp);
			}else{
				mListener.finishDownloadImage(null, unique_id, type, pos, view);
			}
		}catch (IOException ie){
			ie.printStackTrace();
			if(type == 2){
				mListener.finishDownloadImage(null, unique_id, background_timestamp);
			}else{
				mListener.finishDownloadImage(null, unique_id, type, pos, view);
			}
    	}
	}

	@Override
	public void onError(Throwable t) {
		// The listener is told of the failure before the trace is printed.
		mListener.errorDownloadImage();
		t.printStackTrace();
	}
	
    public static void saveImage(Bitmap bm, String filePath){
        File oFile = new File(filePath);
        // Any existing file at the path is deleted before writing.
        if(oFile.exists()){oFile.delete();}

        OutputStream out = null;

        try {
            out = new FileOutputStream(oFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // the file could not be opened, nothing to write to
        if (out == null) {
            // If the file cannot be opened, the method returns silently and the caller gets no
            // failure signal.
            return;
        }

        // Quality 100 is the highest JPEG setting the compressor accepts.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);

        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
