/*
 * Applies a time table setting when the user lets go of the seek bar; intermediate drags change
 * nothing.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimeTableSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final timeTableSettingActivity activity;

    public TimeTableSeekListener(timeTableSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        // The progress is used as an index into the activity's values array, so the bar's range
        // must fit that array. The app-wide settingsChanged flag is then raised.
        timeTableSettingActivity.setValue(this.activity, timeTableSettingActivity.getValues(this.activity)[seekBar.getProgress()]);
        app.settingsChanged = true;
    }
}
