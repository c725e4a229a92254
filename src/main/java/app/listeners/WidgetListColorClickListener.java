/*
 * On click, stores the clicked view id on the list widget config screen. It then opens
 * widgetTextColorEditActivity for result with request code 0, passing the current time color and
 * WidgetList set to true.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpAppListWidgetConfig;
import com.evvevan.ClassUp.widgetTextColorEditActivity;

public class WidgetListColorClickListener implements View.OnClickListener {
    public final ClassUpAppListWidgetConfig config;

    public WidgetListColorClickListener(ClassUpAppListWidgetConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        // Request code 0 is shared with WidgetColorClickListener; only the stored view id and the
        // color extra differ between the two launches.
        ClassUpAppListWidgetConfig.setClickedViewId(this.config, v.getId());
        this.config.startActivityForResult(
            (new Intent(this.config, widgetTextColorEditActivity.class))
                .putExtra("color", ClassUpAppListWidgetConfig.getTimeColor(this.config))
                .putExtra("WidgetList", true), 0);
    }
}
