/*
 * Click listener on the list widget config screen that records the clicked view and opens the text
 * color editor with the current subject color and WidgetList set to true.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ClassUpAppListWidgetConfig;
import com.evvevan.ClassUp.widgetTextColorEditActivity;

/**
 * 위젯 클릭 리스너
 */
public class WidgetColorClickListener2 implements View.OnClickListener {

    public final ClassUpAppListWidgetConfig config;

    public WidgetColorClickListener2(ClassUpAppListWidgetConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is stored on the config before the editor opens.
        ClassUpAppListWidgetConfig.setClickedViewId(config, v.getId());

        Intent i = new Intent(config, widgetTextColorEditActivity.class);
        i.putExtra("color", ClassUpAppListWidgetConfig.getSubjectColor(config));
        i.putExtra("WidgetList", true);

        // Request code 0 identifies this editor launch when its result comes back.
        config.startActivityForResult(i, 0);
    }
}
