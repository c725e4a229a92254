/*
 * Dialog button listener that cancels a pending permissions-dispatcher request and resets a
 * never-ask preference flag to true.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.friendTimetableActivity;

import permissions.dispatcher.PermissionRequest;

/**
 * 퍼미션 거절 리스너
 */
public class PermissionDialogListener implements DialogInterface.OnClickListener {

    public final PermissionRequest dialog;

    public PermissionDialogListener(friendTimetableActivity activity, PermissionRequest dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication app = ClassUpApplication.getInstance();
                   
        // The missing key defaults to true, so preferences are written only when the flag is
        // stored as false.
        if (!app.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)) {
        	
            app.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
            app.prefsEditor.commit();
            
        }
            	       
        // Cancelling ends the pending request without showing the system permission prompt.
        this.dialog.cancel();          	

    }
}
