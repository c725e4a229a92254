package app.listeners;

import com.evvevan.ClassUp.timeTableSettingActivity;
import com.evvevan.ClassUp.wheel.WheelView;

import app.listeners.task.WheelListener;

/**
 * Both wheel events are ignored, and the activity argument is not stored.
 */
public class WheelListenerAdapter implements WheelListener {
    public WheelListenerAdapter(timeTableSettingActivity activity) {
    }

    @Override
    public void onChanged(WheelView view) {
    }

    @Override
    public void onScrollingFinished(WheelView view) {
    }

}
