/*
 * Closes the dialog whose button was pressed; the sync listener passed to the constructor is not
 * used.
 */
package app.listeners;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class DismissClickListener3 implements MaterialDialog.SingleButtonCallback {
    public DismissClickListener3(SyncNowClickListener syncNowClickListener) {
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }
}
