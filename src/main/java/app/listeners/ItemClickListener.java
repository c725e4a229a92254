package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvevan.ClassUp.friendsActivity;
import com.evvevan.ClassUp.userProfileActivity;

/**
 * A row of the friends list opens that friend's profile, with the same extras the search screen
 * passes (receiverId under "user_id", userId under "isFacebook").
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    public final friendsActivity activity;

    public ItemClickListener(friendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's own adapter maps the position past any header rows.
        NoteItem item = (NoteItem) parent.getAdapter().getItem(position);
        if (item == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", item.receiverId);
        bundle.putString("profile_id", item.profileId);
        bundle.putString("userName", item.userName);
        bundle.putInt("isFacebook", item.userId);

        Intent intent = new Intent(activity, userProfileActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
