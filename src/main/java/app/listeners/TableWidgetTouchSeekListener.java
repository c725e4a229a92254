/*
 * Seek bar listener that passes the bar's final progress to the table widget config as its line
 * alpha when the user stops dragging; changes during the drag are ignored.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpAppTableWidgetConfig;

public class TableWidgetTouchSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ClassUpAppTableWidgetConfig config;

    public TableWidgetTouchSeekListener(ClassUpAppTableWidgetConfig config) {
        this.config = config;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The value goes through the config's static setter rather than a direct field write.
        ClassUpAppTableWidgetConfig.setLineAlpha(config, seekBar.getProgress());
    }
}
