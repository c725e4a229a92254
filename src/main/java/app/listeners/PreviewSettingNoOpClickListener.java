/*
 * Dialog button handler whose click does nothing, so the only effect of the button is the dialog's
 * own default behaviour, such as dismissal.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.PreviewSettingActivity;

public class PreviewSettingNoOpClickListener implements DialogInterface.OnClickListener {
    public PreviewSettingNoOpClickListener(PreviewSettingActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
