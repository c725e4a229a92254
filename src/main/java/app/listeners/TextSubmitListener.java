/*
 * Turns the keyboard Done action into a press of the next button on the second step screen.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evvevan.ClassUp.SecondStepActivity;

public class TextSubmitListener implements TextView.OnEditorActionListener {
    public final SecondStepActivity activity;

    public TextSubmitListener(SecondStepActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false so the default handling still runs.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        // A null view is passed to the button handler.
        this.activity.nextBtnPressed(null);
        // Returning true marks the action as handled.
        return true;
    }
}
