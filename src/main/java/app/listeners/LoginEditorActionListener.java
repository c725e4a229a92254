/*
 * Lets the keyboard's Done action submit the login form by calling the same handler as the login
 * button, with that button passed as the view.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evvevan.ClassUp.LoginActivity;

public class LoginEditorActionListener implements TextView.OnEditorActionListener {
    private final LoginActivity activity;

    public LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.loginBtnPressed(activity.loginBtn);
            return true;
        }
        // Any other editor action returns false, so the text view's default handling still runs.
        return false;
    }
}
