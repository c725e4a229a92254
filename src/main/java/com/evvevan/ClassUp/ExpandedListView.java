/*
 * A ListView that sets its own layout height to the summed height of all its rows, so it shows
 * fully expanded inside another scrolling container. onDraw compares getCount with lastCount, and
 * only on a change measures every row through getTotalHeightofListView and applies the new height.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandedListView extends ListView {

    public ViewGroup.LayoutParams layoutParams;
    public int lastCount = 0;

    public ExpandedListView(Context context) {
        super(context);
    }

    public ExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates a fresh row per position with no recycled view, measures it at the list's current
     * exact width and unbounded height, and adds the heights; rows of 48, 60 and 48 pixels give
     * 156.
     */
    public int getTotalHeightofListView() {
        int totalHeight = 0;
        int desiredWidth = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);

        for (int i = 0; i < getCount(); i++) {
            View mView = getAdapter().getView(i, null, this);

            mView.measure(
                    desiredWidth,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            totalHeight += mView.getMeasuredHeight();
        }
        return totalHeight;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getCount() != lastCount) {
            lastCount = getCount();

            layoutParams = getLayoutParams();
            if (lastCount > 0 && getCount() > 0) {
                layoutParams.height = getTotalHeightofListView();
            } else {
                // An empty list collapses to zero height.
                layoutParams.height = 0;
            }
            // setLayoutParams requests a new layout, so the height takes effect on the next pass.
            setLayoutParams(layoutParams);
        }

        super.onDraw(canvas);
    }
}
