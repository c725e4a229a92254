/*
 * Dialog button handler for the preview settings screen: it drops the application-wide image crop
 * loader, closes the dialog and finishes the owning activity.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.PreviewSettingActivity;

public class PreviewDismissListener implements android.content.DialogInterface.OnClickListener {

	public final PreviewSettingActivity activity;
	
	public PreviewDismissListener(PreviewSettingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ClassUpApplication.getInstance().imageCropLoader = null;
		dialog.dismiss();
		activity.finish();
		
	}

}
