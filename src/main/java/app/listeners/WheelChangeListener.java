/*
 * Handles a click on a wheel item by scrolling the wheel to that item with animation.
 */
package app.listeners;

import com.evvevan.ClassUp.createNewTimeTableActivity;
import com.evvevan.ClassUp.wheel.WheelView;

import com.evvevan.ClassUp.wheel.OnWheelClickedListener;

public class WheelChangeListener implements OnWheelClickedListener {

    /**
     * The activity argument is not kept.
     */
    public WheelChangeListener(createNewTimeTableActivity a) {
    }

    @Override
    public void onItemClicked(WheelView wheel, int itemIndex) {
        wheel.setCurrentItem(itemIndex, true);
    }
}
