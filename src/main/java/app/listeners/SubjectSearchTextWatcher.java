/*
 * Shows a search row in the subject input screen once the typed text reaches two characters and
 * hides it for shorter text. While the row is shown, its label repeats the text in quotes between
 * two string resources. Only afterTextChanged acts.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.subjectInputActivity;

public class SubjectSearchTextWatcher implements TextWatcher {
    public final subjectInputActivity activity;

    public SubjectSearchTextWatcher(subjectInputActivity activity) {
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
        String text = s.toString();
        // Zero or one character hides the row; for "ab" the label becomes the start string, then
        // "ab" in quotes, then the end string.
        if (text.length() < 2)
            subjectInputActivity.getSearchLayout(activity).setVisibility(View.GONE);
        else {
            subjectInputActivity.getSearchLayout(activity).setVisibility(View.VISIBLE);
            subjectInputActivity.getSearchInfo(activity).setText(
                    activity.getString(R.string.SearchClassUsersStart) + "\"" + text + "\"" + activity.getString(R.string.SearchClassUsersEnd));
        }
    }
}
