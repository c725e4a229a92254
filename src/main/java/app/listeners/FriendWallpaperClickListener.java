package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.friendTimetableActivity;

/**
 * The friend timetable's wallpaper button: asks the screen's controller to save the shown table
 * as an image (event 32768, which checks the storage permission first).
 */
public class FriendWallpaperClickListener implements View.OnClickListener {
    public final friendTimetableActivity activity;

    public FriendWallpaperClickListener(friendTimetableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        friendTimetableActivity.getDataManager(activity).sendEvent(this, 32768L);
    }
}
