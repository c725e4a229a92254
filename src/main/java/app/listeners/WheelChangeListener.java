package app.listeners;

import com.evvevan.ClassUp.createNewTimeTableActivity;
import com.evvevan.ClassUp.wheel.WheelView;

import app.listeners.wheel.WheelScrollListener2;

public class WheelChangeListener implements WheelScrollListener2 {

    public WheelChangeListener(createNewTimeTableActivity a) {
    }

    @Override
    public void onItemClicked(WheelView wheel, int oldIndex) {
        // Scrolls to the index passed in with animation, whichever item was tapped.
        wheel.setCurrentItem(oldIndex, true);
    }
}
