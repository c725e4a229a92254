/*
 * Opens friendTimetableActivity for one friend in the friends list. The friend's receiverId is
 * passed as "user_id" and its status as "university_id", and the activity is started from the
 * adapter's activity.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvevan.ClassUp.friendTimetableActivity;
import com.evvevan.ClassUp.friendsActivity;

public class FriendTimetableClickListener2 implements View.OnClickListener {
    public final com.evvevan.ClassUp.friendsActivity.FriendsAdapter adapterHolder;
    public final NoteItem friend;

    public FriendTimetableClickListener2(com.evvevan.ClassUp.friendsActivity.FriendsAdapter adapterHolder, NoteItem friend) {
        this.adapterHolder = adapterHolder;
        this.friend = friend;
    }

    @Override
    public void onClick(View v) {
        Bundle extras = new Bundle();
        // The receiving activity reads these two extra keys, so renaming them here breaks that
        // lookup.
        extras.putInt("user_id", friend.receiverId);
        extras.putInt("university_id", friend.status);

        Intent intent = new Intent(adapterHolder.activity, friendTimetableActivity.class);
        intent.putExtras(extras);

        adapterHolder.activity.startActivity(intent);
    }

}
