/*
 * Keeps the list widget's background alpha in step with a SeekBar. Every progress change and the
 * release of the thumb write the bar's current progress to the config.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpAppListWidgetConfig;

public class WidgetConfigSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final ClassUpAppListWidgetConfig config;

    public WidgetConfigSeekBarListener(ClassUpAppListWidgetConfig config) {
        this.config = config;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ClassUpAppListWidgetConfig.setBackAlpha(config, seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the thumb writes the same current value once more.
        ClassUpAppListWidgetConfig.setBackAlpha(config, seekBar.getProgress());
    }

}
