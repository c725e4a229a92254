/*
 * Routes the soft keyboard's Done action on a text field to the forgot-password screen's send
 * handler.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evvevan.ClassUp.ForgotPasswordActivity;

public class ForgotPasswordEditorActionListener implements TextView.OnEditorActionListener
{
    public final ForgotPasswordActivity activity;

    public ForgotPasswordEditorActionListener(ForgotPasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Only Done is consumed; returning false for other action ids leaves them to the field's
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            activity.sendBtnPressed(null);
            return true;
        }
        return false;
    }
}
