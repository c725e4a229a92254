/*
 * Receives the result of a UUID fetch for an event link. It stores the UUID as the activity's
 * invite code and closes its loading dialog. On success it Base64-encodes the notice ids and saves
 * that code on the activity, then opens a share URL carrying the UUID and the URL-encoded code;
 * failures show a toast instead.
 */
package app.listeners;

import android.util.Base64;
import android.widget.Toast;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.eventListActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EventShareCallback implements UuidFetchTask.UuidCallback {
    public final EventLinkClickListener holder;

    public EventShareCallback(EventLinkClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onResult(String uuid, String noticeIds, int error) {
        // The invite code is stored before the error check, so it is set even when the fetch
        // failed.
        eventListActivity.setInviteCode(holder.activity, uuid);
        if (eventListActivity.getLoadingDialog(holder.activity) != null
                && eventListActivity.getLoadingDialog(holder.activity).isShowing())
            eventListActivity.getLoadingDialog(holder.activity).dismiss();

        final String SHARE_URL_BASE = "https://www.timetable-app.example/e/a/";
        if (error == 0) {
            String nsi;
            // data starts empty, so a failed UTF-8 conversion falls through to the empty-code
            // branch.
            byte[] data = new byte[0];
            try {
                data = noticeIds.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (data.length == 0) {
                nsi = "";
            } else {
                // DEFAULT flags break the output into lines of 76 characters and add a trailing
                // newline; URLEncoder below escapes those characters along with '+', '/' and '='.
                nsi = Base64.encodeToString(data, Base64.DEFAULT);
            }
            eventListActivity.setNoticeCodeBase64(holder.activity, nsi);

            // If the window no longer has focus, the code is still saved but no URL is opened.
            if (holder.activity.hasWindowFocus()) {
                String url;
                try {
                    url = SHARE_URL_BASE + uuid + "?nsi=" + URLEncoder.encode(nsi, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    url = SHARE_URL_BASE + uuid + "?nsi=" + nsi;
                }
                AppUtils.openUrl(holder.activity, url);
            }
        } else if (error == 3) {
            // Error 3 shows the service-error string; every other non-zero code shows a plain
            // "Failed" toast.
            AppUtils.showToast(holder.activity,
                    new StringBuilder().append(holder.activity.getString(R.string.serviceerr)),
                    Toast.LENGTH_SHORT);
        } else {
            AppUtils.showToast(holder.activity, new StringBuilder().append("Failed"), Toast.LENGTH_SHORT);
        }
    }
}
