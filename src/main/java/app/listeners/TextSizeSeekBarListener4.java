/*
 * Links a seek bar to a widget text-size preview: the bar's progress is the index into the
 * configure screen's size table, and each change updates the preview's text size.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpTextWidgetConfigure;

public class TextSizeSeekBarListener4 implements SeekBar.OnSeekBarChangeListener {
    public final ClassUpTextWidgetConfigure configure;

    public TextSizeSeekBarListener4(ClassUpTextWidgetConfigure configure) {
        this.configure = configure;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Progress is used directly as an array index, so the bar's maximum must not exceed the
        // table length minus one. Progress 2, for example, applies sizes[2].
        ClassUpTextWidgetConfigure.setSizeIndex(configure, i);
        ClassUpTextWidgetConfigure.getPreviewText(configure).setTextSize(ClassUpTextWidgetConfigure.getTextSizes(configure)[ClassUpTextWidgetConfigure.getSizeIndex(configure)]);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release the index is taken again from the bar's final progress, so the stored index
        // and the preview end on the value the user let go at.
        ClassUpTextWidgetConfigure.setSizeIndex(configure, seekBar.getProgress());
        ClassUpTextWidgetConfigure.getPreviewText(configure).setTextSize(ClassUpTextWidgetConfigure.getTextSizes(configure)[ClassUpTextWidgetConfigure.getSizeIndex(configure)]);
    }
}
