/*
 * Removes a tapped image from the upload list, refreshes the grid and lowers the image count by
 * one.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.evvevan.ClassUp.UploadImageActivity;

public class UploadImageItemClickListener implements AdapterView.OnItemClickListener {
	public final UploadImageActivity activity;

	public UploadImageItemClickListener(UploadImageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
		UploadImageActivity.getImageAdapter(this.activity).items.remove(index);
		UploadImageActivity.getImageAdapter(this.activity).notifyDataSetChanged();
		UploadImageActivity.setImageCount(this.activity, UploadImageActivity.getImageCount(this.activity) - 1);
		// The path list can be shorter than the item list, so the path at that index is removed
		// only when it exists.
		if (index < UploadImageActivity.getImagePaths(this.activity).size()) {
			UploadImageActivity.getImagePaths(this.activity).remove(index);
		}
	}
}
