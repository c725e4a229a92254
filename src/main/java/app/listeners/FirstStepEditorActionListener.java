/*
 * Routes the soft keyboard's Done action on a text field to the first-step screen's next-button
 * handler.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evvevan.ClassUp.FirstStepActivity;

public class FirstStepEditorActionListener implements TextView.OnEditorActionListener
{
    public final FirstStepActivity activity;

    public FirstStepEditorActionListener(FirstStepActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Only Done is consumed; any other action id returns false, so the field keeps its default
        // behaviour for it.
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            activity.nextBtnPressed(null);
            return true;
        }
        return false;
    }
}
