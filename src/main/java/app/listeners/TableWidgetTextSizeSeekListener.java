/*
 * Seek bar listener that maps the bar's progress to an index into the config's text-size table. It
 * applies that size to the preview text on every change and again when the drag ends.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpAppTableWidgetConfig;

public class TableWidgetTextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ClassUpAppTableWidgetConfig config;

    public TableWidgetTextSizeSeekListener(ClassUpAppTableWidgetConfig config) {
        this.config = config;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Progress is used directly as an array index, so the bar's maximum must not exceed the
        // table length minus one; for example, a four-entry table needs a maximum of 3.
        config.textSizeIndex = i;
        config.widgetSizeView.setTextSize(ClassUpAppTableWidgetConfig.getTextSizes(config)[config.textSizeIndex]);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Re-reads the final progress, so the index matches where the thumb stopped.
        config.textSizeIndex = seekBar.getProgress();
        config.widgetSizeView.setTextSize(ClassUpAppTableWidgetConfig.getTextSizes(config)[config.textSizeIndex]);
    }
}
