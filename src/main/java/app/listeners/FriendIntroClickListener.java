/*
 * Launches introduceActivity for one friend when its view is clicked, starting it from the
 * adapter's activity and passing an empty intro, isFan set to true and the friend's receiverId as
 * extras.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvevan.ClassUp.friendsActivity;
import com.evvevan.ClassUp.introduceActivity;

public class FriendIntroClickListener implements View.OnClickListener {
  public final NoteItem friend;
  public final com.evvevan.ClassUp.friendsActivity.FriendsAdapter host;

  public FriendIntroClickListener(com.evvevan.ClassUp.friendsActivity.FriendsAdapter host, NoteItem friend) {
    this.host = host;
    this.friend = friend;
  }

  @Override
  public void onClick(View v) {
    Bundle bundle = new Bundle();

    bundle.putString("intro", "");
    bundle.putBoolean("isFan", true);
    // receiverId is read at click time from the friend held by this listener.
    bundle.putInt("receiver_id", this.friend.receiverId);

    Intent intent = new Intent(host.activity, introduceActivity.class);
    intent.putExtras(bundle);
    host.activity.startActivity(intent);
  }
}
