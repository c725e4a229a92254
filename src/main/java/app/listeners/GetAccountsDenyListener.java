package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.LoginActivity;

import j.a.a_2;

public class GetAccountsDenyListener implements DialogInterface.OnClickListener {
    public final a_2 callback;

    public GetAccountsDenyListener(LoginActivity activity, a_2 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // Defaults to true when unset; it is rewritten as true only when it was stored as false.
        boolean isFirst = application.prefs.getBoolean("isFirstGetAccountsPermissionNeverAsk", true);
        if (!isFirst) {
            application.prefsEditor.putBoolean("isFirstGetAccountsPermissionNeverAsk", true);
            application.prefsEditor.commit();

        }

        // cancel runs whether or not the flag was rewritten.
        callback.cancel();
    }
}
