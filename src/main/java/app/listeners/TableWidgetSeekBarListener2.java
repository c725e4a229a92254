/*
 * Seek bar listener for the table widget setup screen. It applies the chosen line alpha once, when
 * the user lets go of the bar.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpTableWidgetConfigure;

public class TableWidgetSeekBarListener2 implements SeekBar.OnSeekBarChangeListener
{
    public final ClassUpTableWidgetConfigure configure;

    public TableWidgetSeekBarListener2(ClassUpTableWidgetConfigure configure)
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
        // Only the final position is applied; positions passed while dragging are ignored.
        ClassUpTableWidgetConfigure.setLineAlpha(configure, seekBar.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {

    }
}
