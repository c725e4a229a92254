/*
 * Ends the preview screen once a message arrives; msg is not read, so any message has the same
 * effect.
 */
package app.listeners;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evvevan.ClassUp.ClassUpActivity;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.PreviewSettingActivity;

public class LoginResultHandler extends Handler {
    public final PreviewSettingActivity activity;

    public LoginResultHandler(PreviewSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears imageCropLoader and records isJustLoginLogout before leaving. Returns to
     * ClassUpActivity, clearing activities above it, for a from-scratch build or an edited
     * timetable. Otherwise it only finishes.
     */
    @Override
    public void handleMessage(Message msg) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        app.imageCropLoader = null;
        app.prefsEditor.putBoolean("isJustLoginLogout", true);
        // commit writes synchronously, so the flag is stored before the next activity starts.
        app.prefsEditor.commit();

        if (PreviewSettingActivity.isFromScratch(activity)) {
            Intent intent = new Intent(activity, ClassUpActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing ClassUpActivity in the task and removes
            // the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if (PreviewSettingActivity.getTimetable(activity) != null) {
            Intent intent = new Intent(activity, ClassUpActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        activity.finish();
    }

}
