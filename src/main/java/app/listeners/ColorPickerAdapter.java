/*
 * Grid adapter over the shared color palette. Each cell is a square RelativeLayout a fifth of the
 * screen width wide, filled with one palette color. A small check image sits in the top corner and
 * shows only on the cell at selectedIndex. Item and id are both the position, so a tapped position
 * maps straight into the palette.
 */
package app.listeners;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;

public class ColorPickerAdapter extends BaseAdapter {
    public Context context;
    public int selectedIndex;

    public ColorPickerAdapter(Context context, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return ClassUpApplication.colorPalette.length;
    }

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
        // Five cells fit across the screen; for example a 1080-pixel-wide display gives 216-pixel
        // squares.
        int size = app.displayMetrics.widthPixels / 5;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(size, size);
        RelativeLayout cell;
        ImageView check;
        // The check is 12 dp square with an 8 dp top and end margin, each converted to pixels by
        // multiplying by the app density.
        RelativeLayout.LayoutParams checkParams =
                new RelativeLayout.LayoutParams((int)(12.0f * app.density), (int)(12.0f * app.density));
        checkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        checkParams.setMargins(0, (int)(8.0f * app.density), (int)(8.0f * app.density), 0);
        // ALIGN_PARENT_END and setMarginEnd exist from API 17, so older devices rely only on the
        // right-aligned rule and right margin.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            checkParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            checkParams.setMarginEnd((int) (8.0f * app.density));
        }
        if (convertView == null) {
            cell = new RelativeLayout(context);
            cell.setLayoutParams(params);
            check = new ImageView(context);
            check.setLayoutParams(checkParams);
            check.setImageResource(R.drawable.sti_1);
            check.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(check, 0);
            check.setVisibility(View.GONE);
        } else {
            cell = (RelativeLayout) convertView;
            // A recycled cell is taken to be one built above, whose child 0 is the check image, so
            // both casts depend on that layout.
            check = (ImageView) cell.getChildAt(0);
        }
        cell.setBackgroundColor(ClassUpApplication.colorPalette[position]);
        // The check visibility is set on every bind, because a recycled cell may still show the
        // check from an earlier position.
        if(selectedIndex == position)
            check.setVisibility(View.VISIBLE);
        else
            check.setVisibility(View.GONE);

        return cell;
    }
}
