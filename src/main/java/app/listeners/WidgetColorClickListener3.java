/*
 * Click handler in the list widget configuration that records which view was tapped and opens the
 * text colour editor with the current content colour and the WidgetList flag set.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpAppListWidgetConfig;
import com.evvevan.ClassUp.widgetTextColorEditActivity;

public class WidgetColorClickListener3 implements View.OnClickListener {

	public final ClassUpAppListWidgetConfig config;

	public WidgetColorClickListener3(ClassUpAppListWidgetConfig config) {
		this.config = config;
	}

	@Override
	public void onClick(View v) {
		// The clicked id is stored before launching; the editor's result comes back under request
		// code 0.
		ClassUpAppListWidgetConfig.setClickedViewId(config, v.getId());
		Intent textIntent = new Intent(config, widgetTextColorEditActivity.class);
		textIntent.putExtra("color", ClassUpAppListWidgetConfig.getContentColor(config));
		textIntent.putExtra("WidgetList", true);
		config.startActivityForResult(textIntent, 0);
	}
}
