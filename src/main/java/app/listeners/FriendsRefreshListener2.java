/*
 * Handles a pull-to-refresh on the friends list. It stamps the header with the current date and
 * time and starts a FriendsLoadTask on the activity.
 */
package app.listeners;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.friendsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class FriendsRefreshListener2 implements PullToRefreshBase.OnRefreshListener<ListView> {
    public final friendsActivity activity;

    public FriendsRefreshListener2(friendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshView) {
        // This is the current date and time in abbreviated form, formatted for the device locale.
        String label = DateUtils.formatDateTime(this.activity, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        ClassUpApplication app = ClassUpApplication.getInstance();
        pullToRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // With friends loaded, the request continues from the last item's receiverId. With an
        // empty list, FriendsLoadTask gets an empty URL.
        if (friendsActivity.getFriends(this.activity).size() != 0) {
            NoteItem recentItem = (NoteItem) friendsActivity.getFriends(this.activity).getLast();
            // The user id and the last loaded friend's receiverId go into the query, with
            // dynamo=1.
            String _url = "https://www.timetable-app.example/friends/get_friends?friend[user_id]=" + app.userId + "&friend[friend_id]=" + recentItem.receiverId + "&dynamo=1";
            // The return keeps the empty-list request below from also running.
            this.activity.new FriendsLoadTask(null).execute(new String[]{_url});
            return;
        }
        this.activity.new FriendsLoadTask(null).execute(new String[]{""});
    }
}
