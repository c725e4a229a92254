package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.R;

public class ThumbnailLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	public final GalleryAdapter.ViewHolder holder;
	public ThumbnailLoadListener(GalleryAdapter o, GalleryAdapter.ViewHolder holder) {
		this.holder = holder;
	}

	/**
	 * Whenever loading starts, the holder's image is set to the no_media drawable.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View v) {
		holder.image.setImageResource(R.drawable.no_media);
	}
}
