/*
 * Handles a day picked in the timetable creation dialog. The activity's day pick target decides
 * the field that is set: 0 sets the start day and any other value sets the end day. The chosen
 * item is used as an index into the day names, and that label is shown in the matching text view.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.createNewTimeTableActivity;

public class TimeTableDialogClickListener implements DialogInterface.OnClickListener {
    public final createNewTimeTableActivity activity;

    public TimeTableDialogClickListener(createNewTimeTableActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int item) {
        // The picked item is stored first, and the label is then read back through the stored
        // value, so the item must be a valid index into the day names.
        if (createNewTimeTableActivity.getDayPickTarget(activity) == 0) {
            createNewTimeTableActivity.setStartDay(activity, item);
            createNewTimeTableActivity.getStartDayText(activity).setText(
                    createNewTimeTableActivity.getDayNames(activity)[createNewTimeTableActivity.getStartDay(activity)]);
        } else {
            createNewTimeTableActivity.setEndDay(activity, item);
            createNewTimeTableActivity.getEndDayText(activity).setText(
                    createNewTimeTableActivity.getDayNames(activity)[createNewTimeTableActivity.getEndDay(activity)]);
        }
        dialog.dismiss();
    }
}
