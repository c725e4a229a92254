/*
 * Opens a user profile for the tapped entry in the activity's list of other users, copying the
 * entry's ids and name into the intent extras.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvevan.ClassUp.searchFriendsActivity;
import com.evvevan.ClassUp.userProfileActivity;

public class SearchUserItemClickListener implements AdapterView.OnItemClickListener {
    public final searchFriendsActivity activity;

    public SearchUserItemClickListener(searchFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
        // The click position indexes the others list directly, so the adapter must show that list
        // in the same order.
        NoteItem item = (NoteItem) searchFriendsActivity.getOthers(activity).get(index);
        Bundle bundle = new Bundle();

        // Keys and fields must match what the profile screen reads: receiverId goes under
        // "user_id" and userId under "isFacebook".
        bundle.putInt("user_id", item.receiverId);
        bundle.putString("profile_id", item.profileId);
        bundle.putString("userName", item.userName);
        bundle.putInt("isFacebook", item.userId);

        Intent intent = new Intent(activity, userProfileActivity.class);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }
}
