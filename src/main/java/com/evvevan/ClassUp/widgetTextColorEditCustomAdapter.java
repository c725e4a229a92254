/*
 * Supplies square color swatches to an adapter view, one cell per entry of a color array held on
 * ClassUpApplication. The type given to the constructor picks that array, and color marks the
 * selected entry. Each cell is a RelativeLayout filled with its color, with a small image in its
 * top-right corner shown only on the selected cell.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class widgetTextColorEditCustomAdapter extends BaseAdapter {

    private Context mCfx = null;
    /**
     * Index of the selected swatch, compared with position in getView, so it is an index rather
     * than a color value.
     */
    private int color;
    /**
     * 0 selects colorPalette and any other value selects themeColors, in both getCount and
     * getView.
     */
    private int type;

    public widgetTextColorEditCustomAdapter(Context cfx, int _color) {
        mCfx = cfx;
        color = _color;
        type = 0;
    }

    public widgetTextColorEditCustomAdapter(Context cfx, int _color, int _type) {
        mCfx = cfx;
        color = _color;
        type = _type;
    }

    public int getCount() {
        if (type == 0){
            return ClassUpApplication.colorPalette.length;
        } else {
            return ClassUpApplication.themeColors.length;
        }
    }

    // 지정한 위치(position)에 있는 데이터 리턴
    public Object getItem(int position) {
        // The position itself is returned, not the color at that position.
        return position;
    }

    // 지정한 위치(position)에 있는 데이터와 관계된 아이템(row)의 ID를 리턴.
    public long getItemId(int position) {
        return position;
    }

    // position에 위치한 데이터를 화면에 출력하는데 사용될 View를 리턴.
    public View getView(int position, View convertView, ViewGroup parent) {

        ClassUpApplication singleton = ClassUpApplication.getInstance();
        // Cells are a fifth of the screen width; for example, 1080 px gives 216 px square cells.
        int width = singleton.displayMetrics.widthPixels/5;

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);

        // The image is 12 dp square, scaled by density; with density 3 it is 36 px, with 24 px
        // margins from top and right.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                (int)(12*singleton.density), (int)(12*singleton.density));

        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params2.setMargins(0, (int)(8*singleton.density), (int)(8*singleton.density), 0);

        ImageView imageBtn = null;
        RelativeLayout rl = null;

        // A recycled view is assumed to be a RelativeLayout built here, with the image as child 0.
        if (convertView == null){

            rl = new RelativeLayout(mCfx);
            rl.setLayoutParams(params);

            imageBtn = new ImageView(mCfx);

            imageBtn.setLayoutParams(params2);
            imageBtn.setImageResource(R.drawable.sti_1);
            imageBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);

            rl.addView(imageBtn, 0);
            imageBtn.setVisibility(View.GONE);

        } else {
            rl = (RelativeLayout)convertView;
            imageBtn = (ImageView) rl.getChildAt(0);
        }

        if (type == 0){
            rl.setBackgroundColor(ClassUpApplication.colorPalette[position]);
        } else {
            rl.setBackgroundColor(ClassUpApplication.themeColors[position]);
        }

        // Visibility is set in both branches because a recycled cell may still show the image from
        // its earlier position.
        if (color == position){
            imageBtn.setVisibility(View.VISIBLE);
        } else {
            imageBtn.setVisibility(View.GONE);
        }

        return rl;
    }
}
