/*
 * Enables the done button on the add-university screen only while the name field has text.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.evvevan.ClassUp.addUniversityActivity;

public class UniversityNameWatcher implements TextWatcher {
    public final addUniversityActivity activity;

    public UniversityNameWatcher(addUniversityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the final text matters, so the two other callbacks are empty. Empty text disables
        // the button and dims its white text to alpha 0xaa, about two-thirds opaque. Any
        // character, even a space, enables it with fully opaque white.
        if (s.toString().length() == 0) {
            addUniversityActivity.getDoneButton(this.activity).setEnabled(false);
            addUniversityActivity.getDoneButton(this.activity).setTextColor(0xaaffffff);
        } else {
            addUniversityActivity.getDoneButton(this.activity).setEnabled(true);
            addUniversityActivity.getDoneButton(this.activity).setTextColor(0xffffffff);
        }
    }
}
