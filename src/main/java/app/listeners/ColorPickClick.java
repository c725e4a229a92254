/*
 * Opens a custom color picker dialog preset to the color currently chosen on the timetable color
 * edit screen. The current choice is read from that activity as an index. The index is turned into
 * a color either by a FileUtils lookup or from the application palette, and the dialog is shown on
 * the same activity.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.evvevan.ClassUp.timeTableColorEditActivity;

public class ColorPickClick implements View.OnClickListener {

    public final timeTableColorEditActivity activity;

    public ColorPickClick(timeTableColorEditActivity tablecoloreditactivity) {
        this.activity = tablecoloreditactivity;
    }

    @Override
    public void onClick(View v) {
        int paletteColor;
        // Indices above 35 are mapped by FileUtils.colorForIndex; 35 and below index
        // ClassUpApplication.colorPalette directly.
        if(timeTableColorEditActivity.getColor(this.activity)>35) {
            paletteColor = FileUtils.colorForIndex(timeTableColorEditActivity.getColor(this.activity));
        }
        else
            paletteColor = ClassUpApplication.colorPalette[timeTableColorEditActivity.getColor(this.activity)];
        ColorPickerDialog.Builder dialog = ColorPickerDialog.newBuilder();
        dialog.setDialogType(ColorPickerDialog.TYPE_CUSTOM);
        // With presets and the alpha slider off, only the custom picker for opaque colors is
        // offered.
        dialog.setAllowPresets(false);
        dialog.setDialogId(0);
        dialog.setColor(paletteColor);
        dialog.setShowAlphaSlider(false);
        dialog.show(this.activity);
    }
}
