/*
 * Seek bar listener for the table widget configuration. It stores the bar's progress as the
 * background alpha only when the user releases the bar; progress changes while dragging are
 * ignored.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpAppTableWidgetConfig;

public class TableWidgetSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ClassUpAppTableWidgetConfig config;

    public TableWidgetSeekListener(ClassUpAppTableWidgetConfig config){
        this.config = config;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ClassUpAppTableWidgetConfig.setBackAlpha(config, seekBar.getProgress());
    }
}
