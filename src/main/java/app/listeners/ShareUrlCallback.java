/*
 * Handles a UUID fetch result for the timetable fragment. It closes the fragment's loading dialog,
 * then on success opens a share URL built from the UUID and the encoded notice ids; on failure it
 * shows a toast.
 */
package app.listeners;

import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import com.evvevan.ClassUp.R;

import java.io.UnsupportedEncodingException;

public class ShareUrlCallback implements UuidFetchTask.UuidCallback {
    public final TimetableFragment owner;

    public ShareUrlCallback(TimetableFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String uuid, String noticeIds, int error) {
        if (TimetableFragment.getLoadingDialog(owner) != null && TimetableFragment.getLoadingDialog(owner).isShowing())
            TimetableFragment.getLoadingDialog(owner).dismiss();

        if (error == 0) {
            String nsi;
            // data starts empty, so a failed UTF-8 conversion yields an empty nsi value.
            byte[] data = new byte[0];
            try {
                data = noticeIds.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (data.length == 0) {
                nsi = "";
            } else {
                // NO_WRAP keeps the Base64 on one line without a newline, and Uri.encode escapes
                // '+', '/' and '=' so the value stays a single query parameter; for example, "1,2"
                // encodes to "MSwy".
                nsi = Uri.encode(Base64.encodeToString(data, Base64.NO_WRAP));
            }

            // Unlike the event-list callback, the code is not saved anywhere; it is only placed in
            // the URL.
            String url = "https://www.timetable-app.example/e/a/" + uuid + "?nsi=" + nsi;
            AppUtils.openUrl(TimetableFragment.getClassUpActivity(owner), url);
        } else if (error == 3) {
            // Error 3 shows the service-error string; any other non-zero error shows "Failed".
            AppUtils.showToast(TimetableFragment.getClassUpActivity(owner),
                    TimetableFragment.getClassUpActivity(owner).getString(R.string.serviceerr),
                    Toast.LENGTH_SHORT);
        } else {
            AppUtils.showToast(TimetableFragment.getClassUpActivity(owner), "Failed", Toast.LENGTH_SHORT);
        }
    }
}
