/*
 * Handles a tap on the event share link. If the activity has an invite code and a non-empty notice
 * subject id, it opens the share page for them, but only while the window has focus. Otherwise it
 * shows a loading dialog, stores that dialog on the activity and starts a UUID fetch. The fetch
 * result goes to an EventShareCallback that holds this listener.
 */
package app.listeners;

import android.net.Uri;
import android.view.View;

import com.evvevan.ClassUp.eventListActivity;

public class EventLinkClickListener implements View.OnClickListener {
    public final eventListActivity activity;

    public EventLinkClickListener(eventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (eventListActivity.getInviteCode(this.activity) != null && eventListActivity.getNoticeSubjectId(this.activity) != null
                && !"".equals(eventListActivity.getNoticeSubjectId(this.activity))) {
            if (this.activity.hasWindowFocus()) {
                // Uri.encode escapes the notice code so characters reserved in URLs can't split or
                // end the nsi query value.
                FileUtils.openUrl(this.activity, new StringBuilder("https://www.app.example/e/a/").append(eventListActivity.getInviteCode(this.activity)).append("?nsi=").append(Uri.encode(eventListActivity.getNoticeCodeBase64(this.activity))).toString());
            }
        } else {
            // No invite code yet: fetch one from the server before sharing.
            eventListActivity.setLoadingDialog(this.activity, LoadingDialog.showLoadingDialog(this.activity, null, true, null));
            UuidFetchTask task = new UuidFetchTask(this.activity, eventListActivity.getServerId(this.activity));
            task.listener = new EventShareCallback(this);
            task.startFetch(0);
        }
    }
}
