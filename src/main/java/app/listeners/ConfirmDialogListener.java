/*
 * Confirms a sync prompt: marks the owning SyncNowClickListener's fragment as syncing, then
 * dismisses the dialog.
 */
package app.listeners;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class ConfirmDialogListener implements
		MaterialDialog.SingleButtonCallback {
	
	public final SyncNowClickListener owner;
	
	public ConfirmDialogListener(SyncNowClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(MaterialDialog dialog, DialogAction which) {
		owner.fragment.setSyncing(true);
		dialog.dismiss();
	}

}
