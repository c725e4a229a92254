package app.core.common;

import com.evvevan.ClassUp.settingActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Runs the local log-out of the settings screen once Google Sign-In has signed the account out
 * (settingActivity.observeLogin, used for Google users when logging out or deleting the account).
 */
public class GoogleSignOutListener implements OnCompleteListener<Void> {
    public final settingActivity activity;

    public GoogleSignOutListener(settingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        activity.logout();
    }
}
