/*
 * Opens a custom-type color picker dialog, with no presets and no alpha slider, seeded with the
 * color currently selected in colorEditActivity.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.colorEditActivity;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

public class ColorPickClickListener implements View.OnClickListener {
    public final colorEditActivity activity;
    public ColorPickClickListener(colorEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Selected indices above 110 are resolved through AppUtils.getCustomColor, while smaller
        // ones index gradientStartColors directly, so such an index must lie within that array.
        int initialColor = colorEditActivity.getSelectedColor(activity) > 110?AppUtils.getCustomColor(colorEditActivity.getSelectedColor(activity)):
                ClassUpApplication.gradientStartColors[colorEditActivity.getSelectedColor(activity)];
        ColorPickerDialog.Builder dialogHandler = ColorPickerDialog.newBuilder();
        dialogHandler.setDialogType(ColorPickerDialog.TYPE_CUSTOM);
        dialogHandler.setAllowPresets(false);
        // The color picker library passes this dialog id back with the chosen color, so the
        // activity can tell this picker's result apart from others.
        dialogHandler.setDialogId(0);
        dialogHandler.setColor(initialColor);
        dialogHandler.setShowAlphaSlider(false);
        dialogHandler.show(activity);
    }
}
