/*
 * Layout listener that estimates the soft keyboard's height on each global layout pass and marks
 * auto-scroll as pending on the activity while the keyboard seems shown.
 */
package app.listeners;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.evvevan.ClassUp.userSchoolActivity;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final userSchoolActivity activity;

    public KeyboardVisibilityListener(userSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        // getWindowVisibleDisplayFrame fills r with the part of the window not covered by system
        // windows, so r.bottom moves up when the keyboard opens.
        userSchoolActivity.getRootLayout(activity).getWindowVisibleDisplayFrame(r);
        userSchoolActivity.setRootHeight(activity, userSchoolActivity.getRootLayout(activity).getRootView().getHeight());
        // Keyboard height is root height minus visible bottom, e.g. 2000 - 1200 = 800 px; since
        // 800 > 2000 * 0.15 = 300, auto-scroll is set pending.
        userSchoolActivity.setKeyboardHeight(activity, userSchoolActivity.getRootHeight(activity) - r.bottom);

        // the keyboard counts as shown when it covers more than 15% of the root view
        if (userSchoolActivity.getKeyboardHeight(activity) > userSchoolActivity.getRootHeight(activity) * 0.15) {
            userSchoolActivity.setAutoScrollPending(activity, true);
        } else {
            userSchoolActivity.setAutoScrollPending(activity, false);
        }

    }
}
