/*
 * When the time dialog is cancelled, resets the activity's hour and minute to 0 and clears the
 * series flag for the time button's slot.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.subjectEditActivity;

public class SubjectEditCancelListener implements DialogInterface.OnCancelListener {
    public final subjectEditActivity activity;
    public SubjectEditCancelListener(subjectEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        subjectEditActivity.setHour(activity,0);
        subjectEditActivity.setMinute(activity,0);
        // The button's tag must hold an Integer slot index; an index past the end of the flags
        // array leaves the flags unchanged.
        int timeId = (Integer) subjectEditActivity.getTimeButton(activity).getTag();
        if (timeId < subjectEditActivity.getSeriesFlags(activity).length) {
            subjectEditActivity.getSeriesFlags(activity)[timeId] = false;
        }
    }
}
