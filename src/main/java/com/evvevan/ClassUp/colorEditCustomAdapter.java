/*
 * Fills a grid of square color swatches, one per entry in ClassUpApplication.colors, each painted
 * as a bottom-to-top gradient into the matching end_colors entry, with the swatch at the
 * constructor's index marked by a small image in its top-right corner.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class colorEditCustomAdapter extends BaseAdapter {
	
	private Context mCfx;
	/**
	 * Index of the selected swatch; any value outside the palette range leaves every marker
	 * hidden.
	 */
	private int color;
	
	public colorEditCustomAdapter(Context cfx, int color) {
		mCfx = cfx;
		this.color = color;
	}
	
	public int getCount() {
		return ClassUpApplication.colors.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ClassUpApplication singleton = ClassUpApplication.getInstance();
		
		GradientDrawable gd;

		RelativeLayout imageBtn = null;
		ImageView imageView = null;
		
		// Five swatches fit across the screen width, for example 216-pixel squares on a
		// 1080-pixel-wide display.
		int blockSize = singleton.displayMetrics.widthPixels / 5;
		AbsListView.LayoutParams rparm = new AbsListView.LayoutParams(blockSize, blockSize);
		// The marker is 12 dp square, inset 8 dp from the top and the end edge, with the
		// end-relative rule and margin added on API 17 and later for right-to-left layouts.
		RelativeLayout.LayoutParams iparm = new RelativeLayout.LayoutParams(
				(int) (12 * singleton.density), (int) (12 * singleton.density));
		iparm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iparm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		iparm.setMargins(0, (int) (8 * singleton.density), (int) (8 * singleton.density), 0);
		if(Build.VERSION.SDK_INT >= 17) {
			iparm.setMarginEnd((int)(8 * singleton.density));
			iparm.addRule(RelativeLayout.ALIGN_PARENT_END);
		}
		
		// A new cell gets the marker as child 0 so that the recycled branch can find it again by
		// index; the layout params built above only apply to new cells.
		if (convertView == null) {
			imageBtn = new RelativeLayout(mCfx);
			imageBtn.setLayoutParams(rparm);
			

			imageView = new ImageView(mCfx);
			imageView.setLayoutParams(iparm);
			
			imageView.setImageResource(R.drawable.sti_1);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
			imageBtn.addView(imageView, 0);
			imageView.setVisibility(View.GONE);
		} else {
			imageBtn = (RelativeLayout) convertView;
			imageView = (ImageView) imageBtn.getChildAt(0);
		}

		// The gradient is rebuilt on each call because recycled cells may come from another
		// position.
		gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 
				ClassUpApplication.colors[position], ClassUpApplication.end_colors[position]
		});
		gd.setCornerRadius(0f);
		imageBtn.setBackgroundDrawable(gd);

		// Visibility is set on both branches because a recycled cell may still show the marker
		// from its previous position.
		if (color == position) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
		return imageBtn;
	}
}
