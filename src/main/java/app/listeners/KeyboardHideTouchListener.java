/*
 * Hides the soft keyboard on the login screen whenever the touched view receives a touch.
 */
package app.listeners;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evvevan.ClassUp.LoginActivity;

public class KeyboardHideTouchListener implements View.OnTouchListener {
    public final LoginActivity activity;

    public KeyboardHideTouchListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // Returning false leaves the touch unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }
}
