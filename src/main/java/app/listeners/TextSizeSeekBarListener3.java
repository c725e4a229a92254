/*
 * Seek bar listener that uses the bar's progress as an index into the configure screen's text size
 * array. It applies that size to the preview text both while dragging and when the drag stops.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpTableWidgetConfigure;

public class TextSizeSeekBarListener3 implements SeekBar.OnSeekBarChangeListener
{

	public final ClassUpTableWidgetConfigure configure;
	
	public TextSizeSeekBarListener3( ClassUpTableWidgetConfigure configure)
	{
		this.configure = configure;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
        // Progress must be a valid index into getTextSizes.
        configure.widgetTextSize = progress;
        configure.widgetSize.setTextSize(ClassUpTableWidgetConfigure.getTextSizes(configure)[configure.widgetTextSize]);	
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
        configure.widgetTextSize = seekBar.getProgress();
        configure.widgetSize.setTextSize(ClassUpTableWidgetConfigure.getTextSizes(configure)[configure.widgetTextSize]);
	}

}
