/*
 * Dialog button handler for the storage permission rationale on the note widget screen. It
 * rewrites a stored false never-ask preference to true and commits it, then calls cancel() on the
 * held permission request rather than proceed().
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.writeNoteWidgetActivity;

import permissions.dispatcher.PermissionRequest;

public class ExternalStoragePermissionDialogListener implements DialogInterface.OnClickListener {
    /**
     * Only the request is kept; the activity argument is ignored.
     */
    public final PermissionRequest dialog;

    public ExternalStoragePermissionDialogListener(writeNoteWidgetActivity activity, PermissionRequest cancelableDialog){
        dialog = cancelableDialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // A missing key defaults to true, so only an explicit false is rewritten.
        if(!application.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)){
            application.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true); application.prefsEditor.commit();
        }
        this.dialog.cancel();
    }
}
