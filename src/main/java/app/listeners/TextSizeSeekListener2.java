/*
 * Seek bar listener for the list widget configuration. It treats progress as an index into the
 * config's text size array and applies that size to the preview text, both while dragging and
 * again on release.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpAppListWidgetConfig;

public class TextSizeSeekListener2 implements SeekBar.OnSeekBarChangeListener {
    public final ClassUpAppListWidgetConfig config;

    public TextSizeSeekListener2(ClassUpAppListWidgetConfig config){
        this.config = config;
    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {
        ClassUpAppListWidgetConfig.setTextSizeIndex(config, arg0.getProgress());
        ClassUpAppListWidgetConfig.getSizeText(config).setTextSize(ClassUpAppListWidgetConfig.getTextSizes(config)[ClassUpAppListWidgetConfig.getTextSizeIndex(config)]);
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) { }

    @Override
    public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
        // Progress is used directly as the array index, so the bar's maximum must stay below the
        // array length. For progress 2, the preview gets getTextSizes(config)[2].
        ClassUpAppListWidgetConfig.setTextSizeIndex(config, arg1);
        ClassUpAppListWidgetConfig.getSizeText(config).setTextSize(ClassUpAppListWidgetConfig.getTextSizes(config)[ClassUpAppListWidgetConfig.getTextSizeIndex(config)]);
    }
}
