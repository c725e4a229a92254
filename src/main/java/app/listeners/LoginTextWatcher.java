/*
 * Enables the login button only while the watched field holds text, and dims its text color while
 * the field is empty.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.evvevan.ClassUp.LoginActivity;

public class LoginTextWatcher implements TextWatcher {
    public final LoginActivity activity;

    public LoginTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.toString().length() == 0) {
            // This is the same white as the enabled color with alpha 0xaa instead of 0xff, so the
            // disabled label appears faded.
            activity.loginBtn.setTextColor(0xaaffffff);
            activity.loginBtn.setEnabled(false);
        } else {
            activity.loginBtn.setTextColor(0xffffffff);
            activity.loginBtn.setEnabled(true);
        }
    }

}
