package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;

import j.a.a_2;

public class CameraPermissionDialogListener4 implements DialogInterface.OnClickListener {
    public final a_2 callback;

    public CameraPermissionDialogListener4(EditNoteActivity activity, a_2 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // A missing key reads as true, so the flag is written back only when it was explicitly
        // false. The callback's a() runs either way.
        if (!application.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true)) {
            application.prefsEditor.putBoolean("isFirstCameraPermissionNeverAsk", true);
            application.prefsEditor.commit();
        }

        this.callback.a();
    }

}
