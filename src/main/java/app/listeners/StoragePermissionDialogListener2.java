package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.newNoteFragment;

import permissions.dispatcher.PermissionRequest;

public class StoragePermissionDialogListener2 implements DialogInterface.OnClickListener {
    public final PermissionRequest callback;

    public StoragePermissionDialogListener2(newNoteFragment fragment, PermissionRequest callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // A missing key reads as true, so the flag is written back only when it was explicitly
        // false. The callback's proceed() runs either way.
        if (!application.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)) {
            application.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
            application.prefsEditor.commit();
        }

        this.callback.proceed();
    }

}
