package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.evvevan.ClassUp.searchFriendsActivity;

/**
 * Watches the people search field: once the query is erased, the results of the old query are
 * dropped from both tabs. A search itself starts from the keyboard's search key or the button.
 */
public class SearchTextWatcher implements TextWatcher {
    public final searchFriendsActivity activity;

    public SearchTextWatcher(searchFriendsActivity activity) {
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
        if (s.length() == 0) {
            searchFriendsActivity.getFriends(activity).clear();
            searchFriendsActivity.getOthers(activity).clear();
            activity.friendsAdapter.notifyDataSetChanged();
            activity.otherAdapter.notifyDataSetChanged();
        }
    }
}
