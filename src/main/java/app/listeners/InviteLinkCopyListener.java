package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.evvevan.ClassUp.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class InviteLinkCopyListener implements MaterialDialog.SingleButtonCallback {
	public final Context context;

	public InviteLinkCopyListener(Context c) {
		this.context = c;
	}

	@Override
	public void onClick(MaterialDialog listDialog, DialogAction which) {
		ClipboardManager clipboardManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the text of the dialog's content view to the clipboard under the label
		// "ClassUpInviteLink". It then dismisses the dialog and shows a toast.
		clipboardManager.setPrimaryClip(ClipData.newPlainText("ClassUpInviteLink", listDialog.getContentView().getText()));
		listDialog.dismiss();

		CommonUtils.showToast(this.context, this.context.getString(R.string.LinkCopied), Toast.LENGTH_SHORT);
	}
}
