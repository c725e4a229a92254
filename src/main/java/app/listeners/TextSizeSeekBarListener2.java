/*
 * Applies the seek bar's position as an index into the config's size table. The chosen index is
 * stored and the preview text is set to that size, both while dragging and when the drag ends.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpAppTextSmallWidgetConfig;

/**
 * Applies the selected text size to the widget preview.
 */
public class TextSizeSeekBarListener2 implements SeekBar.OnSeekBarChangeListener {

    public final ClassUpAppTextSmallWidgetConfig config;

    public TextSizeSeekBarListener2(ClassUpAppTextSmallWidgetConfig config) {
        this.config = config;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress is used directly as an array index. For example, progress 2 stores 2 and
        // applies sizes[2]. The bar's maximum must therefore stay below the table length.
        ClassUpAppTextSmallWidgetConfig.setChosenSize(config, progress);
        ClassUpAppTextSmallWidgetConfig.getWidgetSize(config).setTextSize(ClassUpAppTextSmallWidgetConfig.getSizes(config)[ClassUpAppTextSmallWidgetConfig.getChosenSize(config)]);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The final position is applied again on release, so the stored index matches where the
        // thumb stops.
        ClassUpAppTextSmallWidgetConfig.setChosenSize(config, seekBar.getProgress());
        ClassUpAppTextSmallWidgetConfig.getWidgetSize(config).setTextSize(ClassUpAppTextSmallWidgetConfig.getSizes(config)[ClassUpAppTextSmallWidgetConfig.getChosenSize(config)]);
    }
}
