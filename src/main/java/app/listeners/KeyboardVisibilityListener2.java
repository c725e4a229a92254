/*
 * On each global layout pass, measures how much of the root view lies below the visible window
 * frame and sets the activity's scroll-pending flag from that, treating a large gap as an open
 * soft keyboard.
 */
package app.listeners;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.evvevan.ClassUp.getSchoolActivity;

public class KeyboardVisibilityListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final getSchoolActivity activity;
    public KeyboardVisibilityListener2(getSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {

        Rect r = new Rect();
        getSchoolActivity.getRootLayout(activity).getWindowVisibleDisplayFrame(r);

        getSchoolActivity.setRootHeight(activity, getSchoolActivity.getRootLayout(activity).getRootView().getHeight());
        // Keyboard height is the root view height minus the bottom of the visible frame; for
        // example, a 2000 px root with frame bottom 1200 gives 800, which is above the 300 px
        // threshold.
        getSchoolActivity.setKeyboardHeight(activity, getSchoolActivity.getRootHeight(activity) - r.bottom);

        // The keyboard counts as shown once it covers more than 15% of the root view
        if (getSchoolActivity.getKeyboardHeight(activity) > getSchoolActivity.getRootHeight(activity)*0.15) {
            getSchoolActivity.setScrollPending(activity, true);
        }else {
            getSchoolActivity.setScrollPending(activity, false);
        }
    }
}
