package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.PreviewSettingActivity;

/**
 * Clears the application's preview setting and closes the preview screen.
 */
public class PreviewCancelListener implements DialogInterface.OnClickListener {

    public final PreviewSettingActivity activity;

    public PreviewCancelListener(PreviewSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clears the application-wide imageCropLoader before dismissing, so a cancelled preview
        // leaves no configuration behind.
        ClassUpApplication.getInstance().imageCropLoader = null;
        dialog.dismiss();
        activity.finish();
    }
}
