/*
 * Keyboard action handler for the change-email screen. The IME "Go" action runs the OK button's
 * handler with a null view and reports the event as handled. Other actions return false, so
 * default handling goes on.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evvevan.ClassUp.ChangeEmailActivity;

public class ImeDoneEditorListener implements TextView.OnEditorActionListener {
    public final ChangeEmailActivity activity;

    public ImeDoneEditorListener(ChangeEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_GO) {
            this.activity.okBtnPressed(null);
            handled = true;
        }
        return handled;
    }
}
