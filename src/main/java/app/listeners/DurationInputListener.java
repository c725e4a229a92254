/*
 * Reads a number of minutes typed into a dialog and applies it to the timetable settings screen.
 * Mode 2 sets the minutes per unit and any other mode sets the break length; modes 2 and 3 then
 * refresh their label. Empty input changes nothing.
 */
package app.listeners;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.timeTableSettingActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public class DurationInputListener implements MaterialDialog.InputCallback {
    public final timeTableSettingActivity activity;
    public final int mode;

    public DurationInputListener(timeTableSettingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        if (input.length() != 0) {
            // All whitespace is removed first, so " 4 5 " parses as 45.
            CharSequence fixedInput = input.toString().replaceAll("\\s+", "");
            try {
            // Values above 240 are rejected. Mode 2 also needs at least 30, so 20 is ignored
            // there, while other modes take any parsed value up to 240.
            if (Integer.parseInt(fixedInput.toString()) <= 240) {
                if (mode == 2) {
                    if (Integer.parseInt(fixedInput.toString()) >= 30)
                        timeTableSettingActivity.setMinutesPerUnit(activity, Integer.parseInt(fixedInput.toString()));
                } else {
                    timeTableSettingActivity.setBreakMinutes(activity, Integer.parseInt(fixedInput.toString()));
                }
            }
            } catch (NumberFormatException e) {
                // Not an integer; the current value is kept.
            }

            // The label is rewritten even after a rejected value, so it shows the value still in
            // effect.
            if (mode == 2) {
                timeTableSettingActivity.getMinutesView(activity).setText(AppUtils.format(timeTableSettingActivity.getMinutesPerUnit(activity) + " " + activity.getString(R.string.Minutes)));
            } else if (mode == 3) {
                timeTableSettingActivity.getBreakView(activity).setText(AppUtils.format(timeTableSettingActivity.getBreakMinutes(activity) + " " + activity.getString(R.string.Minutes)));
            }
        }
    }
}
