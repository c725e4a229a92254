/*
 * Applies a choice from the repeat dialog: stores the chosen index as the repeat weeks, shows its
 * label on the repeat button, and dismisses the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.subjectEditActivity;

public class RepeatChoiceListener implements DialogInterface.OnClickListener {
    public final subjectEditActivity activity;

    public RepeatChoiceListener(subjectEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        subjectEditActivity.setRepeatWeeks(activity, which);
        // Labels are indexed by which, so only 0 and 1 have a label. Any other index throws here,
        // after setRepeatWeeks has already stored it.
        CharSequence[] labels = {activity.getString(R.string.EveryWeek), activity.getString(R.string.Every2Week)};
        subjectEditActivity.getRepeatButton(activity).setText(labels[which]);

        dialog.dismiss();
    }
}
