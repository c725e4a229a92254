/*
 * Confirm button of the time dialog on the new timetable screen. In picker mode 0 it first writes
 * the formatted start time to the start label. In every mode it then counts how many whole
 * lesson-plus-pause slots fit between the start and end times. It clamps the lunch and dinner
 * periods to that count, refreshes their labels and cancels the dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.createNewTimeTableActivity;

public class TimeTableSlotConfirmListener implements View.OnClickListener {
    public final createNewTimeTableActivity activity;
    public final Dialog dialog;

    public TimeTableSlotConfirmListener(createNewTimeTableActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ClassUpApplication.getInstance();
        if (createNewTimeTableActivity.getPickerMode(this.activity) == 0) {
            createNewTimeTableActivity.getStartText(this.activity).setText(AppUtils.formatTime(this.activity, createNewTimeTableActivity.getStartHour(this.activity), createNewTimeTableActivity.getStartMinute(this.activity)));
        } else {
            // the mode is read again here, its value is not used
            createNewTimeTableActivity.getPickerMode(this.activity);
        }

        // Minutes between start and end: 9:00 to 12:30 gives (12 - 9) * 60 + 30
        // = 210.
        int totalTime = ((createNewTimeTableActivity.getEndHour(this.activity) - createNewTimeTableActivity.getStartHour(this.activity)) * 60) + (createNewTimeTableActivity.getEndMinute(this.activity) - createNewTimeTableActivity.getStartMinute(this.activity));
        // Integer division drops a partial slot, so 210 / (50 + 10) gives 3; a zero lesson plus
        // pause length throws ArithmeticException.
        int slotCount = totalTime / (createNewTimeTableActivity.getLessonLength(this.activity) + createNewTimeTableActivity.getPauseLength(this.activity));
        // With only one slot, a checked lunch button and a checked dinner button each have their
        // press handler run once more, receiving that button.
        if (slotCount == 1) {
            if (createNewTimeTableActivity.getLunchBtn(this.activity).isChecked()) {
                this.activity.lunchBtnPressed(createNewTimeTableActivity.getLunchBtn(this.activity));
            }
            if (createNewTimeTableActivity.getDinnerBtn(this.activity).isChecked()) {
                this.activity.dinnerBtnPressed(createNewTimeTableActivity.getDinnerBtn(this.activity));
            }
        }

        // A lunch period at or above the slot count is set to the count, and a checked dinner
        // button is pressed again; for example, 3 slots with lunch period 4 gives 3.
        if (slotCount <= createNewTimeTableActivity.getLunchPeriod(this.activity)) {
            createNewTimeTableActivity.setLunchPeriod(this.activity, slotCount);
            if (createNewTimeTableActivity.getDinnerBtn(this.activity).isChecked()) {
                this.activity.dinnerBtnPressed(createNewTimeTableActivity.getDinnerBtn(this.activity));
            }
        }
        // The dinner period is clamped the same way without touching the buttons: with 3 slots, a
        // dinner period of 5 becomes 3 and 2 stays 2.
        if (slotCount <= createNewTimeTableActivity.getDinnerPeriod(this.activity)) {
            createNewTimeTableActivity.setDinnerPeriod(this.activity, slotCount);
        }

        // The labels are refreshed only after both clamps, so they show the final periods.
        this.activity.updateLunchDinnerLabels();
        this.dialog.cancel();
    }
}
