/*
 * Dialog button handler whose click does nothing and whose constructor ignores the activity it is
 * given.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.PreviewSettingActivity;

public class PreviewSettingNoOpListener implements DialogInterface.OnClickListener {
    
    public PreviewSettingNoOpListener(PreviewSettingActivity activity) {
        
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
    }
}
