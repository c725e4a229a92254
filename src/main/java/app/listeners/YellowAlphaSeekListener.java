/*
 * Saves the chosen alpha for the timetable's "YellowAlpha" setting only when the user releases the
 * seek bar, ignoring changes made while dragging.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.timeTableSettingActivity;

public class YellowAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final timeTableSettingActivity activity;

    public YellowAlphaSeekListener(timeTableSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        int[] alphaValues = timeTableSettingActivity.getAlphaValues(activity);
        // The progress is an index into the activity's alpha table, so progress 3 stores
        // alphaValues[3].
        int alphaValue = alphaValues[seekBar.getProgress()];
        app.prefsEditor.putInt("YellowAlpha", alphaValue);
        app.prefsEditor.commit();
        // The flag records that settings changed since it was last cleared.
        app.settingsChanged = true;
    }
}
