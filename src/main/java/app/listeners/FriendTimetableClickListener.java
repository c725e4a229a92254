/*
 * Row click handler for the profile friend list that uses the owning adapter's activity as the
 * context both for the timetable launch and for the fallback dialog. It scans the application-wide
 * accepted friends list on every click.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.friendTimetableActivity;
import com.evvevan.ClassUp.userProfileActivity;

/**
 * Opens the friend's timetable only when the friend's receiverId appears in app.acceptedFriends.
 * Otherwise it shows the no-friend-list dialog.
 */
public class FriendTimetableClickListener implements View.OnClickListener {
    public final NoteItem friend;
    public final userProfileActivity.FriendListAdapter owner;
    public FriendTimetableClickListener(userProfileActivity.FriendListAdapter friendAdapter, NoteItem friend) {
        this.owner = friendAdapter;
        this.friend = friend;
    }

    @Override
    public void onClick(View view) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        boolean checkUserid = false;
        for (NoteItem item : app.acceptedFriends) {
            // The scan stops at the first match; an empty accepted list always leads to the
            // dialog.
            if (item.receiverId == friend.receiverId) {
                checkUserid = true;
                break;
            }
        }

        if(checkUserid) {
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putInt("user_id", friend.receiverId);
            // The friend's status value is what is passed as the university_id extra.
            bundle.putInt("university_id", friend.status);
            Intent intent = new Intent(owner.activity, friendTimetableActivity.class);
            intent.putExtras(bundle);
            owner.activity.startActivity(intent);
        }
        else {
            AlertDialog.Builder toastAlert = new AlertDialog.Builder(owner.activity);
            toastAlert.setMessage(R.string.userProfile_NoFriendList);
            // The dialog has only this OK button, handled by DismissClick, which is given this
            // listener.
            toastAlert.setPositiveButton(owner.activity.getString(R.string.Ok), new DismissClick(this));
            AlertDialog alert = toastAlert.create();
            alert.show();
        }
    }

}
