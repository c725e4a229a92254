/*
 * Seek bar handler that sets a timetable's text size. The bar's progress indexes
 * dtTextSizeOptions, and the chosen size is stored on the activity and applied to its preview
 * view. The bar's maximum must stay below the options array's length, or the lookup goes out of
 * bounds.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.manageSelectedTimeTableActivity;

public class TextSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final manageSelectedTimeTableActivity activity;

    public TextSizeSeekBarListener(manageSelectedTimeTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every progress change, including ones made in code, and only updates the
        // preview; settingsChanged is left alone here.
        manageSelectedTimeTableActivity.setDtTextSize(activity,
                manageSelectedTimeTableActivity.dtTextSizeOptions[progress]);
        manageSelectedTimeTableActivity.getDtTextSizeView(activity).
                setTextSize(manageSelectedTimeTableActivity.getDtTextSize(activity));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reapplies the final position on release and only then sets settingsChanged, so dragging alone
        // never sets it.
        ClassUpApplication application = ClassUpApplication.getInstance();
        manageSelectedTimeTableActivity.setDtTextSize(activity,
                manageSelectedTimeTableActivity.dtTextSizeOptions[seekBar.getProgress()]);
        manageSelectedTimeTableActivity.getDtTextSizeView(activity).
                setTextSize(manageSelectedTimeTableActivity.getDtTextSize(activity));
        application.settingsChanged = true;
    }

}
