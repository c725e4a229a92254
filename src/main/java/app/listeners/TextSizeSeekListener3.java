/*
 * Keeps the widget config's text size index and its preview view in step with a seek bar. The
 * progress is stored as the index, and the preview's text size is read from the config's size
 * table at that index.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpAppTextLargeWidgetConfig;

public class TextSizeSeekListener3 implements SeekBar.OnSeekBarChangeListener {

    public final ClassUpAppTextLargeWidgetConfig config;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is used directly as an array index, so the bar's maximum must stay below the
        // length of the size table.
        ClassUpAppTextLargeWidgetConfig.setTextSizeIndex(config, progress);
        ClassUpAppTextLargeWidgetConfig.getSizeView(config).setTextSize(ClassUpAppTextLargeWidgetConfig.getTextSizes(config)[ClassUpAppTextLargeWidgetConfig.getTextSizeIndex(config)]);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The same update runs again on release, using the bar's final progress.
        ClassUpAppTextLargeWidgetConfig.setTextSizeIndex(config, seekBar.getProgress());
        ClassUpAppTextLargeWidgetConfig.getSizeView(config).setTextSize(ClassUpAppTextLargeWidgetConfig.getTextSizes(config)[ClassUpAppTextLargeWidgetConfig.getTextSizeIndex(config)]);
    }

    public TextSizeSeekListener3(ClassUpAppTextLargeWidgetConfig config) {
        this.config = config;
    }
}
