package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.evvevan.ClassUp.getSubjectPeopleActivity;

/**
 * Filters the class member list by the typed name after every change of the search field.
 */
public class SearchTextWatcher2 implements TextWatcher {
    public final getSubjectPeopleActivity activity;

    public SearchTextWatcher2(getSubjectPeopleActivity activity) {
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
        activity.filterMembers(s.toString());
    }
}
