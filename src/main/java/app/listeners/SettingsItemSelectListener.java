/*
 * List selection handler for a settingActivity dialog: row 0 starts a sign-out and any other row
 * just closes the dialog.
 */
package app.listeners;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.settingActivity;

public class SettingsItemSelectListener implements MaterialDialog.ListCallback {
    public final settingActivity activity;

    public SettingsItemSelectListener(settingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence
        text) {
        if(which == 0) {
            // The loading dialog is stored on the activity before observeLogin or logout runs.
            settingActivity.setProgressDialog(activity,
                LoadingDialog.showLoadingDialog(activity, null, true, null));

            ClassUpApplication app = ClassUpApplication.getInstance();
            // The "google" preference, false when absent, selects observeLogin instead of logout.
            if(app.prefs.getBoolean("google", false))
                activity.observeLogin();
            else
                activity.logout();
        } else {
            dialog.dismiss();
        }
    }
}
