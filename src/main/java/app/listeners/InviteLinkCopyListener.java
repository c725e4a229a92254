package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.evvevan.ClassUp.R;

import e.a.a.b_2;
import e.a.a.h_2;

public final class InviteLinkCopyListener implements h_2.j_2 {
	public final Context context;

	public InviteLinkCopyListener(Context c) {
		this.context = c;
	}

	@Override
	public void a(h_2 listDialog, b_2 which) {
		ClipboardManager clipboardManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the text of the dialog's r_2 to the clipboard under the label
		// "ClassUpInviteLink". It then dismisses the dialog and shows a toast.
		clipboardManager.setPrimaryClip(ClipData.newPlainText("ClassUpInviteLink", listDialog.r_2.getText()));
		listDialog.dismiss();

		CommonUtils.showToast(this.context, this.context.getString(R.string.LinkCopied), 0);
	}
}
