/*
 * Builds a wheel over six string items in a Robolectric test and records its change and click
 * events through listeners. It then checks that setting an item reports it, that an out-of-range
 * index leaves the current item as it was, and that a tap after measure and layout picks the item
 * under the finger.
 */
package com.evvevan.ClassUp.wheel;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.evvevan.ClassUp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /** The period wheel: items set current are reported, items past the end are refused, a tap picks the item under it. */
    @Test
    public void wheelPicksItems() {
        Context context = ApplicationProvider.getApplicationContext();
        WheelView wheel = new WheelView(context);
        AbstractWheelTextAdapter adapter = new ArrayWheelAdapter<String>(context,
                new String[]{"5", "10", "15", "20", "25", "30"});
        adapter.itemResourceId = R.layout.wheel_text_item;
        adapter.itemTextResourceId = R.id.text;
        wheel.setViewAdapter(adapter);

        // Each change is stored as {old, new} so that both ends can be checked.
        final List<int[]> changes = new ArrayList<int[]>();
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(new int[]{oldValue, newValue}));
        final List<Integer> clicks = new ArrayList<Integer>();
        wheel.addClickingListener((w, index) -> clicks.add(index));

        wheel.setCurrentItem(2);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals(1, changes.size());
        // The wheel starts at item 0, so the first change runs from 0 to 2.
        assertEquals(0, changes.get(0)[0]);
        assertEquals(2, changes.get(0)[1]);

        // Six items give indexes 0 to 5, so 6 is one past the end.
        wheel.setCurrentItem(6);
        assertEquals(2, wheel.getCurrentItem());

        // The tap below is placed by pixels, so the wheel needs a real 300 by 500 size first.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 500);
        // one item height (500 / 5 visible items) below the middle
        long now = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 350, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 150, 350, 0));
        assertEquals(1, clicks.size());
        // y 350 is 100 pixels below the middle at 250, so one step down from current item 2 gives
        // index 3.
        assertEquals(3, (int) clicks.get(0));
    }
}
