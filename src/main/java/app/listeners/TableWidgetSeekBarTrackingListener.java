/*
 * Seek bar listener for the table widget setup screen that stores the final bar position in the
 * screen's t_alpha field.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpTableWidgetConfigure;

public class TableWidgetSeekBarTrackingListener implements SeekBar.OnSeekBarChangeListener
{
    public final ClassUpTableWidgetConfigure configure;

    public TableWidgetSeekBarTrackingListener(ClassUpTableWidgetConfigure configure)
    {
        this.configure = configure;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Written only when dragging stops; positions passed while dragging are ignored.
        configure.t_alpha = seekBar.getProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {

    }
}
