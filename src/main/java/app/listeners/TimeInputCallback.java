/*
 * Reads a length in minutes typed into a dialog and stores it as the lesson length (inputType 2)
 * or the pause length (any other type). It then refreshes the matching label.
 */
package app.listeners;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.createNewTimeTableActivity;
import com.afollestad.materialdialogs.MaterialDialog;

public class TimeInputCallback implements MaterialDialog.InputCallback {
    public final createNewTimeTableActivity activity;
    public final int inputType;

    public TimeInputCallback(createNewTimeTableActivity activity, int inputType) {
        this.activity = activity;
        this.inputType = inputType;
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        // Empty input changes nothing, not even the label.
        if (input.length() != 0) {
            // All whitespace is removed, so "4 5" reads as 45.
            String timeString = input.toString().replaceAll("\\s+", "");
            try {
                // Values above 240 are ignored. A lesson length must also be at least 30, so 25 is
                // ignored for a lesson but stored as a pause.
                if (Integer.parseInt(timeString.toString()) <= 240) {
                    if (inputType == 2) {
                        if (Integer.parseInt(timeString.toString()) >= 30)
                            createNewTimeTableActivity.setLessonLength(activity, Integer.parseInt(timeString.toString()));
                    } else {
                        createNewTimeTableActivity.setPauseLength(activity, Integer.parseInt(timeString.toString()));
                    }
                }
            } catch (NumberFormatException e) {
                // Input that is not a number changes nothing.
            }
            // The label shows the stored value, so rejected input redisplays the previous length.
            // Only types 2 and 3 have a label to refresh.
            if (inputType == 2) {
                createNewTimeTableActivity.getLessonText(activity).setText(AppUtils.format(createNewTimeTableActivity.getLessonLength(activity) + " " + activity.getString(R.string.Minutes)));
            } else if (inputType == 3) {
                createNewTimeTableActivity.getPauseText(activity).setText(AppUtils.format(createNewTimeTableActivity.getPauseLength(activity) + " " + activity.getString(R.string.Minutes)));
            }
        }
    }
}
