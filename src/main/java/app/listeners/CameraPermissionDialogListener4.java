package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;

import permissions.dispatcher.PermissionRequest;

public class CameraPermissionDialogListener4 implements DialogInterface.OnClickListener {
    public final PermissionRequest callback;

    public CameraPermissionDialogListener4(EditNoteActivity activity, PermissionRequest callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // A missing key reads as true, so the flag is written back only when it was explicitly
        // false. The callback's proceed() runs either way.
        if (!application.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true)) {
            application.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk", true);
            application.prefsEditor.commit();
        }

        this.callback.proceed();
    }

}
