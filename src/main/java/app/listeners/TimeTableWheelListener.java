/*
 * Wheel click handler that makes the clicked item the wheel's current item; it keeps no state.
 */
package app.listeners;

import com.evvevan.ClassUp.timeTableSettingActivity;
import com.evvevan.ClassUp.wheel.WheelView;

import com.evvevan.ClassUp.wheel.OnWheelClickedListener;

public class TimeTableWheelListener implements OnWheelClickedListener {

    public TimeTableWheelListener(timeTableSettingActivity activity) {
    }

    @Override
    public void onItemClicked(WheelView wheel, int newValue) {
        wheel.setCurrentItem(newValue, true);
    }
}
