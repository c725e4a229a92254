/*
 * Computes a downsampling factor from decoded image bounds and a requested size.
 */
package app.async;

import android.graphics.BitmapFactory;

public class BitmapSampler extends AsyncTaskBase{
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
		final int height= options.outHeight;
		final int width= options.outWidth;
		int sample= 1;
		
		//원본 이미지의 height와 width가 요청 height, width보다 클때 요청 height,width에 대한 비율로 옵션값을 설정한다.
		if(height > reqHeight || width>reqWidth){
			final int h = Math.round((float) height/reqHeight);
			final int w = Math.round((float) width/reqWidth);
			
			sample= h<w ? h:w;
			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;
			
			// Raises the factor until the subsampled pixel count is at most twice the requested
			// count; for example, 3000x4000 into 1000x1000 starts at min(4,3)=3, and 12,000,000/9
			// ≈ 1,333,333 ≤ 2,000,000 keeps 3.
			while(totalPixels / (sample * sample) > totalReqPixelsCap){
				sample++;
			}
		}
		return sample;
	}
}
