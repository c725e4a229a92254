package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.timeTableSettingActivity;

import j.a.a_2;

public class StoragePermissionAllowListener implements DialogInterface.OnClickListener {
    public final a_2 callback;

    public StoragePermissionAllowListener(timeTableSettingActivity activity, a_2 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // Defaults to true when unset; it is rewritten as true only when it was stored as false.
        boolean isFirst = application.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
        if (!isFirst) {
            application.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
            application.prefsEditor.commit();

        }

        // Goes on with the request through callback.a() after any flag write is committed.
        callback.a();
    }
}
