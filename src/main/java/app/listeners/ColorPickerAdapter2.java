/*
 * Supplies square color swatches, one per entry of the application's gradient start colors, and
 * marks the swatch at selectedIndex with a check image. Each item is a RelativeLayout whose
 * background is a gradient from the start color at the bottom to the end color at the top. The
 * check image is its child at index 0, which is how recycled views find it again.
 */
package app.listeners;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;

public class ColorPickerAdapter2 extends BaseAdapter {
    public Context context;

    /**
     * Position of the checked swatch; a value outside 0 to count-1 shows no check mark. It is
     * public, so a caller can change it and then refresh the list.
     */
    public int selectedIndex;

    public ColorPickerAdapter2(Context context, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // The count is taken from the start colors alone, so gradientEndColors needs at least as
        // many entries or getView fails on the last positions.
        return ClassUpApplication.gradientStartColors.length;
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
        ClassUpApplication application = ClassUpApplication.getInstance();
        // Each swatch is a square one fifth of the screen width, e.g. 1080 px gives 216 by 216 px.
        int applicableSize = application.displayMetrics.widthPixels / 5;

        AbsListView.LayoutParams containerParams = new AbsListView.LayoutParams(applicableSize, applicableSize);
        // The check mark is 12 dp square, placed 8 dp from the top and right edges.
        RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(
                (int)(application.density * 12), (int)(application.density * 12));
        checkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        checkParams.setMargins(0, (int)(application.density * 8), (int)(application.density * 8), 0);

        // From API 17 on, an end margin and end alignment are added as well, so the mark sits at
        // the end edge in right-to-left layouts.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            checkParams.setMarginEnd((int)(application.density * 8));
            checkParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }

        RelativeLayout container;
        ImageView checkMark;

        // Only new views get the layout params and the check image. A recycled view keeps its own
        // and is expected to be a RelativeLayout built here.
        if(convertView == null) {
            RelativeLayout newContainer = new RelativeLayout(context);
            newContainer.setLayoutParams(containerParams);

            ImageView newCheckMark = new ImageView(context);
            newCheckMark.setLayoutParams(checkParams);
            newCheckMark.setImageResource(R.drawable.sti_1);
            newCheckMark.setScaleType(ImageView.ScaleType.CENTER_CROP);
            newContainer.addView(newCheckMark, 0);

            container = newContainer;
            checkMark = newCheckMark;

            checkMark.setVisibility(View.GONE);
        } else {
            container = (RelativeLayout)convertView;
            checkMark = (ImageView)container.getChildAt(0);
        }

        // A new gradient is built on every call, so a recycled view always shows the colors of its
        // current position.
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] { ClassUpApplication.gradientStartColors[position], ClassUpApplication.gradientEndColors[position] });
        background.setCornerRadius(0);

        container.setBackgroundDrawable(background);

        // Visibility is set in both branches because a recycled view may still show the mark from
        // another position.
        if(selectedIndex == position) {
            checkMark.setVisibility(View.VISIBLE);
        } else {
            checkMark.setVisibility(View.GONE);
        }

        return container;
    }
}
