/*
 * Updates the widget config's text size preview while the seek bar moves and again when it is
 * released.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpAppCubeSmallWidgetConfig;

public class WidgetTextSizeListener implements SeekBar.OnSeekBarChangeListener {
    public final ClassUpAppCubeSmallWidgetConfig config;

    public WidgetTextSizeListener(ClassUpAppCubeSmallWidgetConfig classUpAppCubeSmallWidgetConfig) {
        this.config = classUpAppCubeSmallWidgetConfig;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While dragging, textSizeIndex holds the text size table entry at the progress, and that
        // entry is applied directly as the size; progress must be a valid table index.
        this.config.textSizeIndex = ClassUpAppCubeSmallWidgetConfig.getTextSizes(this.config)[progress];
        this.config.sizeText.setTextSize(this.config.textSizeIndex);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, textSizeIndex holds the progress position itself, and the size applied is
        // the table entry at that position.
        this.config.textSizeIndex = seekBar.getProgress();
        this.config.sizeText.setTextSize(ClassUpAppCubeSmallWidgetConfig.getTextSizes(this.config)[this.config.textSizeIndex]);
    }
}
