/*
 * Handles the timetable setting dialog's list. The first option shows a loading dialog and queues
 * a GET request for the current table's subjects through the activity's network manager. Any other
 * option dismisses the dialog.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.timeTableSettingActivity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Requests the subjects of the current table for the first option, otherwise closes the dialog.
 */
public class TimetableSettingItemListener implements MaterialDialog.ListCallback {

    public final timeTableSettingActivity activity;

    public TimetableSettingItemListener(timeTableSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        if (which == 0) {
            // The loading dialog is stored on the activity, so the code handling the network
            // response can reach it.
            timeTableSettingActivity.setProgressDialog(activity, LoadingDialog.showLoadingDialog(activity, null, true, null));
            String url = "https://www.server.example/subjects/get_subjects?table_id=" + timeTableSettingActivity.getTableId(activity);
            // The 2 passed here is a request type that the network manager passes through with the
            // task.
            NetworkRequestTask networkTask = new NetworkRequestTask(url, "GET", 2);
            timeTableSettingActivity.getNetworkManager(activity).enqueue(networkTask);
        } else {
            dialog.dismiss();
        }
    }
}
