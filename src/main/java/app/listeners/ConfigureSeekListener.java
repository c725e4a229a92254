/*
 * Copies the seek bar's position into the widget configuration's background alpha only when the
 * touch is released. Changes during the drag are ignored, so only the final value is stored.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpAppWidgetConfigure;

public class ConfigureSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final ClassUpAppWidgetConfigure configure;

    public ConfigureSeekListener(ClassUpAppWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        configure.backgroundAlpha = seekBar.getProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
}
