/*
 * Click handler in a profile's friend list that opens the introduction screen in fan mode for the
 * clicked row's receiverId, starting with an empty intro text.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvevan.ClassUp.introduceActivity;
import com.evvevan.ClassUp.userProfileActivity;

public class FanIntroClickListener implements View.OnClickListener {
    public final userProfileActivity.FriendListAdapter owner;
    public final NoteItem note;

    public FanIntroClickListener(userProfileActivity.FriendListAdapter owner, NoteItem note) {
        this.owner = owner;
        this.note = note;
    }

    @Override
    public void onClick(View view) {
        // The extras are gathered in a Bundle and attached to the intent in one putExtras call.
        Bundle bundle = new Bundle();
        bundle.putString("intro", "");
        bundle.putBoolean("isFan", true);
        bundle.putInt("receiver_id", note.receiverId);

        Intent intent = new Intent(owner.activity, introduceActivity.class);
        intent.putExtras(bundle);
        owner.activity.startActivity(intent);
    }
}
