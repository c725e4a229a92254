/*
 * Fills a grid with one square colour swatch for each entry in ClassUpApplication.tt_colors. Each
 * swatch carries a small marker image that is visible only on the swatch whose index equals the
 * selected index given to the constructor. Cells are built in code, not inflated, and a recycled
 * cell is found again through its first child.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class timeTableColorEditCustomAdapter extends BaseAdapter {
	private Context mCfx;
	private int color;
	/**
	 * color is an index into tt_colors, not a colour value. It is compared with each position.
	 */
	public timeTableColorEditCustomAdapter(Context cfx, int color) {
		mCfx = cfx;
		this.color = color;
	}
	public int getCount() {
		return ClassUpApplication.tt_colors.length;
	}
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
        ClassUpApplication singleton = ClassUpApplication.getInstance();
		int devWidth = singleton.displayMetrics.widthPixels;
		// Five cells fit across the screen. For example, a screen 1080 px wide gives squares of
		// 216 px.
		int devPixel = (int) (devWidth / 5);    
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(devPixel, devPixel);
		// The marker is 12 dp and pinned top-right with 8 dp margins. At density 3 that is a 36 px
		// marker with 24 px margins.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(12 * singleton.density),(int)(12 * singleton.density));
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params2.setMargins(0,(int)(8 * singleton.density),(int)(8 * singleton.density),0);
		// From API 17 the marker is also aligned to the end edge with an end margin, so
		// right-to-left layouts place it correctly.
		if(Build.VERSION.SDK_INT >= 17) {
			params2.addRule(RelativeLayout.ALIGN_PARENT_END);
			params2.setMarginEnd((int)(8 * singleton.density));
		}
		
		RelativeLayout imageBtn;
		ImageView imageView;
		// Size parameters are computed on every call but applied only to new cells. The marker is
		// added at index 0, which the recycle branch relies on through getChildAt(0).
		if (convertView == null) {
			imageBtn = new RelativeLayout(mCfx);
			imageBtn.setLayoutParams(params);			
			imageView = new ImageView(mCfx);
			imageView.setLayoutParams(params2);
			imageView.setImageResource(R.drawable.sti_1);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageBtn.addView(imageView, 0);
			imageView.setVisibility(View.GONE);
		}
		else {
			imageBtn = (RelativeLayout)convertView;
			imageView = (ImageView)imageBtn.getChildAt(0);
		}
		// Background and marker visibility are set on every bind because a recycled cell may have
		// shown another colour.
		imageBtn.setBackgroundColor(
                ClassUpApplication.tt_colors[position]);
		if(color == position) {
			imageView.setVisibility(View.VISIBLE);
		}
		else {
			imageView.setVisibility(View.GONE);
		}
		return imageBtn;
	}
	
}
