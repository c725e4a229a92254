/*
 * Handles pull-to-refresh on a friends list. It sets the current date and time as the last-updated
 * label and starts the activity's FriendListLoader with a URL chosen by pull direction. A pull
 * from the end continues after the last loaded friend, and any other pull reloads from the start.
 * If there is no valid user, it ends the refresh and opens the sync screen instead.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.SyncAppActivity;
import com.evvevan.ClassUp.userProfileActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class FriendsRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    public final userProfileActivity activity;

    public FriendsRefreshListener(userProfileActivity a) {
        activity = a;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> view) {
        // The label is built before the user check but is applied only on the valid-user path.
        final String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        // A userId of zero or less means there is no valid user: view.onRefreshComplete() is called and the sync
        // screen opens with isInvalidUser set.
        if (ClassUpApplication.getInstance().userId <= 0) {
            view.onRefreshComplete();

            Bundle b = new Bundle();
            b.putBoolean("isInvalidUser", true);
            Intent i = new Intent(activity, SyncAppActivity.class);
            // CLEAR_TOP brings an existing SyncAppActivity forward by removing the activities
            // above it, instead of stacking a new copy.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtras(b);
            activity.startActivity(i);
            // Returns early, so no loader is started for an invalid user.
            return;
        }

        view.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        String url;
        if (view.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            if (userProfileActivity.getFriends(activity).size() > 0) {
                // The list's last entry is used as the paging point: a last receiverId of 42 adds
                // &friend[friend_id]=42 to the URL.
                NoteItem oldestFeed = (NoteItem) userProfileActivity.getFriends(activity).getLast();
                url = "https://api.example/friends/get_friends?friend[user_id]=" + userProfileActivity.getUserId(activity) +
                        "&friend[friend_id]=" + oldestFeed.receiverId + "&dynamo=1";
            } else {
                // With no friends loaded, FriendListLoader receives a null URL.
                url = null;
            }
        } else {
            url = "https://api.example/friends/get_friends?friend[user_id]=" + userProfileActivity.getUserId(activity) + "&dynamo=1";
        }
        // FriendListLoader is an inner class of the activity, so it is created through the
        // activity instance and then run with a one-element URL array.
        activity.new FriendListLoader(null).execute(new String[]{url});

    }
}
