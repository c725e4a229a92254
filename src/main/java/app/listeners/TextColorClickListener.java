/*
 * Opens a custom colour picker, without presets or alpha, preset to the widget text colour
 * currently stored by the activity. The stored value is either an index into one of the app's
 * colour tables or, above a threshold, a value converted by FileUtils.toColor.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.evvevan.ClassUp.widgetTextColorEditActivity;

public class TextColorClickListener implements View.OnClickListener {
    public final widgetTextColorEditActivity activity;

    public TextColorClickListener(widgetTextColorEditActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int color;
        // For the widget list, values above 40 are converted and lower values index themeColors;
        // otherwise the threshold is 35 and colorPalette is used. A stored 12 in the widget list
        // gives themeColors[12].
        if (widgetTextColorEditActivity.isWidgetList(activity))
            color = widgetTextColorEditActivity.getColor(activity) > 40 ? FileUtils.toColor(widgetTextColorEditActivity.getColor(activity)) : ClassUpApplication.themeColors[widgetTextColorEditActivity.getColor(activity)];
        else
            color = widgetTextColorEditActivity.getColor(activity) > 35 ? FileUtils.toColor(widgetTextColorEditActivity.getColor(activity)) : ClassUpApplication.colorPalette[widgetTextColorEditActivity.getColor(activity)];

        ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                .setAllowPresets(false)
                .setDialogId(0)
                .setColor(color)
                .setShowAlphaSlider(false)
                .show(activity);
    }
}
