/*
 * Seek bar listener for the table widget configuration screen. Only the end of a drag acts: the
 * bar's final progress is stored as the widget opacity, and positions along the way are ignored.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpTableWidgetConfigure;

public class TableWidgetSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ClassUpTableWidgetConfigure configure;

    public TableWidgetSeekBarListener(ClassUpTableWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ClassUpTableWidgetConfigure.setOpacity(this.configure, seekBar.getProgress());
    }
}
