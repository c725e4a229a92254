/*
 * Responds to wheel changes on the time table settings screen by moving a wheel to the new
 * position, with animation.
 */
package app.listeners;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.timeTableSettingActivity;
import com.evvevan.ClassUp.wheel.WheelView;

import com.evvevan.ClassUp.wheel.OnWheelChangedListener;

public class WheelPeriodListener implements OnWheelChangedListener {
    public final timeTableSettingActivity activity;

    public WheelPeriodListener(timeTableSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The wheel id chooses the target: the period id moves the period wheel, and any other id
        // moves the time wheel.
        if (wheel.getId() == R.id.period) {
            timeTableSettingActivity.getPeriodWheel(this.activity).setCurrentItem(newValue, true);
        } else {
            timeTableSettingActivity.getTimeWheel(this.activity).setCurrentItem(newValue, true);
        }
    }
}
