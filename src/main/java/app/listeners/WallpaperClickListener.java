package app.listeners;

import android.view.View;

/**
 * The timetable's wallpaper button: asks the controller to open the theme preview (event 2048,
 * which opens PreviewSettingActivity for the main table when no handler takes it).
 */
public class WallpaperClickListener implements View.OnClickListener {
    public final TimetableFragment fragment;

    public WallpaperClickListener(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ClassUpController.getInstance(TimetableFragment.getClassUpActivity(fragment), 0).sendEvent(this, 2048L);
    }
}
