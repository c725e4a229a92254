/*
 * Dialog button handler for the storage permission rationale on the note widget screen. Unlike
 * ExternalStoragePermissionDialogListener, which calls cancel(), this one continues the held
 * request with proceed() after rewriting a stored false never-ask preference to true and
 * committing it.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.writeNoteWidgetActivity;

import permissions.dispatcher.PermissionRequest;

/**
 * Updates the flag like the other storage listeners, then proceeds with the permission request.
 */
public class WidgetStoragePermissionListener implements DialogInterface.OnClickListener {
    /**
     * The activity passed to the constructor is not stored; only this request is kept.
     */
    public final PermissionRequest request;

    public WidgetStoragePermissionListener(writeNoteWidgetActivity activity, PermissionRequest request){
        this.request = request;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // An absent key reads as true, so only an explicitly stored false is rewritten.
        if(!application.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)){
            application.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true); application.prefsEditor.commit();
        }
        this.request.proceed();
    }
}
