package app.listeners;

import com.evvevan.ClassUp.timeTableSettingActivity;
import com.evvevan.ClassUp.wheel.WheelView;

import app.task.WheelScrollListener2;

public class TimeTableWheelListener implements WheelScrollListener2 {

    public TimeTableWheelListener(timeTableSettingActivity activity) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel, int newValue) {
        // Reapplies the final value, animated, once scrolling stops. The activity passed in is not
        // kept.
        wheel.setCurrentItem(newValue, true);
    }
}
