/*
 * Runnable that hands the bitmap held by the application's imageCropLoader to the profile
 * activity's saveProfileImage; the bitmap is read when run executes, not when the task is created.
 */
package app.ui.common;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.profileUpdateActivity;

public class ProfileImageUpdateTask implements Runnable {
    public final profileUpdateActivity activity;

    public ProfileImageUpdateTask(profileUpdateActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        ClassUpApplication app = ClassUpApplication.getInstance();
        this.activity.saveProfileImage(app.imageCropLoader.bitmap);
    }
}
