/*
 * Click handler that starts searchFriendsActivity, using the stored friendsActivity both as the
 * Intent's context and as the activity that launches it.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.friendsActivity;
import com.evvevan.ClassUp.searchFriendsActivity;

/**
 * The search button of the friends list opens the people search.
 */
public class SearchClickListener2 implements View.OnClickListener {
    public final friendsActivity activity;

    public SearchClickListener2(friendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // An explicit Intent to the target class, with no extras attached.
        Intent intent = new Intent(this.activity, searchFriendsActivity.class);
        this.activity.startActivity(intent);
    }
}
