/*
 * Runnable that passes the bitmap held by the application's image crop loader to the profile
 * activity's saveProfileImage. The bitmap is read when run is called, not when the task is built.
 */
package app.listeners;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.profileUpdateActivity;

public class ProfileRefreshTask implements Runnable {

    public final profileUpdateActivity activity;

    public ProfileRefreshTask(profileUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ClassUpApplication app = ClassUpApplication.getInstance();
        activity.saveProfileImage(app.imageCropLoader.bitmap);
    }
}
