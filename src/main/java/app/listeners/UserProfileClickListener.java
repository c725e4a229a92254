/*
 * Opens the profile screen for the person tapped in the friend list. The intent carries receiverId
 * as user_id, profileId, userName, and userId as the isFacebook value.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvevan.ClassUp.userProfileActivity;

/**
 * Profile On click listener
 */
public class UserProfileClickListener implements View.OnClickListener {

    public final NoteItem user;
    public final com.evvevan.ClassUp.userProfileActivity.FriendListAdapter owner;

    public UserProfileClickListener(com.evvevan.ClassUp.userProfileActivity.FriendListAdapter owner, NoteItem user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // 사용자 프로필 페이지로 이동한다.
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", user.receiverId);
        bundle.putString("profile_id", user.profileId);
        bundle.putString("userName", user.userName);
        bundle.putInt("isFacebook", user.userId);

        // The activity used to start the screen comes from the owning adapter.
        final Intent intent = new Intent(owner.activity, userProfileActivity.class);
        intent.putExtras(bundle);
        owner.activity.startActivity(intent);
    }
}
