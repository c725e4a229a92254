/*
 * Enables the save button of the timetable creation screen only while the watched text field holds
 * at least one character. An empty field also dims the button's text. Only afterTextChanged acts;
 * the other two callbacks are empty.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.evvevan.ClassUp.createNewTimeTableActivity;

public class CreateTimeTableTextWatcher implements TextWatcher {
    public final createNewTimeTableActivity activity;

    public CreateTimeTableTextWatcher(createNewTimeTableActivity activity) {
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
        // Any character counts, so a single space already enables saving; 0xAAFFFFFF is white with
        // partial alpha, 0xFFFFFFFF is opaque white.
        if (s.toString().length() == 0) {
            createNewTimeTableActivity.getSaveButton(activity).setTextColor(0xAAFFFFFF);
            createNewTimeTableActivity.getSaveButton(activity).setEnabled(false);
        } else {
            createNewTimeTableActivity.getSaveButton(activity).setTextColor(0xFFFFFFFF);
            createNewTimeTableActivity.getSaveButton(activity).setEnabled(true);
        }
    }

}
