/*
 * Handles a pick in a line-color list dialog: it stores the chosen index on the widget config,
 * repaints the config's line-color button with the matching color, and closes the dialog.
 */
package app.listeners;

import android.content.DialogInterface;
import android.util.Log;

import com.evvevan.ClassUp.ClassUpAppTableWidgetConfig;

public class ColorPickerListener implements DialogInterface.OnClickListener {

	public final ClassUpAppTableWidgetConfig config;
	public ColorPickerListener(ClassUpAppTableWidgetConfig config) {
		this.config = config;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.d("TAG","colorListener isTableLine : "+which);
		// The stored value is one-based. Picking item 2 stores 3, and the next lines read
		// colors[3-1], so the color array needs an entry for every dialog item.
		ClassUpAppTableWidgetConfig.setIsLine(config, which+1);
		Log.d("TAG","colorListener isTableLine : "+ClassUpAppTableWidgetConfig.getIsLine(config));
		config.lineColorButton.setBackgroundColor(ClassUpAppTableWidgetConfig.getColors(config)[
		                                                       ClassUpAppTableWidgetConfig.getIsLine(config)-1]);
		dialog.dismiss();
	}

}
