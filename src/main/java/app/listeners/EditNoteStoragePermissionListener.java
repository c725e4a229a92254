package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;

import permissions.dispatcher.PermissionRequest;

/**
 * Handles the flag the same way as the other storage-permission listeners, but closes the dialog
 * with proceed() instead of cancel().
 */
public class EditNoteStoragePermissionListener implements DialogInterface.OnClickListener {
    public final PermissionRequest dialog;

    public EditNoteStoragePermissionListener(EditNoteActivity activity, PermissionRequest cancelableDialog){
        dialog = cancelableDialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // Written only when stored as false. A missing key reads as true and is left alone.
        if(!application.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)){
            application.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true); application.prefsEditor.commit();
        }
        this.dialog.proceed();
    }
}
