/*
 * Previews the widget text size while the seek bar moves, reading sizes from the configuration's
 * table by seek position, which must be a valid index into that table.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpAppWidgetConfigure;

public class TextSizeSeekListener4 implements SeekBar.OnSeekBarChangeListener {

    public final ClassUpAppWidgetConfigure configure;

    public TextSizeSeekListener4(ClassUpAppWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // During the drag, textSize holds the looked-up size; after release it holds the seek
        // index instead, while the preview still shows the looked-up size.
        configure.textSize = ClassUpAppWidgetConfigure.getSizes(configure)[i];
        configure.widgetSize.setTextSize(configure.textSize);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        configure.textSize = seekBar.getProgress();
        configure.widgetSize.setTextSize(ClassUpAppWidgetConfigure.getSizes(configure)[configure.textSize]);
    }
}
