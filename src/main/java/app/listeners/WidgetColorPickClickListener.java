/*
 * Click handler in the list widget settings that records which view was clicked. It then opens the
 * text color editor with the current section color and the WidgetList flag, waiting for a result
 * under request code 0.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpAppListWidgetConfig;
import com.evvevan.ClassUp.widgetTextColorEditActivity;

public class WidgetColorPickClickListener implements View.OnClickListener {

    public final ClassUpAppListWidgetConfig config;

    public WidgetColorPickClickListener(ClassUpAppListWidgetConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        ClassUpAppListWidgetConfig.setClickedViewId(config, v.getId());
        Intent intent = new Intent(config, widgetTextColorEditActivity.class);
        intent.putExtra("color", ClassUpAppListWidgetConfig.getSectionColor(config));
        intent.putExtra("WidgetList", true);
        config.startActivityForResult(intent, 0);
    }
}
