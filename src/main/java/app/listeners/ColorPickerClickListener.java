/*
 * Applies a line color chosen in a picker dialog to the timetable screen. It repaints the color
 * button, marks the settings as changed and closes the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.manageSelectedTimeTableActivity;

/**
 * Select line color listener
 */
public class ColorPickerClickListener implements DialogInterface.OnClickListener {

    public final manageSelectedTimeTableActivity activity;

    public ColorPickerClickListener(manageSelectedTimeTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final ClassUpApplication application = ClassUpApplication.getInstance();

        // The dialog index starts at zero but the division mode starts at one. Choosing the first
        // entry (which 0) stores mode 1, and the lookup below subtracts 1 to read lineColors[0].
        manageSelectedTimeTableActivity.setDivisionMode(activity, which + 1);
        manageSelectedTimeTableActivity.getLineColorBtn(activity).setBackgroundColor(
                manageSelectedTimeTableActivity.getLineColors(activity)[manageSelectedTimeTableActivity.getDivisionMode(activity)-1]
        );

        application.settingsChanged = true;
        dialog.dismiss();
    }
}
