/*
 * Grid adapter of colour swatches. colorMode 0 takes colours from ClassUpApplication.colorPalette,
 * and any other value takes them from themeColors. The swatch at selectedIndex shows a tick icon.
 * Each cell is a square RelativeLayout one fifth of the screen width, with the tick as its only
 * child, and cells are reused through convertView.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;

@SuppressWarnings("WeakerAccess")
public class ColorGridAdapter extends BaseAdapter {

	public Context context;
	/**
	 * Position of the swatch that shows the tick; a value outside the range shows no tick
	 * anywhere.
	 */
	public int selectedIndex;
	public int colorMode;

	public ColorGridAdapter(Context context, int selectedIndex, int colorMode) {
		super();
		this.context = context;
		this.selectedIndex = selectedIndex;
		this.colorMode = colorMode;
	}

	@Override
	public int getCount() {
		if (colorMode == 0)
			return ClassUpApplication.colorPalette.length;
		else
			return ClassUpApplication.themeColors.length;
	}

	/**
	 * Items are just their positions; getView looks up the colour in the static array.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassUpApplication app = ClassUpApplication.getInstance();
		AbsListView.LayoutParams parms;

		// Side of the square cell: a 1080 px wide screen gives 216 px.
		int dim = app.displayMetrics.widthPixels / 5;
		parms = new AbsListView.LayoutParams(dim, dim);

		RelativeLayout rl;
		ImageView iv;

		RelativeLayout.LayoutParams tickParams;
		// A 12 dp tick in the top-right corner, inset 8 dp from the top and right edges.
		tickParams = new RelativeLayout.LayoutParams(
				(int) (12 * app.density), (int) (12 * app.density));
		tickParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tickParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tickParams.setMargins(0, (int) (8 * app.density), (int)(8 * app.density), 0);

		if (convertView == null) {

			rl = new RelativeLayout(context);
			rl.setLayoutParams(parms);

			iv = new ImageView(context);
			iv.setLayoutParams(tickParams);

			iv.setImageResource(R.drawable.sti_1);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			rl.addView(iv, 0);
			iv.setVisibility(View.GONE);

		} else {
			rl = (RelativeLayout) convertView;
			// A recycled cell is cast back to the RelativeLayout built above, with the tick at
			// child index 0.
			iv = (ImageView) rl.getChildAt(0);
		}
		if (colorMode == 0)
			rl.setBackgroundColor(ClassUpApplication.colorPalette[position]);
		else
			rl.setBackgroundColor(ClassUpApplication.themeColors[position]);

		// Visibility is set in both branches because a recycled cell may still show the tick from
		// its previous position.
		if (selectedIndex == position) {
			iv.setVisibility(View.VISIBLE);
		} else
			iv.setVisibility(View.GONE);

		return rl;
	}

}
