/*
 * Handles a pick in the repeat dialog: stores the chosen index as the alarm type, labels the
 * repeat button with the matching string, and closes the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.subjectInputActivity;

public class RepeatChoiceListener2 implements DialogInterface.OnClickListener{

	public final subjectInputActivity activity;
	public RepeatChoiceListener2(subjectInputActivity activity){
		this.activity = activity;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        subjectInputActivity.setAlarmType(activity, which);

        CharSequence[] dialogChoice = new CharSequence[]{activity.getString(R.string.EveryWeek), activity.getString(R.string.Every2Week)};
        // which indexes a two-entry array, so 0 shows EveryWeek and 1 shows Every2Week; the
        // dialog's items must follow this order.
        subjectInputActivity.getRepeatButton(activity).setText(dialogChoice[which]);

        dialog.dismiss();
    }
}
