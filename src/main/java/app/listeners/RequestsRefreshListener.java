/*
 * Pull-to-refresh handler for the friend requests list. If no valid user id is set, it sends the
 * user to the sync screen with an "isInvalidUser" extra and skips the refresh. Otherwise it sets
 * the refresh header's last-updated label to the current date and time. It then builds the
 * request-list URL for the user and starts the activity's request task, but only for a pull from
 * the end.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.RequestsActivity;
import com.evvevan.ClassUp.SyncAppActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class RequestsRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    public final RequestsActivity activity;

    public RequestsRefreshListener(RequestsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The timestamp is formatted as an abbreviated date plus time, following the device's
        // locale settings.
        String formattedLabel = DateUtils.formatDateTime(this.activity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        ClassUpApplication application = ClassUpApplication.getInstance();
        // A user id of zero or less counts as not signed in. CLEAR_TOP removes any screens above
        // an existing sync screen.
        if (application.userId <= 0) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isInvalidUser", true);
            Intent intent = new Intent(this.activity, SyncAppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
            return;
        }
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(formattedLabel);
        String url = "https://www.appserver.example/friends/get_all_requests?friend[user_id]=" + application.userId;
        // A pull from the start only updates the label and starts no request.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END)
            this.activity.new RequestTask().execute(new String[]{url});
    }
}
