/*
 * Handles the logout choice dialog. Index 0 shows a loading dialog and starts a UrlFetchThread
 * against the logout endpoint with the stored list position, and any other index just dismisses
 * the dialog.
 */
package app.listeners;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.settingActivity;

public class LogoutDialogCallback implements MaterialDialog.ListCallback {
    public final settingActivity activity;
    public final int position;

    public LogoutDialogCallback(settingActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View v, int selectedIndex, CharSequence name) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        if (selectedIndex == 0) {
            // The loading dialog is stored on the activity, and the choice dialog is not dismissed
            // on this path.
            settingActivity.setProgressDialog(this.activity, LoadingDialog.showLoadingDialog(this.activity, null, true, null));
            String _url = "https://www.timetable-app.example/sessions/logout?user[user_id]=" + app.userId;
            // The thread is stored on the activity first, then started through the same getter.
            settingActivity.setFetchThread(this.activity, this.activity.new UrlFetchThread(_url, this.position));
            settingActivity.getFetchThread(this.activity).start();
            return;
        }
        dialog.dismiss();
    }
}
