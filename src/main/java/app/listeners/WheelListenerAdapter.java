/*
 * Wheel scroll listener whose start and finish callbacks have empty bodies, so nothing happens
 * when a wheel scrolls.
 */
package app.listeners;

import com.evvevan.ClassUp.timeTableSettingActivity;
import com.evvevan.ClassUp.wheel.WheelView;

import com.evvevan.ClassUp.wheel.OnWheelScrollListener;

public class WheelListenerAdapter implements OnWheelScrollListener {
    public WheelListenerAdapter(timeTableSettingActivity activity) {
    }

    @Override
    public void onScrollingStarted(WheelView view) {
    }

    @Override
    public void onScrollingFinished(WheelView view) {
    }

}
