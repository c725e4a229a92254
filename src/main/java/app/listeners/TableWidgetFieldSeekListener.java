/*
 * Seek bar listener for the table widget configuration that copies the bar's progress into the
 * config's boxAlpha once the user lifts their finger.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpAppTableWidgetConfig;

public class TableWidgetFieldSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ClassUpAppTableWidgetConfig config;

    public TableWidgetFieldSeekListener(ClassUpAppTableWidgetConfig config) {
        this.config = config;
    }

    /**
     * Progress changes during a drag, including ones made by code, are ignored; only the final
     * value is stored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        config.boxAlpha = seekBar.getProgress();
    }
}
