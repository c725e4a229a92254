/*
 * Wheel scroll listener whose start and finish callbacks both do nothing, so a wheel it is
 * registered on runs no extra code here.
 */
package app.listeners;

import com.evvevan.ClassUp.createNewTimeTableActivity;
import com.evvevan.ClassUp.wheel.WheelView;

import com.evvevan.ClassUp.wheel.OnWheelScrollListener;

public class WheelChangeListener2 implements OnWheelScrollListener {
  public WheelChangeListener2(createNewTimeTableActivity activity) {
  }

  // Required by WheelListener interface.
  @Override
  public void onScrollingStarted(WheelView wheel) {
  }

  @Override
  public void onScrollingFinished(WheelView wheel) {
  }
}
